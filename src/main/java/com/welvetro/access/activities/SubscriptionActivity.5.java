package com.welvetro.access.activities;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.R;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.playlist.PlaylistSubscription;
import com.welvetro.access.model.subscription.SubscriptionChannel;
import com.welvetro.access.model.subscription.SubscriptionModel;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import unnamed.AppLogger;
import unnamed.CachePolicy;
import unnamed.ChannelInfoTask;
import unnamed.ChannelRepository;
import unnamed.ChannelSearchHelper;
import unnamed.EpgGridController;
import unnamed.ErrorLogger;
import unnamed.GenreStore;
import unnamed.GestureCallback;
import unnamed.GestureClickListener;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequestOptions;
import unnamed.LiveState;
import unnamed.PreferenceStore;
import unnamed.SessionState;
import unnamed.StillWatchController;
import unnamed.TaskRunnable;
import unnamed.ViewUtils;

/**
 * Shows the default subscription channels either as two live players (player count 2) or as five
 * tiles (player count 5).
 */
public class SubscriptionActivity extends MasterActivity {

    // ── Shared state ───────────────────────────────────────────────────────────
    public SubscriptionModel subscriptionModel = null;
    public String videoChannelID,videoChannelID1;

    private String videoUrl,videoUrl1;
    public static ChannelDataModel channelDataModel, channelDataModel1;
    public static ChannelEvent channelEvent1, channelEvent;
    private ExoPlayer mPlayer1;
    public PlayerView mPlayerView1;
    private ExoPlayer mPlayer2;
    public PlayerView mPlayerView2;
    public Loader loading1, loading2;
    public TextView nfChannelSubscribed1, nfChannelName1, nfChannelSubscribed2, nfChannelName2;
    public static boolean isPause;
    public TextView txtVideoTitle3, txtVideoTitle4, txtVideoTitle5, txtVideoTitle6, txtVideoTitle7;
    public RelativeLayout nfContainer1, nfContainer2;

    protected EpgGridController epgHelper;
    private final EPGDataReceiver epgDataReceiver = new EPGDataReceiver();

    private long mLastKeyDownTime;
    private final StillWatchController watchFeatureHelper = new StillWatchController(this);
    private ScheduledExecutorService scheduledExecutorService = null;
    private float player1Volume = -1f;
    private float player2Volume = -1f;
    private ChannelSearchHelper searchChannelNumberHelper = null;

    private LinearLayout androidtvLayout, amazonLayout;
    public PlayerView mPlayerView3, mPlayerView4, mPlayerView5, mPlayerView6, mPlayerView7;

    private void updatePlayerInfo(boolean isCallRequired){

        // A null model or a player count of 0 does nothing. Counts other than 2 or 5 only rebuild
        // the playlist.
        if (subscriptionModel != null && subscriptionModel.getPlayers() != 0) {

            // The playlist is replaced on every call, so repeated refreshes do not append
            // duplicate channels.
            GenreStore.playlist = new PlaylistSubscription();

            // Only the first default group is read. The two-player layout indexes channels 0 and 1
            // and the five-tile layout indexes 0 to 4, so fewer channels than that throws.
            List<SubscriptionChannel> channels = subscriptionModel.getDefaults().get(0).getChannels();
            for (SubscriptionChannel channel : channels) {
                GenreStore.playlist.add(channel);
            }

            if (subscriptionModel.getPlayers() == 2) {

                amazonLayout.setVisibility(View.VISIBLE);
                androidtvLayout.setVisibility(View.GONE);
                videoChannelID = subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_id();
                videoUrl = subscriptionModel.getDefaults().get(0).getChannels().get(0).getUri();

                try {

                    // A non-numeric channel id throws here before the assignment. The outer catch
                    // logs it, and channelDataModel1 keeps whatever value it held before.
                    channelDataModel1 = getSelectedChannelDataModel(Integer.parseInt(videoChannelID));

                    // If the channel is not in the local channel list, a minimal model is built
                    // from the subscription entry so the tile still has a number, id, name and
                    // URL.
                    if (channelDataModel1 == null) {

                        try {

                            channelDataModel1 = new ChannelDataModel();
                            channelDataModel1.setChannel_number(Integer.parseInt(subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_num()));
                            channelDataModel1.setChannel_id(Integer.parseInt(subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_id()));
                            channelDataModel1.setChannel_name(subscriptionModel.getDefaults().get(0).getChannels().get(0).getTitle());
                            channelDataModel1.setPlaybackUrl(videoUrl);

                        } catch (Exception ex) {
                            AppLogger.logException(ex);
                            AppLogger.logException(new Exception("Subscription -> " + subscriptionModel));
                        }

                    }

                    ChannelRepository channelRepository = ChannelRepository.INSTANCE;
                    channelEvent1 = channelRepository.getCurrentEvent(channelDataModel1.getChannelId(), Calendar.getInstance().getTimeInMillis());

                    // Set Video Details.
                    if (channelDataModel1 != null) {
                        setVideoTitlePlayer1(channelDataModel1, channelEvent1.getTitle(), channelEvent1.getDescription());
                    }


                } catch (Exception ex) {
                    AppLogger.logException(ex);
                    ErrorLogger.report(new Exception(subscriptionModel + " --> " + ex));
                }


                // When false, only the titles and events are refreshed and the running players are
                // left untouched.
                if (isCallRequired) {
                    initializePlayer(mPlayer1, mPlayerView1, loading1, player1Volume, channelDataModel1.getChannelId(), channelDataModel1.getChannelName());
                    // Block unsubscribe channel
                    if (channelDataModel1.getSubscribed().equalsIgnoreCase("false")) {
                        // The player was already initialized above, so it is paused and stopped
                        // here so that nothing plays behind the not-subscribed overlay.
                        nfContainer1.setVisibility(View.VISIBLE);
                        nfChannelName1.setText(channelDataModel1.getChannelName());
                        nfChannelSubscribed1.setText(R.string.not_subscribed_msg);
                        loading1.setVisibility(View.GONE);
                        mPlayer1.pause();
                        mPlayer1.stop();
                    } else {
                        StreamDataModel streamDataModel = activity.getStreamData(channelDataModel1.getChannelId());
                            // Subscribed channels get their playback URL replaced with the edge
                            // cache URL built from the stream data for that channel.
                            channelDataModel1.setPlayback_url(getEdgeCacheUrl(streamDataModel));
                    }
                }


                videoChannelID1 = subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_id();
                videoUrl1 = subscriptionModel.getDefaults().get(0).getChannels().get(1).getUri();

                try {

                    channelDataModel = getSelectedChannelDataModel(Integer.parseInt(videoChannelID1));

                    if (channelDataModel == null) {
                        try {
                            channelDataModel = new ChannelDataModel();

                            channelDataModel.setChannel_number(Integer.parseInt(subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_num()));
                            channelDataModel.setChannel_id(Integer.parseInt(subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_id()));
                            channelDataModel.setChannel_name(subscriptionModel.getDefaults().get(0).getChannels().get(1).getTitle());
                            channelDataModel.setPlaybackUrl(videoUrl1);

                        } catch (Exception ex) {
                            AppLogger.logException(ex);
                        }
                    }

                    ChannelRepository channelRepository = ChannelRepository.INSTANCE;
                    channelEvent = channelRepository.getCurrentEvent(channelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis());

                    // Set Video Details.
                    if (channelDataModel != null) {
                        setVideoTitlePlayer2(channelDataModel, channelEvent.getTitle(), channelEvent.getDescription());
                    }


                } catch (Exception ex) {
                    AppLogger.logException(ex);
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

                // Channel info is requested only for the second default channel, on its own
                // single-thread executor.
                getSubscriptionInfo(subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_num(), Integer.parseInt(videoChannelID1));

                // Volumes are applied after both players have been initialized.
                setVolume();

                // Long press and double tap run the player's double-click action; a single tap selects the player
                mPlayerView1.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        onPlayer1DoubleClick(SubscriptionActivity.this);
                        return false;
                    }
                });

                mPlayerView1.setOnClickListener(new GestureClickListener(new GestureCallback() {
                    @Override
                    public void onDoubleClick(View view, int event) {

                        onPlayer1DoubleClick(SubscriptionActivity.this);
                    }

                    @Override
                    public void onSingleClick(View view, int event) {
                        // A single tap records the channel as last watched, persists player 1 as
                        // selected and opens the EPG grid on that channel.
                        AppLogger.logMessage("Clicked-> " + channelDataModel1);
                        storeLastWatchedChannels(activity, channelDataModel1.getChannelId());
                        PreferenceStore.setSelectedPlayer(activity, 1);

                        invokeShowEPGGridAsSelectedPlayer(SubscriptionActivity.this, channelDataModel1.getChannelId());
                    }
                }));

                mPlayerView2.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        onPlayer2DoubleClick(SubscriptionActivity.this);
                        return false;
                    }
                });

                mPlayerView2.setOnClickListener(new GestureClickListener(new GestureCallback() {
                    @Override
                    public void onDoubleClick(View view, int event) {

                        onPlayer2DoubleClick(SubscriptionActivity.this);
                    }

                    @Override
                    public void onSingleClick(View view, int event) {
                        AppLogger.logMessage("Clicked-> " + channelDataModel);
                        storeLastWatchedChannels(activity, channelDataModel.getChannelId());
                        PreferenceStore.setSelectedPlayer(activity, 2);

                        invokeShowEPGGridAsSelectedPlayer(SubscriptionActivity.this,channelDataModel.getChannelId());
                    }
                }));

                // The info window follows the persisted selected player. Values other than 1 or 2
                // leave it unchanged.
                if (PreferenceStore.getSelectedPlayer(activity) == 1
                ) {
                    updateInfoWindow(channelDataModel1, channelEvent1);
                } else if ((PreferenceStore.getSelectedPlayer(activity) == 2)) {
                    updateInfoWindow(channelDataModel, channelEvent);
                }
            } else if (subscriptionModel.getPlayers() == 5) {

                amazonLayout.setVisibility(View.GONE);
                androidtvLayout.setVisibility(View.VISIBLE);
                // In the five-tile layout the seventh view takes the initial focus. The focus
                // highlight is only enabled on API 26 and above.
                mPlayerView7.requestFocus();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    ViewUtils.enableFocusHighlight(mPlayerView7);
                }
                // Set tile names
                String title1 = subscriptionModel.getDefaults().get(0).getChannels().get(0).getTitle();
                String title2 = subscriptionModel.getDefaults().get(0).getChannels().get(1).getTitle();
                String title3 = subscriptionModel.getDefaults().get(0).getChannels().get(2).getTitle();
                String title4 = subscriptionModel.getDefaults().get(0).getChannels().get(3).getTitle();
                String title5 = subscriptionModel.getDefaults().get(0).getChannels().get(4).getTitle();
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

                // Each tile passes an old index one below its data index, for example tile 3
                // passes (2, 3) and tile 7 passes (6, 7).
                mPlayerView3.setOnClickListener(v -> playMovieOnScreen(SubscriptionActivity.this, 2, 3));
                mPlayerView4.setOnClickListener(v -> playMovieOnScreen(SubscriptionActivity.this, 3, 4));
                mPlayerView5.setOnClickListener(v -> playMovieOnScreen(SubscriptionActivity.this, 4, 5));
                mPlayerView6.setOnClickListener(v -> playMovieOnScreen(SubscriptionActivity.this, 5, 6));
                mPlayerView7.setOnClickListener(v -> playMovieOnScreen(SubscriptionActivity.this, 6, 7));
            }
        }
    }

    /**
     * Runs when the subscription request fails. It reuses the static models and events left by an
     * earlier successful load. Because they are static, they outlive this activity instance. All
     * four must be non-null, otherwise the failure handler runs.
     */
    private void updatePlayerInfoOffline() {
        if (channelDataModel != null && channelDataModel1 != null && channelEvent != null && channelEvent1 != null) {

            // String concatenation turns the numeric id into text, for example 42 becomes "42".
            videoChannelID = "" + channelDataModel1.getChannel_id();
            videoUrl = channelDataModel1.getPlaybackUrl();

            try {
                ChannelRepository channelRepository = ChannelRepository.INSTANCE;
                channelEvent1 = channelRepository.getCurrentEvent(channelDataModel1.getChannelId(), Calendar.getInstance().getTimeInMillis());
                // Set Video Details.
                setVideoTitlePlayer1(channelDataModel1, channelEvent1.getTitle(), channelEvent1.getDescription());
            } catch (Exception ex) {
                AppLogger.logException(ex);
            }

            videoChannelID1 = "" + channelDataModel.getChannel_id();
            videoUrl1 = channelDataModel.getPlaybackUrl();

            try {
                ChannelRepository channelRepository = ChannelRepository.INSTANCE;
                channelEvent = channelRepository.getCurrentEvent(channelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis());
                // Set Video Details.
                setVideoTitlePlayer2(channelDataModel, channelEvent.getTitle(), channelEvent.getDescription());
            } catch (Exception ex) {
                AppLogger.logException(ex);
            }

            if (PreferenceStore.getSelectedPlayer(activity) == 1) {
                updateInfoWindow(channelDataModel1, channelEvent1);
            } else if ((PreferenceStore.getSelectedPlayer(activity) == 2)) {
                updateInfoWindow(channelDataModel, channelEvent);
            }

        } else {
            activity.handleAPIFailure();
        }
    }

    /**
     * These static helpers forward to instance members so the listeners and tasks can reach them
     * through an activity reference.
     */
    public static void setVideoUrl1(SubscriptionActivity subscriptionActivity, String newVideoUrl) {
        subscriptionActivity.videoUrl1 = newVideoUrl;
    }

    public static ChannelDataModel selectChannelDataModel(SubscriptionActivity subscriptionActivity, int channelID) {
        return subscriptionActivity.getSelectedChannelDataModel(channelID);
    }

    public static void playMovieOnScreen(SubscriptionActivity subscriptionActivity, int oldIndex, int dataIndex) {
        // The fixed 4 is passed as the second argument for every five-tile click.
        subscriptionActivity.movieToPlayerScreen(oldIndex, 4, null, null, dataIndex);
    }

    public static void onPlayer1DoubleClick(SubscriptionActivity subscriptionActivity) {
        subscriptionActivity.player1DoubleClick();
    }

    public static void onPlayer2DoubleClick(SubscriptionActivity subscriptionActivity) {
        subscriptionActivity.player2DoubleClick();
    }

    @Override
    public void destroy() {
        // The pause flag is set first, then the players are released before their views are
        // removed.
        isPause = true;
        releasePlayer();
        removeAllPlayerViews();
        watchFeatureHelper.release();

        if (scheduledExecutorService != null) {
            // shutdownNow interrupts any scheduled task that is still running.
            scheduledExecutorService.shutdownNow();
        }

        if (epgHelper != null) {
            epgHelper.stopRefreshTimer();
        }

        if (epgDataReceiver != null) {
            unregisterReceiver(epgDataReceiver);
        }


    }

    /**
     * Navigation keys that arrive too soon after the last accepted key are consumed and dropped,
     * which throttles held-down remote buttons. The timestamp is updated only for events that
     * pass, including key-up and non-navigation events, so the window always counts from the last
     * accepted event.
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

    public void getSubscription(boolean isInitializePlayer) {

        apiCallForSubscriptionTvLanding(new SubscriptionTvLandingAPICallBack() {

            @Override
            public void onSuccess(SubscriptionModel response) {

                subscriptionModel  = response;

                // The header logo is loaded only when the URL is non-empty.
                if (!subscriptionModel.getHeader_logo().isEmpty()) {
                    ImageRequestOptions requestOptions = new ImageRequestOptions().withCachePolicy(CachePolicy.DEFAULT_POLICY);
                    ImageView logo = findViewById(R.id.actionLogo);
                    ImageLoader.load(activity,subscriptionModel.getHeader_logo(), ImageOptions.defaultOptions(), requestOptions,logo);
                }

                // The layout is rebuilt with the new model. isInitializePlayer decides whether the
                // players are restarted or only the titles are refreshed.
                invokeUpdatePlayerInfo(SubscriptionActivity.this, isInitializePlayer);
            }

            @Override
            public void onFailure(String errorMsg, int errorCode, String errorBody) {

                // On any failure the screen falls back to the cached models from a previous load.
                invokeUpdatePlayerInfoOffline(SubscriptionActivity.this);

            }

        });

    }


    public void getSubscriptionChannels(final ChannelDataModel item) {
        if (item != null){
            // A null item is only logged. Otherwise the work runs on a new single-thread executor.
            Executors.newSingleThreadExecutor().execute(new TaskRunnable(12, this, item));
        } else {
            AppLogger.logMessage("SubscriptionActivity getSubscriptionChannels ==>" + item);
        }
    }

    public void getSubscriptionInfo(String  videoChannelNumber,Integer channelId){
        Executors.newSingleThreadExecutor().execute(new ChannelInfoTask(this,videoChannelNumber, channelId,7));
    }

    /**
     * Handle key action with OK key on remote.
     */
    public boolean handleOKForChannelSearch() {

        // With no search helper, false is returned so the caller handles the OK key normally.
        if (searchChannelNumberHelper == null) {
            return false;
        }

        return searchChannelNumberHelper.handleOKForChannelSearch();
    }

    @Override
    public void handleOnBackPressed() {
        releasePlayer();
        removeAllPlayerViews();
        // The shared session selection is cleared (index -1, live flag false) before Live TV is
        // opened in mode 1.
        SessionState.getInstance().pendingAction = null;
        ((LiveState) SessionState.getInstance().selectedIndex).setValue ( -1);
        ((LiveState) SessionState.getInstance().liveFlag).setValue(false);
        Intent liveTvIntent = new Intent(this, LiveTVActivity.class);
        liveTvIntent.putExtra("MODE", 1);
        startActivity(liveTvIntent);
        finishSubscriptionActivity();
    }

    public void highlightSelectedPlayer() {
        int currentPlayer =  PreferenceStore.getSelectedPlayer(activity);

        // Any selected player value other than 1 gives player 2 the focus style.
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

}
