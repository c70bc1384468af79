/*
 * Implements a Room database: it builds the SQLite open helper around a RoomOpenHelper callback,
 * registers four tables with the invalidation tracker, can empty all of them, and hands out lazily
 * created data-access objects. Each accessor uses double-checked locking on this instance over a
 * volatile field, so the first caller builds the object and later callers read it without a lock.
 * The onDatabase* methods pass open, create and destructive-migration events to the callbacks in
 * mCallbacks. onDatabaseOpened must run before change tracking works, because it stores the
 * database and starts the tracker.
 */
package com.norvovik.access.database;

import openhelper.OpenHelperImpl;

import dao.ChannelDao;
import dao.EventDao;
import dao.StreamDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norvovik.access.epg_notification.DbEPGNotificationMethods;
import com.norvovik.access.epg_notification.DbEPGNotificationMethods_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDB_Impl extends AppDB {
    /**
     * Volatile makes a fully built object visible to other threads after the unlocked null check
     * in each accessor.
     */
    public volatile EventDao _eventDao;
    public volatile StreamDao _streamDao;
    public volatile ChannelDao _channelDao;
    private volatile DbChannelMethods _dbChannelMethods;
    private volatile DbEventMethods _dbEventMethods;
    private volatile DbEPGNotificationMethods _dbEPGNotificationMethods;

    public AppDB_Impl() {
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The schema itself (create, drop, validate) is in OpenHelperImpl; it calls back the
        // onDatabase* methods below.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, new OpenHelperImpl(this),
                OpenHelperImpl.IDENTITY_HASH, OpenHelperImpl.IDENTITY_HASH);
        // The helper's file name comes from config.name, so a null name gives an in-memory
        // database; the factory from the builder then creates the real helper.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(callback)
                .build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker only watches the tables named here, and they are the same four that
        // clearAllTables() empties. A table added to the schema but left out of this list would
        // not notify observers.
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Both maps are empty, so only the table names are passed on.
        return new InvalidationTracker(this, hashMap, viewTables, "ChannelMaster", "EventMaster", "StreamMaster", "EPGNotificationMaster");
    }

    @Override
    public void clearAllTables() {
        // This throws when called on the main thread unless the builder allowed main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes share one transaction. If any DELETE throws, the transaction is
            // never marked successful, endTransaction() rolls every delete back, the finally steps
            // still run, and the exception propagates.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ChannelMaster`");
            _db.execSQL("DELETE FROM `EventMaster`");
            _db.execSQL("DELETE FROM `StreamMaster`");
            _db.execSQL("DELETE FROM `EPGNotificationMaster`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full checkpoint moves the write-ahead log into the main file before VACUUM
            // rebuilds it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped when the caller still holds an
            // outer transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // An empty list means Room runs no generated auto-migrations.
        return new ArrayList<>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO class maps to an empty list, meaning none of them needs a type converter.
        HashMap<Class<?>, List<Class<?>>> hashMap = new HashMap<>();
        hashMap.put(DbChannelMethods.class, Collections.<Class<?>>emptyList());
        hashMap.put(DbEventMethods.class, Collections.<Class<?>>emptyList());
        hashMap.put(DbEPGNotificationMethods.class, Collections.<Class<?>>emptyList());
        hashMap.put(ChannelDao.class, Collections.<Class<?>>emptyList());
        hashMap.put(EventDao.class, Collections.<Class<?>>emptyList());
        hashMap.put(StreamDao.class, Collections.<Class<?>>emptyList());
        return hashMap;
    }

    /**
     * The file is open and its identity checked: the invalidation tracker starts, then the
     * callbacks registered on the builder run.
     */
    public void onDatabaseOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        // mCallbacks is null when no callback was registered, so the null check avoids a
        // NullPointerException.
        if (mCallbacks != null) {
            for (Callback callback : mCallbacks) {
                callback.onOpen(db);
            }
        }
    }

    /**
     * Unlike onDatabaseOpened, this only forwards onCreate; it neither stores the database nor
     * starts the tracker.
     */
    public void onDatabaseCreated(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
            for (Callback callback : mCallbacks) {
                callback.onCreate(db);
            }
        }
    }

    /**
     * A dropped schema reaches each callback as onDestructiveMigration.
     */
    public void onDatabaseDropped(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
            for (Callback callback : mCallbacks) {
                callback.onDestructiveMigration(db);
            }
        }
    }

    @Override
    public DbChannelMethods dbChannelMethods() {
        if (this._dbChannelMethods != null) {
            return this._dbChannelMethods;
        }
        // All six accessors lock the same monitor, so building one DAO briefly blocks the others.
        // The second null check stops two threads that both missed the first check from creating
        // two instances.
        synchronized (this) {
            if (this._dbChannelMethods == null) {
                this._dbChannelMethods = new DbChannelMethods_Impl(this);
            }
            return this._dbChannelMethods;
        }
    }

    @Override
    public DbEventMethods dbEventMethods() {
        if (this._dbEventMethods != null) {
            return this._dbEventMethods;
        }
        synchronized (this) {
            if (this._dbEventMethods == null) {
                this._dbEventMethods = new DbEventMethods_Impl(this);
            }
            return this._dbEventMethods;
        }
    }

    @Override
    public DbEPGNotificationMethods dbEPGNotification() {
        if (this._dbEPGNotificationMethods != null) {
            return this._dbEPGNotificationMethods;
        }
        synchronized (this) {
            if (this._dbEPGNotificationMethods == null) {
                this._dbEPGNotificationMethods = new DbEPGNotificationMethods_Impl(this);
            }
            return this._dbEPGNotificationMethods;
        }
    }

    @Override
    public final ChannelDao channelDao() {
        ChannelDao channelDao;
        if (this._channelDao != null) {
            return this._channelDao;
        }
        synchronized (this) {
            if (this._channelDao == null) {
                this._channelDao = new ChannelDao(this);
            }
            // The instance is copied to a local variable inside the lock and returned after it.
            // The result is the same as returning the field directly.
            channelDao = this._channelDao;
        }
        return channelDao;
    }

    @Override
    public final EventDao eventDao() {
        EventDao eventDao;
        if (this._eventDao != null) {
            return this._eventDao;
        }
        synchronized (this) {
            if (this._eventDao == null) {
                this._eventDao = new EventDao(this);
            }
            eventDao = this._eventDao;
        }
        return eventDao;
    }

    @Override
    public final StreamDao streamDao() {
        StreamDao streamDao;
        if (this._streamDao != null) {
            return this._streamDao;
        }
        synchronized (this) {
            if (this._streamDao == null) {
                this._streamDao = new StreamDao(this);
            }
            streamDao = this._streamDao;
        }
        return streamDao;
    }
}
