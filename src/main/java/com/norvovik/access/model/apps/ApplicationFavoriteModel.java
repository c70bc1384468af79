package com.norvovik.access.model.apps;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

/**
 * One favourite of the landing-apps response: only the id of an app listed under "apps".
 */
public class ApplicationFavoriteModel {

    @SerializedName("app_id")
    private String appId;

    public String getAppId() {
        return MasterActivity.checkStringIsNull(appId);
    }
}
