package runnables;

import android.view.View;

/**
 * Start action of a view animation (ViewPropertyAnimator.withStartAction). Kind 1 (the seek
 * indicator of PlaybackVideoFragment.scaleViewUp) shows the view before it grows and fades.
 */
public class ViewAnimationStart implements Runnable {
    public final View view;
    public final int kind;

    public ViewAnimationStart(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                view.setVisibility(View.VISIBLE);
                break;
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
