/*
 * Handles taps on player 2's view, whose channel is held in SubscriptionActivity.channelDataModel.
 * A single tap saves that channel as last played and player 2 as the chosen player, then shows the
 * EPG grid for the channel. A double tap goes to onPlayer2DoubleClick.
 */
package com.norvovik.access.activities;

import com.norvovik.access.comman.DoubleClickListener;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.comman.DebugLog;

import android.view.View;

class Player2ClickListener implements DoubleClickListener {
    final SubscriptionChannelsCallback callback;

    public Player2ClickListener(SubscriptionChannelsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSingleClick(View view, int position) {
        DebugLog.log("1111 Clicked-> " + SubscriptionActivity.channelDataModel);
        // channelDataModel is player 2's channel and is set in
        // SubscriptionChannelsCallback.setupPlayers, so a tap while it is null does nothing.
        if (SubscriptionActivity.channelDataModel == null) {
            return;
        }
        AppPreferences.savePrefs(callback.subscriptionActivity.activity, "LastPlayedChannelId", SubscriptionActivity.channelDataModel.getChannelId() + "");
        // setupPlayers reads this saved 2 through loadPlayer to fetch info for player 2's channel.
        AppPreferences.savePlayer(callback.subscriptionActivity.activity, "PLAYER_PREF", 2);
        SubscriptionActivity.callShowEPGGridAsSelectedPlayer(callback.subscriptionActivity, SubscriptionActivity.channelDataModel.getChannelId());
    }

    @Override
    public void onDoubleClick(View view, int position) {
        SubscriptionActivity.onPlayer2DoubleClick(callback.subscriptionActivity);
    }
}
