/*
 * Carries the colors, fonts, logo and confirmation text for an exit screen as strings that Gson
 * fills from JSON and that Android can pass between components in a Parcel. writeToParcel and the
 * Parcel constructor must write and read the eight fields in the same order, because a Parcel
 * holds values by position, not by name. Getters run each field through
 * MasterActivity.checkStringIsNull, and setters store values unchanged.
 */
package com.norvovik.access.model.style;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class StyleExit implements Parcelable {

    @SerializedName("background-color")
    private String backgroundColor;
    @SerializedName("text-color")
    private String textColor;
    @SerializedName("font-family")
    private String fontFamily;
    @SerializedName("logo_image")
    private String logoImage;
    @SerializedName("confirm_message")
    private String confirmMessage;
    @SerializedName("confirm_font-size")
    private String confirmFontSize;
    @SerializedName("confirm_font-family")
    private String confirmFontFamily;
    @SerializedName("confirm_font-color")
    private String confirmFontColor;

    /**
     * Reads the eight strings in exactly the order writeToParcel wrote them. Moving, adding or
     * removing a line here without the matching change there shifts every later value into the
     * wrong field. This is the only constructor, so code cannot create an instance with no
     * arguments.
     */
    public StyleExit(Parcel in) {
        backgroundColor = in.readString();
        textColor = in.readString();
        fontFamily = in.readString();
        logoImage = in.readString();
        confirmMessage = in.readString();
        confirmFontSize = in.readString();
        confirmFontFamily = in.readString();
        confirmFontColor = in.readString();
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

    public String getLogoImage() {
        return MasterActivity.checkStringIsNull(logoImage);
    }

    public void setLogoImage(String logoImage) {
        this.logoImage = logoImage;
    }

    public String getConfirmMessage() {
        return MasterActivity.checkStringIsNull(confirmMessage);
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    public String getConfirmFontSize() {
        return MasterActivity.checkStringIsNull(confirmFontSize);
    }

    public void setConfirmFontSize(String confirmFontSize) {
        this.confirmFontSize = confirmFontSize;
    }

    public String getConfirmFontFamily() {
        return MasterActivity.checkStringIsNull(confirmFontFamily);
    }

    public void setConfirmFontFamily(String confirmFontFamily) {
        this.confirmFontFamily = confirmFontFamily;
    }

    public String getConfirmFontColor() {
        return MasterActivity.checkStringIsNull(confirmFontColor);
    }

    public void setConfirmFontColor(String confirmFontColor) {
        this.confirmFontColor = confirmFontColor;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields that were never set still parcel and come back as
        // null through readString.
        dest.writeString(backgroundColor);
        dest.writeString(textColor);
        dest.writeString(fontFamily);
        dest.writeString(logoImage);
        dest.writeString(confirmMessage);
        dest.writeString(confirmFontSize);
        dest.writeString(confirmFontFamily);
        dest.writeString(confirmFontColor);
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances on the receiving side, so
     * it must keep that name and stay public static final.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StyleExit> CREATOR = new Parcelable.Creator<StyleExit>() {
        @Override
        public StyleExit createFromParcel(Parcel in) {
            return new StyleExit(in);
        }

        @Override
        public StyleExit[] newArray(int size) {
            return new StyleExit[size];
        }
    };
}
