package com.norvovik.access.model.cast;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Cast (person) more-info response: name, biography, profile image path and the titles the person
 * appears in.
 */
public class CastInfoModel {

    @SerializedName("name")
    private String name;

    @SerializedName("biography")
    private String biography;

    @SerializedName("profile_path")
    private String profilePath;

    /**
     * Starts as an empty list, so a response without the key gives no "Appears In" row.
     */
    @SerializedName("appears_in")
    private List<CastInfoAppearsIn> appearsIn = new ArrayList<>();

    public String getName() {
        return MasterActivity.checkStringIsNull(name);
    }

    public String getBiography() {
        return MasterActivity.checkStringIsNull(biography);
    }

    public String getProfilePath() {
        return MasterActivity.checkStringIsNull(profilePath);
    }

    public List<CastInfoAppearsIn> getAppearsIn() {
        return appearsIn;
    }
}
