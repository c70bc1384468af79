package com.norvovik.access.model.yondoo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One row of a service's content (YondooServiceModel.getContent): the titles listed under it.
 */
public class YondooContentModel {

    @SerializedName("results")
    private List<YondooResultModel> results;

    public List<YondooResultModel> getResults() {
        return results;
    }
}
