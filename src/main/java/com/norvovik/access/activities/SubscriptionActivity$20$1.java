package com.norvovik.access.activities;

import android.view.View;

class SubscriptionActivity$20$1 implements View.OnLongClickListener {
    final SubscriptionActivity$20 callback;

    public SubscriptionActivity$20$1(SubscriptionActivity$20 callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press acts like a double click on player 1. Returning true consumes the event.
        SubscriptionActivity.onPlayer1DoubleClick(callback.subscriptionActivity);
        return true;
    }
}
