/*
 * Image-load target that writes to a specific PreferenceScreen given at construction rather than
 * the static profile screen. Loaded Bitmaps become BitmapDrawables built with the fragment
 * activity's resources and are passed to the screen's G. A cleared load passes the supplied
 * drawable.
 */
package com.welvetro.access.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.preference.PreferenceScreen;

import unnamed.vk0;
import unnamed.wo4;

public final class ProfileImageFallbackTarget extends vk0 {
    public final ProfileFragment.ProfileSettingsFragment fragment;
    public final PreferenceScreen screen;


    public ProfileImageFallbackTarget(ProfileFragment.ProfileSettingsFragment p, PreferenceScreen clearPinScreen) {
        super();
        this.fragment = p;
        this.screen = clearPinScreen;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        this.screen.G(drawable);
    }


    @Override
    public void onResourceReady(Object resource, wo4 transition) {
        // The cast assumes the load produced a Bitmap.
        Bitmap bitmap = (Bitmap) resource;
        Drawable drawable = new BitmapDrawable(this.fragment.activity.getResources(), bitmap);
        this.screen.G(drawable);
    }

}
