/*
 * Gson fills twenty-three string settings for the tutorials screen. Five text roles (heading1,
 * heading2, body text, action and divider) each have a font family, size and colour. There are
 * also two message texts, a focus border colour and width for posters, and four preview margins.
 * Every getter passes its field through MasterActivity.checkStringIsNull, and sizes, widths and
 * margins stay as text for callers to convert.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** Tutorials screen style from the wireframe "tutorials" section. */
public class StyleTutorials {

    /**
     * Each role uses the keys <role>_font-family, <role>_font-size and <role>_font-color; these
     * use "font-color" where StyleReader uses "text-color", so a key copied from there would leave
     * the field unset.
     */
    @SerializedName("heading1_font-family")
    private String heading1FontFamily;
    @SerializedName("heading1_font-size")
    private String heading1FontSize;
    @SerializedName("heading1_font-color")
    private String heading1FontColor;
    @SerializedName("heading2_font-family")
    private String heading2FontFamily;
    @SerializedName("heading2_font-size")
    private String heading2FontSize;
    @SerializedName("heading2_font-color")
    private String heading2FontColor;
    /**
     * Body text uses the prefix "text_", which gives keys such as "text_font-size".
     */
    @SerializedName("text_font-family")
    private String textFontFamily;
    @SerializedName("text_font-size")
    private String textFontSize;
    @SerializedName("text_font-color")
    private String textFontColor;
    /**
     * The action and divider roles have both this style triple and a message text further down,
     * each read from its own key.
     */
    @SerializedName("action_font-family")
    private String actionFontFamily;
    @SerializedName("action_font-size")
    private String actionFontSize;
    @SerializedName("action_font-color")
    private String actionFontColor;
    @SerializedName("divider_font-family")
    private String dividerFontFamily;
    @SerializedName("divider_font-size")
    private String dividerFontSize;
    @SerializedName("divider_font-color")
    private String dividerFontColor;
    /**
     * Message strings for the action and divider roles, kept apart from their font settings so the
     * wording and the styling can change independently.
     */
    @SerializedName("action_text_message")
    private String actionTextMessage;
    @SerializedName("divider_text_message")
    private String dividerTextMessage;
    /**
     * Border colour and width for a focused poster; the width is plain text, so a unit suffix
     * reaches the caller unchanged.
     */
    @SerializedName("poster_focus_border-color")
    private String posterFocusBorderColor;
    @SerializedName("poster_focus_border-width")
    private String posterFocusBorderWidth;
    /**
     * Four margins, one per side, each from its own key; their getters below keep the key
     * spelling, such as getPreview_left_margin.
     */
    @SerializedName("preview_left_margin")
    private String previewLeftMargin;
    @SerializedName("preview_right_margin")
    private String previewRightMargin;
    @SerializedName("preview_top_margin")
    private String previewTopMargin;
    @SerializedName("preview_bottom_margin")
    private String previewBottomMargin;

    public String getHeading1FontFamily() {
        return MasterActivity.checkStringIsNull(heading1FontFamily);
    }

    public String getHeading1FontSize() {
        return MasterActivity.checkStringIsNull(heading1FontSize);
    }

    public String getHeading1FontColor() {
        return MasterActivity.checkStringIsNull(heading1FontColor);
    }

    public String getHeading2FontFamily() {
        return MasterActivity.checkStringIsNull(heading2FontFamily);
    }

    public String getHeading2FontSize() {
        return MasterActivity.checkStringIsNull(heading2FontSize);
    }

    public String getHeading2FontColor() {
        return MasterActivity.checkStringIsNull(heading2FontColor);
    }

    public String getTextFontFamily() {
        return MasterActivity.checkStringIsNull(textFontFamily);
    }

    public String getTextFontSize() {
        return MasterActivity.checkStringIsNull(textFontSize);
    }

    public String getTextFontColor() {
        return MasterActivity.checkStringIsNull(textFontColor);
    }

    public String getActionFontFamily() {
        return MasterActivity.checkStringIsNull(actionFontFamily);
    }

    public String getActionFontSize() {
        return MasterActivity.checkStringIsNull(actionFontSize);
    }

    public String getActionFontColor() {
        return MasterActivity.checkStringIsNull(actionFontColor);
    }

    public String getDividerFontFamily() {
        return MasterActivity.checkStringIsNull(dividerFontFamily);
    }

    public String getDividerFontSize() {
        return MasterActivity.checkStringIsNull(dividerFontSize);
    }

    public String getDividerFontColor() {
        return MasterActivity.checkStringIsNull(dividerFontColor);
    }

    public String getActionTextMessage() {
        return MasterActivity.checkStringIsNull(actionTextMessage);
    }

    public String getDividerTextMessage() {
        return MasterActivity.checkStringIsNull(dividerTextMessage);
    }

    public String getPosterFocusBorderColor() {
        return MasterActivity.checkStringIsNull(posterFocusBorderColor);
    }

    public String getPosterFocusBorderWidth() {
        return MasterActivity.checkStringIsNull(posterFocusBorderWidth);
    }

    /**
     * Named after the JSON key rather than the field, unlike the camel-case getters above; callers
     * depend on this spelling.
     */
    public String getPreview_left_margin() {
        return MasterActivity.checkStringIsNull(previewLeftMargin);
    }

    public String getPreview_right_margin() {
        return MasterActivity.checkStringIsNull(previewRightMargin);
    }

    public String getPreview_top_margin() {
        return MasterActivity.checkStringIsNull(previewTopMargin);
    }

    public String getPreview_bottom_margin() {
        return MasterActivity.checkStringIsNull(previewBottomMargin);
    }
}
