/*
 * Makes a long press on player 2 act the same as a double tap.
 */
package com.welvetro.access.activities;

import android.view.View;

class Player2LongClickListener implements View.OnLongClickListener {
    final SubscriptionChannelsCallback parent;

    public Player2LongClickListener(final SubscriptionChannelsCallback parent) {
        this.parent = parent;
    }

    @Override
    public boolean onLongClick(final View view) {
        SubscriptionActivity.onPlayer2DoubleClick(this.parent.owner);
        // Returning true consumes the press, so no click follows it.
        return true;
    }
}
