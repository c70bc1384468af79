package com.norvovik.access.model.apps;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of ApplicationModel.getDefaults. Each entry fills one of the three lists (favorites,
 * categories or apps); the other two stay empty, so the callers can ask any entry for its size.
 */
public class ApplicationDefaultModel {

    @SerializedName("favorites")
    private List<ApplicationFavoriteModel> favorites = new ArrayList<>();

    @SerializedName("categories")
    private List<ApplicationCategoryModel> categories = new ArrayList<>();

    @SerializedName("apps")
    private List<ApplicationAppModel> apps = new ArrayList<>();

    public List<ApplicationFavoriteModel> getFavorites() {
        return favorites;
    }

    public List<ApplicationCategoryModel> getCategories() {
        return categories;
    }

    public List<ApplicationAppModel> getApps() {
        return apps;
    }
}
