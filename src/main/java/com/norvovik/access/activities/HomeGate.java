package com.norvovik.access.activities;

import android.content.Intent;

import com.norvovik.access.app_update.AppUpdateCheck;

/**
 * Between a signed-in start and the home screen: the time-zone logout
 * (TimeZoneMismatchDialogActivity), then the app-deployment check (AppUpdateCheck).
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
