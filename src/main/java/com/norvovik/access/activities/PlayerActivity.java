/*
 * Plays channel streams and catch-up (time-shifted) streams full screen with a custom control bar,
 * chosen by the MODE extra: mode 4 plays a SubscriptionChannel, and modes 5 and 6 play a
 * ChannelDataModel taken from a shared playlist. Each play overload builds a new ExoPlayer,
 * releasing any previous one, and executePlayerListener then attaches buffering, auto-resume and
 * error handling to it. Rewind, forward and previous move rewindTime away from live and call
 * postCatchUp, which asks the middleware for a catch-up stream URL, swaps it into the current
 * player, and then calls postCatchUpData to show the matching event. A one-second timer moves the
 * position label and seekbar, and a ten-second EPG check reloads metadata once the shown event is
 * over. onPause releases the player and onResume rebuilds it, while remote keys switch channels or
 * collect digits for a direct channel number.
 */
package com.norvovik.access.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.util.DebugTextViewHelper;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.ui.DefaultTrackNameProvider;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;
import androidx.media3.ui.TrackNameProvider;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.comman.DataUtils;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.OneShotClickListener;
import com.norvovik.access.comman.StillWatchFeatureHelper;
import com.norvovik.access.comman.ToggleButtonBase;
import com.norvovik.access.comman.TrackSelectionViews;
import com.norvovik.access.comman.TrackUpdateData;
import com.norvovik.access.database.DbManager;
import com.norvovik.access.fragment.YFFragment;
import com.norvovik.access.model.catchup.CatchUpDataPojo;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.ChannelInfo;
import com.norvovik.access.model.playlist.PlaylistChannel;
import com.norvovik.access.model.style.StyleButtons;
import com.norvovik.access.model.style.StyleVideoPlayer;
import com.norvovik.access.model.subscription.SubscriptionChannel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import unnamed.ApiService;

/**
 * One player lives in mPlayer at a time, and the time-shift state is the pair rewindTime and
 * pauseTime, both milliseconds behind live. Channel changes, the live button and a new channel
 * from digit entry reset both to zero before playing.
 */
public class PlayerActivity extends MasterActivity {
    private static final String TAG = PlayerActivity.class.getSimpleName();
    /**
     * Remote digits collect here until searchChannel parses and clears the buffer. The field is
     * static, so every instance of this activity shares it. It never holds more than four digits,
     * because the fourth digit starts a search at once.
     */
    public static StringBuilder sbChannelChanger = new StringBuilder();
    /**
     * Playlist position of the content being played. In mode 4 it comes from the INDEX extra, and
     * in modes 5 and 6 it is looked up by channel id, falling back to the channel's own index.
     */
    int currentTrackIndex;
    private RelativeLayout mPlayerRoot;
    private PlayerView mPlayerView;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer mPlayer;
    private DefaultTrackSelector mTrackSelector;
    private DebugTextViewHelper debugViewHelper;
    private SubscriptionChannel mSubscriptionParent;
    private ChannelDataModel mChannelDataModel;
    public PlaylistChannel mPlaylistChannel;
    private LinearLayout mControllerView;
    private SeekBar mSeekbar;
    private Date startDate;
    private Date endDate;
    /**
     * Start and end of the shown event in epoch milliseconds, written only by setProgress. While
     * it is null, the timer skips seekbar updates and the totalDelay countdown, and mUpdateEPG
     * skips its end-of-event check.
     */
    private long[] timings;
    private TextView mDebugTextView;
    private TextView exo_number, exo_title, exo_timeslot, exo_position, exo_duration,
            exo_description, exo_current_time, mTxtChannelChanger, event_subscribed;
    public TextView mStreamingType;
    private ImageView exo_poster;
    private ToggleButtonBase mExoPlay, mExoPause, mExoRewind, mExoForward, mExoPrevious, mExoLive,
            mExoCC, mExoLock, mExoSettings, mExoInformation;
    /**
     * isPauseManually is set by the pause button and cleared by play. While it is true, the timer
     * adds to pauseTime instead of forcing playback, and the ready-state callback does not resume.
     * isLoadFromError makes the next channel play() skip updateMetaData once, after an
     * error-triggered replay.
     */
    private boolean isPauseManually, isLoadFromError;
    /**
     * A null value means the one-second progress timer is not running. startTimer only creates a
     * new handler when this is null, and the timer sets it back to null when totalDelay runs out,
     * so it can be started again later.
     */
    private Handler mHandlerTimer = null;
    private String parentScreen = "";
    /**
     * Taken from the MODE extra with 0 as default. Only 4, 5 and 6 lead to playback anywhere in
     * this class, and any other value leaves the screen without a player.
     */
    int mode;
    /**
     * Set in onPause and onDestroy, cleared in onCreate and onResume. Both play overloads return
     * at once while it is true, so callbacks that arrive after pausing do not build a player.
     */
    private boolean onStopCalled;
    /**
     * Milliseconds the timer may keep ticking. setProgress sets it to the absolute distance
     * between event end and the shifted now, each tick with timings set takes 1000 off, and the
     * timer stops once it is zero or less.
     */
    private long totalDelay = 0;
    /**
     * Incremented by 1000 on each timer tick while the loading spinner is shown, and reset to zero
     * whenever a new stream starts.
     */
    private long bufferingTime = 0;
    /**
     * Milliseconds behind live. Rewind adds 10 000, previous adds 3 600 000 and forward takes 30
     * 000 away, so it can briefly go negative before forward switches to live.
     */
    private long rewindTime = 0;
    /**
     * Milliseconds spent in a manual pause, counted by the timer one second per tick. It is added
     * to rewindTime wherever the catch-up offset or position label is computed.
     */
    private long pauseTime = 0;
    /**
     * Step sizes in milliseconds: rewind goes back 10 s, forward goes ahead 30 s, and previous
     * goes back one hour (1 × 60 × 60 × 1000 = 3 600 000 ms).
     */
    private final int REWIND_10_SEC = 10 * 1000;
    private final int REWIND_30_SEC = 30 * 1000;
    private final int REWIND_1_HOURS = 1 * 60 * 60 * 1000;
    /**
     * Flipped by the lock button; here it only changes that button's label and icon.
     */
    private boolean mControllerLocked;
    /**
     * ccClick records that subtitles are switched on and is read again on each first rendered
     * frame. debugClick records whether the debug text overlay is visible.
     */
    private boolean ccClick, debugClick;
    /**
     * Last control button clicked; starts as the CC button and is reassigned by most click
     * listeners.
     */
    private View mSelectedToggleButton;
    /**
     * Holds the channel passed in the intent for modes 5 and 6.
     */
    private ChannelDataModel prevChannelModel;
    /**
     * mHandler drives the clock task and mEPGHandler drives mUpdateEPG; onPause clears both
     * queues, and onResume posts each runnable once more.
     */
    private final Handler mHandler = new Handler();
    private final Handler mControllerHandler = new Handler();
    private final Handler mEPGHandler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself every second, so the clock label keeps updating until onPause removes all of
     * mHandler's callbacks.
     */
    private final Runnable mUpdateClockTask = new Runnable() {
        @Override
        public void run() {
            getCurrentDateTime();
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Holds the pending delayed channel search. Each digit removes all of its callbacks first, so
     * the three-second wait restarts on every key press.
     */
    private final Handler channelSearchHandler = new Handler();
    public TextView subTitlesSelected;
    public TextView subTitles;
    private SubtitleView subtitleView;
    public TextView audioLanguage;
    public TextView audioLanguageSelected;
    private ChannelEvent mChannelEvent;
    public TextView videoQuality;
    public TextView videoQualitySelected;

    /**
     * Registered in onCreate for ACTION_EPG_CHANGED and unregistered in onDestroy.
     */
    private final RefreshEPGData refreshEPGData = new RefreshEPGData();
    private ProgressBar loading;
    /**
     * Its handlers restart on each dispatched key event and on resume, and stop in onPause.
     */
    private final StillWatchFeatureHelper watchFeatureHelper = new StillWatchFeatureHelper(this);


    /**
     * Chooses the extension renderer mode: PREFER or ON when useExtensionRenderers is true, OFF
     * otherwise. Because useExtensionRenderers returns false, the factory built here always has
     * extension renderers turned off.
     */
    public RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        @DefaultRenderersFactory.ExtensionRendererMode
        int extensionRendererMode =
                useExtensionRenderers()
                        ? (preferExtensionRenderer
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }

    /**
     * Runs when four digits are buffered or three seconds after the last digit. Callers only reach
     * it with at least one digit buffered, and at most four digits keep the number well inside int
     * range.
     */
    private void searchChannel() {
        // Parsing drops leading zeros, so typing 0, 0, 4, 2 searches the playlist for set-top
        // number "42".
        int number = Integer.parseInt("" + sbChannelChanger.toString());
        mTxtChannelChanger.animate().alpha(0).setDuration(300);
        String STBNumber = number + "";
        // With no playlist, or no channel for that number, the user gets the not-found message.
        ChannelDataModel channelDataModel = mPlaylistChannel == null ? null : mPlaylistChannel.selectedChannel(STBNumber);
        if (channelDataModel != null) {
            // Only subscribed channels are switched to; the time-shift state resets so the new
            // channel starts live with the LIVE button hidden.
            if (channelDataModel.getSubscribed().equalsIgnoreCase("true")) {
                showLiveButton(View.INVISIBLE);
                rewindTime = 0;
                pauseTime = 0;
                bufferingTime = 0;
                mPlaylistChannel.setCurrentIndex(STBNumber);
                mChannelDataModel = channelDataModel;
                play(mChannelDataModel);
            } else {
                showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.channel_not_subscribed), STBNumber));
            }
        } else {
            showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.channel_not_found), STBNumber));
        }
        // The buffer is cleared on success, on an unsubscribed channel and on not-found alike, so
        // the next digit starts a new number.
        sbChannelChanger.setLength(0);
    }


    /**
     * The order matters: Init binds the views and the data source factory, configureData may call
     * play right away (which writes into those views), and setData then attaches listeners to the
     * bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onStopCalled = false;
        setContentView(R.layout.activity_player);
        // Both receivers are unregistered in onDestroy, so they stay registered for the whole life
        // of the activity.
        registerReceiver(refreshEPGData, new IntentFilter("ACTION_EPG_CHANGED"));
        registerReceiver(receiver, new IntentFilter("com.welvetro.access.styleDownloaded"));
        getWindow().setBackgroundDrawableResource(R.color.colorBlack);
        Init();
        configureData();
        setData();
    }

    private void startHandler() {
        watchFeatureHelper.startHandler();
    }

    /**
     * Every key event restarts the watch helper's handlers before being routed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        startHandler();
        // The media fast-forward and rewind keys click the matching control button, but only while
        // the control bar is shown. In that case the method returns false without passing the
        // event on; otherwise normal dispatch handles it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            if (mControllerView.isShown()) {
                mExoForward.performClick();
                return false;
            } else
                return super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
            if (mControllerView.isShown()) {
                mExoRewind.performClick();
                return false;
            } else
                return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Starts a single one-second loop only when none is running. Each tick either counts buffering
     * or paused time, or forces playback and then updates the position label, clock and seekbar.
     */
    private void startTimer() {
        if (mHandlerTimer == null) {
            mHandlerTimer = new Handler();
            mHandlerTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // releasePlayer sets the handler to null, so a tick that was already queued
                    // ends here instead of rescheduling.
                    if (mHandlerTimer == null)
                        return;
                    // With no player yet, the loop keeps waiting in one-second steps without
                    // touching totalDelay.
                    if (mPlayer == null) {
                        mHandlerTimer.postDelayed(this, 1 * 1000);
                        return;
                    }
                    // While the spinner shows, the second counts as buffering time and neither
                    // position nor countdown moves.
                    if (loading.isShown()) {
                        bufferingTime += 1000;
                        mHandlerTimer.postDelayed(this, 1 * 1000);
                        return;
                    }

                    // A stopped player is either left paused, with the second added to pauseTime
                    // so the shift behind live grows, or told to play again when the stop was not
                    // the user's choice.
                    if (!mPlayer.isPlaying()) {
                        if (isPauseManually) {
                            pauseTime += 1000;
                            mHandlerTimer.postDelayed(this, 1 * 1000);
                            return;
                        } else {
                            try {
                                mPlayer.play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    SimpleDateFormat simpleDate = new SimpleDateFormat("hh:mm:ss");
                    Calendar now = Calendar.getInstance();
                    // The shown position is wall time minus everything behind live; for example,
                    // with 10 minutes rewound and 2 minutes paused at 15:30:00 it shows 03:18:00
                    // on the 12-hour clock.
                    long currentTime = now.getTimeInMillis() - rewindTime - pauseTime;
                    now.setTimeInMillis(currentTime);
                    exo_position.setText(simpleDate.format(now.getTime()));
                    getCurrentDateTime();


                    if (timings != null) {
                        now = Calendar.getInstance();
                        currentTime = now.getTimeInMillis() - rewindTime - pauseTime;
                        // Progress is percent through the event, worked in whole-number long
                        // arithmetic: for an event from 10:00 to 11:00 and a shifted time of
                        // 10:20, 20 × 100 / 60 gives 33.
                        float delta = (currentTime - timings[0]) * 100 / (timings[1] - timings[0]);
                        mSeekbar.setProgress((int) delta);
                        // The countdown only moves while an event is loaded, so an empty timings
                        // array keeps the loop alive as long as totalDelay stays positive.
                        totalDelay -= 1000;
                    }
                    // When the countdown is used up, the handler is set to null so loadEvent,
                    // postCatchUpData or the ready-state callback can start a fresh loop.
                    if (totalDelay > 0) {
                        mHandlerTimer.postDelayed(this, 1 * 1000);
                    } else mHandlerTimer = null;

                }
            }, 1 * 1000);
        }
    }

    /**
     * Writes the wall-clock time as 12-hour hours and minutes with AM/PM, for example 3:05 in the
     * afternoon as "03:05 PM", and reapplies the shared font each time.
     */
    private void getCurrentDateTime() {
        final String FORMAT = "hh:mm a";
        Calendar now = Calendar.getInstance();
        SimpleDateFormat simpleDate = new SimpleDateFormat(FORMAT);
        Date currentDate = now.getTime();
        exo_current_time.setText(simpleDate.format(currentDate));
        exo_current_time.setTypeface(getFont());
    }

    /**
     * Looks up every view reference the rest of the class uses; the overlay views are searched
     * inside mPlayerView because they sit in the player's controller layout.
     */
    private void Init() {
        mPlayerRoot = findViewById(R.id.playerRoot);
        mPlayerView = findViewById(R.id.player_view);
        mTxtChannelChanger = findViewById(R.id.txtChannelChanger);
        mControllerView = findViewById(R.id.controllerView);
        loading = findViewById(R.id.loading);
        mSeekbar = findViewById(R.id.exo_seekbar);

        // The debug overlay is written by DebugTextViewHelper for each player and shown or hidden
        // by the information button.
        mDebugTextView = mPlayerView.findViewById(R.id.debugTextView);
        exo_current_time = mPlayerView.findViewById(R.id.exo_current_time);
        exo_title = mPlayerView.findViewById(R.id.player_title);
        exo_number = mPlayerView.findViewById(R.id.player_number);
        exo_timeslot = mPlayerView.findViewById(R.id.player_timeslot);
        exo_description = mPlayerView.findViewById(R.id.player_description);
        exo_poster = mPlayerView.findViewById(R.id.player_logo);

        exo_position = mPlayerView.findViewById(R.id.exo_start);
        exo_duration = mPlayerView.findViewById(R.id.exo_end);
        event_subscribed = mPlayerView.findViewById(R.id.event_subscribed);

        mExoPlay = mPlayerView.findViewById(R.id.exo_play);
        mExoPause = mPlayerView.findViewById(R.id.exo_pause);
        mExoRewind = mPlayerView.findViewById(R.id.exo_rewind);
        mExoForward = mPlayerView.findViewById(R.id.exo_fforward);

        mExoPrevious = mPlayerView.findViewById(R.id.exo_previous);
        mExoLive = mPlayerView.findViewById(R.id.exo_live);

        mExoCC = mPlayerView.findViewById(R.id.exo_caption);
        mExoLock = mPlayerView.findViewById(R.id.exo_lock);
        mExoSettings = mPlayerView.findViewById(R.id.exo_settings);
        mExoInformation = mPlayerView.findViewById(R.id.exo_information);

        mStreamingType = mPlayerView.findViewById(R.id.player_streaming_type);

        subtitleView = findViewById(R.id.subtitle);
        setSubtitleStyle(subtitleView);

        // CC is the default selected control and the button that focus returns to after controller
        // visibility changes.
        mSelectedToggleButton = mExoCC;
        configureDataFactory();
        setStyle();
    }

    /**
     * Applies the downloaded style's font family, colour and size to seven overlay labels. It runs
     * from Init and again when StyleReceiver hears that a new style has arrived.
     */
    public void setStyle() {
        if (SplashActivity.mStyleModel != null) {
            StyleVideoPlayer videoPlayer = SplashActivity.mStyleModel.getVideo_player();
            // Styling only applies when the player style is present and its active flag is exactly
            // "1".
            if (videoPlayer != null && videoPlayer.getActive().equals("1")) {
                activity.getCustomFont(mStreamingType, videoPlayer.getFontFamily());
                activity.getCustomFontColor(mStreamingType, videoPlayer.getTextColor());
                activity.getCustomFontSize(mStreamingType, videoPlayer.getFontSize());

                activity.getCustomFont(exo_title, videoPlayer.getFontFamily());
                activity.getCustomFontColor(exo_title, videoPlayer.getTextColor());
                activity.getCustomFontSize(exo_title, videoPlayer.getFontSize());

                activity.getCustomFont(exo_number, videoPlayer.getFontFamily());
                activity.getCustomFontColor(exo_number, videoPlayer.getTextColor());
                activity.getCustomFontSize(exo_number, videoPlayer.getFontSize());

                activity.getCustomFont(exo_description, videoPlayer.getFontFamily());
                activity.getCustomFontColor(exo_description, videoPlayer.getTextColor());
                activity.getCustomFontSize(exo_description, videoPlayer.getFontSize());

                activity.getCustomFont(exo_current_time, videoPlayer.getFontFamily());
                activity.getCustomFontColor(exo_current_time, videoPlayer.getTextColor());
                activity.getCustomFontSize(exo_current_time, videoPlayer.getFontSize());

                activity.getCustomFont(event_subscribed, videoPlayer.getFontFamily());
                activity.getCustomFontColor(event_subscribed, videoPlayer.getTextColor());
                activity.getCustomFontSize(event_subscribed, videoPlayer.getFontSize());


                activity.getCustomFont(exo_timeslot, videoPlayer.getFontFamily());
                activity.getCustomFontColor(exo_timeslot, videoPlayer.getTextColor());
                activity.getCustomFontSize(exo_timeslot, videoPlayer.getFontSize());
            }
        }
    }

    /**
     * Resolves which playlist backs channel switching and starts the first playback for modes 4, 5
     * and 6.
     */
    private void configureData() {
        // Opened with NO_DATA, the screen shows a fetching message and returns before mode or a
        // playlist is set. onResume also returns early for this extra, and RefreshEPGData closes
        // the screen when the EPG changes.
        if (getIntent().hasExtra("NO_DATA")) {
            findViewById(R.id.channelNotSubscribed).setVisibility(View.VISIBLE);
            event_subscribed.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.channelNotSubscribed)).setText(R.string.fetching_guide_data);
            return;
        }
        // Falls back to 0 when MODE is absent, which matches none of the playing branches below.
        mode = getIntent().getIntExtra("MODE", 0);
        mPlaylistChannel = new PlaylistChannel();
        // The calling screen picks the playlist: FullEPGActivity uses its static EPG playlist and
        // any other caller uses the subscription playlist. The name is stored in parentScreen so
        // back navigation can return there.
        if (getIntent().hasExtra("COMEFROM")) {
            String screen = getIntent().getStringExtra("COMEFROM");

            // A call routed through MultiPlayerActivity is treated as coming from its "parent"
            // extra.
            if (screen.equalsIgnoreCase("MultiPlayerActivity"))
                screen = getIntent().getStringExtra("parent");

            // When the caller is FullEPGActivity and its static playlist is null, the fallback
            // below uses the subscription playlist, or the channels in the database.
            if (screen.equalsIgnoreCase("FullEPGActivity")) {
                mPlaylistChannel = FullEPGActivity.fullEPGPlaylist;
            } else {
                mPlaylistChannel = SubscriptionActivity.subscriptionPlaylist;
            }
            FirebaseCrashlytics.getInstance().setCustomKey("StartFrom", screen);
            parentScreen = screen;

            // Fallback order: the subscription playlist first, then a new playlist filled from the
            // database's channel list; an empty list leaves the playlist empty.
            if (mPlaylistChannel == null) {
                if (SubscriptionActivity.subscriptionPlaylist != null) {
                    // take from here
                    mPlaylistChannel = SubscriptionActivity.subscriptionPlaylist;
                } else {
                    // should take from DB
                    mPlaylistChannel = new PlaylistChannel();
                    List<ChannelDataModel> mChannels = DbManager.getInstance().getChannels();

                    if (mChannels.size() > 0) {
                        mPlaylistChannel.add((ArrayList<ChannelDataModel>) mChannels);
                    }
                }
            }

        } else {
            // no caller given, so use the subscription playlist
            mPlaylistChannel = SubscriptionActivity.subscriptionPlaylist;
            FirebaseCrashlytics.getInstance().setCustomKey("StartFrom", "SubscriptionActivity");
            if (mPlaylistChannel == null) {
                mPlaylistChannel = new PlaylistChannel();
                List<ChannelDataModel> mChannels = DbManager.getInstance().getChannels();

                if (mChannels.size() > 0) {
                    mPlaylistChannel.add((ArrayList<ChannelDataModel>) mChannels);
                }
            }
        }
        // Mode 4 plays a serialized SubscriptionChannel and records its position and channel id in
        // YFFragment's shared playlist.
        if (mode == 4) {
            mSubscriptionParent = (SubscriptionChannel) getIntent().getSerializableExtra("MOVIE");
            currentTrackIndex = getIntent().getIntExtra("INDEX", 0);
            // This line reads YFFragment.mPlaylistSubscribe as static shared state, so it relies
            // on that playlist being set before the activity starts.
            YFFragment.mPlaylistSubscribe.setCurrentPosition(currentTrackIndex);
            YFFragment.mPlaylistSubscribe.setChannelId(mSubscriptionParent.getChannel_id());
            play(mSubscriptionParent);
        } else if (mode == 5 ||
                mode == 6) {

            // Modes 5 and 6 read the event and channel from the intent, then place the playlist
            // cursor on that channel so channel up and down continue from it.
            mChannelEvent = (ChannelEvent) getIntent().getSerializableExtra("EVENT");
            mChannelDataModel = (ChannelDataModel) getIntent().getSerializableExtra("CHANNEL");

            prevChannelModel = mChannelDataModel;
            // A result of -1 means the channel id is not in the playlist; the channel's own index
            // is used instead.
            currentTrackIndex = mPlaylistChannel.getCurrentIndexFromChannelId(mChannelDataModel.getChannelId());
            if (currentTrackIndex == -1)
                currentTrackIndex = mChannelDataModel.getIndex();
            mPlaylistChannel.setCurrentPosition(currentTrackIndex);
            mPlaylistChannel.setChannelId(mChannelDataModel.getChannelId());
            play(mChannelDataModel);
        }
    }

    /**
     * Attaches UI listeners and the seekbar tint after configureData has already started playback.
     */
    private void setData() {
        getCurrentDateTime();

        // Each time the controller shows or hides, focus moves to the CC button after 100 ms, so
        // the remote's D-pad always starts from a known control.
        mPlayerView.setControllerVisibilityListener(new PlayerView.ControllerVisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExoCC.requestFocusFromTouch();
                        mExoCC.requestFocus();
                    }
                }, 100);
            }
        });
        // One shared key listener goes on the player view and on each transport button, so
        // channel, D-pad and digit keys work whichever of them has focus.
        mPlayerView.setOnKeyListener(onKeyListener);
        mExoCC.setOnKeyListener(onKeyListener);
        mExoPlay.setOnKeyListener(onKeyListener);
        mExoPause.setOnKeyListener(onKeyListener);
        mExoRewind.setOnKeyListener(onKeyListener);
        mExoForward.setOnKeyListener(onKeyListener);
        mExoPrevious.setOnKeyListener(onKeyListener);
        mExoLive.setOnKeyListener(onKeyListener);
        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
            StyleButtons styleButton = SplashActivity.mStyleModel.getGlobals().getButtons();
            if (styleButton != null) {
                // The seekbar's progress and thumb take the style's focus border colour, or
                // #707070 when the style gives none; Color.parseColor throws on a string it cannot
                // read.
                String focusColorStr = checkValueIsNull(styleButton.getFocusBorderColor(), "#707070");
                int borderColor = Color.parseColor(focusColorStr);
                mSeekbar.setProgressTintList(ColorStateList.valueOf(borderColor));
                mSeekbar.setThumbTintList(ColorStateList.valueOf(borderColor));
            }
        }
    }

    /**
     * Makes sure the previous-hour button is visible again after a new channel starts, then puts
     * focus on CC; any focus error is only printed.
     */
    private void defaultFocus(ChannelDataModel currentModel) {

        if (!mExoPrevious.isShown()) {
            mExoPrevious.setVisibility(View.VISIBLE);
        }
        try {
            mExoCC.requestFocusFromTouch();
            mExoCC.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the user agent from the app name for the data source factory stored in the field;
     * each play overload builds its own factory as a local variable.
     */
    private void configureDataFactory() {
        String userAgent = Util.getUserAgent(this, getString(R.string.app_name));
        dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
    }

    /**
     * Sets play-when-ready on the current player, so this needs a non-null mPlayer.
     */
    private void setPlayPause(boolean b) {
        mPlayer.setPlayWhenReady(b);
        int playerState = mPlayer.getPlaybackState();
    }

    /**
     * Stops the clock, watch and EPG handlers, then releases the player. Setting onStopCalled
     * afterwards makes late play calls return at once until onResume clears it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        watchFeatureHelper.stopHandlers();
        if (mEPGHandler != null)
            mEPGHandler.removeCallbacksAndMessages(null);
        // Because the player is released here, onResume sees mPlayer null and builds a new player
        // for the current mode.
        releasePlayer();
        onStopCalled = true;
    }

    /**
     * Unregisters both broadcast receivers, which onCreate registered, and removes the player
     * view's children.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        onStopCalled = true;
        if (refreshEPGData != null)
            unregisterReceiver(refreshEPGData);
        if (receiver != null)
            unregisterReceiver(receiver);

        if (mPlayerView != null)
            mPlayerView.removeAllViews();
        System.gc();
    }

    public boolean useExtensionRenderers() {
        return false;
    }

    /**
     * For modes 4, 5 and 6 it stores the current event and channel in DataUtils so the caller can
     * restore its selection, then brings the caller back and finishes. It does not call the
     * superclass.
     */
    @Override
    public void onBackPressed() {
        // Modes 5 and 6 read the channel number without a null check; only the mode 4 branch
        // checks mChannelDataModel before using it.
        if (mode == 5) {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannelEvent(mChannelEvent);
            channelInfo.setChannelDataModel(mChannelDataModel);
            DataUtils.getInstance().setChannelInfo(channelInfo);
            DataUtils.getInstance().setChannelDataModel(mChannelDataModel.getChannelNumber());
        } else if (mode == 6) {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannelEvent(mChannelEvent);
            channelInfo.setChannelDataModel(mChannelDataModel);
            DataUtils.getInstance().setChannelInfo(channelInfo);
            DataUtils.getInstance().setChannelDataModel(mChannelDataModel.getChannelNumber());
        } else if (mode == 4) {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannelEvent(mChannelEvent);
            channelInfo.setChannelDataModel(mChannelDataModel);
            DataUtils.getInstance().setChannelInfo(channelInfo);
            if (mChannelDataModel != null)
                DataUtils.getInstance().setChannelDataModel(mChannelDataModel.getChannelNumber());
        }

        // The relaunch is wrapped so that any failure is logged and recorded, and the player is
        // still released and the activity still finished.
        try {
            // FullEPGActivity comes back as single-top in a new task with COMEFROM set to
            // LiveTVActivity; the event and channel are attached only when both are non-null.
            if (parentScreen.equalsIgnoreCase("FullEPGActivity")) {
                Intent intent = new Intent(this, FullEPGActivity.class);

                if (mChannelEvent != null) {
                    if (mChannelDataModel != null) {
                        intent.putExtra("EVENT", mChannelEvent);
                        intent.putExtra("CHANNEL", mChannelDataModel);
                    }
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("COMEFROM", "LiveTVActivity");
                startActivity(intent);

            } else if (parentScreen.equalsIgnoreCase("SubscriptionActivity")) {
                // SubscriptionActivity gets its static isRequiredToPause flag set and is asked to
                // focus the player area.
                Intent intent = new Intent(this, SubscriptionActivity.class);
                SubscriptionActivity.isRequiredToPause = true;
                intent.putExtra("FOCUS_ON", "PLAYER");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // For any other caller the stored channel selection is set to -1.
                DataUtils.getInstance().setChannelDataModel(-1);

            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionHandler.recordException(e);
        }
        // Released before finish so decoding stops at once, rather than waiting for onPause.
        releasePlayer();
        finish();
    }

    /**
     * Executes listener for Player
     */

    private void executePlayerListener() {
        // The spinner starts visible only for a subscribed channel; unsubscribed channels load an
        // empty URI and mode 4 has no channel, so it starts hidden for both. The listener is added
        // to the current player, so each newly built player gets its own.
        if (mChannelDataModel != null)
            if (mChannelDataModel.getSubscribed().equalsIgnoreCase("true"))
                loading.setVisibility(View.VISIBLE);
            else
                loading.setVisibility(View.INVISIBLE);
        else
            loading.setVisibility(View.INVISIBLE);
        // startTime below holds the wall-clock millisecond when buffering last began.
        mPlayer.addListener(new Player.Listener() {
            long startTime = 0;

            // Track information is mapped by the time the first frame renders, so this is where CC
            // visibility and the default audio and subtitle choices are applied.
            @Override
            public void onRenderedFirstFrame() {
                Player.Listener.super.onRenderedFirstFrame();
                // With no text track groups, the CC button is removed from the layout; otherwise
                // it shows and the captions are re-selected if the user had them on.
                if (getTrackCountSubtitle() == 0)
                    mExoCC.setVisibility(View.GONE);
                else {
                    mExoCC.setVisibility(View.VISIBLE);
                    if (ccClick)
                        showDefaultSubtitle();

                }
                // Forces audio group 0, track 0 on the audio renderer through a fresh parameter
                // set.
                setAudioTrack();

                // Runs again after setAudioTrack because that call replaces all selector
                // parameters, which drops the subtitle override applied just above.
                if (PlayerActivity.this.ccClick) {
                    showDefaultSubtitle();
                }
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }


            // Buffering shows the spinner. Ready hides it, resumes playback unless the user
            // paused, and starts the progress timer if it is idle. Ended shows the spinner, and
            // idle asks the player to play.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_BUFFERING) {
                    loading.setVisibility(View.VISIBLE);
                    startTime = Calendar.getInstance().getTimeInMillis();
                } else if (playbackState == Player.STATE_READY) {
                    // A ready player that is not set to play is resumed only when the pause was
                    // not manual, so a user's pause is kept.
                    if (!isPauseManually && !playWhenReady) {
                        setPlayPause(true);
                    }
                    loading.setVisibility(View.INVISIBLE);

                    if (mHandlerTimer == null)
                        startTimer();
                } else if (playbackState == Player.STATE_ENDED) {
                    loading.setVisibility(View.VISIBLE);
                } else {
                    if (mPlayer != null)
                        setPlayPause(true);
                }
            }


            // The error's stack trace is turned into text only to check for a release time-out
            // message; such errors are ignored completely.
            @Override
            public void onPlayerError(PlaybackException e) {

                e.printStackTrace();
                StringWriter writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                String s = writer.toString();
                if (!s.contains("Player release timed out")) {
                    // When isInitRequiredAfterError returns true, the same content plays again in
                    // a new player. isLoadFromError is set first so the channel replay skips
                    // updateMetaData.
                    if (isInitRequiredAfterError(e)) {
                        isLoadFromError = true;
                        if (mode == 4)
                            play(mSubscriptionParent);
                        else if (mode == 5 ||
                                mode == 6) {
                            if (mChannelDataModel != null) {
                                play(mChannelDataModel);
                            }
                        }
                    } else {
                        // Any other error is reported to Crashlytics and to Sentry with the
                        // channel's toString as detail, or "-" when there is no channel.
                        String details = "-";
                        if (mChannelDataModel != null)
                            details = mChannelDataModel.toString();

                        setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "-", details, PlayerActivity.this);

                        String finalDetails = details;
                        Sentry.configureScope(new ScopeCallback() {
                            @Override
                            public void run(Scope scope) {
                                setCustomeFieldCrashlytics(scope, "-", finalDetails, PlayerActivity.this);
                            }
                        });
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Sentry.captureException(e);
                    }
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    long lastPositionMs = mPlayer.getCurrentPosition();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }
        });
    }

    /**
     * Release the player
     **/
    private void releasePlayer() {
        // The timer goes first so no queued tick reaches the player being released; the track
        // selector is cleared too, so the track-count helpers return 0 until a new player exists.
        try {
            if (mHandlerTimer != null) {
                mHandlerTimer.removeCallbacksAndMessages(null);
                mHandlerTimer = null;
            }
            // The debug helper is stopped before the player is released because it reads from that
            // player.
            if (mPlayer != null) {
                debugViewHelper.stop();
                debugViewHelper = null;
                mPlayer.pause();
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                mPlayerView.setPlayer(null);
                mTrackSelector = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Builds a new player for a subscription item: the old one is released, text renderer index 2
     * is enabled, the title and number are shown, the event labels are cleared and a fixed
     * no-poster image is used. Unlike the channel overload it does not call updateMetaData or
     * defaultFocus.
     */
    private void play(SubscriptionChannel subscription) {
        if (onStopCalled) {
            return;
        }
        if (mPlayer != null) {
            releasePlayer();
        }

        // The local factory shadows the dataSourceFactory field; only this local one goes into the
        // media source factory.
        String userAgent = Util.getUserAgent(this, getString(R.string.app_name));
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);

        mTrackSelector = new DefaultTrackSelector(this);
        if (mTrackSelector != null) {
            mTrackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().setRendererDisabled(2, false).build());
        }

        RenderersFactory renderersFactory = buildRenderersFactory(this, false);

        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        mPlayer = new SimpleExoPlayer.Builder(this, renderersFactory).setMediaSourceFactory(defaultMediaSourceFactory).setTrackSelector(mTrackSelector)
                .setReleaseTimeoutMs(15000).build();
        // The EventLogger logs player analytics events, using the track selector for track
        // details.
        mPlayer.addAnalyticsListener(new EventLogger(mTrackSelector));

        AudioAttributes audioAttributes  = AudioAttributes.DEFAULT;
        // Passing true lets the player handle audio focus for these default attributes.
        mPlayer.setAudioAttributes(audioAttributes, true);
        // The built-in subtitle view is hidden; subtitles are controlled through the track
        // selector instead.
        mPlayerView.getSubtitleView().setVisibility(View.GONE);


        mPlayerView.setPlayer(mPlayer);
        debugViewHelper = new DebugTextViewHelper(mPlayer, mDebugTextView);
        debugViewHelper.start();

        bufferingTime = 0;

        exo_title.setText(subscription.getTitle());
        exo_number.setText("" + subscription.getChannel_num());
        exo_timeslot.setText("");
        exo_description.setText("");
        RequestOptions options = new RequestOptions()
                .placeholder(null)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(null);

        // Glide loads only while isActivityRunning is true, so no image request starts for an
        // activity that is not running.
        if (isActivityRunning)
            Glide.with(this)
                    .load(R.drawable.ic_action_no_poster)
                    .apply(options)
                    .transition(GenericTransitionOptions.with(R.anim.fade_in))
                    .into(exo_poster);

        // setMedia returns the player to keep in mPlayer, and playback starts right after.
        mPlayer = setMedia(mPlayer, Uri.parse(subscription.getUri()));
        setPlayPause(true);

        executePlayerListener();

    }

    /**
     * Loads the EPG event at the given shifted time for the current channel and shows its title,
     * time slot, description, end time and progress.
     */
    private void loadEvent(Calendar currentTime) {
        AppPreferences appPreferences = new AppPreferences();
        final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // currentTime is the shifted moment, so after a rewind this finds the programme that was
        // airing then.
        ChannelEvent channelEvent = DbManager.getInstance().getCurrentEvent(mChannelDataModel.getChannelNumber(), currentTime.getTimeInMillis());

        // With no event found, the EPG download state, removed-data flag and EPG start date are
        // recorded as an exception. The previous labels stay on screen and nothing else changes.
        if (channelEvent == null) {
            String epgState = AppPreferences.getPrefs(this, "isEPGDownloaded");
            long epgStartDate = AppPreferences.getLong(this, "EPG_Start_Date");
            String str = format.format(epgStartDate);
            ExceptionHandler.recordException(new Exception("channelEvent is null => "
                    + "ChannelNumber=" + mChannelDataModel.getChannelNumber()
                    + " Timing=" + Calendar.getInstance().getTimeInMillis()
                    + " epgState= " + epgState
                    + "isDataRemoved=" + AppPreferences.getBoolean(this, "isEPGDataRemoved")
                    + " EPGSTART =" + str));
            return;
        }
        // Event times are parsed as "MM/dd/yyyy HH:mm:ss"; a parse failure only prints the stack
        // trace and leaves the labels unchanged from that point on.
        try {
            final String FORMAT = "hh:mm a";
            SimpleDateFormat simpleDate = new SimpleDateFormat(FORMAT);
            Date eventStart = format.parse(channelEvent.getProgramstart());
            Date eventEnd = format.parse(channelEvent.getProgramend());
            setProgress(eventStart, eventEnd);
            stringDecode(exo_title, channelEvent.getTitle());

            exo_number.setText(mChannelDataModel.getChannelName() + " - " + mChannelDataModel.getChannelNumber());
            // The badge reads CATCHUP with the catch-up colour when the channel's catch-up mode is
            // "true" in any case, otherwise LIVE with the live colour.
            String strStreamingType = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ? "CATCHUP" : "LIVE";
            int clrStreamingType = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ?
                    getResources().getColor(R.color.colorCatchUp) : getResources().getColor(R.color.colorLive);
            mStreamingType.setText(strStreamingType);
            mStreamingType.setBackgroundColor(clrStreamingType);

            exo_timeslot.setText(simpleDate.format(eventStart) + " - " + simpleDate.format(eventEnd));
            stringDecode(exo_description, channelEvent.getDescription());
            SimpleDateFormat simpleDateHrMin = new SimpleDateFormat("hh:mm:ss");
            exo_duration.setText(simpleDateHrMin.format(eventEnd));
            // The timer starts again only if its countdown had finished, because setProgress has
            // just given it a new totalDelay.
            if (mHandlerTimer == null)
                startTimer();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forward is enabled only while playback is behind live: for example, 10 000 ms rewound and 0
     * paused enables it, and 0 and 0 disables it.
     */
    private void updateForwardButton() {
        long time = rewindTime + pauseTime;

        if (time > 0)
            mExoForward.enable();
        else
            mExoForward.disable();
    }

    /**
     * Selects a closed-caption track: for each text renderer it clears any override and then picks
     * track 0 of the first group whose first format has an id and a CEA-608 or CEA-708 MIME type.
     */
    private void showDefaultSubtitle() {
        if (getTrackCountSubtitle() == 0)
            return;

        // The builder starts from the current parameters, so the overrides only change the text
        // renderer settings.
        DefaultTrackSelector.Parameters.Builder parametersBuilder = mTrackSelector.getParameters().buildUpon();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo == null) {
            return;
        }
        // Renderer index 2 is enabled for every text renderer found, whatever its own index is.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                parametersBuilder.clearSelectionOverrides(i).setRendererDisabled(2, false);
                List<DefaultTrackSelector.SelectionOverride> options = new ArrayList<>();
                TrackGroupArray group = mappedTrackInfo.getTrackGroups(i);
                // Only each group's first format is examined; groups without a format id are
                // skipped.
                for (int groupIndex = 0; groupIndex < group.length; groupIndex++) {
                    Format format = group.get(groupIndex).getFormat(0);
                    if (format.id != null) {
                        if (format.sampleMimeType.equalsIgnoreCase(MimeTypes.APPLICATION_CEA608) || format.sampleMimeType.equalsIgnoreCase(MimeTypes.APPLICATION_CEA708)) {
                            options.add(new DefaultTrackSelector.SelectionOverride(groupIndex, 0));
                        }
                    }
                }
                // When no caption group matches, the cleared overrides are still applied, which
                // leaves the track choice to the selector.
                if (!options.isEmpty()) {
                    parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), options.get(0));
                }
                // The parameters are written once for each text renderer, inside the loop.
                mTrackSelector.setParameters(parametersBuilder);
            }
        }
    }

    /**
     * this method shows the metadata of the player like title, playing time etc...
     */
    private void updateMetaData() {

        // Runs from the channel play path and from mUpdateEPG once an event ends; each call
        // installs all control listeners again, and setOnClickListener replaces the earlier ones.
        // It then reloads the current event from the database at real time.
        mExoCC.setOnKeyListener(onKeyListener);
        // Turning CC on enables renderer index 2, swaps the icon and picks a caption track;
        // turning it off disables that renderer. ccClick keeps the choice for later first frames.
        mExoCC.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                mSelectedToggleButton = v;
                try {
                    if (!PlayerActivity.this.ccClick) {
                        mTrackSelector.setParameters(mTrackSelector.buildUponParameters().setRendererDisabled(2, false).build());
                        ccClick = true;
                        mExoCC.mImageButton.setImageResource(R.drawable.ic_action_cc_on);
                        showDefaultSubtitle();
                    } else {
                        mTrackSelector.setParameters(mTrackSelector.buildUponParameters().setRendererDisabled(2, true).build());
                        ccClick = false;
                        mExoCC.mImageButton.setImageResource(R.drawable.ic_action_cc_off);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });


        mExoForward.setOnKeyListener(onKeyListener);
        updateForwardButton();

        // Moves 30 s closer to live. If that goes past live, it simulates a LIVE click; otherwise
        // it requests the catch-up stream at the remaining offset.
        mExoForward.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View vv) {
                // With nothing behind live, the button disables itself and does nothing.
                long time = rewindTime + pauseTime;
                if (time <= 0) {
                    mExoForward.disable();
                    return;
                }
                mSelectedToggleButton = vv;
                rewindTime -= REWIND_30_SEC;
                // Example: rewindTime 20 000 minus 30 000 is −10 000, which with 0 paused is below
                // zero, so playback goes live. With 15 000 paused the sum is 5 000, so a 5 s
                // catch-up is requested instead.
                if (rewindTime + pauseTime < 0) {
                    //Make it player as live
                    mExoLive.performClick();
                    showLiveButton(mExoLive.isShown() ? View.VISIBLE : View.INVISIBLE);
                } else {
                    // The offset sent is rewindTime plus pauseTime, in whole seconds; 5 000 ms
                    // becomes 5.
                    long rewind = rewindTime;
                    if (pauseTime > 0) {
                        rewind = rewindTime + pauseTime;
                    }
                    postCatchUp(rewind / 1000, mChannelDataModel.getChannelNumber());
                    long temp = rewind > 0 ? rewind : 0;
                    Calendar now = Calendar.getInstance();
                    long currentTime = now.getTimeInMillis() - temp;
                    now.setTimeInMillis(currentTime);
                    final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // If the shifted time has moved past the shown event's end, the event at that
                    // time is loaded.
                    if (now.getTimeInMillis() >= endDate.getTime()) {
                        loadEvent(now);
                    }
                }
                updateForwardButton();
            }
        });

        mExoRewind.setOnKeyListener(onKeyListener);
        // Goes 10 s further behind live, includes paused time in the requested offset, and shows
        // the LIVE button.
        mExoRewind.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                showLiveButton(View.VISIBLE);
                mSelectedToggleButton = v;
                // Example: rewindTime 0 and pauseTime 5 000 give 10 000 + 5 000, so 15 s is
                // requested.
                rewindTime += REWIND_10_SEC;
                long rewind = rewindTime;
                if (pauseTime > 0) {
                    rewind += pauseTime;
                }
                postCatchUp(rewind / 1000, mChannelDataModel.getChannelNumber());

                Calendar now = Calendar.getInstance();
                long currentTime = now.getTimeInMillis() - rewindTime;
                now.setTimeInMillis(currentTime);
                final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                updateForwardButton();
                // The event boundary check uses rewindTime alone; once the shifted time reaches
                // the event start or earlier, the event at that time is loaded.
                if (now.getTimeInMillis() <= startDate.getTime()) {
                    loadEvent(now);
                }
            }
        });
        mExoPrevious.setOnKeyListener(onKeyListener);
        // Jumps one hour behind live and hides itself until LIVE is pressed. The request sends
        // rewindTime alone in seconds, for example 10 000 + 3 600 000 ms becomes 3 610 s.
        mExoPrevious.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                showLiveButton(View.VISIBLE);
                mExoPrevious.setVisibility(View.INVISIBLE);
                mSelectedToggleButton = view;
                rewindTime += REWIND_1_HOURS;

                // No loadEvent is called here; the shown event changes only when postCatchUpData
                // finds the event for the new offset.
                postCatchUp(rewindTime / 1000, mChannelDataModel.getChannelNumber());
                Calendar now = Calendar.getInstance();
                long currentTime = now.getTimeInMillis() - rewindTime;
                now.setTimeInMillis(currentTime);
                updateForwardButton();
            }
        });
        // The local variable shadows the mExoPause field, and this lookup goes through the
        // activity's view tree.
        ToggleButtonBase mExoPause = findViewById(R.id.exo_pause);
        mExoPause.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (mPlayer != null) {
                    // The manual flag makes the timer count pauseTime each second and stops the
                    // ready-state callback from resuming on its own.
                    isPauseManually = true;
                    mPlayer.pause();
                }
                showLiveButton(View.VISIBLE);
            }
        });

        ToggleButtonBase mExoPlay = findViewById(R.id.exo_play);
        // Clears the manual pause. If playback was rewound, it requests catch-up at rewindTime
        // plus pauseTime; otherwise it resumes the existing player.
        mExoPlay.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                isPauseManually = false;
                if (rewindTime > 0) {
                    final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Calendar now = Calendar.getInstance();
                    // The subtraction works out to rewindTime + pauseTime; for example 10 000 and
                    // 5 000 give a 15 s request.
                    long delayed = now.getTimeInMillis() - rewindTime - pauseTime;
                    // If the total offset is zero or negative, nothing is behind live and a LIVE
                    // click is simulated instead.
                    if (now.getTimeInMillis() > delayed) {
                        delayed = (now.getTimeInMillis() - delayed) / 1000;
                        postCatchUp(delayed, mChannelDataModel.getChannelNumber());
                        if (mPlayer != null) {
                            mPlayer.play();
                        }
                    } else {
                        mExoLive.performClick();
                    }
                } else {
                    if (mPlayer != null) {
                        mPlayer.play();
                    }
                }
            }
        });

        mExoLive.setOnKeyListener(onKeyListener);
        // Returns to live: the offsets clear, the previous-hour button returns, and the current
        // content plays again in a new player.
        mExoLive.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                showLiveButton(View.INVISIBLE);
                mExoPrevious.setVisibility(View.VISIBLE);
                // The offsets are reset before play so the new player and its metadata start at
                // live time.
                rewindTime = 0;
                bufferingTime = 0;
                pauseTime = 0;
                mSelectedToggleButton = v;
                updateForwardButton();

                // Only modes 4, 5 and 6 replay; in any other mode LIVE just resets the counters.
                if (mode == 4) {
                    play(mSubscriptionParent);
                } else if (mode == 5 ||
                        mode == 6) {
                    play(mChannelDataModel);
                }
            }
        });
        // The settings and information buttons are shown for every channel play path.
        mExoSettings.setVisibility(View.VISIBLE);
        mExoInformation.setVisibility(View.VISIBLE);

        mExoLock.setOnKeyListener(onKeyListener);
        // Toggles the lock flag and swaps the button's label and icon between unlock and lock.
        mExoLock.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                mSelectedToggleButton = v;
                if (!mControllerLocked) {
                    mControllerLocked = true;
                    mExoLock.mDescView.setText(R.string.unlock);
                    mExoLock.mImageButton.setImageResource(R.drawable.ic_action_lock);
                } else {
                    mControllerLocked = false;
                    mExoLock.mDescView.setText(R.string.lock);
                    mExoLock.mImageButton.setImageResource(R.drawable.ic_action_lock_off);
                }
            }
        });

        mExoSettings.setOnKeyListener(onKeyListener);
        // Opens a settings bottom sheet with rows for video quality, audio language and subtitles.
        // Each row opens TrackSelectionViews' dialog for one renderer index and closes the
        // settings sheet.
        mExoSettings.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                mSelectedToggleButton = v;
                BottomSheetDialog dialog = new BottomSheetDialog(PlayerActivity.this, R.style.AppBottomSheetDialogTheme);
                View sheetView = LayoutInflater.from(PlayerActivity.this).inflate(R.layout.dialog_settings, null);
                dialog.setContentView(sheetView);

                // The sheet is set to expanded when shown, so all rows are visible at once without
                // dragging.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        FrameLayout bottomSheet = ((BottomSheetDialog) dialogInterface).findViewById(
                                com.google.android.material.R.id.design_bottom_sheet);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                });

                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The background behind the sheet is not dimmed, so the video stays fully visible.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                // Focus moving down goes from video to audio to subtitles and back to video, so a
                // remote's D-pad keeps cycling inside the sheet.
                videoQuality = sheetView.findViewById(R.id.videoQuality);
                videoQuality.setNextFocusDownId(R.id.audioLanguage);
                audioLanguage = sheetView.findViewById(R.id.audioLanguage);
                audioLanguage.setNextFocusDownId(R.id.subTitles);
                subTitles = sheetView.findViewById(R.id.subTitles);
                subTitles.setNextFocusDownId(R.id.videoQuality);


                videoQualitySelected = sheetView.findViewById(R.id.videoQualitySelected);
                audioLanguageSelected = sheetView.findViewById(R.id.audioLanguageSelected);
                subTitlesSelected = sheetView.findViewById(R.id.subTitlesSelected);
                LinearLayout videoQLayout = sheetView.findViewById(R.id.videoQualityLayout);
                LinearLayout audioLanguageLayout = sheetView.findViewById(R.id.audioLanguageLayout);
                LinearLayout subTitlesLayout = sheetView.findViewById(R.id.subTitlesLayout);

                // The selected-value labels are filled before the sheet is shown; updateTextView
                // needs the three selected fields assigned just above.
                updateTextView();
                dialog.show();
                // A row is hidden when the current track info has no groups of its type, and also
                // when the selector has been cleared.
                if (getTrackCountVideo() == 0)
                    videoQLayout.setVisibility(View.GONE);
                else videoQLayout.setVisibility(View.VISIBLE);

                if (getTrackCountAudio() == 0)
                    audioLanguageLayout.setVisibility(View.GONE);
                else audioLanguageLayout.setVisibility(View.VISIBLE);

                if (getTrackCountSubtitle() == 0)
                    subTitlesLayout.setVisibility(View.GONE);
                else subTitlesLayout.setVisibility(View.VISIBLE);

                videoQuality.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                                mTrackSelector.getCurrentMappedTrackInfo();

                        if (mappedTrackInfo != null) {
                            int rendererSupport = mappedTrackInfo.getRendererType(0);
                            // Adaptive selection is allowed when renderer 0 is a video renderer,
                            // or an audio renderer while no video tracks exist.
                            boolean allowAdaptiveSelections =
                                    rendererSupport == C.TRACK_TYPE_VIDEO
                                            || (rendererSupport == C.TRACK_TYPE_AUDIO
                                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
                            // Opens the dialog for renderer index 0 with the current video format;
                            // the label handed back to the callback is saved as VIDEO_TRACK, which
                            // updateTextView shows next time.
                            Pair<BottomSheetDialog, com.norvovik.access.comman.TrackSelectionViews> dialogPair =
                                    com.norvovik.access.comman.TrackSelectionViews.getDialog(PlayerActivity.this, "Video Quality: ", mTrackSelector, 0, mPlayer.getVideoFormat(), new TrackUpdateData() {
                                        @Override
                                        public void updateTextView(String output) {
                                            AppPreferences.saveVideoTrack(activity, "VIDEO_TRACK", output);
                                        }
                                    });
                            // The dialog has no disable choice, so a video track always stays
                            // selected.
                            dialogPair.second.setShowDisableOption(false);
                            // Video tracks are named by their height, for example a 720-pixel-high
                            // format shows as "720p".
                            dialogPair.second.setTrackNameProvider(new TrackNameProvider() {
                                @Override
                                public String getTrackName(Format format) {
                                    return format.height + "p";
                                }
                            });

                            dialogPair.first.setCanceledOnTouchOutside(true);

                            dialogPair.first.show();
                            dialog.dismiss();
                        }
                    }
                });


                audioLanguage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                                mTrackSelector.getCurrentMappedTrackInfo();

                        if (mappedTrackInfo != null) {
                            int rendererSupport = mappedTrackInfo.getRendererType(0);
                            boolean allowAdaptiveSelections =
                                    rendererSupport == C.TRACK_TYPE_VIDEO
                                            || (rendererSupport == C.TRACK_TYPE_AUDIO
                                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
                            // Audio uses renderer index 1 and the current audio format, and saves
                            // the chosen label as AUDIO_TRACK.
                            Pair<BottomSheetDialog, com.norvovik.access.comman.TrackSelectionViews> dialogPair =
                                    com.norvovik.access.comman.TrackSelectionViews.getDialog(PlayerActivity.this, "Audio Language: ", mTrackSelector, 1, mPlayer.getAudioFormat(), new TrackUpdateData() {
                                        @Override
                                        public void updateTextView(String output) {
                                            AppPreferences.saveAudioTrack(activity, "AUDIO_TRACK", output);
                                        }
                                    });
                            dialogPair.second.setShowDisableOption(false);
                            dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                            dialogPair.first.setCanceledOnTouchOutside(true);

                            dialogPair.first.show();
                            dialog.dismiss();
                        }
                    }
                });
                subTitles.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                                mTrackSelector.getCurrentMappedTrackInfo();

                        if (mappedTrackInfo != null) {
                            int rendererSupport = mappedTrackInfo.getRendererType(0);
                            boolean allowAdaptiveSelections =
                                    rendererSupport == C.TRACK_TYPE_VIDEO
                                            || (rendererSupport == C.TRACK_TYPE_AUDIO
                                            && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
                            // Subtitles use renderer index 2 with no current format, and save the
                            // chosen label as SUBTITLE_TRACK.
                            Pair<BottomSheetDialog, com.norvovik.access.comman.TrackSelectionViews> dialogPair =
                                    com.norvovik.access.comman.TrackSelectionViews.getDialog(PlayerActivity.this, "Subtitles: ", mTrackSelector, 2, null, new TrackUpdateData() {
                                        @Override
                                        public void updateTextView(String output) {
                                            AppPreferences.saveSubTitleTrack(activity, "SUBTITLE_TRACK", output);
                                        }
                                    });


                            dialogPair.second.setShowDisableOption(false);
                            dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                            dialogPair.first.setCanceledOnTouchOutside(true);

                            dialogPair.first.show();

                            dialog.dismiss();
                        }
                    }
                });
            }
        });


        mExoInformation.setOnKeyListener(onKeyListener);
        // Shows or hides the debug text overlay and swaps the icon; the helper keeps writing to
        // the view while it is hidden.
        mExoInformation.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                mSelectedToggleButton = v;
                if (!debugClick) {
                    debugClick = true;
                    mDebugTextView.setVisibility(View.VISIBLE);
                    mExoInformation.mImageButton.setImageResource(R.drawable.ic_action_info_on);
                } else {
                    debugClick = false;
                    mDebugTextView.setVisibility(View.GONE);
                    mExoInformation.mImageButton.setImageResource(R.drawable.ic_action_info_off);
                }
            }
        });


        // The control bar is shown only for catch-up channels whose player style has active "1"
        // and display "true". StyleReceiver applies the same rule when a style arrives later.
        mControllerView.setVisibility(View.GONE);
        if (SplashActivity.mStyleModel != null && mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true")) {
            StyleVideoPlayer videoPlayer = SplashActivity.mStyleModel.getVideo_player();
            if (videoPlayer != null) {
                if (videoPlayer.getActive().equals("1") && videoPlayer.getDisplay().equalsIgnoreCase("true"))
                    mControllerView.setVisibility(View.VISIBLE);
            }
        }

        // The event is looked up at real current time, not the shifted time, so every call starts
        // from live metadata.
        mChannelEvent = DbManager.getInstance().getCurrentEvent(mChannelDataModel.getChannelNumber(), Calendar.getInstance().getTimeInMillis());
        // With no EPG entry, a no-broadcasting event is generated between DbManager's start and
        // end times for now, so the parsing below still has program times to work with.
        if (mChannelEvent == null)
            mChannelEvent = MasterActivity.generateNoBroadcastingEvent(activity, DbManager.getEventStartTime(Calendar.getInstance().getTimeInMillis()), DbManager.getEndTime(Calendar.getInstance().getTimeInMillis()));

        try {
            final String FORMAT = "hh:mm a";
            SimpleDateFormat simpleDate = new SimpleDateFormat(FORMAT);

            final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // startDate and endDate are the event bounds that the forward and rewind listeners
            // compare against.
            startDate = format.parse(mChannelEvent.getProgramstart());
            endDate = format.parse(mChannelEvent.getProgramend());
            setProgress(startDate, endDate);

            stringDecode(exo_title, mChannelEvent.getTitle());

            exo_number.setText(mChannelDataModel.getChannelName() + " - " + mChannelDataModel.getChannelNumber());

            String strStreamingType = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ? "CATCHUP" : "LIVE";
            int clrStreamingType = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ?
                    getResources().getColor(R.color.colorCatchUp) : getResources().getColor(R.color.colorLive);
            mStreamingType.setText(strStreamingType);
            mStreamingType.setBackgroundColor(clrStreamingType);
            exo_timeslot.setText(simpleDate.format(startDate) + " - " + simpleDate.format(endDate));
            stringDecode(exo_description, mChannelEvent.getDescription());
            SimpleDateFormat simpleDateHrMin = new SimpleDateFormat("hh:mm:ss");
            exo_duration.setText(simpleDateHrMin.format(endDate));
            // startTimer does nothing if a timer is already running, so calling it every time is
            // harmless.
            startTimer();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the event bounds, sets the seekbar to elapsed percent of the event at real time, and
     * sets the timer countdown.
     */
    public void setProgress(Date start, Date end) {
        startDate = start;
        endDate = end;
        timings = new long[]{startDate.getTime(), endDate.getTime()};
        // Example: an event from 10:00 to 11:00 at 10:15 gives 15 × 100 / 60 = 25 percent, using
        // whole-number long division.
        long duration = Calendar.getInstance().getTimeInMillis() - startDate.getTime();
        long totalDuration = endDate.getTime() - startDate.getTime();
        int progress = (int) (duration * 100 / totalDuration);
        mSeekbar.setProgress(progress);
        // Example: end 11:00, now 10:15 and rewindTime 0 give 45 minutes, or 2 700 000 ms, which
        // lasts about 2 700 timer ticks.
        totalDelay = Math.abs(endDate.getTime() - (Calendar.getInstance().getTimeInMillis() - rewindTime));
    }

    /**
     * Requests a catch-up stream for a channel at an offset in seconds behind live, then plays it
     * in the current player and refreshes the shown event.
     */
    private void postCatchUp(long timing, Integer channelNumber) {
        // Any request already in flight through APIClient is cancelled first, so repeated presses
        // leave only the latest offset pending.
        APIClient.cancelAPIRequest();
        Call<String> call = APIClient.getClient(AppPreferences.loadProvision(this).getMiddleware()).create(ApiService.class)
                .getCatchupStream(AppPreferences.loadToken(this), String.valueOf(channelNumber), String.valueOf(timing));
        // Failures are ignored; playback stays on whatever stream is loaded.
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    JSONObject responseObject = new JSONObject(responseString);
                    String status = responseObject.getString("status_code");
                    // The stream is used only when status_code is the string "200" and
                    // response_object holds at least one entry; the first entry's streamurl is
                    // played.
                    if (status.equalsIgnoreCase("200")) {
                        JSONArray array = responseObject.getJSONArray("response_object");
                        if (array.length() > 0) {
                            responseObject = array.getJSONObject(0);
                            String streamUrl = responseObject.getString("streamurl");
                            // The URL is swapped into the existing player rather than a new one,
                            // so the listeners attached earlier stay in place.
                            playCatchUp(streamUrl);
                            Calendar now = Calendar.getInstance();

                            // The event lookup is sent with the current wall-clock time in
                            // milliseconds, and its own callback shifts that time back by
                            // rewindTime.
                            postCatchUpData(now.getTimeInMillis(), channelNumber);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(new Exception(e + " Response:\n" + responseString));
                }
            }

            @Override
            public void onFailure(String errorString, int statusCode, String apiName) {

            }
        });
    }


    /**
     * Fetches catch-up events for a channel near a time, passing the device's timezone offset, and
     * shows the event that contains the shifted now.
     */
    private void postCatchUpData(long timing, Integer channelNumber) {
        APIClient.cancelAPIRequest();
        // This also cancels pending requests, so it ends any request still running through
        // APIClient.
        Call<String> call = APIClient.getClient(AppPreferences.loadProvision(this).getMiddleware()).create(ApiService.class).getCatchupEventsData(
                AppPreferences.loadToken(this), String.valueOf(channelNumber), getCurrentTimezoneOffset(), String.valueOf(timing));

        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String responseString) {
                try {
                    Gson gson = new Gson();
                    CatchUpDataPojo catchUpDataPojo = gson.fromJson(responseString, CatchUpDataPojo.class);
                    // The status code is compared as an Integer to 200; the response is parsed
                    // with Gson into CatchUpDataPojo.
                    if (catchUpDataPojo.getStatusCode().equals(200)) {
                        final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                        Calendar now = Calendar.getInstance();
                        // The shifted time uses rewindTime but not pauseTime, so an event is
                        // chosen by the rewound position alone.
                        long currentTime = now.getTimeInMillis() - rewindTime;
                        now.setTimeInMillis(currentTime);
                        for (CatchUpDataPojo.ResponseObject responseObject : catchUpDataPojo.getResponseObject()) {
                            try {
                                final String FORMAT = "hh:mm a";
                                SimpleDateFormat simpleDate = new SimpleDateFormat(FORMAT);
                                Date eventStart = format.parse(responseObject.getProgramstart());
                                Date eventEnd = format.parse(responseObject.getProgramend());
                                // An event matches when the shifted time lies in [start, end), so
                                // a time exactly at an end falls into the next event.
                                if (currentTime >= eventStart.getTime() && currentTime < eventEnd.getTime()) {
                                    setProgress(eventStart, eventEnd);

                                    stringDecode(exo_title, responseObject.getTitle());

                                    exo_number.setText(mChannelDataModel.getChannelName() + " - " + mChannelDataModel.getChannelNumber());
                                    String strStreamingType = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ? "CATCHUP" : "LIVE";
                                    int clrStreamingType = mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true") ?
                                            getResources().getColor(R.color.colorCatchUp) : getResources().getColor(R.color.colorLive);
                                    mStreamingType.setText(strStreamingType);
                                    mStreamingType.setBackgroundColor(clrStreamingType);
                                    exo_timeslot.setText(simpleDate.format(eventStart) + " - " + simpleDate.format(eventEnd));
                                    stringDecode(exo_description, responseObject.getDescription());

                                    SimpleDateFormat simpleDateHrMin = new SimpleDateFormat("hh:mm:ss");
                                    exo_duration.setText(simpleDateHrMin.format(eventEnd));
                                    if (mHandlerTimer == null)
                                        startTimer();
                                    // Only the first matching event is shown; an event whose times
                                    // fail to parse is skipped and the search goes on.
                                    return;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(new Exception(e + " Response:\n" + responseString));
                }
            }

            @Override
            public void onFailure(String errorString, int statusCode, String apiName) {

            }
        });
    }

    /**
     * Shows or hides the LIVE button; callers pass VISIBLE, INVISIBLE or a value read from its
     * current state.
     */
    public void showLiveButton(int visibility) {
        mExoLive.setVisibility(visibility);
    }

    /**
     * Loads a catch-up URL into the existing player instead of building a new one, so mPlayer must
     * be non-null when the request succeeds.
     */
    private void playCatchUp(String url) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        // The selector is taken back from the player, since releasePlayer may have cleared the
        // field.
        mTrackSelector = (DefaultTrackSelector) mPlayer.getTrackSelector();
        if (mTrackSelector != null) {
            // A new parameter set is applied here, with only renderer index 2 enabled, replacing
            // any earlier track overrides.
            mTrackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().setRendererDisabled(2, false).build());
        }
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .build();

        mPlayer.addAnalyticsListener(new EventLogger(mTrackSelector));
        mPlayer.setAudioAttributes(audioAttributes, true);
        mPlayerView.getSubtitleView().setVisibility(View.GONE);

        // The player keeps its listeners; only the media item changes.
        mPlayer = setMedia(mPlayer, Uri.parse(url));
    }

    /**
     * Plays a channel in a new player, refreshing the control listeners and overlay unless the
     * call is an error replay, and loads the stream only for subscribed channels.
     */
    private void play(ChannelDataModel channelDataModel) {
        if (onStopCalled) {
            return;
        }

        // The check is on the field, not the argument, so the field must already hold a channel;
        // configureData, channel switching and the error path set it before calling.
        if (mChannelDataModel != null) {
            mChannelDataModel = channelDataModel;
            // The played channel's id is stored under LastPlayedChannelId on each call.
            AppPreferences.savePrefs(activity, "LastPlayedChannelId", "" + mChannelDataModel.getChannelId());
            if (mPlayer != null) {
                releasePlayer();
            }
            // Time-shift offsets reset here, so a channel change always starts live.
            rewindTime = 0;
            pauseTime = 0;
            String userAgent = Util.getUserAgent(this, getString(R.string.app_name));
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);

            mTrackSelector = new DefaultTrackSelector(this);
            if (mTrackSelector != null)
                mTrackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().setRendererDisabled(2, false).build());

            RenderersFactory renderersFactory = buildRenderersFactory(this, false);

            DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

            DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory().setTsExtractorTimestampSearchBytes(282000);
            // the second media source factory replaces the first one
            mPlayer =
                    new SimpleExoPlayer.Builder(this, renderersFactory)
                            .setMediaSourceFactory(defaultMediaSourceFactory)
                            .setTrackSelector(mTrackSelector)
                            .setReleaseTimeoutMs(15000)
                            .setMediaSourceFactory(new DefaultMediaSourceFactory(this, defaultExtractorsFactory))
                            .build();
            // The attributes mark media usage with movie content, and true lets the player handle
            // audio focus.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .build();

            mPlayer.addAnalyticsListener(new EventLogger(mTrackSelector));
            mPlayer.setAudioAttributes(audioAttributes, true);
            mPlayerView.getSubtitleView().setVisibility(View.GONE);

            mPlayerView.setPlayer(mPlayer);
            debugViewHelper = new DebugTextViewHelper(mPlayer, mDebugTextView);
            debugViewHelper.start();
            // After an error replay the flag is cleared and the listeners and labels from the
            // earlier updateMetaData are kept.
            if (isLoadFromError) {
                isLoadFromError = false;
            } else
                updateMetaData();
            // Focus goes to CC after each channel start so the remote has a known starting
            // control.
            defaultFocus(mChannelDataModel);

            RequestOptions options = new RequestOptions()
                    .placeholder(null)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(null);

            boolean isHttps = channelDataModel.getIconUrl().startsWith("http://") || channelDataModel.getIconUrl().startsWith("https://");



            // The poster loads only while the activity is running, with a fade-in and full disk
            // caching.
            if (isActivityRunning)
                if (isHttps) {
                    Glide.with(this).load(channelDataModel.getIconUrl()).apply(options)
                            .transition(GenericTransitionOptions.with(R.anim.fade_in)).into(exo_poster);
                } else {
                    Glide.with(this).load(getChannelLogoUrl() + channelDataModel.getIconUrl()).apply(options)
                            .transition(GenericTransitionOptions.with(R.anim.fade_in)).into(exo_poster);
                }

            // A subscribed channel plays its playback URL after passing it through
            // getEdgeCacheUrl, and the not-subscribed notice is hidden.
            if (channelDataModel.getSubscribed().equalsIgnoreCase("true")) {
                event_subscribed.setVisibility(View.INVISIBLE);
                mPlayer = setMedia(mPlayer, Uri.parse(getEdgeCacheUrl(channelDataModel.getPlaybackUrl())));
                findViewById(R.id.channelNotSubscribed).setVisibility(View.GONE);
            } else {
                findViewById(R.id.channelNotSubscribed).setVisibility(View.VISIBLE);
                event_subscribed.setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.channelNotSubscribed)).setText(R.string.not_subscribed_msg);
                // An unsubscribed channel gets an empty URI, together with the not-subscribed
                // message and label.
                mPlayer = setMedia(mPlayer, Uri.parse(""));
            }

            // Playback is requested for both branches; executePlayerListener then adds handlers to
            // this new player.
            setPlayPause(true);

            executePlayerListener();
        }
    }

    /**
     * Selects track 0 of group 0 on the audio renderer. The parameter set replaces all others, and
     * any failure, such as missing track info, is printed and leaves the parameters as they were.
     */
    public void setAudioTrack() {
        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
            int rendererIndex = 0;
            // The loop keeps overwriting rendererIndex, so the last audio renderer with track
            // groups wins; with none it stays 0.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) { //loop each media track
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
                if (trackGroups.length != 0) {
                    int rendererType = mPlayer.getRendererType(i);
                    if (rendererType == C.TRACK_TYPE_AUDIO) {
                        rendererIndex = i;
                    }
                }
            }

            TrackGroupArray trackGroupArray = mappedTrackInfo == null ? null : mappedTrackInfo.getTrackGroups(rendererIndex);
            DefaultTrackNameProvider trackNameProvider = new DefaultTrackNameProvider(getResources());
            trackNameProvider.getTrackName(trackGroupArray.get(0).getFormat(0));
            DefaultTrackSelector.SelectionOverride overrides = null;



            boolean isSupported = mappedTrackInfo.getTrackSupport(rendererIndex, 0, 0) == C.FORMAT_HANDLED;
            // The override is always group 0, track 0, whatever the support check above finds.
            overrides = new DefaultTrackSelector.SelectionOverride(0, 0);


            // A fresh builder means only this audio override is applied, which drops any subtitle
            // override and the renderer-2 setting made earlier.
            DefaultTrackSelector.ParametersBuilder parametersBuilder = new DefaultTrackSelector.ParametersBuilder(activity);

            if (trackGroupArray != null) {
                parametersBuilder.setSelectionOverride(rendererIndex, trackGroupArray, overrides);
                mTrackSelector.setParameters(parametersBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves an event end later by paused plus rewound time; for example 11:00 with 10 minutes
     * rewound becomes 11:10. It also refreshes the forward button.
     */
    private Date updateEndTime(Date endDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);

        // The combined offset is the same sum used for the forward button's enabled state.
        long offset = pauseTime + rewindTime;
        calendar.setTimeInMillis(calendar.getTimeInMillis() + offset);
        updateForwardButton();
        return calendar.getTime();
    }

    /**
     * Delegates to MasterActivity.isNowInBetween for the window check.
     */
    private boolean isNowBetweenDateTime(final Date startTime, final Date endTime) {
        return MasterActivity.isNowInBetween(startTime, endTime);
    }

    /**
     * Every 10 s, checks whether real now has left the shown event's window, with its end pushed
     * later by the time-shift offset, and reloads the metadata if so.
     */
    private final Runnable mUpdateEPG = new Runnable() {
        @Override
        public void run() {
            // Without an event loaded, the check is skipped but the runnable still reschedules.
            if (timings != null && timings.length > 0) {
                try {
                    Date startDate = new Date(timings[0]);
                    Date endDate = new Date(timings[1]);
                    // Example: event 10:00–11:00 with 10 minutes rewound stays current until 11:10
                    // real time, and after that updateMetaData reloads the live event.
                    if (!isNowBetweenDateTime(startDate, updateEndTime(endDate))) {
                        updateMetaData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The repost happens even after an exception, so only onPause removing callbacks stops
            // the loop.
            mEPGHandler.postDelayed(this, 10 * 1000);
        }
    };

    /**
     * Resumes a screen that was paused: clock and watch handlers restart, the player is rebuilt if
     * needed, and the clock and EPG loops are scheduled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A NO_DATA screen has no playback to resume; it waits for RefreshEPGData to close it.
        if (getIntent().hasExtra("NO_DATA"))
            return;
        getCurrentDateTime();

        startHandler();

        onStopCalled = false;
        // The player is rebuilt only if onPause released it. Mode 4 uses the subscription path,
        // modes 5 and 6 the channel path.
        if (mPlayer == null) {
            if (mode == 4)
                play(mSubscriptionParent);
            else if (mode == 5 || mode == 6)
                play(mChannelDataModel);
        }
        // onPause cleared both handlers, so each resume leaves exactly one clock task and one EPG
        // check queued.
        mHandler.postDelayed(mUpdateClockTask, 1000);
        mEPGHandler.postDelayed(mUpdateEPG, 10 * 1000);
        onStopCalled = false;
    }

    /**
     * Shared key handler for the player view and control buttons. Only key-down events act, and
     * apart from a back press that hides the controller, it returns false so normal key handling
     * continues as well.
     */
    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key-up events fall through with false and change nothing.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Channel up moves to the playlist's next channel after resetting the offsets and
                // releasing the player; mode 4 shows no-data instead, and an empty playlist does
                // nothing.
                if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {
                    if (mode == 4) {
                        showMessageToUser(R.string.no_data_found);
                    } else if (mode == 5 ||
                            mode == 6) {
                        if (mPlaylistChannel.size() > 0) {
                            showLiveButton(View.INVISIBLE);
                            rewindTime = 0;
                            pauseTime = 0;
                            bufferingTime = 0;
                            releasePlayer();
                            mChannelDataModel = mPlaylistChannel.next();
                            play(mChannelDataModel);
                        }
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
                    if (mode == 4) {
                        showMessageToUser(R.string.no_data_found);
                    } else if (mode == 5 ||
                            mode == 6) {
                        if (mPlaylistChannel.size() > 0) {
                            showLiveButton(View.INVISIBLE);
                            rewindTime = 0;
                            pauseTime = 0;
                            bufferingTime = 0;
                            releasePlayer();
                            mChannelDataModel = mPlaylistChannel.previous();
                            play(mChannelDataModel);
                        }
                    }
                }

                // Back while the controller is fully shown hides it and consumes the key; when the
                // controller is not fully shown, false lets the activity handle back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPlayerView.isControllerFullyVisible()) {
                        mPlayerView.hideController();
                        // The controller is switched off for 2 000 ms after hiding and then
                        // allowed again.
                        mPlayerView.setUseController(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPlayerView.setUseController(true);
                            }
                        }, 2000);
                        // Consumed here, so onBackPressed does not run for this press.
                        return true;
                    } else
                        return false;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (mode == 4) {
                        showMessageToUser(R.string.no_data_found);
                    } else if (mode == 5 ||
                            mode == 6) {
                        if (mPlaylistChannel.size() > 0) {
                            showLiveButton(View.INVISIBLE);
                            rewindTime = 0;
                            pauseTime = 0;
                            bufferingTime = 0;
                            releasePlayer();
                            mChannelDataModel = mPlaylistChannel.next();
                            play(mChannelDataModel);
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (mode == 4) {
                        showMessageToUser(R.string.no_data_found);
                    } else if (mode == 5 ||
                            mode == 6) {
                        if (mPlaylistChannel.size() > 0) {
                            showLiveButton(View.INVISIBLE);
                            rewindTime = 0;
                            pauseTime = 0;
                            bufferingTime = 0;
                            releasePlayer();
                            mChannelDataModel = mPlaylistChannel.previous();
                            play(mChannelDataModel);
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_0) {
                    // Digit keys add to the shared buffer; the search logic below runs for every
                    // key-down, including non-digits while digits are buffered.
                    sbChannelChanger.append("0");
                } else if (keyCode == KeyEvent.KEYCODE_1) {
                    sbChannelChanger.append("1");
                } else if (keyCode == KeyEvent.KEYCODE_2) {
                    sbChannelChanger.append("2");
                } else if (keyCode == KeyEvent.KEYCODE_3) {
                    sbChannelChanger.append("3");
                } else if (keyCode == KeyEvent.KEYCODE_4) {
                    sbChannelChanger.append("4");
                } else if (keyCode == KeyEvent.KEYCODE_5) {
                    sbChannelChanger.append("5");
                } else if (keyCode == KeyEvent.KEYCODE_6) {
                    sbChannelChanger.append("6");
                } else if (keyCode == KeyEvent.KEYCODE_7) {
                    sbChannelChanger.append("7");
                } else if (keyCode == KeyEvent.KEYCODE_8) {
                    sbChannelChanger.append("8");
                } else if (keyCode == KeyEvent.KEYCODE_9) {
                    sbChannelChanger.append("9");
                }

                // typed digits form a channel number, searched at 4 digits or after a pause
                String strSTB = sbChannelChanger.toString();
                // With digits pending, the typed number fades in and any scheduled search is
                // cancelled before the next decision.
                if (sbChannelChanger.length() != 0) {
                    mTxtChannelChanger.animate().alpha(1f).setDuration(300);
                    mTxtChannelChanger.setText(strSTB);
                    // Cancelling first means only the most recent digit's timer can fire.
                    channelSearchHandler.removeCallbacksAndMessages(null);
                    // Example: pressing 1 then 2 schedules a search 3 s after the 2 for channel
                    // 12; pressing 1, 2, 3, 4 searches 1234 at once.
                    if (strSTB.length() >= 4) {
                        searchChannel();
                    } else
                        channelSearchHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchChannel();
                            }
                        }, 3000);

                }
                // Digits are not consumed, so the focused view still gets the key.
                return false;
            }
            return false;
        }

    };

    /**
     * Receives the broadcast sent when the style has been downloaded
     */

    private class StyleReceiver extends BroadcastReceiver {
        /**
         * Reacts to the style-downloaded broadcast by applying the control-bar visibility rule and
         * the styled fonts again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled, and only once a style model exists.
            if (intent.getAction().equals("com.welvetro.access.styleDownloaded")) {
                if (SplashActivity.mStyleModel != null) {
                    // The bar is only ever made visible here, for catch-up channels whose style is
                    // active "1" with display "true"; it is never hidden.
                    if (mChannelDataModel != null && mChannelDataModel.getCatchup_mode().equalsIgnoreCase("true")) {
                        StyleVideoPlayer videoPlayer = SplashActivity.mStyleModel.getVideo_player();
                        if (videoPlayer != null) {
                            if (videoPlayer.getActive().equals("1") && videoPlayer.getDisplay().equalsIgnoreCase("true"))
                                mControllerView.setVisibility(View.VISIBLE);
                        }
                    }
                    setStyle();
                }
            }
        }
    }

    /**
     * Registered in onCreate for the style-downloaded action and unregistered in onDestroy.
     */
    private final StyleReceiver receiver = new StyleReceiver();

    /**
     * Closes a screen opened with NO_DATA when the EPG changes; for screens with data the
     * broadcast is ignored.
     */
    public class RefreshEPGData extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both conditions are needed: the action must match and the intent must carry NO_DATA.
            if (intent.getAction().equals("ACTION_EPG_CHANGED") && getIntent().hasExtra("NO_DATA")) {
                finish();
            }
        }
    }

    /**
     * Returns the number of track groups on the first text renderer, or 0 when the selector has
     * been cleared, no track info is mapped, or no text renderer exists.
     */
    public int getTrackCountSubtitle() {
        int trackCount = 0;
        if (mTrackSelector != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                        trackCount = mappedTrackInfo.getTrackGroups(i).length;
                        break;
                    }
                }
            }
        }
        return trackCount;
    }

    /**
     * Same as the subtitle count, for the first audio renderer.
     */
    public int getTrackCountAudio() {
        int trackCount = 0;
        if (mTrackSelector != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                        trackCount = mappedTrackInfo.getTrackGroups(i).length;
                        break;
                    }
                }
            }
        }
        return trackCount;
    }

    /**
     * Same as the subtitle count, for the first video renderer.
     */
    public int getTrackCountVideo() {
        int trackCount = 0;
        if (mTrackSelector != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                    if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                        trackCount = mappedTrackInfo.getTrackGroups(i).length;
                        break;
                    }
                }
            }
        }
        return trackCount;
    }

    /**
     * Fills the three selected-value labels in the settings sheet. A saved preference wins;
     * otherwise the name of the last track seen for that type is shown.
     */
    private void updateTextView() {
        // The selector and player must both be non-null; this runs only from the settings sheet,
        // which exists while a player is built.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        // Each track overwrites the label of its type, so with no saved preference the final
        // group's last track is the name shown.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) { //loop each media track
            TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);
            if (trackGroupArray.length != 0) {

                for (int z = 0; z < trackGroupArray.length; z++) {
                    TrackGroup trackGroup = trackGroupArray.get(z);
                    DefaultTrackNameProvider trackNameProvider = new DefaultTrackNameProvider(getResources());

                    // The renderer type is read from the player for each track, though it depends
                    // only on renderer index i.
                    for (int j = 0; j < trackGroup.length; j++) {
                        int type = mPlayer.getRendererType(i);
                        switch (type) {
                            case C.TRACK_TYPE_AUDIO:
                                // The preference is read twice, once to test for null and once to
                                // display; a saved AUDIO_TRACK label shows as it was chosen in the
                                // dialog.
                                if (AppPreferences.getAudioTrack(activity) != null) {
                                    audioLanguageSelected.setText(AppPreferences.getAudioTrack(activity));
                                } else
                                    audioLanguageSelected.setText(trackNameProvider.getTrackName(trackGroup.getFormat(j)));
                                break;
                            case C.TRACK_TYPE_VIDEO:
                                if (AppPreferences.getVideoTrack(activity) != null) {
                                    videoQualitySelected.setText(AppPreferences.getVideoTrack(activity));
                                } else {
                                    videoQualitySelected.setText(trackNameProvider.getTrackName(trackGroup.getFormat(j)));
                                }
                                break;
                            case C.TRACK_TYPE_TEXT:
                                if (AppPreferences.getSubTitleTrack(activity) != null) {
                                    subTitlesSelected.setText(AppPreferences.getSubTitleTrack(activity));
                                } else
                                    subTitlesSelected.setText(trackNameProvider.getTrackName(trackGroup.getFormat(j)));
                                break;
                        }
                    }
                }
            }
        }
    }

}
