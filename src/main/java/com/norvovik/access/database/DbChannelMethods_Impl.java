/*
 * Stores and reads TV channel rows in the SQLite table `channelmaster` through Room, turning each
 * row into a ChannelDataModel and back. Writes go through one insertion adapter and two reusable
 * delete statements, all built once in the constructor and kept for the life of the object. Every
 * write runs inside its own database transaction, and every read opens a cursor, maps each column
 * by name with explicit NULL handling, then closes the cursor and releases the query in a finally
 * block. Reads filter on the text flags `subscribed` or `favorite` holding exactly 'true', or look
 * up one row by channel number or channel id.
 */
package com.norvovik.access.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvovik.access.model.epg.ChannelDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DbChannelMethods_Impl implements DbChannelMethods {
  // Database that every method in this class runs against; it is set by the constructor and never
  // replaced.
  private final RoomDatabase __db;

  // Compiles and binds the INSERT OR REPLACE statement below; both addData overloads delegate to
  // it so that a single or a bulk insert binds columns the same way.
  private final EntityInsertionAdapter<ChannelDataModel> __insertionAdapterOfChannelDataModel;

  // Reusable statement that deletes every row; deleteData borrows it with acquire and must hand it
  // back with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  // Reusable statement that deletes rows by channel number; deleteChannel binds its single
  // parameter before each run.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChannel;

  // Only wires the helpers to the database; no SQL is compiled here, because the adapter and the
  // shared statements ask for their query text the first time they are used.
  public DbChannelMethods_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelDataModel = new EntityInsertionAdapter<ChannelDataModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when a new row clashes with an existing one on a uniqueness rule,
        // SQLite removes the old row and inserts the new one, so adding the same channel twice
        // leaves one row holding the latest values. The eight placeholders follow the column list
        // in order, and bind must use the same indexes 1 to 8.
        return "INSERT OR REPLACE INTO `ChannelMaster` (`channel_number`,`channel_name`,`channel_id`,`icon_url`,`playback_url`,`subscribed`,`favorite`,`catchup_mode`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelDataModel value) {
        if (value.getChannel_number() == null) {
          stmt.bindNull(1);
        } else {
          // The boxed Integer is unboxed and widened to long; the null check above is what keeps
          // this unboxing from throwing.
          stmt.bindLong(1, value.getChannel_number());
        }
        if (value.getChannel_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChannel_name());
        }
        if (value.getChannel_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getChannel_id());
        }
        if (value.getIcon_url() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon_url());
        }
        if (value.getPlayback_url() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlayback_url());
        }
        if (value.getSubscribed() == null) {
          stmt.bindNull(6);
        } else {
          // Subscribed is stored as free text, and the read queries test it with = 'true'. That
          // comparison is case-sensitive under SQLite's default collation, so "TRUE" or "1" would
          // leave a row out of the subscribed lists.
          stmt.bindString(6, value.getSubscribed());
        }
        if (value.getFavorite() == null) {
          stmt.bindNull(7);
        } else {
          // Favorite follows the same text rule as subscribed; getFavoriteChannels only picks rows
          // whose value is exactly 'true'.
          stmt.bindString(7, value.getFavorite());
        }
        if (value.getCatchup_mode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCatchup_mode());
        }
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so running it empties the whole table, favorites included.
        final String _query = "DELETE FROM channelmaster";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteChannel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Its single `?` is bound by deleteChannel as parameter 1. A number that matches no row
        // deletes nothing and raises no error.
        final String _query = "DELETE FROM channelmaster where channel_number=?";
        return _query;
      }
    };
  }

  @Override
  public void addData(final ChannelDataModel... data) {
    // Room's guard that stops this blocking call from running inside a coroutine-based
    // transaction; it throws before any work is done.
    __db.assertNotSuspendingTransaction();
    // Wrapping the batch in one transaction makes it all-or-nothing. If the second of three rows
    // fails to insert, the exception skips setTransactionSuccessful, and endTransaction in the
    // finally block rolls back the first row as well.
    __db.beginTransaction();
    try {
      // An empty array inserts nothing, and the transaction still commits with no change.
      __insertionAdapterOfChannelDataModel.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      // Must always run, even on failure, so the transaction opened above is closed and the
      // database is not left holding it.
      __db.endTransaction();
    }
  }

  @Override
  public void addData(final List<ChannelDataModel> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannelDataModel.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after
    // endTransaction, in the finally block, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by executeUpdateDelete but discarded here, so
      // callers cannot tell an empty table from a full one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteData.release(_stmt);
    }
  }

  @Override
  public void deleteChannel(final int channelNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChannel.acquire();
    int _argIndex = 1;
    // Binds before beginTransaction. The int is widened to long; for example, channel 7 deletes
    // only rows where channel_number = 7.
    _stmt.bindLong(_argIndex, channelNumber);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteChannel.release(_stmt);
    }
  }

  @Override
  public List<ChannelDataModel> getChannels() {
    final String _sql = "SELECT * FROM channelmaster where subscribed='true' order by channel_number asc";
    // Borrows a query holder from Room's pool sized for zero arguments; it must be returned with
    // release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks Room not to copy the cursor into memory first, and null passes no
    // cancellation signal, so the query cannot be cancelled from outside.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop. If the table lacks any of
      // these columns, getColumnIndexOrThrow throws, and the finally block still closes the
      // cursor.
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfPlaybackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_url");
      final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfCatchupMode = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_mode");
      // The list is sized to the row count up front, so adding rows never grows it.
      final List<ChannelDataModel> _result = new ArrayList<ChannelDataModel>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits every row; an empty result
      // gives an empty list, never null.
      while(_cursor.moveToNext()) {
        final ChannelDataModel _item;
        _item = new ChannelDataModel();
        final Integer _tmpChannel_number;
        // The isNull test matters because getInt returns 0 for a NULL value, which would make a
        // missing channel number look like channel 0.
        if (_cursor.isNull(_cursorIndexOfChannelNumber)) {
          _tmpChannel_number = null;
        } else {
          _tmpChannel_number = _cursor.getInt(_cursorIndexOfChannelNumber);
        }
        _item.setChannel_number(_tmpChannel_number);
        final String _tmpChannel_name;
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _tmpChannel_name = null;
        } else {
          _tmpChannel_name = _cursor.getString(_cursorIndexOfChannelName);
        }
        _item.setChannel_name(_tmpChannel_name);
        final Integer _tmpChannel_id;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannel_id = null;
        } else {
          _tmpChannel_id = _cursor.getInt(_cursorIndexOfChannelId);
        }
        _item.setChannel_id(_tmpChannel_id);
        final String _tmpIcon_url;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIcon_url = null;
        } else {
          _tmpIcon_url = _cursor.getString(_cursorIndexOfIconUrl);
        }
        _item.setIcon_url(_tmpIcon_url);
        final String _tmpPlayback_url;
        if (_cursor.isNull(_cursorIndexOfPlaybackUrl)) {
          _tmpPlayback_url = null;
        } else {
          _tmpPlayback_url = _cursor.getString(_cursorIndexOfPlaybackUrl);
        }
        _item.setPlayback_url(_tmpPlayback_url);
        final String _tmpSubscribed;
        if (_cursor.isNull(_cursorIndexOfSubscribed)) {
          _tmpSubscribed = null;
        } else {
          _tmpSubscribed = _cursor.getString(_cursorIndexOfSubscribed);
        }
        _item.setSubscribed(_tmpSubscribed);
        final String _tmpFavorite;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmpFavorite = null;
        } else {
          _tmpFavorite = _cursor.getString(_cursorIndexOfFavorite);
        }
        _item.setFavorite(_tmpFavorite);
        final String _tmpCatchup_mode;
        if (_cursor.isNull(_cursorIndexOfCatchupMode)) {
          _tmpCatchup_mode = null;
        } else {
          _tmpCatchup_mode = _cursor.getString(_cursorIndexOfCatchupMode);
        }
        _item.setCatchup_mode(_tmpCatchup_mode);
        _result.add(_item);
      }
      // Returned from inside try, so the finally block still closes the cursor and releases the
      // statement after the list is built.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getChannelsCount() {
    final String _sql = "SELECT count(*) FROM channelmaster where subscribed='true' order by channel_number asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) yields one row even on an empty table, and the 0 fallback covers a cursor that
      // has no row at all.
      if (_cursor.moveToFirst()) {
        // Column 0 is the count itself; for example, three rows with subscribed 'true' and two
        // with 'false' give 3.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChannelDataModel> getAllChannels() {
    final String _sql = "SELECT * FROM channelmaster order by channel_number asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfPlaybackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_url");
      final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfCatchupMode = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_mode");
      // The lookup throws if the table has no epg_map_id column, so this method needs that column
      // while the other readers do not.
      final int _cursorIndexOfEpgMapId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_map_id");
      final List<ChannelDataModel> _result = new ArrayList<ChannelDataModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelDataModel _item;
        _item = new ChannelDataModel();
        final Integer _tmpChannel_number;
        if (_cursor.isNull(_cursorIndexOfChannelNumber)) {
          _tmpChannel_number = null;
        } else {
          _tmpChannel_number = _cursor.getInt(_cursorIndexOfChannelNumber);
        }
        _item.setChannel_number(_tmpChannel_number);
        final String _tmpChannel_name;
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _tmpChannel_name = null;
        } else {
          _tmpChannel_name = _cursor.getString(_cursorIndexOfChannelName);
        }
        _item.setChannel_name(_tmpChannel_name);
        final Integer _tmpChannel_id;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannel_id = null;
        } else {
          _tmpChannel_id = _cursor.getInt(_cursorIndexOfChannelId);
        }
        _item.setChannel_id(_tmpChannel_id);
        final String _tmpIcon_url;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIcon_url = null;
        } else {
          _tmpIcon_url = _cursor.getString(_cursorIndexOfIconUrl);
        }
        _item.setIcon_url(_tmpIcon_url);
        final String _tmpPlayback_url;
        if (_cursor.isNull(_cursorIndexOfPlaybackUrl)) {
          _tmpPlayback_url = null;
        } else {
          _tmpPlayback_url = _cursor.getString(_cursorIndexOfPlaybackUrl);
        }
        _item.setPlayback_url(_tmpPlayback_url);
        final String _tmpSubscribed;
        if (_cursor.isNull(_cursorIndexOfSubscribed)) {
          _tmpSubscribed = null;
        } else {
          _tmpSubscribed = _cursor.getString(_cursorIndexOfSubscribed);
        }
        _item.setSubscribed(_tmpSubscribed);
        final String _tmpFavorite;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmpFavorite = null;
        } else {
          _tmpFavorite = _cursor.getString(_cursorIndexOfFavorite);
        }
        _item.setFavorite(_tmpFavorite);
        final String _tmpCatchup_mode;
        if (_cursor.isNull(_cursorIndexOfCatchupMode)) {
          _tmpCatchup_mode = null;
        } else {
          _tmpCatchup_mode = _cursor.getString(_cursorIndexOfCatchupMode);
        }
        _item.setCatchup_mode(_tmpCatchup_mode);
        // Same null rule as the blocks above, written inline: a NULL epg_map_id becomes null, and
        // anything else is read as text.
        _item.setEpg_map_id(_cursor.isNull(_cursorIndexOfEpgMapId) ? null : _cursor.getString(_cursorIndexOfEpgMapId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChannelDataModel> getAscChannels() {
    // The filter is the same as in getChannels; only the ORDER BY differs, so both methods return
    // the same set of rows.
    final String _sql = "SELECT * FROM channelmaster  where subscribed='true' order by channel_name asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfPlaybackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_url");
      final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfCatchupMode = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_mode");
      final List<ChannelDataModel> _result = new ArrayList<ChannelDataModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelDataModel _item;
        _item = new ChannelDataModel();
        final Integer _tmpChannel_number;
        if (_cursor.isNull(_cursorIndexOfChannelNumber)) {
          _tmpChannel_number = null;
        } else {
          _tmpChannel_number = _cursor.getInt(_cursorIndexOfChannelNumber);
        }
        _item.setChannel_number(_tmpChannel_number);
        final String _tmpChannel_name;
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _tmpChannel_name = null;
        } else {
          _tmpChannel_name = _cursor.getString(_cursorIndexOfChannelName);
        }
        _item.setChannel_name(_tmpChannel_name);
        final Integer _tmpChannel_id;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannel_id = null;
        } else {
          _tmpChannel_id = _cursor.getInt(_cursorIndexOfChannelId);
        }
        _item.setChannel_id(_tmpChannel_id);
        final String _tmpIcon_url;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIcon_url = null;
        } else {
          _tmpIcon_url = _cursor.getString(_cursorIndexOfIconUrl);
        }
        _item.setIcon_url(_tmpIcon_url);
        final String _tmpPlayback_url;
        if (_cursor.isNull(_cursorIndexOfPlaybackUrl)) {
          _tmpPlayback_url = null;
        } else {
          _tmpPlayback_url = _cursor.getString(_cursorIndexOfPlaybackUrl);
        }
        _item.setPlayback_url(_tmpPlayback_url);
        final String _tmpSubscribed;
        if (_cursor.isNull(_cursorIndexOfSubscribed)) {
          _tmpSubscribed = null;
        } else {
          _tmpSubscribed = _cursor.getString(_cursorIndexOfSubscribed);
        }
        _item.setSubscribed(_tmpSubscribed);
        final String _tmpFavorite;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmpFavorite = null;
        } else {
          _tmpFavorite = _cursor.getString(_cursorIndexOfFavorite);
        }
        _item.setFavorite(_tmpFavorite);
        final String _tmpCatchup_mode;
        if (_cursor.isNull(_cursorIndexOfCatchupMode)) {
          _tmpCatchup_mode = null;
        } else {
          _tmpCatchup_mode = _cursor.getString(_cursorIndexOfCatchupMode);
        }
        _item.setCatchup_mode(_tmpCatchup_mode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChannelDataModel> getDescChannels() {
    final String _sql = "SELECT * FROM channelmaster  where subscribed='true' order by channel_name desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfPlaybackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_url");
      final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfCatchupMode = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_mode");
      final List<ChannelDataModel> _result = new ArrayList<ChannelDataModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelDataModel _item;
        _item = new ChannelDataModel();
        final Integer _tmpChannel_number;
        if (_cursor.isNull(_cursorIndexOfChannelNumber)) {
          _tmpChannel_number = null;
        } else {
          _tmpChannel_number = _cursor.getInt(_cursorIndexOfChannelNumber);
        }
        _item.setChannel_number(_tmpChannel_number);
        final String _tmpChannel_name;
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _tmpChannel_name = null;
        } else {
          _tmpChannel_name = _cursor.getString(_cursorIndexOfChannelName);
        }
        _item.setChannel_name(_tmpChannel_name);
        final Integer _tmpChannel_id;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannel_id = null;
        } else {
          _tmpChannel_id = _cursor.getInt(_cursorIndexOfChannelId);
        }
        _item.setChannel_id(_tmpChannel_id);
        final String _tmpIcon_url;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIcon_url = null;
        } else {
          _tmpIcon_url = _cursor.getString(_cursorIndexOfIconUrl);
        }
        _item.setIcon_url(_tmpIcon_url);
        final String _tmpPlayback_url;
        if (_cursor.isNull(_cursorIndexOfPlaybackUrl)) {
          _tmpPlayback_url = null;
        } else {
          _tmpPlayback_url = _cursor.getString(_cursorIndexOfPlaybackUrl);
        }
        _item.setPlayback_url(_tmpPlayback_url);
        final String _tmpSubscribed;
        if (_cursor.isNull(_cursorIndexOfSubscribed)) {
          _tmpSubscribed = null;
        } else {
          _tmpSubscribed = _cursor.getString(_cursorIndexOfSubscribed);
        }
        _item.setSubscribed(_tmpSubscribed);
        final String _tmpFavorite;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmpFavorite = null;
        } else {
          _tmpFavorite = _cursor.getString(_cursorIndexOfFavorite);
        }
        _item.setFavorite(_tmpFavorite);
        final String _tmpCatchup_mode;
        if (_cursor.isNull(_cursorIndexOfCatchupMode)) {
          _tmpCatchup_mode = null;
        } else {
          _tmpCatchup_mode = _cursor.getString(_cursorIndexOfCatchupMode);
        }
        _item.setCatchup_mode(_tmpCatchup_mode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChannelDataModel> getFavoriteChannels() {
    final String _sql = "SELECT * FROM channelmaster  where favorite='true' order by channel_number asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfPlaybackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_url");
      final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfCatchupMode = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_mode");
      final List<ChannelDataModel> _result = new ArrayList<ChannelDataModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelDataModel _item;
        _item = new ChannelDataModel();
        final Integer _tmpChannel_number;
        if (_cursor.isNull(_cursorIndexOfChannelNumber)) {
          _tmpChannel_number = null;
        } else {
          _tmpChannel_number = _cursor.getInt(_cursorIndexOfChannelNumber);
        }
        _item.setChannel_number(_tmpChannel_number);
        final String _tmpChannel_name;
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _tmpChannel_name = null;
        } else {
          _tmpChannel_name = _cursor.getString(_cursorIndexOfChannelName);
        }
        _item.setChannel_name(_tmpChannel_name);
        final Integer _tmpChannel_id;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannel_id = null;
        } else {
          _tmpChannel_id = _cursor.getInt(_cursorIndexOfChannelId);
        }
        _item.setChannel_id(_tmpChannel_id);
        final String _tmpIcon_url;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIcon_url = null;
        } else {
          _tmpIcon_url = _cursor.getString(_cursorIndexOfIconUrl);
        }
        _item.setIcon_url(_tmpIcon_url);
        final String _tmpPlayback_url;
        if (_cursor.isNull(_cursorIndexOfPlaybackUrl)) {
          _tmpPlayback_url = null;
        } else {
          _tmpPlayback_url = _cursor.getString(_cursorIndexOfPlaybackUrl);
        }
        _item.setPlayback_url(_tmpPlayback_url);
        final String _tmpSubscribed;
        if (_cursor.isNull(_cursorIndexOfSubscribed)) {
          _tmpSubscribed = null;
        } else {
          _tmpSubscribed = _cursor.getString(_cursorIndexOfSubscribed);
        }
        _item.setSubscribed(_tmpSubscribed);
        final String _tmpFavorite;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmpFavorite = null;
        } else {
          _tmpFavorite = _cursor.getString(_cursorIndexOfFavorite);
        }
        _item.setFavorite(_tmpFavorite);
        final String _tmpCatchup_mode;
        if (_cursor.isNull(_cursorIndexOfCatchupMode)) {
          _tmpCatchup_mode = null;
        } else {
          _tmpCatchup_mode = _cursor.getString(_cursorIndexOfCatchupMode);
        }
        _item.setCatchup_mode(_tmpCatchup_mode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChannelDataModel> getSubscribedChannels() {
    final String _sql = "SELECT * FROM channelmaster  where subscribed='true' order by channel_number asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfPlaybackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_url");
      final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfCatchupMode = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_mode");
      final List<ChannelDataModel> _result = new ArrayList<ChannelDataModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelDataModel _item;
        _item = new ChannelDataModel();
        final Integer _tmpChannel_number;
        if (_cursor.isNull(_cursorIndexOfChannelNumber)) {
          _tmpChannel_number = null;
        } else {
          _tmpChannel_number = _cursor.getInt(_cursorIndexOfChannelNumber);
        }
        _item.setChannel_number(_tmpChannel_number);
        final String _tmpChannel_name;
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _tmpChannel_name = null;
        } else {
          _tmpChannel_name = _cursor.getString(_cursorIndexOfChannelName);
        }
        _item.setChannel_name(_tmpChannel_name);
        final Integer _tmpChannel_id;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannel_id = null;
        } else {
          _tmpChannel_id = _cursor.getInt(_cursorIndexOfChannelId);
        }
        _item.setChannel_id(_tmpChannel_id);
        final String _tmpIcon_url;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIcon_url = null;
        } else {
          _tmpIcon_url = _cursor.getString(_cursorIndexOfIconUrl);
        }
        _item.setIcon_url(_tmpIcon_url);
        final String _tmpPlayback_url;
        if (_cursor.isNull(_cursorIndexOfPlaybackUrl)) {
          _tmpPlayback_url = null;
        } else {
          _tmpPlayback_url = _cursor.getString(_cursorIndexOfPlaybackUrl);
        }
        _item.setPlayback_url(_tmpPlayback_url);
        final String _tmpSubscribed;
        if (_cursor.isNull(_cursorIndexOfSubscribed)) {
          _tmpSubscribed = null;
        } else {
          _tmpSubscribed = _cursor.getString(_cursorIndexOfSubscribed);
        }
        _item.setSubscribed(_tmpSubscribed);
        final String _tmpFavorite;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmpFavorite = null;
        } else {
          _tmpFavorite = _cursor.getString(_cursorIndexOfFavorite);
        }
        _item.setFavorite(_tmpFavorite);
        final String _tmpCatchup_mode;
        if (_cursor.isNull(_cursorIndexOfCatchupMode)) {
          _tmpCatchup_mode = null;
        } else {
          _tmpCatchup_mode = _cursor.getString(_cursorIndexOfCatchupMode);
        }
        _item.setCatchup_mode(_tmpCatchup_mode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChannelDataModel getSelectedChannel(final int channelNumber) {
    final String _sql = "Select * FROM channelmaster where channel_number=?";
    // The second argument, 1, sizes the borrowed holder for one bound parameter, which is then set
    // at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfPlaybackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_url");
      final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfCatchupMode = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_mode");
      final ChannelDataModel _result;
      // moveToFirst reads only the first row. If several rows share the number, the others are
      // ignored, and with no ORDER BY, which one comes first depends on SQLite's scan order.
      if(_cursor.moveToFirst()) {
        _result = new ChannelDataModel();
        final Integer _tmpChannel_number;
        if (_cursor.isNull(_cursorIndexOfChannelNumber)) {
          _tmpChannel_number = null;
        } else {
          _tmpChannel_number = _cursor.getInt(_cursorIndexOfChannelNumber);
        }
        _result.setChannel_number(_tmpChannel_number);
        final String _tmpChannel_name;
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _tmpChannel_name = null;
        } else {
          _tmpChannel_name = _cursor.getString(_cursorIndexOfChannelName);
        }
        _result.setChannel_name(_tmpChannel_name);
        final Integer _tmpChannel_id;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannel_id = null;
        } else {
          _tmpChannel_id = _cursor.getInt(_cursorIndexOfChannelId);
        }
        _result.setChannel_id(_tmpChannel_id);
        final String _tmpIcon_url;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIcon_url = null;
        } else {
          _tmpIcon_url = _cursor.getString(_cursorIndexOfIconUrl);
        }
        _result.setIcon_url(_tmpIcon_url);
        final String _tmpPlayback_url;
        if (_cursor.isNull(_cursorIndexOfPlaybackUrl)) {
          _tmpPlayback_url = null;
        } else {
          _tmpPlayback_url = _cursor.getString(_cursorIndexOfPlaybackUrl);
        }
        _result.setPlayback_url(_tmpPlayback_url);
        final String _tmpSubscribed;
        if (_cursor.isNull(_cursorIndexOfSubscribed)) {
          _tmpSubscribed = null;
        } else {
          _tmpSubscribed = _cursor.getString(_cursorIndexOfSubscribed);
        }
        _result.setSubscribed(_tmpSubscribed);
        final String _tmpFavorite;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmpFavorite = null;
        } else {
          _tmpFavorite = _cursor.getString(_cursorIndexOfFavorite);
        }
        _result.setFavorite(_tmpFavorite);
        final String _tmpCatchup_mode;
        if (_cursor.isNull(_cursorIndexOfCatchupMode)) {
          _tmpCatchup_mode = null;
        } else {
          _tmpCatchup_mode = _cursor.getString(_cursorIndexOfCatchupMode);
        }
        _result.setCatchup_mode(_tmpCatchup_mode);
      } else {
        // A missing channel gives null, not an empty model, so callers must check before using the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChannelDataModel getChannelFromId(final int channelId) {
    final String _sql = "Select * FROM channelmaster where channel_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfPlaybackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_url");
      final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
      final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
      final int _cursorIndexOfCatchupMode = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_mode");
      final ChannelDataModel _result;
      if(_cursor.moveToFirst()) {
        _result = new ChannelDataModel();
        final Integer _tmpChannel_number;
        if (_cursor.isNull(_cursorIndexOfChannelNumber)) {
          _tmpChannel_number = null;
        } else {
          _tmpChannel_number = _cursor.getInt(_cursorIndexOfChannelNumber);
        }
        _result.setChannel_number(_tmpChannel_number);
        final String _tmpChannel_name;
        if (_cursor.isNull(_cursorIndexOfChannelName)) {
          _tmpChannel_name = null;
        } else {
          _tmpChannel_name = _cursor.getString(_cursorIndexOfChannelName);
        }
        _result.setChannel_name(_tmpChannel_name);
        final Integer _tmpChannel_id;
        if (_cursor.isNull(_cursorIndexOfChannelId)) {
          _tmpChannel_id = null;
        } else {
          _tmpChannel_id = _cursor.getInt(_cursorIndexOfChannelId);
        }
        _result.setChannel_id(_tmpChannel_id);
        final String _tmpIcon_url;
        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
          _tmpIcon_url = null;
        } else {
          _tmpIcon_url = _cursor.getString(_cursorIndexOfIconUrl);
        }
        _result.setIcon_url(_tmpIcon_url);
        final String _tmpPlayback_url;
        if (_cursor.isNull(_cursorIndexOfPlaybackUrl)) {
          _tmpPlayback_url = null;
        } else {
          _tmpPlayback_url = _cursor.getString(_cursorIndexOfPlaybackUrl);
        }
        _result.setPlayback_url(_tmpPlayback_url);
        final String _tmpSubscribed;
        if (_cursor.isNull(_cursorIndexOfSubscribed)) {
          _tmpSubscribed = null;
        } else {
          _tmpSubscribed = _cursor.getString(_cursorIndexOfSubscribed);
        }
        _result.setSubscribed(_tmpSubscribed);
        final String _tmpFavorite;
        if (_cursor.isNull(_cursorIndexOfFavorite)) {
          _tmpFavorite = null;
        } else {
          _tmpFavorite = _cursor.getString(_cursorIndexOfFavorite);
        }
        _result.setFavorite(_tmpFavorite);
        final String _tmpCatchup_mode;
        if (_cursor.isNull(_cursorIndexOfCatchupMode)) {
          _tmpCatchup_mode = null;
        } else {
          _tmpCatchup_mode = _cursor.getString(_cursorIndexOfCatchupMode);
        }
        _result.setCatchup_mode(_tmpCatchup_mode);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that this class depends on no type converters; the returned list is empty and cannot
  // be modified.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
