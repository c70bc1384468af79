/*
 * Carries a screen configuration: a screen name, an image CDN base, a player count, a dataset
 * name, a header logo and a list of defaults, each default holding its own channel list. Gson
 * fills it from JSON, and Parcelable lets the whole tree, down to each SubscriptionChannel, pass
 * between components in one parcel. The string getters other than getImage_cdn route through
 * MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.util.List;

/**
 * this class has getters and setters method to get respective data and set it to variables
 * */
public class SubscriptionModel implements Parcelable {

    @SerializedName("screen")
    private String screen;

    @SerializedName("image_cdn")
    private String image_cdn;

    /**
     * A primitive int, so a missing players key leaves 0.
     */
    @SerializedName("players")
    private int players;

    @SerializedName("dataset")
    private String dataset;

    @SerializedName("header_logo")
    private String header_logo;

    /**
     * Nested list: SubscriptionModel holds SubscriptionDefault entries, which each hold
     * SubscriptionChannel entries.
     */
    @SerializedName("defaults")
    private List<SubscriptionDefault> defaults = null;

    public String getScreen() {
        return MasterActivity.checkStringIsNull(screen);
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
    public String getImage_cdn() {
        // Unlike the other string getters, this returns the raw field, so a null from the JSON
        // reaches callers as null.
        return image_cdn;
    }

    public void setImage_cdn(String image_cdn) {
        this.image_cdn = image_cdn;
    }

    public int getPlayers() {
        return players;
    }

    public void setPlayers(int players) {
        this.players = players;
    }

    public String getDataset() {
        return MasterActivity.checkStringIsNull(dataset);
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public String getHeader_logo() {
        return MasterActivity.checkStringIsNull(header_logo);
    }

    public void setHeader_logo(String header_logo) {
        this.header_logo = header_logo;
    }

    public List<SubscriptionDefault> getDefaults() {
        return defaults;
    }

    public void setDefaults(List<SubscriptionDefault> defaults) {
        this.defaults = defaults;
    }

    @Override
    public String toString() {
        // defaults is appended through the list's toString. That calls
        // SubscriptionDefault.toString for each entry and, in turn, SubscriptionChannel.toString
        // for each channel.
        return "SubscriptionModel{" +
                "screen='" + screen + '\'' +
                ", image_cdn='" + image_cdn + '\'' +
                ", players=" + players +
                ", dataset='" + dataset + '\'' +
                ", header_logo='" + header_logo + '\'' +
                ", defaults=" + defaults +
                '}';
    }

    //Parcelable: this will be called if object passed using parcelable
    public SubscriptionModel(Parcel in) {
        // Reads six values in the order writeToParcel writes them: five through readValue, then
        // the defaults list. Any change to one method must be mirrored in the other.
        screen = (String) in.readValue(String.class.getClassLoader());
        image_cdn = (String) in.readValue(String.class.getClassLoader());
        // writeValue boxed players to an Integer, so it is cast back and unboxed here. For
        // example, 4 goes out and comes back as 4.
        players = (Integer) in.readValue(Integer.class.getClassLoader());
        dataset = (String) in.readValue(String.class.getClassLoader());
        header_logo = (String) in.readValue(String.class.getClassLoader());
        defaults = in.readArrayList(SubscriptionDefault.class.getClassLoader());
    }

    public static final Creator<SubscriptionModel> CREATOR = new Creator<SubscriptionModel>() {
        @Override
        public SubscriptionModel createFromParcel(Parcel in) {
            return new SubscriptionModel(in);
        }

        @Override
        public SubscriptionModel[] newArray(int size) {
            return new SubscriptionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(screen);
        parcel.writeValue(image_cdn);
        parcel.writeValue(players);
        parcel.writeValue(dataset);
        parcel.writeValue(header_logo);
        parcel.writeList(defaults);
    }

    public SubscriptionModel() {
    }

}
