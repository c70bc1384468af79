package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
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
        return MasterActivity.checkStringIsNull(active);
    }

    public String getDisplay() {
        return MasterActivity.checkStringIsNull(display);
    }

    public String getFontFamily() {
        return MasterActivity.checkStringIsNull(fontFamily);
    }

    public String getFontSize() {
        return MasterActivity.checkStringIsNull(fontSize);
    }

    public String getTextColor() {
        return MasterActivity.checkStringIsNull(textColor);
    }
}
