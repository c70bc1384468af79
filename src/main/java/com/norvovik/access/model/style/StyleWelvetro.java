package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** Franchise content style from the wireframe "welvetro" section. */
public class StyleWelvetro {

    @SerializedName("default_poster")
    private String defaultPoster;

    public String getDefault_poster() {
        return MasterActivity.checkStringIsNull(defaultPoster);
    }
}
