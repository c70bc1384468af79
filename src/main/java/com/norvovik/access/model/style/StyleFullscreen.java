/*
 * Holds full-screen styling, meaning colors, a font and a banner image, plus an active flag kept
 * as a string. Gson can build it from JSON, and it can be sent as a Parcel. Unlike StyleExit it
 * uses writeValue and readValue, which tag each entry with its type. The constructor must
 * therefore read the five fields in the order writeToParcel writes them.
 */
package com.norvovik.access.model.style;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class StyleFullscreen implements Parcelable {

    @SerializedName("background-color")
    private String backgroundColor;
    @SerializedName("text-color")
    private String textColor;
    @SerializedName("font-family")
    private String fontFamily;
    @SerializedName("banner_image")
    private String bannerImage;
    /**
     * The flag is text, not a boolean, so callers have to interpret the string the getter returns.
     */
    @SerializedName("active")
    private String active;

    /**
     * Each readValue returns Object and is cast back to String. A null written by writeValue reads
     * back as null, so unset fields survive the round trip.
     */
    public StyleFullscreen(Parcel in) {
        backgroundColor = (String) in.readValue(String.class.getClassLoader());
        textColor = (String) in.readValue(String.class.getClassLoader());
        fontFamily = (String) in.readValue(String.class.getClassLoader());
        bannerImage = (String) in.readValue(String.class.getClassLoader());
        active = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Builds an instance directly or for Gson, with every field starting null.
     */
    public StyleFullscreen() {
    }

    public String getBackgroundColor() {
        return MasterActivity.checkStringIsNull(backgroundColor);
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return MasterActivity.checkStringIsNull(textColor);
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getFontFamily() {
        return MasterActivity.checkStringIsNull(fontFamily);
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getBannerImage() {
        return MasterActivity.checkStringIsNull(bannerImage);
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getActive() {
        return MasterActivity.checkStringIsNull(active);
    }

    public void setActive(String active) {
        this.active = active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value. This layout can only be read back with
        // readValue, not readString.
        dest.writeValue(backgroundColor);
        dest.writeValue(textColor);
        dest.writeValue(fontFamily);
        dest.writeValue(bannerImage);
        dest.writeValue(active);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StyleFullscreen> CREATOR = new Parcelable.Creator<StyleFullscreen>() {
        @Override
        public StyleFullscreen createFromParcel(Parcel in) {
            return new StyleFullscreen(in);
        }

        @Override
        public StyleFullscreen[] newArray(int size) {
            return new StyleFullscreen[size];
        }
    };
}
