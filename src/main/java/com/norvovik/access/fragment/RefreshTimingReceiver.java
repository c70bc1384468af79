package com.norvovik.access.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Settings screen's receiver for "refreshGuideTiming" (sent when a guide refresh ends): rebinds
 * the refresh and guide-version rows, closes the refresh dialog and shows an "error" extra if one
 * came with the broadcast.
 */
public class RefreshTimingReceiver extends BroadcastReceiver {
    public final ProfileFragment.ProfileSettingsFragment fragment;

    public RefreshTimingReceiver(ProfileFragment.ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"refreshGuideTiming".equals(intent.getAction())) {
            return;
        }
        fragment.bindRefreshEpgPref(fragment.refreshEpgOption);
        fragment.bindEpgVersionPref(fragment.epgVersionOption);
        if (ProfileFragment.refreshDialog != null) {
            ProfileFragment.refreshDialog.dismiss();
        }
        if (intent.hasExtra("error") && fragment.profileActivity != null) {
            fragment.profileActivity.showMessageToUser(intent.getStringExtra("error"));
        }
    }
}
