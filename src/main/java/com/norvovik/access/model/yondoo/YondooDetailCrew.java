/*
 * Carries one crew entry with id, job and name strings, which Gson fills from JSON. writeToParcel
 * and the Parcel constructor move these strings through a Parcel, and CREATOR calls that
 * constructor. Every getter passes its field through MasterActivity.checkStringIsNull instead of
 * returning it raw.
 */
package com.norvovik.access.model.yondoo;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class YondooDetailCrew implements Parcelable {


    @SerializedName("id")
    private String id;
    @SerializedName("job")
    private String job;
    @SerializedName("name")
    private String name;

    /**
     * Android rebuilds instances and arrays through this public static field; createFromParcel
     * hands the parcel to the Parcel constructor.
     */
    public final static Parcelable.Creator<YondooDetailCrew> CREATOR = new Creator<YondooDetailCrew>() {


        @SuppressWarnings({
                "unchecked"
        })
        public YondooDetailCrew createFromParcel(Parcel in) {
            return new YondooDetailCrew(in);
        }

        public YondooDetailCrew[] newArray(int size) {
            return (new YondooDetailCrew[size]);
        }

    };

    /**
     * Reads id, job and name with readValue in the same order writeToParcel writes them. Because
     * of readValue's type tag, a field written as null comes back as null. Changing the order on
     * only one side swaps the values between fields.
     */
    public YondooDetailCrew(Parcel in) {
        this.id = ((String) in.readValue((String.class.getClassLoader())));
        this.job = ((String) in.readValue((String.class.getClassLoader())));
        this.name = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * Used by Gson and by callers that build an empty object and then call the setters.
     */
    public YondooDetailCrew() {
    }

    public int describeContents() {
        return 0;
    }

    public String getId() {
        return MasterActivity.checkStringIsNull(id);
    }

    public String getJob() {
        return MasterActivity.checkStringIsNull(job);
    }

    public String getName() {
        return MasterActivity.checkStringIsNull(name);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(job);
        dest.writeValue(name);
    }

}
