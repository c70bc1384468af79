package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.Util;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.DebugLog;

import java.io.File;
import java.util.UUID;

/**
 * Builds the app's ExoPlayer instances, media items and media sources, and releases players.
 * One instance belongs to one player screen; the static helpers are shared.
 */
public final class ExoPlayUtils {

    /** Size of the shared preview cache on disk. */
    private static final long CACHE_SIZE_BYTES = 100L * 1024 * 1024;
    /** How long release() may block before the player reports a release time-out. */
    private static final long RELEASE_TIMEOUT_MS = 15000L;

    private static Cache cache;

    private final Activity activity;

    public ExoPlayUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a player with the app's renderers, data sources and track selector, and adds the
     * screen's listener.
     */
    public ExoPlayer buildPlayer(Player.Listener listener) {
        ExoPlayer player = new ExoPlayer.Builder(activity, getRenderersFactory(activity))
                .setMediaSourceFactory(new DefaultMediaSourceFactory(getDataSourceFactory(activity)))
                .setTrackSelector(getTrackSelector(activity))
                .setReleaseTimeoutMs(RELEASE_TIMEOUT_MS)
                .build();
        player.addListener(listener);
        return player;
    }

    /**
     * Track parameters for a player screen. Mode 0 is the small guide preview window, which is
     * kept to SD video; any other mode is a full-screen player with no size limit.
     */
    public TrackSelectionParameters buildTrackSelectionParameters(int mode) {
        TrackSelectionParameters.Builder builder = new TrackSelectionParameters.Builder(activity);
        if (mode == 0) {
            builder.setMaxVideoSizeSd();
        }
        return builder.build();
    }

    /**
     * A media item for the stream URL with the title as metadata. When a license URL and a DRM
     * type ("widevine", "playready", "clearkey" or a scheme UUID) are given, the item carries
     * the DRM configuration.
     */
    public MediaItem buildMediaItem(String url, String title, String licenseUrl, String drmType) {
        MediaItem.Builder builder = new MediaItem.Builder()
                .setUri(url == null ? Uri.EMPTY : Uri.parse(url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle(title).build());
        if (licenseUrl != null && !licenseUrl.isEmpty() && drmType != null && !drmType.isEmpty()) {
            UUID drmScheme = Util.getDrmUuid(drmType);
            if (drmScheme != null) {
                builder.setDrmConfiguration(new MediaItem.DrmConfiguration.Builder(drmScheme)
                        .setLicenseUri(licenseUrl)
                        .build());
            }
        }
        return builder.build();
    }

    public MediaSource buildMediaSource(MediaItem mediaItem) {
        return new DefaultMediaSourceFactory(getDataSourceFactory(activity)).createMediaSource(mediaItem);
    }

    /**
     * Logs the video format the player shows once its first frame is on screen.
     */
    public void onFirstFrameRendered(ExoPlayer player) {
        if (player == null) {
            return;
        }
        Format format = player.getVideoFormat();
        DebugLog.log(activity.getClass().getSimpleName() + " first frame rendered: "
                + (format == null ? "no video format" : format.width + "x" + format.height + " " + format.sampleMimeType + " " + format.bitrate + "bps"));
    }

    /**
     * Stops and releases the player and detaches it from its view. Returns true when the player
     * was released; false when releasing threw, in which case the caller still holds it.
     */
    public static boolean releasePlayer(Player player, PlayerView playerView) {
        if (player == null) {
            return true;
        }
        try {
            player.pause();
            player.stop();
            player.release();
            if (playerView != null) {
                playerView.setPlayer(null);
            }
            return true;
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            return false;
        }
    }

    public static DefaultRenderersFactory getRenderersFactory(Context context) {
        return new DefaultRenderersFactory(context.getApplicationContext());
    }

    /** Local and HTTP(S) data, following redirects between http and https. */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);
        return new DefaultDataSource.Factory(context.getApplicationContext(), httpFactory);
    }

    public static DefaultTrackSelector getTrackSelector(Context context) {
        return new DefaultTrackSelector(context.getApplicationContext());
    }

    /**
     * The shared disk cache for card previews (one per process: a SimpleCache folder may be
     * opened only once).
     */
    public static synchronized Cache getCache(Context context) {
        if (cache == null) {
            Context appContext = context.getApplicationContext();
            cache = new SimpleCache(new File(appContext.getCacheDir(), "media"),
                    new LeastRecentlyUsedCacheEvictor(CACHE_SIZE_BYTES),
                    new StandaloneDatabaseProvider(appContext));
        }
        return cache;
    }
}
