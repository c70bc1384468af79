package com.norvovik.access.activities;

import com.norvovik.access.comman.OneShotClickListener;
import dialogs.DialogHelper;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Opens the dialog at most once at a time.
 */
class TrackDialogClickListener extends OneShotClickListener {

    final FullScreenEPGPlayerActivity activity;

    public TrackDialogClickListener(FullScreenEPGPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClicked(View view) {
        // The flag is set before the dialog exists so rapid repeat clicks are ignored. The
        // dismiss callback clears it. If an exception is thrown below, it is cleared there too.
        if (FullScreenEPGPlayerActivity.isDialogShown(activity)) {
            return;
        }

        FullScreenEPGPlayerActivity.setDialogShown(activity, true);

        try {
            DialogFragment fragment = DialogHelper.createDialog(FullScreenEPGPlayerActivity.getContainerId(activity), dialog -> {
                FullScreenEPGPlayerActivity.setDialogShown(activity, false);
            });

            FragmentManager fm = activity.getSupportFragmentManager();

            fragment.show(fm, null);

        } catch (Exception e) {
            FullScreenEPGPlayerActivity.setDialogShown(activity, false);
            e.printStackTrace();
        }
    }
}
