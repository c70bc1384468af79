/*
 * Continues a device switch once the switch request succeeds. It collects the stored token without
 * its "auth=" prefix, the userName and password intent extras, and a push platform string. It also
 * reads the middleware setting. A null middleware or an empty one each posts a MiddlewareErrorTask
 * to the UI thread, with selector 0 or 1, and stops there. Otherwise a DeviceLoginRequest runs on
 * a new single-thread executor. A failed switch posts a FailureNotice carrying the message to the
 * main-looper handler.
 */
package com.welvetro.access.fragment;

import android.os.Handler;

import com.amazon.A3L.messaging.A3LMessaging;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiCallback;
import unnamed.MiddlewareErrorTask;
import unnamed.DeviceLoginRequest;
import unnamed.FailureNotice;
import unnamed.PreferenceStore;

public final class DeviceSwitchCallback implements ApiCallback {
    public final AllDeviceFragment.AllDevicePreferenceFragment fragment;
    public final Handler handler;

    public DeviceSwitchCallback(AllDeviceFragment.AllDevicePreferenceFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public final void onFailure(String message, int code, String body) {
        // Posted through the handler so the notice runs on that handler's looper.
        handler.post(new FailureNotice(2, this, message));
    }

    @Override
    public final void onSuccess(String response) {
        // stored token without its "auth=" prefix
        final String token = PreferenceStore.getToken(fragment.activity).replace("auth=", "");
        // Both values come from the hosting activity's intent through getExtraString.
        final String username = fragment.getExtraString("userName");
        final String password = fragment.getExtraString("password");

        final String amazon = "ADM_PLATFORM";
        // The constant is on the left of equals, so a null platform result selects "google"
        // instead of throwing.
        final String platform = amazon.equals(A3LMessaging.getCurrentPlatform(fragment.getActivity())) ? "amazon" : "google";

        final String middleware = PreferenceStore.getSettings(fragment.activity).getMiddleware();
        // Null and empty middleware are told apart only by the selector passed to
        // MiddlewareErrorTask.
        if (middleware == null) {
            fragment.activity.runOnUiThread(new MiddlewareErrorTask(fragment, 0));
            return;
        }

        if (middleware.length() == 0) {
            fragment.activity.runOnUiThread(new MiddlewareErrorTask(fragment, 1));
            return;
        }

        // The executor is shut down after submission, so its thread ends once the login request
        // finishes.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new DeviceLoginRequest(fragment, middleware, token, username, password, platform, 0));
        executor.shutdown();
    }
}
