/*
 * Keeps ChannelEvent items in order with a cursor that next and previous step through, returning
 * null at either end instead of moving past it.
 */
package com.norvovik.access.model.playlist;

import com.norvovik.access.model.epg.ChannelEvent;

import java.util.ArrayList;
import java.util.List;

public class PlaylistChannelEvent {

    private final List<ChannelEvent> playlist = new ArrayList<>();
    private int currentPosition = 0;

    public void clear() {
        playlist.clear();
    }

    public void add(ChannelEvent video) {
        playlist.add(video);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int size() {
        return playlist.size();
    }

    public ChannelEvent next() {
        if (currentPosition + 1 < size()) {
            return playlist.get(++currentPosition);
        }
        return null;
    }

    /**
     * Steps back only while an earlier entry exists: at position 0 it returns null and the
     * position stays 0.
     */
    public ChannelEvent previous() {
        if (currentPosition - 1 >= 0) {
            return playlist.get(--currentPosition);
        }
        return null;
    }
}
