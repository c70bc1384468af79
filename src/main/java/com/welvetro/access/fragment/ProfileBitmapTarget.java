/*
 * Image-load target for the main profile screen. A loaded Bitmap is wrapped in a BitmapDrawable
 * using the fragment activity's resources and passed to the static ProfileFragment.profileScreen
 * through G. When the load is cleared, the supplied drawable is passed instead.
 */
package com.welvetro.access.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import unnamed.vk0;
import unnamed.wo4;

public final class ProfileBitmapTarget extends vk0 {
    public final ProfileFragment.ProfileSettingsFragment fragment;

    public ProfileBitmapTarget(ProfileFragment.ProfileSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        ProfileFragment.profileScreen.G(drawable);
    }

    @Override
    public void onResourceReady(Object resource, wo4 transition) {
        // The resource must be a Bitmap, or this cast throws.
        Bitmap bitmap = (Bitmap) resource;
        Drawable drawable = new BitmapDrawable(this.fragment.activity.getResources(), bitmap);
        ProfileFragment.profileScreen.G(drawable);
    }
}
