/*
 * Describes a service link made of a screen string, a dataset string and a list of
 * ServiceLinkDefaultModel groups, filled by Gson from the keys "screen", "dataset" and "defaults".
 * As a Parcelable it writes screen, then dataset, then the defaults list, and the Parcel
 * constructor reads them back in that same order. The nested list is rebuilt through
 * ServiceLinkDefaultModel's own CREATOR. The string getters pass their values through
 * MasterActivity.checkStringIsNull, while getDefaults returns the list as stored.
 */
package com.norvovik.access.model.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServiceLinkModel implements Parcelable {

    @SerializedName("screen")
    private String screen;
    @SerializedName("dataset")
    private String dataset;
    @SerializedName("defaults")
    private List<ServiceLinkDefaultModel> defaults = null;

    /**
     * Read order must match writeToParcel exactly: screen, dataset, defaults. Swapping the two
     * string reads would not fail but would put each value in the other field.
     */
    public ServiceLinkModel(Parcel in) {
        this.screen = (String) in.readValue(String.class.getClassLoader());
        this.dataset = (String) in.readValue(String.class.getClassLoader());
        this.defaults = new ArrayList<>();
        // The class loader lets readList find ServiceLinkDefaultModel's CREATOR for each element
        // of the list.
        in.readList(this.defaults, ServiceLinkDefaultModel.class.getClassLoader());
    }

    public static final Creator<ServiceLinkModel> CREATOR = new Creator<ServiceLinkModel>() {
        @Override
        public ServiceLinkModel createFromParcel(Parcel in) {
            return new ServiceLinkModel(in);
        }

        @Override
        public ServiceLinkModel[] newArray(int size) {
            return new ServiceLinkModel[size];
        }
    };

    public String getDataset() {
        return MasterActivity.checkStringIsNull(dataset);
    }

    public List<ServiceLinkDefaultModel> getDefaults() {
        return defaults;
    }

    public String getScreen() {
        return MasterActivity.checkStringIsNull(screen);
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public void setDefaults(List<ServiceLinkDefaultModel> defaults) {
        this.defaults = defaults;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(screen);
        parcel.writeValue(dataset);
        parcel.writeList(defaults);
    }

    public ServiceLinkModel() {
    }
}
