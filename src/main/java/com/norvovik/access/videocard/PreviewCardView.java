/*
 * Plays a preview video inside a card, with a still image and an overlay from the
 * view_preview_card layout. initViews builds one ExoPlayer per view, reading media through a
 * CacheDataSource over the ExoPlayUtils cache and using its track selector, and binds it to a
 * PlayerView without controls. A caller sets videoUrl, then calls the static prepare, which picks
 * the MIME type from the URL, starts playback once the player is ready and cancels whatever waits
 * on the shared pendingHandler.
 */
package com.norvovik.access.videocard;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.R;

import preview.PlayerErrorListener;
import preview.VideoListener;

import unnamed.ExoPlayUtils;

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
    public ExoPlayer player;
    public ImageView imageView;
    public View overlayView;
    public boolean stopped = false;
    /**
     * Static, so one handler is shared by every preview card; prepare cancels its callbacks and
     * drops it, and VideoCardView.stopPreview cancels its callbacks.
     */
    public static Handler pendingHandler;


    public void initViews() {
        View view = inflate(getContext(), R.layout.view_preview_card, this);

        CacheDataSource.Factory cacheFactory = new CacheDataSource.Factory().setCache(ExoPlayUtils.getCache(getContext()));
        playerView = view.findViewById(R.id.preview_player_view);
        playerView.setUseController(false);
        // RESIZE_MODE_FILL stretches the video to the view's size, ignoring its aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(getContext());
        playerBuilder.setMediaSourceFactory(new DefaultMediaSourceFactory(cacheFactory));
        DefaultTrackSelector trackSelector = ExoPlayUtils.getTrackSelector(getContext());
        playerBuilder.setTrackSelector(trackSelector);
        player = playerBuilder.build();
        player.addAnalyticsListener(new EventLogger("VideoCardView"));

        playerView.setPlayer(player);
        imageView = view.findViewById(R.id.preview_card_image);
        overlayView = view.findViewById(R.id.previewOverLay);
    }

    /**
     * Only a URL whose path, before any query, ends in ".m3u8" counts as HLS. A null URL (its
     * exception is caught) or a different case give "application/mp4".
     */
    private String getMimeType() {
        try {
            if (videoUrl.split("[?#]", 2)[0].endsWith(".m3u8")) {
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
     * Calling setPlayWhenReady(true) before prepare() means playback starts on its own once
     * buffered; no separate play call is needed. A null videoUrl also leaves the shared handler's
     * callbacks in place.
     */
    public static void prepare(PreviewCardView previewCardView) {

        String url = previewCardView.videoUrl;
        Uri uri;
        // A null URL gives nothing to load, so nothing is prepared.
        if (url == null) {
            return;
        } else {
            uri = Uri.parse(url);
        }
        String mimeType = previewCardView.getMimeType();
        MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setMimeType(mimeType).build();
        previewCardView.player.setMediaItem(mediaItem);
        previewCardView.player.setPlayWhenReady(true);
        previewCardView.player.prepare();
        // The handler is set to null after clearing, so later code has to create a new one before
        // posting to it.
        if(pendingHandler != null) {
            pendingHandler.removeCallbacksAndMessages(null);
            pendingHandler = null;
        }

    }

    public ImageView getImageView() {
        return imageView;
    }
}
