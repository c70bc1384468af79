package com.welvetro.access.activities;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.style.StyleBody;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import unnamed.StringUtils;
import unnamed.ErrorLogger;
import unnamed.TaskRunnable;
import unnamed.EpgUpdateListener;
import unnamed.EpgGridController;
import unnamed.AppLogger;
import unnamed.PrefsStore;
import unnamed.VideoTitleRunnable;
import unnamed.ClockTickRunnable;

public class SubscriptionActivity extends MasterActivity {
    private String videoUrl;
    protected EpgGridController epgHelper;
    public boolean isFocusOnEPG = false;
    /**
     * Player 1 uses the fields ending in 1; player 2 uses the unsuffixed fields. setData,
     * expandPlayer and setVolume all rely on this pairing.
     */
    public static ChannelDataModel channelDataModel, channelDataModel1;
    public static ChannelEvent channelEvent, channelEvent1;
    public PlayerView mPlayerView1, mPlayerView2, mPlayerView3, mPlayerView4, mPlayerView5, mPlayerView6, mPlayerView7;
    public ImageView btnExpand;
    public HorizontalGridView horizontalGridView;
    public RecyclerView hgvSmallTimebar;
    public VerticalGridView rcvSmallGuide;
    private boolean is4HoursEPGDownloaded = false;
    public static boolean isPause = false;
    public static void setIs4HoursEPGDownloaded(SubscriptionActivity subscriptionActivity, boolean z) {
        subscriptionActivity.is4HoursEPGDownloaded = z;
    }
    public static void setVideoUrl(SubscriptionActivity subscriptionActivity, String videoUrl) {
        subscriptionActivity.videoUrl = videoUrl;
    }
    private void setData() {
        Bundle bundle = this.getIntent().getExtras();
        int channelId = -1;
        if (bundle != null) {
            if (this.getIntent().hasExtra("EVENT") && this.getIntent().hasExtra("CHANNEL")) {
                // Only player values 1 and 2 store the passed event and channel. Any other value
                // leaves the static fields as they were.
                if (PrefsStore.getSelectedPlayer(this.activity) == 1) {
                    channelEvent1 = (ChannelEvent) this.getIntent().getExtras().getSerializable("EVENT");
                    channelDataModel1 = (ChannelDataModel) this.getIntent().getExtras().getSerializable("CHANNEL");
                    updateInfoWindow(channelDataModel1, channelEvent1);
                } else if (PrefsStore.getSelectedPlayer(this.activity) == 2) {
                    channelEvent = (ChannelEvent) this.getIntent().getExtras().getSerializable("EVENT");
                    channelDataModel = (ChannelDataModel) this.getIntent().getExtras().getSerializable("CHANNEL");
                    updateInfoWindow(channelDataModel, channelEvent);
                }
            }
            isFocusOnEPG = this.getIntent().getBooleanExtra("isFocusOnEPG", false);
            // Stays -1 when there are no extras or no "channelId" extra.
            channelId = this.getIntent().getIntExtra("channelId", -1);
        }
        this.getCurrentDateTime();
        setHeaderMenuStyle(horizontalGridView, "3");
        setHeaderToasterStyle(findViewById(R.id.menuButton), findViewById(R.id.menuSelector));
        // The mid-gray tint is the unfocused state, matching the tint set when focus is lost.
        btnExpand.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorMidGray, getTheme())));

        btnExpand.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // If the style model exists but has no globals, the tint is left unchanged,
                    // but the selected player is still highlighted.
                    if (SplashActivity.mStyleModel != null) {
                        if (SplashActivity.mStyleModel.getGlobals() != null) {
                            StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                            if (body != null) {
                                // Falls back to "#ec7a08" when no focus color is set.
                                // Color.parseColor throws on a string it cannot parse.
                                btnExpand.setImageTintList(ColorStateList.valueOf(Color.parseColor(checkValueIsNull(body.getFocusColor(), "#ec7a08"))));
                            } else {
                                btnExpand.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent, getTheme())));
                            }
                        }
                    } else {
                        btnExpand.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent, getTheme())));
                    }
                    highlightSelectedPlayer();
                } else {
                    btnExpand.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorMidGray, getTheme())));
                }
            }
        });

        // The click reads epgHelper at click time. setData runs on the main thread, so no click is
        // handled before the controller and listener below exist.
        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                epgHelper.epgListener.expandPlayer();
            }
        });
        hgvSmallTimebar.setAdapter(null);
        rcvSmallGuide.setAdapter(null);
        // The flag is the inverse of the stored "isSingleDayDataDownloaded" value. When single-day
        // data is recorded, this is false and the controller below starts with isUpdating false.
        is4HoursEPGDownloaded = !PrefsStore.getBoolean(activity, "isSingleDayDataDownloaded");
        epgHelper = new EpgGridController(activity, hgvSmallTimebar, rcvSmallGuide, layGuideContainer, findViewById(R.id.layGuideProgress));

        epgHelper.isUpdating = is4HoursEPGDownloaded;
        // Set the listener before showEpgGrid below, because that call works on a controller whose
        // listener is then already in place.
        epgHelper.epgListener = new EpgUpdateListener() {
            @Override
            public void onEPGUpdate() {
                invokeUpdatePlayerInfoOffline(SubscriptionActivity.this);
            }

            @Override
            public void onEventDoubleClicked(ChannelDataModel channelDataModel, ChannelEvent channelEvent) {
                moveToFullScreenEPG(channelEvent, channelDataModel);
            }

            @Override
            public void onEventSelected(ChannelDataModel channelDataModel, ChannelEvent channelEvent) {
                int playerId = PrefsStore.getSelectedPlayer(activity);
                updateChannel(playerId, channelDataModel, channelEvent);
            }

            @Override
            public void onFocusGain() {
                highlightSelectedPlayer();
            }

            @Override
            public void onFocusLost() {
                int playerId = PrefsStore.getSelectedPlayer(activity);
                // Both views are made focusable first, because requestFocus fails on a view that
                // is not focusable.
                mPlayerView1.setFocusable(true);
                mPlayerView1.setFocusableInTouchMode(true);
                mPlayerView2.setFocusable(true);
                mPlayerView2.setFocusableInTouchMode(true);
                // Any selected-player value other than 1 sends focus to player 2.
                if (playerId == 1) {
                    mPlayerView1.requestFocus();
                } else {
                    mPlayerView2.requestFocus();
                }
            }

            @Override
            public void expandPlayer() {
                // Player values other than 1 and 2 do nothing. Failures while opening full screen
                // are logged and reported instead of propagating.
                try {
                    int playerId = PrefsStore.getSelectedPlayer(activity);
                    if (playerId == 1) {
                        moveToFullScreenEPG(channelEvent1, channelDataModel1);
                    } else if (PrefsStore.getSelectedPlayer(activity) == 2) {
                        moveToFullScreenEPG(channelEvent, channelDataModel);
                    }
                } catch (Exception ex) {
                    AppLogger.logError(ex);
                    ErrorLogger.report(ex);
                }
            }

            @Override
            public void setCurrentEventIndex(int eventIndex) {
                epgHelper.selectedIndex = eventIndex;
            }

            @Override
            public void onUpdateMetaData(ChannelDataModel channelDataModel, ChannelEvent channelEvent) {
                epgHelper.setCurrentEvent(channelEvent);
                updateInfoWindow(channelDataModel, channelEvent);
            }

            @Override
            public void onSearchChannelNumber() {
                handleOKForChannelSearch();
            }
        };
        epgHelper.showEpgGrid(channelId, false);
        // The players, the expand button and the menu grid share one key listener.
        mPlayerView1.setOnKeyListener(onKeyListener);
        mPlayerView2.setOnKeyListener(onKeyListener);
        btnExpand.setOnKeyListener(onKeyListener);
        horizontalGridView.setOnKeyListener(onKeyListener);
    }

    private void setStyle() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The handler is bound to the main looper, so work started on the background thread can
        // post UI changes back. Each call creates a new single-thread executor.
        Executors.newSingleThreadExecutor().execute(new TaskRunnable(13, this, handler));
    }

    private ScheduledExecutorService scheduledExecutorService = null;

    private void setVideoTitlePlayer1(ChannelDataModel channelDataModel, String categoryName, String streamType) {
        // The index is 0 for player 1 and 1 for player 2.
        runOnUiThread(new VideoTitleRunnable(this, channelDataModel, categoryName, 0));
    }
    private void setVideoTitlePlayer2(ChannelDataModel channelDataModel, String categoryName, String streamType) {
        runOnUiThread(new VideoTitleRunnable(this, channelDataModel, categoryName, 1));
    }

    private void setVolume() {
        // While paused, both players are muted and the focus listeners below are not installed.
        if (isPause) {
            setVolumeControl(VolumeState.OFF, 1);
            setVolumeControl(VolumeState.OFF, 2);
            return;
        }
        mPlayerView1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The focused player gets sound and the other is muted, so only one of the two
                // plays audio.
                if (hasFocus) {
                    setPlayerFocusStyle(mPlayerView1);
                    mPlayerView1.setSelected(true);
                    mPlayerView2.setSelected(false);
                    setVolumeControl(VolumeState.ON, 1);
                    setVolumeControl(VolumeState.OFF, 2);
                } else {
                    setPlayerNormalStyle(mPlayerView1);
                }
            }
        });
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
        int playerId = PrefsStore.getSelectedPlayer(activity);
        if (playerId == 1) {
            setVolumeControl(VolumeState.ON, 1);
            setVolumeControl(VolumeState.OFF, 2);
            // When the EPG should hold focus, the player is not focused, so the grid keeps it.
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
        // Selected player 1 uses channelDataModel1; every other value uses channelDataModel.
        showEPGGridAsSelectedPlayer((PrefsStore.getSelectedPlayer(activity) == 1 ? channelDataModel1 : channelDataModel).getChannelId());
        if (isFocusOnEPG) {
            AppLogger.log("SetVolume -> EPG Focus is set on Channel Number=" + (playerId == 1 ? channelDataModel1 : channelDataModel).getChannelNumber());
            StringUtils.logValue("Stored LastWatchedChannel=", PrefsStore.getString(activity, "LastPlayedChannelId"));
            epgHelper.resetEpgFocus((playerId == 1 ? channelDataModel1 : channelDataModel).getChannel_id());
        }
    }
    /**
     * Players 3 to 6 start muted and player 7 starts with sound. Each one then gets sound on focus
     * and is muted when it loses focus.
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
        AppLogger.log("EPG Focus---> showEPGGridAsSelectedPlayer()" + channelId);
        try {
            // The player is highlighted before the grid moves. Any failure in either step is
            // logged and reported, not rethrown.
            highlightSelectedPlayer();
            epgHelper.showEpgGridAsSelectedPlayer(channelId);
        } catch (Exception ex) {
            AppLogger.logError(ex);
            ErrorLogger.report(ex);
        }
    }

    private void startHandler() {
        // The executor is created once and reused on later calls.
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
        }
        // With a fixed delay, each tick starts one second after the previous one finishes, so
        // ticks never overlap.
        scheduledExecutorService.scheduleWithFixedDelay(mUpdateClockTask, 1L, 1L, TimeUnit.SECONDS);
        // epgHelper is created in setData, so it may still be null here.
        if (epgHelper != null) {
            epgHelper.startRefreshTimer();
        }
    }

    private final Runnable mUpdateClockTask = new ClockTickRunnable(this,1);
    public enum VolumeState {
        ON, OFF
    }

    private View layGuideContainer = null;
}
