package com.norvovik.access.model.apps;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Landing-apps response (user landing apps and the favourite add/remove/reorder calls). The
 * defaults are read by position: 0 holds the favourites, 1 the categories, 2 the apps.
 */
public class ApplicationModel {

    @SerializedName("defaults")
    private List<ApplicationDefaultModel> defaults = null;

    /**
     * Returns the stored list itself. It is null when the JSON lacked "defaults".
     */
    public List<ApplicationDefaultModel> getDefaults() {
        return defaults;
    }
}
