/*
 * Models a favorites payload with screen, dataset and device type strings plus a list of
 * NPR_Favorite_Movies entries, and lets it travel in an Android Parcel. Gson fills the exposed
 * fields from their serialized JSON names. The parcel constructor and writeToParcel handle the
 * same four fields in the same order, and must stay in step.
 */
package com.norvovik.access.model.npr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NPR_Favorite implements Parcelable {

    @SerializedName("screen")
    @Expose
    private String screen;
    @SerializedName("dataset")
    @Expose
    private String dataset;
    @SerializedName("device_type")
    @Expose
    private String device_type;
    @SerializedName("favorites")
    @Expose
    private ArrayList<NPR_Favorite_Movies> favorites;


    protected NPR_Favorite(Parcel in) {
        screen = (String) in.readValue(String.class.getClassLoader());
        dataset = (String) in.readValue(String.class.getClassLoader());
        device_type = (String) in.readValue(String.class.getClassLoader());
        // Allocates the list before readList fills it, so a parceled instance always comes back
        // with a non-null, possibly empty, favorites list.
        favorites = new ArrayList<>();
        in.readList(favorites, NPR_Favorite_Movies.class.getClassLoader());
    }

    public static final Creator<NPR_Favorite> CREATOR = new Creator<NPR_Favorite>() {
        @Override
        public NPR_Favorite createFromParcel(Parcel in) {
            return new NPR_Favorite(in);
        }

        @Override
        public NPR_Favorite[] newArray(int size) {
            return new NPR_Favorite[size];
        }
    };

    public NPR_Favorite() {

    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public ArrayList<NPR_Favorite_Movies> getFavorites() {
        return favorites;
    }

    public void setFavorites(ArrayList<NPR_Favorite_Movies> favorites) {
        this.favorites = favorites;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(screen);
        dest.writeValue(dataset);
        dest.writeValue(device_type);
        // Substituting an empty list for null means a favorites field that was null is read back
        // as an empty list, not null.
        dest.writeList(favorites == null ? new ArrayList<NPR_Favorite_Movies>() : favorites);
    }
}
