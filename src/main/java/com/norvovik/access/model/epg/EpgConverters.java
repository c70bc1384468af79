/*
 * Room calls these static pairs to turn ChannelEvent's category and credit lists into column text
 * and back, using one shared Gson. Each from-method must stay the inverse of its to-method so that
 * a stored row reads back equal.
 */
package com.norvovik.access.model.epg;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Column forms of ChannelEvent's lists: each is kept as its JSON array text, NULL for a null
 * list.
 */
public final class EpgConverters {

    private static final Gson GSON = new Gson();

    private EpgConverters() {
    }

    @TypeConverter
    public static String fromCategories(List<String> categories) {
        return categories == null ? null : GSON.toJson(categories);
    }

    @TypeConverter
    public static List<String> toCategories(String json) {
        return json == null ? null : GSON.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    @TypeConverter
    public static String fromCredits(List<ChannelEventCredit> credits) {
        return credits == null ? null : GSON.toJson(credits);
    }

    @TypeConverter
    public static List<ChannelEventCredit> toCredits(String json) {
        // The TypeToken carries the element type, so Gson builds ChannelEventCredit objects and
        // not generic maps.
        return json == null ? null : GSON.fromJson(json, new TypeToken<List<ChannelEventCredit>>() {
        }.getType());
    }
}
