package com.norvovik.access.model.style;

import com.google.gson.annotations.SerializedName;

/** One side navigation entry of header "side_navigation". */
public class StyleSideNavigation {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("img")
    private String img;
    @SerializedName("action")
    private String action;
    @SerializedName("text_margin")
    private String textMargin;
    @SerializedName("nav_logo_expand")
    private String navLogoExpand;
    @SerializedName("nav_logo_contract")
    private String navLogoContract;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public String getAction() {
        return action == null ? "" : action;
    }

    public String getTextMargin() {
        return textMargin == null ? "" : textMargin;
    }

    public String getNav_logo_expand() {
        return navLogoExpand == null ? "" : navLogoExpand;
    }

    public String getNav_logo_contract() {
        return navLogoContract == null ? "" : navLogoContract;
    }
}
