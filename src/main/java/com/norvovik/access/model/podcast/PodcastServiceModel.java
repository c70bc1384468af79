package com.norvovik.access.model.podcast;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.util.List;

/**
 * One podcast service (one row of the podcasts screen): its title and its content entries.
 */
public class PodcastServiceModel {

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private List<PodcastContentModel> content = null;

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public List<PodcastContentModel> getContent() {
        return content;
    }
}
