package com.welvetro.access.activities;

import android.util.Log;
import android.view.View;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.model.epg.StreamDataModel;
import java.util.List;
import unnamed.AnalyticsEvents;
import unnamed.AudioAttributes;
import unnamed.CueGroup;
import unnamed.Commands;
import unnamed.DecoderReuse;
import unnamed.DeviceInfo;
import unnamed.EventTime;
import unnamed.ExoPlayUtils;
import unnamed.LoadEventInfo;
import unnamed.Logger2;
import unnamed.MediaItem;
import unnamed.MediaLoadData;
import unnamed.MediaMetadata;
import unnamed.Metadata;
import unnamed.PlaybackParameters;
import unnamed.Player;
import unnamed.PlayerAnalyticsListener;
import unnamed.PlayerEvents;
import unnamed.PlayerListener;
import unnamed.PositionInfo;
import unnamed.StringUtils;
import unnamed.Timeline;
import unnamed.TrackParams;
import unnamed.TrackSelector;
import unnamed.Tracks;
import unnamed.VideoPlayer;
import unnamed.VideoSize;

/**
 * Activity that runs two independent player slots. Each slot pairs a view (mPlayerView1/2), a
 * loader overlay (loading1/2) and a player (mPlayer1/2), and is built by its own initializePlayerN
 * method. The two builders differ on purpose: slot 1 asks for getTrackSelector(6) and logs codec
 * errors and decoder releases, while slot 2 asks for getTrackSelector(0) and leaves those
 * callbacks empty.
 */
public class SubscriptionActivity extends MasterActivity {

    /**
     * Static, so one flag is shared by every instance of this activity. While it is true, no
     * player is built or rebuilt, and the listeners stop forcing playback to resume.
     */
    public static boolean isPause = false;
    public PlayerView mPlayerView1, mPlayerView2;
    public Loader loading1, loading2;
    /**
     * Each slot holds at most one player. The initializePlayerN methods release the old one before
     * they store a new one here.
     */
    private ExoPlayer mPlayer1, mPlayer2;
    private ExoPlayUtils exoPlayUtils;
    /**
     * Overwritten on every initialize call, so it holds the selector from whichever slot was set
     * up last.
     */
    private TrackSelector mTrackSelector;

    /**
     * Rebuilds the slot whose view matches view, then loads stream pos into it and starts
     * playback. spd == -1 means the speed is left as the player sets it. Any other value is
     * applied before prepare(). The player1 argument is only a fallback. Reassigning it here does
     * not change the caller's variable.
     */
    public void initializePlayer(ExoPlayer player1,PlayerView view, Loader load, float spd, int pos, String notification) {
        // Paused: nothing is built or loaded, and the existing players are left untouched.
        if (isPause)
            return;
        // Only holds if view matches neither slot. Otherwise initializePlayer1 or
        // initializePlayer2 replaces this value right away.
        mTrackSelector = getTrackSelector(0);
        // Views are matched by id, not by reference. If both views had the same id, slot 1 would
        // always win.
        if (mPlayerView1.getId() == view.getId()) {
            initializePlayer1();
            // If view matches neither slot, player1 keeps the passed-in value, and the casts below
            // act on that.
            player1 = mPlayer1;
        } else if (mPlayerView2.getId() == view.getId()) {
            initializePlayer2();
            player1 = mPlayer2;
        }

        TrackParams parameters = exoPlayUtils.createTrackParams(6);
        ((VideoPlayer) player1).setTrackSelectionParameters(parameters);
        AudioAttributes audioAttributes = new AudioAttributes(2);
        ((VideoPlayer) player1).setAudioAttributes(audioAttributes, false);
        // The view is bound before the media source is set, so the first frame lands in this view.
        view.setPlayer((VideoPlayer) player1);
        StreamDataModel item = getStreamData(pos);
        String mediaUrl = getEdgeCacheUrl(item);
        String licenseUrl = item.getEncryption_url();
        String encoderKey = item.getDrm_platform();
        // Stream URL, license URL and DRM platform all come from the same StreamDataModel entry at
        // pos.
        MediaItem mediaItem = exoPlayUtils.createMediaItem(mediaUrl, notification, licenseUrl, encoderKey);

        ((VideoPlayer) player1).setMediaSource(exoPlayUtils.createMediaSource(mediaItem));
        //Set speed
        if (spd != -1) {
            ((VideoPlayer) player1).setPlaybackSpeed(spd);
        }
        ((VideoPlayer) player1).setPlayWhenReady(true);
        ((VideoPlayer) player1).prepare();
    }

    /**
     * Builds a fresh player for slot 1 and attaches its event and analytics listeners. Any earlier
     * slot-1 player is released first.
     */
    public void initializePlayer1() {
        Logger2.log("SubscriptionActivity initializePlayer1 isPause=" + isPause);
        // Returns before releasing, so a paused activity keeps its current slot-1 player.
        if (isPause)
            return;
        // Slot 1 uses selector argument 6. Slot 2 uses 0.
        mTrackSelector = getTrackSelector(6);

        // Release comes before creation, so two slot-1 players never exist at once.
        if (mPlayer1 != null) {
            releasePlayer1();
        }

        // The callbacks below fetch the player through getPlayer1 when the event fires. They
        // therefore act on whatever player slot 1 holds at that moment, not necessarily the one
        // that raised the event.
        VideoPlayer videoPlayer = exoPlayUtils.createPlayer(new PlayerListener() {
            @Override
            public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {
            }

            @Override
            public void onAvailableCommandsChanged(Commands commands) {
            }

            @Override
            public void onCues(CueGroup cueGroup) {
            }

            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
            }

            public void onDeviceVolumeChanged(int i, boolean b) {
            }

            @Override
            public void onEvents(Player player, PlayerEvents playerEvents) {
            }

            @Override
            public void onIsLoadingChanged(boolean b) {
            }

            @Override
            public void onIsPlayingChanged(boolean _isPlaying) {
                // The _isPlaying argument is ignored and the player is queried directly. Any drop
                // out of playing, other than while paused, turns playWhenReady back on, so slot 1
                // keeps resuming by itself.
                if (!((VideoPlayer) SubscriptionActivity.getPlayer1(SubscriptionActivity.this)).isPlaying() && !isPause) {
                    ((VideoPlayer) SubscriptionActivity.getPlayer1(SubscriptionActivity.this)).setPlayWhenReady(true);
                }
            }

            @Override
            @Deprecated
            public void onLoadingChanged(boolean b) {
            }

            public void onMaxSeekToPreviousPositionChanged(long l) {
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {

            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            }

            @Override
            public void onMetadata(Metadata metadata) {
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                // Only reason code 2 is overridden, and only while not paused. Every other reason
                // for a playWhenReady change is left as it is.
                if (reason == 2 && !isPause) {
                    ((VideoPlayer) SubscriptionActivity.getPlayer1(SubscriptionActivity.this)).setPlayWhenReady(true);
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                // The error handler sees every state, including ones that the branches below
                // ignore.
                SubscriptionActivity.getPlayer1ErrorHandler(SubscriptionActivity.this).onPlaybackState(state);
                // 2 = buffering, 3 = ready, 4 = ended
                if (state == 2) {
                    loading1.setVisibility(View.VISIBLE);
                } else if (state == 4) {
                    // Ended shows the loader just as buffering does. It stays up until a later
                    // ready state hides it.
                    loading1.setVisibility(View.VISIBLE);
                } else if (state == 3) {
                    // Any state other than 2, 3 or 4 leaves the loader as it was.
                    loading1.setVisibility(View.INVISIBLE);
                    // The frame reset runs only on ready, after the loader is hidden.
                    invokeResetFrame(SubscriptionActivity.this, mPlayerView1);
                }
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int i) {
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Errors that arrive while getPlayer1 returns null are dropped: they are neither
                // logged nor passed to the handler.
                if (SubscriptionActivity.getPlayer1(SubscriptionActivity.this) != null) {
                    Logger2.log("Subscription Player1: " + error.getErrorCodeName() + " " + error.getMessage() + " cause=" + error.getCause());
                    SubscriptionActivity.getPlayer1ErrorHandler(SubscriptionActivity.this).onError(error);
                }
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {

            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {

            }

            @Override
            @Deprecated
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onRenderedFirstFrame() {
                // Same null guard as the error path. The first-frame hook receives the current
                // slot-1 player.
                if (SubscriptionActivity.getPlayer1(SubscriptionActivity.this) != null) {
                    SubscriptionActivity.getExoPlayUtils(SubscriptionActivity.this).onFirstFrameRendered(SubscriptionActivity.getPlayer1(SubscriptionActivity.this));
                }
            }

            @Override
            public void onRepeatModeChanged(int i) {
            }

            public void onSeekBackIncrementChanged(long l) {
            }

            public void onSeekForwardIncrementChanged(long l) {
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
            public void onTimelineChanged(Timeline timeline, int reason) {
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackParams trackParams) {
            }

            @Override
            public void onTracksChanged(Tracks tracks) {


            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
            }

            @Override
            public void onVolumeChanged(float volume) {
            }

            @Override
            @Deprecated
            public void onCues(List cues) {

            }

            @Override
            public void onPositionDiscontinuity(PositionInfo oldPosition,
                                                PositionInfo newPosition,
                                                int reason) {

            }
        });
        // Stored before the analytics listener is added. From this point, getPlayer1 lookups in
        // the callbacks can resolve to this player.
        mPlayer1 = videoPlayer;

        // The "Player1" label goes to the base listener. The super calls below keep its handling
        // in place next to the extra log lines.
        videoPlayer.addAnalyticsListener(new PlayerAnalyticsListener("Player1") {
            @Override
            public void onAudioCodecError(EventTime eventTime, Exception audioCodecError) {
                Logger2.log("TopNav -> Subscription > Player1 AudioCodecError " + audioCodecError);
            }

            @Override
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                // The super call must stay, so the base listener still sees the event before the
                // name is logged.
                super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                StringUtils.logConcat("TopNav -> Subscription > Player1 Audio Decoder Initialize ", decoderName);
            }

            @Override
            public void onAudioDecoderReleased(EventTime eventTime, String decoderName) {
                super.onAudioDecoderReleased(eventTime, decoderName);
                StringUtils.logConcat("TopNav -> Subscription > Player1 onAudioDecoderReleased ", decoderName);
            }

            @Override
            public void onAudioSinkError(EventTime eventTime, Exception audioSinkError) {

            }

            @Override
            public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
                super.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
                Logger2.log("TopNav -> Subscription > Player1 Audio Underrun " + bufferSize + " " + bufferSizeMs + " " + elapsedSinceLastFeedMs);
            }

            @Override
            public void onAvailableCommandsChanged(EventTime eventTime, Commands availableCommands) {

            }

            @Override
            public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {

            }

            @Override
            public void onCues(EventTime eventTime, CueGroup cues) {

            }

            public void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo) {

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
                Logger2.log("TopNav -> Subscription > Player1 VideoFrames Dropped: " + droppedFrames + " frames " + elapsedMs + " ms");
            }

            @Override
            public void onEvents(Player player, AnalyticsEvents events) {

            }

            @Override
            public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            @Deprecated
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            @Deprecated
            public void onLoadingChanged(EventTime eventTime, boolean isLoading) {

            }

            public void onMaxSeekToPreviousPositionChanged(EventTime eventTime, long maxSeekToPreviousPositionMs) {

            }

            @Override
            public void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {

            }

            @Override
            public void onPlayerError(EventTime eventTime, PlaybackException error) {
                super.onPlayerError(eventTime, error);
                // The exception is passed as the throwable, so the stack trace is logged along
                // with the message. Handling of the error itself happens in the player listener,
                // not here.
                Log.e("StarVisionAccess", "TopNav -> Subscription > Player1 error: " + error.getMessage(), error);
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

            public void onPlaylistMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {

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
            public void onTrackSelectionParametersChanged(EventTime eventTime, TrackParams trackParams) {

            }

            @Override
            public void onVideoCodecError(EventTime eventTime, Exception videoCodecError) {
                Logger2.log("TopNav -> Subscription > Player1 VideoCodecError " + videoCodecError);
            }

            @Override
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                StringUtils.logConcat("TopNav -> Subscription > Player1 Video Decoder Initialize ", decoderName);
            }

            @Override
            public void onVideoDecoderReleased(EventTime eventTime, String decoderName) {
                super.onVideoDecoderReleased(eventTime, decoderName);
                StringUtils.logConcat("TopNav -> Subscription > Player1 Video Decoder Released ", decoderName);
            }

            @Override
            public void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {

            }

            @Override
            public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuse decoderReuse) {
                super.onVideoInputFormatChanged(eventTime, format, decoderReuse);
                Logger2.log("TopNav -> Subscription > Player1 VideoInputFormatChanged: " + format + "x");
            }

            @Override
            public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
                super.onVideoSizeChanged(eventTime, videoSize);
                Logger2.log("TopNav -> Subscription > Player1 Video size changed: " + videoSize.width + "x" + videoSize.height);
            }

            @Override
            @Deprecated
            public void onCues(EventTime eventTime, List cues) {

            }

            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int retryCount) {

            }

            @Override
            @Deprecated
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {

            }

            @Override
            @Deprecated
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {

            }

            @Override
            @Deprecated
            public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }
        });
    }

    /**
     * Builds a fresh player for slot 2. It mirrors initializePlayer1, with selector argument 0 and
     * fewer logging callbacks.
     */
    public void initializePlayer2() {
        Logger2.log("SubscriptionActivity initializePlayer2 isPause=" + isPause);
        if (isPause)
            return;
        // Slot 2 uses selector argument 0, which matches the value set first in initializePlayer.
        mTrackSelector = getTrackSelector(0);

        // Returns early when paused, before this point. Otherwise the old slot-2 player is
        // released before the replacement is created.
        if (mPlayer2 != null) {
            releasePlayer2();
        }

        VideoPlayer videoPlayer = exoPlayUtils.createPlayer(new PlayerListener() {
            @Override
            public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {
            }

            @Override
            public void onAvailableCommandsChanged(Commands commands) {
            }

            @Override
            public void onCues(CueGroup cueGroup) {
            }

            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
            }

            public void onDeviceVolumeChanged(int i, boolean b) {
            }

            @Override
            public void onEvents(Player player, PlayerEvents playerEvents) {
            }

            @Override
            public void onIsLoadingChanged(boolean b) {
            }

            @Override
            public void onIsPlayingChanged(boolean _isPlaying) {
                // Same auto-resume rule as slot 1, applied to whatever getPlayer2 returns when the
                // event fires.
                if (!((VideoPlayer) SubscriptionActivity.getPlayer2(SubscriptionActivity.this)).isPlaying() && !isPause) {
                    ((VideoPlayer) SubscriptionActivity.getPlayer2(SubscriptionActivity.this)).setPlayWhenReady(true);
                }
            }

            @Override
            @Deprecated
            public void onLoadingChanged(boolean b) {
            }

            public void onMaxSeekToPreviousPositionChanged(long l) {
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {

            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            }

            @Override
            public void onMetadata(Metadata metadata) {
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                // Only reason code 2 is overridden, and only while not paused. This matches slot
                // 1.
                if (reason == 2 && !isPause) {
                    ((VideoPlayer) SubscriptionActivity.getPlayer2(SubscriptionActivity.this)).setPlayWhenReady(true);
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                // Every state reaches the slot-2 error handler first, then the loader rule below
                // is applied. Ended keeps loading2 visible. Ready hides it and resets the frame.
                SubscriptionActivity.getPlayer2ErrorHandler(SubscriptionActivity.this).onPlaybackState(state);
                // 2 = buffering, 3 = ready, 4 = ended
                if (state == 2) {
                    loading2.setVisibility(View.VISIBLE);
                } else if (state == 4) {
                    loading2.setVisibility(View.VISIBLE);
                } else if (state == 3) {
                    loading2.setVisibility(View.INVISIBLE);
                    invokeResetFrame(SubscriptionActivity.this, mPlayerView2);
                }
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int i) {
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Errors are dropped when getPlayer2 returns null.
                if (SubscriptionActivity.getPlayer2(SubscriptionActivity.this) != null) {
                    Logger2.log("Subscription Player2: " + error.getErrorCodeName() + " " + error.getMessage() + " cause=" + error.getCause());
                    SubscriptionActivity.getPlayer2ErrorHandler(SubscriptionActivity.this).onError(error);
                }
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {

            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {

            }

            @Override
            @Deprecated
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onRenderedFirstFrame() {
                if (SubscriptionActivity.getPlayer2(SubscriptionActivity.this) != null) {
                    SubscriptionActivity.getExoPlayUtils(SubscriptionActivity.this).onFirstFrameRendered(SubscriptionActivity.getPlayer2(SubscriptionActivity.this));
                }
            }

            @Override
            public void onRepeatModeChanged(int i) {
            }

            public void onSeekBackIncrementChanged(long l) {
            }

            public void onSeekForwardIncrementChanged(long l) {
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
            public void onTimelineChanged(Timeline timeline, int reason) {
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackParams trackParams) {
            }

            @Override
            public void onTracksChanged(Tracks tracks) {


            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
            }

            @Override
            public void onVolumeChanged(float volume) {
            }

            @Override
            @Deprecated
            public void onCues(List cues) {

            }

            @Override
            public void onPositionDiscontinuity(PositionInfo oldPosition,
                                                PositionInfo newPosition,
                                                int reason) {

            }
        });
        mPlayer2 = videoPlayer;

        // The "Player2" label goes to the base listener. Unlike slot 1, this listener does not
        // override decoder release, and it leaves the codec-error callbacks empty.
        videoPlayer.addAnalyticsListener(new PlayerAnalyticsListener("Player2") {
            @Override
            public void onAudioCodecError(EventTime eventTime, Exception audioCodecError) {

            }

            @Override
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                StringUtils.logConcat("TopNav -> Subscription > Player2 Audio Decoder Initialize ", decoderName);

            }

            @Override
            public void onAudioSinkError(EventTime eventTime, Exception audioSinkError) {

            }

            @Override
            public void onAvailableCommandsChanged(EventTime eventTime, Commands availableCommands) {

            }

            @Override
            public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {

            }

            @Override
            public void onCues(EventTime eventTime, CueGroup cues) {

            }

            public void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo) {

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
                Logger2.log("TopNav -> Subscription > Player2 VideoFrames Dropped: " + droppedFrames + " frames " + elapsedMs + " ms");
            }

            @Override
            public void onEvents(Player player, AnalyticsEvents events) {

            }

            @Override
            public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            @Deprecated
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            @Deprecated
            public void onLoadingChanged(EventTime eventTime, boolean isLoading) {

            }

            public void onMaxSeekToPreviousPositionChanged(EventTime eventTime, long maxSeekToPreviousPositionMs) {

            }

            @Override
            public void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {

            }

            @Override
            public void onPlayerError(EventTime eventTime, PlaybackException error) {
                super.onPlayerError(eventTime, error);
                Log.e("StarVisionAccess", "TopNav -> Subscription > Player2 error: " + error.getMessage(), error);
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

            public void onPlaylistMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {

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
            public void onTrackSelectionParametersChanged(EventTime eventTime, TrackParams trackParams) {

            }

            // Empty for slot 2, so video codec errors are not logged here. The slot-1 listener
            // logs them.
            @Override
            public void onVideoCodecError(EventTime eventTime, Exception videoCodecError) {

            }

            @Override
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                StringUtils.logConcat("TopNav -> Subscription > Player2 Video Decoder Initialize ", decoderName);

            }

            @Override
            public void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {

            }

            @Override
            public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuse decoderReuse) {
                super.onVideoInputFormatChanged(eventTime, format, decoderReuse);
                Logger2.log("TopNav -> Subscription > Player2 VideoInputFormatChanged: " + format + "x");
            }

            @Override
            public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
                super.onVideoSizeChanged(eventTime, videoSize);
                Logger2.log("TopNav -> Subscription > Player2 Video size changed: " + videoSize.width + "x" + videoSize.height);
            }

            @Override
            @Deprecated
            public void onCues(EventTime eventTime, List cues) {

            }

            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int retryCount) {

            }

            @Override
            @Deprecated
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {

            }

            @Override
            @Deprecated
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {

            }

            @Override
            @Deprecated
            public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }
        });
    }

}
