/*
 * Holds text styling for three parts of the program guide: channel names, events and the time bar.
 * Each part has the same four settings: a font family, a small and a large font size, and a text
 * colour. Gson fills all twelve strings, and each getter returns its field through
 * MasterActivity.checkStringIsNull. Nothing here decides when the small or the large size applies.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** Program guide text style from the wireframe "programguide" section. */
public class StyleProgramguide {

    @SerializedName("channel_font-family")
    private String channelFontFamily;
    /**
     * Sizes stay as JSON text and are not parsed here, so a value such as "18px" reaches callers
     * unchanged.
     */
    @SerializedName("channel_font-size_small")
    private String channelFontSizeSmall;
    @SerializedName("channel_font-size_large")
    private String channelFontSizeLarge;
    @SerializedName("channel_text-color")
    private String channelTextColor;
    @SerializedName("event_font-family")
    private String eventFontFamily;
    /**
     * Same small/large pair as the channel sizes; adding a fourth part means repeating all four
     * keys under a new prefix.
     */
    @SerializedName("event_font-size_small")
    private String eventFontSizeSmall;
    @SerializedName("event_font-size_large")
    private String eventFontSizeLarge;
    @SerializedName("event_text-color")
    private String eventTextColor;
    /**
     * The time bar group follows the same four-key pattern as the channel and event groups, under
     * the "timebar_" prefix.
     */
    @SerializedName("timebar_font-family")
    private String timebarFontFamily;
    @SerializedName("timebar_font-size_small")
    private String timebarFontSizeSmall;
    @SerializedName("timebar_font-size_large")
    private String timebarFontSizeLarge;
    @SerializedName("timebar_text-color")
    private String timebarTextColor;

    public String getChannelFontFamily() {
        return MasterActivity.checkStringIsNull(channelFontFamily);
    }

    public String getChannelFontSizeSmall() {
        return MasterActivity.checkStringIsNull(channelFontSizeSmall);
    }

    public String getChannelFontSizeLarge() {
        return MasterActivity.checkStringIsNull(channelFontSizeLarge);
    }

    public String getChannelTextColor() {
        return MasterActivity.checkStringIsNull(channelTextColor);
    }

    public String getEventFontFamily() {
        return MasterActivity.checkStringIsNull(eventFontFamily);
    }

    public String getEventFontSizeSmall() {
        return MasterActivity.checkStringIsNull(eventFontSizeSmall);
    }

    public String getEventFontSizeLarge() {
        return MasterActivity.checkStringIsNull(eventFontSizeLarge);
    }

    public String getEventTextColor() {
        return MasterActivity.checkStringIsNull(eventTextColor);
    }

    public String getTimebarFontFamily() {
        return MasterActivity.checkStringIsNull(timebarFontFamily);
    }

    public String getTimebarFontSizeSmall() {
        return MasterActivity.checkStringIsNull(timebarFontSizeSmall);
    }

    public String getTimebarFontSizeLarge() {
        return MasterActivity.checkStringIsNull(timebarFontSizeLarge);
    }

    public String getTimebarTextColor() {
        return MasterActivity.checkStringIsNull(timebarTextColor);
    }
}
