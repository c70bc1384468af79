/*
 * Holds screen-level settings read by Gson: a screen name, a list of default service groups, a
 * poster CDN, a trailer URI and a dataset string. Only the four strings go into a Parcel, through
 * writeString and readString in the same order. The string getters go through
 * MasterActivity.checkStringIsNull, while getDefaults returns the list as stored.
 */
package com.norvovik.access.model.yondoo;

import android.os.Parcel;
import android.os.Parcelable;

import com.norvovik.access.activities.MasterActivity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YondooModel implements Parcelable {

    @SerializedName("screen")
    private String screen;
    /**
     * Filled only from JSON or through setDefaults. The list is not written to a Parcel, so an
     * instance rebuilt through CREATOR has defaults set to null.
     */
    @SerializedName("defaults")
    private List<YondooDefaultModel> defaults = null;
    @SerializedName("poster_cdn")
    private String posterCDN;
    @SerializedName("trailer_uri")
    private String trailerURL;
    @SerializedName("dataset")
    private String dataset;


    /**
     * Lets Gson create an empty instance before filling the annotated fields.
     */
    public YondooModel() {
    }

    public static final Parcelable.Creator<YondooModel> CREATOR = new Creator<YondooModel>() {


        @SuppressWarnings({
                "unchecked"
        })
        public YondooModel createFromParcel(Parcel in) {
            return new YondooModel(in);
        }

        public YondooModel[] newArray(int size) {
            return (new YondooModel[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }


    public String getDataset() {
        return MasterActivity.checkStringIsNull(dataset);
    }

    public List<YondooDefaultModel> getDefaults() {
        return defaults;
    }

    public String getPosterCDN() {
        return MasterActivity.checkStringIsNull(posterCDN);
    }

    public String getScreen() {
        return MasterActivity.checkStringIsNull(screen);
    }

    public String getTrailerURL() {
        return MasterActivity.checkStringIsNull(trailerURL);
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public void setDefaults(List<YondooDefaultModel> defaults) {
        this.defaults = defaults;
    }

    public void setPosterCDN(String posterCDN) {
        this.posterCDN = posterCDN;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setTrailerURL(String trailerURL) {
        this.trailerURL = trailerURL;
    }

    /**
     * Writes screen, posterCDN, trailerURL and dataset in that order, and the Parcel constructor
     * must read them in the same order. writeString accepts null, and readString returns it as
     * null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(screen);
        parcel.writeString(posterCDN);
        parcel.writeString(trailerURL);
        parcel.writeString(dataset);
    }

    /**
     * Mirrors writeToParcel field for field. defaults is not read here and keeps its null
     * initializer.
     */
    public YondooModel(Parcel in) {
        screen = in.readString();
        posterCDN = in.readString();
        trailerURL = in.readString();
        dataset = in.readString();
    }

}
