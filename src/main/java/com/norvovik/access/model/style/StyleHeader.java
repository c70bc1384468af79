/*
 * Gson maps the header object of the globals response: six style values kept as text and three
 * navigation lists. Text getters go through MasterActivity.checkStringIsNull, while the list
 * getters return the parsed lists themselves, null when a key is absent.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Header bar style and navigation entries from globals "header". */
public class StyleHeader {

    /**
     * Height and image height are text as sent, so a caller must parse them before using them as
     * sizes.
     */
    @SerializedName("height")
    private String height;
    @SerializedName("image_height")
    private String imageHeight;
    /**
     * The hyphenated JSON keys cannot be Java names, so SerializedName is what links
     * background-color, font-family and font-size to these fields.
     */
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
        return MasterActivity.checkStringIsNull(height);
    }

    public String getImageHeight() {
        return MasterActivity.checkStringIsNull(imageHeight);
    }

    public String getBackgroundColor() {
        return MasterActivity.checkStringIsNull(backgroundColor);
    }

    public String getFocusColor() {
        return MasterActivity.checkStringIsNull(focusColor);
    }

    public String getFontFamily() {
        return MasterActivity.checkStringIsNull(fontFamily);
    }

    public String getFontSize() {
        return MasterActivity.checkStringIsNull(fontSize);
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
