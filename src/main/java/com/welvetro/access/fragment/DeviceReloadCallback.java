/*
 * Follows the data reload started after a device login. On failure, the message is shown through
 * the activity. On success, MyApplication checks the control URL, and then a ReloadCompleteTask
 * runs on the UI thread.
 */
package com.welvetro.access.fragment;

import com.welvetro.access.comman.MyApplication;

import unnamed.ApiCallback;
import unnamed.ReloadCompleteTask;

public final class DeviceReloadCallback implements ApiCallback {
    public final DeviceLoginCallback parent;

    public DeviceReloadCallback(DeviceLoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onFailure(String message, int code, String body) {
        // Only the message is shown. The code and body are ignored.
        this.parent.fragment.activity.showMessageToUser(message);
    }

    @Override
    public final void onSuccess(String s) {
        ((MyApplication) this.parent.fragment.activity.getApplication()).checkControlUrl();
        // Runs only after checkControlUrl has returned, on the same thread that called onSuccess.
        this.parent.fragment.activity.runOnUiThread(new ReloadCompleteTask(this, 2));
    }
}
