/*
 * Parses the subscription response into a SubscriptionModel and uses its first defaults group to
 * seed GenreBrowseFragment's shared subscription playlist and to set up a two-player screen.
 * onSuccess parses on the calling thread and posts the header logo load and the player layout step
 * to the UI thread. If parsing or filling the playlist throws, it calls the owner's
 * handleAPIFailure instead. configurePlayersLayoutBody acts only when the model asks for two
 * players: it binds the group's first two channels to player 1 and player 2, fetches info for the
 * selected player and installs click handlers. Results land in static fields of
 * SubscriptionActivity that other code also reads.
 */
package com.welvetro.access.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.norvovik.access.R;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.playlist.PlaylistSubscription;
import com.welvetro.access.model.subscription.SubscriptionChannel;
import com.welvetro.access.model.subscription.SubscriptionModel;

import java.io.StringReader;
import java.util.Calendar;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.ChannelRepository;
import unnamed.DoubleClickListener;
import unnamed.GenreBrowseFragment;
import unnamed.ImageLoader;
import unnamed.PrefsStore;
import unnamed.b91;
import unnamed.en1;
import unnamed.js4;
import unnamed.kp3;
import unnamed.lq1;
import unnamed.ly0;

class SubscriptionChannelsCallback implements ApiCallback {
    /**
     * Activity whose fields and views every step reads and writes, including subscriptionModel,
     * which onSuccess sets.
     */
    final SubscriptionActivity owner;
    /**
     * Used only in the failure log message.
     */
    final ChannelDataModel channelModel;

    public SubscriptionChannelsCallback(final SubscriptionActivity host, final ChannelDataModel channelModel) {
        this.owner = host;
        this.channelModel = channelModel;
    }

    // Run by the runnable posted from onSuccess once the playlist is filled.
    public static void configurePlayersLayout(final SubscriptionChannelsCallback o) {
        o.configurePlayersLayoutBody();
    }

    // Run by the runnable posted from onSuccess when a header logo is set.
    public static void loadHeaderLogo(final SubscriptionChannelsCallback o, final kp3 options) {
        o.loadHeaderLogoBody(options);
    }

    /**
     * Relies on subscriptionModel already being set; onSuccess posts this only after checking that
     * the header logo is non-empty.
     */
    private void loadHeaderLogoBody(final kp3 requestOptions) {
        final ImageView actionLogo = (ImageView)this.owner.findViewById(R.id.actionLogo);
        ImageLoader.load(this.owner.activity, this.owner.subscriptionModel.getHeader_logo(), en1.e(), requestOptions, actionLogo);
    }

    private void configurePlayersLayoutBody() {
        // A players value other than 2 leaves the layout untouched, so neither player is bound or
        // given listeners.
        if (this.owner.subscriptionModel.getPlayers() == 2) {
            // 0 is View.VISIBLE and 8 is View.GONE, so amazonLayout is shown and androidtvLayout
            // hidden.
            this.owner.findViewById(R.id.amazonLayout).setVisibility(0);
            this.owner.findViewById(R.id.androidtvLayout).setVisibility(8);
            // Channel 0 of the first defaults group goes to player 1; the group must hold at least
            // two channels, since channel 1 is read later outside any try.
            SubscriptionActivity.setVideoUrl(this.owner, this.owner.subscriptionModel.getDefaults().get(0).getChannels().get(0).getUri());
            this.owner.videoChannelID = this.owner.subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_id();
            boolean isSubscribed = false;
            try {
                // The channel is looked up by its numeric id; when none is found, a minimal model
                // is built from the default channel's number, id and title. A non-numeric id
                // throws, is logged, and skips the rest of player 1's setup.
                SubscriptionActivity.channelDataModel1 = SubscriptionActivity.selectChannelDataModel(this.owner, Integer.parseInt(this.owner.videoChannelID));
                if (SubscriptionActivity.channelDataModel1 == null) {
                    SubscriptionActivity.channelDataModel1 = new ChannelDataModel();
                    SubscriptionActivity.channelDataModel1.setChannel_number(Integer.parseInt(this.owner.subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_num()));
                    SubscriptionActivity.channelDataModel1.setChannel_id(Integer.parseInt(this.owner.subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_id()));
                    SubscriptionActivity.channelDataModel1.setChannel_name(this.owner.subscriptionModel.getDefaults().get(0).getChannels().get(0).getTitle());
                }
                final long timeInMillis = Calendar.getInstance().getTimeInMillis();
                // The program airing now on that channel supplies the player's title and
                // description.
                SubscriptionActivity.channelEvent1 = ChannelRepository.getEventAt(SubscriptionActivity.channelDataModel1.getChannelId(), timeInMillis);
                SubscriptionActivity.invokeSetVideoTitlePlayer1(this.owner, SubscriptionActivity.channelDataModel1, SubscriptionActivity.channelEvent1.getTitle(), SubscriptionActivity.channelEvent1.getDescription());
                this.owner.initializePlayer(SubscriptionActivity.getPlayer1(this.owner), this.owner.mPlayerView1, this.owner.loading1, SubscriptionActivity.getPlayer1Volume(this.owner), SubscriptionActivity.channelDataModel1.getChannelId(), SubscriptionActivity.channelDataModel1.getChannelName());
                // isSubscribed is true when the channel's subscribed field reads false in any
                // letter case. In that case the not-subscribed overlay is shown, the spinner
                // hidden, b0 and d are called on player 1, and no playback URL is stored.
                isSubscribed = SubscriptionActivity.channelDataModel1.getSubscribed().equalsIgnoreCase("false");
                if (isSubscribed) {
                    this.owner.findViewById(R.id.nfContainer1).setVisibility(0);
                    ((TextView)this.owner.findViewById(R.id.nfChannelName1)).setText(SubscriptionActivity.channelDataModel1.getChannelName());
                    this.owner.nfChannelSubscribed1.setText(R.string.not_subscribed_msg);
                    this.owner.loading1.setVisibility(8);
                    ((b91) SubscriptionActivity.getPlayer1(this.owner)).b0();
                    ((b91) SubscriptionActivity.getPlayer1(this.owner)).d();
                }
                else {
                    // For other channels, the playback URL is set from the owner's edge-cache URL
                    // for the stream data, after initializePlayer has already run.
                    final StreamDataModel streamData = this.owner.activity.getStreamData(SubscriptionActivity.channelDataModel1.getChannelId());
                    SubscriptionActivity.channelDataModel1.setPlayback_url(this.owner.getEdgeCacheUrl(streamData));
                }
            }
            catch (final Exception e) {
                AppLogger.logException(e);
            }
            // Player 2 repeats the same steps with channel 1, writing channelDataModel and
            // channelEvent instead of the fields ending in 1.
            this.owner.videoChannelID1 = this.owner.subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_id();
            SubscriptionActivity.setVideoUrl1(this.owner, this.owner.subscriptionModel.getDefaults().get(0).getChannels().get(1).getUri());
            try {
                SubscriptionActivity.channelDataModel = SubscriptionActivity.selectChannelDataModel(this.owner, Integer.parseInt(this.owner.videoChannelID1));
                if (SubscriptionActivity.channelDataModel == null) {
                    SubscriptionActivity.channelDataModel = new ChannelDataModel();
                    SubscriptionActivity.channelDataModel.setChannel_number(Integer.parseInt(this.owner.subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_num()));
                    SubscriptionActivity.channelDataModel.setChannel_id(Integer.parseInt(this.owner.subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_id()));
                    SubscriptionActivity.channelDataModel.setChannel_name(this.owner.subscriptionModel.getDefaults().get(0).getChannels().get(1).getTitle());
                }
                final long timeInMillis2 = Calendar.getInstance().getTimeInMillis();
                SubscriptionActivity.channelEvent = ChannelRepository.getEventAt(SubscriptionActivity.channelDataModel.getChannelId(), timeInMillis2);
                SubscriptionActivity.invokeSetVideoTitlePlayer2(this.owner, SubscriptionActivity.channelDataModel, SubscriptionActivity.channelEvent.getTitle(), SubscriptionActivity.channelEvent.getDescription());
                this.owner.initializePlayer(SubscriptionActivity.getPlayer2(this.owner), this.owner.mPlayerView2, this.owner.loading2, SubscriptionActivity.getPlayer2Volume(this.owner), SubscriptionActivity.channelDataModel.getChannelId(), SubscriptionActivity.channelDataModel.getChannelName());
                isSubscribed = SubscriptionActivity.channelDataModel.getSubscribed().equalsIgnoreCase("false");
                if (isSubscribed) {
                    this.owner.findViewById(R.id.nfContainer2).setVisibility(0);
                    this.owner.nfChannelName2.setText(SubscriptionActivity.channelDataModel.getChannelName());
                    this.owner.nfChannelSubscribed2.setText(R.string.not_subscribed_msg);
                    this.owner.loading2.setVisibility(8);
                    ((b91) SubscriptionActivity.getPlayer2(this.owner)).b0();
                    ((b91) SubscriptionActivity.getPlayer2(this.owner)).d();
                }
                else {
                    final StreamDataModel streamData2 = this.owner.activity.getStreamData(SubscriptionActivity.channelDataModel.getChannelId());
                    SubscriptionActivity.channelDataModel.setPlayback_url(this.owner.getEdgeCacheUrl(streamData2));
                }
            }
            catch (final Exception e) {
                AppLogger.logException(e);
            }
            // Subscription info is fetched only for the player stored as selected in preferences
            // (1 or 2), and only if its model is set; any other stored value fetches nothing.
            if (PrefsStore.getSelectedPlayer(this.owner.activity) == 1 && SubscriptionActivity.channelDataModel1 != null) {
                this.owner.getSubscriptionInfo(String.valueOf(SubscriptionActivity.channelDataModel1.getChannelNumber()), SubscriptionActivity.channelDataModel1.getChannelId());
            }
            else if (PrefsStore.getSelectedPlayer(this.owner.activity) == 2 && SubscriptionActivity.channelDataModel != null) {
                this.owner.getSubscriptionInfo(String.valueOf(SubscriptionActivity.channelDataModel.getChannelNumber()), SubscriptionActivity.channelDataModel.getChannelId());
            }
            // Volume is applied only after both players have been initialized.
            SubscriptionActivity.invokeSetVolume(this.owner);
            // Each player view gets a long-click listener and a click listener wrapped in
            // DoubleClickListener, installed after both players are set up.
            this.owner.mPlayerView1.setOnLongClickListener(new Player1LongClickListener(this));
            this.owner.mPlayerView1.setOnClickListener(new DoubleClickListener(new Player1ClickListener(this)));
            this.owner.mPlayerView2.setOnLongClickListener(new Player2LongClickListener(this));
            this.owner.mPlayerView2.setOnClickListener(new DoubleClickListener(new Player2ClickListener(this)));
        }
    }

    @Override
    public void onSuccess(final String result) {
        // Parsing runs on the calling thread; only view work is posted to the UI thread.
        try {
            final lq1 parser = new lq1();
            final StringReader ss = new StringReader(result);
            // The parsed model replaces the owner's subscriptionModel before any posted step can
            // read it.
            this.owner.subscriptionModel = (SubscriptionModel) parser.b(ss, new js4<>(SubscriptionModel.class));
            if (this.owner.subscriptionModel != null && !this.owner.subscriptionModel.getHeader_logo().isEmpty()) {
                final kp3 requestOptions = new kp3().j(ly0.b);
                this.owner.runOnUiThread(new IndexedArgRunnable(15, this, requestOptions));
            }
            // A new playlist replaces the shared static one on every success, holding the first
            // defaults group's channels in order. A null model or an empty defaults list throws
            // here and goes to the catch.
            GenreBrowseFragment.subscriptionPlaylist = new PlaylistSubscription();
            for (final SubscriptionChannel item : this.owner.subscriptionModel.getDefaults().get(0).getChannels()) {
                GenreBrowseFragment.subscriptionPlaylist.add(item);
            }
            // The layout step is posted only after the playlist is filled, so it sees the complete
            // list.
            this.owner.runOnUiThread(new SwitchRunnable(this, 8));
        }
        catch (final Exception e) {
            // Parse and playlist errors are logged and then passed to handleAPIFailure directly,
            // not posted to the UI thread.
            AppLogger.logException(e);
            this.owner.handleAPIFailure();
        }
    }

    @Override
    public void onFailure(final String error, final int errorCode, final String url) {
        // Network failures are only logged, together with the error, code, url and channel model;
        // the screen is not changed.
        AppLogger.log("SubscriptionActivity getSubscriptionChannels onFailure error=" + error + ", code=" + errorCode + ", url=" + url + " ==>" + String.valueOf(this.channelModel));
    }
}
