package callbacks;

import androidx.leanback.media.PlaybackGlue;

import com.norvovik.access.fragment.PlaybackVideoFragment;

/**
 * Player callback PlaybackVideoFragment adds to its glue. Kind 0: once a new item is prepared,
 * the Up Next row's selection moves to it (PlaybackVideoFragment.restoreFocus).
 */
public class PlaybackCallback extends PlaybackGlue.PlayerCallback {
    public final PlaybackVideoFragment fragment;
    public final int kind;

    public PlaybackCallback(PlaybackVideoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onPreparedStateChanged(PlaybackGlue glue) {
        switch (kind) {
            case 0:
                if (glue.isPrepared() && fragment.isAdded()) {
                    fragment.restoreFocus();
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
