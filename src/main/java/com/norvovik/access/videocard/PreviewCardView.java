package com.norvovik.access.videocard;

import checks.Assertions;

import collections.ImmutableList;

import media.ClippingConfigBuilder;
import media.ClippingProperties;
import media.DrmConfigBuilder;
import media.DrmConfiguration;
import media.LiveConfigBuilder;
import media.LiveConfiguration;
import media.LocalConfiguration;
import media.MediaItem;
import media.MediaMetadata;
import media.RequestMetadata;

import renderers.ExoRendererFactory;

import playback.CustomExoPlayer;
import playback.CustomExoPlayerBuilder;
import playback.PlayerTrackSelector;
import playback.TrackSelectorFactory;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.R;

import preview.PlayerErrorListener;
import preview.VideoListener;

import java.util.Collections;
import java.util.List;

import caching.CacheDataSourceFactory;

import helpers.ExoPlayUtils;

import logging.DebugEventListener;

/**
 * Card preview holding a player view and a fallback image. The player is built once in initViews
 * and reused by prepare.
 */
public class PreviewCardView extends FrameLayout {

    public VideoListener videoListener;

    public PlayerErrorListener playerErrorListener;

    public PreviewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PreviewCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public PlayerView playerView;
    public String videoUrl;
    public CustomExoPlayer player;
    public ImageView imageView;
    public View overlayView;
    public boolean stopped = false;
    /**
     * Static, so it is shared by all preview cards. prepare cancels its callbacks and drops it,
     * and VideoCardView.stopPreview cancels its callbacks.
     */
    public static Handler pendingHandler;


    public void initViews() {
        View view = inflate(getContext(), R.layout.view_preview_card, this);

        CacheDataSourceFactory cacheFactory = new CacheDataSourceFactory(ExoPlayUtils.getCache(getContext()));
        playerView = view.findViewById(R.id.preview_player_view);
        playerView.setUseController(false);
        // Stretches the video to the view bounds without keeping its aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        CustomExoPlayerBuilder playerBuilder = new CustomExoPlayerBuilder(getContext(),
                new ExoRendererFactory(getContext(), 3),
                new ExoRendererFactory(getContext(), 4));
        playerBuilder.enableDefaults();
        playerBuilder.setDataSourceFactory(cacheFactory);
        PlayerTrackSelector trackSelector = ExoPlayUtils.getTrackSelector(getContext());
        // A builder can build only once, so the track selector must be set before build is called.
        Assertions.checkState(!playerBuilder.buildCalled);
        playerBuilder.trackSelectorSupplier = new TrackSelectorFactory(trackSelector, 4);
        player = playerBuilder.build();
        player.addListener(new DebugEventListener("VideoCardView"));

        playerView.setPlayer(player);
        imageView = view.findViewById(R.id.preview_card_image);
        overlayView = view.findViewById(R.id.previewOverLay);
    }

    /**
     * Only a URL ending in ".m3u8" counts as HLS. A null URL (its exception is caught), a
     * different case or a trailing query such as "a.m3u8?x=1" all give "application/mp4".
     */
    private String getMimeType() {
        try {
            if (videoUrl.endsWith(".m3u8")) {
                return "application/x-mpegURL";
            }
        } catch (Exception e) {/*NOP*/}
        return "application/mp4";
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setPlayerErrorListener(PlayerErrorListener playerErrorListener) {
        this.playerErrorListener = playerErrorListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }


    /**
     * Builds a media item from videoUrl with no clipping, DRM, stream keys or subtitles, then
     * starts playback at once.
     */
    public static void prepare(PreviewCardView previewCardView) {

        ClippingConfigBuilder clippingBuilder = new ClippingConfigBuilder(0);
        DrmConfigBuilder drmBuilder = new DrmConfigBuilder();
        List streamKeys = Collections.EMPTY_LIST;
        ImmutableList subtitles = ImmutableList.EMPTY;
        LiveConfigBuilder liveBuilder = new LiveConfigBuilder();
        RequestMetadata requestMetadata = RequestMetadata.EMPTY;
        String url = previewCardView.videoUrl;
        Uri uri;
        // A null URL leaves the item with no local configuration, so it has nothing to load.
        if (url == null) {
            uri = null;
        } else {
            uri = Uri.parse(url);
        }
        String mimeType = previewCardView.getMimeType();
        // Keeps the MediaItem rule that a DRM license URI requires a scheme.
        Assertions.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null);
        LocalConfiguration localConfiguration = uri != null
                ? new LocalConfiguration(uri, mimeType,
                        drmBuilder.scheme != null ? new DrmConfiguration(drmBuilder) : null,
                        streamKeys, subtitles, -9223372036854775807L)
                : null;
        MediaItem mediaItem = new MediaItem("", new ClippingProperties(clippingBuilder), localConfiguration,
                new LiveConfiguration(liveBuilder), MediaMetadata.EMPTY, requestMetadata);
        previewCardView.player.setMediaItem(mediaItem);
        previewCardView.player.setPlayWhenReady(true);
        previewCardView.player.prepare();
        // Once playback is prepared, any delayed work still queued on the shared handler is
        // cancelled.
        if(pendingHandler != null) {
            pendingHandler.removeCallbacksAndMessages(null);
            pendingHandler = null;
        }

    }

    public ImageView getImageView() {
        return imageView;
    }
}
