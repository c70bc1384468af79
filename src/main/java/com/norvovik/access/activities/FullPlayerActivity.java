/*
 * Plays one media URL full screen with Media3 ExoPlayer and runs its own transport controls.
 * onCreate registers a pause broadcast receiver, binds the views and reads the intent extras (URL,
 * title, caller, controller visibility). Each onResume then runs setData, which releases any
 * earlier player, builds a new one, starts playback and starts a handler that refreshes the seek
 * bar and time labels once a second. The click listeners, key handling and player listener all
 * share mPlayer, which releasePlayer sets to null. Back and the end of playback both leave through
 * onBackPressed.
 */
package com.norvovik.access.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.source.BehindLiveWindowException;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.ui.PlayerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norvovik.access.R;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.ToggleButtonBase;
import com.norvovik.access.model.style.StyleButtons;

import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;

import java.io.PrintWriter;
import java.io.StringWriter;

public class FullPlayerActivity extends MasterActivity {

    /**
     * Seek steps in milliseconds: rewind moves back 10 s and fast-forward moves ahead 30 s.
     */
    private final int REWIND_DURATION = 10000;
    private final int FORWARD_DURATION = 30000;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
     * whole life of the activity.
     */
    private final EPGPlayerPauseReceiver receiver = new FullPlayerActivity.EPGPlayerPauseReceiver();
    private SimpleExoPlayer mPlayer;
    private PlayerView mPlayerView;
    private ProgressBar loading;
    private SeekBar mSeekbar;
    private ToggleButtonBase mExoRewind, mExoForward, mExoPlay, mExoPause;
    public TextView exo_position, exo_duration, player_title;
    /**
     * Taken from the COMEFROM extra. When it equals "TutorialsActivity" (case ignored), Back
     * behaves differently in onKeyDown and onBackPressed. getStringExtra can return null, so both
     * checks test for null first.
     */
    String parentActivity = "";
    private String PLAYBACK_URL = "";
    private boolean isHideController = false;
    private DefaultTrackSelector mTrackSelector;
    /**
     * Set on the first STATE_ENDED, so onBackPressed runs only once even if the player reports the
     * ended state again.
     */
    private boolean isVideoComplete = false;

    private class EPGPlayerPauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On this broadcast, playback stops and the per-second updater is cancelled, but the
            // activity stays open. A later onResume rebuilds the player through setData.
            if (intent.getAction().equals("ACTION_EPG_PLAYER_PAUSE")) {
                handler.removeCallbacksAndMessages(null);
                releasePlayer();
            }
        }
    }

    /**
     * Always false, so buildRenderersFactory always picks EXTENSION_RENDERER_MODE_OFF, whatever
     * preferExtensionDecoders says.
     */
    public boolean useExtensionRenderers() {
        return false;
    }



    /**
     * Returns a new {@link RenderersFactory}.
     *
     * @param context The {@link Context}.
     * @param preferExtensionDecoders True if ExtensionRenderers are preferred. False otherwise.
     * @return The {@link RenderersFactory}.
     */
    public RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionDecoders) {
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
                useExtensionRenderers()
                        ? (preferExtensionDecoders
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Registered before the layout is set, so a pause broadcast can arrive before any player
        // exists. releasePlayer does nothing while mPlayer is null.
        registerReceiver(receiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        setContentView(R.layout.full_player_activity);
        Init();
        loading.setVisibility(View.VISIBLE);
        PLAYBACK_URL = getIntent().getStringExtra("PLAYBACK_URL");
        if (getIntent().hasExtra("TITLE")) {
            String player_title_str = getIntent().getStringExtra("TITLE");
            player_title.setText(player_title_str);
        }
        if (getIntent().hasExtra("COMEFROM")) {
            parentActivity = getIntent().getStringExtra("COMEFROM");
        }
        // When the extra is absent this defaults to true, and setData then hides the controller
        // view.
        isHideController = getIntent().getBooleanExtra("isHideController", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (parentActivity != null && parentActivity.equalsIgnoreCase("TutorialsActivity")) {
                // When the caller is TutorialsActivity and the controller is fully shown, Back
                // only hides the controller. It also turns the controller off for 2000 ms, then
                // turns it back on, and consumes the key without leaving. In every other case Back
                // goes to onBackPressed.
                if (mPlayerView != null && mPlayerView.isControllerFullyVisible()) {
                    mPlayerView.hideController();
                    mPlayerView.setUseController(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerView.setUseController(true);
                        }
                    }, 2000);
                    return true;
                }
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Handler handler = new Handler();
    /**
     * Posts a runnable that reschedules itself every 1000 ms until the handler's callbacks are
     * removed. Progress is a percentage: at 45,000 ms of 180,000 ms, 45,000 × 100 / 180,000 = 25.
     * The seek bar is left alone while the loading spinner shows, but the time labels still
     * update.
     */
    private void startHandler() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!loading.isShown()) {
                    mSeekbar.setProgress((int) ((mPlayer.getCurrentPosition() * 100) / mPlayer.getDuration()));
                }
                exo_position.setText(convertSecondsToHMmSs(mPlayer.getCurrentPosition()));
                exo_duration.setText(convertSecondsToHMmSs(mPlayer.getDuration()));
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(runnable, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is rebuilt on every resume, not in onCreate, so playback starts over from the
        // URL each time the activity comes back to the front.
        setData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unless the caller was TutorialsActivity, leaving clears
        // SubscriptionActivity.isRequiredToPause, opens ProfileActivity and calls
        // YFActivity.stopTrailer. finish runs in both cases.
        if (parentActivity == null || !parentActivity.equalsIgnoreCase("TutorialsActivity")) {
            SubscriptionActivity.isRequiredToPause = false;
            startActivity(new Intent(activity, ProfileActivity.class));
            YFActivity.stopTrailer();
        }
        finish();
    }

    private void Init() {
        mPlayerView = findViewById(R.id.player_view);
        loading = findViewById(R.id.loading);
        mSeekbar = findViewById(R.id.exo_seekbar);
        exo_position = mPlayerView.findViewById(R.id.exo_start);
        exo_duration = mPlayerView.findViewById(R.id.exo_end);
        player_title = mPlayerView.findViewById(R.id.player_title);
        mExoRewind = mPlayerView.findViewById(R.id.exo_rewind);
        mExoForward = mPlayerView.findViewById(R.id.exo_fforward);
        mExoPlay = mPlayerView.findViewById(R.id.exo_play);
        mExoPause = mPlayerView.findViewById(R.id.exo_pause);
        // Playback starts by itself (setPlayWhenReady in setData), so only the pause button shows
        // at first. The two buttons swap visibility on each click, and focus moves to the one that
        // becomes visible, so focus never rests on a hidden view.
        mExoPlay.setVisibility(View.GONE);
        mExoPlay.setOnClickListener(view -> {
            if (mPlayer != null && !mPlayer.isPlaying()) {
                mPlayer.play();
                mExoPlay.setVisibility(View.GONE);
                mExoPause.setVisibility(View.VISIBLE);
                mExoPause.requestFocus();
            }
        });
        mExoPause.setOnClickListener(view -> {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                mExoPlay.setVisibility(View.VISIBLE);
                mExoPlay.requestFocus();
                mExoPause.setVisibility(View.GONE);
            }
        });
        mExoForward.setOnClickListener(view -> {
            // Clamped to the duration. For example, at 170,000 ms of 180,000 ms the target 200,000
            // becomes 180,000.
            long nextPosition = mPlayer.getCurrentPosition() + FORWARD_DURATION;
            if (nextPosition >= mPlayer.getDuration()) {
                nextPosition = mPlayer.getDuration();
            }
            mPlayer.seekTo(nextPosition);
            mSeekbar.setProgress((int) ((mPlayer.getCurrentPosition() * 100) / mPlayer.getDuration()));
        });
        mExoRewind.setOnClickListener(view -> {
            // The seek goes to 0 when the current position is under 10 s. Otherwise 10 s is
            // subtracted from the current position.
            if (mPlayer.getCurrentPosition() < REWIND_DURATION) {
                mPlayer.seekTo(0);
            } else {
                mPlayer.seekTo(mPlayer.getCurrentPosition() - REWIND_DURATION);
            }
            mSeekbar.setProgress((int) ((mPlayer.getCurrentPosition() * 100) / mPlayer.getDuration()));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the per-second updater before the player is released, so no tick reads a player
        // that has been set to null.
        handler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is caught here so that releasePlayer below still runs.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        releasePlayer();
    }

    private void setData() {
        findViewById(R.id.controller).setVisibility(isHideController ? View.GONE : View.VISIBLE);

        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
            StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
            if (buttons != null) {
                // The focus border colour from the shared style model, or the "#707070" fallback,
                // is parsed and used to tint both the seek bar's progress and its thumb.
                String focusColor = MasterActivity.checkValueIsNull(buttons.getFocusBorderColor(), "#707070");
                mSeekbar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(focusColor)));
                mSeekbar.setThumbTintList(ColorStateList.valueOf(Color.parseColor(focusColor)));
            }
        }
        // Releases the player from an earlier resume or an earlier setData call before a new one
        // is built.
        if (mPlayer != null) {
            releasePlayer();
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));

        mTrackSelector = new DefaultTrackSelector(this);
        // Keep renderer index 2 enabled
        mTrackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder().setRendererDisabled(2, false).build());

        // Passing false makes no difference here, because useExtensionRenderers returns false.
        RenderersFactory renderersFactory = buildRenderersFactory(this, false);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        // The 15000 ms release timeout matters in onPlayerError, which ignores the "Player release
        // timed out" error.
        mPlayer = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(mTrackSelector)
                .setReleaseTimeoutMs(15000L)
                .build();

        mPlayer.addAnalyticsListener(new EventLogger(mTrackSelector));
        // Passing true makes the player request and handle audio focus itself.
        mPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);

        mPlayerView.getSubtitleView().setVisibility(View.GONE);
        mPlayerView.setPlayer(mPlayer);

        Uri mp4VideoUri = Uri.parse(PLAYBACK_URL);
        prepareMediaForPlaying(mp4VideoUri);
        // Together with prepare, this starts playback as soon as the first media is buffered.
        mPlayer.setPlayWhenReady(true);
        mPlayer.getPlaybackState();
        startHandler();
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The loading spinner shows while buffering and hides when the player is ready.
                // STATE_ENDED leaves the screen through onBackPressed only once.
                if (playbackState == Player.STATE_BUFFERING) {
                    loading.setVisibility(View.VISIBLE);
                } else if (playbackState == Player.STATE_READY) {
                    loading.setVisibility(View.INVISIBLE);
                } else if (playbackState == Player.STATE_ENDED) {
                    if (!isVideoComplete) {
                        isVideoComplete = true;
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                error.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                error.printStackTrace(pw);
                // The check works on the printed stack trace, so the text is matched anywhere in
                // the error or its causes.
                if (!sw.toString().contains("Player release timed out")) {
                    // If the stream has fallen behind a live window, setData releases the player
                    // and builds a new one. Every other error is logged with the playback URL to
                    // Crashlytics and to the Sentry scope, then recorded in both.
                    if (error instanceof PlaybackException && error.getCause() instanceof BehindLiveWindowException) {
                        setData();
                    } else {
                        String finalDetail = "Playback URL : " + PLAYBACK_URL;
                        setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "-", finalDetail, FullPlayerActivity.this.activity);
                        Sentry.configureScope(new ScopeCallback() {
                            @Override
                            public void run(Scope scope) {
                                setCustomeFieldCrashlytics(scope, "-", finalDetail, FullPlayerActivity.this.activity);
                            }
                        });
                        FirebaseCrashlytics.getInstance().recordException(error);
                        io.sentry.Sentry.captureException(error);
                    }
                }
            }
        });

    }

    private void prepareMediaForPlaying(Uri mediaSourceUri) {
        MediaItem mediaItem = new MediaItem.Builder().setUri(mediaSourceUri).build();
        mPlayer.setMediaItem(mediaItem);
        mPlayer.prepare();
    }

    /**
     * Pauses, stops and releases the player, then sets mPlayer and mTrackSelector to null and
     * detaches the view, so a second call does nothing. Any exception is printed and passed to
     * ExceptionHandler.recordException.
     */
    private void releasePlayer() {
        try {
            if (mPlayer != null) {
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
     * The argument is in milliseconds. For example, 3,725,000 becomes 3,725 s, which is 1 h, 2 m
     * and 5 s, shown as "1:02:05". The value 65,000 gives "01:05". Hours are taken modulo 24, so
     * 25 h shows as 1.
     */
    private String convertSecondsToHMmSs(long millis) {
        long seconds = millis / 1000;
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        long h = (seconds / (60 * 60)) % 24;
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        } else {
            return String.format("%02d:%02d", m, s);
        }
    }

}
