package com.norvovik.access.model.podcast;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One content entry of a podcast service (PodcastServiceModel.getContent): the podcasts listed
 * under it.
 */
public class PodcastContentModel {

    @SerializedName("results")
    private List<PodcastResultModel> results;

    public List<PodcastResultModel> getResults() {
        return results;
    }
}
