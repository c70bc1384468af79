/*
 * Holds the welcome banner's title size, read by Gson from globals "welcome" and returned as text
 * through MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** Welcome banner style from globals "welcome". */
public class StyleWelcome {

    @SerializedName("title_font-size")
    private String titleFontSize;

    public String getTitleFontSize() {
        return MasterActivity.checkStringIsNull(titleFontSize);
    }
}
