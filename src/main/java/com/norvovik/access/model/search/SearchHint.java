package com.norvovik.access.model.search;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

/**
 * One search suggestion: URL-encoded text that is searched exactly when picked.
 */
public class SearchHint {

    @SerializedName("hint")
    private String hint;

    public String getHint() {
        return MasterActivity.checkStringIsNull(hint);
    }
}
