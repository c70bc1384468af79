/*
 * Describes one favorite entry with identifier, poster path, provider, video, title, caption,
 * overview, release date and genres, all kept as strings. Gson fills the fields from the matching
 * JSON keys, and the class is Parcelable so entries can be packed inside NPR_Favorite's parceled
 * list. Each getter passes its field through MasterActivity.checkStringIsNull rather than
 * returning it raw, while setters store values unchanged. The parcel constructor reads the nine
 * values in exactly the order writeToParcel writes them.
 */
package com.norvovik.access.model.npr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

public class NPR_Favorite_Movies implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("poster_path")
    @Expose
    private String posterPath;
    @SerializedName("provider")
    @Expose
    private String provider;
    @SerializedName("video")
    @Expose
    private String video;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("caption")
    @Expose
    private String caption;
    @SerializedName("overview")
    @Expose
    private String overview;
    @SerializedName("release_date")
    @Expose
    private String release_date;
    @SerializedName("genres")
    @Expose
    private String genres;

    /**
     * This order must mirror writeToParcel field for field; swapping two reads would silently put,
     * for example, the title into the provider field, because every value is a String and each
     * cast still succeeds.
     */
    protected NPR_Favorite_Movies(Parcel in) {
        id = (String) in.readValue(String.class.getClassLoader());
        posterPath = (String) in.readValue(String.class.getClassLoader());
        provider = (String) in.readValue(String.class.getClassLoader());
        video = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        caption = (String) in.readValue(String.class.getClassLoader());
        overview = (String) in.readValue(String.class.getClassLoader());
        release_date = (String) in.readValue(String.class.getClassLoader());
        genres = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * Lets the parcel machinery rebuild entries, including those inside NPR_Favorite's favorites
     * list, through the parcel constructor.
     */
    public static final Creator<NPR_Favorite_Movies> CREATOR = new Creator<NPR_Favorite_Movies>() {
        @Override
        public NPR_Favorite_Movies createFromParcel(Parcel in) {
            return new NPR_Favorite_Movies(in);
        }

        @Override
        public NPR_Favorite_Movies[] newArray(int size) {
            return new NPR_Favorite_Movies[size];
        }
    };

    public NPR_Favorite_Movies() {

    }

    public String getId() {
        // Every getter in this class returns its field through checkStringIsNull, so what callers
        // read is that helper's result, which for a null field may differ from the stored null.
        return MasterActivity.checkStringIsNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPosterPath() {
        return MasterActivity.checkStringIsNull(posterPath);
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getProvider() {
        return MasterActivity.checkStringIsNull(provider);
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getVideo() {
        return MasterActivity.checkStringIsNull(video);
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return MasterActivity.checkStringIsNull(caption);
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getOverview() {
        return MasterActivity.checkStringIsNull(overview);
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getRelease_date() {
        return MasterActivity.checkStringIsNull(release_date);
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getGenres() {
        return MasterActivity.checkStringIsNull(genres);
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses writeValue for each string, which records a type marker before the value and
        // accepts null, matching the readValue calls in the parcel constructor.
        dest.writeValue(id);
        dest.writeValue(posterPath);
        dest.writeValue(provider);
        dest.writeValue(video);
        dest.writeValue(title);
        dest.writeValue(caption);
        dest.writeValue(overview);
        dest.writeValue(release_date);
        dest.writeValue(genres);
    }
}
