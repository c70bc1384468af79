package com.norvovik.access.activities;

import android.view.View;

class Player1LongClickListener implements View.OnLongClickListener {
    final SubscriptionChannelsCallback callback;

    public Player1LongClickListener(SubscriptionChannelsCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press acts like a double click on player 1. Returning true consumes the event.
        SubscriptionActivity.onPlayer1DoubleClick(callback.subscriptionActivity);
        return true;
    }
}
