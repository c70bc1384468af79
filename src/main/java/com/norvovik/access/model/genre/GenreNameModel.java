/*
 * Gson maps id and name straight from each genre object; id is boxed, so a missing id reads as
 * null.
 */
package com.norvovik.access.model.genre;

import com.google.gson.annotations.SerializedName;

/**
 * One movie genre.
 */
public class GenreNameModel {

    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
