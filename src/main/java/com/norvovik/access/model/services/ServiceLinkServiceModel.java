/*
 * Holds one service entry with a title, a shortcut URL and a metadata URL, parsed by Gson from
 * "title", "shortcut_url" and "meta_data_url" and carried inside ServiceLinkDefaultModel lists. As
 * a Parcelable, writeToParcel writes the three strings in that order with writeValue, which also
 * accepts null. The Parcel constructor reads them back in the same order. Each getter routes its
 * field through MasterActivity.checkStringIsNull before returning it.
 */
package com.norvovik.access.model.services;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class ServiceLinkServiceModel implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("shortcut_url")
    private String shortcutUrl;
    @SerializedName("meta_data_url")
    private String metaDataUrl;

    /**
     * The three reads must stay in writeToParcel's order. All three values are Strings, so a swap
     * raises no error but silently exchanges the title and the URLs.
     */
    public ServiceLinkServiceModel(Parcel in) {
        this.title = (String) in.readValue(String.class.getClassLoader());
        this.shortcutUrl = (String) in.readValue(String.class.getClassLoader());
        this.metaDataUrl = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<ServiceLinkServiceModel> CREATOR = new Creator<ServiceLinkServiceModel>() {
        @Override
        public ServiceLinkServiceModel createFromParcel(Parcel in) {
            return new ServiceLinkServiceModel(in);
        }

        @Override
        public ServiceLinkServiceModel[] newArray(int size) {
            return new ServiceLinkServiceModel[size];
        }
    };

    public String getMetaDataUrl() {
        return MasterActivity.checkStringIsNull(metaDataUrl);
    }

    public String getShortcutUrl() {
        return MasterActivity.checkStringIsNull(shortcutUrl);
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public void setMetaDataUrl(String metaDataUrl) {
        this.metaDataUrl = metaDataUrl;
    }

    public void setShortcutUrl(String shortcutUrl) {
        this.shortcutUrl = shortcutUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(title);
        parcel.writeValue(shortcutUrl);
        parcel.writeValue(metaDataUrl);
    }

    public ServiceLinkServiceModel() {
    }
}
