/*
 * Captures a ShortCodeLoginActivity$3 and an index so that run() can later call one of its two
 * static handlers.
 */
package com.welvetro.access.activities;

public final class ShortCodeRunnable implements Runnable {
    public final int index;
    public final ShortCodeLoginActivity$3 target;

    public ShortCodeRunnable(ShortCodeLoginActivity$3 callback, int index) {
        this.index = index;
        this.target = callback;
    }

    @Override
    public final void run() {
        int i = this.index;
        ShortCodeLoginActivity$3 target = this.target;
        switch (i) {
            case 0:
                ShortCodeLoginActivity$3.callFirstLambda(target);
                return;
            // Any index other than 0, including negatives, selects callSecondLambda.
            default:
                ShortCodeLoginActivity$3.callSecondLambda(target);
                return;
        }
    }
}
