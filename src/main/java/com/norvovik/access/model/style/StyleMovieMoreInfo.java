/*
 * Gson fills eleven string settings for the movie detail screen, split by key prefix into two
 * areas. The top area has a background colour and five font families, for the title, tagline,
 * attributes, crew names and summary. The bottom area has background, focus and text colours, plus
 * a heading font family and size. Each getter passes its field through
 * MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** Movie detail screen style from the wireframe "movieMoreInfo" section. */
public class StyleMovieMoreInfo {

    /**
     * Keys mix underscores and hyphens, as in "top_background-color"; the hyphen makes each one an
     * illegal Java name, so the annotation alone links key and field.
     */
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
    /**
     * Focus colour for the bottom area, read from its own key so it can differ from the bottom
     * background and text colours.
     */
    @SerializedName("bottom_focus-color")
    private String bottomFocusColor;
    @SerializedName("bottom_text-color")
    private String bottomTextColor;
    @SerializedName("bottom_headings_font-family")
    private String bottomHeadingsFontFamily;
    /**
     * Kept as the JSON text; this class does no number or unit parsing, so whoever applies the
     * size must convert it.
     */
    @SerializedName("bottom_headings_font-size")
    private String bottomHeadingsFontSize;

    public String getTopBackgroundColor() {
        return MasterActivity.checkStringIsNull(topBackgroundColor);
    }

    public String getTopTitleFontFamily() {
        return MasterActivity.checkStringIsNull(topTitleFontFamily);
    }

    public String getTopTaglineFontFamily() {
        return MasterActivity.checkStringIsNull(topTaglineFontFamily);
    }

    public String getTopAttributesFontFamily() {
        return MasterActivity.checkStringIsNull(topAttributesFontFamily);
    }

    public String getTopCrewNameFontFamily() {
        return MasterActivity.checkStringIsNull(topCrewNameFontFamily);
    }

    public String getTopSummaryFontFamily() {
        return MasterActivity.checkStringIsNull(topSummaryFontFamily);
    }

    public String getBottomBackgroundColor() {
        return MasterActivity.checkStringIsNull(bottomBackgroundColor);
    }

    public String getBottomFocusColor() {
        return MasterActivity.checkStringIsNull(bottomFocusColor);
    }

    public String getBottomTextColor() {
        return MasterActivity.checkStringIsNull(bottomTextColor);
    }

    public String getBottomHeadingsFontFamily() {
        return MasterActivity.checkStringIsNull(bottomHeadingsFontFamily);
    }

    public String getBottomHeadingsFontSize() {
        return MasterActivity.checkStringIsNull(bottomHeadingsFontSize);
    }
}
