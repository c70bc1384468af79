package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.media.tv.TvInputService;

import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.utils.MyTvInputService;
import com.norvovik.access.workers.FetchChannelListWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelRepository;

/**
 * The app's TV input: the guide's channels listed in the TV's channel list open the app on tuning.
 */
@RunWith(RobolectricTestRunner.class)
public class TvInputTest {

    private Backend backend;
    private Application app;
    private String inputId;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        app = TvDevice.setUp();
        // The live-TV feature and a provider under TvContract.AUTHORITY give the worker and the
        // session a channel database to write to and read from.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_TV, true);
        Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY);
        inputId = TvContract.buildInputId(new ComponentName(app, MyTvInputService.class));
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private TvInputService.Session session() {
        // A new service is built and created on each call, and its session is opened for this
        // app's input id.
        return Robolectric.buildService(MyTvInputService.class).create().get().onCreateSession(inputId);
    }

    @Test
    public void tuningAChannelOfTheGuideOpensItsLiveLink() throws Exception {
        SignedIn.as(backend, "alice", "alice123");
        FetchChannelListWorker.enqueue(app);
        // Waits up to 30 seconds, letting the worker and main thread run, until this input has the
        // five rows the test expects.
        assertTrue(SignedIn.waitFor(() -> count() == 5, 30));
        long rowId;
        int channelId;
        try (Cursor rows = app.getContentResolver().query(TvContract.buildChannelsUriForInput(inputId), null, null, null, null)) {
            // The provider returns rows in _id order, so the last row is the newest insert; its
            // display number is parsed as the channel id that ChannelRepository.getChannel looks
            // up.
            rows.moveToLast();
            rowId = rows.getLong(rows.getColumnIndexOrThrow("_id"));
            channelId = Integer.parseInt(rows.getString(rows.getColumnIndexOrThrow(TvContract.Channels.COLUMN_DISPLAY_NUMBER)));
        }
        // The session gets the channel uri built from the row id; the test expects true together
        // with one started activity carrying the link.
        assertTrue(session().onTune(TvContract.buildChannelUri(rowId)));
        Intent link = shadowOf(app).getNextStartedActivity();
        ChannelDataModel channel = ChannelRepository.getChannel(channelId);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("yondoo", link.getData().getScheme());
        assertEquals("live", link.getData().getHost());
        assertEquals(channel.getEpg_map_id(), link.getData().getLastPathSegment());
    }

    @Test
    public void aChannelTheProviderDoesNotListIsNotTuned() {
        // Row 42 was never inserted into this test's empty table, so the lookup by _id finds
        // nothing.
        assertFalse(session().onTune(TvContract.buildChannelUri(42)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private int count() {
        try (Cursor rows = app.getContentResolver().query(TvContract.buildChannelsUriForInput(inputId), null, null, null, null)) {
            return rows.getCount();
        }
    }
}
