/*
 * Bundles the cast and crew lists that Gson reads from the "cast" and "crew" keys, and passes them
 * through a Parcel as one object. Each list element is parcelled by its own class, so the element
 * classes' CREATORs rebuild the elements on read.
 */
package com.norvovik.access.model.yondoo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YondooDetailCastCrew implements Parcelable {

    /**
     * Both lists start empty. This lets the Parcel constructor fill them in place, and a JSON
     * document without the key leaves an empty list rather than null.
     */
    @SerializedName("cast")
    private List<YondooDetailCast> cast = new ArrayList<>();
    @SerializedName("crew")
    private List<YondooDetailCrew> crew = new ArrayList<>();

    public final static Parcelable.Creator<YondooDetailCastCrew> CREATOR = new Creator<YondooDetailCastCrew>() {


        @SuppressWarnings({
                "unchecked"
        })
        public YondooDetailCastCrew createFromParcel(Parcel in) {
            return new YondooDetailCastCrew(in);
        }

        public YondooDetailCastCrew[] newArray(int size) {
            return (new YondooDetailCastCrew[size]);
        }

    };

    /**
     * readList appends into the existing lists, which the field initializers create before this
     * body runs. cast must be read before crew to match writeToParcel, and each class loader lets
     * the elements' own CREATORs be found.
     */
    public YondooDetailCastCrew(Parcel in) {
        in.readList(this.cast, YondooDetailCast.class.getClassLoader());
        in.readList(this.crew, YondooDetailCrew.class.getClassLoader());

    }

    public YondooDetailCastCrew() {
    }

    public int describeContents() {
        return 0;
    }

    public List<YondooDetailCast> getCast() {
        return cast;
    }

    public List<YondooDetailCrew> getCrew() {
        return crew;
    }

    public void setCast(List<YondooDetailCast> cast) {
        this.cast = cast;
    }

    public void setCrew(List<YondooDetailCrew> crew) {
        this.crew = crew;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(cast);
        dest.writeList(crew);
    }

}
