package com.welvetro.access.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.R;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.model.style.StyleProgramguide;
import com.welvetro.access.model.style.navigation.StyleNavigation;
import com.welvetro.access.model.subscription.SubscriptionDefault;
import com.welvetro.access.model.subscription.SubscriptionModel;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

import unnamed.ActivityCompatHelper;
import unnamed.ApiCall;
import unnamed.ApiService;
import unnamed.AppLogger;
import unnamed.AppStateManager;
import unnamed.Callback;
import unnamed.ChannelRepository;
import unnamed.CrashReporter;
import unnamed.DataSourceFactory;
import unnamed.EpgGridController;
import unnamed.ErrorLogger;
import unnamed.ExoPlayUtils;
import unnamed.ExoPlayerBuilder;
import unnamed.FocusState;
import unnamed.HttpConfig;
import unnamed.ManagedPlayer;
import unnamed.MediaSourceFactory;
import unnamed.PlayerErrorHandler;
import unnamed.PlayerTrackSelector;
import unnamed.PrefsStore;
import unnamed.RetryCallback;
import unnamed.RunnableTask;
import unnamed.SearchUtils;
import unnamed.StillWatchController;
import unnamed.StyleRunnable;
import unnamed.TaskHolder;

/**
 * Subscription landing screen with two main players (slots 1 and 2) and five further players
 * (slots 3 to 7). Fields ending in 1 belong to player 1 and the unsuffixed ones to player 2. The
 * channel and event fields are static, so they outlive this instance and are shared with any other
 * instance.
 */
public class SubscriptionActivity extends MasterActivity {
    /**
     * Player 1's current event. It is filled by fetchSubscriptionInfo when id1 is 0, and by
     * player1DoubleClick.
     */
    public static ChannelEvent channelEvent1;
    /**
     * Player 2's current event. It is filled by fetchSubscriptionInfo for any id1 other than 0,
     * and by player2DoubleClick.
     */
    public static ChannelEvent channelEvent;
    public static ChannelDataModel channelDataModel1;
    public static ChannelDataModel channelDataModel;
    public HorizontalGridView horizontalGridView;
    public TextView txtVideoTitle1;
    public TextView txtVideoTitle2;
    public TextView txtExpand;
    public PlayerView mPlayerView1;
    public PlayerView mPlayerView2;
    public PlayerView mPlayerView3;
    public PlayerView mPlayerView4;
    public PlayerView mPlayerView5;
    public PlayerView mPlayerView6;
    public PlayerView mPlayerView7;
    public SubscriptionModel subscriptionModel;
    public String videoChannelID;
    public String videoChannelID1;
    protected EpgGridController epgHelper;
    private final StillWatchController watchFeatureHelper = new StillWatchController(this);
    /**
     * Starts at -1 and is read through getPlayer1Volume; player2Volume starts the same way.
     */
    private float player1Volume = -1;
    private ExoPlayer mPlayer1;
    private TextView currentTime;
    private ExoPlayer mPlayer2;
    private float player2Volume = -1;
    private RelativeLayout subscriptionContainer;
    private PlayerErrorHandler player1ErrorHandler;
    private PlayerErrorHandler player2ErrorHandler;
    private LinearLayout topHeader;
    private LinearLayout expandContainer;
    private LinearLayout programTimeContainer;
    private ChannelEvent currentEvent = null;
    private ExoPlayer mPlayer3;
    private ExoPlayer mPlayer4;
    private ExoPlayer mPlayer5;
    private ExoPlayer mPlayer6;
    private ExoPlayer mPlayer7;
    private ExoPlayUtils exoPlayUtils;
    private PlayerTrackSelector mTrackSelector;
    private boolean is4HoursEPGDownloaded = false;

    /**
     * Builds player 7 with track selector 0 and a media source factory tied to the user agent. It
     * binds the player to view 7, then starts playback and attaches the slot 7 listener.
     */
    private void initializePlayer7(String videoURl) {
        Object defaultHolder = TaskHolder.DEFAULT;
        HttpConfig httpConfig = new HttpConfig(1, false);
        httpConfig.userAgent = MasterActivity.getUserAgent();
        TaskHolder taskHolder = new TaskHolder(this, httpConfig);
        // Stored in the shared mTrackSelector field, so building another player with a selector
        // replaces this one.
        mTrackSelector = getTrackSelector(0);

        DataSourceFactory dataSourceFactory = ExoPlayUtils.createDataSourceFactory(this);
        MediaSourceFactory mediaSourceFactory = new MediaSourceFactory(taskHolder);

        ExoPlayerBuilder playerBuilder = new ExoPlayerBuilder(this, dataSourceFactory);
        playerBuilder.setMediaSourceFactory(mediaSourceFactory);
        playerBuilder.setTrackSelector(mTrackSelector);
        playerBuilder.initialize();
        mPlayer7 = playerBuilder.build();
        // Binding the view here lets releasePlayer unbind mPlayerView7 when it releases the
        // player.
        mPlayerView7.setPlayer(mPlayer7);

        setPlayPause(true, 7);
        executeListener(7);
    }

    private void updateCurrentTimeText(DateFormat dateFormat, Calendar calendar) {
        currentTime.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * Reports the channel now playing to the control service. A non-success code or an empty body
     * is ignored, and failures are only logged.
     */
    private void postSubscriptionChannel(ChannelDataModel channelDataModel) {
        StreamDataModel streamDataModel = getStreamData(channelDataModel.getChannelId());
        ApiService apiService = (ApiService) SearchUtils.createApi(PrefsStore.getSettings(this).getControl()).getService();
        AppLogger.info("postSubscriptionChannels channelID=" + channelDataModel.getChannelId() + " playbackURL="
                + getEdgeCacheUrl(streamDataModel) + " playerID=" + PrefsStore.getPlayerId(activity) + " channelName="
                + channelDataModel.getChannelName() + " channelNUM=" + channelDataModel.getChannelNumber());
        ApiCall<String> call = apiService.postLiveTvState(loadToken(),
                String.valueOf(channelDataModel.getChannelId()),
                getEdgeCacheUrl(streamDataModel),
                String.valueOf(PrefsStore.getPlayerId(activity)),
                channelDataModel.getChannelName(),
                String.valueOf(channelDataModel.getChannelNumber()),
                getExtraParameters());
        SearchUtils.enqueue(activity, call, new Callback<String>() {
            @Override
            public void onResponse(String result, int responseCode) {
                try {

                    if (responseCode != SUCCESS_STATUS_CODE) {
                        return;
                    }
                    if (result == null) {
                        return;
                    }
                    AppLogger.info("SubscriptionBookmarkHO=" + result);
                } catch (Exception e) {
                    AppLogger.error(e);
                    ErrorLogger.logError(e);

                }
            }

            @Override
            public void onError(String error, int errorCode) {
                AppLogger.error(error);
            }
        });
    }

    /**
     * Fetches the EPG for channel id. An id1 of 0 stores the result as player 1's event, and any
     * other value stores it as player 2's.
     */
    private void fetchSubscriptionInfo(String id, Integer id1) {
        ApiCall<String> call = ((ApiService) SearchUtils.createApi(PrefsStore.getSettings(this).getMiddleware()).getService())
                .getEpg(loadToken(), getCurrentTimezoneOffset(), id, "0");
        SearchUtils.enqueue(activity, call, new Callback<String>() {
            @Override
            public void onResponse(String result, int responseCode) {
                try {
                    if (responseCode != SUCCESS_STATUS_CODE) {

                        return;
                    }
                    if (result == null) {
                        return;
                    }
                    AppLogger.info("subscription=" + result);
                    // A null id1 throws on unboxing here; the catch below logs it and leaves both
                    // events unchanged.
                    if (id1 == 0) {
                        channelEvent1 = ChannelEvent.fromJson(id, result);
                    } else {
                        channelEvent = ChannelEvent.fromJson(id, result);
                    }

                } catch (Exception e) {
                    AppLogger.error(e);
                    ErrorLogger.logError(e);

                }
            }

            @Override
            public void onError(String error, int errorCode) {
                AppLogger.error(error);

            }
        });

    }

    private void tickCurrentTime() {
        getCurrentDateTime();
    }

    /**
     * Static accessors expose private state outside this class. They return the live fields, so a
     * value stays null until it has been set.
     */
    public static ExoPlayUtils getExoPlayUtils(SubscriptionActivity activity) {
        return activity.exoPlayUtils;
    }

    public static ChannelEvent getCurrentEvent(SubscriptionActivity activity) {
        return activity.currentEvent;
    }

    public static StillWatchController getWatchFeatureHelper(SubscriptionActivity activity) {
        return activity.watchFeatureHelper;
    }

    public static boolean is4HoursEPGDownloaded(SubscriptionActivity activity) {
        return activity.is4HoursEPGDownloaded;
    }

    private void handleEpgFocus(Integer epgPosition) {
        try {
            AppLogger.info("EPG Focus---> getFocusedChannel()" + epgPosition);
            // Null or -1 means no channel has focus, so the grid is left as it is.
            if (epgPosition == null || epgPosition == -1)
                return;

            // An empty or missing focus state counts as not focused
            Object focusValue = ((FocusState) AppStateManager.getInstance().focusState).value;
            // A focus value that is present but not a Boolean throws ClassCastException, which the
            // catch below logs.
            boolean currentFrag = focusValue != FocusState.EMPTY && focusValue != null
                    ? (Boolean) focusValue
                    : false;
            AppLogger.info("EPG Focus---> getFocusedChannel()" + currentFrag);
            // With focus, the grid is shown at this position; otherwise focus is only reset to it.
            if (currentFrag) {
                epgHelper.showEpgGrid(epgPosition, true);
            } else {
                epgHelper.resetEpgFocus(epgPosition);

            }
        } catch (Exception e) {
            AppLogger.error(e);
            ErrorLogger.logError(e);
        }
    }

    /**
     * Colours missing from the style fall back to fixed defaults. Color.parseColor throws on a
     * malformed colour string.
     */
    private void applyStyle(StyleBody styleBody, StyleHeader styleHeader, StyleProgramguide styleProgramguide) {
        View v = findViewById(R.id.separator);
        v.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getFocusColor(), "#ffffff")));
        subscriptionContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getBackgroundColor(), "#002856")));
        topHeader.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleHeader.getBackgroundColor(), "#33284282")));

        ImageView actionLogo = findViewById(R.id.actionLogo);
        // Both heights must be non-empty to be used; otherwise the header falls back to 92 and the
        // logo to 60 before getViewHeight scaling.
        if (styleHeader.getHeight().length() > 0 && styleHeader.getImageHeight().length() > 0) {
            // The header height may carry extra tokens, for example "80px solid": split on spaces
            // gives "80px", and removing "px" leaves 80.
            String barHeight[] = styleHeader.getHeight().split(" ");
            barHeight[0] = barHeight[0].replace("px", "");
            topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt(barHeight[0]));

            // The image height is cut at "px", for example "60px" gives "60". Integer.parseInt
            // throws on anything that is not a plain integer.
            String imageHeight[] = styleHeader.getImageHeight().split("px");
            actionLogo.getLayoutParams().height = getViewHeight(Integer.parseInt(imageHeight[0]));
        } else {
            topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt("92"));
            actionLogo.getLayoutParams().height = getViewHeight(60.0F);
        }

        // Wrapped on its own so that a missing link in the style chain only skips the logo and the
        // rest of the styling still runs.
        try {
            List<StyleNavigation> mMenuData = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
            if (mMenuData != null) {
                loadLogoImage(this, actionLogo, mMenuData);
            }
        } catch (Exception e) {
            AppLogger.error(e);
            ErrorLogger.logError(e);
        }
        setHeaderMenuStyle(horizontalGridView, "3");

        // Both time bars get the same program guide style.
        getTimebarStyle(expandContainer, styleProgramguide);
        getTimebarStyle(programTimeContainer, styleProgramguide);

        getCustomFont(txtExpand, styleProgramguide.getTimebarFontFamily());
        getCustomFontColor(txtExpand, styleProgramguide.getTimebarTextColor());
    }

    private void applyDefaultStyle() {
        subscriptionContainer.setBackgroundColor(this.getResources().getColor(R.color.colorPrimary, getTheme()));
        topHeader.setBackgroundColor(this.getResources().getColor(R.color.colorActionBackground, getTheme()));
    }

    /**
     * When the style model has globals with both a body and a header, the styling is posted to the
     * UI thread and the method returns. Every other path, including an exception, falls through to
     * the handler post at the end. When the model is missing, a retried request also calls
     * invokeSetStyle on success.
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
                        runOnUiThread(new RunnableTask(this, styleBody, styleHeader, styleProgramguide, 10));
                        return;
                    }
                }
            } else {
                SearchUtils.requestWithRetry(activity, new RetryCallback() {
                    @Override
                    public void onRetry(int retryCount) {
                    }

                    @Override
                    public void onSuccess() {
                        invokeSetStyle(SubscriptionActivity.this);
                    }
                });
            }


        } catch (Exception ex) {
            AppLogger.error(ex);
            ErrorLogger.logError(ex);
        }

        // Reached when the style is incomplete, the model is missing, or an exception was logged.
        handler.post(new StyleRunnable(this, 0));
    }

    private void setVideoTitlePlayer1Text(ChannelDataModel model, String program) {
        stringDecode(txtVideoTitle1, model.getChannelNumber() + " | " + model.getChannelName() + " | " + program);
    }

    private void setVideoTitlePlayer2Text(ChannelDataModel model, String program) {
        stringDecode(txtVideoTitle2, model.getChannelNumber() + " | " + model.getChannelName() + " | " + program);
    }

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
     * Each player is released inside its own try, so a failure on one does not stop the others.
     * Players 1 and 2 go through their own release helpers and then have their last frame cleared.
     */
    private void releasePlayer() {


        try {
            if (mPlayer1 != null) {
                releasePlayer1();
                clearOldFrame(mPlayerView1);
            }
        } catch (Exception e) {
            AppLogger.error(e);
            ErrorLogger.logException(e);
        }

        try {
            if (mPlayer2 != null) {
                releasePlayer2();
                clearOldFrame(mPlayerView2);
            }
        } catch (Exception e) {
            AppLogger.error(e);
            ErrorLogger.logException(e);
        }
        AppLogger.info("Player: Release both player in subscription landing");
        try {
            if (mPlayer3 != null) {
                // The player is released, nulled and unbound only when this check passes.
                // Otherwise it is paused and stopped but the field stays set, so the next
                // releasePlayer call tries again.
                boolean isReleased = ExoPlayUtils.isPlayerReleased(mPlayer3, mPlayerView3);
                if (isReleased) {
                    ((ManagedPlayer) mPlayer3).release();
                    mPlayer3 = null;
                    mPlayerView3.setPlayer(null);
                    AppLogger.info("SubscriptionActivity Player 3 is Released");
                } else {
                    ErrorLogger.logError(new Exception("Subscription Player3 is not released properly =>" + mPlayer3));
                    if (mPlayer3 != null) {
                        try {
                            ((ManagedPlayer) mPlayer3).setPlayWhenReady(false);
                            ((ManagedPlayer) mPlayer3).stop();
                        } catch (Exception ex) {
                            ErrorLogger.logError(ex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(e);
            ErrorLogger.logError(e);
        }

        try {
            if (mPlayer4 != null) {
                boolean isReleased = ExoPlayUtils.isPlayerReleased(mPlayer4, mPlayerView4);
                if (isReleased) {
                    ((ManagedPlayer) mPlayer4).release();
                    mPlayer4 = null;
                    mPlayerView4.setPlayer(null);
                    AppLogger.info("SubscriptionActivity Player 4 is Released");
                } else {
                    ErrorLogger.logError(new Exception("Subscription Player4 is not released properly =>" + mPlayer4));
                    if (mPlayer4 != null) {
                        try {
                            ((ManagedPlayer) mPlayer4).setPlayWhenReady(false);
                            ((ManagedPlayer) mPlayer4).stop();
                        } catch (Exception ex) {
                            ErrorLogger.logError(ex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(e);
            ErrorLogger.logError(e);
        }

        try {
            if (mPlayer5 != null) {
                boolean isReleased = ExoPlayUtils.isPlayerReleased(mPlayer5, mPlayerView5);
                if (isReleased) {
                    ((ManagedPlayer) mPlayer5).release();
                    mPlayer5 = null;
                    mPlayerView5.setPlayer(null);
                    AppLogger.info("SubscriptionActivity Player 5 is Released");
                } else {
                    ErrorLogger.logError(new Exception("Subscription Player1 is not released properly =>" + mPlayer5));
                    if (mPlayer5 != null) {
                        try {
                            ((ManagedPlayer) mPlayer5).setPlayWhenReady(false);
                            ((ManagedPlayer) mPlayer5).stop();
                        } catch (Exception ex) {
                            ErrorLogger.logError(ex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(e);
            ErrorLogger.logError(e);
        }

        try {
            if (mPlayer6 != null) {
                boolean isReleased = ExoPlayUtils.isPlayerReleased(mPlayer6, mPlayerView6);
                if (isReleased) {
                    ((ManagedPlayer) mPlayer6).release();
                    mPlayer6 = null;
                    mPlayerView6.setPlayer(null);
                    AppLogger.info("SubscriptionActivity Player 6 is Released");
                } else {
                    ErrorLogger.logError(new Exception("Subscription Player6 is not released properly =>" + mPlayer6));
                    if (mPlayer6 != null) {
                        try {
                            ((ManagedPlayer) mPlayer6).setPlayWhenReady(false);
                            ((ManagedPlayer) mPlayer6).stop();
                        } catch (Exception ex) {
                            ErrorLogger.logError(ex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error(e);
            ErrorLogger.logError(e);
        }

        try {
            if (mPlayer7 != null) {
                boolean isReleased = ExoPlayUtils.isPlayerReleased(mPlayer7, mPlayerView7);
                if (isReleased) {
                    ((ManagedPlayer) mPlayer7).release();
                    mPlayer7 = null;
                    mPlayerView7.setPlayer(null);
                    AppLogger.info("SubscriptionActivity Player 7 is Released");
                } else {
                    ErrorLogger.logError(new Exception("Subscription Player7 is not released properly =>" + mPlayer7));
                    if (mPlayer7 != null) {
                        try {
                            ((ManagedPlayer) mPlayer7).setPlayWhenReady(false);
                            ((ManagedPlayer) mPlayer7).stop();
                        } catch (Exception ex) {
                            ErrorLogger.logError(ex);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppLogger.error(ex);
            ErrorLogger.logError(ex);
        }

    }

    private void resetFrame(PlayerView playerView) {
        playerView.getVideoSurfaceView().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * All players are released before the full-screen player starts. With no event or channel, the
     * first channel of the first default is sent instead, which throws if either list is empty.
     * channelDataModel must not be null on either branch, because its id is stored as last
     * watched.
     */
    private void movieToPlayerScreen(int pageToGoBack, int landingPage, ChannelEvent event, ChannelDataModel channelDataModel, int playerId) {
        releasePlayer();
        AppLogger.info("MoveToPlayer--> " + channelDataModel);

        Bundle bundle = new Bundle();
        if (event != null && channelDataModel != null) {
            activity.generateClickEvent("ExpandPlayer", "EPG", "" + channelDataModel.getChannelId());
            bundle.putSerializable("EVENT", event);
            bundle.putSerializable("CHANNEL", channelDataModel);

        } else {
            bundle.putParcelable("MOVIE",
                    (Parcelable) ((SubscriptionDefault) subscriptionModel.getDefaults().get(0)).getChannels().get(0));
        }

        MasterActivity.storeLastWatchedChannels(activity, channelDataModel.getChannelId());
        bundle.putInt("INDEX", pageToGoBack);
        bundle.putInt("MODE", landingPage);
        bundle.putString("COMEFROM", getClass().getSimpleName());
        Intent intent = new Intent(this, FullScreenEPGPlayerActivity.class);

        // The animation options are added first; putExtras overwrites existing keys, so on a clash
        // the values in bundle win.
        intent.putExtras(((ActivityOptions) ActivityCompatHelper.makeOptions(activity).options).toBundle());
        intent.putExtras(bundle);
        intent.putExtra("Source", "subscriptionActivity");
        startActivity(intent);
        // The fullscreen activity is started first, then this slot is paused and this screen
        // finished.
        setPlayPause(false, playerId);
        finishSubscriptionActivity();
    }

    //Handling double click events for both players.
    private void player1DoubleClick() {
        // Marks player 1 as active before anything else. The not-subscribed dialog does not stop
        // the flow below.
        PrefsStore.setActivePlayer(activity, 1);
        if (channelDataModel1 != null) {
            if (channelDataModel1.getSubscribed().equalsIgnoreCase("false")) {
                showCommonDialog(getString(R.string.not_subscribed_title), getString(R.string.not_subscribed_msg), null);
            }
        } else {
            // Without a model, videoChannelID must hold a decimal integer, because
            // Integer.parseInt throws otherwise and nothing catches it here.
            ChannelDataModel model = ChannelRepository.getChannelById(Integer.parseInt(videoChannelID));
            if (model != null) {
                channelDataModel1 = model;
                channelEvent1 = ChannelRepository.getEvent(model.getChannelId(), Calendar.getInstance().getTimeInMillis());
            }
        }

        // With no event on record, a placeholder "no broadcasting" event covering the current slot
        // is used. This needs channelDataModel1 to be set.
        if (channelEvent1 == null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            channelEvent1 = MasterActivity.generateNoBroadcastingEvent(activity, ChannelRepository.getStartMillis(currentTime),
                    ChannelRepository.getEndMillis(currentTime), channelDataModel1.getChannelId());
        }

        if (channelEvent1 != null && channelDataModel1 != null) {
            movieToPlayerScreen(1, 6, channelEvent1, channelDataModel1, 1);
            // Stores player 2's channel as the previously played one. This runs after the
            // fullscreen screen has been started and this screen finished.
            PrefsStore.saveString(activity, "PreviousPlayedChannelId", "" + channelDataModel.getChannelId());
        } else {
            // Reached only when no channel model could be found. The EPG download status and last
            // sync time are logged to help trace why.
            String str = PrefsStore.getString(SubscriptionActivity.this, "isEPGDownloaded");
            String lastSyncTime = PrefsStore.getString(SubscriptionActivity.this, "EPGLastSyncTimeShow");
            String errorMessage = "Player1DoubleClicked\nEvent=" + channelEvent1 + "\nChannel=" + channelDataModel + "\nEPG Download Status=" + str + " lastSyncTime=" + lastSyncTime;
            ErrorLogger.logError(new Exception(errorMessage));
        }
    }

    /**
     * Mirrors player1DoubleClick for player 2, using videoChannelID1 and the unsuffixed static
     * fields.
     */
    private void player2DoubleClick() {
        PrefsStore.setActivePlayer(activity, 2);
        if (channelDataModel != null) {
            if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
                showCommonDialog(getString(R.string.not_subscribed_title), getString(R.string.not_subscribed_msg), null);
            }
        } else {

            AppLogger.info("Double Clicked -> " + videoChannelID1 + " vs " + channelDataModel);
            // videoChannelID1 must hold a decimal integer, because Integer.parseInt throws
            // otherwise and nothing catches it here.
            ChannelDataModel model = ChannelRepository.getChannelById(Integer.parseInt(videoChannelID1));
            if (model != null) {
                channelDataModel = model;
                channelEvent = ChannelRepository.getEvent(model.getChannelId(), Calendar.getInstance().getTimeInMillis());
            }


        }

        // This needs channelDataModel to be set when no event is on record.
        if (channelEvent == null) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            channelEvent = MasterActivity.generateNoBroadcastingEvent(activity, ChannelRepository.getStartMillis(currentTime),
                    ChannelRepository.getEndMillis(currentTime), channelDataModel.getChannelId());
        }

        if (channelEvent != null && channelDataModel != null) {
            movieToPlayerScreen(1, 6, channelEvent, channelDataModel, 2);
            // Stores player 1's channel as the previously played one.
            PrefsStore.saveString(activity, "PreviousPlayedChannelId", "" + channelDataModel1.getChannelId());
        } else {
            String str = PrefsStore.getString(SubscriptionActivity.this, "isEPGDownloaded");
            String lastSyncTime = PrefsStore.getString(SubscriptionActivity.this, "EPGLastSyncTimeShow");
            String errorMessage = "Player2DoubleClicked\nEvent=" + channelEvent1 + "\nChannel=" + channelDataModel + "\nEPG Download Status=" + str + " lastSyncTime=" + lastSyncTime;
            // This path reports through CrashReporter rather than ErrorLogger.
            CrashReporter.getInstance().recordException(new Exception(errorMessage));
        }
    }
}
