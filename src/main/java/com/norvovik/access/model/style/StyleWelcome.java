package com.norvovik.access.model.style;

import com.google.gson.annotations.SerializedName;

/** Welcome banner style from globals "welcome". */
public class StyleWelcome {

    @SerializedName("title_font-size")
    private String titleFontSize;

    public String getTitleFontSize() {
        return titleFontSize == null ? "" : titleFontSize;
    }
}
