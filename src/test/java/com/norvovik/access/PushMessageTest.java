/*
 * Checks how the app handles channel line-up push messages. A broadcast with the messaging action
 * carries either a "newId" or a "deleteId" extra. The app stores it as an EPG notification record
 * in DbManager and then applies it to ChannelRepository. Once the change is applied, the record is
 * removed. If the backend cannot be reached, the record is kept with its try count raised. If no
 * user is signed in, the record is kept untouched. Each test gets a fresh backend and device, and
 * alice is signed in.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.A3L.messaging.A3LMessagingService;
import com.norvovik.access.database.DbManager;
import com.norvovik.access.epg_notification.EPGNotificationHelper;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.workers.FetchChannelListWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelRepository;

/**
 * Push messages (comman/MyA3LMessagingService): channel line-up changes, stored as EPG
 * notifications and applied to the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        app = TvDevice.setUp();
        SignedIn.as(backend, "alice", "alice123");
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private void push(String key, String value) {
        // setPackage limits the broadcast to the app's own package, so the app's receiver gets it
        // the way a delivered push would reach it.
        app.sendBroadcast(new Intent(A3LMessagingService.ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra(key, value));
    }

    /**
     * A change is pending while any EPG notification record is still stored.
     */
    private static boolean pending() {
        return DbManager.getInstance().fetchEPGNotificationRecord() != null;
    }

    @Test
    public void anAddedChannelIsStoredWithItsStreams() throws Exception {
        push("newId", "201");
        // Both conditions are waited on, so the assertions run only after the channel is stored
        // and its record is removed.
        assertTrue(SignedIn.waitFor(() -> ChannelRepository.getChannel(201) != null && !pending(), 10));
        assertEquals("Sports Live", ChannelRepository.getChannel(201).getChannel_name());
        assertEquals(2, ChannelRepository.getStreams(201).size());
    }

    @Test
    public void aRemovedChannelLeavesTheGuide() throws Exception {
        FetchChannelListWorker.enqueue(app);
        // The guide is loaded first, so that channel 102 exists to be removed.
        assertTrue(SignedIn.waitFor(() -> ChannelRepository.database.channelDao().getChannels().size() == 5, 30));
        push("deleteId", "102");
        // Five channels drop to four once the deletion is applied and its record is gone.
        assertTrue(SignedIn.waitFor(() -> ChannelRepository.database.channelDao().getChannels().size() == 4 && !pending(), 10));
        assertNull(ChannelRepository.getChannel(102));
    }

    @Test
    public void aChangeThatCannotBeReadIsKeptForTheNextMessage() throws Exception {
        // With the backend closed before the push, reading channel 201 fails, and the record stays
        // with a try count of 1.
        backend.close();
        push("newId", "201");
        assertTrue(SignedIn.waitFor(() -> pending() && DbManager.getInstance().fetchEPGNotificationRecord().getNoOfTry() == 1, 10));
        assertNull(ChannelRepository.getChannel(201));
    }

    @Test
    public void withoutASignedInUserTheChangeWaits() throws Exception {
        // LOGIN_PREF 0 marks the device as signed out.
        AppPreferences.savePrefs(app, "LOGIN_PREF", 0);
        push("newId", "201");
        assertTrue(SignedIn.waitFor(PushMessageTest::pending, 10));
        EPGNotificationHelper stored = DbManager.getInstance().fetchEPGNotificationRecord();
        assertEquals(201, stored.getNew_id());
        // The try count stays 0, because no attempt is made while signed out.
        assertEquals(0, stored.getNoOfTry());
    }
}
