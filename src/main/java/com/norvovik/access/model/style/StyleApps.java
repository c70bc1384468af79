/*
 * Holds two app-style strings parsed by Gson from "active" and "default_poster". As a Parcelable,
 * writeToParcel writes active and then default_poster with writeValue, and the Parcel constructor
 * reads them back in that order. Both getters pass their fields through
 * MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.style;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class StyleApps implements Parcelable {

    @SerializedName("active")
    private String active;
    @SerializedName("default_poster")
    private String default_poster;

    /**
     * Reads must follow the write order in writeToParcel. Both fields are Strings, so swapping the
     * reads would exchange the values without any error.
     */
    public StyleApps(Parcel in) {
        this.active = (String) in.readValue(String.class.getClassLoader());
        this.default_poster = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<StyleApps> CREATOR = new Creator<StyleApps>() {
        @Override
        public StyleApps createFromParcel(Parcel in) {
            return new StyleApps(in);
        }

        @Override
        public StyleApps[] newArray(int size) {
            return new StyleApps[size];
        }
    };

    public String getActive() {
        return MasterActivity.checkStringIsNull(active);
    }

    public String getDefault_poster() {
        return MasterActivity.checkStringIsNull(default_poster);
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setDefault_poster(String default_poster) {
        this.default_poster = default_poster;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(active);
        parcel.writeValue(default_poster);
    }

    public StyleApps() {
    }
}
