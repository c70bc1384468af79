package com.norvovik.access.model.style;

import com.google.gson.annotations.SerializedName;

/** Movie detail screen style from the wireframe "movieMoreInfo" section. */
public class StyleMovieMoreInfo {

    @SerializedName("top_background-color")
    private String topBackgroundColor;
    @SerializedName("top_title_font-family")
    private String topTitleFontFamily;
    @SerializedName("top_tagline_font-family")
    private String topTaglineFontFamily;
    @SerializedName("top_attributes_font-family")
    private String topAttributesFontFamily;
    @SerializedName("top_crew_name_font-family")
    private String topCrewNameFontFamily;
    @SerializedName("top_summary_font-family")
    private String topSummaryFontFamily;
    @SerializedName("bottom_background-color")
    private String bottomBackgroundColor;
    @SerializedName("bottom_focus-color")
    private String bottomFocusColor;
    @SerializedName("bottom_text-color")
    private String bottomTextColor;
    @SerializedName("bottom_headings_font-family")
    private String bottomHeadingsFontFamily;
    @SerializedName("bottom_headings_font-size")
    private String bottomHeadingsFontSize;

    public String getTopBackgroundColor() {
        return topBackgroundColor == null ? "" : topBackgroundColor;
    }

    public String getTopTitleFontFamily() {
        return topTitleFontFamily == null ? "" : topTitleFontFamily;
    }

    public String getTopTaglineFontFamily() {
        return topTaglineFontFamily == null ? "" : topTaglineFontFamily;
    }

    public String getTopAttributesFontFamily() {
        return topAttributesFontFamily == null ? "" : topAttributesFontFamily;
    }

    public String getTopCrewNameFontFamily() {
        return topCrewNameFontFamily == null ? "" : topCrewNameFontFamily;
    }

    public String getTopSummaryFontFamily() {
        return topSummaryFontFamily == null ? "" : topSummaryFontFamily;
    }

    public String getBottomBackgroundColor() {
        return bottomBackgroundColor == null ? "" : bottomBackgroundColor;
    }

    public String getBottomFocusColor() {
        return bottomFocusColor == null ? "" : bottomFocusColor;
    }

    public String getBottomTextColor() {
        return bottomTextColor == null ? "" : bottomTextColor;
    }

    public String getBottomHeadingsFontFamily() {
        return bottomHeadingsFontFamily == null ? "" : bottomHeadingsFontFamily;
    }

    public String getBottomHeadingsFontSize() {
        return bottomHeadingsFontSize == null ? "" : bottomHeadingsFontSize;
    }
}
