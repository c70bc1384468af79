/*
 * Handles taps on player 1's view, whose channel is held in
 * SubscriptionActivity.channelDataModel1. A single tap saves that channel as last played and
 * player 1 as the chosen player, then shows the EPG grid for the channel. A double tap is passed
 * to onPlayer1DoubleClick.
 */
package com.norvovik.access.activities;

import com.norvovik.access.comman.DoubleClickListener;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.comman.DebugLog;

import android.view.View;

class Player1ClickListener implements DoubleClickListener {
    final SubscriptionChannelsCallback callback;

    public Player1ClickListener(SubscriptionChannelsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSingleClick(View view, int position) {
        DebugLog.log("111 Clicked-> " + SubscriptionActivity.channelDataModel1);
        // channelDataModel1 is assigned in SubscriptionChannelsCallback.setupPlayers, so a tap
        // while it is null does nothing.
        if (SubscriptionActivity.channelDataModel1 == null) {
            return;
        }
        AppPreferences.savePrefs(callback.subscriptionActivity.activity, "LastPlayedChannelId", SubscriptionActivity.channelDataModel1.getChannelId() + "");
        // setupPlayers compares loadPlayer against this saved 1 to decide whose channel info to
        // fetch.
        AppPreferences.savePlayer(callback.subscriptionActivity.activity, "PLAYER_PREF", 1);
        SubscriptionActivity.callShowEPGGridAsSelectedPlayer(callback.subscriptionActivity, SubscriptionActivity.channelDataModel1.getChannelId());
    }

    @Override
    public void onDoubleClick(View view, int position) {
        SubscriptionActivity.onPlayer1DoubleClick(callback.subscriptionActivity);
    }
}
