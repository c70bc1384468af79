/*
 * Carries a single image base URL string that Gson reads from the "img_base_url" key, made
 * Parcelable so it can be passed between Android components.
 */
package com.norvovik.access.model.podcast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PodcastImageModel implements Parcelable {

    @Expose
    @SerializedName("img_base_url")
    private String imgBaseUrl;

    /**
     * Mirrors writeToParcel, which writes the one field with writeValue, so a null URL is restored
     * as null.
     */
    protected PodcastImageModel(Parcel in) {
        imgBaseUrl = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<PodcastImageModel> CREATOR = new Creator<PodcastImageModel>() {
        @Override
        public PodcastImageModel createFromParcel(Parcel in) {
            return new PodcastImageModel(in);
        }

        @Override
        public PodcastImageModel[] newArray(int size) {
            return new PodcastImageModel[size];
        }
    };

    public PodcastImageModel() {
    }

    public String getImgBaseUrl() {
        // Returns the field as stored, unlike the other models here that pass strings through
        // checkStringIsNull.
        return imgBaseUrl;
    }

    public void setImgBaseUrl(String imgBaseUrl) {
        this.imgBaseUrl = imgBaseUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(imgBaseUrl);
    }
}
