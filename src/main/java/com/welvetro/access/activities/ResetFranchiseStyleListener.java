/*
 * After the style request succeeds, posts launchHome to the main-looper Handler. launchHome stores
 * launch state 1, resets KeyLastVisible to 0, sets the user id, starts the launch intent and
 * finishes the reset screen. onRetry does nothing.
 */
package com.welvetro.access.activities;

import android.content.Intent;

import com.welvetro.access.comman.MyApplication;

import unnamed.PreferenceStore;
import unnamed.StyleApiListener;

class ResetFranchiseStyleListener implements StyleApiListener {
    final ResetFranchiseProvisioningListener parent;

    public ResetFranchiseStyleListener(ResetFranchiseProvisioningListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {

        parent.mainHandler.post(() -> launchHome());
    }

    public void onRetry(int counter) {

    }

    private void launchHome() {

        PreferenceStore.setLaunchState(parent.owner.activity, 1);
        PreferenceStore.putInt(0, parent.owner.activity, "KeyLastVisible");

        Intent accountIntent;

        accountIntent = MyApplication.buildLaunchIntent(parent.owner.activity);
        parent.owner.activity.setUserId();
        parent.owner.startActivity(accountIntent);

        parent.owner.finish();

    }
}
