/*
 * Click handler that opens the track selection dialog for the EPG player's current tracks. It does
 * so only when at least one track group has a supported type and no dialog is already showing. The
 * activity's showing flag is set before the dialog opens and cleared when it is dismissed or fails
 * to show.
 */
package com.welvetro.access.activities;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import unnamed.PlayerImpl;
import unnamed.ReadOnlyListIterator;
import unnamed.TrackGroupInfo;
import unnamed.TrackSelectionDialog;
import unnamed.ViewClickListener;

class TrackDialogClickListener extends ViewClickListener
{
    final FullScreenEPGPlayerActivity activity;

    public TrackDialogClickListener(final FullScreenEPGPlayerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClicked(final View view) {
        final ExoPlayer player = FullScreenEPGPlayerActivity.getPlayer(this.activity);
        // Assumes the player is a PlayerImpl, so its current track groups can be read.
        final ReadOnlyListIterator iterator = ((PlayerImpl)player).getCurrentTracks().groups.listIterator(0);
        // Opens the track selection dialog only if a supported track type is present
        while (iterator.hasNext()) {
            if (!TrackSelectionDialog.SUPPORTED_TRACK_TYPES.contains(((TrackGroupInfo)iterator.next()).trackGroup.type)) {
                // Skips groups whose type the dialog does not support.
                continue;
            }
            // The flag stops repeated clicks from stacking dialogs.
            if (!FullScreenEPGPlayerActivity.isTrackSelectionDialogShowing(this.activity)) {
                FullScreenEPGPlayerActivity.setTrackSelectionDialogShowing(this.activity, true);
                try {
                    TrackSelectionDialog.createForPlayer(player, dialog -> FullScreenEPGPlayerActivity.setTrackSelectionDialogShowing(this.activity, false)).show(this.activity.getSupportFragmentManager(), null);
                }
                catch (final Exception ex) {
                    // Resetting the flag lets a later click try again after a failed show.
                    FullScreenEPGPlayerActivity.setTrackSelectionDialogShowing(this.activity, false);
                    ex.printStackTrace();
                }
            }
            // Stops after the first supported group, whether or not a dialog opened, so a click
            // opens at most one dialog.
            break;
        }
    }
}
