/*
 * Runs a settings screen that, on opening, fetches the account's devices and uses the callback to
 * broadcast a logout when this device is no longer listed as active, or a max-devices message when
 * the reported count exceeds the stored limit. It also manages a full-screen loader dialog and, on
 * back, saves the last visible item and sets the subscription screen's pause flag.
 */
package com.norvovik.access.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.norvovik.access.R;
import com.norvovik.access.model.device.MyDeviceModelData;
import com.norvovik.access.preference.AppPreferences;

public class ProfileActivity extends MasterActivity {
    private Dialog loaderDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        generateScreenOpen("Settings", this.getClass().getSimpleName());
        setContentView(R.layout.activity_profile);
        MasterActivity.DEVICE_CALLBACK callback = new DEVICE_CALLBACK() {
            public void onFailure() {

            }

            @Override
            public void checkForDeviceLimit(int limitReach, boolean islogout) {
                // Stays true unless an active entry in myDeviceList has this device's stored id.
                boolean isCurrentEmpty = true;
                String strModel = "";
                String currentDeviceId = AppPreferences.getUserData(getApplicationContext()).getDeviceId();
                for (MyDeviceModelData myDeviceModelData : myDeviceList) {
                    strModel = new StringBuilder(strModel)
                            .append(myDeviceModelData.toLog())
                            .append(", ").toString();

                    if (myDeviceModelData.getDeviceActive() && myDeviceModelData.getDeviceId().equals(currentDeviceId) && isCurrentEmpty) {
                        isCurrentEmpty = false;
                    }
                }

                int maxLimit = AppPreferences.getUserData(getApplicationContext()).getMaxLoginLimit();
                if (isCurrentEmpty) {
                    // This device is not an active device on the account, so a logout is
                    // broadcast, limited to this app's package.
                    sendBroadcast(new Intent("com.welvetro.access.logout").setPackage(getPackageName()));
                } else {
                    // Only a count strictly above the limit triggers the message: with a limit of
                    // 3, a count of 3 sends nothing and 4 sends it.
                    if (limitReach > maxLimit) {
                        sendBroadcast(new Intent("com.welvetro.access.maxDeviceReach")
                                .putExtra("msg", getString(R.string.max_device_reached)).setPackage(getPackageName()));
                    }
                }
            }
        };
        /*This api response will check if device is available or not if not automatically logout*/
        getAllDevices(callback,true);


    }

    /**
     * Any existing dialog is dismissed first, so at most one loader is shown, and it cannot be
     * cancelled by the user.
     */
    public void showLoaderDialog() {

        if (loaderDialog != null) {
            hideLoaderDialog();
        }
        if (loaderDialog == null) {
            loaderDialog = new Dialog(activity);
            loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loaderDialog.setContentView(R.layout.activity_loader_layout);
            loaderDialog.setCancelable(false);
            loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            loaderDialog.show();
        }
    }

    /**
     * Setting the field to null lets the next showLoaderDialog build a new dialog.
     */
    public void hideLoaderDialog() {
        if (loaderDialog != null) {
            loaderDialog.dismiss();
            loaderDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts a pause request to this app's package whenever the screen leaves the
        // foreground.
        sendBroadcast(new Intent("ACTION_EPG_PLAYER_PAUSE").setPackage(getPackageName()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // -1 is the default when the extra is missing, so nothing is saved then.
            int lastVisibleItem = getIntent().getIntExtra("KeyLastVisible", -1);
            if (lastVisibleItem != -1){
                // save the last visible item
                AppPreferences.savePrefs(this, "KeyLastVisible", lastVisibleItem);
            }
            SubscriptionActivity.isRequiredToPause = true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
