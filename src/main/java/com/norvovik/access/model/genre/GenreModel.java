/*
 * Gson fills genres from the response; the field starts empty, so a body lacking the key gives an
 * empty list rather than null.
 */
package com.norvovik.access.model.genre;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The movie genres: ids with their names.
 */
public class GenreModel {

    @SerializedName("genres")
    private List<GenreNameModel> genres = new ArrayList<>();

    public List<GenreNameModel> getGenres() {
        return genres;
    }
}
