/*
 * Dismisses the dialog first, then stops with a message when the stored middleware is null, empty
 * or "NULL". Otherwise it builds one call: type 2 logs out all devices, and any other value logs
 * out this device by MasterActivity.getDeviceID(). The click event is logged before the call is
 * sent. Success ends the session, a server failure shows its error, and exceptions while building
 * the call are recorded instead of thrown.
 */
package com.norvovik.access.fragment;

import android.content.DialogInterface;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.ProfileActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import retrofit2.Call;
import unnamed.ApiService;

/**
 * "Yes" button of the settings sign-out confirmation: type 1 signs this device out
 * (logout_current_device), type 2 all devices of the account (logout_all_devices); once the
 * server accepts, the local session ends (MasterActivity.logout).
 */
public class DialogConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Provides profileActivity, which is used for preferences, messages and event logging.
     */
    public final ProfileFragment.ProfileSettingsFragment fragment;
    public final int type;

    public DialogConfirmListener(ProfileFragment.ProfileSettingsFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        final ProfileActivity activity = fragment.profileActivity;
        try {
            String middleware = AppPreferences.loadProvision(activity).getMiddleware();
            if (middleware == null || middleware.isEmpty() || middleware.equals("NULL")) {
                activity.showMessageToUser(R.string.invalid_middleware);
                return;
            }
            ApiService apiService = APIClient.getClient(middleware).create(ApiService.class);
            String token = AppPreferences.loadToken(activity);
            // Only the exact value 2 selects all devices, so 1 and any other number sign out this
            // device alone.
            Call<String> call = type == 2
                    ? apiService.logoutAllDevices(token)
                    : apiService.logoutCurrentDevice(token, MasterActivity.getDeviceID());
            activity.generateClickEvent(type == 2 ? "SignOutAllDevicesConfirmed" : "SignOutConfirmed", "Settings");
            APIClient.callAPI(activity, call, new APIClient.APICallback() {
                @Override
                public void onSuccess(String response) {
                    // The response body is ignored: any success ends the local session.
                    MasterActivity.logout();
                }

                @Override
                public void onFailure(String error, int statusCode, String url) {
                    activity.showMessageToUser(error);
                }
            });
        } catch (Exception e) {
            // Exceptions are recorded and not rethrown, so a failing setup leaves the user on the
            // settings screen without a message.
            ExceptionHandler.recordException(e);
        }
    }
}
