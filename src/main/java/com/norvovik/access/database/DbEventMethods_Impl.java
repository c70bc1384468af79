/*
 * Keeps programme-guide rows in the eventmaster table with Room. Writes go through one insertion
 * adapter or two shared delete statements, each used inside its own begin/end transaction pair;
 * reads bind their arguments into a RoomSQLiteQuery, run it with DBUtil.query and turn rows into
 * ChannelEvent objects with readEvent and readEvents. The static bindEvent and readEvent hold the
 * single mapping between ChannelEvent fields and columns, so writes and reads stay in step.
 * queryLong serves every query that returns one number.
 */
package com.norvovik.access.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.EpgConverters;

import java.util.ArrayList;
import java.util.List;

/**
 * Database access for the event table, keyed here by channel number (channelnumber). Every
 * method blocks the calling thread, and each write runs in its own transaction. Reads return
 * freshly built ChannelEvent objects, or null for a single-row lookup with no match.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DbEventMethods_Impl implements DbEventMethods {
  // Every method checks with assertNotSuspendingTransaction before doing blocking work on this
  // database.
  private final RoomDatabase __db;

  // Binds each entity through bindEvent, so batch inserts and any outside caller of INSERT_EVENT
  // use the same column order.
  private final EntityInsertionAdapter<ChannelEvent> __insertionAdapterOfChannelEvent;

  // Acquired and released around each call; the release sits in a finally block so the statement
  // can be reused even after a failed delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldEvents;

  public DbEventMethods_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO and tied to this database, so every insert uses the same statement text.
    this.__insertionAdapterOfChannelEvent = new EntityInsertionAdapter<ChannelEvent>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uId of 0 into NULL so SQLite assigns a new key. A programme that
        // is already stored (same channelnumber and eventStart) is replaced by the new row.
        return INSERT_EVENT;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelEvent value) {
        // The adapter has no mapping of its own; changing a column means changing bindEvent and
        // INSERT_EVENT together.
        bindEvent(stmt, value);
      }
    };
    // Takes no arguments and removes every row of the table.
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM eventmaster";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only programmes that are over by expiredTime go; one still running stays.
        final String _query = "DELETE FROM eventmaster where eventEnd < ?";
        return _query;
      }
    };
  }

  /**
   * The insert shared by both event DAOs; bind indexes 1 to 15 follow its column list.
   */
  public static final String INSERT_EVENT = "INSERT OR REPLACE INTO `EventMaster` (`uId`,`event_id`,`channel_id`,`channelnumber`,`title`,`description`,`programstart`,`programend`,`eventStart`,`eventEnd`,`duration`,`year`,`poster`,`event_category`,`event_credits`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

  // Index 1 gets the raw uid, so a uid of 0 inserts a new row, while a uid of 42 lands on key 42
  // and replaces that row if it exists. Text fields go through bindText, so a null title is stored
  // as SQL NULL.
  public static void bindEvent(SupportSQLiteStatement stmt, ChannelEvent value) {
    stmt.bindLong(1, value.uid);
    stmt.bindLong(2, value.getEventId());
    stmt.bindLong(3, value.channelId);
    stmt.bindLong(4, value.channelNumber);
    bindText(stmt, 5, value.getTitle());
    bindText(stmt, 6, value.getDescription());
    bindText(stmt, 7, value.getProgramstart());
    bindText(stmt, 8, value.getProgramend());
    // The start and end are stored as numbers; eventStart orders the reads and eventEnd decides
    // what deleteOldEvents removes.
    stmt.bindLong(9, value.getEventStart());
    stmt.bindLong(10, value.getEventEnd());
    stmt.bindLong(11, value.getDuration());
    bindText(stmt, 12, value.getYear());
    bindText(stmt, 13, value.getPoster());
    // The lists are stored as their JSON text.
    bindText(stmt, 14, EpgConverters.fromCategories(value.getEventCategory()));
    bindText(stmt, 15, EpgConverters.fromCredits(value.getEventCredits()));
  }

  // bindString is only ever given a non-null value here; null is stored as SQL NULL instead.
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Builds an event from the cursor's current row. Columns are looked up by name and a column
   * the query did not select leaves its field at the default, so any query over eventmaster,
   * raw ones included, can be read with it.
   */
  public static ChannelEvent readEvent(Cursor cursor) {
    // Starts from a default object, so any column the cursor lacks keeps its field's default
    // value.
    final ChannelEvent _entity = new ChannelEvent();
    // A result of -1 means the column is not in the cursor; each field below is set only when its
    // index is not -1.
    final int _cursorIndexOfUid = CursorUtil.getColumnIndex(cursor, "uId");
    final int _cursorIndexOfEventId = CursorUtil.getColumnIndex(cursor, "event_id");
    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndex(cursor, "channel_id");
    final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndex(cursor, "channelnumber");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(cursor, "title");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(cursor, "description");
    final int _cursorIndexOfProgramstart = CursorUtil.getColumnIndex(cursor, "programstart");
    final int _cursorIndexOfProgramend = CursorUtil.getColumnIndex(cursor, "programend");
    final int _cursorIndexOfEventStart = CursorUtil.getColumnIndex(cursor, "eventStart");
    final int _cursorIndexOfEventEnd = CursorUtil.getColumnIndex(cursor, "eventEnd");
    final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(cursor, "duration");
    final int _cursorIndexOfYear = CursorUtil.getColumnIndex(cursor, "year");
    final int _cursorIndexOfPoster = CursorUtil.getColumnIndex(cursor, "poster");
    final int _cursorIndexOfEventCategory = CursorUtil.getColumnIndex(cursor, "event_category");
    final int _cursorIndexOfEventCredits = CursorUtil.getColumnIndex(cursor, "event_credits");
    if (_cursorIndexOfUid != -1) {
      _entity.uid = cursor.getLong(_cursorIndexOfUid);
    }
    if (_cursorIndexOfEventId != -1) {
      _entity.setEventId(cursor.getLong(_cursorIndexOfEventId));
    }
    if (_cursorIndexOfChannelId != -1) {
      _entity.channelId = cursor.getInt(_cursorIndexOfChannelId);
    }
    if (_cursorIndexOfChannelNumber != -1) {
      _entity.channelNumber = cursor.getInt(_cursorIndexOfChannelNumber);
    }
    if (_cursorIndexOfTitle != -1) {
      // Text columns are checked with isNull first, so a stored NULL comes back as null and not as
      // some other text.
      _entity.setTitle(cursor.isNull(_cursorIndexOfTitle) ? null : cursor.getString(_cursorIndexOfTitle));
    }
    if (_cursorIndexOfDescription != -1) {
      _entity.setDescription(cursor.isNull(_cursorIndexOfDescription) ? null : cursor.getString(_cursorIndexOfDescription));
    }
    if (_cursorIndexOfProgramstart != -1) {
      _entity.setProgramstart(cursor.isNull(_cursorIndexOfProgramstart) ? null : cursor.getString(_cursorIndexOfProgramstart));
    }
    if (_cursorIndexOfProgramend != -1) {
      _entity.setProgramend(cursor.isNull(_cursorIndexOfProgramend) ? null : cursor.getString(_cursorIndexOfProgramend));
    }
    if (_cursorIndexOfEventStart != -1) {
      _entity.setEventStart(cursor.getLong(_cursorIndexOfEventStart));
    }
    if (_cursorIndexOfEventEnd != -1) {
      _entity.setEventEnd(cursor.getLong(_cursorIndexOfEventEnd));
    }
    if (_cursorIndexOfDuration != -1) {
      _entity.setDuration(cursor.getInt(_cursorIndexOfDuration));
    }
    if (_cursorIndexOfYear != -1) {
      _entity.setYear(cursor.isNull(_cursorIndexOfYear) ? null : cursor.getString(_cursorIndexOfYear));
    }
    if (_cursorIndexOfPoster != -1) {
      _entity.setPoster(cursor.isNull(_cursorIndexOfPoster) ? null : cursor.getString(_cursorIndexOfPoster));
    }
    if (_cursorIndexOfEventCategory != -1) {
      // Turns the JSON text written at bind index 14 back into the category list; the credits
      // below mirror index 15.
      _entity.setEventCategory(EpgConverters.toCategories(cursor.isNull(_cursorIndexOfEventCategory) ? null : cursor.getString(_cursorIndexOfEventCategory)));
    }
    if (_cursorIndexOfEventCredits != -1) {
      _entity.setEventCredits(EpgConverters.toCredits(cursor.isNull(_cursorIndexOfEventCredits) ? null : cursor.getString(_cursorIndexOfEventCredits)));
    }
    return _entity;
  }

  /**
   * Every row of the cursor as an event; the cursor is closed afterwards.
   */
  public static List<ChannelEvent> readEvents(Cursor cursor) {
    // The finally block closes the cursor even when reading a row throws, so callers must not
    // close it again.
    try {
      // Sized from the row count; an empty cursor gives an empty list, never null.
      final List<ChannelEvent> _result = new ArrayList<ChannelEvent>(cursor.getCount());
      // Begins before the first row, so the first moveToNext lands on row one and every row is
      // read once.
      while (cursor.moveToNext()) {
        _result.add(readEvent(cursor));
      }
      return _result;
    } finally {
      cursor.close();
    }
  }

  @Override
  public void addData(final ChannelEvent... eventDataModels) {
    __db.assertNotSuspendingTransaction();
    // The whole batch runs in one transaction and is rolled back together on failure.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannelEvent.insert(eventDataModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addData(final List<ChannelEvent> eventDataModels) {
    __db.assertNotSuspendingTransaction();
    // Same as the array form: the whole list is inserted in one transaction, so it is stored
    // entirely or not at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannelEvent.insert(eventDataModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and given back only after
    // endTransaction.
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
  public void deleteOldEvents(final long expiredTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldEvents.acquire();
    int _argIndex = 1;
    // The cutoff is strict: with expiredTime 1000, a row whose eventEnd is 999 is deleted and one
    // ending at 1000 stays.
    _stmt.bindLong(_argIndex, expiredTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldEvents.release(_stmt);
    }
  }

  @Override
  public List<ChannelEvent> getEvents(final int id) {
    // Returns every programme of the channel with this number, earliest start first.
    final String _sql = "SELECT * FROM eventmaster where channelnumber=? order by eventStart asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // readEvents closes this cursor, so the finally block below only releases the statement.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readEvents(_cursor);
    } finally {
      _statement.release();
    }
  }

  @Override
  public List<ChannelEvent> getEvents(final int id, final String currentTime) {
    // currentTime is the day as MM/dd/yyyy; programstart text begins with it for every
    // programme starting that day.
    final String _sql = "SELECT * FROM eventmaster where channelnumber=? and programstart like ? || '%' order by eventStart asc";
    // The pattern is currentTime followed by %, a prefix match; any % or _ inside currentTime also
    // acts as a wildcard.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    if (currentTime == null) {
      // A null day binds NULL; NULL || '%' is NULL, so LIKE matches no row and the list is empty.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readEvents(_cursor);
    } finally {
      _statement.release();
    }
  }

  @Override
  public ChannelEvent getCurrentEvent(final SupportSQLiteQuery supportSQLiteQuery) {
    __db.assertNotSuspendingTransaction();
    // The query comes from the caller, so which programme counts as current depends entirely on
    // its WHERE and ORDER BY; readEvent handles whatever columns it selects.
    final Cursor _cursor = DBUtil.query(__db, supportSQLiteQuery, false, null);
    try {
      // Only the first row is read; an empty result yields null.
      if (_cursor.moveToFirst()) {
        return readEvent(_cursor);
      }
      return null;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<ChannelEvent> getTestEvent(final SupportSQLiteQuery supportSQLiteQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, supportSQLiteQuery, false, null);
    // The cursor is closed by readEvents; the caller's query object is not released here.
    return readEvents(_cursor);
  }

  @Override
  public long getMinStartTime() {
    // An empty table makes MIN return a single NULL row, which queryLong turns into 0.
    return queryLong("SELECT MIN(eventStart) FROM eventmaster", null);
  }

  @Override
  public long getMaxStartTime() {
    return queryLong("SELECT MAX(eventStart) FROM eventmaster", null);
  }

  @Override
  public long getMaxStartTime(final int channelId) {
    // Filters on channelnumber, the same key the other reads use.
    return queryLong("SELECT MAX(eventStart) FROM eventmaster where channelnumber=?", channelId);
  }

  @Override
  public int countEvents(final int channelId) {
    // count(*) always gives exactly one row, so the result is 0 for an unknown channel; the long
    // is narrowed to int.
    return (int) queryLong("SELECT count(*) FROM eventmaster where channelnumber=?", channelId);
  }

  /**
   * The first column of the first row as a number; 0 for no row or NULL (MIN/MAX of an empty
   * table).
   */
  private long queryLong(final String _sql, final Integer channelNumber) {
    // The argument count has to match the placeholders: 0 for the table-wide MIN and MAX, 1 when a
    // channel number is bound to the single ?.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, channelNumber == null ? 0 : 1);
    if (channelNumber != null) {
      _statement.bindLong(1, channelNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Both checks are needed: moveToFirst fails when there are no rows, and isNull catches the
      // NULL that MIN and MAX give over no rows, so both cases return 0.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        return _cursor.getLong(0);
      }
      return 0;
    } finally {
      _cursor.close();
      // The cursor is closed before its statement goes back to Room's pool.
      _statement.release();
    }
  }
}
