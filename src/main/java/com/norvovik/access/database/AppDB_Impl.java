package com.norvovik.access.database;

import openhelper.OpenHelperImpl;

import dao.AppStateHolder;
import dao.EventDao;
import dao.StreamDao;

import androidx.recyclerview.widget.C_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import l2.g;

public final class AppDB_Impl extends AppDB {
    public volatile EventDao _eventDao;
    public volatile StreamDao _streamDao;
    public volatile AppStateHolder _channelDao;

    public AppDB_Impl() {
    }

    @Override
    public final g d() {
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Both maps are empty, so only the three table names are passed to g.
        return new g(this, hashMap, viewTables, "ChannelMaster", "EventMaster", "StreamMaster");
    }

    @Override
    public final C_2 e() {
        return new OpenHelperImpl(this);
    }

    @Override
    public final List g(LinkedHashMap autoMigrationSpecs) {
        // The argument is ignored and a new empty list is returned.
        return new ArrayList();
    }

    @Override
    public final Set k() {
        return new HashSet();
    }

    @Override
    public final Map m() {
        HashMap hashMap = new HashMap();
        // Every DAO is listed with an empty list, and the map is rebuilt on each call.
        hashMap.put(AppStateHolder.class, Collections.EMPTY_LIST);
        hashMap.put(EventDao.class, Collections.EMPTY_LIST);
        hashMap.put(StreamDao.class, Collections.EMPTY_LIST);
        return hashMap;
    }

    @Override
    public final AppStateHolder channelDao() {
        AppStateHolder appStateHolder;
        // The fields are volatile, so this unlocked read sees either null or a fully built DAO.
        // The locked re-check below makes sure only one instance is ever created per database.
        if (this._channelDao != null) {
            return this._channelDao;
        }
        synchronized (this) {
            if (this._channelDao == null) {
                this._channelDao = new AppStateHolder(this);
            }
            appStateHolder = this._channelDao;
        }
        return appStateHolder;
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
