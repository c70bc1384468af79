/*
 * Wraps a status-check reply: a status code plus the list of subscription records under
 * response_object, each a CheckSubscriptionDataModel. The whole reply is Parcelable so it can be
 * handed between components.
 */
package com.norvovik.access.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * this class has getters and setters method to get respective data and set it to variables
 * */
public class CheckSubscriptionModel implements Parcelable {
    @SerializedName("status_code")
    private Integer statusCode;

    @SerializedName("response_object")
    private List<CheckSubscriptionDataModel> checkSubscriptionDataModel = null;

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public List<CheckSubscriptionDataModel> getResponseObject() {
        return checkSubscriptionDataModel;
    }

    public void setResponseObject(List<CheckSubscriptionDataModel> responseObject) {
        this.checkSubscriptionDataModel = responseObject;
    }

    //Parcelable: this will be called if object passed using parcelable
    public CheckSubscriptionModel(Parcel in) {
        statusCode = (Integer) in.readValue(Integer.class.getClassLoader());
        // Read second, matching writeToParcel. The element class loader lets the parcel rebuild
        // each CheckSubscriptionDataModel through its CREATOR.
        checkSubscriptionDataModel = in.readArrayList(CheckSubscriptionDataModel.class.getClassLoader());
    }

    public static final Creator<CheckSubscriptionModel> CREATOR = new Creator<CheckSubscriptionModel>() {
        @Override
        public CheckSubscriptionModel createFromParcel(Parcel in) {
            return new CheckSubscriptionModel(in);
        }

        @Override
        public CheckSubscriptionModel[] newArray(int size) {
            return new CheckSubscriptionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(statusCode);
        // writeList stores each element with writeValue, so the records are written as
        // Parcelables. A null list is written as a null marker and read back as null.
        parcel.writeList(checkSubscriptionDataModel);
    }

    public CheckSubscriptionModel() {
    }

}
