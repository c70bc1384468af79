/*
 * Four splash screen settings, background colour, text colour, font family and logo image, filled
 * by Gson and returned through MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** Splash screen colours, font and logo from the wireframe "splash" section. */
public class StyleSplash {

    @SerializedName("background-color")
    private String backgroundColor;
    @SerializedName("text-color")
    private String textColor;
    @SerializedName("font-family")
    private String fontFamily;
    /**
     * This key has no hyphen, but it still needs its annotation because the field name is
     * camel-case while the key uses an underscore.
     */
    @SerializedName("logo_image")
    private String logoImage;

    public String getBackgroundColor() {
        return MasterActivity.checkStringIsNull(backgroundColor);
    }

    public String getTextColor() {
        return MasterActivity.checkStringIsNull(textColor);
    }

    public String getFontFamily() {
        return MasterActivity.checkStringIsNull(fontFamily);
    }

    public String getLogoImage() {
        return MasterActivity.checkStringIsNull(logoImage);
    }
}
