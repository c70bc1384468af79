/*
 * Turns a profile refresh result into a notice posted on the given handler, so follow-up work runs
 * on that handler's looper. Failure posts an ErrorNotice with selector 23 and the message. Success
 * posts a SuccessNotice with selector 2.
 */
package com.welvetro.access.fragment;

import android.os.Handler;

import unnamed.ApiCallback;
import unnamed.ErrorNotice;
import unnamed.SuccessNotice;

public final class ProfileRefreshCallback implements ApiCallback {
    public final ProfileFragment.ProfileSettingsFragment fragment;
    public final Handler handler;

    public ProfileRefreshCallback(ProfileFragment.ProfileSettingsFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public final void onFailure(String message, int code, String body) {
        // Only the message is passed on. The code and body are dropped.
        this.handler.post(new ErrorNotice(23, this, message));
    }

    @Override
    public final void onSuccess(String response) {
        this.handler.post(new SuccessNotice(this, 2));
    }
}
