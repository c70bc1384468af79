package com.norvovik.access.activities;

import android.view.View;

class Player2LongClickListener implements View.OnLongClickListener {
    final SubscriptionChannelsCallback callback;

    public Player2LongClickListener(SubscriptionChannelsCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press acts like a double click on player 2. Returning true consumes the event.
        SubscriptionActivity.onPlayer2DoubleClick(callback.subscriptionActivity);
        return true;
    }
}
