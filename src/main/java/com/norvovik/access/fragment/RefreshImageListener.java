package com.norvovik.access.fragment;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target for the remote icon of the guide refresh row (ProfileFragment.refreshScreen): the loaded
 * image, or the placeholder while it loads, becomes the row's icon.
 */
public class RefreshImageListener extends CustomTarget<Drawable> {
    public final ProfileFragment.ProfileSettingsFragment fragment;

    public RefreshImageListener(ProfileFragment.ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (ProfileFragment.refreshScreen != null) {
            ProfileFragment.refreshScreen.setIcon(resource);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        if (ProfileFragment.refreshScreen != null) {
            ProfileFragment.refreshScreen.setIcon(placeholder);
        }
    }
}
