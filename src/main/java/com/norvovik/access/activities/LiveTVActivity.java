/*
 * Shows the live TV screen. It binds the header views and hands the container to a LiveTVHelper,
 * which runs playback and reports user choices back through a listener. Those choices lead to the
 * guide or subscription screens, the free access screen, or an outside app. Colors and sizes come
 * from SplashActivity.mStyleModel, which is fetched again if it is missing. Playback starts in
 * onResume, pauses in onPause, stops on pause or screen-off broadcasts, and is torn down in
 * onDestroy.
 */
package com.norvovik.access.activities;

import livetv.LiveTVHelper;
import livetv.LiveTVHelperListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;

import com.norvovik.access.R;
import com.norvovik.access.comman.DataUtils;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.snavigation.BrowseErrorFragment;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.livetv.LiveTVButton;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleNavigation;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.comman.DebugLog;

import java.util.List;

public class LiveTVActivity extends MasterActivity {

    /**
     * Static so that release() and other screens can stop playback without an instance; each
     * onCreate replaces it, and onDestroy clears it.
     */
    private static LiveTVHelper liveTVHelper;
    private RelativeLayout livetvContainer;
    private LinearLayout topHeader;
    private HorizontalGridView horizontalGridView;
    private ImageView actionLogo, menuButton;
    private View menuSelector;
    private final PausePlayerReceiver receiver = new PausePlayerReceiver();

    /**
     * Must run after setContentView and before setData and setStyle, which use these views.
     */
    private void Init() {
        livetvContainer = findViewById(R.id.livetv_container);
        topHeader = findViewById(R.id.top_header);
        horizontalGridView = findViewById(R.id.horizontal_grid_view);
        actionLogo = findViewById(R.id.action_logo);
        menuButton = findViewById(R.id.menu_button);
        menuSelector = findViewById(R.id.menu_selector);
    }

    /**
     * Stops whichever helper is current; does nothing once onDestroy has cleared it.
     */
    public static void release() {
        if (liveTVHelper != null) liveTVHelper.stop();
    }

    /**
     * Reached from the guide callback when isSubscribed() is true; this screen finishes, so the
     * subscription screen replaces it.
     */
    private void moveToSubscriptionActivity() {
        // Shared state is cleared before leaving: channel info null, focused channel -1 and filter flag false.
        DataUtils.getInstance().setChannelInfo(null);
        DataUtils.getInstance().setChannelDataModel(-1);
        DataUtils.getInstance().setFilterStatus(false);
        SubscriptionActivity.isRequiredToPause = true;
        Intent intent = new Intent(LiveTVActivity.this, SubscriptionActivity.class);
        intent.putExtra("FOCUS_ON", "PLAYER");
        startActivity(intent);
        finish();
    }

    /**
     * On a device where checkAmazonDevice is true, the Amazon package and deep link are used, and
     * otherwise the Google ones. An installed app is launched with its deep link, and a missing
     * one opens the matching store page. servicesStarted is set before either branch.
     */
    private void openApplication(final LiveTVButton liveTVButton) {
        DebugLog.log("openApplication -> " + liveTVButton);
        MyApplication.servicesStarted = true;
        if (checkAmazonDevice(LiveTVActivity.this)) {
            if (appInstalledOrNot(liveTVButton.getAmazonPackage()))
                startAppForAmazon(liveTVButton.getAmazonPackage(), liveTVButton.getDeepLinkAmazon(), null);
            else moveToAmazonStore(liveTVButton.getAmazonPackage());
        } else {
            if (appInstalledOrNot(liveTVButton.getGooglePackage()))
                startAppForPlayStore(liveTVButton.getGooglePackage(), liveTVButton.getDeepLink(), null);
            else moveToPlayStore(liveTVButton.getGooglePackage());
        }
    }

    private void setData() {
        // The same menu value "3" is passed to setHeaderSelection and in setLTVStyleAgain, so the
        // header keeps one item selected.
        setHeaderMenuStyle(horizontalGridView, "3");
        setHeaderToasterStyle(menuButton, menuSelector);
    }

    private void setLTVStyle(StyleBody body, StyleHeader header) {
        // checkValueIsNull supplies the hex default when the style value is null; the eight-digit
        // header default is parsed as ARGB by Color.parseColor.
        livetvContainer.setBackgroundColor(Color.parseColor(checkValueIsNull(body.getBackgroundColor(), "#002856")));
        topHeader.setBackgroundColor(Color.parseColor(checkValueIsNull(header.getBackgroundColor(), "#33284282")));

        try {
            // Height takes the first space-separated token and strips "px": "92px 0" gives 92. An
            // empty string falls back to 92.
            if (!header.getHeight().isEmpty()) {
                String[] s = header.getHeight().split(" ");
                int imageHeight = Integer.parseInt(s[0].replace("px", ""));
                topHeader.getLayoutParams().height = getViewHeight(imageHeight);
            } else topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt("92"));

            // Image height keeps the text before "px": "60px" gives 60. An empty string falls back
            // to 60.
            if (!header.getImageHeight().isEmpty()) {
                String[] s = header.getImageHeight().split("px");
                int imageHeight = Integer.parseInt(s[0]);
                actionLogo.getLayoutParams().height = getViewHeight(imageHeight);
            } else actionLogo.getLayoutParams().height = getViewHeight(60);
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        try {
            // The logo reads navigation from the global style model, not from the header argument.
            List<StyleNavigation> navigation = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
            if (navigation != null) loadLogoImage(activity, actionLogo, navigation);
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
        }
    }

    private void setLTVStyleAgain() {
        // On success the menu style is reapplied and setStyle runs again. It uses the model if it
        // is now present, or requests it again. onRetry does nothing.
        APIClient.getStyle(activity, new APIClient.StyleCallback() {
            @Override
            public void onSuccess() {
                setHeaderMenuStyle(horizontalGridView, "3");
                setStyle();
            }

            public void onRetry(int count) {
            }
        });
    }

    private void setStyle() {

        // Resource colors are set first, so the screen still has colors when the model, body or
        // header is missing and setLTVStyle is not called.
        livetvContainer.setBackgroundColor(getResources().getColor(R.color.ltv_body_color));
        topHeader.setBackgroundColor(getResources().getColor(R.color.ltv_header_color));

        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
            StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
            StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
            if (body != null && header != null) setLTVStyle(body, header);
        } else setLTVStyleAgain();
    }

    @Override
    public void handleOnBackPressed() {
        // Back goes to the app's launch intent. release() stops playback here rather than waiting
        // for onDestroy.
        Intent intent = MyApplication.buildLaunchIntent(this);
        startActivity(intent);
        release();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateScreenOpen("LiveTV", getClass().getSimpleName());
        setContentView(R.layout.activity_ltv);

        // One receiver takes all three actions, and onReceive tells them apart by action string.
        registerBroadcastReceiver(LiveTVActivity.this, receiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        registerBroadcastReceiver(LiveTVActivity.this, receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerBroadcastReceiver(LiveTVActivity.this, receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

        Init();

        setData();

        // Created after Init and setData and before setStyle. The listener turns helper events
        // into navigation from this activity.
        liveTVHelper = new LiveTVHelper(findViewById(R.id.livetv_container), LiveTVActivity.this, new LiveTVHelperListener() {
            @Override
            public void launchEPGGuideScreen() {
                // The guide opens the subscription screen for subscribed users, and otherwise the
                // no-subscription screen.
                if (isSubscribed()) moveToSubscriptionActivity();
                else openNoSubscriptionScreen();
            }

            @Override
            public void yondooIconFocusChange(boolean isFocused) {

            }

            @Override
            public void moveFocusUpDirection() {
                // Moving focus up from the player returns selection to header item "3".
                setHeaderSelection(horizontalGridView, "3");
            }

            @Override
            public void launchFreeAccessScreen() {
                // Free access replaces this screen with YFActivity.
                Intent intent = new Intent(LiveTVActivity.this, YFActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void launchThirdPartyApplication(int radioPosition, LiveTVButton liveTVButton) {
                openApplication(liveTVButton);
            }
        });
        setStyle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) unregisterReceiver(receiver);
        // Teardown order: mark inactive, hide the player view if present, stop, then pause the
        // presenter.
        if (liveTVHelper != null) {
            liveTVHelper.active = false;
            if (liveTVHelper.playerView != null) liveTVHelper.setVisible(false);
            liveTVHelper.stop();
            liveTVHelper.presenter.pause();
            // a newer LiveTVActivity may already hold its own helper here
            if (liveTVHelper.activity == LiveTVActivity.this) liveTVHelper = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        // Runs on every resume, including the first after onCreate. onPause only pauses the
        // presenter and keeps the helper, so start() resumes the same one.
        if (liveTVHelper != null) {
            liveTVHelper.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liveTVHelper != null) liveTVHelper.presenter.pause();
    }

    public class PausePlayerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-on broadcasts match neither branch and do nothing. On screen-off the
            // presenter is told before release stops playback.
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("ACTION_EPG_PLAYER_PAUSE")) {
                    release();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    if (liveTVHelper != null && liveTVHelper.presenter != null)
                        liveTVHelper.presenter.onScreenOff();
                    release();
                }
            }
        }
    }

    /**
     * Instance counterpart of release(), for callers holding this activity.
     */
    public void pause() {
        if (liveTVHelper != null) liveTVHelper.stop();
    }

    /**
     * Dismiss on the error screen (BrowseErrorFragment): this screen has no error container of its
     * own, so every BrowseErrorFragment it holds is removed.
     */
    public final void removeErrorFragment() {
        try {
            // Any failure while scanning or removing is recorded, not thrown.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BrowseErrorFragment) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }
}
