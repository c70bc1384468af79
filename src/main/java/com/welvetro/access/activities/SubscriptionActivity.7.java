package com.welvetro.access.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.R;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.epg.ChannelInfo;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.playlist.PlaylistChannel;
import com.welvetro.access.model.subscription.SubscriptionModel;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import unnamed.PlaybackPlayer;
import unnamed.EntryIterator;
import unnamed.NoInputListener;
import unnamed.StillWatchController;
import unnamed.ChannelSession;
import unnamed.ErrorLogger;
import unnamed.TrackTypeFilter;
import unnamed.ObserverOwner;
import unnamed.PlayerTrackSelector;
import unnamed.ExoPlayUtils;
import unnamed.MediaSourceRef;
import unnamed.ObserverRegistry;
import unnamed.EpgGridController;
import unnamed.ChannelNumberSearcher;
import unnamed.PlaybackRequest;
import unnamed.PlayerErrorHandler;
import unnamed.Logger2;
import unnamed.ActivityCompatHelper;
import unnamed.PreferenceStore;
import unnamed.LiveDataObserver;

/**
 * Guide screen with two main players (1 and 2) and seven player views. The channel, event and
 * playlist fields are static, so they outlive this instance: moveToFullScreenEPG finishes the
 * activity, and a new instance reads them back in onResume.
 */
public class SubscriptionActivity extends MasterActivity {
    protected EpgGridController epgHelper;
    /**
     * onPause tears down only while this is true, and onResume sets it back to true at its end.
     * Setting it to false before leaving skips the teardown in one onPause and the refresh in the
     * following onResume.
     */
    public static boolean isRequiredToPause = true;
    private ChannelNumberSearcher searchChannelNumberHelper = null;
    public static boolean isPause;
    private final EPGDataReceiver epgDataReceiver = new EPGDataReceiver();
    public TextView mTxtChannelChanger;
    private final StillWatchController watchFeatureHelper = new StillWatchController(this);
    /**
     * Suffix "1" holds player 1's channel and the unsuffixed field holds player 2's, as
     * updateChannel assigns them.
     */
    public static ChannelDataModel channelDataModel1, channelDataModel;
    public static ChannelEvent channelEvent1, channelEvent;
    public boolean isFocusOnEPG = false;

    private ExoPlayer mPlayer1;
    private ExoPlayer mPlayer2;
    private ExoPlayer mPlayer3;
    private ExoPlayer mPlayer4;
    private ExoPlayer mPlayer5;
    private ExoPlayer mPlayer6;
    private ExoPlayer mPlayer7;
    public PlayerView mPlayerView1;
    public PlayerView mPlayerView2;
    public PlayerView mPlayerView3;
    public PlayerView mPlayerView4;
    public PlayerView mPlayerView5;
    public PlayerView mPlayerView6;
    public PlayerView mPlayerView7;
    private PlayerTrackSelector mTrackSelector;
    public TextView nfChannelName1;
    public TextView nfChannelName2;
    public TextView nfChannelSubscribed1;
    public TextView nfChannelSubscribed2;
    public RelativeLayout nfContainer1;
    public RelativeLayout nfContainer2;
    private String videoUrl;
    private String videoUrl1;

    /**
     * Releases the player and stores the selected channel before anything else. EVENT and CHANNEL
     * are sent only when both are non-null.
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
        // Without a subscription model this returns without navigating. By then the player is
        // released and focus is marked as on the guide.
        if (subscriptionModel == null) return;
        epgIntent.putExtra("headerLogo", subscriptionModel.getHeader_logo());
        epgIntent.putExtra("COMEFROM", getClass().getSimpleName());
        epgIntent.putExtras(((ActivityOptions) ActivityCompatHelper.createOptions(activity).options).toBundle());
        startActivity(epgIntent);
        // This screen finishes after launching, so coming back creates a new instance that starts
        // from the static fields.
        SubscriptionActivity.this.finish();
    }

    public SubscriptionModel subscriptionModel;

    public static PlaylistChannel subscriptionPlaylist;

    private ExoPlayUtils exoPlayUtils;

    public String videoChannelID, videoChannelID1;
    public Loader loading1, loading2;
    private PlayerErrorHandler player1ErrorHandler, player2ErrorHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player1ErrorHandler = new PlayerErrorHandler(player1RecoveryCallback);
        player2ErrorHandler = new PlayerErrorHandler(player2RecoveryCallback);

        isPause = false;
        generateScreenOpen("EpgGuide", getClass().getSimpleName());
        setContentView(R.layout.activity_subscription);

        exoPlayUtils = new ExoPlayUtils(this);
        // One receiver covers four actions: guide change, player pause, screen off and screen on.
        registerBroadcastReceiver(this, epgDataReceiver, new IntentFilter("ACTION_EPG_CHANGED"));
        registerBroadcastReceiver(this, epgDataReceiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        registerBroadcastReceiver(this, epgDataReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerBroadcastReceiver(this, epgDataReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        //----------------------------------------channel searcher initiate------------------------------------//
        searchChannelNumberHelper = new ChannelNumberSearcher() {
            @Override
            public void searchChannel(int mChannelNumber) {
                // Fades the typed-number overlay out over 300 ms before acting on the number.
                SubscriptionActivity.this.mTxtChannelChanger.animate().alpha(0.0f).setDuration(300);
                String mChannelNo = mChannelNumber + "";
                int mChannelNOLength = mChannelNo.length();
                // Five-digit numbers are special codes, not channels. The number is an int, so
                // leading zeros are lost: 01234 arrives as 1234 (four digits) and is searched as a
                // channel, while 12345 goes to handleSpecialCode.
                if (mChannelNOLength == 5) {
                    handleSpecialCode(mChannelNumber);
                } else {
                    try {
                        boolean isScrolled = epgHelper.scrollToChannel(mChannelNumber);
                        // False means no channel with this number is in the guide, and the number
                        // is shown in the not-found message.
                        if (!isScrolled) {
                            showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.channel_not_found), mChannelNumber + ""));
                        }
                    } catch (Exception e) {
                        Logger2.error(e);
                        ErrorLogger.log(e);
                    }
                }
            }
        };
        setSearchChannelNumberHelper(searchChannelNumberHelper, mTxtChannelChanger);
        // With no user input for the watch period, the screen behaves as if Back was pressed. The
        // still-watching callback needs no action here.
        watchFeatureHelper.noInputListener = new NoInputListener() {
            @Override
            public void onNoUserInput() {
                Logger2.info("No Input from user - subscriptionActivity");
                handleOnBackPressed();
            }

            @Override
            public void onStillWatching() {
            }
        };

        Init();
        setStyle();
        setData();
        // Any value other than "PLAYER" puts focus on the guide. Without the extra, isFocusOnEPG
        // keeps its current value.
        if (getIntent().hasExtra("FOCUS_ON"))
            isFocusOnEPG = !getIntent().getStringExtra("FOCUS_ON").equals("PLAYER");
        // Passed again after Init, setStyle and setData so the helper gets the field as it stands
        // after setup. The call above ran before them.
        searchChannelNumberHelper.setmTxtChannelChanger(mTxtChannelChanger);
        activity.uploadEPGuideLog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The inactivity watch stops on every pause, whatever the flag. onResume always restarts
        // it.
        watchFeatureHelper.stopWatch();
        if (isRequiredToPause) {
            isPause = true;
            // Drop every observer that this activity registered
            ObserverRegistry registry = (ObserverRegistry) ChannelSession.getInstance().observerRegistry;
            // Observer removal must run on the main thread.
            ObserverRegistry.assertMainThread("removeObservers");
            Iterator iterator = registry.observers.iterator();
            while (true) {
                EntryIterator entries = (EntryIterator) iterator;
                if (!entries.hasNext()) {
                    break;
                }
                Map.Entry entry = (Map.Entry) entries.next();
                if (((ObserverOwner) entry.getValue()).isAttachedTo(this)) {
                    // Only observers owned by this activity are removed; other owners keep theirs.
                    registry.removeObserver((LiveDataObserver) entry.getKey());
                }
            }
            releasePlayer();
        }
    }

    private boolean isgetSubscriptionChannelCalled = false;

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("SubscriptionActivity " + isRequiredToPause);
        if (isRequiredToPause) {
            // Refresh the guide when more than 30 minutes have passed
            long currentHalf = EpgGridController.currentHalfHourMillis();
            // Whole minutes since currentHalfHourMillis(), truncated. For example, 31 min 59 s
            // gives 31 and clears the guide, while 30 min 59 s gives 30 and keeps it.
            int scrollingDistance = (int) ((Calendar.getInstance().getTimeInMillis() - currentHalf) / 1000 / 60);
            Logger2.info("SubscriptionActivity OnResume scrollingDistance=" + scrollingDistance);
            if (scrollingDistance > 30 && epgHelper != null) {
                epgHelper.clearEpg();
            }

            isPause = false;
            try {
                // The pending channel is applied once and then cleared. Mode 1 fills player 1's
                // fields and mode 2 fills player 2's. With any other mode nothing is applied, but
                // it is still cleared and the offline info still updates.
                ChannelInfo channelInfo = (ChannelInfo) ChannelSession.getInstance().pendingChannelInfo;
                if (channelInfo != null) {
                    if (PreferenceStore.getPlayerMode(activity) == 1) {
                        channelEvent1 = channelInfo.getChannelEvent();
                        channelDataModel1 = channelInfo.getChannelDataModel();
                        updateInfoWindow(channelDataModel1, channelEvent1);
                    } else if (PreferenceStore.getPlayerMode(activity) == 2) {
                        channelEvent = channelInfo.getChannelEvent();
                        channelDataModel = channelInfo.getChannelDataModel();
                        updateInfoWindow(channelDataModel, channelEvent);
                    }
                    ChannelSession.getInstance().pendingChannelInfo = null;
                    updatePlayerInfoOffline();
                }
                isgetSubscriptionChannelCalled = false;
                Logger2.info("SubscriptionActivity channelDataModel=" + channelDataModel + ", channelEvent=" + channelEvent + ", channelDataModel1=" + channelDataModel1 + ", channelEvent1=" + channelEvent1);
                // If any of the four channel/event fields is unset, as on the first open, the
                // whole subscription is loaded. Otherwise only the channel for the current mode is
                // reloaded, and a mode other than 1 or 2 reloads nothing.
                if (channelDataModel == null || channelEvent == null || channelDataModel1 == null || channelEvent1 == null) {
                    Logger2.info("SubscriptionActivity getSubscription()");
                    getSubscription(true);
                } else {
                    if (PreferenceStore.getPlayerMode(activity) == 1) {
                        Logger2.info("SubscriptionActivity getSubscriptionChannels() channelDataModel1=" + channelDataModel1 + ", channelEvent1=" + channelEvent1);
                        getSubscriptionChannels(channelDataModel1);
                    } else if (PreferenceStore.getPlayerMode(activity) == 2) {
                        Logger2.info("SubscriptionActivity getSubscriptionChannels() channelDataModel=" + channelDataModel + ", channelEvent=" + channelEvent);
                        getSubscriptionChannels(channelDataModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(e);
            }

            ((ObserverRegistry) ChannelSession.getInstance().observerRegistry).observe(this, status -> onStatusChanged(this, (Integer) status));
            getCurrentDateTime();
            startHandler();
        }
        startWatchHandler();
        isRequiredToPause = true;
        isPause = false;
    }

    /**
     * If the view release reports failure, the player is logged, then set not to play on ready and
     * stopped. It stays assigned, so a later call tries again.
     */
    public void releasePlayer1() {
        try {
            if (mPlayer1 != null) {
                if (ExoPlayUtils.releasePlayerView(mPlayer1, mPlayerView1)) {
                    mPlayer1 = null;
                    mPlayerView1.setPlayer(null);
                    // The track selector field is shared, so releasing either main player clears
                    // it.
                    mTrackSelector = null;
                    Logger2.info("Subscription Player1 is released");
                } else {
                    ErrorLogger.log(new Exception("Subscription Player1 is not released properly =>" + mPlayer1));
                    if (mPlayer1 != null) {
                        try {
                            ((PlaybackPlayer) mPlayer1).setPlayWhenReady(false);
                            ((PlaybackPlayer) mPlayer1).stop();
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public void releasePlayer2() {
        try {
            if (mPlayer2 != null) {
                if (ExoPlayUtils.releasePlayerView(mPlayer2, mPlayerView2)) {
                    mPlayer2 = null;
                    mPlayerView2.setPlayer(null);
                    mTrackSelector = null;
                    Logger2.info("Subscription Player2 is released");
                } else {
                    ErrorLogger.log(new Exception("Subscription Player2 is not released properly =>" + mPlayer2));
                    if (mPlayer2 != null) {
                        try {
                            ((PlaybackPlayer) mPlayer2).setPlayWhenReady(false);
                            ((PlaybackPlayer) mPlayer2).stop();
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Each view is cleared in its own try, so one failure does not skip the rest.
     */
    public void removeAllPlayerViews() {
        try {
            if (mPlayerView1 != null)
                mPlayerView1.removeAllViews();
        } catch (Exception e) {
            Logger2.error(e);
            ErrorLogger.log(e);
        }
        try {
            if (mPlayerView2 != null)
                mPlayerView2.removeAllViews();
        } catch (Exception e) {
            Logger2.error(e);
            ErrorLogger.log(e);
        }

        try {
            if (mPlayerView3 != null)
                mPlayerView3.removeAllViews();
        } catch (Exception e) {
            Logger2.error(e);
            ErrorLogger.log(e);
        }

        try {
            if (mPlayerView4 != null)
                mPlayerView4.removeAllViews();
        } catch (Exception e) {
            Logger2.error(e);
            ErrorLogger.log(e);
        }

        try {
            if (mPlayerView5 != null)
                mPlayerView5.removeAllViews();
        } catch (Exception e) {
            Logger2.error(e);
            ErrorLogger.log(e);
        }

        try {
            if (mPlayerView6 != null)
                mPlayerView6.removeAllViews();
        } catch (Exception e) {
            Logger2.error(e);
            ErrorLogger.log(e);
        }

        try {
            if (mPlayerView7 != null)
                mPlayerView7.removeAllViews();
        } catch (Exception e) {
            Logger2.error(e);
            ErrorLogger.log(e);
        }
    }

    private int currentEventIndex = -1;

    public void setCurrentEventIndex(int index, int player) {
        currentEventIndex = index;
    }

    /**
     * Players 1 and 2 are skipped when they have not been created.
     */
    public void setPlayPause(boolean play, int player) {

        if (player == 1 && mPlayer1 != null) {
            ((PlaybackPlayer) mPlayer1).setPlayWhenReady(play);
            ((PlaybackPlayer) mPlayer1).play();
        }
        if (player == 2 && mPlayer2 != null) {
            ((PlaybackPlayer) mPlayer2).setPlayWhenReady(play);
            ((PlaybackPlayer) mPlayer2).play();
        }
        if (player == 3) {
            ((PlaybackPlayer) mPlayer3).setPlayWhenReady(play);
            ((PlaybackPlayer) mPlayer3).play();
        }
        if (player == 4) {
            ((PlaybackPlayer) mPlayer4).setPlayWhenReady(play);
            ((PlaybackPlayer) mPlayer4).play();
        }
        if (player == 5) {
            ((PlaybackPlayer) mPlayer5).setPlayWhenReady(play);
            ((PlaybackPlayer) mPlayer5).play();
        }
        if (player == 6) {
            ((PlaybackPlayer) mPlayer6).setPlayWhenReady(play);
            ((PlaybackPlayer) mPlayer6).play();
        }
        if (player == 7) {
            ((PlaybackPlayer) mPlayer7).setPlayWhenReady(play);
            ((PlaybackPlayer) mPlayer7).play();
        }

    }

    /**
     * -1 means never set; otherwise 0 is muted and 1 is full volume. The value is recorded even
     * when the player does not exist yet.
     */
    private float player1Volume = -1, player2Volume = -1;

    /**
     * For players 1 and 2 the audio track type is toggled along with the volume. Players 3 to 7
     * change volume only. A null state records 1 for players 1 and 2 but leaves every player
     * unchanged.
     */
    public void setVolumeControl(VolumeState volume, int player) {
        TrackTypeFilter audioTracks = new TrackTypeFilter(2);
        boolean disabilityStatus = true;
        if (player == 1) {
            player1Volume = (float) ((volume == VolumeState.OFF) ? 0.f : 1.f);
            if (mPlayer1 != null) {
                if (volume == VolumeState.OFF) {
                    disabilityStatus = false;
                    ((PlaybackPlayer) mPlayer1).setVolume(0f);
                    ((PlaybackPlayer) mPlayer1).setTrackTypeDisabled(audioTracks, disabilityStatus);
                } else if (volume == VolumeState.ON) {
                    disabilityStatus = true;
                    ((PlaybackPlayer) mPlayer1).setVolume(1f);
                    ((PlaybackPlayer) mPlayer1).setTrackTypeDisabled(audioTracks, disabilityStatus);
                }
            }
        }
        if (player == 2) {
            player2Volume = (float) ((volume == VolumeState.OFF) ? 0.f : 1.f);
            if (mPlayer2 != null) {
                if (volume == VolumeState.OFF) {
                    disabilityStatus = false;
                    ((PlaybackPlayer) mPlayer2).setVolume(0f);
                    ((PlaybackPlayer) mPlayer2).setTrackTypeDisabled(audioTracks, disabilityStatus);
                } else if (volume == VolumeState.ON) {
                    disabilityStatus = true;
                    ((PlaybackPlayer) mPlayer2).setVolume(1f);
                    ((PlaybackPlayer) mPlayer2).setTrackTypeDisabled(audioTracks, disabilityStatus);
                }
            }
        }
        if (player == 3) {
            if (volume == VolumeState.OFF) {
                ((PlaybackPlayer) mPlayer3).setVolume(0f);
            } else if (volume == VolumeState.ON) {
                ((PlaybackPlayer) mPlayer3).setVolume(1f);
            }
        }
        if (player == 4) {
            if (volume == VolumeState.OFF) {
                ((PlaybackPlayer) mPlayer4).setVolume(0f);
            } else if (volume == VolumeState.ON) {
                ((PlaybackPlayer) mPlayer4).setVolume(1f);
            }
        }
        if (player == 5) {
            if (volume == VolumeState.OFF) {
                ((PlaybackPlayer) mPlayer5).setVolume(0f);
            } else if (volume == VolumeState.ON) {
                ((PlaybackPlayer) mPlayer5).setVolume(1f);
            }
        }
        if (player == 6) {
            if (volume == VolumeState.OFF) {
                ((PlaybackPlayer) mPlayer6).setVolume(0f);
            } else if (volume == VolumeState.ON) {
                ((PlaybackPlayer) mPlayer6).setVolume(1f);
            }
        }
        if (player == 7) {
            if (volume == VolumeState.OFF) {
                ((PlaybackPlayer) mPlayer7).setVolume(0f);
            } else if (volume == VolumeState.ON) {
                ((PlaybackPlayer) mPlayer7).setVolume(1f);
            }
        }
    }

    public enum VolumeState {
        ON,
        OFF
    }

    public void startWatchHandler() {
        watchFeatureHelper.startWatch();
    }

    /**
     * Only players 1 and 2 are handled; any other number does nothing. The model and event must be
     * non-null.
     */
    public void updateChannel(int player, ChannelDataModel model, ChannelEvent event) {
        Logger2.info("updateChannel->player=" + player + ", channel=" + model + ", event=" + event);
        if (player == 1) {
            channelDataModel1 = model;
            channelEvent1 = event;
            videoChannelID = model.getChannel_id() + "";

            setVideoTitlePlayer1(channelDataModel1, event.getTitle(), event.getDescription());
            // The old stream is stopped and cleared first, so a channel that is not subscribed
            // leaves the player empty.
            if (mPlayer1 != null) {
                ((PlaybackPlayer) mPlayer1).stop();
                ((PlaybackPlayer) mPlayer1).clear();
            }
            // Any value other than "false", in any case, counts as subscribed, including an empty
            // string.
            boolean isSubscribed = !channelDataModel1.getSubscribed().equalsIgnoreCase("false");
            if (isSubscribed) {
                nfContainer1.setVisibility(View.GONE);
                setVolumeControl(VolumeState.ON, 1);
                // Only one main player is audible at a time; selecting a channel on player 1 mutes
                // player 2.
                setVolumeControl(VolumeState.OFF, 2);
                StreamDataModel streamData = activity.getStreamData(channelDataModel1.getChannelId());
                channelDataModel1.setPlayback_url(getEdgeCacheUrl(streamData));
                videoUrl = getEdgeCacheUrl(streamData);
                Logger2.info("Update Channel on Player#1: " + streamData);
                PlaybackRequest play = exoPlayUtils.buildPlaybackRequest(getEdgeCacheUrl(streamData), channelDataModel1.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
                // With no player, the URL is still stored on the model and in videoUrl, but
                // nothing starts.
                if (mPlayer1 != null) {
                    MediaSourceRef videoSource1 = exoPlayUtils.buildMediaSource(play);
                    ((PlaybackPlayer) mPlayer1).setMediaSource(videoSource1);
                    ((PlaybackPlayer) mPlayer1).setPlayWhenReady(true);
                    ((PlaybackPlayer) mPlayer1).prepare();
                }
            } else {
                nfContainer1.setVisibility(View.VISIBLE);
                nfChannelName1.setText(channelDataModel1.getChannelName());
                nfChannelSubscribed1.setText(R.string.not_subscribed_msg);
                // Nothing will load, so the loader is hidden.
                loading1.setVisibility(View.GONE);
            }
            StreamDataModel streamData = getStreamData(channelDataModel1.getChannelId());
            // The guide is updated whether or not the channel is subscribed. The mode sent is
            // whatever is stored, because player 1 does not change it.
            epgHelper.updateChannels(String.valueOf(channelDataModel1.getChannelId()), getEdgeCacheUrl(streamData), String.valueOf(PreferenceStore.getPlayerMode(activity)), channelDataModel1.getChannelName(), String.valueOf(channelDataModel1.getChannelNumber()));
        } else if (player == 2) {
            channelDataModel = model;
            channelEvent = event;
            videoChannelID1 = model.getChannel_id() + "";

            setVideoTitlePlayer2(channelDataModel, event.getTitle(), event.getDescription());
            if (mPlayer2 != null) {
                ((PlaybackPlayer) mPlayer2).stop();
                ((PlaybackPlayer) mPlayer2).clear();
            }
            boolean isSubscribed = !channelDataModel.getSubscribed().equalsIgnoreCase("false");
            if (isSubscribed) {
                nfContainer2.setVisibility(View.GONE);
                StreamDataModel streamData = activity.getStreamData(channelDataModel.getChannelId());
                channelDataModel.setPlayback_url(getEdgeCacheUrl(streamData));
                videoUrl1 = getEdgeCacheUrl(streamData);
                Logger2.info("Update Channel on Player#2: " + streamData);
                PlaybackRequest play1 = exoPlayUtils.buildPlaybackRequest(getEdgeCacheUrl(streamData), channelDataModel.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
                if (mPlayer2 != null) {
                    MediaSourceRef videoSource2 = exoPlayUtils.buildMediaSource(play1);
                    ((PlaybackPlayer) mPlayer2).setMediaSource(videoSource2);
                    ((PlaybackPlayer) mPlayer2).setPlayWhenReady(true);
                    ((PlaybackPlayer) mPlayer2).prepare();
                }
                setVolumeControl(VolumeState.ON, 2);
                setVolumeControl(VolumeState.OFF, 1);
                // A subscribed channel on player 2 switches the mode to 2 before the guide update
                // below, so that update reports mode 2.
                PreferenceStore.setPlayerMode(activity, 2);
            } else {
                nfContainer2.setVisibility(View.VISIBLE);
                nfChannelName2.setText(model.getChannelName());
                nfChannelSubscribed2.setText(R.string.not_subscribed_msg);
                loading2.setVisibility(View.GONE);
            }
            StreamDataModel streamData = getStreamData(channelDataModel.getChannelId());
            updateChannels(String.valueOf(channelDataModel.getChannelId()), getEdgeCacheUrl(streamData), String.valueOf(PreferenceStore.getPlayerMode(activity)), channelDataModel.getChannelName(), String.valueOf(channelDataModel.getChannelNumber()));
        }
    }
}
