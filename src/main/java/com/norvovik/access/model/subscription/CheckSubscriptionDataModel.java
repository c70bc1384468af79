/*
 * Holds one subscription record that Gson decodes from the package_name, start_date, end_date,
 * updatedAt and isActive keys, and lets it travel between Android components as a Parcelable. The
 * dates stay as the raw strings received and nothing here parses them.
 */
package com.norvovik.access.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * this class has getters and setters method to get respective data and set it to variables
 * */
public class CheckSubscriptionDataModel implements Parcelable {

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date")
    private String endDate;

    @SerializedName("updatedAt")
    private String updatedAt;

    /**
     * Stored as an int rather than a flag, so a key absent from the JSON leaves it at 0.
     */
    @SerializedName("isActive")
    private int isActive;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    //Parcelable: this will be called if object passed using parcelable
    public CheckSubscriptionDataModel(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. Reordering either side
        // shifts every later value into the wrong field.
        packageName = (String) in.readValue(String.class.getClassLoader());
        startDate = (String) in.readValue(String.class.getClassLoader());
        endDate = (String) in.readValue(String.class.getClassLoader());
        updatedAt = (String) in.readValue(String.class.getClassLoader());
        // writeToParcel boxes the int into an Integer, so it comes back as an Integer and is
        // unboxed here. For example, 1 is written and read back as 1.
        isActive = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<CheckSubscriptionDataModel> CREATOR = new Creator<CheckSubscriptionDataModel>() {
        @Override
        public CheckSubscriptionDataModel createFromParcel(Parcel in) {
            return new CheckSubscriptionDataModel(in);
        }

        @Override
        public CheckSubscriptionDataModel[] newArray(int size) {
            return new CheckSubscriptionDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(packageName);
        parcel.writeValue(startDate);
        parcel.writeValue(endDate);
        parcel.writeValue(updatedAt);
        parcel.writeValue(isActive);
    }

    /**
     * No-argument constructor for building an empty instance, used by Gson or by a caller that
     * fills the fields through the setters.
     */
    public CheckSubscriptionDataModel() {
    }

}
