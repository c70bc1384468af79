/*
 * Holds the styling values for a dialog's title, message, border, background and buttons, all as
 * strings that Gson fills from JSON by their SerializedName keys. Each getter passes its field
 * through MasterActivity.checkStringIsNull instead of returning it directly, while each setter
 * stores its argument unchanged. As a result, what a getter returns depends on that helper and not
 * only on what was set. It is the one style class shown that does not implement Parcelable, and it
 * relies on the implicit no-argument constructor.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class StyleDialog {

    //title
    @SerializedName("title_font_size")
    private String titleFontSize;
    @SerializedName("title_color")
    private String titleColor;

    //message
    @SerializedName("message_font_size")
    private String messageFontSize;
    @SerializedName("message_color")
    private String messageColor;

    //border
    @SerializedName("border-color")
    private String borderColor;
    /**
     * Mixes an underscore and a hyphen in one key, and both characters are part of the name Gson
     * looks for.
     */
    @SerializedName("focus_border-color")
    private String focusBorderColor;

    //background
    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("bg_texture")
    private String bgTexture;

    //buttons
    @SerializedName("button_font_size")
    private String buttonFontSize;
    @SerializedName("button_border_width")
    private String buttonBorderWidth;
    @SerializedName("button_normal_color")
    private String buttonNormalColor;
    @SerializedName("button_focus_color")
    private String buttonFocusColor;
    @SerializedName("button_text_color")
    private String buttonTextColor;

    /**
     * Every getter in this class has this shape. Callers see checkStringIsNull's result rather
     * than the field itself, including when Gson left the field unset because its key was missing.
     */
    public String getTitleFontSize() {
        return MasterActivity.checkStringIsNull(titleFontSize);
    }

    /**
     * Setters store the argument unchanged with no check of their own. Anything checkStringIsNull
     * does applies only on the way out, through the getter.
     */
    public void setTitleFontSize(String titleFontSize) {
        this.titleFontSize = titleFontSize;
    }

    public String getTitleColor() {
        return MasterActivity.checkStringIsNull(titleColor);
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getMessageFontSize() {
        return MasterActivity.checkStringIsNull(messageFontSize);
    }

    public void setMessageFontSize(String messageFontSize) {
        this.messageFontSize = messageFontSize;
    }

    public String getMessageColor() {
        return MasterActivity.checkStringIsNull(messageColor);
    }

    public void setMessageColor(String messageColor) {
        this.messageColor = messageColor;
    }

    public String getBorderColor() {
        return MasterActivity.checkStringIsNull(borderColor);
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getFocusBorderColor() {
        return MasterActivity.checkStringIsNull(focusBorderColor);
    }

    public void setFocusBorderColor(String focusBorderColor) {
        this.focusBorderColor = focusBorderColor;
    }

    public String getBgColor() {
        return MasterActivity.checkStringIsNull(bgColor);
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgTexture() {
        return MasterActivity.checkStringIsNull(bgTexture);
    }

    public void setBgTexture(String bgTexture) {
        this.bgTexture = bgTexture;
    }

    public String getButtonFontSize() {
        return MasterActivity.checkStringIsNull(buttonFontSize);
    }

    public void setButtonFontSize(String buttonFontSize) {
        this.buttonFontSize = buttonFontSize;
    }

    public String getButtonBorderWidth() {
        return MasterActivity.checkStringIsNull(buttonBorderWidth);
    }

    public void setButtonBorderWidth(String buttonBorderWidth) {
        this.buttonBorderWidth = buttonBorderWidth;
    }

    public String getButtonNormalColor() {
        return MasterActivity.checkStringIsNull(buttonNormalColor);
    }

    public void setButtonNormalColor(String buttonNormalColor) {
        this.buttonNormalColor = buttonNormalColor;
    }

    public String getButtonFocusColor() {
        return MasterActivity.checkStringIsNull(buttonFocusColor);
    }

    public void setButtonFocusColor(String buttonFocusColor) {
        this.buttonFocusColor = buttonFocusColor;
    }

    public String getButtonTextColor() {
        return MasterActivity.checkStringIsNull(buttonTextColor);
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }
}
