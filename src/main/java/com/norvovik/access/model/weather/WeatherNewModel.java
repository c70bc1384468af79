/*
 * Wraps the current block of a JSON reply in a WeatherNewCurrentModel field for Gson, and passes
 * it between components as a Parcelable.
 */
package com.norvovik.access.model.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeatherNewModel implements Parcelable {

    @SerializedName("current")
    private WeatherNewCurrentModel current;


    public WeatherNewModel(Parcel in) {
        // Reads the nested object with WeatherNewCurrentModel's class loader so the parcel can
        // find that class when rebuilding it. This read pairs with the single writeValue in
        // writeToParcel.
        current = (WeatherNewCurrentModel) in.readValue(WeatherNewCurrentModel.class.getClassLoader());
    }

    public static final Creator<WeatherNewModel> CREATOR = new Creator<WeatherNewModel>() {
        @Override
        public WeatherNewModel createFromParcel(Parcel in) {
            return new WeatherNewModel(in);
        }

        @Override
        public WeatherNewModel[] newArray(int size) {
            return new WeatherNewModel[size];
        }
    };

    public WeatherNewCurrentModel getCurrent() {
        return current;
    }

    public void setCurrent(WeatherNewCurrentModel current) {
        this.current = current;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(current);
    }

    /**
     * Empty instance for Gson or for filling through setCurrent.
     */
    public WeatherNewModel() {
    }

}
