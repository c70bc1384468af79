/*
 * Renders each "appears in" title for a cast member as a focusable card in a horizontal leanback
 * row, showing a poster, title, provider and year, and opening that title's details screen on
 * click. onCreateViewHolder builds the card and its ViewHolder, and onBindViewHolder fills it from
 * a CastInfoAppearsIn item, applying text colours and fonts from the static
 * SplashActivity.mStyleModel when that model is loaded. Focus changes pass through the card's
 * overridden setSelected into updateCardBackgroundColor. That method recolours the card, scales it
 * and adjusts the enclosing grid's top padding.
 */
package com.norvovik.access.presenter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.model.cast.CastInfoAppearsIn;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleMovieMoreInfo;

public class CastAppearInPresenter extends Presenter {
    private final MasterActivity mContext;
    private final String provider;
    /**
     * Base address for poster images; each bind puts it before the item's poster path.
     */
    private final String poster;

    /**
     * Runs after every layout and moves the pivot to the card's bottom edge, so the selection
     * scale animation grows the card upward from its base instead of from its centre.
     */
    private final View.OnLayoutChangeListener sLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            v.setPivotY(v.getMeasuredHeight());
        }
    };

    public CastAppearInPresenter(MasterActivity context, String provider, String poster) {
        mContext = context;
        this.provider = provider;
        this.poster = poster;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // setSelected is overridden so every focus change restyles the card before the base class
        // records the new state.
        BaseCardView cardView = new BaseCardView(mContext, null, R.style.SideInfoCardStyle) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };


        // The inflated layout becomes the card's only child; the ViewHolder finds all its views by
        // id inside it.
        cardView.addView(LayoutInflater.from(mContext).inflate(R.layout.item_appears_in, null));

        // Sets the unselected look up front. The card has no parent yet, so the grid-padding
        // branch is skipped here.
        updateCardBackgroundColor(cardView, false);
        cardView.addOnLayoutChangeListener(sLayoutChangeListener);
        cardView.setFocusable(true);
        return new ViewHolder(cardView);
    }

    private void updateCardBackgroundColor(BaseCardView view, boolean selected) {
        // The parent is treated as a HorizontalGridView. The padding change is posted, so it runs
        // on a later pass of the message loop and not inside the selection callback: 32 px of top
        // padding while selected, 0 otherwise.
        View parentFrame = (View) view.getParent();
        if (parentFrame != null) {
            HorizontalGridView horizontalGridView = (HorizontalGridView) parentFrame;
            horizontalGridView.post(() -> horizontalGridView.setPadding(horizontalGridView.getPaddingLeft(),
                    selected ? 32 : 0, horizontalGridView.getPaddingRight(), horizontalGridView.getPaddingBottom()));

        }

        // Focus colours come only from the static style model. A null model, null globals, or a
        // missing body or movie-more-info style falls back to colorAccent for the card and leaves
        // infoContainer's colour unchanged.
        if (selected) {
            if (SplashActivity.mStyleModel != null) {
                if (SplashActivity.mStyleModel.getGlobals() != null) {
                    StyleBody styleBody = SplashActivity.mStyleModel.getGlobals().getBody();
                    StyleMovieMoreInfo movieMoreInfo = SplashActivity.mStyleModel.getMovieMoreInfo();
                    if (styleBody != null && movieMoreInfo != null) {
                        // Each colour string goes to checkValueIsNull with a literal fallback and
                        // then to Color.parseColor, which throws IllegalArgumentException on text
                        // it cannot parse.
                        view.setBackgroundColor(Color.parseColor
                                (mContext.checkValueIsNull(movieMoreInfo.getBottomFocusColor(), "#ec7a08")));
                        LinearLayout infoContainer = view.findViewById(R.id.infoContainer);
                        infoContainer.setBackgroundColor(Color.parseColor
                                (mContext.checkValueIsNull(movieMoreInfo.getBottomBackgroundColor(), "#eeeeee")));
                    } else {
                        view.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                    }
                } else {
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                }
            } else {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
            }
            // Starts the scale only on selection. setFillAfter keeps the last frame, so the card
            // stays scaled until deselection clears it.
            Animation scaleAnim = AnimationUtils.loadAnimation(mContext, R.anim.list_item);
            view.startAnimation(scaleAnim);
            scaleAnim.setFillAfter(true);

        } else {
            // Deselection resets the card background and scale, not infoContainer.
            view.setBackgroundColor(mContext.getResources().getColor(R.color.colorDarkGray));
            view.clearAnimation();
        }
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object item) {
        // Title, provider and year all get the same bottom text colour and headings font. With no
        // style model or no movie-more-info style, the labels keep their layout defaults.
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getMovieMoreInfo() != null) {
                StyleMovieMoreInfo movieMoreInfo = SplashActivity.mStyleModel.getMovieMoreInfo();
                if (movieMoreInfo != null) {
                    ViewHolder vh = (ViewHolder) viewHolder;
                    vh.appearsInName.setTextColor(Color.parseColor
                            (mContext.checkValueIsNull(movieMoreInfo.getBottomTextColor(), "#000000")));
                    mContext.getCustomFont(vh.appearsInName, movieMoreInfo.getBottomHeadingsFontFamily());

                    vh.appearsInProvider.setTextColor(Color.parseColor
                            (mContext.checkValueIsNull(movieMoreInfo.getBottomTextColor(), "#000000")));
                    mContext.getCustomFont(vh.appearsInProvider, movieMoreInfo.getBottomHeadingsFontFamily());

                    vh.appearsInYear.setTextColor(Color.parseColor
                            (mContext.checkValueIsNull(movieMoreInfo.getBottomTextColor(), "#000000")));
                    mContext.getCustomFont(vh.appearsInYear, movieMoreInfo.getBottomHeadingsFontFamily());


                }
            }
        }

        // The item is stored on the holder so the click listener reads whichever item is bound
        // when the click happens.
        ViewHolder vh = (ViewHolder) viewHolder;
        vh.setMovie((CastInfoAppearsIn) item);
        RequestOptions placeholderRequest = new RequestOptions().placeholder(R.drawable.ic_action_no_poster_vertical);
        // The load is skipped while the activity is finishing. The URL is poster plus a fixed path
        // plus the item's poster path; for example, poster "X" and path "/p.jpg" give
        // "X/t/p/w780/p.jpg". The placeholder shows until the image arrives.
        if (!mContext.isFinishing()) {
            Glide.with(mContext)
                    .load(this.poster + "/t/p/w780" + vh.getMovie().getPosterPath())
                    .apply(placeholderRequest)
                    .transition(GenericTransitionOptions.with(R.anim.fade_in))
                    .into(vh.appearsInPoster);
        }
        ((ViewHolder) viewHolder).appearsInName.setText(vh.getMovie().getTitle());
        ((ViewHolder) viewHolder).appearsInProvider.setText(vh.getMovie().getProvider());
        ((ViewHolder) viewHolder).appearsInYear.setText(vh.getMovie().getYear());

        ((BaseCardView) viewHolder.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new listener replaces the previous one on every bind. The COMEFROM extra of
                // the hosting activity's intent, 0 when absent, is passed on with the item's id
                // and provider.
                String providerName = ((ViewHolder) viewHolder).getMovie().getProvider();
                int comefrom = mContext.getIntent().getIntExtra("COMEFROM", 0);
                mContext.startActivity(YFDetailsActivity.createIntentYondooForSearch(mContext
                        , ((ViewHolder) viewHolder).getMovie().getId(),providerName, comefrom));
            }
        });
    }

    /**
     * Nothing is released here. The holder keeps its item and listener until the next bind
     * overwrites them.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
    }

    /**
     * Inner class because its constructor reads resources through the presenter's mContext. It
     * caches the card's views and the bound item.
     */
    public class ViewHolder extends Presenter.ViewHolder {

        private final ImageView appearsInPoster;
        private final TextView appearsInName;
        private final TextView appearsInProvider;
        private final TextView appearsInYear;
        private final LinearLayout infoContainer;
        private CastInfoAppearsIn castInfoAppearsIn;

        public ViewHolder(View view) {
            super(view);
            appearsInPoster = view.findViewById(R.id.appearsInPoster);
            appearsInName = view.findViewById(R.id.appearsInName);
            appearsInProvider = view.findViewById(R.id.appearsInProvider);
            appearsInYear = view.findViewById(R.id.appearsInYear);
            infoContainer = view.findViewById(R.id.infoContainer);
            // The off-white info background is set once per holder, not on each bind.
            infoContainer.setBackgroundColor(mContext.getResources().getColor(R.color.colorOffWhite));

        }

        /**
         * Returns null until the holder is first bound.
         */
        public CastInfoAppearsIn getMovie() {
            return castInfoAppearsIn;
        }

        public void setMovie(CastInfoAppearsIn movie) {
            castInfoAppearsIn = movie;
        }
    }
}
