/*
 * Drives SplashActivity from a fresh launch under Robolectric and checks where it routes for each
 * stored state: not provisioned, provisioned but signed out, signed in with a skin, and
 * provisioned with the backend unreachable. Each test writes the preferences first, then launches
 * through the Host and lets time pass with settle before reading host.started, whose first entry
 * is the splash and whose second is the screen it opened.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.ProvisioningModel;
import com.norvovik.access.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

/**
 * The app's start: SplashActivity provisions, loads the style and routes by the stored state.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Backend backend;
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        TvDevice.setUp();
        // mStyleModel is static, so it would keep a style an earlier test loaded; the down-backend
        // test asserts it stays null.
        SplashActivity.mStyleModel = null;
        host = new Host();
    }

    @After
    public void tearDown() {
        host.close();
        backend.close();
    }

    /**
     * The device is provisioned for location 202, a side-navigation franchise.
     */
    private void provision() {
        // Both the top-level entry and the location 202 entry point control and middleware at the
        // local backend's url, so the splash's requests reach it.
        ProvisioningModel model = new com.google.gson.Gson().fromJson(new StringReader(
                "{\"init_status\":\"success\",\"franchise\":\"snavigation\",\"region_id\":\"3\",\"control\":\"" + backend.url
                        + "\",\"middleware\":\"" + backend.url + "\",\"init_id\":[{\"id\":\"202\",\"control\":\"" + backend.url
                        + "\",\"middleware\":\"" + backend.url + "\",\"region_id\":\"3\"}]}"), ProvisioningModel.class);
        AppPreferences.saveProvision(MyApplication.getInstance(), model);
    }

    @Test
    public void provisionedSplashLoadsTheStyleAndOpensTheSignIn() throws Exception {
        provision();
        host.launch();
        Activity splash = host.current();
        host.settle(3);
        assertNotNull(SplashActivity.mStyleModel);
        // The colour is read back from the view and compared both with the colour the loaded style
        // names and with a fixed value, so a style that was not applied, or the wrong style,
        // fails.
        int background = ((ColorDrawable) splash.findViewById(R.id.splashLayout).getBackground()).getColor();
        assertEquals(Color.parseColor(SplashActivity.mStyleModel.getSplash().getBackgroundColor()), background);
        assertEquals(Color.parseColor("#0f2e1d"), background);
        // A second wait lets the splash move on after the style is in, so entry 1 is the sign-in
        // screen it opened.
        host.settle(3);
        assertEquals("ShortCodeLoginActivity", host.started.get(1));
    }

    @Test
    public void newDeviceGoesToTheZipCodeScreen() throws Exception {
        host.launch();
        host.settle(2);
        assertEquals("InitialScreenActivity", host.started.get(1));
    }

    @Test
    public void loggedInUserGoesToTheHomeOfTheSkin() throws Exception {
        provision();
        // LOGIN_PREF 1 marks a finished sign-in and SkinId 2 picks the side-navigation skin, so
        // the splash skips the sign-in screens.
        AppPreferences.savePrefs(MyApplication.getInstance(), "LOGIN_PREF", 1);
        AppPreferences.savePrefs(MyApplication.getInstance(), "SkinId", "2");
        host.launch();
        host.settle(6);
        assertEquals("SNavigationActivity", host.started.get(1));
    }

    @Test
    public void splashWaitsWhenTheBackendIsDown() throws Exception {
        provision();
        // Closed before launch so the style request fails: the splash stays the only activity,
        // shows at least one message and leaves mStyleModel unset.
        backend.close();
        host.launch();
        host.settle(8);
        assertEquals(1, host.started.size());
        assertTrue(host.current() instanceof SplashActivity);
        assertFalse(host.messages.isEmpty());
        assertEquals(null, SplashActivity.mStyleModel);
    }
}
