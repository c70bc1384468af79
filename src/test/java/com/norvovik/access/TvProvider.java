/*
 * Keeps the channels table of the TV provider in an in-memory SQLite database, with the columns
 * the app writes, and turns each request's uri into a where clause. A two-segment channel uri
 * selects one row by _id, a channels uri with an input parameter selects that input's rows, and
 * any other uri reaches every row.
 */
package com.norvovik.access;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.tv.TvContract;
import android.net.Uri;

/**
 * The TV's system TV provider (android.media.tv), as far as the app uses it: the channels table,
 * by channel uri or by input.
 */
public class TvProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null cursor factory gives a memory-backed database, so each created provider starts
        // with an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, input_id TEXT, display_name TEXT,"
                + " display_number TEXT, searchable INTEGER, type TEXT, app_link_intent_uri TEXT)");
        return true;
    }

    private String where(Uri uri) {
        // For channels/12 the segments are channels and 12, giving _id=12; a non-numeric last
        // segment throws NumberFormatException.
        if (uri.getPathSegments().size() == 2)
            return "_id=" + Long.parseLong(uri.getLastPathSegment());
        // The input value is quoted and escaped by sqlEscapeString before it joins the clause;
        // without the parameter the clause is null.
        return uri.getQueryParameter("input") == null ? null : "input_id=" + android.database.DatabaseUtils.sqlEscapeString(uri.getQueryParameter("input"));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's selection, arguments and sort order are not used; rows always come back
        // ordered by _id.
        return db.query("channels", projection, where(uri), null, null, null, "_id");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id that insert returns becomes the channel uri handed back to the caller.
        return TvContract.buildChannelUri(db.insert("channels", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("channels", where(uri), null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("channels", values, where(uri), null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
