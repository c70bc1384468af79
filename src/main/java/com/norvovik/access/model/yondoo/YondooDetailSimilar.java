/*
 * Carries one similar-title entry as five strings: id, poster path, title, provider and caption.
 * Gson reads them from JSON, and writeToParcel and the Parcel constructor move them through a
 * Parcel, with CREATOR calling that constructor. Every getter except getId routes its field
 * through MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.yondoo;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class YondooDetailSimilar implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("poster_path")
    private String posterPath;
    @SerializedName("title")
    private String title;
    @SerializedName("provider")
    private String provider;
    @SerializedName("caption")
    private String caption;


    /**
     * Android rebuilds instances and arrays through this field; createFromParcel delegates to the
     * Parcel constructor.
     */
    public final static Parcelable.Creator<YondooDetailSimilar> CREATOR = new Creator<YondooDetailSimilar>() {


        @SuppressWarnings({
                "unchecked"
        })
        public YondooDetailSimilar createFromParcel(Parcel in) {
            return new YondooDetailSimilar(in);
        }

        public YondooDetailSimilar[] newArray(int size) {
            return (new YondooDetailSimilar[size]);
        }

    };

    /**
     * Reads id, posterPath, title, provider and caption with readValue in the order writeToParcel
     * writes them. A field that writeValue wrote as null comes back as null.
     */
    public YondooDetailSimilar(Parcel in) {
        this.id = ((String) in.readValue((String.class.getClassLoader())));
        this.posterPath = ((String) in.readValue((String.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.provider = ((String) in.readValue((String.class.getClassLoader())));
        this.caption = ((String) in.readValue((String.class.getClassLoader())));

    }

    /**
     * Needed by Gson and by callers that create an empty object and fill it through the setters.
     */
    public YondooDetailSimilar() {
    }

    public int describeContents() {
        return 0;
    }

    public String getCaption() {
        return MasterActivity.checkStringIsNull(caption);
    }

    /**
     * Returns the stored id unchanged, without checkStringIsNull. It is null when the JSON had no
     * id and setId was never called.
     */
    public String getId() {
        return id;
    }

    public String getPosterPath() {
        return MasterActivity.checkStringIsNull(posterPath);
    }

    public String getProvider() {
        return MasterActivity.checkStringIsNull(provider);
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The order here must match the Parcel constructor, one writeValue per field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(posterPath);
        dest.writeValue(title);
        dest.writeValue(provider);
        dest.writeValue(caption);
    }

}
