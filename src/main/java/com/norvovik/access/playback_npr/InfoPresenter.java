/*
 * Shows a plain string inside a card. Each view holder wraps a BaseCardView themed with
 * SideInfoCardStyle and holds the item_info layout. Its info TextView is looked up once when the
 * holder is built. Binding then only casts the item to String and sets that text.
 */
package com.norvovik.access.playback_npr;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import com.norvovik.access.R;

/** A simple presenter that just renders a string */
public class InfoPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // The card takes its attributes from SideInfoCardStyle. The inflated item_info layout
        // supplies the info TextView.
        final BaseCardView cardView =
                new BaseCardView(
                        new ContextThemeWrapper(viewGroup.getContext(), R.style.SideInfoCardStyle),
                        null,
                        0);
        // Inflating with the plain parent context, not the themed wrapper, means the inner layout
        // does not pick up SideInfoCardStyle.
        cardView.addView(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_info, null));

        return new ViewHolder(cardView);
    }

    /**
     * Items must be Strings and holders must be this class's ViewHolder, or the casts throw
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((ViewHolder) viewHolder).textView.setText((String) item);
    }

    /**
     * Nothing is cached per item, so unbinding has nothing to release.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {}

    /**
     * Non-static inner class that shadows Presenter.ViewHolder; it caches the info TextView so
     * binding avoids repeated view lookups.
     */
    public class ViewHolder extends Presenter.ViewHolder {

        private final TextView textView;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.info);
        }
    }
}
