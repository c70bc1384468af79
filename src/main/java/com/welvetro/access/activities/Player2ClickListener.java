/*
 * Handles taps on player 2. A single tap saves channelDataModel's channel as last watched, stores
 * 2 as the selected player, and shows the EPG grid for that channel. A double tap goes to
 * onPlayer2DoubleClick on the owning activity.
 */
package com.welvetro.access.activities;

import android.view.View;

import unnamed.AppLogger;
import unnamed.DoubleClickCallback;
import unnamed.PrefsStore;

/**
 * Tap handler for player 2, which is paired with channelDataModel (no suffix), the model filled
 * from the second default channel.
 */
class Player2ClickListener implements DoubleClickCallback {
    final SubscriptionChannelsCallback parent;

    public Player2ClickListener(final SubscriptionChannelsCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSingleClick(final View v, final int position) {
        AppLogger.log("1111 Clicked-> " + SubscriptionActivity.channelDataModel);
        // Until channelDataModel is set, a single tap only logs and changes nothing.
        if (SubscriptionActivity.channelDataModel == null) {
            return;
        }
        MasterActivity.storeLastWatchedChannels(this.parent.owner.activity, SubscriptionActivity.channelDataModel.getChannelId());
        // The selection is saved as 2 here; player 1's listener saves 1.
        PrefsStore.setSelectedPlayer(this.parent.owner.activity, 2);
        SubscriptionActivity.invokeShowEPGGridAsSelectedPlayer(this.parent.owner, SubscriptionActivity.channelDataModel.getChannelId());
    }

    @Override
    public void onDoubleClick(final View v, final int position) {
        SubscriptionActivity.onPlayer2DoubleClick(this.parent.owner);
    }
}
