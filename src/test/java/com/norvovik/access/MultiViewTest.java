/*
 * Opens multi view by starting MultiPlayerActivity directly with a parent name and the first
 * channel, once the app has finished downloading the EPG at location 201 with skin 3. Expected
 * stream URLs come from ChannelRepository through uri(), so the checks follow whatever channels
 * the backend served. The test then adds a player from the channel list, moves the selection
 * between the two players, opens the selected one full screen, and goes back out to the activity
 * named as parent. Each player's current media item URI shows what it is playing.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.media3.common.Player;

import com.norvovik.access.activities.FullEPGActivity;
import com.norvovik.access.activities.FullScreenEPGPlayerActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.multiplayer.MultiPlayerActivity;
import com.norvovik.access.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.ChannelFragment;
import unnamed.ChannelRepository;

/**
 * Multi view (MultiPlayerActivity), started as the full-screen player starts it, with its channel,
 * at the hospitality location (201), whose provisioning allows two players.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiViewTest {

    private Backend backend;
    private Application app;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Sign-in, provisioning and the skin preference are all stored before the host exists; the
        // app only starts at host.launch() in the test.
        backend = new Backend();
        app = TvDevice.setUp();
        SplashActivity.mStyleModel = null;
        SignedIn.as(backend, "alice", "alice123");
        SignInSteps.provision(backend, "201");
        AppPreferences.savePrefs(app, "SkinId", "3");
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    @Test
    public void addsAChannelMovesBetweenThePlayersAndOpensTheChosenOneFullScreen() throws Exception {
        host.launch();
        // Waiting for EPG completion ensures ChannelRepository holds the channels that get(0) and
        // get(1) read below.
        assertTrue(SignInSteps.until(host, () -> !(host.current() instanceof SplashActivity)
                && AppPreferences.getPrefs(app, "isEPGDownloaded").equals(Constants.EPG_DOWNLOAD_STATUS.COMPLETED), 30));
        List<ChannelDataModel> channels = ChannelRepository.getChannels();
        // The "parent" extra set to FullEPGActivity is the activity the final Back is expected to
        // reach.
        host.current().startActivity(new Intent(host.current(), MultiPlayerActivity.class)
                .putExtra("parent", "FullEPGActivity").putExtra("CHANNEL", channels.get(0)));
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof MultiPlayerActivity, 10));
        MultiPlayerActivity multiView = (MultiPlayerActivity) host.current();
        host.settle(1);
        assertEquals(2, multiView.maxPlayers);
        assertEquals(uri(channels.get(0)), multiView.player1.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // down adds a player and opens the channel list; the second channel goes to the new player
        host.press("down");
        assertTrue(SignInSteps.until(host, () -> multiView.isFragmentShown()
                && multiView.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ChannelFragment, 5));
        // Right moves from the first channel in ChannelFragment's list to the second, which OK
        // then gives to the new player.
        host.press("right");
        host.press("ok");
        // Both player2 and its player are checked for null because the second slot is filled only
        // after the channel is chosen.
        assertTrue(SignInSteps.until(host, () -> multiView.player2 != null && multiView.player2.player != null && !multiView.isFragmentShown(), 5));
        assertEquals(2, multiView.multiPlayerLayout.getChildCount());
        assertEquals(uri(channels.get(1)), multiView.player2.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(multiView.player2.isSelected());
        host.press("left");
        host.settle(1);
        assertTrue(multiView.player1.isSelected());
        // OK twice opens the selected player's channel full screen
        host.press("ok");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FullScreenEPGPlayerActivity, 10));
        host.settle(2);
        FullScreenEPGPlayerActivity player = (FullScreenEPGPlayerActivity) host.current();
        // mPlayer is private, so it is read through reflection; renaming the field makes
        // getDeclaredField throw NoSuchFieldException.
        Field field = FullScreenEPGPlayerActivity.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        assertEquals(uri(channels.get(0)), ((Player) field.get(player)).getCurrentMediaItem().localConfiguration.uri.toString());
        // the first Back hides the player's controls, the second leaves for the parent
        host.press("back");
        host.settle(1);
        host.press("back");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FullEPGActivity, 10));
    }

    /**
     * Takes the channel's first stream; a channel without streams makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private static String uri(ChannelDataModel channel) {
        return ChannelRepository.getStreams(channel.getChannelId()).get(0).getStream_url();
    }
}
