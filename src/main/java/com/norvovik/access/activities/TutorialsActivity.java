/*
 * Tutorial screen that hosts a TutorialsFragment in R.id.container and shows details for the
 * selected Item. notifyItem fills the title, subtitle and poster, then arms a 3-second timer that
 * starts a video preview in the VideoCardView. The timer is armed only between onResume and
 * onPause. A new selection, a pause, a back press, onDestroy or an ACTION_EPG_PLAYER_PAUSE
 * broadcast all go through stopTrailer, which cancels the timer and stops the preview. onCreate
 * must call Init before setStyle and setData, because both use views that Init looks up. Styling
 * comes from SplashActivity.mStyleModel and is fetched through APIClient first when that model is
 * null.
 */
package com.norvovik.access.activities;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Row;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleNavigation;
import com.norvovik.access.model.style.StyleTutorials;
import com.norvovik.access.fragment.TutorialsFragment;
import com.norvovik.access.model.tutorials.Item;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomRowHeaderPresenter;
import com.norvovik.access.videocard.VideoCardView;

import unnamed.ImageLoader;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TutorialsActivity extends MasterActivity implements TutorialsFragment.OnBrowseRowListener, CustomRowHeaderPresenter.OnHeaderRowListener {
    public Button btnWatchNow;
    public LinearLayout content_details_info;
    public ImageView content_image_shadow;
    private TextView content_info;
    private TextView content_name;
    private TextView content_type;
    private HorizontalGridView mHorizontalGridView;
    /**
     * Registered in onCreate for two actions and unregistered once in onDestroy.
     */
    private final StateReceiver receiver = new StateReceiver();
    public Item mSelectedItem = null;
    public VideoCardView videoCardView = null;
    /**
     * Fires on the scheduler's worker thread and posts its work to the UI thread. Fields are read
     * when that work runs, so it plays whatever
     * item is selected after the delay. It does nothing if the view or the item is null.
     */
    private final Runnable movieTrailerRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            runOnUiThread(() -> {
                VideoCardView videoCardView = TutorialsActivity.this.videoCardView;
                if (videoCardView == null || TutorialsActivity.this.mSelectedItem == null) {
                    return;
                }
                videoCardView.playVideo(TutorialsActivity.this.mSelectedItem.getVideo(), "TutorialVideoCardView");
                TutorialsActivity.this.videoCardView.startPreview();
            });
        }
    };
    /**
     * Future of the most recently scheduled preview; stopTrailer cancels it.
     */
    private ScheduledFuture tutorialTrailerScheduler = null;
    /**
     * Set in onResume and cleared in onPause; it gates whether playTrailer schedules anything.
     */
    private boolean isRunning = false;

    public class StateReceiver extends BroadcastReceiver {
        private StateReceiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            // The receiver is also registered for SCREEN_ON, but only the pause action is acted
            // on, so SCREEN_ON broadcasts change nothing.
            if (intent.getAction().equalsIgnoreCase("ACTION_EPG_PLAYER_PAUSE")) {
                TutorialsActivity.this.stopTrailer();
            }
        }
    }

    /**
     * Reads the first space-separated token with "px" removed, truncated to an int. For example,
     * "12.7px 4px" gives 12. An empty string gives 0, and a non-numeric token is recorded and
     * gives 0. A null string throws a NullPointerException, which is not caught here.
     */
    public int getMarginSize(String str) {
        try {
            return str.length() > 0 ? (int) Float.parseFloat(str.split(" ")[0].replace("px", "")) : 0;
        } catch (NumberFormatException e) {
            ExceptionHandler.recordException(e);
            return 0;
        }
    }

    private void setData() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int i = displayMetrics.widthPixels;
        // The details panel takes 45% of the screen width; on a 1920-pixel-wide display that is
        // 864 pixels.
        int round = Math.round((i / 100.0f) * 45.0f);
        this.content_details_info.getLayoutParams().width = round;
    }

    @Override
    public void handleOnBackPressed() {
        // Stops this screen's preview and the one kept by YFActivity, and sets the flag on
        // SubscriptionActivity, before closing.
        stopTrailer();
        SubscriptionActivity.isRequiredToPause = true;
        YFActivity.stopTrailer();
        finish();
    }

    public void notifyItem(Item item) {
        // The selection is stored first, because the delayed runnable reads mSelectedItem only
        // when it fires. A later selection therefore replaces what will play.
        this.mSelectedItem = item;
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_action_no_poster).diskCacheStrategy(DiskCacheStrategy.NONE);
        try {
            // The poster is loaded with a placeholder, no disk cache and no transition. A failure,
            // such as a missing videoCardView, is recorded, and the text fields and timer are
            // still updated.
            ImageLoader.load(this.activity, item.getPoster(), GenericTransitionOptions.withNoTransition(), requestOptions, this.videoCardView.getMainImageView());
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        stringDecode(this.content_info, item.getSubtitle());
        stringDecode(this.content_name, item.getTitle());
        stringDecode(this.content_type, "Tutorials");
        // playTrailer cancels any earlier timer first, so rapid selection changes leave only the
        // latest one pending.
        playTrailer();
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        generateScreenOpen("Tutorial", getClass().getSimpleName());
        setContentView(R.layout.activity_tutorials);
        MasterActivity.registerBroadcastReceiver(this, this.receiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        // The same receiver instance is registered for both filters.
        MasterActivity.registerBroadcastReceiver(this, this.receiver, new IntentFilter("android.intent.action.SCREEN_ON"));
        Init();
        setStyle();
        setData();
        // When the activity is recreated, the fragment manager restores the earlier fragment, so
        // adding one only on a fresh start avoids a duplicate.
        if (bundle == null) {
            TutorialsFragment tutorialsFragment = new TutorialsFragment();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.container, tutorialsFragment, null);
            transaction.commit();
        }
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        stopTrailer();
        try {
            StateReceiver stateReceiver = this.receiver;
            if (stateReceiver != null) {
                // unregisterReceiver removes every filter registered for this receiver, so one
                // call covers both registrations made in onCreate. A failure here is recorded
                // rather than thrown out of onDestroy.
                unregisterReceiver(stateReceiver);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    @Override
    public void onItemClick(String str, long j, int i, Row uniContents) {
    }

    @Override
    public void onItemSelected(Object obj, long j) {
        this.content_image_shadow.setVisibility(View.VISIBLE);
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        this.isRunning = false;
        // Cancelling here keeps a pending timer from starting a preview while the activity is in
        // the background.
        stopTrailer();
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        this.isRunning = true;
    }

    public void playTrailer() {
        stopTrailer();
        // A call made before onResume or after onPause only stops playback and schedules nothing.
        if (this.isRunning) {
            // Each call creates a new single-thread scheduled pool. The returned future is what
            // stopTrailer cancels. The pool is shut down at once; the pending task still runs and the
            // thread then ends.
            ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
            this.tutorialTrailerScheduler = executor.schedule(this.movieTrailerRunnable, 3000L, TimeUnit.MILLISECONDS);
            executor.shutdown();
        }
    }

    public void stopTrailer() {
        ScheduledFuture scheduledFuture = this.tutorialTrailerScheduler;
        if (scheduledFuture != null) {
            // cancel(true) also interrupts the task if it is already running. Cancelling a task
            // that has already finished has no effect.
            scheduledFuture.cancel(true);
        }
        VideoCardView videoCardView = this.videoCardView;
        if (videoCardView != null) {
            videoCardView.stopPreview();
        }
    }

    private void applyLogoStyle(List<StyleNavigation> list) {
        MasterActivity.loadLogoImage(this, (ImageView) findViewById(R.id.actionLogo), list);
    }

    private void Init() {
        Button button = (Button) findViewById(R.id.btnWatchNow);
        this.btnWatchNow = button;
        // The button can receive focus neither by key navigation nor in touch mode.
        button.setFocusable(false);
        this.btnWatchNow.setFocusableInTouchMode(false);
        this.content_type = (TextView) findViewById(R.id.content_type);
        this.content_name = (TextView) findViewById(R.id.content_name);
        this.content_info = (TextView) findViewById(R.id.content_info);
        this.content_details_info = (LinearLayout) findViewById(R.id.content_details_info);
        this.videoCardView = (VideoCardView) findViewById(R.id.tvposter);
        this.content_image_shadow = (ImageView) findViewById(R.id.content_image_shadow);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_preview);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int i = displayMetrics.widthPixels;
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.lb_details_overview_layout_height);
        int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.preview_card_width);
        // This is the same 45% width that setData applies to the details panel.
        int round = Math.round((i / 100.0f) * 45.0f);
        this.videoCardView.setPreviewSize(dimensionPixelSize2, dimensionPixelSize);
        this.content_image_shadow.getLayoutParams().height = dimensionPixelSize;
        this.content_image_shadow.getLayoutParams().width = dimensionPixelSize2;
        // The preview frame, the shadow overlay and the details block all share the preview card
        // width and the overview height, so they line up.
        relativeLayout.getLayoutParams().width = dimensionPixelSize2;
        relativeLayout.getLayoutParams().height = dimensionPixelSize;
        findViewById(R.id.content_details).getLayoutParams().height = dimensionPixelSize;
        this.content_details_info.getLayoutParams().width = round;
        this.mHorizontalGridView = (HorizontalGridView) findViewById(R.id.widget_grid_view);
    }

    private void setStyle() {
        // Default colours are applied first, so the screen is coloured even when no style model is
        // available yet.
        findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.bgcolordefault));
        findViewById(R.id.topHeader).setBackgroundColor(getResources().getColor(R.color.bgcolorblue_26));
        if (SplashActivity.mStyleModel == null) {
            // style not loaded yet: fetch it and apply once available
            APIClient.getStyle(this.activity, new APIClient.StyleCallback() {
                public void onRetry(int i) {
                }

                @Override
                public void onSuccess() {
                    TutorialsActivity.this.setStyle();
                }
            });
            return;
        }
        if (SplashActivity.mStyleModel.getGlobals() != null) {
            StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
            StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
            if (body != null && header != null) {
                View header2 = findViewById(R.id.topHeader);
                findViewById(R.id.container).setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856")));
                header2.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(header.getBackgroundColor(), "#33284282")));
                // The header stays hidden unless a height is given and isFreeTier returns true for
                // the provisioned franchise and skin.
                header2.setVisibility(View.GONE);
                try {
                if (header.getHeight() != null && header.getHeight().length() > 0 && MyApplication.isFreeTier(AppPreferences.loadProvision(this).getFranchise(), MyApplication.getSkinId())) {
                    // For example, "60px" gives 60, which is passed to getViewHeight. A value that
                    // Integer.parseInt rejects, such as "60.5px", is caught below and also skips
                    // the logo-height step.
                    header2.getLayoutParams().height = getViewHeight(Integer.parseInt(header.getHeight().split(" ")[0].replace("px", "")));
                    header2.setVisibility(View.VISIBLE);
                }
                if (header.getImageHeight() != null && header.getImageHeight().length() > 0) {
                    // Splitting on "px" keeps the leading number, so "40px" becomes 40.
                    findViewById(R.id.actionLogo).getLayoutParams().height = getViewHeight(Integer.parseInt(header.getImageHeight().split("px")[0]));
                }
                } catch (NumberFormatException e) {
                    ExceptionHandler.recordException(e);
                }
                try {
                    List<StyleNavigation> navigation = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
                    if (navigation != null) {
                        // The logo is applied through runOnUiThread, so the view update stays on
                        // the UI thread whichever thread setStyle runs on.
                        runOnUiThread(() -> applyLogoStyle(navigation));
                    }
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
                if (this.content_image_shadow.getBackground() instanceof LayerDrawable) {
                    // The change from the body colour to bgcolorgradient finishes at 15% of the
                    // width, and the rest stays bgcolorgradient. The background is replaced only
                    // when it is currently a LayerDrawable or a GradientDrawable.
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856")), getResources().getColor(R.color.bgcolorgradient), getResources().getColor(R.color.bgcolorgradient)});
                    gradientDrawable.setGradientCenter(0.15f, 1.0f);
                    this.content_image_shadow.setBackground(gradientDrawable);
                } else if (this.content_image_shadow.getBackground() instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856")), getResources().getColor(R.color.bgcolorgradient), getResources().getColor(R.color.bgcolorgradient)});
                    gradientDrawable2.setGradientCenter(0.15f, 1.0f);
                    this.content_image_shadow.setBackground(gradientDrawable2);
                }
            }
            this.setHeaderMenuStyle(this.mHorizontalGridView, "2");
            this.setHeaderToasterStyle((ImageView) this.findViewById(R.id.menuButton), this.findViewById(R.id.menuSelector));
        }
        // Tutorial fonts are applied even when the globals are null, as long as the style model
        // itself is present.
        StyleTutorials tutorials = SplashActivity.mStyleModel.getTutorials();
        if (tutorials != null) {
            getCustomFont(this.content_type, tutorials.getHeading2FontFamily());
            getCustomFontSize(this.content_type, tutorials.getHeading2FontSize());
            getCustomFontColor(this.content_type, tutorials.getHeading2FontColor());
            getCustomFont(this.content_name, tutorials.getHeading1FontFamily());
            getCustomFontSize(this.content_name, tutorials.getHeading1FontSize());
            getCustomFontColor(this.content_name, tutorials.getHeading1FontColor());
            getCustomFont(this.content_info, tutorials.getTextFontFamily());
            getCustomFontSize(this.content_info, tutorials.getTextFontSize());
            getCustomFontColor(this.content_info, tutorials.getTextFontColor());
            getCustomFont(this.btnWatchNow, tutorials.getActionFontFamily());
            getCustomFontSize(this.btnWatchNow, tutorials.getActionFontSize());
            getCustomFontColor(this.btnWatchNow, tutorials.getActionFontColor());
            // The button label is replaced only when the configured text is not blank.
            if (tutorials.getActionTextMessage().trim().length() > 0) {
                stringDecode(this.btnWatchNow, tutorials.getActionTextMessage());
            }
            try {
                int marginSize = getMarginSize(tutorials.getPreview_left_margin());
                int marginSize2 = getMarginSize(tutorials.getPreview_right_margin());
                int marginSize3 = getMarginSize(tutorials.getPreview_top_margin());
                int marginSize4 = getMarginSize(tutorials.getPreview_bottom_margin());
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_preview);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                // setMargins takes left, top, right, bottom, so the top and right values are
                // swapped relative to the order in which they are read above. For example, a left
                // margin of "24px" gives 24.
                layoutParams.setMargins(marginSize, marginSize3, marginSize2, marginSize4);
                relativeLayout.setLayoutParams(layoutParams);
                this.videoCardView.setBackgroundColor(getResources().getColor(R.color.bgcolorgradient));
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
    }
}
