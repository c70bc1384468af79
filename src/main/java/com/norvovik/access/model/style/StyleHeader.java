package com.norvovik.access.model.style;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Header bar style and navigation entries from globals "header". */
public class StyleHeader {

    @SerializedName("height")
    private String height;
    @SerializedName("image_height")
    private String imageHeight;
    @SerializedName("background-color")
    private String backgroundColor;
    @SerializedName("focus_color")
    private String focusColor;
    @SerializedName("font-family")
    private String fontFamily;
    @SerializedName("font-size")
    private String fontSize;
    @SerializedName("navigation")
    private List<StyleNavigation> navigation;
    @SerializedName("side_navigation")
    private List<StyleSideNavigation> sideNavigation;
    @SerializedName("hospitality_navigation")
    private List<StyleHospitalityNavigation> hospitalityNavigation;

    public String getHeight() {
        return height == null ? "" : height;
    }

    public String getImageHeight() {
        return imageHeight == null ? "" : imageHeight;
    }

    public String getBackgroundColor() {
        return backgroundColor == null ? "" : backgroundColor;
    }

    public String getFocusColor() {
        return focusColor == null ? "" : focusColor;
    }

    public String getFontFamily() {
        return fontFamily == null ? "" : fontFamily;
    }

    public String getFontSize() {
        return fontSize == null ? "" : fontSize;
    }

    public List<StyleNavigation> getNavigation() {
        return navigation;
    }

    public List<StyleSideNavigation> getSideNavigation() {
        return sideNavigation;
    }

    public List<StyleHospitalityNavigation> getHospitalityNavigation() {
        return hospitalityNavigation;
    }
}
