/*
 * Plays one URL full screen with Media3 ExoPlayer and draws its own play/pause, seek and time
 * overlay on top. onCreate reads the intent extras and registers a pause receiver. onResume builds
 * a fresh player through setData. onPause, onDestroy and the receiver tear it down through
 * releasePlayer. While a player exists, one handler polls it every second to refresh the seek bar
 * and time labels. A second handler only auto-hides the overlay 10 s after it is shown, and
 * isHideController turns the overlay and title off for the whole session. Reaching the end of the
 * media leaves through handleOnBackPressed.
 */
package com.norvovik.access.activities;

import androidx.media3.common.BasePlayer;

import com.norvovik.access.comman.OneShotClickListener;
import com.norvovik.access.comman.ExceptionHandler;
import unnamed.ExoPlayUtils;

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
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.BehindLiveWindowException;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norvovik.access.R;
import com.norvovik.access.comman.ToggleButtonBase;
import com.norvovik.access.model.style.StyleButtons;
import com.norvovik.access.comman.DebugLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import androidx.media3.exoplayer.util.EventLogger;

public class FullScreenVideoPlayerActivity extends MasterActivity {
    /**
     * Both skip sizes are 30000 ms, so one rewind or forward press moves playback by 30 seconds.
     */
    private final int REWIND_DURATION = 30000; //in ms
    private final int FORWARD_DURATION = 30000; //in ms
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives for the whole activity and
     * not just between resume and pause.
     */
    private final EPGPlayerPauseReceiver receiver = new EPGPlayerPauseReceiver();
    private DefaultTrackSelector mTrackSelector;
    private ExoPlayer mPlayer;
    private PlayerView mPlayerView;
    public TextView player_title, exo_position, exo_duration;
    private ProgressBar loading;
    private SeekBar mSeekbar;
    String parentActivity = "";
    private String PLAYBACK_URL = "";
    private ToggleButtonBase mExoRewind;
    private ToggleButtonBase mExoForward;
    /**
     * Comes from the intent in onCreate; when true, showController, hideController and
     * setControllerVisibility return early and the title layout is hidden.
     */
    private boolean isHideController = false;
    /**
     * Never reset, so the end-of-media exit in the state listener fires at most once per activity
     * instance.
     */
    private boolean isVideoComplete = false;
    /**
     * Drives only the one-second position poll started by startHandler; clearing it stops the poll
     * without touching the overlay timer.
     */
    private Handler handler = new Handler();
    /**
     * Kept apart from handler so that removeCallbacksAndMessages(null) here cancels only the
     * pending auto-hide and leaves the position poll running.
     */
    private final Handler controllerVisibilityHandler = new Handler(Looper.getMainLooper()); // controller visibility handler

    /**
     * Must run after setContentView, because every view here is looked up by id. It wires the
     * overlay's buttons and the key handling, and turns the PlayerView's built-in controller off
     * so only the custom overlay is used.
     */
    private void Init() {
        mPlayerView = findViewById(R.id.playerView);
        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        mPlayerView.setControllerShowTimeoutMs(10000);
        mPlayerView.setUseController(false);
        loading = findViewById(R.id.progress);
        mSeekbar = findViewById(R.id.exo_progress);
        exo_position = findViewById(R.id.exo_position);
        exo_duration = findViewById(R.id.exo_duration);
        player_title = findViewById(R.id.player_title);
        // Play starts hidden because setData sets playWhenReady, so the pause button is the one
        // that matches the initial state.
        findViewById(R.id.media_play).setVisibility(View.GONE);
        // media play pause click listener
        findViewById(R.id.media_pause).setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                // pause the player and swap to the play button
                if (mPlayer != null) {
                    ((BasePlayer) mPlayer).pause();
                    // Exactly one of pause and play stays visible at a time, and focus moves to
                    // the one just shown so the next D-pad select toggles back.
                    findViewById(R.id.media_pause).setVisibility(View.GONE);
                    findViewById(R.id.media_play).setVisibility(View.VISIBLE);
                    findViewById(R.id.media_play).requestFocus();
                }
            }
        });
        findViewById(R.id.media_play).setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                if (mPlayer != null) {
                    ((BasePlayer) mPlayer).play();
                    findViewById(R.id.media_pause).setVisibility(View.VISIBLE);
                    findViewById(R.id.media_play).setVisibility(View.GONE);
                    findViewById(R.id.media_pause).requestFocus();
                }
            }
        });
        mExoRewind = findViewById(R.id.exo_rew);
        mExoForward = findViewById(R.id.exo_ffwd);
        // Method references to the two seek helpers below; they ignore the view argument.
        mExoForward.setOnClickListener(this::seekForward30s);
        mExoRewind.setOnClickListener(this::seekBackward30s);
        // Clicking the player surface only logs; showing the overlay is driven by key events
        // instead.
        mPlayerView.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View view) {
                DebugLog.log("mPlayerView -> OneShotClickListener " + view);
            }
        });
        // key listener
        mPlayerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                DebugLog.log("onKeyListener -> " + keyCode);
                // Back with the overlay hidden returns false so the event reaches the activity's
                // onKeyDown; with it visible, back only hides the overlay and is consumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (!isControllerVisible()) {
                        return false;
                    } else {
                        hideController();
                        return true;
                    }
                } else {
                    // With the overlay hidden, the first non-back key is consumed and only reveals
                    // the overlay, so that press does not also act on a button.
                    if (!isControllerVisible()) {
                        showController();
                        return true;
                    } else {
                        // reset timer
                        controllerVisibilityHandler.removeCallbacksAndMessages(null);
                        // With the overlay already up, any key restarts the 10 s hide timer and
                        // returns false so the key still moves focus or clicks normally.
                        setControllerVisibility();
                        return false;
                    }
                }

            }
        });
    }

    // Format a time in milliseconds to 00:00 or 0:00:00 format
    private String convertSecondsToHMmSs(long milliseconds) {
        // Worked example: 3725000 ms gives 3725 s, then s = 5, m = 2, h = 1, printed as "1:02:05";
        // 65000 ms gives "01:05".
        long seconds = milliseconds / 1000;
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        // Hours are taken modulo 24, so 25 hours formats the same as 1 hour.
        long h = (seconds / (60 * 60)) % 24;
        // Only a nonzero hour count switches to the three-part format; minutes and seconds are
        // always zero-padded to two digits.
        if (h > 0) {
            // Return "hour:minute:second" format if hours is not 0
            return String.format("%d:%02d:%02d", h, m, s);
        } else {
            // Return "minute:second" format if hours is 0
            return String.format("%02d:%02d", m, s);
        }
    }

    /**
     * Cancels any pending auto-hide before hiding, so a later delayed hideControllerWithFocus
     * cannot fire against an overlay that is already gone.
     */
    private void hideController() {
        if (isHideController) {
            DebugLog.log("hideController -> isHideController is true");
            return;
        }
        View fullScreenVideoController = findViewById(R.id.fullScreenVideoController);
        DebugLog.log("hideController -> " + fullScreenVideoController.isShown());

        // remove previous callbacks
        controllerVisibilityHandler.removeCallbacksAndMessages(null);
        fullScreenVideoController.setVisibility(View.GONE);
    }

    // check for controller bar is visible or not
    private boolean isControllerVisible() {
        // Reports false whenever the overlay is disabled, so key handling treats it as permanently
        // hidden.
        if (isHideController) {
            DebugLog.log("hideController -> isHideController is true");
            return false;
        }
        View fullScreenVideoController = findViewById(R.id.fullScreenVideoController);
        DebugLog.log("isControllerVisible -> " + fullScreenVideoController.isShown());
        // isShown is true only if the view and all of its ancestors are visible and attached to a
        // window.
        return fullScreenVideoController.isShown();
    }

    /**
     * Clamps to the duration; for example, at 50000 ms of a 60000 ms item the target 80000 is cut
     * to 60000. The seek bar is then set to position * 100 / duration, for example 30000 * 100 /
     * 60000 = 50.
     */
    private void seekForward30s(View view) {
        if (mPlayer == null) return;
        // Get the current position of the player and add FORWARD_DURATION
        long newPosition = mPlayer.getCurrentPosition() + FORWARD_DURATION;

        // Ensure the new position does not exceed the total duration
        if (newPosition >= mPlayer.getDuration()) {
            newPosition = mPlayer.getDuration();
        }

        // Seek to the new position
        ((BasePlayer) mPlayer).seekTo(newPosition);
        // seek bar init
        mSeekbar.setProgress((int) (mPlayer.getCurrentPosition() * 100 / mPlayer.getDuration()));
    }

    /**
     * At 20000 ms, which is under 30000, it seeks to 0; at 45000 ms it seeks to 15000. The seek
     * bar is then set to the same percentage as in seekForward30s.
     */
    private void seekBackward30s(View view) {
        if (mPlayer == null) return;
        // Seek to the start when under REWIND_DURATION in, else subtract REWIND_DURATION from the current position
        if (mPlayer.getCurrentPosition() < REWIND_DURATION){
            ((BasePlayer) mPlayer).seekTo(0);
        }else{
            long newPosition = mPlayer.getCurrentPosition() - REWIND_DURATION;
            ((BasePlayer) mPlayer).seekTo(newPosition);
        }
        // seek bar init
        mSeekbar.setProgress((int) (mPlayer.getCurrentPosition() * 100 / mPlayer.getDuration()));
    }

    // Method to hide controller and request focus to playerView
    private void hideControllerWithFocus() {
        // set controller visibility
        View fullScreenVideoController = findViewById(R.id.fullScreenVideoController);
        // This is the runnable that the 10 s timer posts. Moving focus to the player view makes
        // the next key go to its key listener, which reopens the overlay.
        DebugLog.log("setControllerVisibility -> " + fullScreenVideoController.isShown());
        fullScreenVideoController.setVisibility(View.GONE);
        // request focus to playerView
        mPlayerView.requestFocus();
    }

    // build a media item for the uri and prepare the player with it
    private void prepareMediaForPlaying(Uri mediaUri) {
        // Setting the item and calling prepare only loads the media; playback starts because
        // setData sets playWhenReady afterwards.
        MediaItem mediaItem = new MediaItem.Builder().setUri(mediaUri).build();
        ((BasePlayer) mPlayer).setMediaItem(mediaItem);
        mPlayer.prepare();
    }

    /**
     * Called from setData, onPause, onDestroy and the pause receiver; with no player it does
     * nothing, so onPause followed by onDestroy releases only once.
     */
    private void releasePlayer() {
        try {
            if (mPlayer != null) {
                // Each player call has its own try, so a failure in the first still lets release() run.
                // The fields are cleared either way, so the next setData starts from a fresh
                // player.
                try {
                    ((BasePlayer) mPlayer).pause();
                    mPlayer.stop();
                } catch (Exception ex) {
                    ExceptionHandler.recordException(ex);
                }
                try {
                    mPlayer.release();
                } catch (Exception ex) {
                    ExceptionHandler.recordException(ex);
                }
                // Clearing these fields makes setData and the release guards see that there is no
                // player, and detaches the view from the released instance.
                mPlayer = null;
                mPlayerView.setPlayer(null);
                mTrackSelector = null;
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

    }

    /**
     * Only schedules the hide; callers cancel earlier callbacks first, so at most one hide is
     * pending.
     */
    private void setControllerVisibility() {
        if (isHideController) {
            DebugLog.log("setControllerVisibility -> isHideController is true");
            return;
        }
        // hide the controller after 10 seconds
        controllerVisibilityHandler.postDelayed(this::hideControllerWithFocus, 10000);
    }

    /**
     * Builds a new player for PLAYBACK_URL each time it runs, from onResume and after a
     * BehindLiveWindowException. Any existing player is released first, so only one instance
     * exists.
     */
    private void setData() {
        final View mediaTitleLayout = findViewById(R.id.mediaTitleLayout);
        // The title layout follows the same isHideController flag as the overlay.
        if (isHideController) {
            mediaTitleLayout.setVisibility(View.GONE);
        } else {
            mediaTitleLayout.setVisibility(View.VISIBLE);
        }
        // Colours the seek bar with the style's focus border colour, with "#707070" passed as the
        // fallback; it is skipped if any level of the style model is null.
        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null && SplashActivity.mStyleModel.getGlobals().getButtons() != null) {
            StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
            mSeekbar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(checkValueIsNull(buttons.getFocusBorderColor(), "#707070"))));
            mSeekbar.setThumbTintList(ColorStateList.valueOf(Color.parseColor(checkValueIsNull(buttons.getFocusBorderColor(), "#707070"))));
        }
        if (mPlayer != null) {
            releasePlayer();
        }
        mTrackSelector = getTrackSelector(3);
        DefaultRenderersFactory renderersFactory = ExoPlayUtils.getRenderersFactory(this);
        DefaultMediaSourceFactory intentFilterAction = new DefaultMediaSourceFactory(ExoPlayUtils.getDataSourceFactory(this));
        ExoPlayer.Builder builder = new ExoPlayer.Builder(this, renderersFactory);
        builder.setMediaSourceFactory(intentFilterAction);
        builder.setTrackSelector(mTrackSelector);
        // Release waits up to 15000 ms for the player; a timeout surfaces as the "Player release
        // timed out" error that onPlayerError ignores.
        builder.setReleaseTimeoutMs(15000L);
        mPlayer = builder.build();
        mPlayer.addAnalyticsListener(new EventLogger("FullScreenVideoPlayer"));
        AudioAttributes mAttributes = AudioAttributes.DEFAULT;
        // The true argument lets the player manage audio focus itself.
        mPlayer.setAudioAttributes(mAttributes, true);
        mPlayerView.getSubtitleView().setVisibility(View.GONE);
        mPlayerView.setPlayer(mPlayer);
        // Uri.parse is given the raw URL from the intent extra.
        prepareMediaForPlaying(Uri.parse(PLAYBACK_URL));
        // Playback begins on its own once enough media is buffered.
        mPlayer.setPlayWhenReady(true);
        mPlayer.getPlaybackState();
        // Starts the one-second UI poll; onPause, onDestroy and the receiver stop it by clearing
        // handler.
        startHandler();

        // Shows the spinner while buffering, hides it when ready, and leaves the screen on the
        // first end of media.
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // 2 = buffering, 3 = ready, 4 = ended
                if (state == 2) {
                    loading.setVisibility(View.VISIBLE);
                } else {
                    if (state == 3) {
                        loading.setVisibility(View.INVISIBLE);

                    } else if (state == 4) {
                        // Execute on video reached end of media playback
                        if (!isVideoComplete) {
                            // Set before the exit call so that a repeated STATE_ENDED cannot
                            // trigger a second navigation.
                            isVideoComplete = true;
                            handleOnBackPressed();
                        }
                    }
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Every error is recorded here first, even the ones dropped by the checks below.
                ExceptionHandler.recordException(error);
                StringWriter sw = new StringWriter();
                error.printStackTrace(new PrintWriter(sw));
                String stackTrace = sw.toString();
                // Release timeouts come from the 15000 ms limit set on the builder and are not
                // sent to Crashlytics.
                if (stackTrace.contains("Player release timed out")) {
                    return;
                }
                // Falling behind the live window is handled by rebuilding the player through
                // setData, which restarts the same URL.
                if (error.getCause() instanceof BehindLiveWindowException) {
                    setData();
                    return;
                }
                // Other errors are sent to Crashlytics with the playback URL attached as a custom
                // field; activity is the field set in onCreate.
                String customLogs = "Playback URL : " + PLAYBACK_URL;
                setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "-", customLogs, activity);
                FirebaseCrashlytics.getInstance().recordException(error);
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
            }

        });
    }

    /**
     * Cancels the pending hide, shows the overlay, puts focus on whichever of play or pause is
     * visible, then arms a new 10 s hide.
     */
    private void showController() {
        if (isHideController) {
            DebugLog.log("showController -> isHideController is true");
            return;
        }

        View fullScreenVideoController = findViewById(R.id.fullScreenVideoController);
        DebugLog.log("showController -> " + fullScreenVideoController.isShown());
        // remove previous callbacks
        controllerVisibilityHandler.removeCallbacksAndMessages(null);
        // show controller
        fullScreenVideoController.setVisibility(View.VISIBLE);
        // requestFocusFromTouch also takes focus when the device is in touch mode, where plain
        // requestFocus can fail.
        if (findViewById(R.id.media_play).isShown()) {
            findViewById(R.id.media_play).requestFocusFromTouch();
            findViewById(R.id.media_play).requestFocus();
        }
        if (findViewById(R.id.media_pause).isShown()) {
            findViewById(R.id.media_pause).requestFocusFromTouch();
            findViewById(R.id.media_pause).requestFocus();
        }
        // hide controller after some delay
        setControllerVisibility();
    }

    /**
     * Refreshes every 1000 ms by re-posting itself. The seek bar is skipped while the spinner is
     * shown, and the labels always update.
     */
    private void startHandler() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!loading.isShown()) {
                    mSeekbar.setProgress((int) (mPlayer.getCurrentPosition() * 100 / mPlayer.getDuration()));
                }
                exo_position.setText(convertSecondsToHMmSs(mPlayer.getCurrentPosition()));
                // getDuration is negative when the duration is not yet known, so it is clamped to
                // 0 and the label reads "00:00".
                exo_duration.setText(convertSecondsToHMmSs(Math.max(0L, mPlayer.getDuration())));
                handler.postDelayed(this, 1000);

            }
        };
        // A delay of 0 makes the first refresh run on the next pass of the main looper and not
        // inside setData.
        handler.postDelayed(runnable, 0);
    }

    /**
     * Only ACTION_DOWN of the play/pause media key is handled, so the matching ACTION_UP does not
     * toggle a second time. The overlay is opened first so the play/pause views can report
     * isShown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // toggle playback on the media play/pause key
        if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // open controller
            if (!isControllerVisible()) {
                showController();
            }
            // toggle play / pause
            if (findViewById(R.id.media_play).isShown()) {
                // Clicking the visible button reuses the same pause/play and focus logic as an
                // on-screen press.
                findViewById(R.id.media_play).performClick();
            } else if (findViewById(R.id.media_pause).isShown()) {
                findViewById(R.id.media_pause).performClick();
            }
            // The event is not passed to super, so no view receives this key.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void handleOnBackPressed() {
        // A null parent counts as not coming from TutorialsActivity. In that case the user goes to
        // ProfileActivity and YFActivity.stopTrailer is called; this screen finishes either way.
        if (parentActivity == null || !parentActivity.equalsIgnoreCase("TutorialsActivity")) {
            startActivity(new Intent(activity, ProfileActivity.class));
            YFActivity.stopTrailer();
        }
        FullScreenVideoPlayerActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // activity is inherited state that the error handler and handleOnBackPressed read later.
        activity = this;
        generateScreenOpen("Trailer Player", getClass().getSimpleName());
        // The receiver is registered before the layout exists; it touches the player only through
        // releasePlayer, which does nothing when there is no player.
        registerBroadcastReceiver(FullScreenVideoPlayerActivity.this, receiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        setContentView(R.layout.activity_full_screen_video_player);
        Init();
        loading.setVisibility(View.VISIBLE);

        // The URL is only stored here; the player is built later in onResume.
        PLAYBACK_URL = getIntent().getStringExtra("PLAYBACK_URL");

        if (getIntent().hasExtra("TITLE")) {
            String LIVE_STREAMING_EVENT_TITLE = getIntent().getStringExtra("TITLE");
            player_title.setText(LIVE_STREAMING_EVENT_TITLE);
        }
        if (getIntent().hasExtra("COMEFROM")) {
            String COMEFROM = getIntent().getStringExtra("COMEFROM");
            parentActivity = COMEFROM;
        }
        // Defaults to true, so without this extra the overlay and title stay hidden.
        isHideController = getIntent().getBooleanExtra("isHideController", true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // remove all handlers
        handler.removeCallbacksAndMessages(null);
        // Release the receiver to avoid memory leaks
        try {
            // unregisterReceiver throws if the receiver is not registered, so the failure is
            // recorded and the player is still released.
            unregisterReceiver(receiver);
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
        }
        // Release player resources
        releasePlayer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When coming from TutorialsActivity with the controller fully visible, back hides it and
            // turns the built-in controller off for 2000 ms instead of leaving. Back is consumed
            // in every case.
            if (parentActivity != null && parentActivity.equalsIgnoreCase("TutorialsActivity") && mPlayerView != null && mPlayerView.isControllerFullyVisible()) {
                mPlayerView.hideController();
                mPlayerView.setUseController(false);
                // After 2000 ms the PlayerView's built-in controller is re-enabled and stays
                // enabled, unlike the false set in Init.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPlayerView.setUseController(true);
                    }
                }, 2000);
            } else {
                handleOnBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop updates and release the player; onResume rebuilds it through setData
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a new player, matching the release done in onPause.
        setData();
        // waiting for fullScreenVideoController view to be initialized
        View fullScreenVideoController = findViewById(R.id.fullScreenVideoController);
        // Runs once, after the first layout pass, when isShown gives a meaningful answer. If the
        // overlay is on screen by then, showController focuses a button and arms the hide timer.
        fullScreenVideoController.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                DebugLog.log("onGlobalLayout fullScreenVideoController");
                // Remove the listener to prevent multiple calls
                findViewById(R.id.fullScreenVideoController).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Show the controller if it is visible
                if (findViewById(R.id.fullScreenVideoController).isShown()) {
                    showController();
                }
            }
        });
    }

    // A BroadcastReceiver that listens for ACTION_EPG_PLAYER_PAUSE intents
    public class EPGPlayerPauseReceiver extends BroadcastReceiver {

        /**
         * On ACTION_EPG_PLAYER_PAUSE it stops the position poll and releases the player. Nothing
         * rebuilds the player until the next onResume calls setData.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_EPG_PLAYER_PAUSE")) {
                // remove all handlers
                handler.removeCallbacksAndMessages(null);
                // Release player resources
                releasePlayer();
            }
        }
    }
}
