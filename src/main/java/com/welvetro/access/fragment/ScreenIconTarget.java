/*
 * Image-load target that shows the loaded bitmap as the icon of the PreferenceScreen passed in at
 * construction. When the load is cleared, it uses the drawable handed to onLoadCleared instead.
 */
package com.welvetro.access.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.preference.PreferenceScreen;

import com.welvetro.access.fragment.ProfileFragment.ProfileSettingsFragment;

import unnamed.ImageTarget;
import unnamed.ImageTransition;

public final class ScreenIconTarget extends ImageTarget {
    public final ProfileSettingsFragment fragment;
    public final PreferenceScreen screen;

    public ScreenIconTarget(ProfileSettingsFragment fragment, PreferenceScreen screen) {
        this.fragment = fragment;
        this.screen = screen;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        this.screen.setIcon(drawable);
    }

    @Override
    public final void onResourceReady(Object resource, ImageTransition transition) {
        Bitmap image = (Bitmap) resource;
        // Wrapping with the activity's resources lets the BitmapDrawable use the screen density
        // when sizing the icon.
        Drawable logo = new BitmapDrawable(this.fragment.activity.getResources(), image);
        this.screen.setIcon(logo);
    }
}
