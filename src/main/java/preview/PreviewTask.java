package preview;

import android.os.Handler;
import android.os.Looper;

import com.norvovik.access.videocard.PreviewCardView;
import com.norvovik.access.videocard.VideoCardView;

/**
 * Runs on a card's preview thread and queues the start of the preview on the main thread through
 * the shared {@link PreviewCardView#pendingHandler}, where
 * {@link PreviewCardView#prepare(PreviewCardView)} loads and plays the video. Stopping the preview
 * interrupts the thread and cancels what is still queued. Kind 0 is the only kind: start the
 * preview.
 */
public final class PreviewTask implements Runnable {

    public final VideoCardView cardView;
    public final int kind;

    public PreviewTask(VideoCardView cardView, int kind) {
        this.cardView = cardView;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 0 || Thread.currentThread().isInterrupted()) {
            return;
        }
        final PreviewCardView previewCard = cardView.previewCard;
        Handler handler = new Handler(Looper.getMainLooper());
        PreviewCardView.pendingHandler = handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                PreviewCardView.prepare(previewCard);
            }
        });
    }
}
