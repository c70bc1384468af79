package com.norvovik.access.model.livetv;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of LiveTVModel.getDefaults: either the live stream (URL and volume percentage, both
 * text) or the list of buttons.
 */
public class LiveTVDefault {

    @SerializedName("live_tv_url")
    private String liveTvUrl;

    @SerializedName("volume")
    private String volume;

    @SerializedName("buttons")
    private List<LiveTVButton> buttons = null;

    /**
     * Null when the entry has no URL; the screens test for null before starting the player.
     */
    public String getLiveTvUrl() {
        return liveTvUrl;
    }

    public String getVolume() {
        return volume;
    }

    public List<LiveTVButton> getButtons() {
        return buttons;
    }
}
