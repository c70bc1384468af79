/*
 * Gson fills the annotated fields from one result object; each text getter, posterCDN included,
 * passes its field through MasterActivity.checkStringIsNull, while getGenreIds returns the list
 * itself.
 */
package com.norvovik.access.model.search;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One title of a search response. posterCDN is not in the result JSON: the search screen copies it
 * from SearchModel.getPosterCDN.
 */
public class SearchResult {

    /**
     * id is text, so matching it against numeric ids needs a string comparison.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("overview")
    private String overview;

    @SerializedName("provider")
    private String provider;

    @SerializedName("poster_path")
    private String posterPath;

    /**
     * Gson still maps an unannotated field under its Java name, so a key spelled posterCDN would
     * fill it; otherwise it stays null until setPosterCDN.
     */
    private String posterCDN;

    /**
     * Rating and runtime are text as sent; nothing here parses them, so sorting or arithmetic
     * needs a conversion first.
     */
    @SerializedName("rating")
    private String rating;

    @SerializedName("runtime")
    private String runtime;

    /**
     * Starts as an empty list, so the genre loop can run when the key is absent.
     */
    @SerializedName("genre_ids")
    private List<Integer> genreIds = new ArrayList<>();

    @SerializedName("year")
    private String year;

    @SerializedName("youtube_key")
    private String youtube_key;

    public String getId() {
        return MasterActivity.checkStringIsNull(id);
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public String getOverview() {
        return MasterActivity.checkStringIsNull(overview);
    }

    public String getProvider() {
        return MasterActivity.checkStringIsNull(provider);
    }

    public String getPosterPath() {
        return MasterActivity.checkStringIsNull(posterPath);
    }

    public String getPosterCDN() {
        return MasterActivity.checkStringIsNull(posterCDN);
    }

    public void setPosterCDN(String posterCDN) {
        this.posterCDN = posterCDN;
    }

    public String getRating() {
        return MasterActivity.checkStringIsNull(rating);
    }

    public String getRuntime() {
        return MasterActivity.checkStringIsNull(runtime);
    }

    /**
     * Returns the list itself, not a copy; an explicit null in the JSON replaces the empty
     * starting list with null.
     */
    public List<Integer> getGenreIds() {
        return genreIds;
    }

    public String getYear() {
        return MasterActivity.checkStringIsNull(year);
    }

    public String getYoutube_key() {
        return MasterActivity.checkStringIsNull(youtube_key);
    }
}
