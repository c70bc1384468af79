package com.norvovik.access.model.playlist;

import com.norvovik.access.model.epg.ChannelDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel up/down list of the players (SubscriptionActivity.subscriptionPlaylist,
 * FullEPGActivity.fullEPGPlaylist). It keeps the position and the id of the channel being played.
 * Unlike PlaylistChannelEvent, stepping past either end wraps around, since the players tune to
 * whatever next() or previous() returns.
 */
public class PlaylistChannel {

    private final List<ChannelDataModel> playlist = new ArrayList<>();
    private int currentPosition = 0;
    private int channelId;

    public void add(List<ChannelDataModel> channels) {
        playlist.addAll(channels);
    }

    public void add(ChannelDataModel channel) {
        playlist.add(channel);
    }

    public int size() {
        return playlist.size();
    }

    /**
     * The channel after the current one, or the first after the last.
     */
    public ChannelDataModel next() {
        if (currentPosition + 1 < size()) {
            currentPosition++;
        } else {
            currentPosition = 0;
        }
        return current();
    }

    /**
     * The channel before the current one, or the last before the first.
     */
    public ChannelDataModel previous() {
        if (currentPosition - 1 >= 0 && currentPosition - 1 < size()) {
            currentPosition--;
        } else {
            currentPosition = size() - 1;
        }
        return current();
    }

    /**
     * The channel with the given channel number (the number typed on the remote), or null. The
     * position does not move; setCurrentIndex(String) moves it.
     */
    public ChannelDataModel selectedChannel(String channelNumber) {
        int index = indexOfNumber(channelNumber);
        return index == -1 ? null : playlist.get(index);
    }

    /**
     * Moves to the channel with the given channel number; an unknown number leaves the position as
     * it is.
     */
    public void setCurrentIndex(String channelNumber) {
        int index = indexOfNumber(channelNumber);
        if (index != -1) {
            currentPosition = index;
            channelId = playlist.get(index).getChannelId();
        }
    }

    public void setCurrentIndex(int index) {
        this.currentPosition = index;
    }

    /**
     * Moves to the channel with the given channel id; an unknown id leaves the position as it is.
     */
    public void setCurrentId(String id) {
        for (int i = 0; i < playlist.size(); i++) {
            if (String.valueOf(playlist.get(i).getChannelId()).equals(id)) {
                currentPosition = i;
                channelId = playlist.get(i).getChannelId();
                return;
            }
        }
    }

    /**
     * The position of the channel with the given id, or -1 when it is not in the list.
     */
    public int getCurrentIndexFromChannelId(int id) {
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getChannelId() == id) {
                return i;
            }
        }
        return -1;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * The channel at the position, which then becomes the current channel id.
     */
    private ChannelDataModel current() {
        ChannelDataModel channel = playlist.get(currentPosition);
        channelId = channel.getChannelId();
        return channel;
    }

    private int indexOfNumber(String channelNumber) {
        for (int i = 0; i < playlist.size(); i++) {
            if (String.valueOf(playlist.get(i).getChannelNumber()).equals(channelNumber)) {
                return i;
            }
        }
        return -1;
    }
}
