/*
 * Holds button styling values parsed by Gson, all as strings. These cover normal colors and font
 * family, three font sizes, border color and width, the focus-state counterparts, and a caption
 * size. As a Parcelable, writeToParcel writes the thirteen fields with writeValue and the Parcel
 * constructor reads them back in the same order. Most getters pass their field through
 * MasterActivity.checkStringIsNull. getCaptionSize and getLargefontSize return the raw field.
 * getFocusFontFamily is the only getter that derives its result from another field.
 */
package com.norvovik.access.model.style;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class StyleButtons implements Parcelable {

    @SerializedName("background-color")
    private String backgroundColor;
    @SerializedName("text-color")
    private String textColor;
    @SerializedName("font-family")
    private String fontFamily;
    /**
     * Sizes and the border width are kept as strings; no numeric conversion happens in this class.
     */
    @SerializedName("small_font-size")
    private String smallfontSize;
    @SerializedName("medium_font-size")
    private String mediumfontSize;
    @SerializedName("large_font-size")
    private String largefontSize;
    @SerializedName("border-color")
    private String borderColor;
    @SerializedName("border-width")
    private String borderWidth;
    /**
     * The focus_* fields hold focused-state counterparts of the normal fields. Only
     * focusFontFamily has a substitute in its getter; the focus colors are returned as they are.
     */
    @SerializedName("focus_background-color")
    private String focusBackgroundColor;
    @SerializedName("focus_text-color")
    private String focusTextColor;
    @SerializedName("focus_font-family")
    private String focusFontFamily;
    @SerializedName("focus_border-color")
    private String focusBorderColor;
    @SerializedName("caption_size")
    private String captionSize;

    /**
     * Thirteen reads in exactly writeToParcel's order. Every field is a String, so inserting or
     * moving one read without changing the writes would shift every later value into the wrong
     * field with no error.
     */
    public StyleButtons(Parcel in) {
        this.backgroundColor = (String) in.readValue(String.class.getClassLoader());
        this.textColor = (String) in.readValue(String.class.getClassLoader());
        this.fontFamily = (String) in.readValue(String.class.getClassLoader());
        this.smallfontSize = (String) in.readValue(String.class.getClassLoader());
        this.mediumfontSize = (String) in.readValue(String.class.getClassLoader());
        this.largefontSize = (String) in.readValue(String.class.getClassLoader());
        this.borderColor = (String) in.readValue(String.class.getClassLoader());
        this.borderWidth = (String) in.readValue(String.class.getClassLoader());
        this.focusBackgroundColor = (String) in.readValue(String.class.getClassLoader());
        this.focusTextColor = (String) in.readValue(String.class.getClassLoader());
        this.focusFontFamily = (String) in.readValue(String.class.getClassLoader());
        this.focusBorderColor = (String) in.readValue(String.class.getClassLoader());
        this.captionSize = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<StyleButtons> CREATOR = new Creator<StyleButtons>() {
        @Override
        public StyleButtons createFromParcel(Parcel in) {
            return new StyleButtons(in);
        }

        @Override
        public StyleButtons[] newArray(int size) {
            return new StyleButtons[size];
        }
    };

    public String getBackgroundColor() {
        return MasterActivity.checkStringIsNull(backgroundColor);
    }

    public String getBorderColor() {
        return MasterActivity.checkStringIsNull(borderColor);
    }

    public String getBorderWidth() {
        return MasterActivity.checkStringIsNull(borderWidth);
    }

    /**
     * Returns the field without checkStringIsNull, so the result is null when "caption_size" was
     * absent and the field was never set.
     */
    public String getCaptionSize() {
        return captionSize;
    }

    public String getFocusBackgroundColor() {
        return MasterActivity.checkStringIsNull(focusBackgroundColor);
    }

    public String getFocusBorderColor() {
        return MasterActivity.checkStringIsNull(focusBorderColor);
    }

    public String getFocusFontFamily() {
        // Calling trim relies on checkStringIsNull giving a non-null value for a null field.
        // Because of the trim, a value of only spaces counts as empty: "  " becomes "" and the
        // method returns getFontFamily(), while " Sans " returns "Sans". The substitute value from
        // getFontFamily is not trimmed.
        String fontFamilyXYZ = MasterActivity.checkStringIsNull(focusFontFamily).trim();

        // Falls back to the normal font family when no focus font is set
        if (fontFamilyXYZ.isEmpty()) {
            return getFontFamily();
        } else {
            return fontFamilyXYZ;
        }
    }

    public String getFocusTextColor() {
        return MasterActivity.checkStringIsNull(focusTextColor);
    }

    public String getFontFamily() {
        return MasterActivity.checkStringIsNull(fontFamily);
    }

    /**
     * Returns the raw field like getCaptionSize, unlike the small and medium size getters, so the
     * result can be null.
     */
    public String getLargefontSize() {
        return largefontSize;
    }

    public String getMediumfontSize() {
        return MasterActivity.checkStringIsNull(mediumfontSize);
    }

    public String getSmallfontSize() {
        return MasterActivity.checkStringIsNull(smallfontSize);
    }

    public String getTextColor() {
        return MasterActivity.checkStringIsNull(textColor);
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setCaptionSize(String captionSize) {
        this.captionSize = captionSize;
    }

    public void setFocusBackgroundColor(String focusBackgroundColor) {
        this.focusBackgroundColor = focusBackgroundColor;
    }

    public void setFocusBorderColor(String focusBorderColor) {
        this.focusBorderColor = focusBorderColor;
    }

    public void setFocusFontFamily(String focusFontFamily) {
        this.focusFontFamily = focusFontFamily;
    }

    public void setFocusTextColor(String focusTextColor) {
        this.focusTextColor = focusTextColor;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setLargefontSize(String largefontSize) {
        this.largefontSize = largefontSize;
    }

    public void setMediumfontSize(String mediumfontSize) {
        this.mediumfontSize = mediumfontSize;
    }

    public void setSmallfontSize(String smallfontSize) {
        this.smallfontSize = smallfontSize;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the parcel layout the constructor reads. A new field must go at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeValue(backgroundColor);
        parcel.writeValue(textColor);
        parcel.writeValue(fontFamily);
        parcel.writeValue(smallfontSize);
        parcel.writeValue(mediumfontSize);
        parcel.writeValue(largefontSize);
        parcel.writeValue(borderColor);
        parcel.writeValue(borderWidth);
        parcel.writeValue(focusBackgroundColor);
        parcel.writeValue(focusTextColor);
        parcel.writeValue(focusFontFamily);
        parcel.writeValue(focusBorderColor);
        parcel.writeValue(captionSize);
    }

    public StyleButtons() {
    }
}
