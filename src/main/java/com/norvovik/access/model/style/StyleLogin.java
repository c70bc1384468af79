package com.norvovik.access.model.style;

import com.google.gson.annotations.SerializedName;

/** Login screen style from the wireframe "login" section. */
public class StyleLogin {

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
        return backgroundColor == null ? "" : backgroundColor;
    }

    public String getLogoImage() {
        return logoImage == null ? "" : logoImage;
    }

    public String getFeaturedImage() {
        return featuredImage == null ? "" : featuredImage;
    }

    public String getFeaturedText() {
        return featuredText == null ? "" : featuredText;
    }

    public String getTagLine() {
        return tagLine == null ? "" : tagLine;
    }
}
