package com.welvetro.access.activities;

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
import com.welvetro.access.comman.Loader;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.playlist.PlaylistChannel;
import com.welvetro.access.model.subscription.SubscriptionModel;
import java.util.concurrent.ScheduledExecutorService;
import unnamed.CrashReporter;
import unnamed.CustomExoPlayer;
import unnamed.EpgGridController;
import unnamed.ExoPlayUtils;
import unnamed.Logger2;
import unnamed.MediaItemConfig;
import unnamed.MediaSourceConfig;
import unnamed.PlayerErrorHandler;
import unnamed.PlayerRecoveryCallback;
import unnamed.PreferenceStore;
import unnamed.ClockUpdateRunnable;
import unnamed.SearchNumberHelper;
import unnamed.StillWatchController;
import unnamed.TrackSelectorWrapper;

/**
 * Screen with two live player slots, a header grid and a small EPG guide, driven by D-pad keys.
 */
public class SubscriptionActivity extends MasterActivity {

    private final EPGDataReceiver epgDataReceiver = this.new EPGDataReceiver();
    public boolean isFocusOnEPG = false;
    public RelativeLayout nfContainer1, nfContainer2;
    public ImageView btnExpand;
    public HorizontalGridView horizontalGridView;
    public RecyclerView hgvSmallTimebar;
    public VerticalGridView rcvSmallGuide;
    public String videoChannelID, videoChannelID1;
    public SubscriptionModel subscriptionModel;
    /**
     * Static, so these values are shared by all instances and outlive a recreated activity.
     */
    public static ChannelEvent channelEvent, channelEvent1;
    public static ChannelDataModel channelDataModel, channelDataModel1;
    public static PlaylistChannel subscriptionPlaylist;
    public static boolean isPause = false;
    private final StillWatchController watchFeatureHelper = new StillWatchController(this);
    public static boolean isRequiredToPause = true;
    private RelativeLayout subscriptionContainer;
    private LinearLayout topHeader, amazonLayout, androidtvLayout, expandContainer, programTimeContainer;
    public TextView txtExpand;
    private TextView currentTime;
    public TextView mTxtChannelChanger;

    private boolean is4HoursEPGDownloaded = false;
    private View layGuideContainer = null;
    private final Runnable mUpdateClockTask = new ClockUpdateRunnable(this, 1);
    private ScheduledExecutorService scheduledExecutorService = null;
    private float player1Volume = -1, player2Volume = -1;
    protected EpgGridController epgHelper;
    private SearchNumberHelper searchChannelNumberHelper = null;
    public Loader loading1, loading2, loading3, loading4, loading5, loading6, loading7;
    public PlayerView mPlayerView1, mPlayerView2, mPlayerView3, mPlayerView4, mPlayerView5, mPlayerView6, mPlayerView7;
    private ExoPlayUtils exoPlayUtils;
    public TextView txtVideoTitle1, txtVideoTitle2, txtVideoTitle3, txtVideoTitle4, txtVideoTitle5, txtVideoTitle6, txtVideoTitle7;

    private ExoPlayer mPlayer1,mPlayer2, mPlayer3,mPlayer4, mPlayer5,mPlayer6, mPlayer7;
    private TrackSelectorWrapper mTrackSelector;
    private PlayerErrorHandler player1ErrorHandler, player2ErrorHandler;
    private long mLastKeyDownTime;
    public TextView txtChannelTitle, txtChannelDescription, txtChannelGenre, txtChannelCast, txtChannelWTVE, txtChannelInfo, txtProgramTime, nfChannelName1, nfChannelName2, nfChannelSubscribed1, nfChannelSubscribed2;
    public ImageView imgChannelLogo, eventPoster;

    private String videoUrl, videoUrl1;

    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            try {
                // Only key-down events are handled; key-up and repeat actions return false
                // untouched so the default handling still sees them.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Runs before any key-specific branch, so it fires for every key-down, including
                // those that return early below.
                startWatchHandler();
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The event is not consumed here; control falls through and the listener still
                    // returns false for BACK.
                    handleOnBackPressed();
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // The move to the header grid happens only from the first player view; UP on
                    // other views keeps default focus movement.
                    if (view.getId() == R.id.player1) {
                        // A view that is not focusable ignores requestFocus, so the grid is made
                        // focusable first; FOCUS_AFTER_DESCENDANTS lets its children take focus
                        // before the grid itself.
                        horizontalGridView.setFocusable(true);
                        horizontalGridView.setFocusableInTouchMode(true);
                        horizontalGridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        horizontalGridView.requestFocus();
                        setHeaderSelection(horizontalGridView, "3");
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // CENTER is the only key whose result decides whether the event is consumed.
                    return handleOKForChannelSearch();
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (view == (View) btnExpand) {
                        try {
                            // Move the guide focus to the channel of the selected player
                            int selectedPlayer = PreferenceStore.getSelectedPlayer(activity);
                            // Player 1 maps to channelDataModel1; any other stored selection falls
                            // back to channelDataModel.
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
            // Returning false lets the framework continue with its own focus navigation for every
            // handled key.
            return false;
        }
    };
    private boolean isAPICalled = false;
    private ChannelEvent currentEvent = null;
    private int currentEventIndex = -1;
    private boolean isgetSubscriptionChannelCalled = false;

    private final PlayerRecoveryCallback player1RecoveryCallback = new PlayerRecoveryCallback() {
        @Override
        public void onFatalError(PlaybackException e) {
            ((CustomExoPlayer) mPlayer1).stop();
            ((CustomExoPlayer) mPlayer1).clearMediaItems();
            // Stream details are added only when the player holds an error; otherwise the log and
            // crash report get "-".
            String details;
            if (((CustomExoPlayer) mPlayer1).getPlayerError() != null) {
                // Player 1 is always paired with channelDataModel1 and player 2 with
                // channelDataModel, both here and in the reload paths; swapping them would log or
                // play the other slot's channel.
                details = channelDataModel1.toString() + "\n StreamData="
                        + getStreamData(channelDataModel1.getChannel_id());
            } else {
                details = "-";
            }
            Logger2.logError("Subscription Player1 Error: ".concat(details));
            setCustomeFieldCrashlytics(CrashReporter.getInstance(), "Subscription Activity Player1", details,
                    SubscriptionActivity.this);
            CrashReporter.getInstance().recordException(e);
        }

        @Override
        public void onRecreatePlayer() {
            // Order matters: the old instance is released before a new one is built, and the view
            // is rebound because it still points at the released player.
            releasePlayer1();
            initializePlayer1();
            mPlayerView1.setPlayer(mPlayer1);
            onReloadMedia();
        }

        @Override
        public void onReloadMedia() {
            ((CustomExoPlayer) mPlayer1).stop();
            StreamDataModel streamData = getStreamData(channelDataModel1.getChannelId());
            MediaItemConfig mediaItem = exoPlayUtils.buildMediaItem(getEdgeCacheUrl(streamData),
                    channelDataModel1.getChannelName(), streamData.getEncryption_url(),
                    streamData.getDrm_platform());
            ExoPlayer player = mPlayer1;
            MediaSourceConfig mediaSource = exoPlayUtils.buildMediaSource(mediaItem);
            ((CustomExoPlayer) player).setMediaSource(mediaSource);
            // Prepares and resumes through the same path as a plain retry, so the reload ends in
            // playback once ready.
            onRetryPrepare();
        }

        @Override
        public void onRetryPrepare() {
            if (mPlayer1 != null) {
                ((CustomExoPlayer) mPlayer1).prepare();
                ((CustomExoPlayer) mPlayer1).setPlayWhenReady(true);
            }
        }
    };

    private final PlayerRecoveryCallback player2RecoveryCallback = new PlayerRecoveryCallback() {
        @Override
        public void onFatalError(PlaybackException e) {
            ((CustomExoPlayer) mPlayer2).stop();
            ((CustomExoPlayer) mPlayer2).clearMediaItems();
            String details;
            if (((CustomExoPlayer) mPlayer2).getPlayerError() != null) {
                details = channelDataModel.toString() + "\n StreamData="
                        + getStreamData(channelDataModel.getChannel_id());
            } else {
                details = "-";
            }
            Logger2.logError("Subscription Player2 Error: ".concat(details));
            setCustomeFieldCrashlytics(CrashReporter.getInstance(), "Subscription Activity Player2", details,
                    SubscriptionActivity.this);
            CrashReporter.getInstance().recordException(e);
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
            ((CustomExoPlayer) mPlayer2).stop();
            StreamDataModel streamData = getStreamData(channelDataModel.getChannelId());
            MediaItemConfig mediaItem = exoPlayUtils.buildMediaItem(getEdgeCacheUrl(streamData),
                    channelDataModel.getChannelName(), streamData.getEncryption_url(),
                    streamData.getDrm_platform());
            ExoPlayer player = mPlayer2;
            MediaSourceConfig mediaSource = exoPlayUtils.buildMediaSource(mediaItem);
            ((CustomExoPlayer) player).setMediaSource(mediaSource);
            // Unlike player 1, playWhenReady is set before prepare; either order starts playback
            // once the source is ready.
            if (mPlayer2 != null) {
                ((CustomExoPlayer) mPlayer2).setPlayWhenReady(true);
                ((CustomExoPlayer) mPlayer2).prepare();
            }
        }

        @Override
        public void onRetryPrepare() {
            if (mPlayer2 != null) {
                ((CustomExoPlayer) mPlayer2).prepare();
                ((CustomExoPlayer) mPlayer2).setPlayWhenReady(true);
            }
        }
    };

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
        // Playback controls are hidden and the video fills the view, cropping or stretching
        // instead of letterboxing.
        mPlayerView1.setUseController(false);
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
        // A RecyclerView lays out nothing without a layout manager; this one scrolls horizontally
        // and is not reversed.
        hgvSmallTimebar.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        rcvSmallGuide = findViewById(R.id.rcvSmallGuide);
        // Aligns scrolling to both edges so the first and last rows rest against the window edges
        // instead of being centred.
        rcvSmallGuide.setWindowAlignment(BaseGridView.WINDOW_ALIGN_BOTH_EDGE);
        layGuideContainer = findViewById(R.id.layGuideContainer);
        // Only attached when both the helper and its timeline helper already exist at this point.
        if (epgHelper != null) {
            if (epgHelper.timelineHelper != null) {
                rcvSmallGuide.j(epgHelper.timelineHelper);
            }
        }
    }

    /**
     * Converts minutes into pixels along the small guide, where small_event_width spans one hour.
     * With a width of 300 px that is 5 px per minute, so 90 minutes gives 450 px; negative minutes
     * give a negative distance.
     */
    private float calculateScrollingDistance(int startMinutes) {
        // getDimension already returns pixels for the current screen density.
        float pixelsPerMinute = getResources().getDimension(R.dimen.small_event_width) / 60.0F;
        return startMinutes * pixelsPerMinute;
    }

    /**
     * Paints the video surface black so the last frame of a previous stream is not left visible.
     */
    private void clearOldFrame(PlayerView videoPlayer) {
        videoPlayer.getVideoSurfaceView().setBackgroundColor(Color.parseColor("#000000"));
    }
}
