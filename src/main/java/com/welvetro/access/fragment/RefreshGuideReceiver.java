/*
 * Reacts to the "refreshGuideTiming" broadcast by rebinding the fragment's EPG refresh and EPG
 * version settings. It also closes the shared refresh dialog if one exists and shows any "error"
 * extra to the user.
 */
package com.welvetro.access.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvetro.access.fragment.ProfileFragment.ProfileSettingsFragment;

public final class RefreshGuideReceiver extends BroadcastReceiver {
    public final ProfileSettingsFragment fragment;

    public RefreshGuideReceiver(ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("refreshGuideTiming")) {
            ProfileSettingsFragment fragment = this.fragment;
            fragment.bindRefreshEpg(fragment.refreshEpgSettings);
            fragment.bindEpgVersion(fragment.epgVersionSettings);
            // refreshDialog is a static field on ProfileFragment, so it is null-checked in case no
            // refresh dialog was created.
            if (ProfileFragment.refreshDialog != null) {
                ProfileFragment.refreshDialog.dismiss();
            }
            if (intent.hasExtra("error")) {
                String errorMessage = intent.getStringExtra("error");
                fragment.activity.showMessageToUser(errorMessage);
            }
        }
    }
}
