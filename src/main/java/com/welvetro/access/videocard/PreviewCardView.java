/*
 * Shows a preview card that layers an image and an overlay view over a PlayerView with no
 * controller. Each constructor calls init, which inflates the layout and builds a dedicated player
 * for the card. startPlayback later turns the card's videoUrl and derived MIME type into a
 * playback item and starts it. The static pendingHandler is shared by every card, and any start
 * clears its queued work.
 */
package com.welvetro.access.videocard;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.ui.PlayerView;

import com.norvovik.access.R;

import java.util.Collections;
import java.util.List;

import unnamed.BandwidthEstimator;
import unnamed.Checks;
import unnamed.ClippingSettings;
import unnamed.ClippingSpec;
import unnamed.ComponentFactory;
import unnamed.DrmSettings;
import unnamed.DrmSettingsBuilder;
import unnamed.EventLog;
import unnamed.FixedList;
import unnamed.ItemMetadata;
import unnamed.LiveSettings;
import unnamed.LiveSettingsBuilder;
import unnamed.PlaybackItem;
import unnamed.PlayerBuilder;
import unnamed.PlayerDefaults;
import unnamed.PlayerErrorListener;
import unnamed.RequestInfo;
import unnamed.SourceSettings;
import unnamed.TrackChooser;
import unnamed.ValueSupplier;
import unnamed.VideoListener;
import unnamed.VideoPlayer;

public class PreviewCardView extends FrameLayout {
    public ImageView mainImage;
    public PlayerView playerView;
    public VideoPlayer player;

    public View overlayView;
    public String videoUrl;
    public VideoListener videoListener;
    public PlayerErrorListener playerErrorListener;
    public boolean initialized = false;

    /**
     * Shared by all cards. startPlayback drops every pending callback and message on it and then
     * sets it to null, so queued work does not outlive the next start.
     */
    public static Handler pendingHandler;

    // Builds a playback item for the current URL and starts playing it.
    public static void startPlayback(PreviewCardView view) {
        ClippingSpec clippingSpec = new ClippingSpec(2);
        DrmSettingsBuilder drmBuilder = new DrmSettingsBuilder();
        List streamKeys = Collections.EMPTY_LIST;
        FixedList subtitles = FixedList.EMPTY;
        LiveSettingsBuilder liveBuilder = new LiveSettingsBuilder();
        RequestInfo requestInfo = RequestInfo.EMPTY;
        String url = view.videoUrl;
        Uri uri;
        // A null URL gives no source settings, so the item is built without a media source.
        if (url == null) {
            uri = null;
        } else {
            uri = Uri.parse(url);
        }
        String mimeType = view.getMimeType();
        // A license URI is allowed only together with a scheme, and DRM settings are attached only
        // when a scheme is set.
        Checks.checkState(drmBuilder.licenseUri == null || drmBuilder.scheme != null);
        SourceSettings sourceSettings = uri != null
                ? new SourceSettings(uri, mimeType, drmBuilder.scheme != null ? new DrmSettings(drmBuilder) : null,
                streamKeys, subtitles, -9223372036854775807L)
                : null;
        PlaybackItem item = new PlaybackItem("", new ClippingSettings(clippingSpec), sourceSettings,
                new LiveSettings(liveBuilder), ItemMetadata.EMPTY, requestInfo);
        view.player.setItem(item);
        // Play-when-ready is set before prepare, so playback begins as soon as the source is
        // ready.
        view.player.setPlayWhenReady(true);
        view.player.prepare();
        Handler handler = pendingHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            pendingHandler = null;
        }
    }

    public PreviewCardView(Context context) {
        super(context);
        init();
    }

    public PreviewCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so each card owns its own player. The player is built before it
     * is handed to the view.
     */
    public final void init() {
        View root = inflate(getContext(), R.layout.widget_preview_card, this);
        TrackChooser trackSelector = new TrackChooser(PlayerDefaults.createTrackParameters(getContext()));

        playerView = root.findViewById(R.id.videoView);
        playerView.setUseController(false);
        playerView.setResizeMode(3);

        Context context = getContext();
        PlayerBuilder builder = new PlayerBuilder(context, new ComponentFactory(context, 3),
                new ComponentFactory(context, 4));
        builder.applyDefaults();
        builder.setTrackSelector(trackSelector);
        BandwidthEstimator bandwidthEstimator = PlayerDefaults.getBandwidthEstimator(getContext());
        // The builder must not have been built yet when the bandwidth supplier is set, and build
        // comes after every setting.
        Checks.checkState(!builder.built);
        builder.bandwidthSupplier = new ValueSupplier(bandwidthEstimator, 4);
        player = builder.build();
        // Playback events are logged under the VideoCardView tag.
        player.addAnalyticsListener(new EventLog("VideoCardView"));
        playerView.setPlayer(player);

        mainImage = root.findViewById(R.id.main_image);
        overlayView = root.findViewById(R.id.view_overlay);

    }

    public ImageView getImageView() {
        return mainImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * The suffix check is case-sensitive and looks at the path before any query. "A.M3U8" gets
     * "application/mp4", and a null URL also falls back to it.
     */
    private String getMimeType() {
        try {
            // Example: "live/a.m3u8?t=1#x" splits at the first ? or # into "live/a.m3u8", which
            // ends with the suffix, so the HLS type is returned.
            if (videoUrl.split("[?#]", 2)[0].endsWith(".m3u8")) return "application/x-mpegURL";
        } catch (Exception ignored) {
        }
        return "application/mp4";
    }

    public void setPlayerErrorListener(PlayerErrorListener playerErrorListener) {
        this.playerErrorListener = playerErrorListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }
}
