/*
 * Runs an Android TV program guide: a vertical grid of channel rows, each holding a horizontal
 * list of program events laid against a half-hour timebar, with a preview player and an info panel
 * for the chosen channel and event. Init builds the views and the timebar, then loads channels
 * through loadProgramGuide, fillChannel and applyFilter, each stage 300 ms after the one before.
 * onResume starts a one-second clock loop and a five-second guide loop. The guide loop moves the
 * now-line, moves focus past programs that have ended, and rebuilds the grid once the first
 * half-hour slot is over. updateInfoWindow and updateInfoWindowBundle fill the info panel and
 * rebuild the player for subscribed channels. Many fields are static and so are shared by every
 * instance; pause stores the playing channel and event in DataUtils, and updatePlayback reads them
 * back on the next resume.
 */
package com.norvovik.access.snavigation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.FullEPGActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.adapter.TimebarAdapter;
import com.norvovik.access.comman.DataUtils;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.database.DbManager;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.ChannelEventCredit;
import com.norvovik.access.model.epg.ChannelInfo;
import com.norvovik.access.model.playlist.PlaylistChannel;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleFullscreen;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.subscription.SubscriptionModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.snavigation.adapter.SChannelAdapter;
import com.norvovik.access.snavigation.adapter.SChannelProgramAdapter;

import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;

import java.io.PrintWriter;
import java.io.StringReader;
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
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import unnamed.ApiService;

/**
 * Of the SChannelProgramAdapter.ChannelListener callbacks, only refreshCarousal does anything
 * here; channelSelected, expandPlayer and channelFocused are empty.
 */
public class SEPGFragment extends Fragment implements SChannelProgramAdapter.ChannelListener {
    /**
     * Static channel and event that decide which row gets focus and what the player info shows;
     * updatePlayback, updatePlayerInfo, updateInfoWindow and applyFilter all set them.
     */
    public static ChannelDataModel channelDataModel;
    public static ChannelEvent channelEvent;
    /**
     * The subscribed channel last handed to the player in updateInfoWindowBundle; pause saves it
     * and the error handler replays its URL.
     */
    public static ChannelDataModel mChannelDataModel;
    /**
     * Epoch milliseconds of the first timebar slot. Zero means unset, and getTimebar only fills it
     * while it is zero, so any rebuild must reset it to zero first.
     */
    public static long startingTime = 0;
    /**
     * End of the timebar window in epoch milliseconds; the timebar scroll listener pushes it one
     * day further each time it extends the guide.
     */
    public static long endingTime = 0;
    /**
     * Static gate for the guide loop, for playback start and for DataUtils updates; onResume sets
     * it only when KeyLastVisible is 1, and pause clears it.
     */
    private static boolean isRunning;
    /**
     * A single static player; configPlayback always releases the old one before building the next.
     */
    private static SimpleExoPlayer mPlayer;
    public static VerticalGridView rcvFullGuide;
    public static TextView txtProgramFilter, txtProgramTime;
    /**
     * Holds the pending three-second channel search for typed digits; each new key press cancels
     * it.
     */
    private final Handler channelSearchHandler = new Handler();
    /**
     * Static buffer of typed digits. searchChannel empties it, and a fourth digit triggers an
     * immediate search, so it never holds more than four digits.
     */
    private static final StringBuilder sbChannelChanger = new StringBuilder();
    public View separator, diamondViewTimeLine, verticalTimeLine, horizontalTimeLine;
    public ProgressBar loading;
    private PlayerView mPlayerView;
    private ImageView channel_logo;
    private ImageView feventPoster;
    private LinearLayout SEPGFragmentContainer;
    private ImageView bannerAds;
    private CustomScrollListener customScrollListener;
    private RecyclerView.OnScrollListener timebarScrollListener;
    public TextView channel_name, channel_title,
            channel_description, channel_cast,
            channel_genre, channel_info, channel_wtve;
    public RecyclerView hgvSmallTimebar;
    public SChannelAdapter sChannelAdapter;
    public TextView currentTime;
    public TextView nfChannelName1, nfChannelSubscribed1;
    public RelativeLayout nfContainer1;
    public TextView mTxtChannelChanger;
    /**
     * Start times, in epoch ms, of the half-hour slots in ascending order. Entry 0 equals
     * startingTime and entry 1 marks the end of the first slot, which the guide loop compares
     * against the clock.
     */
    public ArrayList<Long> timeSlot = new ArrayList<>();
    private EPGDataReceiver epgDataReceiver = new EPGDataReceiver();
    private MasterActivity activity;
    private Handler mHandler = new Handler();
    private Handler mEPGHandler = new Handler();
    private int filterIndex = 0;
    /**
     * An index of -1 means no event is being tracked; setCurrentEventIndex sets it, and the guide
     * loop only moves focus when it is not -1.
     */
    private int currentEventIndex = -1, currentChannelIndex = -1;
    private long nextRefreshTime = 0;
    /**
     * Start of the first slot; drawTimeline and onResume measure elapsed minutes from here.
     */
    private long epgBaseTime = 0;
    private boolean isEPGReceiverRegistered = false;
    /**
     * Whole minutes between epgBaseTime and the last drawTimeline or onResume call.
     */
    public static int scrollingDistance;
    /**
     * The focused event while it has not yet ended; updateInfoWindow sets it back to null once the
     * event's end time has passed.
     */
    private ChannelEvent currentEvent = null;

    /**
     * Sends every key-down except BACK to inputChannelNumber, where keys that are not digits add
     * nothing. It returns false so the view still handles the key itself, for example for D-pad
     * moves.
     */
    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_BACK) {
                inputChannelNumber(keyCode);
            }
            return false;
        }
    };


    /**
     * Reposts itself every second on mHandler; startHandler and pause stop it by clearing that
     * handler.
     */
    private final Runnable mUpdateClockTask = new Runnable() {
        public void run() {
            getCurrentDateTime();
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Guide refresh loop, rescheduled every 5 s on mEPGHandler. It exits at once, without
     * rescheduling, when isRunning is false, so pause or a stopped fragment ends the loop.
     */
    private final Runnable mUpdateEPG = new Runnable() {
        public void run() {
            if (!isRunning) {
                return;
            }
            Calendar now = Calendar.getInstance();
            SimpleDateFormat yyyy = new SimpleDateFormat("dd/MM/yyyy hh:mma");

            // Moves the now-line first, so the focus and rebuild checks below run against a
            // timeline that matches the clock.
            drawTimeline();
            if (currentEvent != null && currentEventIndex != -1) {
                try {
                    SimpleDateFormat ss = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Date endDate = ss.parse(currentEvent.getProgramend());
                    Calendar c = Calendar.getInstance();
                    long diff = 0;
                    if (timeSlot.size() > 0) {
                        // A positive gap of more than one minute means the tracked event ends
                        // inside the first slot. Example: slots 20:00 and 20:30 with an event
                        // ending at 20:15 give a 15-minute gap, so the check goes on.
                        diff = timeSlot.get(1) - endDate.getTime();
                        if (diff > (1000 * 60)) {
                            if (c.getTimeInMillis() >= endDate.getTime()) {
                                int Minutes = c.get(Calendar.MINUTE);
                                // Once the event has ended, focus moves on in any minute except
                                // :00 and :30 of the hour.
                                if (Minutes != 30 && Minutes != 0) {
                                    if (c.getTimeInMillis() >= endDate.getTime()) {
                                        // Move focus to the program that follows the one that just ended
                                        View prgView = rcvFullGuide.findViewById(SChannelProgramAdapter.getDynamicId(currentEvent.channelIndex, (currentEvent.programIndex + 1)));
                                        // The next program's view is null when it isn't laid out,
                                        // and then focus stays where it is; the info panel still
                                        // refreshes.
                                        if (prgView != null) {
                                            prgView.requestFocus();
                                        }
                                        updatePlayerInfo();
                                    }
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);
                }
            }
            if (timeSlot.size() > 0) {
                try {
                    Date startDate = new Date(timeSlot.get(0));
                    Date endDate = new Date(timeSlot.get(1));

                    // True once the clock reaches the end of the first slot. Example: with slots
                    // 20:00 and 20:30, any time from 20:30 on rebuilds the grid from the new
                    // current half hour.
                    if (isNowBetweenDateTime(startDate, endDate)) {
                        updateEPGGrid();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);
                }
            }
            // Clears anything already queued before reposting, so startHandler and this loop never
            // leave two copies of the loop running.
            mEPGHandler.removeCallbacksAndMessages(null);
            mEPGHandler.postDelayed(this, 1000 * 5);
        }
    };

    /**
     * The answer depends only on the second date: it is true when the current time is at or past
     * it.
     */
    private boolean isNowBetweenDateTime(Date s, Date e) {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return now.getTime() >= e.getTime();
    }

    /**
     * The cast makes MasterActivity the only host that works; any other activity throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MasterActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epg_fragment, container, false);
        activity = (MasterActivity) getActivity();
        // The receiver is registered on the activity before Init, so an EPG download that finishes
        // while the guide loads is still seen; onDestroy unregisters it, using the flag.
        activity.registerReceiver(epgDataReceiver, new IntentFilter("ACTION_EPG_CHANGED"));
        isEPGReceiverRegistered = true;
        Init(view);
        getSubscription();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the KeyLastVisible flag set to 1, resume starts no loops and no playback.
        if (AppPreferences.getIntPrefs(getActivity(), "KeyLastVisible") == 1) {
            isRunning = true;
            Calendar cNow = Calendar.getInstance();
            // If more than 31 minutes have passed since the first slot started, the first column
            // is stale. Example: base 20:00 and resume at 20:40 give 40, so the grid is rebuilt.
            long intervalMinutes = cNow.getTimeInMillis() - epgBaseTime;
            long countMinutes = TimeUnit.MILLISECONDS.toMinutes(intervalMinutes);
            scrollingDistance = (int) countMinutes;
            if (scrollingDistance > 31) {
                updateEPGGrid();
            }
            startHandler();
            updatePlayback();
        }
    }

    /**
     * Reads the ChannelInfo that pause left in DataUtils, reopens that channel and event, and then
     * clears it so it is restored only once.
     */
    private void updatePlayback() {
        try {
            ChannelInfo channelInfo = DataUtils.getInstance().getChannelInfoMutableLiveData();
            if (channelInfo != null) {
                this.channelDataModel = channelInfo.getChannelDataModel();
                this.channelEvent = channelInfo.getChannelEvent();
                updateInfoWindowBundle(this.channelDataModel, this.channelEvent);
                setEpgFocus();
                DataUtils.getInstance().setChannelInfo(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the channel list the way the saved filter orders it and focuses the row for
     * channelDataModel. Filter 2 means favorites and 1 means subscribed; anything else uses all
     * channels, which are sorted by name when the filter is 3 or 4.
     */
    private void setEpgFocus() {
        try {
            AppPreferences btechAppPreferences = new AppPreferences();
            if (DbManager.getInstance().getChannelCount() > 0) {
                ArrayList<ChannelDataModel> playlistChannels = new ArrayList<>();
                int filter = AppPreferences.loadFilter(activity);
                if (filter == 2) {
                    playlistChannels.addAll(DbManager.getInstance().getFavoriteChannels());
                } else if (filter == 1) {
                    playlistChannels.addAll(DbManager.getInstance().getSubscribedChannels());
                } else {
                    playlistChannels.addAll(DbManager.getInstance().getAllChannels());
                }
                // Posted so it runs after the next layout pass; findViewByPosition returns null
                // for rows not yet laid out.
                rcvFullGuide.post(() -> {
                    try {
                        int selectIndex = getSelectedChannelIndex(playlistChannels, channelDataModel);
                        int filterAsc = AppPreferences.loadFilter(activity);
                        if (filterAsc == 3 || filterAsc == 4) {
                            selectIndex = getSelectedChannelIndex(playlistChannels, channelDataModel, filterAsc == 3 ? 0 : 1);
                        }
                        Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                        View channelView = rcvFullGuide.getLayoutManager().findViewByPosition(selectIndex);
                        if (channelView != null) {
                            // When the row isn't laid out, it scrolls to the row and arms
                            // customScrollListener, which focuses the row after the scroll.
                            channelView.requestFocus(View.FOCUS_DOWN);
                        } else {
                            Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                            rcvFullGuide.getLayoutManager().scrollToPosition(selectIndex);
                            customScrollListener.setCustomScroll(true);
                            customScrollListener.setFocusIndex(selectIndex);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the grid for a new time window. It resets startingTime and the slots, rebuilds the
     * timebar from the current half hour, and rebinds each visible row. It then refreshes the
     * player info and puts the now-line back at the left edge.
     */
    private void updateEPGGrid() {
        startingTime = 0;
        timeSlot.clear();
        hgvSmallTimebar.setAdapter(null);
        getTimebar();
        SChannelAdapter.mHorizontalGridList.clear();
        for (int i = 0; i < rcvFullGuide.getChildCount(); i++) {
            View rowView = rcvFullGuide.getChildAt(i);
            // Each visible row carries its channel index as an Integer tag; a row without that tag
            // would fail this cast.
            int channelIndex = (Integer) rowView.getTag();
            ChannelDataModel channel = sChannelAdapter.getmItem().get(channelIndex);
            sChannelAdapter.notifyItemChanged(channelIndex);
        }
        updatePlayerInfo();
        resetTimeLine();
        // After 2 s, once the notified rows have rebound, it collects each row's inner event list
        // again. Rows whose list isn't found under channelPosition * 20000 are left out of
        // mHorizontalGridList.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    SChannelAdapter.mHorizontalGridList.clear();
                    for (int i = 0; i < rcvFullGuide.getChildCount(); i++) {
                        View rowView = rcvFullGuide.getChildAt(i);
                        int channelIndex = (Integer) rowView.getTag();
                        ChannelDataModel channel = sChannelAdapter.getmItem().get(channelIndex);
                        RecyclerView eventView = rowView.findViewById(channel.channelPosition * 20000);
                        if (eventView != null) {
                            SChannelAdapter.mHorizontalGridList.add(eventView);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);

    }


    /**
     * With no chosen channel, it falls back to the first subscribed channel and stores it in the
     * static field. If there is none, it reports to Sentry and Crashlytics and returns. It then
     * shows the database's event for the current moment.
     */
    private void updatePlayerInfo() {
        if (channelDataModel == null) {
            ArrayList<ChannelDataModel> subscribedChannels = (ArrayList<ChannelDataModel>) DbManager.getInstance().getSubscribedChannels();
            if (subscribedChannels == null) {
                Sentry.captureException(new Exception("updatePlayerInfo: channelDataModel is null"));
                FirebaseCrashlytics.getInstance().recordException(new Exception("updatePlayerInfo: channelDataModel is null for EPGFragment"));
                return;
            } else if (subscribedChannels.size() == 0) {
                Sentry.captureException(new Exception("updatePlayerInfo: channelDataModel is null"));
                FirebaseCrashlytics.getInstance().recordException(new Exception("updatePlayerInfo: channelDataModel is null for EPGFragment"));
                return;
            }
            channelDataModel = subscribedChannels.get(0);
        }
        try {
            ChannelEvent channelEvent = DbManager.getInstance().getCurrentEvent(channelDataModel.getChannelNumber(), Calendar.getInstance().getTimeInMillis());
            updateInfoWindowBundle(channelDataModel, channelEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears or creates both handlers before posting, so repeated resumes start exactly one clock
     * loop and one guide loop.
     */
    private void startHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mEPGHandler == null) {
            mEPGHandler = new Handler(Looper.getMainLooper());
        } else {
            mEPGHandler.removeCallbacksAndMessages(null);
        }
        mHandler.post(mUpdateClockTask);
        mEPGHandler.post(mUpdateEPG);
    }

    /**
     * Order matters here: getTimebar fills timeSlot, startingTime and endingTime before
     * loadProgramGuide queues the channel rows, which are built 600 ms later through fillChannel
     * and applyFilter.
     */
    private void Init(View view) {
        customScrollListener = new CustomScrollListener();
        SEPGFragmentContainer = view.findViewById(R.id.fullScreenContainer);
        bannerAds = view.findViewById(R.id.bannerAds);
        separator = view.findViewById(R.id.separator);
        mPlayerView = view.findViewById(R.id.player1);
        loading = view.findViewById(R.id.loading1);
        currentTime = view.findViewById(R.id.currentTime);
        channel_name = view.findViewById(R.id.channel_name);
        channel_title = view.findViewById(R.id.channel_title);
        channel_description = view.findViewById(R.id.channel_description);
        channel_genre = view.findViewById(R.id.channel_genre);
        channel_cast = view.findViewById(R.id.channel_cast);
        channel_wtve = view.findViewById(R.id.channel_wtve);
        channel_info = view.findViewById(R.id.channel_info);
        channel_logo = view.findViewById(R.id.channel_logo);
        feventPoster = view.findViewById(R.id.feventPoster);
        nfContainer1 = view.findViewById(R.id.nfContainer1);
        nfChannelName1 = view.findViewById(R.id.nfChannelName1);
        nfChannelSubscribed1 = view.findViewById(R.id.nfChannelSubscribed1);
        txtProgramTime = view.findViewById(R.id.txtProgramTime);
        txtProgramFilter = view.findViewById(R.id.txtProgramFilter);
        hgvSmallTimebar = view.findViewById(R.id.hgvSmallTimebar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        hgvSmallTimebar.setLayoutManager(layoutManager);
        rcvFullGuide = view.findViewById(R.id.rcvFullGuide);
        verticalTimeLine = view.findViewById(R.id.verticalTimeLine);
        horizontalTimeLine = view.findViewById(R.id.horizontalTimeLine);
        diamondViewTimeLine = view.findViewById(R.id.diamondTimeLine);
        // Keeps up to five off-screen rows bound, so short moves back and forth avoid rebinding
        // rows.
        rcvFullGuide.setItemViewCacheSize(5);
        rcvFullGuide.addOnScrollListener(customScrollListener);
        mTxtChannelChanger = view.findViewById(R.id.txtChannelChanger);
        rcvFullGuide.setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE);

        bannerAds.getLayoutParams().height = activity.getViewHeight(77.0F);
        setStyle();
        getCurrentDateTime();

        channel_name.setTypeface(activity.getFont());
        channel_title.setTypeface(activity.getFont());
        channel_description.setTypeface(activity.getFont());
        channel_genre.setTypeface(activity.getFont());
        channel_cast.setTypeface(activity.getFont());
        channel_info.setTypeface(activity.getFont());
        nfChannelName1.setTypeface(activity.getFont());
        nfChannelSubscribed1.setTypeface(activity.getFont());
        txtProgramFilter.setTypeface(activity.getFont());
        txtProgramTime.setTypeface(activity.getFont());
        filterIndex = AppPreferences.loadFilter(activity);
        getTimebar();
        loadProgramGuide();

        // Digits typed while either the player or the filter label has focus go to the
        // channel-number entry.
        mPlayerView.setOnKeyListener(onKeyListener);
        txtProgramFilter.setOnKeyListener(onKeyListener);
    }

    /**
     * Wraps focus around the grid: the first row for DPAD_DOWN, and the last row for any other key
     * code. It is skipped while the adapter reports scrolling or while no adapter or grid exists.
     */
    @Override
    public void refreshCarousal(int keyCode) {
        try {
            if (sChannelAdapter == null) {
                return;
            }
            if (sChannelAdapter.isScrolling()) {
                return;
            }
            if (rcvFullGuide == null) {
                return;
            }
            int focusIndex = 0;
            if (sChannelAdapter.getmItem() != null && sChannelAdapter.getmItem().size() > 0) {
                focusIndex = sChannelAdapter.getmItem().size() - 1;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                focusIndex = 0;
            }
            Objects.requireNonNull(rcvFullGuide.getLayoutManager());
            View channelView = rcvFullGuide.getLayoutManager().findViewByPosition(focusIndex);
            SChannelAdapter.isKEYUPDOWN = true;

            // scroll_timebaroffset is the sum of the timebar's horizontal scrolls, so scrolling by
            // its negative puts the timebar back at the start. Example: an offset of 480 gives
            // scrollBy(-480, 0).
            if (SChannelAdapter.scroll_timebaroffset > 0) {
                SChannelAdapter.timeView.scrollBy(-SChannelAdapter.scroll_timebaroffset, 0);
            }
            // Every row goes back to its first event, so the rows line up with the reset timebar.
            for (RecyclerView rvHorizontal : SChannelAdapter.mHorizontalGridList) {
                rvHorizontal.scrollToPosition(0);
            }

            int finalFocusIndex = focusIndex;
            // channelView is looked up before this post. If it was not laid out, the posted task
            // scrolls to the row and lets CustomScrollListener focus it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (channelView != null) {
                        channelView.requestFocus(View.FOCUS_DOWN);
                    } else {
                        Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                        rcvFullGuide.getLayoutManager().scrollToPosition(finalFocusIndex);
                        customScrollListener.setFocusIndex(finalFocusIndex);
                        customScrollListener.setCustomScroll(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a digit for keys 0 through 9, shows the buffer and restarts the three-second wait. A
     * fourth digit searches at once. A key that is not a digit, pressed while digits are pending,
     * restarts the wait without adding anything.
     */
    public void inputChannelNumber(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_0) {
            sbChannelChanger.append("0");
        } else if (keyCode == KeyEvent.KEYCODE_1) {
            sbChannelChanger.append("1");
        } else if (keyCode == KeyEvent.KEYCODE_2) {
            sbChannelChanger.append("2");
        } else if (keyCode == KeyEvent.KEYCODE_3) {
            sbChannelChanger.append("3");
        } else if (keyCode == KeyEvent.KEYCODE_4) {
            sbChannelChanger.append("4");
        } else if (keyCode == KeyEvent.KEYCODE_5) {
            sbChannelChanger.append("5");
        } else if (keyCode == KeyEvent.KEYCODE_6) {
            sbChannelChanger.append("6");
        } else if (keyCode == KeyEvent.KEYCODE_7) {
            sbChannelChanger.append("7");
        } else if (keyCode == KeyEvent.KEYCODE_8) {
            sbChannelChanger.append("8");
        } else if (keyCode == KeyEvent.KEYCODE_9) {
            sbChannelChanger.append("9");
        }
        String channelNumber = sbChannelChanger.toString();
        if (sbChannelChanger.length() == 0) {
            return;
        }

        mTxtChannelChanger.animate().alpha(1f).setDuration(300);
        mTxtChannelChanger.setText(channelNumber);
        channelSearchHandler.removeCallbacksAndMessages(null);
        // Example: typing 1, 2 and 3 restarts the timer each time, so 123 is searched 3 s after
        // the last key; typing 1234 searches on the fourth press.
        if (channelNumber.length() >= 4) {
            searchChannel();
        } else {
            channelSearchHandler.postDelayed(new Runnable() {
                public void run() {
                    searchChannel();
                }
            }, 3000);
        }
    }


    /**
     * Looks for the typed number in the current rows and shows the channel_not_found message when
     * it isn't there. Leading zeros disappear in the parse, so 007 looks for channel 7. The buffer
     * is emptied afterwards either way.
     */
    private void searchChannel() {
        mTxtChannelChanger.animate().alpha(0f).setDuration(300);
        final int channelNumber = Integer.parseInt(sbChannelChanger.toString());
        if (!jumpToSelectedChannel(channelNumber)) {
            String message = String.format(Locale.ENGLISH, getString(R.string.channel_not_found), channelNumber + "");
            activity.showMessageToUser(message);
        }
        sbChannelChanger.setLength(0);
    }


    @Override
    public void channelSelected(ChannelDataModel channelItem) {
    }

    @Override
    public void expandPlayer() {
    }

    public static boolean useExtensionRenderers() {
        return false;
    }

    /**
     * Because useExtensionRenderers returns false, this always returns a factory in
     * EXTENSION_RENDERER_MODE_OFF, whatever preferExtensionRenderer is.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode = useExtensionRenderers()
                ? (preferExtensionRenderer ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(context.getApplicationContext()).setExtensionRendererMode(extensionRendererMode);
    }

    public PlayerView getPlayerView() {
        return mPlayerView;
    }

    /**
     * Finds the first row in the adapter with that channel number and queues focus for it. It
     * returns true once the row is found, before the posted focus change has run, and false when
     * no row matches or when the adapter is not an SChannelAdapter.
     */
    private boolean jumpToSelectedChannel(int channelNum) {
        try {
            int selectedIndex = -1;
            if (rcvFullGuide.getAdapter() instanceof SChannelAdapter) {
                List<ChannelDataModel> channelDataModels = ((SChannelAdapter) rcvFullGuide.getAdapter()).getmItem();
                if (channelDataModels != null) {
                    try {
                        for (int i = 0; i < channelDataModels.size(); i++) {
                            ChannelDataModel dataModel = channelDataModels.get(i);
                            if (dataModel.getChannelNumber() == channelNum) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (selectedIndex != -1) {
                int channelIndex = selectedIndex;
                rcvFullGuide.post(() -> {
                    try {
                        if (rcvFullGuide != null) {
                            Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                            View channelView = rcvFullGuide.getLayoutManager().findViewByPosition(channelIndex);
                            if (channelView != null) {
                                channelView.requestFocus(View.FOCUS_DOWN);
                            } else {
                                Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                                rcvFullGuide.getLayoutManager().scrollToPosition(channelIndex);
                                customScrollListener.setFocusIndex(channelIndex);
                                customScrollListener.setCustomScroll(true);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                });
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the position of the first channel with the same number. It returns 0 when none
     * matches or when the comparison throws, for example because sDataModel is null.
     */
    private int getSelectedChannelIndex(List<ChannelDataModel> channels, ChannelDataModel sDataModel) {
        try {
            for (int i = 0; i < channels.size(); i++) {
                ChannelDataModel dataModel = channels.get(i);
                if (dataModel.getChannelNumber() == sDataModel.getChannelNumber()) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sorts a copy by channel name, ascending for sort 0 and reversed for sort 1, and searches
     * that order, so the caller's list is left unchanged. Example: names B, A, C put A at 0
     * ascending and C at 0 reversed.
     */
    private int getSelectedChannelIndex(List<ChannelDataModel> channels, ChannelDataModel sDataModel, int sort) {
        ArrayList<ChannelDataModel> channelDataModels = new ArrayList<>();
        channelDataModels.addAll(channels);
        Collections.sort(channelDataModels, new Comparator<ChannelDataModel>() {
            @Override
            public int compare(ChannelDataModel playlistChannels1, ChannelDataModel playlistChannels2) {
                return playlistChannels1.getChannelName().compareTo(playlistChannels2.getChannelName());
            }
        });
        if (sort == 1) {
            Collections.reverse(channelDataModels);
        }
        try {
            for (int i = 0; i < channelDataModels.size(); i++) {
                ChannelDataModel dataModel = channelDataModels.get(i);
                if (dataModel.getChannelNumber() == sDataModel.getChannelNumber()) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Focus helper for rows that are off screen: after scrollToPosition, the first onScrolled call
     * with isCustomScroll set focuses focusIndex. It also reports scroll state to the adapter,
     * which is what makes refreshCarousal ignore keys mid-scroll.
     */
    class CustomScrollListener extends RecyclerView.OnScrollListener {
        boolean isCustomScroll = false;
        int focusIndex = -1;

        public CustomScrollListener() {

        }

        public CustomScrollListener(boolean scrollState, int focusIndex) {
            this.isCustomScroll = scrollState;
            this.focusIndex = focusIndex;
        }

        public void setCustomScroll(boolean state) {
            this.isCustomScroll = state;
        }

        public void setFocusIndex(int focusIndex) {
            this.focusIndex = focusIndex;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                if (sChannelAdapter != null) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        sChannelAdapter.isScrolling(false);
                    } else {
                        sChannelAdapter.isScrolling(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                recyclerView.post(() -> {
                    try {
                        if (isCustomScroll) {
                            if (recyclerView != null) {
                                Objects.requireNonNull(recyclerView.getLayoutManager());
                                // If the row still isn't laid out, the null check throws before
                                // the flag is cleared, and the catch below keeps the flag set, so
                                // the next onScrolled tries again.
                                Objects.requireNonNull(Objects.requireNonNull(recyclerView.getLayoutManager()).findViewByPosition(focusIndex)).requestFocus(View.FOCUS_DOWN);
                                isCustomScroll = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters only after a registration has been recorded; a failure such as a receiver that
     * is already unregistered is caught and printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (epgDataReceiver != null && activity != null) {
                if (isEPGReceiverRegistered) {
                    try {
                        activity.unregisterReceiver(epgDataReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Public entry that stops both loops and pauses the player without releasing it. When there is
     * a focused live event and a playing channel, it stores them in DataUtils for updatePlayback
     * on the next resume.
     */
    public void pause() {
        isRunning = false;
        if (mPlayer != null) {
            mPlayer.pause();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mEPGHandler != null) {
            mEPGHandler.removeCallbacksAndMessages(null);
        }
        if (currentEvent != null) {
            if (mChannelDataModel != null) {
                ChannelInfo channelInfo = new ChannelInfo();
                channelInfo.setChannelEvent(currentEvent);
                channelInfo.setChannelDataModel(mChannelDataModel);
                DataUtils.getInstance().setChannelInfo(channelInfo);
                DataUtils.getInstance().setChannelDataModel(mChannelDataModel.getChannelNumber());
            }
        }
    }

    /**
     * event_width is taken as the width of 60 minutes. Example: if it were 240 px, one minute is 4
     * px and 30 minutes is 120 px.
     */
    private float calculateScrollingDistance(int minutes) {
        float oneMinuteDistance = getResources().getDimension(R.dimen.event_width) / 60.0f;
        return minutes * oneMinuteDistance;
    }

    /**
     * Uses the style loaded by SplashActivity. When the body and header are both present, it sets
     * the separator and background colors and returns. Otherwise it asks the API for the style,
     * calls itself again on success, and sets colorPrimary as the background in the meantime; a
     * color string that parseColor rejects also ends on colorPrimary.
     */
    private void setStyle() {
        try {
            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
                StyleFullscreen fullscreen = SplashActivity.mStyleModel.getFullscreen();
                if (fullscreen != null) {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                    if (activity.isActivityRunning) {
                        Glide.with(bannerAds.getContext())
                                .load(fullscreen.getBannerImage())
                                .apply(requestOptions)
                                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                .into(bannerAds);
                    }
                }
                if (body != null && header != null) {
                    separator.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getFocusColor(), "#ffffff")));
                    SEPGFragmentContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856")));
                    return;
                }
            }
            APIClient.getStyle(activity, new APIClient.StyleCallback() {
                @Override
                public void onSuccess() {
                    setStyle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        int color = R.color.colorPrimary;
        SEPGFragmentContainer.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * Stores the slot start as epgBaseTime and derives the next refresh: minute 31 of the same
     * hour when the start minute is below 30, otherwise minute 1 of the next hour. Example: 20:00
     * gives 20:31 and 20:30 gives 21:01.
     */
    private void setNextEPGRefreshTime(long dateTime) {
        SimpleDateFormat yyyy = new SimpleDateFormat("dd/MM/yyyy hh:mma");
        epgBaseTime = dateTime;
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(dateTime);
        int Minutes = now.get(Calendar.MINUTE);
        if (Minutes > 29 && Minutes <= 59) {
            now.add(Calendar.HOUR_OF_DAY, 1);
            now.set(Calendar.MINUTE, 01);
        } else {
            now.set(Calendar.MINUTE, 31);
        }
        nextRefreshTime = now.getTimeInMillis();
    }

    public void setCurrentEventIndex(int eventIndex, int channelIndex) {
        currentEventIndex = eventIndex;
        currentChannelIndex = channelIndex;
    }

    /**
     * Appends to timeSlot without clearing it, so callers clear it first. It rounds now down to
     * :00 or :30 and ends the window at 23:59:59 of that day, moved to the next day if six hours
     * or less remain. This guarantees at least 13 slots.
     */
    public void getTimebar() {
        try {
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTime(nowTime.getTime());
            int Minutes = nowTime.get(Calendar.MINUTE);
            // Example: at 19:47 the start is 19:30 and only 4 h 29 m remain, so the end moves to
            // 23:59:59 tomorrow and the slots run 19:30 through 23:30 tomorrow, 57 in all. At
            // 10:10 the end stays today, giving 28 slots from 10:00 to 23:30.
            if (Minutes >= 30) {
                nowTime.set(Calendar.MINUTE, 30);
            } else {
                nowTime.set(Calendar.MINUTE, 0);
            }
            nowTime.set(Calendar.SECOND, 0);
            nowTime.set(Calendar.MILLISECOND, 0);
            Calendar endTime = Calendar.getInstance();

            endTime.setTime(nowTime.getTime());
            endTime.set(Calendar.HOUR_OF_DAY, 23);
            endTime.set(Calendar.MINUTE, 59);
            endTime.set(Calendar.SECOND, 59);
            if (endTime.getTimeInMillis() - nowTime.getTimeInMillis() <= (6 * 3600 * 1000)) {
                endTime.add(Calendar.DATE, 1);
            }
            while (endTime.after(nowTime)) {
                timeSlot.add(nowTime.getTimeInMillis());
                if (startingTime == 0) {
                    startingTime = nowTime.getTimeInMillis();
                }
                nowTime.add(Calendar.MINUTE, 30);
            }
            endingTime = endTime.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setNextEPGRefreshTime(startingTime);
        TimebarAdapter timebarAdaptar = new TimebarAdapter(activity, timeSlot, 1);
        hgvSmallTimebar.setAdapter(timebarAdaptar);
        timebarAdaptar.notifyDataSetChanged();
        // Each rebuild removes the previous listener, so only one is ever attached.
        if (timebarScrollListener != null) {
            hgvSmallTimebar.removeOnScrollListener(timebarScrollListener);
        }
        timebarScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView calls onScrolled with zero deltas after a layout, which here resets
                // the running offset that refreshCarousal undoes.
                if (dx == 0) {
                    SChannelAdapter.scroll_timebaroffset = 0;
                } else {
                    SChannelAdapter.scroll_timebaroffset += dx;
                }
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                boolean isEnd = false;
                // Extension happens only while a live event is focused, and only when that event
                // ends after endingTime or when the last timebar slot is on screen.
                if (currentEvent != null) {
                    isEnd = (currentEvent.getEventEnd() > endingTime) ? true : false;
                    if (!isEnd) {
                        isEnd = (lastItem == visibleItemCount - 1) ? true : false;
                    }
                }
                if (isEnd) {
                    // Extend the timebar and every visible channel row by one more day
                    Calendar newEndDate = Calendar.getInstance();
                    // Example: if endingTime is Tuesday 23:59:59, the new end is Wednesday
                    // 23:59:59 and 48 slots from Wednesday 00:00 to 23:30 are added.
                    newEndDate.setTimeInMillis(endingTime);
                    newEndDate.add(Calendar.DAY_OF_MONTH, 1);

                    Calendar startDate = Calendar.getInstance();
                    startDate.setTimeInMillis(newEndDate.getTimeInMillis());
                    startDate.set(Calendar.HOUR_OF_DAY, 0);
                    startDate.set(Calendar.MINUTE, 0);
                    startDate.set(Calendar.SECOND, 0);

                    int slotsBefore = timeSlot.size();
                    while (newEndDate.after(startDate)) {
                        timeSlot.add(startDate.getTimeInMillis());
                        startDate.add(Calendar.MINUTE, 30);
                    }
                    endingTime = newEndDate.getTimeInMillis();
                    int addedSlots = timeSlot.size() - slotsBefore;
                    // The insert notice is posted because changing the adapter inside a scroll
                    // callback is not allowed while RecyclerView is scrolling.
                    hgvSmallTimebar.post(new Runnable() {
                        @Override
                        public void run() {
                            hgvSmallTimebar.getAdapter().notifyItemRangeInserted(slotsBefore, addedSlots);
                        }
                    });
                    for (RecyclerView rvHorizontal : SChannelAdapter.mHorizontalGridList) {
                        if (rvHorizontal.getAdapter() != null) {
                            int lastIndex = rvHorizontal.getAdapter().getItemCount() - 1;
                            if (lastIndex >= 0) {
                                // For each loaded row, its last event gives the channel number
                                // used to fetch the events of the day that contains the new
                                // endingTime.
                                ChannelEvent lastEvent = ((SChannelProgramAdapter) rvHorizontal.getAdapter()).getItem(lastIndex);

                                ArrayList<ChannelEvent> arraylist = new ArrayList<>();
                                arraylist.addAll(DbManager.getInstance().getDayWise(lastEvent.channelNumber, DbManager.getStartTime(endingTime), DbManager.getEndTime(endingTime)));
                                if (arraylist.size() == 0) {
                                    // A day with no events gets one generated no-broadcast event
                                    // spanning the day, so the row still reaches the new end.
                                    arraylist.add(MasterActivity.generateNoBroadcastingEvent(activity, DbManager.getStartTime(endingTime), DbManager.getEndTime(endingTime)));
                                }
                                if (arraylist.size() > 0) {
                                    ChannelEvent previousEvent = arraylist.get(arraylist.size() - 1);
                                    // The last fetched event is cut so it stops at the day's end.
                                    // Example: an event running 90 minutes past that end loses 90
                                    // minutes of duration.
                                    if (previousEvent.getEventEnd() >= DbManager.getEndTime(endingTime)) {
                                        long timeDiffrentMinute = Math.abs(previousEvent.getEventEnd() - DbManager.getEndTime(endingTime));
                                        int diffMinute = (int) (timeDiffrentMinute / (60 * 1000));
                                        previousEvent.setDuration(previousEvent.getDuration() - diffMinute);
                                    }
                                    arraylist.set(arraylist.size() - 1, previousEvent);
                                    SChannelProgramAdapter adapter = (SChannelProgramAdapter) rvHorizontal.getAdapter();
                                    adapter.addItems(arraylist);
                                    rvHorizontal.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyItemRangeChanged(lastIndex, arraylist.size());
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        };
        hgvSmallTimebar.addOnScrollListener(timebarScrollListener);
    }

    /**
     * Shows today's date. When the database has channels, it hides the fetching dialog and loads
     * rows with focus. Otherwise it shows the dialog and leaves loading to EPGDataReceiver, which
     * runs when the download is broadcast.
     */
    public void loadProgramGuide() {
        txtProgramTime.setText(new SimpleDateFormat("EEE MM/dd").format(new Date()));
        int channelCount = DbManager.getInstance().getChannelCount();
        if (channelCount > 0) {
            activity.hideEPGFetchingDialog();
            fillChannel(true);
            txtProgramFilter.setTextColor(getResources().getColor(R.color.colorMidGray));
            txtProgramFilter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        txtProgramFilter.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else {
                        txtProgramFilter.setTextColor(getResources().getColor(R.color.colorMidGray));
                    }
                }
            });
        } else {
            activity.showEPGFetchingDialog();
        }
    }

    /**
     * Builds text like "105 | News | Evening Report", leaving out the title part when event is
     * null, and hands it with channel_name to activity.stringDecode.
     */
    private void setPlayerInfo(ChannelDataModel channel, ChannelEvent event) {
        String txtChannel = "" + channel.getChannelNumber() + " | " + channel.getChannelName() + (event != null ? " | " + event.getTitle() : "");
        activity.stringDecode(channel_name, txtChannel);
    }

    /**
     * Does nothing unless both the channel and the event are non-null. An unsubscribed channel,
     * whose subscribed value is "false" in any case, shows the not-subscribed panel and stops
     * playback. A subscribed one becomes mChannelDataModel and plays through its edge-cache URL;
     * configPlayback does nothing while the fragment is not running.
     */
    public void updateInfoWindowBundle(ChannelDataModel channel, ChannelEvent event) {
        if (channel != null && event != null) {
            if (isRunning) {
                try {
                    DataUtils.getInstance().setChannelDataModel(channel.getChannelNumber());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (channel.getSubscribed().equalsIgnoreCase("false")) {
                nfContainer1.setVisibility(View.VISIBLE);
                nfChannelName1.setText(channel.getChannelName());
                loading.setVisibility(View.GONE);
                releasePlayer();
            } else {
                nfContainer1.setVisibility(View.GONE);
                mChannelDataModel = channel;
                String playbackURL = activity.getEdgeCacheUrl(channel.getPlaybackUrl());
                configPlayback(playbackURL);
            }
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.placeholder(R.drawable.ic_action_bird);
            requestOptions.error(R.drawable.ic_action_bird);
            if (channel != null) {
                setPlayerInfo(channel, event);
                boolean imageUrl = false;
                // An absolute http or https icon URL loads as it is; any other value is treated as
                // a path after activity.getChannelLogoUrl().
                if (channel.getIconUrl().startsWith("http://") || channel.getIconUrl().startsWith("https://")) {
                    imageUrl = true;
                }
                if (activity.isActivityRunning) {
                    if (imageUrl) {
                        Glide.with(channel_logo.getContext())
                                .load(channel.getIconUrl())
                                .apply(requestOptions)
                                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                .into(channel_logo);
                    } else {
                        Glide.with(channel_logo.getContext())
                                .load(activity.getChannelLogoUrl() + channel.getIconUrl())
                                .apply(requestOptions)
                                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                                .into(channel_logo);
                    }
                }
                // The text fields are reset to no_data_found first, so an event without details
                // leaves no text from the previous channel.
                channel_title.setText(R.string.no_data_found);
                channel_description.setText(R.string.no_data_found);
                channel_info.setText(R.string.no_data_found);
                channel_genre.setText(R.string.no_data_found);
                channel_cast.setText(R.string.no_data_found);
                // The on-demand label appears only for subscribed channels whose id is in
                // YFActivity.mAppChannelID.
                if (YFActivity.mAppChannelID.contains(String.valueOf(channel.getChannelId()))
                        && channel.getSubscribed().equalsIgnoreCase("true")) {
                    channel_wtve.setText(R.string.on_demand_this_channel);
                    channel_wtve.setVisibility(View.VISIBLE);
                } else {
                    channel_wtve.setVisibility(View.GONE);
                }
            }
            if (event != null) {
                setPlayerInfo(channel, event);
                channel_title.setText(event.getTitle());
                channel_description.setText(event.getDescription());

                if (event.getEventCategory().size() > 0 && event.getEventCategoryString().trim().length() > 0) {
                    String Category = event.getEventCategory().toString().replace(", ", ", ");
                    // Turns the list's toString form into plain text, so [News, Talk] becomes
                    // News, Talk.
                    Category = Category.replaceAll("[\\[\\]]", "");
                    channel_genre.setText("Genre: " + Category);
                    channel_genre.setVisibility(View.VISIBLE);
                } else {
                    channel_genre.setVisibility(View.GONE);
                }
                if (event.getEventCredits().size() > 0) {
                    List<String> name = new ArrayList<>();
                    for (ChannelEventCredit credit : event.getEventCredits())
                        name.addAll(credit.getName());
                    String cast = name.toString().replace(", ", ", ");
                    cast = cast.replaceAll("[\\[\\]]", "");
                    channel_cast.setText("Cast: " + cast);
                    channel_cast.setVisibility(View.VISIBLE);
                } else {
                    channel_cast.setVisibility(View.GONE);
                }
                DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                DateFormat formatterShow = new SimpleDateFormat("hh:mm a");
                try {
                    Date startDate = formatter.parse(event.getProgramstart());
                    Date endDate = formatter.parse(event.getProgramend());
                    long diff = endDate.getTime() - startDate.getTime();
                    // Example: 19:30 to 21:15 is 6,300,000 ms, which is 1 hour and 45 minutes,
                    // shown as " 1h 45m" because %2d pads to two characters.
                    long diffHours = diff / (60 * 60 * 1000);
                    long diffMinutes = diff % (60 * 60 * 1000) / (60 * 1000);
                    String sDuration = String.format("%2dh %2dm", diffHours, diffMinutes);
                    channel_info.setText(formatterShow.format(startDate) + " - " + formatterShow.format(endDate) + " | " + sDuration + " | " + event.getYear());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (activity.isActivityRunning) {
                    Glide.with(feventPoster.getContext())
                            .load(event.getPoster())
                            .apply(requestOptions)
                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                            .into(feventPoster);
                }
            }
        }
    }

    /**
     * Requests the user's subscription with the stored token, user id and device id. On success it
     * stores the CDN from the response under image_cdn; a parse failure is recorded twice, the
     * second time with the raw response. Failures are ignored.
     */
    public void getSubscription() {
        ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(activity).getControl()).create(ApiService.class);
        Call<String> call = apiInterface.getSubscription(AppPreferences.loadToken(activity), AppPreferences.getUserData(activity).getUserId(), MasterActivity.getDeviceID(), activity.getExtraParameters());
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    SubscriptionModel mSubscriptionModel = gson.fromJson(new StringReader(response), SubscriptionModel.class);
                    AppPreferences.savePrefs(activity, "image_cdn", AppPreferences.getMiddleWareCDN(activity, mSubscriptionModel.getImage_cdn()));
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                }
            }

            @Override
            public void onFailure(String code, int responseCode, String message) {
            }


        });
    }


    /**
     * Always updates the title and description. The first call after no channel or event was
     * stored adopts them and runs updateInfoWindowBundle, which can start playback. Everything
     * else only happens while the fragment is running.
     */
    public void updateInfoWindow(ChannelDataModel channel, ChannelEvent event) {
        this.channel_title.setText(event.getTitle());
        this.channel_description.setText(event.getDescription());

        if (this.channelDataModel == null || this.channelEvent == null) {
            this.channelEvent = event;
            this.channelDataModel = channel;
            updateInfoWindowBundle(channel, event);
        }

        if (isRunning) {
            try {
                DataUtils.getInstance().setChannelDataModel(channel.getChannelNumber());
            } catch (Exception e) {
                e.printStackTrace();
            }
            DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            DateFormat formatterShort = new SimpleDateFormat("hh:mm a");
            try {
                Date startDate = formatter.parse(event.getProgramstart());
                Date endDate = formatter.parse(event.getProgramend());
                Date now = new Date();
                // An event that has already ended is not tracked, so the guide loop won't try to
                // move focus past it.
                if (now.after(endDate)) {
                    currentEvent = null;
                    currentEventIndex = -1;
                } else {
                    currentEvent = event;
                }
                drawTimeline();
                // The now-line is hidden when the event starts after the first slot ends. Example:
                // with startingTime 20:00, an event at 20:45 hides it, while one at 20:30 keeps it
                // visible.
                if (startDate.getTime() > (startingTime + (1000 * 60 * 30))) {
                    verticalTimeLine.setVisibility(View.GONE);
                    diamondViewTimeLine.setVisibility(View.GONE);
                } else {
                    verticalTimeLine.setVisibility(View.VISIBLE);
                    diamondViewTimeLine.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (YFActivity.mAppChannelID.contains(String.valueOf(channel.getChannelId()))
                    && channel.getSubscribed().equalsIgnoreCase("true")) {
                channel_wtve.setText(R.string.on_demand_this_channel);
                channel_wtve.setVisibility(View.VISIBLE);
            } else {
                channel_wtve.setVisibility(View.GONE);
            }

            if (event.getEventCategory().size() > 0 && event.getEventCategoryString().trim().length() > 0) {
                String Category = event.getEventCategory().toString().replace(", ", ", ");
                Category = Category.replaceAll("[\\[\\]]", "");
                channel_genre.setText("Genre: " + Category);
                channel_genre.setVisibility(View.VISIBLE);
            } else {
                channel_genre.setVisibility(View.GONE);
            }
            if (event.getEventCredits().size() > 0) {
                List<String> name = new ArrayList<>();
                for (ChannelEventCredit credit : event.getEventCredits())
                    name.addAll(credit.getName());
                String cast = name.toString().replace(", ", ", ");
                cast = cast.replaceAll("[\\[\\]]", "");
                channel_cast.setText("Cast: " + cast);
                channel_cast.setVisibility(View.VISIBLE);
            } else {
                channel_cast.setVisibility(View.GONE);
            }

            try {
                Date startDate = formatter.parse(event.getProgramstart());
                Date endDate = formatter.parse(event.getProgramend());
                SimpleDateFormat sdfDay = new SimpleDateFormat("EEE MM/dd");
                // The date label follows the focused event's day rather than today's.
                txtProgramTime.setText(sdfDay.format(startDate));
                long diff = endDate.getTime() - startDate.getTime();
                long diffHours = diff / (60 * 60 * 1000);
                long diffMinutes = diff % (60 * 60 * 1000) / (60 * 1000);
                String sDuration = String.format("%2dh %2dm", diffHours, diffMinutes);
                channel_info.setText(formatterShort.format(startDate) + " - " + formatterShort.format(endDate) + " | " + sDuration + " | " + event.getYear());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.placeholder(R.drawable.ic_action_bird);
            requestOptions.error(R.drawable.ic_action_bird);
            boolean imageUrl = false;
            if (channel.getIconUrl().startsWith("http://") || channel.getIconUrl().startsWith("https://")) {
                imageUrl = true;
            }
            if (activity.isActivityRunning) {
                if (imageUrl) {
                    Glide.with(channel_logo.getContext())
                            .load(channel.getIconUrl())
                            .apply(requestOptions)
                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                            .into(channel_logo);
                } else {
                    Glide.with(channel_logo.getContext())
                            .load(activity.getChannelLogoUrl() + channel.getIconUrl())
                            .apply(requestOptions)
                            .transition(GenericTransitionOptions.with(R.anim.fade_in))
                            .into(channel_logo);
                }
            }
            if (activity.isActivityRunning) {
                Glide.with(feventPoster.getContext())
                        .load(event.getPoster())
                        .apply(requestOptions)
                        .transition(GenericTransitionOptions.with(R.anim.fade_in))
                        .into(feventPoster);
            }
        }
    }


    /**
     * Places the now-line: minutes since epgBaseTime times the per-minute width, offset by the
     * channel column. The diamond is centered on that line, and the horizontal bar spans from the
     * column to the line. Example: 12 minutes at 4 px per minute is 48 px past the column.
     */
    public void drawTimeline() {
        Calendar cNow = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        long intervalMinutes = cNow.getTimeInMillis() - epgBaseTime;
        long countMinutes = TimeUnit.MILLISECONDS.toMinutes(intervalMinutes);
        scrollingDistance = (int) countMinutes;
        float timelineDashDistance = calculateScrollingDistance((int) countMinutes);
        int distance = (int) timelineDashDistance;

        Resources r = getResources();
        int horizontalDiamondSize = (int) r.getDimension(R.dimen.timeline_diamond_size);

        RelativeLayout.LayoutParams lp1 = ((RelativeLayout.LayoutParams) verticalTimeLine.getLayoutParams());
        int leftMargin1 = distance + (int) r.getDimension(R.dimen.channel_width);
        lp1.setMargins(leftMargin1, lp1.topMargin, lp1.rightMargin, lp1.bottomMargin);
        verticalTimeLine.setLayoutParams(lp1);


        RelativeLayout.LayoutParams lp2 = ((RelativeLayout.LayoutParams) diamondViewTimeLine.getLayoutParams());
        int leftMargin2 = leftMargin1 - (horizontalDiamondSize / 2) + 1;
        lp2.setMargins(leftMargin2, lp2.topMargin, lp2.rightMargin, lp2.bottomMargin);
        diamondViewTimeLine.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3 = ((RelativeLayout.LayoutParams) horizontalTimeLine.getLayoutParams());
        lp3.width = distance;
        lp3.setMargins((int) r.getDimension(R.dimen.channel_width), lp3.topMargin, horizontalDiamondSize, lp3.bottomMargin);
        horizontalTimeLine.setLayoutParams(lp3);
    }


    /**
     * Same layout as drawTimeline with zero elapsed time, used after a grid rebuild; here the
     * diamond's margin has no +1.
     */
    private void resetTimeLine() {
        Resources r = getResources();
        int horizontalDiamondSize = (int) r.getDimension(R.dimen.timeline_diamond_size);

        RelativeLayout.LayoutParams lp1 = ((RelativeLayout.LayoutParams) verticalTimeLine.getLayoutParams());
        int leftMargin1 = (int) r.getDimension(R.dimen.channel_width);
        lp1.setMargins(leftMargin1, lp1.topMargin, lp1.rightMargin, lp1.bottomMargin);
        verticalTimeLine.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = ((RelativeLayout.LayoutParams) diamondViewTimeLine.getLayoutParams());
        int leftMargin2 = (int) getResources().getDimension(R.dimen.channel_width) - horizontalDiamondSize / 2;
        lp2.setMargins(leftMargin2, lp2.topMargin, lp2.rightMargin, lp2.bottomMargin);
        diamondViewTimeLine.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3 = ((RelativeLayout.LayoutParams) horizontalTimeLine.getLayoutParams());
        lp3.width = 0;
        lp3.setMargins((int) r.getDimension(R.dimen.channel_width), lp3.topMargin, horizontalDiamondSize, lp3.bottomMargin);
        horizontalTimeLine.setLayoutParams(lp3);
    }

    /**
     * Does nothing while the fragment is not running. It releases any current player and builds
     * one with the lowest bitrate forced, extension renderers off and a 15 s release timeout. The
     * player handles audio focus. activity.setMedia returns the player that is kept from then on,
     * and playback starts before the state and error listener is attached.
     */
    public void configPlayback(String playBackURL) {
        if (!isRunning) {
            return;
        }
        releasePlayer();

        DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(this.activity, Util.getUserAgent(activity, getString(R.string.app_name)));

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this.activity);
        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder()
                .setRendererDisabled(C.TRACK_TYPE_VIDEO, false)
                .setForceLowestBitrate(true)
                .build());


        RenderersFactory renderersFactory =
                buildRenderersFactory(this.activity, /* preferExtensionRenderer= */ false);

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(mediaDataSourceFactory);
        mPlayer = new SimpleExoPlayer.Builder(this.activity, renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector)
                .setReleaseTimeoutMs(15_000)
                .build();

        mPlayer.addAnalyticsListener(new EventLogger(trackSelector));
        mPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
        mPlayerView.setPlayer(mPlayer);
        Uri uri = Uri.parse(playBackURL);
        mPlayer = activity.setMedia(mPlayer, uri);
        setPlayPause(true);
        executeListener();
    }

    /**
     * The spinner shows while buffering or ended and hides once ready.
     */
    private void executeListener() {
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_BUFFERING) {
                    loading.setVisibility(View.VISIBLE);
                } else if (playbackState == Player.STATE_READY) {
                    loading.setVisibility(View.INVISIBLE);
                } else if (playbackState == Player.STATE_ENDED) {
                    loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPlayerError(@NonNull final PlaybackException error) {
                StringWriter sw = new StringWriter();
                error.printStackTrace(new PrintWriter(sw));
                final String exceptionAsString = sw.toString();
                // A release timeout is only reported, tagged with this fragment's name. Any other
                // error is reported with the playing channel's details, and playback is rebuilt
                // for that channel when activity.isInitRequiredAfterError says so.
                if (exceptionAsString.contains("Player release timed out.")) {
                    activity.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "SEPGFragment", exceptionAsString, activity);
                    Sentry.configureScope(new ScopeCallback() {
                        @Override
                        public void run(@NonNull Scope scope) {
                            activity.setCustomeFieldCrashlytics(scope, "SEPGFragment", exceptionAsString, activity);
                        }
                    });
                    FirebaseCrashlytics.getInstance().recordException(error);
                    Sentry.captureException(error);
                } else {
                    String channel;
                    if (mChannelDataModel != null) {
                        channel = "" + mChannelDataModel.toString();
                    } else {
                        channel = "-";
                    }
                    activity.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "-", channel, activity);

                    String finalChannel = channel;
                    Sentry.configureScope(new ScopeCallback() {
                        @Override
                        public void run(@NonNull Scope scope) {
                            activity.setCustomeFieldCrashlytics(scope, "-", finalChannel, activity);
                        }
                    });
                    FirebaseCrashlytics.getInstance().recordException(error);
                    Sentry.captureException(error);
                    if (activity.isInitRequiredAfterError(error)) {
                        configPlayback(activity.getEdgeCacheUrl(mChannelDataModel.getPlaybackUrl()));
                    }
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }
        });
    }

    /**
     * Pauses, stops and releases the player, clears the static field so later calls skip this
     * block, and detaches it from the view; failures are recorded.
     */
    public void releasePlayer() {
        try {
            if (mPlayer != null) {
                mPlayer.pause();
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                mPlayerView.setPlayer(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Posts the channel's id, URL, player id, name and number to the subscription endpoint; both
     * the reply and any failure are ignored.
     */
    public void updateChannels(String channelID, String playbackURL, final String playerID, final String channelName, String channelNUM) {
        ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(activity).getControl()).create(ApiService.class);
        Call<String> call = apiInterface.postSubscriptionChannel(AppPreferences.loadToken(activity), AppPreferences.getUserId(activity),
                MasterActivity.getDeviceID(), channelID, playbackURL, playerID, channelName, channelNUM, activity.getExtraParameters());
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String code, int responseCode, String message) {
            }
        });
    }

    /**
     * With no player, the call throws, and the exception is caught and printed.
     */
    public void setPlayPause(boolean play) {
        try {
            mPlayer.setPlayWhenReady(play);
            int playbackState = mPlayer.getPlaybackState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the list as FullEPGActivity.fullEPGPlaylist, then after 300 ms installs a new
     * SChannelAdapter. When asked, it focuses channelDataModel's row, defaulting to the first
     * channel; an empty list throws there, which is caught, so nothing gets focus.
     */
    public void applyFilter(List<ChannelDataModel> channelList, boolean needFocus) {
        FullEPGActivity.fullEPGPlaylist = new PlaylistChannel();
        FullEPGActivity.fullEPGPlaylist.add(channelList);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SChannelAdapter adapter = new SChannelAdapter(activity, channelList, hgvSmallTimebar, SEPGFragment.this);
                adapter.setChannelListener(SEPGFragment.this);
                sChannelAdapter = adapter;
                rcvFullGuide.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (needFocus) {
                    rcvFullGuide.post(() -> {
                        try {
                            if (channelDataModel == null) {
                                channelDataModel = channelList.get(0);
                            }
                            int selectIndex = getSelectedChannelIndex(channelList, channelDataModel);
                            int filterAsc = AppPreferences.loadFilter(activity);
                            if (filterAsc == 3 || filterAsc == 4) {
                                selectIndex = getSelectedChannelIndex(channelList, channelDataModel, filterAsc == 3 ? 0 : 1);
                            }

                            // The info text shows the focused channel with the database's event
                            // for the current moment.
                            ChannelEvent event = DbManager.getInstance().getCurrentEvent(channelDataModel.getChannelNumber(), Calendar.getInstance().getTimeInMillis());
                            setPlayerInfo(channelDataModel, event);

                            Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                            View channelView = rcvFullGuide.getLayoutManager().findViewByPosition(selectIndex);
                            if (channelView != null) {
                                channelView.requestFocus(View.FOCUS_DOWN);
                            } else {
                                int index = getSelectedChannelIndex(channelList, channelDataModel);
                                if (filterAsc == 3 || filterAsc == 4) {
                                    index = getSelectedChannelIndex(channelList, channelDataModel, filterAsc == 3 ? 0 : 1);
                                }
                                Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                                rcvFullGuide.getLayoutManager().scrollToPosition(index);
                                // A row that is off screen is scrolled to, and a new one-shot
                                // CustomScrollListener is added each time to focus it once the
                                // scroll happens.
                                rcvFullGuide.addOnScrollListener(new CustomScrollListener(true, index));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
                // Filters 3 and 4 both show the sort label; any value outside 0 to 4 leaves the
                // label as it was.
                int filterAsc = AppPreferences.loadFilter(activity);
                if (filterAsc == 3) {
                    txtProgramFilter.setText(R.string.sort);
                } else if (filterAsc == 4) {
                    txtProgramFilter.setText(R.string.sort);
                } else if (filterAsc == 2) {
                    txtProgramFilter.setText(R.string.favorites);
                } else if (filterAsc == 1) {
                    txtProgramFilter.setText(R.string.subscribed);
                } else if (filterAsc == 0) {
                    txtProgramFilter.setText(R.string.all);
                }

            }
        }, 300);

    }


    /**
     * Picks rows by the saved filter: 3 ascending, 4 descending, 2 favorites, 0 all, and any other
     * value, 1 included, getChannels. Counting the delay in applyFilter, the adapter is set about
     * 600 ms after the call.
     */
    private void fillChannel(boolean needFocus) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ChannelDataModel> channelList = new ArrayList<ChannelDataModel>();
                int filter = AppPreferences.loadFilter(activity);
                if (filter == 3) {
                    List<ChannelDataModel> ascChannelList = DbManager.getInstance().getAscChannel();
                    channelList.addAll(ascChannelList);
                } else if (filter == 4) {
                    List<ChannelDataModel> descChannelList = DbManager.getInstance().getDescChannels();
                    channelList.addAll(descChannelList);
                } else if (filter == 2) {
                    List<ChannelDataModel> favChannelList = DbManager.getInstance().getFavoriteChannels();
                    channelList.addAll(favChannelList);
                } else if (filter == 0) {
                    List<ChannelDataModel> allChannelList = DbManager.getInstance().getAllChannels();
                    channelList.addAll(allChannelList);
                } else {
                    List<ChannelDataModel> playlistChannels = DbManager.getInstance().getChannels();
                    channelList.addAll(playlistChannels);
                }
                applyFilter(channelList, needFocus);
            }
        }, 300);
    }

    @Override
    public void channelFocused(ChannelDataModel channel) {

    }


    /**
     * Handles ACTION_EPG_CHANGED broadcasts. A successful download dated today builds the timebar
     * and guide from scratch if no adapter exists yet; otherwise it only reloads the rows, without
     * moving focus. A result other than success shows the intent's message.
     */
    public class EPGDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_EPG_CHANGED")) {
                if (intent.getStringExtra("result").equals("success")) {
                    long epgDate = intent.getLongExtra("downloadDate",
                            Calendar.getInstance().getTimeInMillis());
                    SimpleDateFormat formatEEEmmdd = new SimpleDateFormat("dd-MM-yyyy");
                    Calendar today = Calendar.getInstance();

                    // Dates are compared as dd-MM-yyyy strings, so any time on the same calendar
                    // day counts; a missing downloadDate defaults to now and so always matches.
                    if (formatEEEmmdd.format(epgDate).equals(
                            formatEEEmmdd.format(today.getTimeInMillis()))) {
                        if (sChannelAdapter == null) {
                            startingTime = 0;
                            timeSlot.clear();
                            getTimebar();
                            loadProgramGuide();
                        } else {
                            fillChannel(false);
                        }

                    }
                } else {
                    activity.showMessageToUser(intent.getStringExtra("message"));
                }
            }
        }
    }

    /**
     * The calendar comes from a DateFormat created during this call, so it holds the current
     * instant. The GMT zone set on the formatter's calendar doesn't change that instant, and hh
     * formats it as "hh:mm a" in the default zone.
     */
    private void getCurrentDateTime() {
        final DateFormat format = DateFormat.getTimeInstance();
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        final Calendar cal = format.getCalendar();

        SimpleDateFormat hh = new SimpleDateFormat("hh:mm a");
        currentTime.setText(hh.format(cal.getTime()));
        currentTime.setTypeface(activity.getFont());
    }
}
