/*
 * Carries one recommended title as eight strings: id, backdrop path, title, price, text, release
 * date, caption and provider. Gson reads them from the matching JSON keys. writeToParcel and the
 * Parcel constructor transfer those strings in one fixed order, and CREATOR uses the constructor
 * to rebuild instances on the receiving side. Every getter except getId routes its field through
 * MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.yondoo;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

public class YondooDetailRecommendation implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("backdrop_path")
    private String backdropPath;
    @SerializedName("title")
    private String title;
    @SerializedName("price")
    private String price;
    @SerializedName("text")
    private String text;
    /**
     * The Java field keeps the underscore spelling of the JSON key, and getRelease_date and
     * setRelease_date follow it. Gson matches on the annotation, so renaming the field alone does
     * not change parsing.
     */
    @SerializedName("release_date")
    private String release_date;
    @SerializedName("caption")
    private String caption;
    @SerializedName("provider")
    private String provider;

    /**
     * Android calls createFromParcel to rebuild one instance from a Parcel and newArray to size
     * arrays of this type.
     */
    public final static Parcelable.Creator<YondooDetailRecommendation> CREATOR = new Creator<YondooDetailRecommendation>() {


        @SuppressWarnings({
                "unchecked"
        })
        public YondooDetailRecommendation createFromParcel(Parcel in) {
            return new YondooDetailRecommendation(in);
        }

        public YondooDetailRecommendation[] newArray(int size) {
            return (new YondooDetailRecommendation[size]);
        }

    };

    /**
     * Reads the eight values with readValue in the same order writeToParcel writes them, id first
     * and provider last. Inserting or moving a field on only one side would shift every later
     * value into the wrong field, for example putting the title text into price.
     */
    public YondooDetailRecommendation(Parcel in) {
        this.id = ((String) in.readValue((String.class.getClassLoader())));
        this.backdropPath = ((String) in.readValue((String.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.price = ((String) in.readValue((String.class.getClassLoader())));
        this.text = ((String) in.readValue((String.class.getClassLoader())));
        this.release_date = ((String) in.readValue((String.class.getClassLoader())));
        this.caption = ((String) in.readValue((String.class.getClassLoader())));
        this.provider = ((String) in.readValue((String.class.getClassLoader())));
    }

    public YondooDetailRecommendation() {
    }

    public int describeContents() {
        return 0;
    }

    public String getBackdropPath() {
        return MasterActivity.checkStringIsNull(backdropPath);
    }

    public String getCaption() {
        return MasterActivity.checkStringIsNull(caption);
    }

    /**
     * Returns id exactly as stored, without the checkStringIsNull pass the other getters use. It
     * is therefore null when the JSON had no id and setId was never called.
     */
    public String getId() {
        return id;
    }

    public String getPrice() {
        return MasterActivity.checkStringIsNull(price);
    }

    public String getProvider() {
        return MasterActivity.checkStringIsNull(provider);
    }

    public String getRelease_date() {
        return MasterActivity.checkStringIsNull(release_date);
    }

    public String getText() {
        return MasterActivity.checkStringIsNull(text);
    }

    public String getTitle() {
        return MasterActivity.checkStringIsNull(title);
    }

    public void setBackdropPath(String backdropPath) {
        this.backdropPath = backdropPath;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * writeValue tags each value with its type, so null strings survive the round trip. This
     * sequence of eight writes is the layout the Parcel constructor relies on.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(backdropPath);
        dest.writeValue(title);
        dest.writeValue(price);
        dest.writeValue(text);
        dest.writeValue(release_date);
        dest.writeValue(caption);
        dest.writeValue(provider);
    }

}
