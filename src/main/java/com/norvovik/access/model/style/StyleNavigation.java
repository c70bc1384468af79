package com.norvovik.access.model.style;

import com.google.gson.annotations.SerializedName;

/** One top navigation entry of header "navigation". */
public class StyleNavigation {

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
    @SerializedName("url")
    private String url;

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

    public String getUrl() {
        return url == null ? "" : url;
    }
}
