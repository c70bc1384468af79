package com.norvovik.access.hospitality.model;

/**
 * One entry of the audio list (AudioListAdapter): the text shown for it.
 */
public class AudioListItem {

    private final String key;

    public AudioListItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
