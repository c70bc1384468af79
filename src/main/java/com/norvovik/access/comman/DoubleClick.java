package com.norvovik.access.comman;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Click listener that tells a single click from a double click: clicks are counted for
 * {@link #DOUBLE_CLICK_INTERVAL} ms after the first one, then one or two or more clicks are
 * reported to the {@link DoubleClickListener}.
 */
public class DoubleClick implements View.OnClickListener {

    /** Window (ms) after the first click in which a second click makes a double click. */
    public static final long DOUBLE_CLICK_INTERVAL = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DoubleClickListener doubleClickListener;
    private int clicks = 0;

    public DoubleClick(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    @Override
    public void onClick(final View view) {
        clicks++;
        if (clicks > 1) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = clicks;
                clicks = 0;
                if (count >= 2) {
                    doubleClickListener.onDoubleClick(view, view.getId());
                } else {
                    doubleClickListener.onSingleClick(view, view.getId());
                }
            }
        }, DOUBLE_CLICK_INTERVAL);
    }
}
