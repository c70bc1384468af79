package com.norvovik.access.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.norvovik.access.epg_notification.DbEPGNotificationMethods;
import com.norvovik.access.epg_notification.EPGNotificationHelper;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.StreamDataModel;

import dao.ChannelDao;
import dao.EventDao;
import dao.StreamDao;

/**
 * The app's one Room database (file "welvetro", see DbManager). It serves both sets of DAOs on
 * the same tables: DbManager's (dbChannelMethods, dbEventMethods, dbEPGNotification) and
 * ChannelRepository's (channelDao, eventDao, streamDao).
 */
@Database(entities = {ChannelDataModel.class, ChannelEvent.class, StreamDataModel.class,
        EPGNotificationHelper.class}, version = AppDB.VERSION, exportSchema = false)
public abstract class AppDB extends RoomDatabase {
    public static final int VERSION = 10;

    public abstract DbChannelMethods dbChannelMethods();

    public abstract DbEventMethods dbEventMethods();

    public abstract DbEPGNotificationMethods dbEPGNotification();

    public abstract ChannelDao channelDao();

    public abstract EventDao eventDao();

    public abstract StreamDao streamDao();
}
