package com.welvetro.access.activities;

import android.view.View;

class SubscriptionActivity$16$1 implements View.OnLongClickListener {
    final SubscriptionActivity$16 parent;

    public SubscriptionActivity$16$1(final SubscriptionActivity$16 parent) {
        this.parent = parent;
    }

    @Override
    public boolean onLongClick(final View view) {
        SubscriptionActivity.onPlayer1DoubleClick(this.parent.owner);
        return true;
    }
}
