package com.welvetro.access.activities;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import unnamed.PlayerImpl;
import unnamed.ReadOnlyListIterator;
import unnamed.TrackGroupInfo;
import unnamed.TrackSelectionDialog;
import unnamed.ViewClickListener;

/**
 * Click handler that opens the track selection dialog for the activity's player.
 */
class FullScreenEPGPlayerActivity$22 extends ViewClickListener
{
    final FullScreenEPGPlayerActivity this$0;

    public FullScreenEPGPlayerActivity$22(final FullScreenEPGPlayerActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onClicked(final View view) {
        final ExoPlayer player = FullScreenEPGPlayerActivity.getPlayer(this.this$0);
        final ReadOnlyListIterator iterator = ((PlayerImpl)player).getCurrentTracks().groups.listIterator(0);
        // Opens the track selection dialog only if a supported track type is present
        while (iterator.hasNext()) {
            if (!TrackSelectionDialog.SUPPORTED_TRACK_TYPES.contains(((TrackGroupInfo)iterator.next()).trackGroup.type)) {
                continue;
            }
            // The showing flag stops repeated clicks from stacking dialogs; the dismiss callback
            // clears it so a later click can open one again.
            if (!FullScreenEPGPlayerActivity.isTrackSelectionDialogShowing(this.this$0)) {
                FullScreenEPGPlayerActivity.setTrackSelectionDialogShowing(this.this$0, true);
                try {
                    TrackSelectionDialog.createForPlayer(player, dialog -> FullScreenEPGPlayerActivity.setTrackSelectionDialogShowing(this.this$0, false)).show(this.this$0.getSupportFragmentManager(), null);
                }
                catch (final Exception ex) {
                    FullScreenEPGPlayerActivity.setTrackSelectionDialogShowing(this.this$0, false);
                    ex.printStackTrace();
                }
            }
            // Only the first supported group matters; the loop stops there whether or not a dialog
            // was opened.
            break;
        }
    }
}
