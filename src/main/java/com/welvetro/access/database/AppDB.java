package com.welvetro.access.database;

import unnamed.ChannelDao;
import unnamed.EpgDao;
import unnamed.EventDao;
import unnamed.TaskHolder;
import unnamed.yr3;

public abstract class AppDB extends yr3 {
    public abstract EventDao eventDao();

    public abstract TaskHolder streamDao();

    public abstract EpgDao epgDao();

    public abstract ChannelDao channelDao();
}
