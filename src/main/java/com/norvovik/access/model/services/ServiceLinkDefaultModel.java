/*
 * Holds a list of service entries that Gson fills from the JSON key "services", and can be passed
 * between Android components as a Parcelable. The parcel form is only that list: writeToParcel
 * writes it with writeList, and the Parcel constructor reads it back using
 * ServiceLinkServiceModel's class loader so each element can be rebuilt.
 */
package com.norvovik.access.model.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServiceLinkDefaultModel implements Parcelable {

    @SerializedName("services")
    private List<ServiceLinkServiceModel> services = null;

    /**
     * Assigns a new empty list before reading, so an instance rebuilt from a parcel never holds a
     * null list at that point.
     */
    public ServiceLinkDefaultModel(Parcel in) {
        services = new ArrayList<>();
        in.readList(services, ServiceLinkServiceModel.class.getClassLoader());
    }

    public static final Creator<ServiceLinkDefaultModel> CREATOR = new Creator<ServiceLinkDefaultModel>() {
        @Override
        public ServiceLinkDefaultModel createFromParcel(Parcel in) {
            return new ServiceLinkDefaultModel(in);
        }

        @Override
        public ServiceLinkDefaultModel[] newArray(int size) {
            return new ServiceLinkDefaultModel[size];
        }
    };

    public List<ServiceLinkServiceModel> getServices() {
        return services;
    }

    public void setServices(List<ServiceLinkServiceModel> services) {
        this.services = services;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(services);
    }

    public ServiceLinkDefaultModel() {
    }
}
