/*
 * Shows a program guide grid beside a small preview player and a details panel for the chosen
 * program. B inflates the layout, registers the broadcast receiver, binds and styles the views and
 * builds an EpgGridController sized from dimension resources. H, when the stored "KeyLastVisible"
 * flag is 1, marks the fragment visible and starts the one-second refresh task and the
 * controller's timer. onChannelSelected records the static playingChannel, rebuilds the player
 * through startPlayback while visible and fills the panel through bindEvent. stopPlayback undoes
 * H's work and publishes the playing channel to ChannelStore, and the PlayerEventListener
 * callbacks rebuild, reload or retry the player.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.media3.common.PlaybackException;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.activities.YFActivity;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.epg.ChannelEventCredit;
import com.welvetro.access.model.epg.ChannelInfo;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.style.StyleProgramguide;
import com.welvetro.access.snavigation.SNavigationActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EpgGuideFragment extends androidx.fragment.app.b implements PlayerEventListener {

    /**
     * Current preview player; null before the first startPlayback and after a release that
     * succeeds.
     */
    public EpgPlayer player;
    public PlayerView playerView;
    public MasterActivity activity;
    /**
     * Gates playback: startPlayback does nothing, and onChannelSelected neither publishes the
     * channel number nor restarts the player, unless H set this to true; stopPlayback clears it.
     */
    public boolean isVisibleToUser = false;
    public Loader loader;
    public TextView currentTimeTextView, channelTitleTextView,
            channelDescriptionTextView, genreTextView, castTextView, programInfoTextView;
    /**
     * Static, so shared by every instance; startPlayback and onReloadMedia read the stream id and
     * display name from this channel without a null check.
     */
    public static ChannelDataModel selectedChannel;
    /**
     * Static channel the player is bound to; set by onChannelSelected, given the stream URL by
     * startPlayback and onReloadMedia, and published to ChannelStore by stopPlayback.
     */
    public static ChannelDataModel playingChannel;
    public TextView channelNameTextView;
    public ImageView channelLogoView, posterView;
    public TextView channelWtveTextView;
    /**
     * Receives the EPG-changed and screen-on broadcasts; registered in B and unregistered in C.
     */
    public final PauseReceiver channelReceiver = new PauseReceiver(this, 10);
    public static String currentFilter = "";
    public TextView nfChannelNameTextView, nfSubscribedTextView;
    public TextView programTimeTextView, programFilterTextView;
    public RecyclerView timeBarRecyclerView;
    public VerticalGridView fullGuideGridView;
    public EpgGridController guideController;
    public ChannelNumberHelper channelNumberHelper = null;
    public LinearLayout fullScreenContainer;
    public ImageView bannerAdsView;
    public final GuideKeyListener keyListener = new GuideKeyListener(this, 6);
    public View separatorView;
    public RelativeLayout nfContainer;
    public View guideContainerView = null;
    /**
     * Created lazily in H and set back to null by stopPlayback, so each visible period gets a
     * fresh single-thread scheduler.
     */
    public ScheduledExecutorService refreshExecutor = null;
    /**
     * Set once the receiver is registered in B; C unregisters only while this is true.
     */
    public boolean receiverRegistered = false;
    public static ChannelEvent lastChannelEvent;
    /**
     * Read by stopPlayback, which publishes channel info only when this and playingChannel are
     * both non-null.
     */
    public ChannelEvent selectedChannelEvent = null;
    public TextView channelChangerTextView;
    public PlayerFactory playerFactory;
    /**
     * Scheduled by H to run once a second on refreshExecutor.
     */
    public final ClockRunnable refreshTask = new ClockRunnable(this, 0);
    public EpgEventHandler eventHandler;
    /**
     * Loaded from preferences in B and copied into the grid controller.
     */
    public boolean singleDayDataDownloaded = false;

    @Override
    public void A(Bundle savedInstanceState) {
        super.A(savedInstanceState);
        eventHandler = new EpgEventHandler(this);
    }

    /**
     * Builds the whole screen in one pass: inflates the layout, casts k() to MasterActivity and
     * keeps it, registers the receiver, binds and styles the views, starts a one-off background
     * task, configures the guide controller and restores the filter label, then returns the
     * inflated root.
     */
    @Override
    public View B(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.epg_fragment, container, false);
        activity = (MasterActivity) k();
        playerFactory = new PlayerFactory(activity);
        MasterActivity.registerBroadcastReceiver(activity, channelReceiver, new IntentFilter("ACTION_EPG_CHANGED"));
        MasterActivity.registerBroadcastReceiver(activity, channelReceiver, new IntentFilter("android.intent.action.SCREEN_ON"));
        channelNumberHelper = new ChannelNumberHelper(this, 2);
        receiverRegistered = true;
        fullScreenContainer = root.findViewById(R.id.fullScreenContainer);
        bannerAdsView = root.findViewById(R.id.bannerAds);
        separatorView = root.findViewById(R.id.separator);
        playerView = root.findViewById(R.id.player1);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setUseController(false);
        loader = root.findViewById(R.id.loading1);
        currentTimeTextView = root.findViewById(R.id.currentTime);
        channelNameTextView = root.findViewById(R.id.channel_name);
        channelTitleTextView = root.findViewById(R.id.channel_title);
        channelDescriptionTextView = root.findViewById(R.id.channel_description);
        genreTextView = root.findViewById(R.id.channel_genre);
        castTextView = root.findViewById(R.id.channel_cast);
        channelWtveTextView = root.findViewById(R.id.channel_wtve);
        programInfoTextView = root.findViewById(R.id.channel_info);
        channelLogoView = root.findViewById(R.id.channel_logo);
        posterView = root.findViewById(R.id.feventPoster);
        nfContainer = root.findViewById(R.id.nfContainer1);
        nfChannelNameTextView = root.findViewById(R.id.nfChannelName1);
        nfSubscribedTextView = root.findViewById(R.id.nfChannelSubscribed1);
        programTimeTextView = root.findViewById(R.id.txtProgramTime);
        programFilterTextView = root.findViewById(R.id.txtProgramFilter);
        timeBarRecyclerView = root.findViewById(R.id.hgvSmallTimebar);
        // The small time bar scrolls horizontally, left to right.
        timeBarRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        fullGuideGridView = root.findViewById(R.id.rcvFullGuide);
        guideContainerView = root.findViewById(R.id.layGuideContainer);
        fullGuideGridView.setItemViewCacheSize(5);
        channelChangerTextView = root.findViewById(R.id.txtChannelChanger);
        fullGuideGridView.setWindowAlignment(3);
        bannerAdsView.getLayoutParams().height = activity.getViewHeight(77.0f);
        // TaskRunnable receives a handler on the main looper along with this fragment; calling
        // shutdown() right after execute() still lets the queued task run, but the executor
        // accepts no more work and its thread ends when the task finishes.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(new TaskRunnable(1, this, mainHandler));
        singleThreadExecutor.shutdown();
        updateClock();
        channelNameTextView.setTypeface(activity.getFont());
        channelTitleTextView.setTypeface(activity.getFont());
        channelDescriptionTextView.setTypeface(activity.getFont());
        genreTextView.setTypeface(activity.getFont());
        castTextView.setTypeface(activity.getFont());
        programInfoTextView.setTypeface(activity.getFont());
        nfChannelNameTextView.setTypeface(activity.getFont());
        nfSubscribedTextView.setTypeface(activity.getFont());
        programFilterTextView.setTypeface(activity.getFont());
        programTimeTextView.setTypeface(activity.getFont());
        singleDayDataDownloaded = PrefsStore.getBoolean(activity, "isSingleDayDataDownloaded");
        guideController = new EpgGridController(activity, timeBarRecyclerView, fullGuideGridView,
                guideContainerView, root.findViewById(R.id.layGuideProgress));
        guideController.singleDayDataDownloaded = singleDayDataDownloaded;
        // Dimension resources come back as float pixel values and the casts truncate them, so
        // 120.7 becomes 120.
        guideController.eventHeight = (int) p().getDimension(R.dimen.event_height);
        guideController.channelWidth = (int) p().getDimension(R.dimen.channel_width);
        guideController.eventWidth = (int) p().getDimension(R.dimen.event_width);
        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
            StyleProgramguide programguide = SplashActivity.mStyleModel.getProgramguide();
            if (programguide != null) {
                programguide.getEventFontSizeLarge();
            }
        }
        guideController.headerHeight = activity.getViewHeight(66.0f);
        guideController.epgListener = new CallbackAdapter(this, 19);
        guideController.showEpgGrid(-1, false);
        // The controller's timeline helper is passed to the grid through j() only when both exist.
        if (guideController != null) {
            TimelineHelper timelinePidaHelper = guideController.timelineHelper;
            if (timelinePidaHelper != null) {
                fullGuideGridView.j(timelinePidaHelper);
            }
        }
        // The same key listener handles keys on both the player view and the filter label.
        playerView.setOnKeyListener(keyListener);
        programFilterTextView.setOnKeyListener(keyListener);
        // Filter modes 3 and 4 both show the sort label, 2 favorites, 1 subscribed and 0 all; any
        // other value leaves the label from the layout.
        int selectedFilter = PrefsStore.getFilterMode(activity);
        if (selectedFilter == 3) {
            programFilterTextView.setText(R.string.sort);
        } else if (selectedFilter == 4) {
            programFilterTextView.setText(R.string.sort);
        } else if (selectedFilter == 2) {
            programFilterTextView.setText(R.string.favorites);
        } else if (selectedFilter == 1) {
            programFilterTextView.setText(R.string.subscribed);
        } else if (selectedFilter == 0) {
            programFilterTextView.setText(R.string.all);
        }
        programFilterTextView.setTextColor(p().getColor(R.color.colorMidGray, activity.getTheme()));
        programFilterTextView.setOnFocusChangeListener(new ViewFocusListener(this, 13));
        // Gives the helper created earlier the changer text view; J later hands both to the
        // activity.
        channelNumberHelper.setmTxtChannelChanger(channelChangerTextView);
        SNavigationActivity activitySide = (SNavigationActivity) k();
        // Reports a screen-open event named EpgGuide together with this class's simple name.
        if (activitySide != null) {
            activitySide.generateScreenOpen("EpgGuide", getClass().getSimpleName());
        }
        activitySide.uploadEPGuideLog();
        return root;
    }

    /**
     * Unregisters the receiver only if it was registered; any failure is logged and not rethrown,
     * so teardown continues.
     */
    @Override
    public void C() {
        super.C();
        try {
            if (channelReceiver != null && activity != null && receiverRegistered) {
                try {
                    activity.unregisterReceiver(channelReceiver);
                } catch (Exception e) {
                    AppLogger.logError(e);
                }
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
    }

    /**
     * Runs only when the stored "KeyLastVisible" preference is 1; then the fragment becomes
     * visible, a stale guide is cleared, the refresh task and controller timer start, and the
     * subscription landing API is called with a LandingCallback.
     */
    @Override
    public void H() {
        super.H();
        if (PrefsStore.getInt(k(), "KeyLastVisible") == 1) {
            isVisibleToUser = true;
            // Reload the guide once its time base is more than 31 minutes old
            if ((int) ((Calendar.getInstance().getTimeInMillis() - EpgGridController.currentHalfHourMillis()) / 60000) > 31) {
                // Minutes are truncated by integer division: 31 min 59 s gives 31 and keeps the
                // guide, while 32 min clears it.
                guideController.clearEpg();
            }
            // The scheduler is reused while it exists; stopPlayback nulls it, so the next visible
            // period creates a new one.
            if (refreshExecutor == null) {
                refreshExecutor = Executors.newScheduledThreadPool(1);
            }
            if (!refreshExecutor.isShutdown()) {
                // First run one second from now, then one second after each run finishes, so runs
                // never overlap.
                refreshExecutor.scheduleWithFixedDelay(refreshTask, 1L, 1L, TimeUnit.SECONDS);
            }
            if (guideController != null) {
                guideController.startRefreshTimer();
            }
            activity.apiCallForSubscriptionTvLanding(new LandingCallback(this));
        }
    }

    /**
     * Hands the channel-number helper and its changer text view to the activity; K clears both
     * with nulls, so the activity holds them only between these two calls.
     */
    @Override
    public void J() {
        super.J();
        activity.setSearchChannelNumberHelper(channelNumberHelper, channelChangerTextView);
    }

    @Override
    public void K() {
        super.K();
        activity.setSearchChannelNumberHelper(null, null);
    }

    /**
     * Formats with a 12-hour pattern such as 07:45 PM in the default time zone, while the calendar
     * passed along comes from a time formatter set to GMT; the update itself runs on the UI thread
     * through ClockUpdateRunnable.
     */
    public void updateClock() {
        DateFormat df = new SimpleDateFormat("hh:mm a");
        DateFormat dateFormat = DateFormat.getTimeInstance();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cal = dateFormat.getCalendar();
        activity.runOnUiThread(new ClockUpdateRunnable(this, df, cal, 1));
    }

    /**
     * Does nothing unless visible. Otherwise it replaces any existing player with a fresh one from
     * PlayerFactory, adds listeners, playback and audio settings, binds it to the view and loads
     * the stream of selectedChannel; both static channels must already be set, or the calls on
     * them throw NullPointerException.
     */
    public void startPlayback() {
        if (isVisibleToUser) {
            if (player != null) {
                // Releasing first keeps only one player bound to the view.
                releasePlayer();
            }
            player = playerFactory.createPlayer(new PlayerListener(this, 5));
            PlayerTagLogger tagPlayer = new PlayerTagLogger("SideNavEPGPlayer");
            player.addListener(tagPlayer);
            player.setPlaybackParameters(PlayerFactory.buildPlaybackParameters(0));
            AudioConfig audioAttributes = new AudioConfig(3);
            player.setAudioAttributes(audioAttributes, true);
            playerView.setPlayer(player);
            StreamDataModel data = activity.getStreamData(selectedChannel.getChannelId());
            playingChannel.setPlaybackUrl(data.getStream_url());
            AppLogger.logInfo("play: " + data);
            // The media item is built from the edge-cache URL for this stream data, the channel's
            // display name, the encryption URL and the DRM platform.
            MediaItemData mediaItem = playerFactory.createMediaItem(activity.getEdgeCacheUrl(data),
                    selectedChannel.getChannelName(), data.getEncryption_url(),
                    data.getDrm_platform());
            player.setMediaSource(playerFactory.buildMediaSource(mediaItem));
            if (player != null) {
                player.setPlayWhenReady(true);
                player.prepare();
            }
        }
    }

    /**
     * Undoes what H and startPlayback set up: clears visibility first so later startPlayback calls
     * do nothing, releases the player, stops both refresh timers, then publishes the selected
     * event and playing channel to ChannelStore.
     */
    public void stopPlayback() {
        isVisibleToUser = false;
        if (player != null) {
            releasePlayer();
        }
        if (refreshExecutor != null) {
            // shutdownNow() also interrupts a refresh run in progress and drops queued ones; the
            // null lets H build a new scheduler.
            refreshExecutor.shutdownNow();
            refreshExecutor = null;
        }
        if (guideController != null) {
            guideController.stopRefreshTimer();
        }
        if (selectedChannelEvent == null || playingChannel == null) {
            return;
        }
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setChannelEvent(selectedChannelEvent);
        channelInfo.setChannelDataModel(playingChannel);
        ChannelStore.getInstance().channelInfo = channelInfo;
        ((ValueHolder) ChannelStore.getInstance().selectedChannelNumber).setValue(playingChannel.getChannelNumber());
    }

    /**
     * Asks PlayerFactory to release the player and detach it from the view; on success the field
     * and the view's player are cleared. On failure the attempt is reported, the player is paused
     * and released directly, and the field keeps its reference. Every exception is logged and
     * reported instead of propagating.
     */
    public void releasePlayer() {
        try {
            if (player != null) {
                boolean result = PlayerFactory.releasePlayer(player, playerView);
                if (result) {
                    player = null;
                    playerView.setPlayer(null);
                    AppLogger.logInfo("SideNavEPGPlayer is Released");
                } else {
                    ErrorLogger.report(new Exception("SideNavEPGPlayer is not released properly =>" + player));
                    if (player != null) {
                        try {
                            player.setPlayWhenReady(false);
                            player.release();
                        } catch (Exception ex) {
                            ErrorLogger.report(ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppLogger.logError(ex);
            ErrorLogger.report(ex);
        }
    }

    public void setChannelTitle(ChannelDataModel channel, ChannelEvent event) {
        // For example, channel 101 named "News" with event "Evening Report" gives "101 | News |
        // Evening Report"; with no event, "101 | News".
        String title = channel.getChannelNumber() + " | " + channel.getChannelName();
        if (event != null)
            title = title + " | " + event.getTitle();
        activity.stringDecode(channelNameTextView, title);
    }

    /**
     * Fills the details panel. With a channel it sets the title, loads the logo and resets each
     * text to the no-data string, so details from a previous selection are not left behind when no
     * event follows; with an event it then overwrites those texts and loads the poster. Both
     * images show the same placeholder while loading and on error.
     */
    public void bindEvent(ChannelDataModel channel, ChannelEvent epgData) {
        ImageRequestOptions requestOptions = new ImageRequestOptions()
                .diskCacheStrategy(ImageCacheMode.ALL)
                .placeholder(R.drawable.ic_action_bird)
                .error(R.drawable.ic_action_bird);
        if (channel != null) {
            setChannelTitle(channel, epgData);
            String url = activity.getChannelLogoUrl(channel);
            ImageLoader.load(channelLogoView.getContext(), url, ImageOptions.defaults(), requestOptions, channelLogoView);
            channelTitleTextView.setText(R.string.no_data_found);
            channelDescriptionTextView.setText(R.string.no_data_found);
            programInfoTextView.setText(R.string.no_data_found);
            genreTextView.setText(R.string.no_data_found);
            castTextView.setText(R.string.no_data_found);
            // The on-demand note shows only when the channel's EPG map id, as a string, is
            // contained in YFActivity.mAppChannelID and its subscribed flag equals "true" ignoring
            // case.
            if (YFActivity.mAppChannelID.contains(String.valueOf(channel.getEpg_map_id())) && channel.getSubscribed().equalsIgnoreCase("true")) {
                channelWtveTextView.setText(R.string.on_demand_this_channel);
                channelWtveTextView.setVisibility(View.VISIBLE);
            } else {
                channelWtveTextView.setVisibility(View.GONE);
            }
        }
        if (epgData != null) {
            setChannelTitle(channel, epgData);
            channelTitleTextView.setText(epgData.getTitle());
            channelDescriptionTextView.setText(epgData.getDescription());
            // Genre shows only when the category list is non-empty and its string form is not
            // blank.
            if (epgData.getEventCategory().size() > 0 && epgData.getEventCategoryString().trim().length() > 0) {
                // The list text "[Drama, Comedy]" becomes "Drama, Comedy". The regex strips every
                // '[' and ']'.
                String category = epgData.getEventCategory().toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
                genreTextView.setText("Genre: " + category);
                genreTextView.setVisibility(View.VISIBLE);
            } else {
                genreTextView.setVisibility(View.GONE);
            }
            // Names from every credit are flattened into one list: credits with names A, B and C
            // give "Cast: A, B, C".
            if (epgData.getEventCredits().size() > 0) {
                List<String> names = new ArrayList<>();
                for (ChannelEventCredit credits : epgData.getEventCredits()) {
                    names.addAll(credits.getName());
                }
                String castName = names.toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
                castTextView.setText("Cast: " + castName);
                castTextView.setVisibility(View.VISIBLE);
            } else {
                castTextView.setVisibility(View.GONE);
            }
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            SimpleDateFormat df1 = new SimpleDateFormat("hh:mm a");
            try {
                // Both times are parsed in the device's default time zone; only their difference
                // and their 12-hour display are used.
                Date date = df.parse(epgData.getProgramstart());
                Date date1 = df.parse(epgData.getProgramend());
                long diff = date1.getTime() - date.getTime();
                // For 19:00:00 to 20:30:00 the difference is 5,400,000 ms, giving 1 hour and 30
                // minutes; "%2d" pads each to two characters, so the text is " 1h 30m".
                long hours = diff / (60 * 60 * 1000);
                long minutes = (diff % (60 * 60 * 1000)) / (60 * 1000);
                String duration = String.format("%2dh %2dm", hours, minutes);
                programInfoTextView.setText(df1.format(date) + " - " + df1.format(date1) + " | " + duration + " | " + epgData.getYear());
            } catch (ParseException e) {
                AppLogger.logError(e);
            }
            // The poster is loaded even when the times fail to parse.
            String url = epgData.getPoster();
            ImageLoader.load(posterView.getContext(), url, ImageOptions.defaults(), requestOptions, posterView);
        }
    }

    /**
     * Ignores the call when either argument is null. Otherwise it records the channel as
     * playingChannel, and while visible publishes its number and rebuilds the player; an
     * unsubscribed channel gets the not-subscribed panel and its player released, and the details
     * panel is bound last.
     */
    public void onChannelSelected(ChannelDataModel channel, ChannelEvent epgData) {
        if (channel == null || epgData == null) {
            return;
        }
        if (isVisibleToUser) {
            try {
                ((ValueHolder) ChannelStore.getInstance().selectedChannelNumber).setValue(channel.getChannelNumber());
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        }
        playingChannel = channel;
        if (isVisibleToUser) {
            releasePlayer();
            startPlayback();
        }
        // Only the string "false", in any case, counts as unsubscribed; every other value hides
        // the panel.
        if (channel.getSubscribed().equalsIgnoreCase("false")) {
            nfContainer.setVisibility(View.VISIBLE);
            nfChannelNameTextView.setText(channel.getChannelName());
            loader.setVisibility(View.GONE);
            // The player just started is released and stopped, so the unsubscribed channel does
            // not keep playing.
            if (player != null) {
                player.release();
                player.stop();
            }
        } else {
            nfContainer.setVisibility(View.GONE);
        }
        bindEvent(channel, epgData);
    }

    /**
     * Releases and stops the player, then records the error with CrashReporter along with a
     * message made of the media URL and title, or just "-" when the player has no current media
     * item.
     */
    @Override
    public void onFatalError(PlaybackException error) {
        player.release();
        player.stop();
        MediaItemData mediaInfo = player.getCurrentMediaItem();
        String crashMessage = "-";
        if (mediaInfo != null) {
            crashMessage = MessageBuilder.of("-" + mediaInfo.source.url, "\n Title:-").append(mediaInfo.metadata.title).toString();
        }
        CrashReporter crashlytics = CrashReporter.getInstance();
        activity.setCustomeFieldCrashlytics(crashlytics, "SEPG Fragment Player", crashMessage, activity);
        crashlytics.recordException(error);
    }

    /**
     * Full rebuild of the player; when the fragment is not visible startPlayback does nothing, so
     * the player stays released.
     */
    @Override
    public void onRecreatePlayer() {
        releasePlayer();
        startPlayback();
    }

    /**
     * Keeps the current player and gives it a new media source from freshly fetched stream data
     * for selectedChannel; unlike startPlayback it does not check visibility.
     */
    @Override
    public void onReloadMedia() {
        StreamDataModel data = activity.getStreamData(selectedChannel.getChannelId());
        playingChannel.setPlaybackUrl(data.getStream_url());
        AppLogger.logInfo("onReloadMedia SideNavigationFragment play: " + data);
        MediaItemData mediaItem = playerFactory.createMediaItem(activity.getEdgeCacheUrl(data),
                selectedChannel.getChannelName(), data.getEncryption_url(),
                data.getDrm_platform());

        player.setMediaSource(playerFactory.buildMediaSource(mediaItem));
        if (player != null) {
            player.setPlayWhenReady(true);
            player.prepare();
        }
    }

    /**
     * Prepares the same player and media source again; does nothing once the player is null.
     */
    @Override
    public void onRetryPrepare() {
        if (player != null) {
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Keeps the context as the activity; it must be a MasterActivity, or the cast throws
     * ClassCastException.
     */
    @Override
    public void z(Context context) {
        super.z(context);
        activity = (MasterActivity) context;
    }
}
