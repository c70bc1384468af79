package com.norvovik.access.model.tutorials;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

/**
 * One tutorial video of the user guide: title, subtitle (shown as its description), poster image
 * URL and video URL.
 */
public class Item {

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("poster")
    private String poster;

    @SerializedName("video")
    private String video;

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public String getSubtitle() {
        return MasterActivity.checkStringIsNull(subtitle);
    }

    public String getPoster() {
        return MasterActivity.checkStringIsNull(poster);
    }

    public String getVideo() {
        return MasterActivity.checkStringIsNull(video);
    }
}
