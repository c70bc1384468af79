/*
 * Holds one streaming service entry as Gson maps it from JSON keys such as "title",
 * "google_package" or "movie_intent_amazon", and carries it between Android components as a
 * Parcelable. The parcel constructor reads ten strings in exactly the order writeToParcel writes
 * them, so a new field must go at the same position in both. The content list is not part of the
 * parcel, so an instance rebuilt through CREATOR has content null.
 */
package com.norvovik.access.model.yondoo;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YondooServiceModel implements Parcelable {

    @SerializedName("title")
    private String title;

    @SerializedName("provider")
    private String provider;

    @SerializedName("shortcut_url")
    private String shortcutUrl;

    @SerializedName("google_package")
    private String googlePackage;

    @SerializedName("aosp_package")
    private String aospPackage;

    @SerializedName("amazon_package")
    private String amazonPackage;

    @SerializedName("movie_intent_google")
    private String movie_intent_google;

    @SerializedName("movie_intent_aosp")
    private String movie_intent_aosp;

    @SerializedName("movie_intent_amazon")
    private String movie_intent_amazon;

    /**
     * Arrives under the JSON key "has_favorites" and is kept as text, not as a boolean.
     */
    @SerializedName("has_favorites")
    private String favorites;

    @SerializedName("hospitality")
    private boolean hospitality;

    /**
     * Null until Gson fills it from "content" or setContent is called.
     */
    @SerializedName("content")
    private List<YondooContentModel> content = null;

    /**
     * Empty constructor for Gson and for callers that fill the object through the setters.
     */
    public YondooServiceModel() {}

    /**
     * Reads back a parcel written by writeToParcel; each readString matches the writeString at the
     * same position, so reordering either side puts values into the wrong fields.
     */
    public YondooServiceModel(Parcel in) {
        title = in.readString();
        provider = in.readString();
        shortcutUrl = in.readString();
        googlePackage = in.readString();
        aospPackage = in.readString();
        amazonPackage = in.readString();
        movie_intent_google = in.readString();
        movie_intent_aosp = in.readString();
        movie_intent_amazon = in.readString();
        favorites = in.readString();
        // The flag travels as "true" or "false", so comparing with "true" restores it; any other
        // text gives false.
        hospitality = in.readString().equals("true");
    }

    public String getAmazonPackage() {
        return amazonPackage;
    }

    public String getAospPackage() {
        return aospPackage;
    }

    public List<YondooContentModel> getContent() {
        return content;
    }

    public String getFavorites() {
        return favorites;
    }

    public String getGooglePackage() {
        return googlePackage;
    }

    public String getMovie_intent_amazon() {
        return movie_intent_amazon;
    }

    public String getMovie_intent_aosp() {
        return movie_intent_aosp;
    }

    public String getMovie_intent_google() {
        return movie_intent_google;
    }

    /**
     * Only provider, shortcutUrl and title pass through MasterActivity.checkStringIsNull; every
     * other getter returns its field as stored.
     */
    public String getProvider() {
        return MasterActivity.checkStringIsNull(provider);
    }

    public String getShortcutUrl() {
        return MasterActivity.checkStringIsNull(shortcutUrl);
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public boolean isHospitality() {
        return hospitality;
    }

    public void setAmazonPackage(String amazonPackage) {
        this.amazonPackage = amazonPackage;
    }

    public void setAospPackage(String aospPackage) {
        this.aospPackage = aospPackage;
    }

    public void setContent(List<YondooContentModel> content) {
        this.content = content;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public void setGooglePackage(String googlePackage) {
        this.googlePackage = googlePackage;
    }

    public void setHospitality(boolean hospitality) {
        this.hospitality = hospitality;
    }

    public void setMovie_intent_amazon(String movie_intent_amazon) {
        this.movie_intent_amazon = movie_intent_amazon;
    }

    public void setMovie_intent_aosp(String movie_intent_aosp) {
        this.movie_intent_aosp = movie_intent_aosp;
    }

    public void setMovie_intent_google(String movie_intent_google) {
        this.movie_intent_google = movie_intent_google;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setShortcutUrl(String shortcutUrl) {
        this.shortcutUrl = shortcutUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Creator<YondooServiceModel> CREATOR = new Creator<YondooServiceModel>() {
        @Override
        public YondooServiceModel createFromParcel(Parcel in) {
            return new YondooServiceModel(in);
        }

        @Override
        public YondooServiceModel[] newArray(int size) {
            return new YondooServiceModel[size];
        }
    };


    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Title, provider and shortcutUrl are written as they are, so a null in them survives the
     * round trip; each later string field turns null into "" first, so it comes back as an empty
     * string, not null.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {

        dest.writeString(title);
        dest.writeString(provider);
        dest.writeString(shortcutUrl);

        dest.writeString(googlePackage==null?"":googlePackage);

        dest.writeString(aospPackage==null?"":aospPackage);

        dest.writeString(amazonPackage==null?"":amazonPackage);
        dest.writeString(movie_intent_google==null?"":movie_intent_google);
        dest.writeString(movie_intent_aosp==null?"":movie_intent_aosp);
        dest.writeString(movie_intent_amazon==null?"":movie_intent_amazon);
        dest.writeString(favorites==null?"":favorites);
        // Concatenating with "" turns the boolean into "true" or "false", the text the parcel
        // constructor compares against.
        dest.writeString(""+hospitality);
    }
}
