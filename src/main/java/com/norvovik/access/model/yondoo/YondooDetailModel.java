/*
 * Gson fills one title's detail page from JSON. Scalar text fields come back through
 * MasterActivity.checkStringIsNull, the vote average through MasterActivity.ObjectToString, and
 * the lists as stored. Four lists start empty and the playlist starts null. Favorites alone has a
 * setter, so it can be replaced after parsing.
 */
package com.norvovik.access.model.yondoo;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.model.npr.NPR_Favorite_Movies;
import com.norvovik.access.model.playlist.PlaylistMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Movie more-info response (one title's detail page): the title's own data, its cast and crew,
 * similar titles and recommendations, the NPR favourites and the playlist episodes. Unlike
 * YondooResultModel, genre_ids here is a comma-separated text ("28,12").
 */
public class YondooDetailModel {

    /**
     * The id arrives and is returned as a string; no number parsing is done here.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("overview")
    private String overview;
    @SerializedName("tagline")
    private String tagline;
    @SerializedName("provider")
    private String provider;
    /**
     * The field keeps the JSON key's spelling, unlike its camel-case neighbours, and the getter
     * follows it as getSelected_provider.
     */
    @SerializedName("selected_provider")
    private String selected_provider;
    @SerializedName("caption")
    private String caption;
    /**
     * Read as plain text from its own key; the price comment below says when this caption is shown
     * instead of the price.
     */
    @SerializedName("button_caption")
    private String buttonCaption;
    /**
     * Price as text; "00.00" means free, and the button caption is shown instead.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("genres")
    private String genres;
    /**
     * No splitting happens here: getGenreIds hands back the whole text, and genres is read from
     * its own key, not built from these ids.
     */
    @SerializedName("genre_ids")
    private String genreIds;
    @SerializedName("release_date")
    private String releaseDate;
    @SerializedName("poster_path")
    private String posterPath;
    /**
     * Two poster sources, poster_path and poster_cdn, are both returned as stored text, and
     * nothing in this class joins or chooses between them.
     */
    @SerializedName("poster_cdn")
    private String posterCDN;
    /**
     * Playback sources come from separate keys (video, video_hls and trailer_uri), and this class
     * does not choose between them.
     */
    @SerializedName("video")
    private String video;
    @SerializedName("video_hls")
    private String video_hls;
    /**
     * The key is "trailer_uri" although the field and getter say URL; the annotation decides which
     * key is read.
     */
    @SerializedName("trailer_uri")
    private String trailerURL;
    @SerializedName("youtube_key")
    private String youtubeKey;
    /**
     * Runtime and rating stay as the text sent, with no unit or number handling.
     */
    @SerializedName("runtime")
    private String runtime;
    @SerializedName("rating")
    private String rating;
    /**
     * Declared as Object so a number or a string is accepted, as in YondooResultModel.
     */
    @SerializedName("vote_average")
    private Object voteAverage;
    /**
     * The lists start empty, so a response without one of them just gives no row.
     */
    @SerializedName("cast_crew")
    private List<YondooDetailCastCrew> castCrew = new ArrayList<>();
    @SerializedName("similar")
    private List<YondooDetailSimilar> similar = new ArrayList<>();
    @SerializedName("recommendations")
    private List<YondooDetailRecommendation> recommendations = new ArrayList<>();
    /**
     * Can also be replaced through setFavorites, so unlike the other lists its content can change
     * after parsing.
     */
    @SerializedName("favorites")
    private List<NPR_Favorite_Movies> favorites = new ArrayList<>();
    /**
     * Null when the title has no playlist; the detail page tests for null.
     */
    @SerializedName("playlist")
    private List<PlaylistMetadata> playlist = null;

    public String getId() {
        return MasterActivity.checkStringIsNull(id);
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public String getOverview() {
        return MasterActivity.checkStringIsNull(overview);
    }

    public String getTagline() {
        return MasterActivity.checkStringIsNull(tagline);
    }

    public String getProvider() {
        return MasterActivity.checkStringIsNull(provider);
    }

    public String getSelected_provider() {
        return MasterActivity.checkStringIsNull(selected_provider);
    }

    public String getCaption() {
        return MasterActivity.checkStringIsNull(caption);
    }

    public String getButtonCaption() {
        return MasterActivity.checkStringIsNull(buttonCaption);
    }

    public String getPrice() {
        return MasterActivity.checkStringIsNull(price);
    }

    public String getGenres() {
        return MasterActivity.checkStringIsNull(genres);
    }

    public String getGenreIds() {
        return MasterActivity.checkStringIsNull(genreIds);
    }

    public String getReleaseDate() {
        return MasterActivity.checkStringIsNull(releaseDate);
    }

    public String getPosterPath() {
        return MasterActivity.checkStringIsNull(posterPath);
    }

    public String getPosterCDN() {
        return MasterActivity.checkStringIsNull(posterCDN);
    }

    public String getVideo() {
        return MasterActivity.checkStringIsNull(video);
    }

    public String getVideo_hls() {
        return MasterActivity.checkStringIsNull(video_hls);
    }

    public String getTrailerURL() {
        return MasterActivity.checkStringIsNull(trailerURL);
    }

    public String getYoutubeKey() {
        return MasterActivity.checkStringIsNull(youtubeKey);
    }

    public String getRuntime() {
        return MasterActivity.checkStringIsNull(runtime);
    }

    public String getRating() {
        return MasterActivity.checkStringIsNull(rating);
    }

    /**
     * Hands the Object field to MasterActivity.ObjectToString: Gson stores a JSON number such as
     * 7.5 in it as a Double and a JSON string "7.5" as a String, and both routes end in the String
     * returned here.
     */
    public String getVoteAverage() {
        return MasterActivity.ObjectToString(voteAverage);
    }

    /**
     * These list getters return the stored list itself, not a copy, so a caller that edits it
     * changes this model.
     */
    public List<YondooDetailCastCrew> getCastCrew() {
        return castCrew;
    }

    public List<YondooDetailSimilar> getSimilar() {
        return similar;
    }

    public List<YondooDetailRecommendation> getRecommendations() {
        return recommendations;
    }

    public List<NPR_Favorite_Movies> getFavorites() {
        return favorites;
    }

    /**
     * Replaces the list reference outright; passing null makes getFavorites return null instead of
     * the empty list the field starts with.
     */
    public void setFavorites(List<NPR_Favorite_Movies> favorites) {
        this.favorites = favorites;
    }

    public List<PlaylistMetadata> getPlaylist() {
        return playlist;
    }
}
