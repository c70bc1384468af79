/*
 * Describes one row of the EPGNotificationMaster table: a creation time in milliseconds, three
 * integer ids, a flag for EPG-only updates and a retry count. Room builds rows through the empty
 * constructor and fills the public fields. The two other constructors are hidden from Room; they
 * stamp the current time and start the retry count at zero.
 */
package com.norvovik.access.epg_notification;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Calendar;

@Entity(tableName = "EPGNotificationMaster")
public class EPGNotificationHelper {
    /**
     * Stays 0 on new objects so the insert assigns a key; on a fetched row it is the key that
     * update and delete match on.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "uId")
    public long uid;

    /**
     * Milliseconds since the epoch, set to the current time by both field constructors.
     */
    public long notificationTime;

    @ColumnInfo(name = "newId")
    public int new_id;

    @ColumnInfo(name = "oldId")
    public int old_id;

    @ColumnInfo(name = "deleteId")
    public int delete_id;

    public boolean isOnlyEPGUpdate;

    /**
     * Starts at 0; within this class only the constructors and setNoOfTry change it.
     */
    public int noOfTry=0;

    public EPGNotificationHelper() {
    }

    @Ignore
    public EPGNotificationHelper(int new_id, int old_id, int delete_id) {
        notificationTime = Calendar.getInstance().getTimeInMillis();
        this.new_id = new_id;
        this.old_id = old_id;
        this.delete_id = delete_id;
        this.isOnlyEPGUpdate=false;
        this.noOfTry=0;
    }

    @Ignore
    public EPGNotificationHelper(int new_id, int old_id, int delete_id, boolean isOnlyEPGUpdate) {
        notificationTime = Calendar.getInstance().getTimeInMillis();
        this.new_id = new_id;
        this.old_id = old_id;
        this.delete_id = delete_id;
        this.isOnlyEPGUpdate=isOnlyEPGUpdate;
        this.noOfTry=0;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(long notificationTime) {
        this.notificationTime = notificationTime;
    }

    public int getNew_id() {
        return new_id;
    }

    public void setNew_id(int new_id) {
        this.new_id = new_id;
    }

    public int getOld_id() {
        return old_id;
    }

    public void setOld_id(int old_id) {
        this.old_id = old_id;
    }

    public int getDelete_id() {
        return delete_id;
    }

    public void setDelete_id(int delete_id) {
        this.delete_id = delete_id;
    }

    public boolean isOnlyEPGUpdate() {
        return isOnlyEPGUpdate;
    }

    public void setOnlyEPGUpdate(boolean onlyEPGUpdate) {
        isOnlyEPGUpdate = onlyEPGUpdate;
    }

    public int getNoOfTry() {
        return noOfTry;
    }

    public void setNoOfTry(int noOfTry) {
        this.noOfTry = noOfTry;
    }

    @Override
    public String toString() {
        return "EPGNotificationHelper{" +
                "uid=" + uid +
                ", notificationTime=" + notificationTime +
                ", new_id=" + new_id +
                ", old_id=" + old_id +
                ", delete_id=" + delete_id +
                ", isOnlyEPGUpdate=" + isOnlyEPGUpdate +
                ", noOfTry=" + noOfTry +
                '}';
    }
}
