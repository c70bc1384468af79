/*
 * Parses the subscription response with Gson into subscriptionActivity.subscriptionModel, loads
 * its header logo, and refills YFFragment.mPlaylistSubscribe from the channels of the first
 * default. It then lays out the two-player screen on the UI thread. setupPlayers binds the first
 * two channels of that default to player 1 and player 2. Each channel is resolved through
 * ChannelRepository or built from the subscription entry, titled from its current event and
 * initialized, and is then either stopped with a not-subscribed view shown or given its stream
 * URL. Finally it fetches info for the player saved in preferences, applies volume and attaches
 * tap listeners that reach the activity through this callback.
 */
package com.norvovik.access.activities;

import com.norvovik.access.comman.DoubleClick;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.fragment.YFFragment;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import unnamed.ChannelRepository;
import unnamed.ImageLoader;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.BasePlayer;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvovik.access.R;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.StreamDataModel;
import com.norvovik.access.model.playlist.PlaylistSubscription;
import com.norvovik.access.model.subscription.SubscriptionChannel;
import com.norvovik.access.model.subscription.SubscriptionModel;
import com.norvovik.access.comman.DebugLog;

import java.io.StringReader;
import java.util.Calendar;
import java.util.List;

class SubscriptionChannelsCallback implements APIClient.APICallback {
    final SubscriptionActivity subscriptionActivity;
    final ChannelDataModel channelModel;

    public SubscriptionChannelsCallback(SubscriptionActivity subscriptionActivity, ChannelDataModel channelModel) {
        this.subscriptionActivity = subscriptionActivity;
        this.channelModel = channelModel;
    }

    @Override
    public void onFailure(String error, int code, String errorBody) {
        // A failure is only logged together with channelModel. No view changes, and
        // handleAPIFailure is not called.
        DebugLog.log("SubscriptionActivity getSubscriptionChannels onFailure error=" + error + ", code=" + code + ", url=" + errorBody + " ==>" + String.valueOf(channelModel));
    }

    @Override
    public void onSuccess(String response) {
        try {
            Gson parser = new Gson();
            StringReader reader = new StringReader(response);
            // The result is stored on the activity because loadHeaderLogo and setupPlayers read
            // subscriptionModel from there when their runnables run, and it is assigned before
            // either is posted.
            subscriptionActivity.subscriptionModel = parser.fromJson(reader, TypeToken.get(SubscriptionModel.class));

            SubscriptionModel subscriptionModel = subscriptionActivity.subscriptionModel;
            // Gson gives null for an empty response. The logo is then skipped, and the getDefaults
            // call below throws, which the catch turns into handleAPIFailure.
            if (subscriptionModel != null) {
                if (!subscriptionModel.getHeader_logo().isEmpty()) {
                    final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
                    subscriptionActivity.runOnUiThread(() -> loadHeaderLogo(requestOptions));
                }
            }

            // A new PlaylistSubscription replaces the shared static one on every successful
            // response, so channels from an earlier response do not pile up.
            YFFragment.mPlaylistSubscribe = new PlaylistSubscription();
            // Only the first default is used. An empty defaults list throws and ends in the catch
            // below.
            List<SubscriptionChannel> data = subscriptionActivity.subscriptionModel.getDefaults().get(0).getChannels();
            for (SubscriptionChannel programDataModel : data) {
                YFFragment.mPlaylistSubscribe.add(programDataModel);
            }

            subscriptionActivity.runOnUiThread(() -> setupPlayers());

        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            // This runs directly on the thread that delivered onSuccess, not through
            // runOnUiThread.
            subscriptionActivity.handleAPIFailure();
        }
    }

    private void loadHeaderLogo(RequestOptions requestOptions) {
        ImageView headerLogo = subscriptionActivity.findViewById(R.id.mirageHeaderLogo);
        ImageLoader.load(subscriptionActivity.activity, subscriptionActivity.subscriptionModel.getHeader_logo(), GenericTransitionOptions.withNoTransition(), requestOptions, headerLogo);
    }

    private void setupPlayers() {
        // Only a model with exactly two players is handled. Any other count leaves the layout as
        // it was and attaches no tap listeners.
        if (subscriptionActivity.subscriptionModel.getPlayers() == 2) {
            subscriptionActivity.findViewById(R.id.playerView2).setVisibility(View.VISIBLE);
            subscriptionActivity.findViewById(R.id.playerView).setVisibility(View.GONE);

            // Player 1
            subscriptionActivity.videoChannelID = subscriptionActivity.subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_id();
            // Player 1 always takes the channel at index 0 of the first default. Its id is kept as
            // a string and parsed only when it is looked up.
            SubscriptionActivity.setVideoUrl(subscriptionActivity, subscriptionActivity.subscriptionModel.getDefaults().get(0).getChannels().get(0).getUri());
            try {
                // Each player has its own try, so a non-numeric id or any other failure here skips
                // the rest of player 1's setup while player 2 is still set up.
                SubscriptionActivity.channelDataModel1 = ChannelRepository.getChannel(Integer.parseInt(subscriptionActivity.videoChannelID));
                if (SubscriptionActivity.channelDataModel1 == null) {
                    // A channel that ChannelRepository does not return gets a model holding only
                    // the number, id and name from the subscription entry. A non-numeric
                    // channel_num or channel_id throws here.
                    SubscriptionActivity.channelDataModel1 = new ChannelDataModel();
                    SubscriptionActivity.channelDataModel1.setChannel_number(Integer.parseInt(subscriptionActivity.subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_num()));
                    SubscriptionActivity.channelDataModel1.setChannel_id(Integer.parseInt(subscriptionActivity.subscriptionModel.getDefaults().get(0).getChannels().get(0).getChannel_id()));
                    SubscriptionActivity.channelDataModel1.setChannel_name(subscriptionActivity.subscriptionModel.getDefaults().get(0).getChannels().get(0).getTitle());
                }

                // The title and description come from the event ChannelRepository returns for this
                // channel at the current time.
                SubscriptionActivity.channelEvent1 = ChannelRepository.INSTANCE.getCurrentEvent(SubscriptionActivity.channelDataModel1.getChannelId(), Calendar.getInstance().getTimeInMillis());
                SubscriptionActivity.callSetVideoTitlePlayer1(subscriptionActivity, SubscriptionActivity.channelDataModel1, SubscriptionActivity.channelEvent1.getTitle(), SubscriptionActivity.channelEvent1.getDescription());
                // The player is initialized before the subscribed check, so an unsubscribed
                // channel's player is stopped right after.
                subscriptionActivity.initializePlayer(SubscriptionActivity.getPlayer1(subscriptionActivity), subscriptionActivity.mPlayerView1, subscriptionActivity.loading1, SubscriptionActivity.getPlayer1Volume(subscriptionActivity), SubscriptionActivity.channelDataModel1.getChannelId(), SubscriptionActivity.channelDataModel1.getChannelName());
                // Only the string "false", in any case, counts as not subscribed. Any other value
                // takes the stream path.
                if (SubscriptionActivity.channelDataModel1.getSubscribed().equalsIgnoreCase("false")) {
                    subscriptionActivity.findViewById(R.id.playerView1NoFeed).setVisibility(View.VISIBLE);
                    ((TextView) subscriptionActivity.findViewById(R.id.channel_name_1)).setText(SubscriptionActivity.channelDataModel1.getChannelName());
                    subscriptionActivity.nfChannelSubscribed1.setText(R.string.label_not_subscribed);

                    subscriptionActivity.loading1.setVisibility(View.GONE);
                    // Stopping the player and clearing its media items leaves it with nothing to
                    // play while playerView1NoFeed is shown.
                    SubscriptionActivity.getPlayer1(subscriptionActivity).stop();
                    ((BasePlayer) SubscriptionActivity.getPlayer1(subscriptionActivity)).clearMediaItems();
                } else {
                    // For a subscribed channel, the playback URL comes from the activity's stream
                    // data for this channel id.
                    StreamDataModel streamDataModel = subscriptionActivity.activity.getStreamData(SubscriptionActivity.channelDataModel1.getChannelId());
                    SubscriptionActivity.channelDataModel1.setPlayback_url(streamDataModel.getStream_url());
                }
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }

            // Player 2
            subscriptionActivity.videoChannelID1 = subscriptionActivity.subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_id();
            // Player 2 takes the channel at index 1, so the first default needs at least two
            // channels. Player 2's state lives in the fields without a suffix, channelDataModel
            // and channelEvent.
            SubscriptionActivity.setVideoUrl1(subscriptionActivity, subscriptionActivity.subscriptionModel.getDefaults().get(0).getChannels().get(1).getUri());
            try {
                SubscriptionActivity.channelDataModel = ChannelRepository.getChannel(Integer.parseInt(subscriptionActivity.videoChannelID1));
                if (SubscriptionActivity.channelDataModel == null) {
                    SubscriptionActivity.channelDataModel = new ChannelDataModel();
                    SubscriptionActivity.channelDataModel.setChannel_number(Integer.parseInt(subscriptionActivity.subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_num()));
                    SubscriptionActivity.channelDataModel.setChannel_id(Integer.parseInt(subscriptionActivity.subscriptionModel.getDefaults().get(0).getChannels().get(1).getChannel_id()));
                    SubscriptionActivity.channelDataModel.setChannel_name(subscriptionActivity.subscriptionModel.getDefaults().get(0).getChannels().get(1).getTitle());
                }

                // This mirrors player 1's steps, using the current event found for player 2's
                // channel id at this moment.
                SubscriptionActivity.channelEvent = ChannelRepository.INSTANCE.getCurrentEvent(SubscriptionActivity.channelDataModel.getChannelId(), Calendar.getInstance().getTimeInMillis());
                SubscriptionActivity.callSetVideoTitlePlayer2(subscriptionActivity, SubscriptionActivity.channelDataModel, SubscriptionActivity.channelEvent.getTitle(), SubscriptionActivity.channelEvent.getDescription());
                subscriptionActivity.initializePlayer(SubscriptionActivity.getPlayer2(subscriptionActivity), subscriptionActivity.mPlayerView2, subscriptionActivity.loading2, SubscriptionActivity.getPlayer2Volume(subscriptionActivity), SubscriptionActivity.channelDataModel.getChannelId(), SubscriptionActivity.channelDataModel.getChannelName());
                if (SubscriptionActivity.channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
                    subscriptionActivity.findViewById(R.id.playerView2NoFeed).setVisibility(View.VISIBLE);
                    subscriptionActivity.nfChannelName2.setText(SubscriptionActivity.channelDataModel.getChannelName());
                    subscriptionActivity.nfChannelSubscribed2.setText(R.string.label_not_subscribed);

                    subscriptionActivity.loading2.setVisibility(View.GONE);
                    SubscriptionActivity.getPlayer2(subscriptionActivity).stop();
                    ((BasePlayer) SubscriptionActivity.getPlayer2(subscriptionActivity)).clearMediaItems();
                } else {
                    StreamDataModel streamDataModel = subscriptionActivity.activity.getStreamData(SubscriptionActivity.channelDataModel.getChannelId());
                    SubscriptionActivity.channelDataModel.setPlayback_url(streamDataModel.getStream_url());
                }
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }

            // The saved player choice, written by the single-tap listeners, picks whose channel
            // number and id go to getSubscriptionInfo. Any value other than 1 or 2 fetches
            // nothing.
            if (AppPreferences.loadPlayer(subscriptionActivity.activity) == 1 && SubscriptionActivity.channelDataModel1 != null) {
                subscriptionActivity.getSubscriptionInfo(String.valueOf(SubscriptionActivity.channelDataModel1.getChannelNumber()), SubscriptionActivity.channelDataModel1.getChannelId());
            } else if (AppPreferences.loadPlayer(subscriptionActivity.activity) == 2) {
                if (SubscriptionActivity.channelDataModel != null) {
                    subscriptionActivity.getSubscriptionInfo(String.valueOf(SubscriptionActivity.channelDataModel.getChannelNumber()), SubscriptionActivity.channelDataModel.getChannelId());
                }
            }

            // Volume is applied only after both players have been initialized.
            SubscriptionActivity.callSetVolume(subscriptionActivity);

            // Each listener keeps this callback only to reach subscriptionActivity. Each
            // DoubleClickListener is wrapped in DoubleClick before it is set as the view's click
            // listener.
            subscriptionActivity.mPlayerView1.setOnLongClickListener(new Player1LongClickListener(this));
            subscriptionActivity.mPlayerView1.setOnClickListener(new DoubleClick(new Player1ClickListener(this)));

            subscriptionActivity.mPlayerView2.setOnLongClickListener(new Player2LongClickListener(this));
            subscriptionActivity.mPlayerView2.setOnClickListener(new DoubleClick(new Player2ClickListener(this)));
        }
    }
}
