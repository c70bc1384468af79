/*
 * Keeps an ordered list of strings with a cursor that next, previous and current move over or
 * read, returning an empty string instead of throwing when the cursor would leave the list.
 */
package com.norvovik.access.model.npr;

import java.util.ArrayList;
import java.util.List;

public class NPRPlaylist {

    private final List<String> playlist = new ArrayList<>();
    private int currentPosition = 0;

    public void clear() {
        playlist.clear();
    }

    public void add(String video) {
        playlist.add(video);
    }

    public void addAll(List<String> video) {
        playlist.addAll(video);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int size() {
        return playlist.size();
    }

    /**
     * Advances only if a later entry exists: with three entries at position 2, it returns "" and
     * the position stays 2.
     */
    public String next() {
        if (currentPosition + 1 < size()) {
            return playlist.get(++currentPosition);
        }
        return "";
    }

    public String current() {
        if (currentPosition < size()) {
            return playlist.get(currentPosition);
        }
        return "";
    }

    public String previous() {
        if (currentPosition - 1 >= 0) {
            return playlist.get(--currentPosition);
        }
        return "";
    }
}
