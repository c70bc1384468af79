/*
 * Presents similar-title cards, each with a poster and a caption, and gives them a selection look
 * driven by the style model. onCreateViewHolder wraps item_similar in a BaseCardView whose
 * setSelected override calls updateCardBackgroundColor. That method recolors the card, plays the
 * list_item animation and adjusts the top padding of the parent grid. onBindViewHolder styles the
 * caption from the cast more-info section and loads the poster from the CDN base given to the
 * constructor. It also sets a click that opens YFDetailsActivity for the item's id and provider.
 * Items are cast to YondooDetailSimilar and parents to HorizontalGridView without checks.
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
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleCastMoreInfo;
import com.norvovik.access.model.style.StyleMovieMoreInfo;
import com.norvovik.access.model.yondoo.YondooDetailSimilar;

public class SimilarPresenter extends Presenter {

    private final MasterActivity mContext;
    /**
     * Base URL prefix for every poster load, shared by all cards this presenter binds.
     */
    private final String CDNPoster;

    public SimilarPresenter(MasterActivity context, String provider, String CDNPoster) {
        this.mContext = context;
        this.CDNPoster = CDNPoster;
    }

    public class ViewHolder extends Presenter.ViewHolder {
        private YondooDetailSimilar detailSimilar;
        private final ImageView similarPoster;
        private final TextView similarName;
        private final LinearLayout infoContainer;

        public ViewHolder(View view) {
            super(view);
            infoContainer = view.findViewById(R.id.infoContainer);
            // The caption strip gets its off-white background once, when the holder is created,
            // not on each bind.
            infoContainer.setBackgroundColor(mContext.getResources().getColor(R.color.colorOffWhite));
            similarPoster = view.findViewById(R.id.similarPoster);
            similarName = view.findViewById(R.id.similarName);
        }

        public YondooDetailSimilar getMovie() {
            return detailSimilar;
        }

        public void setMovie(YondooDetailSimilar mr) {
            detailSimilar = mr;
        }
    }

    private final View.OnLayoutChangeListener sLayoutChangeListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Resets the pivot to the current bottom edge after each layout, since an
                    // explicitly set pivot does not follow later changes in height.
                    v.setPivotY(v.getMeasuredHeight());
                }
            };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Create a new view.
        BaseCardView cardView = new BaseCardView(mContext, null, R.style.SideInfoCardStyle) {
            @Override
            public void setSelected(boolean selected) {
                // Runs before super.setSelected, so every selection change on the card drives its
                // color, animation and the grid padding.
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };
        cardView.addView(LayoutInflater.from(mContext).inflate(R.layout.item_similar, null));
        // Called before the card has a parent, so the padding step is skipped and only the dark
        // gray unselected background is set.
        updateCardBackgroundColor(cardView, false);
        cardView.addOnLayoutChangeListener(sLayoutChangeListener);
        cardView.setFocusable(true);
        return new ViewHolder(cardView);

    }

    private void updateCardBackgroundColor(BaseCardView viewHolder, boolean selected) {

        // The cast requires the card to sit directly in a HorizontalGridView; any other parent
        // type throws ClassCastException.
        HorizontalGridView parent = (HorizontalGridView) viewHolder.getParent();

        if (parent != null) {
            // Posted to the parent's queue, so the padding change runs after this call returns;
            // the grid gets 32 px of top padding while a card is selected and 0 otherwise.
            parent.post(() -> {
                parent.setPadding(parent.getPaddingLeft(), selected ? 32 : 0, parent.getPaddingRight(), parent.getPaddingBottom());
            });
        }

        if (selected) {
            if (SplashActivity.mStyleModel != null) {
                if (SplashActivity.mStyleModel.getGlobals() != null) {
                    StyleBody styleBody = SplashActivity.mStyleModel.getGlobals().getBody();
                    StyleMovieMoreInfo styleMovieMoreInfo = SplashActivity.mStyleModel.getMovieMoreInfo();
                    StyleCastMoreInfo styleCastMoreInfo = SplashActivity.mStyleModel.getCastMoreInfo();
                    // All three style sections must be present, though only the movie more-info
                    // focus color is read. With no globals at all, the accent color is used.
                    if (styleBody != null && styleMovieMoreInfo != null && styleCastMoreInfo != null) {
                        viewHolder.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleMovieMoreInfo.getBottomFocusColor(), "#ec7a08")));
                    } else {
                        viewHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                    }
                } else {
                    viewHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                }
            } else {
                viewHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
            }
            // Fill-after keeps the animation's end state on the card after it finishes;
            // unselecting only sets the color and starts no reverse animation.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.list_item);
            viewHolder.startAnimation(animation);
            animation.setFillAfter(true);
        } else {
            viewHolder.setBackgroundColor(mContext.getResources().getColor(R.color.colorDarkGray));
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((ViewHolder) viewHolder).setMovie((YondooDetailSimilar) item);

        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getCastMoreInfo() != null) {
                StyleCastMoreInfo styleCastMoreInfo = SplashActivity.mStyleModel.getCastMoreInfo();
                if (styleCastMoreInfo != null) {
                    ((ViewHolder) viewHolder).similarName.setTextColor(Color.parseColor(MasterActivity.checkValueIsNull(styleCastMoreInfo.getBottomTextColor(), "#000000")));
                    mContext.getCustomFont(((ViewHolder) viewHolder).similarName, styleCastMoreInfo.getBottomHeadingsFontFamily());
                }
            }
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_action_no_poster_vertical);
        if (mContext.isActivityRunning) {
            // The URL is CDNPoster, then /t/p/w780, then the item's poster path, joined with no
            // separator added.
            Glide.with(mContext)
                    .load(CDNPoster + "/t/p/w780" + ((ViewHolder) viewHolder).getMovie().getPosterPath())
                    .apply(options)
                    .transition(GenericTransitionOptions.with(R.anim.fade_in))
                    .into(((ViewHolder) viewHolder).similarPoster);
        }
        ((ViewHolder) viewHolder).similarName.setText(((ViewHolder) viewHolder).getMovie().getCaption());
        ((BaseCardView) viewHolder.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The provider stays an empty string if reading it throws. The COMEFROM int from
                // the current activity's intent (0 when absent) is forwarded. This uses
                // startActivity, so no result comes back.
                String s = "";
                try {
                    s = ((ViewHolder) viewHolder).getMovie().getProvider();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mContext.startActivity(YFDetailsActivity.createIntentYondooForSearch(mContext, ((ViewHolder) viewHolder).getMovie().getId(), s, mContext.getIntent().getIntExtra("COMEFROM", 0)));
            }
        });
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder viewHolder) {

    }
}
