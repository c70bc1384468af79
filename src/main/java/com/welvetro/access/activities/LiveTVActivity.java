/*
 * Live TV screen that plays live content through a LiveTvHelper and routes the user to other
 * screens. onCreate registers one broadcast receiver, binds the views, styles the header menu,
 * then builds the helper. The helper is kept in a static field so that the static release() and
 * getLiveTVHelper() reach the current player. Its navigation listener sends the user to the
 * subscription screen, the free-access screen or external apps. Styling uses
 * SplashActivity.mStyleModel or reloads it through SearchUtils. The player is released on back, on
 * an EPG pause broadcast, on screen off and in onDestroy.
 */
package com.welvetro.access.activities;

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

import androidx.leanback.widget.HorizontalGridView;

import com.norvovik.access.R;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.livetv.LiveTVButton;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.model.style.navigation.StyleNavigation;

import java.util.List;

import unnamed.LiveTVNavigationListener;
import unnamed.LiveTvHelper;
import unnamed.Logger2;
import unnamed.MutableData;
import unnamed.PlayerStateHolder;
import unnamed.RetryCallback;
import unnamed.SearchUtils;

public class LiveTVActivity extends MasterActivity
{
    private ImageView actionLogo;
    private RelativeLayout livetvContainer;
    private ImageView menuButton;
    private View menuSelector;
    /**
     * Created in the constructor so it already exists when onCreate registers it; one instance
     * serves all three intent filters and is unregistered in onDestroy.
     */
    private final PausePlayerReceiver receiver;
    /**
     * Static so other classes can release the player; onDestroy sets it back to null, which turns
     * release() into a no-op.
     */
    private static LiveTvHelper liveTVHelper;
    private LinearLayout topHeader;
    private HorizontalGridView horizontalGridView;
    
    public LiveTVActivity() {
        this.receiver = new PausePlayerReceiver();
    }

    /**
     * These static accessors let the anonymous listener and the style callback reach this
     * activity's private fields and methods.
     */
    public static HorizontalGridView getHorizontalGridView(LiveTVActivity liveTVActivity) {
        return liveTVActivity.horizontalGridView;
    }

    public static void callMoveToSubscriptionActivity(LiveTVActivity liveTVActivity) {
        liveTVActivity.moveToSubscriptionActivity();
    }

    public static void callOpenApplication(LiveTVActivity liveTVActivity, LiveTVButton liveTVButton) {
        liveTVActivity.openApplication(liveTVButton);
    }

    public static void callSetStyle(LiveTVActivity liveTVActivity) {
        liveTVActivity.setStyle();
    }

    /**
     * Must run after setContentView; setData, setStyle and setLTVStyle all dereference these
     * fields.
     */
    private void Init() {
        this.livetvContainer = (RelativeLayout)this.findViewById(R.id.livetvContainer);
        this.topHeader = (LinearLayout)this.findViewById(R.id.topHeader);
        this.horizontalGridView = (HorizontalGridView)this.findViewById(R.id.widget_grid_view);
        this.actionLogo = findViewById(R.id.actionLogo);
        this.menuButton = (ImageView)this.findViewById(R.id.menuButton);
        this.menuSelector = this.findViewById(R.id.menuSelector);
    }
    
    /**
     * Clears the shared player state (no current data, selected index -1, inactive) and sets
     * isRequiredToPause. It then opens SubscriptionActivity with focus on "PLAYER" and finishes
     * this screen so it is not left on the back stack.
     */
    private void moveToSubscriptionActivity() {
        PlayerStateHolder.getInstance().currentData = null;
        ((MutableData)PlayerStateHolder.getInstance().selectedIndexData).setValue(-1);
        ((MutableData)PlayerStateHolder.getInstance().activeData).setValue(Boolean.FALSE);
        SubscriptionActivity.isRequiredToPause = true;
        this.startActivity(new Intent(this, SubscriptionActivity.class).putExtra("FOCUS_ON", "PLAYER"));
        this.finish();
    }
    
    /**
     * Chooses the package and deep link by device type: the Amazon pair on Amazon devices, the
     * Google pair otherwise. If the app is missing, the matching store page opens instead.
     * isPausedFlag is set first, before leaving for the other app.
     */
    private void openApplication(final LiveTVButton liveTVButton) {
        Logger2.log("openApplication -> " + liveTVButton);
        MyApplication.isPausedFlag = true;
        if (MasterActivity.checkAmazonDevice(this)) {
            if (this.appInstalledOrNot(liveTVButton.getAmazonPackage())) {
                this.startAppForAmazon(liveTVButton.getAmazonPackage(), liveTVButton.getDeepLinkAmazon(), null);
            }
            else {
                this.moveToAmazonStore(liveTVButton.getAmazonPackage());
            }
        }
        else if (this.appInstalledOrNot(liveTVButton.getGooglePackage())) {
            this.startAppForPlayStore(liveTVButton.getGooglePackage(), liveTVButton.getDeepLink(), null);
        }
        else {
            this.moveToPlayStore(liveTVButton.getGooglePackage());
        }
    }
    
    /**
     * Safe to call from anywhere; does nothing once onDestroy has cleared the helper.
     */
    public static void release() {
        if (LiveTVActivity.liveTVHelper != null) {
            LiveTVActivity.liveTVHelper.releasePlayer();
        }
    }
    
    private void setData() {
        // Styles the header grid and the menu button with menu id "3", the same value used by
        // setHeaderSelection and the style reload.
        this.setHeaderMenuStyle(this.horizontalGridView, "3");
        this.setHeaderToasterStyle(this.menuButton, this.menuSelector);
    }
    
    private void setLTVStyle(final StyleBody styleBody, final StyleHeader styleHeader) {
        // The defaults are given to checkValueIsNull; the header's "#33284282" is an ARGB value
        // with 0x33 alpha, which Color.parseColor accepts.
        this.livetvContainer.setBackgroundColor(Color.parseColor(checkValueIsNull(styleBody.getBackgroundColor(), "#002856")));
        this.topHeader.setBackgroundColor(Color.parseColor(checkValueIsNull(styleHeader.getBackgroundColor(), "#33284282")));
        try {
            if (!styleHeader.getHeight().isEmpty()) {
                // A height like "92px solid" is split on spaces and stripped of "px", so it
                // becomes 92 and is then scaled by getViewHeight.
                this.topHeader.getLayoutParams().height = super.getViewHeight(Integer.parseInt(styleHeader.getHeight().split(" ")[0].replace("px", "")));
            }
            else {
                // An empty height falls back to 92.
                this.topHeader.getLayoutParams().height = super.getViewHeight(Integer.parseInt("92"));
            }
            if (!styleHeader.getImageHeight().isEmpty()) {
                // A value like "40px" is split on "px", so "40" is parsed; an empty value falls
                // back to 60.
                this.actionLogo.getLayoutParams().height = super.getViewHeight(Integer.parseInt(styleHeader.getImageHeight().split("px")[0]));
            }
            else {
                this.actionLogo.getLayoutParams().height = super.getViewHeight(60.0f);
            }
        }
        catch (final Exception ex) {
            // A non-numeric height, or a null height that throws, stops the sizing, but the logo
            // load below still runs in its own try block.
            Logger2.error(ex);
        }
        try {
            final List<StyleNavigation> navigation = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
            if (navigation != null) {
                // Without a navigation list the logo is left as it was.
                loadLogoImage(activity, this.actionLogo, navigation);
            }
        }
        catch (Exception ex2) {
            Logger2.error(ex2);
        }
    }
    
    private void setLTVStyleAgain() {
        // Loads the style model asynchronously; on success it reapplies the header menu style and
        // runs setStyle again with the fresh model. Retries are ignored.
        SearchUtils.loadStyle(activity, new RetryCallback() {
            public void onRetry(int n) {
            }
            
            @Override
            public void onSuccess() {
                setHeaderMenuStyle(LiveTVActivity.getHorizontalGridView(LiveTVActivity.this), "3");
                LiveTVActivity.callSetStyle(LiveTVActivity.this);
            }
        });
    }
    
    private void setStyle() {
        // The resource colors are applied first, so the screen has colors even when the style
        // model is missing or incomplete.
        this.livetvContainer.setBackgroundColor(this.getResources().getColor(R.color.colorPrimary, this.getTheme()));
        this.topHeader.setBackgroundColor(this.getResources().getColor(R.color.colorActionBackground, this.getTheme()));
        final StyleModel mStyleModel = SplashActivity.mStyleModel;
        if (mStyleModel != null && mStyleModel.getGlobals() != null) {
            final StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
            final StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
            // If body or header is null, only the resource colors remain and no reload is
            // requested.
            if (body != null && header != null) {
                this.setLTVStyle(body, header);
            }
        }
        else {
            // Reached only when the model or its globals are absent.
            this.setLTVStyleAgain();
        }
    }
    
    @Override
    public void handleOnBackPressed() {
        // Routes to the next screen before releasing the player and finishing.
        MyApplication.startRoutedActivity(this);
        LiveTVActivity.release();
        this.finish();
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        super.generateScreenOpen("LiveTV", this.getClass().getSimpleName());
        this.setContentView(R.layout.activity_livetv);
        // The same receiver is registered for the EPG pause, screen-off and screen-on actions.
        MasterActivity.registerBroadcastReceiver(this, this.receiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        MasterActivity.registerBroadcastReceiver(this, this.receiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
        MasterActivity.registerBroadcastReceiver(this, this.receiver, new IntentFilter("android.intent.action.SCREEN_ON"));
        // Order matters: views are bound and the header is styled before the helper is built on
        // livetvContainer and setStyle runs.
        this.Init();
        this.setData();
        LiveTVActivity.liveTVHelper = new LiveTvHelper(this.findViewById(R.id.livetvContainer), this, new LiveTVNavigationListener() {
            @Override
            public void launchEPGGuideScreen() {
                // Subscribed users go to SubscriptionActivity through moveToSubscriptionActivity;
                // everyone else gets the no-subscription screen.
                final boolean subscribed = isSubscribed();
                final LiveTVActivity liveTVActivity = LiveTVActivity.this;
                if (subscribed) {
                    callMoveToSubscriptionActivity(liveTVActivity);
                }
                else {
                    liveTVActivity.openNoSubscriptionScreen();
                }
            }
            
            @Override
            public void launchFreeAccessScreen() {
                // Finishing here leaves the free-access screen in place of this one.
                LiveTVActivity.this.startActivity(new Intent(LiveTVActivity.this, YFActivity.class));
                LiveTVActivity.this.finish();
            }
            
            @Override
            public void launchThirdPartyApplication(final int n, final LiveTVButton liveTVButton) {
                callOpenApplication(LiveTVActivity.this, liveTVButton);
            }
            
            @Override
            public void moveFocusUpDirection() {
                // Moving focus up from the live content hands selection to the header grid.
                LiveTVActivity.this.setHeaderSelection(LiveTVActivity.getHorizontalGridView(LiveTVActivity.this), "3");
            }
            
            @Override
            public void yondooIconFocusChange(final boolean b) {
            }
        });
        this.setStyle();
    }
    
    /**
     * Stops playback, releases the player, cancels focus work and clears the static reference so
     * that later static calls do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.receiver != null) {
            this.unregisterReceiver(this.receiver);
        }
        if (LiveTVActivity.liveTVHelper != null) {
            // The flag is cleared even when no player exists; setPlayWhenReady is called only on a
            // live player.
            LiveTVActivity.liveTVHelper.playWhenReady = false;
            if (LiveTVActivity.liveTVHelper.player != null) {
                LiveTVActivity.liveTVHelper.setPlayWhenReady(false);
            }
            LiveTVActivity.liveTVHelper.releasePlayer();
            LiveTVActivity.liveTVHelper.focusHelper.cancel();
            LiveTVActivity.liveTVHelper = null;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (LiveTVActivity.liveTVHelper != null) {
            // Only the focus helper is cancelled on pause; the player is not released here.
            LiveTVActivity.liveTVHelper.focusHelper.cancel();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (LiveTVActivity.liveTVHelper != null) {
            // Resumes playback only when the helper survived; after onDestroy it is null.
            LiveTVActivity.liveTVHelper.resume();
        }
    }
    
    /**
     * Does the same as the static release(), as an instance method.
     */
    public void pause() {
        if (LiveTVActivity.liveTVHelper != null) {
            LiveTVActivity.liveTVHelper.releasePlayer();
        }
    }
    
    public static LiveTvHelper getLiveTVHelper() {
        return liveTVHelper;
    }
    
    /**
     * Releases the player on the EPG pause action. On screen off it first clears the focus helper,
     * then releases the player. Other actions, such as screen on, match neither branch.
     */
    public class PausePlayerReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("ACTION_EPG_PLAYER_PAUSE")) {
                    LiveTVActivity.release();
                }
                else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    intent.getAction();
                    if (LiveTVActivity.getLiveTVHelper() != null && LiveTVActivity.getLiveTVHelper().focusHelper != null) {
                        LiveTVActivity.getLiveTVHelper().focusHelper.clear();
                    }
                    LiveTVActivity.release();
                }
            }
        }
    }
}
