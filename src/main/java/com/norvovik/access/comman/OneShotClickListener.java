package com.norvovik.access.comman;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that lets one click through and drops the repeats that follow within
 * {@link #MIN_CLICK_INTERVAL} ms, so a held or bouncing OK key acts only once.
 */
public abstract class OneShotClickListener implements View.OnClickListener {

    /** Clicks closer together than this (ms) count as one. */
    public static final long MIN_CLICK_INTERVAL = 600;

    private long lastClickTime = 0;

    public abstract void onClicked(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onClicked(v);
    }
}
