/*
 * Makes a long press on player 1 act the same as a double tap.
 */
package com.welvetro.access.activities;

import android.view.View;

class Player1LongClickListener implements View.OnLongClickListener {
    final SubscriptionChannelsCallback parent;

    public Player1LongClickListener(final SubscriptionChannelsCallback parent) {
        this.parent = parent;
    }

    @Override
    public boolean onLongClick(final View view) {
        SubscriptionActivity.onPlayer1DoubleClick(this.parent.owner);
        // Returning true consumes the press, so no click follows it.
        return true;
    }
}
