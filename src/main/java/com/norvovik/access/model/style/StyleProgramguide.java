package com.norvovik.access.model.style;

import com.google.gson.annotations.SerializedName;

/** Program guide text style from the wireframe "programguide" section. */
public class StyleProgramguide {

    @SerializedName("channel_font-family")
    private String channelFontFamily;
    @SerializedName("channel_font-size_small")
    private String channelFontSizeSmall;
    @SerializedName("channel_font-size_large")
    private String channelFontSizeLarge;
    @SerializedName("channel_text-color")
    private String channelTextColor;
    @SerializedName("event_font-family")
    private String eventFontFamily;
    @SerializedName("event_font-size_small")
    private String eventFontSizeSmall;
    @SerializedName("event_font-size_large")
    private String eventFontSizeLarge;
    @SerializedName("event_text-color")
    private String eventTextColor;
    @SerializedName("timebar_font-family")
    private String timebarFontFamily;
    @SerializedName("timebar_font-size_small")
    private String timebarFontSizeSmall;
    @SerializedName("timebar_font-size_large")
    private String timebarFontSizeLarge;
    @SerializedName("timebar_text-color")
    private String timebarTextColor;

    public String getChannelFontFamily() {
        return channelFontFamily == null ? "" : channelFontFamily;
    }

    public String getChannelFontSizeSmall() {
        return channelFontSizeSmall == null ? "" : channelFontSizeSmall;
    }

    public String getChannelFontSizeLarge() {
        return channelFontSizeLarge == null ? "" : channelFontSizeLarge;
    }

    public String getChannelTextColor() {
        return channelTextColor == null ? "" : channelTextColor;
    }

    public String getEventFontFamily() {
        return eventFontFamily == null ? "" : eventFontFamily;
    }

    public String getEventFontSizeSmall() {
        return eventFontSizeSmall == null ? "" : eventFontSizeSmall;
    }

    public String getEventFontSizeLarge() {
        return eventFontSizeLarge == null ? "" : eventFontSizeLarge;
    }

    public String getEventTextColor() {
        return eventTextColor == null ? "" : eventTextColor;
    }

    public String getTimebarFontFamily() {
        return timebarFontFamily == null ? "" : timebarFontFamily;
    }

    public String getTimebarFontSizeSmall() {
        return timebarFontSizeSmall == null ? "" : timebarFontSizeSmall;
    }

    public String getTimebarFontSizeLarge() {
        return timebarFontSizeLarge == null ? "" : timebarFontSizeLarge;
    }

    public String getTimebarTextColor() {
        return timebarTextColor == null ? "" : timebarTextColor;
    }
}
