/*
 * Handles taps on player 1. A single tap saves channelDataModel1's channel as last watched, stores
 * 1 as the selected player, and shows the EPG grid for that channel. A double tap goes to
 * onPlayer1DoubleClick on the owning activity.
 */
package com.welvetro.access.activities;

import android.view.View;

import unnamed.AppLogger;
import unnamed.DoubleClickCallback;
import unnamed.PrefsStore;

/**
 * Tap handler for player 1, which is paired with channelDataModel1, the model filled from the
 * first default channel.
 */
class Player1ClickListener implements DoubleClickCallback {
    final SubscriptionChannelsCallback parent;

    public Player1ClickListener(final SubscriptionChannelsCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSingleClick(final View v, final int position) {
        AppLogger.log("111 Clicked-> " + SubscriptionActivity.channelDataModel1);
        // Until channelDataModel1 is set, a single tap only logs and changes nothing.
        if (SubscriptionActivity.channelDataModel1 == null) {
            return;
        }
        MasterActivity.storeLastWatchedChannels(this.parent.owner.activity, SubscriptionActivity.channelDataModel1.getChannelId());
        // The selection is saved as 1 here; player 2's listener saves 2.
        PrefsStore.setSelectedPlayer(this.parent.owner.activity, 1);
        SubscriptionActivity.invokeShowEPGGridAsSelectedPlayer(this.parent.owner, SubscriptionActivity.channelDataModel1.getChannelId());
    }

    @Override
    public void onDoubleClick(final View v, final int position) {
        SubscriptionActivity.onPlayer1DoubleClick(this.parent.owner);
    }
}
