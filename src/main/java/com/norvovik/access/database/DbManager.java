/*
 * Wraps one Room database, opened once when the class is first loaded, and passes channel, event
 * and EPG notification calls on to its DAOs. Simple lookups go straight through. The event
 * searches in getDayWise, getTestEvent and getCurrentEvent build raw SQL text against the
 * eventmaster table and run it through SimpleSQLiteQuery. Three static helpers cut a millisecond
 * time down to the start of its hour, the start of its day or the start of the next day, in the
 * default time zone. Because main-thread queries are allowed, every method blocks its calling
 * thread until the query ends.
 */
package com.norvovik.access.database;

import androidx.room.Room;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.epg_notification.EPGNotificationHelper;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public final class DbManager {
    /**
     * File name of the Room database; changing it opens a different, empty database instead of the
     * existing one.
     */
    private static final String DB_NAME = "welvetro";
    /**
     * Built eagerly during class initialization, so the constructor runs the first time any member
     * of DbManager is touched, the static helpers included. MyApplication must already have its
     * instance by then.
     */
    private static final DbManager INSTANCE = new DbManager();
    /**
     * Must stay without an initializer: static initializers run in text order, so an "= null" here
     * would run after INSTANCE's constructor and erase the open database.
     */
    private static AppDB sDb;

    private DbManager() {
        // Runs once, from INSTANCE's initializer; allowMainThreadQueries stops Room from throwing
        // when these methods are called on the UI thread.
        sDb = Room.databaseBuilder(MyApplication.getInstance().getApplicationContext(),
                        AppDB.class, DB_NAME)
                .allowMainThreadQueries()
                .build();
    }

    public static DbManager getInstance() {
        return INSTANCE;
    }

    /**
     * The one database of the app; ChannelRepository works on it too.
     */
    public static AppDB getDatabase() {
        // Calling this static method triggers class initialization first, so the value has already
        // been set by the constructor.
        return sDb;
    }

    /**
     * Returns midnight at the start of the following day in the default time zone; 14:45:12 on any
     * day gives 00:00:00.000 of the next day.
     */
    public static long getEndTime(long timeInMillis) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(timeInMillis);
        // The day is added before the clock fields are cleared, so an input already at midnight
        // still moves a full day forward: 00:00 gives the next 00:00.
        rightNow.add(Calendar.DAY_OF_MONTH, 1);
        rightNow.set(Calendar.HOUR_OF_DAY, 0);
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);
        return rightNow.getTimeInMillis();
    }

    /**
     * Returns midnight at the start of the same day; 14:45:12 becomes 00:00:00.000 of that day, so
     * getStartTime(t) <= t < getEndTime(t).
     */
    public static long getStartTime(long time) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(time);
        rightNow.set(Calendar.HOUR_OF_DAY, 0);
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);
        return rightNow.getTimeInMillis();
    }

    /**
     * Truncates to the top of the hour and keeps the day and hour; 14:45:12.300 becomes
     * 14:00:00.000.
     */
    public static long getEventStartTime(long time) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(time);
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.SECOND, 0);
        rightNow.set(Calendar.MILLISECOND, 0);
        return rightNow.getTimeInMillis();
    }

    /**
     * An insert with uid 0 gets a new key, and a helper whose uid already exists replaces that
     * row.
     */
    public void addData(EPGNotificationHelper... dataModels) {
        sDb.dbEPGNotification().addData(dataModels);
    }

    public void updateData(EPGNotificationHelper... dataModels) {
        sDb.dbEPGNotification().updateData(dataModels);
    }

    /**
     * Returns the row with the lowest uid, or null when the table is empty.
     */
    public EPGNotificationHelper fetchEPGNotificationRecord() {
        return sDb.dbEPGNotification().fetchNewRecord();
    }

    /**
     * Returns null when no row has this uid.
     */
    public EPGNotificationHelper fetchEPGNotificationRecord(long id) {
        return sDb.dbEPGNotification().fetchRecord(id);
    }

    public void deleteEPGNotification(long id) {
        sDb.dbEPGNotification().deleteData(id);
    }

    public void clearEPGNotification() {
        sDb.dbEPGNotification().deleteData();
    }

    public void addChannels(ChannelDataModel... dataModels) {
        sDb.dbChannelMethods().addData(dataModels);
    }

    public void addChannels(List<ChannelDataModel> dataModels) {
        sDb.dbChannelMethods().addData(dataModels);
    }

    public void addEvents(List<ChannelEvent> dataModels) {
        sDb.dbEventMethods().addData(dataModels);
    }

    /**
     * Shares its name with the notification addData; the argument type decides which table is
     * written.
     */
    public void addData(ChannelEvent... dataModels) {
        sDb.dbEventMethods().addData(dataModels);
    }

    public List<ChannelDataModel> getChannels() {
        return sDb.dbChannelMethods().getChannels();
    }

    public int getChannelCount() {
        return sDb.dbChannelMethods().getChannelsCount();
    }


    public List<ChannelDataModel> getAllChannels() {
        return sDb.dbChannelMethods().getAllChannels();
    }


    public ChannelDataModel getSelectedChannels(int position) {
        return sDb.dbChannelMethods().getSelectedChannel(position);
    }

    public ChannelDataModel getChannelFromId(int channelNumber) {
        return sDb.dbChannelMethods().getChannelFromId(channelNumber);
    }

    public void deleteChannel(int channelNumber) {
        sDb.dbChannelMethods().deleteChannel(channelNumber);
    }


    public List<ChannelEvent> getEvents(int channelNumber) {
        return sDb.dbEventMethods().getEvents(channelNumber);
    }

    /**
     * Finds events of one channel whose programstart or programend text begins with startTime's
     * MM/dd/yyyy day in the default time zone. Both columns must therefore hold text in that
     * format, and EndTime takes no part in the query.
     */
    public List<ChannelEvent> getDayWise(int channelNumber, long startTime, long EndTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        StringBuffer sb = new StringBuffer();
        sb.append("(programstart");
        // LIKE with a trailing % is a prefix match, so any time written after the day string still
        // matches.
        sb.append(" like '" + sdf.format(startTime) + "%'");
        sb.append(" or ");
        sb.append("programend");
        sb.append(" like '" + sdf.format(startTime) + "%')");
        sb.append(" and ");
        sb.append("channelnumber");
        sb.append("=");
        sb.append(channelNumber);
        String query = "SELECT * FROM eventmaster WHERE " + sb.toString();
        List<ChannelEvent> events = sDb.dbEventMethods().getTestEvent(new SimpleSQLiteQuery(query));
        return events;
    }

    /**
     * Returns the channel's events that are running at the rounded start time, plus those that end
     * after it and start before endTime. All times are compared as millisecond numbers.
     */
    public List<ChannelEvent> getTestEvent(int channelNumber, long startTime, long endTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTime);
        // Move to the first minute of the current half hour
        int millis;
        // Minutes 30-59 map to minute 31 and minutes 0-29 to minute 1, so 14:45:20 becomes
        // 14:31:20 and 14:10:20 becomes 14:01:20. Seconds and milliseconds are kept.
        if (cal.get(Calendar.MINUTE) >= 30) {
            millis = 31;
        } else {
            millis = 1;
        }
        cal.set(Calendar.MINUTE, millis);
        long date = cal.getTimeInMillis();

        sb.append("channelnumber");
        sb.append("=").append(channelNumber);
        sb.append(" AND ");
        // SQL AND binds tighter than OR, so inside the outer brackets this reads ((date BETWEEN
        // eventStart AND eventEnd) AND eventEnd != date) OR (date < eventEnd AND eventStart <
        // endTime), and the channel test applies to both branches.
        sb.append("((");
        sb.append("" + (date));
        sb.append(" BETWEEN ");
        sb.append("eventStart");
        sb.append(" AND ");
        sb.append("eventEnd");
        sb.append(")");
        sb.append(" AND ");
        sb.append("eventEnd");
        // BETWEEN includes both ends, so this drops an event that ends exactly at date.
        sb.append(" != ");
        sb.append(date);
        sb.append(" OR ");
        sb.append(date);
        sb.append(" < ");
        sb.append("eventEnd");
        sb.append(" AND ");
        sb.append("eventStart");
        sb.append(" < ");
        sb.append(endTime);
        sb.append(" )");
        String query = "SELECT * FROM eventmaster WHERE " + sb.toString();
        List<ChannelEvent> events = sDb.dbEventMethods().getTestEvent(new SimpleSQLiteQuery(query));
        return events;
    }


    public int getEventCount(int channelNumber) {
        return sDb.dbEventMethods().countEvents(channelNumber);
    }

    /**
     * Looks up the event running at startTime on the channel. If none matches or the query throws,
     * it returns a no-broadcast event that spans the current day, instead of null.
     */
    public ChannelEvent getCurrentEvent(int channelNumber, long startTime) {

        ChannelEvent channelEvent;
        StringBuffer sb = new StringBuffer();
        sb.append("channelnumber");
        sb.append("=").append(channelNumber);
        sb.append(" AND ");
        sb.append("(");
        sb.append(startTime);
        sb.append(" BETWEEN ");
        sb.append("eventStart");
        sb.append(" AND ");
        sb.append("eventEnd");
        sb.append(")");
        sb.append(" AND ");
        sb.append("eventEnd");
        // When one event ends at startTime and the next starts there, both pass BETWEEN; this
        // check keeps only the one that starts.
        sb.append(" != ");
        sb.append(startTime);
        String query = "SELECT * FROM eventmaster WHERE " + sb.toString();

        try {
            channelEvent = sDb.dbEventMethods().getCurrentEvent(new SimpleSQLiteQuery(query));
            // No row matched. The fallback spans midnight to the next midnight, taken from the
            // clock now rather than from startTime, and is tagged with this channel.
            if (channelEvent == null) {
                long currentTime = Calendar.getInstance().getTimeInMillis();

                channelEvent = MasterActivity.generateNoBroadcastingEvent(MyApplication.getInstance().getApplicationContext(), getStartTime(currentTime), getEndTime(currentTime));
                channelEvent.setChannelNumber(channelNumber);
            }
        } catch (Exception e) {
            // Any failure is printed and recorded, then the same fallback is built through the
            // overload that takes no Context.
            e.printStackTrace();
            ExceptionHandler.recordException(e);
            long currentTime = Calendar.getInstance().getTimeInMillis();
            channelEvent = MasterActivity.generateNoBroadcastingEvent(getStartTime(currentTime), getEndTime(currentTime));
            channelEvent.setChannelNumber(channelNumber);
        }
        return channelEvent;
    }

    /**
     * Empties the event and channel tables; the notification table is left as it is.
     */
    public void deleteEPGData() {
        sDb.dbEventMethods().deleteData();
        sDb.dbChannelMethods().deleteData();
    }

    /**
     * Old events are removed by the DAO's deleteOldEvents query; channels are kept.
     */
    public void deleteOLDEPGData(long oldTimeStamp) {
        sDb.dbEventMethods().deleteOldEvents(oldTimeStamp);
    }

    public long getMaxDate() {
        return sDb.dbEventMethods().getMaxStartTime();
    }

    public long getMinDate() {
        return sDb.dbEventMethods().getMinStartTime();
    }

    /**
     * Passes startTime to the DAO as an MM/dd/yyyy day string in the default time zone; EndTime is
     * not used.
     */
    public List<ChannelEvent> getEvents(int channelNumber, long startTime, long EndTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        List<ChannelEvent> events = sDb.dbEventMethods().getEvents(channelNumber, sdf.format(startTime));
        return events;
    }

    /**
     * Filtering and order of these channel lists are set by the DAO queries.
     */
    public List<ChannelDataModel> getFavoriteChannels() {
        return sDb.dbChannelMethods().getFavoriteChannels();
    }

    public List<ChannelDataModel> getSubscribedChannels() {
        return sDb.dbChannelMethods().getSubscribedChannels();
    }

    public List<ChannelDataModel> getAscChannel() {
        return sDb.dbChannelMethods().getAscChannels();
    }

    public List<ChannelDataModel> getDescChannels() {
        return sDb.dbChannelMethods().getDescChannels();
    }

}
