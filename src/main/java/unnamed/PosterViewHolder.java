/*
 * Holds a card view's poster image, found by id once at construction and made focusable in both
 * key and touch modes.
 */
package unnamed;

import android.widget.ImageView;

import androidx.leanback.widget.BaseCardView;

import com.norvovik.access.R;

public final class PosterViewHolder extends ViewHolderBase {
    public final ImageView poster;

    public PosterViewHolder(BaseCardView view) {
        super(view);
        poster = view.findViewById(R.id.appPoster);
        poster.setFocusable(true);
        poster.setFocusableInTouchMode(true);

    }

}
