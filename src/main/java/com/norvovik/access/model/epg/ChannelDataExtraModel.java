/*
 * Holds one version string that Gson fills from the "epg_version" JSON key, and lets Android pass
 * it between components as a Parcelable. The parcel constructor and writeToParcel must handle that
 * single field the same way.
 */
package com.norvovik.access.model.epg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

public class ChannelDataExtraModel implements Parcelable {

    @SerializedName("epg_version")
    @Expose
    private String epgVersion;

    /**
     * Uses readValue to match writeValue in writeToParcel, so a null version survives the round
     * trip.
     */
    protected ChannelDataExtraModel(Parcel in) {
        epgVersion = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<ChannelDataExtraModel> CREATOR = new Creator<ChannelDataExtraModel>() {
        @Override
        public ChannelDataExtraModel createFromParcel(Parcel in) {
            return new ChannelDataExtraModel(in);
        }

        @Override
        public ChannelDataExtraModel[] newArray(int size) {
            return new ChannelDataExtraModel[size];
        }
    };

    public ChannelDataExtraModel() {

    }

    public String getEpgVersion() {
        // Returns the field through MasterActivity.checkStringIsNull rather than raw, so callers
        // get that helper's result.
        return MasterActivity.checkStringIsNull(epgVersion);
    }


    public void setEpgVersion(String epgVersion) {
        this.epgVersion = epgVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(epgVersion);
    }


}
