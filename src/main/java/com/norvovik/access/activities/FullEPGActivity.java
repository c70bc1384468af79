/*
 * Shows a full-screen TV programme guide with a live preview player, a half-hour time bar and an
 * information panel for the selected channel and event. onCreate wires the views, registers the
 * broadcast receiver and builds the time bar and channel grid on background executors, which post
 * their results back to the main thread. The selected channel and event live in static fields
 * shared with other screens and with DataUtils. They are applied through updateInfoWindowBundle,
 * which drives configPlayback, initializePlayer and showEPGInfo. While the screen runs, a
 * scheduled executor refreshes the clock each second and runs the guide update task every five
 * seconds, and the static isRunning flag gates player setup and panel updates.
 */
package com.norvovik.access.activities;

import com.norvovik.access.adapter.ChannelProgramAdapter.ChannelListener;
import com.norvovik.access.adapter.FullChannelAdapter;
import com.norvovik.access.adapter.TimebarAdapter;

import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.norvovik.access.comman.DebugLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.BasePlayer;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.comman.DataUtils;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.ChannelEventCredit;
import com.norvovik.access.model.epg.ChannelInfo;
import com.norvovik.access.model.epg.StreamDataModel;
import com.norvovik.access.model.playlist.PlaylistChannel;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleFullscreen;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleNavigation;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import unnamed.ImageLoader;


import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.norvovik.access.database.DbManager;
import unnamed.ChannelRepository;

import com.norvovik.access.utils.ChannelNumberSearchHelper;
import unnamed.ExoPlayUtils;

public class FullEPGActivity extends MasterActivity implements ChannelListener {

    /**
     * Receives guide-change broadcasts; it is registered twice in onCreate and unregistered in
     * destroy.
     */
    private final EPGDataReceiver epgDataReceiver = new EPGDataReceiver();
    /**
     * Clock refresh scheduled each second by startHandler; getCurrentDateTime itself posts the
     * text to the UI thread, so it may run on a worker thread.
     */
    private final Runnable mUpdateClockTask = this::getCurrentDateTime;

    private ImageView channel_logo, bannerAds, actionLogo, feventPoster;

    public TextView currentTime;

    private LinearLayout fullScreenContainer, topHeader;
    public RelativeLayout nfContainer1;
    public TextView nfChannelName1, nfChannelSubscribed1;
    private View separator;
    /**
     * Static so that the delayed runnable in updateEPGGrid and the static helpers reach the same
     * grid; it is replaced on every onCreate.
     */
    public static VerticalGridView rcvFullGuide;
    public FullChannelAdapter fullChannelAdapter;
    public RecyclerView hgvSmallTimebar;
    CustomScrollListener customScrollListener;
    /**
     * Start times, in epoch millis, of the half-hour slots. runGetTimebarHandler's posted block
     * fills them on the main thread. The same list object is handed to TimebarAdapter, so it is
     * cleared and refilled rather than replaced.
     */
    public ArrayList<Long> timeSlot = new ArrayList<>();
    public ProgressBar loading;
    public View horizontalTimeLine;
    public View verticalTimeLine;
    public View diamondViewTimeLine;
    /**
     * Taken from the change broadcast's extra; true makes the time bar span four hours from the
     * current slot instead of running to the end of the day.
     */
    private boolean is4HoursEPGDownloaded = false;
    private boolean isCurrentDayLoadingDone = false;
    /**
     * The progress view and the guide container are swapped by loadProgramGuide.
     */
    private View layGuideProgress = null, layGuideContainer = null;
    /**
     * Runs the clock and update tasks; it is set to null whenever it is shut down, and
     * startHandler recreates it when needed.
     */
    private ScheduledExecutorService scheduledExecutorService = null;
    /**
     * A single thread, so successive time bar builds run one at a time in submission order.
     */
    private final ExecutorService timebarExecutor = Executors.newSingleThreadExecutor();
    private RecyclerView.OnScrollListener timebarScrollListener = null;
    /**
     * Minutes elapsed since epgBaseTime, recomputed by drawTimeline and onResume.
     */
    public static int scrollingDistance;
    /**
     * Filter index read at onCreate; compared with the stored filter on pause and on back to
     * report whether the user changed it.
     */
    private int filterIndex = 0;
    /**
     * epgBaseTime is the first time bar slot, set by setNextEPGRefreshTime; mLastKeyDownTime is
     * the time of the last key event let through by dispatchKeyEvent.
     */
    private long epgBaseTime = 0, mLastKeyDownTime;
    /**
     * Event on air for the shown channel, or null once its end time has passed; the update task
     * reads it through getCurrentEvent.
     */
    private ChannelEvent currentEvent = null;
    private ExoPlayUtils exoPlayUtils;
    private ExoPlayer mPlayer;
    private PlayerView mPlayerView;
    public DefaultTrackSelector mTrackSelector;
    /**
     * First and last time bar bounds in epoch millis. startingTime is only set while it is zero,
     * so it must be reset to 0 before the bar is rebuilt for a new period.
     */
    public static long startingTime, endingTime;
    /**
     * Shared gate: while it is false, configPlayback, initializePlayer and updateInfoWindow do
     * nothing, and DataUtils is not told the channel number.
     */
    private static boolean isRunning = true;
    private ChannelNumberSearchHelper searchChannelNumberHelper = null;
    /**
     * Last subscribed channel handed to the player by updateChannel or updateInfoWindowBundle.
     */
    public static ChannelDataModel mChannelDataModel;
    /**
     * Channel list of the guide, set by EPGFragment and SEPGFragment and read by PlayerActivity.
     */
    public static PlaylistChannel fullEPGPlaylist;
    public static HorizontalGridView horizontalGridView;
    /**
     * Channel and event currently selected. They are filled from the intent, from DataUtils, or by
     * updateInfoWindow when empty, and passed back to SubscriptionActivity on exit.
     */
    public static  ChannelDataModel channelDataModel;
    public static  ChannelEvent channelEvent;
    public TextView mTxtChannelChanger;
    public static TextView txtProgramTime, txtProgramFilter;
    /**
     * Shared by the player view, the filter text and the header grid, so Back and OK behave the
     * same on each.
     */
    private final View.OnKeyListener onKeyListener = this::runKeyListener;
    /**
     * -1 means no current event index; it is reset when the shown event has ended.
     */
    private int currentEventIndex = -1;
    /**
     * Guide update task, scheduled every five seconds by startHandler.
     */
    private final Runnable mUpdateEPG = new FullEPGUpdateTask(this);

    public TextView channel_name, channel_title, channel_description, channel_genre, channel_cast, channel_info, channel_wtve;
    /**
     * Converts minutes to pixels from the one-hour slot width. For example, if tvg_one_hr_width
     * were 360 px, each minute would be 6 px and 45 minutes would give 270 px.
     */
    private float calculateScrollingDistance(int minutes) {
        float width = getResources().getDimension(R.dimen.tvg_one_hr_width);
        float forEachMinute = width / 60;
        return (forEachMinute * minutes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // startingTime is static and keeps its value from earlier instances; clearing it lets the
        // first slot built below become the new start.
        startingTime = 0;
        setContentView(R.layout.full_epg);
        exoPlayUtils = new ExoPlayUtils(this);
        generateScreenOpen("FullEPGGuide", getClass().getSimpleName());
        // Only the change action and screen-on are registered; a screen-on broadcast matches
        // neither branch of EPGDataReceiver and does nothing there.
        MasterActivity.registerBroadcastReceiver(activity, epgDataReceiver, new IntentFilter("ACTION_EPG_CHANGED"));
        MasterActivity.registerBroadcastReceiver(activity, epgDataReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        customScrollListener = new CustomScrollListener();
        // Typed channel numbers arrive here. The channel changer fades out over 300 ms; five-digit
        // numbers (10000 to 99999) go to handleSpecialCode, and any other number is looked up in
        // the grid, with a message when it is absent.
        searchChannelNumberHelper = new ChannelNumberSearchHelper() {
            public void searchChannel(int channelNumber) {
                FullEPGActivity.this.mTxtChannelChanger.animate().alpha(0).setDuration(300);
                if (String.valueOf(channelNumber).length() == 5) {
                    FullEPGActivity.this.handleSpecialCode(channelNumber);
                }else {
                    if (!jumpToSelectedChannel(channelNumber)) {
                        FullEPGActivity.this.showMessageToUser(String.format(Locale.ENGLISH, FullEPGActivity.this.getString(R.string.enterd_channel_number_not_found), String.valueOf(channelNumber)));
                    }
                }
            }
        };
        // mTxtChannelChanger is still null at this point; the helper receives the found view later
        // through setmTxtChannelChanger.
        setSearchChannelNumberHelper(searchChannelNumberHelper, mTxtChannelChanger);
        isRunning = true;
        fullScreenContainer = findViewById(R.id.fullScreenContainer);
        topHeader = findViewById(R.id.topHeader);
        horizontalGridView = findViewById(R.id.horizontalGridView);
        actionLogo = findViewById(R.id.actionLogo);
        View img_channelNotFound = findViewById(R.id.img_channelNotFound);
        ImageView img_alert = findViewById(R.id.img_alert);
        bannerAds = findViewById(R.id.bannerAds);
        separator = findViewById(R.id.separator);
        // Banner height is derived by getViewHeight from a design value of 77.
        bannerAds.getLayoutParams().height = getViewHeight(77f);
        mPlayerView = findViewById(R.id.player_view);
        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        mPlayerView.setUseController(false);
        loading = findViewById(R.id.loading);
        currentTime = findViewById(R.id.currentTime);
        channel_name = findViewById(R.id.channel_name);
        channel_title = findViewById(R.id.channel_title);
        channel_description = findViewById(R.id.channel_description);
        channel_genre = findViewById(R.id.channel_genre);
        channel_cast = findViewById(R.id.channel_cast);
        channel_wtve = findViewById(R.id.channel_wtve);
        channel_info = findViewById(R.id.channel_info);
        channel_logo = findViewById(R.id.channel_logo);
        feventPoster = findViewById(R.id.feventPoster);
        nfContainer1 = findViewById(R.id.nfContainer);
        nfChannelName1 = findViewById(R.id.nfName);
        nfChannelSubscribed1 = findViewById(R.id.nfSubscribe);
        txtProgramTime = findViewById(R.id.txtProgramTime);
        txtProgramFilter = findViewById(R.id.txtProgramFilter);
        hgvSmallTimebar = findViewById(R.id.hgvSmallTimebar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        hgvSmallTimebar.setLayoutManager(layoutManager);
        rcvFullGuide = findViewById(R.id.rcvFullGuide);
        verticalTimeLine = findViewById(R.id.verticalTimeLine);
        horizontalTimeLine = findViewById(R.id.horizontalTimeLine);
        diamondViewTimeLine = findViewById(R.id.diamondViewTimeLine);
        // Rows stay aligned to both window edges, and five off-screen rows are cached.
        rcvFullGuide.setItemViewCacheSize(5);
        rcvFullGuide.addOnScrollListener(customScrollListener);
        layGuideContainer = findViewById(R.id.layGuideContainer);
        layGuideProgress = findViewById(R.id.layGuideProgress);
        mTxtChannelChanger = findViewById(R.id.mTxtChannelChanger);
        rcvFullGuide.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_BOTH_EDGE);
        setHeaderMenuStyle(horizontalGridView, "3");
        setHeaderToasterStyle(img_alert, img_channelNotFound);

        // Extras from the calling screen select the starting channel and event;
        // updateInfoWindowBundle starts playback or shows the not-subscribed overlay.
        if (getIntent().getExtras() != null) {
            channelEvent = (ChannelEvent) getIntent().getExtras().getSerializable("EVENT");
            channelDataModel = (ChannelDataModel) getIntent().getExtras().getSerializable("CHANNEL");
            updateInfoWindowBundle(channelDataModel, channelEvent);
        }
        searchChannelNumberHelper.setmTxtChannelChanger(mTxtChannelChanger);
        setStyle();
        getCurrentDateTime();
        channel_name.setTypeface(getFont());
        channel_title.setTypeface(getFont());
        channel_description.setTypeface(getFont());
        channel_genre.setTypeface(getFont());
        channel_cast.setTypeface(getFont());
        channel_info.setTypeface(getFont());
        nfChannelName1.setTypeface(getFont());
        nfChannelSubscribed1.setTypeface(getFont());
        txtProgramFilter.setTypeface(getFont());
        txtProgramTime.setTypeface(getFont());
        // Snapshot of the filter for the later comparison in onPause and handleOnBackPressed.
        filterIndex = AppPreferences.loadFilter(activity);
        // The time bar and the grid are both built asynchronously; the order of these calls only
        // sets the order of submission.
        getTimebar();
        loadProgramGuide();
        mPlayerView.setOnKeyListener(onKeyListener);
        txtProgramFilter.setOnKeyListener(onKeyListener);
        horizontalGridView.setOnKeyListener(onKeyListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown happens only when SubscriptionActivity.isRequiredToPause is set. The current
        // channel and event are always handed to DataUtils, along with whether the filter
        // changed since onCreate.
        if (SubscriptionActivity.isRequiredToPause) {
            // isRunning is cleared first so that the receiver or the update task cannot set up a
            // player during teardown.
            isRunning = false;
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
            releasePlayer();
        }
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setChannelDataModel(channelDataModel);
        int id = AppPreferences.loadFilter(activity);
        channelInfo.setChannelEvent(channelEvent);
        // True when the stored filter differs from the one read at onCreate.
        DataUtils.getInstance().setFilterStatus(filterIndex != id);
        DataUtils.getInstance().setChannelInfo(channelInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        DebugLog.log("FullEPG OnResume =" + SubscriptionActivity.isRequiredToPause);
        if (SubscriptionActivity.isRequiredToPause) {
            Calendar current = Calendar.getInstance();
            // Minutes since the first time bar slot. Past 31, the current half hour has moved on,
            // so the grid and the bar are rebuilt. Example: base 10:00 and resume at 10:40 give
            // 40, which triggers updateEPGGrid.
            scrollingDistance = (int) TimeUnit.MILLISECONDS.toMinutes(current.getTimeInMillis() - epgBaseTime);
            if (scrollingDistance > 31) {
                updateEPGGrid();
            }
            isRunning = true;
            getCurrentDateTime();
            // Schedules the clock and update tasks again, because onPause shut the executor down
            // under the same condition.
            startHandler();
            // Restores the channel and event stored in DataUtils while paused, which restarts
            // playback.
            updatePlayback();
        }
        // Set again so the next pause performs the full teardown unless another screen clears the
        // flag first.
        SubscriptionActivity.isRequiredToPause = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, regardless of isRequiredToPause; when the flag is set, playback is
        // rebuilt on resume through updatePlayback.
        releasePlayer();
    }

    @Override
    public void channelSelected(ChannelDataModel cm) {
        // Not Required here
    }

    @Override
    public void channelFocused(ChannelDataModel v) {
        // Not Required here
    }

    @Override
    public void handleOnBackPressed() {
        // Stores the selection in DataUtils and also puts it on the intent, so
        // SubscriptionActivity can focus the same channel in its guide.
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setChannelDataModel(channelDataModel);
        int id = AppPreferences.loadFilter(activity);
        channelInfo.setChannelEvent(channelEvent);
        DataUtils.getInstance().setFilterStatus(filterIndex != id);
        DataUtils.getInstance().setChannelInfo(channelInfo);
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("EVENT", channelEvent);
        intent.putExtra("CHANNEL", channelDataModel);
        intent.putExtra("isFocusOnEPG", true);
        intent.putExtra("channelId", channelDataModel.getChannelId());
        SubscriptionActivity.isRequiredToPause = true;
        // Scene transition options are merged into the extras before launch; the player is
        // released and this screen finished only after the new activity has been started.
        Bundle conBundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle();
        intent.putExtras(conBundle);
        startActivity(intent);
        releasePlayer();
        finish();
    }

    @Override
    public void destroy() {
        if (null != epgDataReceiver) {
            unregisterReceiver(epgDataReceiver);
        }
        // Clears the player view's children, then shuts down both executors so no scheduled task
        // or queued time bar build runs after destruction.
        mPlayerView.removeAllViews();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        timebarExecutor.shutdownNow();
    }

    public void expandPlayer() {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        long currentTime = System.currentTimeMillis();
        // Navigation keys are swallowed when isInputIgnoreRequired says so for the current time
        // and the last accepted time. The timestamp moves only when a key is passed on.
        if (isNavigationKeyPressed(event.getKeyCode()) && isInputIgnoreRequired(currentTime, mLastKeyDownTime)) {
            return true;
        } else {
            mLastKeyDownTime = currentTime;
            return super.dispatchKeyEvent(event);
        }
    }

    private void startHandler() {
        // A fresh pool is made when none exists or the old one was shut down, because a shut-down
        // executor rejects new tasks.
        if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
            scheduledExecutorService = Executors.newScheduledThreadPool(3);
        }
        // With fixed delay, each run starts a set interval after the previous one finishes: the
        // clock after one second and then every second, the update task at once and then every
        // five seconds.
        scheduledExecutorService.scheduleWithFixedDelay(mUpdateClockTask, 1, 1, TimeUnit.SECONDS);
        scheduledExecutorService.scheduleWithFixedDelay(mUpdateEPG, 0, 5, TimeUnit.SECONDS);
    }

    /**
     * Reacts to guide changes. The pause action stops the tasks and playback; a successful change
     * action reloads the channel, then rebuilds the time bar, the grid and the focus.
     */
    public class EPGDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_EPG_PLAYER_PAUSE")) {
                isRunning = false;
                if (scheduledExecutorService != null) {
                    scheduledExecutorService.shutdownNow();
                    scheduledExecutorService = null;
                }
                releasePlayer();
            } else if (intent.getAction().equals("ACTION_EPG_CHANGED") && intent.getStringExtra("result").equals("success")) {
                //check current channel model updated or not
                try {
                    //Reload ChannelDataModel
                    ChannelDataModel model = ChannelRepository.INSTANCE.getChannel(channelDataModel.getChannelId());
                    // A null model means the channel is no longer in the repository, so the else
                    // branch marks it unsubscribed and shows the overlay.
                    if (model != null) {
                        StreamDataModel streamData = activity.getStreamData(channelDataModel.getChannelId());
                        DebugLog.log("TopNav > Full EPG > EPG Update Received -> Old Value "+ channelDataModel + " New Value={"+model +" Stream Data="+streamData +"}");
                        // The subscription flag and stream URL are compared with those stored at
                        // the last playback; the stored URL comes from setPlaybackUrl in
                        // initializePlayer or updateChannel.
                        if (model.getSubscribed().equals(channelDataModel.getSubscribed()) && streamData.getStream_url().equals(channelDataModel.getPlaybackUrl())) {
                            //Subscription identifier and playback url are same. Check event update
                            try {
                                ChannelEvent event = ChannelRepository.INSTANCE.getCurrentEvent(channelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis());
                                DebugLog.log("TopNav > Full EPG > EPG Update Received ->New Value="+event +" Old Value="+currentEvent);
                                // Event ids above zero are treated as a real event on air;
                                // otherwise the panel is left as it is.
                                if (event.getEventId() > 0) {
                                    //Update received for current event
                                    DebugLog.log("TopNav > Full EPG > EPG Update Received  Showing updated event ->New Value="+event);
                                    showEPGInfo(model, event);
                                }
                            }catch (Exception e) {
                                ExceptionHandler.recordException(e);
                            }
                        } else {
                            //Subscription identifier and playback url are not match. Update EPG
                            try {
                                // The reloaded model replaces the shared selection before the
                                // overlay or the restart, so configPlayback and initializePlayer
                                // read the new stream.
                                channelDataModel = model;
                                if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
                                    nfContainer1.setVisibility(View.VISIBLE);
                                    nfChannelName1.setText(channelDataModel.getChannelName());
                                    nfChannelSubscribed1.setText(R.string.nf_subscription_exp_msg);
                                    releasePlayer();
                                } else {
                                    nfContainer1.setVisibility(View.GONE);
                                    nfChannelName1.setText("");
                                    nfChannelSubscribed1.setText(R.string.nf_subscription_exp_msg);
                                    releasePlayer();
                                    configPlayback(channelDataModel);
                                }

                            } catch (Exception e) {
                                ExceptionHandler.recordException(e);
                            }
                        }
                    } else {
                        channelDataModel.setSubscribed("false");
                        nfContainer1.setVisibility(View.VISIBLE);
                        nfChannelName1.setText(channelDataModel.getChannelName());
                        nfChannelSubscribed1.setText(R.string.nf_subscription_exp_msg);
                        releasePlayer();
                    }
                }catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
                // Runs after every successful change broadcast, whatever happened above. timeSlot
                // is cleared and the time bar detached before it is rebuilt.
                try {
                    DebugLog.log(intent.getAction() + " FullScreenEPGActivity Updating EPG");
                    // A missing extra yields false, which selects the time bar that runs to the
                    // end of the day.
                    is4HoursEPGDownloaded = intent.getBooleanExtra("is4HoursEPGDownloaded", false);
                    timeSlot.clear();
                    // The bar adapter is detached while timeSlot is empty, until the rebuild posts
                    // a new adapter over the refilled list.
                    hgvSmallTimebar.setAdapter(null);
                    getTimebar();
                    loadProgramGuide();
                    // Refocuses the selected channel once its position has been computed on a
                    // worker thread.
                    setEpgFocus();
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            }
        }
    }

    public void loadProgramGuide() {
        // The header shows the current weekday and month/day in the default locale until an
        // event's date replaces it.
        txtProgramTime.setText(new SimpleDateFormat("EEE MM/dd").format(new Date()));
        layGuideProgress.setVisibility(View.VISIBLE);
        layGuideContainer.setVisibility(View.GONE);
        // With no channels in the repository, the progress view stays visible; a later change
        // broadcast calls this method again.
        if (ChannelRepository.INSTANCE.getChannelCount() > 0) {
            layGuideContainer.setVisibility(View.VISIBLE);
            layGuideProgress.setVisibility(View.GONE);
            fillChannel(true);

            txtProgramFilter.setTextColor(getResources().getColor(R.color.txtColorDefault));
            txtProgramFilter.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    txtProgramFilter.setTextColor(getResources().getColor(R.color.txtColorSelected));
                } else {
                    txtProgramFilter.setTextColor(getResources().getColor(R.color.txtColorDefault));
                }
            });
        }
    }

    private void fillChannel(boolean applyDefaultFilter) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Each call creates a new single-thread executor that loads the channels off the main
        // thread; the handler posts the list back for the adapter.
        Executors.newSingleThreadExecutor().execute(() -> runFillChannelHandler(handler, applyDefaultFilter));
    }

    public void applyFilter(List<ChannelDataModel> channelDataModels, boolean isFromLoadPage) {
        // A new adapter replaces the old one on each fill and becomes the one that updateEPGGrid
        // and refreshCarousal use.
        FullChannelAdapter cgAdapter = new FullChannelAdapter(FullEPGActivity.this, channelDataModels, hgvSmallTimebar);
        cgAdapter.setChannelListener(this);
        fullChannelAdapter = cgAdapter;
        rcvFullGuide.setAdapter(cgAdapter);
        cgAdapter.notifyDataSetChanged();
        if (isFromLoadPage) {
            // Focus waits for the grid to lay out the new rows, so it is posted rather than done
            // inline.
            rcvFullGuide.post(() -> runApplyFilterFocus(channelDataModels));
        }
        int index = AppPreferences.loadFilter(activity);
        // Label for the filter index: 3 and 4 both read as favorites, 2 as all channels, 1 as
        // subscribed, and 0 as the other channel set; any other value leaves the label unchanged.
        if (index == 3) {
            txtProgramFilter.setText(R.string.favorites);
        } else if (index == 4) {
            txtProgramFilter.setText(R.string.favorites);
        } else if (index == 2) {
            txtProgramFilter.setText(R.string.all_channel);
        } else if (index == 1) {
            txtProgramFilter.setText(R.string.subcribd_channel);
        } else if (index == 0) {
            txtProgramFilter.setText(R.string.nsubcribd_channel);
        }
    }
    /**
     * Only the first argument is stored.
     */
    public void setCurrentEventIndex(int index, int currentIndex) {
        currentEventIndex = index;
    }
    /**
     * Linear search by channel id string. It returns the first match, or 0 when nothing matches or
     * the search throws, for example on a null selected channel.
     */
    private int getSelectedChannelIndex(List<ChannelDataModel> channelDataModels, ChannelDataModel selectedChannel1) {
        try {
            int selectedIndex = 0;
            for (ChannelDataModel selectedChannel : channelDataModels) {
                if (selectedChannel1.getChannel_id().equals(selectedChannel.getChannel_id())) {
                    return selectedIndex;
                }
                selectedIndex++;
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        return 0;
    }
    /**
     * Position in a copy of the list sorted by name, reversed when filterId is 1, matched by
     * channel number. Example: names B, A and C with C selected give 2 in ascending order and 0
     * when reversed. It returns 0 when nothing matches.
     */
    private int getSelectedChannelIndex(List<ChannelDataModel> channelDataModels, ChannelDataModel selectedChannel1, int filterId) {
        List<ChannelDataModel> channels = new ArrayList<>();
        channels.addAll(channelDataModels);
        Collections.sort(channels, new Comparator<ChannelDataModel>() {
            public int compare(ChannelDataModel v1, ChannelDataModel v2) {
                return v1.getChannelName().compareTo(v2.getChannelName());
            }
        });
        if (filterId == 1) {
            Collections.reverse(channels);
        }
        int selectedIndex = 0;
        try {
            for (int i = 0; i < channels.size(); i++) {
                ChannelDataModel selectedChannel = channels.get(i);
                if (selectedChannel.getChannelNumber() == selectedChannel1.getChannelNumber()) {
                    return i;
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        return selectedIndex;
    }

    /**
     * True once the current time has reached endDateTime; only endDateTime takes part in the test.
     */
    private boolean isNowBetweenDateTime(Date startDateTime, Date endDateTime) {
        return Calendar.getInstance().getTime().getTime() >= endDateTime.getTime();
    }

    /**
     * Accessors for the timeline task (FullEPGUpdateTask) and the time bar scroll listener
     * (FullEPGTimebarScrollListener).
     */
    static ChannelEvent getCurrentEvent(FullEPGActivity activity) {
        return activity.currentEvent;
    }

    static int getCurrentEventIndex(FullEPGActivity activity) {
        return activity.currentEventIndex;
    }

    static void runUpdatePlayerInfo(FullEPGActivity activity) {
        activity.updatePlayerInfo();
    }

    static boolean runNowBetween(FullEPGActivity activity, Date startDateTime, Date endDateTime) {
        return activity.isNowBetweenDateTime(startDateTime, endDateTime);
    }

    static void runUpdateEPGGrid(FullEPGActivity activity) {
        activity.updateEPGGrid();
    }

    static boolean getIs4HoursEPGDownloaded(FullEPGActivity activity) {
        return activity.is4HoursEPGDownloaded;
    }

    static boolean getIsCurrentDayLoadingDone(FullEPGActivity activity) {
        return activity.isCurrentDayLoadingDone;
    }

    static void setCurrentDayLoadingDone(FullEPGActivity activity) {
        activity.isCurrentDayLoadingDone = true;
    }

    /**
     * Scans the adapter's list for the channel number; when several rows share a number, the last
     * one wins. It returns true as soon as a position is found, before the posted task moves
     * focus.
     */
    private boolean jumpToSelectedChannel(int channelNumber) {
        try {
            int position = -1;
            if (rcvFullGuide.getAdapter() instanceof FullChannelAdapter) {
                List<ChannelDataModel> channels = ((FullChannelAdapter) rcvFullGuide.getAdapter()).getmItem();
                if (channels != null) {
                    try {
                        int i = 0;
                        for (ChannelDataModel channel : channels) {
                            if (channel.getChannelNumber() == channelNumber) {
                                position = i;
                            }
                            i++;
                        }
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                    }
                }
            }
            if (position != -1) {
                final int finalPosition = position;
                rcvFullGuide.post(() -> runJumpToSelectedChannel(finalPosition));
                return true;
            }
            return false;
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
            return false;
        }
    }

    private void runJumpToSelectedChannel(int position) {
        try {
            if (rcvFullGuide != null) {
                // The time bar returns to its first slot before the jump.
                hgvSmallTimebar.scrollToPosition(0);
                // An attached row is focused directly; otherwise the grid scrolls and
                // CustomScrollListener focuses the row once it appears.
                View view = Objects.requireNonNull(rcvFullGuide.getLayoutManager()).findViewByPosition(position);
                if (view != null) {
                    view.requestFocus(View.FOCUS_DOWN);
                    return;
                }
                Objects.requireNonNull(rcvFullGuide.getLayoutManager()).scrollToPosition(position);
                customScrollListener.setFocusIndex(position);
                customScrollListener.setCustomScroll(true);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Applies the channel and event handed over through DataUtils, then clears them so they
     * are used only once.
     */
    private void updatePlayback() {
        try {
            // Reads what onPause or handleOnBackPressed stored; clearing it afterwards keeps a
            // later resume from applying it again.
            ChannelInfo channelInfo = DataUtils.getInstance().getChannelInfoMutableLiveData();
            if (channelInfo != null) {
                channelDataModel = channelInfo.getChannelDataModel();
                channelEvent = channelInfo.getChannelEvent();
                updateInfoWindowBundle(channelDataModel, channelEvent);
                setEpgFocus();
                DataUtils.getInstance().setChannelInfo(null);
            }
        }catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Releases any player and, unless the shared channelDataModel is marked unsubscribed, builds a
     * new one; does nothing while the screen is not running.
     */
    public void configPlayback(ChannelDataModel channelDataModelInner) {
        if (isRunning) {
            releasePlayer();
            if (!channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
                initializePlayer();
            }
        }
    }

    public void initializePlayer() {
        if (isRunning) {
            // Uses track selection preset 0; an existing player is released first so only one
            // instance holds the view.
            mTrackSelector = getTrackSelector(0);
            if (mPlayer != null) {
                releasePlayer();
            }

            mPlayer = exoPlayUtils.buildPlayer(new Player.Listener() {

                @Override
                public void onPlaybackStateChanged(int playbackState) {

                    // 2 = buffering, 3 = ready, 4 = ended
                    if (playbackState == 2) {
                        loading.setVisibility(View.VISIBLE);
                    } else if (playbackState == 3) {
                        loading.setVisibility(View.INVISIBLE);
                    } else if (playbackState == 4) {
                        loading.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    // Falling behind the live window is recovered by jumping to the live edge and
                    // preparing again, without reporting.
                    if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                        ((BasePlayer) mPlayer).seekToDefaultPosition();
                        mPlayer.prepare();
                    } else {
                        DebugLog.log("FullEPGPlayer: " + error.getErrorCodeName() + " " + error.getMessage() + " cause=" + error.getCause());
                        ExceptionHandler.recordException(error);
                        StringWriter errors = new StringWriter();
                        error.printStackTrace(new PrintWriter(errors));
                        // Errors whose stack trace mentions a release timeout are only logged and
                        // recorded, not acted on.
                        if (errors.toString().contains("Player release timed out")) {
                            return;
                        }
                        String streamData1 = "-";
                        // Channel and stream details are attached to the report only when the
                        // player has a media item.
                        if (((BasePlayer) mPlayer).getCurrentMediaItem() != null) {
                            streamData1 = channelDataModel.toString() + "\n StreamData=" + getStreamData(channelDataModel.getChannel_id());
                        }

                        // Order of checks: a stopped screen stops and clears the player and
                        // returns; an error the activity marks as recoverable restarts at the live
                        // edge; anything else stops and clears. Only the last two paths report to
                        // Crashlytics.
                        if (!isRunning) {
                            mPlayer.stop();
                            ((BasePlayer) mPlayer).clearMediaItems();
                            return;
                        } else if (activity.isInitRequiredAfterError(error)) {
                            ((BasePlayer) mPlayer).seekToDefaultPosition();
                            mPlayer.prepare();
                        } else {
                            mPlayer.stop();
                            ((BasePlayer) mPlayer).clearMediaItems();
                        }
                        setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "Full EPG Activity Player", streamData1, FullEPGActivity.this);
                        FirebaseCrashlytics.getInstance().recordException(error);
                    }
                }

                @Override
                public void onRenderedFirstFrame() {
                    exoPlayUtils.onFirstFrameRendered(mPlayer);
                }
            });
            // EventLogger logs player events under the FullEPGPlayer tag; the overrides add
            // decoder and dropped-frame lines to DebugLog.
            mPlayer.addAnalyticsListener(new EventLogger("FullEPGPlayer") {
                @Override
                public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                    super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                    DebugLog.log("TopNav -> FullEPGPlayer Video Decoder Initialize ", decoderName);
                }

                @Override
                public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                    super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                    DebugLog.log("TopNav -> FullEPGPlayer Audio Decoder Initialize ", decoderName);
                }

                @Override
                public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
                    super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
                    DebugLog.log("TopNav -> FullEPGPlayer VideoFrames Dropped: " + droppedFrames + " frames");
                }
            });

            TrackSelectionParameters parameters1 = exoPlayUtils.buildTrackSelectionParameters(0);
            mPlayer.setTrackSelectionParameters(parameters1);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
            mPlayer.setAudioAttributes(audioAttributes, true);
            mPlayerView.setPlayer(mPlayer);



            // The stream URL is recorded on the model so that EPGDataReceiver can later tell
            // whether the stream changed.
            StreamDataModel streamData = getStreamData(channelDataModel.getChannelId());
            DebugLog.log("play: " + streamData);
            channelDataModel.setPlaybackUrl(streamData.getStream_url());
            // Playback goes through the edge cache URL, with the encryption URL and DRM platform
            // taken from the same stream data.
            MediaItem mediaItem = exoPlayUtils.buildMediaItem(getEdgeCacheUrl(streamData), channelDataModel.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
            mPlayer.setMediaSource(exoPlayUtils.buildMediaSource(mediaItem));
            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(true);
                mPlayer.prepare();
            }
        }
    }

    /**
     * Fills the panel for an event, records it as currentEvent unless it has already ended, and
     * moves the now line.
     */
    public void updateInfoWindow(ChannelDataModel channelDataModel, ChannelEvent event) {
        if (!isRunning) {
            return;
        }
        channel_title.setText(event.getTitle());
        channel_description.setText(event.getDescription());

        // The first event seen seeds the shared selection and starts its playback.
        if (FullEPGActivity.channelDataModel == null || FullEPGActivity.channelEvent == null) {
            FullEPGActivity.channelEvent = event;
            FullEPGActivity.channelDataModel = channelDataModel;
            updateInfoWindowBundle(channelDataModel, event);
        }

        if (isRunning) {
            try {
                DataUtils.getInstance().setChannelDataModel(channelDataModel.getChannelNumber());
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
        DateFormat dFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        DateFormat tFormat = new SimpleDateFormat("hh:mm a");
        Date startDateTime, endDateTime;
        try {
            startDateTime = dFormat.parse(event.getProgramstart());
            endDateTime = dFormat.parse(event.getProgramend());
            Date now = new Date();
            // An ended event clears currentEvent and its index, so the update task sees no current
            // event.
            if (now.after(endDateTime)) {
                currentEvent = null;
                currentEventIndex = -1;
            } else {
                currentEvent = event;
            }
            drawTimeline();
            // The now line is hidden for events that start more than 30 minutes (1,800,000 ms)
            // after the first slot. Example: with a first slot at 10:30, an event at 11:15 is
            // later than 11:00, so the line is hidden.
            if (startDateTime.getTime() > (startingTime + 1800000)) {
                verticalTimeLine.setVisibility(View.GONE);
                diamondViewTimeLine.setVisibility(View.GONE);
            } else {
                verticalTimeLine.setVisibility(View.VISIBLE);
                diamondViewTimeLine.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

        // The youSee label appears only for subscribed channels whose EPG map id is contained in
        // YFActivity.mAppChannelID.
        if (YFActivity.mAppChannelID.contains(String.valueOf(channelDataModel.getEpg_map_id())) && channelDataModel.getSubscribed().equalsIgnoreCase("true")) {
            channel_wtve.setText(R.string.youSee);
            channel_wtve.setVisibility(View.VISIBLE);
        } else {
            channel_wtve.setVisibility(View.GONE);
        }
        if (event.getEventCategory().size() > 0 && event.getEventCategoryString().trim().length() > 0) {
            StringBuilder temp = new StringBuilder();
            // The regex removes the list's brackets, so "[Drama, Sci.Fi]" becomes
            // "Drama, Sci.Fi".
            temp.append(event.getEventCategory().toString().replace(", ", ", ").replaceAll("[\\[\\]]", ""));
            channel_genre.setText("Genre: " + temp);
            channel_genre.setVisibility(View.VISIBLE);
        } else {
            channel_genre.setVisibility(View.GONE);
        }

        if (event.getEventCredits().size() > 0) {
            StringBuilder temp = new StringBuilder();
            List<String> eventCredits = new ArrayList<>();
            for (ChannelEventCredit credit : event.getEventCredits()) {
                // Names from every credit are flattened into one list, then printed without
                // brackets, for example "Cast: Ann, Bo".
                eventCredits.addAll(credit.getName());
            }
            temp.append(eventCredits.toString().replace(", ", ", ").replaceAll("[\\[\\]]", ""));
            channel_cast.setText("Cast: " + temp);
            channel_cast.setVisibility(View.VISIBLE);
        } else {
            channel_cast.setVisibility(View.GONE);
        }

        try {
            startDateTime = dFormat.parse(event.getProgramstart());
            endDateTime = dFormat.parse(event.getProgramend());
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MM/dd");
            txtProgramTime.setText(dateFormat.format(startDateTime));
            // The duration is split into hours and minutes. Example: 20:00 to 21:45 is 6,300,000
            // ms, which gives 1 hour and 45 minutes, printed as " 1h 45m" because %2d pads to two
            // characters.
            long difference = endDateTime.getTime() - startDateTime.getTime();
            long differenceHours = difference / (60 * 60 * 1000);
            long differenceMinutes = difference % (60 * 60 * 1000) / (60 * 1000);
            String hourRemarks = String.format("%2dh %2dm", differenceHours, differenceMinutes);
            channel_info.setText(tFormat.format(startDateTime) + " - " + tFormat.format(endDateTime) + " | " + hourRemarks + " | " + event.getYear());
        } catch (ParseException e) {
            ExceptionHandler.recordException(e);
        }

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.channellistdefaultimage)
                .error(R.drawable.channellistdefaultimage);
        ImageLoader.load(FullEPGActivity.this, getChannelLogoUrl(channelDataModel), GenericTransitionOptions.withNoTransition(), requestOptions, channel_logo);
        ImageLoader.load(FullEPGActivity.this, event.getPoster(), GenericTransitionOptions.withNoTransition(), requestOptions, feventPoster);

    }

    /**
     * Back and OK are handled here for the views that share this listener. Only OK's result can
     * consume the event; Back navigates and then returns false.
     */
    private boolean runKeyListener(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                handleOnBackPressed();
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                return handleOKForChannelSearch();
            }
        }
        return false;
    }

    /**
     * Delegates OK to the channel number helper and reports whether the helper consumed the key.
     */
    public boolean handleOKForChannelSearch() {
        if (searchChannelNumberHelper != null) {
            return searchChannelNumberHelper.handleOKForChannelSearch();
        }
        return false;
    }

    /**
     * Digit keys pressed on a guide event are added to the typed channel number; other keys are
     * ignored by the helper.
     */
    public void inputChannelNumber(int keyCode) {
        if (searchChannelNumberHelper != null) {
            searchChannelNumberHelper.inputChannelNumber(keyCode);
        }
    }

    public void setPlayPause(boolean play) {
        try {
            // Exceptions, such as there being no player, are printed and ignored.
            mPlayer.setPlayWhenReady(play);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A selected event on air: tunes the preview player to its channel, shows the event, and
     * reports the channel change for the given player.
     */
    public void showPopupWindow(int player, ChannelEvent event, ChannelDataModel channelModel, FullEPGActivity context) {
        // Playback switches first. Then the channel id, edge cache URL, player number, name and
        // number are passed on as strings through updateChannels.
        updateChannel(channelModel, event);
        StreamDataModel streamModel = getStreamData(channelModel.getChannelId());
        updateChannels(String.valueOf(channelModel.getChannelId()), getEdgeCacheUrl(streamModel), String.valueOf(player), channelModel.getChannelName(), String.valueOf(channelModel.getChannelNumber()));
    }

    /**
     * Switches the preview to another channel. The current media is stopped and cleared; then
     * either the not-subscribed overlay is shown or the new stream is loaded; finally the panel is
     * refreshed. Null arguments do nothing.
     */
    public void updateChannel(ChannelDataModel channelDataModel, ChannelEvent event) {
        if (channelDataModel == null || event == null) {
            return;
        }
        if (isRunning) {
            try {
                DataUtils.getInstance().setChannelDataModel(channelDataModel.getChannelNumber());
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }

        if (mPlayer != null) {
            mPlayer.stop();
            ((BasePlayer) mPlayer).clearMediaItems();
        }
        if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
            nfContainer1.setVisibility(View.VISIBLE);
            nfChannelName1.setText(channelDataModel.getChannelName());
            loading.setVisibility(View.GONE);
        } else {
            nfContainer1.setVisibility(View.GONE);
            FullEPGActivity.mChannelDataModel = channelDataModel;
            StreamDataModel streamData = getStreamData(channelDataModel.getChannelId());
            DebugLog.log("Update Channel FullEPGPlayer: " + streamData);
            channelDataModel.setPlaybackUrl(streamData.getStream_url());
            MediaItem mediaItem = exoPlayUtils.buildMediaItem(getEdgeCacheUrl(streamData), channelDataModel.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
            // When no player exists, initializePlayer builds one from the static channelDataModel;
            // the media source is then set again from this method's argument.
            if (mPlayer == null) {
                initializePlayer();
            }
            if (mPlayer != null) {
                mPlayer.setMediaSource(exoPlayUtils.buildMediaSource(mediaItem));
                mPlayer.setPlayWhenReady(true);
                mPlayer.prepare();
            }
        }

        showEPGInfo(channelDataModel, event);

    }

    private void runApplyFilterFocus(List<ChannelDataModel> channelDataModels) {
        try {
            // With no selection yet, the first listed channel becomes the selection; an empty list
            // throws, and the exception is recorded.
            if (channelDataModel == null) {
                channelDataModel = channelDataModels.get(0);
            }

            int selectedHGVIndex = getSelectedChannelIndex(channelDataModels, channelDataModel);
            int index1 = AppPreferences.loadFilter(activity);
            // Favorites filters 3 and 4 index into a list sorted by name, ascending for 3 and
            // descending for 4.
            if (index1 == 3 || index1 == 4) {
                selectedHGVIndex =  getSelectedChannelIndex(channelDataModels, FullEPGActivity.channelDataModel, index1 == 3 ? 0 : 1);
            }

            ChannelEvent channelEvent = ChannelRepository.INSTANCE.getCurrentEvent(channelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis());
            setPlayerInfo(FullEPGActivity.channelDataModel, channelEvent);
            View view = Objects.requireNonNull(rcvFullGuide.getLayoutManager()).findViewByPosition(selectedHGVIndex);
            if (view != null) {
                view.requestFocus(View.FOCUS_DOWN);
            } else {
                selectedHGVIndex = getSelectedChannelIndex(channelDataModels, channelDataModel);
                if (index1 == 3 || index1 == 4) {
                    selectedHGVIndex = getSelectedChannelIndex(channelDataModels, FullEPGActivity.channelDataModel, index1 == 3 ? 0 : 1);
                }

                Objects.requireNonNull(rcvFullGuide.getLayoutManager()).scrollToPosition(selectedHGVIndex);
                // A listener carrying the target index focuses the row once the scroll brings it
                // on screen.
                rcvFullGuide.addOnScrollListener(new FullEPGActivity.CustomScrollListener(true, selectedHGVIndex));
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

    }
    /**
     * Runs on the main thread, posted by runFillChannelHandler.
     */
    private void runFillChannel(List<ChannelDataModel> channelDataModels, boolean applyDefaultFilter) {
            applyFilter(channelDataModels, applyDefaultFilter);
    }

    private void runFillChannelHandler(Handler handler, boolean isFromLoadPage) {
        List<ChannelDataModel> subscriptionChannels = new ArrayList<>();
        // Filters 3 and 4 take the ascending and descending lists from DbManager, 0 takes the
        // repository's default set, and any other value takes every repository channel.
        int index = AppPreferences.loadFilter(activity);
        if (index == 3) {
            subscriptionChannels.addAll(DbManager.getInstance().getAscChannel());
        } else if (index == 4) {
            subscriptionChannels.addAll(DbManager.getInstance().getDescChannels());
        } else if (index == 0) {
            subscriptionChannels.addAll(ChannelRepository.INSTANCE.getDefaultChannels());
        } else {
            subscriptionChannels.addAll(ChannelRepository.INSTANCE.getChannels());
        }
        // The same list is published as SubscriptionActivity's playlist before the grid is filled.
        SubscriptionActivity.subscriptionPlaylist = new PlaylistChannel();
        SubscriptionActivity.subscriptionPlaylist.add(subscriptionChannels);
        handler.post(() -> runFillChannel(subscriptionChannels, isFromLoadPage));
    }

    /**
     * Formats the time at the moment of the call as hours, minutes and AM/PM, for example "07:05
     * PM". The text is set on the UI thread because the scheduler calls this from a worker thread.
     */
    private void getCurrentDateTime() {
        final DateFormat inTime = DateFormat.getTimeInstance();
        final Calendar calTime;
        calTime = inTime.getCalendar();
        inTime.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        activity.runOnUiThread(()-> {
            this.currentTime.setText(sdf.format(calTime.getTime()));
            currentTime.setTypeface(getFont());
        });
    }

    private void setEpgFocus() {
        try {
            Executors.newSingleThreadExecutor().execute(this::runSetEpgFocus);
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Builds the list used for the focus position: filter 2 takes all channels, 1 the subscribed
     * ones, and any other value the default set. The row lookup then runs on the grid's thread
     * through post.
     */
    private void runSetEpgFocus() {
        ArrayList<ChannelDataModel> channelDataModels = new ArrayList<>();
        int index = AppPreferences.loadFilter(activity);
        if (index == 2) {
            channelDataModels.addAll(DbManager.getInstance().getAllChannels());
        } else if (index == 1) {
            channelDataModels.addAll(DbManager.getInstance().getSubscribedChannels());
        } else {
            channelDataModels.addAll(ChannelRepository.INSTANCE.getDefaultChannels());
        }
        rcvFullGuide.post(() -> runSetEpgFocusList(channelDataModels));
    }

    private void runSetEpgFocusList(ArrayList<ChannelDataModel> channelDataModels) {
        try {
            int position = getSelectedChannelIndex(channelDataModels, channelDataModel);
            int index = AppPreferences.loadFilter(activity);
            if (index == 3 || index == 4) {
                position = getSelectedChannelIndex(channelDataModels, channelDataModel, index == 3 ? 0 : 1);
            }
            View view = Objects.requireNonNull(rcvFullGuide.getLayoutManager()).findViewByPosition(position);
            if (view != null) {
                view.requestFocus(View.FOCUS_DOWN);
                return;
            }
            // The row is not attached yet, so the grid scrolls to it and CustomScrollListener
            // requests focus after the scroll.
            Objects.requireNonNull(rcvFullGuide.getLayoutManager()).scrollToPosition(position);
            customScrollListener.setCustomScroll(true);
            customScrollListener.setFocusIndex(position);
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Moves the guide to the current half hour: it resets startingTime, rebuilds the time bar,
     * rebinds the visible rows, refreshes the panel and resets the now line.
     */
    private void updateEPGGrid() {
        startingTime = 0;
        timeSlot.clear();
        hgvSmallTimebar.setAdapter(null);
        getTimebar();
        FullChannelAdapter.mHorizontalGridList.clear();
        try {
            for (int i = 0; i < rcvFullGuide.getChildCount(); i++) {
                // Each row's tag holds its adapter position; a row without an Integer tag throws
                // and ends the loop in the catch.
                int position = (Integer) rcvFullGuide.getChildAt(i).getTag();
                fullChannelAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        updatePlayerInfo();
        resetTimeLine();
        // After 500 ms, the list of each row's event list is rebuilt from the rows attached at
        // that moment; refreshCarousal later scrolls them back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FullChannelAdapter.mHorizontalGridList.clear();
                    for (int i = 0; i < FullEPGActivity.rcvFullGuide.getChildCount(); i++) {
                        View childAt = FullEPGActivity.rcvFullGuide.getChildAt(i);
                        int position = (Integer) childAt.getTag();
                        // each row's event list is identified by channelPosition * 20000
                        RecyclerView rowView = childAt.findViewById(fullChannelAdapter.getmItem().get(position).channelPosition * 20000);
                        if (rowView != null) {
                            FullChannelAdapter.mHorizontalGridList.add(rowView);
                        }
                    }
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            }
        }, 500);
    }

    /**
     * Refreshes the panel with the event now on air for the selected channel. With no selection,
     * it falls back to the first subscribed channel; with no channel at all, Crashlytics gets a
     * report and the lookup's exception is recorded.
     */
    private void updatePlayerInfo() {
        if (channelDataModel == null) {
            ArrayList<ChannelDataModel> channelDataModels = (ArrayList<ChannelDataModel>) DbManager.getInstance().getSubscribedChannels();
            if (channelDataModels == null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("updatePlayerInfo: channelDataModel is null for EPGFragment"));
            } else if (channelDataModels.size() == 0) {
                FirebaseCrashlytics.getInstance().recordException(new Exception("updatePlayerInfo: channelDataModel is null for EPGFragment"));
            } else {
                channelDataModel = channelDataModels.get(0);
            }
        }
        try {
            ChannelEvent event = ChannelRepository.INSTANCE.getCurrentEvent(channelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis());
            showEPGInfo(channelDataModel, event);
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Applies a channel and event. While running, it tells DataUtils the channel number; for
     * unsubscribed channels it shows the overlay and releases the player, otherwise it configures
     * playback; then it fills the panel. Null arguments do nothing.
     */
    public void updateInfoWindowBundle(ChannelDataModel channelDataModel, ChannelEvent event) {
        if (channelDataModel == null || event == null) {
            return;
        }
        if (isRunning) {
            try {
                DataUtils.getInstance().setChannelDataModel(channelDataModel.getChannelNumber());
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
        if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
            nfContainer1.setVisibility(View.VISIBLE);
            nfChannelName1.setText(channelDataModel.getChannelName());
            loading.setVisibility(View.GONE);
            releasePlayer();
        } else {
            nfContainer1.setVisibility(View.GONE);
            FullEPGActivity.mChannelDataModel = channelDataModel;
            configPlayback(channelDataModel);
        }

        showEPGInfo(channelDataModel, event);
    }

    public void getTimebar() {
        // Slots are computed on timebarExecutor and applied through a main-thread handler.
        Executor executor = timebarExecutor;
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> runGetTimebarHandler(handler));
    }


    /**
     * Runs on the main thread after timeSlot has been refilled; the previous scroll listener is
     * removed first so listeners do not pile up across rebuilds.
     */
    private void runGetTimebar() {
            TimebarAdapter tbtAdapter = new TimebarAdapter(this, timeSlot,1);
            hgvSmallTimebar.setAdapter(tbtAdapter);
            tbtAdapter.notifyDataSetChanged();
            if (timebarScrollListener != null) {
                hgvSmallTimebar.removeOnScrollListener(timebarScrollListener);
            }
            timebarScrollListener = new FullEPGTimebarScrollListener(this);
            hgvSmallTimebar.addOnScrollListener(timebarScrollListener);
    }

    /**
     * Places the now line, with x as the minutes since epgBaseTime converted by
     * calculateScrollingDistance. The vertical line's left margin is scrollfull_dim plus x; the
     * diamond is centred on it, offset by half its width plus one pixel; the horizontal line spans
     * x pixels from scrollfull_dim.
     */
    public void drawTimeline() {
        Calendar current = Calendar.getInstance();
        Resources resources = getResources();
        int diamondWidth = (int) resources.getDimension(R.dimen.tvg_diamond_width);
        scrollingDistance = (int) TimeUnit.MILLISECONDS.toMinutes(current.getTimeInMillis() - epgBaseTime);
        int xPosition = (int) calculateScrollingDistance(scrollingDistance);
        RelativeLayout.LayoutParams paramsV = (RelativeLayout.LayoutParams) verticalTimeLine.getLayoutParams();
        int left1 = (int) resources.getDimension(R.dimen.scrollfull_dim);
        int sum = left1 + xPosition;
        paramsV.setMargins(sum, paramsV.topMargin, paramsV.rightMargin, paramsV.bottomMargin);
        verticalTimeLine.setLayoutParams(paramsV);
        RelativeLayout.LayoutParams paramsD = (RelativeLayout.LayoutParams) diamondViewTimeLine.getLayoutParams();
        int left2 = sum - diamondWidth / 2;
        paramsD.setMargins(left2 + 1, paramsD.topMargin, paramsD.rightMargin, paramsD.bottomMargin);
        diamondViewTimeLine.setLayoutParams(paramsD);
        RelativeLayout.LayoutParams paramsH = (RelativeLayout.LayoutParams) horizontalTimeLine.getLayoutParams();
        paramsH.width = xPosition;
        paramsH.setMargins((int) resources.getDimension(R.dimen.scrollfull_dim), paramsH.topMargin, diamondWidth, paramsH.bottomMargin);
        horizontalTimeLine.setLayoutParams(paramsH);
    }

    private void setNextEPGRefreshTime(long baseTime) {
        // Records the first slot as the base time that drawTimeline and onResume measure from.
        epgBaseTime = baseTime;
        Calendar targetTime = Calendar.getInstance();
        targetTime.setTimeInMillis(baseTime);
        int pageStartingMins = targetTime.get(Calendar.MINUTE);
        if (pageStartingMins >= 30 && pageStartingMins <= 59) {
            targetTime.add(Calendar.HOUR_OF_DAY, 1);
            targetTime.set(Calendar.MINUTE, 1);
        } else {
            targetTime.set(Calendar.MINUTE, 31);
        }
    }

    private void runGetTimebarHandler(Handler handler) {
        ArrayList<Long> slots = new ArrayList<>();
        try {
            Calendar startCal = Calendar.getInstance();
            Date date = startCal.getTime();
            startCal.setTime(date);
            // Rounds down to the half hour: 10:47 becomes 10:30:00.000, and 10:12 becomes
            // 10:00:00.000.
            if (startCal.get(Calendar.MINUTE) >= 30) {
                startCal.set(Calendar.MINUTE, 30);
            } else {
                startCal.set(Calendar.MINUTE, 0);
            }
            startCal.set(Calendar.SECOND, 0);
            startCal.set(Calendar.MILLISECOND, 0);

            Calendar endCal = Calendar.getInstance();
            date = startCal.getTime();
            endCal.setTime(date);
            // Four-hour mode ends four hours after the start slot, so 10:30 gives 14:30.
            if (is4HoursEPGDownloaded) {
                endCal.add(Calendar.HOUR_OF_DAY, 4);
                if (endCal.get(Calendar.MINUTE) > 30) {
                    endCal.add(Calendar.MINUTE, 30);
                } else {
                    endCal.add(Calendar.MINUTE, 0);
                }
                endCal.add(Calendar.SECOND, 0);
            } else {
                // Otherwise the bar runs to 23:59:59 today, extended to 23:59:59 the next day when
                // at most six hours (21,600,000 ms) remain. Example: a start at 18:30 leaves about
                // 5.5 hours, so a day is added.
                endCal.set(Calendar.HOUR_OF_DAY, 23);
                endCal.set(Calendar.MINUTE, 59);
                endCal.set(Calendar.SECOND, 59);
                if ((endCal.getTimeInMillis() - startCal.getTimeInMillis()) <= 21600000) {
                    endCal.add(Calendar.DAY_OF_MONTH, 1);
                }
            }

            // The end is exclusive: 10:30 to 14:30 gives eight slots, 10:30 through 14:00.
            while (endCal.after(startCal)) {
                slots.add(startCal.getTimeInMillis());
                if (startingTime == 0) {
                    startingTime = startCal.getTimeInMillis();
                }
                startCal.add(Calendar.MINUTE, 30);
            }
            endingTime = endCal.getTimeInMillis();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        // Runs even if building the slots threw, using whatever value startingTime holds.
        setNextEPGRefreshTime(startingTime);
        // The list is swapped on the main thread, where the adapter reads it.
        handler.post(() -> {
            timeSlot.clear();
            timeSlot.addAll(slots);
            runGetTimebar();
        });
    }

    private void setStyle() {
        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService styleExecutor = Executors.newSingleThreadExecutor();
        styleExecutor.execute(() -> runSetStyleHandler(handler));
        // shutdown lets the one-shot thread end after its task; it does not cancel the task.
        styleExecutor.shutdown();
    }

    private void runSetStyleHandler(Handler handler) {
        try {
            // When both body and header styles are present, they are applied and the method
            // returns. Otherwise, including when only a fullscreen style exists, style data is
            // requested again and the defaults are applied meanwhile.
            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {

                StyleBody styleBody= SplashActivity.mStyleModel.getGlobals().getBody();
                StyleHeader styleHeader= SplashActivity.mStyleModel.getGlobals().getHeader();
                StyleFullscreen styleFullscreen= SplashActivity.mStyleModel.getFullscreen();
                if(styleFullscreen!=null){
                    RequestOptions requestOptionsFS= new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    handler.post(()->setStyleFullscreen(styleFullscreen,requestOptionsFS));
                }
                if(styleBody!=null && styleHeader!=null){
                    handler.post(()->setStyleBodyHeader(styleBody,styleHeader));
                    return;
                }
            }
            //Reload style data
            APIClient.getStyle(activity, new APIClient.StyleCallback() {
                @Override
                public void onSuccess() {
                    // A successful reload runs the style pass again from the top.
                    setStyle();
                }

                @Override
                public void onRetry(int i) {

                }
            });
        }catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        // Also reached when the style pass throws.
        handler.post(this::setDefaultStyle);
    }

    private void setDefaultStyle() {
        fullScreenContainer.setBackgroundColor(getResources().getColor(R.color.epgBackground));
        topHeader.setBackgroundColor(getResources().getColor(R.color.headerBackground));
    }

    private void setStyleFullscreen(StyleFullscreen styleFullscreen, RequestOptions requestOptionsFS) {
        ImageLoader.load(this, styleFullscreen.getBannerImage(), GenericTransitionOptions.withNoTransition(), requestOptionsFS, bannerAds);
    }


    private void setStyleBodyHeader(StyleBody styleBody, StyleHeader styleHeader) {
        // Missing colors fall back to white, dark blue and a translucent header color.
        separator.setBackgroundColor(Color.parseColor(checkValueIsNull(styleBody.getFocusColor(),"#ffffff")));
        fullScreenContainer.setBackgroundColor(Color.parseColor(checkValueIsNull(styleBody.getBackgroundColor(),"#002856")));
        topHeader.setBackgroundColor(Color.parseColor(checkValueIsNull(styleHeader.getBackgroundColor(),"#33284282")));

        try {
            if (styleHeader.getHeight().length() > 0) {
                // Takes the first space-separated token and drops "px", so "92px 10px" gives 92.
                // An empty header height falls back to 92 and an empty image height to 60. A value
                // that fails to parse is recorded, and the heights not yet set keep their values.
                String heightVal = styleHeader.getHeight().split(" ")[0].replace("px", "");
                int height = Integer.parseInt(heightVal);
                topHeader.getLayoutParams().height = getViewHeight(height);
            }else{
                String heightVal = 92+"";
                int height = Integer.parseInt(heightVal);
                topHeader.getLayoutParams().height = getViewHeight(height);
            }
            if(styleHeader.getImageHeight().length()>0) {
                int height = Integer.parseInt(styleHeader.getImageHeight().split("px")[0]);
                actionLogo.getLayoutParams().height = getViewHeight(height);
            }else{
                actionLogo.getLayoutParams().height = getViewHeight(60);
            }
        }catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        try {
            List<StyleNavigation> navigations = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
            if (navigations != null) {
                loadLogoImage(this, actionLogo, navigations);
            }
        }catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Fills the panel in two passes. With a channel, it sets the name line, logo, youSee label and
     * loading text; with an event, it overwrites those texts. With a null event, the loading text
     * stays.
     */
    public void showEPGInfo(ChannelDataModel channelDataModel, ChannelEvent event) {
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(R.drawable.channellistdefaultimage)
                .error(R.drawable.channellistdefaultimage);
        if (channelDataModel != null) {
            setPlayerInfo(channelDataModel, event);
            ImageLoader.load(FullEPGActivity.this, getChannelLogoUrl(channelDataModel), GenericTransitionOptions.withNoTransition(), requestOptions, channel_logo);
            channel_title.setText(R.string.loading);
            channel_description.setText(R.string.loading);
            channel_info.setText(R.string.loading);
            channel_genre.setText(R.string.loading);
            channel_cast.setText(R.string.loading);
            if (YFActivity.mAppChannelID.contains(String.valueOf(channelDataModel.getEpg_map_id())) && channelDataModel.getSubscribed().equalsIgnoreCase("true")) {
                channel_wtve.setText(R.string.youSee);
                channel_wtve.setVisibility(View.VISIBLE);
            } else {
                channel_wtve.setVisibility(View.GONE);
            }
        }
        if (event != null) {
            setPlayerInfo(channelDataModel, event);
            channel_title.setText(event.getTitle());
            channel_description.setText(event.getDescription());
            if (event.getEventCategory().size() > 0 && event.getEventCategoryString().trim().length() > 0) {
                StringBuilder temp = new StringBuilder();
                temp.append(event.getEventCategory().toString().replace(", ", ", ").replaceAll("[\\[\\]]", ""));
                channel_genre.setText("Genre: " + temp);
                channel_genre.setVisibility(View.VISIBLE);
            } else {
                channel_genre.setVisibility(View.GONE);
            }

            if (event.getEventCredits().size() > 0) {
                StringBuilder temp = new StringBuilder();
                List<String> eventCredits = new ArrayList<>();
                for (ChannelEventCredit credit : event.getEventCredits()) {
                    eventCredits.addAll(credit.getName());
                }
                temp.append(eventCredits.toString().replace(", ", ", ").replaceAll("[\\[\\]]", ""));
                channel_cast.setText("Cast: " + temp);
                channel_cast.setVisibility(View.VISIBLE);
            } else {
                channel_cast.setVisibility(View.GONE);
            }
            DateFormat dFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            DateFormat tFormat = new SimpleDateFormat("hh:mm a");
            Date startDateTime, endDateTime;
            try {
                startDateTime = dFormat.parse(event.getProgramstart());
                endDateTime = dFormat.parse(event.getProgramend());
                long difference = endDateTime.getTime() - startDateTime.getTime();
                long differenceHours = difference / (60 * 60 * 1000);
                long differenceMinutes = difference % (60 * 60 * 1000) / (60 * 1000);
                String hourRemarks = String.format("%2dh %2dm", differenceHours, differenceMinutes);
                channel_info.setText(tFormat.format(startDateTime) + " - " + tFormat.format(endDateTime) + " | " + hourRemarks + " | " + event.getYear());
            } catch (ParseException e) {
                ExceptionHandler.recordException(e);
            }
            ImageLoader.load(FullEPGActivity.this, event.getPoster(), GenericTransitionOptions.withNoTransition(), requestOptions, feventPoster);
        }
    }

    private void setPlayerInfo(ChannelDataModel channelDataModel, ChannelEvent event) {
        // Header line made of number, name and, when an event is known, its title, for example
        // "105 | News | Evening Report".
        stringDecode(channel_name,channelDataModel.getChannelNumber() + " | " + channelDataModel.getChannelName() + (event != null ? " | " + event.getTitle() : ""));
    }

    /**
     * Puts the vertical line, diamond and horizontal line back at the grid's left offset, with the
     * horizontal line at zero width.
     */
    private void resetTimeLine() {
        Resources resources = getResources();
        int diamondWidth = (int) resources.getDimension(R.dimen.tvg_diamond_width);
        RelativeLayout.LayoutParams paramsV = (RelativeLayout.LayoutParams) verticalTimeLine.getLayoutParams();
        paramsV.setMargins((int) resources.getDimension(R.dimen.scrollfull_dim), paramsV.topMargin, paramsV.rightMargin, paramsV.bottomMargin);
        verticalTimeLine.setLayoutParams(paramsV);
        RelativeLayout.LayoutParams paramsD = (RelativeLayout.LayoutParams) diamondViewTimeLine.getLayoutParams();
        paramsD.setMargins((int) getResources().getDimension(R.dimen.scrollfull_dim) - diamondWidth / 2, paramsD.topMargin, paramsD.rightMargin, paramsD.bottomMargin);
        diamondViewTimeLine.setLayoutParams(paramsD);
        RelativeLayout.LayoutParams paramsH = (RelativeLayout.LayoutParams) horizontalTimeLine.getLayoutParams();
        paramsH.width = 0;
        paramsH.setMargins((int) resources.getDimension(R.dimen.scrollfull_dim), paramsH.topMargin, diamondWidth, paramsH.bottomMargin);
        horizontalTimeLine.setLayoutParams(paramsH);
    }

    @Override
    public void refreshCarousal(int direction) {
        try {
            // Skipped while the grid is scrolling, as reported by CustomScrollListener.
            if (fullChannelAdapter != null && !fullChannelAdapter.isScrolling() && rcvFullGuide != null) {
                int position = 0;
                if (fullChannelAdapter.getmItem() != null && fullChannelAdapter.getmItem().size() > 0) {
                    position = fullChannelAdapter.getmItem().size() - 1;
                }
                if (direction == KeyEvent.KEYCODE_DPAD_DOWN) {
                    position = 0;

                }
                View view = Objects.requireNonNull(rcvFullGuide.getLayoutManager()).findViewByPosition(position);

                FullChannelAdapter.isKEYUPDOWN = true;
                if (FullChannelAdapter.scroll_timebaroffset > 0) {
                    FullChannelAdapter.timeView.scrollBy(-FullChannelAdapter.scroll_timebaroffset, 0);
                }
                for (RecyclerView view1 : FullChannelAdapter.mHorizontalGridList) {
                    view1.scrollToPosition(0);
                }
                if (view != null) {
                    view.requestFocus(View.FOCUS_DOWN);
                } else {
                    final int finalPosition = position;
                    // The row is not attached, so the grid scrolls on the next loop pass and
                    // CustomScrollListener focuses the row.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Objects.requireNonNull(FullEPGActivity.rcvFullGuide.getLayoutManager()).scrollToPosition(finalPosition);
                            customScrollListener.setFocusIndex(finalPosition);
                            customScrollListener.setCustomScroll(true);
                        }
                    });
                }
            }
        }catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * ExoPlayUtils decides whether the release succeeded. On failure, the reference is kept and
     * the player is paused and stopped instead, so a later call tries the release again.
     */
    public void releasePlayer() {
        try {
            if (mPlayer != null) {
                boolean isReleasied = ExoPlayUtils.releasePlayer(mPlayer, mPlayerView);
                if (isReleasied) {
                    mPlayer = null;
                    mPlayerView.setPlayer(null);
                    DebugLog.log("FullEPGPlayer is Released");
                }else {
                    ExceptionHandler.recordException(new Exception("FullEPGPlayer is not released properly =>" +mPlayer));
                    if (mPlayer != null) {
                        try {
                            ((BasePlayer) mPlayer).pause();
                            mPlayer.stop();
                        }catch (Exception e) {
                            ExceptionHandler.recordException(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Tells the adapter whether the grid is scrolling and, when armed with setCustomScroll(true),
     * focuses the focusIndex row after the next scroll.
     */
    public class CustomScrollListener extends RecyclerView.OnScrollListener {
        boolean isCustomScroll = false;
        int focusIndex = -1;

        public CustomScrollListener() {
        }

        public CustomScrollListener(boolean isCustomScroll, int focusIndex) {
           this.isCustomScroll = isCustomScroll;
            this.focusIndex = focusIndex;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                if (FullEPGActivity.this.fullChannelAdapter != null) {
                    FullEPGActivity.this.fullChannelAdapter.isScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                }
            }catch (Exception e) {
                ExceptionHandler.recordException(e);
            }

        }

        private void runScrollFocus(RecyclerView recyclerView) {
            try {
                if (isCustomScroll && recyclerView != null) {
                    // If the row is not attached yet, findViewByPosition returns null and the call
                    // throws; the flag then stays set, so a later scroll tries again.
                    Objects.requireNonNull(recyclerView.getLayoutManager()).findViewByPosition(focusIndex)
                            .requestFocus(View.FOCUS_DOWN);
                    isCustomScroll = false;
                }
            }catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            try {
                recyclerView.post(() -> runScrollFocus(recyclerView));
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }

        }

        public void setCustomScroll(boolean customScroll) {
            isCustomScroll = customScroll;
        }

        public void setFocusIndex(int index) {
            focusIndex = index;
        }
    }
}
