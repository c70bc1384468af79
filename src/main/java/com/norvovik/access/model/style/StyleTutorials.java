package com.norvovik.access.model.style;

import com.google.gson.annotations.SerializedName;

/** Tutorials screen style from the wireframe "tutorials" section. */
public class StyleTutorials {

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
    @SerializedName("text_font-family")
    private String textFontFamily;
    @SerializedName("text_font-size")
    private String textFontSize;
    @SerializedName("text_font-color")
    private String textFontColor;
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
    @SerializedName("action_text_message")
    private String actionTextMessage;
    @SerializedName("divider_text_message")
    private String dividerTextMessage;
    @SerializedName("poster_focus_border-color")
    private String posterFocusBorderColor;
    @SerializedName("poster_focus_border-width")
    private String posterFocusBorderWidth;
    @SerializedName("preview_left_margin")
    private String previewLeftMargin;
    @SerializedName("preview_right_margin")
    private String previewRightMargin;
    @SerializedName("preview_top_margin")
    private String previewTopMargin;
    @SerializedName("preview_bottom_margin")
    private String previewBottomMargin;

    public String getHeading1FontFamily() {
        return heading1FontFamily == null ? "" : heading1FontFamily;
    }

    public String getHeading1FontSize() {
        return heading1FontSize == null ? "" : heading1FontSize;
    }

    public String getHeading1FontColor() {
        return heading1FontColor == null ? "" : heading1FontColor;
    }

    public String getHeading2FontFamily() {
        return heading2FontFamily == null ? "" : heading2FontFamily;
    }

    public String getHeading2FontSize() {
        return heading2FontSize == null ? "" : heading2FontSize;
    }

    public String getHeading2FontColor() {
        return heading2FontColor == null ? "" : heading2FontColor;
    }

    public String getTextFontFamily() {
        return textFontFamily == null ? "" : textFontFamily;
    }

    public String getTextFontSize() {
        return textFontSize == null ? "" : textFontSize;
    }

    public String getTextFontColor() {
        return textFontColor == null ? "" : textFontColor;
    }

    public String getActionFontFamily() {
        return actionFontFamily == null ? "" : actionFontFamily;
    }

    public String getActionFontSize() {
        return actionFontSize == null ? "" : actionFontSize;
    }

    public String getActionFontColor() {
        return actionFontColor == null ? "" : actionFontColor;
    }

    public String getDividerFontFamily() {
        return dividerFontFamily == null ? "" : dividerFontFamily;
    }

    public String getDividerFontSize() {
        return dividerFontSize == null ? "" : dividerFontSize;
    }

    public String getDividerFontColor() {
        return dividerFontColor == null ? "" : dividerFontColor;
    }

    public String getActionTextMessage() {
        return actionTextMessage == null ? "" : actionTextMessage;
    }

    public String getDividerTextMessage() {
        return dividerTextMessage == null ? "" : dividerTextMessage;
    }

    public String getPosterFocusBorderColor() {
        return posterFocusBorderColor == null ? "" : posterFocusBorderColor;
    }

    public String getPosterFocusBorderWidth() {
        return posterFocusBorderWidth == null ? "" : posterFocusBorderWidth;
    }

    public String getPreview_left_margin() {
        return previewLeftMargin == null ? "" : previewLeftMargin;
    }

    public String getPreview_right_margin() {
        return previewRightMargin == null ? "" : previewRightMargin;
    }

    public String getPreview_top_margin() {
        return previewTopMargin == null ? "" : previewTopMargin;
    }

    public String getPreview_bottom_margin() {
        return previewBottomMargin == null ? "" : previewBottomMargin;
    }
}
