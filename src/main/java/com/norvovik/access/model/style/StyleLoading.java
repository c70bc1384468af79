/*
 * Holds one colour value that Gson reads from the globals "loading" JSON object, and the getter
 * passes the raw field through MasterActivity.checkStringIsNull before returning it.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** Loading spinner style from globals "loading". */
public class StyleLoading {

    @SerializedName("body_background-color")
    private String bodyBackgroundColor;

    public String getBodyBackgroundColor() {
        return MasterActivity.checkStringIsNull(bodyBackgroundColor);
    }
}
