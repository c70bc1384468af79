package com.norvovik.access.activities;

import android.content.Intent;

import com.norvovik.access.network.APIClient;

/**
 * Runs after styles load on the first request's success path. It opens ShortCodeLoginActivity on
 * the main thread and closes this screen. Retries are not shown.
 */
class InitialScreenActivity$3$1 implements APIClient.StyleCallback {
    final InitialScreenActivity$3 this$1;

    public InitialScreenActivity$3$1(InitialScreenActivity$3 callback) {
        this.this$1 = callback;
    }

    public void onRetry(int retryCount) {
    }

    public void onSuccess() {
        this.this$1.handler.post(() -> {
            Intent dashboard = new Intent();
            dashboard.setClass(this.this$1.screen.activity, ShortCodeLoginActivity.class);

            this.this$1.screen.startActivity(dashboard);
            this.this$1.screen.finish();
        });
    }
}
