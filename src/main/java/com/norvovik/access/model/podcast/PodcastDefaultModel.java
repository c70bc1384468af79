package com.norvovik.access.model.podcast;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the "services" array of one podcasts defaults entry; services stays null when the
 * JSON omits it.
 */
public class PodcastDefaultModel {

    @SerializedName("services")
    private List<PodcastServiceModel> services = null;

    public List<PodcastServiceModel> getServices() {
        return services;
    }
}
