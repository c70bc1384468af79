/*
 * Handles the style download started during zip provisioning: each retry is ignored, and success
 * moves the provisioning screen to the short-code login and closes it.
 */
package com.norvovik.access.activities;

import android.content.Intent;

import com.norvovik.access.network.APIClient;

class ZipProvisioningStyleCallback implements APIClient.StyleCallback {
    final ZipProvisioningCallback callback;

    public ZipProvisioningStyleCallback(ZipProvisioningCallback callback) {
        this.callback = callback;
    }

    public void onRetry(int retryCount) {
    }

    public void onSuccess() {
        // The switch is posted to the callback's handler, so it runs on that handler's thread
        // rather than the one reporting success.
        this.callback.handler.post(() -> {
            Intent dashboard = new Intent();
            dashboard.setClass(this.callback.screen.activity, ShortCodeLoginActivity.class);

            this.callback.screen.startActivity(dashboard);
            // Finishing the screen keeps Back on the login from returning to provisioning.
            this.callback.screen.finish();
        });
    }
}
