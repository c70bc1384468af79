/*
 * Gson fills a bandwidth test video URI and a list of Option entries. Each entry may carry a
 * refresh_epg block and an epg_version_information block, and each block describes one settings
 * item by title, image and visibility. The list and the nested objects are returned as stored, so
 * absent keys give null.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Settings screen style: the option list and the bandwidth test video. */
public class StyleSettings {

    @SerializedName("video_bandwidth_uri")
    private String videoBandWidthUri;
    @SerializedName("options")
    private List<Option> options;

    public String getVideoBandWidthUri() {
        return MasterActivity.checkStringIsNull(videoBandWidthUri);
    }

    public List<Option> getOptions() {
        return options;
    }

    public static class Option {

        /**
         * Any entry may lack either block, and that block's getter then returns null, so callers
         * test each block before reading it.
         */
        @SerializedName("refresh_epg")
        private RefreshEpg refreshEpg;
        @SerializedName("epg_version_information")
        private EpgVersionInformation epgVersionInformation;

        public RefreshEpg getRefreshEpg() {
            return refreshEpg;
        }

        public EpgVersionInformation getEpgVersionInformation() {
            return epgVersionInformation;
        }
    }

    public static class RefreshEpg {

        @SerializedName("title")
        private String title;
        @SerializedName("img")
        private String img;
        /**
         * A primitive boolean, so an absent "visible" key reads as false rather than null.
         */
        @SerializedName("visible")
        private boolean visible;

        public String getTitle() {
            return MasterActivity.checkStringIsNull(title);
        }

        /**
         * Unlike getTitle, this returns the image raw, without MasterActivity.checkStringIsNull,
         * so it can be null.
         */
        public String getImg() {
            return img;
        }

        public boolean getVisible() {
            return visible;
        }
    }

    public static class EpgVersionInformation {

        @SerializedName("title")
        private String title;
        @SerializedName("img")
        private String img;
        @SerializedName("visible")
        private boolean visible;

        public String getTitle() {
            return MasterActivity.checkStringIsNull(title);
        }

        /**
         * Returned raw, as in RefreshEpg; only the title goes through
         * MasterActivity.checkStringIsNull.
         */
        public String getImg() {
            return img;
        }

        public boolean getVisible() {
            return visible;
        }
    }
}
