/*
 * Groups the app-wide style sections (buttons, header, body, loading, settings, welcome and
 * dialog) into one object that Gson builds from nested JSON objects and that can be sent as a
 * Parcel. Its getters return the section objects directly with no checkStringIsNull step, unlike
 * the string getters in the leaf classes. A section missing from the JSON therefore comes back as
 * null. writeToParcel and the Parcel constructor must handle the seven sections in the same order.
 */
package com.norvovik.access.model.style;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StyleGlobal implements Parcelable {

    @SerializedName("buttons")
    private StyleButtons buttons;
    @SerializedName("header")
    private StyleHeader header;
    @SerializedName("body")
    private StyleBody body;
    @SerializedName("loading")
    private StyleLoading loading;
    @SerializedName("settings")
    private StyleSettings settings;
    @SerializedName("welcome")
    private StyleWelcome welcome;
    /**
     * The JSON key is dialog, but the field and its accessors are named styleDialog. Only the
     * SerializedName string has to match the JSON.
     */
    @SerializedName("dialog")
    private StyleDialog styleDialog;

    /**
     * Each readValue result is cast to the section type expected at that position, so the order
     * must mirror writeToParcel exactly. Otherwise a cast fails with ClassCastException or a
     * section lands in the wrong field.
     */
    public StyleGlobal(Parcel in) {
        buttons = (StyleButtons) in.readValue(StyleButtons.class.getClassLoader());
        header = (StyleHeader) in.readValue(StyleHeader.class.getClassLoader());
        body = (StyleBody) in.readValue(StyleBody.class.getClassLoader());
        loading = (StyleLoading) in.readValue(StyleLoading.class.getClassLoader());
        settings = (StyleSettings) in.readValue(StyleSettings.class.getClassLoader());
        welcome = (StyleWelcome) in.readValue(StyleWelcome.class.getClassLoader());
        styleDialog = (StyleDialog) in.readValue(StyleWelcome.class.getClassLoader());
    }

    /**
     * Used by Gson and for direct construction. Every section stays null until it is set.
     */
    public StyleGlobal() {
    }

    public StyleButtons getButtons() {
        return buttons;
    }

    public void setButtons(StyleButtons buttons) {
        this.buttons = buttons;
    }

    public StyleHeader getHeader() {
        return header;
    }

    public void setHeader(StyleHeader header) {
        this.header = header;
    }

    public StyleBody getBody() {
        return body;
    }

    public void setBody(StyleBody body) {
        this.body = body;
    }

    public StyleLoading getLoading() {
        return loading;
    }

    public void setLoading(StyleLoading loading) {
        this.loading = loading;
    }

    public StyleSettings getSettings() {
        return settings;
    }

    public void setSettings(StyleSettings settings) {
        this.settings = settings;
    }

    public StyleWelcome getWelcome() {
        return welcome;
    }

    public void setWelcome(StyleWelcome welcome) {
        this.welcome = welcome;
    }

    public StyleDialog getStyleDialog() {
        return styleDialog;
    }

    public void setStyleDialog(StyleDialog styleDialog) {
        this.styleDialog = styleDialog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue decides how to store each section from its runtime type, and it records a
        // null marker for a section that was never set.
        dest.writeValue(buttons);
        dest.writeValue(header);
        dest.writeValue(body);
        dest.writeValue(loading);
        dest.writeValue(settings);
        dest.writeValue(welcome);
        dest.writeValue(styleDialog);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<StyleGlobal> CREATOR = new Parcelable.Creator<StyleGlobal>() {
        @Override
        public StyleGlobal createFromParcel(Parcel in) {
            return new StyleGlobal(in);
        }

        @Override
        public StyleGlobal[] newArray(int size) {
            return new StyleGlobal[size];
        }
    };
}
