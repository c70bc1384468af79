/*
 * Holds one content item shown in a section. Gson fills most fields from their annotated JSON
 * keys. The section lists, service title, primary index and the service shortcut, package and
 * intent fields carry no @SerializedName. Instances move between components through writeToParcel
 * and the Parcel constructor, which must agree field by field. The service shortcut, AOSP package,
 * movie intents, section lists, genre ids and primary index are not parcelled. toJson writes a
 * subset of the fields back out as a JSON string. Most String getters pass through
 * MasterActivity.checkStringIsNull, but several return the raw field.
 */
package com.norvovik.access.model.yondoo;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YondooResultModel implements Parcelable {

    private List<YondooServiceModel> parentSectionSize;
    private List<YondooResultModel> sectionSize;
    @SerializedName("video")
    private String video;
    @SerializedName("rating")
    private String rating;
    @SerializedName("runtime")
    private String runtime;
    @SerializedName("duration")
    private String duration;
    @SerializedName("poster_path")
    private String posterPath;
    @SerializedName("id")
    private String id;
    @SerializedName("adult")
    private Boolean adult;
    @SerializedName("backdrop_path")
    private String backdropPath;
    /**
     * Starts as an empty list, which toJson iterates. A copy made from a Parcel also gets a fresh
     * empty list, because genreIds is not parcelled.
     */
    @SerializedName("genre_ids")
    private List<Integer> genreIds = new ArrayList<Integer>();
    @SerializedName("title")
    private String title;
    /**
     * Declared as Object so any JSON type is accepted: Gson stores a JSON number here as a Double
     * and a JSON string as a String. writeValue and readValue keep the runtime type across a
     * Parcel, and getVoteAverage converts the value with MasterActivity.ObjectToString.
     */
    @SerializedName("vote_average")
    private Object voteAverage;
    @SerializedName("overview")
    private String overview;
    @SerializedName("release_date")
    private String releaseDate;
    @SerializedName("youtube_key")
    private String youtubeKey;
    /**
     * Has no JSON annotation. It is parcelled but is left out of toJson.
     */
    private String serviceTitle;
    @SerializedName("google_package")
    private String googlePackage;
    @SerializedName("amazon_package")
    private String amazonPackage;
    @SerializedName("poster_cdn")
    private String posterCDN;
    @SerializedName("trailer_uri")
    private String trailerURL;
    @SerializedName("video_hls")
    private String video_hls;
    @SerializedName("genres")
    private String genres;
    /**
     * A primitive, so it is false when the JSON key is absent. It crosses a Parcel as the text
     * "true" or "false".
     */
    @SerializedName("has_favorite")
    private boolean has_favorite;
    @SerializedName("provider")
    private String provider;
    /**
     * Not annotated, not parcelled and not in toJson, so a copy made from a Parcel starts at 0.
     */
    private int primaryIndex;
    @SerializedName("web_view")
    private boolean web_view;
    /**
     * The service's shortcut, app packages and movie intents, copied from its YondooServiceModel
     * when the landing is read; not parcelled.
     */
    private String serviceShortcut;
    private String aospPackage;
    private String movie_intent_amazon;
    private String movie_intent_google;
    private String movie_intent_aosp;

    public final static Parcelable.Creator<YondooResultModel> CREATOR = new Creator<YondooResultModel>() {

        @SuppressWarnings({
                "unchecked"
        })
        public YondooResultModel createFromParcel(Parcel in) {
            return new YondooResultModel(in);
        }

        public YondooResultModel[] newArray(int size) {
            return (new YondooResultModel[size]);
        }

    };

    public YondooResultModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. readString and readByte
     * carry no type tags, so reading out of step shifts values between fields instead of failing.
     */
    public YondooResultModel(Parcel in) {
        this.video = in.readString();
        this.rating = in.readString();
        this.runtime = in.readString();
        this.duration = in.readString();
        this.posterPath = in.readString();
        this.id = in.readString();
        byte adultVal = in.readByte();
        // Decodes the byte written by writeToParcel: 0 becomes null, and any other byte becomes
        // true only when it is 1. For example, false is written as 2, and since 2 is neither 0 nor
        // 1 it reads back as Boolean false.
        this.adult = adultVal == 0 ? null : adultVal == 1;
        this.backdropPath = in.readString();
        this.title = in.readString();
        this.voteAverage = in.readValue((Object.class.getClassLoader()));
        this.overview = in.readString();
        this.releaseDate = in.readString();
        this.youtubeKey = in.readString();
        this.serviceTitle = in.readString();
        this.googlePackage = in.readString();
        this.amazonPackage = in.readString();
        this.posterCDN = in.readString();
        this.trailerURL = in.readString();
        this.video_hls = in.readString();
        this.genres = in.readString();
        // writeToParcel wrote the flag as "true" or "false", so comparing with "true" restores it.
        // This needs a non-null string, which parcels written by this class always supply.
        this.has_favorite = in.readString().equals("true");
        this.provider = in.readString();
        this.web_view = in.readString().equals("true");
    }

    public Boolean getAdult() {
        return adult;
    }

    /**
     * Returns the raw field without checkStringIsNull, as do getGenres, getGooglePackage, getId,
     * getProvider and getTrailerURL, so any of them can return null.
     */
    public String getAmazonPackage() {
        return amazonPackage;
    }

    public String getBackdropPath() {
        return MasterActivity.checkStringIsNull(backdropPath);
    }

    public String getDuration() {
        return MasterActivity.checkStringIsNull(duration);
    }

    public List<Integer> getGenreIds() {
        return genreIds;
    }

    public String getGenres() {
        return genres;
    }

    public String getGooglePackage() {
        return googlePackage;
    }

    public String getId() {
        return id;
    }

    public String getOverview() {
        return MasterActivity.checkStringIsNull(overview);
    }

    public List<YondooServiceModel> getParentSectionSize() {
        return parentSectionSize;
    }

    public String getPosterCDN() {
        return MasterActivity.checkStringIsNull(posterCDN);
    }

    public String getPosterPath() {
        return MasterActivity.checkStringIsNull(posterPath);
    }

    public int getPrimaryIndex() {
        return primaryIndex;
    }

    public String getProvider() {
        return provider;
    }

    public String getRating() {
        return MasterActivity.checkStringIsNull(rating);
    }

    public String getReleaseDate() {
        return MasterActivity.checkStringIsNull(releaseDate);
    }

    public String getRuntime() {
        return MasterActivity.checkStringIsNull(runtime);
    }

    public List<YondooResultModel> getSectionSize() {
        return sectionSize;
    }

    public String getServiceTitle() {
        return MasterActivity.checkStringIsNull(serviceTitle);
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public String getTrailerURL() {
        return trailerURL;
    }

    public String getVideo() {
        return MasterActivity.checkStringIsNull(video);
    }

    public String getVideo_hls() {
        return MasterActivity.checkStringIsNull(video_hls);
    }

    /**
     * Converts the Object value with MasterActivity.ObjectToString, so callers get a String
     * whether Gson produced a number or a string.
     */
    public String getVoteAverage() {
        return MasterActivity.ObjectToString(voteAverage);
    }

    public String getYoutubeKey() {
        return MasterActivity.checkStringIsNull(youtubeKey);
    }

    public boolean isHas_favorite() {
        return has_favorite;
    }

    public boolean isWeb_view() {
        return web_view;
    }

    public void setAdult(Boolean adult) {
        this.adult = adult;
    }

    public void setAmazonPackage(String amazonPackage) {
        this.amazonPackage = amazonPackage;
    }

    public void setBackdropPath(String backdropPath) {
        this.backdropPath = backdropPath;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGenreIds(List<Integer> genreIds) {
        this.genreIds = genreIds;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public void setGooglePackage(String googlePackage) {
        this.googlePackage = googlePackage;
    }

    public void setHas_favorite(boolean has_favorite) {
        this.has_favorite = has_favorite;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public void setParentSectionSize(List<YondooServiceModel> parentSectionSize) {
        this.parentSectionSize = parentSectionSize;
    }

    public void setPosterCDN(String posterCDN) {
        this.posterCDN = posterCDN;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public void setPrimaryIndex(int primaryIndex) {
        this.primaryIndex = primaryIndex;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public void setSectionSize(List<YondooResultModel> sectionSize) {
        this.sectionSize = sectionSize;
    }

    public void setServiceTitle(String serviceTitle) {
        this.serviceTitle = serviceTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrailerURL(String trailerURL) {
        this.trailerURL = trailerURL;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo_hls(String video_hls) {
        this.video_hls = video_hls;
    }

    public void setVoteAverage(Object voteAverage) {
        this.voteAverage = voteAverage;
    }

    public void setWeb_view(boolean web_view) {
        this.web_view = web_view;
    }

    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    public String getServiceShortcut() {
        return MasterActivity.checkStringIsNull(serviceShortcut);
    }

    public void setServiceShortcut(String serviceShortcut) {
        this.serviceShortcut = serviceShortcut;
    }

    public String getAospPackage() {
        return MasterActivity.checkStringIsNull(aospPackage);
    }

    public void setAospPackage(String aospPackage) {
        this.aospPackage = aospPackage;
    }

    public String getMovie_intent_amazon() {
        return MasterActivity.checkStringIsNull(movie_intent_amazon);
    }

    public void setMovie_intent_amazon(String movie_intent_amazon) {
        this.movie_intent_amazon = movie_intent_amazon;
    }

    public String getMovie_intent_google() {
        return MasterActivity.checkStringIsNull(movie_intent_google);
    }

    public void setMovie_intent_google(String movie_intent_google) {
        this.movie_intent_google = movie_intent_google;
    }

    public String getMovie_intent_aosp() {
        return MasterActivity.checkStringIsNull(movie_intent_aosp);
    }

    public void setMovie_intent_aosp(String movie_intent_aosp) {
        this.movie_intent_aosp = movie_intent_aosp;
    }

    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("video", video);
            jsonObject.put("runtime", runtime);
            jsonObject.put("rating", rating);
            jsonObject.put("poster_path", posterPath);
            jsonObject.put("id", id);
            jsonObject.put("adult", adult);
            jsonObject.put("backdrop_path", backdropPath);

            JSONArray jsonArray = new JSONArray();
            // Each Integer is unboxed to int, so genreIds and each of its elements must be
            // non-null here.
            for (int genreId : genreIds) {
                jsonArray.put(genreId);
            }
            jsonObject.put("genre_ids", jsonArray);
            jsonObject.put("genres", genres);

            jsonObject.put("title", title);

            // Uses the getter rather than the raw field, so this value goes through
            // checkStringIsNull like other getter output.
            jsonObject.put("poster_cdn", getPosterCDN());
            // A Double that is NaN or infinite makes put throw JSONException, which ends in the
            // empty-string return.
            jsonObject.put("vote_average", voteAverage);
            // overview is always written as an empty string, whatever the field holds.
            jsonObject.put("overview", "");
            jsonObject.put("release_date", releaseDate);
            jsonObject.put("youtube_key", youtubeKey);
            jsonObject.put("video_hls", video_hls);
            jsonObject.put("has_favorite", has_favorite);
            jsonObject.put("provider", provider);
            jsonObject.put("web_view", web_view);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The write order is the contract the Parcel constructor reads. A field added to the class
     * must be added at the same position on both sides.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(video);
        dest.writeString(rating);
        dest.writeString(runtime);
        dest.writeString(duration);
        dest.writeString(posterPath);
        dest.writeString(id);
        // Encodes the nullable Boolean as one byte: null as 0, true as 1 and false as 2.
        dest.writeByte((byte) (adult == null ? 0 : adult ? 1 : 2));
        dest.writeString(backdropPath);
        dest.writeString(title);
        dest.writeValue(voteAverage);
        dest.writeString(overview);
        dest.writeString(releaseDate);
        dest.writeString(youtubeKey);
        dest.writeString(serviceTitle);
        // A null package is written as an empty string, so after a round trip getGooglePackage and
        // getAmazonPackage return "" instead of null.
        dest.writeString(googlePackage == null ? "" : googlePackage);
        dest.writeString(amazonPackage == null ? "" : amazonPackage);
        dest.writeString(posterCDN);
        dest.writeString(trailerURL);
        dest.writeString(video_hls);
        dest.writeString(genres);
        // String concatenation turns the boolean into "true" or "false", which the constructor
        // compares against "true".
        dest.writeString("" + has_favorite);
        dest.writeString(provider);
        dest.writeString("" + web_view);
    }

    public int describeContents() {
        return 0;
    }

}
