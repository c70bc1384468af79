/*
 * Renders the cast of a title as focusable cards in a horizontal leanback row, each showing a
 * profile image, the person's name and character. A click opens that person's cast screen.
 * onCreateViewHolder builds the card and ViewHolder, and onBindViewHolder fills it from a
 * YondooDetailCast item. Text colours and fonts come from the cast-more-info part of the static
 * SplashActivity.mStyleModel, while the selection colours come from its movie-more-info part.
 * Every focus change goes through the card's overridden setSelected into
 * updateCardBackgroundColor. That method recolours and scales the card and changes the enclosing
 * grid's top padding.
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
import com.norvovik.access.activities.YFCastActivity;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleCastMoreInfo;
import com.norvovik.access.model.style.StyleMovieMoreInfo;
import com.norvovik.access.model.yondoo.YondooDetailCast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CastPresenter extends Presenter {
    private final MasterActivity mContext;
    private final String provider;
    /**
     * Image base address, used for profile URLs and also passed on when a card opens the cast
     * screen.
     */
    private final String CDNPoster;

    /**
     * After each layout the pivot is set to the bottom edge, so the selection scale grows the card
     * upward.
     */
    private final View.OnLayoutChangeListener sLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            v.setPivotY(v.getMeasuredHeight());
        }
    };

    public CastPresenter(MasterActivity context, String provider, String CDNPoster) {
        mContext = context;
        this.provider = provider;
        this.CDNPoster = CDNPoster;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Overriding setSelected lets each focus change restyle the card before the base class
        // stores the state.
        BaseCardView cardView = new BaseCardView(mContext, null, R.style.SideInfoCardStyle) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.addView(LayoutInflater.from(mContext).inflate(R.layout.item_cast, null));

        // Applies the unselected look before the card is attached; with no parent yet, the grid
        // padding step does nothing.
        updateCardBackgroundColor(cardView, false);
        cardView.addOnLayoutChangeListener(sLayoutChangeListener);
        cardView.setFocusable(true);
        return new ViewHolder(cardView);
    }


    private void updateCardBackgroundColor(BaseCardView view, boolean selected) {
        // The parent is cast to HorizontalGridView. The posted padding change gives the row 32 px
        // of top padding while a card is selected and 0 otherwise.
        View parentFrame = (View) view.getParent();
        if (parentFrame != null) {
            HorizontalGridView horizontalGridView = (HorizontalGridView) parentFrame;
            horizontalGridView.post(() -> horizontalGridView.setPadding(horizontalGridView.getPaddingLeft(),
                    selected ? 32 : 0, horizontalGridView.getPaddingRight(), horizontalGridView.getPaddingBottom()));

        }

        // Selection colours come from the movie-more-info style, not the cast one. Both the body
        // and movie-more-info styles must be present, otherwise the card falls back to
        // colorAccent.
        if (selected) {
            if (SplashActivity.mStyleModel != null) {
                if (SplashActivity.mStyleModel.getGlobals() != null) {
                    StyleBody styleBody = SplashActivity.mStyleModel.getGlobals().getBody();
                    StyleMovieMoreInfo movieMoreInfo = SplashActivity.mStyleModel.getMovieMoreInfo();
                    if (styleBody != null && movieMoreInfo != null) {
                        // Fallback literals go through checkValueIsNull, and Color.parseColor
                        // throws IllegalArgumentException on an unparseable string.
                        view.setBackgroundColor(Color.parseColor
                                (mContext.checkValueIsNull(movieMoreInfo.getBottomFocusColor(), "#ec7a08")));
                        // Only the selected branch recolours castInfoContainer. Deselection resets
                        // the card background and clears the scale, but leaves this container as
                        // it is.
                        LinearLayout infoContainer = view.findViewById(R.id.castInfoContainer);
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
            // setFillAfter keeps the scaled last frame until clearAnimation runs on deselection.
            Animation scaleAnim = AnimationUtils.loadAnimation(mContext, R.anim.list_item);
            view.startAnimation(scaleAnim);
            scaleAnim.setFillAfter(true);
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.colorDarkGray));
            view.clearAnimation();
        }

    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The item is stored before styling so the click listener can read it later from the
        // holder.
        ViewHolder vh = (ViewHolder) viewHolder;
        vh.setMovie((YondooDetailCast) item);
        // Both labels use the same bottom text colour and headings font. Without a style model or
        // cast-more-info style, they keep their layout defaults.
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getCastMoreInfo() != null) {
                StyleCastMoreInfo castMoreInfo = SplashActivity.mStyleModel.getCastMoreInfo();
                if (castMoreInfo != null) {
                    vh.castName.setTextColor(Color.parseColor
                            (mContext.checkValueIsNull(castMoreInfo.getBottomTextColor(), "#000000")));

                    vh.castSubName.setTextColor(Color.parseColor
                            (mContext.checkValueIsNull(castMoreInfo.getBottomTextColor(), "#000000")));

                    mContext.getCustomFont(vh.castName, castMoreInfo.getBottomHeadingsFontFamily());
                    mContext.getCustomFont(vh.castSubName, castMoreInfo.getBottomHeadingsFontFamily());

                }
            }
        }
        RequestOptions placeholderRequest = new RequestOptions().placeholder(R.drawable.ic_action_no_poster);

        // The image request runs only while the activity's isActivityRunning flag is set, and the
        // placeholder shows until it loads. The URL is CDNPoster plus a fixed path plus the
        // profile path.
        if (mContext.isActivityRunning) {
            Glide.with(mContext)
                    .load(this.CDNPoster + "/t/p/w780" + vh.getMovie().getProfilePath())
                    .apply(placeholderRequest)
                    .transition(GenericTransitionOptions.with(R.anim.fade_in))
                    .into(vh.castPoster);
        }
        // Name and character are URL-decoded as UTF-8, so "A%20B" or "A+B" shows as "A B". A
        // malformed escape throws IllegalArgumentException, which is printed. If the name fails,
        // the character line is skipped too.
        try {
            ((ViewHolder) viewHolder).castName.setText(URLDecoder.decode(((ViewHolder) viewHolder).getMovie().getName(), "UTF-8"));
            ((ViewHolder) viewHolder).castSubName.setText(URLDecoder.decode(((ViewHolder) viewHolder).getMovie().getCharacter(), "UTF-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        ((BaseCardView) viewHolder.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the cast screen with the item's id, this presenter's provider and
                // CDNPoster, and the host intent's COMEFROM extra (0 if absent).
                int comefrom = mContext.getIntent().getIntExtra("COMEFROM", 0);
                mContext.startActivity(YFCastActivity.createIntentCast(mContext
                        , ((ViewHolder) viewHolder).getMovie().getId(), provider, CDNPoster, comefrom));
            }
        });
    }

    /**
     * Nothing is released; the next bind overwrites the item and the click listener.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
    }

    /**
     * Inner class so its constructor can read colours through mContext. It caches the card's views
     * and the bound cast entry.
     */
    public class ViewHolder extends Presenter.ViewHolder {

        private final ImageView castPoster;
        private final TextView castName;
        private final TextView castSubName;
        private final LinearLayout castInfoContainer;
        private YondooDetailCast yondooDetailCast;

        public ViewHolder(View view) {
            super(view);
            castInfoContainer = view.findViewById(R.id.castInfoContainer);
            // The off-white container background is set once when the holder is created, not on
            // each bind.
            castInfoContainer.setBackgroundColor(mContext.getResources().getColor(R.color.colorOffWhite));
            castName = view.findViewById(R.id.castName);
            castSubName = view.findViewById(R.id.castSubName);
            castPoster = view.findViewById(R.id.castPoster);

        }

        /**
         * Returns null before the first bind.
         */
        public YondooDetailCast getMovie() {
            return yondooDetailCast;
        }

        public void setMovie(YondooDetailCast movie) {
            yondooDetailCast = movie;
        }
    }
}
