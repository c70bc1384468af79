package com.norvovik.access.activities;

import com.norvovik.access.comman.OneShotClickListener;
import dialogs.DialogHelper;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Opens the dialog at most once at a time.
 */
class FullScreenEPGPlayerActivity$21 extends OneShotClickListener {

    final FullScreenEPGPlayerActivity this$0;

    public FullScreenEPGPlayerActivity$21(FullScreenEPGPlayerActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClicked(View view) {
        // The flag is set before the dialog exists so rapid repeat clicks are ignored. The
        // dismiss callback clears it. If an exception is thrown below, it is cleared there too.
        if (FullScreenEPGPlayerActivity.isDialogShown(this$0)) {
            return;
        }

        FullScreenEPGPlayerActivity.setDialogShown(this$0, true);

        try {
            DialogFragment fragment = DialogHelper.createDialog(FullScreenEPGPlayerActivity.getContainerId(this$0), dialog -> {
                FullScreenEPGPlayerActivity.setDialogShown(this$0, false);
            });

            FragmentManager fm = this$0.getSupportFragmentManager();

            fragment.show(fm, null);

        } catch (Exception e) {
            FullScreenEPGPlayerActivity.setDialogShown(this$0, false);
            e.printStackTrace();
        }
    }
}
