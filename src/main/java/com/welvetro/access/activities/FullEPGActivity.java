/*
 * Runs a full-screen programme guide next to a small live preview player. The EpgGridController
 * draws the channel and time grid and reports focus, selection, double-click and data refreshes
 * through its EpgUpdateListener; the activity answers by filling the info panel, switching the
 * preview stream or opening the full-screen player. The current channel and event sit in
 * channelDataModel and channelEvent, and are shared with other screens through EpgStateHolder on
 * back and pause. Player creation is gated by isRunning and the channel's subscribed flag, while
 * SubscriptionActivity.isRequiredToPause decides whether onPause and onResume tear down and
 * restart playback. A broadcast receiver refreshes the channel and grid when EPG data changes, a
 * scheduled task ticks the clock each second, and styling is read on a background thread and
 * applied through a main-looper handler.
 */
package com.welvetro.access.activities;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.epg.ChannelEventCredit;
import com.welvetro.access.model.epg.ChannelInfo;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleFullscreen;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleProgramguide;
import com.welvetro.access.model.style.navigation.StyleNavigation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityCompatHelper;
import unnamed.ApiCallback;
import unnamed.ChannelListQuery;
import unnamed.ChannelRepository;
import unnamed.EpgGridController;
import unnamed.EpgStateHolder;
import unnamed.EpgUpdateListener;
import unnamed.ErrorLogger;
import unnamed.ExoPlayUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.Logger2;
import unnamed.PlayerErrorHandler;
import unnamed.PlayerEventListener;
import unnamed.PreferenceStore;
import unnamed.SearchChannelNumberHelper;
import unnamed.SearchUtils;
import unnamed.StringUtils;
import unnamed.TimelineHelper;
import unnamed.ao1;
import unnamed.b91;
import unnamed.bd1;
import unnamed.bk0;
import unnamed.co4;
import unnamed.go4;
import unnamed.hh;
import unnamed.hx0;
import unnamed.kp3;
import unnamed.lu2;
import unnamed.ly0;
import unnamed.nj2;
import unnamed.p7;
import unnamed.rj2;
import unnamed.sa3;
import unnamed.sl4;
import unnamed.ta3;
import unnamed.tp2;
import unnamed.u61;
import unnamed.ua3;
import unnamed.ux4;
import unnamed.va3;
import unnamed.wa3;
import unnamed.y93;
import unnamed.yr3;

/**
 * Implements PlayerEventListener so that the playerErrorHandler built in onCreate with this
 * activity can call onRecreatePlayer, onReloadMedia, onFatalError and onRetryPrepare.
 */
public class FullEPGActivity extends MasterActivity implements PlayerEventListener {

    private View layGuideContainer = null;
    private RecyclerView hgvSmallTimebar;
    private VerticalGridView rcvFullGuide;
    private PlayerView mPlayerView;
    private ExoPlayer mPlayer;
    /**
     * Set only when a subscribed channel is chosen, in updateChannel or updateInfoWindowBundle.
     * channelDataModel below is the channel the screen shows, subscribed or not, and the one
     * handed to other screens on back and pause.
     */
    private ChannelDataModel mChannelDataModel = null;
    /**
     * Event paired with channelDataModel. Both are copied into the intents and the ChannelInfo
     * built in handleOnBackPressed and onPause.
     */
    private ChannelEvent channelEvent;
    private ChannelDataModel channelDataModel;
    /**
     * Last event given to updateInfoWindow that had not yet ended, or null. The EPG-changed
     * broadcast uses its channel id to position the grid, or -1 when it is null.
     */
    private ChannelEvent currentEvent = null;
    /**
     * Gates player creation, channel-number publishing and the info window. It is cleared by
     * onPause (when the pause flag is set) and by the pause broadcast, and set again in onCreate
     * and onResume.
     */
    private boolean isRunning = true;
    private ImageView bannerAds;
    private Loader loading;
    private LinearLayout fullScreenContainer;
    private EpgGridController epgHelper;
    private TextView currentTime;
    private TextView channel_name;
    private TextView channel_title;
    private TextView channel_description;
    private TextView channel_genre;
    private TextView channel_cast;
    private TextView channel_wtve;
    private TextView channel_info;
    private ImageView channel_logo;
    private ImageView feventPoster;
    private RelativeLayout nfContainer1;
    private TextView nfChannelName1;
    private TextView nfChannelSubscribed1;
    private TextView txtProgramTime;
    private TextView txtProgramFilter;

    private ImageView actionLogo;
    /**
     * Registered twice in onCreate, under separate filters, and unregistered in destroy.
     */
    private final EPGDataReceiver epgDataReceiver = new EPGDataReceiver();
    /**
     * Runs on the scheduler thread, so getCurrentDateTime must hand the view update to the UI
     * thread.
     */
    private final Runnable mUpdateClockTask = () -> getCurrentDateTime();
    private TextView mTxtChannelChanger;
    /**
     * Copied from the "is4HoursEPGDownloaded" broadcast extra and mirrored into
     * epgHelper.isUpdating, both at creation and after each EPG change.
     */
    private boolean is4HoursEPGDownloaded = false;
    private View separator;
    private LinearLayout topHeader;

    /**
     * Non-null only while the clock runs. Every stop path shuts it down and nulls it, so
     * startHandler builds a fresh one on the next resume.
     */
    private ScheduledExecutorService scheduledExecutorService = null;

    /**
     * Filter preference captured at creation. On back and pause it is compared with the stored
     * preference to tell other screens whether the filter changed while this screen was open.
     */
    private int filterIndex = 0;

    private ExoPlayUtils exoPlayUtils;
    private PlayerErrorHandler playerErrorHandler;

    /**
     * Time of the last key event that dispatchKeyEvent let through; ignored events never move it.
     */
    private long mLastKeyDownTime;
    private SearchChannelNumberHelper searchChannelNumberHelper = null;
    /**
     * One listener is shared by the player view, the filter label and the menu grid, so BACK and
     * DPAD_CENTER behave the same on all three.
     */
    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return onKeyPressed(v, keyCode, event);
        }
    };

    /**
     * Called on the main thread from onCreate and onResume, and on the scheduler thread from the
     * clock task, so the text change always goes through runOnUiThread. The shown text uses the
     * 12-hour pattern with an AM/PM marker, for example 09:05 PM.
     */
    private void getCurrentDateTime() {
        DateFormat dateFormat = DateFormat.getTimeInstance();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        final Calendar calendar = dateFormat.getCalendar();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
        activity.runOnUiThread(() -> updateCurrentTimeText(simpleDateFormat, calendar));
    }

    public void setCurrentEventIndex(int index, final int channelId) {
    }

    /**
     * Switches the preview to the given channel and event, which the grid's onEventSelected uses.
     * Unlike updateInfoWindowBundle, it reuses a live player when one exists instead of releasing
     * it.
     */
    public void updateChannel(ChannelDataModel channelDataModel, ChannelEvent event) {
        // A null channel or null event changes nothing, not even the info panel.
        if (channelDataModel == null) {
            return;
        }
        if (event == null) {
            return;
        }
        this.channelDataModel = channelDataModel;
        channelEvent = event;
        // The channel number is published to EpgStateHolder only while the screen is running. A
        // failure there is logged so that the stream switch still goes ahead.
        if (isRunning) {
            try {
                ((lu2) EpgStateHolder.getInstance().channelNumber).g(channelDataModel.getChannelNumber());
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        if (mPlayer != null) {
            ((b91) mPlayer).b0();
            ((b91) mPlayer).d();
        }
        // Only the literal "false", ignoring case, counts as unsubscribed. Any other value,
        // including an empty string, goes to the streaming branch, and a null value throws here.
        if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
            nfContainer1.setVisibility(View.VISIBLE);
            nfChannelName1.setText(channelDataModel.getChannelName());
            loading.setVisibility(View.GONE);
        } else {
            nfContainer1.setVisibility(View.GONE);
            mChannelDataModel = channelDataModel;

            // The stream URL is copied into the model so that the EPG-changed receiver can later
            // compare it with fresh stream data and spot a URL change.
            StreamDataModel streamData = getStreamData(mChannelDataModel.getChannelId());

            Logger2.debug("Update Channel FullEPGPlayer: " + streamData);

            channelDataModel.setPlaybackUrl(streamData.getStream_url());

            // Prepare the player with the source.
            String mediaTitle = channelDataModel.getChannelName();
            // The media item comes from the edge-cache URL, the channel name as title, the
            // encryption URL and the DRM platform. onReloadMedia and initializePlayer build theirs
            // from the same four inputs.
            nj2 mediaItem = exoPlayUtils.createMediaItem(getEdgeCacheUrl(streamData), mediaTitle, streamData.getEncryption_url(), streamData.getDrm_platform());
            // With no player yet, initializePlayer builds its own media item from the
            // channelDataModel field assigned above. Otherwise the existing player gets the new
            // source.
            if (mPlayer == null) {
                initializePlayer();
            } else {
                ((b91) mPlayer).S(exoPlayUtils.createMediaSource(mediaItem));
                ((b91) mPlayer).V(true);
                ((b91) mPlayer).G();
            }
        }
        // The info panel is refreshed in both branches, so an unsubscribed channel still shows its
        // programme details under the overlay.
        showEPGInfo(channelDataModel, event);
    }

    /**
     * Order matters. Receivers and the search helper come first, then the view lookups. The intent
     * extras then start playback, before the grid controller is built, wired to its listener and
     * drawn around the starting channel.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        playerErrorHandler = new PlayerErrorHandler(this);
        setContentView(R.layout.activity_fullepg);
        exoPlayUtils = new ExoPlayUtils(this);
        generateScreenOpen("FullEPGGuide", this.getClass().getSimpleName());
        // SCREEN_ON broadcasts match neither branch in EPGDataReceiver.onReceive, so they have no
        // effect.
        registerBroadcastReceiver(activity, epgDataReceiver, new IntentFilter("ACTION_EPG_CHANGED"));
        registerBroadcastReceiver(activity, epgDataReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        // A five-digit number goes to handleSpecialCode, and any other length asks the grid to
        // scroll to that channel. For example, 12345 is a special code, while 512 scrolls, or
        // shows channel_not_found formatted with "512" when the grid has no such channel.
        searchChannelNumberHelper = new SearchChannelNumberHelper() {
            @Override
            public void searchChannel(int channelNumber) {
                //disable search channel number text on channel changing
                mTxtChannelChanger.animate().alpha(0f).setDuration(300);

                int len = ("" + channelNumber).length();
                if (len == 5) {
                    handleSpecialCode(channelNumber);
                } else {
                    if (!epgHelper.scrollToChannel(channelNumber)) {
                        String channelNF = String.format(Locale.ENGLISH, getString(R.string.channel_not_found), "" + channelNumber);
                        showMessageToUser(channelNF);
                    }
                }
            }
        };
        // mTxtChannelChanger is still null at this point; the helper gets the real view through
        // setmTxtChannelChanger once the lookups below have run.
        setSearchChannelNumberHelper(searchChannelNumberHelper, mTxtChannelChanger);

        isRunning = true;
        fullScreenContainer = findViewById(R.id.fullScreenContainer);
        topHeader = findViewById(R.id.topHeader);
        HorizontalGridView menuGrid = findViewById(R.id.widget_grid_view);
        actionLogo = findViewById(R.id.actionLogo);
        ImageView menuButton = findViewById(R.id.menuButton);
        View menuSelector = findViewById(R.id.menuSelector);
        bannerAds = findViewById(R.id.bannerAds);
        separator = findViewById(R.id.separator);
        bannerAds.getLayoutParams().height = getViewHeight(77.0F);

        mPlayerView = findViewById(R.id.player1);
        // 3 = fill
        mPlayerView.setResizeMode(3);
        mPlayerView.setUseController(false);
        loading = findViewById(R.id.loading1);
        currentTime = findViewById(R.id.currentTime);
        channel_name = findViewById(R.id.channel_name);
        channel_title = findViewById(R.id.channel_title);
        channel_description = findViewById(R.id.channel_description);
        channel_genre = findViewById(R.id.channel_genre);
        channel_cast = findViewById(R.id.channel_cast);
        channel_wtve = findViewById(R.id.channel_wtve);
        channel_info = findViewById(R.id.channel_info);
        channel_logo = findViewById(R.id.channel_logo);
        feventPoster = findViewById(R.id.feventPoster);
        nfContainer1 = findViewById(R.id.nfContainer1);
        nfChannelName1 = findViewById(R.id.nfChannelName1);
        nfChannelSubscribed1 = findViewById(R.id.nfChannelSubscribed1);
        txtProgramTime = findViewById(R.id.txtProgramTime);
        txtProgramFilter = findViewById(R.id.txtProgramFilter);
        hgvSmallTimebar = findViewById(R.id.hgvSmallTimebar);
        // 0 = horizontal
        LinearLayoutManager llm = new LinearLayoutManager(0);
        hgvSmallTimebar.setLayoutManager(llm);
        rcvFullGuide = findViewById(R.id.rcvFullGuide);
        layGuideContainer = findViewById(R.id.layGuideContainer);
        mTxtChannelChanger = findViewById(R.id.txtChannelChanger);
        // 3 = align both edges
        rcvFullGuide.setWindowAlignment(3);

        setHeaderMenuStyle(menuGrid, "3");
        setHeaderToasterStyle(menuButton, menuSelector);

        // The CHANNEL and EVENT extras set the starting state, and updateInfoWindowBundle may
        // start playback here. showEpgGrid below reads channelDataModel.getChannelId(), so
        // launching without a CHANNEL extra throws.
        if (getIntent().getExtras() != null) {
            channelEvent = (ChannelEvent) getIntent().getExtras().getSerializable("EVENT");
            channelDataModel = (ChannelDataModel) getIntent().getExtras().getSerializable("CHANNEL");
            updateInfoWindowBundle(channelDataModel,channelEvent);
        }
        searchChannelNumberHelper.setmTxtChannelChanger(mTxtChannelChanger);
        setStyle();
        getCurrentDateTime();
        channel_name.setTypeface(getFont());
        channel_title.setTypeface(getFont());
        channel_description.setTypeface(getFont());
        channel_genre.setTypeface(getFont());
        channel_cast.setTypeface(getFont());
        channel_info.setTypeface(getFont());

        nfChannelName1.setTypeface(getFont());
        nfChannelSubscribed1.setTypeface(getFont());
        txtProgramFilter.setTypeface(getFont());
        txtProgramTime.setTypeface(getFont());

        filterIndex = PreferenceStore.getFilterIndex(activity);

        // The controller receives the timebar, the guide grid, its container and the progress
        // view. Its sizes are set from dimension resources before showEpgGrid draws anything.
        epgHelper = new EpgGridController(activity, hgvSmallTimebar, rcvFullGuide, layGuideContainer, findViewById(R.id.layGuideProgress));
        epgHelper.isUpdating = is4HoursEPGDownloaded;
        epgHelper.eventHeight = (int) getResources().getDimension(R.dimen.event_height);
        epgHelper.channelWidth = (int) getResources().getDimension(R.dimen.channel_width);
        epgHelper.eventWidth = (int) getResources().getDimension(R.dimen.event_width);

        // The large event font size is applied only when the splash-loaded style model and its
        // globals are present; otherwise the controller keeps its own default.
        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
            StyleProgramguide styleProgramguide = SplashActivity.mStyleModel.getProgramguide();
            if (styleProgramguide != null) {
                epgHelper.setFontSize(styleProgramguide.getEventFontSizeLarge());
            }
        }
        epgHelper.headerHeight = getViewHeight(66.0f);

        // Bridges grid events back into this activity. Focus moves only refresh the info window,
        // while selection and double-click change what plays.
        epgHelper.epgListener = new EpgUpdateListener() {
            @Override
            public void onFocusGain() {

            }

            @Override
            public void onFocusLost() {
                // When focus leaves the grid it lands on the filter label, whose focus listener
                // turns it white.
                txtProgramFilter.requestFocus();
            }

            @Override
            public void expandPlayer() {

            }

            @Override
            public void onEPGUpdate() {
                // After the grid reloads its data, the info panel is read again from the
                // repository for the current time.
                updatePlayerInfo();
            }

            @Override
            public void onEventDoubleClicked(ChannelDataModel channelModel, ChannelEvent event) {
                // The selected channel list is handed to SubscriptionActivity through its static
                // field before launch. Setting isRequiredToPause makes this activity's onPause
                // tear everything down, and the preview player is released before finish so that
                // two players never run at once.
                SubscriptionActivity.subscriptionPlaylist = epgHelper.selectedChannel;

                Intent mainIntent = new Intent(activity, FullScreenEPGPlayerActivity.class);
                mainIntent.putExtra("EVENT", event);
                mainIntent.putExtra("CHANNEL", channelModel);
                mainIntent.putExtra("INDEX", 1);
                mainIntent.putExtra("MODE", 5);
                SubscriptionActivity.isRequiredToPause = true;
                mainIntent.putExtra("Source", "FullEpgActivity");
                mainIntent.putExtra("COMEFROM", "FullEPGActivity");
                mainIntent.putExtras(((ActivityOptions) ActivityCompatHelper.makeTransitionOptions(activity).b).toBundle());
                startActivity(mainIntent);
                releasePlayer();
                finish();
            }

            @Override
            public void setCurrentEventIndex(int index) {
                epgHelper.selectedIndex = index;
            }

            @Override
            public void onSearchChannelNumber() {
                handleOKForChannelSearch();
            }

            @Override
            public void onUpdateMetaData(ChannelDataModel channelModel, ChannelEvent event) {
                // Moving focus in the grid updates only the info window. The stream changes only
                // when no channel had been chosen yet (see updateInfoWindow).
                epgHelper.setCurrentEvent(event);
                updateInfoWindow(channelModel, event);
            }

            @Override
            public void onEventSelected(ChannelDataModel channelModel, ChannelEvent event) {
                // Switches the stream first, then passes the channel id, stream URL, number and
                // name to the grid as strings.
                updateChannel(channelModel,event);
                StreamDataModel streamModel = getStreamData(channelModel.getChannelId());
                epgHelper.updateChannels(String.valueOf(channelModel.getChannelId()), getEdgeCacheUrl(streamModel), String.valueOf(1), channelModel.getChannelName(), String.valueOf(channelModel.getChannelNumber()));
            }
        };

        // Draws the grid around the starting channel; this needs channelDataModel from the intent.
        epgHelper.showEpgGrid(channelDataModel.getChannelId(), true);
        if (epgHelper != null) {
            TimelineHelper oTimelineHelper = epgHelper.timelineHelper;
            if (oTimelineHelper != null) {
                rcvFullGuide.j(oTimelineHelper);
            }
        }
        mPlayerView.setOnKeyListener(onKeyListener);
        txtProgramFilter.setOnKeyListener(onKeyListener);
        menuGrid.setOnKeyListener(onKeyListener);

        // 0 shows All, 1 Subscribed, 2 Favorites, and 3 or 4 Sort. Any other value leaves the
        // label text from the layout.
        int filterType = PreferenceStore.getFilterIndex(activity);
        if (filterType == 0) {
            txtProgramFilter.setText(R.string.all);
        } else if (filterType == 1) {
            txtProgramFilter.setText(R.string.subscribed);
        } else if (filterType == 2) {
            txtProgramFilter.setText(R.string.favorites);
        } else if (filterType == 3 || filterType == 4) {
            txtProgramFilter.setText(R.string.sort);
        }
        // Starts grey because the label has no focus yet; onProgramFilterFocusChanged switches it
        // between white and grey.
        txtProgramFilter.setTextColor(getResources().getColor(R.color.colorMidGray, getTheme()));
        txtProgramFilter.setOnFocusChangeListener(this::onProgramFilterFocusChanged);
        activity.uploadEPGuideLog();

    }


    /**
     * Only ACTION_DOWN is handled. BACK runs back navigation but still returns false, so the event
     * is not consumed, while DPAD_CENTER is consumed only when the search helper reports it
     * handled an entered number.
     */
    private boolean onKeyPressed(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                handleOnBackPressed();
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return handleOKForChannelSearch();
            }
        }
        return false;
    }

    /**
     * Returns false when there is no helper, so OK presses fall through to normal handling.
     */
    public boolean handleOKForChannelSearch() {
        if (searchChannelNumberHelper != null) {
            return searchChannelNumberHelper.handleOKForChannelSearch();
        }
        return false;
    }

    // Ignores navigation keys that arrive too quickly after the previous one
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A navigation key arriving too soon after the last accepted event is consumed by
        // returning true, and the timestamp is not moved, so the quiet window counts from the last
        // accepted event. Every other event, key-ups included, passes and resets the timestamp.
        long currentTimeMillis = System.currentTimeMillis();
        if (isNavigationKeyPressed(event.getKeyCode()) && isInputIgnoreRequired(currentTimeMillis, mLastKeyDownTime)) {
            return true;
        }
        mLastKeyDownTime = currentTimeMillis;
        return super.dispatchKeyEvent(event);
    }

    private void onProgramFilterFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            txtProgramFilter.setTextColor(getResources().getColor(R.color.colorWhite, getTheme()));
        } else {
            txtProgramFilter.setTextColor(getResources().getColor(R.color.colorMidGray, getTheme()));
        }
    }


    /**
     * Loads the full-screen style's banner image into the banner view; it runs on the main thread
     * through the style handler.
     */
    private void applyFullscreenStyle(StyleFullscreen styleFullscreen, kp3 options) {
        ImageLoader.loadImage(this, styleFullscreen.getBannerImage(), ImageOptions.defaults(), options, bannerAds);
    }

    /**
     * Runs on the main thread through the handler posted by applyStyleWithHandler. A parse failure
     * in the height block is logged and skips the rest of that block, but the logo step in the
     * second try still runs.
     */
    private void applyBodyHeaderStyle(StyleBody styleBody, StyleHeader styleHeader) {
        separator.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getFocusColor(), "#ffffff")));
        //fullScreenContainer
        fullScreenContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getBackgroundColor(), "#002856")));
        //topHeader
        topHeader.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleHeader.getBackgroundColor(), "#33284282")));
        try {
            if (styleHeader.getHeight().length() > 0) {
                int height;
                // Takes the first space-separated word and strips "px"; for example "92px solid"
                // becomes "92px", then 92.
                String mHeight = styleHeader.getHeight().split(" ")[0];
                mHeight = mHeight.replace("px", "");
                height = Integer.parseInt(mHeight);
                ViewGroup.LayoutParams layoutParams = topHeader.getLayoutParams();
                layoutParams.height = getViewHeight(height);
            } else {
                // An empty height value falls back to 92 before scaling through getViewHeight.
                ViewGroup.LayoutParams layoutParams = topHeader.getLayoutParams();
                layoutParams.height = getViewHeight(Integer.parseInt("92"));
            }
            if (styleHeader.getImageHeight().length() > 0) {
                // Keeps the text before the first "px"; for example "60px" gives 60, and a bare
                // "60" also gives 60.
                int length = Integer.parseInt(styleHeader.getImageHeight().split("px")[0]);
                ViewGroup.LayoutParams layoutParams = actionLogo.getLayoutParams();
                layoutParams.height = getViewHeight(length);
            } else {
                ViewGroup.LayoutParams layoutParams = actionLogo.getLayoutParams();
                layoutParams.height = getViewHeight(60.0F);
            }

        } catch (Exception e) {
            Logger2.error(e);
        }

        try {
            // A "headerLogo" intent extra overrides the logo chosen from the navigation entries.
            // Any failure is both logged and reported.
            List<StyleNavigation> navigations = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
            if (navigations != null) {
                if (getIntent().hasExtra("headerLogo")) {
                    String logoUrl = getIntent().getStringExtra("headerLogo");
                    kp3 options = new kp3().j(ly0.b);
                    ImageLoader.loadImage(activity, logoUrl, ImageOptions.defaults(), options, actionLogo);
                } else {
                    MasterActivity.loadLogoImage(this, actionLogo, navigations);
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
            ErrorLogger.report(e);
        }
    }

    /**
     * Used whenever the body and header style is not available; it takes colours from app
     * resources instead.
     */
    private void applyFallbackStyle() {
        //fullScreenContainer
        fullScreenContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        //topHeader
        topHeader.setBackgroundColor(getResources().getColor(R.color.colorActionBackground, getTheme()));
    }

    /**
     * Runs on the single-thread executor from setStyle, so every view change is posted to the
     * main-looper handler. With body and header styles it returns early. Otherwise it requests the
     * style model, whose success reruns setStyle, and posts the fallback colours meanwhile; a
     * banner-only style gets both the banner and the fallback.
     */
    private void applyStyleWithHandler(Handler handler) {
        try {
            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                final StyleBody styleBody = SplashActivity.mStyleModel.getGlobals().getBody();
                final StyleHeader styleHeader = SplashActivity.mStyleModel.getGlobals().getHeader();
                final StyleFullscreen styleFullscreen = SplashActivity.mStyleModel.getFullscreen();
                final kp3 options = new kp3().j(ly0.b);
                if (styleFullscreen != null) {
                    handler.post(() -> applyFullscreenStyle(styleFullscreen, options));
                }
                if (styleBody != null && styleHeader != null) {
                    handler.post(() -> applyBodyHeaderStyle(styleBody, styleHeader));
                    return;
                }
            }
            // On success setStyle runs again, and this time it reads the model that has just been
            // loaded.
            SearchUtils.loadStyleModel(activity, new ApiCallback() {
                public void onRetry(final int newInProgressCount) {

                }

                @Override
                public void onSuccess() {
                    setStyle();
                }
            });
        } catch (Exception e) {
            Logger2.error(e);
        }
        handler.post(this::applyFallbackStyle);
    }


    /**
     * Fills the info panel. Text fields are reset to the no_data_found placeholder first, so any
     * detail the event lacks, or a missing event, keeps the placeholder.
     */
    public void showEPGInfo(ChannelDataModel channelModel, ChannelEvent event) {
        kp3 e = new kp3().j(ly0.b).y(R.drawable.ic_action_bird).m(R.drawable.ic_action_bird);

        if (channelModel != null) {
            setPlayerInfo(channelModel, event);
            ImageLoader.loadImage(this, getChannelLogoUrl(channelModel), ImageOptions.defaults(), e, channel_logo);
            channel_title.setText(R.string.no_data_found);
            channel_description.setText(R.string.no_data_found);
            channel_info.setText(R.string.no_data_found);
            channel_genre.setText(R.string.no_data_found);
            channel_cast.setText(R.string.no_data_found);
            // The on-demand note shows only when the channel's EPG map id, as a string, is in
            // YFActivity.mAppChannelID and the subscribed value is "true", ignoring case.
            if (YFActivity.mAppChannelID.contains(String.valueOf(channelModel.getEpg_map_id())) && channelModel.getSubscribed().equalsIgnoreCase("true")) {
                channel_wtve.setText(R.string.on_demand_this_channel);
                channel_wtve.setVisibility(View.VISIBLE);
            } else {
                channel_wtve.setVisibility(View.GONE);
            }
        }
        // setPlayerInfo runs again so that the header line gains the event title.
        if (event != null) {
            setPlayerInfo(channelModel, event);
            channel_title.setText(event.getTitle());
            channel_description.setText(event.getDescription());
            // Genre shows only when the category list is non-empty and its string form is not
            // blank.
            if (event.getEventCategory().size() > 0 && event.getEventCategoryString().trim().length() > 0) {
                String category = event.getEventCategory().toString();
                // List.toString gives "[Drama, Sci.Fi]". The regex removes every '[' and ']',
                // leaving "Drama, Sci.Fi".
                category = category.replace(", ", ", ").replaceAll("[\\[\\]]", "");
                channel_genre.setText("Genre: " + category);
                channel_genre.setVisibility(View.VISIBLE);
            } else {
                channel_genre.setVisibility(View.GONE);
            }
            // Names from every credit are flattened into one list. For example, credits holding
            // {A, B} and {C} give "[A, B, C]", which is shown as "Cast: A, B, C".
            if (event.getEventCredits().size() > 0) {
                List<String> names = new ArrayList<>();
                for (ChannelEventCredit credit : event.getEventCredits()) {
                    names.addAll(credit.getName());
                }
                String member = names.toString();
                member = member.replace(", ", ", ").replaceAll("[\\[\\]]", "");
                channel_cast.setText("Cast: " + member);
                channel_cast.setVisibility(View.VISIBLE);
            } else {
                channel_cast.setVisibility(View.GONE);
            }
            // Times are parsed as "MM/dd/yyyy HH:mm:ss" in the device's default time zone and
            // shown as 12-hour times.
            DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            Date programStart, programEnd;
            try {
                programStart = format.parse(event.getProgramstart());
                programEnd = format.parse(event.getProgramend());

                long difference = programEnd.getTime() - programStart.getTime();
                // For example, 20:00:00 to 21:30:00 gives 5,400,000 ms, so 1 hour and 1,800,000 ms
                // left, which is 30 minutes. "%2d" pads to width two, giving " 1h 30m". Because
                // the full date is parsed, a programme that crosses midnight still gets a correct
                // span.
                long diffHours = difference / (60 * 60 * 1000);
                long diffMinutes = (difference % (60 * 60 * 1000)) / (60 * 1000);
                String duration = String.format("%2dh %2dm", diffHours, diffMinutes);
                channel_info.setText(outputFormat.format(programStart) + " - " + outputFormat.format(programEnd) + " | " + duration + " | " + event.getYear());
            } catch (ParseException e1) {
                Logger2.error(e1);
            }
            ImageLoader.loadImage(this, event.getPoster(), ImageOptions.defaults(), e, feventPoster);
        }
    }

    // Shows the current event of the selected channel, falling back to the first stored channel
    private void updatePlayerInfo() {
        // With no channel chosen, the first channel from the local query is used. An empty or null
        // result is reported and leaves the field null.
        if (channelDataModel == null) {
            // Load the channel list from the local database
            ArrayList<ChannelDataModel> channelDataModels = (ArrayList<ChannelDataModel>) ao1.F((yr3) ChannelRepository.database.channelDao().db, true, false, new ChannelListQuery(5));

            if (channelDataModels == null) {
                bd1.a().c(new Exception("updatePlayerInfo: channelDataModel is null for EPGFragment"));
            } else if (channelDataModels.isEmpty()) {
                bd1.a().c(new Exception("updatePlayerInfo: channelDataModel is null for EPGFragment"));
            } else {
                channelDataModel = channelDataModels.get(0);
            }
        }

        // If the field is still null, getChannelId throws, and the failure is only logged, so the
        // panel keeps its old content.
        try {
            int i = channelDataModel.getChannelId();
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            ChannelEvent event = ChannelRepository.getCurrentEvent(i, timeInMillis);
            showEPGInfo(channelDataModel, event);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Called as grid focus moves. It refreshes the panel and currentEvent but leaves the stream
     * alone, except on the very first call, when no channel or event is held yet.
     */
    public void updateInfoWindow(ChannelDataModel channelDataModel, ChannelEvent channelEvent) {

        // Ignored while paused, so focus events arriving after teardown cannot restart playback.
        if (!isRunning) {
            return;
        }

        channel_title.setText(channelEvent.getTitle());
        channel_description.setText(channelEvent.getDescription());

        // First-time adoption: the focused channel becomes the current one, and
        // updateInfoWindowBundle starts its playback.
        if (this.channelDataModel == null || this.channelEvent == null) {
            this.channelEvent = channelEvent;
            this.channelDataModel = channelDataModel;
            updateInfoWindowBundle(channelDataModel,channelEvent);
        }

        if (isRunning) {
            try {
                int ch = channelDataModel.getChannelNumber();
                ((lu2) EpgStateHolder.getInstance().channelNumber).g(ch);
            } catch (Exception e) {
                Logger2.error(e);
            }
        }

        // Only Show When its not previous event
        DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("hh:mm a");

        Date programStart, programEnd;
        // currentEvent becomes null only when now is past the event's end. For example, an event
        // ending at 21:30 seen at 21:31 clears it, while an ongoing or future event is kept. A
        // parse failure leaves the previous value.
        Date currentDate = new Date();
        try {
            programStart = format.parse(channelEvent.getProgramstart());
            programEnd = format.parse(channelEvent.getProgramend());
            if (currentDate.after(programEnd)) {
                currentEvent = null;
            } else {
                currentEvent = channelEvent;
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        if (YFActivity.mAppChannelID.contains(String.valueOf(channelDataModel.getEpg_map_id())) && channelDataModel.getSubscribed().equalsIgnoreCase("true")) {
            channel_wtve.setText(R.string.on_demand_this_channel);
            channel_wtve.setVisibility(View.VISIBLE);
        } else {
            channel_wtve.setVisibility(View.GONE);
        }

        if (channelEvent.getEventCategory().size() > 0 && channelEvent.getEventCategoryString().trim().length() > 0) {
            String category = channelEvent.getEventCategory().toString();
            category = category.replace(", ", ", ").replaceAll("[\\[\\]]", "");
            channel_genre.setText("Genre: " + category);
            channel_genre.setVisibility(View.VISIBLE);
        } else {
            channel_genre.setVisibility(View.GONE);
        }

        if (channelEvent.getEventCredits().size() > 0) {
            List<String> names = new ArrayList<>();
            for (ChannelEventCredit credit : channelEvent.getEventCredits()) {
                names.addAll(credit.getName());
            }
            String member = names.toString();
            member = member.replace(", ", ", ").replaceAll("[\\[\\]]", "");
            channel_cast.setText("Cast: " + member);
            channel_cast.setVisibility(View.VISIBLE);
        } else {
            channel_cast.setVisibility(View.GONE);
        }
        // txtProgramTime gets the day name plus month/day from "EEE MM/dd", and the time line is
        // built as in showEPGInfo.
        try {
            programStart = format.parse(channelEvent.getProgramstart());
            programEnd = format.parse(channelEvent.getProgramend());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MM/dd");
            txtProgramTime.setText(simpleDateFormat.format(programStart));
            long difference = programEnd.getTime() - programStart.getTime();
            long diffHours = difference / (60 * 60 * 1000);
            long diffMinutes = (difference % (60 * 60 * 1000)) / (60 * 1000);
            String duration = String.format("%2dh %2dm", diffHours, diffMinutes);
            channel_info.setText(outputFormat.format(programStart) + " - " + outputFormat.format(programEnd) + " | " + duration + " | " + channelEvent.getYear());
        } catch (ParseException e1) {
            Logger2.error(e1);
        }
        // The same image options serve both the channel logo and the event poster.
        kp3 e = new kp3().j(ly0.b).y(R.drawable.ic_action_bird).m(R.drawable.ic_action_bird);
        ImageLoader.loadImage(this, getChannelLogoUrl(channelDataModel), ImageOptions.defaults(), e, channel_logo);
        ImageLoader.loadImage(this, channelEvent.getPoster(), ImageOptions.defaults(), e, feventPoster);
    }

    /**
     * Adopts a channel and event coming from outside the grid: the intent extras, the stored
     * ChannelInfo, or the first focus event. Unlike updateChannel, it always rebuilds the player
     * for a subscribed channel.
     */
    public void updateInfoWindowBundle(ChannelDataModel channelModel, ChannelEvent event) {

        if (channelModel == null) {
            return;
        }
        if (event == null) {
            return;
        }

        if (isRunning) {
            try {
                ((lu2) EpgStateHolder.getInstance().channelNumber).g(channelModel.getChannelNumber());
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
        // An unsubscribed channel shows the overlay and releases the player, so no old stream
        // keeps playing under it.
        if (channelModel.getSubscribed().equalsIgnoreCase("false")) {
            nfContainer1.setVisibility(View.VISIBLE);
            nfChannelName1.setText(channelModel.getChannelName());
            loading.setVisibility(View.GONE);
            releasePlayer();
        } else {
            nfContainer1.setVisibility(View.GONE);
            mChannelDataModel = channelModel;
            // configPlayback reads the channelDataModel field, not its argument, so callers must
            // set that field first, as every caller shown here does.
            configPlayback(mChannelDataModel);
        }
        showEPGInfo(channelModel, event);
    }

    private int getSelectedChannelIndex(List<ChannelDataModel> channelList, ChannelDataModel clickedChannelModel, int sortTypeKey) {
        //First we are sorting List on Sort Key
        // then we are finding clicked channel index from that list
        final ArrayList<ChannelDataModel> datalist = new ArrayList<>();
        datalist.addAll(channelList);

        // Sort List according to channel names
        Collections.sort(datalist, new Comparator<ChannelDataModel>() {
            @Override
            public int compare(ChannelDataModel o1, ChannelDataModel o2) {
                return o1.getChannelName().compareTo(o2.getChannelName());
            }
        });

        if (sortTypeKey == 1) {
            Collections.reverse(datalist);
        }

        try {
            for (int i = 0; i < datalist.size(); i++) {
                if (datalist.get(i).getChannelNumber().equals(clickedChannelModel.getChannelNumber())) {
                    return i;
                }
            }

        } catch (Exception e) {
            Logger2.error(e);
        }
        return 0;
    }

    private int getSelectedChannelIndex(List<ChannelDataModel> channelList, ChannelDataModel channelModel) {
        try {
            Iterator<ChannelDataModel> iterator = channelList.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                ChannelDataModel model = iterator.next();
                if (channelModel.getChannel_id().equals(model.getChannel_id())) {
                    return index;
                }
                index++;
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        return 0;
    }

    /**
     * Always runs on the UI thread, posted by getCurrentDateTime; the typeface is reapplied on
     * every tick.
     */
    private void updateCurrentTimeText(DateFormat simpleDateFormat, Calendar calendar) {
        currentTime.setText(simpleDateFormat.format(calendar.getTime()));
        currentTime.setTypeface(getFont());
    }

    /**
     * Leaves for SubscriptionActivity with the current channel and event, both as intent extras
     * and as the shared ChannelInfo. getChannelId here throws if no channel is held.
     */
    @Override
    public void handleOnBackPressed() {
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setChannelDataModel(channelDataModel);
        int filterType = PreferenceStore.getFilterIndex(activity);
        channelInfo.setChannelEvent(channelEvent);
        ((lu2) EpgStateHolder.getInstance().filterChanged).g(filterIndex != filterType);
        EpgStateHolder.getInstance().channelInfo = channelInfo;
        Intent i = new Intent(this, SubscriptionActivity.class);
        i.putExtra("EVENT", channelEvent);
        i.putExtra("CHANNEL", channelDataModel);
        i.putExtra("isFocusOnEPG", true);
        i.putExtra("channelId", channelDataModel.getChannelId());
        // Makes this activity's own onPause tear down its player and timers as it leaves.
        SubscriptionActivity.isRequiredToPause = true;
        i.putExtras(((ActivityOptions) ActivityCompatHelper.makeTransitionOptions(activity).b).toBundle());
        startActivity(i);
        releasePlayer();
        finish();
    }

    /**
     * Builds "number | name | title", for example "512 | News | Evening Report", or "512 | News"
     * when there is no event.
     */
    private void setPlayerInfo(ChannelDataModel channel, ChannelEvent event) {
        String chInfo = channel.getChannelNumber() + " | " + channel.getChannelName() + (event != null ? " | " + event.getTitle() : "");
        stringDecode(channel_name, chInfo);
    }

    /**
     * Style lookup runs off the main thread. Calling shutdown right after execute still lets the
     * queued task run, and the thread ends once it is done.
     */
    private void setStyle() {
        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService styleExecutor = Executors.newSingleThreadExecutor();
        styleExecutor.execute(() -> applyStyleWithHandler(handler));
        styleExecutor.shutdown();
    }

    /**
     * The clock first ticks after 1 second and then 1 second after each run ends. The grid's
     * refresh timer starts alongside it and is stopped on the same paths.
     */
    private void startHandler() {
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
        }
        scheduledExecutorService.scheduleWithFixedDelay(mUpdateClockTask, 1, 1, TimeUnit.SECONDS);
        if (epgHelper != null) {
            epgHelper.startRefreshTimer();
        }
    }

    /**
     * Applies a ChannelInfo left in EpgStateHolder, then clears it so it is applied only once.
     * Because onPause stores the current channel there, a pause and resume restores the same
     * channel unless another screen replaced it.
     */
    private void updatePlayback() {
        try {
            Object data = EpgStateHolder.getInstance().channelInfo;
            if (data != null) {
                ChannelInfo channelInfo = (ChannelInfo) data;
                channelDataModel = channelInfo.getChannelDataModel();
                channelEvent = channelInfo.getChannelEvent();
                updateInfoWindowBundle(channelDataModel, channelEvent);
                EpgStateHolder.getInstance().channelInfo = null;
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Returns early when not running. Otherwise it always releases the current player and creates
     * a new one only for a channel whose subscribed value is not "false".
     */
    public void configPlayback(ChannelDataModel channelModel) {
        if (!isRunning) {
            return;
        }
        releasePlayer();
        if (!channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
            initializePlayer();
        }
    }

    /**
     * Rebuilds the player from scratch, using the channelDataModel field for the stream.
     */
    @Override
    public void onRecreatePlayer() {
        releasePlayer();
        initializePlayer();
    }

    /**
     * Keeps the existing player but fetches the stream data again, so a changed URL or DRM setting
     * is picked up.
     */
    @Override
    public void onReloadMedia() {
        ((b91) mPlayer).b0();

        StreamDataModel streamData = getStreamData(channelDataModel.getChannelId());
        Logger2.debug("onReloadMedia: " + streamData);
        channelDataModel.setPlaybackUrl(streamData.getStream_url());

        String mediaTitle = channelDataModel.getChannelName();
        nj2 mediaItem = exoPlayUtils.createMediaItem(getEdgeCacheUrl(streamData), mediaTitle, streamData.getEncryption_url(), streamData.getDrm_platform());
        ((b91) mPlayer).S(exoPlayUtils.createMediaSource(mediaItem));
        if (mPlayer != null) {
            ((b91) mPlayer).V(true);
            ((b91) mPlayer).G();
        }
    }

    /**
     * Returns early while paused. Otherwise it drops any old player, builds a new one with a state
     * listener and an analytics listener, applies track and audio settings, attaches it to the
     * view and starts the current channel's stream.
     */
    public void initializePlayer() {
        if (!isRunning) {
            return;
        }
        if (mPlayer != null) {
            releasePlayer();
        }

        // Of these callbacks, only state changes, errors and the first rendered frame do anything;
        // the rest are empty.
        mPlayer = exoPlayUtils.createPlayer(new ua3() {
            @Override
            public void onMetadata(tp2 metadata) {
            }

            public void onDeviceInfoChanged(hx0 deviceInfo) {

            }

            public void onDeviceVolumeChanged(int volume, boolean muted) {

            }

            @Override
            @Deprecated
            public void onLoadingChanged(boolean isLoading) {

            }

            public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

            }

            public void onSeekBackIncrementChanged(long seekBackIncrementMs) {

            }

            public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {

            }


            @Override
            public void onEvents(wa3 player, ta3 events) {

            }

            @Override
            public void onMediaItemTransition(nj2 mediaItem, int reason) {

            }

            @Override
            public void onMediaMetadataChanged(rj2 mediaMetadata) {

            }

            @Override
            public void onPlaybackStateChanged(int state) {
                // The error handler sees every state before the spinner is updated. States other
                // than 2, 3 and 4 leave the spinner as it was.
                playerErrorHandler.onStateChanged(state);
                // 2 = buffering, 3 = ready, 4 = ended
                if (state == 2) {
                    loading.setVisibility(View.VISIBLE);
                } else if (state == 3) {
                    loading.setVisibility(View.INVISIBLE);
                } else if (state == 4) {
                    loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

            }

            public void onPlaylistMetadataChanged(rj2 mediaMetadata) {

            }

            @Override
            public void onPositionDiscontinuity(va3 oldPosition, va3 newPosition, int reason) {

            }


            @Override
            public void onTimelineChanged(sl4 timeline, int reason) {

            }

            @Override
            public void onTracksChanged(go4 tracksGroup) {

            }


            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            // Errors are logged with their code and cause, then handed to playerErrorHandler.
            @Override
            public void onPlayerError(PlaybackException error) {
                Logger2.debug("FullEPGPlayer: " + error.a() + " " + error.getMessage() + " cause=" + error.getCause());
                playerErrorHandler.onError(error);

            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {

            }

            @Override
            public void onAvailableCommandsChanged(sa3 availableCommands) {

            }

            @Override
            @Deprecated
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onRenderedFirstFrame() {
                // The first rendered frame is passed on to ExoPlayUtils together with the current
                // player.
                ExoPlayUtils.onFirstFrameRendered(mPlayer);
            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

            }

            @Override
            public void onTrackSelectionParametersChanged(co4 parameters) {

            }

            @Override
            public void onVolumeChanged(float volume) {

            }

            @Override
            public void onAudioAttributesChanged(hh audioAttributes) {

            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {

            }

            @Override
            public void onPlaybackParametersChanged(y93 playbackParameters) {

            }


            @Override
            @Deprecated
            public void onCues(List cues) {

            }

            @Override
            public void onCues(bk0 cues) {

            }

            @Override
            public void onVideoSizeChanged(ux4 videoSize) {

            }
        });


        // Logs, under the "FullEPGPlayer" label, decoder names when they initialise and the count
        // of dropped video frames; each hook calls super first.
        u61 analyticsListener = new u61("FullEPGPlayer") {
            @Override
            public void onAudioDecoderInitialized(p7 eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                StringUtils.log("TopNav -> FullEPGPlayer Audio Decoder Initialize ", decoderName);
            }

            @Override
            public void onVideoDecoderInitialized(p7 eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                StringUtils.log("TopNav -> FullEPGPlayer Video Decoder Initialize ", decoderName);
            }

            @Override
            public void onDroppedVideoFrames(p7 eventTime, int droppedFrames, long elapsedMs) {
                super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
                Logger2.debug("TopNav -> FullEPGPlayer VideoFrames Dropped: " + droppedFrames + " frames");
            }
        };
        ((b91) mPlayer).a(analyticsListener);

        // Track selection parameters come from ExoPlayUtils with argument 0 and are applied before
        // the media item is set.
        co4 mTrackSelectionParameters = ExoPlayUtils.getTrackSelectionParameters(0);
        ((b91) mPlayer).Y(mTrackSelectionParameters);
        // content type 3 = movie
        hh mAudioAttributes = new hh(3);
        ((b91) mPlayer).Q(mAudioAttributes, true);
        mPlayerView.setPlayer(mPlayer);

        // Needs a non-null channelDataModel field. Its stream is looked up by channel id, and the
        // URL is recorded, exactly as in updateChannel.
        StreamDataModel streamData = getStreamData(channelDataModel.getChannelId());
        Logger2.debug("play: " + streamData);
        channelDataModel.setPlaybackUrl(streamData.getStream_url());

        String mediaTitle = channelDataModel.getChannelName();
        nj2 mediaItem = exoPlayUtils.createMediaItem(getEdgeCacheUrl(streamData), mediaTitle, streamData.getEncryption_url(), streamData.getDrm_platform());
        ((b91) mPlayer).S(exoPlayUtils.createMediaSource(mediaItem));
        if (mPlayer != null) {
            ((b91) mPlayer).V(true);
            ((b91) mPlayer).G();
        }


    }

    /**
     * Releases the player on every stop, whatever isRequiredToPause says. The player is rebuilt
     * only when onResume runs with that flag set.
     */
    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }


    /**
     * If ExoPlayUtils reports a clean release, the field is cleared and the view detached.
     * Otherwise the reference is kept and reported, so the next initializePlayer or releasePlayer
     * tries again. Any exception is only logged.
     */
    public void releasePlayer() {
        try {
            if (mPlayer != null) {
                if (ExoPlayUtils.releasePlayer(mPlayer, mPlayerView)) {
                    mPlayer = null;
                    mPlayerView.setPlayer(null);
                    Logger2.debug("FullEPGPlayer is Released");
                } else {
                    ErrorLogger.report(new Exception("FullEPGPlayer is not released properly =>" + mPlayer));
                    if (mPlayer != null) {
                        try {
                            ((b91) mPlayer).V(false);
                            ((b91) mPlayer).b0();
                        } catch (Exception e1) {
                            ErrorLogger.report(e1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Runs the shared teardown in destroy after the framework's own teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    /**
     * Unregisters the receiver, clears the player view's children and stops both the clock and the
     * grid's refresh timer. It does not release the player, which onStop already did.
     */
    @Override
    public void destroy() {
        if (epgDataReceiver != null) {
            unregisterReceiver(epgDataReceiver);
        }
        mPlayerView.removeAllViews();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        if (epgHelper != null) {
            epgHelper.stopRefreshTimer();
        }
    }


    /**
     * Restarts work only when isRequiredToPause is set, which matches the teardown onPause did
     * under the same flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        Logger2.debug("FullEPG OnResume =" + SubscriptionActivity.isRequiredToPause);
        if (SubscriptionActivity.isRequiredToPause) {

            // Minutes since EpgGridController.currentHalfHourMillis(), using integer division. For
            // example, a 32-minute gap gives 1,920,000 / 60,000 = 32, which is above 31 and clears
            // the grid, while 31 minutes 59 seconds truncates to 31 and keeps it.
            int intervalMinutes = (int) ((Calendar.getInstance().getTimeInMillis() - EpgGridController.currentHalfHourMillis()) / (60 * 1000));
            Logger2.debug("FullEPG OnResume scrollingDistance=" + intervalMinutes);
            if (intervalMinutes > 31) {
                epgHelper.clearEpg();
            }

            // isRunning must be true before updatePlayback, because configPlayback and
            // initializePlayer return early while it is false.
            isRunning = true;
            getCurrentDateTime();
            startHandler();
            updatePlayback();
        }
        // Always reset to true, so a screen that cleared it to keep this one running only skips a
        // single pause and resume.
        SubscriptionActivity.isRequiredToPause = true;
    }

    /**
     * Builds a diagnostic text with the channel and its stream data, or "-", records it together
     * with the playback error, and leaves the player in place.
     */
    @Override
    public void onFatalError(PlaybackException error) {

        String info = ((b91) mPlayer).k() != null ? channelDataModel.toString() + "\n StreamData=" + getStreamData(channelDataModel.getChannel_id()) : "-";

        ((b91) mPlayer).b0();
        ((b91) mPlayer).d();
        setCustomeFieldCrashlytics(bd1.a(), "Full EPG Activity Player", info, this);
        Exception exception = error;
        bd1.a().c(exception);
    }

    /**
     * Only acts when a player exists; no new media item is built.
     */
    @Override
    public void onRetryPrepare() {
        if (mPlayer != null) {

            ((b91) mPlayer).G();
            ((b91) mPlayer).V(true);
        }
    }

    /**
     * Teardown happens only when isRequiredToPause is set. The ChannelInfo and filter-change state
     * are published on every pause, so updatePlayback on resume can restore this channel.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (SubscriptionActivity.isRequiredToPause) {
            isRunning = false;
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
            releasePlayer();
            if (epgHelper != null) {
                epgHelper.stopRefreshTimer();
            }
        }
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setChannelDataModel(channelDataModel);

        int filterType = PreferenceStore.getFilterIndex(activity);
        channelInfo.setChannelEvent(channelEvent);
        ((lu2) EpgStateHolder.getInstance().filterChanged).g(filterIndex != filterType);
        EpgStateHolder.getInstance().channelInfo = channelInfo;
    }

    /**
     * Handles two actions: a pause request, which tears down like onPause, and an EPG refresh,
     * which rechecks the current channel and redraws the grid. Any other action, including
     * SCREEN_ON, does nothing.
     */
    public class EPGDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_EPG_PLAYER_PAUSE")) {
                isRunning = false;
                if (scheduledExecutorService != null) {
                    // Shutdown all threads
                    scheduledExecutorService.shutdownNow();
                    scheduledExecutorService = null;
                }
                if (epgHelper != null) {
                    epgHelper.stopRefreshTimer();
                }
                releasePlayer();

            } else if (intent.getAction().equals("ACTION_EPG_CHANGED")) {
                // Only a "success" result triggers the refresh.
                String result = intent.getStringExtra("result");
                if (result.equals("success")) {
                    try {
                        ChannelDataModel channelModel;
                        try {
                            int i = channelDataModel.getChannelId();
                            // The channel is read again by id. If it is gone from the repository,
                            // it is marked unsubscribed, shown with the overlay, and its player is
                            // released.
                            channelModel = ChannelRepository.getChannel(i);

                            if (channelModel == null) {
                                channelDataModel.setSubscribed("false");
                                nfContainer1.setVisibility(View.VISIBLE);
                                nfChannelName1.setText(channelDataModel.getChannelName());
                                nfChannelSubscribed1.setText(R.string.not_subscribed_msg);
                                releasePlayer();
                            } else {
                                StreamDataModel streamData = activity.getStreamData(channelDataModel.getChannelId());
                                Logger2.debug("TopNav > Full EPG > EPG Update Received -> Old Value " + channelDataModel + " New Value={" + channelModel + " Stream Data=" + streamData + "}");
                                // If the subscription and stream URL are both unchanged, playback
                                // continues and only the info panel is refreshed, provided the
                                // current event has a positive id.
                                if (channelModel.getSubscribed().equals(channelDataModel.getSubscribed()) && streamData.getStream_url().equals(channelDataModel.getPlaybackUrl())) {
                                    ChannelEvent event = null;
                                    try {
                                        int i1 = channelDataModel.getChannelId();
                                        long timeInMillis = Calendar.getInstance().getTimeInMillis();
                                        event = ChannelRepository.getCurrentEvent(i1, timeInMillis);
                                        Logger2.debug("TopNav > Full EPG > EPG Update Received ->New Value=" + event + " Old Value=" + currentEvent);
                                        if (event.getEventId() > 0) {
                                            Logger2.debug("TopNav > Full EPG > EPG Update Received " + " Showing updated event ->New Value=" + event + "");
                                            showEPGInfo(channelModel, event);
                                        }
                                    } catch (Exception e) {
                                        Logger2.error(e);
                                    }
                                } else {
                                    try {
                                        // A changed subscription or URL replaces the held channel.
                                        // An unsubscribed channel gets the overlay, while a
                                        // subscribed one is released and configured again, so the
                                        // new URL or access takes effect.
                                        channelDataModel = channelModel;
                                        if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
                                            nfContainer1.setVisibility(View.VISIBLE);
                                            nfChannelName1.setText(channelDataModel.getChannelName());
                                            nfChannelSubscribed1.setText(R.string.not_subscribed_msg);
                                            releasePlayer();
                                        } else {
                                            nfContainer1.setVisibility(View.GONE);
                                            nfChannelName1.setText("");
                                            nfChannelSubscribed1.setText(R.string.not_subscribed_msg);
                                            releasePlayer();
                                            configPlayback(channelDataModel);
                                        }
                                    } catch (Exception e) {
                                        Logger2.error(e);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.report(e);
                        }
                        // The grid is always redrawn, even when the channel check above failed,
                        // since that failure is caught and reported separately.
                        Logger2.debug(intent.getAction() + " FullScreenEPGActivity Updating EPG");
                        is4HoursEPGDownloaded = intent.getBooleanExtra("is4HoursEPGDownloaded", false);
                        epgHelper.isUpdating = is4HoursEPGDownloaded;
                        // Positions the grid on the channel of the last not-yet-ended event, or -1
                        // when there is none.
                        epgHelper.showEpgGrid(currentEvent != null ? currentEvent.getChannelId() : -1, true);
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
                }
            }
        }

    }

}
