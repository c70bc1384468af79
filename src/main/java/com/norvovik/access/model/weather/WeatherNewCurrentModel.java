package com.norvovik.access.model.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "current" section of the weatherapi.com answer (WeatherNewModel.getCurrent): the temperature
 * now, in Celsius and in Fahrenheit. Parcelable, since WeatherNewModel parcels it as a value.
 */
public class WeatherNewCurrentModel implements Parcelable {

    /**
     * Boxed, so an absent key stays null rather than 0.
     */
    @SerializedName("temp_c")
    private Double tempC;

    @SerializedName("temp_f")
    private Double tempF;

    public WeatherNewCurrentModel(Parcel in) {
        // Same order as writeToParcel: Celsius, then Fahrenheit.
        tempC = (Double) in.readValue(Double.class.getClassLoader());
        tempF = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<WeatherNewCurrentModel> CREATOR = new Creator<WeatherNewCurrentModel>() {
        @Override
        public WeatherNewCurrentModel createFromParcel(Parcel in) {
            return new WeatherNewCurrentModel(in);
        }

        @Override
        public WeatherNewCurrentModel[] newArray(int size) {
            return new WeatherNewCurrentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(tempC);
        parcel.writeValue(tempF);
    }

    public WeatherNewCurrentModel() {
    }
}
