package com.welvetro.access.activities;

import android.view.View;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.model.epg.ChannelDataModel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import unnamed.AudioAttributes;
import unnamed.CacheFactory;
import unnamed.ChannelRepository;
import unnamed.Commands;
import unnamed.CueGroup;
import unnamed.DataSourceConfig;
import unnamed.DateTimeUpdater;
import unnamed.DeviceInfo;
import unnamed.ErrorLogger;
import unnamed.Events;
import unnamed.ExoPlayerBuilder;
import unnamed.Logger2;
import unnamed.MediaItem;
import unnamed.MediaMetadata;
import unnamed.MediaSourceFactory;
import unnamed.Metadata;
import unnamed.PlaybackParameters;
import unnamed.Player;
import unnamed.PlayerListener;
import unnamed.PositionInfo;
import unnamed.Timeline;
import unnamed.TaskHolder;
import unnamed.TrackSelectionParameters;
import unnamed.TrackSelectorImpl;
import unnamed.Tracks;
import unnamed.VideoSize;

/**
 * Screen that drives several ExoPlayer instances side by side. Each index has its own player, and
 * indexes 3 to 6 also have a PlayerView, all paired with a Loader that tracks that player's
 * buffering state.
 */
public class SubscriptionActivity extends MasterActivity {

    /**
     * Being static, the flag is shared by every instance of this activity and keeps its value
     * after an instance is destroyed.
     */
    public static boolean isRequiredToPause = true;
    private ExoPlayer mPlayer3, mPlayer4, mPlayer5, mPlayer6, mPlayer7;
    public Loader loading3, loading4, loading5, loading6, loading7;
    public PlayerView mPlayerView3, mPlayerView4, mPlayerView5, mPlayerView6;
    private TrackSelectorImpl mTrackSelector;

    /**
     * Attaches a loader-visibility listener to the player whose index is given, from 3 to 7. Any
     * other value attaches nothing. The chosen player must already be built, or this throws a
     * NullPointerException. Each call adds another listener, so calling twice for the same index
     * makes both copies fire on every event.
     */
    private void executeListener(int player) {
        if (player == 3) {
            // Only onPlaybackStateChanged has a body. Every other callback here is empty.
            mPlayer3.addListener(new PlayerListener() {
                @Override
                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

                }

                @Override
                public void onAudioSessionIdChanged(int i) {

                }

                @Override
                public void onAvailableCommandsChanged(Commands availableCommands) {

                }

                @Override
                public void onCues(CueGroup cueGroup) {

                }

                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

                }

                public void onDeviceVolumeChanged(int i, boolean b) {

                }

                @Override
                public void onEvents(Player player, Events events) {

                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {

                }

                @Override
                @Deprecated
                public void onLoadingChanged(boolean b) {

                }

                public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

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

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    // 2 = buffering, 3 = ready, 4 = ended
                    if (state == 2) {
                        loading3.setVisibility(View.VISIBLE);
                    } else if (state == 3) {
                        // INVISIBLE, unlike GONE, keeps the loader's layout space, so the
                        // surrounding views do not shift when it hides.
                        loading3.setVisibility(View.INVISIBLE);
                    } else if (state == 4) {
                        // Ended shows the loader just as buffering does. Idle (1) matches no
                        // branch, so the loader keeps whatever visibility it last had.
                        loading3.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

                }

                @Override
                public void onPlayerError(PlaybackException error) {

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
                public void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {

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
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

                }

                @Override
                public void onSurfaceSizeChanged(int i, int i1) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

                }

                @Override
                public void onTracksChanged(Tracks tracks) {

                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {

                }

                @Override
                public void onVolumeChanged(float v) {

                }

                @Override
                @Deprecated
                public void onCues(List cues) {

                }
            });
        } else if (player == 4) {
            // Same handling as player 3's listener, but it drives loading4. Only
            // onPlaybackStateChanged does anything.
            mPlayer4.addListener(new PlayerListener() {
                @Override
                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

                }

                @Override
                public void onAudioSessionIdChanged(int i) {

                }

                @Override
                public void onAvailableCommandsChanged(Commands availableCommands) {

                }

                @Override
                public void onCues(CueGroup cueGroup) {

                }

                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

                }

                public void onDeviceVolumeChanged(int i, boolean b) {

                }

                @Override
                public void onEvents(Player player, Events events) {

                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {

                }

                @Override
                @Deprecated
                public void onLoadingChanged(boolean b) {

                }

                public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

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

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    // 2 = buffering, 3 = ready, 4 = ended
                    if (state == 2) {
                        // Buffering and ended show loading4, ready hides it, and idle leaves it
                        // unchanged.
                        loading4.setVisibility(View.VISIBLE);
                    } else if (state == 3) {
                        loading4.setVisibility(View.INVISIBLE);
                    } else if (state == 4) {
                        loading4.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

                }

                @Override
                public void onPlayerError(PlaybackException error) {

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
                public void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {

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
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

                }

                @Override
                public void onSurfaceSizeChanged(int i, int i1) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

                }

                @Override
                public void onTracksChanged(Tracks tracks) {

                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {

                }

                @Override
                public void onVolumeChanged(float v) {

                }

                @Override
                @Deprecated
                public void onCues(List cues) {

                }
            });
        } else if (player == 5) {
            // Same handling as player 3's listener, but it drives loading5. Only
            // onPlaybackStateChanged does anything.
            mPlayer5.addListener(new PlayerListener() {
                @Override
                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

                }

                @Override
                public void onAudioSessionIdChanged(int i) {

                }

                @Override
                public void onAvailableCommandsChanged(Commands availableCommands) {

                }

                @Override
                public void onCues(CueGroup cueGroup) {

                }

                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

                }

                public void onDeviceVolumeChanged(int i, boolean b) {

                }

                @Override
                public void onEvents(Player player, Events events) {

                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {

                }

                @Override
                @Deprecated
                public void onLoadingChanged(boolean b) {

                }

                public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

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

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    // 2 = buffering, 3 = ready, 4 = ended
                    if (state == 2) {
                        // Buffering and ended show loading5, ready hides it, and idle leaves it
                        // unchanged.
                        loading5.setVisibility(View.VISIBLE);
                    } else if (state == 3) {
                        loading5.setVisibility(View.INVISIBLE);
                    } else if (state == 4) {
                        loading5.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

                }

                @Override
                public void onPlayerError(PlaybackException error) {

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
                public void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {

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
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

                }

                @Override
                public void onSurfaceSizeChanged(int i, int i1) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

                }

                @Override
                public void onTracksChanged(Tracks tracks) {

                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {

                }

                @Override
                public void onVolumeChanged(float v) {

                }

                @Override
                @Deprecated
                public void onCues(List cues) {

                }
            });
        } else if (player == 6) {
            // Same handling as player 3's listener, but it drives loading6. Only
            // onPlaybackStateChanged does anything.
            mPlayer6.addListener(new PlayerListener() {
                @Override
                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

                }

                @Override
                public void onAudioSessionIdChanged(int i) {

                }

                @Override
                public void onAvailableCommandsChanged(Commands availableCommands) {

                }

                @Override
                public void onCues(CueGroup cueGroup) {

                }

                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

                }

                public void onDeviceVolumeChanged(int i, boolean b) {

                }

                @Override
                public void onEvents(Player player, Events events) {

                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {

                }

                @Override
                @Deprecated
                public void onLoadingChanged(boolean b) {

                }

                public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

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

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    // 2 = buffering, 3 = ready, 4 = ended
                    if (state == 2) {
                        // Buffering and ended show loading6, ready hides it, and idle leaves it
                        // unchanged.
                        loading6.setVisibility(View.VISIBLE);
                    } else if (state == 3) {
                        loading6.setVisibility(View.INVISIBLE);
                    } else if (state == 4) {
                        loading6.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

                }

                @Override
                public void onPlayerError(PlaybackException error) {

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
                public void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {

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
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

                }

                @Override
                public void onSurfaceSizeChanged(int i, int i1) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

                }

                @Override
                public void onTracksChanged(Tracks tracks) {

                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {

                }

                @Override
                public void onVolumeChanged(float v) {

                }

                @Override
                @Deprecated
                public void onCues(List cues) {

                }
            });
        } else if (player == 7) {
            // Same handling as player 3's listener, but it drives loading7. Only
            // onPlaybackStateChanged does anything.
            mPlayer7.addListener(new PlayerListener() {
                @Override
                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

                }

                @Override
                public void onAudioSessionIdChanged(int i) {

                }

                @Override
                public void onAvailableCommandsChanged(Commands availableCommands) {

                }

                @Override
                public void onCues(CueGroup cueGroup) {

                }

                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

                }

                public void onDeviceVolumeChanged(int i, boolean b) {

                }

                @Override
                public void onEvents(Player player, Events events) {

                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {

                }

                @Override
                @Deprecated
                public void onLoadingChanged(boolean b) {

                }

                public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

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

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    // 2 = buffering, 3 = ready, 4 = ended
                    if (state == 2) {
                        // Buffering and ended show loading7, ready hides it, and idle leaves it
                        // unchanged.
                        loading7.setVisibility(View.VISIBLE);
                    } else if (state == 3) {
                        loading7.setVisibility(View.INVISIBLE);
                    } else if (state == 4) {
                        loading7.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

                }

                @Override
                public void onPlayerError(PlaybackException error) {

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
                public void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason) {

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
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

                }

                @Override
                public void onSurfaceSizeChanged(int i, int i1) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

                }

                @Override
                public void onTracksChanged(Tracks tracks) {

                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {

                }

                @Override
                public void onVolumeChanged(float v) {

                }

                @Override
                @Deprecated
                public void onCues(List cues) {

                }
            });
        }
    }

    /**
     * Static forwarder to the instance callback. activity must not be null.
     */
    public static void dispatchSubscriptionInfo(SubscriptionActivity activity, String info, Integer value) {
        activity.onSubscriptionInfoLoaded(info, value);
    }

    private void finishSubscriptionActivity() {
        // Cleared before finish() so that code reading the flag during the teardown that finish()
        // starts already sees false.
        isRequiredToPause = false;
        finish();
    }

    /**
     * Static forwarder to onResumeResult. activity must not be null.
     */
    public static void dispatchResumeResult(SubscriptionActivity activity, Integer value) {
        activity.onResumeResult(value);
    }

    private long generateResetTime(long currentTime) {
        // The calendar uses the device's default time zone, so the half-hour boundaries are local
        // wall-clock times.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);
        int min = cal.get(Calendar.MINUTE);

        // Minutes 30–59 roll to the top of the next hour and minutes 0–29 go to half past the same
        // hour. Seconds and milliseconds are carried over from currentTime, so 10:45:12 gives
        // 11:00:12 and 10:00:00 gives 10:30:00. The result is therefore always later than
        // currentTime, by at least one minute (10:29:59 gives 10:30:59) and at most thirty.
        if (min >= 30 && min <= 59) {
            // Adding to HOUR_OF_DAY carries into the date, so 23:45 on one day becomes 00:00 on
            // the next day rather than wrapping within the same day.
            cal.add(Calendar.HOUR_OF_DAY, 1);
            cal.set(Calendar.MINUTE, 0);
        } else {
            cal.set(Calendar.MINUTE, 30);
        }
        // The returned value is epoch milliseconds, the same unit as currentTime.
        long executionTime = cal.getTimeInMillis();
        return executionTime;
    }

    private void getCurrentDateTime() {
        Calendar calendar = Calendar.getInstance();
        // "hh" is the 12-hour clock and "a" adds the AM/PM marker, so 14:05 is shown as "02:05
        // PM". The default locale decides the marker text.
        final SimpleDateFormat format = new SimpleDateFormat("hh:mm a");

        // The calendar is captured when this method is called, not when the updater runs.
        // runOnUiThread runs the updater at once if already on the UI thread and otherwise posts
        // it.
        runOnUiThread(new DateTimeUpdater(this,format,calendar,6));
    }

    /**
     * Returns the channel at position, or the first channel if that lookup gives nothing. Returns
     * null only when the repository holds no channels.
     */
    private ChannelDataModel getSelectedChannelDataModel(int position) {
        try {
            ChannelDataModel model = ChannelRepository.getChannel(position);
            if (model != null) {
                return model;
            }
        } catch (Exception e) {
            // The exception is reported to both loggers and then swallowed, so control falls
            // through to the first-channel fallback.
            Logger2.report(e);
            ErrorLogger.log(e);
        }

        // Reached when the lookup returned null or threw. The caller then gets the first channel
        // instead of the requested position, and gets null only when the list is empty. The cast
        // needs getChannels to return an ArrayList at runtime, or a ClassCastException is thrown
        // here.
        ArrayList<ChannelDataModel> channelList = (ArrayList<ChannelDataModel>) ChannelRepository.getChannels();
        if (channelList.size() > 0) {
            return channelList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Static forwarder to runInitialTask. activity must not be null.
     */
    public static void dispatchInitialTask(SubscriptionActivity activity) {
        activity.runInitialTask();
    }

    /**
     * Static forwarder to onSubscriptionChannelLoaded. activity must not be null, and model is
     * passed on as given.
     */
    public static void dispatchSubscriptionChannel(SubscriptionActivity activity, ChannelDataModel model) {
        activity.onSubscriptionChannelLoaded(model);
    }

    /**
     * Builds player 3 with its own data source factory, cache and track selector, binds it to
     * mPlayerView3, starts it through setPlayPause and hooks its loader. mPlayerView3 and loading3
     * must already be set, or this throws a NullPointerException.
     */
    private void initializePlayer3(String channelUrl) {
        DataSourceConfig dataSourceConfig = new DataSourceConfig(1, false);
        dataSourceConfig.userAgent = getUserAgent();
        TaskHolder dataSourceFactory =
                new TaskHolder(SubscriptionActivity.this, dataSourceConfig);
        // mTrackSelector is one shared field that every initializePlayer method overwrites. Once
        // several players are built, it refers only to the selector of the last one built.
        mTrackSelector = getTrackSelector(0);
        ExoPlayerBuilder playerBuilder = new ExoPlayerBuilder(this, CacheFactory.create(this));
        playerBuilder.setMediaSourceFactory(new MediaSourceFactory(dataSourceFactory));
        playerBuilder.setTrackSelector(mTrackSelector);
        playerBuilder.initialize();
        mPlayer3 = playerBuilder.build();
        mPlayerView3.setPlayer(mPlayer3);
        setPlayPause(true, 3);
        // The listener is attached only after setPlayPause. The loader therefore reacts only to
        // state changes reported from this point on.
        executeListener(3);
    }

    /**
     * Same sequence as initializePlayer3, for player 4, mPlayerView4 and loading4.
     */
    private void initializePlayer4(String channelUrl) {
        DataSourceConfig dataSourceConfig = new DataSourceConfig(1, false);
        dataSourceConfig.userAgent = getUserAgent();
        TaskHolder dataSourceFactory =
                new TaskHolder(SubscriptionActivity.this, dataSourceConfig);
        mTrackSelector = getTrackSelector(0);
        ExoPlayerBuilder playerBuilder = new ExoPlayerBuilder(this, CacheFactory.create(this));
        playerBuilder.setMediaSourceFactory(new MediaSourceFactory(dataSourceFactory));
        playerBuilder.setTrackSelector(mTrackSelector);
        playerBuilder.initialize();
        mPlayer4 = playerBuilder.build();
        mPlayerView4.setPlayer(mPlayer4);
        setPlayPause(true, 4);
        executeListener(4);
    }

    /**
     * Same sequence as initializePlayer3, for player 5, mPlayerView5 and loading5.
     */
    private void initializePlayer5(String channelUrl) {
        DataSourceConfig dataSourceConfig = new DataSourceConfig(1, false);
        dataSourceConfig.userAgent = getUserAgent();
        TaskHolder dataSourceFactory =
                new TaskHolder(SubscriptionActivity.this, dataSourceConfig);
        mTrackSelector = getTrackSelector(0);
        ExoPlayerBuilder playerBuilder = new ExoPlayerBuilder(this, CacheFactory.create(this));
        playerBuilder.setMediaSourceFactory(new MediaSourceFactory(dataSourceFactory));
        playerBuilder.setTrackSelector(mTrackSelector);
        playerBuilder.initialize();
        mPlayer5 = playerBuilder.build();
        mPlayerView5.setPlayer(mPlayer5);
        setPlayPause(true, 5);
        executeListener(5);
    }

    /**
     * Same sequence as initializePlayer3, for player 6, mPlayerView6 and loading6.
     */
    private void initializePlayer6(String channelUrl) {
        DataSourceConfig dataSourceConfig = new DataSourceConfig(1, false);
        dataSourceConfig.userAgent = getUserAgent();
        TaskHolder dataSourceFactory =
                new TaskHolder(SubscriptionActivity.this, dataSourceConfig);
        mTrackSelector = getTrackSelector(0);
        ExoPlayerBuilder playerBuilder = new ExoPlayerBuilder(this, CacheFactory.create(this));
        playerBuilder.setMediaSourceFactory(new MediaSourceFactory(dataSourceFactory));
        playerBuilder.setTrackSelector(mTrackSelector);
        playerBuilder.initialize();
        mPlayer6 = playerBuilder.build();
        mPlayerView6.setPlayer(mPlayer6);
        setPlayPause(true, 6);
        executeListener(6);
    }

}
