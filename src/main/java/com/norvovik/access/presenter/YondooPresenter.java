/*
 * Shows each YondooResultModel as a focusable leanback card holding a poster, and sends clicks to
 * a detail screen, an app deep link or a playback list of NPR favorites. onCreateViewHolder builds
 * a BaseCardView whose setSelected override calls updateCardBackgroundColor, which sets the card
 * color, the parent row's top padding, the focus callback and an animation. onBindViewHolder
 * stores the item in the holder, attaches click and key listeners that read the item back when an
 * event fires, and loads the poster with Glide. For the last card of an NPR section,
 * fetchFavoriteList calls the API behind a modal progress dialog, turns the returned favorites
 * into Movie objects and starts PlaybackActivity. The cards share the dialog field, the listener
 * and static state on SplashActivity and YFActivity.
 */
package com.norvovik.access.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.PlaybackActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.comman.OneShotClickListener;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.npr.NPR_Favorite_Movies;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleWelvetro;
import com.norvovik.access.model.yondoo.YondooDetailModel;
import com.norvovik.access.model.yondoo.YondooResultModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.playback_npr.Movie;
import com.norvovik.access.preference.AppPreferences;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import unnamed.ApiService;

/**
 * This presenter generates card Views and binds YondooResultModel items to them on demand.
 * Each card contains a poster image.
 */
public class YondooPresenter extends Presenter {

    /**
     * Each presenter instance uses the activity passed to its own constructor.
     */
    private MasterActivity mContext;

    /**
     * After each layout this moves the pivot to the bottom of the card, so any scale or rotation
     * applied to the card is anchored at its lower edge; one listener instance is added to every
     * card this presenter creates.
     */
    private final View.OnLayoutChangeListener sLayoutChangeListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.setPivotY(v.getMeasuredHeight());
                }
            };
    /**
     * Stays null until the first NPR watch click, which creates it; fetchFavoriteList's success,
     * error and failure paths each dismiss the dialog held here.
     */
    private Dialog fetchingFavoriteListDialog = null;


    /**
     * A ViewHolder for a YondooResultModel card view.
     */
    public class ViewHolder extends Presenter.ViewHolder {

        /**
         * Set in onBindViewHolder; the click and key listeners call getMovie when the event fires
         * rather than keeping their own copy of the item.
         */
        private YondooResultModel plutoResult;
        private final ImageView moviePoster;

        public ViewHolder(View view) {
            super(view);
            // The poster cannot take focus, so D-pad focus stays on the enclosing card, which owns
            // the click and key listeners.
            moviePoster = view.findViewById(R.id.moviePoster);
            moviePoster.setFocusable(false);
            moviePoster.setFocusableInTouchMode(false);
        }

        public YondooResultModel getMovie() {
            return plutoResult;
        }

        public void setMovie(YondooResultModel m) {
            plutoResult = m;
        }

    }

    public YondooPresenter(MasterActivity context) {
        mContext = context;
    }

    /**
     * Called from updateCardBackgroundColor with the card view each time a card becomes selected,
     * never on deselection.
     */
    public interface YondooListener {
        void itemFocusChanged(View view);
    }

    private YondooListener yondooListener = null;

    /**
     * Only one listener is kept; a later call replaces it, and null turns the callback off.
     */
    public void setYondooListener(YondooListener fullBackgroundImageListener) {
        yondooListener = fullBackgroundImageListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        // Overriding setSelected makes every selection change restyle the card before the base
        // class records the new state.
        BaseCardView cardView = new BaseCardView(mContext, null, R.style.SideInfoCardStyle) {
            @Override
            public void setSelected(boolean selected) {
                updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setClickable(true);
        cardView.setFocusable(true);

        // Inflated without a parent; addView then gives the root default layout params from the
        // card.
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_movie, null);
        cardView.addView(root);
        // Cards start in the unselected style, which also stops any preview held by YFActivity.
        updateCardBackgroundColor(cardView, false);
        cardView.addOnLayoutChangeListener(sLayoutChangeListener);
        return new ViewHolder(cardView);
    }

    private void updateCardBackgroundColor(BaseCardView view, boolean selected) {
        // The parent is null while the card is being created in onCreateViewHolder, so the padding
        // step below is skipped on that call.
        HorizontalGridView hgv = (HorizontalGridView) view.getParent();

        if (hgv != null) {

            // Posted so the padding change runs after the current pass; the row grid gets a top
            // padding of 32 when a card is selected and 0 otherwise, and since every card writes
            // the same field, the runnable that runs last decides the padding.
            hgv.post(() -> {
                hgv.setPadding(hgv.getPaddingLeft(), selected ? 32 : 0, hgv.getPaddingRight(), hgv.getPaddingBottom());

            });
        }
        if (selected) {
            if (yondooListener != null) {
                yondooListener.itemFocusChanged(view);
            }
            // With a style model whose globals have a body, the focus color comes from that body,
            // and checkValueIsNull supplies "#ec7a08" when it is missing; with globals but no
            // body, colorAccent is used; with a style model but null globals, the color is left
            // unchanged; with no style model, colorAccent is used.
            if (SplashActivity.mStyleModel != null) {
                if ((SplashActivity.mStyleModel.getGlobals()) != null) {
                    StyleBody serviceStyle = SplashActivity.mStyleModel.getGlobals().getBody();
                    if (serviceStyle != null)
                        view.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(serviceStyle.getFocusColor(), "#ec7a08")));
                    else
                        view.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                }
            } else {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
            }
            /*-----Animation---------*/
            Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.list_item);
            view.startAnimation(shake);
            // fillAfter keeps the animation's final transform on the card after the animation
            // ends.
            shake.setFillAfter(true);
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.colorDarkGray));
            // The preview is a static view owned by YFActivity, and any card losing selection
            // stops it.
            if (YFActivity.videoCardView != null) {
                YFActivity.videoCardView.stopPreview();
            }

        }
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object item) {

        ((ViewHolder) viewHolder).setMovie((YondooResultModel) item);
        BaseCardView cardView = (BaseCardView) viewHolder.view;

        // A new listener is set on every bind, so it always acts on the item currently stored in
        // this holder.
        cardView.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {

                try {
                    if (YFActivity.videoCardView != null) {
                        YFActivity.videoCardView.stopPreview();
                    }

                    if (YFActivity.videoCardView != null) {
                        YFActivity.videoCardView.stopPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The last card in its section acts as a watch action and every other card opens
                // the detail screen; for a section of 5 items, primary index 4 takes the watch
                // path and indexes 0 to 3 open details.
                if (((ViewHolder) viewHolder).getMovie().getPrimaryIndex() == ((ViewHolder) viewHolder).getMovie().getSectionSize().size() - 1) {
                    try {
                        YondooResultModel plutoResult = ((ViewHolder) viewHolder).getMovie();
                        String messageLog = "YFPresenter btnDWatchNow is clicked => Movie Detail{ title:" + plutoResult.getTitle() + ", id:" + plutoResult.getId() + ", provider: " + plutoResult.getServiceTitle() + "}\n";

                        String serviceProvider = plutoResult.getServiceTitle();
                        // "Featured On: NPR" becomes "NPR"; the check looks for the prefix without
                        // the trailing colon and space, but only the full "Featured On: " text is
                        // removed.
                        if (serviceProvider.contains("Featured On")) {
                            serviceProvider = serviceProvider.replace("Featured On: ", "");
                        }

                        if (serviceProvider.equalsIgnoreCase("npr")) {
                            int sectionIndex = ((ViewHolder) viewHolder).getMovie().getPrimaryIndex();
                            // The favorites request uses the item just before the last one, so
                            // with primary index 4 the id and service title come from element 3; a
                            // last index of 0 makes get(-1) throw, and the catch below records
                            // that.
                            YondooResultModel npr_featured_movie = ((ViewHolder) viewHolder).getMovie().getSectionSize().get(sectionIndex - 1);

                            // The dialog cannot be cancelled and has no title, so it stays on
                            // screen until a fetchFavoriteList callback dismisses it.
                            fetchingFavoriteListDialog = new Dialog(mContext, R.style.SmallDialogTheme);
                            fetchingFavoriteListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            fetchingFavoriteListDialog.setCancelable(false);
                            RelativeLayout rl = new RelativeLayout(mContext);
                            ProgressBar pb = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
                            rl.addView(pb, new FrameLayout.LayoutParams(100, 100));
                            fetchingFavoriteListDialog.setContentView(rl);
                            fetchingFavoriteListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
                            fetchingFavoriteListDialog.show();

                            fetchFavoriteList(npr_featured_movie.getId(), npr_featured_movie.getServiceTitle());
                        } else {
                            //Get Complete App data
                            ApplicationAppModel appModel = mContext.fetchAppModel(serviceProvider);

                            // messageLog collects the item, app model and link data, and is passed
                            // to deepLinking or written into the recorded exception.
                            messageLog += "AppModel =" + appModel + "\n";

                            String data = plutoResult.getVideo();
                            messageLog += " Data =" + data + "\n";

                            // A deep link needs both an installed-app model and a non-empty video
                            // string; mAppPause is set before the handoff and set back to false in
                            // the catch if anything throws.
                            if (appModel != null && data.length() > 0) {
                                MyApplication.mAppPause = true;
                                mContext.deepLinking(appModel, data, false, messageLog);
                            } else {
                                //Providers Not found in list
                                if (appModel == null) {
                                    // Both messages are shown when the provider is missing and the
                                    // link is also empty.
                                    mContext.showMessageToUser(String.format(Locale.ENGLISH, mContext.getString(R.string.provider_not_found), serviceProvider));
                                }
                                if (data.length() == 0) {
                                    mContext.showMessageToUser(R.string.deep_linking_blank_url);
                                }
                                // An exception is built and recorded for diagnostics even though
                                // nothing was thrown, and it includes the size of YFActivity's app
                                // list.
                                ExceptionHandler.recordException(new Exception("YFDetail btnDWatchNow is clicked Provider=" + serviceProvider + " model=" + appModel + " data:" + data + " -- " + messageLog + " YFActivity.mAppList.size=" + YFActivity.mAppList.size()));
                            }
                        }
                    } catch (Exception e) {
                        MyApplication.mAppPause = false;
                        e.printStackTrace();
                        ExceptionHandler.recordException(e);
                    }

                } else {
                    // Request code 1 is handed to the hosting activity along with the result of
                    // the detail screen.
                    mContext.startActivityForResult(YFDetailsActivity.createIntentYondoo(mContext, ((ViewHolder) viewHolder).getMovie().getId(), ((ViewHolder) viewHolder).getMovie().getServiceTitle()), 1);
                }
            }
        });
        // Code that has only the view can read the bound item from this tag.
        viewHolder.view.setTag(((ViewHolder) viewHolder).getMovie()); //setting focus tag
        cardView.setOnKeyListener((view, keyCode, keyEvent) -> {
            YondooResultModel yondooResultModel = ((ViewHolder) viewHolder).getMovie();

            // A left press on the first card of an NPR row moves focus to the favorites row and
            // stores this card in that view's tag; both branches return false, so the key event is
            // never consumed.
            if (yondooResultModel.getPrimaryIndex() == 0 && yondooResultModel.getServiceTitle().equalsIgnoreCase("NPR") && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                View favouriteView = mContext.findViewById(R.id.row_favorite);
                if (favouriteView != null) {
                    favouriteView.setTag(cardView);
                    favouriteView.setFocusable(true);
                    favouriteView.requestFocus();
                }

                return false;
            }
            return false;
        });

        // The no-poster drawable shows while loading, and every image variant is cached on disk.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_action_no_poster_vertical).diskCacheStrategy(DiskCacheStrategy.ALL);
        try {
            // An empty poster path uses the default poster from the style model, and nothing is
            // loaded when that object is null; a null style model throws here and the catch
            // records it.
            if (((ViewHolder) viewHolder).getMovie().getPosterPath().equalsIgnoreCase("")) {
                StyleWelvetro plutoDefaultImage = SplashActivity.mStyleModel.getWelveTro();
                if (plutoDefaultImage != null) {
                    // Loads are skipped while the activity's isActivityRunning flag is false.
                    if (mContext.isActivityRunning) {
                        Glide.with(mContext).load(plutoDefaultImage.getDefault_poster()).apply(options).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(((ViewHolder) viewHolder).moviePoster);
                    }
                }
            } else {
                if (mContext.isActivityRunning) {
                    // The URL is posterCDN + "/t/p/w780" + posterPath; for example, "cdn" and
                    // "/a.jpg" give "cdn/t/p/w780/a.jpg".
                    Glide.with(mContext).load(((ViewHolder) viewHolder).getMovie().getPosterCDN() + "/t/p/w780" + ((ViewHolder) viewHolder).getMovie().getPosterPath()).apply(options).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(((ViewHolder) viewHolder).moviePoster);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionHandler.recordException(e);
        }
    }

    private void fetchFavoriteList(String movieId, String providerId) {
        // The base URL comes from the provisioning control value, and the request carries the
        // stored token, the user id, the device id and type, the provider and the activity's extra
        // parameters.
        Call<String> call = APIClient.getClient(AppPreferences.loadProvision(mContext).getControl()).create(ApiService.class)
                .getMovieDetail(AppPreferences.loadToken(mContext), movieId, AppPreferences.getUserData(mContext).getUserId(), MasterActivity.getDeviceID(), MasterActivity.getDeviceType(), providerId, mContext.getExtraParameters());

        APIClient.callAPI(mContext.activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    YondooDetailModel yondooDetailModel = gson.fromJson(new StringReader(response), YondooDetailModel.class);
                    ArrayList<Movie> movies = new ArrayList<>();

                    // Each favorite becomes a Movie with its poster URL built from the response's
                    // shared CDN; the tagline comes from the detail response itself, so every
                    // Movie in the list gets the same tagline.
                    if (yondooDetailModel.getFavorites() != null && yondooDetailModel.getFavorites().size() > 0) {
                        String cdn = yondooDetailModel.getPosterCDN();
                        movies = new ArrayList<>();
                        for (NPR_Favorite_Movies yondooResultModel : yondooDetailModel.getFavorites()) {
                            Movie movie = new Movie();
                            movie.id = yondooResultModel.getId();
                            movie.cardImgUrl = cdn + "/t/p/w780" + yondooResultModel.getPosterPath();
                            movie.title = yondooResultModel.getCaption();
                            movie.description = mContext.stringDecode(yondooResultModel.getOverview());
                            movie.videoUrl = yondooResultModel.getVideo();
                            movie.tagLine = yondooDetailModel.getTagline();
                            movie.genres = yondooResultModel.getGenres();
                            movie.backgroundImgUrl = "";
                            movie.releaseDate = mContext.getReleaseDate(yondooResultModel.getRelease_date());
                            movies.add(movie);
                        }
                    }

                    // The dialog is dismissed before the message or the next screen appears.
                    fetchingFavoriteListDialog.dismiss();

                    // These values are merged into the intent's extras and are used only when a
                    // playback screen is started.
                    Bundle b = new Bundle();
                    b.putString("TITLE", "MY FAVORITES");
                    b.putString("DESCRIPTION", "MY FAVORITES");
                    b.putString("DATA", "");
                    b.putBoolean("isNPRProvider", true);

                    // An empty or missing favorites list shows a message instead of opening
                    // playback.
                    if (movies.size() == 0) {
                        mContext.showMessageToUser(R.string.empty_npr_favorites_list);
                    } else {
                        Intent it = new Intent(mContext, PlaybackActivity.class);
                        // The same list goes under both keys, and playback starts at position 0,
                        // the first favorite.
                        it.putExtra("movie_list", movies);
                        it.putExtra("favorite_list", movies);
                        it.putExtra("isFavoriteList", true);
                        it.putExtra("current_position", 0);
                        it.putExtras(b);
                        mContext.startActivity(it);
                    }
                } catch (Exception e) {
                    // A parse or conversion failure dismisses the dialog and records the exception
                    // twice, the second time with the raw response attached.
                    fetchingFavoriteListDialog.dismiss();
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                }
            }

            @Override
            public void onFailure(String message, int statusCode, String error) {
                // A failed call only closes the dialog; this callback shows the user no message.
                fetchingFavoriteListDialog.dismiss();
            }
        });
    }

    /**
     * Nothing is released on unbind; the next bind overwrites the item, the listeners and the
     * poster target.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * Attaching a card to the window needs no extra setup here.
     */
    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {

    }


}
