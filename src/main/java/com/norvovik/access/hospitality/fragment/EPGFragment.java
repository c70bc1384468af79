/*
 * Runs a TV program guide screen: a vertical list of channels, each row holding a horizontal strip
 * of program events under a shared half-hour time bar, with a preview player and an info panel for
 * the chosen channel and event. onCreateView registers a broadcast receiver and calls Init, which
 * builds the time bar (getTimebar) and loads channels through loadProgramGuide, fillChannel and
 * applyFilter; the last two each wait 300 ms before acting. onResume starts two self-repeating
 * handler loops: a one-second clock and a five-second guide task. The guide task moves the red
 * time line, steps focus past an event that has ended and rebuilds the grid once the first
 * half-hour slot has passed. Static fields (channelDataModel, channelEvent, startingTime,
 * endingTime, scrollingDistance, rcvFullGuide, mPlayer) hold the shared state that these paths and
 * the adapters read and write. pause() stores the current channel and event in DataUtils, and
 * updatePlayback restores them on the next onResume.
 */
package com.norvovik.access.hospitality.fragment;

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
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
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
import com.norvovik.access.hospitality.adapter.ChannelAdapter;
import com.norvovik.access.hospitality.adapter.ChannelProgramAdapter;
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
import unnamed.ApiService;
import com.norvovik.access.preference.AppPreferences;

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

public class EPGFragment extends Fragment implements ChannelProgramAdapter.ChannelListener {

    /**
     * Last subscribed channel handed to playback; set only by updateInfoWindowBundle, then read by
     * pause() to save state and by the player error handler to rebuild the stream.
     */
    public static ChannelDataModel mChannelDataModel;
    /**
     * Filter label such as All or Favorites; it also takes digit keys through onKeyListener.
     */
    public static TextView txtProgramFilter;
    /**
     * Date label; loadProgramGuide fills it with today and updateInfoWindow with the event's start
     * day.
     */
    public static TextView txtProgramTime;
    /**
     * The one preview player; configPlayback releases the previous instance before it builds a new
     * one, so two never play at once.
     */
    private static SimpleExoPlayer mPlayer;
    /**
     * Channel list whose rows each hold a horizontal program strip; focus and scroll helpers
     * throughout the class work on its layout manager.
     */
    public static VerticalGridView rcvFullGuide;
    /**
     * Minutes from epgBaseTime to now; drawTimeline turns it into pixels, and onResume rebuilds
     * the grid once it passes 31.
     */
    public static int scrollingDistance;
    /**
     * Event whose details the info panel and player were started for; updateInfoWindow fills it
     * only while it or channelDataModel is still null.
     */
    public static ChannelEvent channelEvent;
    /**
     * Channel that the player and info panel follow; applyFilter defaults it to the first listed
     * channel and updatePlayerInfo to the first subscribed one.
     */
    public static ChannelDataModel channelDataModel;
    /**
     * Start of the first time-bar slot; 0 means unset, and getTimebar records a slot here only
     * when it is 0, so every rebuild resets it to 0 first.
     */
    public static long startingTime;
    /**
     * End of the time bar's range; getTimebar sets it, and the time bar scroll listener pushes it
     * one day further each time it loads more.
     */
    public static long endingTime;
    /**
     * Slot start times in epoch millis, 30 minutes apart, with index 0 the current half hour;
     * TimebarAdapter shows this same list, and mUpdateEPG reads index 1 as the end of the current
     * slot.
     */
    public ArrayList<Long> timeSlot = new ArrayList<>();
    /**
     * Digits typed on the remote for direct channel entry; searchChannel empties it after each
     * lookup.
     */
    private static final StringBuilder sbChannelChanger = new StringBuilder();
    public TextView channel_cast, channel_genre, channel_wtve,mTxtChannelChanger, channel_info, channel_description, channel_title, channel_name;
    private PlayerView mPlayerView;
    private MasterActivity activity;
    private final String TAG = EPGFragment.class.getSimpleName();
    /**
     * Focuses a given row after a programmatic scroll, since the row's view does not exist until
     * the list has laid it out.
     */
    private CustomScrollListener customScrollListener;
    /**
     * Kept so that getTimebar can remove the old listener before adding a new one; without that,
     * each rebuild would stack another listener and load extra days more than once.
     */
    private RecyclerView.OnScrollListener timebarScrollListener;
    /**
     * Gates configPlayback and the live parts of updateInfoWindow; set in Init and onResume,
     * cleared by pause, onPause and onDetach.
     */
    private static boolean isRunning = true;
    /**
     * Drives the one-second clock task.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the pending delayed channel search so that a new key press can cancel it.
     */
    private final Handler channelSearchHandler = new Handler();
    /**
     * Created once per fragment so that the same instance is registered in onCreateView and
     * unregistered in pause().
     */
    private final EPGDataReceiver epgDataReceiver = new EPGDataReceiver();
    /**
     * Drives the five-second mUpdateEPG loop.
     */
    private Handler mEPGHandler = new Handler();
    /**
     * 0 : All
     * 1 : Subscribed
     * 2 : Favorite
     */
    private int filterIndex = 0;
    /**
     * Current-time marker: a vertical line, a diamond on its top and a horizontal bar from the
     * channel column to the line.
     */
    public View verticalTimeLine, horizontalTimeLine, separator, diamondViewTimeLine;
    /**
     * to maintain to selected time line highlight program
     */
    private int currentEventIndex = -1;
    private int currentChannelIndex = -1;
    /**
     * Set by setNextEPGRefreshTime to one minute past the next half-hour boundary after the first
     * slot.
     */
    private long nextRefreshTime = 0;
    /**
     * Start of the first time-bar slot, copied from startingTime by setNextEPGRefreshTime;
     * drawTimeline and onResume measure elapsed minutes from it.
     */
    private long epgBaseTime = 0;
    /**
     * The event shown in the info panel while it is still airing, null once it has ended;
     * mUpdateEPG watches it for its end, and the time bar listener uses it to decide whether to
     * load another day.
     */
    private ChannelEvent currentEvent = null;
    /**
     * Horizontal time bar of half-hour labels; its scroll listener keeps the offset used by
     * refreshCarousal and appends further days.
     */
    public RecyclerView hgvSmallTimebar;
    private ImageView feventPoster, channel_logo, bannerAds;
    public RelativeLayout nfContainer1;
    public TextView currentTime, nfChannelName1, nfChannelSubscribed1;
    public ProgressBar loading;
    private LinearLayout fullScreenContainer;
    /**
     * Created by applyFilter after its delay, so it is null until then; the listeners and
     * refreshCarousal check for that.
     */
    public ChannelAdapter channelAdapter;

    /**
     * Wraps focus to the other end of the channel list: DPAD_DOWN goes to row 0 and any other key
     * to the last row, for example row 39 of 40 channels. Before that it scrolls the time bar back
     * by the offset it has built up and returns every program strip to its first event, so the
     * grid lines up with the current time again. It does nothing while the list is scrolling or
     * before the adapter exists.
     */
    @Override
    public void refreshCarousal(int key) {
        try {
            if (channelAdapter == null || channelAdapter.isScrolling()) return;
            if (rcvFullGuide != null) {
                int _lastItem = 0;
                int _firstItem = 0;
                // An empty or missing item list leaves the target at row 0.
                if (channelAdapter.getmItem() != null && channelAdapter.getmItem().size() > 0) {
                    _lastItem = channelAdapter.getmItem().size() - 1;
                }

                if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
                    _lastItem = _firstItem;
                }

                RecyclerView.LayoutManager layoutManager = Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                final View view = layoutManager.findViewByPosition(_lastItem);
                final int finalIndex = _lastItem;

                // Flags the adapter that this move comes from an up/down wrap before the strips
                // are reset below.
                channelAdapter.isKEYUPDOWN = true;
                // Only the time bar scroll depends on the offset; the block below runs every time
                // and resets all program strips to position 0.
                if (channelAdapter.scroll_timebaroffset > 0)
                    channelAdapter.timeView.scrollBy(-channelAdapter.scroll_timebaroffset, 0);
                {
                    for (RecyclerView timeView : channelAdapter.mHorizontalGridList) {
                        timeView.scrollToPosition(0);
                    }
                }
                // Focus waits for the next main-loop pass; if the row is not laid out, the list
                // scrolls to it and customScrollListener focuses it when the scroll reports in.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.requestFocus(View.FOCUS_DOWN);
                        } else {
                            RecyclerView.LayoutManager layoutManager = Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                            layoutManager.scrollToPosition(finalIndex);
                            customScrollListener.setFocusIndex(finalIndex);
                            customScrollListener.setCustomScroll(true);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds a digit for keys 0-9; other keys add nothing, but if digits are already buffered they
     * show the overlay again and restart the wait. Four or more digits search at once; otherwise
     * the search runs 3 s after the last key. For example, pressing 1 then 2 jumps to channel 12
     * three seconds later, while 1, 2, 3, 4 searches for 1234 at once.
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
        String _channelNumber = sbChannelChanger.toString();
        if (sbChannelChanger.length() != 0) {
            mTxtChannelChanger.animate().alpha(1).setDuration(300);
            mTxtChannelChanger.setText(_channelNumber);
            // Removing the pending search makes each key restart the 3-second wait rather than
            // adding a second search.
            channelSearchHandler.removeCallbacksAndMessages(null);
            if (_channelNumber.length() >= 4) {
                searchChannel();
            } else
                channelSearchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchChannel();
                    }
                }, 3000);
        }
    }

    /**
     * Called only with a non-empty digit buffer, so the parse has digits to read; leading zeros
     * drop out, and "0012" searches for channel 12.
     */
    private void searchChannel() {
        mTxtChannelChanger.animate().alpha(0).setDuration(300);
        int _channelNumber = Integer.parseInt(sbChannelChanger.toString());
        boolean isSuccess = jumpToSelectedChannel(_channelNumber);
        if (!isSuccess) {
            // Formats the typed number into the not-found string resource for the user message.
            activity.showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.channel_not_found), _channelNumber + ""));
        }
        // The buffer is emptied whether or not the channel was found, so the next digit starts a
        // new number.
        sbChannelChanger.setLength(0);
    }

    public PlayerView getPlayerView() {
        return mPlayerView;
    }

    /**
     * Scans the adapter's channels for the first one with this number. It returns true as soon as
     * a match is found, before the posted focus change has run, and false when there is no match,
     * the adapter is not a ChannelAdapter, or an exception is thrown.
     */
    private boolean jumpToSelectedChannel(int channelNumber) {
        try {
            int index = -1;
            if (rcvFullGuide.getAdapter() instanceof ChannelAdapter) {
                List<ChannelDataModel> mList = ((ChannelAdapter) rcvFullGuide.getAdapter()).getmItem();
                if (mList != null) {
                    try {
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getChannelNumber() == channelNumber) {
                                index = i;
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if (index != -1) {
                final int finalIndex = index;
                // Posted to the list so focus moves after pending layout; rows that are off screen
                // are scrolled to and focused by customScrollListener.
                rcvFullGuide.post(() -> {
                    try {
                        if (rcvFullGuide != null) {
                            RecyclerView.LayoutManager layoutManager = Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                            View view = layoutManager.findViewByPosition(finalIndex);
                            if (view != null) {
                                view.requestFocus(View.FOCUS_DOWN);
                            } else {
                                layoutManager.scrollToPosition(finalIndex);
                                customScrollListener.setFocusIndex(finalIndex);
                                customScrollListener.setCustomScroll(true);
                            }
                        }
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                });
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void expandPlayer() {
    }

    /**
     * Returns false, so buildRenderersFactory always picks EXTENSION_RENDERER_MODE_OFF.
     */
    public static boolean useExtensionRenderers() {
        return false;
    }

    /**
     * preferExtensionRenderer only matters when useExtensionRenderers returns true; configPlayback
     * passes false.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode = useExtensionRenderers() ? (preferExtensionRenderer ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON) : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(context.getApplicationContext()).setExtensionRendererMode(extensionRendererMode);
    }

    /**
     * The host must be a MasterActivity, or this cast throws ClassCastException.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (MasterActivity) context;
    }

    /**
     * Registers the EPG-changed receiver before Init so that a broadcast sent while the guide
     * loads is not missed; the receiver is unregistered only in pause(). It then fetches
     * subscription data in the background.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epg_fragment, container, false);
        activity = (MasterActivity) getActivity();
        activity.registerReceiver(epgDataReceiver, new IntentFilter("ACTION_EPG_CHANGED"));
        Init(view);
        getSubscription();
        return view;
    }

    /**
     * Returns true once the current time has reached e; mUpdateEPG passes the second time slot as
     * e, so this turns true as soon as the first half-hour slot is over.
     */
    private boolean isNowBetweenDateTime(final Date s, final Date e) {
        final Date now = Calendar.getInstance().getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        return now.getTime() >= e.getTime();
    }

    /**
     * Runs only when the "KeyLastVisible" preference is 1. If more than 31 minutes have passed
     * since the time bar's first slot, the grid is rebuilt; for example, a base of 19:30 and a
     * resume at 20:05 gives 35 and a rebuild. It then restarts both loops and restores playback
     * saved by pause().
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppPreferences.getIntPrefs(getActivity(), "KeyLastVisible") == 1) {
            isRunning = true;
            final Calendar calendar = Calendar.getInstance();
            scrollingDistance = (int) TimeUnit.MILLISECONDS.toMinutes(calendar.getTimeInMillis() - (epgBaseTime));
            if (scrollingDistance > 31) {
                updateEPGGrid();
            }
            startHandler();
            updatePlayback();
        }
    }

    /**
     * Takes the ChannelInfo saved by pause() through DataUtils, restarts the info panel and stream
     * for it, refocuses its row, then clears it so that it is applied once only.
     */
    private void updatePlayback() {
        try {
            ChannelInfo channelInfo = DataUtils.getInstance().getChannelInfoMutableLiveData();
            if (channelInfo != null) {
                channelDataModel = channelInfo.getChannelDataModel();
                channelEvent = channelInfo.getChannelEvent();
                ChannelEvent finalChannelEvent = channelEvent;
                ChannelDataModel finalChannelEvent1 = channelDataModel;
                updateInfoWindowBundle(finalChannelEvent1, finalChannelEvent);
                setEpgFocus();
                DataUtils.getInstance().setChannelInfo(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads channels from the database for the stored filter (2 favorites, 1 subscribed,
     * anything else all channels) and posts run() to focus the current channel's row; nothing
     * happens while the database holds no channels.
     */
    private void setEpgFocus() {
        try {

            AppPreferences provision = new AppPreferences();
            if (DbManager.getInstance().getChannelCount() > 0) {
                List<ChannelDataModel> mList = new ArrayList<>();
                final int loadFilter = AppPreferences.loadFilter(activity);
                if (loadFilter == 2) {
                    mList.addAll(DbManager.getInstance().getFavoriteChannels());
                } else if (loadFilter == 1) {
                    mList.addAll(DbManager.getInstance().getSubscribedChannels());
                } else {
                    mList.addAll(DbManager.getInstance().getAllChannels());
                }
                rcvFullGuide.post(() -> run(mList, loadFilter));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For filter 3 or 4 the index is taken again from a name-sorted copy (3 ascending, 4
     * descending), so that it matches the order shown for those filters. The row is focused
     * directly, or scrolled to and focused by customScrollListener.
     */
    private void run(List<ChannelDataModel> mList, int loadFilter) {
        try {
            int indexOf = getSelectedChannelIndex(mList, channelDataModel);
            final int loadFilter1 = AppPreferences.loadFilter(activity);
            if (loadFilter1 == 3 || loadFilter1 == 4) {
                int sort;
                if (loadFilter1 == 3) sort = 0;
                else sort = 1;
                indexOf = getSelectedChannelIndex(mList, channelDataModel, sort);
            }

            RecyclerView.LayoutManager layoutManager = Objects.requireNonNull(rcvFullGuide.getLayoutManager());
            View view = layoutManager.findViewByPosition(indexOf);
            if (view != null) {
                view.requestFocus(View.FOCUS_DOWN);
            } else {
                layoutManager.scrollToPosition(indexOf);
                customScrollListener.setFocusIndex(indexOf);
                customScrollListener.setCustomScroll(true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the guide to start at the current half hour. startingTime is reset and the slots
     * are cleared so that getTimebar records a new first slot and a new epgBaseTime. Each visible
     * row is re-bound, the info panel and time line are refreshed, and after 2 s
     * mHorizontalGridList is refilled from the program strips now on screen.
     */
    private void updateEPGGrid() {
        startingTime = 0;
        timeSlot.clear();
        hgvSmallTimebar.setAdapter(null);
        getTimebar();
        channelAdapter.mHorizontalGridList.clear();
        for (int i = 0; i < rcvFullGuide.getChildCount(); i++) {
            View v = rcvFullGuide.getChildAt(i);
            // Each row view's tag must hold its adapter position as an Integer; the cast fails
            // otherwise.
            int position = (int) v.getTag();

            ChannelDataModel dataModel = channelAdapter.getmItem().get(position);
            channelAdapter.notifyItemChanged(position);
        }
        updatePlayerInfo();
        resetTimeLine();
        // Runs after the re-binding asked for above has had 2 s, so that the strips found are the
        // re-bound ones.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    channelAdapter.mHorizontalGridList.clear();
                    for (int i = 0; i < rcvFullGuide.getChildCount(); i++) {
                        View v = rcvFullGuide.getChildAt(i);
                        int position = (int) v.getTag();
                        ChannelDataModel dataModel = channelAdapter.getmItem().get(position);
                        // A row's program strip uses the id channelPosition * 20000;
                        // channelPosition 3 gives id 60000.
                        RecyclerView view = v.findViewById(dataModel.channelPosition * 20000);
                        if (view != null) {
                            channelAdapter.mHorizontalGridList.add(view);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 2000);
    }

    /**
     * With no channel chosen, it falls back to the first subscribed channel; if that list is null
     * or empty, it reports to Sentry and Crashlytics and returns. It then looks up the event
     * airing now on that channel and passes both to updateInfoWindowBundle, which also starts or
     * stops playback.
     */
    private void updatePlayerInfo() {
        if (channelDataModel == null) {
            ArrayList<ChannelDataModel> mList = (ArrayList<ChannelDataModel>) DbManager.getInstance().getSubscribedChannels();
            if (mList == null) {
                Exception exception = new Exception("updatePlayerInfo: channelDataModel is null");
                Sentry.captureException(exception);
                FirebaseCrashlytics.getInstance().recordException(new Exception("updatePlayerInfo: channelDataModel is null for EPGFragment"));
                return;
            }
            if (mList.size() == 0) {
                Exception exception = new Exception("updatePlayerInfo: channelDataModel is null");
                Sentry.captureException(exception);
                FirebaseCrashlytics.getInstance().recordException(new Exception("updatePlayerInfo: channelDataModel is empty for EPGFragment"));
                return;
            }

            channelDataModel = mList.get(0);
        }
        try {

            ChannelEvent event = DbManager.getInstance().getCurrentEvent(channelDataModel.getChannelNumber(), Calendar.getInstance().getTimeInMillis());
            updateInfoWindowBundle(channelDataModel, event);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears pending posts before posting, so calling onResume again restarts the two loops rather
     * than running them twice; both runnables post themselves again.
     */
    private void startHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mEPGHandler == null) {
            mEPGHandler = new Handler(Looper.getMainLooper());
        }
        /* Time settings */
        mHandler.post(mUpdateClockTask);

        mEPGHandler.removeCallbacksAndMessages(null);
        mEPGHandler.post(mUpdateEPG);
    }


    /**
     * Finds the views, sets up the time bar as a horizontal list and the channel list with
     * low-edge window alignment and a 5-row view cache, then applies style, clock, fonts, time bar
     * and channel list. The key listener on the player view and the filter label sends digit keys
     * to inputChannelNumber while either has focus.
     */
    private void Init(View view) {
        customScrollListener = new CustomScrollListener();
        isRunning = true;
        fullScreenContainer = view.findViewById(R.id.fullScreenContainer);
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        hgvSmallTimebar.setLayoutManager(layoutManager);
        rcvFullGuide = view.findViewById(R.id.rcvFullGuide);
        verticalTimeLine = view.findViewById(R.id.verticalTimeLine);
        horizontalTimeLine = view.findViewById(R.id.horizontalTimeLine);
        diamondViewTimeLine = view.findViewById(R.id.diamondTimeLine);
        // Keeps 5 off-screen rows bound so that short scrolls back reuse them without binding
        // again.
        rcvFullGuide.setItemViewCacheSize(5);
        rcvFullGuide.addOnScrollListener(customScrollListener);

        mTxtChannelChanger = view.findViewById(R.id.txtChannelChanger);

        rcvFullGuide.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_LOW_EDGE);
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
        // Stored here, but fillChannel and applyFilter read the filter straight from
        // AppPreferences.
        filterIndex = AppPreferences.loadFilter(activity);
        getTimebar();
        loadProgramGuide();

        mPlayerView.setOnKeyListener(onKeyListener);
        txtProgramFilter.setOnKeyListener(onKeyListener);
    }

    /**
     * Adds slots from the current half hour, rounded down, to 23:59:59 of that day, and adds
     * another day when less than 6 hours remain. At 10:12 this gives 28 slots, 10:00 to 23:30. At
     * 19:47 the end moves to 23:59:59 the next day, giving 57 slots from 19:30 to next-day 23:30.
     * It appends to timeSlot without clearing, so callers clear it first.
     */
    public void getTimebar() {


        try {
            final Calendar startTimeCalendar = Calendar.getInstance();
            startTimeCalendar.setTime(startTimeCalendar.getTime());

            if (startTimeCalendar.get(Calendar.MINUTE) >= 30) {
                startTimeCalendar.set(Calendar.MINUTE, 30);
            } else {
                startTimeCalendar.set(Calendar.MINUTE, 0);
            }
            startTimeCalendar.set(Calendar.SECOND, 0);
            startTimeCalendar.set(Calendar.MILLISECOND, 0);

            final Calendar endTimeCalendar = Calendar.getInstance();
            endTimeCalendar.setTime(startTimeCalendar.getTime());
            endTimeCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endTimeCalendar.set(Calendar.MINUTE, 59);
            endTimeCalendar.set(Calendar.SECOND, 59);

            // 6 * 60 * 60 * 1000 is 21,600,000 ms, six hours.
            if (endTimeCalendar.getTimeInMillis() - startTimeCalendar.getTimeInMillis() <= (6 * 60 * 60 * 1000)) {
                endTimeCalendar.add(Calendar.DATE, 1);
            }


            // after() is strict, so the last slot added is the last half hour that starts before
            // the end time.
            while (endTimeCalendar.after(startTimeCalendar)) {
                timeSlot.add(startTimeCalendar.getTimeInMillis());
                if (startingTime == 0)
                    startingTime = startTimeCalendar.getTimeInMillis();
                startTimeCalendar.add(Calendar.MINUTE, 30);
            }
            endingTime = endTimeCalendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // epgBaseTime and nextRefreshTime follow startingTime, which changes only when a caller
        // has reset it to 0.
        setNextEPGRefreshTime(startingTime);
        TimebarAdapter adapter = new TimebarAdapter(activity, timeSlot, 1);
        hgvSmallTimebar.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Swaps out the previous listener so that only one copy responds to time bar scrolls.
        if (timebarScrollListener != null) hgvSmallTimebar.removeOnScrollListener(timebarScrollListener);
        timebarScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (channelAdapter == null) return;
                if (dx == 0) channelAdapter.scroll_timebaroffset = 0;
                else channelAdapter.scroll_timebaroffset += dx;

                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                final int total = layoutManager.getItemCount();
                final int currentLastItem = layoutManager.findLastVisibleItemPosition();
                boolean isLoadMore = currentEvent != null && (currentEvent.getEventEnd() > endingTime || currentLastItem == (total - 1));
                if (isLoadMore) {
                    // The new range runs from midnight to 23:59:59 of the day after endingTime; a
                    // 23:59:59 endingTime gives 48 new slots, 00:00 to 23:30.
                    Calendar endTimeCalendar = Calendar.getInstance();
                    endTimeCalendar.setTimeInMillis(endingTime);
                    endTimeCalendar.add(Calendar.DATE, 1);
                    Calendar startTimeCalendar = Calendar.getInstance();
                    startTimeCalendar.setTimeInMillis(endTimeCalendar.getTimeInMillis());
                    startTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    startTimeCalendar.set(Calendar.MINUTE, 0);
                    startTimeCalendar.set(Calendar.SECOND, 0);
                    while (endTimeCalendar.after(startTimeCalendar)) {
                        timeSlot.add(startTimeCalendar.getTimeInMillis());
                        startTimeCalendar.add(Calendar.MINUTE, 30);
                    }
                    endingTime = endTimeCalendar.getTimeInMillis();
                    // total was read before the append, so the inserted range starts at the old
                    // count; the notify is posted because it cannot run inside the scroll
                    // callback.
                    final int addedCount = timeSlot.size() - total;
                    hgvSmallTimebar.post(new Runnable() {
                        @Override
                        public void run() {
                            hgvSmallTimebar.getAdapter().notifyItemRangeInserted(total, addedCount);
                        }
                    });

                    // For each tracked program strip, the channel number is taken from its last
                    // event and that day's events are loaded from the database, with one
                    // no-broadcast placeholder when the day is empty. The last event is shortened
                    // by the whole minutes it runs past the day's end value from
                    // DbManager.getEndTime, so an event running 30 minutes over loses 30 minutes
                    // of duration.
                    for (RecyclerView _view : channelAdapter.mHorizontalGridList) {
                        if (_view.getAdapter() != null) {
                            int tempIndex = _view.getAdapter().getItemCount() - 1;
                            if (tempIndex >= 0) {
                                ChannelEvent _event = ((ChannelProgramAdapter) _view.getAdapter()).getItem(tempIndex);
                                ArrayList<ChannelEvent> masterArrayList = new ArrayList<>();
                                masterArrayList.addAll(DbManager.getInstance().getDayWise(_event.channelNumber, DbManager.getStartTime(endingTime), DbManager.getEndTime(endingTime)));
                                if (masterArrayList.size() == 0) {
                                    masterArrayList.add(MasterActivity.generateNoBroadcastingEvent(activity, DbManager.getStartTime(endingTime), DbManager.getEndTime(endingTime)));
                                }
                                if (masterArrayList.size() > 0) {
                                    ChannelEvent lastEvent = masterArrayList.get(masterArrayList.size() - 1);
                                    if (lastEvent.getEventEnd() >= DbManager.getEndTime(endingTime)) {
                                        int minDiff = (int) (Math.abs(lastEvent.getEventEnd() - DbManager.getEndTime(endingTime)) / (1000 * 60));
                                        lastEvent.setDuration(lastEvent.getDuration() - minDiff);
                                    }
                                    masterArrayList.set(masterArrayList.size() - 1, lastEvent);
                                    ChannelProgramAdapter programAdapter = (ChannelProgramAdapter) _view.getAdapter();
                                    programAdapter.addItems(masterArrayList);
                                    // Notifies from the strip's old last index with the count of
                                    // added events, so the old last item is re-bound as well.
                                    int position = tempIndex;
                                    _view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            programAdapter.notifyItemRangeChanged(position, masterArrayList.size());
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
     * With channels in the database, the fetching dialog is hidden, the channels are loaded and
     * the filter label turns white while focused and mid-gray otherwise. With none, the dialog is
     * shown, and EPGDataReceiver calls this again once a load succeeds.
     */
    public void loadProgramGuide() {
        txtProgramTime.setText(new SimpleDateFormat("EEE MM/dd").format(new Date()));
        if (DbManager.getInstance().getChannelCount() > 0) {
            activity.hideEPGFetchingDialog();
            fillChannel(true);
            txtProgramFilter.setTextColor(getResources().getColor(R.color.colorMidGray));
            txtProgramFilter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        txtProgramFilter.setTextColor(getResources().getColor(R.color.colorWhite));
                    else
                        txtProgramFilter.setTextColor(getResources().getColor(R.color.colorMidGray));
                }
            });
        } else {
            activity.showEPGFetchingDialog();
        }
    }







    /**
     * After 300 ms, picks the channel list for the stored filter: 3 ascending, 4 descending, 2
     * favorites, 0 all, and any other value, including 1, uses getChannels; then hands it to
     * applyFilter.
     */
    private void fillChannel(boolean setFocus) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ChannelDataModel> mList = new ArrayList<>();
                final int loadFilter = AppPreferences.loadFilter(activity);
                if (loadFilter == 3) {
                    mList.addAll(DbManager.getInstance().getAscChannel());
                } else if (loadFilter == 4) {
                    mList.addAll(DbManager.getInstance().getDescChannels());
                } else if (loadFilter == 2) {
                    mList.addAll(DbManager.getInstance().getFavoriteChannels());
                } else if (loadFilter == 0) {
                    mList.addAll(DbManager.getInstance().getAllChannels());
                } else {
                    mList.addAll(DbManager.getInstance().getChannels());
                }
                applyFilter(mList, setFocus);
            }
        }, 300);
    }


    /**
     * Only key-down events other than BACK reach channel entry; it returns false so that the key
     * still goes on to normal handling such as focus moves.
     */
    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    inputChannelNumber(keyCode);
                }
            }
            return false;
        }
    };


    /**
     * Passes the scroll state to the adapter and, when armed with setCustomScroll(true), focuses
     * the row at focusIndex once after the scroll, then disarms.
     */
    class CustomScrollListener extends RecyclerView.OnScrollListener {
        boolean isCustomScroll = false;
        int focusIndex = -1;

        public CustomScrollListener() {

        }

        /**
         * Used by applyFilter to add a listener that is already armed for one row.
         */
        public CustomScrollListener(boolean isCustomScroll, int focusIndex) {
            this.isCustomScroll = isCustomScroll;
            this.focusIndex = focusIndex;
        }

        public void setCustomScroll(boolean customScroll) {
            this.isCustomScroll = customScroll;
        }

        public void setFocusIndex(int focusIndex) {
            this.focusIndex = focusIndex;
        }

        /**
         * Keeps channelAdapter's scrolling flag in step with the list, so refreshCarousal ignores
         * wrap requests until the list is idle.
         */
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                if (channelAdapter != null)
                    channelAdapter.isScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
            } catch (Exception ess) {
                ess.printStackTrace();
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
                                RecyclerView.LayoutManager linearLayoutManager = Objects.requireNonNull(recyclerView.getLayoutManager());
                                View view = Objects.requireNonNull(linearLayoutManager.findViewByPosition(focusIndex));
                                view.requestFocus(View.FOCUS_DOWN);
                                isCustomScroll = false;
                            }
                        }
                    } catch (Exception es) {
                        es.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Publishes the list to FullEPGActivity.fullEPGPlaylist, then after 300 ms installs a new
     * ChannelAdapter with this fragment as listener. With setFocus, it selects channelDataModel
     * (first channel by default), writes the name line and focuses its row. It then sets the
     * filter label: 3 and 4 show sort, 2 favorites, 1 subscribed and 0 all, while other values
     * leave the text unchanged.
     */
    public void applyFilter(List<ChannelDataModel> mList, boolean setFocus) {
        FullEPGActivity.fullEPGPlaylist = new PlaylistChannel();
        FullEPGActivity.fullEPGPlaylist.add(mList);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                ChannelAdapter adapter = new ChannelAdapter(activity, mList, hgvSmallTimebar, EPGFragment.this);
                adapter.setChannelListener(EPGFragment.this);
                channelAdapter = adapter;
                rcvFullGuide.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (setFocus) {
                    rcvFullGuide.post(() -> {
                        try {
                            if (channelDataModel == null) {
                                // An empty list makes get(0) throw; the catch below then skips
                                // focusing and the name line.
                                channelDataModel = mList.get(0);
                            }
                            int index = getSelectedChannelIndex(mList, channelDataModel);
                            final int loadFilter1 = AppPreferences.loadFilter(activity);
                            // Filters 3 and 4 show channels sorted by name, so the index is looked
                            // up in a sorted copy, ascending for 3 and descending for 4.
                            if (loadFilter1 == 3 || loadFilter1 == 4) {
                                int sort;
                                if (loadFilter1 == 3) {
                                    sort = 0;
                                } else sort = 1;
                                index = getSelectedChannelIndex(mList, channelDataModel, sort);
                            }
                            ChannelEvent channelEvent = DbManager.getInstance().getCurrentEvent(channelDataModel.getChannelNumber(), Calendar.getInstance().getTimeInMillis());
                            setPlayerInfo(channelDataModel, channelEvent);
                            RecyclerView.LayoutManager layoutManager = Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                            View view = layoutManager.findViewByPosition(index);
                            if (view != null) {
                                view.requestFocus(View.FOCUS_DOWN);
                            } else {
                                int _index = getSelectedChannelIndex(mList, channelDataModel);
                                if (loadFilter1 == 3 || loadFilter1 == 4) {
                                    int sort;
                                    if (loadFilter1 == 3) {
                                        sort = 0;
                                    } else sort = 1;
                                    _index = getSelectedChannelIndex(mList, channelDataModel, sort);
                                }
                                layoutManager = Objects.requireNonNull(rcvFullGuide.getLayoutManager());
                                layoutManager.scrollToPosition(_index);

                                // A new armed listener is added rather than re-arming the field,
                                // and it focuses _index once after the scroll.
                                rcvFullGuide.addOnScrollListener(new CustomScrollListener(true, _index));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
                final int loadFilter = AppPreferences.loadFilter(activity);
                if (loadFilter == 3) {
                    txtProgramFilter.setText(R.string.sort);
                } else if (loadFilter == 4) {
                    txtProgramFilter.setText(R.string.sort);
                } else if (loadFilter == 2) {
                    txtProgramFilter.setText(R.string.favorites);
                } else if (loadFilter == 1) {
                    txtProgramFilter.setText(R.string.subscribed);
                } else if (loadFilter == 0) {
                    txtProgramFilter.setText(R.string.all);
                }
            }
        }, 300);
    }

    /**
     * Returns the first position whose channel number matches, and 0 when none does or when
     * channelDataModel is null and the lookup throws.
     */
    private int getSelectedChannelIndex(List<ChannelDataModel> mList, ChannelDataModel channelDataModel) {
        try {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getChannelNumber() == channelDataModel.getChannelNumber()) {
                    return i;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Looks up the index in a sorted copy, so mList itself keeps its order. The sort uses
     * String.compareTo, which is case-sensitive: "Bravo", "alpha" and "Zulu" sort as Bravo, Zulu,
     * alpha. A sort value of 1 reverses that order. A missing channel or an exception gives 0.
     */
    private int getSelectedChannelIndex(List<ChannelDataModel> mList, ChannelDataModel channelDataModel, int sort) {
        List<ChannelDataModel> modelList = new ArrayList<>();
        modelList.addAll(mList);
        Collections.sort(modelList, new Comparator<ChannelDataModel>() {
            @Override
            public int compare(ChannelDataModel o1, ChannelDataModel o2) {
                return o1.getChannelName().compareTo(o2.getChannelName());
            }
        });
        if (sort == 1)
            Collections.reverse(modelList);
        try {
            for (int i = 0; i < modelList.size(); i++) {
                if (modelList.get(i).getChannelNumber() == channelDataModel.getChannelNumber()) {
                    return i;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * An event index of -1 means no event is tracked; mUpdateEPG checks for the end of the shown
     * event only while the index is not -1.
     */
    public void setCurrentEventIndex(final int index, final int channelIndex) {
        this.currentEventIndex = index;
        currentChannelIndex = channelIndex;

    }


    /**
     * R.dimen.event_width spans 60 minutes, so the result is pixels per minute times minutes; a
     * 300 px width and 20 minutes give 100 px.
     */
    private float calculateScrollingDistance(int value) {
        float returnV = ((getResources().getDimension(R.dimen.event_width) / 60) * value);
        return returnV;
    }



    /**
     * Writes "number | name | title" to the channel name field; the title part is left out when
     * there is no event.
     */
    private void setPlayerInfo(final ChannelDataModel channelDataModel, ChannelEvent channelEvent) {
        activity.stringDecode(channel_name, channelDataModel.getChannelNumber() + " | " + channelDataModel.getChannelName() + (channelEvent != null ? " | " + channelEvent.getTitle() : ""));
    }


    /**
     * With a loaded style, it loads the banner and sets the separator and background colors from
     * the body style, then returns. If the globals, body or header are missing, or an exception is
     * thrown, it sets colorPrimary as the background. When the globals are missing, it also asks
     * APIClient for the style and runs again on success.
     */
    private void setStyle() {
        try {
            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
                final StyleFullscreen styleFullscreen = SplashActivity.mStyleModel.getFullscreen();
                if (styleFullscreen != null) {
                    RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                    if (activity.isActivityRunning) {
                        Glide.with(bannerAds.getContext()).load(styleFullscreen.getBannerImage()).apply(requestOptions).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(bannerAds);
                    }
                }
                if (body != null && header != null) {
                    // checkValueIsNull puts in the given fallback color string when the style
                    // value is null, so parseColor always gets a string.
                    separator.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getFocusColor(), "#ffffff")));
                    fullScreenContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856")));
                    return;
                }

            }
            APIClient.getStyle(activity, new APIClient.StyleCallback() {
                @Override
                public void onSuccess() {
                    setStyle();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fullScreenContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Sets epgBaseTime and places the next refresh one minute past the following half hour. A base
     * of 19:30 gives 20:01 and 19:00 gives 19:31; seconds are kept from the input.
     */
    private void setNextEPGRefreshTime(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mma");
        epgBaseTime = date;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        int minute = cal.get(Calendar.MINUTE);
        if (minute >= 30 && minute <= 59) {
            cal.add(Calendar.HOUR_OF_DAY, 1);
            cal.set(Calendar.MINUTE, 1);
        } else {
            cal.set(Calendar.MINUTE, 31);
        }
        nextRefreshTime = cal.getTimeInMillis();
    }

    /**
     * Updates the clock each second until a pending-post clear on mHandler stops the chain.
     */
    private final Runnable mUpdateClockTask = new Runnable() {
        @Override
        public void run() {
            getCurrentDateTime();
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Every 5 s it moves the time line. If the shown event has ended, ended more than a minute
     * before the second slot and the minute is not :00 or :30, focus steps to the next event and
     * the info panel is refreshed. With slots 19:30 and 20:00 and an event ending 19:45, this
     * fires from 19:46 on. An event ending at 20:00 is left to the grid rebuild below, which
     * starts once now reaches the second slot.
     */
    private final Runnable mUpdateEPG = new Runnable() {
        @Override
        public void run() {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mma");
            drawTimeline();
            if (currentEvent != null && currentEventIndex != -1) {
                Date endTime = null;
                try {
                    // programend is parsed as "MM/dd/yyyy HH:mm:ss" in the default time zone; a
                    // ParseException skips only this focus step.
                    endTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(currentEvent.getProgramend());
                    Calendar nowTime = Calendar.getInstance();
                    if (timeSlot.size() > 0) {
                        if (timeSlot.get(1) - endTime.getTime() > 60 * 1000) {
                            if (nowTime.getTimeInMillis() >= endTime.getTime()) {
                                int minute = nowTime.get(Calendar.MINUTE);
                                if (minute != 30 && minute != 00) {
                                    if (nowTime.getTimeInMillis() >= endTime.getTime()) {
                                        // ChannelProgramAdapter.getDynamicId gives the id of the
                                        // event after the current one in the same channel row, so
                                        // the search finds that event's view if it is on screen.
                                        View nextView = rcvFullGuide.findViewById(ChannelProgramAdapter.getDynamicId(currentEvent.channelIndex, currentEvent.programIndex + 1));
                                        if (nextView != null) {
                                            nextView.requestFocus();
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
                    Date startTime = new Date(timeSlot.get(0));
                    Date endTime = new Date(timeSlot.get(1));
                    boolean added = isNowBetweenDateTime(startTime, endTime);

                    if (added) updateEPGGrid();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ExceptionHandler.recordException(ex);
                }
            }
            // Removing before posting keeps a single pending copy of this task.
            mEPGHandler.removeCallbacksAndMessages(null);
            mEPGHandler.postDelayed(this, 5000);
        }
    };

    /**
     * Left empty: focus and selection events from the adapter change nothing in this fragment.
     */
    @Override
    public void channelFocused(ChannelDataModel channelDataModel) {
    }

    @Override
    public void channelSelected(ChannelDataModel channelDataModel) {
    }

    /**
     * Pauses playback, stops both loops and, when both a channel and a current event exist, saves
     * them in DataUtils for updatePlayback to restore. It then unregisters the receiver added in
     * onCreateView; an exception such as the receiver already being gone is caught.
     */
    public void pause() {
        if (mPlayer != null) mPlayer.pause();
        isRunning = false;
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mEPGHandler != null) mEPGHandler.removeCallbacksAndMessages(null);
        ChannelInfo channelInfo = new ChannelInfo();
        if (mChannelDataModel != null && currentEvent != null) {
            channelInfo.setChannelEvent(currentEvent);
            channelInfo.setChannelDataModel(mChannelDataModel);
            DataUtils.getInstance().setChannelInfo(channelInfo);
            DataUtils.getInstance().setChannelDataModel(mChannelDataModel.getChannelNumber());
        }
        try {
            if (epgDataReceiver != null && activity != null)
                activity.unregisterReceiver(epgDataReceiver);
        } catch (Exception es) {
            es.printStackTrace();
        }
    }


    /**
     * Stops the loops and clears isRunning but, unlike pause(), leaves the player and the receiver
     * as they are.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mEPGHandler != null) mEPGHandler.removeCallbacksAndMessages(null);
        isRunning = false;
    }

    /**
     * Converts minutes since epgBaseTime into pixels and places the markers after the channel
     * column. With a 19:30 base, 19:50 now, 5 px per minute and a 200 px channel column, the
     * vertical line sits at 300 px, the bar is 100 px wide and the diamond is centred on the line.
     */
    public void drawTimeline() {
        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Resources r = getResources();
        int diamondSize = (int) r.getDimension(R.dimen.timeline_diamond_size);
        scrollingDistance = (int) TimeUnit.MILLISECONDS.toMinutes(cal.getTimeInMillis() - (epgBaseTime));
        int move = (int) calculateScrollingDistance(scrollingDistance);

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) verticalTimeLine.getLayoutParams();
        params.setMargins((int) r.getDimension(R.dimen.channel_width) + move, params.topMargin, params.rightMargin, params.bottomMargin);
        verticalTimeLine.setLayoutParams(params);

        final RelativeLayout.LayoutParams paramsDiamond = (RelativeLayout.LayoutParams) diamondViewTimeLine.getLayoutParams();
        // Subtracting half the diamond size centres the diamond on the line; the +1 is applied
        // here but not in resetTimeLine.
        paramsDiamond.setMargins((int) r.getDimension(R.dimen.channel_width) + move - diamondSize / 2 + 1, paramsDiamond.topMargin, paramsDiamond.rightMargin, paramsDiamond.bottomMargin);
        diamondViewTimeLine.setLayoutParams(paramsDiamond);

        final RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) horizontalTimeLine.getLayoutParams();
        params2.width = move;
        params2.setMargins((int) r.getDimension(R.dimen.channel_width), params2.topMargin, diamondSize, params2.bottomMargin);
        horizontalTimeLine.setLayoutParams(params2);
    }

    /**
     * Returns the markers to the channel column edge with a zero-width bar, as at the very start
     * of a slot.
     */
    private void resetTimeLine() {
        Resources r = getResources();
        int diamondSize = (int) r.getDimension(R.dimen.timeline_diamond_size);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) verticalTimeLine.getLayoutParams();
        params.setMargins((int) r.getDimension(R.dimen.channel_width), params.topMargin, params.rightMargin, params.bottomMargin);
        verticalTimeLine.setLayoutParams(params);

        final RelativeLayout.LayoutParams paramsDiamond = (RelativeLayout.LayoutParams) diamondViewTimeLine.getLayoutParams();
        paramsDiamond.setMargins((int) getResources().getDimension(R.dimen.channel_width) - diamondSize / 2, paramsDiamond.topMargin, paramsDiamond.rightMargin, paramsDiamond.bottomMargin);
        diamondViewTimeLine.setLayoutParams(paramsDiamond);

        final RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) horizontalTimeLine.getLayoutParams();
        params2.width = 0;
        params2.setMargins((int) r.getDimension(R.dimen.channel_width), params2.topMargin, diamondSize, params2.bottomMargin);
        horizontalTimeLine.setLayoutParams(params2);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isRunning = false;
    }




    /**
     * Formats the instant held by the time-format calendar with "hh:mm a" through a second
     * formatter, which uses the device's default zone; the GMT zone is set only on the first
     * formatter. The font is reapplied on each call.
     */
    private void getCurrentDateTime() {
        DateFormat dateFormat = DateFormat.getTimeInstance();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar gmt = dateFormat.getCalendar();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm a");
        currentTime.setText(dateFormatter.format(gmt.getTime()));
        currentTime.setTypeface(activity.getFont());
    }

    /**
     * Does nothing unless isRunning is set. It releases the old player, then builds one with the
     * app-name user agent, lowest-bitrate track selection, extension renderers off and a 15 s
     * release timeout. It attaches the player to the view and takes the player that
     * activity.setMedia returns as mPlayer, then starts playback and adds the listener. The
     * listener must come after setMedia, because it is added to that returned player.
     */
    public void configPlayback(String playBackURL) {

        if (!isRunning) return;
        releasePlayer();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, getString(R.string.app_name)));
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(activity);
        trackSelector.setParameters(
                new DefaultTrackSelector.ParametersBuilder().setRendererDisabled(/* rendererIndex= */ 2, /* disabled= */ false).setForceLowestBitrate(true).build());
        RenderersFactory renderersFactory = buildRenderersFactory(activity, false);

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

        mPlayer = new SimpleExoPlayer.Builder(activity, renderersFactory).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).setReleaseTimeoutMs(15000).build();
        mPlayer.addAnalyticsListener(new EventLogger(trackSelector));
        // Passing true lets the player manage audio focus itself.
        mPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
        mPlayerView.setPlayer(mPlayer);
        mPlayer = activity.setMedia(mPlayer, Uri.parse(playBackURL));

        setPlayPause(true);
        executeListener();
    }

    /**
     * A release-timeout error is only reported, tagged with TAG. Any other error is reported with
     * the channel text and, when the activity says a restart is needed, the stream is rebuilt
     * through configPlayback. Buffering or ended states show the spinner, and the ready state
     * hides it.
     */
    private void executeListener() {
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                final StringWriter sw = new StringWriter();
                error.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                // The stack trace is matched as text, so only errors whose printed trace contains
                // this message take the report-only branch.
                if (exceptionAsString.contains("Player release timed out.")) {
                    activity.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), TAG, exceptionAsString, activity);
                    Sentry.configureScope(new ScopeCallback() {
                        @Override
                        public void run(@NonNull Scope scope) {
                            activity.setCustomeFieldCrashlytics(scope, TAG, exceptionAsString, activity);
                        }
                    });
                    FirebaseCrashlytics.getInstance().recordException(error);
                    Sentry.captureException(error);
                } else {
                    String playbackURL = "-";
                    if (mChannelDataModel != null) playbackURL = mChannelDataModel.toString();
                    activity.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "-", playbackURL, activity);
                    String finalPlaybackURL = playbackURL;
                    Sentry.configureScope(new ScopeCallback() {
                        @Override
                        public void run(@NonNull Scope scope) {
                            activity.setCustomeFieldCrashlytics(scope, "-", finalPlaybackURL, activity);
                        }
                    });
                    FirebaseCrashlytics.getInstance().recordException(error);
                    Sentry.captureException(error);
                    boolean requireInit = activity.isInitRequiredAfterError(error);
                    if (requireInit) {
                        // Restarts with the edge-cache URL of the channel in mChannelDataModel,
                        // which updateInfoWindowBundle sets before each configPlayback for a
                        // subscribed channel.
                        configPlayback(activity.getEdgeCacheUrl(mChannelDataModel.getPlaybackUrl()));
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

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
        });
    }

    /**
     * Pauses, stops and releases the player, then clears it and detaches the view; it is a no-op
     * when there is no player, and failures are logged and recorded.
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
        } catch (Exception ex) {
            ex.printStackTrace();
            ExceptionHandler.recordException(ex);
        }
    }


    /**
     * Sends the subscription request with the stored token, user id, device id and extra
     * parameters. On success it stores the image CDN derived from the response under "image_cdn".
     * A parse failure is recorded twice, the second time with the raw response, and a request
     * failure is ignored.
     */
    public void getSubscription() {
        ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(activity).getControl()).create(ApiService.class);
        Call<String> call = apiInterface.getSubscription(AppPreferences.loadToken(activity), AppPreferences.getUserData(activity).getUserId(), MasterActivity.getDeviceID(), activity.getExtraParameters());
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    SubscriptionModel subscriptionModel = new Gson().fromJson(new StringReader(response), SubscriptionModel.class);
                    AppPreferences.savePrefs(activity, "image_cdn", AppPreferences.getMiddleWareCDN(activity, subscriptionModel.getImage_cdn()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ExceptionHandler.recordException(ex);
                    ExceptionHandler.recordException(new Exception(ex + " Response:\n" + response));
                }
            }

            @Override
            public void onFailure(String errorMessage, int statusCode, String status) {

            }
        });
    }


    /**
     * Posts this channel's details to the subscription endpoint; both callbacks are empty, so the
     * result does not change the screen.
     */
    public void updateChannels(String channelID, String playbackURL, final String playerID, final String channelName, String channelNUM) {
        ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(activity).getControl()).create(ApiService.class);
        Call<String> call = apiInterface.postSubscriptionChannel(AppPreferences.loadToken(activity), AppPreferences.getUserId(activity),
                MasterActivity.getDeviceID(), channelID,
                playbackURL, playerID, channelName,
                channelNUM, activity.getExtraParameters());

        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(String errorMessage, int statusCode, String status) {

            }
        });
    }


    /**
     * Expects a built player; with none, the NullPointerException is caught and printed.
     */
    public void setPlayPause(boolean play) {
        try {
            mPlayer.setPlayWhenReady(play);
            mPlayer.getPlaybackState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the title and description. If no channel or event is selected yet, it adopts these and
     * starts playback through updateInfoWindowBundle. While running, it tracks the event as
     * current only if it has not ended, moves the time line and fills the on-demand note, genre,
     * cast, day, time range and images.
     */
    public void updateInfoWindow(ChannelDataModel channelDataModel, ChannelEvent channelEvent) {
        channel_title.setText(channelEvent.getTitle());
        channel_description.setText(channelEvent.getDescription());
        if (EPGFragment.channelDataModel == null || EPGFragment.channelEvent == null) {
            EPGFragment.channelEvent = channelEvent;
            EPGFragment.channelDataModel = channelDataModel;
            updateInfoWindowBundle(channelDataModel, channelEvent);
        }
        if (isRunning) {
            try {
                DataUtils.getInstance().setChannelDataModel(channelDataModel.getChannelNumber());
            } catch (Exception e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            SimpleDateFormat sdfF = new SimpleDateFormat("hh:mm a");

            try {
                Date startDate = sdf.parse(channelEvent.getProgramstart());
                Date endDate = sdf.parse(channelEvent.getProgramend());
                Date now = new Date();
                if (now.after(endDate)) {
                    currentEvent = null;
                    currentEventIndex = -1;
                } else {
                    currentEvent = channelEvent;
                }

                drawTimeline();
                // Hides the vertical line and diamond for events that start after the second slot;
                // with startingTime 19:30, an event at 20:15 hides them and one at 19:45 shows
                // them.
                if (startDate.getTime() > startingTime + 30 * 60 * 1000) {
                    verticalTimeLine.setVisibility(View.GONE);
                    diamondViewTimeLine.setVisibility(View.GONE);
                } else {
                    verticalTimeLine.setVisibility(View.VISIBLE);
                    diamondViewTimeLine.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The on-demand note needs the channel id to be in YFActivity.mAppChannelID and the
            // subscribed value to be "true", ignoring case.
            if (YFActivity.mAppChannelID.contains(String.valueOf(channelDataModel.getChannelId())) && channelDataModel.getSubscribed().equalsIgnoreCase("true")) {
                channel_wtve.setText(R.string.on_demand_this_channel);
                channel_wtve.setVisibility(View.VISIBLE);
            } else {
                channel_wtve.setVisibility(View.GONE);
            }
            if (channelEvent.getEventCategory().size() > 0 && channelEvent.getEventCategoryString().trim().length() > 0) {
                String string = channelEvent.getEventCategory().toString();
                string = string.replace(", ", ", ");
                // List.toString gives "[News, Sports]". Brackets are removed, so the
                // text becomes "News, Sports".
                string = string.replaceAll("[\\[\\]]", "");
                channel_genre.setText("Genre: " + string);
                channel_genre.setVisibility(View.VISIBLE);
            } else
                channel_genre.setVisibility(View.GONE);

            // Names from all credits are joined into one list, so credits [A, B] and [C] give
            // "Cast: A, B, C".
            if (channelEvent.getEventCredits().size() > 0) {
                List<String> list = new ArrayList<>();
                for (ChannelEventCredit channelEventCredit : channelEvent.getEventCredits()) {
                    list.addAll(channelEventCredit.getName());
                }

                String string = list.toString();
                string = string.replace(", ", ", ");
                string = string.replaceAll("[\\[\\]]", "");
                channel_cast.setText("Cast: " + string);

                channel_cast.setVisibility(View.VISIBLE);
            } else
                channel_cast.setVisibility(View.GONE);

            try {
                Date startDate = sdf.parse(channelEvent.getProgramstart());
                Date endDate = sdf.parse(channelEvent.getProgramend());

                SimpleDateFormat dayFormat = new SimpleDateFormat("EEE MM/dd");
                String day = dayFormat.format(startDate);
                txtProgramTime.setText(day);

                // For 19:30 to 21:15 the gap is 6,300,000 ms, which gives 1 hour and 45 minutes,
                // shown as " 1h 45m" because %2d pads to two places.
                long mills = endDate.getTime() - startDate.getTime();
                int hours = (int) (mills / (1000 * 60 * 60));
                int mins = (int) (mills % (1000 * 60 * 60) / (1000 * 60));
                String diff = String.format("%2dh %2dm", hours, mins);
                channel_info.setText(sdfF.format(startDate) + " - " + sdfF.format(endDate) + " | " + diff + " | " + channelEvent.getYear());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

                    .placeholder(R.drawable.ic_action_bird)
                    .error(R.drawable.ic_action_bird);
            boolean isUrlIcon = false;
            // Absolute http or https icon URLs are loaded as they are; any other value is treated
            // as a path under activity.getChannelLogoUrl().
            if (channelDataModel.getIconUrl().startsWith("http://") || channelDataModel.getIconUrl().startsWith("https://")) {
                isUrlIcon = true;
            }
            if (activity.isActivityRunning) {
                if (isUrlIcon) {
                    Glide.with(channel_logo.getContext()).load(channelDataModel.getIconUrl()).apply(requestOptions).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(channel_logo);
                } else {
                    Glide.with(channel_logo.getContext()).load(activity.getChannelLogoUrl() + channelDataModel.getIconUrl()).apply(requestOptions).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(channel_logo);
                }
                Glide.with(feventPoster.getContext()).load(channelEvent.getPoster()).apply(requestOptions).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(feventPoster);
            }
        }
    }


    /**
     * Needs both a channel and an event. A channel whose subscribed value is "false", ignoring
     * case, shows the not-subscribed panel and releases the player; any other value stores it in
     * mChannelDataModel and starts its stream. The text fields are then set to the no-data string
     * and overwritten from the event, so any field the event does not fill keeps that placeholder.
     */
    public void updateInfoWindowBundle(ChannelDataModel channelDataModel, ChannelEvent channelEvent) {
        if (channelDataModel == null) return;
        if (channelEvent == null) return;
        if (isRunning) {
            try {
                DataUtils.getInstance().setChannelDataModel(channelDataModel.getChannelNumber());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the exact value "false" blocks playback, so a missing or unexpected value other
        // than null still plays, while the on-demand note below needs "true".
        if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
            nfContainer1.setVisibility(View.VISIBLE);
            nfChannelName1.setText(channelDataModel.getChannelName());
            loading.setVisibility(View.GONE);
            releasePlayer();
        } else {
            nfContainer1.setVisibility(View.GONE);
            mChannelDataModel = channelDataModel;
            configPlayback(activity.getEdgeCacheUrl(channelDataModel.getPlaybackUrl()));
        }

        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_action_bird)
                .error(R.drawable.ic_action_bird);
        if (channelDataModel != null) {
            setPlayerInfo(channelDataModel, channelEvent);
            boolean isUrlIcon = false;
            if (channelDataModel.getIconUrl().startsWith("http://") || channelDataModel.getIconUrl().startsWith("https://")) {
                isUrlIcon = true;
            }
            if (activity.isActivityRunning) {
                if (isUrlIcon) {
                    Glide.with(channel_logo.getContext()).load(channelDataModel.getIconUrl()).apply(requestOptions).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(channel_logo);
                } else {
                    Glide.with(channel_logo.getContext()).load(activity.getChannelLogoUrl() + channelDataModel.getIconUrl()).apply(requestOptions).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(channel_logo);
                }
            }
            // Placeholders are written first so that nothing from the previous channel stays
            // visible; the event block below replaces them.
            channel_title.setText(R.string.no_data_found);
            channel_description.setText(R.string.no_data_found);
            channel_info.setText(R.string.no_data_found);
            channel_genre.setText(R.string.no_data_found);
            channel_cast.setText(R.string.no_data_found);
            if (YFActivity.mAppChannelID.contains(String.valueOf(channelDataModel.getChannelId())) && channelDataModel.getSubscribed().equalsIgnoreCase("true")) {
                channel_wtve.setText(R.string.on_demand_this_channel);
                channel_wtve.setVisibility(View.VISIBLE);
            } else {
                channel_wtve.setVisibility(View.GONE);
            }
        }
        if (channelEvent != null) {
            setPlayerInfo(channelDataModel, channelEvent);
            channel_title.setText(channelEvent.getTitle());
            channel_description.setText(channelEvent.getDescription());
            if (channelEvent.getEventCategory().size() > 0 && channelEvent.getEventCategoryString().trim().length() > 0) {
                String string = channelEvent.getEventCategory().toString();
                string = string.replace(", ", ", ");
                string = string.replaceAll("[\\[\\]]", "");
                channel_genre.setText("Genre: " + string);
                channel_genre.setVisibility(View.VISIBLE);
            } else
                channel_genre.setVisibility(View.GONE);

            if (channelEvent.getEventCredits().size() > 0) {
                List<String> list = new ArrayList<>();
                for (ChannelEventCredit channelEventCredit : channelEvent.getEventCredits()) {
                    list.addAll(channelEventCredit.getName());
                }

                String string = list.toString();
                string = string.replace(", ", ", ");
                string = string.replaceAll("[\\[\\]]", "");
                channel_cast.setText("Cast: " + string);

                channel_cast.setVisibility(View.VISIBLE);
            } else
                channel_cast.setVisibility(View.GONE);

            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            SimpleDateFormat sdfF = new SimpleDateFormat("hh:mm a");

            try {
                Date startDate = sdf.parse(channelEvent.getProgramstart());
                Date endDate = sdf.parse(channelEvent.getProgramend());

                long mills = endDate.getTime() - startDate.getTime();
                int hours = (int) (mills / (1000 * 60 * 60));
                int mins = (int) (mills % (1000 * 60 * 60) / (1000 * 60));
                String diff = String.format("%2dh %2dm", hours, mins);
                channel_info.setText(sdfF.format(startDate) + " - " + sdfF.format(endDate) + " | " + diff + " | " + channelEvent.getYear());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (activity.isActivityRunning) {
                Glide.with(feventPoster.getContext()).load(channelEvent.getPoster()).apply(requestOptions).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(feventPoster);
            }
        }
    }

    /**
     * On "ACTION_EPG_CHANGED" it expects a "result" extra. "success" rebuilds the time bar from
     * scratch and reloads the guide, which hides the fetching dialog once channels exist; any
     * other result shows the "message" extra to the user.
     */
    public class EPGDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_EPG_CHANGED")) {
                String result = intent.getStringExtra("result");
                if (result.equals("success")) {
                    // Resetting startingTime and clearing the slots makes getTimebar start again
                    // from the current half hour rather than add to the old list.
                    startingTime = 0;
                    timeSlot.clear();
                    getTimebar();
                    loadProgramGuide();
                } else {
                    activity.showMessageToUser(intent.getStringExtra("message"));
                }

            }
        }
    }
}
