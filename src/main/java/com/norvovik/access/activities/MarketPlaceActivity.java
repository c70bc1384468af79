/*
 * Drives a TV marketplace screen that combines a browse fragment of app rows with a detail panel
 * showing the focused app's name, description, price, poster, logo and a delayed trailer preview.
 * The browse fragment reports selections through onItemSelected, which fills the panel and stores
 * the trailer url that playMovieTrailer later plays after a two-second delay on a background
 * scheduler. dispatchKeyEvent moves focus between the price and the app button and opens or closes
 * a row's expanded description. Back first returns the current row to its first item and only then
 * leaves the screen. The trailer is stopped on exit, pause and destroy.
 */
package com.norvovik.access.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;

import browse.BrowseFragment;
import browse.ItemViewListener;
import com.bumptech.glide.GenericTransitionOptions;
import com.norvovik.access.R;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.presenter.CustomRowHeaderPresenter;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.videocard.VideoCardView;
import com.norvovik.access.comman.DebugLog;
import unnamed.ImageLoader;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MarketPlaceActivity extends MasterActivity implements ItemViewListener, CustomRowHeaderPresenter.OnHeaderRowListener {
    private BrowseFragment mBrowseFragment;
    public Button btnOrderNow, btnExit, btnMoreInfo, btnTrailer;
    private TextView txtTitle, txtTitleInfo, content_name, content_info, content_price;
    private ImageView content_logo;
    public LinearLayout content_details_info;
    public VideoCardView videoCardView;
    public ImageView content_image_shadow;
    /**
     * The app last reported by onItemSelected, used by deep linking and when the expanded
     * description is closed; it stays null until an ApplicationAppModel is selected.
     */
    public ApplicationAppModel mSelectedItem = null;
    /**
     * Row view holder of the latest selection; every expanded-description lookup in
     * dispatchKeyEvent goes through its view.
     */
    public RowPresenter.ViewHolder selectedRowHolder = null;
    public long selectedIndex = 0;
    /**
     * Holds "MarketPlaceAppButton" while the app button has focus so that DPAD_UP can send focus
     * back to the price; an empty string means no such state.
     */
    public String currentFocus = "";
    /**
     * Focus target to restore when the expanded description is closed with back; it is reset to
     * null right after use, and the summary view gets focus when it is null.
     */
    public View previousFocus = null;
    private View.OnClickListener clickListener = this::onButtonClick;
    /**
     * Trailer url of the last selected app, read by playStoredTrailer when the delayed task fires;
     * it starts empty, so nothing plays before a selection.
     */
    private String videoUrl = "";
    /**
     * Static, so one pending trailer task is shared by every instance of this activity, and
     * stopping from any instance cancels it.
     */
    private static ScheduledFuture movieTrailerScheduler;

    /**
     * Finds the panel views and sizes them; it must run after setContentView and before setStyle
     * and setData, which use these fields.
     */
    private void Init() {
        btnOrderNow = findViewById(R.id.btn_order_now);
        btnExit = findViewById(R.id.btn_exit);
        btnMoreInfo = findViewById(R.id.btn_more_info);
        btnTrailer = findViewById(R.id.btn_trailer);
        txtTitle = findViewById(R.id.txtTitle);

        // Order now button is not focusable
        btnOrderNow.setFocusable(false);
        btnOrderNow.setFocusableInTouchMode(false);

        txtTitle = findViewById(R.id.txtTitle);
        txtTitleInfo = findViewById(R.id.txtTitleInfo);
        content_name = findViewById(R.id.content_name);
        content_info = findViewById(R.id.content_info);
        content_price = findViewById(R.id.content_price);
        content_details_info = findViewById(R.id.content_details_info);
        videoCardView = findViewById(R.id.videoCardView);
        content_image_shadow = findViewById(R.id.content_image_shadow);
        RelativeLayout videoCardViewRelative = findViewById(R.id.videoCardViewRelative);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int displayWidth = displaymetrics.widthPixels;
        int imageHeight = getResources().getDimensionPixelSize(R.dimen.trailer_item_height);
        int imageWidth = getResources().getDimensionPixelSize(R.dimen.trailer_item_width);
        // Integer division happens before the multiplication, so a 1920-pixel display gives 19 *
        // 45 = 855 pixels rather than 864.
        int contentDetailsWidth = Math.round((displayWidth / 100) * 45);

        // The preview, its shadow overlay and both containers all get the trailer item size so
        // that the shadow covers the whole preview.
        videoCardView.setPreviewSize(imageWidth, imageHeight);
        content_image_shadow.getLayoutParams().height = imageHeight;
        content_image_shadow.getLayoutParams().width = imageWidth;
        videoCardViewRelative.getLayoutParams().width = imageWidth;
        videoCardViewRelative.getLayoutParams().height = imageHeight;
        findViewById(R.id.videoCardViewParent).getLayoutParams().height = imageHeight;
        content_details_info.getLayoutParams().width = contentDetailsWidth;
        content_logo = findViewById(R.id.content_logo);
    }

    /**
     * Cancels this screen's pending or running trailer and the one kept by YFActivity before
     * closing.
     */
    private void exit() {
        stopMovieTrailer();
        YFActivity.stopTrailer();
        finish();
    }

    private void comingSoon() {
        showMessageToUser("Coming Soon !!!");
    }

    /**
     * Dispatches the four panel buttons by view id; trailer and order now only show a coming-soon
     * message.
     */
    private void onButtonClick(View mView) {
        if (mView.getId() == R.id.btn_exit) {
            exit();
        } else if (mView.getId() == R.id.btn_more_info) {
            // more info has no action on this screen
        } else if (mView.getId() == R.id.btn_trailer) {
            comingSoon();
        } else if (mView.getId() == R.id.btn_order_now) {
            comingSoon();
        }
    }

    /**
     * Runs on the scheduler thread after the delay, not on the UI thread, and reads whatever
     * videoUrl holds at that moment, so a newer selection decides what plays.
     */
    private void playStoredTrailer() {
        if (videoCardView != null && !videoUrl.isEmpty()) {
            try {
                videoCardView.playVideo(videoUrl, "MarketPlaceVideoCardView");
                videoCardView.startPreview();
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
    }

    /**
     * Restarts the delayed preview of the stored url; stopMovieTrailer runs first, so a previous
     * task is cancelled even when the new url is empty.
     */
    public void playMovieTrailer() {
        stopMovieTrailer();
        if (videoUrl != null && !videoUrl.isEmpty()) {
            if (movieTrailerScheduler != null) {
                movieTrailerScheduler.cancel(true);
                movieTrailerScheduler = null;
            }
            // Each call creates a new single-thread pool, shut down once the task is scheduled so
            // its thread ends after the task. Later cancel(true) interrupts the task if it is
            // still waiting.
            ScheduledExecutorService trailerExecutor = Executors.newScheduledThreadPool(1);
            movieTrailerScheduler = trailerExecutor
                    .schedule(new Runnable() {
                        @Override
                        public void run() {
                            playStoredTrailer();
                        }
                    }, 2000, TimeUnit.MILLISECONDS);
            trailerExecutor.shutdown();
        }
    }

    /**
     * Cancels a pending trailer task, interrupting it if it is running, and stops any preview
     * already playing.
     */
    public void stopMovieTrailer() {
        if (movieTrailerScheduler != null) {
            movieTrailerScheduler.cancel(true);
            movieTrailerScheduler = null;
        }
        if (videoCardView != null) {
            videoCardView.stopPreview();
        }
    }

    // Plays the given trailer url on the video card
    private void startTrailerWithUrl(String trailerUrl) {
        if (videoCardView != null && !trailerUrl.isEmpty()) {
            try {
                videoCardView.playVideo(trailerUrl, "MarketPlaceVideoCardView");
                videoCardView.startPreview();
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
    }

    // Schedules the given trailer url to play after a short delay
    public void playMovieTrailer(String trailerUrl) {
        stopMovieTrailer();
        // Returns only after stopping, so a null or empty url leaves no trailer playing or
        // pending.
        if (trailerUrl == null || trailerUrl.isEmpty()) return;

        if (movieTrailerScheduler != null) {
            movieTrailerScheduler.cancel(true);
            movieTrailerScheduler = null;
        }

        ScheduledExecutorService trailerExecutor = Executors.newScheduledThreadPool(1);
        // The lambda captures trailerUrl, so later changes to videoUrl do not affect what this
        // call plays.
        movieTrailerScheduler = trailerExecutor
                .schedule(
                        () -> startTrailerWithUrl(trailerUrl),
                        2000, TimeUnit.MILLISECONDS);
        trailerExecutor.shutdown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        generateScreenOpen("Tutorial", this.getClass().getSimpleName());

        setContentView(R.layout.activity_market_place);
        // Order matters: the layout must be set before Init looks up views, and setStyle and
        // setData rely on fields Init fills.
        Init();
        setStyle();
        setData();

        // The fragment is added only on a fresh start. On recreation the existing one is looked up.
        if (savedInstanceState == null) {
            mBrowseFragment = new BrowseFragment();
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.add(R.id.mainBrowseFragment, mBrowseFragment);
            mFragmentTransaction.commit();
        } else {
            mBrowseFragment = (BrowseFragment) getSupportFragmentManager().findFragmentById(R.id.mainBrowseFragment);
        }

    }

    /**
     * Called by the browse fragment when focus lands on an item; it only fills the panel and
     * stores the trailer url, without starting playback.
     */
    @Override
    public void onItemSelected(Object mObj, long rowID, final RowPresenter.ViewHolder selectedRowHolder) {
        this.selectedRowHolder = selectedRowHolder;
        this.selectedIndex = rowID;

        content_image_shadow.setVisibility(View.VISIBLE);
        videoCardView.setVisibility(View.VISIBLE);
        findViewById(R.id.player_banner_image).setVisibility(View.VISIBLE);

        if (mObj instanceof ApplicationAppModel) {
            content_image_shadow.setVisibility(View.VISIBLE);
            mSelectedItem = (ApplicationAppModel) mObj;
            content_name.setText(getString(R.string.free) + "-" + mSelectedItem.getAppCategoryName());
            content_info.setMaxLines(4);
            // An empty description clears the text so the previous app's description is not left
            // on screen.
            if (mSelectedItem.getAppDescription().equalsIgnoreCase("")) {
                content_info.setText("");
            } else {
                stringDecode(content_info, mSelectedItem.getAppDescription());
            }

            // Stored for playMovieTrailer(); the preview is not started here.
            videoUrl = mSelectedItem.getTrailer();

            if (!mSelectedItem.getApp_price().isEmpty()) {
                content_price.setVisibility(View.VISIBLE);

                // End of the "$" price part, taken before any interval is appended, so only that
                // part is enlarged.
                int lastOfInt;
                String finalPrice;
                if (!mSelectedItem.getApp_price_text().isEmpty()) {
                    finalPrice = mSelectedItem.getApp_price_text() + (" $" + mSelectedItem.getApp_price());
                    lastOfInt = finalPrice.length();
                } else {
                    finalPrice = "$" + mSelectedItem.getApp_price();
                    lastOfInt = finalPrice.length();
                }

                // Appends "/interval" after lastOfInt. For example, text "From", price "9.99" and
                // interval "month" give "From $9.99/month" with lastOfInt 9.
                if (!mSelectedItem.getApp_price_interval().isEmpty()) {
                    finalPrice = new StringBuilder(finalPrice).append("/").append(mSelectedItem.getApp_price_interval()).toString();
                }

                Spannable wordtoSpan = new SpannableString(finalPrice);

                // In that example the span runs from index 5 (the "$") to 9, so "$9.99" is drawn
                // at 32 pixels and "/month" keeps the view's size; lastOfInt is at least 1 because
                // "$" is always present.
                if (lastOfInt > 0)
                    wordtoSpan.setSpan(new AbsoluteSizeSpan(32), finalPrice.indexOf("$"), lastOfInt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                content_price.setText(wordtoSpan);
            } else {
                content_price.setVisibility(View.GONE);
            }

            String bgImgUrl = mSelectedItem.getAppPoster();
            // The poster goes into the video card's image, which shows until the trailer preview
            // starts.
            ImageLoader.load(this, bgImgUrl, GenericTransitionOptions.withNoTransition(), null, videoCardView.getMainImageView());

            // With an empty logo url nothing is loaded, so the previous app's logo stays in
            // content_logo.
            if (!mSelectedItem.getAppLogo().equalsIgnoreCase("")) {
                String logoUrl = mSelectedItem.getAppLogo();
                ImageLoader.load(this, logoUrl, GenericTransitionOptions.withNoTransition(), null, content_logo);
            }
        }


    }

    /**
     * Posted 1.5 seconds after a deep link, it shows the row's summary again and clears the
     * app-button focus marker.
     */
    private void showSelectedRowInfo() {
        View mRowSelected = selectedRowHolder.view;
        mRowSelected.findViewById(R.id.show_details_content).setVisibility(View.VISIBLE);
        currentFocus = "";
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The action is not checked, so this runs for both key down and key up; after the first
        // event hides the container, the second no longer matches.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (selectedRowHolder != null) {
                try {
                    View mRowSelected = selectedRowHolder.view;
                    View show_detail_container = mRowSelected.findViewById(R.id.full_desc_container);
                    // isShown also needs every ancestor to be visible, so an expanded description
                    // inside a hidden row is not treated as open.
                    if (show_detail_container != null && show_detail_container.isShown()) {
                        deepLinking(mSelectedItem, null, false);
                        show_detail_container.setVisibility(View.GONE);
                        // The event is consumed, and the row summary returns after the delay, once
                        // the deep link has started.
                        new Handler().postDelayed(this::showSelectedRowInfo, 1500);
                        return true;
                    }
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            }
        }

        View focusedView = getCurrentFocus();
        DebugLog.log("dispatchKey -> " + focusedView);

        // DPAD_DOWN from the price moves focus to the app button and highlights its background;
        // the event still goes on to super.
        if (focusedView != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && focusedView.getId() == R.id.content_price) {
            focusedView.clearFocus();
            DebugLog.log("Focus Changed");
            currentFocus = "MarketPlaceAppButton";
            View appButton = findViewById(R.id.marketplace_app_btn);
            if (appButton != null) {
                appButton.requestFocus();
                appButton.setBackgroundResource(R.drawable.marketplace_app_btn_bg);
            }

        }
        // Reverses the move above: focus returns to the price and setBackgroundResource(0) removes
        // the highlight.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && currentFocus.equalsIgnoreCase("MarketPlaceAppButton")) {
            content_price.requestFocus();
            currentFocus = "";
            View appButton = findViewById(R.id.marketplace_app_btn);
            if (appButton != null) {
                appButton.setBackgroundResource(0);
            }
        }

        if (selectedRowHolder != null) {
            try {
                View show_detail_container, mRowSelected, show_detail_scroll_container;
                mRowSelected = selectedRowHolder.view;
                show_detail_container = mRowSelected.findViewById(R.id.full_desc_container);
                show_detail_scroll_container = selectedRowHolder.getHeaderViewHolder().view.findViewById(R.id.detailScroll);
                // Only while the selected row's expanded description is on screen: back collapses
                // it, and any other key takes focus away from the browse fragment's content view.
                if (show_detail_container != null && show_detail_container.isShown()) {
                    // Back restores the summary and the scroll container, refreshes the
                    // description text and fades the summary in over one second.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        View show_detail_info = mRowSelected.findViewById(R.id.show_details_content);
                        show_detail_container.setFocusable(false);
                        show_detail_scroll_container.setVisibility(View.VISIBLE);
                        show_detail_info.setFocusable(true);
                        stringDecode(content_info, mSelectedItem.getAppDescription());

                        currentFocus = "";
                        View mMarketScreenView = findViewById(R.id.cl_marketplace);
                        if (mMarketScreenView != null)
                            mMarketScreenView.setVisibility(View.VISIBLE);

                        ObjectAnimator mFadeAnim = ObjectAnimator.ofFloat(show_detail_info, "alpha", 0f, 1f);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(mFadeAnim);
                        animatorSet.setDuration(1000);
                        animatorSet.start();
                        show_detail_info.setVisibility(View.VISIBLE);
                        show_detail_container.setVisibility(View.GONE);

                        if (previousFocus != null)
                            previousFocus.requestFocus();
                        else
                            show_detail_info.requestFocus();

                        previousFocus = null;
                        // Returns without calling super.dispatchKeyEvent, so this back event ends
                        // here.
                        return false;
                    } else {
                        // Clearing focus here keeps the browse content from acting on keys while
                        // the description is expanded; the event still reaches super.
                        mBrowseFragment.contentView.clearFocus();
                    }
                }
            } catch (Exception e) {
                // Any missing view or header holder in the lookups above is recorded here and the
                // key is still passed on.
                ExceptionHandler.recordException(e);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private View.OnFocusChangeListener onCustomFocusChangeListener() {
        return this::onPriceFocusChanged;
    }

    private void setData() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int displayWidth = displaymetrics.widthPixels;
        int contentDetailsWidth = Math.round((displayWidth / 100) * 45);

        content_details_info.getLayoutParams().width = contentDetailsWidth;

        content_price.setOnFocusChangeListener(onCustomFocusChangeListener());
    }

    /**
     * Toggles only the underline bit: OR sets it on focus and AND with its complement clears it,
     * leaving the other paint flags unchanged.
     */
    void onPriceFocusChanged(View v, boolean f) {
        if (f) {
            content_price.setPaintFlags(content_price.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            content_price.setPaintFlags(content_price.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    /**
     * Posted 200 ms after a back press resets the row, so that the grid has moved before focus is
     * restored.
     */
    private void focusBrowseFragment() {
        if (mBrowseFragment.lastFocusedView != null)
            mBrowseFragment.lastFocusedView.requestFocus();
    }

    @Override
    public void onItemClick(String rowName, long rowID, int position, Row model) {

    }

    /**
     * Applies button styles and listeners and, when a style model exists, the shadow gradient and
     * fonts.
     */
    private void setStyle() {
        setNewButtonStyle(btnOrderNow);
        setNewButtonStyle(btnExit);
        setNewButtonStyle(btnTrailer);
        setNewButtonStyle(btnMoreInfo);
        btnTrailer.setOnClickListener(clickListener);
        btnOrderNow.setOnClickListener(clickListener);
        btnMoreInfo.setOnClickListener(clickListener);
        btnExit.setOnClickListener(clickListener);

        findViewById(R.id.mainBrowseFragment).setBackgroundColor(getResources().getColor(R.color.dark_blue_black));
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
                if (body != null && header != null) {
                    if (content_image_shadow.getBackground() instanceof LayerDrawable) {
                        // A left-to-right gradient from the body background colour (passed through
                        // checkValueIsNull with "#002856") to the shadow colour, so the panel side
                        // blends into the page.
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(checkValueIsNull(body.getBackgroundColor(), "#002856")), getResources().getColor(R.color.preview_detail_page_shadow), getResources().getColor(R.color.preview_detail_page_shadow)});
                        // A center x of 0.15 moves the change toward the left edge, so most of the
                        // width shows the shadow colour.
                        gradientDrawable.setGradientCenter(0.15f, 1f);
                        content_image_shadow.setBackground(gradientDrawable);
                    } else if (content_image_shadow.getBackground() instanceof GradientDrawable) {
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(checkValueIsNull(body.getBackgroundColor(), "#002856")), getResources().getColor(R.color.preview_detail_page_shadow), getResources().getColor(R.color.preview_detail_page_shadow)});
                        gradientDrawable.setGradientCenter(0.15f, 1f);
                        content_image_shadow.setBackground(gradientDrawable);
                    }
                    getCustomFont(content_name, body.getFontFamily());
                    getCustomFont(content_info, body.getFontFamily());
                    getCustomFont(txtTitle, body.getFontFamily());
                    getCustomFont(txtTitleInfo, body.getFontFamily());
                    btnOrderNow.setTypeface(getInfoFontBold());
                    txtTitle.setTypeface(getInfoFontBold());
                }

            }
        } else {
            // Without a loaded style model it requests the style and runs setStyle again on
            // success, which applies the styles and listeners again; retries are ignored.
            APIClient.getStyle(activity, new APIClient.StyleCallback() {
                @Override
                public void onSuccess() {
                    setStyle();
                }

                public void onRetry(int retry) {
                }
            });
        }
    }

    /**
     * If the selected row is scrolled away from its first item, back scrolls it to item 0 and
     * keeps the screen open. The next back, or any lookup failure such as a row that is not a list
     * row, exits.
     */
    @Override
    public void handleOnBackPressed() {
        try {
            int currentFragmentIndex = mBrowseFragment.getRowsSupportFragment().getSelectedPosition();
            HorizontalGridView vertical_grid_view = ((ListRowPresenter.ViewHolder) mBrowseFragment.getRowsSupportFragment().getRowViewHolder(currentFragmentIndex)).getGridView();
            if (vertical_grid_view.getSelectedPosition() != 0) {
                mBrowseFragment.getRowsSupportFragment().setSelectedPosition(currentFragmentIndex, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                new Handler().postDelayed(this::focusBrowseFragment, 200);
                return;
            }

        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        exit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the transition animation: no enter animation and a slide-down exit for the
        // activity going away.
        overridePendingTransition(R.anim.none, R.anim.activity_slide_down_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMovieTrailer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause keeps a trailer from playing or starting while the screen is not in
        // the foreground.
        stopMovieTrailer();
    }
}
