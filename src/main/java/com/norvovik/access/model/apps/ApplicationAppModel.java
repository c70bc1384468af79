/*
 * Gson fills an app from the landing-apps JSON. The text getters pass each value through
 * MasterActivity.checkStringIsNull, while toString and the parcel code use the raw fields.
 * getAppItem finds the app for a guide channel in the static YFActivity.mAppList. The parcel
 * constructor and writeToParcel copy all fifteen string fields in one fixed order, so an app
 * passed between screens arrives with every field, including the category name set after parsing.
 */
package com.norvovik.access.model.apps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.YFActivity;

/**
 * One app of the landing-apps response ("apps" list). Parcelable, since the app screens pass it to
 * AppDetailActivity as the "APP" extra. appCategoryName is not in the JSON: the apps screens set it
 * from the matching category.
 */
public class ApplicationAppModel implements Parcelable {

    @SerializedName("app_id")
    private String appId;

    @SerializedName("app_name")
    private String appName;

    @SerializedName("app_category")
    private String appCategory;

    /**
     * It has no serialized name, so Gson leaves it null, and it is only filled through
     * setAppCategoryName.
     */
    private String appCategoryName;

    @SerializedName("app_description")
    private String appDescription;

    @SerializedName("app_poster")
    private String appPoster;

    @SerializedName("app_logo")
    private String appLogo;

    /**
     * The app button image of the guide's app dialog: a full http(s) URL or a path under the
     * channel logo base URL.
     */
    @SerializedName("app_button")
    private String appButton;

    /**
     * The guide channel this app plays (the ids YFActivity.mAppChannelID holds).
     */
    @SerializedName("channel_id")
    private String channelId;

    /**
     * The app's package on Google Play devices and on Amazon devices, used to find and launch it.
     */
    @SerializedName("google_package")
    private String googlePackage;

    @SerializedName("amazon_package")
    private String amazonPackage;

    @SerializedName("trailer")
    private String trailer;

    /**
     * The price, its display text and its interval all come as strings and are not parsed here.
     */
    @SerializedName("app_price")
    private String app_price;

    @SerializedName("app_price_text")
    private String app_price_text;

    @SerializedName("app_price_interval")
    private String app_price_interval;

    /**
     * A no-argument constructor, so Gson can create instances with the non-serialized field left
     * at its default.
     */
    public ApplicationAppModel() {
    }

    /**
     * The app of YFActivity.mAppList that belongs to the given guide channel, or null when none
     * does.
     */
    public static ApplicationAppModel getAppItem(String channelId) {
        // A linear scan in list order: the first app whose channel id matches, ignoring case,
        // wins. For example, "CH12" matches an app with "ch12". A null argument never matches, so
        // the method returns null.
        for (ApplicationAppModel app : YFActivity.mAppList) {
            if (app.getChannelId().equalsIgnoreCase(channelId)) {
                return app;
            }
        }
        return null;
    }

    public String getAppId() {
        return MasterActivity.checkStringIsNull(appId);
    }

    public String getAppName() {
        return MasterActivity.checkStringIsNull(appName);
    }

    public String getAppCategory() {
        return MasterActivity.checkStringIsNull(appCategory);
    }

    public String getAppCategoryName() {
        return MasterActivity.checkStringIsNull(appCategoryName);
    }

    public void setAppCategoryName(String appCategoryName) {
        this.appCategoryName = appCategoryName;
    }

    public String getAppDescription() {
        return MasterActivity.checkStringIsNull(appDescription);
    }

    public String getAppPoster() {
        return MasterActivity.checkStringIsNull(appPoster);
    }

    public String getAppLogo() {
        return MasterActivity.checkStringIsNull(appLogo);
    }

    public String getAppButton() {
        return MasterActivity.checkStringIsNull(appButton);
    }

    public String getChannelId() {
        return MasterActivity.checkStringIsNull(channelId);
    }

    public String getGooglePackage() {
        return MasterActivity.checkStringIsNull(googlePackage);
    }

    public String getAmazonPackage() {
        return MasterActivity.checkStringIsNull(amazonPackage);
    }

    public String getTrailer() {
        return MasterActivity.checkStringIsNull(trailer);
    }

    public String getApp_price() {
        return MasterActivity.checkStringIsNull(app_price);
    }

    public String getApp_price_text() {
        return MasterActivity.checkStringIsNull(app_price_text);
    }

    public String getApp_price_interval() {
        return MasterActivity.checkStringIsNull(app_price_interval);
    }

    @Override
    public String toString() {
        // Prints only four fields, using the raw values, so a missing one shows as null.
        return "ApplicationAppModel{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", appCategory='" + appCategory + '\'' +
                ", channelId='" + channelId + '\'' +
                '}';
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public ApplicationAppModel(Parcel in) {
        // Must read in exactly the order writeToParcel writes. A field added, removed or moved on
        // one side shifts every later value into the wrong field.
        appId = in.readString();
        appName = in.readString();
        appCategory = in.readString();
        appCategoryName = in.readString();
        appDescription = in.readString();
        appPoster = in.readString();
        appLogo = in.readString();
        appButton = in.readString();
        channelId = in.readString();
        googlePackage = in.readString();
        amazonPackage = in.readString();
        trailer = in.readString();
        app_price = in.readString();
        app_price_text = in.readString();
        app_price_interval = in.readString();
    }

    /**
     * The Parcelable contract needs this static CREATOR to rebuild the object from a parcel, for
     * example when reading the "APP" extra.
     */
    public static final Creator<ApplicationAppModel> CREATOR = new Creator<ApplicationAppModel>() {
        @Override
        public ApplicationAppModel createFromParcel(Parcel in) {
            return new ApplicationAppModel(in);
        }

        @Override
        public ApplicationAppModel[] newArray(int size) {
            return new ApplicationAppModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the raw fields. writeString keeps nulls, so a null stays null after the round
        // trip, and the getters check it as before.
        parcel.writeString(appId);
        parcel.writeString(appName);
        parcel.writeString(appCategory);
        parcel.writeString(appCategoryName);
        parcel.writeString(appDescription);
        parcel.writeString(appPoster);
        parcel.writeString(appLogo);
        parcel.writeString(appButton);
        parcel.writeString(channelId);
        parcel.writeString(googlePackage);
        parcel.writeString(amazonPackage);
        parcel.writeString(trailer);
        parcel.writeString(app_price);
        parcel.writeString(app_price_text);
        parcel.writeString(app_price_interval);
    }
}
