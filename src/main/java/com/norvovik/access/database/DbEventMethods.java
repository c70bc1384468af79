/*
 * Declares the storage operations for channel events: bulk insertion, deletion of everything or by
 * a time value, listing by id, queries built by the caller, and start-time bounds and counts.
 */
package com.norvovik.access.database;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.norvovik.access.model.epg.ChannelEvent;

import java.util.List;

public interface DbEventMethods {
    void addData(ChannelEvent... eventDataModels);

    void addData(List<ChannelEvent> parameter);

    void deleteData();

    void deleteOldEvents(long expiredTime);

    List<ChannelEvent> getEvents(int id);

    List<ChannelEvent> getEvents(int id, String currentTime);

    /**
     * These two methods take a caller-built SupportSQLiteQuery, so the query text is chosen by the
     * caller; one returns a single event and the other a list.
     */
    ChannelEvent getCurrentEvent(SupportSQLiteQuery supportSQLiteQuery);

    List<ChannelEvent> getTestEvent(SupportSQLiteQuery supportSQLiteQuery);

    long getMinStartTime();

    long getMaxStartTime();

    long getMaxStartTime(int channelId);

    int countEvents(int channelId);
}
