/*
 * Runs a live TV screen: a low-volume preview player in a PlayerView, plus four focusable buttons.
 * One button stays on this screen; the other three release the player and hand off to outside
 * apps. The constructor binds views and listeners, then starts a LoaderTask on a background
 * thread. playStream builds the player and picks an HLS or progressive source from the URL's
 * extension, and the PlayerEventListener callbacks reload, re-prepare, rebuild or tear it down.
 * showButtons reveals the row and schedules a hide 15 seconds later, while player, streamUrl and
 * playWhenReady carry state between calls.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.model.livetv.LiveTVButton;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class LiveTvHelper implements View.OnFocusChangeListener, View.OnClickListener, PlayerEventListener {

    public final MasterActivity activity;
    public final LiveTvActions listener;

    public final LinearLayout container;
    public final PlayerView playerView;
    public final Loader loadingIndicator;
    public final LinearLayout topHeader;
    public final Loader liveTvLoader;
    public final LinearLayout subscriptionButton;
    public final LinearLayout plutoButton;
    public final LinearLayout xumoButton;
    public final LinearLayout crackleButton;
    public final ImageView subscriptionImage;
    public final ImageView plutoImage;
    public final ImageView xumoImage;
    public final ImageView crackleImage;
    /**
     * Restarted on every showButtons call; its callback is attached at the end of the constructor.
     */
    public final StillWatchController stillWatch;

    public final TvFocusCallback focusHelper;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds this
     * helper; onClick uses it to debounce the subscription button.
     */
    public final Handler handler = new Handler();
    /**
     * Replayed by onReloadMedia and onRecreatePlayer and attached to crash reports by
     * onFatalError; resume replays it only when backupUrl is also set.
     */
    public String streamUrl;
    public String backupUrl;
    /**
     * Null when no player is bound. playStream sets it, and a successful releasePlayer or
     * onFatalError clears it.
     */
    public ExoPlayer player;
    /**
     * Applied to each new player by playStream; resume resets it to true.
     */
    public boolean playWhenReady = true;
    /**
     * The pending auto-hide from showButtons; each call cancels the previous one before scheduling
     * a new one.
     */
    public ScheduledFuture hideFuture = null;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Falls back to the subscription button when the view is not one of the others
        LinearLayout focused = subscriptionButton;
        if (subscriptionButton.getId() == v.getId()) {
            // Only the subscription button also reports its focus change to the listener.
            listener.yondooIconFocusChange(hasFocus);
        } else if (plutoButton.getId() == v.getId()) {
            focused = plutoButton;
        } else if (xumoButton.getId() == v.getId()) {
            focused = xumoButton;
        } else if (crackleButton.getId() == v.getId()) {
            focused = crackleButton;
        }
        if (hasFocus) {
            activity.setLiveTVFocusStyle(focused);
        } else {
            activity.setLiveTVNormalStyle(focused);
        }
    }

    @Override
    public void onClick(View v) {
        String screen = "LiveTV";
        if (v.getId() == subscriptionButton.getId()) {
            selectButton(0);
            activity.generateClickEvent("ContosoSubscription", screen);
            // Clearing pending posts first means rapid repeated clicks within 200 ms run
            // DelayedAction only once. Unlike the other three buttons, this one keeps the player.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new DelayedAction(this, 1), 200);
        } else if (v.getId() == plutoButton.getId()) {
            selectButton(1);
            // The player is released before the outside app launches. The launch code equals the
            // button's selectButton position, and the view's tag carries the button data.
            releasePlayer();
            activity.generateClickEvent("Pluto", screen);
            listener.launchThirdPartyApplication(1, (LiveTVButton) v.getTag());
        } else if (v.getId() == crackleButton.getId()) {
            selectButton(2);
            releasePlayer();
            activity.generateClickEvent("Crackle", screen);
            listener.launchThirdPartyApplication(2, (LiveTVButton) v.getTag());
        } else if (v.getId() == xumoButton.getId()) {
            selectButton(3);
            releasePlayer();
            activity.generateClickEvent("Xumo", screen);
            listener.launchThirdPartyApplication(3, (LiveTVButton) v.getTag());
        }
    }

    @Override
    public void onReloadMedia() {
        // The extension is read from the path, ignoring any query or fragment. A URL with no dot
        // matches neither branch.
        // player is used without a null check.
        String extension = streamExtension(streamUrl);
        if (extension.equalsIgnoreCase(".mp4")) {
            // Only the source is replaced; the existing player, its view binding and its listeners
            // are kept.
            player.setMediaSource(createProgressiveSource(streamUrl));
            player.prepare();
        } else if (extension.equalsIgnoreCase(".m3u8")) {
            player.setMediaSource(createHlsSource(streamUrl));
            player.prepare();
        } else {
            MasterActivity masterActivity = activity;
            masterActivity.showMessageToUser(masterActivity.getResources().getString(R.string.stream_not_supported));
        }
        // Runs after every branch, so the current player is prepared again and set to play even
        // when the URL was rejected.
        onRetryPrepare();
    }

    @Override
    public void onRetryPrepare() {
        ExoPlayer player = this.player;
        if (player != null) {
            player.prepare();
            this.player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onRecreatePlayer() {
        // Releasing first means playStream starts from a null player instead of overwriting a
        // bound one.
        this.releasePlayer();
        this.playStream(this.streamUrl);
    }

    @Override
    public void onFatalError(PlaybackException error) {
        // The player is stopped, released and dropped before reporting, so later onRetryPrepare
        // and setPlayWhenReady calls see null and do nothing.
        player.stop();
        player.release();
        player = null;
        CrashReporter crashlytics = CrashReporter.getInstance();
        String streamUrl = this.streamUrl;
        MasterActivity activity = this.activity;
        String tag = "LiveTVHelper";
        // The stream URL and tag go to the activity's crash-field helper before the exception is
        // recorded, so they accompany that report.
        activity.setCustomeFieldCrashlytics(crashlytics, tag, streamUrl, activity);
        CrashReporter.getInstance().recordException(error);
    }

    public LiveTvHelper(View rootView, MasterActivity activity, final LiveTvActions listener) {
        super();
        StillWatchCallback stillWatchCallback = new StillWatchCallback(listener, 7);
        this.playWhenReady = true;
        this.hideFuture = null;
        FocusKeyListener keyListener = new FocusKeyListener(this, 3);
        this.activity = activity;
        this.listener = listener;
        TvFocusCallback tvFocusCallback = new TvFocusCallback(this);
        this.focusHelper = tvFocusCallback;
        this.container = rootView.findViewById(R.id.linearContainer);
        PlayerView playerView = rootView.findViewById(R.id.player_view);
        this.playerView = playerView;
        playerView.setResizeMode(3);
        // The built-in playback controls stay hidden; keys on the player view go to keyListener
        // instead.
        playerView.setUseController(false);
        this.loadingIndicator = rootView.findViewById(R.id.loading);
        this.topHeader = rootView.findViewById(R.id.topHeader);
        this.liveTvLoader = rootView.findViewById(R.id.liveTVLoader);
        this.subscriptionButton = rootView.findViewById(R.id.lnrYondoo);
        this.plutoButton = rootView.findViewById(R.id.lnrPluto);
        this.xumoButton = rootView.findViewById(R.id.lnrXumo);
        this.crackleButton = rootView.findViewById(R.id.lnrCrackle);
        this.subscriptionImage = rootView.findViewById(R.id.imageYondoo);
        this.plutoImage = rootView.findViewById(R.id.imagePluto);
        this.xumoImage = rootView.findViewById(R.id.imageXumo);
        this.crackleImage = rootView.findViewById(R.id.imageCrackle);
        StillWatchController stillWatchController = new StillWatchController(activity);
        this.stillWatch = stillWatchController;
        subscriptionButton.setOnFocusChangeListener(this);
        plutoButton.setOnFocusChangeListener(this);
        xumoButton.setOnFocusChangeListener(this);
        crackleButton.setOnFocusChangeListener(this);
        // 0 is View.VISIBLE, so the live TV loader shows while the screen starts.
        liveTvLoader.setVisibility(0);
        // All four buttons start in the unfocused style; onFocusChange switches them afterwards.
        activity.setLiveTVNormalStyle(subscriptionButton);
        activity.setLiveTVNormalStyle(plutoButton);
        activity.setLiveTVNormalStyle(xumoButton);
        activity.setLiveTVNormalStyle(crackleButton);
        // A single key listener serves the player view and all four buttons.
        playerView.setOnKeyListener(keyListener);
        subscriptionButton.setOnKeyListener(keyListener);
        plutoButton.setOnKeyListener(keyListener);
        crackleButton.setOnKeyListener(keyListener);
        xumoButton.setOnKeyListener(keyListener);
        // The stored control string is parsed and unwrapped with get(). It is then handed, with a
        // main-looper handler, to a LoaderTask on a new single-thread executor, keeping that work
        // off the calling thread.
        ControlConfig controlConfig = (ControlConfig) SearchUtils.parse(PrefsStore.getInstance(activity).getControl()).get();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor().execute(new LoaderTask(this, controlConfig, mainHandler, 19));
        activity.generateScreenOpen("LiveTV", LiveTvHelper.class.getSimpleName());
        // The callback wraps the listener and is attached only once the controller exists.
        stillWatchController.callback = stillWatchCallback;
    }

    public final void showButtons() {
        AppLogger.debug("showButtons");
        container.setVisibility(0);
        View view = container;
        // Posting queues DelayedAction 0 on the container's message queue instead of running it
        // inline.
        view.post(new DelayedAction(this, 0));
        view = playerView;
        // The player view stops taking focus, so D-pad focus stays on the buttons while they show.
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
        ScheduledFuture future = hideFuture;
        if (future != null) {
            // The previous hide is cancelled, so only the newest 15-second timer can fire.
            future.cancel(true);
            hideFuture = null;
        }
        Runnable action = new DelayedAction(this, 2);
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        hideFuture = scheduler.schedule(action, 15000L, TimeUnit.MILLISECONDS);
        // shutdown accepts no new tasks, but the already scheduled hide still runs by default,
        // after which the pool thread ends. DelayedAction 2 therefore runs on that pool thread,
        // not the main thread.
        scheduler.shutdown();
        stillWatch.restart();
    }

    public final void releasePlayer() {
        String releasedMessage = "LiveTVPlayer is Released";
        PlayerView playerView = this.playerView;
        try {
            ExoPlayer player = this.player;
            if (player != null) {
                // PlayerUtils reports whether release succeeded; only then is the field cleared
                // and the view detached.
                if (PlayerUtils.releasePlayer(player, playerView)) {
                    this.player = null;
                    playerView.setPlayer(null);
                    AppLogger.debug(releasedMessage);
                } else {
                    // On failure the reference is kept and the failure is logged with the player's
                    // text; the player is then paused and stopped instead.
                    Exception exception = new Exception("LiveTVPlayer is not released properly =>" + this.player);
                    ErrorLogger.record(exception);
                    ExoPlayer current = this.player;
                    if (current != null) {
                        try {
                            current.setPlayWhenReady(false);
                            this.player.stop();
                        } catch (Exception e) {
                            ErrorLogger.record(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(e);
            ErrorLogger.record(e);
        }
        AppLogger.debug("Player: Release player for live tv landing");
    }

    public final MediaSource createHlsSource(String url) {
        Object defaults = TaskHolder.DEFAULT;
        DataSourceConfig httpFactory = new DataSourceConfig(1, false);
        // Requests use an HTTP config carrying the app's user agent, wrapped together with the
        // activity in a TaskHolder; the other two builders repeat this setup.
        httpFactory.userAgent = MasterActivity.getUserAgent();
        TaskHolder taskHolder = new TaskHolder(this.activity, httpFactory);
        return new HlsMediaSource.Factory(taskHolder).c(MediaItem.fromUri(url));
    }

    public final ProgressiveMediaSource createProgressiveSource(String url) {
        Object defaults = TaskHolder.DEFAULT;
        DataSourceConfig httpFactory = new DataSourceConfig(1, false);
        httpFactory.userAgent = MasterActivity.getUserAgent();
        TaskHolder taskHolder = new TaskHolder(this.activity, httpFactory);
        ExtractorsFactory defaultExtractorsFactory = new ExtractorsFactory();
        LoadErrorPolicy extractorsFactory = new LoadErrorPolicy(defaultExtractorsFactory, 15);
        DrmProvider drmProvider = new DrmProvider(12);
        LoadPolicy loadErrorHandlingPolicy = new LoadPolicy(25);
        MediaItem mediaItem = MediaItem.fromUri(url);
        // getClass throws if the item has no local configuration, before the item is used for the
        // DRM lookup.
        mediaItem.localConfiguration.getClass();
        DrmSessionManager drmSessionManager = drmProvider.get(mediaItem);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource(mediaItem, taskHolder, extractorsFactory, drmSessionManager, loadErrorHandlingPolicy, 1048576, null);
        return mediaSource;
    }

    public final void setPlayWhenReady(boolean value) {
        ExoPlayer player = this.player;
        if (player != null) {
            // Does nothing before playStream has built a player or after the player was released.
            player.setPlayWhenReady(value);
            player.refresh();
        }
    }

    public final void playStream(String url) {
        Object defaults = TaskHolder.DEFAULT;
        DataSourceConfig httpFactory = new DataSourceConfig(1, false);
        httpFactory.userAgent = MasterActivity.getUserAgent();
        TaskHolder taskHolder = new TaskHolder(this.activity, httpFactory);
        ClipDurationWatchdog trackSelector = this.activity.getTrackSelector(4);
        RendererFactory renderers = PlayerUtils.createRenderers(activity);
        SourceFactory sourceFactory = new SourceFactory(taskHolder);
        BandwidthEstimator bandwidth = BandwidthEstimator.getInstance(activity);
        PlayerBuilder builder = new PlayerBuilder(activity, renderers);
        // checkState fails if this builder was already built, since a builder produces one player.
        StateChecks.checkState(!builder.built);
        // getClass acts as a null check on the estimator before it is wrapped in a supplier.
        bandwidth.getClass();
        builder.bandwidthSupplier = new FixedSupplier(bandwidth, 1);
        builder.setMediaSourceFactory(sourceFactory);
        builder.setTrackSelector(trackSelector);
        builder.applyDefaults();
        AudioAttrs audioAttributes = AudioAttrs.DEFAULT;
        // The player is created and bound before the extension is checked. An unsupported URL
        // still leaves a bound player with no source.
        player = builder.build();
        player.addAnalyticsListener(new PlayerLogger("LiveTvVideo"));
        player.setAudioAttributes(audioAttributes, true);
        // 0.15 plays the preview at 15% of full volume.
        player.setVolume(0.15f);
        playerView.setPlayer(player);
        String extension = streamExtension(url);
        if (extension.equalsIgnoreCase(".mp4")) {
            player.setMediaSource(createProgressiveSource(url));
            player.prepare();
        } else if (extension.equalsIgnoreCase(".m3u8")) {
            player.setMediaSource(createHlsSource(url));
            player.prepare();
        } else {
            activity.showMessageToUser(activity.getResources().getString(R.string.stream_not_supported));
        }
        // The stored flag is applied to the new player, whether or not a source was set.
        setPlayWhenReady(playWhenReady);
        loadingIndicator.setVisibility(0);
        ExoPlayer exoPlayer = player;
        PlayerListener playerListener = new PlayerListener(this, 2);
        // The listener is added directly to the player's list, after the player was prepared.
        exoPlayer.listeners.add(playerListener);
    }

    private static String streamExtension(String url) {
        // A ?query or #fragment is cut off first, so live.m3u8?x=a.b gives .m3u8. A path whose
        // last dot is in the host, like example.com/live, gives .com/live and matches no type.
        String path = url.split("[?#]", 2)[0];
        int lastIndex = path.lastIndexOf(".");
        return lastIndex < 0 ? "" : path.substring(lastIndex);
    }

    public final void selectButton(int position) {
        // Exactly one button is selected for positions 0 to 3; any other value clears all four.
        boolean subscriptionSelected = position == 0;
        subscriptionButton.setSelected(subscriptionSelected);
        boolean plutoSelected = position == 1;
        plutoButton.setSelected(plutoSelected);
        boolean crackleSelected = position == 2;
        crackleButton.setSelected(crackleSelected);
        boolean xumoSelected = position == 3;
        xumoButton.setSelected(xumoSelected);
    }

    public final void resume() {
        playWhenReady = true;
        container.setVisibility(0);
        // An existing player is simply resumed; otherwise the stream is rebuilt only when both
        // URLs are known.
        if (player != null) {
            setPlayWhenReady(true);
        } else if (!(streamUrl == null || backupUrl == null)) {
            playStream(streamUrl);
        }
        // Runs in every case, restarting the 15-second hide timer.
        showButtons();
    }

    public static void loadPoster(LiveTvHelper helper, ImageView imageView, String url) {
        // The no-poster drawable is shown while loading and stays if the load fails.
        final RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_action_no_poster).error(R.drawable.ic_action_no_poster);
        Context context = imageView.getContext();
        ImageLoader.load(context, url, ImageOptions.defaults(), requestOptions, imageView);
    }
}
