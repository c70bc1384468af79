package com.norvovik.access;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.WebActivity;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.snavigation.SNavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user without packages (dave), started from the launcher on the side-navigation home.
 */
@RunWith(RobolectricTestRunner.class)
public class NoSubscriptionTest {

    private Backend backend;
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        TvDevice.setUp();
        SplashActivity.mStyleModel = null;
        MyApplication.mCheckSubscriptionModel = null;
        SignedIn.as(backend, "dave", "dave123");
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    /**
     * The menu's Live TV (left, down, OK) plays the landing, whose guide button (OK) opens the
     * no-subscription screen instead of the guide; after Back, so does the menu's Guide (left, down, OK).
     */
    @Test
    public void liveTvAndGuideOpenTheNoSubscriptionScreen() throws Exception {
        host.launch();
        assertTrue(SignInSteps.until(host, () -> SignInSteps.onHome(host)
                && MyApplication.mCheckSubscriptionModel != null, 30));
        SNavigationActivity home = (SNavigationActivity) host.current();
        for (String key : new String[]{"left", "down", "ok"})
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> home.getGridFragment() != null
                && home.getGridFragment().livetv_playerView.getPlayer() != null, 10));
        host.settle(1);
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof WebActivity, 10));
        host.press("back");
        assertTrue(SignInSteps.until(host, () -> host.current() == home, 10));
        for (String key : new String[]{"left", "down", "ok"})
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof WebActivity, 10));
        assertNull(home.getContentFragment());
    }
}
