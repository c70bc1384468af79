/*
 * Gson fills the five login-screen fields from the JSON keys named in each @SerializedName. Every
 * getter routes its field through MasterActivity.checkStringIsNull rather than returning it
 * directly.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** Login screen style from the wireframe "login" section. */
public class StyleLogin {

    /**
     * The hyphen in "background-color" cannot appear in a Java name, so only the annotation string
     * binds this field: renaming the field keeps parsing working, but editing the string breaks
     * it.
     */
    @SerializedName("background-color")
    private String backgroundColor;
    @SerializedName("logo_image")
    private String logoImage;
    @SerializedName("featured_image")
    private String featuredImage;
    @SerializedName("featured_text")
    private String featuredText;
    @SerializedName("tag_line")
    private String tagLine;

    public String getBackgroundColor() {
        return MasterActivity.checkStringIsNull(backgroundColor);
    }

    public String getLogoImage() {
        return MasterActivity.checkStringIsNull(logoImage);
    }

    public String getFeaturedImage() {
        return MasterActivity.checkStringIsNull(featuredImage);
    }

    public String getFeaturedText() {
        return MasterActivity.checkStringIsNull(featuredText);
    }

    public String getTagLine() {
        return MasterActivity.checkStringIsNull(tagLine);
    }
}
