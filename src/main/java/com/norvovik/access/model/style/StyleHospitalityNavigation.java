/*
 * Gson maps one hospitality_navigation object into eight text fields, and every getter passes its
 * field through MasterActivity.checkStringIsNull, so none returns the field directly.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** One hospitality navigation entry of header "hospitality_navigation". */
public class StyleHospitalityNavigation {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("img")
    private String img;
    /**
     * action is plain text; nothing here checks it against a known set of actions.
     */
    @SerializedName("action")
    private String action;
    /**
     * text_margin is kept as text, so a caller parses it before using it as a size.
     */
    @SerializedName("text_margin")
    private String textMargin;
    @SerializedName("nav_logo_expand")
    private String navLogoExpand;
    @SerializedName("nav_logo_contract")
    private String navLogoContract;
    @SerializedName("top_left_logo")
    private String topLeftLogo;

    public String getId() {
        return MasterActivity.checkStringIsNull(id);
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public String getImg() {
        return MasterActivity.checkStringIsNull(img);
    }

    public String getAction() {
        return MasterActivity.checkStringIsNull(action);
    }

    public String getTextMargin() {
        return MasterActivity.checkStringIsNull(textMargin);
    }

    /**
     * The three logo getters keep the JSON-style underscore names while their fields use camel
     * case; callers must use getNav_logo_expand, getNav_logo_contract and getTop_left_logo.
     */
    public String getNav_logo_expand() {
        return MasterActivity.checkStringIsNull(navLogoExpand);
    }

    public String getNav_logo_contract() {
        return MasterActivity.checkStringIsNull(navLogoContract);
    }

    public String getTop_left_logo() {
        return MasterActivity.checkStringIsNull(topLeftLogo);
    }
}
