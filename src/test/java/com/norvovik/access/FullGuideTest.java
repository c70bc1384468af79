package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.norvovik.access.activities.FullEPGActivity;
import com.norvovik.access.activities.HomeActivity;
import com.norvovik.access.activities.LiveTVActivity;
import com.norvovik.access.activities.PlayerActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.SubscriptionActivity;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelRepository;

/**
 * The full guide (FullEPGActivity), as alice at the hospitality location (201).
 */
@RunWith(RobolectricTestRunner.class)
public class FullGuideTest {

    private Backend backend;
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        TvDevice.setUp();
        SplashActivity.mStyleModel = null;
        SignedIn.as(backend, "alice", "alice123");
        SignInSteps.provision(backend, "201");
        AppPreferences.savePrefs(MyApplication.getInstance(), "SkinId", "3");
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    /**
     * The home's Live TV landing (OK), its first button (down, OK) and the subscription guide's
     * expand button (down to it, OK) open the full guide: a row of today's programmes for each channel,
     * with the programme on air on the selected player's channel (Kids Zone) focused and shown.
     * Up moves to News One's programme on air and the info follows; a double OK on it opens the
     * guide's player (PlayerActivity) on News One; after a key there, Back (twice at most: the first
     * may only hide the controls) returns to the full guide.
     */
    @Test
    public void fullGuideShowsTheChannelsAndPlaysTheProgrammeOnAir() throws Exception {
        host.launch();
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof HomeActivity
                && ChannelRepository.getChannelCount() == 5, 30));
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof LiveTVActivity
                && ((PlayerView) host.current().findViewById(R.id.player_view)).getPlayer() != null, 10));
        host.press("down");
        assertTrue(SignInSteps.until(host, () -> host.current().findViewById(R.id.lnrYondoo).hasFocus(), 5));
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof SubscriptionActivity
                && ((SubscriptionActivity) host.current()).mPlayerView2.getPlayer() != null, 10));
        host.settle(1);
        // the guide starts with focus on the header or, when its channels load after the screen shows,
        // on the selected (second) player: down, or left from the second player, until the expand button
        SubscriptionActivity subscription = (SubscriptionActivity) host.current();
        for (int i = 0; i < 3 && !subscription.btnExpand.hasFocus(); i++) {
            host.press(subscription.mPlayerView2.hasFocus() ? "left" : "down");
            host.settle(1);
        }
        assertTrue(subscription.btnExpand.hasFocus());
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FullEPGActivity
                && onAir(102).contentEquals(((FullEPGActivity) host.current()).channel_title.getText()), 10));
        FullEPGActivity guide = (FullEPGActivity) host.current();
        assertEquals(5, FullEPGActivity.rcvFullGuide.getAdapter().getItemCount());
        host.press("up");
        assertTrue(SignInSteps.until(host, () -> onAir(101).contentEquals(guide.channel_title.getText()), 5));
        host.press("ok");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof PlayerActivity, 10));
        host.settle(2);
        assertEquals("News One - 101", ((TextView) host.current().findViewById(R.id.player_number)).getText().toString());
        assertEquals(backend.url + "/streams/101.m3u8", LiveTVTest.playing(host.current().findViewById(R.id.player_view)));
        host.press("up");
        host.settle(5);
        for (int i = 0; i < 2 && host.current() instanceof PlayerActivity; i++) {
            host.press("back");
            host.settle(5);
        }
        assertTrue(host.current() instanceof FullEPGActivity);
    }

    private static String onAir(int channelId) {
        return ChannelRepository.getCurrentEvent(channelId, System.currentTimeMillis()).getTitle();
    }
}
