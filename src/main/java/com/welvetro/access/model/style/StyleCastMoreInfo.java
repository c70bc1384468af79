/*
 * Holds twelve string style values: six top_ entries for background, text color and the title and
 * summary fonts, five bottom_ entries for background, focus and text colors and the heading font,
 * plus an active flag. Each field carries a NameAlias annotation naming its external key, and the
 * class can travel as a Parcel. writeToParcel and the Parcel constructor must process the twelve
 * fields in the same order. Each getter returns its field after MasterActivity.checkStringIsNull,
 * while setters store values unchanged.
 */
package com.welvetro.access.model.style;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvetro.access.activities.MasterActivity;

import unnamed.NameAlias;

public class StyleCastMoreInfo implements Parcelable {

    /**
     * The key strings mix underscores and hyphens, as in top_background-color, and differ from the
     * Java field names. They must be kept character for character.
     */
    @NameAlias("top_background-color")
    private String topBackgroundColor;
    @NameAlias("top_text-color")
    private String topTextColor;
    @NameAlias("top_title_font-family")
    private String topTitleFontFamily;
    @NameAlias("top_title_font-size")
    private String topTitleFontSize;
    @NameAlias("top_summary_font-family")
    private String topSummaryFontFamily;
    @NameAlias("top_summary_font-size")
    private String topSummaryFontSize;
    @NameAlias("bottom_background-color")
    private String bottomBackgroundColor;
    /**
     * Only the bottom group has a focus color, so the top group has no matching field.
     */
    @NameAlias("bottom_focus-color")
    private String bottomFocusColor;
    @NameAlias("bottom_text-color")
    private String bottomTextColor;
    @NameAlias("bottom_headings_font-family")
    private String bottomHeadingsFontFamily;
    @NameAlias("bottom_headings_font-size")
    private String bottomHeadingsFontSize;
    /**
     * This is the same string-typed flag as in StyleFullscreen. Nothing in this class converts it
     * to a boolean.
     */
    @NameAlias("active")
    private String active;


    /**
     * Reads the twelve values in the order writeToParcel writes them: six top_ fields, then five
     * bottom_ fields, then active. A new field needs its read and its write inserted at the same
     * position in both methods, or every later value lands in the wrong field.
     */
    public StyleCastMoreInfo(Parcel in) {
        topBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        topTextColor = (String) in.readValue(String.class.getClassLoader());
        topTitleFontFamily = (String) in.readValue(String.class.getClassLoader());
        topTitleFontSize = (String) in.readValue(String.class.getClassLoader());
        topSummaryFontFamily = (String) in.readValue(String.class.getClassLoader());
        topSummaryFontSize = (String) in.readValue(String.class.getClassLoader());
        bottomBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        bottomFocusColor = (String) in.readValue(String.class.getClassLoader());
        bottomTextColor = (String) in.readValue(String.class.getClassLoader());
        bottomHeadingsFontFamily = (String) in.readValue(String.class.getClassLoader());
        bottomHeadingsFontSize = (String) in.readValue(String.class.getClassLoader());
        active = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * For code that fills the object through setters or by reflection. All twelve fields start
     * null.
     */
    public StyleCastMoreInfo() {
    }

    /**
     * Returns the helper's result rather than the raw field, as every getter in this class does.
     */
    public String getTopBackgroundColor() {
        return MasterActivity.checkStringIsNull(topBackgroundColor);
    }

    public void setTopBackgroundColor(String topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    public String getTopTextColor() {
        return MasterActivity.checkStringIsNull(topTextColor);
    }

    public void setTopTextColor(String topTextColor) {
        this.topTextColor = topTextColor;
    }

    public String getTopTitleFontFamily() {
        return MasterActivity.checkStringIsNull(topTitleFontFamily);
    }

    public void setTopTitleFontFamily(String topTitleFontFamily) {
        this.topTitleFontFamily = topTitleFontFamily;
    }

    public String getTopTitleFontSize() {
        return MasterActivity.checkStringIsNull(topTitleFontSize);
    }

    public void setTopTitleFontSize(String topTitleFontSize) {
        this.topTitleFontSize = topTitleFontSize;
    }

    public String getTopSummaryFontFamily() {
        return MasterActivity.checkStringIsNull(topSummaryFontFamily);
    }

    public void setTopSummaryFontFamily(String topSummaryFontFamily) {
        this.topSummaryFontFamily = topSummaryFontFamily;
    }

    public String getTopSummaryFontSize() {
        return MasterActivity.checkStringIsNull(topSummaryFontSize);
    }

    public void setTopSummaryFontSize(String topSummaryFontSize) {
        this.topSummaryFontSize = topSummaryFontSize;
    }

    public String getBottomBackgroundColor() {
        return MasterActivity.checkStringIsNull(bottomBackgroundColor);
    }

    public void setBottomBackgroundColor(String bottomBackgroundColor) {
        this.bottomBackgroundColor = bottomBackgroundColor;
    }

    public String getBottomFocusColor() {
        return MasterActivity.checkStringIsNull(bottomFocusColor);
    }

    public void setBottomFocusColor(String bottomFocusColor) {
        this.bottomFocusColor = bottomFocusColor;
    }

    public String getBottomTextColor() {
        return MasterActivity.checkStringIsNull(bottomTextColor);
    }

    public void setBottomTextColor(String bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
    }

    public String getBottomHeadingsFontFamily() {
        return MasterActivity.checkStringIsNull(bottomHeadingsFontFamily);
    }

    public void setBottomHeadingsFontFamily(String bottomHeadingsFontFamily) {
        this.bottomHeadingsFontFamily = bottomHeadingsFontFamily;
    }

    public String getBottomHeadingsFontSize() {
        return MasterActivity.checkStringIsNull(bottomHeadingsFontSize);
    }

    public void setBottomHeadingsFontSize(String bottomHeadingsFontSize) {
        this.bottomHeadingsFontSize = bottomHeadingsFontSize;
    }

    public String getActive() {
        return MasterActivity.checkStringIsNull(active);
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * No file descriptors are written, so the content mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag ahead of each string and accepts null. The readValue calls
        // in the Parcel constructor decode those tags in this same order.
        dest.writeValue(topBackgroundColor);
        dest.writeValue(topTextColor);
        dest.writeValue(topTitleFontFamily);
        dest.writeValue(topTitleFontSize);
        dest.writeValue(topSummaryFontFamily);
        dest.writeValue(topSummaryFontSize);
        dest.writeValue(bottomBackgroundColor);
        dest.writeValue(bottomFocusColor);
        dest.writeValue(bottomTextColor);
        dest.writeValue(bottomHeadingsFontFamily);
        dest.writeValue(bottomHeadingsFontSize);
        dest.writeValue(active);
    }

    /**
     * Android reaches this field under exactly this name to rebuild instances from a Parcel.
     * SuppressWarnings only hides the unused-field warning, since nothing in this class refers to
     * it.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StyleCastMoreInfo> CREATOR = new Parcelable.Creator<StyleCastMoreInfo>() {
        @Override
        public StyleCastMoreInfo createFromParcel(Parcel in) {
            return new StyleCastMoreInfo(in);
        }

        @Override
        public StyleCastMoreInfo[] newArray(int size) {
            return new StyleCastMoreInfo[size];
        }
    };
}
