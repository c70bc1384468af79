/*
 * Gson fills the seven episode fields from their JSON keys, and every getter hands its field to
 * MasterActivity.checkStringIsNull rather than returning it directly, so callers read each value
 * only through that helper.
 */
package com.norvovik.access.model.playlist;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

/**
 * One episode of a title's playlist (YondooDetailModel.getPlaylist), with the same keys as a
 * favourite (NPR_Favorite_Movies). The detail page turns each into a playback Movie.
 */
public class PlaylistMetadata {

    @SerializedName("id")
    private String id;
    @SerializedName("poster_path")
    private String posterPath;
    @SerializedName("video")
    private String video;
    @SerializedName("caption")
    private String caption;
    @SerializedName("overview")
    private String overview;
    /**
     * release_date is kept as sent; nothing here parses it as a date.
     */
    @SerializedName("release_date")
    private String release_date;
    /**
     * genres is one string here, not a list of ids as in SearchResult, so callers treat it as
     * text.
     */
    @SerializedName("genres")
    private String genres;

    public String getId() {
        return MasterActivity.checkStringIsNull(id);
    }

    public String getPosterPath() {
        return MasterActivity.checkStringIsNull(posterPath);
    }

    public String getVideo() {
        return MasterActivity.checkStringIsNull(video);
    }

    public String getCaption() {
        return MasterActivity.checkStringIsNull(caption);
    }

    public String getOverview() {
        return MasterActivity.checkStringIsNull(overview);
    }

    public String getRelease_date() {
        return MasterActivity.checkStringIsNull(release_date);
    }

    public String getGenres() {
        return MasterActivity.checkStringIsNull(genres);
    }
}
