/*
 * Translates ExoPlayer's state into the leanback PlayerAdapter callbacks. playerListener turns
 * playback-state, playing, video-size and error events into callback calls, while initialized and
 * hasDisplay together decide when the media counts as prepared. The surface callback feeds
 * setDisplay as the host's surface comes and goes. setDataSource resets the state and loads new
 * media, and onDetachedFromHost stops updates and releases the player for good.
 */
package com.norvovik.access.comman;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.media.SurfaceHolderGlueHost;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Leanback {@link PlayerAdapter} over an ExoPlayer it owns, so a PlaybackTransportControlGlue
 * can drive ExoPlayer the way leanback's MediaPlayerAdapter drives MediaPlayer. The video goes to
 * the surface of the glue host (a VideoSupportFragmentGlueHost).
 */
public class ExoPlayerAdapter extends PlayerAdapter {

    /** Progress refresh interval while progress updating is on. */
    private static final long PROGRESS_UPDATE_INTERVAL_MS = 16;

    private final ExoPlayer player;
    /**
     * This main-looper handler runs the progress loop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolderGlueHost surfaceHolderGlueHost;
    private Uri mediaSourceUri;
    /**
     * True from the first STATE_READY after a source is set until changeToUninitialized; while it
     * is false, most getters return -1 and the controls do nothing.
     */
    private boolean initialized = false;
    private boolean hasDisplay = false;
    /**
     * Holds the last buffering state reported, so onBufferingStateChanged fires only when that
     * state changes.
     */
    private boolean bufferingStart = false;

    /**
     * Reposts itself every 16 ms, reporting the position and buffered position, until
     * setProgressUpdatingEnabled(false) or detach removes it.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            getCallback().onCurrentPositionChanged(ExoPlayerAdapter.this);
            getCallback().onBufferedPositionChanged(ExoPlayerAdapter.this);
            handler.postDelayed(this, PROGRESS_UPDATE_INTERVAL_MS);
        }
    };

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Only the first READY after a source counts; a READY after a seek or rebuffer reports
            // nothing here.
            if (playbackState == Player.STATE_READY && !initialized) {
                initialized = true;
                // With a surface host but no surface yet, setDisplay reports the prepared state
                // later, once the surface arrives.
                if (surfaceHolderGlueHost == null || hasDisplay) {
                    getCallback().onPreparedStateChanged(ExoPlayerAdapter.this);
                }
                getCallback().onDurationChanged(ExoPlayerAdapter.this);
            }
            boolean buffering = playbackState == Player.STATE_BUFFERING;
            if (buffering != bufferingStart) {
                bufferingStart = buffering;
                getCallback().onBufferingStateChanged(ExoPlayerAdapter.this, buffering);
            }
            // On end, both the play state and completion are reported; play() then restarts from
            // 0.
            if (playbackState == Player.STATE_ENDED) {
                getCallback().onPlayStateChanged(ExoPlayerAdapter.this);
                getCallback().onPlayCompleted(ExoPlayerAdapter.this);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            getCallback().onPlayStateChanged(ExoPlayerAdapter.this);
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            getCallback().onVideoSizeChanged(ExoPlayerAdapter.this, videoSize.width, videoSize.height);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            getCallback().onError(ExoPlayerAdapter.this, error.errorCode, error.getMessage());
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            setDisplay(surfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            setDisplay(null);
        }
    };

    public ExoPlayerAdapter(Context context) {
        this.player = new ExoPlayer.Builder(context).build();
        this.player.addListener(playerListener);
    }

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        // Other host types get no surface callback, and isPrepared then ignores the display.
        if (host instanceof SurfaceHolderGlueHost) {
            surfaceHolderGlueHost = (SurfaceHolderGlueHost) host;
            surfaceHolderGlueHost.setSurfaceHolderCallback(surfaceCallback);
        }
    }

    @Override
    public void onDetachedFromHost() {
        if (surfaceHolderGlueHost != null) {
            surfaceHolderGlueHost.setSurfaceHolderCallback(null);
            surfaceHolderGlueHost = null;
        }
        // Updates stop and the media is cleared before release, so the progress loop never reads a
        // released player.
        handler.removeCallbacks(progressRunnable);
        changeToUninitialized();
        player.removeListener(playerListener);
        player.release();
    }

    /**
     * Plays the given media from the start. Returns false when it is the media already set.
     */
    public boolean setDataSource(Uri uri) {
        // Setting the same URI again, including null twice, leaves playback untouched.
        if (uri == null ? mediaSourceUri == null : uri.equals(mediaSourceUri)) {
            return false;
        }
        mediaSourceUri = uri;
        // The old media's prepared state is withdrawn before the new item loads; a null URI leaves
        // the player stopped and empty.
        changeToUninitialized();
        if (uri != null) {
            player.setMediaItem(MediaItem.fromUri(uri));
            player.prepare();
        }
        return true;
    }

    private void changeToUninitialized() {
        if (initialized) {
            initialized = false;
            // The prepared-state callback fires here only while a display is present.
            if (hasDisplay) {
                getCallback().onPreparedStateChanged(this);
            }
        }
        player.stop();
        player.clearMediaItems();
    }

    void setDisplay(SurfaceHolder surfaceHolder) {
        boolean hadDisplay = hasDisplay;
        hasDisplay = surfaceHolder != null;
        // Only a switch between having and lacking a surface is acted on; a second surface passed
        // while one is set is ignored.
        if (hadDisplay == hasDisplay) {
            return;
        }
        if (surfaceHolder != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        } else {
            player.clearVideoSurface();
        }
        // isPrepared depends on the display, so a display change is reported as a prepared-state
        // change only once the media is ready.
        if (initialized) {
            getCallback().onPreparedStateChanged(this);
        }
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        // Removing the runnable first keeps a second enable from starting a second loop.
        handler.removeCallbacks(progressRunnable);
        if (enabled) {
            handler.postDelayed(progressRunnable, PROGRESS_UPDATE_INTERVAL_MS);
        }
    }

    @Override
    public boolean isPrepared() {
        // Example: with ready media but a destroyed surface under a surface host, this gives
        // false; without a surface host, readiness alone decides.
        return initialized && (surfaceHolderGlueHost == null || hasDisplay);
    }

    @Override
    public boolean isPlaying() {
        return initialized && player.isPlaying();
    }

    @Override
    public long getDuration() {
        long duration = initialized ? player.getDuration() : -1;
        // C.TIME_UNSET, as for an unknown duration, is reported as -1, the same as the
        // not-initialized case.
        return duration == C.TIME_UNSET ? -1 : duration;
    }

    @Override
    public long getCurrentPosition() {
        return initialized ? player.getCurrentPosition() : -1;
    }

    @Override
    public long getBufferedPosition() {
        return initialized ? player.getBufferedPosition() : -1;
    }

    @Override
    public void play() {
        // Ignored before the first READY or while already playing.
        if (!initialized || player.isPlaying()) {
            return;
        }
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekTo(0);
        }
        player.play();
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void seekTo(long newPosition) {
        if (!initialized) {
            return;
        }
        player.seekTo(newPosition);
    }
}
