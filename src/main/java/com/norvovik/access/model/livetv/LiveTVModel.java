package com.norvovik.access.model.livetv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Live TV landing response. The defaults are read by position: 0 holds the stream URL and volume,
 * 1 the buttons of the third-party apps (Yondoo, Pluto, Crackle, Xumo, in that order).
 */
public class LiveTVModel {

    @SerializedName("defaults")
    private List<LiveTVDefault> defaults = null;

    /**
     * Returns the stored list itself. It is null when the JSON lacked "defaults".
     */
    public List<LiveTVDefault> getDefaults() {
        return defaults;
    }
}
