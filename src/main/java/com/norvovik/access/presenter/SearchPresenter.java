/*
 * Binds search result cards for a Leanback row. Each card shows one poster, taken from either a
 * YondooResultModel item or a SearchResult item. onCreateViewHolder wraps the item_movie layout in
 * a dark BaseCardView. onBindViewHolder stores the item in the holder, loads the poster through
 * Glide and attaches focus and click listeners to the poster view. When the item has no usable
 * poster path, the default poster from SplashActivity.mStyleModel is loaded instead. A click opens
 * YFDetailsActivity for result, and the holder's filter field decides which of the two stored
 * items supplies the id and provider.
 */
package com.norvovik.access.presenter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.OneShotClickListener;
import com.norvovik.access.model.search.SearchResult;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleWelvetro;
import com.norvovik.access.model.yondoo.YondooResultModel;

public class SearchPresenter extends Presenter {
    /**
     * The activity passed to this presenter's constructor.
     */
    private MasterActivity mContext;

    public SearchPresenter(MasterActivity context) {
        this.mContext = context;
    }

    /**
     * Holds both item kinds, but the click handler checks the filter first, so the filter wins
     * whenever it is non-null.
     */
    public class ViewHolder extends Presenter.ViewHolder {
        private YondooResultModel yondooResult;
        private SearchResult filterResult;
        private final ImageView moviePoster;

        public ViewHolder(View view) {
            super(view);
            // The poster, not the card, is made focusable, so the focus listener set in
            // onBindViewHolder recolors the poster's background rather than the card's.
            moviePoster = view.findViewById(R.id.moviePoster);
            moviePoster.setFocusable(true);
            moviePoster.setFocusableInTouchMode(true);
        }

        public YondooResultModel getMovie() { return yondooResult; }
        public void setMovie(YondooResultModel mr) { yondooResult = mr; }
        public SearchResult getFilter() { return filterResult; }
        public void setFilter(SearchResult sr) { this.filterResult = sr; }
    }


    @Override
    public SearchPresenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        BaseCardView cardView = new BaseCardView(mContext, null, R.style.SideInfoCardStyle);
        // Inflated with a null root, so the card applies its own default layout params to the item
        // layout.
        cardView.addView(LayoutInflater.from(mContext).inflate(R.layout.item_movie, null));
        cardView.setBackgroundColor(Color.parseColor("#121212"));
        return new SearchPresenter.ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object o) {

        // Shared by every load in this bind: the vertical no-poster drawable shows while loading,
        // and Glide caches both the source and the transformed image on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_action_no_poster_vertical)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (o instanceof YondooResultModel) {
            ViewHolder viewHolder1 = (ViewHolder) viewHolder;
            viewHolder1.setMovie((YondooResultModel) o);
            // Clearing the filter matters because a recycled holder may still hold a SearchResult
            // from an earlier bind; since the click handler prefers a non-null filter, clicking
            // this movie card would otherwise open that old result.
            viewHolder1.setFilter(null);
            // An empty or null poster path falls back to the default poster from the style model.
            if (viewHolder1.getMovie().getPosterPath() == null || viewHolder1.getMovie().getPosterPath().equalsIgnoreCase("")) {
                try {
                    // A null mStyleModel throws here and is caught below, so no load starts.
                    StyleWelvetro styleWelvetro = SplashActivity.mStyleModel.getWelveTro();
                    if (styleWelvetro != null) {
                        // Loads are skipped whenever the activity's isActivityRunning flag is
                        // false.
                        if (mContext.isActivityRunning) {
                            Glide.with(mContext)
                                    .load(styleWelvetro.getDefault_poster())
                                    .apply(options)
                                    .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                    .into(((ViewHolder) viewHolder).moviePoster);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);
                }
            } else {
                try {
                    String cdnPoster = ((ViewHolder) viewHolder).getMovie().getPosterCDN();
                    if (mContext.isActivityRunning) {
                        // The URL joins the CDN base, the fixed /t/p/w780 segment and the path
                        // with no separator added, so a base X and a path /abc.jpg give
                        // X/t/p/w780/abc.jpg.
                        Glide.with(mContext)
                                .load(cdnPoster + "/t/p/w780" + ((ViewHolder) viewHolder).getMovie().getPosterPath())
                                .apply(options)
                                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                .into(((ViewHolder) viewHolder).moviePoster);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);
                }
            }
        }

        // A SearchResult bind leaves any earlier movie in the holder, and that movie goes unused
        // because the click handler reads the filter first.
        if (o instanceof SearchResult) {
            ((ViewHolder) viewHolder).setFilter((SearchResult) o);
            try {
                // Only an empty path selects the default poster here; a null path throws
                // NullPointerException, which the catch records without loading any image.
                if (((ViewHolder) viewHolder).getFilter().getPosterPath().equalsIgnoreCase("")) {
                    StyleWelvetro styleWelvetro = SplashActivity.mStyleModel.getWelveTro();
                    if (styleWelvetro != null) {
                        if (mContext.isActivityRunning) {
                            Glide.with(mContext)
                                    .load(styleWelvetro.getDefault_poster())
                                    .apply(options)
                                    .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                    .into(((ViewHolder) viewHolder).moviePoster);
                        }
                    }
                } else {
                    String cdnPoster = ((ViewHolder) viewHolder).getFilter().getPosterCDN();
                    if (mContext.isActivityRunning) {
                        Glide.with(mContext)
                                .load(cdnPoster + "/t/p/w780" + ((ViewHolder) viewHolder).getFilter().getPosterPath())
                                .apply(options)
                                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                .into(((ViewHolder) viewHolder).moviePoster);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionHandler.recordException(e);
            }
        }

        ((ViewHolder) viewHolder).moviePoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorDarkGray));

        ((ViewHolder) viewHolder).moviePoster.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On gaining focus, the color comes from the globals body's focus color, with
                // #ec7a08 passed as the fallback to checkValueIsNull. If the style model, its
                // globals or the body is missing, colorAccent is used. Losing focus restores dark
                // gray.
                if (hasFocus) {
                    if (SplashActivity.mStyleModel != null) {
                        if (SplashActivity.mStyleModel.getGlobals() != null) {
                            StyleBody globalsBody = SplashActivity.mStyleModel.getGlobals().getBody();
                            if (globalsBody != null) {
                                ((ViewHolder) viewHolder).moviePoster.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(globalsBody.getFocusColor(), "#ec7a08")));
                            } else {
                                ((ViewHolder) viewHolder).moviePoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                            }
                        } else {
                            ((ViewHolder) viewHolder).moviePoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                        }
                    } else {
                        ((ViewHolder) viewHolder).moviePoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                    }
                } else {
                    ((ViewHolder) viewHolder).moviePoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorDarkGray));
                }
            }
        });

        ((ViewHolder) viewHolder).moviePoster.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {

                // A holder bound to neither item type has both fields null, so its click does
                // nothing.
                if (((ViewHolder) viewHolder).getFilter() != null) {
                    // Fields of the search result are copied into a new YondooResultModel, but
                    // only its id and its service title (the result's provider) reach the intent;
                    // both branches use request code 1.
                    YondooResultModel yondooResultModel = new YondooResultModel();
                    yondooResultModel.setServiceTitle(((ViewHolder) viewHolder).getFilter().getProvider());
                    yondooResultModel.setId(((ViewHolder) viewHolder).getFilter().getId());
                    yondooResultModel.setTitle(((ViewHolder) viewHolder).getFilter().getTitle());
                    yondooResultModel.setOverview(((ViewHolder) viewHolder).getFilter().getOverview());
                    yondooResultModel.setYoutubeKey(((ViewHolder) viewHolder).getFilter().getYoutube_key());
                    yondooResultModel.setPosterCDN(((ViewHolder) viewHolder).getFilter().getPosterCDN());
                    mContext.startActivityForResult(YFDetailsActivity.createIntentYondooForSearch(mContext, yondooResultModel.getId(), yondooResultModel.getServiceTitle(), 1), 1);
                } else if (((ViewHolder) viewHolder).getMovie() != null) {
                    mContext.startActivityForResult(YFDetailsActivity.createIntentYondooForSearch(mContext, ((ViewHolder) viewHolder).getMovie().getId(), ((ViewHolder) viewHolder).getMovie().getServiceTitle(), 1), 1);
                }
            }
        });
    }

    /**
     * Nothing is released on unbind; the holder keeps its items until a later bind overwrites
     * them.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder viewHolder) {

    }
}
