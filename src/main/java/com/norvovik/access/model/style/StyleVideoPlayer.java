package com.norvovik.access.model.style;

import com.google.gson.annotations.SerializedName;

/** Player info text style from the wireframe "video_player" section. */
public class StyleVideoPlayer {

    @SerializedName("active")
    private String active;
    @SerializedName("display")
    private String display;
    @SerializedName("font-family")
    private String fontFamily;
    @SerializedName("font-size")
    private String fontSize;
    @SerializedName("text-color")
    private String textColor;

    public String getActive() {
        return active == null ? "" : active;
    }

    public String getDisplay() {
        return display == null ? "" : display;
    }

    public String getFontFamily() {
        return fontFamily == null ? "" : fontFamily;
    }

    public String getFontSize() {
        return fontSize == null ? "" : fontSize;
    }

    public String getTextColor() {
        return textColor == null ? "" : textColor;
    }
}
