package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.leanback.widget.BaseCardView;

import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.snavigation.SNavigationActivity;
import com.norvovik.access.snavigation.fragment.SLiveFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Live TV and the programme guides, started from the launcher as the signed-in user alice.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTVTest {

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
     * The side-navigation menu's Live TV (left, down, OK) plays the landing's stream; OK on its first
     * button opens the Guide.
     */
    @Test
    public void sideNavigationLiveTvPlaysAndOpensTheGuide() throws Exception {
        host.launch();
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof SNavigationActivity
                && host.current().getCurrentFocus() instanceof BaseCardView, 30));
        SNavigationActivity home = (SNavigationActivity) host.current();
        host.press("left");
        host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> home.getGridFragment() != null
                && home.getGridFragment().livetv_playerView.getPlayer() != null, 10));
        SLiveFragment live = home.getGridFragment();
        assertEquals(backend.url + "/streams/101.m3u8",
                live.livetv_playerView.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        host.settle(1);
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> home.getContentFragment() != null, 10));
        assertNotNull(home.getContentFragment().getView());
    }
}
