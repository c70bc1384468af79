/*
 * One tile of the multi-view screen: a RelativeLayout wrapping an inflated item_player layout, a
 * media3 ExoPlayer and overlays for channel selection, a not-subscribed notice and a loading
 * spinner. initializePlayer and showChannel get a channel's stream from the host
 * MultiPlayerActivity and start playback, and releasePlayer tears the player down. One OK runs a
 * two-step swap whose state lives in the activity (flags, slot ids, indexMap, player1 to player4,
 * static channel models), and two OKs open the selected slot full screen. PlayerErrorHandler sees
 * states and errors and calls back into the recovery methods here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import com.norvovik.access.comman.DebugLog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.ui.PlayerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norvovik.access.R;
import com.norvovik.access.comman.DoubleClick;
import com.norvovik.access.comman.DoubleClickListener;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.PlayerErrorHandler;
import com.norvovik.access.comman.PlayerRecoveryCallback;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.StreamDataModel;
import com.norvovik.access.multiplayer.MultiPlayerActivity;
import com.norvovik.access.multiplayer.MultiPlayerLayout;

import java.util.Arrays;

public final class MultiPlayerView extends RelativeLayout implements PlayerRecoveryCallback {
    /**
     * Host screen; it supplies stream data and edge-cache URLs and receives the crash report
     * fields from onFatalError.
     */
    public final MultiPlayerActivity activity;
    /**
     * Builds the player, media items and media sources, and is told when the first frame renders;
     * it gets the activity as its context.
     */
    public final ExoPlayUtils mediaFactory;
    /**
     * Built with this tile as its PlayerRecoveryCallback, so the errors it handles come back as
     * the onRecreatePlayer, onReloadMedia, onRetryPrepare or onFatalError calls below.
     */
    public final PlayerErrorHandler playerListener;
    public final TextView channelInfoOnPlayerText;
    /**
     * Overlay shown while the tile waits for a channel or offers a swap; setChannelInfo and
     * resetLayoutMargins change its bottom margin.
     */
    public final View channelSelectionLayout;
    public final PlayerView playerView;
    public final ProgressBar loader;
    public final RelativeLayout notSubscribedLayout;
    public final TextView notSubscribedChannelName;
    public final TextView notSubscribedMessage;
    public final TextView statusText;
    public final TextView channelInfoBelowPlayerText;


    /**
     * Null until initializePlayer builds one for a subscribed channel, and set back to null only
     * when releasePlayer succeeds.
     */
    public ExoPlayer player;
    /**
     * Channel last given to initializePlayer; a successful releasePlayer sets it to null, which is
     * why initializePlayer assigns it again after each release.
     */
    public ChannelDataModel channel;
    /**
     * 1 plays at full volume and any other value mutes through toVolume, so with the default 2 a
     * new tile starts muted.
     */
    public int volumeState = 2;
    /**
     * Number and name for the info strips, set only in initializePlayer; before that the strip
     * text reads "null | null".
     */
    public String channelNumber;
    public String channelName;
    /**
     * Screen that owns the slot and swap state; handleDoubleClick records an exception instead of
     * acting when it is null.
     */
    public MultiPlayerActivity channelSelectionListener;

    /**
     * The tile starts empty: the selection overlay is visible and the player view stays gone until
     * a channel is loaded.
     */
    public MultiPlayerView(final MultiPlayerActivity multiPlayerView) {
        super(multiPlayerView);
        this.activity = multiPlayerView;
        this.mediaFactory = new ExoPlayUtils(multiPlayerView);
        this.playerListener = new PlayerErrorHandler(this);

        LayoutInflater inflater = (LayoutInflater) multiPlayerView
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it joins the tile only through the addView call at the end,
        // after every child has been looked up and styled.
        View itemView = inflater.inflate(R.layout.item_player, null);
        playerView = itemView.findViewById(R.id.player);
        // No on-screen transport controls; the tile reacts only to the key clicks set up below.
        this.playerView.setUseController(false);
        // Resize mode 3 is AspectRatioFrameLayout.RESIZE_MODE_FILL in media3, so the video fills
        // the tile without keeping its aspect ratio.
        this.playerView.setResizeMode(3);
        loader = itemView.findViewById(R.id.loading);
        channelInfoOnPlayerText = itemView.findViewById(R.id.txtChannelName);
        channelInfoBelowPlayerText = itemView.findViewById(R.id.txtChannelNameBelowPlayer);
        channelSelectionLayout = itemView.findViewById(R.id.channelSelectionLayout);
        notSubscribedLayout = itemView.findViewById(R.id.channelNotSubscribed);
        notSubscribedChannelName = itemView.findViewById(R.id.nfChannelName);
        notSubscribedMessage = itemView.findViewById(R.id.nfChannelSubscribed);
        statusText =  itemView.findViewById(R.id.status);

        channelSelectionLayout.setVisibility(VISIBLE);
        this.playerView.setVisibility(GONE);
        this.playerView.setBackgroundResource(R.drawable.multiview_background);
        channelSelectionLayout.setBackgroundResource(R.drawable.multiview_background);
        notSubscribedLayout.setBackgroundResource(R.drawable.multiview_background);
        // The tag holds the inner PlayerView, so code that has only the tile can reach it.
        setTag(this.playerView);
        // The tile itself takes the focus and the OK key: once swaps or applies a channel, twice
        // opens the full-screen player.
        setFocusable(true);
        setOnClickListener(new DoubleClick(new DoubleClickListener() {
            @Override
            public void onSingleClick(View view, int id) {
                handleSingleClick();
            }

            @Override
            public void onDoubleClick(View view, int id) {
                handleDoubleClick();
            }
        }));

        this.addView(itemView);
    }

    /**
     * Clears the margins of the selection overlay, undoing the bottom margin that setChannelInfo
     * reserves for the info strip below the player.
     */
    public void resetLayoutMargins() {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) channelSelectionLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        channelSelectionLayout.setLayoutParams(layoutParams);
    }

    /**
     * Hides the overlay while setting the status text to the same replace string that
     * showSelectionLayout shows, so the text is ready when the overlay next appears.
     */
    public void showReplaceHint() {
        channelSelectionLayout.setVisibility(GONE);
        statusText.setText(R.string.replace_this);
    }

    /**
     * Both paths hide the selection overlay and show the player view; an unsubscribed channel only
     * gets the notice and a released player, while a subscribed one gets a fresh player bound to
     * its stream.
     */
    public void initializePlayer(ChannelDataModel channel) {
        DebugLog.log("MultiPlayer initializePlayer process start");
        channelSelectionLayout.setVisibility(GONE);
        // Appending "" turns the channel number into a String for the info strip.
        channelNumber = channel.getChannelNumber() + "";
        channelName = channel.getChannelName();
        this.channel = channel;
        playerView.setVisibility(VISIBLE);
        // Only the text "false", in any letter case, counts as unsubscribed; any other value, an
        // empty one included, goes on to playback.
        if (channel.getSubscribed().equalsIgnoreCase("false")) {
            notSubscribedLayout.setVisibility(VISIBLE);
            notSubscribedChannelName.setText(channel.getChannelName());
            notSubscribedMessage.setText(R.string.not_subscribed_msg);
            releasePlayer();
            // Restored because a successful releasePlayer has just set channel to null.
            this.channel = channel;
        } else {
            notSubscribedLayout.setVisibility(GONE);
            notSubscribedChannelName.setText("");
            notSubscribedMessage.setText(R.string.not_subscribed_msg);
            // An existing player is released before a new one is built for this tile.
            if (player != null) {
                releasePlayer();
                this.channel = channel;
            }
            player = mediaFactory.buildPlayer(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    // The error handler sees every state first; then the spinner shows or hides
                    // according to that state.
                    playerListener.onPlaybackState(state);
                    // buffering and ended show the spinner, ready hides it
                    if (state == Player.STATE_BUFFERING || state == Player.STATE_ENDED)
                        loader.setVisibility(VISIBLE);
                    else if (state == Player.STATE_READY)
                        loader.setVisibility(INVISIBLE);
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    // Keeps the tile playing, unless the user asked for the pause (reason 1) or
                    // the player ended (reason 5).
                    if (reason != 1 && reason != 5 && !playWhenReady && player != null)
                        player.setPlayWhenReady(true);
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    DebugLog.log("MultiPlayer: " + error.getErrorCodeName() + " " + error.getMessage() + " cause=" + error.getCause());
                    playerListener.onError(error);
                }

                @Override
                public void onRenderedFirstFrame() {
                    // The factory receives the player so it can act on the first rendered frame.
                    mediaFactory.onFirstFrameRendered(player);
                }
            });
            // The logger tag reads MultiPlayer_<name>(<number>) #<view id>, which tells the tiles'
            // logs apart; view ids are renumbered 1 to n during swaps in handleSingleClick.
            player.addAnalyticsListener(new EventLogger("MultiPlayer_" + channel.getChannelName() + "(" + channel.getChannelNumber() + ") #" + MultiPlayerView.this.getId()));
            AudioAttributes audioAttributesConfig = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
            // False means the player does not handle audio focus yet; updateVolume turns focus
            // handling on only for the tile set to full volume.
            player.setAudioAttributes(audioAttributesConfig, false);
            playerView.setPlayer(player);
            int channelId = channel.getChannel_id();
            // Stream data is looked up by channel id; its edge-cache URL, encryption URL and DRM
            // platform feed the media item.
            StreamDataModel stream = activity.getStreamData(channelId);
            DebugLog.log("MultiPlayer : " + (getId()) + " Url -> " + stream);
            final MediaItem mediaItemInfo1 = mediaFactory.buildMediaItem(activity.getEdgeCacheUrl(stream), channel.getChannelName(),
                    stream.getEncryption_url(), stream.getDrm_platform());
            MediaSource multiPlayerMediaSource = mediaFactory.buildMediaSource(mediaItemInfo1);
            player.setMediaSource(multiPlayerMediaSource);
            // The stored volumeState is applied again, so a re-created player keeps the tile muted
            // or audible; with the default 2 it plays at 0.0.
            player.setVolume(toVolume(volumeState));
            // Play-when-ready is set before prepare, so playback starts as soon as enough is
            // buffered.
            if (player != null) {
                player.setPlayWhenReady(true);
                player.prepare();
            }
        }
    }

    /**
     * The listener is the multi-view screen. Slots are checked in order 1 to 4, and the first
     * selected one opens full screen with that slot's static channel model. If no slot is
     * selected, nothing happens.
     */
    public void handleDoubleClick() {
        // Reads the static channel models, which handleSingleClick keeps in step with the slots
        // after each swap.
        ChannelDataModel channelDataModel = null;
        if (channelSelectionListener != null) {
            MultiPlayerActivity multiPlayerActivity = channelSelectionListener;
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
            // The missing listener is recorded as a non-fatal exception, and the double click then
            // does nothing.
            ExceptionHandler.recordException(new Exception("onChannelSelectionListener is null when try to perform double click"));
        }


    }

    /**
     * One OK on a tile: a swap, a channel applied, or the selection collapsed.
     */
    public void handleSingleClick() {
        MultiPlayerActivity activity = channelSelectionListener;
        // True only between the two OKs of a swap: the first OK (further down) stores the source
        // slot and sets this flag, so this OK picks the target slot.
        if (activity.channelChangePending) {
            activity.selectedPlayerId = "";
            // Slot ids are the strings "1" to "4", and targetIndex is the same slot counted from
            // 0.
            int targetIndex = -1;

            // Finding the selected player and its index
            if (activity.player1 != null && activity.player1.isSelected()) {
                activity.selectedPlayerId = "1";
                targetIndex = 0;
            } else if (activity.player2 != null && activity.player2.isSelected()) {
                activity.selectedPlayerId = "2";
                targetIndex = 1;
            } else if (activity.player3 != null && activity.player3.isSelected()) {
                activity.selectedPlayerId = "3";
                targetIndex = 2;
            } else if (activity.player4 != null && activity.player4.isSelected()) {
                activity.selectedPlayerId = "4";
                targetIndex = 3;
            }

            DebugLog.log("Swapping " + activity.lastSelectedPlayerId + " selected=" + activity.selectedPlayerId);
            DebugLog.log("ReplaceChannel " + activity.pendingChannel);

            // Ignore swap if same player is selected
            if (activity.lastSelectedPlayerId.equalsIgnoreCase(activity.selectedPlayerId)) {
                // Picking the source slot again cancels the swap: every swap field is reset, so
                // the next OK starts a fresh first step.
                activity.clearPlayerSelections();
                activity.selectedPlayerId = "";
                activity.lastSelectedPlayerId = "";
                activity.pendingChannel = null;
                activity.channelChangePending = false;
                return;
            }

            // Swap view layouts
            MultiPlayerLayout multiPlayerLayout = activity.multiPlayerLayout;
            // pendingIndex is the source slot from the first OK, counted from 0; indexMap maps
            // each slot position to a child index of multiPlayerLayout, and swapping two of its
            // entries moves the two tiles.
            int pendingIndex = activity.pendingIndex;
            int[] indexMap = activity.indexMap;
            int totalPlayers = multiPlayerLayout.getChildCount();

            // Children get ids 1 to n in child order, so each has a distinct non-zero id for the
            // RIGHT_OF and BELOW rules below.
            for (int i = 0; i < totalPlayers; i++) {
                final View head = multiPlayerLayout.getChildAt(i);
                head.setId((i + 1));
            }

            // Two tiles sit side by side. Example: indexMap [0, 1] with source 0 and target 1
            // becomes [1, 0], so child 1 is laid out on the left.
            if (totalPlayers == 2) {
                DebugLog.log("MPA ==> isBothPlayerSameHeight=" + multiPlayerLayout.bothPlayersSameHeight);
                // Out-of-range slots stop here, before indexMap is changed.
                if (pendingIndex >= indexMap.length || targetIndex >= indexMap.length) {
                    return;
                }
                int tempIndexPlayer = indexMap[pendingIndex];
                indexMap[pendingIndex] = indexMap[targetIndex];
                indexMap[targetIndex] = tempIndexPlayer;
                int parentWidth = multiPlayerLayout.getWidth();
                int parentHeight = multiPlayerLayout.getHeight();
                // Screen aspect ratio, used to turn a tile height into a width; for 1920 by 1080
                // it is about 1.78.
                float weight = multiPlayerLayout.getResources().getDisplayMetrics().widthPixels / (1.0f * multiPlayerLayout.getResources().getDisplayMetrics().heightPixels);
                // Before the layout is measured its size is 0, so the screen size is used instead.
                if (parentWidth <= 0 || parentHeight <= 0) {
                    parentWidth = multiPlayerLayout.getResources().getDisplayMetrics().widthPixels;
                    parentHeight = multiPlayerLayout.getResources().getDisplayMetrics().heightPixels;
                }
                int ChannelInfoHeight = multiPlayerLayout.getResources().getDimensionPixelOffset(R.dimen.multiplayer_channel_info_height);
                // The left tile height comes from getPlayerHeight with a factor picked by
                // bothPlayersSameHeight; the info strip height is then added to the tile's own
                // height.
                final int HeightLeft = multiPlayerLayout.getPlayerHeight(!multiPlayerLayout.bothPlayersSameHeight ? 2.3f : 2.1f);
                final View childv1 = multiPlayerLayout.getChildAt(indexMap[0]);

                int sizeRight = (int) (multiPlayerLayout.getPlayerHeight(!multiPlayerLayout.bothPlayersSameHeight ? 2.4f : 2.2f) * weight);
                // Half the width left over after both tiles, used as the left margin here and the
                // right margin of the other tile to center the pair; abs keeps it non-negative.
                // Example: parent 1920 and tiles 1000 and 800 wide give 60.
                int leftPadding = Math.abs(parentWidth - ( (int) (weight * HeightLeft) + sizeRight)) / 2;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (weight * HeightLeft), HeightLeft + ChannelInfoHeight);
                // -1 is RelativeLayout.TRUE, which switches on a rule that takes no anchor view.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
                layoutParams.setMargins(leftPadding, 0, 0, 0);
                childv1.setLayoutParams(layoutParams);
                // The id is read after the renumbering above, so the right tile's RIGHT_OF rule
                // points at this tile.
                final int childv1Id = childv1.getId();
                childv1.requestLayout();
                final int HeightRight = multiPlayerLayout.getPlayerHeight(!multiPlayerLayout.bothPlayersSameHeight ? 2.4f : 2.2f);
                final View childv2 = multiPlayerLayout.getChildAt(indexMap[1]);
                RelativeLayout.LayoutParams relLayoutParamsExoPlayer = new RelativeLayout.LayoutParams(sizeRight, HeightRight + ChannelInfoHeight);
                relLayoutParamsExoPlayer.setMargins(0, 0, leftPadding, 0);
                relLayoutParamsExoPlayer.addRule(RelativeLayout.RIGHT_OF, childv1Id);
                relLayoutParamsExoPlayer.addRule(RelativeLayout.CENTER_VERTICAL,-1);
                childv2.setLayoutParams(relLayoutParamsExoPlayer);
                childv2.requestLayout();

            } else {
                int parentWidth = multiPlayerLayout.getWidth();
                int parentHeight = multiPlayerLayout.getHeight();
                float weight = multiPlayerLayout.getResources().getDisplayMetrics().widthPixels / (1.0f * multiPlayerLayout.getResources().getDisplayMetrics().heightPixels);
                if (parentWidth <= 0 || parentHeight <= 0) {
                    parentWidth = multiPlayerLayout.getResources().getDisplayMetrics().widthPixels;
                    parentHeight = multiPlayerLayout.getResources().getDisplayMetrics().heightPixels;
                }
                int ChannelInfoHeight = multiPlayerLayout.getResources().getDimensionPixelOffset(R.dimen.multiplayer_channel_info_height);

                // A single tile is centered, and indexMap is left unchanged.
                if (totalPlayers == 1) {
                    final View childv1 = multiPlayerLayout.getChildAt(0);
                    int HeightLeft = multiPlayerLayout.getPlayerHeight(1.0f);
                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer = new RelativeLayout.LayoutParams((int) (HeightLeft * weight), HeightLeft + ChannelInfoHeight);
                    relLayoutParamsExoPlayer.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                    childv1.setLayoutParams(relLayoutParamsExoPlayer);
                    childv1.requestLayout();
                } else if (totalPlayers == 3) {
                    if (pendingIndex >= indexMap.length || targetIndex >= indexMap.length) {
                        return;
                    }

                    int tempIndexPlayer = indexMap[pendingIndex];
                    indexMap[pendingIndex] = indexMap[targetIndex];
                    indexMap[targetIndex] = tempIndexPlayer;

                    int HeightLeft = multiPlayerLayout.getPlayerHeight(3.1f);
                    final View childv1 = multiPlayerLayout.getChildAt(indexMap[0]);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (weight * HeightLeft), HeightLeft + ChannelInfoHeight);
                    layoutParams.setMargins(0,0,0,0);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
                    childv1.setLayoutParams(layoutParams);
                    final int childv1Id = childv1.getId();
                    childv1.requestLayout();

                    final int HeightRight = multiPlayerLayout.getPlayerHeight(3.2f);

                    final int HeightRight2 = multiPlayerLayout.getPlayerHeight(3.3f);
                    // Vertical space left after the two right tiles, split above and below them.
                    // Example: parent 1080 and heights 400 and 400 give 140; with a 40 info strip
                    // the top margin is 120 and the bottom margin 160.
                    int topPadding = (parentHeight - (HeightRight + HeightRight2)) / 2;

                    final View childv3 = multiPlayerLayout.getChildAt(indexMap[1]);
                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer3 = new RelativeLayout.LayoutParams((int) (weight * HeightRight), HeightRight);
                    relLayoutParamsExoPlayer3.setMargins(0, topPadding - ChannelInfoHeight/2, 0, 0);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.RIGHT_OF, childv1Id);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    childv3.setLayoutParams(relLayoutParamsExoPlayer3);
                    childv3.requestLayout();
                    final View childv2 = multiPlayerLayout.getChildAt(indexMap[2]);
                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer2 = new RelativeLayout.LayoutParams((int) (weight * HeightRight2), HeightRight2);
                    relLayoutParamsExoPlayer2.setMargins(0, 0, 0, topPadding + ChannelInfoHeight/2);
                    relLayoutParamsExoPlayer2.addRule(RelativeLayout.RIGHT_OF, childv1Id);
                    relLayoutParamsExoPlayer2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    relLayoutParamsExoPlayer2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    childv2.setLayoutParams(relLayoutParamsExoPlayer2);
                    childv2.requestLayout();
                } else if (totalPlayers == 4) {
                    if (pendingIndex >= indexMap.length || targetIndex >= indexMap.length) {
                        return;
                    }
                    int tempIndexPlayer = indexMap[pendingIndex];
                    indexMap[pendingIndex] = indexMap[targetIndex];
                    indexMap[targetIndex] = tempIndexPlayer;

                    int HeightLeft = multiPlayerLayout.getPlayerHeight(4.1f);
                    final View childv1 = multiPlayerLayout.getChildAt(indexMap[0]);

                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer = new RelativeLayout.LayoutParams((int) (weight * HeightLeft), HeightLeft);
                    relLayoutParamsExoPlayer.setMargins(0, 0, 0, 0);
                    childv1.setLayoutParams(relLayoutParamsExoPlayer);
                    final int childv1Id = childv1.getId();
                    childv1.requestLayout();

                    int HeightRight = multiPlayerLayout.getPlayerHeight(4.2f);
                    final View childv2 = multiPlayerLayout.getChildAt(indexMap[1]);

                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer2 = new RelativeLayout.LayoutParams((int) (weight * HeightRight), HeightRight);
                    relLayoutParamsExoPlayer2.setMargins(0, 0, 0, 0);
                    relLayoutParamsExoPlayer2.addRule(RelativeLayout.RIGHT_OF, childv1Id);
                    final int childv2Id = childv2.getId();
                    childv2.setLayoutParams(relLayoutParamsExoPlayer2);
                    childv2.requestLayout();

                    int HeightRight3 = multiPlayerLayout.getPlayerHeight(4.3f);
                    final View childv3 = multiPlayerLayout.getChildAt(indexMap[2]);
                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer3 = new RelativeLayout.LayoutParams((int) (weight * HeightRight3), HeightRight3);
                    relLayoutParamsExoPlayer3.setMargins(0, 0, 0, 0);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.BELOW, childv1Id);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    relLayoutParamsExoPlayer3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    childv3.setLayoutParams(relLayoutParamsExoPlayer3);
                    childv3.requestLayout();
                    final int childv3Id = childv3.getId();

                    int HeightRight4 = multiPlayerLayout.getPlayerHeight(4.4f);
                    final View childv4 = multiPlayerLayout.getChildAt(indexMap[3]);
                    RelativeLayout.LayoutParams relLayoutParamsExoPlayer4 = new RelativeLayout.LayoutParams((int) (weight * HeightRight4), HeightRight4);
                    relLayoutParamsExoPlayer4.setMargins(0, 0, 0, 0);
                    relLayoutParamsExoPlayer4.addRule(RelativeLayout.RIGHT_OF, childv3Id);
                    relLayoutParamsExoPlayer4.addRule(RelativeLayout.BELOW, childv2Id);
                    relLayoutParamsExoPlayer4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    relLayoutParamsExoPlayer4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    childv4.setLayoutParams(relLayoutParamsExoPlayer4);
                    childv4.requestLayout();

                }

            }

            // The bound check runs again here, which also covers the one-tile path where no swap
            // took place.
            if (activity.pendingIndex >= indexMap.length || targetIndex >= indexMap.length) {
                return;
            }


            DebugLog.log("MPA ==> indexMap=" + Arrays.toString(activity.indexMap));

            // Rebind players
            activity.player1 = (MultiPlayerView) activity.multiPlayerLayout.getChildAt(activity.indexMap[0]);
            // Slot numbers now follow screen position: each slot takes the child that indexMap
            // points at, and getChildAt gives null for an index that has no child.
            activity.player2 = (MultiPlayerView) activity.multiPlayerLayout.getChildAt(activity.indexMap[1]);
            activity.player3 = (MultiPlayerView) activity.multiPlayerLayout.getChildAt(activity.indexMap[2]);
            activity.player4 = (MultiPlayerView) activity.multiPlayerLayout.getChildAt(activity.indexMap[3]);

            DebugLog.log("MPA ==> player1=" + activity.player1);
            DebugLog.log("MPA ==> player2=" + activity.player2);
            DebugLog.log("MPA ==> player3=" + activity.player3);
            DebugLog.log("MPA ==> player4=" + activity.player4);

            // The static channel models follow the rebound tiles, so a later double click opens
            // the channel now shown in that slot.
            if (activity.player1 != null) MultiPlayerActivity.channelModel1 = activity.player1.channel;
            if (activity.player2 != null) MultiPlayerActivity.channelModel2 = activity.player2.channel;
            if (activity.player3 != null) MultiPlayerActivity.channelModel3 = activity.player3.channel;
            if (activity.player4 != null) MultiPlayerActivity.channelModel4 = activity.player4.channel;

            DebugLog.log("MPA ==> channelDataModel1=" + MultiPlayerActivity.channelModel1);
            DebugLog.log("MPA ==> channelDataModel2=" + MultiPlayerActivity.channelModel2);
            DebugLog.log("MPA ==> channelDataModel3=" + MultiPlayerActivity.channelModel3);
            DebugLog.log("MPA ==> channelDataModel4=" + MultiPlayerActivity.channelModel4);

            // If a pending swap is needed
            if (activity.pendingChannel != null) {
                // setSelected on the target slot moves focus to it before the selection flags are
                // cleared; the target slot id is then passed to updatePlayerVolume.
                String finalSelectedPlayerId = activity.selectedPlayerId;

                if (finalSelectedPlayerId.equalsIgnoreCase("4")) {
                    activity.player4.setSelected(true);
                } else if (finalSelectedPlayerId.equalsIgnoreCase("3")) {
                    activity.player3.setSelected(true);
                } else if (finalSelectedPlayerId.equalsIgnoreCase("2")) {
                    activity.player2.setSelected(true);
                } else if (finalSelectedPlayerId.equalsIgnoreCase("1")) {
                    activity.player1.setSelected(true);
                }

                // Clean up after swapping
                activity.clearPlayerSelections();
                activity.updatePlayerVolume(finalSelectedPlayerId);

                activity.selectedPlayerId = "";
                activity.lastSelectedPlayerId = "";
                activity.pendingChannel = null;

                // Update UI states
                activity.selectionUiVisible = false;
                activity.channelChangePending = false;
                activity.updateChannelInfoVisibility();
                return;
            }
        }

        // Outside a pending swap, while the channel list UI is shown, this OK calls
        // applySelectedChannel.
        if (activity.selectionUiVisible) {
            activity.applySelectedChannel();


        } else {
            // Otherwise the selected slot is found and its id is stored; isShown is true only when
            // the overlay and all its ancestors are visible.
            boolean isSelectionLayoutVisible = false;

            if (activity.player1 != null && activity.player1.isSelected()) {
                activity.selectedPlayerId = "1";
                isSelectionLayoutVisible = activity.player1.channelSelectionLayout.isShown();
            } else if (activity.player2 != null && activity.player2.isSelected()) {
                activity.selectedPlayerId = "2";
                isSelectionLayoutVisible = activity.player2.channelSelectionLayout.isShown();
            } else if (activity.player3 != null && activity.player3.isSelected()) {
                activity.selectedPlayerId = "3";
                isSelectionLayoutVisible = activity.player3.channelSelectionLayout.isShown();
            } else if (activity.player4 != null && activity.player4.isSelected()) {
                activity.selectedPlayerId = "4";
                isSelectionLayoutVisible = activity.player4.channelSelectionLayout.isShown();
            }

            // An open overlay on the selected slot is closed through collapseSelection.
            if (isSelectionLayoutVisible) {
                activity.collapseSelection();
            } else {
                // With two or more tiles, a selected slot that has a channel becomes the swap
                // source: its id, its channel and its 0-based index are stored for the second OK.
                if (activity.multiPlayerLayout.getChildCount() >= 2) {
                    activity.lastSelectedPlayerId = "";
                    activity.pendingChannel = null;
                    String lastSelectedPlayer = "";
                    // Slots whose static channel model is null are skipped, so selecting an empty
                    // slot starts no swap.
                    if (MultiPlayerActivity.channelModel1 != null && activity.player1.isSelected()) {
                        lastSelectedPlayer = "1";
                        activity.lastSelectedPlayerId = lastSelectedPlayer;
                        activity.pendingChannel = MultiPlayerActivity.channelModel1;
                        activity.pendingIndex = 0;
                    } else if (MultiPlayerActivity.channelModel2 != null && activity.player2.isSelected()) {
                        lastSelectedPlayer = "2";
                        activity.lastSelectedPlayerId = lastSelectedPlayer;
                        activity.pendingChannel = MultiPlayerActivity.channelModel2;
                        activity.pendingIndex = 1;
                    } else if (MultiPlayerActivity.channelModel3 != null && activity.player3.isSelected()) {
                        lastSelectedPlayer = "3";
                        activity.lastSelectedPlayerId = lastSelectedPlayer;
                        activity.pendingChannel = MultiPlayerActivity.channelModel3;
                        activity.pendingIndex = 2;
                    } else if (MultiPlayerActivity.channelModel4 != null && activity.player4.isSelected()) {
                        lastSelectedPlayer = "4";
                        activity.lastSelectedPlayerId = lastSelectedPlayer;
                        activity.pendingChannel = MultiPlayerActivity.channelModel4;
                        activity.pendingIndex = 3;
                    }

                    // Show channel list popups if a channel is selected for swap
                    if (activity.pendingChannel != null) {
                        // Arms the second step: the next OK takes the channelChangePending branch
                        // at the top of this method.
                        activity.channelChangePending = true;
                        activity.selectionUiVisible = false;

                        // Each slot with a channel shows its overlay through updateSwapHint: the
                        // source slot reads swap_this and the others read with_this.
                        if (MultiPlayerActivity.channelModel1 != null) {
                            activity.player1.updateSwapHint(activity.player1.isSelected());
                            activity.player1.channelSelectionLayout.setVisibility(View.VISIBLE);
                        }
                        if (MultiPlayerActivity.channelModel2 != null) {
                            activity.player2.updateSwapHint(activity.player2.isSelected());
                            activity.player2.channelSelectionLayout.setVisibility(View.VISIBLE);
                        }
                        if (MultiPlayerActivity.channelModel3 != null) {
                            activity.player3.updateSwapHint(activity.player3.isSelected());
                            activity.player3.channelSelectionLayout.setVisibility(View.VISIBLE);
                        }
                        if (MultiPlayerActivity.channelModel4 != null) {
                            activity.player4.updateSwapHint(activity.player4.isSelected());
                            activity.player4.channelSelectionLayout.setVisibility(View.VISIBLE);
                        }

                        // With four tiles, the overlays lose their bottom margins.
                        if (activity.multiPlayerLayout.getChildCount() == 4) {
                            activity.player1.resetLayoutMargins();
                            activity.player2.resetLayoutMargins();
                            activity.player3.resetLayoutMargins();
                            activity.player4.resetLayoutMargins();
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds nothing to the base focus handling; focus that follows selection is handled in
     * setSelected.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Stops playback, then releases through ExoPlayUtils.releasePlayer, whose boolean decides the
     * outcome: on true the player, the view binding and channel are cleared; on false the failure
     * is recorded and the fields stay. Every exception is recorded, none is thrown.
     */
    public void releasePlayer() {
        final PlayerView playerView = this.playerView;
        DebugLog.log("MultiPlayer release process start");
        try {
            if (player != null) {

                try {
                    // Pause and stop sit in their own try, so a failure there still lets the
                    // release step run.
                    player.setPlayWhenReady(false);
                    player.stop();
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }

                if (ExoPlayUtils.releasePlayer(player, playerView)) {
                    player = null;
                    playerView.setPlayer(null);
                    // The stream is logged before channel is cleared on the next line, because the
                    // lookup needs the channel id.
                    DebugLog.log("MultiPlayer " + activity.getStreamData(channel.getChannel_id()) + " is Released");
                    this.channel = null;
                } else {

                    if (channel != null) {
                        ExceptionHandler.recordException(new Exception("MultiPlayer " + activity.getStreamData(channel.getChannel_id()) + " is not released properly =>" + player));
                    } else {
                        ExceptionHandler.recordException(new Exception("MultiPlayer is not released properly =>" + player));
                    }
                }
            } else {
                if (channel != null) {
                    DebugLog.log("MultiPlayer mPlayer is null for " + activity.getStreamData(channel.getChannel_id()));
                } else {
                    DebugLog.log("MultiPlayer mPlayer is null");
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Shows the overlay with the replace string, the state in which a tile offers room for a new
     * channel.
     */
    public void showSelectionLayout() {
        channelSelectionLayout.setVisibility(VISIBLE);
        statusText.setText(R.string.replace_this);
    }

    /**
     * Shows the overlay in swap mode: true gives the swap_this text for the source tile, and false
     * gives with_this for a possible target.
     */
    public void updateSwapHint(boolean multi) {
        channelSelectionLayout.setVisibility(VISIBLE);
        if (multi) {
            statusText.setText(R.string.swap_this);
        } else {
            statusText.setText(R.string.with_this);
        }
    }

    public void setOnChannelSelectionListener(MultiPlayerActivity listener) {
        channelSelectionListener = listener;
    }

    /**
     * An unsubscribed channel shows the notice and releases the player without touching the
     * channel fields or the player view; a subscribed one goes through initializePlayer, which
     * checks the flag again.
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

    public void updateVolume(boolean volume) {
        // true stores 1 (audible), false stores 2 (muted).
        volumeState = volume ? 1 : 2;
        AudioAttributes audioAttributesConfig = new AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_MOVIE).build();
        if (player != null) {
            player.setVolume(toVolume(volumeState));
            // The second argument turns audio focus handling on only at full volume, so only the
            // audible tile manages focus.
            player.setAudioAttributes(audioAttributesConfig, toVolume(volumeState) == 1.0F);
        } else {
            // Without a player the state is only stored; initializePlayer applies it to the next
            // player it builds.
            DebugLog.log("MyExoPlayer --> UpdateVolume -> " + volume + " VolumeState=" + toVolume(volumeState) + " Channel->" + channel + " Player is null");
        }
    }

    @Override
    public void onRecreatePlayer() {
        // The channel is copied first because a successful releasePlayer sets this.channel to
        // null.
        ChannelDataModel channelDataModel = this.channel;
        releasePlayer();
        initializePlayer(channelDataModel);
    }

    @Override
    public void onReloadMedia() {
        // Keeps the same player: stops it, rebuilds the media source from fresh stream data for
        // the current channel and starts again; player and channel must be non-null here.
        player.stop();
        int channelId = this.channel.getChannel_id();
        StreamDataModel stream = activity.getStreamData(channelId);
        DebugLog.log("onReloadMedia MultiPlayer : " + (getId()) + " Url -> " + stream);
        final MediaItem mediaItemInfo = mediaFactory.buildMediaItem(activity.getEdgeCacheUrl(stream), this.channel.getChannelName(),
                stream.getEncryption_url(), stream.getDrm_platform());
        MediaSource mediaSource = mediaFactory.buildMediaSource(mediaItemInfo);
        player.setMediaSource(mediaSource);
        player.setVolume(toVolume(volumeState));
        if (player != null) {
            player.setPlayWhenReady(true);
            player.prepare();
        }
    }

    @Override
    public void onFatalError(PlaybackException error) {
        // Stops and releases the player, then reports: the channel, its stream data and, if it can
        // be read, the current media URI go to Crashlytics custom fields keyed by the view id,
        // followed by the error itself.
        player.stop();
        player.release();
        String str = "" + this.channel + "\n StreamData=" + activity.getStreamData(this.channel.getChannel_id());
        // The URI read is wrapped because the current media item or its local configuration can be
        // missing; that failure is recorded and the report goes on without the URI.
        try {
            str += "\n Multiplayer Player current Uri=" + player.getCurrentMediaItem().localConfiguration.uri;
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        DebugLog.log("MultiPlayer: " + error.getErrorCodeName() + " " + str);
        activity.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), MultiPlayerView.this.getId() + "", str, activity);
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    @Override
    public void onRetryPrepare() {
        // retry() is prepare() again
        player.prepare();
    }

    /**
     * true shows "number | name" in the strip below the player and false hides it, while the
     * on-player strip is always hidden; channel 101 named News gives "101 | News". The overlay
     * gets a bottom margin of the strip height so it leaves the strip uncovered.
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
     * The on-player counterpart: the below-player strip is hidden, the on-player strip follows the
     * flag, and the overlay margins go back to zero.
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
        // Focus follows selection at two levels: first the tile itself, then the inner view, which
        // is the player view when it is shown and the selection overlay otherwise.
        super.setSelected(selected);
        if (selected) {
            this.requestFocus();
        } else {
            this.clearFocus();
        }
        final View view = playerView.isShown() ? playerView : channelSelectionLayout;
        if (selected) {
            view.requestFocus();
        } else {
            view.clearFocus();
        }
    }

    /**
     * Volume state 1 is full volume, any other is muted.
     */
    public static float toVolume(int volumeState) {
        // Example: toVolume(1) is 1.0 and toVolume(2) is 0.0.
        return volumeState == 1 ? 1.0F : 0.0F;
    }
}
