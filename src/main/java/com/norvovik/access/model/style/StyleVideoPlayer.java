/*
 * Gson fills ten string settings for the player. They are the active and display values held as
 * text, the info text's font family, size and colour, and five button settings. Every getter
 * passes its field through MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** Player info text style from the wireframe "video_player" section. */
public class StyleVideoPlayer {

    /**
     * Held as a string, not a boolean, so callers compare or parse the text themselves; the same
     * holds for display.
     */
    @SerializedName("active")
    private String active;
    @SerializedName("display")
    private String display;
    @SerializedName("font-family")
    private String fontFamily;
    @SerializedName("font-size")
    private String fontSize;
    @SerializedName("text-color")
    private String textColor;
    /** The player controls' buttons: focused background, border and icon colours. */
    @SerializedName("focus_background-color")
    private String focusBackgroundColor;
    @SerializedName("button_border-color")
    private String buttonBorderColor;
    @SerializedName("button_border-width")
    private String buttonBorderWidth;
    /**
     * Normal and focused icon colours come from separate keys, so the focused state needs its own
     * value in the JSON.
     */
    @SerializedName("button_icon_color")
    private String buttonIconColor;
    @SerializedName("button_icon_focus_color")
    private String buttonIconFocusColor;

    public String getActive() {
        return MasterActivity.checkStringIsNull(active);
    }

    public String getDisplay() {
        return MasterActivity.checkStringIsNull(display);
    }

    public String getFontFamily() {
        return MasterActivity.checkStringIsNull(fontFamily);
    }

    public String getFontSize() {
        return MasterActivity.checkStringIsNull(fontSize);
    }

    public String getTextColor() {
        return MasterActivity.checkStringIsNull(textColor);
    }

    public String getFocusBackgroundColor() {
        return MasterActivity.checkStringIsNull(focusBackgroundColor);
    }

    public String getButtonBorderColor() {
        return MasterActivity.checkStringIsNull(buttonBorderColor);
    }

    /**
     * As "2px solid" or "2px".
     */
    public String getButtonBorderWidth() {
        // The text is returned unparsed, so a caller that needs the number must strip any unit or
        // style word itself.
        return MasterActivity.checkStringIsNull(buttonBorderWidth);
    }

    public String getButtonIconColor() {
        return MasterActivity.checkStringIsNull(buttonIconColor);
    }

    public String getButtonIconFocusColor() {
        return MasterActivity.checkStringIsNull(buttonIconFocusColor);
    }
}
