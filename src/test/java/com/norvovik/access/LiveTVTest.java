package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.activities.FullScreenEPGPlayerActivity;
import com.norvovik.access.activities.HomeActivity;
import com.norvovik.access.activities.LiveTVActivity;
import com.norvovik.access.activities.PlayerActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.SubscriptionActivity;
import com.norvovik.access.adapter.ChannelAdapter;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.snavigation.SNavigationActivity;
import com.norvovik.access.snavigation.fragment.SLiveFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ChannelRepository;

/**
 * Live TV and the programme guides, started from the launcher as the signed-in user alice.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTVTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Backend backend;
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        TvDevice.setUp();
        SplashActivity.mStyleModel = null;
        SignedIn.as(backend, "alice", "alice123");
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    /**
     * Signs alice in on the hospitality home (location 201) and opens its Live TV landing.
     */
    private void openLiveTvLanding() throws Exception {
        SignInSteps.provision(backend, "201");
        AppPreferences.savePrefs(MyApplication.getInstance(), "SkinId", "3");
        host.launch();
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof HomeActivity
                && ChannelRepository.getChannelCount() == 5, 30));
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof LiveTVActivity, 10));
        host.settle(3);
    }

    /**
     * The hospitality home's Live TV opens the landing (LiveTVActivity) on its stream; its first
     * button (down, then left to it) opens the subscription guide, whose players play the user's
     * first two channels; down (from the header) or left (from the second player) to the first player
     * and a double OK open it full screen.
     */
    @Test
    public void liveTvLandingOpensTheSubscriptionGuideAndItsPlayer() throws Exception {
        openLiveTvLanding();
        assertEquals(backend.url + "/streams/101.m3u8", playing(host.current().findViewById(R.id.player_view)));
        for (String key : new String[]{"down", "left", "left", "left", "ok"}) {
            host.press(key);
            host.settle(0.5);
        }
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof SubscriptionActivity
                && ((SubscriptionActivity) host.current()).mPlayerView2.getPlayer() != null, 10));
        SubscriptionActivity guide = (SubscriptionActivity) host.current();
        assertEquals(backend.url + "/streams/101.m3u8", playing(guide.mPlayerView1));
        assertEquals(backend.url + "/streams/102.m3u8", playing(guide.mPlayerView2));
        host.settle(1);
        assertFalse(host.messages.contains(guide.getString(R.string.something_went_wrong_txt)));
        // leaving the app and coming back, the two players play again
        host.leaveAndReturn();
        assertTrue(SignInSteps.until(host, () -> guide.mPlayerView2.getPlayer() != null, 10));
        assertEquals(backend.url + "/streams/101.m3u8", playing(guide.mPlayerView1));
        // the guide starts with focus on the header or on a player
        for (int i = 0; i < 3 && !guide.mPlayerView1.hasFocus(); i++) {
            host.press(guide.mPlayerView2.hasFocus() ? "left" : "down");
            host.settle(1);
        }
        host.press("ok");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FullScreenEPGPlayerActivity, 10));
        host.settle(2);
        FullScreenEPGPlayerActivity player = (FullScreenEPGPlayerActivity) host.current();
        assertEquals("News One - 101", ((TextView) player.findViewById(R.id.exo_number)).getText().toString());
        assertEquals(backend.url + "/streams/101.m3u8", HospitalityTest.playing(player));
    }

    /**
     * In the subscription guide each label of the time bar stands over the programmes that start
     * at its time; Back returns to the landing.
     */
    @Test
    public void guideTimeLabelsStandOverTheProgrammesStartingThen() throws Exception {
        openLiveTvLanding();
        for (String key : new String[]{"down", "left", "left", "left", "ok"}) {
            host.press(key);
            host.settle(0.5);
        }
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof SubscriptionActivity
                && ((SubscriptionActivity) host.current()).hgvSmallTimebar.getChildCount() > 1, 10));
        host.settle(2);
        SubscriptionActivity guide = (SubscriptionActivity) host.current();
        int matched = 0;
        for (int r = 0; r < guide.rcvSmallGuide.getChildCount(); r++) {
            RecyclerView row = ((ChannelAdapter.ViewHolder) guide.rcvSmallGuide
                    .getChildViewHolder(guide.rcvSmallGuide.getChildAt(r))).channelProgram;
            for (int i = 0; i < row.getChildCount(); i++) {
                int slot = SubscriptionActivity.timeSlot.indexOf(((ChannelEvent) row.getChildAt(i).getTag()).getEventStart());
                View label = slot < 0 ? null : guide.hgvSmallTimebar.getLayoutManager().findViewByPosition(slot);
                if (label != null) {
                    assertEquals(left(label), left(row.getChildAt(i)), 2);
                    matched++;
                }
            }
        }
        assertTrue(matched > 0);
        // Back on the landing, the closed guide's rows have left the guide's shared row list
        host.press("back");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof LiveTVActivity, 10));
        assertTrue(ChannelAdapter.mHorizontalGridList.isEmpty());
    }

    static int left(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0];
    }

    /**
     * A double OK on the programme on air in the side-navigation Guide (left, down twice, OK) opens
     * the guide's player (PlayerActivity) on that channel.
     */
    @Test
    public void doubleOkOnAProgrammeOnAirOpensThePlayer() throws Exception {
        host.launch();
        assertTrue(SignInSteps.until(host, () -> SignInSteps.onHome(host)
                && ChannelRepository.getChannelCount() == 5, 30));
        SNavigationActivity home = (SNavigationActivity) host.current();
        for (String key : new String[]{"left", "down", "down", "ok"})
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> home.getContentFragment() != null, 10));
        host.settle(4);
        host.press("ok");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof PlayerActivity, 10));
        host.settle(2);
        assertEquals("News One - 101", ((TextView) host.current().findViewById(R.id.player_number)).getText().toString());
        assertEquals(backend.url + "/streams/101.m3u8", playing(host.current().findViewById(R.id.player_view)));
    }

    /**
     * In the hospitality player (Menu, then its Live TV), the digits 1 0 3 and OK tune to Movie
     * Classics, which asks for the PIN: a wrong one is refused, alice's 1234 plays the channel.
     */
    @Test
    public void numberKeysTuneAndAPinProtectedChannelAsksForThePin() throws Exception {
        SignInSteps.provision(backend, "201");
        AppPreferences.savePrefs(MyApplication.getInstance(), "SkinId", "3");
        host.launch();
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof HomeActivity
                && ChannelRepository.getChannelCount() == 5, 30));
        for (String key : new String[]{"right", "ok", "", "left", "down", "ok"}) {
            if (!key.isEmpty())
                host.press(key);
            host.settle(1.5);
        }
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FullScreenEPGPlayerActivity, 10));
        host.settle(1);
        for (String key : new String[]{"1", "0", "3", "ok"})
            host.press(key);
        host.settle(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (String key : new String[]{"text:1111", "down", "right", "ok"})
            host.press(key);
        host.settle(1);
        assertTrue(host.messages.contains("Incorrect PIN"));
        for (String key : new String[]{"up", "text:1234", "down", "right", "ok"})
            host.press(key);
        host.settle(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(backend.url + "/streams/103.m3u8", HospitalityTest.playing((FullScreenEPGPlayerActivity) host.current()));
    }

    static String playing(PlayerView view) {
        return view.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /**
     * The side-navigation menu's Live TV (left, down, OK) plays the landing's stream; OK on its first
     * button opens the Guide.
     */
    @Test
    public void sideNavigationLiveTvPlaysAndOpensTheGuide() throws Exception {
        host.launch();
        assertTrue(SignInSteps.until(host, () -> SignInSteps.onHome(host), 30));
        SNavigationActivity home = (SNavigationActivity) host.current();
        host.press("left");
        host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> home.getGridFragment() != null
                && home.getGridFragment().livetv_playerView.getPlayer() != null, 10));
        SLiveFragment live = home.getGridFragment();
        assertEquals(backend.url + "/streams/101.m3u8", playing(live.livetv_playerView));
        host.settle(1);
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> home.getContentFragment() != null, 10));
        assertNotNull(home.getContentFragment().getView());
    }

    /**
     * A landing stream whose URL carries a query (a token after the .m3u8) plays too, as HLS.
     */
    @Test
    public void sideNavigationLiveTvPlaysAStreamWithAQuery() throws Exception {
        backend.close();
        backend = Backend.changed(folder.newFolder(), "channels.json", "/streams/101.m3u8", "/streams/101.m3u8?token=1");
        SignedIn.as(backend, "alice", "alice123");
        host.launch();
        assertTrue(SignInSteps.until(host, () -> SignInSteps.onHome(host), 30));
        SNavigationActivity home = (SNavigationActivity) host.current();
        for (String key : new String[]{"left", "down", "ok"})
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> home.getGridFragment() != null
                && home.getGridFragment().livetv_playerView.getPlayer() != null, 10));
        assertEquals(backend.url + "/streams/101.m3u8?token=1", playing(home.getGridFragment().livetv_playerView));
    }
}
