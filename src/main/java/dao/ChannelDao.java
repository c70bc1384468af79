/*
 * Room access for the ChannelMaster table. It offers a batch upsert, a full clear, and three reads
 * filtered by subscription or by channel id. The constructor builds an insertion adapter and a
 * shared delete statement, both bound to the same database. The two writes each open and close
 * their own transaction, while the reads go through DBUtil.query. A shared helper maps every
 * column back into a ChannelDataModel, and SQL NULL stays null for the text columns and for the
 * channel number.
 */
package dao;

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
import java.util.List;

/**
 * The channel DAO of AppDB (channelDao()): ChannelMaster with all its columns, as the channel
 * list fills it. Every method blocks the calling thread; each write is one transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelDao {
    public final RoomDatabase db;

    // Holds the upsert SQL together with the per-column binding that insert applies to each model
    // in the list.
    private final EntityInsertionAdapter<ChannelDataModel> __insertionAdapterOfChannelDataModel;

    // Shared DELETE statement: deleteAll acquires it and has to release it afterwards so it can be
    // handed out again.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ChannelDao(RoomDatabase db) {
        this.db = db;
        this.__insertionAdapterOfChannelDataModel = new EntityInsertionAdapter<ChannelDataModel>(db) {
            @Override
            public String createQuery() {
                // A channel already stored (same channel_id) is replaced by the new row.
                return "INSERT OR REPLACE INTO `ChannelMaster` (`channel_number`,`channel_name`,`channel_id`,`epg_map_id`,`icon_url`,`playback_url`,`subscribed`,`pin_protected`,`favorite`,`catchup_mode`,`drm_platform`,`encryption_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChannelDataModel value) {
                // The channel number is a nullable Integer, so a missing number is stored as NULL
                // instead of failing when it is unboxed.
                if (value.getChannel_number() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getChannel_number());
                }
                // Positions 2 to 12 follow the column order in createQuery; reordering either side
                // shifts values into the wrong columns.
                bindText(stmt, 2, value.getChannel_name());
                // The channel id is bound with no null check, unlike every other column.
                stmt.bindLong(3, value.getChannelId());
                bindText(stmt, 4, value.getEpg_map_id());
                bindText(stmt, 5, value.getIcon_url());
                bindText(stmt, 6, value.getPlayback_url());
                bindText(stmt, 7, value.getSubscribed());
                bindText(stmt, 8, value.getPinProtected());
                bindText(stmt, 9, value.getFavorite());
                bindText(stmt, 10, value.getCatchup_mode());
                bindText(stmt, 11, value.getDrm_platform());
                bindText(stmt, 12, value.getEncryption_url());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM channelmaster";
            }
        };
    }

    // Stores null text as SQL NULL and anything else as a string, so the bind calls above need no
    // null checks of their own.
    private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    // The whole list is one transaction: if any row throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row of the batch.
    public void insert(List<ChannelDataModel> channels) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            __insertionAdapterOfChannelDataModel.insert(channels);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and released in finally after it
        // ends, so a failed delete still hands it back.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Numbers of the subscribed channels, lowest first.
     */
    public List<Integer> getChannelNumbers() {
        // Subscribed is stored as text and SQLite compares case-sensitively, so only the exact
        // value 'true' matches; 'TRUE' or NULL do not.
        final String _sql = "SELECT channel_number FROM channelmaster where subscribed='true' order by channel_number asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // The cursor count only sizes the list. Rows with a NULL number are skipped, so the
            // result can be shorter than the count; for example, subscribed rows numbered 5, NULL
            // and 2 give [2, 5].
            final List<Integer> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                if (!_cursor.isNull(0)) {
                    _result.add(_cursor.getInt(0));
                }
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The subscribed channels, lowest number first.
     */
    public List<ChannelDataModel> getChannels() {
        // Uses the same subscribed='true' filter as getChannelNumbers, and the shared helper
        // releases the statement.
        return query(RoomSQLiteQuery.acquire("SELECT * FROM channelmaster where subscribed='true' order by channel_number asc", 0));
    }

    /**
     * The channel with this id, or null.
     */
    public ChannelDataModel getChannel(int channelId) {
        // There is no subscription filter here, so an unsubscribed channel is still returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM channelmaster where channel_id=?", 1);
        _statement.bindLong(1, channelId);
        List<ChannelDataModel> channels = query(_statement);
        return channels.isEmpty() ? null : channels.get(0);
    }

    private List<ChannelDataModel> query(RoomSQLiteQuery _statement) {
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Each index is looked up once by name, so SELECT * maps correctly whatever the
            // table's column order; a missing column throws before any row is read.
            final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfEpgMapId = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_map_id");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
            final int _cursorIndexOfPlaybackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "playback_url");
            final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
            final int _cursorIndexOfPinProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_protected");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfCatchupMode = CursorUtil.getColumnIndexOrThrow(_cursor, "catchup_mode");
            final int _cursorIndexOfDrmPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "drm_platform");
            final int _cursorIndexOfEncryptionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "encryption_url");
            final List<ChannelDataModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChannelDataModel _item = new ChannelDataModel();
                // An isNull check keeps a missing channel number null instead of letting getInt
                // turn it into a number.
                _item.setChannel_number(_cursor.isNull(_cursorIndexOfChannelNumber) ? null : _cursor.getInt(_cursorIndexOfChannelNumber));
                _item.setChannel_name(text(_cursor, _cursorIndexOfChannelName));
                // The id is read with getInt directly, which matches the unchecked bind in insert.
                _item.setChannel_id(_cursor.getInt(_cursorIndexOfChannelId));
                _item.setEpg_map_id(text(_cursor, _cursorIndexOfEpgMapId));
                _item.setIcon_url(text(_cursor, _cursorIndexOfIconUrl));
                _item.setPlayback_url(text(_cursor, _cursorIndexOfPlaybackUrl));
                _item.setSubscribed(text(_cursor, _cursorIndexOfSubscribed));
                _item.setPinProtected(text(_cursor, _cursorIndexOfPinProtected));
                _item.setFavorite(text(_cursor, _cursorIndexOfFavorite));
                _item.setCatchup_mode(text(_cursor, _cursorIndexOfCatchupMode));
                _item.setDrm_platform(text(_cursor, _cursorIndexOfDrmPlatform));
                _item.setEncryption_url(text(_cursor, _cursorIndexOfEncryptionUrl));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement in finally frees the pooled query
            // even if mapping throws; getChannels and getChannel rely on this and never release it
            // themselves.
            _cursor.close();
            _statement.release();
        }
    }

    // Null-safe read for text columns, the counterpart of bindText.
    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
