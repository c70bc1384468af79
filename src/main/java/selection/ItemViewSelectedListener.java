/*
 * Dispatches one leanback row-selection callback by a kind fixed at construction. Only kind 1 is
 * handled, and it reacts only to Movie items, so selecting any other item type does nothing.
 */
package selection;

import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.norvovik.access.fragment.PlaybackVideoFragment;
import com.norvovik.access.playback_npr.Movie;

/**
 * Selection listener of PlaybackVideoFragment's rows. Kind 1: moving through the Up Next cards
 * keeps the controls on screen (PlaybackSupportFragment.tickle restarts their auto-hide).
 */
public class ItemViewSelectedListener implements OnItemViewSelectedListener {
    public final PlaybackVideoFragment fragment;
    public final int kind;

    public ItemViewSelectedListener(PlaybackVideoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                               RowPresenter.ViewHolder rowViewHolder, Row row) {
        switch (kind) {
            case 1:
                // Rows with other item types can share this listener, so only Movie cards count as
                // moving through Up Next.
                if (item instanceof Movie) {
                    fragment.tickle();
                }
                break;
            default:
                // A wrong kind fails on the first selection, not at construction.
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
