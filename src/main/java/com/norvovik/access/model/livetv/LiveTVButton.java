package com.norvovik.access.model.livetv;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

/**
 * One third-party app button of the live TV screen: its image and the package and deep link used
 * to open the app, for Amazon devices and for Google Play devices.
 */
public class LiveTVButton {

    @SerializedName("img")
    private String img;

    @SerializedName("amazon_package")
    private String amazonPackage;

    @SerializedName("deep_link_amazon")
    private String deepLinkAmazon;

    @SerializedName("google_package")
    private String googlePackage;

    @SerializedName("deep_link")
    private String deepLink;

    public String getImg() {
        return MasterActivity.checkStringIsNull(img);
    }

    public String getAmazonPackage() {
        return MasterActivity.checkStringIsNull(amazonPackage);
    }

    public String getDeepLinkAmazon() {
        return MasterActivity.checkStringIsNull(deepLinkAmazon);
    }

    public String getGooglePackage() {
        return MasterActivity.checkStringIsNull(googlePackage);
    }

    public String getDeepLink() {
        return MasterActivity.checkStringIsNull(deepLink);
    }
}
