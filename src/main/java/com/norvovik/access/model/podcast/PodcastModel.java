package com.norvovik.access.model.podcast;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.util.List;

/**
 * Podcasts landing response, laid out like the free-access landing (YondooModel): the defaults
 * list and the poster CDN that the poster and backdrop paths are appended to.
 */
public class PodcastModel {

    @SerializedName("defaults")
    private List<PodcastDefaultModel> defaults = null;

    @SerializedName("poster_cdn")
    private String posterCdn;

    /**
     * Returns the stored list itself. It is null when the JSON lacked "defaults".
     */
    public List<PodcastDefaultModel> getDefaults() {
        return defaults;
    }

    public String getPosterCdn() {
        return MasterActivity.checkStringIsNull(posterCdn);
    }
}
