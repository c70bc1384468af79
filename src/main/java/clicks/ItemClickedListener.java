package clicks;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.norvovik.access.fragment.PlaybackVideoFragment;
import com.norvovik.access.playback_npr.AwesomeTransportControlGlue;
import com.norvovik.access.playback_npr.Movie;

/**
 * Click listener of PlaybackVideoFragment's rows. Kind 21: a click on an Up Next card plays that
 * movie; its place in the play order becomes the current index, so next/previous continue from
 * it. A card being moved (long-press reorder) is left to the card's own key handling.
 */
public class ItemClickedListener implements OnItemViewClickedListener {
    public final PlaybackVideoFragment fragment;
    public final int kind;

    public ItemClickedListener(PlaybackVideoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                              RowPresenter.ViewHolder rowViewHolder, Row row) {
        switch (kind) {
            case 21:
                if (!(item instanceof Movie) || ((Movie) item).isSwapRequest()) {
                    return;
                }
                Movie movie = (Movie) item;
                AwesomeTransportControlGlue glue = fragment.playbackManager;
                int orderPosition = glue.getPlaylistOrder().indexOf(movie);
                int itemIndex = glue.items.indexOf(movie);
                if (orderPosition < 0 || itemIndex < 0) {
                    return;
                }
                glue.currentIndex = orderPosition;
                glue.playItem(itemIndex);
                break;
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
