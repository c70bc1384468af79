/*
 * Holds the DDL of the app database's four tables and its one index, and serves as the delegate
 * Room's open helper calls into. It creates and drops the tables and forwards the created, opened
 * and dropped events to AppDB_Impl. createAllTables writes the tables first, then Room's master
 * table with IDENTITY_HASH, which ties the file to this SQL. onValidateSchema rebuilds each
 * table's expected TableInfo by hand and compares it with what TableInfo.read finds in the file,
 * stopping at the first mismatch. The expected column maps and the CREATE strings therefore have
 * to change together.
 */
package openhelper;

import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.norvovik.access.database.AppDB;
import com.norvovik.access.database.AppDB_Impl;
import com.norvovik.access.epg_notification.EPGNotificationHelper;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.StreamDataModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The schema of AppDB, as Room's open helper runs it. IDENTITY_HASH changes whenever the SQL
 * below does.
 */
public final class OpenHelperImpl extends RoomOpenHelper.Delegate {
    /**
     * Stored in Room's master table when the tables are created; Room compares it with the value
     * in an opened file to tell whether that file matches this schema.
     */
    public static final String IDENTITY_HASH = "937d367bbd2e24df1141b101a1c4d345";

    /**
     * ChannelMaster is keyed on channel_id alone and has no autoincrement column.
     */
    public static final String CREATE_CHANNEL_MASTER = "CREATE TABLE IF NOT EXISTS `ChannelMaster` (`channel_number` INTEGER, `channel_name` TEXT, `channel_id` INTEGER NOT NULL, `epg_map_id` TEXT, `icon_url` TEXT, `playback_url` TEXT, `subscribed` TEXT, `pin_protected` TEXT, `favorite` TEXT, `catchup_mode` TEXT, `drm_platform` TEXT, `encryption_url` TEXT, PRIMARY KEY(`channel_id`))";
    public static final String CREATE_EVENT_MASTER = "CREATE TABLE IF NOT EXISTS `EventMaster` (`uId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, `channelnumber` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `programstart` TEXT, `programend` TEXT, `eventStart` INTEGER NOT NULL, `eventEnd` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `year` TEXT, `poster` TEXT, `event_category` TEXT, `event_credits` TEXT)";
    /**
     * Unique on channelnumber together with eventStart, so two events of one channel cannot start
     * at the same time; it needs EventMaster to exist first.
     */
    public static final String CREATE_EVENT_MASTER_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS `index_EventMaster_channelnumber_eventStart` ON `EventMaster` (`channelnumber`, `eventStart`)";
    /**
     * channel_id is nullable here, unlike in ChannelMaster, and no foreign key links the two
     * tables.
     */
    public static final String CREATE_STREAM_MASTER = "CREATE TABLE IF NOT EXISTS `StreamMaster` (`uId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel_id` INTEGER, `stream_mode` TEXT, `stream_format` TEXT, `stream_url` TEXT, `drm_platform` TEXT, `encryption_url` TEXT)";
    public static final String CREATE_EPG_NOTIFICATION_MASTER = "CREATE TABLE IF NOT EXISTS `EPGNotificationMaster` (`uId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notificationTime` INTEGER NOT NULL, `newId` INTEGER NOT NULL, `oldId` INTEGER NOT NULL, `deleteId` INTEGER NOT NULL, `isOnlyEPGUpdate` INTEGER NOT NULL, `noOfTry` INTEGER NOT NULL)";

    /**
     * The generated database that the create, open and drop callbacks forward to.
     */
    private final AppDB_Impl db;

    public OpenHelperImpl(AppDB_Impl db) {
        // The version Room compares with the file's own version to decide whether to create,
        // migrate or open the file as it is.
        super(AppDB.VERSION);
        this.db = db;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase database) {
        // Tables come first, then the index that needs EventMaster, and the master table with its
        // hash row comes last.
        database.execSQL(CREATE_CHANNEL_MASTER);
        database.execSQL(CREATE_EVENT_MASTER);
        database.execSQL(CREATE_EVENT_MASTER_INDEX);
        database.execSQL(CREATE_STREAM_MASTER);
        database.execSQL(CREATE_EPG_NOTIFICATION_MASTER);
        database.execSQL(RoomMasterTable.CREATE_QUERY);
        database.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase database) {
        // Dropping a table also drops its indices, so the EventMaster index needs no statement of
        // its own; Room's master table is left in place.
        database.execSQL("DROP TABLE IF EXISTS `ChannelMaster`");
        database.execSQL("DROP TABLE IF EXISTS `EventMaster`");
        database.execSQL("DROP TABLE IF EXISTS `StreamMaster`");
        database.execSQL("DROP TABLE IF EXISTS `EPGNotificationMaster`");
        // Lets AppDB_Impl notify its own callbacks that the tables are gone.
        db.onDatabaseDropped(database);
    }

    @Override
    public void onCreate(SupportSQLiteDatabase database) {
        // Runs after createAllTables on a new file and hands the event to AppDB_Impl.
        db.onDatabaseCreated(database);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase database) {
        db.onDatabaseOpened(database);
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase database) {
        // Removes Room's FTS sync triggers before migrations change any table.
        DBUtil.dropFtsSyncTriggers(database);
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase database) {
    }

    /**
     * Compares each table of the file with the one the SQL above creates; the first difference
     * makes the result invalid, with both forms in its message.
     */
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
        // Each expected column is given as name, declared type, NOT NULL, and position in the
        // primary key (0 means not part of it); channel_id has position 1 and NOT NULL, matching
        // PRIMARY KEY(`channel_id`). The capacity of 12 is the column count.
        Map<String, TableInfo.Column> channelColumns = new HashMap<>(12);
        channelColumns.put("channel_number", column("channel_number", "INTEGER", false, 0));
        channelColumns.put("channel_name", column("channel_name", "TEXT", false, 0));
        channelColumns.put("channel_id", column("channel_id", "INTEGER", true, 1));
        channelColumns.put("epg_map_id", column("epg_map_id", "TEXT", false, 0));
        channelColumns.put("icon_url", column("icon_url", "TEXT", false, 0));
        channelColumns.put("playback_url", column("playback_url", "TEXT", false, 0));
        channelColumns.put("subscribed", column("subscribed", "TEXT", false, 0));
        channelColumns.put("pin_protected", column("pin_protected", "TEXT", false, 0));
        channelColumns.put("favorite", column("favorite", "TEXT", false, 0));
        channelColumns.put("catchup_mode", column("catchup_mode", "TEXT", false, 0));
        channelColumns.put("drm_platform", column("drm_platform", "TEXT", false, 0));
        channelColumns.put("encryption_url", column("encryption_url", "TEXT", false, 0));
        // ChannelMaster expects no foreign keys and no indices, so an index found in the file
        // would make this table invalid.
        RoomOpenHelper.ValidationResult result = check(database,
                new TableInfo("ChannelMaster", channelColumns, new HashSet<>(0), new HashSet<>(0)), ChannelDataModel.class);
        // Validation returns at the first mismatching table, so the tables after a broken one are
        // not read.
        if (!result.isValid) return result;

        Map<String, TableInfo.Column> eventColumns = new HashMap<>(15);
        // A uId declared INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL is expected as NOT NULL with
        // key position 1.
        eventColumns.put("uId", column("uId", "INTEGER", true, 1));
        eventColumns.put("event_id", column("event_id", "INTEGER", true, 0));
        eventColumns.put("channel_id", column("channel_id", "INTEGER", true, 0));
        eventColumns.put("channelnumber", column("channelnumber", "INTEGER", true, 0));
        eventColumns.put("title", column("title", "TEXT", false, 0));
        eventColumns.put("description", column("description", "TEXT", false, 0));
        eventColumns.put("programstart", column("programstart", "TEXT", false, 0));
        eventColumns.put("programend", column("programend", "TEXT", false, 0));
        eventColumns.put("eventStart", column("eventStart", "INTEGER", true, 0));
        eventColumns.put("eventEnd", column("eventEnd", "INTEGER", true, 0));
        eventColumns.put("duration", column("duration", "INTEGER", true, 0));
        eventColumns.put("year", column("year", "TEXT", false, 0));
        eventColumns.put("poster", column("poster", "TEXT", false, 0));
        eventColumns.put("event_category", column("event_category", "TEXT", false, 0));
        eventColumns.put("event_credits", column("event_credits", "TEXT", false, 0));
        Set<TableInfo.Index> eventIndices = new HashSet<>(1);
        // The found index must match in name, uniqueness, column order and sort order; the two ASC
        // entries match CREATE_EVENT_MASTER_INDEX, which gives no order and so sorts ascending.
        eventIndices.add(new TableInfo.Index("index_EventMaster_channelnumber_eventStart", true,
                Arrays.asList("channelnumber", "eventStart"), Arrays.asList("ASC", "ASC")));
        result = check(database, new TableInfo("EventMaster", eventColumns, new HashSet<>(0), eventIndices), ChannelEvent.class);
        if (!result.isValid) return result;

        Map<String, TableInfo.Column> streamColumns = new HashMap<>(7);
        streamColumns.put("uId", column("uId", "INTEGER", true, 1));
        // Expected nullable, as in CREATE_STREAM_MASTER, where channel_id has no NOT NULL.
        streamColumns.put("channel_id", column("channel_id", "INTEGER", false, 0));
        streamColumns.put("stream_mode", column("stream_mode", "TEXT", false, 0));
        streamColumns.put("stream_format", column("stream_format", "TEXT", false, 0));
        streamColumns.put("stream_url", column("stream_url", "TEXT", false, 0));
        streamColumns.put("drm_platform", column("drm_platform", "TEXT", false, 0));
        streamColumns.put("encryption_url", column("encryption_url", "TEXT", false, 0));
        result = check(database, new TableInfo("StreamMaster", streamColumns, new HashSet<>(0), new HashSet<>(0)), StreamDataModel.class);
        if (!result.isValid) return result;

        Map<String, TableInfo.Column> notificationColumns = new HashMap<>(7);
        notificationColumns.put("uId", column("uId", "INTEGER", true, 1));
        notificationColumns.put("notificationTime", column("notificationTime", "INTEGER", true, 0));
        notificationColumns.put("newId", column("newId", "INTEGER", true, 0));
        notificationColumns.put("oldId", column("oldId", "INTEGER", true, 0));
        notificationColumns.put("deleteId", column("deleteId", "INTEGER", true, 0));
        notificationColumns.put("isOnlyEPGUpdate", column("isOnlyEPGUpdate", "INTEGER", true, 0));
        notificationColumns.put("noOfTry", column("noOfTry", "INTEGER", true, 0));
        // The result for the last table is returned directly; EPGNotificationHelper's class name
        // only labels the message.
        return check(database, new TableInfo("EPGNotificationMaster", notificationColumns, new HashSet<>(0), new HashSet<>(0)), EPGNotificationHelper.class);
    }

    /**
     * No default value is expected, because none of the CREATE statements declares DEFAULT;
     * CREATED_FROM_ENTITY marks the column as the expected side of the comparison.
     */
    private static TableInfo.Column column(String name, String type, boolean notNull, int primaryKeyPosition) {
        return new TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY);
    }

    private static RoomOpenHelper.ValidationResult check(SupportSQLiteDatabase database, TableInfo expected, Class<?> entity) {
        // Reads the table's columns, foreign keys and indices from the opened file.
        TableInfo existing = TableInfo.read(database, expected.name);
        if (!expected.equals(existing)) {
            // The message reads, for example,
            // "StreamMaster(com.norvovik.access.model.epg.StreamDataModel)." followed by the
            // Expected and Found descriptions on their own lines; the entity class appears only in
            // this text.
            return new RoomOpenHelper.ValidationResult(false, expected.name + "(" + entity.getName() + ").\n"
                    + " Expected:\n" + expected + "\n"
                    + " Found:\n" + existing);
        }
        // A valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
