package com.norvovik.access.model.playlist;

import com.norvovik.access.model.subscription.SubscriptionChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscription channels of the landing (YFFragment.mPlaylistSubscribe), with the position and
 * channel id of the one being played.
 */
public class PlaylistSubscription {

    private final List<SubscriptionChannel> playlist = new ArrayList<>();
    private int currentPosition = 0;
    private String channelId;

    public void add(SubscriptionChannel channel) {
        playlist.add(channel);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
