package com.norvovik.access.model.cast;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

/**
 * One title a cast member appears in (CastInfoModel.getAppearsIn): id and provider open its
 * details, title, year and poster path fill the card.
 */
public class CastInfoAppearsIn {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("poster_path")
    private String posterPath;

    @SerializedName("provider")
    private String provider;

    @SerializedName("year")
    private String year;

    public String getId() {
        return MasterActivity.checkStringIsNull(id);
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public String getPosterPath() {
        return MasterActivity.checkStringIsNull(posterPath);
    }

    public String getProvider() {
        return MasterActivity.checkStringIsNull(provider);
    }

    public String getYear() {
        return MasterActivity.checkStringIsNull(year);
    }
}
