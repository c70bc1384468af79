/*
 * Reads and writes the StreamMaster rows through Room. insert and deleteAll each wrap one
 * statement in a transaction. countStreams and getStreams bind their arguments into a pooled query
 * and map the cursor that comes back. The insertion adapter and the delete statement are built
 * once in the constructor and reused on every call. bindText and text are the null-aware helpers
 * for the TEXT columns on the way in and on the way out.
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

import com.norvovik.access.model.epg.StreamDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The stream DAO of AppDB (streamDao()): StreamMaster, the playable streams of each channel.
 * Every method blocks the calling thread; each write is one transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StreamDao {
    // The Room database that every statement and transaction runs on; the adapter and the shared
    // statement below are tied to it.
    public final RoomDatabase db;

    // Binds each StreamDataModel into the insert below; it is built once, so the compiled insert
    // is reused for every list.
    private final EntityInsertionAdapter<StreamDataModel> __insertionAdapterOfStreamDataModel;

    // The compiled DELETE, handed out by acquire() and taken back by release().
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public StreamDao(RoomDatabase db) {
        this.db = db;
        // INSERT OR REPLACE writes a model whose uid matches a stored row over that row, and a uid
        // of 0 adds a new row; for example, models with uid 0 and 5 add one new row and write row
        // 5, replacing it if it exists.
        this.__insertionAdapterOfStreamDataModel = new EntityInsertionAdapter<StreamDataModel>(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uId of 0 into NULL so SQLite assigns a new key.
                return "INSERT OR REPLACE INTO `StreamMaster` (`uId`,`channel_id`,`stream_mode`,`stream_format`,`stream_url`,`drm_platform`,`encryption_url`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StreamDataModel value) {
                // Placeholder positions follow the column list of createQuery: 1 is uId, 2 is
                // channel_id, and 3 to 7 are the five TEXT columns; changing one list without the
                // other shifts values into the wrong columns.
                stmt.bindLong(1, value.uid);
                // A null channel id is stored as NULL, which the nullable channel_id column
                // allows.
                if (value.getChannel_id() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getChannel_id());
                }
                bindText(stmt, 3, value.getStream_mode());
                bindText(stmt, 4, value.getStream_format());
                bindText(stmt, 5, value.getStream_url());
                bindText(stmt, 6, value.getDrm_platform());
                bindText(stmt, 7, value.getEncryption_url());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM streammaster";
            }
        };
    }

    // Binds NULL for a null string, because bindString rejects null.
    private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    public void insert(List<StreamDataModel> streams) {
        // Room rejects this blocking call inside a suspending transaction, and the check throws
        // before any work starts.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The whole list is written in one transaction, so a failure on any model also rolls
            // back the ones before it; an empty list commits nothing.
            __insertionAdapterOfStreamDataModel.insert(streams);
            db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful has not run, endTransaction rolls the work back.
            db.endTransaction();
        }
    }

    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released only after the transaction
        // ends, so it is not handed to another caller while it runs.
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
     * How many streams of this mode and format the channel has stored.
     */
    public int countStreams(String streamMode, int channelId, String streamFormat) {
        // A comparison with NULL is never true in SQL, so a null mode or format counts 0 rows.
        final String _sql = "SELECT count(*) FROM streammaster where stream_mode=? AND channel_id=? AND stream_format=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        if (streamMode == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, streamMode);
        }
        _statement.bindLong(2, channelId);
        if (streamFormat == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, streamFormat);
        }
        db.assertNotSuspendingTransaction();
        // The false and null arguments ask for the cursor without copying it and without a
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // count(*) always yields one row; the 0 fallback covers an empty cursor.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            // Returns the query object to Room's pool once the cursor is closed.
            _statement.release();
        }
    }

    /**
     * The streams of the channel in the order they were stored.
     */
    public List<StreamDataModel> getStreams(int channelId) {
        // Rows come back by ascending key; for example, stored keys 7, 3 and 9 are returned as 3,
        // 7, 9.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM streammaster where channel_id=? order by uId asc", 1);
        _statement.bindLong(1, channelId);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Each column index is looked up once by name; a missing column throws here, before
            // any row is mapped.
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uId");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfStreamMode = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_mode");
            final int _cursorIndexOfStreamFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_format");
            final int _cursorIndexOfStreamUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_url");
            final int _cursorIndexOfDrmPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "drm_platform");
            final int _cursorIndexOfEncryptionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "encryption_url");
            // Sized from the row count, so the list does not grow while it is filled.
            final List<StreamDataModel> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StreamDataModel _item = new StreamDataModel();
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                // channel_id is read back as a boxed value, so a NULL column stays null instead of
                // becoming 0.
                _item.setChannel_id(_cursor.isNull(_cursorIndexOfChannelId) ? null : _cursor.getInt(_cursorIndexOfChannelId));
                _item.setStream_mode(text(_cursor, _cursorIndexOfStreamMode));
                _item.setStream_format(text(_cursor, _cursorIndexOfStreamFormat));
                _item.setStream_url(text(_cursor, _cursorIndexOfStreamUrl));
                _item.setDrm_platform(text(_cursor, _cursorIndexOfDrmPlatform));
                _item.setEncryption_url(text(_cursor, _cursorIndexOfEncryptionUrl));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Counterpart of bindText: it checks isNull first and returns null for a NULL column.
    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
