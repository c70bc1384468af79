/*
 * Clears the shared ProfileFragment.pinInput buffer whenever the dialog closes, so earlier input
 * does not carry into the next dialog.
 */
package com.welvetro.access.fragment;

import android.content.DialogInterface;

public final class LogClearDismissListener implements DialogInterface.OnDismissListener {
    public LogClearDismissListener() {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ProfileFragment.pinInput.setLength(0);
    }
}
