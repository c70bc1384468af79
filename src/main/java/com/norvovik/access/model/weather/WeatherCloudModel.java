/*
 * Holds a single Integer that Gson reads from the JSON key all, and carries it across components
 * as a Parcelable.
 */
package com.norvovik.access.model.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeatherCloudModel implements Parcelable {

    @SerializedName("all")
    private Integer all;

    public Integer getAll() {
        return all;
    }

    public void setAll(Integer all) {
        this.all = all;
    }

    //Parcelable: this will be called if object passed using parcelable
    public WeatherCloudModel(Parcel in) {
        // writeValue keeps a null Integer as null, so this cast returns null rather than failing
        // when nothing was set.
        all = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<WeatherCloudModel> CREATOR = new Creator<WeatherCloudModel>() {
        @Override
        public WeatherCloudModel createFromParcel(Parcel in) {
            return new WeatherCloudModel(in);
        }

        @Override
        public WeatherCloudModel[] newArray(int size) {
            return new WeatherCloudModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(all);
    }

    public WeatherCloudModel() {
    }

}
