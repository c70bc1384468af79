/*
 * Adapts one player-callback interface to six kinds of owner plus an event hub. Each callback
 * switches on the variant fixed at construction and casts the shared owner to the matching type: 0
 * EpgFragment, 1 LiveTvFragment, 2 LiveTvHelper, 3 MultiPlayerView, 4 PreviewCardView, 5
 * EpgGuideFragment, and any other value EventHub. Only playback state, play-when-ready, errors,
 * first frame and event batches do work; every other callback only reads the variant. Most owner
 * kinds pass state changes and errors to their own listener or event handler before adjusting
 * their views. Nothing checks the owner's type up front, so a variant paired with the wrong owner
 * fails with ClassCastException when the first acting callback runs.
 */
package unnamed;

import android.view.View;

import androidx.media3.common.PlaybackException;

import com.welvetro.access.videocard.PreviewCardView;
import com.welvetro.access.videocard.VideoCardView;

import java.util.List;

/**
 * Player listener shared by several screens; {@code variant} selects which owner
 * the callbacks are forwarded to.
 */
public final class PlayerListener implements PlayerEventListener {
    /**
     * Fixed in the constructor. Every switch below treats 0 to 5 as the owner kinds and sends any
     * other value to a no-op default, except onEvents, which treats it as an EventHub.
     */
    public final int variant;

    /**
     * Held as Object and cast on each call, so its runtime type must match variant; the failure
     * shows up at the cast, not at construction.
     */
    public final Object owner;

    /**
     * Stores both values without validation; a listener built with variant 3 must be given a
     * MultiPlayerView, one with variant 4 a PreviewCardView, and so on.
     */
    public PlayerListener(Object obj, int i) {
        this.variant = i;
        this.owner = obj;
    }

    /**
     * The private per-owner handlers from here down to the overrides all have empty bodies;
     * runtime behaviour comes only from the public overrides further down.
     */
    private final void onCuesForLiveTvHelper(List cues) {}

    private final void onMetadataForLiveTvHelper(StreamMetadata metadata) {}

    private final void onPositionDiscontinuityForEpgGuide(PlaybackPosition oldPosition, PlaybackPosition newPosition, int reason) {}

    private final void onTracksChangedForMultiPlayer(TrackGroups tracks) {}

    private final void onCuesForMultiPlayer(CueBatch cues) {}

    private final void onMetadataForMultiPlayer(StreamMetadata metadata) {}

    private final void onPositionDiscontinuityForHub(int reason) {}

    private final void onTracksChangedForPreviewCard(TrackGroups tracks) {}

    private final void onCuesForMultiPlayer(List cues) {}

    private final void onMetadataForPreviewCard(StreamMetadata metadata) {}

    private final void onPositionDiscontinuityForHub(PlaybackPosition oldPosition, PlaybackPosition newPosition, int reason) {}

    private final void onTracksChangedForEpgGuide(TrackGroups tracks) {}

    private final void onCuesForPreviewCard(CueBatch cues) {}

    private final void onMetadataForEpgGuide(StreamMetadata metadata) {}

    private final void onRenderedFirstFrameForLiveTv() {}

    private final void onTracksChangedForHub(TrackGroups tracks) {}

    private final void onCuesForPreviewCard(List cues) {}

    private final void onMetadataForHub(StreamMetadata metadata) {}

    private final void onRenderedFirstFrameForLiveTvHelper() {}

    private final void onVideoSizeChangedForEpg(VideoDimensions videoSize) {}

    private final void onCuesForEpgGuide(CueBatch cues) {}

    private final void onPlayWhenReadyChangedForEpg(int reason, boolean playWhenReady) {}

    private final void onRenderedFirstFrameForPreviewCard() {}

    private final void onVideoSizeChangedForLiveTv(VideoDimensions videoSize) {}

    private final void onCuesForEpgGuide(List cues) {}

    private final void onPlayWhenReadyChangedForLiveTv(int reason, boolean playWhenReady) {}

    private final void onRenderedFirstFrameForHub() {}

    private final void onVideoSizeChangedForLiveTvHelper(VideoDimensions videoSize) {}

    private final void onCuesForHub(CueBatch cues) {}

    private final void onPlayWhenReadyChangedForLiveTvHelper(int reason, boolean playWhenReady) {}

    private final void onRepeatModeChangedForEpg(int repeatMode) {}

    private final void onVideoSizeChangedForMultiPlayer(VideoDimensions videoSize) {}

    private final void onCuesForHub(List cues) {}

    private final void onPlayWhenReadyChangedForPreviewCard(int reason, boolean playWhenReady) {}

    private final void onRepeatModeChangedForLiveTv(int repeatMode) {}

    private final void onVideoSizeChangedForPreviewCard(VideoDimensions videoSize) {}

    private final void onEventsForEpg(PlayerHandle player, PlayerEventSet events) {}

    private final void onPlayWhenReadyChangedForEpgGuide(int reason, boolean playWhenReady) {}

    private final void onRepeatModeChangedForLiveTvHelper(int repeatMode) {}

    private final void onVideoSizeChangedForEpgGuide(VideoDimensions videoSize) {}

    private final void onEventsForLiveTv(PlayerHandle player, PlayerEventSet events) {}

    private final void onPlayWhenReadyChangedForHub(int reason, boolean playWhenReady) {}

    private final void onRepeatModeChangedForMultiPlayer(int repeatMode) {}

    private final void onVideoSizeChangedForHub(VideoDimensions videoSize) {}

    private final void onEventsForLiveTvHelper(PlayerHandle player, PlayerEventSet events) {}

    private final void onPlaybackParametersChangedForEpg(PlaybackSpeed parameters) {}

    private final void onRepeatModeChangedForPreviewCard(int repeatMode) {}

    private final void onVolumeChangedForEpg(float volume) {}

    private final void onEventsForMultiPlayer(PlayerHandle player, PlayerEventSet events) {}

    private final void onPlaybackParametersChangedForLiveTv(PlaybackSpeed parameters) {}

    private final void onRepeatModeChangedForEpgGuide(int repeatMode) {}

    private final void onVolumeChangedForLiveTv(float volume) {}

    private final void onEventsForPreviewCard(PlayerHandle player, PlayerEventSet events) {}

    private final void onPlaybackParametersChangedForLiveTvHelper(PlaybackSpeed parameters) {}

    private final void onRepeatModeChangedForHub(int repeatMode) {}

    private final void onVolumeChangedForLiveTvHelper(float volume) {}

    private final void onEventsForEpgGuide(PlayerHandle player, PlayerEventSet events) {}

    private final void onPlaybackParametersChangedForMultiPlayer(PlaybackSpeed parameters) {}

    private final void onShuffleModeEnabledChangedForEpg(boolean enabled) {}

    private final void onVolumeChangedForMultiPlayer(float volume) {}

    private final void onIsLoadingChangedForEpg(boolean loading) {}

    private final void onPlaybackParametersChangedForPreviewCard(PlaybackSpeed parameters) {}

    private final void onShuffleModeEnabledChangedForLiveTv(boolean enabled) {}

    private final void onVolumeChangedForPreviewCard(float volume) {}

    private final void onIsLoadingChangedForLiveTv(boolean loading) {}

    private final void onPlaybackParametersChangedForEpgGuide(PlaybackSpeed parameters) {}

    private final void onShuffleModeEnabledChangedForLiveTvHelper(boolean enabled) {}

    private final void onVolumeChangedForEpgGuide(float volume) {}

    private final void onIsLoadingChangedForLiveTvHelper(boolean loading) {}

    private final void onPlaybackParametersChangedForHub(PlaybackSpeed parameters) {}

    private final void onShuffleModeEnabledChangedForMultiPlayer(boolean enabled) {}

    private final void onVolumeChangedForHub(float volume) {}

    private final void onIsLoadingChangedForMultiPlayer(boolean loading) {}

    private final void onPlaybackStateChangedForHub(int state) {}

    private final void onShuffleModeEnabledChangedForPreviewCard(boolean enabled) {}

    private final void onIsLoadingChangedForPreviewCard(boolean loading) {}

    private final void onPlaybackSuppressionReasonChangedForEpg(int reason) {}

    private final void onShuffleModeEnabledChangedForEpgGuide(boolean enabled) {}

    private final void onIsLoadingChangedForEpgGuide(boolean loading) {}

    private final void onPlaybackSuppressionReasonChangedForLiveTv(int reason) {}

    private final void onShuffleModeEnabledChangedForHub(boolean enabled) {}

    private final void onIsLoadingChangedForHub(boolean loading) {}

    private final void onPlaybackSuppressionReasonChangedForLiveTvHelper(int reason) {}

    private final void onSkipSilenceEnabledChangedForEpg(boolean enabled) {}

    private final void onIsPlayingChangedForEpg(boolean playing) {}

    private final void onPlaybackSuppressionReasonChangedForMultiPlayer(int reason) {}

    private final void onSkipSilenceEnabledChangedForLiveTv(boolean enabled) {}

    private final void onIsPlayingChangedForLiveTv(boolean playing) {}

    private final void onPlaybackSuppressionReasonChangedForPreviewCard(int reason) {}

    private final void onSkipSilenceEnabledChangedForLiveTvHelper(boolean enabled) {}

    private final void onIsPlayingChangedForLiveTvHelper(boolean playing) {}

    private final void onPlaybackSuppressionReasonChangedForEpgGuide(int reason) {}

    private final void onSkipSilenceEnabledChangedForMultiPlayer(boolean enabled) {}

    private final void onIsPlayingChangedForMultiPlayer(boolean playing) {}

    private final void onPlaybackSuppressionReasonChangedForHub(int reason) {}

    private final void onSkipSilenceEnabledChangedForPreviewCard(boolean enabled) {}

    private final void onAudioAttributesChangedForEpg(AudioAttrs attributes) {}

    private final void onIsPlayingChangedForPreviewCard(boolean playing) {}

    private final void onPlayerErrorForHub(PlaybackException error) {}

    private final void onSkipSilenceEnabledChangedForEpgGuide(boolean enabled) {}

    private final void onAudioAttributesChangedForLiveTv(AudioAttrs attributes) {}

    private final void onIsPlayingChangedForEpgGuide(boolean playing) {}

    private final void onPlayerErrorChangedForEpg(PlaybackException error) {}

    private final void onSkipSilenceEnabledChangedForHub(boolean enabled) {}

    private final void onAudioAttributesChangedForLiveTvHelper(AudioAttrs attributes) {}

    private final void onIsPlayingChangedForHub(boolean playing) {}

    private final void onPlayerErrorChangedForLiveTv(PlaybackException error) {}

    private final void onSurfaceSizeChangedForEpg(int width, int height) {}

    private final void onAudioAttributesChangedForMultiPlayer(AudioAttrs attributes) {}

    private final void onLoadingChangedForEpg(boolean loading) {}

    private final void onPlayerErrorChangedForLiveTvHelper(PlaybackException error) {}

    private final void onSurfaceSizeChangedForLiveTv(int width, int height) {}

    private final void onAudioAttributesChangedForPreviewCard(AudioAttrs attributes) {}

    private final void onLoadingChangedForLiveTv(boolean loading) {}

    private final void onPlayerErrorChangedForMultiPlayer(PlaybackException error) {}

    private final void onSurfaceSizeChangedForLiveTvHelper(int width, int height) {}

    private final void onAudioAttributesChangedForEpgGuide(AudioAttrs attributes) {}

    private final void onLoadingChangedForLiveTvHelper(boolean loading) {}

    private final void onPlayerErrorChangedForPreviewCard(PlaybackException error) {}

    private final void onSurfaceSizeChangedForMultiPlayer(int width, int height) {}

    private final void onAudioAttributesChangedForHub(AudioAttrs attributes) {}

    private final void onLoadingChangedForMultiPlayer(boolean loading) {}

    private final void onPlayerErrorChangedForEpgGuide(PlaybackException error) {}

    private final void onSurfaceSizeChangedForPreviewCard(int width, int height) {}

    private final void onAudioSessionIdChangedForEpg(int audioSessionId) {}

    private final void onLoadingChangedForPreviewCard(boolean loading) {}

    private final void onPlayerErrorChangedForHub(PlaybackException error) {}

    private final void onSurfaceSizeChangedForEpgGuide(int width, int height) {}

    private final void onAudioSessionIdChangedForLiveTv(int audioSessionId) {}

    private final void onLoadingChangedForEpgGuide(boolean loading) {}

    private final void onPlayerStateChangedForEpg(int state, boolean playWhenReady) {}

    private final void onSurfaceSizeChangedForHub(int width, int height) {}

    private final void onAudioSessionIdChangedForLiveTvHelper(int audioSessionId) {}

    private final void onLoadingChangedForHub(boolean loading) {}

    private final void onPlayerStateChangedForLiveTv(int state, boolean playWhenReady) {}

    private final void onTimelineChangedForEpg(MediaTimeline timeline, int reason) {}

    private final void onAudioSessionIdChangedForMultiPlayer(int audioSessionId) {}

    private final void onMediaItemTransitionForEpg(MediaEntry mediaItem, int reason) {}

    private final void onPlayerStateChangedForLiveTvHelper(int state, boolean playWhenReady) {}

    private final void onTimelineChangedForLiveTv(MediaTimeline timeline, int reason) {}

    private final void onAudioSessionIdChangedForPreviewCard(int audioSessionId) {}

    private final void onMediaItemTransitionForLiveTv(MediaEntry mediaItem, int reason) {}

    private final void onPlayerStateChangedForMultiPlayer(int state, boolean playWhenReady) {}

    private final void onTimelineChangedForLiveTvHelper(MediaTimeline timeline, int reason) {}

    private final void onAudioSessionIdChangedForEpgGuide(int audioSessionId) {}

    private final void onMediaItemTransitionForLiveTvHelper(MediaEntry mediaItem, int reason) {}

    private final void onPlayerStateChangedForPreviewCard(int state, boolean playWhenReady) {}

    private final void onTimelineChangedForMultiPlayer(MediaTimeline timeline, int reason) {}

    private final void onAudioSessionIdChangedForHub(int audioSessionId) {}

    private final void onMediaItemTransitionForMultiPlayer(MediaEntry mediaItem, int reason) {}

    private final void onPlayerStateChangedForEpgGuide(int state, boolean playWhenReady) {}

    private final void onTimelineChangedForPreviewCard(MediaTimeline timeline, int reason) {}

    private final void onAvailableCommandsChangedForEpg(PlayerCommands availableCommands) {}

    private final void onMediaItemTransitionForPreviewCard(MediaEntry mediaItem, int reason) {}

    private final void onPlayerStateChangedForHub(int state, boolean playWhenReady) {}

    private final void onTimelineChangedForEpgGuide(MediaTimeline timeline, int reason) {}

    private final void onAvailableCommandsChangedForLiveTv(PlayerCommands availableCommands) {}

    private final void onMediaItemTransitionForEpgGuide(MediaEntry mediaItem, int reason) {}

    private final void onPositionDiscontinuityForEpg(int reason) {}

    private final void onTimelineChangedForHub(MediaTimeline timeline, int reason) {}

    private final void onAvailableCommandsChangedForLiveTvHelper(PlayerCommands availableCommands) {}

    private final void onMediaItemTransitionForHub(MediaEntry mediaItem, int reason) {}

    private final void onPositionDiscontinuityForEpg(PlaybackPosition oldPosition, PlaybackPosition newPosition, int reason) {}

    private final void onTrackSelectionParametersChangedForEpg(TrackSelectionConfig parameters) {}

    private final void onAvailableCommandsChangedForMultiPlayer(PlayerCommands availableCommands) {}

    private final void onMediaMetadataChangedForEpg(MediaInfo mediaMetadata) {}

    private final void onPositionDiscontinuityForLiveTv(int reason) {}

    private final void onTrackSelectionParametersChangedForLiveTv(TrackSelectionConfig parameters) {}

    private final void onAvailableCommandsChangedForPreviewCard(PlayerCommands availableCommands) {}

    private final void onMediaMetadataChangedForLiveTv(MediaInfo mediaMetadata) {}

    private final void onPositionDiscontinuityForLiveTv(PlaybackPosition oldPosition, PlaybackPosition newPosition, int reason) {}

    private final void onTrackSelectionParametersChangedForLiveTvHelper(TrackSelectionConfig parameters) {}

    private final void onAvailableCommandsChangedForEpgGuide(PlayerCommands availableCommands) {}

    private final void onMediaMetadataChangedForLiveTvHelper(MediaInfo mediaMetadata) {}

    private final void onPositionDiscontinuityForLiveTvHelper(int reason) {}

    private final void onTrackSelectionParametersChangedForMultiPlayer(TrackSelectionConfig parameters) {}

    private final void onAvailableCommandsChangedForHub(PlayerCommands availableCommands) {}

    private final void onMediaMetadataChangedForMultiPlayer(MediaInfo mediaMetadata) {}

    private final void onPositionDiscontinuityForLiveTvHelper(PlaybackPosition oldPosition, PlaybackPosition newPosition, int reason) {}

    private final void onTrackSelectionParametersChangedForPreviewCard(TrackSelectionConfig parameters) {}

    private final void onCuesForEpg(CueBatch cues) {}

    private final void onMediaMetadataChangedForPreviewCard(MediaInfo mediaMetadata) {}

    private final void onPositionDiscontinuityForMultiPlayer(int reason) {}

    private final void onTrackSelectionParametersChangedForEpgGuide(TrackSelectionConfig parameters) {}

    private final void onCuesForEpg(List cues) {}

    private final void onMediaMetadataChangedForEpgGuide(MediaInfo mediaMetadata) {}

    private final void onPositionDiscontinuityForMultiPlayer(PlaybackPosition oldPosition, PlaybackPosition newPosition, int reason) {}

    private final void onTrackSelectionParametersChangedForHub(TrackSelectionConfig parameters) {}

    private final void onCuesForLiveTv(CueBatch cues) {}

    private final void onMediaMetadataChangedForHub(MediaInfo mediaMetadata) {}

    private final void onPositionDiscontinuityForPreviewCard(int reason) {}

    private final void onTracksChangedForEpg(TrackGroups tracks) {}

    private final void onCuesForLiveTv(List cues) {}

    private final void onMetadataForEpg(StreamMetadata metadata) {}

    private final void onPositionDiscontinuityForPreviewCard(PlaybackPosition oldPosition, PlaybackPosition newPosition, int reason) {}

    private final void onTracksChangedForLiveTv(TrackGroups tracks) {}

    private final void onCuesForLiveTvHelper(CueBatch cues) {}

    private final void onMetadataForLiveTv(StreamMetadata metadata) {}

    private final void onPositionDiscontinuityForEpgGuide(int reason) {}

    private final void onTracksChangedForLiveTvHelper(TrackGroups tracks) {}

    /**
     * Like most callbacks in this class, no variant acts here: the body only copies the variant
     * into a local.
     */
    @Override
    public final void onAudioAttributesChanged(AudioAttrs attributes) {
        int variant = this.variant;
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
        int variant = this.variant;
    }

    @Override
    public final void onAvailableCommandsChanged(PlayerCommands availableCommands) {
        int variant = this.variant;
    }

    @Override
    public final void onCues(CueBatch cues) {
        int variant = this.variant;
    }

    @Override
    public final void onEvents(PlayerHandle player, PlayerEventSet events) {
        // Variants 0 through 5 ignore event batches; any other variant, negative values included,
        // treats the owner as an EventHub.
        switch (this.variant) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            default:
                {
                    // Refreshes all four of the hub's refreshers in fixed order, primary to
                    // quaternary, each field cast to its own refresher type, on every event batch
                    // whatever events it contains.
                    EventHub hub = (EventHub) this.owner;
                    ((PrimaryRefresher) hub.primaryRefresher).refresh();
                    ((SecondaryRefresher) hub.secondaryRefresher).refresh();
                    ((TertiaryRefresher) hub.tertiaryRefresher).refresh();
                    ((QuaternaryRefresher) hub.quaternaryRefresher).refresh();
                    break;
                }
        }
    }

    @Override
    public final void onIsLoadingChanged(boolean loading) {
        int variant = this.variant;
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        int variant = this.variant;
    }

    @Override
    public final void onLoadingChanged(boolean loading) {
        int variant = this.variant;
    }

    @Override
    public final void onMediaItemTransition(MediaEntry mediaItem, int reason) {
        int variant = this.variant;
    }

    @Override
    public final void onMediaMetadataChanged(MediaInfo mediaMetadata) {
        int variant = this.variant;
    }

    @Override
    public final void onMetadata(StreamMetadata metadata) {
        int variant = this.variant;
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Only variant 3 reacts. Variants 0 to 2 break and 4, 5 and any others return, and both
        // paths end the call with no effect.
        switch (this.variant) {
            case 0:
            case 1:
            case 2:
                break;
            case 3:
                // Turns play-when-ready back on when it becomes false for any reason other than 1
                // or 5. For example, playWhenReady false with reason 2 sets it back to true, while
                // reason 1, reason 5 or a true value leaves it alone.
                if (reason != 1 && reason != 5 && !playWhenReady) {
                    // The owner's player may be null, and then nothing is changed.
                    VideoPlayer player = ((MultiPlayerView) this.owner).player;
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                }
                break;
            default:
                return;
        }
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackSpeed parameters) {
        int variant = this.variant;
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        // Declared here only for the variant-4 branch, where it is assigned inside the condition
        // that guards the video-ended callback.
        MetadataAgent metadataAgent;
        switch (this.variant) {
            // Forwards the state first, then drives the loader: state 2 or 4 makes it VISIBLE (0),
            // state 3 makes it INVISIBLE (4), and any other state leaves it unchanged.
            case 0:
                ((EpgFragment) this.owner).playerListener.onStateChanged(i);
                if (i == 2) {
                    ((EpgFragment) this.owner).loader.setVisibility(0);
                    return;
                }
                if (i == 3) {
                    ((EpgFragment) this.owner).loader.setVisibility(4);
                    return;
                } else {
                    if (i != 4) {
                        return;
                    }
                    ((EpgFragment) this.owner).loader.setVisibility(0);
                    return;
                }
            // Same loader mapping as variant 0, but any state outside 2, 3 and 4 also asks the
            // fragment to play when ready if it has a player; for example, state 1 with a player
            // set calls setPlayWhenReady(true).
            case 1:
                ((LiveTvFragment) this.owner).playerListener.onStateChanged(i);
                if (i == 2) {
                    ((LiveTvFragment) this.owner).loadingIndicator.setVisibility(0);
                    return;
                }
                if (i == 3) {
                    ((LiveTvFragment) this.owner).loadingIndicator.setVisibility(4);
                    return;
                } else if (i == 4) {
                    ((LiveTvFragment) this.owner).loadingIndicator.setVisibility(0);
                    return;
                } else {
                    if (((LiveTvFragment) this.owner).player != null) {
                        ((LiveTvFragment) this.owner).setPlayWhenReady(true);
                        return;
                    }
                    return;
                }
            case 2:
                // The loading view reference is taken before forwarding, so this same view is
                // updated even if forwarding reassigns the field. Otherwise it behaves like
                // variant 1, including the play-when-ready request for states outside 2, 3 and 4.
                LiveTvHelper liveTvHelper = (LiveTvHelper) this.owner;
                View view = liveTvHelper.loadingIndicator;
                liveTvHelper.playerListener.onStateChanged(i);
                if (i == 2) {
                    view.setVisibility(0);
                    return;
                }
                if (i == 3) {
                    view.setVisibility(4);
                    return;
                } else if (i == 4) {
                    view.setVisibility(0);
                    return;
                } else {
                    if (((LiveTvHelper) this.owner).player != null) {
                        ((LiveTvHelper) this.owner).setPlayWhenReady(true);
                        return;
                    }
                    return;
                }
            // Same mapping as variant 0 for the multi-player loader; this owner's play-when-ready
            // handling sits in onPlayWhenReadyChanged.
            case 3:
                ((MultiPlayerView) this.owner).playerListener.onStateChanged(i);
                if (i == 2) {
                    ((MultiPlayerView) this.owner).loader.setVisibility(0);
                    return;
                }
                if (i == 3) {
                    ((MultiPlayerView) this.owner).loader.setVisibility(4);
                    return;
                } else {
                    if (i != 4) {
                        return;
                    }
                    ((MultiPlayerView) this.owner).loader.setVisibility(0);
                    return;
                }
            // Does not forward the state; it switches between cover image and video. State 4 shows
            // the overlay and main image and hides the player view, state 2 does the reverse, and
            // other states change nothing.
            case 4:
                try {
                    if (i == 4) {
                        ((PreviewCardView) this.owner).overlayView.setVisibility(0);
                        ((PreviewCardView) this.owner).playerView.setVisibility(4);
                        ((PreviewCardView) this.owner).mainImage.setVisibility(0);
                        // The video-ended callback fires only when the card is not initialized and
                        // has a listener; because of short-circuiting, the listener is read only
                        // after the initialized check passes.
                        if (!((PreviewCardView) this.owner).initialized && (metadataAgent = ((PreviewCardView) this.owner).videoListener) != null) {
                            metadataAgent.onVideoEnded();
                        }
                    } else if (i == 2) {
                        ((PreviewCardView) this.owner).overlayView.setVisibility(4);
                        ((PreviewCardView) this.owner).playerView.setVisibility(0);
                        ((PreviewCardView) this.owner).mainImage.setVisibility(4);
                    }
                    return;
                } catch (Exception e) {
                    // Any exception from the view updates or the callback is logged here and not
                    // rethrown, so it does not propagate out of the player callback.
                    AppLogger.logException(e);
                    return;
                }
            // Same loader mapping as variant 0, but the state goes to the fragment's eventHandler
            // rather than to a playerListener.
            case 5:
                ((EpgGuideFragment) this.owner).eventHandler.onStateChanged(i);
                if (i == 2) {
                    ((EpgGuideFragment) this.owner).loader.setVisibility(0);
                    return;
                }
                if (i == 3) {
                    ((EpgGuideFragment) this.owner).loader.setVisibility(4);
                    return;
                } else {
                    if (i != 4) {
                        return;
                    }
                    ((EpgGuideFragment) this.owner).loader.setVisibility(0);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int reason) {
        int variant = this.variant;
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        Object owner = this.owner;
        // Variants 0, 3 and 5 log the error code name, message and cause with their own prefix
        // before forwarding; variants 1 and 2 forward without logging.
        switch (this.variant) {
            case 0:
                AppLogger.log("EPGFragmentPlayer: " + error.getErrorCodeName() + " " + error.getMessage() + " cause=" + error.getCause());
                ((EpgFragment) owner).playerListener.onError(error);
                return;
            case 1:
                ((LiveTvFragment) owner).playerListener.onError(error);
                return;
            case 2:
                ((LiveTvHelper) owner).playerListener.onError(error);
                return;
            case 3:
                AppLogger.log("MultiPlayer: " + error.getErrorCodeName() + " " + error.getMessage() + " cause=" + error.getCause());
                ((MultiPlayerView) owner).playerListener.onError(error);
                return;
            case 4:
                {
                    // The preview card reports to the crash reporter instead of to an owner
                    // listener: it sets a Details key holding the video URL and a Source key, then
                    // records the exception.
                    PreviewCardView view = (PreviewCardView) owner;
                    String details = "-\n url=" + view.videoUrl;
                    CrashReporter.getInstance().setCustomKey("Details", details);
                    CrashReporter.getInstance().setCustomKey("Source", "PreviewCardView");
                    CrashReporter.getInstance().recordException(error);
                    // A non-null errorListener is expected to be a VideoCardErrorHandler whose
                    // cardView is a VideoCardView, and any other implementation fails the cast. A
                    // null listener skips the failure notice.
                    PreviewErrorListener errorListener = view.errorListener;
                    if (errorListener != null) {
                        ((VideoCardView) ((VideoCardErrorHandler) errorListener).cardView).onPreviewFailed();
                    }
                    return;
                }
            case 5:
                AppLogger.log("SideNavPlayer: " + error.getErrorCodeName() + " " + error.getMessage() + " cause=" + error.getCause());
                ((EpgGuideFragment) owner).eventHandler.onError(error);
                return;
            // Variants outside 0 to 5, including the EventHub variant, ignore errors.
            default:
                return;
        }
    }

    /**
     * Only onPlayerError acts on errors; this change notification does nothing for any variant.
     */
    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
        int variant = this.variant;
    }

    /**
     * State is handled in onPlaybackStateChanged; this combined play-when-ready and state callback
     * does nothing for any variant.
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        int variant = this.variant;
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        int variant = this.variant;
    }

    @Override
    public final void onRenderedFirstFrame() {
        Object owner = this.owner;
        // Reports the first rendered frame for the player that belongs to the variant; variants 1,
        // 2 and 4 report nothing.
        switch (this.variant) {
            case 0:
                // Uses the static EpgFragment.bannerPlayer rather than the owner, so the owner
                // object is never read for this variant.
                FirstFrameReporter.report(EpgFragment.bannerPlayer);
                return;
            case 1:
            case 2:
                break;
            case 3:
                {
                    // This is the only branch that checks for a null player before reporting.
                    VideoPlayer player = ((MultiPlayerView) owner).player;
                    if (player != null) {
                        FirstFrameReporter.report(player);
                    }
                    break;
                }
            case 5:
                // The guide fragment's player is passed without a null check.
                FirstFrameReporter.report(((EpgGuideFragment) owner).player);
                // falls through
            case 4:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        int variant = this.variant;
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean enabled) {
        int variant = this.variant;
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean enabled) {
        int variant = this.variant;
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        int variant = this.variant;
    }

    @Override
    public final void onTimelineChanged(MediaTimeline timeline, int reason) {
        int variant = this.variant;
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionConfig parameters) {
        int variant = this.variant;
    }

    @Override
    public final void onTracksChanged(TrackGroups tracks) {
        int variant = this.variant;
    }

    @Override
    public final void onVideoSizeChanged(VideoDimensions videoSize) {
        int variant = this.variant;
    }

    @Override
    public final void onVolumeChanged(float volume) {
        int variant = this.variant;
    }

    /**
     * The List overload of onCues does nothing for any variant, just like the CueBatch overload.
     */
    @Override
    public final void onCues(List cues) {
        int variant = this.variant;
    }

    /**
     * The three-argument discontinuity callback is also a no-op, matching the reason-only
     * overload.
     */
    @Override
    public final void onPositionDiscontinuity(PlaybackPosition oldPosition, PlaybackPosition newPosition, int reason) {
        int variant = this.variant;
    }
}
