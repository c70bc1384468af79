package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.R;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.multiplayer.MultiPlayerActivity;

/**
 * One tile of the multi-view screen. It owns at most one VideoPlayer at a time. It switches
 * between the channel-selection layout, the player and the not-subscribed overlay.
 */
public final class MultiPlayerView extends RelativeLayout implements PlayerEventListener {
    public final MultiPlayerActivity activity;
    public final MediaFactory mediaFactory;
    public final PlayerStateListener playerListener;
    public final TextView channelInfoOnPlayerText;
    public final View channelSelectionLayout;
    public final PlayerView playerView;
    public final Loader loader;
    public final RelativeLayout notSubscribedLayout;
    public final TextView notSubscribedChannelName;
    public final TextView notSubscribedMessage;
    public final TextView statusText;
    public final TextView channelInfoBelowPlayerText;


    public VideoPlayer player;
    public ChannelDataModel channel;
    /**
     * Holds 1 after updateVolume(true) and 2 otherwise. Every new or reloaded player takes its
     * volume from this field, so the setting survives player recreation.
     */
    public int volumeState = 2;
    public String channelNumber;
    public String channelName;
    public ChannelSelectionListener channelSelectionListener;

    public MultiPlayerView(final MultiPlayerActivity multiPlayerView) {
        super(multiPlayerView);
        this.activity = multiPlayerView;
        this.mediaFactory = new MediaFactory(multiPlayerView);
        this.playerListener = new PlayerStateListener(this);

        LayoutInflater inflater = (LayoutInflater) multiPlayerView
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's XML layout attributes are dropped. The tree is
        // attached by addView at the end of the constructor.
        View itemView = inflater.inflate(R.layout.item_player, null);
        playerView = itemView.findViewById(R.id.player);
        this.playerView.setUseController(false);
        this.playerView.setResizeMode(3);
        loader = itemView.findViewById(R.id.loading);
        channelInfoOnPlayerText = itemView.findViewById(R.id.txtChannelName);
        channelInfoBelowPlayerText = itemView.findViewById(R.id.txtChannelNameBelowPlayer);
        channelSelectionLayout = itemView.findViewById(R.id.channelSelectionLayout);
        notSubscribedLayout = itemView.findViewById(R.id.channelNotSubscribed);
        notSubscribedChannelName = itemView.findViewById(R.id.nfChannelName);
        notSubscribedMessage = itemView.findViewById(R.id.nfChannelSubscribed);
        statusText =  itemView.findViewById(R.id.status);

        // Start empty: the selection layout is shown and the player stays hidden until
        // initializePlayer runs.
        channelSelectionLayout.setVisibility(VISIBLE);
        this.playerView.setVisibility(GONE);
        this.playerView.setBackgroundResource(R.drawable.multiview_background);
        channelSelectionLayout.setBackgroundResource(R.drawable.multiview_background);
        notSubscribedLayout.setBackgroundResource(R.drawable.multiview_background);
        setTag(this.playerView);
        setOnClickListener(new ClickListenerAdapter(new ComponentAdapter(MultiPlayerView.this)));
        setOnLongClickListener(new ChannelLongClickListener(this));
        this.playerView.addOnLayoutChangeListener(new LayoutChangeListener(this, 1));

        this.addView(itemView);
    }

    /**
     * Undoes the bottom margin that setChannelInfo adds to the selection layout.
     */
    public void resetLayoutMargins() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) channelSelectionLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        channelSelectionLayout.setLayoutParams(layoutParams);
    }

    public void showReplaceHint() {
        channelSelectionLayout.setVisibility(GONE);
        statusText.setText(R.string.replace_this);
    }

    /**
     * Requires a non-null channel with a non-null subscribed flag. "false" in any letter case
     * shows the not-subscribed overlay and releases playback; any other value builds a fresh
     * player. The player view becomes visible on both paths.
     */
    public void initializePlayer(ChannelDataModel channel) {
        AppLogger.log("MultiPlayer initializePlayer process start");
        channelSelectionLayout.setVisibility(GONE);
        channelNumber = channel.getChannelNumber() + "";
        channelName = channel.getChannelName();
        this.channel = channel;
        playerView.setVisibility(VISIBLE);
        if (channel.getSubscribed().equalsIgnoreCase("false")) {
            notSubscribedLayout.setVisibility(VISIBLE);
            notSubscribedChannelName.setText(channel.getChannelName());
            notSubscribedMessage.setText(R.string.not_subscribed_msg);
            releasePlayer();
        } else {
            notSubscribedLayout.setVisibility(GONE);
            notSubscribedChannelName.setText("");
            notSubscribedMessage.setText(R.string.not_subscribed_msg);
            // A tile keeps one player only, so the old one is released before its replacement is
            // created.
            if (player != null) {
                releasePlayer();
            }
            player = mediaFactory.createPlayer(new PlayerListener(this, 3));
            player.addListener(new ChannelLogListener(channel, "MultiPlayer_" + channel.getChannelName() + "(" + channel.getChannelNumber() + ") #" + MultiPlayerView.this.getId()));
            player.setBufferConfig(MediaFactory.createLoadConfig(2));
            AudioAttributesConfig audioAttributesConfig = new AudioAttributesConfig(3);
            player.setAudioAttributes(audioAttributesConfig, false);
            playerView.setPlayer(player);
            int channelId = channel.getChannel_id();
            // For a subscribed channel the stream must be non-null, because its encryption URL and
            // DRM platform are read without a check.
            StreamDataModel stream = activity.getStreamData(channelId);
            AppLogger.log("MultiPlayer : " + (getId()) + " Url -> " + stream);
            final MediaItemInfo mediaItemInfo1 = mediaFactory.createMediaItem(activity.getEdgeCacheUrl(stream), channel.getChannelName(),
                    stream.getEncryption_url(), stream.getDrm_platform());
            MediaSource multiPlayerMediaSource = mediaFactory.createMediaSource(mediaItemInfo1);
            player.setMediaSource(multiPlayerMediaSource);
            // Reapply the stored mute state so switching channels does not reset the volume.
            player.setVolume(PlayerUtils.toVolume(volumeState));
            if (player != null) {
                player.setPlayWhenReady(true);
                player.prepare();
            }
        }
    }

    /**
     * The listener must be a CallbackAdapter whose delegate is a MultiPlayerActivity, or the cast
     * throws. Slots are checked in order 1 to 4, and the first selected one opens full screen with
     * that slot's static channel model. If no slot is selected, nothing happens.
     */
    public void handleDoubleClick() {
        ChannelDataModel channelDataModel = null;
        if (channelSelectionListener != null) {
            MultiPlayerActivity multiPlayerActivity = (MultiPlayerActivity) ((CallbackAdapter) channelSelectionListener).delegate;
            if (multiPlayerActivity.player1 != null && multiPlayerActivity.player1.isSelected()) {
                channelDataModel = MultiPlayerActivity.channelModel1;
            } else if (multiPlayerActivity.player2 != null && multiPlayerActivity.player2.isSelected()) {
                channelDataModel = MultiPlayerActivity.channelModel2;
            } else if (multiPlayerActivity.player3 != null && multiPlayerActivity.player3.isSelected()) {
                channelDataModel = MultiPlayerActivity.channelModel3;
            } else if (multiPlayerActivity.player4 != null && multiPlayerActivity.player4.isSelected()) {
                channelDataModel = MultiPlayerActivity.channelModel4;
            }
            if (channelDataModel != null) {
                multiPlayerActivity.openFullScreenPlayer(channelDataModel);
            }
        } else {
            ErrorLogger.reportError(new Exception("onChannelSelectionListener is null when try to perform double click"));
        }


    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Never throws. Stop failures are reported and the release check still runs. Anything else,
     * including lookups inside the log lines, is caught by the outer handler.
     */
    public void releasePlayer() {
        final PlayerView playerView = this.playerView;
        AppLogger.log("MultiPlayer release process start");
        try {
            if (player != null) {

                try {
                    player.setPlayWhenReady(false);
                    player.stop();
                } catch (Exception e) {
                    ErrorLogger.reportError(e);
                }

                // References are cleared only once MediaFactory confirms the release. Otherwise
                // the player field is kept and the failure is reported.
                if (MediaFactory.isReleased(player, playerView)) {
                    player = null;
                    playerView.setPlayer(null);
                    AppLogger.log("MultiPlayer " + activity.getStreamData(channel.getChannel_id()) + " is Released");
                    this.channel = null;
                } else {

                    if (channel != null) {
                        ErrorLogger.reportError(new Exception("MultiPlayer " + activity.getStreamData(channel.getChannel_id()) + " is not released properly =>" + player));
                    } else {
                        ErrorLogger.reportError(new Exception("MultiPlayer is not released properly =>" + player));
                    }
                }
            } else {
                if (channel != null) {
                    AppLogger.log("MultiPlayer mPlayer is null for " + activity.getStreamData(channel.getChannel_id()));
                } else {
                    AppLogger.log("MultiPlayer mPlayer is null");
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public void showSelectionLayout() {
        channelSelectionLayout.setVisibility(VISIBLE);
        statusText.setText(R.string.replace_this);
    }

    /**
     * true selects the swap hint; false shows the with-this hint.
     */
    public void updateSwapHint(boolean multi) {
        channelSelectionLayout.setVisibility(VISIBLE);
        if (multi) {
            statusText.setText(R.string.swap_this);
        } else {
            statusText.setText(R.string.with_this);
        }
    }

    public void setOnChannelSelectionListener(ChannelSelectionListener listener) {
        channelSelectionListener = listener;
    }

    /**
     * Unlike initializePlayer, the not-subscribed path here leaves channel, channelNumber,
     * channelName and the selection layout untouched.
     */
    public void showChannel(ChannelDataModel channelDataModel) {
        if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
            notSubscribedLayout.setVisibility(VISIBLE);
            notSubscribedChannelName.setText(channelDataModel.getChannelName());
            notSubscribedMessage.setText(R.string.not_subscribed_msg);
            releasePlayer();
        } else {
            initializePlayer(channelDataModel);
        }
    }

    /**
     * true stores 1 and false stores 2. With no player the value is still stored, and the next
     * initializePlayer picks it up. The second setAudioAttributes argument is true only when the
     * mapped volume is exactly 1.0F.
     */
    public void updateVolume(boolean volume) {
        volumeState = volume ? 1 : 2;
        AudioAttributesConfig audioAttributesConfig = new AudioAttributesConfig(2);
        if (player != null) {
            player.setVolume(PlayerUtils.toVolume(volumeState));
            player.setAudioAttributes(audioAttributesConfig, PlayerUtils.toVolume(volumeState) == 1.0F);
        } else {
            AppLogger.log("MyExoPlayer --> UpdateVolume -> " + volume + " VolumeState=" + PlayerUtils.toVolume(volumeState) + " Channel->" + channel + " Player is null");
        }
    }

    @Override
    public void onRecreatePlayer() {
        // Read the channel first, because a successful releasePlayer sets this.channel to null. It
        // must be non-null here for initializePlayer.
        ChannelDataModel channelDataModel = this.channel;
        releasePlayer();
        initializePlayer(channelDataModel);
    }

    @Override
    public void onReloadMedia() {
        player.stop();
        int channelId = this.channel.getChannel_id();
        StreamDataModel stream = activity.getStreamData(channelId);
        AppLogger.log("onReloadMedia MultiPlayer : " + (getId()) + " Url -> " + stream);
        final MediaItemInfo mediaItemInfo = mediaFactory.createMediaItem(activity.getEdgeCacheUrl(stream), this.channel.getChannelName(),
                stream.getEncryption_url(), stream.getDrm_platform());
        MediaSource mediaSource = mediaFactory.createMediaSource(mediaItemInfo);
        player.setMediaSource(mediaSource);
        player.setVolume(PlayerUtils.toVolume(volumeState));
        if (player != null) {
            player.setPlayWhenReady(true);
            player.prepare();
        }
    }

    @Override
    public void onFatalError(PlaybackException error) {
        player.stop();
        player.release();
        String str = "" + this.channel + "\n StreamData=" + activity.getStreamData(this.channel.getChannel_id());
        try {
            str += "\n Multiplayer Player current Uri=" + player.getCurrentMediaItem().localConfiguration.uri;
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        AppLogger.log("MultiPlayer: " + error.a() + " " + str);
        activity.setCustomeFieldCrashlytics(CrashReporter.getInstance(), MultiPlayerView.this.getId() + "", str, activity);
        CrashReporter.getInstance().recordException(error);
    }

    @Override
    public void onRetryPrepare() {
        player.retry();
        player.prepare();
    }

    /**
     * justShowOnPlayer controls the below-player strip; the on-player strip is always hidden. The
     * label joins number and name: "12" and "News" give "12 | News", or "null | null" before any
     * channel is set. The bottom margin stays even when the strip is hidden.
     */
    public void setChannelInfo(boolean justShowOnPlayer) {
        final View channelInfoContainerOnPlayer = findViewById(R.id.channelInfoOnPlayer);
        final View channelInfoContainerBelowPlayer = findViewById(R.id.channelInfoBelowPlayer);
        channelInfoContainerOnPlayer.setVisibility(GONE);
        String channelInfoText = channelNumber + " | " + channelName;
        channelInfoBelowPlayerText.setText(channelInfoText);
        channelInfoContainerBelowPlayer.setVisibility(justShowOnPlayer ? VISIBLE : GONE);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) channelSelectionLayout.getLayoutParams();
        int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.multiplayer_channel_info_height);
        layoutParams.setMargins(0, 0, 0, bottomMargin);
        channelSelectionLayout.setLayoutParams(layoutParams);
    }

    /**
     * Counterpart of setChannelInfo: hides the below-player strip and removes the bottom margin it
     * added.
     */
    public void setChannelInfoOnPlayer(boolean showOnPlayer) {
        final View channelInfoContainerOnPlayer = findViewById(R.id.channelInfoOnPlayer);
        final View channelInfoContainerBelowPlayer = findViewById(R.id.channelInfoBelowPlayer);
        channelInfoContainerBelowPlayer.setVisibility(GONE);
        String channelInfoText = channelNumber + " | " + channelName;
        channelInfoOnPlayerText.setText(channelInfoText);
        channelInfoContainerOnPlayer.setVisibility(showOnPlayer ? VISIBLE : GONE);
        resetLayoutMargins();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            this.requestFocus();
        } else {
            this.clearFocus();
        }
        // isShown is false if the player view or any ancestor is not visible, and then focus goes
        // to the selection layout.
        final View view = playerView.isShown() ? playerView : channelSelectionLayout;
        if (selected) {
            view.requestFocus();
        } else {
            view.clearFocus();
        }
    }
}
