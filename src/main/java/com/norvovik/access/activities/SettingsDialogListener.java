package com.norvovik.access.activities;

/**
 * Handed to MasterActivity.displaySettingsDialog by the player screens: called when the settings
 * dialog opens, so the screen stops its own controller auto-hide handler while the dialog is up.
 */
public interface SettingsDialogListener {
    void onStopHandler();
}
