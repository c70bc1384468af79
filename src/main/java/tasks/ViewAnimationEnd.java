package tasks;

import android.view.View;

/**
 * End action of a view animation (ViewPropertyAnimator.withEndAction). Kind 14 (the seek
 * indicator of PlaybackVideoFragment.scaleViewUp) hides the view again and resets its alpha and
 * scale, so the next seek starts the animation from the same state.
 */
public class ViewAnimationEnd implements Runnable {
    public final View view;
    public final int kind;

    public ViewAnimationEnd(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14:
                view.setVisibility(View.GONE);
                view.setAlpha(1.0f);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                break;
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
