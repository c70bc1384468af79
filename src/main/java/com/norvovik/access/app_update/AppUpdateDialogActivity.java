/*
 * Shows an update prompt as a dialog over this activity, built from the intent extras
 * isForceUpdate, title and message and sized from the header style in SplashActivity.mStyleModel.
 * The static updateDialog lets only one prompt be built until onDestroy dismisses it and sets it
 * back to null. A forced update makes the dialog not cancelable and hides the cancel button. The
 * update button gets UpdateDialogClickListener kind 0 and the cancel button kind 1. update() opens
 * the store page, and later() opens the home screen and finishes this activity.
 */
package com.norvovik.access.app_update;

import listeners.DialogCancelListener;

import ui.UiTask;

import com.norvovik.access.comman.ExceptionHandler;

import clicks.UpdateDialogClickListener;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovik.access.preference.AppPreferences;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleNavigation;

import java.util.Calendar;
import java.util.List;

public class AppUpdateDialogActivity extends MasterActivity {

    /**
     * Static, so a repeated onCreate builds nothing while a prompt from an earlier one still
     * exists.
     */
    public static Dialog updateDialog;
    /**
     * Read once from the intent in onCreate; update() uses it to decide whether the prompt stays
     * up.
     */
    private boolean isForceUpdate;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (updateDialog == null) {

            // The time of showing is saved only when a new dialog is built, so a repeated onCreate
            // leaves the stored time alone.
            AppPreferences.savePrefs(activity, "KEY_LAST_APP_UPDATE_SHOW", Calendar.getInstance().getTimeInMillis());

            // A missing extra counts as an optional update.
            isForceUpdate = intent.getBooleanExtra("isForceUpdate", false);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            updateDialog = new Dialog(activity, R.style.AppDialogTheme);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // On a forced update, back and outside taps do nothing, so the cancel listener below
            // can only fire for an optional one.
            updateDialog.setCancelable(!isForceUpdate);

            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_app_update, null);
            updateDialog.setContentView(view);

            updateDialog.setOnCancelListener(new DialogCancelListener(this, 1));


            try {
                ImageView imageViewHeader = view.findViewById(R.id.image_header);

                try {
                    StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
                    if (!header.getImageHeight().isEmpty()) {
                        // A value such as "80px" is split on "px" and parsed as 80. Text that does
                        // not parse throws and is recorded below, and the layout keeps its own
                        // height.
                        int height = Integer.parseInt(header.getImageHeight().split("px")[0]);
                        ViewGroup.LayoutParams layoutParams = imageViewHeader.getLayoutParams();
                        // The layout params object is changed in place before the dialog is shown,
                        // so no new params need to be set.
                        layoutParams.height = getViewHeight(height);
                    } else {
                        ViewGroup.LayoutParams layoutParams = imageViewHeader.getLayoutParams();
                        // An empty image height falls back to 60.
                        layoutParams.height = getViewHeight(60);
                    }
                } catch (Exception ex) {
                    ExceptionHandler.recordException(ex);
                }

                // A missing style model throws here. The outer catch records it, and the title,
                // message and buttons are still set up.
                List<StyleNavigation> navigations = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
                if (navigations != null) {
                    // onCreate already runs on the UI thread, so the task runs at once rather than
                    // being queued.
                    runOnUiThread(new UiTask(this, imageViewHeader, navigations, 10));
                }

            } catch (Exception ex) {
                ExceptionHandler.recordException(ex);
            }


            ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
            ((TextView) view.findViewById(R.id.tvMessage)).setText(message);

            Button btnUpdate = view.findViewById(R.id.btnUpdate);
            btnUpdate.setText(isForceUpdate ? R.string.force_update : R.string.update);
            // Focus starts on the update button, which is the only button shown on a forced
            // update.
            btnUpdate.requestFocus();
            btnUpdate.setOnClickListener(new UpdateDialogClickListener(this, 0));

            Button btnCancel = view.findViewById(R.id.btnCancel);
            btnCancel.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
            btnCancel.setOnClickListener(new UpdateDialogClickListener(this, 1));


            // A fully transparent window background lets the dialog layout draw its own edges.
            updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            updateDialog.show();
        }
    }

    @Override
    public final void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that its window does not outlive the
        // activity. Clearing the static afterwards lets the next onCreate build a fresh prompt.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        super.onDestroy();
        updateDialog = null;
    }

    /**
     * Update: the app's page in the device's store; after an optional update the home screen is
     * under the store, a forced one keeps this prompt up.
     */
    public final void update() {
        // The store URL prefix depends on whether the device is detected as an Amazon device, and
        // the package name is appended to it.
        String store = MasterActivity.checkAmazonDevice(this) ? Constants.AMAZONE_URL : Constants.GOOGLE_MARKET_URL;
        Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse(store + getPackageName()));
        // When no installed app can open the store page, a message is shown and the prompt stays.
        if (storePage.resolveActivity(getPackageManager()) == null) {
            showMessageToUser(R.string.no_app_store);
            return;
        }
        // later() runs before startActivity, so the home screen is started first and the store
        // page opens above it.
        if (!isForceUpdate)
            later();
        startActivity(storePage);
    }

    /**
     * Later (or back on an optional update): no more checks in this run, and the home screen opens.
     */
    public final void later() {
        // The flag is written before the home screen starts, so that screen already reads it as
        // false.
        AppPreferences.savePrefs(activity, "KEY_CHECK_FOR_APP_UPDATE", false);
        try {
            startActivity(MyApplication.buildLaunchIntent(activity));
            getGenre();
            finish();
        } catch (Exception ex) {
            // If starting the home screen fails, the failure is recorded and this activity is not
            // finished.
            ExceptionHandler.recordException(ex);
        }
    }


}
