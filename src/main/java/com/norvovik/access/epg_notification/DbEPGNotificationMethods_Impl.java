/*
 * Implements DbEPGNotificationMethods on a RoomDatabase. Two entity adapters bind
 * EPGNotificationHelper fields into INSERT OR REPLACE and UPDATE OR REPLACE statements, and two
 * DELETE statements are built once and reused. Each write runs in its own transaction, which is
 * marked successful only after the statement finishes, so an exception rolls it back when
 * endTransaction runs in finally. The two reads run a pooled RoomSQLiteQuery, map columns by name
 * onto a new helper, and close the cursor and release the query in finally.
 */
package com.norvovik.access.epg_notification;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DbEPGNotificationMethods_Impl implements DbEPGNotificationMethods {
  // The database every adapter and statement is bound to; each write opens its transaction here.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EPGNotificationHelper> __insertionAdapterOfEPGNotificationHelper;

  private final EntityDeletionOrUpdateAdapter<EPGNotificationHelper> __updateAdapterOfEPGNotificationHelper;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteData_1;

  public DbEPGNotificationMethods_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the SQL must match the bind indexes below: 1 uId, 2 notificationTime, 3
    // newId, 4 oldId, 5 deleteId, 6 isOnlyEPGUpdate, 7 noOfTry.
    this.__insertionAdapterOfEPGNotificationHelper = new EntityInsertionAdapter<EPGNotificationHelper>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so SQLite assigns a new row id; any other uid
        // replaces the row with that key.
        return "INSERT OR REPLACE INTO `EPGNotificationMaster` (`uId`,`notificationTime`,`newId`,`oldId`,`deleteId`,`isOnlyEPGUpdate`,`noOfTry`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EPGNotificationHelper value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.notificationTime);
        stmt.bindLong(3, value.new_id);
        stmt.bindLong(4, value.old_id);
        stmt.bindLong(5, value.delete_id);
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        _tmp = value.isOnlyEPGUpdate ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.noOfTry);
      }
    };
    this.__updateAdapterOfEPGNotificationHelper = new EntityDeletionOrUpdateAdapter<EPGNotificationHelper>(__db) {
      @Override
      public String createQuery() {
        // Index 8 is the WHERE key, the uid the object already holds, so a helper whose uid
        // matches no row changes nothing. OR REPLACE removes any other row that the new values
        // would collide with.
        return "UPDATE OR REPLACE `EPGNotificationMaster` SET `uId` = ?,`notificationTime` = ?,`newId` = ?,`oldId` = ?,`deleteId` = ?,`isOnlyEPGUpdate` = ?,`noOfTry` = ? WHERE `uId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EPGNotificationHelper value) {
        stmt.bindLong(1, value.uid);
        stmt.bindLong(2, value.notificationTime);
        stmt.bindLong(3, value.new_id);
        stmt.bindLong(4, value.old_id);
        stmt.bindLong(5, value.delete_id);
        final int _tmp;
        _tmp = value.isOnlyEPGUpdate ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.noOfTry);
        stmt.bindLong(8, value.uid);
      }
    };
    // Compiled once and cached by SharedSQLiteStatement; the delete methods acquire it and hand it
    // back with release.
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EPGNotificationMaster";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteData_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EPGNotificationMaster where uId=?";
        return _query;
      }
    };
  }

  @Override
  public void addData(final EPGNotificationHelper... dataModels) {
    // Checks that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All helpers in the varargs are written in one transaction, so on an exception none of them
      // are kept.
      __insertionAdapterOfEPGNotificationHelper.insert(dataModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateData(final EPGNotificationHelper... dataModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per helper inside the same transaction.
      __updateAdapterOfEPGNotificationHelper.handleMultiple(dataModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the cache even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }

  @Override
  public void deleteData(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData_1.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction begins; the acquired statement keeps it until
    // release.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData_1.release(_stmt);
    }
  }

  @Override
  public EPGNotificationHelper fetchNewRecord() {
    final String _sql = "SELECT * FROM EPGNotificationMaster order by uid asc limit 1";
    // The pooled query has zero bind arguments and must be released after use, which happens in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once; a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uId");
      final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
      final int _cursorIndexOfNewId = CursorUtil.getColumnIndexOrThrow(_cursor, "newId");
      final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
      final int _cursorIndexOfDeleteId = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteId");
      final int _cursorIndexOfIsOnlyEPGUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnlyEPGUpdate");
      final int _cursorIndexOfNoOfTry = CursorUtil.getColumnIndexOrThrow(_cursor, "noOfTry");
      final EPGNotificationHelper _result;
      // Only the first row is read, and an empty result gives null.
      if(_cursor.moveToFirst()) {
        _result = new EPGNotificationHelper();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        _result.notificationTime = _cursor.getLong(_cursorIndexOfNotificationTime);
        _result.new_id = _cursor.getInt(_cursorIndexOfNewId);
        _result.old_id = _cursor.getInt(_cursorIndexOfOldId);
        _result.delete_id = _cursor.getInt(_cursorIndexOfDeleteId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOnlyEPGUpdate);
        // Any non-zero stored value reads back as true.
        _result.isOnlyEPGUpdate = _tmp != 0;
        _result.noOfTry = _cursor.getInt(_cursorIndexOfNoOfTry);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EPGNotificationHelper fetchRecord(final long id) {
    final String _sql = "SELECT * FROM EPGNotificationMaster where uId=?";
    // One bind argument for uId; since uId is the primary key, at most one row can match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uId");
      final int _cursorIndexOfNotificationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationTime");
      final int _cursorIndexOfNewId = CursorUtil.getColumnIndexOrThrow(_cursor, "newId");
      final int _cursorIndexOfOldId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldId");
      final int _cursorIndexOfDeleteId = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteId");
      final int _cursorIndexOfIsOnlyEPGUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "isOnlyEPGUpdate");
      final int _cursorIndexOfNoOfTry = CursorUtil.getColumnIndexOrThrow(_cursor, "noOfTry");
      final EPGNotificationHelper _result;
      if(_cursor.moveToFirst()) {
        _result = new EPGNotificationHelper();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        _result.notificationTime = _cursor.getLong(_cursorIndexOfNotificationTime);
        _result.new_id = _cursor.getInt(_cursorIndexOfNewId);
        _result.old_id = _cursor.getInt(_cursorIndexOfOldId);
        _result.delete_id = _cursor.getInt(_cursorIndexOfDeleteId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsOnlyEPGUpdate);
        _result.isOnlyEPGUpdate = _tmp != 0;
        _result.noOfTry = _cursor.getInt(_cursorIndexOfNoOfTry);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because every column maps to a long, int or boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
