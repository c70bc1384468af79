/*
 * Full-screen notice for when the device's time zone no longer matches the zone saved at the last
 * EPG sync; its OK button logs the user out. Callers use the static isTimeZoneMismatched as the
 * check. onCreate decorates the popup, fills the message with both zones' short display names and
 * wires OK to MasterActivity.logout.
 */
package com.norvovik.access.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.norvovik.access.R;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.comman.DebugLog;

import java.util.TimeZone;

public class TimeZoneMismatchDialogActivity extends MasterActivity {
    private TextView dialogMessage;
    private TextView dialogTitle;

    /**
     * Whether the zone stored at the last full EPG sync ("EPGLastSyncTimeZone") has other rules
     * than the device's zone now; no stored zone is no mismatch.
     */
    public static boolean isTimeZoneMismatched(Context context) {
        String epgTimeZone = AppPreferences.getPrefs(context, "EPGLastSyncTimeZone");
        if (epgTimeZone.isEmpty())
            return false;
        // hasSameRules compares offsets and daylight-saving rules, not IDs, so two differently
        // named zones with identical rules do not count as a mismatch. TimeZone.getTimeZone falls
        // back to GMT for an ID it does not recognise.
        return !TimeZone.getDefault().hasSameRules(TimeZone.getTimeZone(epgTimeZone));
    }

    /**
     * Method-reference target for the OK button; the clicked view is not used.
     */
    private static void logoutOnClick(View view) {
        MasterActivity.logout();
    }

    private void Init() {
        this.dialogTitle = (TextView) findViewById(R.id.dialogTitle);
        this.dialogMessage = (TextView) findViewById(R.id.dialogMessage);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_time_zone_mismatch);
        try {
            // The logo and the background each sit in their own try block, so a failure in one
            // does not stop the other or the rest of onCreate.
            setLogoInPopup((ImageView) findViewById(R.id.logo));
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        try {
            setPopupBackground(findViewById(R.id.popupBackground));
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        Init();
        this.dialogTitle.setText("Logout");
        StringBuilder sb = new StringBuilder();
        sb.append("TimeZoneMismatched ->");
        // Style 0 is TimeZone.SHORT, and daylight is false, so the standard-time short name is
        // shown even during daylight saving.
        sb.append(TimeZone.getDefault().getDisplayName(false, 0));
        DebugLog.log(sb.toString());
        TimeZone timeZone = TimeZone.getTimeZone(AppPreferences.getPrefs(this, "EPGLastSyncTimeZone"));
        StringBuilder sb2 = new StringBuilder();
        sb2.append("TimeZoneMismatched EPG ->");
        sb2.append(timeZone.getDisplayName(false, 0));
        DebugLog.log(sb2.toString());
        // Both names come from the same getDisplayName(false, 0) call, so the two zones in the
        // message read alike.
        this.dialogMessage.setText("Your current time zone (" + TimeZone.getDefault().getDisplayName(false, 0) + ") does not match the time zone (" + timeZone.getDisplayName(false, 0) + ") for which the EPG data was downloaded. As a result, the application is automatically logging you out.");
        findViewById(R.id.dialogOK).setOnClickListener(TimeZoneMismatchDialogActivity::logoutOnClick);
        // back navigation is ignored while this dialog is shown
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        });
    }
}
