package com.norvovik.access.model.yondoo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a service's content (YondooServiceModel.getContent): the titles listed under it.
 */
public class YondooContentModel {

    @SerializedName("results")
    private List<YondooResultModel> results;

    /**
     * Never null: a row without titles gives an empty list.
     */
    public List<YondooResultModel> getResults() {
        return results == null ? new ArrayList<>() : results;
    }
}
