/*
 * Declares the Room calls for the EPGNotificationMaster table. Inserts and updates replace on
 * conflict, reads return the lowest-uid row or one row by uid, and deletes clear one row or all of
 * them.
 */
package com.norvovik.access.epg_notification;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface DbEPGNotificationMethods {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addData(EPGNotificationHelper... dataModels);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateData(EPGNotificationHelper... dataModels);

    /**
     * Ascending uid with limit 1 returns the earliest-keyed row, or null on an empty table.
     */
    @Query("SELECT * FROM EPGNotificationMaster order by uid asc limit 1")
    EPGNotificationHelper fetchNewRecord();

    @Query("SELECT * FROM EPGNotificationMaster where uId=:id")
    EPGNotificationHelper fetchRecord(long id);

    @Query("DELETE FROM EPGNotificationMaster")
    void deleteData();

    @Query("DELETE FROM EPGNotificationMaster where uId=:id")
    void deleteData(long id);
}
