/*
 * Concrete database class that hands out four DAO objects (channel, stream, event, EPG), each
 * created lazily with this database as its argument. It also answers the base class's hooks: e()
 * builds an open delegate, d() builds an x02 naming four tables, g() and k() return empty
 * collections, and m() lists each DAO class with no dependencies. Each accessor uses
 * double-checked locking on this instance over a volatile field, so callers on any thread share
 * one DAO object per database.
 */
package com.welvetro.access.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppDBOpenDelegate;
import unnamed.ChannelDao;
import unnamed.EpgDao;
import unnamed.EventDao;
import unnamed.TaskHolder;
import unnamed.d41;
import unnamed.x02;

public final class AppDB_Impl extends AppDB {
    /**
     * Cached DAO instances. The fields are volatile, so a reference written inside the
     * synchronized block is seen fully by threads that read it on the lock-free path.
     */
    public volatile ChannelDao channelDao;

    /**
     * The stream accessor is typed as TaskHolder and is cached here like the others.
     */
    public volatile TaskHolder streamDao;

    public volatile EventDao eventDao;

    public volatile EpgDao epgDao;

    @Override
    public d41 e() {
        // Each call returns a new delegate built over this database.
        return new AppDBOpenDelegate(this);
    }

    @Override
    public x02 d() {
        HashMap<String, String> hashMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<String, Set<String>>(0);
        // Two empty maps are passed along with the table names ChannelMaster, EventMaster,
        // StreamMaster and epg_generations.
        return new x02(this, hashMap, hashMap2, "ChannelMaster", "EventMaster", "StreamMaster", "epg_generations");
    }

    @Override
    public List g(LinkedHashMap autoMigrationSpecs) {
        // The autoMigrationSpecs argument is ignored, and the result is always a new empty list.
        return new ArrayList();
    }

    @Override
    public Set k() {
        // Always a new empty set.
        HashSet<Class<?>> _require_set = new HashSet<>();
        return _require_set;
    }

    @Override
    public Map m() {
        // Each of the four DAO classes is mapped to an empty list.
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(ChannelDao.class, Collections.<Class<?>>emptyList());
        map.put(TaskHolder.class, Collections.<Class<?>>emptyList());
        map.put(EventDao.class, Collections.<Class<?>>emptyList());
        map.put(EpgDao.class, Collections.<Class<?>>emptyList());
        return map;
    }

    @Override
    public ChannelDao channelDao() {
        // Fast path without the lock once the DAO exists.
        if (channelDao != null) {
            return channelDao;
        } else {
            synchronized (this) {
                // Checked again under the lock because another thread may have built the DAO
                // between the first check and entering the block. Without this check, two
                // instances could be created.
                if (channelDao == null) {
                    channelDao = new ChannelDao(this);
                }
                return channelDao;
            }
        }
    }

    @Override
    public EpgDao epgDao() {
        if (epgDao != null) {
            return epgDao;
        } else {
            synchronized (this) {
                if (epgDao == null) {
                    epgDao = new EpgDao(this);
                }
                return epgDao;
            }
        }
    }

    @Override
    public TaskHolder streamDao() {
        if (streamDao != null) {
            return streamDao;
        } else {
            synchronized (this) {
                if (streamDao == null) {
                    streamDao = new TaskHolder(this);
                }
                return streamDao;
            }
        }
    }

    @Override
    public EventDao eventDao() {
        if (eventDao != null) {
            return eventDao;
        } else {
            synchronized (this) {
                if (eventDao == null) {
                    eventDao = new EventDao(this);
                }
                return eventDao;
            }
        }
    }
}
