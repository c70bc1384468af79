/*
 * Holds body styling strings parsed by Gson from the keys "background-color", "text-color",
 * "font-family" and "focus_color". Values stay raw strings, and nothing here parses colors or
 * fonts. As a Parcelable, writeToParcel writes the four fields in declaration order and the Parcel
 * constructor reads them back in the same order. Every getter passes its field through
 * MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.style;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class StyleBody implements Parcelable {

    /**
     * An explicit SerializedName is needed because these JSON keys contain hyphens, which cannot
     * appear in a Java field name.
     */
    @SerializedName("background-color")
    private String backgroundColor;
    @SerializedName("text-color")
    private String textColor;
    @SerializedName("font-family")
    private String fontFamily;
    @SerializedName("focus_color")
    private String focusColor;

    /**
     * Order must match writeToParcel: background color, text color, font family, focus color. A
     * swap would silently exchange two colors.
     */
    public StyleBody(Parcel in) {
        this.backgroundColor = (String) in.readValue(String.class.getClassLoader());
        this.textColor = (String) in.readValue(String.class.getClassLoader());
        this.fontFamily = (String) in.readValue(String.class.getClassLoader());
        this.focusColor = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<StyleBody> CREATOR = new Creator<StyleBody>() {
        @Override
        public StyleBody createFromParcel(Parcel in) {
            return new StyleBody(in);
        }

        @Override
        public StyleBody[] newArray(int size) {
            return new StyleBody[size];
        }
    };

    public String getBackgroundColor() {
        String hx = MasterActivity.checkStringIsNull(backgroundColor);
        return hx;
    }

    public String getFocusColor() {
        return MasterActivity.checkStringIsNull(focusColor);
    }

    public String getFontFamily() {
        return MasterActivity.checkStringIsNull(fontFamily);
    }

    public String getTextColor() {
        return MasterActivity.checkStringIsNull(textColor);
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setFocusColor(String focusColor) {
        this.focusColor = focusColor;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(backgroundColor);
        parcel.writeValue(textColor);
        parcel.writeValue(fontFamily);
        parcel.writeValue(focusColor);
    }

    public StyleBody() {
    }
}
