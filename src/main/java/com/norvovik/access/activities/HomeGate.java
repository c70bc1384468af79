package com.norvovik.access.activities;

import android.content.Intent;

import com.norvovik.access.app_update.AppUpdateCheck;

/**
 * What stands between a signed-in user's start and the home screen: a device that is no longer in
 * the time zone the guide was downloaded for is logged out (TimeZoneMismatchDialogActivity), and
 * the app-deployment check may put its update prompt in the home screen's place.
 */
public final class HomeGate {

    private HomeGate() {
    }

    /**
     * Opens the home screen, or the dialog that comes first, in place of the screen given.
     */
    public static void open(MasterActivity from, Intent home) {
        if (TimeZoneMismatchDialogActivity.isTimeZoneMismatched(from)) {
            from.startActivity(new Intent(from, TimeZoneMismatchDialogActivity.class));
            from.finish();
            return;
        }
        AppUpdateCheck.run(from, home);
    }
}
