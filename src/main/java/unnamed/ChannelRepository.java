package unnamed;

import android.content.Context;
import com.norvovik.access.comman.DebugLog;

import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.database.AppDB;
import com.norvovik.access.database.DbManager;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.StreamDataModel;
import com.norvovik.access.workers.FetchChannelListWorker;
import com.norvovik.access.workers.FetchEPGWorker;

import androidx.sqlite.db.SimpleSQLiteQuery;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels, streams and programmes of the guide, in DbManager's database; the subscribed
 * channel list is kept in memory until the stored channels change.
 */
public final class ChannelRepository {
    public static final ChannelRepository INSTANCE = new ChannelRepository();

    /**
     * The app's database, the same instance DbManager uses.
     */
    public static final AppDB database = DbManager.getDatabase();

    /**
     * The subscribed channels, lowest number first; null until read again.
     */
    private static volatile List<ChannelDataModel> cachedChannels;

    /**
     * Counts the times the kept channels were forgotten; guarded by the class lock.
     */
    private static int cacheGeneration;

    private ChannelRepository() {
    }

    /**
     * Forgets the channels kept in memory; the next read takes them from the database.
     */
    public static void clear() {
        synchronized (ChannelRepository.class) {
            cacheGeneration++;
            cachedChannels = null;
        }
    }

    /**
     * Starts the guide again from nothing, as after a new login: queued guide downloads are
     * cancelled and the stored channels, streams and programmes removed.
     */
    public static void reset() {
        clear();
        Context context = MyApplication.getInstance().getApplicationContext();
        FetchChannelListWorker.cancel(context);
        FetchEPGWorker.cancel(context);
        resetEpgData();
        clearChannels();
        DebugLog.log("ChannelRepository reset: channels, streams and events removed");
    }

    /**
     * Removes the stored channels and their streams.
     */
    public static void clearChannels() {
        database.streamDao().deleteAll();
        database.channelDao().deleteAll();
        clear();
    }

    /**
     * Removes the stored programmes.
     */
    public static void resetEpgData() {
        database.eventDao().deleteAll();
    }

    /**
     * Stores the channels (a channel already stored, same id, is replaced).
     */
    public static void saveChannels(List<ChannelDataModel> channels) {
        database.channelDao().insert(channels);
        clear();
    }

    public static void saveStreams(List<StreamDataModel> streams) {
        database.streamDao().insert(streams);
    }

    /**
     * Stores the programmes (one already stored, same channel number and start, is replaced).
     */
    public static void saveEvents(List<ChannelEvent> events) {
        database.eventDao().insert(events);
    }

    /**
     * A stream is taken when it has a mode and a format and the channel has none of that mode and
     * format stored yet.
     */
    public static boolean isValidStream(String streamMode, Integer channelId, String streamFormat) {
        if (streamMode.trim().isEmpty() || streamFormat.trim().isEmpty())
            return false;
        return database.streamDao().countStreams(streamMode, channelId, streamFormat) == 0;
    }

    /**
     * The streams of the channel, in the order the channel list gave them.
     */
    public static List<StreamDataModel> getStreams(int channelId) {
        return database.streamDao().getStreams(channelId);
    }

    /**
     * Numbers of the subscribed channels, lowest first, as the EPG request sends them.
     */
    public static JSONArray getChannelNumbers() {
        JSONArray channelNumbers = new JSONArray();
        for (Integer channelNumber : database.channelDao().getChannelNumbers()) {
            channelNumbers.put(channelNumber);
        }
        return channelNumbers;
    }

    /**
     * The subscribed channels, lowest number first. The list is the caller's own copy.
     */
    public static List<ChannelDataModel> getChannels() {
        List<ChannelDataModel> channels = cachedChannels;
        if (channels == null) {
            int generation;
            synchronized (ChannelRepository.class) {
                generation = cacheGeneration;
            }
            channels = database.channelDao().getChannels();
            synchronized (ChannelRepository.class) {
                if (generation == cacheGeneration) {
                    cachedChannels = channels;
                }
            }
        }
        return new ArrayList<>(channels);
    }

    public static int getChannelCount() {
        return getChannels().size();
    }

    /**
     * The stored channel with this id, or null.
     */
    public static ChannelDataModel getChannel(int channelId) {
        return database.channelDao().getChannel(channelId);
    }

    /**
     * The programme running on the channel at time. With none stored, a placeholder covering the
     * day of time is returned (event id 0), so callers always get an event.
     */
    public static ChannelEvent getCurrentEvent(int channelId, long time) {
        ChannelEvent event = database.eventDao().getEventAt(channelId, time);
        if (event == null) {
            event = MasterActivity.generateNoBroadcastingEvent(MyApplication.getInstance(), getStartTime(time), getEndTime(time));
            event.setChannelId(channelId);
            ChannelDataModel channel = getChannel(channelId);
            if (channel != null) {
                event.setChannelNumber(channel.getChannelNumber());
            }
        }
        return event;
    }

    /**
     * Local midnight starting the day of time.
     */
    public static long getStartTime(long time) {
        return DbManager.getStartTime(time);
    }

    /**
     * Local midnight ending the day of time.
     */
    public static long getEndTime(long time) {
        return DbManager.getEndTime(time);
    }

    /**
     * All stored channels, lowest number first: the guide's default list (filter 0).
     */
    public static List<ChannelDataModel> getDefaultChannels() {
        return DbManager.getInstance().getAllChannels();
    }

    /**
     * The stored channels whose guide is mapped under epgMapId (a deep link names a channel so).
     */
    public static List<ChannelDataModel> getChannelsByEpgMapId(String epgMapId) {
        List<ChannelDataModel> channels = new ArrayList<>();
        for (ChannelDataModel channel : DbManager.getInstance().getAllChannels()) {
            if (epgMapId != null && epgMapId.equals(channel.getEpg_map_id())) {
                channels.add(channel);
            }
        }
        return channels;
    }

    /**
     * How many programmes of the channel are stored from time on (starting at or after it); 0
     * means the guide holds nothing later yet.
     */
    public static int countEvents(int channelId, long time) {
        return getEvents(channelId, time).size();
    }

    /**
     * The channel's stored programmes that start at or after startTime, earliest first.
     */
    public static List<ChannelEvent> getEvents(int channelId, long startTime) {
        String query = "SELECT * FROM eventmaster WHERE channel_id=" + channelId + " AND eventStart >= " + startTime
                + " ORDER BY eventStart ASC";
        return database.dbEventMethods().getTestEvent(new SimpleSQLiteQuery(query));
    }
}
