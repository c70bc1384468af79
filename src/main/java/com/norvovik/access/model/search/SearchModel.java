package com.norvovik.access.model.search;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Search response: the matching titles, the query hints (suggestions) and the poster CDN. A failed
 * search carries "error" (non-null) and the server's "message" instead.
 */
public class SearchModel {

    /**
     * Null on success; any value marks a failed search.
     */
    @SerializedName("error")
    private String error;

    @SerializedName("message")
    private String message;

    @SerializedName("results")
    private List<SearchResult> results = new ArrayList<>();

    @SerializedName("hints")
    private List<SearchHint> hints = new ArrayList<>();

    @SerializedName("poster_cdn")
    private String posterCDN;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return MasterActivity.checkStringIsNull(message);
    }

    public List<SearchResult> getResults() {
        return results;
    }

    public List<SearchHint> getHints() {
        return hints;
    }

    public String getPosterCDN() {
        return MasterActivity.checkStringIsNull(posterCDN);
    }
}
