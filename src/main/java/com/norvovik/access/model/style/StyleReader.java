/*
 * Four string settings for the message reader, each mapped from its JSON key by Gson and returned
 * through MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** Reader (message text) style from the wireframe "reader" section. */
public class StyleReader {

    /**
     * One margin value as text, not split per side as StyleTutorials' preview margins are; any
     * unit stays in the string.
     */
    @SerializedName("margin")
    private String margin;
    @SerializedName("font-size")
    private String fontSize;
    @SerializedName("font-family")
    private String fontFamily;
    @SerializedName("text-color")
    private String textColor;

    public String getMargin() {
        return MasterActivity.checkStringIsNull(margin);
    }

    public String getFontSize() {
        return MasterActivity.checkStringIsNull(fontSize);
    }

    public String getFontFamily() {
        return MasterActivity.checkStringIsNull(fontFamily);
    }

    public String getTextColor() {
        return MasterActivity.checkStringIsNull(textColor);
    }
}
