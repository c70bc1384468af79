package com.norvovik.access.comman;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.media.session.a_2;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.preference.AppPreferences;

/**
 * Registered by BackgroundServices while a user is signed in. It ends the session when the
 * profile check (or the settings screen) finds it over: Constants.LOGOUT_ACTION (this device is no
 * longer an active device of the account) and Constants.MAX_DEVICE_ACTION (account locked, or more
 * active devices than the account allows) both send the user back to the sign-in screens. It also
 * forwards network loss and return to the screen in front through ConnectivityReceiver, which
 * StartupService does only while the app starts.
 */
public class SessionReceiver extends BroadcastReceiver {

    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(Constants.LOGOUT_ACTION);
        filter.addAction(Constants.MAX_DEVICE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("ACTION_NO_INTERNET");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null)
            return;
        if (action.equals(Constants.LOGOUT_ACTION)) {
            a_2.y("SessionReceiver -> logout");
            endSession(context, R.string.redirecting_login);
        } else if (action.equals(Constants.MAX_DEVICE_ACTION)) {
            a_2.y("SessionReceiver -> maxDeviceReach " + intent.getStringExtra("msg"));
            endSession(context, R.string.max_device_reach_txt);
        } else {
            // The connectivity broadcast is sticky: its replay at registration is not a change,
            // and the screen in front already heard it from StartupService.
            if (isInitialStickyBroadcast())
                return;
            connectivityReceiver.onReceive(context, intent);
        }
    }

    /**
     * The checks stop and the login state is cleared. The screen in front, if any, shows the
     * message and restarts the app from SplashActivity, which then opens the sign-in screens.
     */
    private static void endSession(Context context, int message) {
        BackgroundServices.stop();
        if (ConnectivityReceiver.currentActivity == null)
            AppPreferences.savePrefs(context, "LOGIN_PREF", 0);
        else
            MasterActivity.moveToLogin(message);
    }
}
