/*
 * A settings screen that fetches all devices on creation and checks the current device against the
 * list. If no active entry matches this device, a logout broadcast is sent; otherwise a warning is
 * broadcast when the device count exceeds the stored login limit. Back stores the "KeyLastVisible"
 * extra and sets a flag on SubscriptionActivity. A loader dialog can also be shown and hidden.
 */
package com.welvetro.access.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.norvovik.access.R;
import com.welvetro.access.model.device.MyDeviceModelData;

import unnamed.MessageBuilder;
import unnamed.PreferenceStore;

public class ProfileActivity extends com.welvetro.access.activities.MasterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        generateScreenOpen("Settings", getClass().getSimpleName());

        setContentView(R.layout.activity_profile);
        getAllDevices(new DEVICE_CALLBACK() {
            @Override
            public void onFailure() {

            }

            @Override
            public void checkForDeviceLimit(int listSize, boolean isCurrentDeviceActive) {

                // Starts true and becomes false only when an active device's id equals this
                // device's stored id. An empty list leaves it true, which leads to logout.
                boolean isCurrentActiveDeviceMissing = true;
                String currentDeviceId = PreferenceStore.getInstance(getApplicationContext()).getDeviceId();
                String getAllDeviceLog = "";
                for (MyDeviceModelData myDevices : MasterActivity.myDeviceList) {

                    getAllDeviceLog = MessageBuilder.builderOf(getAllDeviceLog).append(myDevices.toLog()).append(", ").toString();

                    if (myDevices.getDeviceActive()) {

                        if (myDevices.getDeviceId().equals(currentDeviceId)) {

                            if (isCurrentActiveDeviceMissing) {

                                isCurrentActiveDeviceMissing = false;
                            }
                        }
                    }
                }
                int maxLoginLimit = PreferenceStore.getInstance(getApplicationContext()).getMaxLoginLimit();

                // Example: with a limit of 3 and listSize 4 while this device is active, the
                // max-device broadcast carries the reach_to_max_device text; with listSize 3
                // nothing is sent. setPackage keeps both broadcasts inside this app's package.
                if (isCurrentActiveDeviceMissing) {

                    sendBroadcast(new Intent("com.welvetro.access.logout").setPackage(getPackageName()));
                } else {

                    if (listSize > maxLoginLimit) {

                        sendBroadcast(new Intent("com.welvetro.access.maxDeviceReach").putExtra("msg", getString(R.string.reach_to_max_device)).setPackage(getPackageName()));
                    }
                }
            }
        }, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // A value of -1 means the extra was absent, so nothing is stored; otherwise the value
            // is saved under "KeyLastVisible". The key is still passed on to super.
            int lastUpdatedVisibleKey = getIntent().getIntExtra("KeyLastVisible", -1);
            if (lastUpdatedVisibleKey != -1) {
                PreferenceStore.putInt(lastUpdatedVisibleKey, this, "KeyLastVisible");
            }

            SubscriptionActivity.isRequiredToPause = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private Dialog loaderDialog = null;

    /**
     * Any existing dialog is dismissed first, so each call builds a new one. It cannot be
     * cancelled with back and sits on a fully transparent window.
     */
    public void showLoaderDialog() {

        if (loaderDialog != null) hideLoaderDialog();

        if (loaderDialog == null) {

            loaderDialog = new Dialog(activity);
            loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            View view = View.inflate(activity, R.layout.dialog_loader, null);
            loaderDialog.setContentView(view);

            CardView layDialogCard = (CardView) view.findViewById(R.id.layDialogCard);
            ImageView layDialogImgTexture = (ImageView) view.findViewById(R.id.layDialogImgTexture);

            activity.setDialogBackgrounds(layDialogCard, layDialogImgTexture);

            loaderDialog.setCancelable(false);
            loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

            loaderDialog.show();
        }
    }

    /**
     * Dismisses the dialog and drops the reference, so the next show builds a new one. Does
     * nothing when no dialog is shown.
     */
    public void hideLoaderDialog() {

        if (loaderDialog != null) {

            loaderDialog.dismiss();
            loaderDialog = null;
        }
    }
}
