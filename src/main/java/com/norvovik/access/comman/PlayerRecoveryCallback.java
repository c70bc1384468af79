package com.norvovik.access.comman;

import androidx.media3.common.PlaybackException;

/**
 * The recovery steps a screen offers for one of its players, used by PlayerErrorHandler: prepare
 * again, set the stream again, build a new player, or give up on an error that retrying did not
 * cure.
 */
public interface PlayerRecoveryCallback {
    void onFatalError(PlaybackException error);

    void onRecreatePlayer();

    void onReloadMedia();

    void onRetryPrepare();
}
