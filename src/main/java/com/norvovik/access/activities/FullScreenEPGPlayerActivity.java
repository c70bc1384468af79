/*
 * Runs a full-screen TV player: it plays either one subscription item or a channel from a playlist
 * through a media3 ExoPlayer, and draws its own overlay with the current programme's title,
 * timeslot, description, progress bar and clock. onCreate binds the views in Init, then
 * configureData picks the playlist and mode on a background thread and posts the first play call
 * to the main thread, while setData wires the key listeners. play(ChannelDataModel) stores the
 * channel, rewires the buttons and loads the current event in updateMetaData, checks the PIN, and
 * hands the stream to loadStreaming. The rewind, forward and pause controls build a shared offset
 * behind live in rewindTime plus pauseTime. That offset goes to the catch-up service, and it also
 * drives the progress timer, the seek bar and which buttons are enabled. onPause releases the
 * player and onResume rebuilds it, and the package-level static accessors let helper classes read
 * and drive the private state.
 */
package com.norvovik.access.activities;

import androidx.media3.common.BasePlayer;

import com.google.common.collect.ImmutableList;


import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import com.norvovik.access.network.APIClient;
import unnamed.ApiService;
import retrofit2.Call;

import captions.ClosedCaptionStyleHelper;
import captions.ClosedCaptionStyleListener;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.comman.DebugLog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norvovik.access.R;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.comman.ToggleButtonBase;
import com.norvovik.access.model.ProvisioningModel;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.ChannelInfo;
import com.norvovik.access.model.epg.StreamDataModel;
import com.norvovik.access.model.playlist.PlaylistChannel;
import com.norvovik.access.model.style.StyleButtons;
import com.norvovik.access.model.style.StyleVideoPlayer;
import com.norvovik.access.model.subscription.SubscriptionChannel;

import com.norvovik.access.utils.ChannelNumberSearchHelper;
import com.norvovik.access.comman.OneShotClickListener;
import com.norvovik.access.comman.ExceptionHandler;
import helpers.ErrorMessageProvider;
import unnamed.ExoPlayUtils;
import com.norvovik.access.comman.StillWatchFeatureHelper.NoUserInputListener;
import helpers.PinCallback;
import com.norvovik.access.comman.StillWatchFeatureHelper;

import unnamed.ImageLoader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pin.PinProtectedPlayback;

import com.norvovik.access.fragment.YFFragment;

import com.norvovik.access.preference.AppPreferences;

import com.norvovik.access.comman.DataUtils;
import unnamed.ChannelRepository;

import androidx.media3.exoplayer.util.DebugTextViewHelper;

/**
 * Members used here but not declared, such as activity, getStreamData, getEdgeCacheUrl,
 * stringDecode, showMessageToUser and displaySettingsDialog, come from MasterActivity.
 */
public class FullScreenEPGPlayerActivity extends MasterActivity {

    /**
     * Seek steps in milliseconds: 30 s is 30,000, 5 min is 300,000 and 1 h is 3,600,000. They are
     * added to or taken from rewindTime.
     */
    private final int REWIND_FORWARD_30_SEC = 30 * 1000;
    private final int REWIND_5_M = 5 * 60 * 1000;
    private final int REWIND_1_HOURS = 60 * 60 * 1000;
    /**
     * The playing channel is reported as last watched only after it has stayed on screen this
     * long. play cancels a pending report whenever the channel changes.
     */
    private final int LAST_WATCH_CHANNEL_DELAY = 5000;
    /**
     * How long the overlay stays up after it is shown or a key is pressed before
     * setControllerVisibility hides it.
     */
    private final int CONTROLLER_VISIBILITY_DELAY = 10000;
    /**
     * Holds only the overlay auto-hide job. Several places cancel it with
     * removeCallbacksAndMessages(null), so anything else posted here would be dropped too.
     */
    private final Handler controllerVisibilityHandler = new Handler(Looper.getMainLooper());
    private final Handler mLastWatchChannelHandler = new Handler();
    /**
     * The executor started in onResume runs this off the main thread, so the clock update is moved
     * onto the UI thread before it touches a view.
     */
    private final Runnable mUpdateClockTask = () -> runOnUiThread(() -> getCurrentDateTime());
    /**
     * Source for channel up/down and for channel-number search. It is null until configureData's
     * background task fills it.
     */
    public PlaylistChannel mPlaylistChannel;
    /**
     * Starting position: in mode 4 an index into YFFragment.mPlaylistSubscribe, in modes 5 and 6
     * the channel's position in mPlaylistChannel.
     */
    int currentTrackIndex;
    /**
     * The MODE intent extra. 4 plays a single SubscriptionChannel and blocks channel changes, 5
     * and 6 play a ChannelDataModel from the playlist, and any other value starts nothing in
     * configureData.
     */
    int mode;

    /* ************************************************************************
     *
     * Variable Declaration
     *
     * ************************************************************************/
    private ImageView exo_poster;
    private TextView mTxtChannelChanger, exo_title, exo_number, exo_timeslot, exo_description,
            exo_current_time, exo_position, exo_duration,
            event_subscribed;
    private ToggleButtonBase mExoPlay, mExoPause, mExoRewind, mExoRewind5M, mExoForward, mExoLive,
            mExoCC, mExoPrevious, mExoCCStyle, mExoLock, mExoSettings, mExoInformation;
    private LinearLayout mControllerView;
    private ChannelDataModel mChannelDataModel;
    private SubscriptionChannel mSubscriptionParent;
    private ChannelEvent mChannelEvent;
    private ProgressBar loading;
    private PlayerView mPlayerView;
    private ExoPlayer mPlayer;
    private DefaultTrackSelector mTrackSelector;
    private SeekBar mSeekbar;
    /**
     * Start and end of the displayed event in epoch milliseconds, written by setProgress. The
     * progress timer and the EPG update task read it, and it stays null until the first event is
     * loaded.
     */
    private long[] timings;
    /**
     * Milliseconds left until the time-shifted position reaches the end of the event. Each timer
     * tick subtracts 1000, and the timer stops once it is no longer positive.
     */
    private long totalDelay;
    private boolean isShowingTrackSelectionDialog;
    /**
     * rewindTime is how far the stream was pushed behind live by the seek buttons. pauseTime grows
     * by 1000 for each second the user keeps playback paused. Their sum, in seconds, is the offset
     * sent to the catch-up service, and both are reset to 0 whenever playback returns to live or
     * the channel changes.
     */
    private long rewindTime = 0, pauseTime = 0;
    /**
     * isPauseManually tells the timer to count paused seconds, and tells the ready-state callback
     * not to restart playback.
     */
    private boolean mControllerLocked, isPauseManually;
    /**
     * Bounds of the event shown in the overlay. The seek buttons compare the shifted time against
     * them to decide when to load the neighbouring event.
     */
    private Date startDate, endDate;
    private TextView mDebugTextView;

    /**
     * ccClick mirrors the saved KEY_CLOSED_CAPTION_FLAG preference. debugClick tracks whether the
     * debug text overlay is showing.
     */
    private boolean ccClick, debugClick;
    public TextView mStreamingType;
    private DebugTextViewHelper debugViewHelper;
    /**
     * Channel id played before the current one. -1 means none yet, and handleLastChannel uses it
     * for the last-channel key.
     */
    private int previousChannelId = -1;
    private SubtitleView subtitleView;
    /**
     * True from onPause or onDestroy until the next onResume. Both play methods return at once
     * while it is set, and the error handler empties the player if an error arrives during that
     * time.
     */
    private boolean onStopCalled;
    private ExoPlayUtils exoPlayUtils;
    private final RefreshEPGData refreshEPGData = new RefreshEPGData();
    private final StillWatchFeatureHelper watchFeatureHelper = new StillWatchFeatureHelper(this);
    private final StyleReceiver receiver = new StyleReceiver();
    private ChannelNumberSearchHelper searchChannelNumberHelper;
    private ClosedCaptionStyleHelper closedCaptionStyleHelper;
    /**
     * Makes sure the CC button gets focus only once each time the controller becomes visible.
     */
    boolean isFocusDone = false;
    /**
     * Created in onResume to run the clock and EPG tasks, shut down and nulled in onPause.
     */
    private ScheduledExecutorService scheduledExecutorService = null;

    /**
     * Non-null only while the progress timer is ticking. startTimer creates a new timer only when
     * this is null.
     */
    private Handler mHandlerTimer = null;
    /**
     * Screen name taken from the COMEFROM or parent extra. handleOnBackPressed uses it to choose
     * where to return.
     */
    private String parentScreen = "";


    private void extraLog(String log) {
    }

    /**
     * Binds every overlay view and sets up the caption style helper. It must run before
     * configureData and setData, which use these views.
     */
    private void Init() {
        mPlayerView = findViewById(R.id.expandedVideoPlayer);

        // FILL stretches the picture to the whole view and ignores the video's aspect ratio.
        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // The player view's own controller is turned off. The custom overlay
        // fullscreen_content_controls takes its place.
        mPlayerView.setUseController(false);
        mPlayerView.setControllerShowTimeoutMs(10000);
        mPlayerView.setControllerAutoShow(true);
        ErrorMessageProvider errorMessageProvider = new ErrorMessageProvider();
        errorMessageProvider.activity = activity;
        mPlayerView.setErrorMessageProvider(errorMessageProvider);


        mTxtChannelChanger = findViewById(R.id.txtChannelChanger);
        mControllerView = findViewById(R.id.fullscreen_controls);
        loading = findViewById(R.id.exo_loading);
        mSeekbar = findViewById(R.id.exo_progress);

        mDebugTextView = findViewById(R.id.debug_text_view);
        exo_current_time = findViewById(R.id.exo_current_time);
        exo_title = findViewById(R.id.exo_title);
        exo_number = findViewById(R.id.exo_number);
        exo_timeslot = findViewById(R.id.exo_timeslot);
        exo_description = findViewById(R.id.exo_description);
        exo_poster = findViewById(R.id.exo_poster);
        exo_position = findViewById(R.id.exo_position);
        exo_duration = findViewById(R.id.exo_duration);
        event_subscribed = findViewById(R.id.event_subscribed);
        mExoPlay = findViewById(R.id.exo_play);
        mExoPause = findViewById(R.id.exo_pause);
        mExoRewind = findViewById(R.id.exo_rew);
        mExoRewind5M = findViewById(R.id.exo_rew5M);
        mExoForward = findViewById(R.id.exo_ffwd);
        mExoPrevious = findViewById(R.id.exo_prev);
        mExoLive = findViewById(R.id.exo_live);
        mExoCC = findViewById(R.id.exo_cc);
        mExoCCStyle = findViewById(R.id.exo_cc_style);
        mExoLock = findViewById(R.id.exo_lock);
        mExoSettings = findViewById(R.id.exo_settings);
        mExoInformation = findViewById(R.id.exo_information);
        mStreamingType = findViewById(R.id.streamingType);
        subtitleView = findViewById(R.id.subtitleView);
        // Captions are drawn in the separate subtitleView, which onCues feeds. The player view's
        // built-in subtitle view is hidden so captions do not appear twice.
        mPlayerView.getSubtitleView().setVisibility(View.GONE);
        findViewById(R.id.ll_style).setVisibility(View.GONE);


        // The helper gets both subtitle views, the style panel, its container and the overlay
        // controls, so it can swap between caption styling and normal playback.
        closedCaptionStyleHelper = new ClosedCaptionStyleHelper(mPlayerView
                , subtitleView
                , findViewById(R.id.ll_style)
                , findViewById(R.id.rel_style_container)
                , findViewById(R.id.fullscreen_content_controls)
                , new ClosedCaptionStyleListener() {
            @Override
            public void hideClosedCaptionStyleController() {


                // When the style panel closes, the caption view comes back, the default text track
                // is selected again, and the overlay is shown with a fresh 10 s hide timer.
                subtitleView.setVisibility(View.VISIBLE);
                showDefaultSubtitle();

                showController();

            }
        });
        setStyle();
    }

    /**
     * The check against the current wall-clock time is done in MasterActivity.isNowInBetween.
     */
    private boolean isNowBetweenDateTime(final Date s, final Date e) {
        return MasterActivity.isNowInBetween(s, e);
    }

    /**
     * Accessors for the EPG check (FullScreenEPGUpdateTask), the track dialog click
     * (TrackDialogClickListener), the catch-up callbacks (CatchUpStreamCallback,
     * CatchUpProgramsCallback) and the PIN callback (PinAcceptedCallback).
     */
    static long[] getTimeBounds(FullScreenEPGPlayerActivity activity) {
        // Null until setProgress has run for the first event.
        return activity.timings;
    }

    static Date alignEnd(FullScreenEPGPlayerActivity activity, Date endDate) {
        // Returns the event end moved later by the current offset, and refreshes the seek button
        // states as a side effect.
        return activity.updateEndTime(endDate);
    }

    static boolean isInRange(FullScreenEPGPlayerActivity activity, Date startDate, Date endDate) {
        return activity.isNowBetweenDateTime(startDate, endDate);
    }

    /**
     * Reloads the whole overlay, and all button listeners, for the event at the current time.
     */
    static void handleOutOfRange(FullScreenEPGPlayerActivity activity) {
        activity.updateMetaData();
    }

    static boolean isDialogShown(FullScreenEPGPlayerActivity activity) {
        return activity.isShowingTrackSelectionDialog;
    }

    static void setDialogShown(FullScreenEPGPlayerActivity activity, boolean shown) {
        activity.isShowingTrackSelectionDialog = shown;
    }

    /**
     * Returns the live player, which is null after a successful releasePlayer.
     */
    static ExoPlayer getContainerId(FullScreenEPGPlayerActivity activity) {
        return activity.mPlayer;
    }

    /**
     * Stops the current media and plays the given catch-up URL. The PIN may be asked for again
     * first.
     */
    static void playCatchupUrl(FullScreenEPGPlayerActivity activity, String url) {
        activity.playCatchUp(url);
    }

    /**
     * Follows a catch-up stream with the programme data at the same offset behind live, in
     * seconds.
     */
    static void saveCatchupStart(long requestTime, FullScreenEPGPlayerActivity activity, Integer channelNumber) {
        // For example, a rewindTime of 300,000 ms and a pauseTime of 12,000 ms request programme
        // data at 312 seconds behind live.
        activity.postCatchUpData((activity.rewindTime + activity.pauseTime) / 1000, channelNumber);
    }

    static long getTimeShift(FullScreenEPGPlayerActivity activity) {
        return activity.rewindTime;
    }

    static TextView getTitleView(FullScreenEPGPlayerActivity activity) {
        return activity.exo_title;
    }

    static void setChannelInfo(FullScreenEPGPlayerActivity activity, String channelName, int channelNumber, int channelId) {
        activity.showChannelNumber(channelName, channelNumber, channelId);
    }

    static ChannelDataModel getChannelData(FullScreenEPGPlayerActivity activity) {
        return activity.mChannelDataModel;
    }

    static TextView getTimeRangeText(FullScreenEPGPlayerActivity activity) {
        return activity.exo_timeslot;
    }

    static TextView getEndTimeText(FullScreenEPGPlayerActivity activity) {
        return activity.exo_duration;
    }

    /**
     * Returns the progress timer handler. A null result means the timer is not running.
     */
    static Handler getTimebar(FullScreenEPGPlayerActivity activity) {
        return activity.mHandlerTimer;
    }

    /**
     * Does nothing if the timer is already ticking.
     */
    static void createTimebar(FullScreenEPGPlayerActivity activity) {
        activity.startTimer();
    }

    static Handler getHandler(FullScreenEPGPlayerActivity activity) {
        return activity.mLastWatchChannelHandler;
    }

    /**
     * Returns the event_subscribed text view.
     */
    static TextView getLoadingView(FullScreenEPGPlayerActivity activity) {
        return activity.event_subscribed;
    }

    /**
     * Only sets the media source on the player. Preparing it is left to setPlayPause.
     */
    static void startPlayback(FullScreenEPGPlayerActivity activity, String url, String channelName, String licenseUrl, String drmType) {
        activity.loadStreaming(url, channelName, licenseUrl, drmType);
    }

    /**
     * Sets playWhenReady and prepares the current player, which must not be null.
     */
    static void onPlaybackStarted(FullScreenEPGPlayerActivity activity) {
        activity.setPlayPause();
    }

    /**
     * With NO_DATA it only shows the no-channel message, and no player is built. Otherwise the
     * playlist and mode are worked out on a background thread, and player work is posted to the
     * main thread through uiHandler, because the player and the views must be used from the main
     * thread.
     */
    private void configureData() {
        if (getIntent().hasExtra("NO_DATA")) {
            findViewById(R.id.exo_paly).setVisibility(View.VISIBLE);
            event_subscribed.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.exo_paly)).setText(R.string.no_channel_to_play);
        } else {
            findViewById(R.id.fullscreen_content_controls).setVisibility(View.VISIBLE);

            Handler uiHandler = new Handler(Looper.getMainLooper());
            Executors.newSingleThreadExecutor().execute(() -> {
                // Playlist source, in order: SubscriptionActivity.subscriptionPlaylist, else a new
                // playlist built from ChannelRepository.getChannels(). An empty channel list leaves
                // that new playlist empty.
                mPlaylistChannel = new PlaylistChannel();

                if (getIntent().hasExtra("COMEFROM")) {

                    // When launched from MultiPlayerActivity, the parent extra names the screen to
                    // return to instead.
                    String SCREEN_NAME = getIntent().getStringExtra("COMEFROM");
                    if (SCREEN_NAME.equalsIgnoreCase("MultiPlayerActivity"))
                        SCREEN_NAME = getIntent().getStringExtra("parent");
                    mPlaylistChannel = SubscriptionActivity.subscriptionPlaylist;
                    FirebaseCrashlytics.getInstance().setCustomKey("StartFrom", SCREEN_NAME);
                    parentScreen = SCREEN_NAME;

                    if (mPlaylistChannel == null) {
                        PlaylistChannel channel = SubscriptionActivity.subscriptionPlaylist;
                        if (channel == null) {
                            mPlaylistChannel = new PlaylistChannel();
                            ArrayList<ChannelDataModel> channelList = (ArrayList<ChannelDataModel>) ChannelRepository.getChannels();
                            if (channelList.size() > 0)
                                mPlaylistChannel.add(channelList);
                        } else
                            mPlaylistChannel = channel;
                    }
                } else {
                    mPlaylistChannel = SubscriptionActivity.subscriptionPlaylist;
                    FirebaseCrashlytics.getInstance().setCustomKey("StartFrom", "SubscriptionActivity");

                    if (mPlaylistChannel == null) {
                        mPlaylistChannel = new PlaylistChannel();
                        ArrayList<ChannelDataModel> channelList = (ArrayList<ChannelDataModel>) ChannelRepository.getChannels();
                        if (channelList.size() > 0)
                            mPlaylistChannel.add(channelList);
                    }
                }
                String Source = getIntent().getStringExtra("Source");
                FirebaseCrashlytics.getInstance().setCustomKey("Source", Source);
                // With a missing MODE the default 0 matches neither branch below, so nothing
                // plays.
                mode = getIntent().getIntExtra("MODE", 0);
                // Mode 4 takes "INDEX", defaulting to 0, as the position in YFFragment.mPlaylistSubscribe
                // and records the item's channel id there.
                if (mode == 4) {

                    // Mode 4 needs the MOVIE extra, because the channel id is read from it
                    // straight away.
                    mSubscriptionParent = (SubscriptionChannel) getIntent().getSerializableExtra("MOVIE");
                    currentTrackIndex = getIntent().getIntExtra("INDEX", 0);

                    YFFragment.mPlaylistSubscribe.setCurrentPosition(currentTrackIndex);
                    YFFragment.mPlaylistSubscribe.setChannelId(mSubscriptionParent.getChannel_id());

                    uiHandler.post(() -> play(mSubscriptionParent));
                } else if (mode == 5 || mode == 6) {
                    // Modes 5 and 6 need the EVENT and CHANNEL extras. The channel's playlist
                    // position is looked up by id, and its own index is used when the lookup
                    // returns -1.
                    mChannelEvent = (ChannelEvent) getIntent().getSerializableExtra("EVENT");

                    mChannelDataModel = (ChannelDataModel) getIntent().getSerializableExtra("CHANNEL");
                    currentTrackIndex = mPlaylistChannel.getCurrentIndexFromChannelId(mChannelDataModel.getChannelId());
                    if (currentTrackIndex == -1)
                        currentTrackIndex = mChannelDataModel.getIndex();

                    mPlaylistChannel.setCurrentPosition(currentTrackIndex);
                    mPlaylistChannel.setChannelId(mChannelDataModel.getChannelId());
                    extraLog(mChannelDataModel + " configure data()");
                    // Runs on the main thread: it drops any earlier player, clears the offsets so
                    // playback starts at live, and builds a fresh player before playing.
                    uiHandler.post(() -> {
                        if (mPlayer != null) {
                            releasePlayer();
                        }
                        rewindTime = 0;
                        pauseTime = 0;
                        initializePlayer();
                        play(mChannelDataModel, "Configure data");
                    });
                }
            });
        }
    }

    /**
     * Wires the player view and control buttons to the shared key listener, and tints the seek bar
     * from the downloaded style.
     */
    @SuppressLint("MissingPermission")
    private void setData() {

        mPlayerView.setControllerVisibilityListener((PlayerView.ControllerVisibilityListener) this::onVisibilityChangeUnFull);

        mPlayerView.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                DebugLog.log("OneShotClickListener " + v);
            }
        });


        mPlayerView.setOnKeyListener(onKeyListener);
        mExoCC.setOnKeyListener(onKeyListener);
        mExoCCStyle.setOnKeyListener(onKeyListener);
        mExoPlay.setOnKeyListener(onKeyListener);
        mExoPause.setOnKeyListener(onKeyListener);
        mExoRewind.setOnKeyListener(onKeyListener);
        mExoRewind5M.setOnKeyListener(onKeyListener);
        mExoForward.setOnKeyListener(onKeyListener);
        mExoPrevious.setOnKeyListener(onKeyListener);
        mExoLive.setOnKeyListener(onKeyListener);

        // The style's focus border colour, defaulting to "#707070", tints both the progress and
        // the thumb. Color.parseColor throws on a string it cannot read.
        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
            StyleButtons mStyleButtons = SplashActivity.mStyleModel.getGlobals().getButtons();
            if (mStyleButtons != null) {
                String borderColor = MasterActivity.checkValueIsNull(mStyleButtons.getFocusBorderColor(), "#707070");
                mSeekbar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(borderColor)));
                mSeekbar.setThumbTintList(ColorStateList.valueOf(Color.parseColor(borderColor)));
            }
        }
    }

    /**
     * Runs on every channel play and from the EPG update task. It reattaches every control's click
     * listener, each one replacing the last, and then loads the event playing now.
     * mChannelDataModel must be set before this is called.
     */
    private void updateMetaData() {

        mExoCC.setOnKeyListener(onKeyListener);
        mExoCCStyle.setOnKeyListener(onKeyListener);
        // Opens the caption style panel. If captions are off it turns them on and saves that
        // first, and it cancels the auto-hide so the overlay stays while the panel is open.
        mExoCCStyle.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                try {
                    subtitleView.setVisibility(View.GONE);

                    if (ccClick) {
                        closedCaptionStyleHelper.show();
                        controllerVisibilityHandler.removeCallbacksAndMessages(null);
                    } else {


                        ccClick = true;
                        mExoCC.mImageButton.setImageResource(R.drawable.exo_cc_on);

                        AppPreferences.savePrefs(FullScreenEPGPlayerActivity.this.activity, "KEY_CLOSED_CAPTION_FLAG", true);
                        closedCaptionStyleHelper.show();

                        controllerVisibilityHandler.removeCallbacksAndMessages(null);
                    }
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            }
        });

        // Toggles captions. Turning them off disables the text track type and clears its
        // overrides, and turning them on reselects the default text track. Either way the choice
        // is saved to preferences.
        mExoCC.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                try {
                    if (ccClick) {
                        ccClick = false;
                        mExoCC.mImageButton.setImageResource(R.drawable.exo_cc_off);

                        ExoPlayer player = mPlayer;
                        DefaultTrackSelector.Parameters.Builder selectionParameters = ((DefaultTrackSelector.Parameters) mPlayer.getTrackSelectionParameters()).buildUpon();

                        // 3 = text track type
                        selectionParameters.setTrackTypeDisabled(3, true);

                        selectionParameters.clearOverridesOfType(3);

                        player.setTrackSelectionParameters(selectionParameters.build());
                        AppPreferences.savePrefs(FullScreenEPGPlayerActivity.this.activity, "KEY_CLOSED_CAPTION_FLAG", false);

                    } else {
                        ccClick = true;
                        mExoCC.mImageButton.setImageResource(R.drawable.exo_cc_on);

                        AppPreferences.savePrefs(FullScreenEPGPlayerActivity.this.activity, "KEY_CLOSED_CAPTION_FLAG", true);

                        showDefaultSubtitle();

                    }


                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            }
        });

        mExoForward.setOnKeyListener(onKeyListener);
        // Sets the forward button's enabled state from the current offset before its listener is
        // attached.
        updateForwardButton();
        // Moves 30 s toward live. If the offset reaches zero or below, the live button takes over.
        // For example, rewindTime 30,000 with pauseTime 0 becomes 0, which goes live. Otherwise
        // the new offset is sent to the catch-up service.
        mExoForward.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (mExoForward.disabled) {
                    DebugLog.log("Forward Button is disabled");
                    return;
                }
                rewindTime -= REWIND_FORWARD_30_SEC;
                if (rewindTime + pauseTime <= 0) {
                    mExoLive.performClick();

                    // View.VISIBLE is 0 and View.INVISIBLE is 4. It passes VISIBLE while the live
                    // button is still shown and INVISIBLE otherwise, so the live and previous
                    // buttons stay in step with each other.
                    showLiveButton(mExoLive.isShown() ? 0 : 4);
                } else {
                    long secondWatched = rewindTime;
                    if (pauseTime > 0)
                        secondWatched = rewindTime + pauseTime;
                    mExoForward.clickCount++;
                    mExoForward.updateCount();
                    postCatchUp(secondWatched / 1000, mChannelDataModel.getChannelNumber());

                    Calendar cal = Calendar.getInstance();
                    // Wall time minus the offset is the moment now on screen. Once it reaches the
                    // event's end, loadEvent switches the overlay to the next programme.
                    cal.setTimeInMillis(cal.getTimeInMillis() - (secondWatched > 0 ? secondWatched : 0));

                    if (cal.getTimeInMillis() >= endDate.getTime())
                        loadEvent(cal);
                }
                updateForwardButton();
            }
        });

        mExoRewind5M.setOnKeyListener(onKeyListener);
        // Moves 5 minutes back. For example, from rewindTime 0 and pauseTime 0 it becomes 300,000
        // and requests catch-up at 300 seconds.
        mExoRewind5M.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (mExoRewind5M.disabled) {
                    DebugLog.log("Rewind 5M Button is disabled");
                    return;
                }
                showLiveButton(View.VISIBLE);

                rewindTime += REWIND_5_M;
                mExoRewind5M.clickCount++;
                mExoRewind5M.updateCount();

                long secondWatched = rewindTime;
                if (pauseTime > 0)
                    secondWatched = rewindTime + pauseTime;
                postCatchUp(secondWatched / 1000, mChannelDataModel.getChannelNumber());

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(cal.getTimeInMillis() - rewindTime);
                SimpleDateFormat nightdate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                updateForwardButton();

                // Once the shifted moment is at or before the event start, the overlay is switched
                // to the programme that was airing then.
                if (cal.getTimeInMillis() <= startDate.getTime())
                    loadEvent(cal);
            }
        });

        // Playback starts playing, so only the pause button is offered at first.
        mExoPlay.setVisibility(View.GONE);
        // Moves 30 s back, the same way as the 5-minute rewind, and also counts the presses on the
        // button.
        mExoRewind.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (mExoRewind.disabled) {
                    DebugLog.log("Rewind Button is disabled");
                    return;
                }
                showLiveButton(View.VISIBLE);

                rewindTime += REWIND_FORWARD_30_SEC;
                mExoRewind.clickCount++;
                mExoRewind.updateCount();

                long secondWatched = rewindTime;
                if (pauseTime > 0)
                    secondWatched = rewindTime + pauseTime;
                postCatchUp(secondWatched / 1000, mChannelDataModel.getChannelNumber());

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(cal.getTimeInMillis() - rewindTime);
                updateForwardButton();

                if (cal.getTimeInMillis() <= startDate.getTime())
                    loadEvent(cal);
            }
        });

        mExoPrevious.setOnKeyListener(onKeyListener);
        // Jumps a full hour further back and hides itself. Only rewindTime is sent here, without
        // pauseTime, and focus moves to forward so the user can step back toward live.
        mExoPrevious.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                /** Seek 1 hour back */
                showLiveButton(View.VISIBLE);
                mExoPrevious.setVisibility(View.INVISIBLE);

                rewindTime += REWIND_1_HOURS;
                postCatchUp(rewindTime / 1000, mChannelDataModel.getChannelNumber());
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(cal.getTimeInMillis() - rewindTime);
                updateForwardButton();
                mExoForward.requestFocus();
            }
        });

        // Pauses the current position and sets isPauseManually. From then on the timer adds each
        // paused second to pauseTime and the ready callback does not resume. The live button
        // appears because the paused stream falls behind live.
        findViewById(R.id.exo_pause).setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                /** video Pause*/
                if (mPlayer != null) {
                    isPauseManually = true;
                    ((BasePlayer) mPlayer).pause();
                    mPlayer.setPlayWhenReady(false);
                    ExoPlayer player = mPlayer;
                    long position = mPlayer.getCurrentPosition();
                    ((BasePlayer) player).seekTo(position);
                }

                showLiveButton(View.VISIBLE);
                findViewById(R.id.exo_pause).setVisibility(View.GONE);
                findViewById(R.id.exo_play).setVisibility(View.VISIBLE);
                findViewById(R.id.exo_play).requestFocus();

            }
        });

        // Resumes playback. When the stream is time-shifted, the catch-up stream is requested
        // again at the full offset.
        findViewById(R.id.exo_play).setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                isPauseManually = false;
                /** video Resume*/
                findViewById(R.id.exo_pause).setVisibility(View.VISIBLE);
                findViewById(R.id.exo_play).setVisibility(View.GONE);
                findViewById(R.id.exo_pause).requestFocus();

                if (rewindTime > 0) {
                    SimpleDateFormat nightdate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();
                    long secondWatched = cal.getTimeInMillis() - rewindTime - pauseTime;


                    if (cal.getTimeInMillis() <= secondWatched)
                        mExoLive.performClick();
                    else {
                        secondWatched = (cal.getTimeInMillis() - secondWatched) / 1000;
                        postCatchUp(secondWatched, mChannelDataModel.getChannelNumber());
                        if (mPlayer != null) {
                            mPlayer.setPlayWhenReady(true);
                            ((BasePlayer) mPlayer).play();
                        }
                    }
                } else if (mPlayer != null) {
                    ((BasePlayer) mPlayer).play();
                }
            }
        });

        mExoLive.setOnKeyListener(onKeyListener);
        // Clears both offsets and replays the channel or subscription from scratch, which brings
        // playback back to the live edge.
        mExoLive.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {

                /** Seek to live */
                showLiveButton(View.INVISIBLE);
                mExoPrevious.setVisibility(View.VISIBLE);

                rewindTime = 0;
                pauseTime = 0;

                updateForwardButton();

                if (mode == 4) {
                    play(mSubscriptionParent);
                } else if (mode == 5 || mode == 6) {
                    play(mChannelDataModel, "Live button clicked");
                }
            }
        });

        mExoSettings.setVisibility(View.VISIBLE);
        mExoInformation.setVisibility(View.VISIBLE);

        // Exo Lock
        mExoLock.setOnKeyListener(onKeyListener);
        // Only flips mControllerLocked and the button's label and icon.
        mExoLock.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (mControllerLocked) {
                    mControllerLocked = false;
                    mExoLock.mDescView.setText(R.string.lock_control);
                    mExoLock.mImageButton.setImageResource(R.drawable.exo_baseline_lock_24);
                } else {
                    mControllerLocked = true;
                    mExoLock.mDescView.setText(R.string.unlock_controll);
                    mExoLock.mImageButton.setImageResource(R.drawable.exo_baseline_lock_open_24);

                }
            }
        });

        // Exo Setting
        mExoSettings.setOnKeyListener(onKeyListener);
        // The first argument is true when the stream has no text track. The listener cancels the
        // overlay auto-hide while the settings dialog is open.
        mExoSettings.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {

                /** get settings layout */
                displaySettingsDialog(getTrackCountSubtitle() == 0
                        , mPlayer
                        , activity
                        , new SettingsDialogListener() {
                    @Override
                    public void onStopHandler() {
                        if (controllerVisibilityHandler != null) {
                            controllerVisibilityHandler.removeCallbacksAndMessages(null);
                        }
                    }
                });
            }
        });


        // Exo Information
        mExoInformation.setOnKeyListener(onKeyListener);
        // Shows or hides the debug text view, which the DebugTextViewHelper started in
        // initializePlayer keeps updated.
        mExoInformation.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (debugClick) {
                    debugClick = false;
                    mDebugTextView.setVisibility(View.GONE);
                    mExoInformation.mImageButton.setImageResource(R.drawable.exo_baseline_info2);
                } else {
                    debugClick = true;
                    mDebugTextView.setVisibility(View.VISIBLE);
                    mExoInformation.mImageButton.setImageResource(R.drawable.exo_baseline_info);
                }
            }
        });

        // The catch-up controls row is shown only when the channel's catchup_mode is "true", the
        // style's video player block is active ("1"), and its display flag is "true".
        mControllerView.setVisibility(View.GONE);

        if (SplashActivity.mStyleModel != null) {
            if (mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true")) {
                StyleVideoPlayer model = SplashActivity.mStyleModel.getVideo_player();
                if (model != null && model.getActive().equals("1")) {
                    if (model.getDisplay().equalsIgnoreCase("true"))
                        mControllerView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Looks up the event airing now on this channel. The overlay's bounds, title and times
        // come from it, parsed in "MM/dd/yyyy HH:mm:ss", and a ParseException is recorded while
        // the rest of the overlay update is skipped.
        mChannelEvent = ChannelRepository.getCurrentEvent(mChannelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis());
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            startDate = sdf.parse(mChannelEvent.getProgramstart());
            endDate = sdf.parse(mChannelEvent.getProgramend());

            setProgress(startDate, endDate);

            stringDecode(exo_title, mChannelEvent.getTitle());
            showChannelNumber(mChannelDataModel.getChannelName(), mChannelDataModel.getChannelNumber(), mChannelDataModel.getChannel_id());
            // Catch-up channels are labelled CATCHUP on the catch-up colour, and all others are
            // labelled LIVE on white.
            String streamingType = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ? "CATCHUP" : "LIVE";
            int color = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ? getResources().getColor(R.color.catchup_color) : getResources().getColor(R.color.txt_color_white);

            mStreamingType.setText(streamingType);
            mStreamingType.setBackgroundColor(color);

            // The timeslot uses a 12-hour clock, for example "10:00 AM - 11:00 AM". The duration
            // view shows the event end as hh:mm:ss.
            SimpleDateFormat nightdate = new SimpleDateFormat("hh:mm a");
            exo_timeslot.setText(nightdate.format(startDate) + " - " + nightdate.format(endDate));
            showDescription(mChannelEvent.getDescription());
            nightdate = new SimpleDateFormat("hh:mm:ss");
            exo_duration.setText(nightdate.format(endDate));


            startTimer();
        } catch (ParseException e) {
            ExceptionHandler.recordException(e);
        }


    }

    /**
     * Queues a hide of the overlay after the delay. Focus then returns to the player view, whose
     * key listener brings the overlay back on the next key press.
     */
    private void setControllerVisibility(int delayTime) {
        controllerVisibilityHandler.postDelayed(() -> {
            View controlView = findViewById(R.id.fullscreen_content_controls);
            DebugLog.log("setControllerVisibility -> " + controlView.isShown());
            controlView.setVisibility(View.GONE);
            mPlayerView.requestFocus();
        }, delayTime);
    }

    /**
     * Cancels any queued hide so it cannot fire later, then hides the overlay at once.
     */
    private void hideController() {

        View controlView = findViewById(R.id.fullscreen_content_controls);
        DebugLog.log("hideController -> " + controlView.isShown());
        controllerVisibilityHandler.removeCallbacksAndMessages(null);

        controlView.setVisibility(View.GONE);
    }

    /**
     * Cancels the pending hide before queuing a new one, so each call restarts the full 10 s
     * window. It also closes the style panel and puts focus on the CC button.
     */
    private void showController() {
        findViewById(R.id.ll_style).setVisibility(View.GONE);
        View controlView = findViewById(R.id.fullscreen_content_controls);
        DebugLog.log("showController -> " + controlView.isShown());
        controllerVisibilityHandler.removeCallbacksAndMessages(null);
        controlView.setVisibility(View.VISIBLE);
        findViewById(R.id.rel_style_container).setVisibility(View.VISIBLE);
        mExoCC.requestFocusFromTouch();
        mExoCC.requestFocus();

        setControllerVisibility(CONTROLLER_VISIBILITY_DELAY);
    }

    /**
     * isShown is false when the view or any of its ancestors is not visible.
     */
    private boolean isControllerVisible() {

        return findViewById(R.id.fullscreen_content_controls).isShown();
    }

    /**
     * Gives the CC button focus on the first visible callback, and allows that again once the
     * controller reports GONE.
     */
    private void onVisibilityChangeUnFull(int visibility) {

        if (visibility == View.VISIBLE && !isFocusDone) {
            mExoCC.requestFocusFromTouch();
            mExoCC.requestFocus();
            isFocusDone = true;
        } else if (visibility == View.GONE) {
            isFocusDone = false;
        }

    }


    /**
     * Works in whole seconds of rewindTime, with 3600 as the limit. At or past the limit both
     * rewind buttons are disabled. At least 300 s under it, both are enabled. From 30 s up to 300
     * s under it, only the 30 s rewind is enabled and the 5-minute button keeps its earlier state.
     * For example, 3,420,000 ms is 3420 s, which is 180 s under the limit and so falls in the 30 s
     * band.
     */
    public void checkRewindMaxLimit() {
        long diff = (rewindTime / 1000) - 3600;
        if ((rewindTime / 1000) >= 3600) {
            mExoRewind.disable();
            mExoRewind5M.disable();
        } else if (Math.abs(diff) >= 300) {
            mExoRewind.enable();
            mExoRewind5M.enable();
        } else if (Math.abs(diff) >= 30) {
            mExoRewind.enable();
        }

    }


    /**
     * Shared by the player view and the control buttons. Back hides a visible overlay. Any other
     * key pressed while the overlay is hidden just brings the overlay up and is consumed, except
     * digits, which go on to onKeyDown for channel-number entry.
     */
    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {


        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                    if (isControllerVisible()) {
                        hideController();
                        return true;
                    }
                } else {
                    if (!isControllerVisible()) {
                        showController();
                        return !ChannelNumberSearchHelper.isChannelNumberInput(event.getKeyCode());
                    } else {
                        // Any key pressed while the overlay is up restarts its 10 s hide timer.
                        controllerVisibilityHandler.removeCallbacksAndMessages(null);
                        setControllerVisibility(CONTROLLER_VISIBILITY_DELAY);
                        // In mode 4 the channel cannot change and returning false lets focus move
                        // normally. In modes 5 and 6 a non-empty playlist moves to the next
                        // channel at live.
                        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP)) {
                            if (mode == 4) {
                                showMessageToUser(R.string.cant_change_channel);
                                return false;
                            } else if (mode == 5 || mode == 6) {
                                if (mPlaylistChannel.size() > 0) {
                                    showLiveButton(View.INVISIBLE);
                                    rewindTime = 0;
                                    pauseTime = 0;
                                    ChannelDataModel mChannelDataModel = mPlaylistChannel.next();
                                    play(mChannelDataModel, "KEYCODE_DPAD_UP or KEYCODE_CHANNEL_UP (keycode=" + event.getKeyCode() + ")  button clicked");

                                    return true;
                                }
                            }
                        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN)) {
                            if (mode == 4) {
                                showMessageToUser(R.string.cant_change_channel);
                                return false;
                            } else if (mode == 5 || mode == 6) {
                                if (mPlaylistChannel.size() > 0) {
                                    showLiveButton(View.INVISIBLE);
                                    rewindTime = 0;
                                    pauseTime = 0;
                                    // Channel down moves to the previous playlist entry, also at
                                    // live.
                                    ChannelDataModel mChannelDataModel = mPlaylistChannel.previous();
                                    play(mChannelDataModel, "KEYCODE_CHANNEL_DOWN or KEYCODE_DPAD_DOWN (keycode=" + event.getKeyCode() + ") button clicked");
                                    return true;
                                }
                            }
                        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                            // OK confirms a channel number only while digits are being typed.
                            // Otherwise it falls through to the button's own click.
                            if (mTxtChannelChanger.getText().length() > 0) {
                                return handleOKForChannelSearch();
                            }
                        }
                    }
                }
            }

            return false;
        }
    };

    /**
     * Digits, which the controls let through, go to the channel-number entry.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The helper consumes the key when it is a channel digit. Any other key goes to the
        // default handling.
        if (searchChannelNumberHelper != null && searchChannelNumberHelper.inputChannelNumber(keyCode))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        startHandler();
        // The last-channel key shows the overlay and returns to the previously played channel.
        if (event.getKeyCode() == KeyEvent.KEYCODE_LAST_CHANNEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isControllerVisible()) {
                showController();
            }
            handleLastChannel();
            return true;
        }
        // Fast-forward and rewind act through the on-screen buttons, so the disabled state and the
        // offset rules apply. When a button is disabled the event ends at the final return false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            if (!isControllerVisible()) {
                showController();
            }
            if (!mExoForward.disabled) {
                mExoForward.performClick();
                return false;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
            if (!isControllerVisible()) {
                showController();
            }
            if (!mExoRewind.disabled) {
                mExoRewind.performClick();
                return false;
            }
        } else {
            // Every key except a play/pause press lands here: the captions key toggles CC, OK
            // confirms a typed channel number, and the rest go to normal dispatch.
            if (event.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || event.getAction() != KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_CAPTIONS) {
                    if (!isControllerVisible()) {
                        showController();
                    }
                    mExoCC.performClick();
                    return false;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && mTxtChannelChanger.getText().length() > 0) {
                    return handleOKForChannelSearch();
                }
                return super.dispatchKeyEvent(event);
            }
            if (!isControllerVisible()) {
                showController();
            }
            // A play/pause press clicks whichever of play and pause is showing, so it toggles the
            // current state.
            if (mExoPlay.isShown()) {
                mExoPlay.performClick();
                return false;
            }
            if (mExoPause.isShown()) {
                mExoPause.performClick();
            }
        }
        return false;
    }

    /**
     * play stores the channel it replaces as previousChannelId, so pressing the key again swaps
     * back. For example, going from 12 to 40 and then pressing last-channel plays 12 and stores
     * 40.
     */
    private void handleLastChannel() {
        DebugLog.log("handleLastChannel --> " + previousChannelId + " CurrentChannel:"
                + mChannelDataModel);
        if (previousChannelId != -1) {
            if (mChannelDataModel != null && previousChannelId != mChannelDataModel.getChannelId()) {
                play(ChannelRepository.getChannel(previousChannelId), "LastChannelPlay");
            }
        }
    }

    /**
     * Restarts the still-watching timer. If no input follows, onNoUserInput leaves the screen.
     */
    private void startHandler() {
        watchFeatureHelper.startHandler();
    }

    /**
     * This method will check if we have any Channel Subtitle or not
     */
    public int getTrackCountSubtitle() {
        Tracks tracks = null;
        tracks = mPlayer.getCurrentTracks();
        for (int i = 0; i < tracks.getGroups().size(); i++) {
            Tracks.Group trackGroupInfo = tracks.getGroups().get(i);
            // 3 = text track type
            if (trackGroupInfo.getMediaTrackGroup().type == 3) {
                return 1;
            }
        }
        return 0; // means we have nothing
    }

    /**
     * Set subtitle with default value of subtitle
     * This method will set subtitle if subtitle is available
     */
    private void showDefaultSubtitle() {
        // Selects track 0 of the first text group only. It clears earlier text overrides, enables
        // text, and allows tracks with no declared language. CEA-608 and CEA-708 tracks get the
        // override directly, while other formats get the same override and are also reported.
        if (getTrackCountSubtitle() != 0) {
            DefaultTrackSelector.Parameters.Builder builder = ((DefaultTrackSelector.Parameters) mPlayer.getTrackSelectionParameters()).buildUpon();
            Tracks tracks = mPlayer.getCurrentTracks();
            if (tracks == null)
                return;

            for (int i = 0; i < tracks.getGroups().size(); i++) {
                Tracks.Group trackGroupInfo = tracks.getGroups().get(i);
                if (trackGroupInfo.getMediaTrackGroup().type == 3) {
                    // This holds the track type, 3, and is passed to clearOverridesOfType.
                    int rendererIndex = trackGroupInfo.getMediaTrackGroup().type;

                    builder.clearOverridesOfType(rendererIndex);
                    builder.setTrackTypeDisabled(3, false);
                    builder.setSelectUndeterminedTextLanguage(true);
                    builder.setPreferredTextRoleFlags(64);
                    TrackGroup trackGroup = trackGroupInfo.getMediaTrackGroup();

                    Format formatinfo = trackGroup.getFormat(0);
                    String FormatInfo = String.valueOf(formatinfo);
                    String mimeType = formatinfo.sampleMimeType;
                    DebugLog.log("format=>" + FormatInfo + " " + mimeType);
                    if (formatinfo.id != null && (mimeType.equalsIgnoreCase("application/cea-608") || mimeType.equalsIgnoreCase("application/cea-708"))) {
                        TrackSelectionOverride override = new TrackSelectionOverride(trackGroup, 0);
                        builder.addOverride(override);
                    } else {
                        ExceptionHandler.recordException(new Exception("UnHandled Format for subtitle =>" + formatinfo));
                        TrackSelectionOverride override = new TrackSelectionOverride(trackGroup, 0);
                        builder.addOverride(override);

                    }

                    mPlayer.setTrackSelectionParameters(builder.build());
                    return;
                }

            }

        }
    }

    /**
     * Builds a new player on every call and stores it in mPlayer, so callers release the old one
     * first. The listener drives the loading spinner, error recovery, caption buttons and caption
     * drawing, and the analytics listener logs decoder and frame-drop events.
     */
    private void initializePlayer() {
        ExoPlayer exoPlayer = exoPlayUtils.buildPlayer(new Player.Listener() {
            long startTime = 0L;

            @Override
            public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
                DebugLog.log("onAudioAttributesChanged" + audioAttributes);
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                if (mediaItem != null) {
                    MediaItem.LocalConfiguration localConfiguration = mediaItem.localConfiguration;
                    extraLog("Media item changed: " + mediaItem.mediaId);
                    extraLog("URI: " + localConfiguration.uri);
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                // 2 = buffering
                if (state == 2) {
                    loading.setVisibility(View.VISIBLE);
                    startTime = Calendar.getInstance().getTimeInMillis();
                    return;
                }
                // 3 = ready
                if (state == 3) {
                    // On ready, playback restarts unless the user paused it, the spinner hides,
                    // and a stopped progress timer is started again.
                    if (!isPauseManually) {
                        setPlayPause();
                    }
                    loading.setVisibility(View.INVISIBLE);
                    if (mHandlerTimer == null) {
                        startTimer();
                    }
                } else if (state == 4) {
                    // 4 = ended
                    loading.setVisibility(View.VISIBLE);
                } else if (mPlayer != null) {
                    setPlayPause();
                }
            }

            @Override
            public void onPlayerError(PlaybackException e) {
                DebugLog.log("FullScreenEPGPlayer: " + e.getErrorCodeName() + " " + e.getMessage()
                        + " cause=" + e.getCause());
                // 1002 = behind live window
                if (e.errorCode == 1002) {
                    ((BasePlayer) mPlayer).seekToDefaultPosition();
                    mPlayer.prepare();
                    return;
                }
                extraLog(e + " onPlaybackError");
                ExceptionHandler.recordException(e);
                Throwable cause = e.getCause();
                // When a stream mixes languages in one track group, video is capped at SD and the
                // same media item is restarted with those parameters.
                if (cause instanceof IllegalStateException && cause.getMessage() != null
                        && cause.getMessage().contains("Different languages combined in one TrackGroup")) {
                    Log.e("PlaybackError", "TrackGroup language mismatch detected. Retrying with fallback.");
                    DefaultTrackSelector.Parameters.Builder builder = ((DefaultTrackSelector.Parameters) mPlayer.getTrackSelectionParameters()).buildUpon();
                    builder.setMaxVideoSizeSd();
                    TrackSelectionParameters parameters = builder.build();
                    MediaItem mediaItem = ((BasePlayer) mPlayer).getCurrentMediaItem();
                    extraLog(mediaItem.localConfiguration.uri + " onPlaybackError");
                    mPlayer.setTrackSelectionParameters(parameters);
                    mPlayer.stop();
                    ((BasePlayer) mPlayer).setMediaItem(mediaItem);
                    mPlayer.prepare();
                    ((BasePlayer) mPlayer).play();
                    return;
                }
                StringWriter writer = new StringWriter();
                e.printStackTrace(new PrintWriter(writer));
                // Errors whose stack trace mentions a player release timeout are ignored
                // completely: no retry and no report.
                if (!writer.toString().contains("Player release timed out")) {
                    // isInitRequiredAfterError decides between reloading at the default position
                    // and emptying the player. A mode 5 or 6 reload also needs a current channel.
                    if (isInitRequiredAfterError(e)) {
                        if (mode == 4) {
                            ((BasePlayer) mPlayer).seekToDefaultPosition();
                            mPlayer.prepare();
                        } else if ((mode == 5 || mode == 6) && mChannelDataModel != null) {
                            ((BasePlayer) mPlayer).seekToDefaultPosition();
                            mPlayer.prepare();
                        }
                    } else {
                        mPlayer.stop();
                        ((BasePlayer) mPlayer).clearMediaItems();
                    }
                    // The report includes the channel, its stream data and, when it can be read,
                    // the URI that failed.
                    String details;
                    if (mChannelDataModel != null) {
                        details = mChannelDataModel.toString() + "\n StreamData="
                                + getStreamData(mChannelDataModel.getChannel_id());
                        try {
                            details = details + "\n Full Screen EPG Player current Uri=" + ((BasePlayer) mPlayer).getCurrentMediaItem().localConfiguration.uri;
                        } catch (Exception ignored) {
                        }
                    } else {
                        details = "-";
                    }
                    DebugLog.log("FullScreenEPGPlayer: " + e.getErrorCodeName() + " " + details);
                    setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "-", details, FullScreenEPGPlayerActivity.this);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // An error that arrives after onPause leaves the player stopped with no media.
                    if (onStopCalled) {
                        mPlayer.stop();
                        ((BasePlayer) mPlayer).clearMediaItems();
                    }
                }
            }

            @Override
            public void onRenderedFirstFrame() {
                // Captions are only offered once the stream shows text tracks. With none, both CC
                // buttons are hidden. With some, the saved caption choice is applied.
                exoPlayUtils.onFirstFrameRendered(mPlayer);
                if (getTrackCountSubtitle() == 0) {
                    mExoCC.setVisibility(View.GONE);
                    mExoCCStyle.setVisibility(View.GONE);
                    return;
                }
                mExoCC.setVisibility(View.VISIBLE);
                mExoCCStyle.setVisibility(View.VISIBLE);
                if (ccClick) {
                    showDefaultSubtitle();
                }
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                // Logs the channel count of every selected track, and sets the CC icon from
                // whether any text track is selected.
                boolean isTextTrackSelected = false;
                for (int i = 0; i < tracks.getGroups().size(); i++) {
                    Tracks.Group group = tracks.getGroups().get(i);
                    for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                        if (group.isTrackSelected(trackIndex)) {
                            Format format = group.getTrackFormat(trackIndex);
                            if (format.channelCount >= 6) {
                                DebugLog.log("Surround sound detected: " + format.channelCount + " channels");
                            } else {
                                DebugLog.log("Stereo or mono audio detected");
                            }
                        }
                    }
                    if (group.getMediaTrackGroup().type == 3) {
                        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                            if (group.isTrackSelected(trackIndex)) {
                                isTextTrackSelected = true;
                                break;
                            }
                        }
                    }
                }
                if (isTextTrackSelected) {
                    mExoCC.mImageButton.setImageResource(R.drawable.exo_cc_on);
                    return;
                }
                mExoCC.mImageButton.setImageResource(R.drawable.exo_cc_off);
            }

            // Draws the cues into the helper's subtitle view. An empty group clears the view.
            @Override
            public void onCues(CueGroup cueGroup) {
                if (closedCaptionStyleHelper != null) {
                    ClosedCaptionStyleHelper helper = closedCaptionStyleHelper;
                    SubtitleView captionView = helper.subtitleView;
                    if (captionView != null) {
                        ImmutableList cues = cueGroup.cues;
                        if (cues.isEmpty()) {
                            captionView.setCues(Collections.EMPTY_LIST);
                            return;
                        }
                        // The Large size, with "Small" as the default, redraws each cue centred
                        // and padded with two non-breaking spaces on each side, stacked upward
                        // from the base line in steps of 0.08. For example, with the controller
                        // hidden, the last cue sits at 0.8 and the one before it at 0.72. Cues
                        // without text pass through unchanged and take no row.
                        if (MasterActivity.checkValueIsNull(AppPreferences.getPrefs(captionView.getContext(), "KEY_CLOSED_CAPTION_SIZE"),
                                "Small").equalsIgnoreCase("large")) {
                            ArrayList<Cue> largeCues = new ArrayList<>();
                            ArrayList reversedCues = new ArrayList<>();
                            reversedCues.addAll(cues);
                            Collections.reverse(reversedCues);
                            // captions sit higher while the controller is on screen
                            float line = helper.controllerView.isShown() ? 0.6F : 0.8F;
                            int row = 0;
                            for (int i = 0; i < reversedCues.size(); i++) {
                                Cue cue = (Cue) reversedCues.get(i);
                                if (cue.text == null) {
                                    largeCues.add(cue);
                                    continue;
                                }
                                String text = "\u00a0\u00a0" + cue.text + "\u00a0\u00a0";
                                Cue.Builder cueBuilder = cue.buildUpon();
                                cueBuilder.setText(text);
                                cueBuilder.setBitmap(null);
                                cueBuilder.setLine(line - row * 0.08F, 0);
                                cueBuilder.setLineAnchor(2);
                                cueBuilder.setPosition(0.5F);
                                cueBuilder.setPositionAnchor(1);
                                cueBuilder.setTextAlignment(Layout.Alignment.ALIGN_CENTER);
                                largeCues.add(cueBuilder.build());
                                row++;
                            }
                            captionView.setCues(largeCues);
                            return;
                        }
                        captionView.setCues(cues);
                    }
                }
            }
        });
        mPlayer = exoPlayer;
        // The empty overrides drop EventLogger's own logging for those events, because they do not
        // call super. Only the methods that call super, or that log here, produce output.
        exoPlayer.addAnalyticsListener(new EventLogger("FullScreenEPGPlayer") {
            @Override
            public void onAudioCodecError(AnalyticsListener.EventTime eventTime, Exception e) {
            }

            @Override
            @Deprecated
            public void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {
            }

            @Override
            public void onAudioSinkError(AnalyticsListener.EventTime eventTime, Exception e) {
                // An audio timestamp discontinuity rebuilds the whole player and restarts the same
                // media item.
                if (e instanceof AudioSink.UnexpectedDiscontinuityException) {
                    DebugLog.log("FullScreenEPGPlayer Audio timestamp discontinuity detected: "
                            + e.getMessage());
                    MediaItem mediaItem = ((BasePlayer) mPlayer).getCurrentMediaItem();
                    releasePlayer();
                    initializePlayer();
                    ((BasePlayer) mPlayer).setMediaItem(mediaItem);
                    mPlayer.prepare();
                    ((BasePlayer) mPlayer).play();
                }
            }

            @Override
            public void onAvailableCommandsChanged(AnalyticsListener.EventTime eventTime, Player.Commands availableCommands) {
            }

            @Override
            public void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
            }

            @Override
            public void onCues(AnalyticsListener.EventTime eventTime, CueGroup cueGroup) {
            }

            @Override
            @Deprecated
            public void onDrmKeysLoaded(AnalyticsListener.EventTime eventTime) {
            }

            @Override
            @Deprecated
            public void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime) {
            }

            @Override
            public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
                super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
                DebugLog.log("FullScreenEPGPlayer VideoFrames Dropped: " + droppedFrames + " frames");
            }

            @Override
            public void onEvents(Player player, AnalyticsListener.Events events) {
            }

            @Override
            public void onLoadCanceled(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            }

            @Override
            public void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            }

            @Override
            @Deprecated
            public void onLoadStarted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            }

            @Override
            @Deprecated
            public void onLoadingChanged(AnalyticsListener.EventTime eventTime, boolean isLoading) {
            }

            @Override
            public void onMediaMetadataChanged(AnalyticsListener.EventTime eventTime, MediaMetadata mediaMetadata) {
            }

            @Override
            public void onPlayerErrorChanged(AnalyticsListener.EventTime eventTime, PlaybackException error) {
            }

            @Override
            public void onPlayerReleased(AnalyticsListener.EventTime eventTime) {
            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
            }

            @Override
            @Deprecated
            public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, int reason) {
            }

            @Override
            @Deprecated
            public void onSeekStarted(AnalyticsListener.EventTime eventTime) {
            }

            @Override
            public void onTrackSelectionParametersChanged(AnalyticsListener.EventTime eventTime, TrackSelectionParameters parameters) {
            }

            @Override
            public void onVideoCodecError(AnalyticsListener.EventTime eventTime, Exception e) {
            }

            @Override
            @Deprecated
            public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {
            }

            @Override
            public void onVideoFrameProcessingOffset(AnalyticsListener.EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {
            }

            @Override
            @Deprecated
            public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            }

            @Override
            public void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                DebugLog.log("FullScreenEPGPlayer Audio Decoder Initialize ", decoderName);
            }

            @Override
            @Deprecated
            public void onCues(AnalyticsListener.EventTime eventTime, List cues) {
            }

            @Override
            public void onLoadStarted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int retryCount) {
            }

            @Override
            public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                DebugLog.log("FullScreenEPGPlayer Video Decoder Initialize ", decoderName);
            }
        });
        // Default track selection comes from the helper. showDefaultSubtitle and the CC button
        // later change the text-track part of it.
        mPlayer.setTrackSelectionParameters(exoPlayUtils.buildTrackSelectionParameters(1));
        // The true flag lets the player manage audio focus itself.
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build(), true);
        subtitleView.setVisibility(View.VISIBLE);
        mPlayerView.setPlayer(mPlayer);
        // Keeps the debug text view updated from the player. releasePlayer stops it.
        DebugTextViewHelper debugHelper = new DebugTextViewHelper(mPlayer, mDebugTextView);
        debugViewHelper = debugHelper;
        debugHelper.start();
    }

    /**
     * Stops everything tied to the screen being visible: the hide timer, the still-watching timer,
     * and the clock and EPG tasks. It then releases the player and sets onStopCalled, so no play
     * call runs until the next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log("OnPaused");
        DebugLog.log("FullScreenPlayerActivity OnPaused");

        if (controllerVisibilityHandler != null) {
            controllerVisibilityHandler.removeCallbacksAndMessages(null);
        }
        watchFeatureHelper.pause();

        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }

        releasePlayer();
        onStopCalled = true;

    }

    @Override
    public void onResume() {
        super.onResume();


        // Does nothing for a NO_DATA launch, since there is no player to restore.
        if (!getIntent().hasExtra("NO_DATA")) {
            scheduledExecutorService = Executors.newScheduledThreadPool(2);
            getCurrentDateTime();
            startHandler();
            // The player is rebuilt only when onPause released it. On the first resume after
            // onCreate, onStopCalled is false and configureData starts playback instead.
            if (mPlayer == null) {
                if (onStopCalled) {
                    // The flag is cleared before play is called, because both play methods return
                    // at once while it is set.
                    onStopCalled = false;
                    DebugLog.log("FullScreenEPGPlayerActivity -> before initializePlayer onresume");
                    initializePlayer();
                    if (mode == 5 || mode == 6) {
                        play(mChannelDataModel, "onResume()");
                    } else {
                        play(mSubscriptionParent);
                    }

                }
            }
            onStopCalled = false;

            // The clock refreshes every second and the EPG check runs every 10 s, both starting
            // right away on the two-thread pool.
            scheduledExecutorService.scheduleWithFixedDelay(mUpdateClockTask, 0, 1, TimeUnit.SECONDS);
            scheduledExecutorService.scheduleWithFixedDelay(mUpdateEPG, 0, 10, TimeUnit.SECONDS);
        }
    }

    /**
     * ExoPlayUtils.releasePlayer reports whether the release worked. On failure the failure is
     * recorded, the player is paused and stopped, and mPlayer is kept. On success the debug helper
     * is stopped and every player reference is cleared.
     */
    private void releasePlayer() {

        try {
            if (mPlayer != null) {
                if (!ExoPlayUtils.releasePlayer(mPlayer, mPlayerView)) {
                    ExceptionHandler.recordException(new Exception("FullScreenEPGPlayer is not released properly =>" + mPlayer));

                    if (mPlayer != null) {
                        try {
                            ((BasePlayer) mPlayer).pause();
                            mPlayer.stop();

                        } catch (Exception ex) {
                            ExceptionHandler.recordException(ex);
                        }
                    }
                } else {
                    try {
                        // stop the debug text updates before dropping the helper
                        DebugTextViewHelper debugViewHelper1 = this.debugViewHelper;
                        debugViewHelper1.stop();
                        debugViewHelper = null;
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                    }


                    mPlayer = null;
                    mPlayerView.setPlayer(null);
                    mTrackSelector = null;
                    DebugLog.log("FullScreenEPGPlayer is Released");
                }


            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

    }

    /**
     * Always builds a fresh player and plays the item's URI with no license URL or DRM type. The
     * spinner depends on mChannelDataModel, which may still hold an earlier channel.
     */
    private void play(SubscriptionChannel channel) {
        if (onStopCalled)
            return;
        if (mPlayer != null) {
            releasePlayer();
        }
        initializePlayer();
        exo_title.setText(channel.getTitle());
        exo_number.setText("" + channel.getChannel_num());
        exo_timeslot.setText("");
        exo_description.setText("");
        loadStreaming(channel.getUri(), channel.getTitle(), "", null);
        setPlayPause();
        if (mChannelDataModel != null) {
            if (mChannelDataModel.getSubscribed().equalsIgnoreCase("true")) {
                loading.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.INVISIBLE);
            }
        } else {
            loading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets up a whole channel change. It records the channel being replaced for the last-channel
     * key, saves the new id, stops the old media, resets the offsets and rebuilds the overlay. It
     * then either plays the stream or, for an unsubscribed channel, shows the subscribe message.
     */
    private void play(ChannelDataModel playbackInfo, String from) {
        if (onStopCalled)
            return;


        try {
            // A one-shot listener: after the next layout pass, if the overlay is showing,
            // showController runs again to refocus and restart the hide timer.
            findViewById(R.id.fullscreen_content_controls).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    DebugLog.log("onGlobalLayout fullScreenEPGController");
                    findViewById(R.id.fullscreen_content_controls).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (findViewById(R.id.fullscreen_content_controls).isShown()) {
                        showController();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (playbackInfo != null) {
            try {
                if (mChannelDataModel != null) {
                    previousChannelId = mChannelDataModel.getChannelId();
                }
                mChannelDataModel = playbackInfo;
                DebugLog.log("Stored LastWatchedChannel=" + mChannelDataModel.getChannelId() + " (channelId)");
                AppPreferences.savePrefs(activity, "LastPlayedChannelId", "" + mChannelDataModel.getChannelId());
                if (mPlayer != null) {
                    mPlayer.stop();
                    ((BasePlayer) mPlayer).clearMediaItems();
                }
                rewindTime = 0;
                pauseTime = 0;
                findViewById(R.id.exo_pause).setVisibility(View.VISIBLE);
                findViewById(R.id.exo_play).setVisibility(View.GONE);


                updateMetaData();
                RequestOptions options = new RequestOptions()
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate();

                // The channel logo is loaded with no disk cache and no transition.
                ImageLoader.load(this, getChannelLogoUrl(playbackInfo), GenericTransitionOptions.withNoTransition(), options, exo_poster);

                // Cancels the pending last-watched report, so only a channel that stays on screen
                // for the full delay is reported.
                if (mLastWatchChannelHandler != null) {
                    mLastWatchChannelHandler.removeCallbacksAndMessages(null);
                }
                if (playbackInfo.getSubscribed().equalsIgnoreCase("true")) {
                    PinProtectedPlayback pinProtectedPlayback = new PinProtectedPlayback(activity, playbackInfo);
                    pinProtectedPlayback.callback = new PinAcceptedCallback(this, playbackInfo);

                    // When a PIN is needed, playback stops here and continuing is left to the
                    // PinAcceptedCallback set above.
                    if (pinProtectedPlayback.isPinRequired()) {
                        return;
                    }


                    mLastWatchChannelHandler.postDelayed(this::updateLastWatchedChannel, LAST_WATCH_CHANNEL_DELAY);

                    event_subscribed.setVisibility(View.INVISIBLE);
                    findViewById(R.id.exo_paly).setVisibility(View.GONE);
                    findViewById(R.id.fullscreen_content_controls).setVisibility(View.VISIBLE);
                    // The stream URL is kept on the model so the EPG update can later tell whether
                    // it changed. The encryption URL and DRM platform become the license URL and
                    // DRM type.
                    StreamDataModel stsTokensList = getStreamData(playbackInfo.getChannel_id());
                    DebugLog.log("play: " + stsTokensList);
                    mChannelDataModel.setPlaybackUrl(stsTokensList.getStream_url());

                    loadStreaming(getEdgeCacheUrl(stsTokensList), mChannelDataModel.getChannelName(), stsTokensList.getEncryption_url(), stsTokensList.getDrm_platform());


                } else {
                    findViewById(R.id.exo_paly).setVisibility(View.VISIBLE);
                    findViewById(R.id.fullscreen_content_controls).setVisibility(View.GONE);

                    event_subscribed.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.exo_paly)).setText(R.string.subscribe_to_unlock);

                    // An empty media item replaces the source, so an unsubscribed channel does not
                    // keep showing the previous stream.
                    MediaItem mediaItem = exoPlayUtils.buildMediaItem("", "", "", null);
                    ExoPlayer exoPlayer = this.mPlayer;

                    MediaSource mediaSource = exoPlayUtils.buildMediaSource(mediaItem);
                    exoPlayer.setMediaSource(mediaSource);

                }
                setPlayPause();
                if (mChannelDataModel != null) {
                    if (mChannelDataModel.getSubscribed().equalsIgnoreCase("true")) {
                        loading.setVisibility(View.VISIBLE);
                    } else {
                        loading.setVisibility(View.INVISIBLE);
                    }
                } else {
                    loading.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the saved profile id when the provisioned franchise matches the app's franchise, and
     * profile "1" otherwise.
     */
    private void updateLastWatchedChannel() {
        DebugLog.log("Update Last Watched Channel");
        ProvisioningModel provisioningModel = AppPreferences.loadProvision(activity);
        String franchiseId = MyApplication.getFranchiseId().trim();
        String profileId = MyApplication.isSameFranchise(provisioningModel.getFranchise(), franchiseId)
                ? String.valueOf(AppPreferences.getProfileId(activity)) : "1";
        StreamDataModel streamData = getStreamData(mChannelDataModel.getChannelId());
        updateChannels("" + mChannelDataModel.getChannelId(), getEdgeCacheUrl(streamData), profileId,
                mChannelDataModel.getChannelName(), "" + mChannelDataModel.getChannelNumber());
    }

    private void showPlayProtectedDialog(ChannelDataModel model) {
    }

    /**
     * Only sets the media source on the current player, which must not be null. setPlayPause is
     * what prepares and starts it.
     */
    private void loadStreaming(String url, String channelName, String licenseUrl, String drmType) {
        DebugLog.log("loadStreaming()-> streamUrl=" + url + ", title=" + channelName + ", licenseUrl=" + licenseUrl + ", drmType=" + drmType);

        MediaItem mediaItem = exoPlayUtils.buildMediaItem(url, channelName, licenseUrl, drmType);
        ExoPlayer exoPlayer = this.mPlayer;

        MediaSource mediaSource = exoPlayUtils.buildMediaSource(mediaItem);
        exoPlayer.setMediaSource(mediaSource);

    }

    /**
     * Called with the catch-up stream URL after postCatchUp succeeds (CatchUpStreamCallback);
     * plays that URL through the edge cache. The PIN check runs again on each call.
     */
    private void playCatchUp(String url) {
        mPlayer.stop();
        ((BasePlayer) mPlayer).clearMediaItems();

        PinProtectedPlayback pinProtectedPlayback = new PinProtectedPlayback(activity, mChannelDataModel);
        // When a PIN is asked for, this callback loads the catch-up URL once it is accepted.
        // Cancelling shows a message and leaves the player stopped and empty.
        pinProtectedPlayback.callback = new PinCallback() {
            @Override
            public void onCorrectPin() {

                StreamDataModel stsTokensList = getStreamData(mChannelDataModel.getChannelId());
                loadStreaming(getEdgeCacheUrl(url), mChannelDataModel.getChannelName(), stsTokensList.getEncryption_url(), stsTokensList.getDrm_platform());
            }

            @Override
            public void onCancelPlayProtected() {
                showMessageToUser("PIN is required to access this channel");
            }
        };
        if (pinProtectedPlayback.isPinRequired()) {
            return;
        }


        StreamDataModel stsTokensList = getStreamData(mChannelDataModel.getChannelId());
        loadStreaming(getEdgeCacheUrl(url), mChannelDataModel.getChannelName(), stsTokensList.getEncryption_url(), stsTokensList.getDrm_platform());
    }

    /**
     * seconds is the offset behind live. Each call runs the request on its own new single-thread
     * executor, and a successful response reloads the stream through playCatchUp
     * (CatchUpStreamCallback).
     */
    private void postCatchUp(long seconds, Integer channelNumber) {
        // Runs on a fresh single-thread executor. Both numbers are sent as strings, to the
        // middleware base URL taken from provisioning, along with the saved token.
        Executors.newSingleThreadExecutor().execute(() -> {
            APIClient.cancelAPIRequest();
            Call<String> call = APIClient.getClient(AppPreferences.loadProvision(this).getMiddleware()).create(ApiService.class)
                    .getCatchupStream(AppPreferences.loadToken(this), String.valueOf(channelNumber), String.valueOf(seconds));
            APIClient.callAPI(activity, call, new CatchUpStreamCallback(this, channelNumber));
        });
    }

    /**
     * Same request pattern as postCatchUp, with the device timezone offset added. The response
     * goes to CatchUpProgramsCallback.
     */
    private void postCatchUpData(long seconds, Integer channelNumber) {
        Executors.newSingleThreadExecutor().execute(() -> {
            APIClient.cancelAPIRequest();
            Call<String> call = APIClient.getClient(AppPreferences.loadProvision(this).getMiddleware()).create(ApiService.class)
                    .getCatchupEventsData(AppPreferences.loadToken(this), String.valueOf(channelNumber), MasterActivity.getCurrentTimezoneOffset(), String.valueOf(seconds));
            APIClient.callAPI(activity, call, new CatchUpProgramsCallback(this));
        });
    }

    /**
     * mPlayer must not be null. Both play paths and the player listener call this.
     */
    private void setPlayPause() {


        mPlayer.setPlayWhenReady(true);
        mPlayer.prepare();
    }


    /**
     * The label reads "name - number", for example "News - 105".
     */
    private void showChannelNumber(String channelName, int channelNumber, int channelId) {
        StreamDataModel stsTokensList = getStreamData(channelId);
        exo_number.setText(channelName + " - " + channelNumber);
    }

    /**
     * The live and previous buttons are never shown together: VISIBLE shows live and hides
     * previous, and any other value shows previous and gives live that value.
     */
    public void showLiveButton(int visibility) {
        mExoPrevious.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        mExoLive.setVisibility(visibility);
    }

    public void showDescription(String description) {
        stringDecode(exo_description, description);
    }

    /**
     * Runs every 10 s on the executor. Once the time-shifted view has passed the end of the
     * current event, FullScreenEPGUpdateTask refreshes the overlay on the main thread.
     */
    private final Runnable mUpdateEPG = new FullScreenEPGUpdateTask(this);

    /**
     * Refreshes the title, number, timeslot and description for the channel's event at the given
     * time. It restarts the progress timer if that timer has stopped.
     */
    private void loadEvent(Calendar sub30Min) {
        // Parsing uses Locale.ENGLISH so month and AM/PM text do not depend on the device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);

        // Looks up the programme airing at the given moment, not at wall time, so the overlay
        // follows a time-shifted stream.
        ChannelEvent event = ChannelRepository.getCurrentEvent(mChannelDataModel.getChannelId(), sub30Min.getTimeInMillis());
        try {
            SimpleDateFormat nightdate = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date start = sdf.parse(event.getProgramstart());
            Date end = sdf.parse(event.getProgramend());

            setProgress(start, end);

            stringDecode(exo_title, event.getTitle());
            showChannelNumber(mChannelDataModel.getChannelName(), mChannelDataModel.getChannelNumber(), mChannelDataModel.getChannel_id());
            String streamingType = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ? "CATCHUP" : "LIVE";
            int color = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ? getResources().getColor(R.color.catchup_color) : getResources().getColor(R.color.txt_color_white);
            mStreamingType.setText(streamingType);
            mStreamingType.setBackgroundColor(color);

            exo_timeslot.setText(nightdate.format(start) + " - " + nightdate.format(end));

            showDescription(event.getDescription());
            nightdate = new SimpleDateFormat("hh:mm:ss");
            exo_duration.setText(nightdate.format(end));
            if (mHandlerTimer == null)
                startTimer();


        } catch (ParseException e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * The seek bar starts from live wall time. For example, for an event from 10:00 to 11:00
     * viewed at 10:15 the progress is 25. totalDelay is measured from the shifted now: with a
     * 5-minute rewind it runs from 10:10 to 11:00, which is 3,000,000 ms.
     */
    public void setProgress(Date startTime, Date endTime) {
        startDate = startTime;
        endDate = endTime;
        long startTime1 = startDate.getTime();
        long endTime1 = endDate.getTime();
        timings = new long[]{startTime1, endTime1};
        long l = Calendar.getInstance().getTimeInMillis() - startDate.getTime();

        long l2 = endDate.getTime() - startDate.getTime();
        mSeekbar.setProgress((int) (l * 100 / l2));
        totalDelay = Math.abs(endDate.getTime() - (Calendar.getInstance().getTimeInMillis() - rewindTime));
    }

    /**
     * A single self-reposting runnable ticks every second, and the null check on mHandlerTimer
     * keeps a second timer from starting.
     */
    private void startTimer() {

        if (mHandlerTimer == null) {
            mHandlerTimer = new Handler();
            mHandlerTimer.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mHandlerTimer != null) {

                        // While there is no player or the spinner is showing, the tick only
                        // reschedules itself.
                        if (mPlayer == null) {
                            mHandlerTimer.postDelayed(this, 1000);
                            return;
                        }
                        if (loading.isShown()) {
                            mHandlerTimer.postDelayed(this, 1000);
                            return;
                        }
                        // A player stopped by the user adds 1000 ms to pauseTime on each tick. A
                        // player that stopped for any other reason is told to play again.
                        if (!((BasePlayer) mPlayer).isPlaying()) {
                            if (isPauseManually) {
                                pauseTime += 1000;
                                mHandlerTimer.postDelayed(this, 1000);
                                return;
                            } else {
                                try {
                                    ((BasePlayer) mPlayer).play();
                                } catch (Exception ex) {
                                    ExceptionHandler.recordException(ex);
                                }
                            }
                        }
                        SimpleDateFormat nightdate = new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH);
                        Calendar cal = Calendar.getInstance();
                        // The position clock shows the shifted moment, wall time minus rewindTime
                        // and pauseTime.
                        cal.setTimeInMillis(cal.getTimeInMillis() - rewindTime - pauseTime);
                        exo_position.setText(nightdate.format(cal.getTime()));


                        getCurrentDateTime();

                        if (timings != null) {
                            long l = Calendar.getInstance().getTimeInMillis() - rewindTime - pauseTime;
                            long l2 = l - timings[0];
                            // For example, for an event from 10:00 to 11:00 at 10:30 with a
                            // 10-minute rewind, the shifted time is 10:20 and the integer progress
                            // is 100 × 1,200,000 / 3,600,000, which is 33.
                            int progress = (int) (100 * l2 / (timings[1] - timings[0]));
                            mSeekbar.setProgress(progress);
                            totalDelay -= 1000;
                        }
                        if (totalDelay > 0) {
                            mHandlerTimer.postDelayed(this, 1000);
                        } else {
                            // The timer stops at the event end. Setting this to null lets
                            // startTimer or loadEvent start a new one.
                            mHandlerTimer = null;
                        }
                    }
                }
            }, 1000);
        }

    }

    /**
     * Forward is only allowed while the stream is behind live. When rewindTime is back at zero,
     * every seek button's press counter is cleared.
     */
    private void updateForwardButton() {
        if ((rewindTime + pauseTime) > 0) {
            mExoForward.enable();
        } else {
            mExoForward.disable();
        }

        checkRewindMaxLimit();

        if (rewindTime == 0) {
            mExoForward.clickCount = 0;
            mExoForward.updateCount();

            mExoRewind5M.clickCount = 0;
            mExoRewind5M.updateCount();
            mExoRewind.clickCount = 0;
            mExoRewind.updateCount();
        }
    }

    /**
     * Called from both the clock task and the progress timer. It shows the wall time as "hh:mm a"
     * and applies the font again each time.
     */
    private void getCurrentDateTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        exo_current_time.setText(df.format(c.getTime()));
        exo_current_time.setTypeface(getFont());

    }

    /**
     * Moves an event end later by the offset, so it can be compared with wall time. For example,
     * 11:00 with a 10-minute rewind and a 2-minute pause becomes 11:12.
     */
    private Date updateEndTime(Date EndDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(EndDate);
        cal.setTimeInMillis(cal.getTimeInMillis() + pauseTime + rewindTime);
        updateForwardButton();
        return cal.getTime();
    }


    @Override
    public void handleOnBackPressed() {
        // Leaves the channel and event in DataUtils for the screen being returned to. Mode 5 reads
        // the channel number without a null check, so it needs a current channel.
        if (mode == 5) {
            ChannelInfo info = new ChannelInfo();
            info.setChannelEvent(mChannelEvent);
            info.setChannelDataModel(mChannelDataModel);
            DataUtils.getInstance().setChannelInfo(info);
            DataUtils.getInstance().setChannelDataModel(mChannelDataModel.getChannelNumber());

        } else if ((mode == 4 || mode == 6) && mChannelDataModel != null) {
            ChannelInfo info = new ChannelInfo();
            info.setChannelEvent(mChannelEvent);
            info.setChannelDataModel(mChannelDataModel);
            DataUtils.getInstance().setChannelInfo(info);
            DataUtils.getInstance().setChannelDataModel(mChannelDataModel.getChannelNumber());

        }
        try {
            // A return to FullEPGActivity carries the event and channel, when both are set, and
            // marks itself as coming from LiveTVActivity. A return to SubscriptionActivity asks
            // for focus on its player. Any other parent clears the stored channel number to -1.
            if (parentScreen.equalsIgnoreCase("FullEPGActivity")) {
                Intent intent = new Intent(this, FullEPGActivity.class);
                if (this.mChannelEvent != null && this.mChannelDataModel != null) {
                    intent.putExtra("EVENT", this.mChannelEvent);
                    intent.putExtra("CHANNEL", this.mChannelDataModel);
                }
                intent.putExtra("COMEFROM", "LiveTVActivity");
                startActivity(intent);

            } else if (parentScreen.equalsIgnoreCase("SubscriptionActivity")) {
                SubscriptionActivity.isRequiredToPause = true;
                startActivity(new Intent(this, SubscriptionActivity.class).putExtra("FOCUS_ON", "PLAYER"));
            } else {
                DataUtils.getInstance().setChannelDataModel(-1);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        // The player is released before finish, whatever happened during navigation.
        releasePlayer();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onStopCalled = false;
        setContentView(R.layout.full_screen_epg_player_activity);

        generateScreenOpen("Player", getClass().getSimpleName());
        // One receiver handles EPG changes, player-pause requests, and screen off and on. A second
        // receiver listens for the style download.
        MasterActivity.registerBroadcastReceiver(this, refreshEPGData, new IntentFilter("ACTION_EPG_CHANGED"));
        MasterActivity.registerBroadcastReceiver(this, refreshEPGData, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        MasterActivity.registerBroadcastReceiver(this, refreshEPGData, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        MasterActivity.registerBroadcastReceiver(this, refreshEPGData, new IntentFilter(Intent.ACTION_SCREEN_ON));

        MasterActivity.registerBroadcastReceiver(this, receiver, new IntentFilter("com.welvetro.access.styleDownloaded"));

        getWindow().setBackgroundDrawableResource(R.drawable.ic_epg_background);
        // This must exist before configureData's posted work calls initializePlayer.
        exoPlayUtils = new ExoPlayUtils(activity);

        setSearchChannelNumberHelper(searchChannelNumberHelper = new ChannelNumberSearchHelper() {
            @Override
            public void searchChannel(int channelNum) {
                mTxtChannelChanger.animate()
                        .alpha(0f)
                        .setDuration(300);
                mTxtChannelChanger.setText("");
                // A five-digit number, such as 12345, goes to handleSpecialCode instead of channel
                // lookup.
                if (("" + channelNum).length() == 5) {
                    handleSpecialCode(channelNum);
                    return;
                }

                try {

                    // A subscribed channel plays at live and becomes the playlist's current entry.
                    // Other channels only show a message, and an exception is treated as no such
                    // channel.
                    ChannelDataModel model = mPlaylistChannel.selectedChannel("" + channelNum);
                    if (model != null) {
                        if (model.getSubscribed().equalsIgnoreCase("true")) {
                            showLiveButton(View.INVISIBLE);
                            rewindTime = 0;
                            pauseTime = 0;
                            mPlaylistChannel.setCurrentIndex("" + channelNum);
                            play(model, "Search channel with channel num = " + channelNum);
                        } else {
                            showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.not_subscribed_message), "" + channelNum));
                        }
                    } else {
                        showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.no_channel_message), "" + channelNum));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.no_channel_message), "" + channelNum));
                }

            }
        }, mTxtChannelChanger);
        ccClick = AppPreferences.getBoolean(activity, "KEY_CLOSED_CAPTION_FLAG");
        Init();
        searchChannelNumberHelper.setmTxtChannelChanger(mTxtChannelChanger);
        // Init must come first, because configureData and setData use the views it binds.
        configureData();
        setData();

        // When the inactivity timer expires with no input, the screen closes as if Back were
        // pressed.
        watchFeatureHelper.noInputListener = new NoUserInputListener() {
            @Override
            public void onStillWatching() {

            }

            @Override
            public void onNoUserInput() {
                DebugLog.log("No Input from user - FullScreenEPGPlayerActivity ");
                FullScreenEPGPlayerActivity.this.handleOnBackPressed();
            }
        };
    }


    /**
     * Stops the progress timer and sets onStopCalled, so no tick or play runs after destruction,
     * then unregisters both receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("onDestroy");
        if (mHandlerTimer != null) {
            mHandlerTimer.removeCallbacksAndMessages(null);
            mHandlerTimer = null;
        }
        onStopCalled = true;

        if (refreshEPGData != null) {
            unregisterReceiver(refreshEPGData);
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (mPlayerView != null) {
            mPlayerView.removeAllViews();
        }
    }

    /**
     * When the style download finishes, it reapplies the catch-up row rule from updateMetaData and
     * the fonts from setStyle.
     */
    public class StyleReceiver extends BroadcastReceiver {
        private StyleReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welvetro.access.styleDownloaded")) {

                if (SplashActivity.mStyleModel != null) {
                    if (mChannelDataModel != null && mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true")) {
                        StyleVideoPlayer model = SplashActivity.mStyleModel.getVideo_player();
                        if (model != null && model.getActive().equals("1")) {
                            if (model.getDisplay().equalsIgnoreCase("true"))
                                mControllerView.setVisibility(View.VISIBLE);
                        }
                    }
                    setStyle();
                }
            }
        }
    }

    /**
     * When the downloaded style's video player block is active ("1"), it applies that block's font
     * family, colour and size to seven overlay text views. Without a style model it fetches one
     * and calls itself again on success.
     */
    public void setStyle() {
        if (SplashActivity.mStyleModel != null) {
            StyleVideoPlayer model = SplashActivity.mStyleModel.getVideo_player();
            if (model != null && model.getActive().equals("1")) {
                activity.getCustomFont(mStreamingType, model.getFontFamily());
                activity.getCustomFontColor(mStreamingType, model.getTextColor());
                activity.getCustomFontSize(mStreamingType, model.getFontSize());

                activity.getCustomFont(exo_title, model.getFontFamily());
                activity.getCustomFontColor(exo_title, model.getTextColor());
                activity.getCustomFontSize(exo_title, model.getFontSize());

                activity.getCustomFont(exo_number, model.getFontFamily());
                activity.getCustomFontColor(exo_number, model.getTextColor());
                activity.getCustomFontSize(exo_number, model.getFontSize());

                activity.getCustomFont(exo_description, model.getFontFamily());
                activity.getCustomFontColor(exo_description, model.getTextColor());
                activity.getCustomFontSize(exo_description, model.getFontSize());

                activity.getCustomFont(exo_current_time, model.getFontFamily());
                activity.getCustomFontColor(exo_current_time, model.getTextColor());
                activity.getCustomFontSize(exo_current_time, model.getFontSize());

                activity.getCustomFont(event_subscribed, model.getFontFamily());
                activity.getCustomFontColor(event_subscribed, model.getTextColor());
                activity.getCustomFontSize(event_subscribed, model.getFontSize());

                activity.getCustomFont(exo_timeslot, model.getFontFamily());
                activity.getCustomFontColor(exo_timeslot, model.getTextColor());
                activity.getCustomFontSize(exo_timeslot, model.getFontSize());
            }
        } else {
            APIClient.getStyle(activity, new APIClient.StyleCallback() {
                public void onRetry(int count) {
                }

                @Override
                public void onSuccess() {
                    setStyle();
                }
            });
        }
    }

    /**
     * Returns false when there is no search helper, so the key is left unhandled.
     */
    public boolean handleOKForChannelSearch() {
        if (searchChannelNumberHelper != null) {
            return searchChannelNumberHelper.handleOKForChannelSearch();
        } else {
            return false;
        }
    }

    /**
     * Broadcast receiver
     */
    public class RefreshEPGData extends BroadcastReceiver {
        @Override
        public void onReceive(final Context mContext, Intent mIntent) {
            mIntent.getAction();
            String logs = "";
            if (mIntent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                if (watchFeatureHelper != null)
                    watchFeatureHelper.stop();
            } else if (mIntent.getAction().equalsIgnoreCase("ACTION_EPG_PLAYER_PAUSE")) {
                if (watchFeatureHelper != null)
                    watchFeatureHelper.stop();
                releasePlayer();
            } else if (mIntent.getAction().equals("ACTION_EPG_CHANGED")) {
                String txt_msg = mIntent.getStringExtra("result");
                // Expects a result extra, and only "success" triggers the rebuild.
                if (txt_msg.equals("success")) {

                    logs += ("FullScreenEPGPlayerActivity -> " + mIntent.getAction() + " received.\n");
                    try {

                        ArrayList<ChannelDataModel> channelList = (ArrayList<ChannelDataModel>) ChannelRepository.getChannels();
                        logs += ("mChannelList.size() =" + channelList.size() + "\n OldChannel=" + mChannelDataModel);
                        if (channelList.size() > 0) {
                            // Nothing is rebuilt when no channel is playing.
                            if (mChannelDataModel == null) return;

                            PlaylistChannel amPlaylistChannel2 = new PlaylistChannel();

                            int INPUT_CHANNEL_ID = mChannelDataModel.getChannel_id();

                            int currentIndex = 0;
                            int n = 0;
                            boolean isChannelIdNotFound = true;

                            if (mPlaylistChannel != null)
                                currentIndex = mPlaylistChannel.getCurrentPosition();

                            for (ChannelDataModel model : channelList) {
                                // Indices are renumbered 0 to n-1 in repository order. For
                                // example, if the current channel is now seventh in the list,
                                // currentIndex becomes 6.
                                model.setIndex(n++);
                                amPlaylistChannel2.add(model);

                                if (INPUT_CHANNEL_ID == model.getChannelId()) {
                                    if (currentIndex != model.getIndex())
                                        currentIndex = model.getIndex();
                                    isChannelIdNotFound = false;
                                }
                            }
                            logs += ("\nisChannelIdNotFound=" + isChannelIdNotFound);
                            // The playlist is replaced only when the current channel is still in
                            // the new list and a playlist already existed. Otherwise the old one
                            // stays.
                            if (!isChannelIdNotFound) {
                                if (mPlaylistChannel != null) {
                                    // The index is restored only when the playlist was tracking
                                    // this same channel id.
                                    if (INPUT_CHANNEL_ID == mPlaylistChannel.getChannelId()) {
                                        mPlaylistChannel = amPlaylistChannel2;

                                        mPlaylistChannel.setCurrentIndex(currentIndex);
                                        mPlaylistChannel.setCurrentId("" + INPUT_CHANNEL_ID);
                                    } else {
                                        mPlaylistChannel = amPlaylistChannel2;
                                        mPlaylistChannel.setCurrentId("" + INPUT_CHANNEL_ID);
                                    }
                                }
                            }

                            ChannelDataModel updatedModel = ChannelRepository.getChannel(INPUT_CHANNEL_ID);

                            if (updatedModel != null) {
                                StreamDataModel stsTokensList = activity.getStreamData(updatedModel.getChannelId());


                                DebugLog.log("Full Screen Player > EPG Update Received -> Old Value "
                                        + mChannelDataModel + " New Value={" + updatedModel + " Stream Data=" + stsTokensList + "}");

                                logs += (("\nFull Screen Player > EPG Update Received -> Old Value "
                                        + mChannelDataModel + " New Value={" + updatedModel + " Stream Data=" + stsTokensList + "}"));
                                // The channel is replayed only when its subscription flag or its
                                // stream URL changed. The refreshed model replaces the current one
                                // first, so play sees the new data.
                                if (!updatedModel.getSubscribed().equals(mChannelDataModel.getSubscribed())
                                        || !stsTokensList.getStream_url().equals(mChannelDataModel.getPlaybackUrl())) {
                                    mChannelDataModel = updatedModel;
                                    extraLog(mChannelDataModel + "");
                                    play(mChannelDataModel, "EPG Update");
                                }

                            }
                        }
                    } catch (Exception err) {
                        ExceptionHandler.recordException(err);
                    }


                }
            }
        }
    }

}
