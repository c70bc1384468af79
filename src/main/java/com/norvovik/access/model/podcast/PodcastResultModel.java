package com.norvovik.access.model.podcast;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.util.List;

/**
 * One podcast of the podcasts landing, the counterpart of YondooResultModel. provider1 and
 * provider2 are the two services it can be opened in (offered as a choice on click). The podcasts
 * screen fills the fields without a JSON key: the row position, the service title and shortcut,
 * the row and parent lists, and the poster CDN.
 */
public class PodcastResultModel {

    private List<PodcastServiceModel> parentSectionSize;
    private List<PodcastResultModel> sectionSize;
    private int primaryIndex;
    private String serviceTitle;
    private String serviceShortcut;
    private String posterCDN;

    @SerializedName("title")
    private String title;

    @SerializedName("overview")
    private String overview;

    @SerializedName("poster_path")
    private String posterPath;

    @SerializedName("backdrop_path")
    private String backdropPath;

    /**
     * Primitive, so a missing key reads as false and the item is kept.
     */
    @SerializedName("adult")
    private boolean adult;

    @SerializedName("provider1")
    private String provider1;

    @SerializedName("provider2")
    private String provider2;

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public String getOverview() {
        return MasterActivity.checkStringIsNull(overview);
    }

    public String getPosterPath() {
        return MasterActivity.checkStringIsNull(posterPath);
    }

    public String getBackdropPath() {
        return MasterActivity.checkStringIsNull(backdropPath);
    }

    public boolean getAdult() {
        return adult;
    }

    public String getProvider1() {
        return MasterActivity.checkStringIsNull(provider1);
    }

    public String getProvider2() {
        return MasterActivity.checkStringIsNull(provider2);
    }

    public String getPosterCDN() {
        return MasterActivity.checkStringIsNull(posterCDN);
    }

    public void setPosterCDN(String posterCDN) {
        this.posterCDN = posterCDN;
    }

    public String getServiceTitle() {
        return MasterActivity.checkStringIsNull(serviceTitle);
    }

    public void setServiceTitle(String serviceTitle) {
        this.serviceTitle = serviceTitle;
    }

    public void setServiceShortcut(String serviceShortcut) {
        this.serviceShortcut = serviceShortcut;
    }

    public void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }

    public void setSectionSize(List<PodcastResultModel> sectionSize) {
        this.sectionSize = sectionSize;
    }

    public void setParentSectionSize(List<PodcastServiceModel> parentSectionSize) {
        this.parentSectionSize = parentSectionSize;
    }
}
