/*
 * Shows a tutorials screen: a large preview card with a type label, title, subtitle and a watch
 * button, beside a TutorialsFragment added into the container. onCreate first sizes the views in
 * Init. It then applies the global and tutorials styles from SplashActivity.mStyleModel, loading
 * them first when absent, and adds the fragment. notifyItem fills the card and restarts a
 * three-second timer that starts the item's video preview. playTrailer and stopTrailer share
 * tutorialTrailerScheduler on a single-thread scheduler, and isRunning, set in onResume and
 * cleared in onPause, decides whether a start may be scheduled. Pause broadcasts, onPause, back
 * and onDestroy stop the preview.
 */
package com.welvetro.access.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.HorizontalGridView;

import com.norvovik.access.R;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.model.style.StyleTutorials;
import com.welvetro.access.model.style.navigation.StyleNavigation;
import com.welvetro.access.model.tutorials.Item;
import com.welvetro.access.videocard.VideoCardView;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ActionCallback;
import unnamed.FragmentOperation;
import unnamed.FragmentUtils;
import unnamed.ImageCacheStrategy;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequestOptions;
import unnamed.ItemInfo;
import unnamed.ItemSelectionListener;
import unnamed.ItemSelectedListener;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.SearchUtils;
import unnamed.TutorialsFragment;

public class TutorialsActivity extends MasterActivity implements ItemSelectedListener, ItemSelectionListener {

    /**
     * One receiver instance is registered in onCreate under two filters and unregistered in
     * onDestroy.
     */
    private final StateReceiver receiver = new StateReceiver();
    private HorizontalGridView mHorizontalGridView;
    /**
     * Item currently on the card; showTrailerPreview reads it only when the timer fires, so a
     * later notifyItem changes which video starts.
     */
    public Item mSelectedItem = null;
    public VideoCardView videoCardView = null;
    /**
     * Kept as one instance so every schedule call reuses the same task.
     */
    private final Runnable movieTrailerRunnable = this::showTrailerPreview;
    /**
     * One worker thread, so two preview starts never run at the same time; it is shut down in
     * onDestroy, after which nothing may be scheduled on it.
     */
    private final ScheduledExecutorService trailerExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Future of the last scheduled preview start, or null before the first one; stopTrailer
     * cancels it.
     */
    private ScheduledFuture tutorialTrailerScheduler = null;
    /**
     * True only between onResume and onPause; playTrailer schedules nothing while it is false.
     */
    private boolean isRunning = false;
    private TextView content_type, content_name, content_info;
    public Button btnWatchNow;
    public LinearLayout content_details_info;
    public ImageView content_image_shadow;

    /**
     * Looks up the views and sizes the preview area; it must run after setContentView and before
     * setStyle and setData, which use these fields. The details column gets 45% of the screen
     * width, so a 1920 px wide screen gives round(1920 / 100 * 45) = 864 px.
     */
    private void Init() {
        btnWatchNow = findViewById(R.id.btnWatchNow);
        // Neither key focus nor touch focus can land on the button.
        btnWatchNow.setFocusable(false);
        btnWatchNow.setFocusableInTouchMode(false);
        content_type = findViewById(R.id.content_type);
        content_name = findViewById(R.id.content_name);
        content_info = findViewById(R.id.content_info);
        content_details_info = findViewById(R.id.content_details_info);
        videoCardView = findViewById(R.id.videoCardView);
        content_image_shadow = findViewById(R.id.content_image_shadow);
        RelativeLayout bannerContainer = findViewById(R.id.layVideoCardViewContainer);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int cardWidth = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_width);
        int cardHeight = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_height);
        int detailsView = Math.round(width / 100f * 45f);
        videoCardView.setCardSize(cardHeight, cardWidth);
        content_image_shadow.getLayoutParams().height = cardWidth;
        content_image_shadow.getLayoutParams().width = cardHeight;
        bannerContainer.getLayoutParams().width = cardHeight;
        bannerContainer.getLayoutParams().height = cardWidth;
        findViewById(R.id.content_details).getLayoutParams().height = cardWidth;
        content_details_info.getLayoutParams().width = detailsView;
        mHorizontalGridView = (HorizontalGridView) findViewById(R.id.widget_grid_view);
    }

    /**
     * Runs on the scheduler thread about three seconds after playTrailer. It does nothing while
     * the card or the selection is null; otherwise it loads the selected item's video under the
     * tag TutorialVideoCardView and starts it.
     */
    private void showTrailerPreview() {
        if (videoCardView != null && mSelectedItem != null) {
            videoCardView.setVideo(mSelectedItem.getVideo(), "TutorialVideoCardView");
            videoCardView.startVideo();
        }

    }

    /**
     * Loads the header logo from the style's navigation list into actionLogo through the shared
     * MasterActivity helper.
     */
    private void loadActionLogo(final List<StyleNavigation> headerNavigation) {
        ImageView actionLogo = findViewById(R.id.actionLogo);
        MasterActivity.loadLogoImage(this, actionLogo, headerNavigation);
    }

    /**
     * Applies the same 45% details width as Init again, so a 1280 px wide screen gives 576 px.
     */
    private void setData() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int detailsView = Math.round(width / 100f * 45f);
        content_details_info.getLayoutParams().width = detailsView;
    }

    /**
     * Resource colors are set first so the screen has colors even when no style model exists; the
     * model's colors then override them.
     */
    private void setStyle() {
        findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        findViewById(R.id.topHeader).setBackgroundColor(getResources().getColor(R.color.colorActionBackground, getTheme()));

        // A null model sends control to the else branch, which loads the style and calls this
        // method again.
        StyleModel mStyleModel = SplashActivity.mStyleModel;
        if (mStyleModel != null) {
            if (mStyleModel.getGlobals() != null) {
                StyleBody styleBody = mStyleModel.getGlobals().getBody();
                StyleHeader styleHeader = mStyleModel.getGlobals().getHeader();
                if (styleBody != null && styleHeader != null) {
                    View topHeader = findViewById(R.id.topHeader);
                    // checkValueIsNull supplies the fallback color string when the style gives
                    // none; Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse.
                    findViewById(R.id.container).setBackgroundColor(Color.parseColor(checkValueIsNull(styleBody.getBackgroundColor(), "#002856")));
                    topHeader.setBackgroundColor(Color.parseColor(checkValueIsNull(styleHeader.getBackgroundColor(), "#33284282")));
                    // The header stays hidden unless the style gives a height and the skin is
                    // WelveTro.
                    topHeader.setVisibility(View.GONE);
                    // A header height such as "60px 0" becomes "60": the first space-separated
                    // token with px removed, which must then be a plain integer for
                    // Integer.parseInt before getViewHeight converts it.
                    if (styleHeader.getHeight().length() > 0) {
                        if (MyApplication.isWelveTro(PreferenceStore.getInstance(this).getFranchise(), MyApplication.getSkinId(), MyApplication.getSkinLayout().trim())) {
                            String height = styleHeader.getHeight().split(" ")[0].replace("px", "");
                            int i = getViewHeight(Integer.parseInt(height));
                            topHeader.getLayoutParams().height = i;
                            topHeader.setVisibility(View.VISIBLE);
                        }
                    }
                    // A logo height such as "40px" is cut at the first px to "40" and passed
                    // through getViewHeight; unlike the header height, this applies whatever the
                    // skin.
                    if (styleHeader.getImageHeight().length() > 0) {
                        String imageHeight = styleHeader.getImageHeight().split("px")[0];
                        ImageView actionLogo = findViewById(R.id.actionLogo);
                        final int iHeight = getViewHeight(Integer.parseInt(imageHeight));
                        actionLogo.getLayoutParams().height = iHeight;
                    }

                    // An error while reading the navigation list is logged and does not stop the
                    // rest of the styling.
                    try {
                        List<StyleNavigation> headerNavigation = mStyleModel.getGlobals().getHeader().getNavigation();
                        if (headerNavigation != null) {
                            // runOnUiThread runs the logo load at once when already on the UI
                            // thread and posts it otherwise; setStyle is also reached from the
                            // loadStyle callback.
                            runOnUiThread(() -> loadActionLogo(headerNavigation));
                        }
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }

                    // Only a layered or gradient background is replaced. Either way the shadow
                    // becomes a left-to-right fade from the body color to transparent, with the
                    // middle stop moved to 15% of the width, so the opaque part ends near the left
                    // edge.
                    if (content_image_shadow.getBackground() instanceof LayerDrawable) {
                        GradientDrawable gradient = new GradientDrawable(
                                GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(checkValueIsNull(styleBody.getBackgroundColor(), "#002856")),
                                getResources().getColor(R.color.colorTransparent, getTheme()), getResources().getColor(R.color.colorTransparent, getTheme())});
                        gradient.setGradientCenter(0.15f, 1f);
                        content_image_shadow.setBackground(gradient);
                    } else if (content_image_shadow.getBackground() instanceof GradientDrawable) {
                        GradientDrawable gradient = new GradientDrawable(
                                GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(checkValueIsNull(styleBody.getBackgroundColor(), "#002856")),
                                getResources().getColor(R.color.colorTransparent, getTheme()), getResources().getColor(R.color.colorTransparent, getTheme())});
                        gradient.setGradientCenter(0.15f, 1f);
                        content_image_shadow.setBackground(gradient);
                    }

                }
                // Runs whenever globals exist, even when the body or header style is missing.
                setHeaderMenuStyle(mHorizontalGridView, "2");
                setHeaderToasterStyle(((ImageView) findViewById(R.id.menuButton)), findViewById(R.id.menuSelector));

            }

            // Heading 2 styles the type label, heading 1 the title, text the subtitle line and
            // action the button; the button text is replaced only when the configured message is
            // non-blank.
            if (mStyleModel.getTutorials() != null) {
                StyleTutorials styleTutorials = mStyleModel.getTutorials();
                getCustomFont(content_type, styleTutorials.getHeading2FontFamily());
                getCustomFontSize(content_type, styleTutorials.getHeading2FontSize());
                getCustomFontColor(content_type, styleTutorials.getHeading2FontColor());
                getCustomFont(content_name, styleTutorials.getHeading1FontFamily());
                getCustomFontSize(content_name, styleTutorials.getHeading1FontSize());
                getCustomFontColor(content_name, styleTutorials.getHeading1FontColor());
                getCustomFont(content_info, styleTutorials.getTextFontFamily());
                getCustomFontSize(content_info, styleTutorials.getTextFontSize());
                getCustomFontColor(content_info, styleTutorials.getTextFontColor());
                getCustomFont(btnWatchNow, styleTutorials.getActionFontFamily());
                getCustomFontSize(btnWatchNow, styleTutorials.getActionFontSize());
                getCustomFontColor(btnWatchNow, styleTutorials.getActionFontColor());
                if (styleTutorials.getActionTextMessage().trim().length() > 0) {
                    stringDecode(btnWatchNow, styleTutorials.getActionTextMessage());
                }
                // Any exception in this block, such as layout params that are not RelativeLayout
                // params, is logged, and the remaining steps of the block are skipped.
                try {
                    int left_margin = getMarginSize(styleTutorials.getPreview_left_margin());
                    int right_margin = getMarginSize(styleTutorials.getPreview_right_margin());
                    int top_margin = getMarginSize(styleTutorials.getPreview_top_margin());
                    int bottom_margin = getMarginSize(styleTutorials.getPreview_bottom_margin());
                    RelativeLayout bannerContainer = findViewById(R.id.layVideoCardViewContainer);
                    RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
                    mlp.setMargins(left_margin, top_margin, right_margin, bottom_margin); //substitute parameters for left, top, right, and bottom
                    // Setting the params back requests a new layout with the changed margins.
                    bannerContainer.setLayoutParams(mlp);
                    videoCardView.setBackgroundColor(getResources().getColor(R.color.colorTransparent, getTheme()));
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
        } else {

            // Style not loaded yet: load it and apply it afterwards
            SearchUtils.loadStyle(activity, new ActionCallback() {
                @Override
                public void onSuccess() {
                    // Calls this method again once loading reports success; retries are ignored.
                    setStyle();
                }

                public void onRetry(int i) {

                }
            });
        }
    }

    /**
     * Returns the first space-separated token of a CSS-like value as whole pixels: "12.8px 4px"
     * gives "12.8", truncated to 12. An empty string gives 0, and a token that does not parse
     * gives 0 after logging. The string must not be null.
     */
    public int getMarginSize(String string) {
        int i = 0;
        if (string.length() > 0) {
            try {
                String spacing = string.split(" ")[0].replace("px", "");
                i = (int) Float.parseFloat(spacing);
            } catch (NumberFormatException ex) {
                Logger2.logException(ex);
            }
        }
        return i;
    }

    /**
     * Stops this screen's preview before finish so the video does not keep playing while the
     * screen closes; the two static calls act on state of other screens.
     */
    @Override
    public void handleOnBackPressed() {
        stopTrailer();
        SubscriptionActivity.isRequiredToPause = true;
        YFActivity.stopTrailer();
        finish();
    }

    /**
     * Stores the item first, so a pending or new preview start reads it, then fills the card and
     * restarts the delayed preview. The poster uses a placeholder and default disk caching, and a
     * load failure is only logged, so the texts and the preview still update; the type label is
     * always the fixed text Tutorials.
     */
    public void notifyItem(Item item) {
        mSelectedItem = item;

        ImageRequestOptions requestOptions = new ImageRequestOptions();
        requestOptions = (ImageRequestOptions) ((ImageRequestOptions) requestOptions.setPlaceholder(R.drawable.ic_action_no_poster_vertical)).setDiskCacheStrategy(ImageCacheStrategy.DEFAULT);
        try {
            ImageLoader.loadImage(activity, item.getPoster(), ImageOptions.defaults(), requestOptions, videoCardView.getMainImageView());
        } catch (Exception e) {
            Logger2.logException(e);
        }

        stringDecode(content_info, item.getSubtitle());
        stringDecode(content_name, item.getTitle());
        stringDecode(content_type, "Tutorials");
        playTrailer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateScreenOpen("Tutorial", getClass().getSimpleName());
        setContentView(R.layout.activity_tutorials);
        registerBroadcastReceiver(this, receiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        registerBroadcastReceiver(this, receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        Init();
        setStyle();
        setData();
        // Only on first creation; after recreation the FragmentManager restores the fragment, so
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            TutorialsFragment tutorialsFragment = new TutorialsFragment();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentOperation transaction = FragmentUtils.beginTransaction(supportFragmentManager, supportFragmentManager);
            transaction.add(R.id.container, tutorialsFragment, null, 1);
            transaction.commit(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTrailer();
        // shutdownNow interrupts a preview start that is running and drops pending ones; an error
        // while unregistering is logged rather than thrown.
        trailerExecutor.shutdownNow();
        try {
            if (receiver != null)
                unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    @Override
    public void onItemSelected(Object o, long row) {
        content_image_shadow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(String type, long streamId, int row, ItemInfo itemInfo) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isRunning before stopTrailer keeps later playTrailer calls from scheduling
        // while paused.
        isRunning = false;
        stopTrailer();
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
    }

    /**
     * Every call cancels the previous pending start and stops any playing video. It schedules a
     * new start only while resumed, on the screen's single-thread scheduler.
     */
    public void playTrailer() {
        stopTrailer();
        if (isRunning) {
            // Start the preview video after a short delay on the selected item
            tutorialTrailerScheduler = trailerExecutor.schedule
                    (movieTrailerRunnable, 3000L, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * cancel(true) interrupts the start task if it is already running, and stopVideo is called
     * even when nothing is playing; both references are null-checked, so this may run before any
     * schedule.
     */
    public void stopTrailer() {
        if (tutorialTrailerScheduler != null)
            tutorialTrailerScheduler.cancel(true);
        if (videoCardView != null)
            videoCardView.stopVideo();
    }

    /**
     * Inner class so it can call the activity's stopTrailer directly.
     */
    public class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The match ignores case; screen-on broadcasts reach this method but fall through
            // without effect.
            if (intent.getAction().equalsIgnoreCase("ACTION_EPG_PLAYER_PAUSE")) {
                stopTrailer();
            }
        }
    }

}
