/*
 * Tests the guide download workers and ChannelRepository storage against the stub backend, signed
 * in but without a Host. Some tests start a download through MasterActivity.loadEPG or the
 * workers' enqueue methods and poll the isEPGDownloaded preference until it reads COMPLETED, then
 * count channels, streams and events. Others feed hand-built JSON straight into
 * FetchChannelListWorker.filterAndSaveStreams and ChannelRepository. streamCount and eventCount
 * sum per channel, so they see only rows for channels the repository lists.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.database.DbManager;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.StreamDataModel;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.workers.FetchChannelListWorker;
import com.norvovik.access.workers.FetchEPGWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.ChannelRepository;

/**
 * The guide: the channel list and programme downloads (FetchChannelListWorker, FetchEPGWorker) and
 * what they leave in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private Backend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        context = TvDevice.setUp();
        SignedIn.as(backend, "alice", "alice123");
    }

    @After
    public void tearDown() {
        // Only the backend is closed, since no Host is created here.
        backend.close();
    }

    private boolean downloaded() {
        // Compared with equals on the stored value, so any other status, including an empty one,
        // reads as not done.
        return AppPreferences.getPrefs(context, "isEPGDownloaded").equals(Constants.EPG_DOWNLOAD_STATUS.COMPLETED);
    }

    private int streamCount() {
        int count = 0;
        for (ChannelDataModel channel : ChannelRepository.getChannels())
            count += ChannelRepository.getStreams(channel.getChannelId()).size();
        return count;
    }

    private int eventCount() {
        int count = 0;
        for (ChannelDataModel channel : ChannelRepository.getChannels())
            count += DbManager.getInstance().getEventCount(channel.getChannel_number());
        return count;
    }

    @Test
    public void homeAfterSignInDownloadsTheGuide() throws Exception {
        // setup() runs the activity through create, start and resume before loadEPG is called.
        MasterActivity home = Robolectric.buildActivity(MasterActivity.class).setup().get();
        home.loadEPG();
        assertTrue(SignedIn.waitFor(this::downloaded, 30));
        List<ChannelDataModel> channels = ChannelRepository.getChannels();
        assertEquals(5, channels.size());
        assertEquals("News One", channels.get(0).getChannel_name());
        assertEquals(6, streamCount());
        // Stored formats are upper-case, as streamsAreTakenOncePerModeAndFormat also shows.
        assertEquals("DASH", ChannelRepository.getStreams(201).get(1).getStream_format());
        long now = System.currentTimeMillis();
        for (ChannelDataModel channel : channels)
            assertNotEquals(0, ChannelRepository.getCurrentEvent(channel.getChannelId(), now).getEventId());
    }

    @Test
    public void guideAsksForFourHoursThenForTheDayFromItsStartDate() throws Exception {
        Calendar day = Calendar.getInstance();
        // A start date at noon on a year's last day, so the whole-day request's end date falls in
        // the next year.
        day.set(2025, Calendar.DECEMBER, 31, 12, 0);
        AppPreferences.savePrefs(context, "EPG_Start_Date", day.getTimeInMillis());
        FetchEPGWorker.enqueue(context, true);
        assertTrue(SignedIn.waitFor(this::downloaded, 30));
        List<Map<String, Object>> requests = SignInSteps.requests(backend, "/apiv2/channels/epg_list_by_channels");
        assertEquals(2, requests.size());
        // The first request asks with a timeshift of 0 and no start date. The second asks for the
        // whole day by start and end date, without a timeshift.
        Map<?, ?> hours = (Map<?, ?>) requests.get(0).get("json"), whole = (Map<?, ?>) requests.get(1).get("json");
        assertEquals("0", hours.get("timeshift"));
        assertFalse(hours.containsKey("start_date"));
        assertEquals("2025-12-31", whole.get("start_date"));
        assertEquals("2026-01-01", whole.get("end_date"));
        assertFalse(whole.containsKey("timeshift"));
    }

    @Test
    public void downloadingAgainAddsNoCopies() throws Exception {
        FetchChannelListWorker.enqueue(context);
        assertTrue(SignedIn.waitFor(this::downloaded, 30));
        int channels = ChannelRepository.getChannelCount(), streams = streamCount(), events = eventCount();
        // Clearing the status lets the next wait tell when the second download has finished.
        AppPreferences.savePrefs(context, "isEPGDownloaded", "");
        FetchChannelListWorker.enqueue(context);
        assertTrue(SignedIn.waitFor(this::downloaded, 30));
        // Both runs fetch the channel list, yet every count stays the same, so the second run adds
        // no rows.
        assertEquals(2, SignInSteps.requests(backend, "/apiv2/channels/channels_list").size());
        assertEquals(channels, ChannelRepository.getChannelCount());
        assertEquals(streams, streamCount());
        assertEquals(events, eventCount());
    }

    @Test
    public void streamsAreTakenOncePerModeAndFormat() {
        // One hls stream and two mpeg streams, one of them with a blank format.
        ChannelDataModel channel = new Gson().fromJson("{\"channel_id\":7,\"stream_data_all\":{"
                + "\"hls\":[{\"stream_mode\":\"hls\",\"stream_format\":\"hls\",\"stream_url\":\"a\"}],"
                + "\"mpeg\":[{\"stream_mode\":\"mpeg\",\"stream_format\":\" \",\"stream_url\":\"c\"},{\"stream_mode\":\"mpeg\",\"stream_format\":\"dash\",\"stream_url\":\"d\"}]}}",
                ChannelDataModel.class);
        FetchChannelListWorker.filterAndSaveStreams(channel);
        // Saved twice, so a second save must not add duplicates.
        FetchChannelListWorker.filterAndSaveStreams(channel);
        List<StreamDataModel> streams = ChannelRepository.getStreams(7);
        // Two streams are stored: the hls one and the dash mpeg one, and the blank-format stream
        // is not among them. Mode and format are stored upper-case, and the channel id is taken
        // from the channel.
        assertEquals(2, streams.size());
        assertEquals("HLS", streams.get(0).getStream_mode());
        assertEquals("a", streams.get(0).getStream_url());
        assertEquals("DASH", streams.get(1).getStream_format());
        assertEquals(7, (int) streams.get(1).getChannel_id());
    }

    @Test
    public void resetEmptiesTheGuide() {
        ChannelDataModel channel = new Gson().fromJson("{\"channel_id\":7,\"channel_number\":7,\"subscribed\":\"true\",\"stream_data_all\":{"
                + "\"hls\":[{\"stream_mode\":\"hls\",\"stream_format\":\"hls\"}]}}", ChannelDataModel.class);
        // An event from epoch 0 to Long.MAX_VALUE, on air at any current time.
        ChannelEvent event = new Gson().fromJson("{\"event_id\":1,\"channel_id\":7,\"channelnumber\":7,\"eventStart\":0,\"eventEnd\":"
                + Long.MAX_VALUE + "}", ChannelEvent.class);
        ChannelRepository.saveChannels(Collections.singletonList(channel));
        FetchChannelListWorker.filterAndSaveStreams(channel);
        ChannelRepository.saveEvents(Collections.singletonList(event));
        assertEquals(1, ChannelRepository.getCurrentEvent(7, System.currentTimeMillis()).getEventId());
        // After reset, channels, streams and events are all empty. getCurrentEvent then returns an
        // event with id 0 rather than null.
        ChannelRepository.reset();
        assertEquals(0, ChannelRepository.getChannelCount());
        assertEquals(0, ChannelRepository.getStreams(7).size());
        assertEquals(0, DbManager.getInstance().getEventCount(7));
        assertEquals(0, ChannelRepository.getCurrentEvent(7, System.currentTimeMillis()).getEventId());
    }
}
