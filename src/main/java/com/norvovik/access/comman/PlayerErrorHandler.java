package com.norvovik.access.comman;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Retry logic for one player. The player's listener passes every playback state and error here;
 * the handler answers through the screen's PlayerRecoveryCallback.
 *
 * Falling behind the live window reloads the stream at once. Other errors are retried in
 * escalating steps: prepare again, then set the stream again, then build a new player. An error
 * after the last step is fatal. Reaching the ready state resets the steps.
 */
public class PlayerErrorHandler {
    private static final int MAX_RETRIES = 3;

    private final PlayerRecoveryCallback callback;
    private int retryCount = 0;

    public PlayerErrorHandler(PlayerRecoveryCallback callback) {
        this.callback = callback;
    }

    public void onPlaybackState(int state) {
        if (state == Player.STATE_READY) {
            retryCount = 0;
        }
    }

    public void onError(PlaybackException error) {
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            callback.onReloadMedia();
            return;
        }
        // A release that timed out belongs to a player that is already gone, so nothing is done.
        StringWriter errors = new StringWriter();
        error.printStackTrace(new PrintWriter(errors));
        if (errors.toString().contains("Player release timed out")) {
            return;
        }
        if (retryCount >= MAX_RETRIES) {
            retryCount = 0;
            callback.onFatalError(error);
            return;
        }
        retryCount++;
        if (retryCount == 1) {
            callback.onRetryPrepare();
        } else if (retryCount == 2) {
            callback.onReloadMedia();
        } else {
            callback.onRecreatePlayer();
        }
    }
}
