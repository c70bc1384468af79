/*
 * Plays one video URL full screen under a custom overlay with play, pause and 30-second skip
 * buttons, a progress bar and time labels. onCreate reads the URL, title, caller name and a
 * hide-controller flag from the launching intent and wires the views. onResume styles the seek
 * bar, rebuilds the player, starts a position updater that runs once a second and attaches a state
 * listener. A main-looper handler hides the overlay ten seconds after it was last shown or touched
 * by a key, and the hide-controller flag turns showController, hideController and that timer into
 * no-ops. The end of playback and the back key leave through handleOnBackPressed, while a pause
 * broadcast releases the player in place.
 */
package com.welvetro.access.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.R;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.comman.ToggleButtonBase;
import com.welvetro.access.model.style.StyleButtons;

import java.util.Collections;
import java.util.List;

import unnamed.AudioSettings;
import unnamed.AvailableTracks;
import unnamed.ClippingConfig;
import unnamed.ClippingConfigBuilder;
import unnamed.CrashReporter;
import unnamed.DrmConfig;
import unnamed.DrmConfigBuilder;
import unnamed.ErrorLogger;
import unnamed.ExoPlayerEngine;
import unnamed.ImmutableArrayList;
import unnamed.LiveConfig;
import unnamed.LiveConfigBuilder;
import unnamed.LocalMediaConfig;
import unnamed.Logger2;
import unnamed.MediaEntry;
import unnamed.MediaInfo;
import unnamed.MediaTimeline;
import unnamed.OneShotClickListener;
import unnamed.PlaybackDeviceInfo;
import unnamed.PlaybackPosition;
import unnamed.PlaybackSettings;
import unnamed.PlayerBuilder;
import unnamed.PlayerCommands;
import unnamed.PlayerComponents;
import unnamed.PlayerErrorHandler;
import unnamed.PlayerEventListener;
import unnamed.PlayerEventLogger;
import unnamed.PlayerEvents;
import unnamed.PlayerHandle;
import unnamed.PlayerListener;
import unnamed.PlayerMediaSourceFactory;
import unnamed.PlayerRenderersFactory;
import unnamed.PlayerTrackSelector;
import unnamed.RequestInfo;
import unnamed.StateChecks;
import unnamed.SubtitleCueGroup;
import unnamed.TimedMetadata;
import unnamed.TrackSelectionSettings;
import unnamed.VideoDimensions;

/**
 * Implements PlayerEventListener so that the callbacks below can stop, rebuild, reload or retry
 * the player.
 */
public class FullScreenVideoPlayerActivity extends MasterActivity implements PlayerEventListener {

    public TextView exo_duration;
    public TextView exo_position;
    public TextView player_title;
    /**
     * Skip step sizes in milliseconds, 30,000 ms each, used by the rewind and fast-forward
     * buttons.
     */
    private final int REWIND_DURATION = 30 * 1000;
    private final int FORWARD_DURATION = 30 * 1000;
    /**
     * Registered in onCreate and unregistered in onDestroy; on its broadcast it stops position
     * updates and releases the player.
     */
    private final EPGPlayerPauseReceiver receiver = new EPGPlayerPauseReceiver();
    /**
     * Stays empty unless the intent carries COMEFROM; the value "TutorialsActivity", in any case,
     * changes both the back key and handleOnBackPressed.
     */
    String parentActivity = "";
    private PlayerView mPlayerView;
    private ExoPlayer mPlayer;
    private Loader loading;
    /**
     * Stream address read from the PLAYBACK_URL extra in onCreate and parsed again each time media
     * is prepared.
     */
    private String PLAYBACK_URL = "";
    private PlayerTrackSelector mTrackSelector;
    private SeekBar mSeekbar;
    /**
     * Gates the overlay methods: while true, isControllerVisible reports hidden and
     * showController, hideController and setControllerVisibility return at once.
     */
    private boolean isHideController = false;
    /**
     * Set on the first ended state, so handleOnBackPressed runs once even if that state is
     * reported again.
     */
    private boolean isVideoComplete = false;
    /**
     * Drives the one-second position updater; cleared in onDestroy and by the pause receiver.
     */
    private Handler handler = new Handler();
    private PlayerErrorHandler playerErrorHandler;
    private ToggleButtonBase mExoRewind;
    private ToggleButtonBase mExoForward;
    /**
     * Holds only the pending auto-hide, so clearing it with removeCallbacksAndMessages(null)
     * cancels the countdown without touching the position updater on the other handler.
     */
    private final Handler controllerVisibilityHandler = new Handler(Looper.getMainLooper());

    /**
     * Must run after setContentView, since every view field here comes from findViewById and later
     * methods use them without null checks.
     */
    private void Init() {
        mPlayerView = findViewById(R.id.player_view);
        mPlayerView.setResizeMode(3);
        mPlayerView.setControllerShowTimeoutMs(1000);
        // The built-in PlayerView controller is turned off and the fullScreenVideoController panel
        // is used instead; the 1000 ms timeout above only matters once onKeyDown calls
        // setUseController(true).
        mPlayerView.setUseController(false);
        loading = findViewById(R.id.loading);
        mSeekbar = findViewById(R.id.exo_seekbar);
        exo_position = findViewById(R.id.exo_start);
        exo_duration = findViewById(R.id.exo_end);
        player_title = findViewById(R.id.player_title);

        // Starts in the playing state, with play hidden and pause shown, matching initializePlayer
        // starting playback.
        findViewById(R.id.play).setVisibility(View.GONE);
        // Each of these two listeners toggles playback, swaps which button is visible and moves
        // focus to the newly visible one, so focus stays on a visible control.
        findViewById(R.id.pause).setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (mPlayer != null) {
                    ((ExoPlayerEngine) mPlayer).setPlayWhenReady(false);
                    findViewById(R.id.pause).setVisibility(View.GONE);
                    findViewById(R.id.play).setVisibility(View.VISIBLE);
                    findViewById(R.id.play).requestFocus();
                }
            }
        });

        findViewById(R.id.play).setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (mPlayer != null) {
                    ((ExoPlayerEngine) mPlayer).setPlayWhenReady(true);
                    findViewById(R.id.pause).setVisibility(View.VISIBLE);
                    findViewById(R.id.play).setVisibility(View.GONE);
                    findViewById(R.id.pause).requestFocus();
                }
            }
        });


        mExoRewind = findViewById(R.id.exo_rewind);
        mExoForward = findViewById(R.id.exo_fforward);

        mExoForward.setOnClickListener(view -> {
            if (mPlayer == null) return;
            // Example: at 170,000 ms of a 180,000 ms video the target of 200,000 ms is clamped to
            // 180,000 ms.
            long newTime = ((ExoPlayerEngine) mPlayer).getCurrentPosition() + FORWARD_DURATION;
            if (newTime >= ((ExoPlayerEngine) mPlayer).getDuration()) {
                newTime = ((ExoPlayerEngine) mPlayer).getDuration();
            }
            ((ExoPlayerEngine) mPlayer).seekTo(newTime);
            // Progress is a percentage: 45,000 ms of 180,000 ms gives 45,000 * 100 / 180,000 = 25,
            // the same formula the updater in startHandler uses.
            mSeekbar.setProgress((int) (((ExoPlayerEngine) mPlayer).getCurrentPosition() * 100 / ((ExoPlayerEngine) mPlayer).getDuration()));
        });

        mExoRewind.setOnClickListener(view -> {
            if (mPlayer == null) return;
            // Example: 50,000 ms seeks to 20,000 ms, while 20,000 ms falls under the check below
            // and seeks to 0 instead of a negative position.
            long position = ((ExoPlayerEngine) mPlayer).getCurrentPosition();

            // Positions under REWIND_DURATION rewind to the start.
            if (position < REWIND_DURATION) {
                ((ExoPlayerEngine) mPlayer).seekTo(0);
            } else {
                ((ExoPlayerEngine) mPlayer).seekTo(((ExoPlayerEngine) mPlayer).getCurrentPosition() - REWIND_DURATION);
            }

            mSeekbar.setProgress((int) (((ExoPlayerEngine) mPlayer).getCurrentPosition() * 100 / ((ExoPlayerEngine) mPlayer).getDuration()));
        });

        // Clicks on the video surface are only logged; key input goes through the key listener
        // below.
        mPlayerView.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                Logger2.debug("mPlayerView -> OneShotClickListener " + v);
            }
        });

        // There is no action check, so the key-down and key-up of one press both pass through
        // here. Back hides a visible overlay and consumes the key; otherwise it returns false so
        // back reaches onKeyDown. Any other key reveals a hidden overlay and is consumed, so the
        // first press only shows it. With the overlay visible, the key restarts the ten-second
        // hide timer and is passed on.
        mPlayerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Logger2.debug("onKeyListener -> " + keyCode);
                int action = event.getKeyCode();
                if (action == KeyEvent.KEYCODE_BACK) {
                    if (isControllerVisible()) {
                        hideController();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // When isHideController is true, isControllerVisible always reports false and
                    // showController does nothing, so every non-back key is consumed here without
                    // effect.
                    if (!isControllerVisible()) {
                        showController();
                        return true;
                    } else {
                        // Clearing first leaves only one hide pending, so the overlay stays up for
                        // ten seconds after the latest key.
                        controllerVisibilityHandler.removeCallbacksAndMessages(null);
                        setControllerVisibility();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds a fresh player around a new track selector and binds it to mPlayerView; callers
     * release any previous player first, as setData and onRecreatePlayer do.
     */
    private void initializePlayer() {
        mTrackSelector = getTrackSelector(3);
        // Create a player instance.
        PlayerRenderersFactory renderersFactory = PlayerComponents.buildRenderersFactory(this);
        PlayerMediaSourceFactory dataSourceFactory = new PlayerMediaSourceFactory(PlayerComponents.buildDataSourceFactory(this));
        PlayerBuilder playerBuilder = new PlayerBuilder(this, renderersFactory);
        playerBuilder.setMediaSourceFactory(dataSourceFactory);
        playerBuilder.setTrackSelector(mTrackSelector);
        playerBuilder.configureDefaults();
        mPlayer = playerBuilder.build();
        ((ExoPlayerEngine) mPlayer).addAnalyticsListener(new PlayerEventLogger("FullScreenVideoPlayer"));
        ((ExoPlayerEngine) mPlayer).setAudioAttributes(AudioSettings.DEFAULT, true);
        mPlayerView.getSubtitleView().setVisibility(View.GONE);
        mPlayerView.setPlayer(mPlayer);
        // Media is set and prepared before playback is requested.
        prepareMediaForPlaying(Uri.parse(PLAYBACK_URL));
        ((ExoPlayerEngine) mPlayer).setPlayWhenReady(true);
        ((ExoPlayerEngine) mPlayer).play();
        ((ExoPlayerEngine) mPlayer).setPlayWhenReady(true);
    }

    /**
     * Loads one URI into mPlayer and prepares it; mPlayer must already be non-null.
     */
    private void prepareMediaForPlaying(Uri mediaUri) {
        // The media item is assembled from default clipping, DRM, live and metadata settings.
        ClippingConfigBuilder clippingBuilder = new ClippingConfigBuilder(2);
        DrmConfigBuilder drmBuilder = new DrmConfigBuilder();
        List streamKeys = Collections.EMPTY_LIST;
        ImmutableArrayList subtitles = ImmutableArrayList.EMPTY;
        LiveConfigBuilder liveBuilder = new LiveConfigBuilder();
        RequestInfo requestInfo = RequestInfo.EMPTY;
        // Checks that a license URI is only present together with a DRM scheme.
        StateChecks.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null);
        // A null URI yields no local config, and a DRM config is attached only when the builder
        // has a scheme.
        LocalMediaConfig localConfig = mediaUri != null
                ? new LocalMediaConfig(mediaUri, null, drmBuilder.scheme != null ? new DrmConfig(drmBuilder) : null, streamKeys, subtitles, -9223372036854775807L)
                : null;
        MediaEntry mediaItem = new MediaEntry("", new ClippingConfig(clippingBuilder), localConfig, new LiveConfig(liveBuilder), MediaInfo.EMPTY, requestInfo);
        ((ExoPlayerEngine) mPlayer).setMediaItem(mediaItem);
        ((ExoPlayerEngine) mPlayer).prepare();
    }

    /**
     * Stop and release sit in separate try blocks so that a failure in stop still lets release
     * run. Any other failure is logged and reported through ErrorLogger.
     */
    private void releasePlayer() {
        try {
            if (mPlayer != null) {
                try {
                    ((ExoPlayerEngine) mPlayer).setPlayWhenReady(false);
                    ((ExoPlayerEngine) mPlayer).stop();
                } catch (Exception ex) {
                    Logger2.error(ex);
                }

                try {
                    ((ExoPlayerEngine) mPlayer).release();
                } catch (Exception ex) {
                    Logger2.error(ex);
                }

                // Nulling these lets setData, the button listeners and onRetryPrepare detect that
                // no player exists.
                mPlayer = null;
                mPlayerView.setPlayer(null);
                mTrackSelector = null;
            }
        } catch (Exception ex) {
            Logger2.error(ex);
            ErrorLogger.report(ex);
        }
    }

    /**
     * Order matters: the layout must be set before Init looks up its views. A pause broadcast that
     * arrives before onResume only clears the handler and finds mPlayer null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        playerErrorHandler = new PlayerErrorHandler(this);
        generateScreenOpen("Trailer Player", getClass().getSimpleName());
        registerBroadcastReceiver(this, receiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        setContentView(R.layout.full_screen_video_player_activity);
        Init();

        loading.setVisibility(View.VISIBLE);

        // May be null when the extra is missing; it is only parsed later, in initializePlayer from
        // onResume.
        PLAYBACK_URL = getIntent().getStringExtra("PLAYBACK_URL");

        if (getIntent().hasExtra("TITLE")) {
            String title = getIntent().getStringExtra("TITLE");
            player_title.setText(title);
        }

        if (getIntent().hasExtra("COMEFROM")) {
            parentActivity = getIntent().getStringExtra("COMEFROM");
        }

        // Defaults to true, so the overlay stays hidden unless the caller passes false.
        isHideController = getIntent().getBooleanExtra("isHideController", true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the position updater before the player is released, because the updater
        // dereferences mPlayer on every tick.
        handler.removeCallbacksAndMessages(null);
        try {
            // Any exception here is logged so that releasePlayer still runs.
            unregisterReceiver(receiver);
        } catch (Exception ex) {
            Logger2.error(ex);
        }
        releasePlayer();
    }

    /**
     * Stops the player and clears its media items, then passes the tag FullScreenVideoPlayer and
     * the playback URL to setCustomeFieldCrashlytics before recording the exception.
     */
    @Override
    public void onFatalError(PlaybackException exception) {
        ((ExoPlayerEngine) mPlayer).stop();
        ((ExoPlayerEngine) mPlayer).clearMediaItems();
        activity.setCustomeFieldCrashlytics(CrashReporter.getInstance(), "FullScreenVideoPlayer", PLAYBACK_URL, this);
        CrashReporter.getInstance().recordException(exception);
    }

    /**
     * Back is consumed on both paths, so default back handling never runs from here. Coming from
     * TutorialsActivity, with mPlayerView.G present and G.j() true, it calls G.g() and disables
     * the PlayerView controller for 2,000 ms. Every other case leaves through handleOnBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (parentActivity != null && parentActivity.equalsIgnoreCase("TutorialsActivity") && mPlayerView != null && mPlayerView.G != null && mPlayerView.G.j()) {
                if (mPlayerView.G != null)
                    mPlayerView.G.g();
                mPlayerView.setUseController(false);
                // This new Handler belongs to neither field, so neither onDestroy nor the pause
                // receiver cancels the re-enable.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerView.setUseController(true);
                    }
                }, 2000);
            } else
                handleOnBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Discards the current player and builds a new one for the same URL.
     */
    @Override
    public void onRecreatePlayer() {
        releasePlayer();
        initializePlayer();
    }

    /**
     * Stops, re-prepares the same URL and starts playback, then onRetryPrepare seeks to the
     * default position and prepares once more; mPlayer must be non-null here.
     */
    @Override
    public void onReloadMedia() {
        ((ExoPlayerEngine) mPlayer).stop();
        prepareMediaForPlaying(Uri.parse(PLAYBACK_URL));
        ((ExoPlayerEngine) mPlayer).setPlayWhenReady(true);
        ((ExoPlayerEngine) mPlayer).play();
        onRetryPrepare();
    }

    /**
     * Each resume rebuilds the player through setData and adds a layout listener that shows the
     * overlay once it is laid out and visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
        findViewById(R.id.fullScreenVideoController).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Logger2.debug("onGlobalLayout fullScreenVideoController");
                        // The listener removes itself on its first layout pass, so it shows the
                        // overlay at most once per resume.
                        findViewById(R.id.fullScreenVideoController).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (findViewById(R.id.fullScreenVideoController).isShown()) {
                            showController();
                        }
                    }
                });
    }

    /**
     * Does nothing when no player exists; otherwise restarts playback from the default position.
     */
    @Override
    public void onRetryPrepare() {
        if (mPlayer != null) {
            ((ExoPlayerEngine) mPlayer).seekToDefaultPosition();
            ((ExoPlayerEngine) mPlayer).prepare();
            ((ExoPlayerEngine) mPlayer).setPlayWhenReady(true);
        }
    }

    private boolean isControllerVisible() {
        if (isHideController) {
            Logger2.debug("hideController -> isHideController is true");
            return false;
        }
        View editPanel = findViewById(R.id.fullScreenVideoController);
        Logger2.debug("isControllerVisible -> " + editPanel.isShown());
        return editPanel.isShown();
    }

    /**
     * Cancels any pending hide, shows the panel, focuses whichever of play or pause is visible,
     * then schedules a new hide ten seconds out.
     */
    private void showController() {
        if (isHideController) {
            Logger2.debug("showController -> isHideController is true");
            return;
        }
        View editPanel = findViewById(R.id.fullScreenVideoController);
        Logger2.debug("showController -> " + editPanel.isShown());
        controllerVisibilityHandler.removeCallbacksAndMessages(null);
        editPanel.setVisibility(View.VISIBLE);
        View view1 = findViewById(R.id.play);
        // Play and pause are only ever swapped by their listeners, so at most one of these two
        // branches takes focus.
        if (view1.isShown()) {
            view1.requestFocusFromTouch();
            view1.requestFocus();
        }
        View view2 = findViewById(R.id.pause);
        if (view2.isShown()) {
            view2.requestFocusFromTouch();
            view2.requestFocus();
        }

        setControllerVisibility();
    }

    /**
     * Posts a hide of the panel 10,000 ms out and returns focus to mPlayerView so keys reach its
     * key listener again; callers clear earlier posts first so hides don't stack.
     */
    private void setControllerVisibility() {
        if (isHideController) {
            Logger2.debug("setControllerVisibility -> isHideController is true");
            return;
        }
        controllerVisibilityHandler.postDelayed(() -> {
            View editPanel = findViewById(R.id.fullScreenVideoController);
            Logger2.debug("setControllerVisibility -> " + editPanel.isShown());
            editPanel.setVisibility(View.GONE);
            mPlayerView.requestFocus();
        }, 10000);
    }

    /**
     * Hides the panel at once and cancels the pending timed hide.
     */
    private void hideController() {
        if (isHideController) {
            Logger2.debug("hideController -> isHideController is true");
            return;
        }
        View editPanel = findViewById(R.id.fullScreenVideoController);
        Logger2.debug("hideController -> " + editPanel.isShown());
        controllerVisibilityHandler.removeCallbacksAndMessages(null);
        editPanel.setVisibility(View.GONE);
    }

    /**
     * Runs on every resume: applies the panel visibility and seek bar colors, then replaces any
     * existing player, restarts the position updater and attaches a new state listener.
     */
    private void setData() {
        findViewById(R.id.fullScreenVideoController).setVisibility(isHideController ? View.GONE : View.VISIBLE);

        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
            StyleButtons mStyleButtons = SplashActivity.mStyleModel.getGlobals().getButtons();
            if (mStyleButtons != null) {
                // Progress and thumb tint use the style's focus border color, with "#707070"
                // passed to checkValueIsNull as the fallback.
                String tintColorCode = checkValueIsNull(mStyleButtons.getFocusBorderColor(), "#707070");
                mSeekbar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(tintColorCode)));
                mSeekbar.setThumbTintList(ColorStateList.valueOf(Color.parseColor(tintColorCode)));
            }
        }

        // Releasing first keeps a second resume from leaving an older player alive.
        if (mPlayer != null) {
            releasePlayer();
        }

        initializePlayer();
        // Started after initializePlayer because the updater reads mPlayer on its first run.
        startHandler();

        // Only onPlaybackStateChanged and onPlayerError act; every other callback is empty.
        PlayerListener listener = new PlayerListener() {
            @Override
            public void onAvailableCommandsChanged(PlayerCommands availableCommands) {

            }

            @Override
            @Deprecated
            public void onCues(List cues) {

            }

            @Override
            public void onCues(SubtitleCueGroup cueGroup) {

            }

            @Override
            public void onPositionDiscontinuity(PlaybackPosition oldPosition, PlaybackPosition newPosition, int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackSettings playbackParameters) {

            }

            @Override
            public void onTimelineChanged(MediaTimeline timeline, int reason) {

            }

            @Override
            public void onTracksChanged(AvailableTracks tracks) {

            }

            @Override
            @Deprecated
            public void onLoadingChanged(boolean isLoading) {

            }

            // Every state goes to playerErrorHandler first. State 2 shows the loader, 3 hides it,
            // and 4 leaves the screen through handleOnBackPressed; other values only reach the
            // error handler.
            @Override
            public void onPlaybackStateChanged(int state) {
                playerErrorHandler.handlePlaybackState(state);
                if (state == 2) {
                    loading.setVisibility(View.VISIBLE);
                } else if (state == 3) {
                    loading.setVisibility(View.INVISIBLE);
                } else if (state == 4) {
                    if (!isVideoComplete) {
                        isVideoComplete = true;
                        handleOnBackPressed();
                    }
                }
            }


            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                playerErrorHandler.handlePlayerError(error);
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {

            }

            @Override
            public void onEvents(PlayerHandle player, PlayerEvents events) {

            }

            @Override
            @Deprecated
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onAudioAttributesChanged(AudioSettings audioAttributes) {

            }

            @Override
            public void onMediaMetadataChanged(MediaInfo mediaMetadata) {

            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

            }

            public void onPlaylistMetadataChanged(MediaInfo mediaMetadata) {

            }

            @Override
            public void onRenderedFirstFrame() {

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
            public void onVolumeChanged(float volume) {

            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {

            }

            public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            @Override
            public void onTrackSelectionParametersChanged(TrackSelectionSettings parameters) {

            }

            @Override
            public void onVideoSizeChanged(VideoDimensions videoSize) {

            }

            @Override
            public void onMetadata(TimedMetadata metadata) {

            }

            @Override
            public void onIsLoadingChanged(boolean isLoading) {

            }

            public void onDeviceInfoChanged(PlaybackDeviceInfo deviceInfo) {

            }

            public void onDeviceVolumeChanged(int volume, boolean muted) {

            }

            @Override
            public void onMediaItemTransition(MediaEntry mediaItem, int reason) {

            }
        };

        ((ExoPlayerEngine) mPlayer).listeners.add(listener);
    }

    /**
     * Posts a runnable that refreshes the bar and time labels, then reposts itself every 1,000 ms
     * until handler is cleared in onDestroy or by the pause receiver.
     */
    private void startHandler() {
        Runnable updatePosition = new Runnable() {
            @Override
            public void run() {
                // The bar is left alone while the loader shows, but the labels still update; for
                // example, 95,000 ms of 3,725,000 ms reads 01:35 and 1:02:05.
                if (!loading.isShown()) {
                    mSeekbar.setProgress((int) (((ExoPlayerEngine) mPlayer).getCurrentPosition() * 100 / ((ExoPlayerEngine) mPlayer).getDuration()));
                }
                exo_position.setText(convertSecondsToHMmSs(((ExoPlayerEngine) mPlayer).getCurrentPosition()));
                exo_duration.setText(convertSecondsToHMmSs(((ExoPlayerEngine) mPlayer).getDuration()));
                handler.postDelayed(this, 1000);
            }
        };

        // A zero delay runs the first refresh on a later pass of the handler's looper rather than
        // inline.
        handler.postDelayed(updatePosition, 0);
    }

    /**
     * Takes milliseconds and formats H:MM:SS when there is at least one hour, else MM:SS. For
     * example, 3,725,000 ms is 3,725 s, giving 5 s, 62 % 60 = 2 min and 1 h, so "1:02:05"; 95,000
     * ms gives "01:35".
     */
    private String convertSecondsToHMmSs(long milliseconds) {
        long seconds = (milliseconds / 1000) % 60;
        long minutes = (milliseconds / 1000) / 60 % 60;
        // Hours wrap at 24, so 90,000,000 ms, which is 25 h, shows as 1:00:00.
        long hours = (milliseconds / 1000) / 3600 % 24;

        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // handle play / pause
        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            // On key-down the overlay is shown if hidden, then whichever of play or pause is
            // visible is clicked, which toggles playback through its listener.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!isControllerVisible()) {
                    showController();
                }
                if (findViewById(R.id.play).isShown()) {
                    findViewById(R.id.play).performClick();
                } else if (findViewById(R.id.pause).isShown()) {
                    findViewById(R.id.pause).performClick();
                }
                // Returning false without calling super keeps this down event from normal
                // dispatch; the matching up event still falls through to super below.
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Coming from TutorialsActivity it only finishes; otherwise it opens ProfileActivity and calls
     * YFActivity.stopTrailer() before finishing.
     */
    @Override
    public void handleOnBackPressed() {
        if (parentActivity != null && parentActivity.equalsIgnoreCase("TutorialsActivity")) {

        } else {
            // activity is the field set to this in onCreate and serves as the intent's context.
            Intent intent = new Intent(activity, ProfileActivity.class);
            startActivity(intent);
            YFActivity.stopTrailer();
        }
        finish();
    }

    /**
     * Registered for ACTION_EPG_PLAYER_PAUSE in onCreate; the private constructor limits creation
     * to the enclosing activity.
     */
    public class EPGPlayerPauseReceiver extends BroadcastReceiver {
        private EPGPlayerPauseReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_EPG_PLAYER_PAUSE")) {
                // The updater is cleared before the release because it reads mPlayer on every
                // tick; the activity stays open without a player until a later resume rebuilds one
                // in setData.
                handler.removeCallbacksAndMessages(null);
                releasePlayer();
            }
        }
    }
}
