/*
 * Gson builds one of these per entry of the header navigation array, and each of its six string
 * fields is returned through MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** One top navigation entry of header "navigation". */
public class StyleNavigation {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("img")
    private String img;
    /**
     * Kept as free text: this class does not decide what an action does, and it reads url from its
     * own key without combining the two.
     */
    @SerializedName("action")
    private String action;
    @SerializedName("text_margin")
    private String textMargin;
    @SerializedName("url")
    private String url;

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

    public String getUrl() {
        return MasterActivity.checkStringIsNull(url);
    }
}
