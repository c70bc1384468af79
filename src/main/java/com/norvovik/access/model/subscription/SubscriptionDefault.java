/*
 * Groups the channels listed under one entry of a defaults array, which Gson decodes from the
 * channels key. The list is parcelled as a whole.
 */
package com.norvovik.access.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * this class has getters and setters method to get respective data and set it to variables
 * */
public class SubscriptionDefault implements Parcelable {

    @SerializedName("channels")
    private List<SubscriptionChannel> channels = null;

    public List<SubscriptionChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<SubscriptionChannel> channels) {
        this.channels = channels;
    }

    @Override
    public String toString() {
        return "SubscriptionDefault{" +
                "channels=" + channels +
                '}';
    }


    //Parcelable: this will be called if object passed using parcelable
    public SubscriptionDefault(Parcel in) {
        // The SubscriptionChannel class loader lets the parcel rebuild each channel through its
        // CREATOR. If a null list was written, the result is null.
        channels = in.readArrayList(SubscriptionChannel.class.getClassLoader());
    }

    public static final Creator<SubscriptionDefault> CREATOR = new Creator<SubscriptionDefault>() {
        @Override
        public SubscriptionDefault createFromParcel(Parcel in) {
            return new SubscriptionDefault(in);
        }

        @Override
        public SubscriptionDefault[] newArray(int size) {
            return new SubscriptionDefault[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(channels);
    }

    /**
     * Empty instance for Gson or setter use.
     */
    public SubscriptionDefault() {
    }

}
