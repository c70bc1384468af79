package com.norvovik.access.model.apps;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

/**
 * One app category (one row of the apps screen). Apps belong to it when their app_category
 * equals cat_id, ignoring case.
 */
public class ApplicationCategoryModel {

    @SerializedName("cat_id")
    private String catId;

    @SerializedName("cat_name")
    private String catName;

    @SerializedName("cat_type")
    private String catType;

    public String getCatId() {
        return MasterActivity.checkStringIsNull(catId);
    }

    public String getCatName() {
        return MasterActivity.checkStringIsNull(catName);
    }

    public String getCatType() {
        return MasterActivity.checkStringIsNull(catType);
    }
}
