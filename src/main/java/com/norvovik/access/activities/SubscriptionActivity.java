package com.norvovik.access.activities;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.norvovik.access.R;
import com.norvovik.access.comman.DebugLog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Player.Commands;
import androidx.media3.common.Player.Events;
import androidx.media3.common.Player.PositionInfo;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.util.EventLogger;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norvovik.access.adapter.ChannelAdapter;
import com.norvovik.access.comman.DataUtils;
import com.norvovik.access.comman.DoubleClick;
import com.norvovik.access.comman.DoubleClickListener;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.StillWatchFeatureHelper;
import com.norvovik.access.fragment.YFFragment;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import retrofit2.Call;
import com.norvovik.access.utils.ChannelNumberSearchHelper;
import android.widget.ProgressBar;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.StreamDataModel;
import com.norvovik.access.model.playlist.PlaylistChannel;
import com.norvovik.access.model.subscription.SubscriptionModel;
import java.util.concurrent.ScheduledExecutorService;
import unnamed.ExoPlayUtils;
import com.norvovik.access.comman.PlayerErrorHandler;
import com.norvovik.access.comman.PlayerRecoveryCallback;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import unnamed.ChannelRepository;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleModel;
import com.norvovik.access.model.style.StyleProgramguide;
import com.norvovik.access.model.style.StyleNavigation;
import java.text.DateFormat;
import unnamed.ApiService;
import android.content.res.ColorStateList;
import android.os.Looper;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import android.os.Build;
import com.norvovik.access.model.playlist.PlaylistSubscription;
import com.norvovik.access.model.subscription.SubscriptionChannel;
import unnamed.ImageLoader;
import android.util.Log;
import androidx.media3.common.Format;
import android.content.IntentFilter;
import com.norvovik.access.model.epg.ChannelInfo;
import java.util.Locale;
import android.content.BroadcastReceiver;
import android.content.Context;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.epg.ChannelEventCredit;
import java.text.ParseException;
import java.util.Date;

/**
 * Screen with two live player slots, a header grid and a small EPG guide, driven by D-pad keys.
 *
 * Screen that drives several ExoPlayer instances side by side. Each index has its own player, and
 * indexes 3 to 6 also have a PlayerView, all paired with a Loader that tracks that player's
 * buffering state.
 *
 * Subscription landing screen with two main players (slots 1 and 2) and five further players
 * (slots 3 to 7). Fields ending in 1 belong to player 1 and the unsuffixed ones to player 2. The
 * channel and event fields are static, so they outlive this instance and are shared with any other
 * instance.
 *
 * Shows the default subscription channels either as two live players (player count 2) or as five
 * tiles (player count 5).
 *
 * Activity that runs two independent player slots. Each slot pairs a view (mPlayerView1/2), a
 * loader overlay (loading1/2) and a player (mPlayer1/2), and is built by its own initializePlayerN
 * method. The two builders differ on purpose: slot 1 asks for getTrackSelector(6) and logs codec
 * errors and decoder releases, while slot 2 asks for getTrackSelector(0) and leaves those
 * callbacks empty.
 *
 * Guide screen with two main players (1 and 2) and seven player views. The channel, event and
 * playlist fields are static, so they outlive this instance: moveToFullScreenEPG finishes the
 * activity, and a new instance reads them back in onResume.
 *
 * Hosts two players (mPlayerView1 and mPlayerView2), each with its own loader and "not subscribed"
 * overlay, plus an info window for the selected event.
 */
public class SubscriptionActivity extends MasterActivity {

    /**
     * Passed to registerBroadcastReceiver for four actions in onCreate and to unregisterReceiver
     * once in destroy.
     */
    private final EPGDataReceiver epgDataReceiver = this.new EPGDataReceiver();
    /**
     * When true, setVolume leaves keyboard focus where it is and moves the guide focus to the
     * selected player's channel instead of focusing that player. It comes from the "isFocusOnEPG"
     * extra, is overridden by the "FOCUS_ON" extra in onCreate (any value other than "PLAYER"
     * means true) and is set by moveToFullScreenEPG.
     */
    public boolean isFocusOnEPG = false;
    /**
     * Not-subscribed overlays for players 1 and 2, shown with the channel name and the
     * not-subscribed message whenever that player's channel has its subscribed flag set to
     * "false".
     */
    public RelativeLayout nfContainer1, nfContainer2;
    public ImageView btnExpand;
    /**
     * Header menu grid. D-pad up on player 1 makes it focusable and hands it focus;
     * setHeaderMenuStyle and setHeaderSelection style it with the argument "3".
     */
    public HorizontalGridView horizontalGridView;
    public RecyclerView hgvSmallTimebar;
    public VerticalGridView rcvSmallGuide;
    /**
     * String channel ids of the defaults: videoChannelID belongs to player 1 and videoChannelID1
     * to player 2, the reverse of the channelDataModel1/channelDataModel pairing. The double-click
     * handlers parse them when their player has no channel model yet.
     */
    public String videoChannelID, videoChannelID1;
    /**
     * Landing response stored by getSubscription; null until that call succeeds. updatePlayerInfo
     * reads its player count and first default list, and moveToFullScreenEPG stops early while it
     * is null.
     */
    public SubscriptionModel subscriptionModel;
    public static ChannelEvent channelEvent, channelEvent1;
    public static ChannelDataModel channelDataModel, channelDataModel1;
    /**
     * Guide row selected when moveToFullScreenEPG ran; being static, it is still set after this
     * instance finishes.
     */
    public static PlaylistChannel subscriptionPlaylist;
    /**
     * Static pause flag. While true, initializePlayer, initializePlayer1 and initializePlayer2
     * build nothing, updateInfoWindow draws nothing, setVolume mutes both main players, and the
     * auto-resume code in the player 1 and 2 listeners stays off. onPause (when required), destroy
     * and the pause broadcast set it; onCreate and onResume clear it.
     */
    public static boolean isPause = false;
    /**
     * Still-watching timer: every key down restarts it through startWatchHandler, onPause stops
     * it, and its no-input callback leaves the screen through handleOnBackPressed.
     */
    private final StillWatchFeatureHelper watchFeatureHelper = new StillWatchFeatureHelper(this);
    /**
     * Static flag read by onPause and onResume: only while it is true does onPause pause, remove
     * the focus observer and release players, and onResume reload the channels.
     * finishSubscriptionActivity clears it just before finish(); onResume sets it back to true at
     * its end.
     */
    public static boolean isRequiredToPause = true;
    private RelativeLayout subscriptionContainer;
    private LinearLayout topHeader, amazonLayout, androidtvLayout, expandContainer, programTimeContainer;
    public TextView txtExpand;
    private TextView currentTime;
    public TextView mTxtChannelChanger;

    /**
     * Copied into epgHelper.isUpdating. setData starts it as the negation of the
     * "isSingleDayDataDownloaded" preference (a stored true gives false), and each successful EPG
     * broadcast replaces it with its "is4HoursEPGDownloaded" extra, false when absent.
     */
    private boolean is4HoursEPGDownloaded = false;
    /**
     * The small guide's half-hour slots (epoch ms) and the start of the first and the end of the
     * last slot. Static, so the guide adapters and listeners read them without an instance.
     */
    public static ArrayList<Long> timeSlot = new ArrayList<>();
    public static long startingTime, endingTime;
    /**
     * Set when the guide rows were rebound; the next layout pass then collects their event lists
     * again (GuideRowsLayoutListener).
     */
    public boolean isFillHorizontalGridList = false;
    /**
     * Set once the guide has been extended to the end of the current day, so the next extension
     * loads the next day.
     */
    private boolean isCurrentDayLoadingDone = false;
    /**
     * Guide container handed to EpgGridController together with the time bar, the guide grid and
     * the progress view.
     */
    private View layGuideContainer = null;
    /**
     * Runs every second on the scheduler thread; the clock text itself is set on the UI thread by
     * getCurrentDateTime.
     */
    private final Runnable mUpdateClockTask = this::tickCurrentTime;
    /**
     * Scheduler for the clock, created on the first startHandler call and shut down with
     * shutdownNow in destroy.
     */
    private ScheduledExecutorService scheduledExecutorService = null;
    /**
     * Last volume set by setVolumeControl for players 1 and 2: -1 before any call, then 0 for off
     * or 1 for on. It is stored even while that player is null.
     */
    private float player1Volume = -1, player2Volume = -1;
    /**
     * Owner of the small guide; created in setData, so it is null before setData runs and code
     * outside setData checks it first.
     */
    protected EpgGridController epgHelper;
    /**
     * Channel-number entry, created in onCreate before Init; handleOKForChannelSearch answers
     * false while it is null.
     */
    private ChannelNumberSearchHelper searchChannelNumberHelper = null;
    public ProgressBar loading1, loading2, loading3, loading4, loading5, loading6, loading7;
    public PlayerView mPlayerView1, mPlayerView2, mPlayerView3, mPlayerView4, mPlayerView5, mPlayerView6, mPlayerView7;
    /**
     * Builds players, media items, media sources and track parameters for players 1 and 2; created
     * in onCreate right after setContentView, before any player is built.
     */
    private ExoPlayUtils exoPlayUtils;
    public TextView txtVideoTitle1, txtVideoTitle2, txtVideoTitle3, txtVideoTitle4, txtVideoTitle5, txtVideoTitle6, txtVideoTitle7;

    /**
     * Players 1 and 2 are replaced by initializePlayer1 and initializePlayer2 and set to null by a
     * successful release; players 3 to 7 exist only in the five-tile layout. All are null until
     * built.
     */
    private ExoPlayer mPlayer1,mPlayer2, mPlayer3,mPlayer4, mPlayer5,mPlayer6, mPlayer7;
    /**
     * Shared by every builder: each initializePlayer method stores the selector it creates here,
     * and a successful releasePlayer1 or releasePlayer2 sets it to null, so it holds only the most
     * recent selector.
     */
    private DefaultTrackSelector mTrackSelector;
    /**
     * Created in onCreate around the two recovery callbacks. The player 1 and 2 listeners feed
     * them every playback state and error; what they decide is carried out through those
     * callbacks.
     */
    private PlayerErrorHandler player1ErrorHandler, player2ErrorHandler;
    /**
     * Time of the last key event that dispatchKeyEvent let through; navigation keys are measured
     * against it.
     */
    private long mLastKeyDownTime;
    public TextView txtChannelTitle, txtChannelDescription, txtChannelGenre, txtChannelCast, txtChannelWTVE, txtChannelInfo, txtProgramTime, nfChannelName1, nfChannelName2, nfChannelSubscribed1, nfChannelSubscribed2;
    public ImageView imgChannelLogo, eventPoster;

    /**
     * Playback URLs matching videoChannelID and videoChannelID1: videoUrl for player 1, videoUrl1
     * for player 2.
     */
    private String videoUrl, videoUrl1;

    /**
     * Shared key listener for both main player views, btnExpand and the header grid, attached at
     * the end of setData.
     */
    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            try {
                // Only key-down events are handled; returning false for the others lets the view
                // process them normally.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Any key press counts as user activity and restarts the still-watching timer.
                startWatchHandler();
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back releases everything, opens LiveTVActivity and finishes; the checks
                    // below still run and the listener returns false.
                    handleOnBackPressed();
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Only player 1 moves focus up to the header; from the other views up is left
                    // to the normal focus search.
                    if (view.getId() == R.id.player1) {
                        horizontalGridView.setFocusable(true);
                        horizontalGridView.setFocusableInTouchMode(true);
                        horizontalGridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        horizontalGridView.requestFocus();
                        setHeaderSelection(horizontalGridView, "3");
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // OK returns the search helper's answer: true when it consumed the key, false
                    // when it did not or does not exist yet, in which case the view's own click
                    // handling, and so the player's click listeners, still get the key.
                    return handleOKForChannelSearch();
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Only btnExpand reacts to right. The listener still returns false, so focus
                    // moves right as usual after the guide focus is reset. A missing channel model
                    // throws inside the inner try and is only printed.
                    if (view == (View) btnExpand) {
                        try {
                            // Move the guide focus to the channel of the selected player
                            int selectedPlayer = AppPreferences.loadPlayer(activity);
                            // A saved value of 1 picks player 1; any other value uses player 2's
                            // channel.
                            if (selectedPlayer == 1) {
                                epgHelper.resetEpgFocus(channelDataModel1.getChannelId());
                            } else {
                                epgHelper.resetEpgFocus(channelDataModel.getChannelId());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
    };
    private boolean isAPICalled = false;
    /**
     * Event shown in the info window while it has not ended; updateInfoWindow sets it to null once
     * the event's end time has passed. The EPG broadcast redraws the grid around its channel.
     */
    private ChannelEvent currentEvent = null;
    /**
     * Index of the current guide event, -1 when none. setCurrentEventIndex writes it and
     * updateInfoWindow resets it to -1 for an ended event.
     */
    private int currentEventIndex = -1;
    private boolean isgetSubscriptionChannelCalled = false;

    /**
     * Recovery actions for player 1 that player1ErrorHandler can call: report a fatal error,
     * rebuild the player, reload the media or prepare again. Each works on channelDataModel1 and
     * mPlayer1 as they are at the time of the call.
     */
    private final PlayerRecoveryCallback player1RecoveryCallback = new PlayerRecoveryCallback() {
        @Override
        public void onFatalError(PlaybackException e) {
            // Playback is stopped and its media cleared first; the player itself is not released
            // here.
            mPlayer1.stop();
            mPlayer1.clearMediaItems();
            String details;
            // The crash details carry the channel model and its stream data only while the player
            // still reports an error; otherwise they are a single dash.
            if (mPlayer1.getPlayerError() != null) {
                details = channelDataModel1.toString() + "\n StreamData="
                        + getStreamData(channelDataModel1.getChannel_id());
            } else {
                details = "-";
            }
            // The same details go to ExceptionHandler and to the Crashlytics custom fields before
            // the exception itself is recorded.
            ExceptionHandler.recordException("Subscription Player1 Error: ".concat(details));
            setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "Subscription Activity Player1", details,
                    SubscriptionActivity.this);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        @Override
        public void onRecreatePlayer() {
            // The order matters: the old player is released, a new one built, the view pointed at
            // it, and only then is media loaded into the new instance.
            releasePlayer1();
            initializePlayer1();
            mPlayerView1.setPlayer(mPlayer1);
            onReloadMedia();
        }

        @Override
        public void onReloadMedia() {
            mPlayer1.stop();
            // The stream is looked up again by channel id on each reload, so the current
            // edge-cache URL, licence URL and DRM platform are used.
            StreamDataModel streamData = getStreamData(channelDataModel1.getChannelId());
            MediaItem mediaItem = exoPlayUtils.buildMediaItem(getEdgeCacheUrl(streamData),
                    channelDataModel1.getChannelName(), streamData.getEncryption_url(),
                    streamData.getDrm_platform());
            ExoPlayer player = mPlayer1;
            MediaSource mediaSource = exoPlayUtils.buildMediaSource(mediaItem);
            player.setMediaSource(mediaSource);
            // Prepares and sets play-when-ready through onRetryPrepare, which skips a null player.
            onRetryPrepare();
        }

        @Override
        public void onRetryPrepare() {
            if (mPlayer1 != null) {
                mPlayer1.prepare();
                mPlayer1.setPlayWhenReady(true);
            }
        }
    };

    /**
     * Player 2 counterpart of player1RecoveryCallback, working on channelDataModel and mPlayer2.
     */
    private final PlayerRecoveryCallback player2RecoveryCallback = new PlayerRecoveryCallback() {
        @Override
        public void onFatalError(PlaybackException e) {
            mPlayer2.stop();
            mPlayer2.clearMediaItems();
            String details;
            if (mPlayer2.getPlayerError() != null) {
                details = channelDataModel.toString() + "\n StreamData="
                        + getStreamData(channelDataModel.getChannel_id());
            } else {
                details = "-";
            }
            ExceptionHandler.recordException("Subscription Player2 Error: ".concat(details));
            setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "Subscription Activity Player2", details,
                    SubscriptionActivity.this);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        @Override
        public void onRecreatePlayer() {
            releasePlayer2();
            initializePlayer2();
            mPlayerView2.setPlayer(mPlayer2);
            onReloadMedia();
        }

        @Override
        public void onReloadMedia() {
            mPlayer2.stop();
            StreamDataModel streamData = getStreamData(channelDataModel.getChannelId());
            MediaItem mediaItem = exoPlayUtils.buildMediaItem(getEdgeCacheUrl(streamData),
                    channelDataModel.getChannelName(), streamData.getEncryption_url(),
                    streamData.getDrm_platform());
            ExoPlayer player = mPlayer2;
            MediaSource mediaSource = exoPlayUtils.buildMediaSource(mediaItem);
            player.setMediaSource(mediaSource);
            // Unlike player 1, which goes through onRetryPrepare, player 2 sets play-when-ready
            // before prepare; both end prepared and playing once ready.
            if (mPlayer2 != null) {
                mPlayer2.setPlayWhenReady(true);
                mPlayer2.prepare();
            }
        }

        @Override
        public void onRetryPrepare() {
            if (mPlayer2 != null) {
                mPlayer2.prepare();
                mPlayer2.setPlayWhenReady(true);
            }
        }
    };

    /**
     * Binds every view of activity_subscription and applies fonts; it must run after
     * setContentView and before setStyle and setData, which use these fields. Views of both the
     * two-player and the five-tile layout are bound; updatePlayerInfo later hides one of the
     * layouts.
     */
    private void Init() {
        subscriptionContainer = findViewById(R.id.subscriptionContainer);
        topHeader = findViewById(R.id.topHeader);
        txtExpand = findViewById(R.id.txtExpand);
        mTxtChannelChanger = findViewById(R.id.txtChannelChanger);

        amazonLayout = findViewById(R.id.amazonLayout);
        androidtvLayout = findViewById(R.id.androidtvLayout);
        horizontalGridView = findViewById(R.id.widget_grid_view);
        eventPoster = findViewById(R.id.eventPoster);
        currentTime = findViewById(R.id.currentTime);
        currentTime.setTypeface(getFont());
        mPlayerView1 = findViewById(R.id.player1);
        // No on-screen transport controls, so D-pad keys on the player reach onKeyListener and the
        // click listeners instead of a control bar.
        mPlayerView1.setUseController(false);
        // FILL stretches the video to the view's bounds without keeping its aspect ratio.
        mPlayerView1.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        mPlayerView2 = findViewById(R.id.player2);
        mPlayerView2.setUseController(false);
        mPlayerView2.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        loading1 = findViewById(R.id.loading1);
        loading2 = findViewById(R.id.loading2);
        txtVideoTitle1 = findViewById(R.id.txtVideoTitle1);
        txtVideoTitle2 = findViewById(R.id.txtVideoTitle2);
        txtVideoTitle1.setTypeface(getFont());
        txtVideoTitle2.setTypeface(getFont());

        mPlayerView3 = findViewById(R.id.player3);
        mPlayerView4 = findViewById(R.id.player4);
        mPlayerView5 = findViewById(R.id.player5);
        mPlayerView6 = findViewById(R.id.player6);
        mPlayerView7 = findViewById(R.id.player7);

        loading3 = findViewById(R.id.loading3);
        loading4 = findViewById(R.id.loading4);
        loading5 = findViewById(R.id.loading5);
        loading6 = findViewById(R.id.loading6);
        loading7 = findViewById(R.id.loading7);

        txtVideoTitle3 = findViewById(R.id.txtVideoTitle3);
        txtVideoTitle4 = findViewById(R.id.txtVideoTitle4);
        txtVideoTitle5 = findViewById(R.id.txtVideoTitle5);
        txtVideoTitle6 = findViewById(R.id.txtVideoTitle6);
        txtVideoTitle7 = findViewById(R.id.txtVideoTitle7);
        txtVideoTitle3.setTypeface(getFont());
        txtVideoTitle4.setTypeface(getFont());
        txtVideoTitle5.setTypeface(getFont());
        txtVideoTitle6.setTypeface(getFont());
        txtVideoTitle7.setTypeface(getFont());

        txtChannelTitle = findViewById(R.id.txtChannelTitle);
        txtChannelDescription = findViewById(R.id.txtChannelDescription);
        txtChannelGenre = findViewById(R.id.txtChannelGenre);
        txtChannelCast = findViewById(R.id.txtChannelCast);
        txtChannelWTVE = findViewById(R.id.txtChannelWTVE);
        txtChannelInfo = findViewById(R.id.txtChannelInfo);
        txtProgramTime = findViewById(R.id.txtProgramTime);

        imgChannelLogo = findViewById(R.id.imgChannelLogo);


        nfContainer1 = findViewById(R.id.nfContainer1);
        nfContainer2 = findViewById(R.id.nfContainer2);
        nfChannelName1 = findViewById(R.id.nfChannelName1);
        nfChannelName2 = findViewById(R.id.nfChannelName2);
        nfChannelSubscribed1 = findViewById(R.id.nfChannelSubscribed1);
        nfChannelSubscribed2 = findViewById(R.id.nfChannelSubscribed2);

        txtChannelTitle.setTypeface(getFont());
        txtChannelDescription.setTypeface(getFont());
        txtChannelGenre.setTypeface(getFont());
        txtChannelCast.setTypeface(getFont());
        txtChannelWTVE.setTypeface(getFontBold());
        txtChannelInfo.setTypeface(getFont());
        nfChannelName1.setTypeface(getFont());
        nfChannelName2.setTypeface(getFont());
        nfChannelSubscribed1.setTypeface(getFont());
        nfChannelSubscribed2.setTypeface(getFont());

        btnExpand = findViewById(R.id.btnExpand);
        expandContainer = findViewById(R.id.expandContainer);
        programTimeContainer = findViewById(R.id.programTimeContainer);
        hgvSmallTimebar = findViewById(R.id.hgvSmallTimebar);
        // The time bar scrolls horizontally; the guide rows use the leanback grid below.
        hgvSmallTimebar.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        rcvSmallGuide = findViewById(R.id.rcvSmallGuide);
        // Both-edge window alignment keeps the first and last guide rows against the grid's edges
        // when focus reaches them.
        rcvSmallGuide.setWindowAlignment(BaseGridView.WINDOW_ALIGN_BOTH_EDGE);
        layGuideContainer = findViewById(R.id.layGuideContainer);
        if (epgHelper != null) {
            if (epgHelper.timelineHelper != null) {
                rcvSmallGuide.addOnScrollListener(epgHelper.timelineHelper);
            }
        }
    }

    /**
     * Converts minutes to pixels at one small_event_width per 60 minutes. For example, with a
     * width of 300 pixels that is 5 pixels a minute, so 45 minutes give 225 pixels.
     */
    private float calculateScrollingDistance(int startMinutes) {
        float pixelsPerMinute = getResources().getDimension(R.dimen.small_event_width) / 60.0F;
        return startMinutes * pixelsPerMinute;
    }

    /**
     * A SurfaceView's background is drawn over its video surface, so painting it black hides the
     * last decoded frame after a release; resetFrame makes it transparent again when the player is
     * ready.
     */
    private void clearOldFrame(PlayerView videoPlayer) {
        videoPlayer.getVideoSurfaceView().setBackgroundColor(Color.parseColor("#000000"));
    }

    /**
     * Gives tile player 3 to 7 a listener whose only work is to show and hide that tile's loader;
     * any other number adds nothing, and the addressed player must already be built.
     */
    private void executeListener(int player) {
        if (player == 3) {
            // Every other callback is an empty override; only the playback state drives the tile's
            // loader.
            mPlayer3.addListener(new Player.Listener() {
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
                        loading3.setVisibility(View.INVISIBLE);
                    } else if (state == 4) {
                        // Ended shows the loader again, like buffering; idle (1) leaves it as it
                        // was.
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
            // Same loader listener as for player 3, driving loading4 for tile 4.
            mPlayer4.addListener(new Player.Listener() {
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
            // Same loader listener, driving loading5 for tile 5.
            mPlayer5.addListener(new Player.Listener() {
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
            // Same loader listener, driving loading6 for tile 6.
            mPlayer6.addListener(new Player.Listener() {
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
            // Same loader listener, driving loading7 for tile 7.
            mPlayer7.addListener(new Player.Listener() {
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
     * Static forwarder to fetchSubscriptionInfo: info is the id sent in the EPG request and value
     * picks the target field, 0 for channelEvent1 and anything else for channelEvent.
     */
    public static void dispatchSubscriptionInfo(SubscriptionActivity activity, String info, Integer value) {
        activity.fetchSubscriptionInfo(info, value);
    }

    /**
     * Clearing the static isRequiredToPause before finish() makes the onPause that follows skip
     * its release and observer removal; each caller has already released the players. The next
     * onResume turns the flag back on.
     */
    private void finishSubscriptionActivity() {
        isRequiredToPause = false;
        finish();
    }

    /**
     * Static forwarder used by the focused-channel observer that onResume registers.
     */
    public static void dispatchResumeResult(SubscriptionActivity activity, Integer value) {
        activity.handleEpgFocus(value);
    }

    /**
     * Returns the next half-hour boundary after currentTime, keeping its seconds and milliseconds.
     * Minutes 0 to 29 move to :30 of the same hour, 30 to 59 to :00 of the next hour: 10:15 gives
     * 10:30, 10:45 gives 11:00, and 23:45 rolls over to 00:00 of the next day.
     */
    private long generateResetTime(long currentTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);
        int min = cal.get(Calendar.MINUTE);

        if (min >= 30 && min <= 59) {
            cal.add(Calendar.HOUR_OF_DAY, 1);
            cal.set(Calendar.MINUTE, 0);
        } else {
            cal.set(Calendar.MINUTE, 30);
        }
        long executionTime = cal.getTimeInMillis();
        return executionTime;
    }

    /**
     * Reads the time when called, formats it as a 12-hour clock with AM/PM in the default locale,
     * and posts the text update to the UI thread, so it can be called from the clock's scheduler
     * thread.
     */
    private void getCurrentDateTime() {
        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat format = new SimpleDateFormat("hh:mm a");

        runOnUiThread(() -> updateCurrentTimeText(format, calendar));
    }

    /**
     * Looks up a channel by the given value in ChannelRepository; a null result or an exception
     * falls back to the first repository channel, and to null when the repository is empty.
     */
    private ChannelDataModel getSelectedChannelDataModel(int position) {
        try {
            ChannelDataModel model = ChannelRepository.getChannel(position);
            if (model != null) {
                return model;
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        ArrayList<ChannelDataModel> channelList = (ArrayList<ChannelDataModel>) ChannelRepository.getChannels();
        if (channelList.size() > 0) {
            return channelList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Static forwarder to tickCurrentTime. activity must not be null.
     */
    public static void dispatchInitialTask(SubscriptionActivity activity) {
        activity.tickCurrentTime();
    }

    /**
     * Static forwarder to postSubscriptionChannel; it runs on the calling thread.
     */
    public static void dispatchSubscriptionChannel(SubscriptionActivity activity, ChannelDataModel model) {
        activity.postSubscriptionChannel(model);
    }

    /**
     * Builds tile player 3 for a plain URI: its own HTTP data source with the app user agent, no
     * DRM, and a 15-second timeout for ExoPlayer.release. The view gets the player before prepare,
     * then play starts and the loader listener is attached.
     */
    private void initializePlayer3(String channelUrl) {
        DefaultHttpDataSource.Factory dataSourceConfig = new DefaultHttpDataSource.Factory();
        dataSourceConfig.setUserAgent(getUserAgent());
        DefaultDataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(SubscriptionActivity.this, dataSourceConfig);
        // Each tile builder overwrites the shared mTrackSelector with a new getTrackSelector(0);
        // the built player keeps the selector passed to its builder.
        mTrackSelector = getTrackSelector(0);
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, ExoPlayUtils.getRenderersFactory(this));
        playerBuilder.setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory));
        playerBuilder.setTrackSelector(mTrackSelector);
        playerBuilder.setReleaseTimeoutMs(15000L);
        mPlayer3 = playerBuilder.build();
        mPlayerView3.setPlayer(mPlayer3);
        mPlayer3.setMediaItem(MediaItem.fromUri(channelUrl));
        mPlayer3.prepare();
        setPlayPause(true, 3);
        executeListener(3);
    }

    /**
     * Same build as initializePlayer3, for tile 4.
     */
    private void initializePlayer4(String channelUrl) {
        DefaultHttpDataSource.Factory dataSourceConfig = new DefaultHttpDataSource.Factory();
        dataSourceConfig.setUserAgent(getUserAgent());
        DefaultDataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(SubscriptionActivity.this, dataSourceConfig);
        mTrackSelector = getTrackSelector(0);
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, ExoPlayUtils.getRenderersFactory(this));
        playerBuilder.setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory));
        playerBuilder.setTrackSelector(mTrackSelector);
        playerBuilder.setReleaseTimeoutMs(15000L);
        mPlayer4 = playerBuilder.build();
        mPlayerView4.setPlayer(mPlayer4);
        mPlayer4.setMediaItem(MediaItem.fromUri(channelUrl));
        mPlayer4.prepare();
        setPlayPause(true, 4);
        executeListener(4);
    }

    /**
     * Same build as initializePlayer3, for tile 5.
     */
    private void initializePlayer5(String channelUrl) {
        DefaultHttpDataSource.Factory dataSourceConfig = new DefaultHttpDataSource.Factory();
        dataSourceConfig.setUserAgent(getUserAgent());
        DefaultDataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(SubscriptionActivity.this, dataSourceConfig);
        mTrackSelector = getTrackSelector(0);
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, ExoPlayUtils.getRenderersFactory(this));
        playerBuilder.setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory));
        playerBuilder.setTrackSelector(mTrackSelector);
        playerBuilder.setReleaseTimeoutMs(15000L);
        mPlayer5 = playerBuilder.build();
        mPlayerView5.setPlayer(mPlayer5);
        mPlayer5.setMediaItem(MediaItem.fromUri(channelUrl));
        mPlayer5.prepare();
        setPlayPause(true, 5);
        executeListener(5);
    }

    /**
     * Same build as initializePlayer3, for tile 6.
     */
    private void initializePlayer6(String channelUrl) {
        DefaultHttpDataSource.Factory dataSourceConfig = new DefaultHttpDataSource.Factory();
        dataSourceConfig.setUserAgent(getUserAgent());
        DefaultDataSource.Factory dataSourceFactory =
                new DefaultDataSource.Factory(SubscriptionActivity.this, dataSourceConfig);
        mTrackSelector = getTrackSelector(0);
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, ExoPlayUtils.getRenderersFactory(this));
        playerBuilder.setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory));
        playerBuilder.setTrackSelector(mTrackSelector);
        playerBuilder.setReleaseTimeoutMs(15000L);
        mPlayer6 = playerBuilder.build();
        mPlayerView6.setPlayer(mPlayer6);
        mPlayer6.setMediaItem(MediaItem.fromUri(channelUrl));
        mPlayer6.prepare();
        setPlayPause(true, 6);
        executeListener(6);
    }

    /**
     * Same build as the other tiles, for tile 7, which starts with sound and focus in the
     * five-tile layout.
     */
    private void initializePlayer7(String videoURl) {
        DefaultHttpDataSource.Factory httpConfig = new DefaultHttpDataSource.Factory();
        httpConfig.setUserAgent(MasterActivity.getUserAgent());
        DefaultDataSource.Factory taskHolder = new DefaultDataSource.Factory(this, httpConfig);
        mTrackSelector = getTrackSelector(0);

        DefaultRenderersFactory dataSourceFactory = ExoPlayUtils.getRenderersFactory(this);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(taskHolder);

        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, dataSourceFactory);
        playerBuilder.setMediaSourceFactory(mediaSourceFactory);
        playerBuilder.setTrackSelector(mTrackSelector);
        playerBuilder.setReleaseTimeoutMs(15000L);
        mPlayer7 = playerBuilder.build();
        mPlayerView7.setPlayer(mPlayer7);
        mPlayer7.setMediaItem(MediaItem.fromUri(videoURl));
        mPlayer7.prepare();

        setPlayPause(true, 7);
        executeListener(7);
    }

    /**
     * Must run on the UI thread; getCurrentDateTime posts it there.
     */
    private void updateCurrentTimeText(DateFormat dateFormat, Calendar calendar) {
        currentTime.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Reports the channel now playing to the control server: token, channel id, edge-cache URL,
     * saved player number, channel name, channel number and extra parameters. It runs on the
     * calling thread, which is a fresh executor thread when reached through
     * getSubscriptionChannels.
     */
    private void postSubscriptionChannel(ChannelDataModel channelDataModel) {
        StreamDataModel streamDataModel = getStreamData(channelDataModel.getChannelId());
        ApiService apiService = APIClient.getClient(AppPreferences.loadProvision(this).getControl()).create(ApiService.class);
        DebugLog.log("postSubscriptionChannels channelID=" + channelDataModel.getChannelId() + " playbackURL="
                + getEdgeCacheUrl(streamDataModel) + " playerID=" + AppPreferences.loadPlayer(activity) + " channelName="
                + channelDataModel.getChannelName() + " channelNUM=" + channelDataModel.getChannelNumber());
        Call<String> call = apiService.postLiveTvState(AppPreferences.loadToken(activity),
                String.valueOf(channelDataModel.getChannelId()),
                getEdgeCacheUrl(streamDataModel),
                String.valueOf(AppPreferences.loadPlayer(activity)),
                channelDataModel.getChannelName(),
                String.valueOf(channelDataModel.getChannelNumber()),
                getExtraParameters());
        // The reply is only logged and a failure only recorded; nothing on screen depends on this
        // call.
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String result) {
                try {

                    if (result == null) {
                        return;
                    }
                    DebugLog.log("SubscriptionBookmarkHO=" + result);
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(e);

                }
            }

            @Override
            public void onFailure(String error, int errorCode, String url) {
                ExceptionHandler.recordException(error);
            }
        });
    }

    /**
     * Requests EPG data from the middleware with the token, timezone offset, the given id and "0",
     * and parses the reply into an event. id1 of 0 stores it in channelEvent1 (player 1) and any
     * other value in channelEvent (player 2).
     */
    private void fetchSubscriptionInfo(String id, Integer id1) {
        Call<String> call = (APIClient.getClient(AppPreferences.loadProvision(this).getMiddleware()).create(ApiService.class))
                .getEpg(AppPreferences.loadToken(activity), getCurrentTimezoneOffset(), id, "0");
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result == null) {
                        return;
                    }
                    DebugLog.log("subscription=" + result);
                    // For example, updatePlayerInfo passes player 2's channel id as id1, so an id
                    // of 12 keeps player 1's event and replaces channelEvent.
                    if (id1 == 0) {
                        channelEvent1 = ChannelEvent.fromJson(id, result);
                    } else {
                        channelEvent = ChannelEvent.fromJson(id, result);
                    }

                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(e);

                }
            }

            @Override
            public void onFailure(String error, int errorCode, String url) {
                ExceptionHandler.recordException(error);

            }
        });

    }

    /**
     * Clock tick: getCurrentDateTime does the work and hands the text to the UI thread.
     */
    private void tickCurrentTime() {
        getCurrentDateTime();
    }

    /**
     * Static accessors for the anonymous listeners and nested classes that reach this activity's
     * private fields.
     */
    public static ExoPlayUtils getExoPlayUtils(SubscriptionActivity activity) {
        return activity.exoPlayUtils;
    }

    public static ChannelEvent getCurrentEvent(SubscriptionActivity activity) {
        return activity.currentEvent;
    }

    public static StillWatchFeatureHelper getWatchFeatureHelper(SubscriptionActivity activity) {
        return activity.watchFeatureHelper;
    }

    public static boolean is4HoursEPGDownloaded(SubscriptionActivity activity) {
        return activity.is4HoursEPGDownloaded;
    }

    /**
     * Observer for DataUtils' focused channel, registered in onResume; null and -1 mean there is
     * nothing to focus.
     */
    private void handleEpgFocus(Integer epgPosition) {
        try {
            DebugLog.log("EPG Focus---> getFocusedChannel()" + epgPosition);
            if (epgPosition == null || epgPosition == -1)
                return;

            // The guide filter changed on the full guide (DataUtils filter status); an unset
            // value counts as unchanged
            Object focusValue = DataUtils.getInstance().getFilterStatus().getValue();
            boolean currentFrag = focusValue != null
                    ? (Boolean) focusValue
                    : false;
            DebugLog.log("EPG Focus---> getFocusedChannel()" + currentFrag);
            // A changed filter reloads the grid at this position; otherwise focus is only reset to it.
            if (currentFrag) {
                epgHelper.showEpgGrid(epgPosition, true);
            } else {
                epgHelper.resetEpgFocus(epgPosition);

            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Applies the fetched style: colours with fallbacks, header and logo heights, the logo image,
     * the header menu and the time bar styles. It runs on the UI thread, posted by
     * applyStyleWithRetry.
     */
    private void applyStyle(StyleBody styleBody, StyleHeader styleHeader, StyleProgramguide styleProgramguide) {
        View v = findViewById(R.id.separator);
        v.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getFocusColor(), "#ffffff")));
        subscriptionContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getBackgroundColor(), "#002856")));
        topHeader.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleHeader.getBackgroundColor(), "#33284282")));

        ImageView actionLogo = findViewById(R.id.actionLogo);
        try {
        if (styleHeader.getHeight() != null && styleHeader.getImageHeight() != null && styleHeader.getHeight().length() > 0 && styleHeader.getImageHeight().length() > 0) {
            // The header height is the first space-separated token without "px": "92px 10px" gives
            // "92", so getViewHeight(92). The logo height is the text before the first "px":
            // "60px" gives 60.
            String barHeight[] = styleHeader.getHeight().split(" ");
            barHeight[0] = barHeight[0].replace("px", "");
            topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt(barHeight[0]));

            String imageHeight[] = styleHeader.getImageHeight().split("px");
            actionLogo.getLayoutParams().height = getViewHeight(Integer.parseInt(imageHeight[0]));
        } else {
            // Without both heights the header falls back to 92 and the logo to 60 through
            // getViewHeight.
            topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt("92"));
            actionLogo.getLayoutParams().height = getViewHeight(60.0F);
        }
        } catch (NumberFormatException e) {
            ExceptionHandler.recordException(e);
        }

        try {
            List<StyleNavigation> mMenuData = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
            if (mMenuData != null) {
                // The logo image comes from the header navigation entries of the global style
                // model, and only when that list is set.
                loadLogoImage(this, actionLogo, mMenuData);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
        setHeaderMenuStyle(horizontalGridView, "3");

        getTimebarStyle(expandContainer, styleProgramguide);
        getTimebarStyle(programTimeContainer, styleProgramguide);

        getCustomFont(txtExpand, styleProgramguide.getTimebarFontFamily());
        getCustomFontColor(txtExpand, styleProgramguide.getTimebarTextColor());
    }

    /**
     * Colour-only fallback from app resources; the header height and logo are left as laid out.
     */
    private void applyDefaultStyle() {
        subscriptionContainer.setBackgroundColor(this.getResources().getColor(R.color.colorPrimary, getTheme()));
        topHeader.setBackgroundColor(this.getResources().getColor(R.color.colorActionBackground, getTheme()));
    }

    /**
     * Runs on a background executor thread (setStyle), so view changes are posted to the UI
     * thread. Only a style model with globals, body and header applies the full style; every other
     * path ends at applyDefaultStyle.
     */
    private void applyStyleWithRetry(Handler handler) {
        try {
            StyleModel styleModel = SplashActivity.mStyleModel;
            if (styleModel != null) {
                if (styleModel.getGlobals() != null) {
                    StyleBody styleBody = SplashActivity.mStyleModel.getGlobals().getBody();
                    StyleHeader styleHeader = SplashActivity.mStyleModel.getGlobals().getHeader();
                    StyleProgramguide styleProgramguide = SplashActivity.mStyleModel.getProgramguide();
                    if (styleBody != null && styleHeader != null) {
                        runOnUiThread(() -> applyStyle(styleBody, styleHeader, styleProgramguide));
                        return;
                    }
                }
            } else {
                // With no style model yet, the style is requested; on success setStyle runs this
                // method again. Meanwhile the default colours below are applied.
                APIClient.getStyle(activity, new APIClient.StyleCallback() {
                    @Override
                    public void onRetry(int retryCount) {
                    }

                    @Override
                    public void onSuccess() {
                        setStyle();
                    }
                });
            }


        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
            ExceptionHandler.recordException(ex);
        }

        // Reached whenever the full style was not applied, including after an exception or while
        // the style request is pending.
        handler.post(this::applyDefaultStyle);
    }

    /**
     * Title line "number | name | program": channel 105 named News showing Evening Report reads
     * "105 | News | Evening Report".
     */
    private void setVideoTitlePlayer1Text(ChannelDataModel model, String program) {
        stringDecode(txtVideoTitle1, model.getChannelNumber() + " | " + model.getChannelName() + " | " + program);
    }

    private void setVideoTitlePlayer2Text(ChannelDataModel model, String program) {
        stringDecode(txtVideoTitle2, model.getChannelNumber() + " | " + model.getChannelName() + " | " + program);
    }

    /**
     * Accessors for the listeners of initializePlayer1 and initializePlayer2; each call reads the
     * field as it is then, so the listeners see the current player.
     */
    public static ExoPlayer getPlayer1(SubscriptionActivity activity) {
        return activity.mPlayer1;
    }

    public static ExoPlayer getPlayer2(SubscriptionActivity activity) {
        return activity.mPlayer2;
    }

    public static PlayerErrorHandler getPlayer1ErrorHandler(SubscriptionActivity activity) {
        return activity.player1ErrorHandler;
    }

    public static PlayerErrorHandler getPlayer2ErrorHandler(SubscriptionActivity activity) {
        return activity.player2ErrorHandler;
    }

    public static float getPlayer1Volume(SubscriptionActivity activity) {
        return activity.player1Volume;
    }

    public static float getPlayer2Volume(SubscriptionActivity activity) {
        return activity.player2Volume;
    }

    /**
     * Releases all seven players, each in its own try block so one failure does not stop the rest.
     * A player whose release is not confirmed is paused and stopped instead and its reference
     * kept, so a later release tries it again.
     */
    private void releasePlayer() {


        try {
            if (mPlayer1 != null) {
                releasePlayer1();
                clearOldFrame(mPlayerView1);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        try {
            if (mPlayer2 != null) {
                releasePlayer2();
                clearOldFrame(mPlayerView2);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
        DebugLog.log("Player: Release both player in subscription landing");
        try {
            if (mPlayer3 != null) {
                // Player 3's view is detached and the field nulled only after
                // ExoPlayUtils.releasePlayer reports success; the same pattern follows for players
                // 4 to 7.
                boolean isReleased = ExoPlayUtils.releasePlayer(mPlayer3, mPlayerView3);
                if (isReleased) {
                    mPlayer3.release();
                    mPlayer3 = null;
                    mPlayerView3.setPlayer(null);
                    DebugLog.log("SubscriptionActivity Player 3 is Released");
                } else {
                    ExceptionHandler.recordException(new Exception("Subscription Player3 is not released properly =>" + mPlayer3));
                    if (mPlayer3 != null) {
                        try {
                            mPlayer3.setPlayWhenReady(false);
                            mPlayer3.stop();
                        } catch (Exception ex) {
                            ExceptionHandler.recordException(ex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        try {
            if (mPlayer4 != null) {
                boolean isReleased = ExoPlayUtils.releasePlayer(mPlayer4, mPlayerView4);
                if (isReleased) {
                    mPlayer4.release();
                    mPlayer4 = null;
                    mPlayerView4.setPlayer(null);
                    DebugLog.log("SubscriptionActivity Player 4 is Released");
                } else {
                    ExceptionHandler.recordException(new Exception("Subscription Player4 is not released properly =>" + mPlayer4));
                    if (mPlayer4 != null) {
                        try {
                            mPlayer4.setPlayWhenReady(false);
                            mPlayer4.stop();
                        } catch (Exception ex) {
                            ExceptionHandler.recordException(ex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        try {
            if (mPlayer5 != null) {
                boolean isReleased = ExoPlayUtils.releasePlayer(mPlayer5, mPlayerView5);
                if (isReleased) {
                    mPlayer5.release();
                    mPlayer5 = null;
                    mPlayerView5.setPlayer(null);
                    DebugLog.log("SubscriptionActivity Player 5 is Released");
                } else {
                    ExceptionHandler.recordException(new Exception("Subscription Player1 is not released properly =>" + mPlayer5));
                    if (mPlayer5 != null) {
                        try {
                            mPlayer5.setPlayWhenReady(false);
                            mPlayer5.stop();
                        } catch (Exception ex) {
                            ExceptionHandler.recordException(ex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        try {
            if (mPlayer6 != null) {
                boolean isReleased = ExoPlayUtils.releasePlayer(mPlayer6, mPlayerView6);
                if (isReleased) {
                    mPlayer6.release();
                    mPlayer6 = null;
                    mPlayerView6.setPlayer(null);
                    DebugLog.log("SubscriptionActivity Player 6 is Released");
                } else {
                    ExceptionHandler.recordException(new Exception("Subscription Player6 is not released properly =>" + mPlayer6));
                    if (mPlayer6 != null) {
                        try {
                            mPlayer6.setPlayWhenReady(false);
                            mPlayer6.stop();
                        } catch (Exception ex) {
                            ExceptionHandler.recordException(ex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        try {
            if (mPlayer7 != null) {
                boolean isReleased = ExoPlayUtils.releasePlayer(mPlayer7, mPlayerView7);
                if (isReleased) {
                    mPlayer7.release();
                    mPlayer7 = null;
                    mPlayerView7.setPlayer(null);
                    DebugLog.log("SubscriptionActivity Player 7 is Released");
                } else {
                    ExceptionHandler.recordException(new Exception("Subscription Player7 is not released properly =>" + mPlayer7));
                    if (mPlayer7 != null) {
                        try {
                            mPlayer7.setPlayWhenReady(false);
                            mPlayer7.stop();
                        } catch (Exception ex) {
                            ExceptionHandler.recordException(ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
            ExceptionHandler.recordException(ex);
        }

    }

    /**
     * Called when a main player reaches ready, so the new video shows through after clearOldFrame
     * painted the surface black.
     */
    private void resetFrame(PlayerView playerView) {
        playerView.getVideoSurfaceView().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * All players are released before the full-screen player starts. With no event or channel, the
     * first channel of the first default is sent instead, which throws if either list is empty.
     * channelDataModel may be null on the second branch; its id is stored as last watched only
     * when it is set.
     */
    private void movieToPlayerScreen(int pageToGoBack, int landingPage, ChannelEvent event, ChannelDataModel channelDataModel, int playerId) {
        releasePlayer();
        DebugLog.log("MoveToPlayer--> " + channelDataModel);

        Bundle bundle = new Bundle();
        if (event != null && channelDataModel != null) {
            // Click analytics are sent only on the guide path, tagged with the channel id.
            activity.generateClickEvent("ExpandPlayer", "EPG", "" + channelDataModel.getChannelId());
            bundle.putSerializable("EVENT", event);
            bundle.putSerializable("CHANNEL", channelDataModel);

        } else {
            bundle.putParcelable("MOVIE",
                    (Parcelable) subscriptionModel.getDefaults().get(0).getChannels().get(0));
        }

        if (channelDataModel != null) {
            MasterActivity.storeLastWatchedChannels(activity, channelDataModel.getChannelId());
        }
        // INDEX and MODE go to the full-screen player: double clicks send 1 and 6, tiles send
        // their slot 2 to 6 and 4.
        bundle.putInt("INDEX", pageToGoBack);
        bundle.putInt("MODE", landingPage);
        bundle.putString("COMEFROM", getClass().getSimpleName());
        Intent intent = new Intent(this, FullScreenEPGPlayerActivity.class);

        // The scene-transition options are merged into the extras before the bundle.
        intent.putExtras(ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        intent.putExtras(bundle);
        intent.putExtra("Source", "subscriptionActivity");
        startActivity(intent);
        // playerId names the slot setPlayPause addresses; a slot already released to null is
        // skipped.
        setPlayPause(false, playerId);
        finishSubscriptionActivity();
    }

    //Handling double click events for both players.
    private void player1DoubleClick() {
        // Marks player 1 as selected first, so later resumes and the guide treat it as the active
        // player. A not-subscribed channel shows the dialog, but the move to the full-screen
        // player below still happens.
        AppPreferences.savePlayer(activity, "PLAYER_PREF", 1);
        if (channelDataModel1 != null) {
            if (channelDataModel1.getSubscribed().equalsIgnoreCase("false")) {
                showMessageDialog(getString(R.string.not_subscribed_title), getString(R.string.not_subscribed_msg), null);
            }
        } else {
            // With no channel model yet, it is looked up from videoChannelID, and its current
            // event taken at the present time.
            ChannelDataModel model = ChannelRepository.getChannel(Integer.parseInt(videoChannelID));
            if (model != null) {
                channelDataModel1 = model;
                channelEvent1 = ChannelRepository.getCurrentEvent(model.getChannelId(), Calendar.getInstance().getTimeInMillis());
            }
        }

        // Without an event, a placeholder event for the current time slot of this channel is
        // generated for the full-screen player.
        if (channelEvent1 == null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            channelEvent1 = MasterActivity.generateNoBroadcastingEvent(activity, ChannelRepository.getStartTime(currentTime),
                    ChannelRepository.getEndTime(currentTime), channelDataModel1.getChannelId());
        }

        if (channelEvent1 != null && channelDataModel1 != null) {
            movieToPlayerScreen(1, 6, channelEvent1, channelDataModel1, 1);
            AppPreferences.savePrefs(activity, "PreviousPlayedChannelId", "" + channelDataModel.getChannelId());
        } else {
            // This branch records diagnostics with the EPG download flag and the last sync time
            // instead of moving on.
            String str = AppPreferences.getPrefs(SubscriptionActivity.this, "isEPGDownloaded");
            String lastSyncTime = AppPreferences.getPrefs(SubscriptionActivity.this, "EPGLastSyncTimeShow");
            String errorMessage = "Player1DoubleClicked\nEvent=" + channelEvent1 + "\nChannel=" + channelDataModel + "\nEPG Download Status=" + str + " lastSyncTime=" + lastSyncTime;
            ExceptionHandler.recordException(new Exception(errorMessage));
        }
    }

    /**
     * Player 2 counterpart of player1DoubleClick; its failure report goes straight to Crashlytics.
     */
    private void player2DoubleClick() {
        AppPreferences.savePlayer(activity, "PLAYER_PREF", 2);
        if (channelDataModel != null) {
            if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
                showMessageDialog(getString(R.string.not_subscribed_title), getString(R.string.not_subscribed_msg), null);
            }
        } else {

            DebugLog.log("Double Clicked -> " + videoChannelID1 + " vs " + channelDataModel);
            // Player 2's fallback lookup uses videoChannelID1.
            ChannelDataModel model = ChannelRepository.getChannel(Integer.parseInt(videoChannelID1));
            if (model != null) {
                channelDataModel = model;
                channelEvent = ChannelRepository.getCurrentEvent(model.getChannelId(), Calendar.getInstance().getTimeInMillis());
            }


        }

        // Placeholder event for player 2's channel, as for player 1.
        if (channelEvent == null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            channelEvent = MasterActivity.generateNoBroadcastingEvent(activity, ChannelRepository.getStartTime(currentTime),
                    ChannelRepository.getEndTime(currentTime), channelDataModel.getChannelId());
        }

        if (channelEvent != null && channelDataModel != null) {
            movieToPlayerScreen(1, 6, channelEvent, channelDataModel, 2);
            AppPreferences.savePrefs(activity, "PreviousPlayedChannelId", "" + channelDataModel1.getChannelId());
        } else {
            String str = AppPreferences.getPrefs(SubscriptionActivity.this, "isEPGDownloaded");
            String lastSyncTime = AppPreferences.getPrefs(SubscriptionActivity.this, "EPGLastSyncTimeShow");
            String errorMessage = "Player2DoubleClicked\nEvent=" + channelEvent1 + "\nChannel=" + channelDataModel + "\nEPG Download Status=" + str + " lastSyncTime=" + lastSyncTime;
            FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
        }
    }
    /**
     * Static setters used by EPGDataReceiver.
     */
    public static void setIs4HoursEPGDownloaded(SubscriptionActivity subscriptionActivity, boolean z) {
        subscriptionActivity.is4HoursEPGDownloaded = z;
    }
    public static void setVideoUrl(SubscriptionActivity subscriptionActivity, String videoUrl) {
        subscriptionActivity.videoUrl = videoUrl;
    }
    /**
     * Reads the launch extras, styles the header and the expand button, builds the guide
     * controller with its listener, draws the guide and attaches the key listener. The controller
     * must exist before its listener is set and before showEpgGrid, and the key listener comes
     * last because it reads epgHelper.
     */
    private void setData() {
        Bundle bundle = this.getIntent().getExtras();
        int channelId = -1;
        if (bundle != null) {
            // Both EVENT and CHANNEL extras are needed; they go into the selected player's static
            // fields and the info window, and a saved player other than 1 or 2 ignores them.
            if (this.getIntent().hasExtra("EVENT") && this.getIntent().hasExtra("CHANNEL")) {
                if (AppPreferences.loadPlayer(this.activity) == 1) {
                    channelEvent1 = (ChannelEvent) this.getIntent().getExtras().getSerializable("EVENT");
                    channelDataModel1 = (ChannelDataModel) this.getIntent().getExtras().getSerializable("CHANNEL");
                    updateInfoWindow(channelDataModel1, channelEvent1);
                } else if (AppPreferences.loadPlayer(this.activity) == 2) {
                    channelEvent = (ChannelEvent) this.getIntent().getExtras().getSerializable("EVENT");
                    channelDataModel = (ChannelDataModel) this.getIntent().getExtras().getSerializable("CHANNEL");
                    updateInfoWindow(channelDataModel, channelEvent);
                }
            }
            // Both values keep their defaults, false and -1, when the extras are absent.
            isFocusOnEPG = this.getIntent().getBooleanExtra("isFocusOnEPG", false);
            channelId = this.getIntent().getIntExtra("channelId", -1);
        }
        this.getCurrentDateTime();
        setHeaderMenuStyle(horizontalGridView, "3");
        setHeaderToasterStyle(findViewById(R.id.menuButton), findViewById(R.id.menuSelector));
        // The expand button starts grey; the focus listener below recolours it.
        btnExpand.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorMidGray, getTheme())));

        btnExpand.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus tints the button with the style's focus colour (with the fallback passed
                // to checkValueIsNull), or colorAccent with no style model; with a model but no
                // globals the tint is left unchanged. Losing focus returns it to mid grey.
                if (b) {
                    if (SplashActivity.mStyleModel != null) {
                        if (SplashActivity.mStyleModel.getGlobals() != null) {
                            StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                            if (body != null) {
                                btnExpand.setImageTintList(ColorStateList.valueOf(Color.parseColor(checkValueIsNull(body.getFocusColor(), "#ec7a08"))));
                            } else {
                                btnExpand.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent, getTheme())));
                            }
                        }
                    } else {
                        btnExpand.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent, getTheme())));
                    }
                    // Re-marks the selected main player, since the expand button acts on it.
                    highlightSelectedPlayer();
                } else {
                    btnExpand.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorMidGray, getTheme())));
                }
            }
        });

        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks go through the guide listener's expandPlayer, the same path as the expand
                // action from the guide.
                epgHelper.epgListener.expandPlayer();
            }
        });
        // Both grids start empty; the new controller fills them.
        hgvSmallTimebar.setAdapter(null);
        rcvSmallGuide.setAdapter(null);
        // True unless the single-day flag is stored as true.
        is4HoursEPGDownloaded = !AppPreferences.getBoolean(activity, "isSingleDayDataDownloaded");
        epgHelper = new EpgGridController(this, hgvSmallTimebar, rcvSmallGuide, layGuideContainer, findViewById(R.id.layGuideProgress));

        epgHelper.isUpdating = is4HoursEPGDownloaded;
        epgHelper.epgListener = new EpgUpdateListener() {
            @Override
            public void onEPGUpdate() {
                // An EPG refresh only re-reads the current events for titles and the info window;
                // the players keep playing.
                updatePlayerInfoOffline();
            }

            @Override
            public void onEventDoubleClicked(ChannelDataModel channelDataModel, ChannelEvent channelEvent) {
                moveToFullScreenEPG(channelEvent, channelDataModel);
            }

            @Override
            public void onEventSelected(ChannelDataModel channelDataModel, ChannelEvent channelEvent) {
                // A guide pick retunes whichever main player is saved as selected.
                int playerId = AppPreferences.loadPlayer(activity);
                updateChannel(playerId, channelDataModel, channelEvent);
            }

            @Override
            public void onFocusGain() {
                // Guide focus re-marks the selected main player.
                highlightSelectedPlayer();
            }

            @Override
            public void onFocusLost() {
                int playerId = AppPreferences.loadPlayer(activity);
                // Both players are made focusable first because requestFocus does nothing on a
                // view that is not focusable; focus then returns to the selected one, player 2 for
                // any value but 1.
                mPlayerView1.setFocusable(true);
                mPlayerView1.setFocusableInTouchMode(true);
                mPlayerView2.setFocusable(true);
                mPlayerView2.setFocusableInTouchMode(true);
                if (playerId == 1) {
                    mPlayerView1.requestFocus();
                } else {
                    mPlayerView2.requestFocus();
                }
            }

            @Override
            public void expandPlayer() {
                try {
                    int playerId = AppPreferences.loadPlayer(activity);
                    if (playerId == 1) {
                        moveToFullScreenEPG(channelEvent1, channelDataModel1);
                    } else if (AppPreferences.loadPlayer(activity) == 2) {
                        moveToFullScreenEPG(channelEvent, channelDataModel);
                    }
                } catch (Exception ex) {
                    ExceptionHandler.recordException(ex);
                    ExceptionHandler.recordException(ex);
                }
            }

            @Override
            public void setCurrentEventIndex(int eventIndex) {
                // Writes the controller's own index; this activity's currentEventIndex is
                // separate.
                epgHelper.selectedIndex = eventIndex;
            }

            @Override
            public void onUpdateMetaData(ChannelDataModel channelDataModel, ChannelEvent channelEvent) {
                epgHelper.setCurrentEvent(channelEvent);
                // A metadata change in the guide moves the controller's current event and redraws
                // the info window.
                updateInfoWindow(channelDataModel, channelEvent);
            }

            @Override
            public void onSearchChannelNumber() {
                // OK pressed inside the guide takes the same channel-search path as on the
                // players.
                handleOKForChannelSearch();
            }
        };
        // First draw of the guide, focused on the channelId extra or -1.
        epgHelper.showEpgGrid(channelId, false);
        mPlayerView1.setOnKeyListener(onKeyListener);
        mPlayerView2.setOnKeyListener(onKeyListener);
        btnExpand.setOnKeyListener(onKeyListener);
        horizontalGridView.setOnKeyListener(onKeyListener);
    }

    /**
     * Loads the style on a fresh single-thread executor; the main-looper handler is where the
     * default style is posted.
     */
    private void setStyle() {
        final Handler handler = new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor().execute(() -> applyStyleWithRetry(handler));
    }

    /**
     * Posts the title update to the UI thread, so it can be called from any thread.
     */
    private void setVideoTitlePlayer1(ChannelDataModel channelDataModel, String categoryName, String streamType) {
        runOnUiThread(() -> setVideoTitlePlayer1Text(channelDataModel, categoryName));
    }
    private void setVideoTitlePlayer2(ChannelDataModel channelDataModel, String categoryName, String streamType) {
        runOnUiThread(() -> setVideoTitlePlayer2Text(channelDataModel, categoryName));
    }

    /**
     * Gives the sound to the selected main player and installs focus listeners that move the sound
     * and the selected state with focus. It also points the guide at the selected player's channel
     * and, when isFocusOnEPG is set, moves guide focus there instead of focusing the player.
     */
    private void setVolume() {
        if (isPause) {
            // While paused both main players are muted and no listeners or focus changes are made.
            setVolumeControl(VolumeState.OFF, 1);
            setVolumeControl(VolumeState.OFF, 2);
            return;
        }
        mPlayerView1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setPlayerFocusStyle(mPlayerView1);
                    mPlayerView1.setSelected(true);
                    mPlayerView2.setSelected(false);
                    // Focus on player 1 gives it the sound and mutes player 2; the selected state
                    // follows.
                    setVolumeControl(VolumeState.ON, 1);
                    setVolumeControl(VolumeState.OFF, 2);
                } else {
                    setPlayerNormalStyle(mPlayerView1);
                }
            }
        });
        // Focus on player 2 mirrors player 1: it takes the sound and the selected state.
        mPlayerView2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setPlayerFocusStyle(mPlayerView2);
                    mPlayerView1.setSelected(false);
                    mPlayerView2.setSelected(true);
                    setVolumeControl(VolumeState.ON, 2);
                    setVolumeControl(VolumeState.OFF, 1);
                } else {
                    setPlayerNormalStyle(mPlayerView2);
                }
            }
        });
        int playerId = AppPreferences.loadPlayer(activity);
        if (playerId == 1) {
            setVolumeControl(VolumeState.ON, 1);
            setVolumeControl(VolumeState.OFF, 2);
            // The selected player takes keyboard focus only when the guide is not meant to have
            // it.
            if (!isFocusOnEPG) {
                mPlayerView1.requestFocus();
            }
            setPlayerNormalStyle(mPlayerView2);
        } else {
            setVolumeControl(VolumeState.ON, 2);
            setVolumeControl(VolumeState.OFF, 1);
            if (!isFocusOnEPG) {
                mPlayerView2.requestFocus();
            }
            setPlayerNormalStyle(mPlayerView1);
        }
        // Saved value 1 uses player 1's channel, any other value player 2's; the model must not be
        // null here.
        showEPGGridAsSelectedPlayer((AppPreferences.loadPlayer(activity) == 1 ? channelDataModel1 : channelDataModel).getChannelId());
        if (isFocusOnEPG) {
            DebugLog.log("SetVolume -> EPG Focus is set on Channel Number=" + (playerId == 1 ? channelDataModel1 : channelDataModel).getChannelNumber());
            DebugLog.log("Stored LastWatchedChannel=".concat(AppPreferences.getPrefs(activity, "LastPlayedChannelId")));
            epgHelper.resetEpgFocus((playerId == 1 ? channelDataModel1 : channelDataModel).getChannel_id());
        }
    }
    /**
     * Sets up tile sound: tiles 3 to 6 start muted and tile 7, which updatePlayerInfo focuses,
     * starts audible. Each tile then has sound while it holds focus and loses it with focus.
     * Players 3 to 7 must already be built.
     */
    private void setVolumeATV() {
        setVolumeControl(VolumeState.OFF, 3);
        mPlayerView3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setVolumeControl(VolumeState.ON, 3);
                } else {
                    setVolumeControl(VolumeState.OFF, 3);
                }
            }
        });
        setVolumeControl(VolumeState.OFF, 4);
        mPlayerView4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setVolumeControl(VolumeState.ON, 4);
                } else {
                    setVolumeControl(VolumeState.OFF, 4);
                }
            }
        });
        setVolumeControl(VolumeState.OFF, 5);
        mPlayerView5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setVolumeControl(VolumeState.ON, 5);
                } else {
                    setVolumeControl(VolumeState.OFF, 5);
                }
            }
        });
        setVolumeControl(VolumeState.OFF, 6);
        mPlayerView6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setVolumeControl(VolumeState.ON, 6);
                } else {
                    setVolumeControl(VolumeState.OFF, 6);
                }
            }
        });
        setVolumeControl(VolumeState.ON, 7);
        mPlayerView7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    setVolumeControl(VolumeState.ON, 7);
                } else {
                    setVolumeControl(VolumeState.OFF, 7);
                }
            }
        });


    }

    private void showEPGGridAsSelectedPlayer(int channelId) {
        DebugLog.log("EPG Focus---> showEPGGridAsSelectedPlayer()" + channelId);
        try {
            highlightSelectedPlayer();
            epgHelper.showEpgGridAsSelectedPlayer(channelId);
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
            ExceptionHandler.recordException(ex);
        }
    }

    /**
     * Schedules the clock tick with a 1-second initial delay and 1 second from the end of one tick
     * to the start of the next, on a scheduler created only once. The guide refresh timer starts
     * here too and is stopped in destroy.
     */
    private void startHandler() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
        }
        scheduledExecutorService.scheduleWithFixedDelay(mUpdateClockTask, 1L, 1L, TimeUnit.SECONDS);
        if (epgHelper != null) {
            epgHelper.startRefreshTimer();
        }
    }
    /**
     * Argument of setVolumeControl: ON sets volume 1, OFF sets 0.
     */
    public enum VolumeState {
        ON, OFF
    }

    /**
     * Applies the landing response; nothing happens without a model or with a player count of 0. A
     * count of 2 needs at least two channels in the first default list (channel 0 goes to player
     * 1, channel 1 to player 2), and a count of 5 needs five (channels 0 to 4 go to tiles 3 to 7).
     * isCallRequired decides whether players 1 and 2 are built; titles, listeners and info window
     * are set either way.
     */
    private void updatePlayerInfo(boolean isCallRequired){

        if (subscriptionModel != null && subscriptionModel.getPlayers() != 0) {

            YFFragment.mPlaylistSubscribe = new PlaylistSubscription();

            List<SubscriptionChannel> channels = subscriptionModel.getDefaults().get(0).getChannels();
            // Every channel of the first default list is added in response order to a new
            // YFFragment.mPlaylistSubscribe.
            for (SubscriptionChannel channel : channels) {
                YFFragment.mPlaylistSubscribe.add(channel);
            }

            if (subscriptionModel.getPlayers() == 2) {

                // The two-player layout is shown and the tile layout removed.
                amazonLayout.setVisibility(View.VISIBLE);
                androidtvLayout.setVisibility(View.GONE);
                videoChannelID = subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_id();
                videoUrl = subscriptionModel.getDefaults().get(0).getChannels().get(0).getUri();

                try {

                    // A channel already in the repository is used as is; otherwise a minimal model
                    // is built from the subscription's number, id, title and URI.
                    channelDataModel1 = ChannelRepository.getChannel(Integer.parseInt(videoChannelID));

                    if (channelDataModel1 == null) {

                        try {

                            channelDataModel1 = new ChannelDataModel();
                            channelDataModel1.setChannel_number(Integer.parseInt(subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_num()));
                            channelDataModel1.setChannel_id(Integer.parseInt(subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_id()));
                            channelDataModel1.setChannel_name(subscriptionModel.getDefaults().get(0).getChannels().get(0).getTitle());
                            channelDataModel1.setPlaybackUrl(videoUrl);

                        } catch (Exception ex) {
                            ExceptionHandler.recordException(ex);
                            ExceptionHandler.recordException(new Exception("Subscription -> " + subscriptionModel));
                        }

                    }

                    ChannelRepository channelRepository = ChannelRepository.INSTANCE;
                    // The current event at the present time feeds the title; a null event throws,
                    // is recorded, and the title is left as it was.
                    channelEvent1 = channelRepository.getCurrentEvent(channelDataModel1.getChannelId(), Calendar.getInstance().getTimeInMillis());

                    // Set Video Details.
                    if (channelDataModel1 != null) {
                        setVideoTitlePlayer1(channelDataModel1, channelEvent1.getTitle(), channelEvent1.getDescription());
                    }


                } catch (Exception ex) {
                    ExceptionHandler.recordException(ex);
                    ExceptionHandler.recordException(new Exception(subscriptionModel + " --> " + ex));
                }


                if (isCallRequired) {
                    // Builds player 1 on the stream data of its channel id.
                    initializePlayer(mPlayer1, mPlayerView1, loading1, player1Volume, channelDataModel1.getChannelId(), channelDataModel1.getChannelName());
                    // Block unsubscribe channel
                    if (channelDataModel1.getSubscribed().equalsIgnoreCase("false")) {
                        nfContainer1.setVisibility(View.VISIBLE);
                        nfChannelName1.setText(channelDataModel1.getChannelName());
                        nfChannelSubscribed1.setText(R.string.not_subscribed_msg);
                        loading1.setVisibility(View.GONE);
                        // pause then stop keeps the overlay over a silent, idle player.
                        mPlayer1.pause();
                        mPlayer1.stop();
                    } else {
                        StreamDataModel streamDataModel = activity.getStreamData(channelDataModel1.getChannelId());
                            // The edge-cache URL is stored on the model; EPGDataReceiver later
                            // compares the repository's stream URL with it to decide whether
                            // player 1 must be rebuilt.
                            channelDataModel1.setPlayback_url(getEdgeCacheUrl(streamDataModel));
                    }
                }


                // Player 2 takes the second default channel.
                videoChannelID1 = subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_id();
                videoUrl1 = subscriptionModel.getDefaults().get(0).getChannels().get(1).getUri();

                try {

                    channelDataModel = ChannelRepository.getChannel(Integer.parseInt(videoChannelID1));

                    if (channelDataModel == null) {
                        try {
                            channelDataModel = new ChannelDataModel();

                            channelDataModel.setChannel_number(Integer.parseInt(subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_num()));
                            channelDataModel.setChannel_id(Integer.parseInt(subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_id()));
                            channelDataModel.setChannel_name(subscriptionModel.getDefaults().get(0).getChannels().get(1).getTitle());
                            channelDataModel.setPlaybackUrl(videoUrl1);

                        } catch (Exception ex) {
                            ExceptionHandler.recordException(ex);
                        }
                    }

                    ChannelRepository channelRepository = ChannelRepository.INSTANCE;
                    channelEvent = channelRepository.getCurrentEvent(channelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis());

                    // Set Video Details.
                    if (channelDataModel != null) {
                        setVideoTitlePlayer2(channelDataModel, channelEvent.getTitle(), channelEvent.getDescription());
                    }


                } catch (Exception ex) {
                    ExceptionHandler.recordException(ex);
                }


                if (isCallRequired) {
                    initializePlayer(mPlayer2, mPlayerView2, loading2, player2Volume, channelDataModel.getChannelId(), channelDataModel.getChannelName());
                    // Block unsubscribe channel
                    if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
                        nfContainer2.setVisibility(View.VISIBLE);
                        nfChannelName2.setText(channelDataModel.getChannelName());
                        nfChannelSubscribed2.setText(R.string.not_subscribed_msg);
                        loading2.setVisibility(View.GONE);
                        mPlayer2.pause();
                        mPlayer2.stop();
                    } else {
                        StreamDataModel streamDataModel = activity.getStreamData(channelDataModel.getChannelId());
                        channelDataModel.setPlayback_url(getEdgeCacheUrl(streamDataModel));
                    }
                }

                // Requests EPG data for player 2's channel number; its channel id goes as the
                // second argument, so a nonzero id stores the result in channelEvent.
                getSubscriptionInfo(subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_num(), Integer.parseInt(videoChannelID1));

                // Sound and guide focus are set once both players exist.
                setVolume();

                // Long press and double tap run the player's double-click action; a single tap selects the player
                mPlayerView1.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        onPlayer1DoubleClick(SubscriptionActivity.this);
                        return true;
                    }
                });

                // DoubleClick splits taps into single and double; a double tap does the same as a
                // long press.
                mPlayerView1.setOnClickListener(new DoubleClick(new DoubleClickListener() {
                    @Override
                    public void onDoubleClick(View view, int event) {

                        onPlayer1DoubleClick(SubscriptionActivity.this);
                    }

                    @Override
                    public void onSingleClick(View view, int event) {
                        // A single tap selects player 1: its channel becomes the last watched, the
                        // saved player becomes 1 and the guide moves to its channel.
                        DebugLog.log("Clicked-> " + channelDataModel1);
                        if (channelDataModel1 == null) {
                            return;
                        }
                        storeLastWatchedChannels(activity, channelDataModel1.getChannelId());
                        AppPreferences.savePlayer(activity, "PLAYER_PREF", 1);

                        showEPGGridAsSelectedPlayer(channelDataModel1.getChannelId());
                    }
                }));

                // Player 2 gets the same long-press, double-tap and single-tap handling, saving 2
                // as the selected player.
                mPlayerView2.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        onPlayer2DoubleClick(SubscriptionActivity.this);
                        return true;
                    }
                });

                mPlayerView2.setOnClickListener(new DoubleClick(new DoubleClickListener() {
                    @Override
                    public void onDoubleClick(View view, int event) {

                        onPlayer2DoubleClick(SubscriptionActivity.this);
                    }

                    @Override
                    public void onSingleClick(View view, int event) {
                        DebugLog.log("Clicked-> " + channelDataModel);
                        if (channelDataModel == null) {
                            return;
                        }
                        storeLastWatchedChannels(activity, channelDataModel.getChannelId());
                        AppPreferences.savePlayer(activity, "PLAYER_PREF", 2);

                        showEPGGridAsSelectedPlayer(channelDataModel.getChannelId());
                    }
                }));

                // The info window shows the selected player's channel and event.
                if (AppPreferences.loadPlayer(activity) == 1
                ) {
                    updateInfoWindow(channelDataModel1, channelEvent1);
                } else if ((AppPreferences.loadPlayer(activity) == 2)) {
                    updateInfoWindow(channelDataModel, channelEvent);
                }
            } else if (subscriptionModel.getPlayers() == 5) {

                amazonLayout.setVisibility(View.GONE);
                androidtvLayout.setVisibility(View.VISIBLE);
                // Tile 7 gets the initial focus; setFocusedByDefault exists only from API 26
                // (Android O), hence the version check.
                mPlayerView7.requestFocus();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    mPlayerView7.setFocusedByDefault(true);
                }
                // Set tile names
                String title1 = subscriptionModel.getDefaults().get(0).getChannels().get(0).getTitle();
                String title2 = subscriptionModel.getDefaults().get(0).getChannels().get(1).getTitle();
                String title3 = subscriptionModel.getDefaults().get(0).getChannels().get(2).getTitle();
                String title4 = subscriptionModel.getDefaults().get(0).getChannels().get(3).getTitle();
                String title5 = subscriptionModel.getDefaults().get(0).getChannels().get(4).getTitle();
                // Channel titles 0 to 4 label tiles 3 to 7 in order.
                txtVideoTitle3.setText(title1);
                txtVideoTitle4.setText(title2);
                txtVideoTitle5.setText(title3);
                txtVideoTitle6.setText(title4);
                txtVideoTitle7.setText(title5);

                //Set Video URL
                String videoUrl1 = subscriptionModel.getDefaults().get(0).getChannels().get(0).getUri();
                String videoUrl2 = subscriptionModel.getDefaults().get(0).getChannels().get(1).getUri();
                String videoUrl3 = subscriptionModel.getDefaults().get(0).getChannels().get(2).getUri();
                String videoUrl4 = subscriptionModel.getDefaults().get(0).getChannels().get(3).getUri();
                String videoUrl5 = subscriptionModel.getDefaults().get(0).getChannels().get(4).getUri();

                //Initialize Player
                initializePlayer3(videoUrl1);
                initializePlayer4(videoUrl2);
                initializePlayer5(videoUrl3);
                initializePlayer6(videoUrl4);
                initializePlayer7(videoUrl5);
                setVolumeATV();

                // A tile click opens the full-screen player with INDEX 2 to 6 and mode 4; the slot
                // number 3 to 7 tells movieToPlayerScreen which player to address.
                mPlayerView3.setOnClickListener(v -> playMovieOnScreen(SubscriptionActivity.this, 2, 3));
                mPlayerView4.setOnClickListener(v -> playMovieOnScreen(SubscriptionActivity.this, 3, 4));
                mPlayerView5.setOnClickListener(v -> playMovieOnScreen(SubscriptionActivity.this, 4, 5));
                mPlayerView6.setOnClickListener(v -> playMovieOnScreen(SubscriptionActivity.this, 5, 6));
                mPlayerView7.setOnClickListener(v -> playMovieOnScreen(SubscriptionActivity.this, 6, 7));
            }
        }
    }

    /**
     * Refreshes titles and the info window from the repository without network access, using the
     * static channel models. It needs all four channel and event fields; otherwise
     * handleAPIFailure runs.
     */
    private void updatePlayerInfoOffline() {
        if (channelDataModel != null && channelDataModel1 != null && channelEvent != null && channelEvent1 != null) {

            // Player 1's id and URL are copied back from channelDataModel1 into videoChannelID and
            // videoUrl.
            videoChannelID = "" + channelDataModel1.getChannel_id();
            videoUrl = channelDataModel1.getPlaybackUrl();

            try {
                ChannelRepository channelRepository = ChannelRepository.INSTANCE;
                // The event is re-read at the present time, so a programme that ended since the
                // last call is replaced; a null result throws on getTitle and is only recorded.
                channelEvent1 = channelRepository.getCurrentEvent(channelDataModel1.getChannelId(), Calendar.getInstance().getTimeInMillis());
                // Set Video Details.
                setVideoTitlePlayer1(channelDataModel1, channelEvent1.getTitle(), channelEvent1.getDescription());
            } catch (Exception ex) {
                ExceptionHandler.recordException(ex);
            }

            // Player 2's id and URL are copied back into videoChannelID1 and videoUrl1.
            videoChannelID1 = "" + channelDataModel.getChannel_id();
            videoUrl1 = channelDataModel.getPlaybackUrl();

            try {
                ChannelRepository channelRepository = ChannelRepository.INSTANCE;
                channelEvent = channelRepository.getCurrentEvent(channelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis());
                // Set Video Details.
                setVideoTitlePlayer2(channelDataModel, channelEvent.getTitle(), channelEvent.getDescription());
            } catch (Exception ex) {
                ExceptionHandler.recordException(ex);
            }

            if (AppPreferences.loadPlayer(activity) == 1) {
                updateInfoWindow(channelDataModel1, channelEvent1);
            } else if ((AppPreferences.loadPlayer(activity) == 2)) {
                updateInfoWindow(channelDataModel, channelEvent);
            }

        } else {
            activity.handleAPIFailure();
        }
    }

    public static void setVideoUrl1(SubscriptionActivity subscriptionActivity, String newVideoUrl) {
        subscriptionActivity.videoUrl1 = newVideoUrl;
    }

    public static ChannelDataModel selectChannelDataModel(SubscriptionActivity subscriptionActivity, int channelID) {
        return subscriptionActivity.getSelectedChannelDataModel(channelID);
    }

    /**
     * Static entry for the tile click listeners; with no event or channel, movieToPlayerScreen
     * sends the first default channel.
     */
    public static void playMovieOnScreen(SubscriptionActivity subscriptionActivity, int oldIndex, int dataIndex) {
        subscriptionActivity.movieToPlayerScreen(oldIndex, 4, null, null, dataIndex);
    }

    public static void onPlayer1DoubleClick(SubscriptionActivity subscriptionActivity) {
        subscriptionActivity.player1DoubleClick();
    }

    public static void onPlayer2DoubleClick(SubscriptionActivity subscriptionActivity) {
        subscriptionActivity.player2DoubleClick();
    }

    /**
     * Teardown called from onDestroy. isPause is set first so the player listeners, which call
     * setPlayWhenReady(true) while not paused, do not restart playback during the release.
     */
    @Override
    public void destroy() {
        isPause = true;
        releasePlayer();
        // Player view children are removed after the players are released.
        removeAllPlayerViews();
        watchFeatureHelper.release();

        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }

        if (epgHelper != null) {
            epgHelper.stopRefreshTimer();
        }

        if (epgDataReceiver != null) {
            unregisterReceiver(epgDataReceiver);
        }

        // The guide's shared row list lets go of this screen's rows; a newer screen's rows stay.
        ChannelAdapter.mHorizontalGridList.removeIf(row -> row.getContext() == this);
        if (ChannelAdapter.selectedView != null && ChannelAdapter.selectedView.getContext() == this) {
            ChannelAdapter.selectedView = null;
        }
    }

    /**
     * Throttles navigation keys: when isInputIgnoreRequired judges a press too soon after the last
     * accepted event, it is consumed and dropped. Other keys always pass, and every event that
     * passes updates mLastKeyDownTime, key-up events included.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        long currentTime = System.currentTimeMillis();
        int keyCode = event.getKeyCode();

        if (isNavigationKeyPressed(keyCode)) {
            boolean ignoreInput = isInputIgnoreRequired(currentTime, mLastKeyDownTime);
            if (ignoreInput) {
                return true;
            }
        }

        mLastKeyDownTime = currentTime;
        return super.dispatchKeyEvent(event);
    }

    /**
     * Loads the landing response. Success stores it, loads a non-empty header logo into the action
     * logo with no disk cache, and applies it through updatePlayerInfo; failure falls back to
     * updatePlayerInfoOffline, which needs the static channel fields.
     */
    public void getSubscription(boolean isInitializePlayer) {

        apiCallForSubscriptionTvLanding(new SubscriptionTvLandingAPICallBack() {

            @Override
            public void onSuccess(SubscriptionModel response) {

                subscriptionModel  = response;

                if (!subscriptionModel.getHeader_logo().isEmpty()) {
                    RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
                    ImageView logo = findViewById(R.id.actionLogo);
                    ImageLoader.load(activity,subscriptionModel.getHeader_logo(), GenericTransitionOptions.withNoTransition(), requestOptions,logo);
                }

                updatePlayerInfo(isInitializePlayer);
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, String errorBody) {

                updatePlayerInfoOffline();

            }

        });

    }


    /**
     * Posts the channel report on a fresh single-thread executor; a null item is only logged.
     */
    public void getSubscriptionChannels(final ChannelDataModel item) {
        if (item != null){
            Executors.newSingleThreadExecutor().execute(() -> postSubscriptionChannel(item));
        } else {
            DebugLog.log("SubscriptionActivity getSubscriptionChannels ==>" + item);
        }
    }

    /**
     * Each call starts a new single-thread executor for fetchSubscriptionInfo.
     */
    public void getSubscriptionInfo(String  videoChannelNumber,Integer channelId){
        Executors.newSingleThreadExecutor().execute(() -> fetchSubscriptionInfo(videoChannelNumber, channelId));
    }

    /**
     * Handle key action with OK key on remote.
     */
    public boolean handleOKForChannelSearch() {

        // Before onCreate has built the helper, OK is not consumed.
        if (searchChannelNumberHelper == null) {
            return false;
        }

        return searchChannelNumberHelper.handleOKForChannelSearch();
    }

    /**
     * Back path: releases and strips all players, resets the shared DataUtils channel info,
     * focused channel (-1) and filter status that onResume and handleEpgFocus read, then opens
     * LiveTVActivity in mode 1 and finishes.
     */
    @Override
    public void handleOnBackPressed() {
        releasePlayer();
        removeAllPlayerViews();
        DataUtils.getInstance().setChannelInfo(null);
        DataUtils.getInstance().setChannelDataModel(-1);
        DataUtils.getInstance().setFilterStatus(false);
        Intent liveTvIntent = new Intent(this, LiveTVActivity.class);
        liveTvIntent.putExtra("MODE", 1);
        startActivity(liveTvIntent);
        finishSubscriptionActivity();
    }

    /**
     * Marks the saved player as selected and styles it as focused. Value 1 styles player 1; any
     * other value styles player 2, though only a value of 2 sets its selected state.
     */
    public void highlightSelectedPlayer() {
        int currentPlayer =  AppPreferences.loadPlayer(activity);

        mPlayerView1.setSelected(currentPlayer == 1 ? true : false);
        mPlayerView2.setSelected(currentPlayer == 2 ? true : false);

        if (currentPlayer == 1) {
            setPlayerNormalStyle(mPlayerView2);
            setPlayerFocusStyle(mPlayerView1);
        } else {
            setPlayerNormalStyle(mPlayerView1);
            setPlayerFocusStyle(mPlayerView2);
        }

    }

    /**
     * Builds player 1 or 2, chosen by view id, and starts it on a channel's stream. The player
     * argument is replaced by the new instance; pos is the channel id for getStreamData; spd,
     * unless -1, becomes the playback speed. Play-when-ready is set before prepare so playback
     * starts once buffered.
     */
    public void initializePlayer(ExoPlayer player1,PlayerView view, ProgressBar load, float spd, int pos, String notification) {
        // Does nothing while paused, leaving the player fields unchanged.
        if (isPause)
            return;
        mTrackSelector = getTrackSelector(0);
        // A view other than the two main player views builds nothing and uses the passed player as
        // is.
        if (mPlayerView1.getId() == view.getId()) {
            initializePlayer1();
            player1 = mPlayer1;
        } else if (mPlayerView2.getId() == view.getId()) {
            initializePlayer2();
            player1 = mPlayer2;
        }

        // Track parameters built with argument 6 are set on either main player after it is built.
        TrackSelectionParameters parameters = exoPlayUtils.buildTrackSelectionParameters(6);
        player1.setTrackSelectionParameters(parameters);
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build();
        // false turns audio focus handling off here; setVolumeControl later turns it on for the
        // audible player.
        player1.setAudioAttributes(audioAttributes, false);
        view.setPlayer(player1);
        StreamDataModel item = getStreamData(pos);
        String mediaUrl = getEdgeCacheUrl(item);
        // Licence URL and DRM platform come from the same stream record as the media URL.
        String licenseUrl = item.getEncryption_url();
        String encoderKey = item.getDrm_platform();
        MediaItem mediaItem = exoPlayUtils.buildMediaItem(mediaUrl, notification, licenseUrl, encoderKey);

        player1.setMediaSource(exoPlayUtils.buildMediaSource(mediaItem));
        //Set speed
        if (spd != -1) {
            player1.setPlaybackSpeed(spd);
        }
        player1.setPlayWhenReady(true);
        player1.prepare();
    }

    /**
     * Builds player 1 through exoPlayUtils.buildPlayer and adds an EventLogger. Its listener keeps
     * player 1 playing: whenever playback stops while the screen is not paused it sets
     * play-when-ready again, and it resumes after an audio-focus loss.
     */
    public void initializePlayer1() {
        DebugLog.log("SubscriptionActivity initializePlayer1 isPause=" + isPause);
        if (isPause)
            return;
        mTrackSelector = getTrackSelector(6);

        // An existing player 1 is released before the new one is built, so the old instance does
        // not keep playing in this slot.
        if (mPlayer1 != null) {
            releasePlayer1();
        }

        ExoPlayer videoPlayer = exoPlayUtils.buildPlayer(new Player.Listener() {
            @Override
            public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {
            }

            @Override
            public void onAvailableCommandsChanged(Commands commands) {
            }

            @Override
            public void onCues(CueGroup cueGroup) {
            }

            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
            }

            public void onDeviceVolumeChanged(int i, boolean b) {
            }

            @Override
            public void onEvents(Player player, Events playerEvents) {
            }

            @Override
            public void onIsLoadingChanged(boolean b) {
            }

            @Override
            public void onIsPlayingChanged(boolean _isPlaying) {
                // Any change to not playing, a stall included, re-arms play-when-ready unless the
                // screen is paused.
                if (!SubscriptionActivity.getPlayer1(SubscriptionActivity.this).isPlaying() && !isPause) {
                    SubscriptionActivity.getPlayer1(SubscriptionActivity.this).setPlayWhenReady(true);
                }
            }

            @Override
            @Deprecated
            public void onLoadingChanged(boolean b) {
            }

            public void onMaxSeekToPreviousPositionChanged(long l) {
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
                // Reason 2 is Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS; playback is
                // requested again instead of staying paused.
                if (reason == 2 && !isPause) {
                    SubscriptionActivity.getPlayer1(SubscriptionActivity.this).setPlayWhenReady(true);
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                // The error handler sees every state first; the loader and frame follow.
                SubscriptionActivity.getPlayer1ErrorHandler(SubscriptionActivity.this).onPlaybackState(state);
                // 2 = buffering, 3 = ready, 4 = ended
                if (state == 2) {
                    // Buffering and ended both show the loader.
                    loading1.setVisibility(View.VISIBLE);
                } else if (state == 4) {
                    loading1.setVisibility(View.VISIBLE);
                } else if (state == 3) {
                    // Ready hides the loader and removes the black cover left by clearOldFrame.
                    loading1.setVisibility(View.INVISIBLE);
                    resetFrame(mPlayerView1);
                }
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int i) {
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (SubscriptionActivity.getPlayer1(SubscriptionActivity.this) != null) {
                    DebugLog.log("Subscription Player1: " + error.getErrorCodeName() + " " + error.getMessage() + " cause=" + error.getCause());
                    // Errors go to player1ErrorHandler, which answers through
                    // player1RecoveryCallback.
                    SubscriptionActivity.getPlayer1ErrorHandler(SubscriptionActivity.this).onError(error);
                }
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
            public void onRenderedFirstFrame() {
                if (SubscriptionActivity.getPlayer1(SubscriptionActivity.this) != null) {
                    SubscriptionActivity.getExoPlayUtils(SubscriptionActivity.this).onFirstFrameRendered(SubscriptionActivity.getPlayer1(SubscriptionActivity.this));
                }
            }

            @Override
            public void onRepeatModeChanged(int i) {
            }

            public void onSeekBackIncrementChanged(long l) {
            }

            public void onSeekForwardIncrementChanged(long l) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackSelectionParameters trackParams) {
            }

            @Override
            public void onTracksChanged(Tracks tracks) {


            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
            }

            @Override
            public void onVolumeChanged(float volume) {
            }

            @Override
            @Deprecated
            public void onCues(List cues) {

            }

            @Override
            public void onPositionDiscontinuity(PositionInfo oldPosition,
                                                PositionInfo newPosition,
                                                int reason) {

            }
        });
        // The field is set before the analytics listener is added, so the accessors used by the
        // listener callbacks return this new player.
        mPlayer1 = videoPlayer;

        // EventLogger logs player events under the tag "Player1". Overrides that call super keep
        // its log line and add a DebugLog line; empty overrides drop EventLogger's own logging for
        // those events.
        videoPlayer.addAnalyticsListener(new EventLogger("Player1") {
            @Override
            public void onAudioCodecError(EventTime eventTime, Exception audioCodecError) {
                DebugLog.log("TopNav -> Subscription > Player1 AudioCodecError " + audioCodecError);
            }

            @Override
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                DebugLog.log("TopNav -> Subscription > Player1 Audio Decoder Initialize ".concat(decoderName));
            }

            @Override
            public void onAudioDecoderReleased(EventTime eventTime, String decoderName) {
                super.onAudioDecoderReleased(eventTime, decoderName);
                DebugLog.log("TopNav -> Subscription > Player1 onAudioDecoderReleased ".concat(decoderName));
            }

            @Override
            public void onAudioSinkError(EventTime eventTime, Exception audioSinkError) {

            }

            @Override
            public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
                super.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
                DebugLog.log("TopNav -> Subscription > Player1 Audio Underrun " + bufferSize + " " + bufferSizeMs + " " + elapsedSinceLastFeedMs);
            }

            @Override
            public void onAvailableCommandsChanged(EventTime eventTime, Commands availableCommands) {

            }

            @Override
            public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {

            }

            @Override
            public void onCues(EventTime eventTime, CueGroup cues) {

            }

            public void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo) {

            }

            public void onDeviceVolumeChanged(EventTime eventTime, int volume, boolean muted) {

            }

            @Override
            @Deprecated
            public void onDrmKeysLoaded(EventTime eventTime) {

            }

            @Override
            @Deprecated
            public void onDrmSessionAcquired(EventTime eventTime) {

            }

            @Override
            public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
                super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
                DebugLog.log("TopNav -> Subscription > Player1 VideoFrames Dropped: " + droppedFrames + " frames " + elapsedMs + " ms");
            }

            @Override
            public void onEvents(Player player, AnalyticsListener.Events events) {

            }

            @Override
            public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            @Deprecated
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            @Deprecated
            public void onLoadingChanged(EventTime eventTime, boolean isLoading) {

            }

            public void onMaxSeekToPreviousPositionChanged(EventTime eventTime, long maxSeekToPreviousPositionMs) {

            }

            @Override
            public void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {

            }

            @Override
            public void onPlayerError(EventTime eventTime, PlaybackException error) {
                super.onPlayerError(eventTime, error);
                Log.e("StarVisionAccess", "TopNav -> Subscription > Player1 error: " + error.getMessage(), error);
            }

            @Override
            public void onPlayerErrorChanged(EventTime eventTime, PlaybackException error) {

            }

            @Override
            public void onPlayerReleased(EventTime eventTime) {

            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {

            }

            public void onPlaylistMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {

            }

            @Override
            @Deprecated
            public void onPositionDiscontinuity(EventTime eventTime, int reason) {

            }

            public void onSeekBackIncrementChanged(EventTime eventTime, long seekBackIncrementMs) {

            }

            public void onSeekForwardIncrementChanged(EventTime eventTime, long seekForwardIncrementMs) {

            }

            @Override
            @Deprecated
            public void onSeekStarted(EventTime eventTime) {

            }

            @Override
            public void onTrackSelectionParametersChanged(EventTime eventTime, TrackSelectionParameters trackParams) {

            }

            @Override
            public void onVideoCodecError(EventTime eventTime, Exception videoCodecError) {
                DebugLog.log("TopNav -> Subscription > Player1 VideoCodecError " + videoCodecError);
            }

            @Override
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                DebugLog.log("TopNav -> Subscription > Player1 Video Decoder Initialize ".concat(decoderName));
            }

            @Override
            public void onVideoDecoderReleased(EventTime eventTime, String decoderName) {
                super.onVideoDecoderReleased(eventTime, decoderName);
                DebugLog.log("TopNav -> Subscription > Player1 Video Decoder Released ".concat(decoderName));
            }

            @Override
            public void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {

            }

            @Override
            public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuse) {
                super.onVideoInputFormatChanged(eventTime, format, decoderReuse);
                DebugLog.log("TopNav -> Subscription > Player1 VideoInputFormatChanged: " + format + "x");
            }

            @Override
            public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
                super.onVideoSizeChanged(eventTime, videoSize);
                DebugLog.log("TopNav -> Subscription > Player1 Video size changed: " + videoSize.width + "x" + videoSize.height);
            }

            @Override
            @Deprecated
            public void onCues(EventTime eventTime, List cues) {

            }

            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int retryCount) {

            }

            @Override
            @Deprecated
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {

            }

            @Override
            @Deprecated
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {

            }

            @Override
            @Deprecated
            public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }
        });
    }

    /**
     * Player 2 counterpart of initializePlayer1, with the same auto-resume listener.
     */
    public void initializePlayer2() {
        DebugLog.log("SubscriptionActivity initializePlayer2 isPause=" + isPause);
        if (isPause)
            return;
        mTrackSelector = getTrackSelector(0);

        if (mPlayer2 != null) {
            releasePlayer2();
        }

        ExoPlayer videoPlayer = exoPlayUtils.buildPlayer(new Player.Listener() {
            @Override
            public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
            }

            @Override
            public void onAudioSessionIdChanged(int audioSessionId) {
            }

            @Override
            public void onAvailableCommandsChanged(Commands commands) {
            }

            @Override
            public void onCues(CueGroup cueGroup) {
            }

            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
            }

            public void onDeviceVolumeChanged(int i, boolean b) {
            }

            @Override
            public void onEvents(Player player, Events playerEvents) {
            }

            @Override
            public void onIsLoadingChanged(boolean b) {
            }

            @Override
            public void onIsPlayingChanged(boolean _isPlaying) {
                if (!SubscriptionActivity.getPlayer2(SubscriptionActivity.this).isPlaying() && !isPause) {
                    SubscriptionActivity.getPlayer2(SubscriptionActivity.this).setPlayWhenReady(true);
                }
            }

            @Override
            @Deprecated
            public void onLoadingChanged(boolean b) {
            }

            public void onMaxSeekToPreviousPositionChanged(long l) {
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
                // An audio-focus loss (reason 2) is answered by resuming, as for player 1.
                if (reason == 2 && !isPause) {
                    SubscriptionActivity.getPlayer2(SubscriptionActivity.this).setPlayWhenReady(true);
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                SubscriptionActivity.getPlayer2ErrorHandler(SubscriptionActivity.this).onPlaybackState(state);
                // 2 = buffering, 3 = ready, 4 = ended
                if (state == 2) {
                    loading2.setVisibility(View.VISIBLE);
                } else if (state == 4) {
                    loading2.setVisibility(View.VISIBLE);
                } else if (state == 3) {
                    loading2.setVisibility(View.INVISIBLE);
                    resetFrame(mPlayerView2);
                }
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int i) {
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                if (SubscriptionActivity.getPlayer2(SubscriptionActivity.this) != null) {
                    DebugLog.log("Subscription Player2: " + error.getErrorCodeName() + " " + error.getMessage() + " cause=" + error.getCause());
                    SubscriptionActivity.getPlayer2ErrorHandler(SubscriptionActivity.this).onError(error);
                }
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
            public void onRenderedFirstFrame() {
                if (SubscriptionActivity.getPlayer2(SubscriptionActivity.this) != null) {
                    SubscriptionActivity.getExoPlayUtils(SubscriptionActivity.this).onFirstFrameRendered(SubscriptionActivity.getPlayer2(SubscriptionActivity.this));
                }
            }

            @Override
            public void onRepeatModeChanged(int i) {
            }

            public void onSeekBackIncrementChanged(long l) {
            }

            public void onSeekForwardIncrementChanged(long l) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackSelectionParameters trackParams) {
            }

            @Override
            public void onTracksChanged(Tracks tracks) {


            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
            }

            @Override
            public void onVolumeChanged(float volume) {
            }

            @Override
            @Deprecated
            public void onCues(List cues) {

            }

            @Override
            public void onPositionDiscontinuity(PositionInfo oldPosition,
                                                PositionInfo newPosition,
                                                int reason) {

            }
        });
        mPlayer2 = videoPlayer;

        // EventLogger for player 2: the empty overrides, including the audio codec and sink
        // errors, drop its logging for those events; decoder initialisation, dropped frames,
        // format, size and errors log as for player 1.
        videoPlayer.addAnalyticsListener(new EventLogger("Player2") {
            @Override
            public void onAudioCodecError(EventTime eventTime, Exception audioCodecError) {

            }

            @Override
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                DebugLog.log("TopNav -> Subscription > Player2 Audio Decoder Initialize ".concat(decoderName));

            }

            @Override
            public void onAudioSinkError(EventTime eventTime, Exception audioSinkError) {

            }

            @Override
            public void onAvailableCommandsChanged(EventTime eventTime, Commands availableCommands) {

            }

            @Override
            public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {

            }

            @Override
            public void onCues(EventTime eventTime, CueGroup cues) {

            }

            public void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo) {

            }

            public void onDeviceVolumeChanged(EventTime eventTime, int volume, boolean muted) {

            }

            @Override
            @Deprecated
            public void onDrmKeysLoaded(EventTime eventTime) {

            }

            @Override
            @Deprecated
            public void onDrmSessionAcquired(EventTime eventTime) {

            }

            @Override
            public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
                super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
                DebugLog.log("TopNav -> Subscription > Player2 VideoFrames Dropped: " + droppedFrames + " frames " + elapsedMs + " ms");
            }

            @Override
            public void onEvents(Player player, AnalyticsListener.Events events) {

            }

            @Override
            public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            @Deprecated
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            @Deprecated
            public void onLoadingChanged(EventTime eventTime, boolean isLoading) {

            }

            public void onMaxSeekToPreviousPositionChanged(EventTime eventTime, long maxSeekToPreviousPositionMs) {

            }

            @Override
            public void onMediaMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {

            }

            @Override
            public void onPlayerError(EventTime eventTime, PlaybackException error) {
                super.onPlayerError(eventTime, error);
                Log.e("StarVisionAccess", "TopNav -> Subscription > Player2 error: " + error.getMessage(), error);
            }

            @Override
            public void onPlayerErrorChanged(EventTime eventTime, PlaybackException error) {

            }

            @Override
            public void onPlayerReleased(EventTime eventTime) {

            }

            @Override
            @Deprecated
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {

            }

            public void onPlaylistMetadataChanged(EventTime eventTime, MediaMetadata mediaMetadata) {

            }

            @Override
            @Deprecated
            public void onPositionDiscontinuity(EventTime eventTime, int reason) {

            }

            public void onSeekBackIncrementChanged(EventTime eventTime, long seekBackIncrementMs) {

            }

            public void onSeekForwardIncrementChanged(EventTime eventTime, long seekForwardIncrementMs) {

            }

            @Override
            @Deprecated
            public void onSeekStarted(EventTime eventTime) {

            }

            @Override
            public void onTrackSelectionParametersChanged(EventTime eventTime, TrackSelectionParameters trackParams) {

            }

            @Override
            public void onVideoCodecError(EventTime eventTime, Exception videoCodecError) {

            }

            @Override
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
                DebugLog.log("TopNav -> Subscription > Player2 Video Decoder Initialize ".concat(decoderName));

            }

            @Override
            public void onVideoFrameProcessingOffset(EventTime eventTime, long totalProcessingOffsetUs, int frameCount) {

            }

            @Override
            public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuse) {
                super.onVideoInputFormatChanged(eventTime, format, decoderReuse);
                DebugLog.log("TopNav -> Subscription > Player2 VideoInputFormatChanged: " + format + "x");
            }

            @Override
            public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
                super.onVideoSizeChanged(eventTime, videoSize);
                DebugLog.log("TopNav -> Subscription > Player2 Video size changed: " + videoSize.width + "x" + videoSize.height);
            }

            @Override
            @Deprecated
            public void onCues(EventTime eventTime, List cues) {

            }

            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int retryCount) {

            }

            @Override
            @Deprecated
            public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {

            }

            @Override
            @Deprecated
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {

            }

            @Override
            @Deprecated
            public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }
        });
    }

    /**
     * Opens the full guide. Players are released and the guide's selected row kept in the static
     * subscriptionPlaylist first; EVENT and CHANNEL go along only when both are set. finish() is
     * called directly, so isRequiredToPause stays true and onPause runs its release path as well.
     */
    public void moveToFullScreenEPG(ChannelEvent mChannelEvent, ChannelDataModel mChanelDataModel) {
        releasePlayer();
        subscriptionPlaylist = epgHelper.selectedChannel;

        Intent epgIntent = new Intent(this, FullEPGActivity.class);

        if (mChannelEvent != null && mChanelDataModel != null) {
            generateClickEvent("ExpandGuide", "EPG", "" + mChanelDataModel.getChannelId());
            epgIntent.putExtra("EVENT", mChannelEvent);
            epgIntent.putExtra("CHANNEL", mChanelDataModel);
        }

        isFocusOnEPG = true;
        if (subscriptionModel == null) return;
        epgIntent.putExtra("headerLogo", subscriptionModel.getHeader_logo());
        epgIntent.putExtra("COMEFROM", getClass().getSimpleName());
        epgIntent.putExtras(ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
        startActivity(epgIntent);
        SubscriptionActivity.this.finish();
    }

    /**
     * Order: error handlers before any player can report, the layout before Init binds views,
     * exoPlayUtils before setData, receivers and search helper before the data calls, then Init,
     * setStyle and setData. The FOCUS_ON extra is applied after setData, so it overrides the
     * isFocusOnEPG extra read there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player1ErrorHandler = new PlayerErrorHandler(player1RecoveryCallback);
        player2ErrorHandler = new PlayerErrorHandler(player2RecoveryCallback);

        isPause = false;
        generateScreenOpen("EpgGuide", getClass().getSimpleName());
        setContentView(R.layout.activity_subscription);

        exoPlayUtils = new ExoPlayUtils(this);
        // The same receiver instance handles all four actions.
        registerBroadcastReceiver(this, epgDataReceiver, new IntentFilter("ACTION_EPG_CHANGED"));
        registerBroadcastReceiver(this, epgDataReceiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        registerBroadcastReceiver(this, epgDataReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerBroadcastReceiver(this, epgDataReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        //----------------------------------------channel searcher initiate------------------------------------//
        searchChannelNumberHelper = new ChannelNumberSearchHelper() {
            @Override
            public void searchChannel(int mChannelNumber) {
                // The channel-number overlay fades out over 300 ms before the number is acted on.
                // A five-digit number, for example 12345, goes to handleSpecialCode; any other,
                // such as 105, scrolls the guide to that channel or shows the not-found message.
                SubscriptionActivity.this.mTxtChannelChanger.animate().alpha(0.0f).setDuration(300);
                String mChannelNo = mChannelNumber + "";
                int mChannelNOLength = mChannelNo.length();
                if (mChannelNOLength == 5) {
                    handleSpecialCode(mChannelNumber);
                } else {
                    try {
                        // scrollToChannel reports whether the guide found the number.
                        boolean isScrolled = epgHelper.scrollToChannel(mChannelNumber);
                        if (!isScrolled) {
                            showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.channel_not_found), mChannelNumber + ""));
                        }
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                        ExceptionHandler.recordException(e);
                    }
                }
            }
        };
        setSearchChannelNumberHelper(searchChannelNumberHelper, mTxtChannelChanger);
        // With no user input for the helper's interval, the screen leaves as if back had been
        // pressed.
        watchFeatureHelper.noInputListener = new StillWatchFeatureHelper.NoUserInputListener() {
            @Override
            public void onNoUserInput() {
                DebugLog.log("No Input from user - subscriptionActivity");
                handleOnBackPressed();
            }

            @Override
            public void onStillWatching() {
            }
        };

        Init();
        setStyle();
        setData();
        if (getIntent().hasExtra("FOCUS_ON"))
            isFocusOnEPG = !getIntent().getStringExtra("FOCUS_ON").equals("PLAYER");
        searchChannelNumberHelper.setmTxtChannelChanger(mTxtChannelChanger);
        activity.uploadEPGuideLog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs after the framework's onDestroy.
        destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The still-watching timer stops on every pause, whether or not the players are released.
        watchFeatureHelper.stopHandlers();
        // A finishing screen has cleared isRequiredToPause and already released its players, so
        // this block is skipped then.
        if (isRequiredToPause) {
            isPause = true;
            // Drop every observer that this activity registered
            // Observer removal must run on the main thread.
            // Only observers owned by this activity are removed; other owners keep theirs.
            DataUtils.getInstance().getFocusedChannel().removeObservers(this);
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SubscriptionActivity " + isRequiredToPause);
        if (isRequiredToPause) {
            // Refresh the guide when more than 30 minutes have passed
            long currentHalf = EpgGridController.currentHalfHourMillis();
            // Minutes since the half-hour mark: if currentHalfHourMillis gave 10:00:00 and it is
            // now 10:45:20, 2,720,000 ms / 1000 / 60 truncates to 45, which is over 30, so the
            // guide is cleared.
            int scrollingDistance = (int) ((Calendar.getInstance().getTimeInMillis() - currentHalf) / 1000 / 60);
            DebugLog.log("SubscriptionActivity OnResume scrollingDistance=" + scrollingDistance);
            if (scrollingDistance > 30 && epgHelper != null) {
                epgHelper.clearEpg();
            }

            // Cleared before any rebuild because initializePlayer returns early while paused.
            isPause = false;
            try {
                ChannelInfo channelInfo = DataUtils.getInstance().getChannelInfoMutableLiveData();
                // Channel info left in DataUtils by another screen is applied to the selected
                // player's static fields once, then cleared, followed by an offline title refresh.
                if (channelInfo != null) {
                    if (AppPreferences.loadPlayer(activity) == 1) {
                        channelEvent1 = channelInfo.getChannelEvent();
                        channelDataModel1 = channelInfo.getChannelDataModel();
                        updateInfoWindow(channelDataModel1, channelEvent1);
                    } else if (AppPreferences.loadPlayer(activity) == 2) {
                        channelEvent = channelInfo.getChannelEvent();
                        channelDataModel = channelInfo.getChannelDataModel();
                        updateInfoWindow(channelDataModel, channelEvent);
                    }
                    DataUtils.getInstance().setChannelInfo(null);
                    updatePlayerInfoOffline();
                }
                isgetSubscriptionChannelCalled = false;
                DebugLog.log("SubscriptionActivity channelDataModel=" + channelDataModel + ", channelEvent=" + channelEvent + ", channelDataModel1=" + channelDataModel1 + ", channelEvent1=" + channelEvent1);
                // If any of the four channel/event fields is unset, as on the first open, the
                // whole subscription is loaded. Otherwise both players are rebuilt from these
                // fields and only the channel for the current mode is reported, and a mode other
                // than 1 or 2 reports nothing.
                if (channelDataModel == null || channelEvent == null || channelDataModel1 == null || channelEvent1 == null) {
                    DebugLog.log("SubscriptionActivity getSubscription()");
                    // true builds both players while the response is applied.
                    getSubscription(true);
                } else {
                    // -1 keeps the normal speed; setVolume gives the sound to the focused player.
                    initializePlayer(mPlayer1, mPlayerView1, loading1, -1, channelDataModel1.getChannelId(), channelDataModel1.getChannelName());
                    // A not-subscribed channel is built and then stopped, leaving the player idle.
                    if ("false".equalsIgnoreCase(channelDataModel1.getSubscribed()) && mPlayer1 != null) {
                        mPlayer1.stop();
                    }
                    initializePlayer(mPlayer2, mPlayerView2, loading2, -1, channelDataModel.getChannelId(), channelDataModel.getChannelName());
                    if ("false".equalsIgnoreCase(channelDataModel.getSubscribed()) && mPlayer2 != null) {
                        mPlayer2.stop();
                    }
                    setVolume();
                    // Only the selected player's channel is reported to the server.
                    if (AppPreferences.loadPlayer(activity) == 1) {
                        DebugLog.log("SubscriptionActivity getSubscriptionChannels() channelDataModel1=" + channelDataModel1 + ", channelEvent1=" + channelEvent1);
                        getSubscriptionChannels(channelDataModel1);
                    } else if (AppPreferences.loadPlayer(activity) == 2) {
                        DebugLog.log("SubscriptionActivity getSubscriptionChannels() channelDataModel=" + channelDataModel + ", channelEvent=" + channelEvent);
                        getSubscriptionChannels(channelDataModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionHandler.recordException(e);
            }

            // The observer is added on each resume and removed in onPause when isRequiredToPause
            // is set; it forwards each focused channel to handleEpgFocus.
            DataUtils.getInstance().getFocusedChannel().observe(this, status -> dispatchResumeResult(this, status));
            getCurrentDateTime();
            // The clock text is set at once, then startHandler ticks it every second and starts
            // the guide refresh timer.
            startHandler();
        }
        startWatchHandler();
        // Both static flags are reset at the end of every resume, whichever branch ran.
        isRequiredToPause = true;
        isPause = false;
    }

    /**
     * Releases player 1 through ExoPlayUtils.releasePlayer. Success nulls mPlayer1, detaches the
     * view and clears mTrackSelector; failure pauses and stops the player and keeps it, so the
     * next call tries again. Exceptions are caught and recorded.
     */
    public void releasePlayer1() {
        try {
            if (mPlayer1 != null) {
                if (ExoPlayUtils.releasePlayer(mPlayer1, mPlayerView1)) {
                    mPlayer1 = null;
                    mPlayerView1.setPlayer(null);
                    mTrackSelector = null;
                    DebugLog.log("Subscription Player1 is released");
                } else {
                    ExceptionHandler.recordException(new Exception("Subscription Player1 is not released properly =>" + mPlayer1));
                    if (mPlayer1 != null) {
                        try {
                            mPlayer1.setPlayWhenReady(false);
                            mPlayer1.stop();
                        } catch (Exception e) {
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
     * Player 2 counterpart of releasePlayer1.
     */
    public void releasePlayer2() {
        try {
            if (mPlayer2 != null) {
                if (ExoPlayUtils.releasePlayer(mPlayer2, mPlayerView2)) {
                    mPlayer2 = null;
                    mPlayerView2.setPlayer(null);
                    mTrackSelector = null;
                    DebugLog.log("Subscription Player2 is released");
                } else {
                    ExceptionHandler.recordException(new Exception("Subscription Player2 is not released properly =>" + mPlayer2));
                    if (mPlayer2 != null) {
                        try {
                            mPlayer2.setPlayWhenReady(false);
                            mPlayer2.stop();
                        } catch (Exception e) {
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
     * Strips the child views of all seven player views, each in its own try block; afterwards a
     * view can no longer show video. destroy and handleOnBackPressed are the callers.
     */
    public void removeAllPlayerViews() {
        try {
            if (mPlayerView1 != null)
                mPlayerView1.removeAllViews();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
        try {
            if (mPlayerView2 != null)
                mPlayerView2.removeAllViews();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        try {
            if (mPlayerView3 != null)
                mPlayerView3.removeAllViews();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        try {
            if (mPlayerView4 != null)
                mPlayerView4.removeAllViews();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        try {
            if (mPlayerView5 != null)
                mPlayerView5.removeAllViews();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        try {
            if (mPlayerView6 != null)
                mPlayerView6.removeAllViews();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }

        try {
            if (mPlayerView7 != null)
                mPlayerView7.removeAllViews();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Stores the index read through getCurrentEventIndex; updateInfoWindow resets it to -1 when
     * the shown event has ended.
     */
    public void setCurrentEventIndex(int index, int player) {
        currentEventIndex = index;
    }

    /**
     * Static accessors for the guide adapters and this screen's listener classes
     * (SubscriptionUpdateTask, SubscriptionChannelsCallback, GuideRowsLayoutListener,
     * SubscriptionTimebarScrollListener).
     */
    public static void callSetVideoTitlePlayer1(SubscriptionActivity activity, ChannelDataModel channelDataModel, String categoryName, String streamType) {
        activity.setVideoTitlePlayer1(channelDataModel, categoryName, streamType);
    }

    public static void callSetVideoTitlePlayer2(SubscriptionActivity activity, ChannelDataModel channelDataModel, String categoryName, String streamType) {
        activity.setVideoTitlePlayer2(channelDataModel, categoryName, streamType);
    }

    public static void callSetVolume(SubscriptionActivity activity) {
        activity.setVolume();
    }

    public static void callShowEPGGridAsSelectedPlayer(SubscriptionActivity activity, int channelId) {
        activity.showEPGGridAsSelectedPlayer(channelId);
    }

    public static void callUpdatePlayerInfoOffline(SubscriptionActivity activity) {
        activity.updatePlayerInfoOffline();
    }

    public static boolean callIsNowBetweenDateTime(SubscriptionActivity activity, Date startDateTime, Date endDateTime) {
        return activity.isNowBetweenDateTime(startDateTime, endDateTime);
    }

    public static void callUpdateEPGGrid(SubscriptionActivity activity) {
        activity.updateEPGGrid();
    }

    public static int getCurrentEventIndex(SubscriptionActivity activity) {
        return activity.currentEventIndex;
    }

    public static boolean isCurrentDayLoadingDone(SubscriptionActivity activity) {
        return activity.isCurrentDayLoadingDone;
    }

    public static void setCurrentDayLoadingDone(SubscriptionActivity activity) {
        activity.isCurrentDayLoadingDone = true;
    }

    /**
     * The adapter of the small guide's rows; null until the guide has been filled.
     */
    public static ChannelAdapter getChannelAdapter(SubscriptionActivity activity) {
        return activity.epgHelper != null ? activity.epgHelper.adapter : null;
    }

    /**
     * True once now has reached the end of the first visible slot, so the guide is rebuilt from
     * the current half hour.
     */
    private boolean isNowBetweenDateTime(Date startDateTime, Date endDateTime) {
        // For example, with a first slot ending at 10:30:00 the check turns true at exactly
        // 10:30:00 and stays true afterwards.
        return Calendar.getInstance().getTime().getTime() >= endDateTime.getTime();
    }

    /**
     * Rebuilds the small guide from the current half hour: slots, time bar and visible rows.
     */
    private void updateEPGGrid() {
        if (epgHelper != null) {
            epgHelper.clearEpg();
        }
    }

    /**
     * Moves the "now" line of the small guide to the current time.
     */
    public void drawTimeline() {
        if (epgHelper != null) {
            epgHelper.updateTimeLinePosition();
        }
    }

    /**
     * Digit keys pressed in the guide go to the channel-number search.
     */
    public void inputChannelNumber(int keyCode) {
        if (searchChannelNumberHelper != null) {
            searchChannelNumberHelper.inputChannelNumber(keyCode);
        }
    }

    /**
     * A programme chosen in the guide plays in the given player.
     */
    public void showPopupWindow(int player, ChannelEvent event, ChannelDataModel channelModel, SubscriptionActivity context) {
        updateChannel(player, channelModel, event);
    }

    /**
     * Players that have not been created are skipped.
     */
    public void setPlayPause(boolean play, int player) {

        // Each number addresses one slot; numbers outside 1 to 7 do nothing.
        if (player == 1 && mPlayer1 != null) {
            mPlayer1.setPlayWhenReady(play);
            mPlayer1.play();
        }
        if (player == 2 && mPlayer2 != null) {
            mPlayer2.setPlayWhenReady(play);
            mPlayer2.play();
        }
        if (player == 3 && mPlayer3 != null) {
            mPlayer3.setPlayWhenReady(play);
            mPlayer3.play();
        }
        if (player == 4 && mPlayer4 != null) {
            mPlayer4.setPlayWhenReady(play);
            mPlayer4.play();
        }
        if (player == 5 && mPlayer5 != null) {
            mPlayer5.setPlayWhenReady(play);
            mPlayer5.play();
        }
        if (player == 6 && mPlayer6 != null) {
            mPlayer6.setPlayWhenReady(play);
            mPlayer6.play();
        }
        if (player == 7 && mPlayer7 != null) {
            mPlayer7.setPlayWhenReady(play);
            mPlayer7.play();
        }

    }

    /**
     * Mutes or unmutes one player. Players 1 and 2 record 0 or 1 in player1Volume or player2Volume
     * even when not built, and reset their audio attributes so that the audible player handles
     * audio focus and the muted one does not. Players 3 to 7 only change volume and must already
     * exist.
     */
    public void setVolumeControl(VolumeState volume, int player) {
        AudioAttributes audioTracks = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build();
        boolean disabilityStatus = true;
        if (player == 1) {
            player1Volume = (volume == VolumeState.OFF) ? 0.f : 1.f;
            if (mPlayer1 != null) {
                if (volume == VolumeState.OFF) {
                    // Off: volume 0 and audio focus handling turned off.
                    disabilityStatus = false;
                    mPlayer1.setVolume(0f);
                    mPlayer1.setAudioAttributes(audioTracks, disabilityStatus);
                } else if (volume == VolumeState.ON) {
                    disabilityStatus = true;
                    mPlayer1.setVolume(1f);
                    mPlayer1.setAudioAttributes(audioTracks, disabilityStatus);
                }
            }
        }
        if (player == 2) {
            player2Volume = (volume == VolumeState.OFF) ? 0.f : 1.f;
            if (mPlayer2 != null) {
                if (volume == VolumeState.OFF) {
                    disabilityStatus = false;
                    mPlayer2.setVolume(0f);
                    mPlayer2.setAudioAttributes(audioTracks, disabilityStatus);
                } else if (volume == VolumeState.ON) {
                    disabilityStatus = true;
                    mPlayer2.setVolume(1f);
                    mPlayer2.setAudioAttributes(audioTracks, disabilityStatus);
                }
            }
        }
        if (player == 3) {
            if (volume == VolumeState.OFF) {
                mPlayer3.setVolume(0f);
            } else if (volume == VolumeState.ON) {
                mPlayer3.setVolume(1f);
            }
        }
        if (player == 4) {
            if (volume == VolumeState.OFF) {
                mPlayer4.setVolume(0f);
            } else if (volume == VolumeState.ON) {
                mPlayer4.setVolume(1f);
            }
        }
        if (player == 5) {
            if (volume == VolumeState.OFF) {
                mPlayer5.setVolume(0f);
            } else if (volume == VolumeState.ON) {
                mPlayer5.setVolume(1f);
            }
        }
        if (player == 6) {
            if (volume == VolumeState.OFF) {
                mPlayer6.setVolume(0f);
            } else if (volume == VolumeState.ON) {
                mPlayer6.setVolume(1f);
            }
        }
        if (player == 7) {
            if (volume == VolumeState.OFF) {
                mPlayer7.setVolume(0f);
            } else if (volume == VolumeState.ON) {
                mPlayer7.setVolume(1f);
            }
        }
    }

    public void startWatchHandler() {
        watchFeatureHelper.startHandler();
    }

    /**
     * Puts a guide pick on player 1 or 2: stores channel and event in that player's static fields,
     * updates the title, stops the old stream, then plays the new stream or shows the
     * not-subscribed overlay, and finally reports the channel. Other player numbers are ignored.
     */
    public void updateChannel(int player, ChannelDataModel model, ChannelEvent event) {
        DebugLog.log("updateChannel->player=" + player + ", channel=" + model + ", event=" + event);
        if (player == 1) {
            channelDataModel1 = model;
            channelEvent1 = event;
            // Player 1's string id goes into videoChannelID.
            videoChannelID = model.getChannel_id() + "";

            setVideoTitlePlayer1(channelDataModel1, event.getTitle(), event.getDescription());
            // The old media is cleared first, so a not-subscribed channel leaves nothing playing
            // behind the overlay.
            if (mPlayer1 != null) {
                mPlayer1.stop();
                mPlayer1.clearMediaItems();
            }
            // Any flag other than "false", ignoring case, counts as subscribed.
            boolean isSubscribed = !channelDataModel1.getSubscribed().equalsIgnoreCase("false");
            if (isSubscribed) {
                nfContainer1.setVisibility(View.GONE);
                // Player 1 takes the sound on a retune; this path leaves the saved player
                // preference unchanged.
                setVolumeControl(VolumeState.ON, 1);
                setVolumeControl(VolumeState.OFF, 2);
                StreamDataModel streamData = activity.getStreamData(channelDataModel1.getChannelId());
                channelDataModel1.setPlayback_url(getEdgeCacheUrl(streamData));
                videoUrl = getEdgeCacheUrl(streamData);
                DebugLog.log("Update Channel on Player#1: " + streamData);
                // The media item is built from the edge-cache URL, channel name, licence URL and
                // DRM platform.
                MediaItem play = exoPlayUtils.buildMediaItem(getEdgeCacheUrl(streamData), channelDataModel1.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
                if (mPlayer1 != null) {
                    MediaSource videoSource1 = exoPlayUtils.buildMediaSource(play);
                    mPlayer1.setMediaSource(videoSource1);
                    mPlayer1.setPlayWhenReady(true);
                    mPlayer1.prepare();
                }
            } else {
                nfContainer1.setVisibility(View.VISIBLE);
                nfChannelName1.setText(channelDataModel1.getChannelName());
                nfChannelSubscribed1.setText(R.string.not_subscribed_msg);
                loading1.setVisibility(View.GONE);
            }
            StreamDataModel streamData = getStreamData(channelDataModel1.getChannelId());
            // Player 1's report goes through epgHelper.updateChannels, with the saved player
            // number as sent.
            epgHelper.updateChannels(String.valueOf(channelDataModel1.getChannelId()), getEdgeCacheUrl(streamData), String.valueOf(AppPreferences.loadPlayer(activity)), channelDataModel1.getChannelName(), String.valueOf(channelDataModel1.getChannelNumber()));
        } else if (player == 2) {
            channelDataModel = model;
            channelEvent = event;
            videoChannelID1 = model.getChannel_id() + "";

            setVideoTitlePlayer2(channelDataModel, event.getTitle(), event.getDescription());
            if (mPlayer2 != null) {
                mPlayer2.stop();
                mPlayer2.clearMediaItems();
            }
            boolean isSubscribed = !channelDataModel.getSubscribed().equalsIgnoreCase("false");
            if (isSubscribed) {
                nfContainer2.setVisibility(View.GONE);
                StreamDataModel streamData = activity.getStreamData(channelDataModel.getChannelId());
                channelDataModel.setPlayback_url(getEdgeCacheUrl(streamData));
                videoUrl1 = getEdgeCacheUrl(streamData);
                DebugLog.log("Update Channel on Player#2: " + streamData);
                MediaItem play1 = exoPlayUtils.buildMediaItem(getEdgeCacheUrl(streamData), channelDataModel.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
                if (mPlayer2 != null) {
                    MediaSource videoSource2 = exoPlayUtils.buildMediaSource(play1);
                    mPlayer2.setMediaSource(videoSource2);
                    mPlayer2.setPlayWhenReady(true);
                    mPlayer2.prepare();
                }
                // Player 2 takes the sound after prepare and is saved as the selected player.
                setVolumeControl(VolumeState.ON, 2);
                setVolumeControl(VolumeState.OFF, 1);
                AppPreferences.savePlayer(activity, "PLAYER_PREF", 2);
            } else {
                nfContainer2.setVisibility(View.VISIBLE);
                nfChannelName2.setText(model.getChannelName());
                nfChannelSubscribed2.setText(R.string.not_subscribed_msg);
                loading2.setVisibility(View.GONE);
            }
            StreamDataModel streamData = getStreamData(channelDataModel.getChannelId());
            // Player 2's report goes through this activity's own updateChannels.
            updateChannels(String.valueOf(channelDataModel.getChannelId()), getEdgeCacheUrl(streamData), String.valueOf(AppPreferences.loadPlayer(activity)), channelDataModel.getChannelName(), String.valueOf(channelDataModel.getChannelNumber()));
        }
    }

    /**
     * Fills the info window: title, description, genre, cast, on-demand note, date, time range
     * with duration and year, channel logo and poster. Nothing is drawn while paused.
     */
    public void updateInfoWindow(final ChannelDataModel data, ChannelEvent event) {
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        DateFormat dateFormat1 = new SimpleDateFormat("hh:mm a");
        if (!isPause) {

            if (event == null) {
                long timeInMillis = java.util.Calendar.getInstance().getTimeInMillis();
                // A null event is replaced by a generated event spanning ChannelRepository's start
                // and end times for now, tagged with the channel id, or -1 without a channel.
                event = generateNoBroadcastingEvent(activity, ChannelRepository.getStartTime(timeInMillis), ChannelRepository.getEndTime(timeInMillis), data != null ? data.getChannelId() : -1);
                event.setChannelNumber(data.getChannelId());
            }

            try {

                // Times are parsed as "MM/dd/yyyy HH:mm:ss"; an event whose end has passed clears
                // currentEvent and currentEventIndex, any other becomes currentEvent. A parse
                // failure is recorded and leaves both as they were.
                Date startDate = dateFormat.parse(event.getProgramstart());
                Date endDate = dateFormat.parse(event.getProgramend());
                Date currentDate = new Date();
                if (currentDate.after(endDate)) {
                    currentEvent = null;
                    currentEventIndex = -1;
                } else {
                    currentEvent = event;
                    DebugLog.log("Setting Current Event=" + currentEvent);
                }
            } catch (Exception ex) {
                ExceptionHandler.recordException(ex);
                ExceptionHandler.recordException(ex);
            }

            stringDecode(txtChannelTitle, event.getTitle());
            stringDecode(txtChannelDescription, event.getDescription());

            // Genre needs both a non-empty category list and a non-blank category string.
            if (event.getEventCategory().size() > 0 && event.getEventCategoryString().trim().length() > 0) {
                // Removes every '[' and ']' character from the list's toString output, so
                // ["Drama", "News"] becomes "Drama, News".
                String genreText = event.getEventCategory().toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
                stringDecode(txtChannelGenre, "Genre: " + genreText);
                txtChannelGenre.setVisibility(View.VISIBLE);
            } else {
                txtChannelGenre.setVisibility(View.GONE);
            }

            // Credit names from every credit entry are joined: lists [A, B] and [C] give "Cast: A,
            // B, C".
            if (event.getEventCredits().size() > 0) {
                ArrayList<String> tags = new ArrayList<>();
                for (ChannelEventCredit channelEventCredit : event.getEventCredits()) {
                    tags.addAll(channelEventCredit.getName());
                }
                String convertArrayToString = tags.toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
                stringDecode(txtChannelCast, "Cast: " + convertArrayToString);
                txtChannelCast.setVisibility(View.VISIBLE);
            } else {
                txtChannelCast.setVisibility(View.GONE);
            }

            // The on-demand note needs both the channel's epg_map_id among
            // YFActivity.mAppChannelID and a subscribed flag of "true".
            if (YFActivity.mAppChannelID.contains(String.valueOf(data.getEpg_map_id())) && data.getSubscribed().equalsIgnoreCase("true")) {
                txtChannelWTVE.setText(R.string.on_demand_this_channel);
                txtChannelWTVE.setVisibility(View.VISIBLE);
            } else {
                txtChannelWTVE.setVisibility(View.GONE);
            }
            try {
                Date startDate = dateFormat.parse(event.getProgramstart());
                Date endDate = dateFormat.parse(event.getProgramend());
                // The date label is the weekday abbreviation followed by month/day of the start
                // time.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE MM/dd");
                String date = sdf.format(startDate);
                txtProgramTime.setText(date);

                long duration = endDate.getTime() - startDate.getTime();
                long diffHours = duration / (60 * 60 * 1000);
                long diffMinutes = duration % (60 * 60 * 1000) / (60 * 1000);
                // The duration is split into hours and remaining minutes, each padded to two
                // characters: 21:00 to 22:30 is 5,400,000 ms, so 1 hour and 30 minutes, shown as "
                // 1h 30m".
                String timeString = String.format("%2dh %2dm", diffHours, diffMinutes);

                txtChannelInfo.setText(dateFormat1.format(startDate) + " - " + dateFormat1.format(endDate) + " | " + timeString + " | " + event.getYear());
            } catch (ParseException e) {
                ExceptionHandler.recordException(e);
                ExceptionHandler.recordException(e);
            }

            // The same options serve logo and poster: a placeholder and error image, and no disk
            // cache.
            RequestOptions loadOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_action_bird)
                    .error(R.drawable.ic_action_bird)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            ImageLoader.load(activity, getChannelLogoUrl(data), GenericTransitionOptions.withNoTransition(), loadOptions, imgChannelLogo);
            ImageLoader.load(activity, event.getPoster(), GenericTransitionOptions.withNoTransition(), loadOptions, eventPoster);
        }
    }

    /**
     * Reacts to the registered actions on the activity: screen off releases the players, the EPG
     * pause action pauses and releases, and the EPG change action reconciles both main players
     * with the refreshed repository before redrawing the guide.
     */
    public class EPGDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            boolean mPaused = MyApplication.mAppPause;
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                // Screen off stops the still-watching timer and releases all players without
                // setting isPause.
                if (getWatchFeatureHelper(SubscriptionActivity.this) != null)
                    getWatchFeatureHelper(SubscriptionActivity.this).stop();
                releasePlayer();
            } else if (intent.getAction().equals("ACTION_EPG_PLAYER_PAUSE")) {
                getWatchFeatureHelper(SubscriptionActivity.this).pause();
                // The pause action sets both static flags, so the listeners stop resuming and the
                // next onResume rebuilds the players.
                isRequiredToPause = true;
                isPause = true;
                releasePlayer();
            } else if (intent.getAction().equals("ACTION_EPG_CHANGED")) {
                try {
                    // A result other than "success" only shows the broadcast's message; players
                    // and guide are left as they are.
                    if (!intent.getStringExtra("result").equals("success")) {
                        activity.showMessageToUser(intent.getStringExtra("message"));
                        return;
                    }

                    // An error while checking a channel skips the remaining updates
                    try {
                        if (channelDataModel1 != null) {
                            ChannelDataModel newChannel = ChannelRepository.getChannel(channelDataModel1.getChannelId());
                            if (newChannel != null) {
                                StreamDataModel newModel = activity.getStreamData(channelDataModel1.getChannelId());
                                DebugLog.log("TopNav > Subscription > Player 1 > EPG Update Received -> Old Value " + channelDataModel1 + " New Value={" + newChannel + " Stream Data=" + newModel + "}");
                                // Player 1 keeps playing when both the subscribed flag and the
                                // stream URL equal the stored ones; only its title is refreshed,
                                // and only for an event with an id above 0.
                                if (newChannel.getSubscribed().equals(channelDataModel1.getSubscribed()) &&
                                        newModel.getStream_url().equals(channelDataModel1.getPlaybackUrl())) {
                                    try {
                                        Calendar calendar = Calendar.getInstance();
                                        ChannelEvent event = ChannelRepository.getCurrentEvent(newChannel.getChannelId(), calendar.getTimeInMillis());
                                        DebugLog.log("TopNav > Subscription > Player 1 > EPG Update Received ->New Value=" + event);
                                        if (event.getEventId() > 0) {
                                            DebugLog.log("TopNav > Subscription > Player 1 > EPG Update Received Showing updated event ->New Value=" + event);
                                            setVideoTitlePlayer1(newChannel, event.getTitle(), event.getDescription());
                                        }
                                    } catch (Exception ex) {
                                        ExceptionHandler.recordException(ex);
                                    }
                                } else {
                                    try {
                                        // A changed channel replaces channelDataModel1 and its
                                        // URL. A not-subscribed result blocks player 1; otherwise
                                        // the overlay is hidden, the loader shown and player 1
                                        // rebuilt through initializePlayer, which releases the old
                                        // instance.
                                        channelDataModel1 = newChannel;
                                        setVideoUrl(SubscriptionActivity.this, getEdgeCacheUrl(newModel));
                                        if (channelDataModel1.getSubscribed().equalsIgnoreCase("false")) {
                                            nfContainer1.setVisibility(View.VISIBLE);
                                            nfChannelName1.setText(channelDataModel1.getChannelName());
                                            nfChannelSubscribed1.setText(R.string.not_subscribed_msg);//Not Subscribed
                                            loading1.setVisibility(View.GONE);
                                            getPlayer1(SubscriptionActivity.this).stop();
                                            getPlayer1(SubscriptionActivity.this).clearMediaItems();
                                        } else {
                                            nfContainer1.setVisibility(View.GONE);
                                            nfChannelName1.setText("");
                                            nfChannelSubscribed1.setText(R.string.not_subscribed_msg);//Not Subscribed
                                            loading1.setVisibility(View.VISIBLE);
                                            getPlayer1(SubscriptionActivity.this).stop();
                                            getPlayer1(SubscriptionActivity.this).clearMediaItems();
                                            // The new edge-cache URL is stored before the rebuild,
                                            // so the next broadcast compares against it.
                                            channelDataModel1.setPlayback_url(getEdgeCacheUrl(newModel));
                                            initializePlayer(getPlayer1(SubscriptionActivity.this), mPlayerView1, loading1, getPlayer1Volume(SubscriptionActivity.this), channelDataModel1.getChannelId(), channelDataModel1.getChannelName());
                                        }
                                    } catch (Exception ex) {
                                        ExceptionHandler.recordException(ex);
                                    }
                                }
                            } else {
                                // A channel no longer in the repository is marked "false" and
                                // blocked like a not-subscribed one.
                                channelDataModel1.setSubscribed("false");
                                nfContainer1.setVisibility(View.VISIBLE);
                                nfChannelName1.setText(channelDataModel1.getChannelName());
                                nfChannelSubscribed1.setText(R.string.not_subscribed_msg);//Not Subscribed
                                loading1.setVisibility(View.GONE);
                                getPlayer1(SubscriptionActivity.this).stop();
                                getPlayer1(SubscriptionActivity.this).clearMediaItems();
                            }
                        }

                        // The same reconciliation for player 2, against channelDataModel and
                        // videoUrl1.
                        if (channelDataModel != null) {
                            ChannelDataModel newChannel = ChannelRepository.getChannel(channelDataModel.getChannelId());
                            if (newChannel != null) {
                                StreamDataModel newModel = activity.getStreamData(channelDataModel.getChannelId());
                                DebugLog.log("TopNav > Subscription > Player 2 > EPG Update Received -> Old Value " + channelDataModel + " New Value={" + newChannel + " Stream Data=" + newModel + "}");
                                if (newChannel.getSubscribed().equals(channelDataModel.getSubscribed()) &&
                                        newModel.getStream_url().equals(channelDataModel.getPlaybackUrl())) {
                                    try {
                                        Calendar calendar = Calendar.getInstance();
                                        ChannelEvent event = ChannelRepository.getCurrentEvent(newChannel.getChannelId(), calendar.getTimeInMillis());
                                        DebugLog.log("TopNav > Subscription > Player 2 > EPG Update Received ->New Value=" + event);
                                        if (event.getEventId() > 0) {
                                            DebugLog.log("TopNav > Subscription > Player 2 > EPG Update Received Showing updated event ->New Value=" + event);
                                            setVideoTitlePlayer2(newChannel, event.getTitle(), event.getDescription());
                                        }
                                    } catch (Exception ex) {
                                        ExceptionHandler.recordException(ex);
                                    }
                                } else {
                                    try {
                                        channelDataModel = newChannel;
                                        setVideoUrl1(SubscriptionActivity.this, getEdgeCacheUrl(newModel));
                                        if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
                                            nfContainer2.setVisibility(View.VISIBLE);
                                            nfChannelName2.setText(channelDataModel.getChannelName());
                                            nfChannelSubscribed2.setText(R.string.not_subscribed_msg);//Not Subscribed
                                            loading2.setVisibility(View.GONE);
                                            getPlayer2(SubscriptionActivity.this).stop();
                                            getPlayer2(SubscriptionActivity.this).clearMediaItems();
                                        } else {
                                            nfContainer2.setVisibility(View.GONE);
                                            nfChannelName2.setText("");
                                            nfChannelSubscribed2.setText(R.string.not_subscribed_msg);//Not Subscribed
                                            loading2.setVisibility(View.VISIBLE);
                                            getPlayer2(SubscriptionActivity.this).stop();
                                            getPlayer2(SubscriptionActivity.this).clearMediaItems();
                                            channelDataModel.setPlayback_url(getEdgeCacheUrl(newModel));
                                            initializePlayer(getPlayer2(SubscriptionActivity.this), mPlayerView2, loading2, getPlayer2Volume(SubscriptionActivity.this), channelDataModel.getChannelId(), channelDataModel.getChannelName());
                                        }
                                    } catch (Exception ex) {
                                        ExceptionHandler.recordException(ex);
                                    }
                                }
                            } else {
                                channelDataModel.setSubscribed("false");
                                nfContainer2.setVisibility(View.VISIBLE);
                                nfChannelName2.setText(channelDataModel.getChannelName());
                                nfChannelSubscribed2.setText(R.string.not_subscribed_msg);//Not Subscribed
                                loading2.setVisibility(View.GONE);
                                getPlayer2(SubscriptionActivity.this).stop();
                                getPlayer2(SubscriptionActivity.this).clearMediaItems();
                            }
                        }

                        try {
                            DebugLog.log(intent.getAction() + " SubscriptionActivity Updating EPG");

                            // The guide is redrawn last, around currentEvent's channel or -1 when
                            // there is none, with isUpdating taken from the broadcast's flag.
                            setIs4HoursEPGDownloaded(SubscriptionActivity.this, intent.getBooleanExtra("is4HoursEPGDownloaded", false));
                            epgHelper.isUpdating = is4HoursEPGDownloaded(SubscriptionActivity.this);
                            epgHelper.showEpgGrid(getCurrentEvent(SubscriptionActivity.this) != null ? getCurrentEvent(SubscriptionActivity.this).getChannelId() : -1, false);
                        } catch (Exception ex) {
                            ExceptionHandler.recordException(ex);
                        }
                    } catch (Exception ex) {
                        ExceptionHandler.recordException(ex);
                    }

                } catch (Exception ex) {
                    ExceptionHandler.recordException(ex);
                }
            }
        }
    }
}
