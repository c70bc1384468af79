package com.norvovik.access.model.tutorials;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tutorials (user guide) landing response: the list of tutorial videos.
 */
public class UserGuide {

    @SerializedName("items")
    private List<Item> items = null;

    /**
     * Null when the JSON lacked "items"; the screens test for null before reading it.
     */
    public List<Item> getItems() {
        return items;
    }
}
