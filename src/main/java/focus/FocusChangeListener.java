package focus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvovik.access.fragment.PlaybackVideoFragment;

/**
 * Main-thread handler of PlaybackVideoFragment (its focusListener). Kind 1: any message puts the
 * Up Next row's selection back on the item playing (PlaybackVideoFragment.restoreFocus).
 */
public class FocusChangeListener extends Handler {
    public final PlaybackVideoFragment fragment;
    public final int kind;

    public FocusChangeListener(PlaybackVideoFragment fragment, int kind) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (kind) {
            case 1:
                if (fragment.isAdded()) {
                    fragment.restoreFocus();
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
