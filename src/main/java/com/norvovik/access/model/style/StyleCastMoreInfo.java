/*
 * Holds style strings for a view split into a top and a bottom section, parsed by Gson, plus an
 * "active" string. The top section has background and text colors and font family and size for a
 * title and a summary. The bottom section has background, focus and text colors and font family
 * and size for headings. As a Parcelable, writeToParcel writes the twelve fields in declaration
 * order and the Parcel constructor reads them in the same order. Every getter passes its field
 * through MasterActivity.checkStringIsNull, and no getter falls back from one section to the
 * other.
 */
package com.norvovik.access.model.style;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class StyleCastMoreInfo implements Parcelable {

    /**
     * Keys carry a "top_" or "bottom_" prefix followed by hyphenated names, which is why each
     * field needs an explicit SerializedName.
     */
    @SerializedName("top_background-color")
    private String topBackgroundColor;
    @SerializedName("top_text-color")
    private String topTextColor;
    @SerializedName("top_title_font-family")
    private String topTitleFontFamily;
    /**
     * Font sizes stay strings as received; no number parsing happens in this class.
     */
    @SerializedName("top_title_font-size")
    private String topTitleFontSize;
    @SerializedName("top_summary_font-family")
    private String topSummaryFontFamily;
    @SerializedName("top_summary_font-size")
    private String topSummaryFontSize;
    @SerializedName("bottom_background-color")
    private String bottomBackgroundColor;
    @SerializedName("bottom_focus-color")
    private String bottomFocusColor;
    @SerializedName("bottom_text-color")
    private String bottomTextColor;
    @SerializedName("bottom_headings_font-family")
    private String bottomHeadingsFontFamily;
    @SerializedName("bottom_headings_font-size")
    private String bottomHeadingsFontSize;
    /**
     * "active" is a plain string, not a boolean, and this class does not interpret it.
     */
    @SerializedName("active")
    private String active;

    /**
     * Twelve reads in the same order as writeToParcel, all of them Strings. A mismatch silently
     * shifts values: reading active first would put the written top background color into active.
     */
    public StyleCastMoreInfo(Parcel in) {
        this.topBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        this.topTextColor = (String) in.readValue(String.class.getClassLoader());
        this.topTitleFontFamily = (String) in.readValue(String.class.getClassLoader());
        this.topTitleFontSize = (String) in.readValue(String.class.getClassLoader());
        this.topSummaryFontFamily = (String) in.readValue(String.class.getClassLoader());
        this.topSummaryFontSize = (String) in.readValue(String.class.getClassLoader());
        this.bottomBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        this.bottomFocusColor = (String) in.readValue(String.class.getClassLoader());
        this.bottomTextColor = (String) in.readValue(String.class.getClassLoader());
        this.bottomHeadingsFontFamily = (String) in.readValue(String.class.getClassLoader());
        this.bottomHeadingsFontSize = (String) in.readValue(String.class.getClassLoader());
        this.active = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel; newArray supplies
     * typed arrays when arrays of this class are unparcelled.
     */
    public static final Creator<StyleCastMoreInfo> CREATOR = new Creator<StyleCastMoreInfo>() {
        @Override
        public StyleCastMoreInfo createFromParcel(Parcel in) {
            return new StyleCastMoreInfo(in);
        }

        @Override
        public StyleCastMoreInfo[] newArray(int size) {
            return new StyleCastMoreInfo[size];
        }
    };

    public String getActive() {
        return MasterActivity.checkStringIsNull(active);
    }

    public String getBottomBackgroundColor() {
        return MasterActivity.checkStringIsNull(bottomBackgroundColor);
    }

    public String getBottomFocusColor() {
        return MasterActivity.checkStringIsNull(bottomFocusColor);
    }

    public String getBottomHeadingsFontFamily() {
        return MasterActivity.checkStringIsNull(bottomHeadingsFontFamily);
    }

    public String getBottomHeadingsFontSize() {
        return MasterActivity.checkStringIsNull(bottomHeadingsFontSize);
    }

    public String getBottomTextColor() {
        return MasterActivity.checkStringIsNull(bottomTextColor);
    }

    public String getTopBackgroundColor() {
        return MasterActivity.checkStringIsNull(topBackgroundColor);
    }

    public String getTopSummaryFontFamily() {
        return MasterActivity.checkStringIsNull(topSummaryFontFamily);
    }

    public String getTopSummaryFontSize() {
        return MasterActivity.checkStringIsNull(topSummaryFontSize);
    }

    public String getTopTextColor() {
        return MasterActivity.checkStringIsNull(topTextColor);
    }

    public String getTopTitleFontFamily() {
        return MasterActivity.checkStringIsNull(topTitleFontFamily);
    }

    public String getTopTitleFontSize() {
        return MasterActivity.checkStringIsNull(topTitleFontSize);
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setBottomBackgroundColor(String bottomBackgroundColor) {
        this.bottomBackgroundColor = bottomBackgroundColor;
    }

    public void setBottomFocusColor(String bottomFocusColor) {
        this.bottomFocusColor = bottomFocusColor;
    }

    public void setBottomHeadingsFontFamily(String bottomHeadingsFontFamily) {
        this.bottomHeadingsFontFamily = bottomHeadingsFontFamily;
    }

    public void setBottomHeadingsFontSize(String bottomHeadingsFontSize) {
        this.bottomHeadingsFontSize = bottomHeadingsFontSize;
    }

    public void setBottomTextColor(String bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
    }

    public void setTopBackgroundColor(String topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    public void setTopSummaryFontFamily(String topSummaryFontFamily) {
        this.topSummaryFontFamily = topSummaryFontFamily;
    }

    public void setTopSummaryFontSize(String topSummaryFontSize) {
        this.topSummaryFontSize = topSummaryFontSize;
    }

    public void setTopTextColor(String topTextColor) {
        this.topTextColor = topTextColor;
    }

    public void setTopTitleFontFamily(String topTitleFontFamily) {
        this.topTitleFontFamily = topTitleFontFamily;
    }

    public void setTopTitleFontSize(String topTitleFontSize) {
        this.topTitleFontSize = topTitleFontSize;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the parcel layout. Any new field must be written here and read at the
     * same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(topBackgroundColor);
        parcel.writeValue(topTextColor);
        parcel.writeValue(topTitleFontFamily);
        parcel.writeValue(topTitleFontSize);
        parcel.writeValue(topSummaryFontFamily);
        parcel.writeValue(topSummaryFontSize);
        parcel.writeValue(bottomBackgroundColor);
        parcel.writeValue(bottomFocusColor);
        parcel.writeValue(bottomTextColor);
        parcel.writeValue(bottomHeadingsFontFamily);
        parcel.writeValue(bottomHeadingsFontSize);
        parcel.writeValue(active);
    }

    public StyleCastMoreInfo() {
    }
}
