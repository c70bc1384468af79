/*
 * Runs a full-screen live TV player. It works out from the launching intent which channel or item
 * to play, builds a channel playlist on a background thread, then creates a Media3 player and
 * streams the channel. An overlay shows the programme on air, a clock and a progress bar. Rewind
 * and forward buttons do not seek the player; they add to or subtract from rewindTime and
 * pauseTime, which drive the position label, the seekbar and the seconds-behind-live sent to the
 * middleware catch-up calls. onCreate runs Init, configureData and setData in that order. onResume
 * schedules the clock and EPG refresh and rebuilds a player that onPause released; onPause also
 * sets onStopCalled, so the play paths return early. Broadcast receivers replay the channel when
 * new guide data changes it, and key events drive channel up/down, number search and the
 * auto-hiding controller.
 */
package com.welvetro.access.activities;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import com.norvovik.access.R;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.comman.ToggleButtonBase;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.epg.ChannelInfo;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.playlist.PlaylistChannel;
import com.welvetro.access.model.provisioning.ProvisioningModel;
import com.welvetro.access.model.style.StyleButtons;
import com.welvetro.access.model.style.StyleVideoPlayer;
import com.welvetro.access.model.subscription.SubscriptionChannel;
import com.welvetro.access.multiplayer.MultiPlayerActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AnalyticsEvents;
import unnamed.ApiCall;
import unnamed.ApiService;
import unnamed.AudioAttributesInfo;
import unnamed.CacheStrategy;
import unnamed.CaptionCue;
import unnamed.CaptionCueBuilder;
import unnamed.CaptionCueGroup;
import unnamed.CaptionStyleController;
import unnamed.ChannelNumberSearchHelper;
import unnamed.ChannelRepository;
import unnamed.ClosedCaptionStyleListener;
import unnamed.CrashReporter;
import unnamed.DebugInfoUpdater;
import unnamed.DebugTextHelper;
import unnamed.DeviceInfoData;
import unnamed.ErrorLogger;
import unnamed.EventTime;
import unnamed.ExoPlayUtils;
import unnamed.FavoriteCallback;
import unnamed.GenreBrowseFragment;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequestOptions;
import unnamed.IndexedProvider;
import unnamed.IndexedRunnable;
import unnamed.LoadEventInfo;
import unnamed.Logger2;
import unnamed.MediaItemConfig;
import unnamed.MediaItemInfo;
import unnamed.MediaLoadInfo;
import unnamed.MediaMetadataInfo;
import unnamed.MediaSourceImpl;
import unnamed.MetadataInfo;
import unnamed.NoInputListener;
import unnamed.ObservableValue;
import unnamed.OneShotClickListener;
import unnamed.OverlayAnimation;
import unnamed.OverlayAnimationTask;
import unnamed.PerformClickListener;
import unnamed.PinCallback;
import unnamed.PlaybackParams;
import unnamed.PlayerCommands;
import unnamed.PlayerErrorHandler;
import unnamed.PlayerEventBus;
import unnamed.PlayerEventListener;
import unnamed.PlayerEventLogger;
import unnamed.PlayerEvents;
import unnamed.PlayerHandle;
import unnamed.PlayerImpl;
import unnamed.PlayerListener;
import unnamed.PositionInfo;
import unnamed.PreferenceStore;
import unnamed.ReadOnlyIterator;
import unnamed.ReadOnlyList;
import unnamed.RetryCallback;
import unnamed.SearchUtils;
import unnamed.SelectorParameters;
import unnamed.SelectorParametersBuilder;
import unnamed.StillWatchController;
import unnamed.StringUtils;
import unnamed.TimelineInfo;
import unnamed.TrackGroupData;
import unnamed.TrackGroupInfo;
import unnamed.TrackInfo;
import unnamed.TrackOverride;
import unnamed.TrackSelectionSettings;
import unnamed.TrackSelectorImpl;
import unnamed.VideoSizeInfo;

/**
 * The PlayerEventListener callbacks near the end (onFatalError, onRecreatePlayer, onReloadMedia,
 * onRetryPrepare) are the hooks for error handling; playerErrorHandler is given this activity when
 * it is created in onCreate.
 */
public class FullScreenEPGPlayerActivity extends com.welvetro.access.activities.MasterActivity implements PlayerEventListener {

    /**
     * 30 000 ms. It is the step for both the 30-second rewind and the forward button, and the
     * smallest remaining rewind budget that still enables the rewind button in
     * checkRewindMaxLimit.
     */
    private final int REWIND_FORWARD_30_SEC = 1000 * 30;
    /**
     * 300 000 ms, added to rewindTime by each press of the 5-minute rewind button.
     */
    private final int REWIND_5_M = 1000 * 60 * 5;
    /**
     * 3 600 000 ms. Four of these (14 400 000 ms) form the total rewind budget checked by
     * checkRewindMaxLimit and by the Previous button.
     */
    private final int REWIND_1_HOURS = 1000 * 60 * 60;
    /**
     * After a subscribed channel starts, play waits 5 000 ms before updateLastWatchedChannel
     * reports it. Changing channel within that window cancels the report, because play clears
     * mLastWatchChannelHandler first.
     */
    private final int LAST_WATCH_CHANNEL_DELAY = 1000 * 5;
    /**
     * For Auto Hide Controller on no event
     */
    private final int CONTROLLER_VISIBILITY_DELAY = 1000 * 10;

    /**
     * Set on the background thread in configureData and replaced by RefreshEPGData when the guide
     * changes. Channel up/down and number search walk it through next, previous and
     * selectedChannel.
     */
    public PlaylistChannel mPlaylistChannel;
    protected ToggleButtonBase mExoCC;
    protected ToggleButtonBase mExoCCStyle;
    protected ToggleButtonBase mExoRewind;
    protected ToggleButtonBase mExoRewind5M;
    protected ToggleButtonBase mExoForward;
    protected ToggleButtonBase mExoPrevious;
    protected ToggleButtonBase mExoLive;
    protected ToggleButtonBase mExoMultiPlayer;
    protected ToggleButtonBase mExoPlay;
    protected ToggleButtonBase mExoPause;
    protected ToggleButtonBase mExoLock;
    protected ToggleButtonBase mExoSettings;
    protected ToggleButtonBase mExoInformation;
    /**
     * Holds only the delayed last-watched report. It is created at field initialisation on the
     * main thread, so it posts to the main looper.
     */
    private final Handler mLastWatchChannelHandler = new Handler();
    /**
     * Holds only the auto-hide runnable posted by setControllerVisibility. Clearing it with
     * removeCallbacksAndMessages(null) keeps the controller on screen.
     */
    private final Handler controllerVisibilityHandler = new Handler(Looper.getMainLooper());
    int currentTrackIndex;
    private TrackSelectorImpl mTrackSelector;
    /**
     * Start and end of the current event in epoch milliseconds, written by setProgress and read by
     * the per-second tick to place the seekbar.
     */
    private long[] timings;
    private TextView exo_title;
    private TextView exo_description;
    private TextView event_subscribed;
    private TextView exo_number;
    private TextView exo_current_time;
    private TextView exo_timeslot;
    /**
     * The item played in mode 4, taken from the MOVIE extra. The Live button and onResume replay
     * it in that mode.
     */
    private SubscriptionChannel mSubscriptionParent;
    /**
     * Origin screen taken from COMEFROM, or from "parent" when launched by the multiview screen.
     * handleOnBackPressed uses it to choose the screen to return to. When it stays empty, back
     * posts -1 on the event bus.
     */
    private String parentScreen = "";
    /**
     * Taken from the MODE extra. 4 plays a subscription item, 5 and 6 play a channel with its
     * event. Any other value starts nothing in configureData.
     */
    int mode;
    // Updates every 1 seconds, exo_current_time
    private final Runnable mUpdateClockTask = () -> runOnUiThread(() -> getCurrentDateTime());
    private ScheduledExecutorService scheduledExecutorService;
    private SeekBar mSeekbar;
    /**
     * startDate and endDate are the bounds of the event shown in the overlay. setProgress and
     * setData write them. The rewind and forward handlers compare the shifted playback time
     * against them to decide when to load a different event.
     */
    private Date startDate;
    private Date endDate;
    private Loader loading;
    private ImageView exo_poster;
    private ChannelDataModel mChannelDataModel;
    // Updates every 10 seconds EPG
    private final Runnable mUpdateEPG = new Runnable() {
        @Override
        public void run() {
            // Skips the refresh after onPause or onDestroy, and before a channel is known, since
            // loadEvent reads the channel id from mChannelDataModel.
            if (onStopCalled || mChannelDataModel == null) {
                return;
            }

            runOnUiThread(() -> {
                // Any exception thrown by loadEvent on the UI thread, for instance from an event
                // lookup that finds nothing, is reported here instead of escaping the posted
                // runnable.
                try {
                    loadEvent(Calendar.getInstance());
                } catch (Exception e) {
                    ErrorLogger.report(e);
                }
            });
        }
    };
    private LinearLayout mControllerView;
    private TextView mTxtChannelChanger;
    /**
     * The event passed in the EVENT extra or looked up for now in setData. handleOnBackPressed
     * hands it back through PlayerEventBus and to the guide screen.
     */
    private ChannelEvent mChannelEvent;
    private ChannelNumberSearchHelper searchChannelNumberHelper;
    private PlayerErrorHandler playerErrorHandler;
    /**
     * Started on every dispatched key and in onResume, stopped in onPause, and paused on
     * screen-off. The listener set in onCreate leaves the player through handleOnBackPressed when
     * it reports no user input.
     */
    private final StillWatchController watchFeatureHelper = new StillWatchController(this);
    private CaptionStyleController closedCaptionStyleHelper;
    private OverlayAnimation overlayAnimation;
    private TextView exo_position;
    private TextView exo_duration;
    private TextView mDebugTextView;
    private ExoPlayer mPlayer;
    private PlayerView mPlayerView;
    private DebugTextHelper debugViewHelper;
    private ExoPlayUtils exoPlayUtils;
    /**
     * Registered in onCreate for the EPG-changed, EPG-pause, screen-off and screen-on actions, and
     * unregistered in onDestroy.
     */
    private final RefreshEPGData refreshEPGData = new RefreshEPGData();
    public TextView mStreamingType;
    private SubtitleView subtitleView;
    /**
     * Makes the controller-visibility listener move focus once per time the controller is shown;
     * it is reset when the controller becomes GONE.
     */
    boolean isFocusDone = false;
    /**
     * -1 means no earlier channel. play stores the outgoing channel here, and handleLastChannel
     * may replace it with the id kept in preferences.
     */
    private int previousChannelId = -1;
    private final StyleReceiver receiver = new StyleReceiver();
    /**
     * Non-null while the one-second tick loop from startTimer is scheduled. startTimer checks it
     * so only one loop runs, and the loop sets it to null when it stops.
     */
    private Handler mHandlerTimer = null;
    /**
     * Milliseconds left until the shown event ends, measured from the shifted playback time.
     * setProgress sets it and each tick subtracts 1000 until the loop stops at zero or below.
     */
    private long totalDelay = 0L;
    private boolean isShowingTrackSelectionDialog = false;
    /**
     * Milliseconds behind live, built from the rewind buttons (30 s, 5 min, 1 h) and reduced by
     * forward. Live, channel changes and play reset it to 0.
     */
    protected long rewindTime = 0L;
    /**
     * Milliseconds spent in a manual pause; the tick adds 1000 for each second the player is
     * paused by the user. It counts as extra distance behind live in every position calculation.
     */
    private long pauseTime = 0L;
    /**
     * Flipped by the lock button, which changes only the button's label and icon.
     */
    private boolean mControllerLocked = false;
    /**
     * Whether captions are on. onCreate reads it from the KEY_CLOSED_CAPTION_FLAG preference, and
     * the CC and caption-style buttons write both the field and the preference.
     */
    private boolean ccClick = false;
    /**
     * Whether the debug text overlay is showing; toggled by the information button.
     */
    private boolean debugClick = false;
    /**
     * True after onPause or onDestroy. Both play methods and the EPG task return early while it is
     * set, and onResume reads it to know the player was released and must be rebuilt.
     */
    private boolean onStopCalled = false;
    /**
     * Attached to the player view and most controller buttons, so channel keys and the auto-hide
     * timer work whichever of them has focus.
     */
    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events are handled; key-up events return false and go on to the view's
            // default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Back hides a visible controller and consumes the key. With the controller
                // already hidden it returns false, so the activity's back handling runs.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (isControllerVisible()) {
                        hideController();
                        return true;
                    }
                } else {
                    // The first key while the controller is hidden only shows it. Digit keys are
                    // not consumed here, so they still reach channel number search.
                    if (!isControllerVisible()) {
                        showController();
                        return !ChannelNumberSearchHelper.isChannelNumberInput(event.getKeyCode());
                    }
                    // Any other key while the controller is visible cancels the pending hide and
                    // starts a fresh 10-second countdown.
                    controllerVisibilityHandler.removeCallbacksAndMessages(null);
                    setControllerVisibility(CONTROLLER_VISIBILITY_DELAY);

                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP) {

                        // Mode 4 plays a single item with no channel list, so channel keys only
                        // show a message.
                        if (mode == 4) {
                            showMessageToUser(R.string.no_data_found);
                            return false;
                        }

                        // The time shift is cleared before switching so the new channel starts
                        // live. An empty playlist falls through and the key is not consumed.
                        if (mode == 5 || mode == 6) {
                            if (mPlaylistChannel.size() > 0) {
                                showLiveButton(View.INVISIBLE);
                                rewindTime = 0;
                                pauseTime = 0;
                                ChannelDataModel channelDataModel = mPlaylistChannel.next();
                                play(channelDataModel, "KEYCODE_DPAD_UP or KEYCODE_CHANNEL_UP (keycode=" + event.getKeyCode() + ")  button clicked");
                                return true;
                            }
                        }

                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

                        // Mirrors the channel-up branch but steps back through the playlist with
                        // previous.
                        if (mode == 4) {
                            showMessageToUser(R.string.no_data_found);
                            return false;
                        }

                        if (mode == 5 || mode == 6) {
                            if (mPlaylistChannel.size() > 0) {
                                showLiveButton(View.INVISIBLE);
                                rewindTime = 0;
                                pauseTime = 0;
                                ChannelDataModel channelDataModel = mPlaylistChannel.previous();
                                play(channelDataModel, "KEYCODE_CHANNEL_DOWN or KEYCODE_DPAD_DOWN (keycode=" + event.getKeyCode() + ") button clicked");
                                return true;
                            }
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        // OK while digits are pending in the channel-number box confirms the
                        // search instead of clicking the focused button.
                        if (mTxtChannelChanger.getText().length() > 0) {
                            return handleOKForChannelSearch();
                        }
                    }
                }
            }
            // Keys not handled above return false and keep their default behaviour, such as focus
            // movement between buttons.
            return false;
        }
    };
    /**
     * Set by the pause button and cleared by play. While set, the READY state does not resume
     * playback and the tick counts pauseTime instead of restarting the player.
     */
    private boolean isPauseManually = false;

    /**
     * Binds the views and creates the caption style controller. It must run after setContentView
     * and after overlayAnimation is created in onCreate, because the seek overlay views are stored
     * into that object. setStyle is called last because it styles the text views bound here.
     */
    private void Init() {
        mPlayerView = (PlayerView) findViewById(R.id.player_view);
        mPlayerView.setResizeMode(3);
        // The player view's own controller is switched off; the activity shows its own
        // fullScreenEPGController layout instead.
        mPlayerView.setUseController(false);
        mPlayerView.setControllerShowTimeoutMs(10000);
        mPlayerView.setControllerAutoShow(true);
        IndexedProvider errorMessageProvider = new IndexedProvider(15, false);
        errorMessageProvider.owner = activity;
        mPlayerView.setErrorMessageProvider(errorMessageProvider);
        mTxtChannelChanger = (TextView) findViewById(R.id.txtChannelChanger);
        mControllerView = (LinearLayout) findViewById(R.id.controllerView);
        loading = (Loader) findViewById(R.id.loading);
        mSeekbar = (SeekBar) findViewById(R.id.exo_seekbar);
        Logger2.log("OverlayAnimation => " + overlayAnimation + " View=> " + String.valueOf(findViewById(R.id.playerRoot)));
        View playerRoot = findViewById(R.id.playerRoot);
        overlayAnimation.seekOverlay = (LinearLayout) playerRoot.findViewById(R.id.seekOverlay);
        overlayAnimation.seekIcon = (ImageView) playerRoot.findViewById(R.id.ivSeekIcon);
        overlayAnimation.seekValue = (TextView) playerRoot.findViewById(R.id.tvSeekValue);
        mDebugTextView = (TextView) findViewById(R.id.debugTextView);
        exo_current_time = (TextView) findViewById(R.id.exo_current_time);
        exo_title = (TextView) findViewById(R.id.player_title);
        exo_number = (TextView) findViewById(R.id.player_number);
        exo_timeslot = (TextView) findViewById(R.id.player_timeslot);
        exo_description = (TextView) findViewById(R.id.player_description);
        exo_poster = (ImageView) findViewById(R.id.player_logo);
        exo_position = (TextView) findViewById(R.id.exo_start);
        exo_duration = (TextView) findViewById(R.id.exo_end);
        event_subscribed = (TextView) findViewById(R.id.event_subscribed);
        mExoPlay = (ToggleButtonBase) findViewById(R.id.play);
        mExoPause = (ToggleButtonBase) findViewById(R.id.pause);
        mExoRewind = (ToggleButtonBase) findViewById(R.id.exo_rewind);
        mExoRewind5M = (ToggleButtonBase) findViewById(R.id.exo_rewind5M);
        mExoForward = (ToggleButtonBase) findViewById(R.id.exo_fforward);
        mExoPrevious = (ToggleButtonBase) findViewById(R.id.exo_previous);
        mExoLive = (ToggleButtonBase) findViewById(R.id.exo_live);
        mExoCC = (ToggleButtonBase) findViewById(R.id.exo_caption);
        mExoCCStyle = (ToggleButtonBase) findViewById(R.id.exo_captionStyle);
        mExoMultiPlayer = (ToggleButtonBase) findViewById(R.id.exo_multiplayer);
        // The multiview button is hidden unless the provisioned multiplayer count is above 1.
        mExoMultiPlayer.setVisibility(!isMultiViewSupported() ? View.GONE : View.VISIBLE);
        mExoLock = (ToggleButtonBase) findViewById(R.id.exo_lock);
        mExoSettings = (ToggleButtonBase) findViewById(R.id.settings);
        mExoInformation = (ToggleButtonBase) findViewById(R.id.exo_information);
        mStreamingType = (TextView) findViewById(R.id.player_streaming_type);
        subtitleView = (SubtitleView) findViewById(R.id.subtitle);
        // The player view's subtitle view and the caption style panel start hidden. Cues are drawn
        // into the separate subtitleView by the onCues listener.
        mPlayerView.getSubtitleView().setVisibility(View.GONE);
        findViewById(R.id.linearSubtitle).setVisibility(View.GONE);
        // When the caption style panel closes, captions become visible again, the default text
        // track is reselected and the controller is shown.
        ClosedCaptionStyleListener captionStyleListener = new ClosedCaptionStyleListener() {
            @Override
            public void hideClosedCaptionStyleController() {
                subtitleView.setVisibility(View.VISIBLE);
                showDefaultSubtitle();
                showController();
            }
        };
        closedCaptionStyleHelper = new CaptionStyleController(mPlayerView, subtitleView, findViewById(R.id.linearSubtitle),
                findViewById(R.id.controller), findViewById(R.id.fullScreenEPGController), captionStyleListener);
        setStyle();
    }

    /**
     * With the NO_DATA extra it shows a message and never creates a player. Otherwise it resolves
     * the playlist, mode and channel on a background thread and posts playback to the main thread,
     * because the player and views must be used there.
     */
    private void configureData() {

        // The message starts as "fetching guide data" and is replaced by the no-subscription text
        // when isChannelSubscribed is false.
        if (getIntent().hasExtra("NO_DATA")) {
            findViewById(R.id.channelNotSubscribed).setVisibility(View.VISIBLE);
            findViewById(R.id.fullScreenEPGController).setVisibility(View.GONE);
            event_subscribed.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.channelNotSubscribed)).setText(R.string.fetching_guide_data);

            if (!isChannelSubscribed()) {
                ((TextView) findViewById(R.id.channelNotSubscribed)).setText(R.string.no_subcription);
            }
        } else {
            findViewById(R.id.fullScreenEPGController).setVisibility(View.VISIBLE);

            // Prepare the playlist in the background, then start playback on the main thread
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Executors.newSingleThreadExecutor().execute(() -> {
                mPlaylistChannel = new PlaylistChannel();

                // When the multiview screen launched this one, the real origin is read from the
                // "parent" extra, so back returns to the screen before multiview.
                if (getIntent().hasExtra("COMEFROM")) {
                    String mColoma = getIntent().getStringExtra("COMEFROM");
                    if (mColoma.equalsIgnoreCase("MultiPlayerActivity")) {
                        mColoma = getIntent().getStringExtra("parent");
                    }

                    // Both branches take the shared playlist kept by SubscriptionActivity; only
                    // the crash key differs.
                    mPlaylistChannel = SubscriptionActivity.subscriptionPlaylist;
                    CrashReporter crashReporter = CrashReporter.getInstance();
                    crashReporter.setCustomKey("StartFrom", mColoma);
                    parentScreen = mColoma;
                } else {
                    mPlaylistChannel = SubscriptionActivity.subscriptionPlaylist;
                    CrashReporter crashReporter = CrashReporter.getInstance();
                    crashReporter.setCustomKey("StartFrom", "SubscriptionActivity");
                }

                // Fallback when no shared playlist exists: a new one is filled from the
                // repository's full channel list. An empty list leaves it empty, and the size
                // checks in the key listener then ignore channel up/down.
                if (mPlaylistChannel == null) {
                    mPlaylistChannel = new PlaylistChannel();
                    ArrayList list = (ArrayList) ChannelRepository.getChannelList();
                    if (list.size() > 0) {
                        mPlaylistChannel.add(list);
                    }
                }

                final String Source = getIntent().getStringExtra("Source");
                CrashReporter.getInstance().setCustomKey("Source", Source);
                // The MODE extra defaults to 0, which matches no case, so nothing plays.
                mode = getIntent().getIntExtra("MODE", 0);

                switch (mode) {
                    // Mode 4 plays one item. INDEX also positions GenreBrowseFragment's playlist
                    // so that screen stays in step with the item.
                    case 4:
                        mSubscriptionParent = (SubscriptionChannel) getIntent().getSerializableExtra("MOVIE");
                        currentTrackIndex = getIntent().getIntExtra("INDEX", 0);
                        GenreBrowseFragment.playlist.setCurrentPosition(currentTrackIndex);
                        GenreBrowseFragment.playlist.setChannelId(mSubscriptionParent.getChannel_id());

                        mainHandler.post(() -> play(mSubscriptionParent));
                        break;
                    case 5:
                    case 6:
                        mChannelEvent = (ChannelEvent) getIntent().getSerializableExtra("EVENT");
                        mChannelDataModel = (ChannelDataModel) getIntent().getSerializableExtra("CHANNEL");

                        // The playlist position is found by channel id. -1 means the channel is
                        // not in this playlist, and the model's own index is used instead.
                        currentTrackIndex = mPlaylistChannel.getCurrentIndexFromChannelId(mChannelDataModel.getChannelId());

                        if (currentTrackIndex == -1) {
                            currentTrackIndex = mChannelDataModel.getIndex();
                        }

                        mPlaylistChannel.setCurrentPosition(currentTrackIndex);
                        mPlaylistChannel.setChannelId(mChannelDataModel.getChannelId());

                        extraLog(mChannelDataModel + " configure data()");

                        // On the main thread any player left over is released and the offsets are
                        // zeroed before a fresh player is created. play needs mPlayer to exist for
                        // setPlayPause and for the unsubscribed empty source.
                        mainHandler.post(() -> {
                            if (mPlayer != null) {
                                releasePlayer();
                            }

                            rewindTime = 0;
                            pauseTime = 0;
                            initializePlayer();
                            play(mChannelDataModel, "Configure data");
                        });
                        break;
                }
            });
        }
    }

    private void extraLog(String message) {
    }

    /**
     * Formats the wall clock in 12-hour form, for example 14:05 becomes "02:05 PM". It is called
     * every second by the clock task and again by the playback tick, and the font is reapplied
     * each time.
     */
    private void getCurrentDateTime() {
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        exo_current_time.setText(dateFormat.format(calendar.getTime())); //updates exo_current_time every 1 seconds
        exo_current_time.setTypeface(getFont());
    }

    /**
     * Jumps to the previously watched channel. A non-empty PreviousPlayedChannelId preference
     * overrides the in-memory id; for example a stored "12" while channel 7 plays starts channel
     * 12. Nothing happens when no previous id is known or it equals the current channel.
     */
    private void handleLastChannel() {
        String previousChannel = PreferenceStore.getString(activity, "PreviousPlayedChannelId");
        Logger2.log("handleLastChannel --> " + previousChannelId + " previousChannel = " + previousChannel + " CurrentChannel:" + mChannelDataModel);
        if (!previousChannel.isEmpty()) {
            previousChannelId = Integer.parseInt(previousChannel);
        }
        if (previousChannelId != -1 && mChannelDataModel != null && previousChannelId != mChannelDataModel.getChannelId()) {
            ChannelDataModel channelDataModel = ChannelRepository.getChannelById(previousChannelId);
            play(channelDataModel, "LastChannelPlay");
        }
    }

    /**
     * The pending auto-hide is cancelled first so a stale timer cannot act on the controller after
     * it is shown again.
     */
    private void hideController() {
        View controller = findViewById(R.id.fullScreenEPGController);
        Logger2.log("hideController -> " + controller.isShown());
        controllerVisibilityHandler.removeCallbacksAndMessages(null);
        controller.setVisibility(View.GONE);
    }

    /**
     * Builds a player through exoPlayUtils with a listener for captions, state and tracks, adds an
     * analytics logger, applies track and audio settings, attaches it to the view and starts the
     * debug overlay. mPlayer must be set by this method before play, setPlayPause or loadStreaming
     * cast it.
     */
    private void initializePlayer() {
        PlayerImpl player = exoPlayUtils.createPlayer(new PlayerListener() {

            // Wall-clock time when buffering last began, set on STATE_BUFFERING.
            long startTime = 0L;

            @Override
            public void onAudioAttributesChanged(AudioAttributesInfo audioAttributes) {
                Logger2.log("onAudioAttributesChanged" + audioAttributes);
            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {
            }

            @Override
            public void onAvailableCommandsChanged(PlayerCommands availableCommands) {
            }

            // Draws captions into the style controller's subtitle view. It clears the view on an
            // empty cue group and passes cues unchanged unless the saved caption size is "Large".
            // The size defaults to "Small" when the preference is missing.
            @Override
            public void onCues(CaptionCueGroup cueGroup) {
                if (closedCaptionStyleHelper != null) {
                    CaptionStyleController captionStyleHelper = closedCaptionStyleHelper;
                    SubtitleView captionView = captionStyleHelper.subtitleView;
                    if (captionView != null) {
                        ReadOnlyList cues = cueGroup.cues;
                        if (cues.isEmpty()) {
                            captionView.setCues(Collections.EMPTY_LIST);
                            return;
                        }
                        if (MasterActivity.checkValueIsNull(PreferenceStore.getString(captionView.getContext(), "KEY_CLOSED_CAPTION_SIZE"), "Small")
                                .equalsIgnoreCase("Large")) {
                            // Cues are reversed so the last cue gets row 0 on the baseline and
                            // earlier cues stack upward from it.
                            ArrayList reversedCues = new ArrayList<>();
                            reversedCues.addAll(cues);
                            Collections.reverse(reversedCues);
                            ArrayList<CaptionCue> positionedCues = new ArrayList<>();
                            // The baseline sits at 0.6 of the view height while the controller is
                            // shown, so captions clear it, and at 0.95 otherwise.
                            float baseLine = captionStyleHelper.controllerView.isShown() ? 0.6F : 0.95F;
                            int row = 0;
                            for (int index = 0; index < reversedCues.size(); index++) {
                                CaptionCue cue = (CaptionCue) reversedCues.get(index);
                                // Cues with no text, such as bitmap cues, are kept as they are and
                                // do not use up a row.
                                if (cue.text == null) {
                                    positionedCues.add(cue);
                                    continue;
                                }
                                // Two non-breaking spaces on each side widen the text background
                                // around the words.
                                String paddedText = "\u00a0\u00a0" + cue.text + "\u00a0\u00a0";
                                CaptionCueBuilder builder = cue.buildUpon();
                                builder.text = paddedText;
                                builder.bitmap = null;
                                // Each row sits 0.08 above the previous one. For three text cues
                                // with the controller hidden, the last cue goes to 0.95, the
                                // middle to 0.87 and the first to 0.79.
                                builder.line = baseLine - row * 0.08F;
                                builder.lineType = 0;
                                builder.lineAnchor = 2;
                                builder.position = 0.5F;
                                builder.positionAnchor = 1;
                                builder.textAlignment = Layout.Alignment.ALIGN_CENTER;
                                positionedCues.add(builder.build());
                                row++;
                            }
                            captionView.setCues(positionedCues);
                            return;
                        }
                        // Sizes other than Large keep the positions the stream supplied.
                        captionView.setCues(cues);
                    }
                }
            }

            public void onDeviceInfoChanged(DeviceInfoData deviceInfo) {
            }

            public void onDeviceVolumeChanged(int volume, boolean muted) {
            }

            @Override
            public void onEvents(PlayerHandle eventPlayer, PlayerEvents events) {
                // onEvents is called when any player data changes
            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                // Called when the loading state changes
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Called when the playback state changes from playing to paused, or vice versa
            }

            @Override
            @Deprecated
            public void onLoadingChanged(boolean isLoading) {
            }

            public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
            }

            // Only builds a log message naming the new URI and the transition reason; playback is
            // not changed.
            @Override
            public void onMediaItemTransition(MediaItemInfo mediaItem, int reason) {
                String newMessage;
                if (mediaItem != null) {
                    MediaItemConfig playbackProperties = mediaItem.localConfiguration;
                    extraLog("Media item changed: " + mediaItem.mediaId);
                    extraLog("URI: " + playbackProperties.uri);
                    newMessage = "" + playbackProperties.uri;
                } else {
                    newMessage = " mediaItem is null";
                }
                String reasonName = "";
                switch (reason) {
                    case ExoPlayer.MEDIA_ITEM_TRANSITION_REASON_AUTO:
                        reasonName = "Auto: Playback moved to the next item";
                        break;
                    case ExoPlayer.MEDIA_ITEM_TRANSITION_REASON_SEEK:
                        reasonName = "User seeked to another media item";
                        break;
                    case ExoPlayer.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED:
                        reasonName = "Playlist updated";
                        break;
                }
                extraLog("onMediaItemTransition =>" + newMessage + " reason=" + reasonName);
            }

            @Override
            public void onMediaMetadataChanged(MediaMetadataInfo mediaMetadata) {
            }

            @Override
            public void onMetadata(MetadataInfo metadata) {
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParams playbackParameters) {
            }

            // Every state is passed to playerErrorHandler first. Buffering shows the loader. Ready
            // resumes playback unless the user paused, hides the loader and starts the tick if it
            // is not running. Ended shows the loader. The remaining state, STATE_IDLE, calls
            // setPlayPause to prepare and play again.
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Logger2.log("onPlaybackStateChanged=" + playbackState);
                playerErrorHandler.onPlaybackStateChanged(playbackState);
                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    loading.setVisibility(View.VISIBLE);
                    startTime = Calendar.getInstance().getTimeInMillis();
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    if (!isPauseManually) { //only allow play in case of pause action not taken by user.
                        setPlayPause();
                    }
                    loading.setVisibility(View.INVISIBLE);
                    if (mHandlerTimer == null) {
                        startTimer();
                    }

                } else if (playbackState == ExoPlayer.STATE_ENDED) {
                    loading.setVisibility(View.VISIBLE);
                } else if (mPlayer != null) {
                    setPlayPause();
                }
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // The error is logged and passed to playerErrorHandler, which calls back this
                // activity through the PlayerEventListener methods.
                Logger2.log("FullScreenEPGPlayer: " + error.getErrorCodeName() + " " + error.getMessage() + " cause=" + error.getCause());
                playerErrorHandler.onPlayerError(error);
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {
            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            }

            public void onPlaylistMetadataChanged(MediaMetadataInfo mediaMetadata) {
            }

            @Override
            @Deprecated
            public void onPositionDiscontinuity(int reason) {
            }

            // The CC and caption-style buttons are shown only when the stream has a text track
            // group. If captions were switched on, the default text track is selected as soon as
            // the first frame is drawn.
            @Override
            public void onRenderedFirstFrame() {
                ExoPlayUtils.onFirstFrameRendered(mPlayer);

                if (getTrackCountSubtitle() == 0) {
                    mExoCC.setVisibility(View.GONE);
                    mExoCCStyle.setVisibility(View.GONE);
                } else {
                    mExoCC.setVisibility(View.VISIBLE);
                    mExoCCStyle.setVisibility(View.VISIBLE);
                    if (ccClick) {
                        showDefaultSubtitle();
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
            }

            public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
            }

            @Override
            public void onTimelineChanged(TimelineInfo timeline, int reason) {
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackSelectionSettings parameters) {
            }

            // Logs the channel count of each selected track, treating six or more as surround. The
            // CC icon shows "on" when any track in a text group is selected.
            @Override
            public void onTracksChanged(TrackInfo tracks) {
                // Check for CC
                boolean hasCC = false;
                ReadOnlyIterator iterator = tracks.groups.listIterator(0);
                while (iterator.hasNext()) {
                    TrackGroupInfo trackGroup = (TrackGroupInfo) iterator.next();
                    for (int i = 0; i < trackGroup.length; i++) {
                        if (trackGroup.selected[i]) {
                            Format format = trackGroup.getFormat(i);
                            if (format.channelCount >= 6) {  // Check for surround sound
                                Logger2.log("Surround sound detected: " + format.channelCount + " channels");
                            } else {
                                Logger2.log("Stereo or mono audio detected");
                            }
                        }
                    }
                    if (trackGroup.trackGroup.type == C.TRACK_TYPE_TEXT) {  // This instance is a text track
                        for (int i = 0; i < trackGroup.length; ++i) {
                            if (trackGroup.selected[i]) {
                                hasCC = true;
                                break;
                            }
                        }
                    }
                }
                if (hasCC) {
                    mExoCC.iconButton.setImageResource(R.drawable.ic_action_cc_on);
                } else {
                    mExoCC.iconButton.setImageResource(R.drawable.ic_action_cc_off);
                }
            }

            @Override
            public void onVideoSizeChanged(VideoSizeInfo videoSize) {
            }

            @Override
            public void onVolumeChanged(float volume) {
            }

            @Override
            public void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
            }

            @Override
            @Deprecated
            public void onCues(List cues) {
            }
        });
        mPlayer = player;

        // The logger subclass adds decoder and dropped-frame logs on top of the base logger, and
        // rebuilds the player on an audio timestamp discontinuity.
        player.addAnalyticsListener(new PlayerEventLogger("FullScreenEPGPlayer") {
            @Override
            public void onAudioCodecError(EventTime eventTime, Exception audioCodecError) {
            }

            @Override
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializeDurationMs, long totalDurationMs) {
                super.onAudioDecoderInitialized(eventTime, decoderName, initializeDurationMs, totalDurationMs);
                StringUtils.logJoined("FullScreenEPGPlayer Audio Decoder Initialize ", decoderName);
            }

            @Override
            public void onAudioSinkError(EventTime eventTime, Exception error) {

                // When audio timestamp discontinuity error occurs, reset the player to fresh(almost).
                if (error instanceof AudioSink.UnexpectedDiscontinuityException) {
                    Logger2.log("FullScreenEPGPlayer Audio timestamp discontinuity detected: " + error.getMessage());
                    MediaItemInfo activeMediaItem = ((PlayerImpl) mPlayer).getCurrentMediaItem();

                    releasePlayer();
                    initializePlayer();

                    ((PlayerImpl) mPlayer).setMediaItem(activeMediaItem);
                    ((PlayerImpl) mPlayer).prepare();
                    ((PlayerImpl) mPlayer).setPlayWhenReady(true);
                }
            }

            @Override
            public void onAvailableCommandsChanged(EventTime eventTime, PlayerCommands availableCommands) {
            }

            @Override
            public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
            }

            @Override
            public void onCues(EventTime eventTime, CaptionCueGroup cueGroup) {
            }

            public void onDeviceInfoChanged(EventTime eventTime, DeviceInfoData deviceInfo) {
            }

            public void onDeviceVolumeChanged(EventTime eventTime, int volume, boolean muted) {
            }

            @Override
            @Deprecated
            public void onDrmKeysLoaded(EventTime eventTime) {
            }

            @Override
            @Deprecated
            public void onDrmSessionAcquired(EventTime eventTime) {
            }

            @Override
            public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
                super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
                Logger2.log("FullScreenEPGPlayer VideoFrames Dropped: " + droppedFrames + " frames");
            }

            @Override
            public void onEvents(PlayerHandle eventPlayer, AnalyticsEvents events) {
            }

            @Override
            public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadInfo mediaLoadData) {
            }

            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadInfo mediaLoadData) {
            }

            @Override
            @Deprecated
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadInfo mediaLoadData) {
            }

            @Override
            @Deprecated
            public void onLoadingChanged(EventTime eventTime, boolean isLoading) {
            }

            public void onMaxSeekToPreviousPositionChanged(EventTime eventTime, long maxSeekToPreviousPositionMs) {
            }

            @Override
            public void onMediaMetadataChanged(EventTime eventTime, MediaMetadataInfo mediaMetadata) {
            }

            @Override
            public void onPlayerErrorChanged(EventTime eventTime, PlaybackException error) {
            }

            @Override
            public void onPlayerReleased(EventTime eventTime) {
            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            }

            public void onPlaylistMetadataChanged(EventTime eventTime, MediaMetadataInfo playlistMetadata) {
            }

            @Override
            @Deprecated
            public void onPositionDiscontinuity(EventTime eventTime, int reason) {
            }

            public void onSeekBackIncrementChanged(EventTime eventTime, long seekBackIncrementMs) {
            }

            public void onSeekForwardIncrementChanged(EventTime eventTime, long seekForwardIncrementMs) {
            }

            @Override
            @Deprecated
            public void onSeekStarted(EventTime eventTime) {
            }

            @Override
            public void onTrackSelectionParametersChanged(EventTime eventTime, TrackSelectionSettings trackSelectionParameters) {
            }

            @Override
            public void onVideoCodecError(EventTime eventTime, Exception videoCodecError) {
            }

            @Override
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializeDurationMs, long totalDurationMs) {
                super.onVideoDecoderInitialized(eventTime, decoderName, initializeDurationMs, totalDurationMs);
                StringUtils.logJoined("FullScreenEPGPlayer Video Decoder Initialize ", decoderName);
            }

            @Override
            public void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {
            }

            @Override
            @Deprecated
            public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            }

            @Override
            @Deprecated
            public void onCues(EventTime eventTime, List cues) {
            }

            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadInfo mediaLoadData, int retryCount) {
            }

            @Override
            @Deprecated
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {
            }

            @Override
            @Deprecated
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {
            }
        });

        // Track selection settings and audio attributes are applied before the player is attached
        // to the view.
        TrackSelectionSettings trackSelectionParameters = ExoPlayUtils.createTrackSelectionSettings(1);
        ((PlayerImpl) mPlayer).setTrackSelectionParameters(trackSelectionParameters);
        AudioAttributesInfo audioAttributes = new AudioAttributesInfo(3);
        ((PlayerImpl) mPlayer).setAudioAttributes(audioAttributes, true);
        subtitleView.setVisibility(View.VISIBLE);
        mPlayerView.setPlayer(mPlayer);
        // The debug helper is started once, guarded by its started flag. Its updater listens to
        // the player and posts the first refresh. releasePlayer undoes these steps in reverse.
        DebugTextHelper debugHelper = new DebugTextHelper(mPlayer, mDebugTextView);
        debugViewHelper = debugHelper;
        if (debugHelper.started) {
            return;
        }
        debugHelper.started = true;
        DebugInfoUpdater updater = debugHelper.updater;
        ((PlayerImpl) debugHelper.player).addListener(updater);
        debugHelper.updateAndPost();
    }

    /**
     * isShown is true only when the controller and all its ancestors are visible.
     */
    private boolean isControllerVisible() {
        return findViewById(R.id.fullScreenEPGController).isShown();
    }

    private boolean isMultiViewSupported() {
        // Reads multiplayer_count from the PROVISION preferences, defaulting to "4". For example
        // "1" gives false, which hides the multiview button and moves default focus to the CC
        // button.
        return Integer.parseInt(activity.getSharedPreferences("PROVISION", Context.MODE_PRIVATE).getString("multiplayer_count", "4")) > 1;
    }

    private boolean isNowBetweenDateTime(Date s, Date e) {
        return MasterActivity.isNowInBetween(s, e);
    }

    /**
     * Refreshes the overlay for the event on air at the requested time. The local startDate and
     * endDate shadow the fields, which setProgress updates.
     */
    private void loadEvent(Calendar requestDate) {
        // Looks up the event on air at requestDate, parses its start and end with the MM/dd/yyyy
        // HH:mm:ss pattern and refreshes the title, channel label, CATCHUP or LIVE badge, time
        // slot, description and end label. The 10-second task calls it with now, and the forward
        // and rewind handlers call it with the shifted playback time. A parse failure is logged
        // and leaves the overlay as it was.
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
        ChannelEvent mChannelEvent = ChannelRepository.getEventAt(mChannelDataModel.getChannelId(), requestDate.getTimeInMillis());
        try {
            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            Date startDate = df.parse(mChannelEvent.getProgramstart());
            Date endDate = df.parse(mChannelEvent.getProgramend());
            setProgress(startDate, endDate);
            stringDecode(exo_title, mChannelEvent.getTitle());
            showChannelNumber(mChannelDataModel.getChannelName(), mChannelDataModel.getChannelNumber(), mChannelDataModel.getChannel_id());
            // A catchup_mode of "true" gives the CATCHUP badge in the catch-up colour; any other
            // value gives LIVE.
            String streamingMode = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ? "CATCHUP" : "LIVE";
            int colorId = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ? getResources().getColor(R.color.colorCatchUp, getTheme()) : getResources().getColor(R.color.colorLive, getTheme());
            mStreamingType.setText(streamingMode);
            mStreamingType.setBackgroundColor(colorId);
            exo_timeslot.setText(dateFormat.format(startDate) + " - " + dateFormat.format(endDate));
            showDescription(mChannelEvent.getDescription());
            // The end label uses a 12-hour pattern without AM/PM; for example 21:30:00 becomes
            // "09:30:00".
            exo_duration.setText(new SimpleDateFormat("hh:mm:ss").format(endDate));
            // The tick is restarted if it stopped after the previous event's end, so the seekbar
            // follows the new event.
            if (mHandlerTimer == null) {
                startTimer();
            }
        } catch (ParseException e) {
            Logger2.logError(e);
        }
    }

    /**
     * Builds a media item from the URL, title, licence URL and DRM type and sets it as the
     * player's source. It does not prepare the player; callers then call setPlayPause or
     * onRetryPrepare, or rely on a later prepare.
     */
    private void loadStreaming(String streamUrl, String title, String licenseUrl, String drmType) {
        Logger2.log("loadStreaming()-> streamUrl=" + streamUrl + ", title=" + title + ", licenseUrl=" + licenseUrl + ", drmType=" + drmType);
        MediaItemInfo mediaItem = exoPlayUtils.createMediaItem(streamUrl, title, licenseUrl, drmType);
        MediaSourceImpl mediaSource = exoPlayUtils.createMediaSource(mediaItem);
        ((PlayerImpl) mPlayer).setMediaSource(mediaSource);
    }

    /**
     * Switches to a channel. It records the outgoing channel, stores the new one as last watched,
     * stops and clears the player, resets the time shift, rebinds the controls and loads the logo.
     * A subscribed channel gets its stream after a PIN check; an unsubscribed one shows a message
     * and an empty source. Finally it prepares and shows the loader for subscribed channels. A
     * null channel returns after only registering the layout listener.
     */
    private void play(ChannelDataModel channel, String operation) {
        Logger2.log("FullScreenEPGPlayerActivity play() onStopCalled = " + onStopCalled + " Operation=" + operation);
        if (onStopCalled) {
            return;
        }
        try {
            try {
                // A one-shot layout listener shows the full controller, with focus and auto-hide,
                // once the layout has been drawn, if the controller is visible by then.
                findViewById(R.id.fullScreenEPGController).getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Logger2.log("onGlobalLayout fullScreenEPGController");
                                // The listener removes itself on its first call, so each play adds
                                // at most one pending callback.
                                findViewById(R.id.fullScreenEPGController).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (findViewById(R.id.fullScreenEPGController).isShown()) {
                                    showController();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (channel == null) {
                return;
            }
            if (mChannelDataModel != null) {
                previousChannelId = mChannelDataModel.getChannelId();
            }
            mChannelDataModel = channel;
            Logger2.log("Stored LastWatchedChannel=" + mChannelDataModel.getChannelId() + " (channelId)");
            // The channel is stored as last watched right away; the server-side report waits for
            // the 5-second handler below.
            MasterActivity.storeLastWatchedChannels(activity, mChannelDataModel.getChannelId());
            if (mPlayer != null) {
                ((PlayerImpl) mPlayer).stop();
                ((PlayerImpl) mPlayer).clearMediaItems();
            }
            rewindTime = 0;
            pauseTime = 0;
            // A new channel always starts playing, so the pause button is shown and play is
            // hidden.
            findViewById(R.id.pause).setVisibility(View.VISIBLE);
            findViewById(R.id.play).setVisibility(View.GONE);
            updateMetaData();
            // The logo is loaded into the poster view with scaling, full disk caching and no
            // animation.
            ImageRequestOptions imageOptions = (ImageRequestOptions) ((ImageRequestOptions) ((ImageRequestOptions) new ImageRequestOptions().applyScaling())
                    .diskCacheStrategy(CacheStrategy.ALL)).dontAnimate();
            ImageLoader.load(this, getChannelLogoUrl(channel), ImageOptions.defaults(), imageOptions, exo_poster);
            // Cancels the last-watched report still pending for the previous channel, so only a
            // channel watched for 5 seconds is reported.
            if (mLastWatchChannelHandler != null) {
                mLastWatchChannelHandler.removeCallbacksAndMessages(null);
            }
            // Subscription is a "true" string. Anything else, including "TRUE" in another case, is
            // compared with equalsIgnoreCase, so only case-insensitive "true" counts as
            // subscribed.
            if (channel.getSubscribed().equalsIgnoreCase("true")) {
                FavoriteCallback protectionCheck = new FavoriteCallback(activity, channel);
                // If the PIN is entered, the stream is fetched and its source set. That path runs
                // outside play and does not call setPlayPause or change the loader.
                protectionCheck.pinCallback = new PinCallback() {
                    @Override
                    public void onCancelPlayProtected() {
                        showMessageToUser("PIN is required to access this channel");
                    }

                    @Override
                    public void onCorrectPin() {
                        StreamDataModel streamData = getStreamData(channel.getChannel_id());
                        mChannelDataModel.setPlaybackUrl(streamData.getStream_url());
                        loadStreaming(getEdgeCacheUrl(streamData), channel.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
                    }
                };
                // true means a PIN prompt is pending. play returns here, so the overlay,
                // last-watched report, prepare and loader steps below are skipped for that
                // channel.
                if (protectionCheck.requestPinIfProtected()) {
                    return;
                }
                mLastWatchChannelHandler.postDelayed(() -> updateLastWatchedChannel(), LAST_WATCH_CHANNEL_DELAY);
                event_subscribed.setVisibility(View.INVISIBLE);
                findViewById(R.id.channelNotSubscribed).setVisibility(View.GONE);
                findViewById(R.id.fullScreenEPGController).setVisibility(View.VISIBLE);
                StreamDataModel streamData = getStreamData(channel.getChannel_id());
                Logger2.log("play: " + streamData);
                // The raw stream URL is kept on the model; RefreshEPGData compares it with fresh
                // stream data to decide whether to replay.
                mChannelDataModel.setPlaybackUrl(streamData.getStream_url());
                loadStreaming(getEdgeCacheUrl(streamData), mChannelDataModel.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
            } else {
                // Unsubscribed channels show the not-subscribed message, hide the controller and
                // get a media source built from empty strings instead of a stream.
                findViewById(R.id.channelNotSubscribed).setVisibility(View.VISIBLE);
                findViewById(R.id.fullScreenEPGController).setVisibility(View.GONE);
                event_subscribed.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.channelNotSubscribed)).setText(R.string.not_subscribed_msg);
                MediaItemInfo emptyItem = exoPlayUtils.createMediaItem("", "", "", null);
                ((PlayerImpl) mPlayer).setMediaSource(exoPlayUtils.createMediaSource(emptyItem));
            }
            setPlayPause();

            if (mChannelDataModel == null) {
                loading.setVisibility(View.INVISIBLE);
                return;
            }
            // The loader is shown only for subscribed channels; the READY state hides it once the
            // stream plays.
            if (mChannelDataModel.getSubscribed().equalsIgnoreCase("true")) {
                loading.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the current channel with its edge-cache URL, name and number through updateChannels.
     * The profile id comes from preferences only on franchise devices, by franchise, brand and
     * model; every other device sends "1".
     */
    private void updateLastWatchedChannel() {
        Logger2.log("Update Last Watched Channel");
        ProvisioningModel provisioningModel = PreferenceStore.getProvisioning(activity);
        String deviceBrand = MyApplication.getDeviceBrand().trim();
        String profileId = MyApplication.isFranchiseDevice(provisioningModel.getFranchise(), deviceBrand, MyApplication.getDeviceModel().trim())
                ? String.valueOf(PreferenceStore.getProfileId(activity)) : "1";
        StreamDataModel streamData = getStreamData(mChannelDataModel.getChannelId());
        updateChannels("" + mChannelDataModel.getChannelId(), getEdgeCacheUrl(streamData), profileId,
                mChannelDataModel.getChannelName(), "" + mChannelDataModel.getChannelNumber());
    }

    /**
     * Plays a mode 4 item. It always rebuilds the player, fills the title and number, clears the
     * time slot and description and loads the item's URI with no licence URL or DRM type before
     * preparing. With no channel model set, the loader stays hidden.
     */
    private void play(SubscriptionChannel subscriptionChannel) {

        if (onStopCalled) {
            return;
        }

        if (mPlayer != null) {
            releasePlayer();
        }
        initializePlayer();
        exo_title.setText(subscriptionChannel.getTitle());
        exo_number.setText("" + subscriptionChannel.getChannel_num());
        exo_timeslot.setText("");
        exo_description.setText("");
        loadStreaming(subscriptionChannel.getUri(), subscriptionChannel.getTitle(), "", null);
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
     * Plays a catch-up URL for the current channel. It stops and clears the player, runs the same
     * PIN check as play, then loads an edge-cache URL built from the URL and the channel's stream
     * data. It does not prepare the player itself.
     */
    private void playCatchUp(String url) {
        ((PlayerImpl) mPlayer).stop();
        ((PlayerImpl) mPlayer).clearMediaItems();

        FavoriteCallback protectionCheck = new FavoriteCallback(activity, mChannelDataModel);
        protectionCheck.pinCallback = new PinCallback() {
            @Override
            public void onCancelPlayProtected() {
                showMessageToUser("PIN is required to access this channel");
            }

            @Override
            public void onCorrectPin() {
                StreamDataModel streamData = getStreamData(mChannelDataModel.getChannelId());
                loadStreaming(getEdgeCacheUrl(url, streamData), mChannelDataModel.getChannelName(),
                        streamData.getEncryption_url(), streamData.getDrm_platform());
            }
        };
        if (protectionCheck.requestPinIfProtected()) {
            return;
        }
        StreamDataModel streamData = getStreamData(mChannelDataModel.getChannelId());
        loadStreaming(getEdgeCacheUrl(url, streamData), mChannelDataModel.getChannelName(),
                streamData.getEncryption_url(), streamData.getDrm_platform());
    }

    /**
     * On a new single-thread executor it calls the middleware catch-up endpoint with the token,
     * channel and seconds behind live. On success it follows up with postCatchUpData. Every caller
     * passes the channel number as channelId.
     */
    private void postCatchUp(long timestamp, Integer channelId) {
        Executors.newSingleThreadExecutor().execute(() -> {
            SearchUtils.reset();
            // The API is built against the middleware base URL from the provisioning data, so each
            // call goes to the server that provisioning names.
            ApiCall<String> call = ((ApiService) SearchUtils.forBaseUrl(PreferenceStore.getProvisioning(this).getMiddleware()).create())
                    .catchUp(loadToken(), String.valueOf(channelId), String.valueOf(timestamp));
            SearchUtils.enqueue(activity, call, new RetryCallback() {

                @Override
                public void onSuccess() {
                    // The follow-up reads the offsets at callback time, not the timestamp first
                    // sent. For example rewindTime 330 000 and pauseTime 20 000 send 350.
                    postCatchUpData((rewindTime + pauseTime) / 1000L, channelId);
                }

                public void onRetry(int counter) {
                }
            });
        });
    }

    /**
     * Sends the seconds behind live with the current timezone offset to the catch-up-data
     * endpoint. On success it calls setPlayPause, so the player is prepared and told to play
     * again.
     */
    private void postCatchUpData(long timestamp, Integer channelId) {
        Executors.newSingleThreadExecutor().execute(() -> {
            SearchUtils.reset();
            ApiCall<String> call = ((ApiService) SearchUtils.forBaseUrl(PreferenceStore.getProvisioning(this).getMiddleware()).create())
                    .catchUpData(loadToken(), String.valueOf(channelId), MasterActivity.getCurrentTimezoneOffset(), String.valueOf(timestamp));
            SearchUtils.enqueue(activity, call, new RetryCallback() {

                @Override
                public void onSuccess() {
                    setPlayPause();
                }

                public void onRetry(int counter) {
                }
            });
        });
    }

    /**
     * Releases the player through ExoPlayUtils.release. When that returns true, the debug overlay
     * is detached and the player, its view binding and the track selector are cleared. When it
     * returns false, the failure is reported and the player is paused and stopped but mPlayer
     * keeps its reference. Any exception is logged, not thrown.
     */
    private void releasePlayer() {
        try {
            if (mPlayer == null) {
                return;
            }

            if (ExoPlayUtils.release(mPlayer, mPlayerView)) {
                try {
                    DebugTextHelper playerDebugViewHelper = debugViewHelper;
                    DebugInfoUpdater updater = playerDebugViewHelper.updater;
                    // Mirrors the start steps in initializePlayer: clear the flag, remove the
                    // listener, and drop any refresh still posted on the text view.
                    if (playerDebugViewHelper.started) {
                        playerDebugViewHelper.started = false;
                        ((PlayerImpl) playerDebugViewHelper.player).removeListener(updater);
                        playerDebugViewHelper.textView.removeCallbacks(updater);
                    }
                    debugViewHelper = null;
                } catch (Exception e) {
                    Logger2.logError(e);
                }
                mPlayer = null;
                mPlayerView.setPlayer(null);
                mTrackSelector = null;
                Logger2.log("FullScreenEPGPlayer is Released");
            } else {
                ErrorLogger.report(new Exception("FullScreenEPGPlayer is not released properly =>" + mPlayer));
                if (mPlayer != null) {
                    try {
                        ((PlayerImpl) mPlayer).setPlayWhenReady(false);
                        ((PlayerImpl) mPlayer).stop();

                    } catch (Exception e) {
                        ErrorLogger.report(e);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * Posts a hide of the controller after the delay and moves focus back to the player view,
     * which carries onKeyListener, so the next key shows the controller again. Callers clear
     * earlier posts first, so only one hide is pending.
     */
    private void setControllerVisibility(int delay) {
        controllerVisibilityHandler.postDelayed(() -> {
            View controller = findViewById(R.id.fullScreenEPGController);
            Logger2.log("setControllerVisibility -> " + controller.isShown());
            controller.setVisibility(View.GONE);
            mPlayerView.requestFocus();
        }, delay);
    }

    /**
     * Wires the controller listeners, tints the seekbar and fills the overlay for the event on air
     * now, then starts the tick. It needs the views from Init and reads mChannelDataModel
     * directly.
     */
    private void setData() {
        mPlayerView.setControllerVisibilityListener(new PlayerView.ControllerVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                Logger2.log("ControllerVisibilityListener " + (visibility == View.VISIBLE ? "Visible" : "Gone") + " isFocusDone=" + isFocusDone);
                // Focus goes to the multiview button when multiview is supported, otherwise to CC.
                // It moves only once per show; becoming GONE resets the flag.
                if (visibility == View.VISIBLE && !isFocusDone) {
                    if (isMultiViewSupported()) {
                        mExoMultiPlayer.requestFocusFromTouch();
                        mExoMultiPlayer.requestFocus();
                    } else {
                        mExoCC.requestFocusFromTouch();
                        mExoCC.requestFocus();
                    }
                    isFocusDone = true;
                    return;
                }
                if (visibility == View.GONE) {
                    isFocusDone = false;
                }
            }
        });
        mPlayerView.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                Logger2.log("OneShotClickListener " + v);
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

        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleButtons buttonStyle = SplashActivity.mStyleModel.getGlobals().getButtons();
                if (buttonStyle != null) {
                    // The seekbar progress and thumb use the style's button focus border colour,
                    // falling back to "#707070".
                    String focusBorderColor = MasterActivity.checkValueIsNull(buttonStyle.getFocusBorderColor(), "#707070");
                    mSeekbar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(focusBorderColor)));
                    mSeekbar.setThumbTintList(ColorStateList.valueOf(Color.parseColor(focusBorderColor)));
                }
            }
        }
    }

    private void setPlayPause() {
        ((PlayerImpl) mPlayer).setPlayWhenReady(true);
        ((PlayerImpl) mPlayer).prepare();
    }

    private void showChannelNumber(String channelLetter, int channelNumber, int channelId) {
        getStreamData(channelId);
        exo_number.setText(channelLetter + " - " + channelNumber);
    }

    private void showController() {
        findViewById(R.id.linearSubtitle).setVisibility(View.GONE);
        View controller = findViewById(R.id.fullScreenEPGController);
        Logger2.log("showController -> " + controller.isShown());
        {
            controllerVisibilityHandler.removeCallbacksAndMessages(null);
            controller.setVisibility(View.VISIBLE);
            findViewById(R.id.controller).setVisibility(View.VISIBLE);
        }
        if (isMultiViewSupported()) { //if multiview supported then set focus on multiplayer button.
            mExoMultiPlayer.requestFocusFromTouch();
            mExoMultiPlayer.requestFocus();
        } else {
            mExoCC.requestFocusFromTouch();
            mExoCC.requestFocus();
        }
        updateForwardButton();
        setControllerVisibility(CONTROLLER_VISIBILITY_DELAY);
    }

    private void showDefaultSubtitle() {

        if (getTrackCountSubtitle() != 0) {
            PlayerImpl mediaPlayer = (PlayerImpl) this.mPlayer;
            SelectorParameters mappedTrackInfo = (SelectorParameters) mediaPlayer.getTrackSelectionParameters();
            SelectorParametersBuilder parametersBuilder = new SelectorParametersBuilder(mappedTrackInfo);
            TrackInfo mTracks = ((PlayerImpl) mPlayer).getCurrentTracks();

            if (mTracks != null) {
                ReadOnlyIterator listIterator = mTracks.groups.listIterator(0);
                while (listIterator.hasNext()) {
                    TrackGroupInfo value = (TrackGroupInfo) listIterator.next();
                    TrackGroupData trackGroup = value.trackGroup;
                    int trackType = trackGroup.type;
                    if (trackType == C.TRACK_TYPE_TEXT) {
                        parametersBuilder.clearOverridesOfType(trackType);
                        parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);
                        parametersBuilder.clearTextPreferences();

                        parametersBuilder.setPreferredTextRoleFlags(64);

                        Format format = trackGroup.formats[0];

                        String formatCheck = String.valueOf(format);
                        String formatMine = format.sampleMimeType;
                        Logger2.log("format=>" + formatCheck + " " + formatMine);

                        if (format.id != null && (formatMine.equalsIgnoreCase("application/cea-608") || formatMine.equalsIgnoreCase("application/cea-708"))) {
                            TrackOverride trackOverride = new TrackOverride(trackGroup);
                            parametersBuilder.overrides.put(trackOverride.trackGroup, trackOverride);
                        } else {
                            ErrorLogger.report(new Exception("UnHandled Format for subtitle =>" + format));
                            TrackOverride trackOverride = new TrackOverride(trackGroup);
                            parametersBuilder.overrides.put(trackOverride.trackGroup, trackOverride);
                        }

                        ((PlayerImpl) this.mPlayer).setTrackSelectionParameters(new SelectorParameters(parametersBuilder));
                        return;
                    }
                }
            }
        }
    }

    private void showPlayProtectedDialog(ChannelDataModel channelDataModel) {

    }

    private void startHandler() {
        watchFeatureHelper.start();
    }

    private void startTimer() {
        if (mHandlerTimer == null) {
            mHandlerTimer = new Handler();
            mHandlerTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mHandlerTimer != null) {
                        if (mPlayer == null) {
                            mHandlerTimer.postDelayed(this, 1000);
                            return;
                        }

                        if (loading.isShown()) {
                            mHandlerTimer.postDelayed(this, 1000);
                            return;
                        }

                        if (!((PlayerImpl) mPlayer).isPlaying()) {
                            if (isPauseManually) {
                                pauseTime = pauseTime + 1000;
                                mHandlerTimer.postDelayed(this, 1000);
                                return;
                            }

                            try {
                                ((PlayerImpl) mPlayer).setPlayWhenReady(true);
                            } catch (Exception e) {
                                Logger2.logError(e);
                            }
                        }

                        @SuppressLint("SimpleDateFormat")
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(calendar.getTimeInMillis() - rewindTime - pauseTime);
                        exo_position.setText(dateFormat.format(calendar.getTime()));
                        getCurrentDateTime();
                        if (timings != null) {
                            Calendar currentEPGPosition = Calendar.getInstance();
                            currentEPGPosition.setTimeInMillis(currentEPGPosition.getTimeInMillis() - rewindTime - pauseTime);
                            int progress = (int) ((100 * (currentEPGPosition.getTimeInMillis() - timings[0])) / (timings[1] - timings[0]));
                            mSeekbar.setProgress(progress);
                            totalDelay = totalDelay - 1000;
                        }

                        if (totalDelay > 0) {
                            mHandlerTimer.postDelayed(this, 1000);
                            return;
                        }

                        mHandlerTimer = null;
                    }
                }
            }, 1 * 1000);
        }
    }

    private Date updateEndTime(Date programEndDate) {
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(programEndDate);
        endCal.setTimeInMillis(endCal.getTimeInMillis() + pauseTime + rewindTime);
        return endCal.getTime();
    }

    private void updateForwardButton() {

        Logger2.log("updateForwardButton -> Rewind=" + (rewindTime + pauseTime));
        if ((rewindTime + pauseTime) > 0) {
            mExoForward.enable();
        } else {
            mExoForward.disable();
        }

        checkRewindMaxLimit();

        if (rewindTime == 0) {
            mExoForward.clickCount = 0;
            mExoForward.updateClickCounter();

            mExoRewind5M.clickCount = 0;
            mExoRewind5M.updateClickCounter();

            mExoRewind.clickCount = 0;
            mExoRewind.updateClickCounter();
        }
    }

    private void updateMetaData() {
        mExoCC.setOnKeyListener(onKeyListener);
        mExoCCStyle.setOnKeyListener(onKeyListener);


        mExoMultiPlayer.setOnKeyListener(onKeyListener);
        mExoMultiPlayer.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                Intent i = new Intent(activity, MultiPlayerActivity.class);
                generateClickEvent("MultiView", "Player");

                i.putExtra("parent", parentScreen);

                if (getIntent().hasExtra("COMEFROM") && getIntent().getStringExtra("COMEFROM").equalsIgnoreCase("MultiPlayerActivity")) {
                    if (getIntent().hasExtra("selectedPlayer")) {
                        String selectedPlayer = getIntent().getStringExtra("selectedPlayer");

                        for (int j = 1; j <= 4; j++) {
                            String key = "channelDataModel" + j;
                            String value = String.valueOf(j);

                            if (value.equals(selectedPlayer)) {
                                i.putExtra(key, mChannelDataModel);
                            } else {
                                i.putExtra(key, getIntent().getSerializableExtra(key));
                            }
                        }

                        i.putExtra("selectedPlayer", selectedPlayer);
                    }
                }

                i.putExtra("CHANNEL", mChannelDataModel);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                releasePlayer();
                finish();
            }

        });

        mExoCC.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                try {
                    if (!ccClick) {
                        ccClick = true;
                        mExoCC.iconButton.setImageResource(R.drawable.ic_action_cc_on);
                        PreferenceStore.putBoolean(activity, "KEY_CLOSED_CAPTION_FLAG", true);
                        showDefaultSubtitle();
                    } else {
                        ccClick = false;
                        mExoCC.iconButton.setImageResource(R.drawable.ic_action_cc_off);
                        {
                            PlayerImpl player = (PlayerImpl) mPlayer;
                            PlayerImpl mediaPlayer = (PlayerImpl) mPlayer;
                            SelectorParameters mappedTrackInfo = (SelectorParameters) mediaPlayer.getTrackSelectionParameters();
                            SelectorParametersBuilder parametersBuilder = new SelectorParametersBuilder(mappedTrackInfo);
                            parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
                            parametersBuilder.clearOverridesOfType(C.TRACK_TYPE_TEXT);
                            player.setTrackSelectionParameters(parametersBuilder.build());
                        }
                        PreferenceStore.putBoolean(activity, "KEY_CLOSED_CAPTION_FLAG", false);
                    }
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        });

        mExoCCStyle.setOnClickListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {

                try {
                    subtitleView.setVisibility(View.GONE);
                    if (ccClick) {
                        CaptionStyleController mClosedCaptionStyleHelper = closedCaptionStyleHelper;
                        View styleView = mClosedCaptionStyleHelper.styleView;
                        styleView.setVisibility(View.VISIBLE);
                        mClosedCaptionStyleHelper.captionView.setVisibility(View.GONE);
                        styleView.findViewById(R.id.linearSmall).requestFocus();
                        Handler handler = mClosedCaptionStyleHelper.hideHandler;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        handler.postDelayed(new IndexedRunnable(mClosedCaptionStyleHelper, 8), 15000);
                        mClosedCaptionStyleHelper.updateSelection();
                        controllerVisibilityHandler.removeCallbacksAndMessages(null);
                    } else {
                        ccClick = true;
                        mExoCC.iconButton.setImageResource(R.drawable.ic_action_cc_on);
                        PreferenceStore.putBoolean(activity, "KEY_CLOSED_CAPTION_FLAG", true);
                        CaptionStyleController mClosedCaptionStyleHelper = closedCaptionStyleHelper;
                        View styleView = mClosedCaptionStyleHelper.styleView;
                        styleView.setVisibility(View.VISIBLE);
                        mClosedCaptionStyleHelper.captionView.setVisibility(View.GONE);
                        styleView.findViewById(R.id.linearSmall).requestFocus();
                        Handler handler = mClosedCaptionStyleHelper.hideHandler;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        handler.postDelayed(new IndexedRunnable(mClosedCaptionStyleHelper, 8), 15000);
                        mClosedCaptionStyleHelper.updateSelection();
                        controllerVisibilityHandler.removeCallbacksAndMessages(null);
                    }
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }
        });

        mExoForward.setOnKeyListener(onKeyListener);
        updateForwardButton();
        mExoForward.setOnClickListener(new PerformClickListener() {

            @Override
            public void onClicked(View v) {
                Logger2.log("Forward button clicked");
                if (mExoForward.disabled) {
                    Logger2.log("Forward Button is disabled");
                } else {
                    rewindTime = rewindTime - REWIND_FORWARD_30_SEC;
                    overlayAnimation.setSource(mExoForward);
                    overlayAnimation.show(4, true);
                    updateForwardButton();
                }
            }

            @Override
            public void performOperation(View view) {
                Logger2.log("Forward button performed");

                long finalRewindTime = rewindTime + pauseTime;

                if (finalRewindTime <= 0) {
                    mExoLive.performClick();
                } else {
                    long remainingRewindSec = rewindTime;

                    if (pauseTime > 0) {
                        remainingRewindSec = rewindTime + pauseTime;
                    }

                    mExoForward.clickCount++;
                    mExoForward.updateClickCounter();

                    postCatchUp(remainingRewindSec / 1000, mChannelDataModel.getChannelNumber());

                    if (remainingRewindSec > 0) {
                        remainingRewindSec = remainingRewindSec;
                    } else {
                        remainingRewindSec = 0;
                    }

                    // once the playback position passes the end of the current event, load the event playing then
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(cal.getTimeInMillis() - remainingRewindSec);

                    if (cal.getTimeInMillis() >= endDate.getTime()) {
                        loadEvent(cal);
                    }
                }
                updateForwardButton();
            }
        });

        mExoRewind5M.setOnKeyListener(onKeyListener);
        mExoRewind5M.setOnClickListener(new PerformClickListener() {

            @Override
            public void onClicked(View v) {
                Logger2.log("Rewind5Min button clicked");
                if (mExoRewind5M.disabled) {
                    Logger2.log("Rewind 5M Button is disabled");
                } else {
                    showLiveButton(View.VISIBLE);
                    rewindTime = rewindTime + REWIND_5_M;
                    overlayAnimation.setSource(mExoRewind5M);
                    overlayAnimation.show(2, false);

                    mExoRewind5M.clickCount++;
                    mExoRewind5M.updateClickCounter();

                    updateForwardButton();
                }
            }

            @Override
            public void performOperation(View view) {
                Logger2.log("Rewind5Min button performed");

                long remainingRewindSec = rewindTime;

                if (pauseTime > 0) {
                    remainingRewindSec = rewindTime + pauseTime;
                }

                postCatchUp(remainingRewindSec / 1000, mChannelDataModel.getChannelNumber());

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(cal.getTimeInMillis() - rewindTime);
                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                updateForwardButton();
                if (cal.getTimeInMillis() <= startDate.getTime()) {
                    loadEvent(cal);
                }
            }
        });

        mExoRewind.setOnClickListener(new PerformClickListener() {

            @Override
            public void onClicked(View v) {
                Logger2.log("Rewind button clicked");
                if (mExoRewind.disabled) {
                    Logger2.log("Rewind Button is disabled");
                } else {
                    showLiveButton(View.VISIBLE);
                    rewindTime = rewindTime + REWIND_FORWARD_30_SEC;
                    mExoRewind.clickCount++;
                    mExoRewind.updateClickCounter();
                    overlayAnimation.setSource(mExoRewind);
                    overlayAnimation.show(1, false);
                    updateForwardButton();
                }
            }

            @Override
            public void performOperation(View view) {
                Logger2.log("Rewind button Performed");

                long remainingRewindSec = rewindTime;

                if (pauseTime > 0) {
                    remainingRewindSec = rewindTime + pauseTime;
                }

                postCatchUp(remainingRewindSec / 1000, mChannelDataModel.getChannelNumber());

                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(cal.getTimeInMillis() - rewindTime);
                updateForwardButton();
                if (cal.getTimeInMillis() <= startDate.getTime()) {
                    loadEvent(cal);
                }
            }
        });

        mExoPlay.setVisibility(View.GONE);

        mExoPrevious.setOnKeyListener(onKeyListener);
        mExoPrevious.setOnClickListener(new PerformClickListener() {

            @Override
            public void onClicked(View v) {
                Logger2.log("Previous Button Clicked");

                showLiveButton(View.VISIBLE);
                rewindTime = rewindTime + REWIND_1_HOURS;
                long durationLeft = ((REWIND_1_HOURS * 4) - rewindTime);

                if (!(durationLeft >= REWIND_1_HOURS)) {
                    final boolean isPreviousButtonFocused = mExoPrevious.isShown();
                    MasterActivity.animateView(mExoPrevious, View.INVISIBLE, 1500, () -> {
                        if (isPreviousButtonFocused) {
                            mExoForward.requestFocus();
                        }
                        mExoPrevious.setVisibility(View.INVISIBLE);
                    });
                    mExoPrevious.setEnabled(false);

                } else {
                    mExoPrevious.setVisibility(View.VISIBLE);
                }
                overlayAnimation.setSource(mExoPrevious);
                overlayAnimation.show(3, false);
                updateForwardButton();

            }

            @Override
            public void performOperation(View view) {
                Logger2.log("Previous Button performed");
                postCatchUp(rewindTime / 1000, mChannelDataModel.getChannelNumber());
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(cal.getTimeInMillis() - rewindTime);
                updateForwardButton();
            }
        });

        findViewById(R.id.pause).setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (mPlayer != null) {
                    isPauseManually = true;
                    ((PlayerImpl) mPlayer).setPlayWhenReady(false);
                    ((PlayerImpl) mPlayer).setPlayWhenReady(false);

                    ((PlayerImpl) mPlayer).seekTo(((PlayerImpl) mPlayer).getCurrentPosition());
                }
                showLiveButton(View.VISIBLE);
                findViewById(R.id.pause).setVisibility(View.GONE);
                findViewById(R.id.play).setVisibility(View.VISIBLE);
                findViewById(R.id.play).requestFocus();
            }
        });

        findViewById(R.id.play).setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                isPauseManually = false;
                findViewById(R.id.pause).setVisibility(View.VISIBLE);
                findViewById(R.id.play).setVisibility(View.GONE);
                findViewById(R.id.pause).requestFocus();

                if (rewindTime > 0) {
                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();

                    long endTime = cal.getTimeInMillis() - rewindTime - pauseTime;

                    if (cal.getTimeInMillis() <= endTime) {
                        mExoLive.performClick();
                    } else {
                        long remainingRewindSec = ((cal.getTimeInMillis() - endTime) / 1000);

                        postCatchUp(remainingRewindSec, mChannelDataModel.getChannelNumber());

                        if (mPlayer != null) {
                            ((PlayerImpl) mPlayer).setPlayWhenReady(true);
                        }
                    }
                } else if (mPlayer != null) {
                    ((PlayerImpl) mPlayer).setPlayWhenReady(true);
                    ((PlayerImpl) mPlayer).setPlayWhenReady(true);
                }
            }
        });

        mExoLive.setOnKeyListener(onKeyListener);
        mExoLive.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                Logger2.log("Live button clicked & performed");
                rewindTime = 0;
                pauseTime = 0;
                overlayAnimation.setSource(mExoLive);
                OverlayAnimation overlay = overlayAnimation;
                int visibility = overlay.seekOverlay.getVisibility();
                View seekOverlay = overlay.seekOverlay;
                if (visibility != View.VISIBLE) {
                    seekOverlay.setVisibility(View.VISIBLE);
                    overlay.seekOverlay.setAlpha(0.0F);
                    overlay.seekOverlay.setScaleX(0.8F);
                    overlay.seekOverlay.setScaleY(0.8F);
                    overlay.seekOverlay.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(180L).start();
                } else {
                    seekOverlay.animate().scaleX(1.15F).scaleY(1.15F).setDuration(100L).withEndAction(new OverlayAnimationTask(overlay, 1)).start();
                }
                overlay.seekIcon.setImageResource(R.drawable.ic_live_button);
                overlay.seekValue.setText("Live");
                Handler hideHandler = overlay.hideHandler;
                hideHandler.removeCallbacksAndMessages(null);
                hideHandler.postDelayed(new OverlayAnimationTask(overlay, 2), 1000L);
                updateForwardButton();
                MasterActivity.animateView(mExoLive, View.INVISIBLE, 1500, () -> {
                    mExoPrevious.setVisibility(View.VISIBLE);
                    mExoLive.setVisibility(View.INVISIBLE);

                    if (!isMultiViewSupported()) {
                        mExoCC.requestFocusFromTouch();
                        mExoCC.requestFocus();
                    } else { //if multiview supported then set focus on multiplayer button.
                        mExoMultiPlayer.requestFocusFromTouch();
                        mExoMultiPlayer.requestFocus();
                    }
                });

                if (mode == 4) {
                    play(mSubscriptionParent);
                    return;
                }

                if (mode == 5 || mode == 6) {
                    play(mChannelDataModel, "Live button clicked");
                    return;
                }
            }
        });

        mExoSettings.setVisibility(View.VISIBLE);
        mExoInformation.setVisibility(View.VISIBLE);

        mExoLock.setOnKeyListener(onKeyListener);
        mExoLock.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (!mControllerLocked) {
                    mControllerLocked = true;
                    mExoLock.descriptionView.setText(R.string.unlock);
                    mExoLock.iconButton.setImageResource(R.drawable.ic_action_lock);
                } else {
                    mControllerLocked = false;
                    mExoLock.descriptionView.setText(R.string.lock);
                    mExoLock.iconButton.setImageResource(R.drawable.ic_action_lock_off);
                }
            }
        });

        mExoSettings.setOnKeyListener(onKeyListener);

        mExoSettings.setOnClickListener(new OneShotClickListener() {

            @Override
            public void onClicked(View v) {
                controllerVisibilityHandler.removeCallbacksAndMessages(null);
                Logger2.log("Setting button clicked");
            }

        });

        mExoInformation.setOnKeyListener(onKeyListener);
        mExoInformation.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (!debugClick) {
                    debugClick = true;
                    mDebugTextView.setVisibility(View.VISIBLE);
                    mExoInformation.iconButton.setImageResource(R.drawable.ic_action_info_on);
                } else {
                    debugClick = false;
                    mDebugTextView.setVisibility(View.GONE);
                    mExoInformation.iconButton.setImageResource(R.drawable.ic_action_info_off);
                }
            }
        });

        // The controller bar stays hidden unless the channel is in catch-up mode and the video
        // player style is active ("1") with display "true".
        mControllerView.setVisibility(View.GONE);
        if (SplashActivity.mStyleModel != null && mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true")) {
            StyleVideoPlayer videoPlayerStyle = SplashActivity.mStyleModel.getVideo_player();
            if (videoPlayerStyle != null && videoPlayerStyle.getActive().equals("1") && videoPlayerStyle.getDisplay().equalsIgnoreCase("true")) {
                mControllerView.setVisibility(View.VISIBLE);
            }
        }

        // Does the same overlay refresh as loadEvent for the current time, but writes the
        // startDate and endDate fields directly and always calls startTimer.
        mChannelEvent = ChannelRepository.getEventAt(mChannelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis());
        try {
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            startDate = df.parse(mChannelEvent.getProgramstart());
            endDate = df.parse(mChannelEvent.getProgramend());
            setProgress(startDate, endDate);
            stringDecode(exo_title, mChannelEvent.getTitle());
            showChannelNumber(mChannelDataModel.getChannelName(), mChannelDataModel.getChannelNumber(), mChannelDataModel.getChannel_id());
            String streamingMode = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ? "CATCHUP" : "LIVE";
            int colorId = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ? getResources().getColor(R.color.colorCatchUp, getTheme()) : getResources().getColor(R.color.colorLive, getTheme());
            mStreamingType.setText(streamingMode);
            mStreamingType.setBackgroundColor(colorId);
            DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
            exo_timeslot.setText(dateFormat.format(startDate) + " - " + dateFormat.format(endDate));
            showDescription(mChannelEvent.getDescription());
            exo_duration.setText(new SimpleDateFormat("hh:mm:ss").format(endDate));
            startTimer();
        } catch (ParseException e) {
            Logger2.logError(e);
        }
    }

    /**
     * Every key restarts the still-watching timer. Media keys are mapped to the controller buttons
     * and first show the controller. The fast-forward and rewind keys are matched without an
     * action check. Keys not matched here go to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        startHandler();
        // The last-channel key is consumed, so views do not see it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_LAST_CHANNEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isControllerVisible()) {
                showController();
            }
            handleLastChannel();
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            if (!isControllerVisible()) {
                showController();
            }
            if (!mExoForward.disabled) {
                mExoForward.performClick();
                return false;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isControllerVisible()) {
                showController();
            }
            // Only one of play and pause is visible at a time, so the key clicks whichever is
            // visible.
            if (mExoPlay.isShown()) {
                mExoPlay.performClick();
                return false;
            } else if (mExoPause.isShown()) {
                mExoPause.performClick();
                return false;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
            if (!isControllerVisible()) {
                showController();
            }
            if (!mExoRewind.disabled) {
                mExoRewind.performClick();
            }
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_CAPTIONS) {
            if (!isControllerVisible()) {
                showController();
            }
            mExoCC.performClick();
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && mTxtChannelChanger.getText().length() > 0) {
            return handleOKForChannelSearch();
        } else {
            return super.dispatchKeyEvent(event);
        }
        // Keys that matched a branch above but did not return are reported unconsumed and are not
        // passed to super, so focused views never receive them.
        return false;
    }

    /**
     * Enables the rewind buttons only while enough of the 4-hour budget is left. Pause time is not
     * counted. For example a rewindTime of 3 h 50 min leaves 600 000 ms, so both rewind buttons
     * are enabled and Previous is hidden. At 14 200 000 ms only 200 000 remain, which disables the
     * 5-minute button.
     */
    public void checkRewindMaxLimit() {
        long REWIND_REMAINING = (REWIND_1_HOURS * 4) - rewindTime;
        Logger2.log("updateForwardButton Rewind -> remainingRewind=" + REWIND_REMAINING);

        if (REWIND_REMAINING >= REWIND_FORWARD_30_SEC) {
            mExoRewind.enable();
        } else {
            mExoRewind.disable();
        }
        if (REWIND_REMAINING >= REWIND_5_M) {
            mExoRewind5M.enable();
        } else {
            mExoRewind5M.disable();
        }
        if (REWIND_REMAINING >= REWIND_1_HOURS) {
            mExoPrevious.setVisibility(View.VISIBLE);
        } else {
            mExoPrevious.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns 1 when any text track group exists and 0 otherwise; it signals presence, not a
     * count. mPlayer must be non-null.
     */
    public int getTrackCountSubtitle() {
        TrackInfo mCurrentTracks = ((PlayerImpl) mPlayer).getCurrentTracks();
        ReadOnlyIterator it = mCurrentTracks.groups.listIterator(0);

        while (it.hasNext()) {
            TrackGroupInfo trackGroup = (TrackGroupInfo) it.next();
            if (trackGroup.trackGroup.type == C.TRACK_TYPE_TEXT) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns false when no search helper exists, so the key is treated as unhandled.
     */
    public boolean handleOKForChannelSearch() {
        if (searchChannelNumberHelper != null) {
            return searchChannelNumberHelper.handleOKForChannelSearch();

        } else {
            return false;
        }
    }

    /**
     * Hands the current channel and event back through PlayerEventBus for mode 5, or for modes 4
     * and 6 when a channel is set, then opens the origin screen. The guide screen gets the event
     * and channel. The subscription screen is asked to pause and focus its player. Any other
     * origin posts -1 as the channel number. The player is released and the activity finished
     * either way.
     */
    @Override
    public void handleOnBackPressed() {

        if (mode == 5) {
            ChannelInfo lastWatchedChannel = new ChannelInfo();
            lastWatchedChannel.setChannelEvent(mChannelEvent);
            lastWatchedChannel.setChannelDataModel(mChannelDataModel);
            PlayerEventBus.getInstance().lastWatchedChannel = lastWatchedChannel;
            PlayerEventBus eventBus = PlayerEventBus.getInstance();
            Integer channelNumber = mChannelDataModel.getChannelNumber();
            ((ObservableValue) eventBus.channelNumber).post(channelNumber);

        } else if ((mode == 4 || mode == 6) && mChannelDataModel != null) {
            ChannelInfo lastWatchedChannel = new ChannelInfo();
            lastWatchedChannel.setChannelEvent(mChannelEvent);
            lastWatchedChannel.setChannelDataModel(mChannelDataModel);
            PlayerEventBus.getInstance().lastWatchedChannel = lastWatchedChannel;
            PlayerEventBus eventBus = PlayerEventBus.getInstance();
            Integer channelNumber = mChannelDataModel.getChannelNumber();
            ((ObservableValue) eventBus.channelNumber).post(channelNumber);
        }


        try {
            if (parentScreen.equalsIgnoreCase("FullEPGActivity")) {

                Intent i = new Intent(FullScreenEPGPlayerActivity.this, FullEPGActivity.class);
                if (mChannelEvent != null && mChannelDataModel != null) {
                    i.putExtra("EVENT", mChannelEvent);
                    i.putExtra("CHANNEL", mChannelDataModel);
                }
                i.putExtra("COMEFROM", "LiveTVActivity");
                startActivity(i);

            } else if (parentScreen.equalsIgnoreCase("SubscriptionActivity")) {

                SubscriptionActivity.isRequiredToPause = true;
                Intent intent = new Intent(this, SubscriptionActivity.class).putExtra("FOCUS_ON", "PLAYER");

                startActivity(intent);
            } else {
                ((ObservableValue) PlayerEventBus.getInstance().channelNumber).post(-1);
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }

        releasePlayer();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters. overlayAnimation must exist before Init fills it, exoPlayUtils
        // before configureData can create a player, and the saved caption flag before any caption
        // button is used.
        super.onCreate(savedInstanceState);
        onStopCalled = false;
        overlayAnimation = new OverlayAnimation();
        playerErrorHandler = new PlayerErrorHandler(this);
        setContentView(R.layout.full_screen_epg_player_activity);
        generateScreenOpen("Player", getClass().getSimpleName());
        // All four actions share one receiver; RefreshEPGData branches on the action.
        MasterActivity.registerBroadcastReceiver(this, refreshEPGData, new IntentFilter("ACTION_EPG_CHANGED"));
        MasterActivity.registerBroadcastReceiver(this, refreshEPGData, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        MasterActivity.registerBroadcastReceiver(this, refreshEPGData, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        MasterActivity.registerBroadcastReceiver(this, refreshEPGData, new IntentFilter(Intent.ACTION_SCREEN_ON));
        MasterActivity.registerBroadcastReceiver(this, receiver, new IntentFilter("com.welvetro.access.styleDownloaded"));

        getWindow().setBackgroundDrawableResource(R.color.colorBlack);
        exoPlayUtils = new ExoPlayUtils(activity);

        //Initiate Channel Number Search
        searchChannelNumberHelper = new ChannelNumberSearchHelper() {

            @Override
            public void searchChannel(int channelNumber) {
                mTxtChannelChanger.animate().alpha(0f).setDuration(300);
                mTxtChannelChanger.setText("");

                if (("" + channelNumber).length() == 5) {
                    // checks special code
                    handleSpecialCode(channelNumber);
                } else {

                    try {
                        ChannelDataModel channelDataModel = mPlaylistChannel.selectedChannel("" + channelNumber);
                        if (channelDataModel != null) {
                            boolean isSubscribed = channelDataModel.getSubscribed().equalsIgnoreCase("true");
                            if (isSubscribed) {
                                showLiveButton(View.INVISIBLE);
                                rewindTime = 0;
                                pauseTime = 0;
                                mPlaylistChannel.setCurrentIndex("" + channelNumber);
                                play(channelDataModel, "Search channel with channel num = " + channelNumber);

                            } else {
                                showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.channel_not_subscribed), "" + channelNumber));
                            }
                        } else {
                            showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.channel_not_found), "" + channelNumber));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.channel_not_found), "" + channelNumber));
                    }
                }
            }

        };
        // mTxtChannelChanger is still null at this point, because Init has not run yet; the view
        // is passed to the helper again after Init.
        setSearchChannelNumberHelper(searchChannelNumberHelper, mTxtChannelChanger);

        ccClick = PreferenceStore.getBoolean(activity, "KEY_CLOSED_CAPTION_FLAG");
        Init();
        searchChannelNumberHelper.setmTxtChannelChanger(mTxtChannelChanger);
        configureData();
        setData();

        // When the still-watching helper sees no input, the player leaves through the normal back
        // path, which also publishes the last channel.
        watchFeatureHelper.listener = new NoInputListener() {
            @Override
            public void onNoUserInput() {
                Logger2.log("No Input from user - FullScreenEPGPlayerActivity ");
                handleOnBackPressed();
            }

            @Override
            public void onStillWatching() {

            }
        };
    }

    /**
     * Stops the tick loop and marks the activity stopped so posted work returns early, then
     * unregisters both receivers and empties the player view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log("FullScreenPlayerActivity onDestroy");

        if (mHandlerTimer != null) {
            mHandlerTimer.removeCallbacksAndMessages(null);
            mHandlerTimer = null;
        }
        onStopCalled = true;
        if (refreshEPGData != null)
            unregisterReceiver(refreshEPGData);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (mPlayerView != null) {
            mPlayerView.removeAllViews();
        }
    }

    /**
     * Gathers the channel, its stream data and the current URI into the crash text; the URI is
     * skipped if it cannot be read. It records the exception, then stops the player and clears its
     * items, so playback stays stopped until another play.
     */
    @Override
    public void onFatalError(PlaybackException exception) {
        String toastText;
        if (mChannelDataModel == null) {
            toastText = "-";
        } else {
            toastText = mChannelDataModel.toString() + "\n StreamData=" + getStreamData(mChannelDataModel.getChannel_id().intValue());
            try {
                toastText = toastText + "\n Full Screen EPG Player current Uri=" + ((PlayerImpl) mPlayer).getCurrentMediaItem().localConfiguration.uri;
            } catch (Exception e) {
            }
        }
        Logger2.log("FullScreenEPGPlayer: " + exception.getErrorCodeName() + " " + toastText);
        setCustomeFieldCrashlytics(CrashReporter.getInstance(), "-", toastText, this);
        CrashReporter.getInstance().recordException(exception);
        ((PlayerImpl) mPlayer).stop();
        ((PlayerImpl) mPlayer).clearMediaItems();
    }

    /**
     * Cancels the auto-hide, stops the still-watching timer, shuts down the clock and EPG executor
     * and releases the player. onStopCalled is set last, and onResume reads it to rebuild.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger2.log("FullScreenPlayerActivity OnPaused");
        if (controllerVisibilityHandler != null) {
            controllerVisibilityHandler.removeCallbacksAndMessages(null);
        }
        watchFeatureHelper.stop();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        releasePlayer();
        onStopCalled = true;
    }

    /**
     * Rebuilds the player from scratch, then reloads the current channel's stream into it.
     */
    @Override
    public void onRecreatePlayer() {
        releasePlayer();
        initializePlayer();
        onReloadMedia();
    }

    /**
     * Fetches fresh stream data for the current channel, stores its URL on the model and loads the
     * edge-cache URL, then prepares and plays through onRetryPrepare.
     */
    @Override
    public void onReloadMedia() {
        ((PlayerImpl) mPlayer).stop();
        StreamDataModel data = getStreamData(mChannelDataModel.getChannel_id());
        Logger2.log("onReloadMedia: " + data);
        mChannelDataModel.setPlaybackUrl(data.getStream_url());
        loadStreaming(getEdgeCacheUrl(data), mChannelDataModel.getChannelName(), data.getEncryption_url(), data.getDrm_platform());
        onRetryPrepare();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With NO_DATA nothing plays, so the clock and EPG tasks are not scheduled either.
        if (getIntent().hasExtra("NO_DATA")) {
            return;
        }
        // A new two-thread pool is made on each resume because onPause shuts the previous one
        // down.
        scheduledExecutorService = Executors.newScheduledThreadPool(2);

        getCurrentDateTime();
        startHandler();

        // The player is rebuilt only after onPause released it and set onStopCalled. On the first
        // resume after onCreate, onStopCalled is false, and the playback posted by configureData
        // starts the player instead. Modes 5 and 6 replay the channel; every other mode replays
        // the item.
        if (mPlayer == null) {
            if (onStopCalled) {
                onStopCalled = false;
                Logger2.log("FullScreenEPGPlayerActivity -> before initializePlayer onresume");
                initializePlayer();
                if (mode == 5 || mode == 6) {
                    play(mChannelDataModel, "onResume()");
                } else {
                    play(mSubscriptionParent);
                }
            }
        }
        onStopCalled = false;

        // Updates every 1 seconds, exo_current_time
        scheduledExecutorService.scheduleWithFixedDelay(mUpdateClockTask, 0, 1, TimeUnit.SECONDS);
        // Updates every 10 seconds EPG
        scheduledExecutorService.scheduleWithFixedDelay(mUpdateEPG, 0, 10, TimeUnit.SECONDS);
    }

    @Override
    public void onRetryPrepare() {

        // Prepares and resumes only when a player exists.
        if (mPlayer != null) {
            ((PlayerImpl) mPlayer).prepare();
            ((PlayerImpl) mPlayer).setPlayWhenReady(true);
        }
    }

    /**
     * Stores the event bounds, sets the seekbar from the wall clock and computes totalDelay for
     * the tick. For an event from 20:00 to 21:00 at 20:15, progress is 15 min × 100 / 60 min = 25.
     * With rewindTime 0, totalDelay is the absolute gap to the end, 2 700 000 ms.
     */
    public void setProgress(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        timings = new long[]{this.startDate.getTime(), this.endDate.getTime()};
        long startProgram = this.startDate.getTime();
        long endProgram = this.endDate.getTime();
        long now = Calendar.getInstance().getTimeInMillis();
        long currentEPGPlaying = now - startProgram;
        long endCurrentEPG = endProgram - startProgram;
        mSeekbar.setProgress((int) ((currentEPGPlaying * 100) / endCurrentEPG));

        totalDelay = Math.abs(endDate.getTime() - (Calendar.getInstance().getTimeInMillis() - rewindTime));
    }

    /**
     * When the style model is loaded and its video player style is active ("1"), applies the
     * style's font, colour and size to the seven overlay text views. With no model yet, it fetches
     * the style and calls itself again on success.
     */
    public void setStyle() {
        if (SplashActivity.mStyleModel != null) {
            StyleVideoPlayer videoPlayerStyle = SplashActivity.mStyleModel.getVideo_player();

            if (videoPlayerStyle != null) {
                if (videoPlayerStyle.getActive().equals("1")) {
                    activity.getCustomFont(mStreamingType, videoPlayerStyle.getFontFamily());
                    activity.getCustomFontColor(mStreamingType, videoPlayerStyle.getTextColor());
                    activity.getCustomFontSize(mStreamingType, videoPlayerStyle.getFontSize());

                    activity.getCustomFont(exo_title, videoPlayerStyle.getFontFamily());
                    activity.getCustomFontColor(exo_title, videoPlayerStyle.getTextColor());
                    activity.getCustomFontSize(exo_title, videoPlayerStyle.getFontSize());

                    activity.getCustomFont(exo_number, videoPlayerStyle.getFontFamily());
                    activity.getCustomFontColor(exo_number, videoPlayerStyle.getTextColor());
                    activity.getCustomFontSize(exo_number, videoPlayerStyle.getFontSize());

                    activity.getCustomFont(exo_description, videoPlayerStyle.getFontFamily());
                    activity.getCustomFontColor(exo_description, videoPlayerStyle.getTextColor());
                    activity.getCustomFontSize(exo_description, videoPlayerStyle.getFontSize());

                    activity.getCustomFont(exo_current_time, videoPlayerStyle.getFontFamily());
                    activity.getCustomFontColor(exo_current_time, videoPlayerStyle.getTextColor());
                    activity.getCustomFontSize(exo_current_time, videoPlayerStyle.getFontSize());

                    activity.getCustomFont(event_subscribed, videoPlayerStyle.getFontFamily());
                    activity.getCustomFontColor(event_subscribed, videoPlayerStyle.getTextColor());
                    activity.getCustomFontSize(event_subscribed, videoPlayerStyle.getFontSize());

                    activity.getCustomFont(exo_timeslot, videoPlayerStyle.getFontFamily());
                    activity.getCustomFontColor(exo_timeslot, videoPlayerStyle.getTextColor());
                    activity.getCustomFontSize(exo_timeslot, videoPlayerStyle.getFontSize());

                }
            }
        } else {
            SearchUtils.fetchStyle(activity, new RetryCallback() {

                @Override
                public void onSuccess() {
                    setStyle();
                }

                public void onRetry(int counter) {
                }
            });

        }
    }

    /**
     * Routed through stringDecode, as the title is, before the text is shown.
     */
    public void showDescription(String description) {
        stringDecode(exo_description, description);
    }

    public void showLiveButton(int visible) {
        mExoLive.setVisibility(visible);
    }

    /**
     * Reacts to three broadcasts. Screen-off pauses the still-watching timer.
     * ACTION_EPG_PLAYER_PAUSE also releases the player. ACTION_EPG_CHANGED with result "success"
     * rebuilds the playlist and may replay the channel.
     */
    public class RefreshEPGData extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                if (watchFeatureHelper != null) {
                    watchFeatureHelper.pause();
                }

            } else if (intent.getAction().equalsIgnoreCase("ACTION_EPG_PLAYER_PAUSE")) {

                if (watchFeatureHelper != null) {
                    watchFeatureHelper.pause();
                }

                releasePlayer();

            } else if (intent.getAction().equals("ACTION_EPG_CHANGED")) {

                String result = intent.getStringExtra("result");

                if (result.equals("success")) {

                    String logs = "FullScreenEPGPlayerActivity -> " + intent.getAction() + " received.\n";

                    try {
                        // The playlist is rebuilt from the repository with indexes 0..n-1. If the
                        // current channel was at old position 5 and is now third, currentPosition
                        // becomes 2.
                        ArrayList<ChannelDataModel> list = (ArrayList<ChannelDataModel>) ChannelRepository.getChannelList();
                        logs += "mChannelList.size() =" + list.size() + "\n OldChannel=" + mChannelDataModel;

                        // Nothing changes when the repository is empty or no channel is playing.
                        if (list.size() <= 0 || mChannelDataModel == null) {
                            return;
                        }

                        PlaylistChannel tempList = new PlaylistChannel();
                        int currentChannelId = mChannelDataModel.getChannel_id();
                        int currentPosition = 0;

                        if (mPlaylistChannel != null) {
                            currentPosition = mPlaylistChannel.getCurrentPosition();
                        }

                        int index = 0;
                        boolean isChannelIdNotFound = true;

                        for (ChannelDataModel channelModel : list) {
                            channelModel.setIndex(index++);
                            tempList.add(channelModel);

                            if (currentChannelId == channelModel.getChannelId()) {
                                if (currentPosition != channelModel.getIndex()) {
                                    currentPosition = channelModel.getIndex();
                                }
                                isChannelIdNotFound = false;
                            }
                        }

                        logs += "\nisChannelIdNotFound=" + isChannelIdNotFound;

                        // The new playlist replaces the old one only when the current channel is
                        // still in it. It is positioned by channel id when the old playlist
                        // pointed at another id, and by index when the ids match.
                        if (!isChannelIdNotFound && mPlaylistChannel != null) {
                            if (currentChannelId != mPlaylistChannel.getChannelId()) {
                                mPlaylistChannel = tempList;
                                tempList.setCurrentId("" + currentChannelId);
                            } else {
                                mPlaylistChannel = tempList;
                                tempList.setCurrentIndex(currentPosition);
                                mPlaylistChannel.setCurrentId("" + currentChannelId);
                            }
                        }

                        ChannelDataModel channelUpdated = ChannelRepository.getChannelById(currentChannelId);
                        if (channelUpdated != null) {
                            StreamDataModel streamData = activity.getStreamData(channelUpdated.getChannelId());
                            Logger2.log("Full Screen Player > EPG Update Received -> Old Value " + mChannelDataModel + " New Value={" + channelUpdated + " Stream Data=" + streamData + "}");
                            logs += "\nFull Screen Player > EPG Update Received -> Old Value " + mChannelDataModel + " New Value={" + channelUpdated + " Stream Data=" + streamData + "}";

                            // No replay when subscription status and stream URL are unchanged; for
                            // example both "true" with the same URL keeps the current playback
                            // running.
                            if (channelUpdated.getSubscribed().equals(mChannelDataModel.getSubscribed()) && streamData.getStream_url().equals(mChannelDataModel.getPlaybackUrl())) {
                                return;
                            }

                            // Otherwise the updated model replaces the old one and play restarts
                            // it, showing the new stream or the not-subscribed message.
                            mChannelDataModel = channelUpdated;
                            Objects.toString(mChannelDataModel);

                            play(mChannelDataModel, "EPG Update");
                        }

                    } catch (Exception e) {
                        ErrorLogger.report(e);
                    }
                }
            }
        }
    }

    /**
     * When a style download finishes and a style model exists, shows the controller bar for
     * catch-up channels whose style is active with display "true", then reapplies the text styles.
     */
    public class StyleReceiver extends BroadcastReceiver {

        private StyleReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welvetro.access.styleDownloaded")) {
                if (SplashActivity.mStyleModel != null) {
                    if (mChannelDataModel != null && mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true")) {
                        StyleVideoPlayer videoPlayerStyle = SplashActivity.mStyleModel.getVideo_player();
                        if (videoPlayerStyle != null) {
                            if (videoPlayerStyle.getActive().equals("1") && videoPlayerStyle.getDisplay().equalsIgnoreCase("true")) {
                                mControllerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    setStyle();
                }
            }
        }
    }
}
