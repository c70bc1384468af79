/*
 * Image-load target that sets the loaded bitmap, wrapped with the activity's resources, as the
 * icon of the static ProfileFragment.skinPreference. It puts the cleared drawable there when the
 * load is cleared.
 */
package com.welvetro.access.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvetro.access.fragment.ProfileFragment.ProfileSettingsFragment;

import unnamed.ImageTarget;
import unnamed.ImageTransition;

public final class SkinBackgroundTarget extends ImageTarget {
    public final ProfileSettingsFragment fragment;

    public SkinBackgroundTarget(ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        // The static preference is read at callback time, so it must be set before the load
        // finishes or is cleared.
        ProfileFragment.skinPreference.setIcon(drawable);
    }

    @Override
    public final void onResourceReady(Object resource, ImageTransition transition) {
        Bitmap image = (Bitmap) resource;
        Drawable logo = new BitmapDrawable(this.fragment.activity.getResources(), image);
        ProfileFragment.skinPreference.setIcon(logo);
    }
}
