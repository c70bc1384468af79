package com.norvovik.access.activities;

import B1.d_2;

import F2.J_2;

import I5.C0_2;

import M0.s_2;
import M0.u_2;
import M0.x_2;

import utils.ClickListener2;
import utils.ErrorLogger;
import utils.ExoPlayUtils;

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

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.BehindLiveWindowException;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.R;
import com.norvovik.access.comman.ToggleButtonBase;
import com.norvovik.access.model.style.StyleButtons;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

import s1.c_2;

public class FullScreenVideoPlayerActivity extends MasterActivity {
    /**
     * Both jumps are 30,000 ms.
     */
    private final int REWIND_DURATION = 30000; //in ms
    private final int FORWARD_DURATION = 30000; //in ms
    private final EPGPlayerPauseReceiver receiver = new EPGPlayerPauseReceiver();
    private q1.q_2 mTrackSelector;
    private ExoPlayer mPlayer;
    private PlayerView mPlayerView;
    public TextView player_title, exo_position, exo_duration;
    private ProgressBar loading;
    private SeekBar mSeekbar;
    String parentActivity = "";
    private String PLAYBACK_URL = "";
    private ToggleButtonBase mExoRewind;
    private ToggleButtonBase mExoForward;
    private boolean isHideController = false;
    private boolean isVideoComplete = false;
    private Handler handler = new Handler();
    private final Handler controllerVisibilityHandler = new Handler(Looper.getMainLooper()); // controller visibility handler

    private void Init() {
        mPlayerView = findViewById(R.id.playerView);
        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        mPlayerView.setControllerShowTimeoutMs(10000);
        // The PlayerView's own controller is off. The fullScreenVideoController layout is shown
        // and hidden by hand instead.
        mPlayerView.setUseController(false);
        loading = findViewById(R.id.progress);
        mSeekbar = findViewById(R.id.exo_progress);
        exo_position = findViewById(R.id.exo_position);
        exo_duration = findViewById(R.id.exo_duration);
        player_title = findViewById(R.id.player_title);
        // Only one of play and pause is visible at a time. Playback starts with pause showing.
        findViewById(R.id.media_play).setVisibility(View.GONE);
        // media play pause click listener
        findViewById(R.id.media_pause).setOnClickListener(new ClickListener2() {
            @Override
            public void onClicked(View view) {
                // pause the player and swap to the play button
                if (mPlayer != null) {
                    ((d_2) mPlayer).x();
                    // Move focus to the button that becomes visible, so D-pad focus is not left on
                    // a view that is now GONE.
                    findViewById(R.id.media_pause).setVisibility(View.GONE);
                    findViewById(R.id.media_play).setVisibility(View.VISIBLE);
                    findViewById(R.id.media_play).requestFocus();
                }
            }
        });
        findViewById(R.id.media_play).setOnClickListener(new ClickListener2() {
            @Override
            public void onClicked(View view) {
                if (mPlayer != null) {
                    ((d_2) mPlayer).y();
                    findViewById(R.id.media_pause).setVisibility(View.VISIBLE);
                    findViewById(R.id.media_play).setVisibility(View.GONE);
                    findViewById(R.id.media_pause).requestFocus();
                }
            }
        });
        mExoRewind = findViewById(R.id.exo_rew);
        mExoForward = findViewById(R.id.exo_ffwd);
        mExoForward.setOnClickListener(this::seekForward30s);
        mExoRewind.setOnClickListener(this::seekBackward30s);
        mPlayerView.setOnClickListener(new ClickListener2() {
            @Override
            public void onClicked(View view) {
                android.support.v4.media.session.a_2.y("mPlayerView -> OneShotClickListener " + view);
            }
        });
        // key listener
        mPlayerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                android.support.v4.media.session.a_2.y("onKeyListener -> " + keyCode);
                // Back with the controller hidden returns false so the key reaches onKeyDown and
                // leaves the screen. Back with it visible only hides it. Any other key while
                // hidden just reveals the controller and is consumed. While visible, the key is
                // passed on to the focused control and the hide timer restarts.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (!isControllerVisible()) {
                        return false;
                    } else {
                        hideController();
                        return true;
                    }
                } else {
                    if (!isControllerVisible()) {
                        showController();
                        return true;
                    } else {
                        // reset timer
                        controllerVisibilityHandler.removeCallbacksAndMessages(null);
                        setControllerVisibility();
                        return false;
                    }
                }

            }
        });
    }

    // Format a time in milliseconds to 00:00 or 0:00:00 format
    private String convertSecondsToHMmSs(long milliseconds) {
        // The input is in milliseconds. Hours wrap at 24. For example, 3,725,000 ms gives
        // "1:02:05" and 90,000 ms gives "01:30". 90,000,000 ms (25 h) shows as "1:00:00".
        long seconds = milliseconds / 1000;
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        if (h > 0) {
            // Return "hour:minute:second" format if hours is not 0
            return String.format("%d:%02d:%02d", h, m, s);
        } else {
            // Return "minute:second" format if hours is 0
            return String.format("%02d:%02d", m, s);
        }
    }

    private void hideController() {
        if (isHideController) {
            android.support.v4.media.session.a_2.y("hideController -> isHideController is true");
            return;
        }
        View fullScreenVideoController = findViewById(R.id.fullScreenVideoController);
        android.support.v4.media.session.a_2.y("hideController -> " + fullScreenVideoController.isShown());

        // remove previous callbacks
        controllerVisibilityHandler.removeCallbacksAndMessages(null);
        fullScreenVideoController.setVisibility(View.GONE);
    }

    // check for controller bar is visible or not
    private boolean isControllerVisible() {
        if (isHideController) {
            android.support.v4.media.session.a_2.y("hideController -> isHideController is true");
            return false;
        }
        View fullScreenVideoController = findViewById(R.id.fullScreenVideoController);
        android.support.v4.media.session.a_2.y("isControllerVisible -> " + fullScreenVideoController.isShown());
        return fullScreenVideoController.isShown();
    }

    private void seekForward30s(View view) {
        // Get the current position of the player and add FORWARD_DURATION
        long newPosition = ((W0.F_2) mPlayer).U() + FORWARD_DURATION;

        // Ensure the new position does not exceed the total duration
        if (newPosition >= ((W0.F_2) mPlayer).Z()) {
            newPosition = ((W0.F_2) mPlayer).Z();
        }

        // Seek to the new position
        ((d_2) mPlayer).C(5, newPosition);
        // seek bar init
        mSeekbar.setProgress((int) (((W0.F_2) mPlayer).U() * 100 / ((W0.F_2) mPlayer).Z()));
    }

    private void seekBackward30s(View view) {
        // Seek to the start for short media, else subtract REWIND_DURATION from the current position
        if (((W0.F_2) mPlayer).Z() < REWIND_DURATION){
            ((d_2) mPlayer).C(5, 0);
        }else{
            long newPosition = ((W0.F_2) mPlayer).U() - REWIND_DURATION;
            ((d_2) mPlayer).C(5, newPosition);
        }
        // seek bar init
        mSeekbar.setProgress((int) (((W0.F_2) mPlayer).U() * 100 / ((W0.F_2) mPlayer).Z()));
    }

    // Method to hide controller and request focus to playerView
    private void hideControllerWithFocus() {
        // set controller visibility
        View fullScreenVideoController = findViewById(R.id.fullScreenVideoController);
        android.support.v4.media.session.a_2.y("setControllerVisibility -> " + fullScreenVideoController.isShown());
        fullScreenVideoController.setVisibility(View.GONE);
        // request focus to playerView
        mPlayerView.requestFocus();
    }

    // build a media item for the uri and prepare the player with it
    private void prepareMediaForPlaying(Uri mediaUri) {
        M0.q_2 httpDataSourceFactory = new M0.q_2(0);

        M0.t_2 drmSessionManagerProvider = new M0.t_2();

        List list = Collections.EMPTY_LIST;
        C0_2 immutableList = C0_2.e;
        M0.v_2 liveConfiguration = new M0.v_2();
        M0.y_2 mediaMetadata = M0.y_2.a;
        J_2.s(drmSessionManagerProvider.b == null || drmSessionManagerProvider.a != null);
        x_2 localConfiguration = null;
        if (mediaUri != null) {
            u_2 drmConfiguration = drmSessionManagerProvider.a != null ? new u_2(drmSessionManagerProvider) : null;
            localConfiguration = new x_2(mediaUri, null, drmConfiguration, list, immutableList, -9223372036854775807L);
        }
        M0.A_2 mediaItem = new M0.A_2("", new s_2(httpDataSourceFactory), localConfiguration, new M0.w_2(liveConfiguration), M0.D_2.B, mediaMetadata);
        ((d_2) mPlayer).H(mediaItem);
        ((W0.F_2) mPlayer).k0();
    }

    private void releasePlayer() {
        try {
            if (mPlayer != null) {
                // Each player call has its own try, so a failure in the first still lets l0() run.
                // The fields are cleared either way, so the next setData starts from a fresh
                // player.
                try {
                    ((d_2) mPlayer).x();
                    ((W0.F_2) mPlayer).z0();
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                try {
                    ((W0.F_2) mPlayer).l0();
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                mPlayer = null;
                mPlayerView.setPlayer(null);
                mTrackSelector = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            ErrorLogger.report(e);
        }

    }

    private void setControllerVisibility() {
        if (isHideController) {
            android.support.v4.media.session.a_2.y("setControllerVisibility -> isHideController is true");
            return;
        }
        // hide the controller after 10 seconds
        controllerVisibilityHandler.postDelayed(this::hideControllerWithFocus, 10000);
    }

    private void setData() {
        final View mediaTitleLayout = findViewById(R.id.mediaTitleLayout);
        if (isHideController) {
            mediaTitleLayout.setVisibility(View.GONE);
        } else {
            mediaTitleLayout.setVisibility(View.VISIBLE);
        }
        // The seek bar tint follows the global button style only when the style model, its globals
        // and its buttons are all present.
        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null && SplashActivity.mStyleModel.getGlobals().getButtons() != null) {
            StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
            mSeekbar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(checkValueIsNull(buttons.getFocusBorderColor(), "#707070"))));
            mSeekbar.setThumbTintList(ColorStateList.valueOf(Color.parseColor(checkValueIsNull(buttons.getFocusBorderColor(), "#707070"))));
        }
        // setData runs on every onResume, so each resume discards any existing player and builds a
        // new one for PLAYBACK_URL.
        if (mPlayer != null) {
            releasePlayer();
        }
        mTrackSelector = getTrackSelector(3);
        W0.k_2 renderersFactory = ExoPlayUtils.getRenderersFactory(this);
        n1.n_2 intentFilterAction = new n1.n_2(ExoPlayUtils.getDataSourceFactory(this));
        W0.n_2 builder = new W0.n_2(this, renderersFactory);
        builder.b(intentFilterAction);
        builder.d(mTrackSelector);
        builder.c();
        mPlayer = builder.a();
        ((W0.F_2) mPlayer).J(new c_2("FullScreenVideoPlayer"));
        M0.e_2 mAttributes = M0.e_2.c;
        ((W0.F_2) mPlayer).p0(mAttributes, true);
        mPlayerView.getSubtitleView().setVisibility(View.GONE);
        mPlayerView.setPlayer(mPlayer);
        prepareMediaForPlaying(Uri.parse(PLAYBACK_URL));
        ((W0.F_2) mPlayer).t0(true);
        ((W0.F_2) mPlayer).b0();
        startHandler();

        ((W0.F_2) mPlayer).J.a(new M0.K_2() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // 2 = buffering, 3 = ready, 4 = ended
                if (state == 2) {
                    // The spinner stays visible from onCreate until the ready state. It shows
                    // again whenever buffering starts.
                    loading.setVisibility(View.VISIBLE);
                } else {
                    if (state == 3) {
                        loading.setVisibility(View.INVISIBLE);

                    } else if (state == 4) {
                        // Execute on video reached end of media playback
                        if (!isVideoComplete) {
                            isVideoComplete = true;
                            handleOnBackPressed();
                        }
                    }
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                ErrorLogger.log(error);
                StringWriter sw = new StringWriter();
                error.printStackTrace(new PrintWriter(sw));
                String stackTrace = sw.toString();
                if (stackTrace.contains("Player release timed out")) {
                    return;
                }
                // For BehindLiveWindowException the whole player is rebuilt through setData
                // instead of being reported. Errors whose stack trace contains "Player release
                // timed out" are dropped silently. Anything else is reported with the playback URL
                // attached.
                if (error.getCause() instanceof BehindLiveWindowException) {
                    setData();
                    return;
                }
                String customLogs = "Playback URL : " + PLAYBACK_URL;
                setCustomeFieldCrashlytics(a6.c_2.a(), "-", customLogs, activity);
                a6.c_2.a().b(error);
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

    private void showController() {
        if (isHideController) {
            android.support.v4.media.session.a_2.y("showController -> isHideController is true");
            return;
        }

        View fullScreenVideoController = findViewById(R.id.fullScreenVideoController);
        android.support.v4.media.session.a_2.y("showController -> " + fullScreenVideoController.isShown());
        // remove previous callbacks
        controllerVisibilityHandler.removeCallbacksAndMessages(null);
        // show controller
        fullScreenVideoController.setVisibility(View.VISIBLE);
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

    private void startHandler() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The seek bar holds a 0–100 percentage and is left alone while the loading
                // spinner is showing. For example, 45,000 of 180,000 gives 25. The time labels
                // update every tick.
                if (!loading.isShown()) {
                    mSeekbar.setProgress((int) (((W0.F_2) mPlayer).U() * 100 / ((W0.F_2) mPlayer).Z()));
                }
                exo_position.setText(convertSecondsToHMmSs(((W0.F_2) mPlayer).U()));
                exo_duration.setText(convertSecondsToHMmSs(((W0.F_2) mPlayer).Z()));
                // Repost every 1000 ms until a removeCallbacksAndMessages(null) on handler stops
                // it.
                handler.postDelayed(this, 1000);

            }
        };
        handler.postDelayed(runnable, 0);
    }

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
                findViewById(R.id.media_play).performClick();
            } else if (findViewById(R.id.media_pause).isShown()) {
                findViewById(R.id.media_pause).performClick();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void handleOnBackPressed() {
        // A null or non-TutorialsActivity origin (compared ignoring case) opens ProfileActivity
        // and stops the trailer. Coming from TutorialsActivity only finishes this screen.
        if (parentActivity == null || !parentActivity.equalsIgnoreCase("TutorialsActivity")) {
            startActivity(new Intent(activity, ProfileActivity.class));
            YFActivity.stopTrailer();
        }
        FullScreenVideoPlayerActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = this;
        generateScreenOpen("Trailer Player", getClass().getSimpleName());
        registerBroadcastReceiver(FullScreenVideoPlayerActivity.this, receiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        setContentView(R.layout.activity_full_screen_video_player);
        Init();
        loading.setVisibility(View.VISIBLE);

        PLAYBACK_URL = getIntent().getStringExtra("PLAYBACK_URL");

        if (getIntent().hasExtra("TITLE")) {
            String LIVE_STREAMING_EVENT_TITLE = getIntent().getStringExtra("TITLE");
            player_title.setText(LIVE_STREAMING_EVENT_TITLE);
        }
        if (getIntent().hasExtra("COMEFROM")) {
            String COMEFROM = getIntent().getStringExtra("COMEFROM");
            parentActivity = COMEFROM;
        }
        // When the extra is missing this defaults to true. In that case the controller and title
        // layout are never shown, and isControllerVisible always reports false.
        isHideController = getIntent().getBooleanExtra("isHideController", true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // remove all handlers
        handler.removeCallbacksAndMessages(null);
        // Release the receiver to avoid memory leaks
        try {
            unregisterReceiver(receiver);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Release player resources
        releasePlayer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When coming from TutorialsActivity and mPlayerView.I.j() holds, back calls g() and
            // turns the built-in controller off for 2000 ms instead of leaving. Back is consumed
            // in every case.
            if (parentActivity != null && parentActivity.equalsIgnoreCase("TutorialsActivity") && mPlayerView != null && mPlayerView.I != null && mPlayerView.I.j()) {
                if (mPlayerView.I != null) {
                    mPlayerView.I.g();
                }
                mPlayerView.setUseController(false);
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
    public void onResume() {
        super.onResume();
        setData();
        // waiting for fullScreenVideoController view to be initialized
        View fullScreenVideoController = findViewById(R.id.fullScreenVideoController);
        // The listener waits for the first layout pass before checking whether the controller is
        // shown.
        fullScreenVideoController.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                android.support.v4.media.session.a_2.y("onGlobalLayout fullScreenVideoController");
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
