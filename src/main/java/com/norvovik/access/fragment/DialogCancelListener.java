package com.norvovik.access.fragment;

import android.content.DialogInterface;

/**
 * "No" button of the settings confirmation dialog: closes it and nothing else.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
