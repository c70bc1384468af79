/*
 * Runnable that SubscriptionTimebarScrollListener posts to the time bar, telling its adapter about
 * the slots added after the old item count.
 */
package com.norvovik.access.activities;

class TimebarAdapterUpdate implements Runnable {
    /**
     * This is the item count from before the slots were added. With an old count of 40 and a new
     * count of 49, run reports 9 items inserted from position 40.
     */
    final int itemCount;
    final SubscriptionTimebarScrollListener scrollListener;
    public TimebarAdapterUpdate(SubscriptionTimebarScrollListener scrollListener, int count) {
        this.scrollListener = scrollListener;
        this.itemCount = count;
    }
    @Override
    public void run() {
        // notify the time bar adapter about the added slot range
        this.scrollListener.activity.hgvSmallTimebar.getAdapter().notifyItemRangeInserted(this.itemCount, this.scrollListener.activity.hgvSmallTimebar.getAdapter().getItemCount() - this.itemCount);
    }
}
