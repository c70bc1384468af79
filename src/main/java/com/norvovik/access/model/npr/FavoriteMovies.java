package com.norvovik.access.model.npr;

import com.google.gson.annotations.SerializedName;

/**
 * One favourite title of a provider, as YFActivity.favoritesList keeps them per provider. The
 * detail screens match favourites to a title by id.
 */
public class FavoriteMovies {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
