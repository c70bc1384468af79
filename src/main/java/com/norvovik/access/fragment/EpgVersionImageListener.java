package com.norvovik.access.fragment;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target for the remote icon of the guide version row (ProfileFragment.epgVersionScreen): the loaded
 * image, or the placeholder while it loads, becomes the row's icon.
 */
public class EpgVersionImageListener extends CustomTarget<Drawable> {
    public final ProfileFragment.ProfileSettingsFragment fragment;

    public EpgVersionImageListener(ProfileFragment.ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (ProfileFragment.epgVersionScreen != null) {
            ProfileFragment.epgVersionScreen.setIcon(resource);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        if (ProfileFragment.epgVersionScreen != null) {
            ProfileFragment.epgVersionScreen.setIcon(placeholder);
        }
    }
}
