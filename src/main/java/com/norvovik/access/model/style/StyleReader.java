package com.norvovik.access.model.style;

import com.google.gson.annotations.SerializedName;

/** Reader (message text) style from the wireframe "reader" section. */
public class StyleReader {

    @SerializedName("margin")
    private String margin;
    @SerializedName("font-size")
    private String fontSize;
    @SerializedName("font-family")
    private String fontFamily;
    @SerializedName("text-color")
    private String textColor;

    public String getMargin() {
        return margin == null ? "" : margin;
    }

    public String getFontSize() {
        return fontSize == null ? "" : fontSize;
    }

    public String getFontFamily() {
        return fontFamily == null ? "" : fontFamily;
    }

    public String getTextColor() {
        return textColor == null ? "" : textColor;
    }
}
