/*
 * Room access for the EventMaster table. It offers a batch upsert, a full clear, and a lookup of
 * the programme running at a given moment. The insert SQL, the per-row binding and the mapping of
 * a result row back into a ChannelEvent all come from DbEventMethods_Impl. The column layout
 * therefore has to be changed there, not here.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvovik.access.database.DbEventMethods_Impl;
import com.norvovik.access.model.epg.ChannelEvent;

import java.util.List;

/**
 * The event DAO of AppDB (eventDao()): EventMaster keyed by channel id. Every method blocks the
 * calling thread; each write is one transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDao {
    public final RoomDatabase db;

    private final EntityInsertionAdapter<ChannelEvent> __insertionAdapterOfChannelEvent;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public EventDao(RoomDatabase db) {
        this.db = db;
        this.__insertionAdapterOfChannelEvent = new EntityInsertionAdapter<ChannelEvent>(db) {
            @Override
            public String createQuery() {
                return DbEventMethods_Impl.INSERT_EVENT;
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChannelEvent value) {
                DbEventMethods_Impl.bindEvent(stmt, value);
            }
        };
        // Shared statement for deleteAll, released in finally so it is handed back even if the
        // delete fails.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM eventmaster";
            }
        };
    }

    /**
     * Stores the programmes in one transaction; one already stored (same channel number and
     * start) is replaced.
     */
    public void insert(List<ChannelEvent> events) {
        db.assertNotSuspendingTransaction();
        // A failure anywhere in the list skips setTransactionSuccessful, so endTransaction rolls
        // back the whole batch.
        db.beginTransaction();
        try {
            __insertionAdapterOfChannelEvent.insert(events);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll() {
        db.assertNotSuspendingTransaction();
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
     * The programme of the channel running at time (started at or before it, ending after it),
     * or null.
     */
    public ChannelEvent getEventAt(int channelId, long time) {
        // A start equal to time counts but an end equal to time does not, so at a boundary the
        // next programme wins: with 10:00–11:00 and 11:00–12:00, a time of 11:00 returns the
        // second. If rows overlap, the latest start is taken.
        final String _sql = "SELECT * FROM eventmaster where channel_id=? AND eventStart <= ? AND eventEnd > ? order by eventStart desc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        _statement.bindLong(1, channelId);
        _statement.bindLong(2, time);
        _statement.bindLong(3, time);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // moveToFirst is false on an empty cursor, which gives null, so callers must check the
            // result.
            return _cursor.moveToFirst() ? DbEventMethods_Impl.readEvent(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
