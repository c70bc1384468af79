package com.norvovik.access.model.style;

import com.google.gson.annotations.SerializedName;

/** Splash screen colours, font and logo from the wireframe "splash" section. */
public class StyleSplash {

    @SerializedName("background-color")
    private String backgroundColor;
    @SerializedName("text-color")
    private String textColor;
    @SerializedName("font-family")
    private String fontFamily;
    @SerializedName("logo_image")
    private String logoImage;

    public String getBackgroundColor() {
        return backgroundColor == null ? "" : backgroundColor;
    }

    public String getTextColor() {
        return textColor == null ? "" : textColor;
    }

    public String getFontFamily() {
        return fontFamily == null ? "" : fontFamily;
    }

    public String getLogoImage() {
        return logoImage == null ? "" : logoImage;
    }
}
