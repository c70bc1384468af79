/*
 * Carries one cast entry that Gson reads from the JSON keys id, cast_id, character, name and
 * profile_path, and that Android components exchange as a Parcelable. writeToParcel and the Parcel
 * constructor move the five strings in one fixed order, and CREATOR calls that constructor to
 * rebuild each instance. Every getter passes its field through MasterActivity.checkStringIsNull
 * instead of returning it raw.
 */
package com.norvovik.access.model.yondoo;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class YondooDetailCast implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("cast_id")
    private String castId;
    @SerializedName("character")
    private String character;
    @SerializedName("name")
    private String name;
    @SerializedName("profile_path")
    private String profilePath;

    /**
     * Android rebuilds single instances and arrays of this class through this field, which must be
     * public, static and named CREATOR; createFromParcel delegates to the Parcel constructor.
     */
    public final static Parcelable.Creator<YondooDetailCast> CREATOR = new Creator<YondooDetailCast>() {


        @SuppressWarnings({
                "unchecked"
        })
        public YondooDetailCast createFromParcel(Parcel in) {
            return new YondooDetailCast(in);
        }

        public YondooDetailCast[] newArray(int size) {
            return (new YondooDetailCast[size]);
        }

    };

    /**
     * Reads the fields with readValue in exactly the order writeToParcel writes them: id, castId,
     * character, name, profilePath. readValue reads a type tag first, so a field written as null
     * comes back as null. Reordering either side shifts every later value into the wrong field.
     */
    public YondooDetailCast(Parcel in) {
        this.id = ((String) in.readValue((String.class.getClassLoader())));
        this.castId = ((String) in.readValue((String.class.getClassLoader())));
        this.character = ((String) in.readValue((String.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
        this.profilePath = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * Lets Gson and other callers create an empty object and fill it afterwards.
     */
    public YondooDetailCast() {
    }

    public int describeContents() {
        return 0;
    }

    public String getCastId() {
        return MasterActivity.checkStringIsNull(castId);
    }

    public String getCharacter() {
        return MasterActivity.checkStringIsNull(character);
    }

    public String getId() {
        return MasterActivity.checkStringIsNull(id);
    }

    public String getName() {
        return MasterActivity.checkStringIsNull(name);
    }

    public String getProfilePath() {
        return MasterActivity.checkStringIsNull(profilePath);
    }

    public void setCastId(String castId) {
        this.castId = castId;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    /**
     * The order here is the contract the Parcel constructor reads. writeValue tags each value with
     * its type, so null strings survive the round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(castId);
        dest.writeValue(character);
        dest.writeValue(name);
        dest.writeValue(profilePath);
    }

}
