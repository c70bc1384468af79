/*
 * Drives the change-location flow end to end under Robolectric against a stub backend. Each test
 * signs in, opens settings from the home through a Host that presses keys, and picks a row in the
 * location grid. It then checks the screens started, the provisioning requests and the stored
 * preferences. locations() and focused() read the location screen's state, so the polling in
 * SignInSteps.until can wait for the list to fill and the key loops can stop on the wanted row.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.norvovik.access.activities.ResetFranchiseActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.snavigation.SNavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Change location (Settings, ResetFranchiseActivity): the operator's locations, the device
 * provisioned again for the one chosen, its style reloaded and its skin's home opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeLocationTest {

    private Backend backend;
    private Context context;
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        context = TvDevice.setUp();
        // The style model is a static field, so it is cleared before each test loads the style
        // anew.
        SplashActivity.mStyleModel = null;
        // Signed in before the Host exists, so the launch opens on the home rather than the
        // sign-in.
        SignedIn.as(backend, "alice", "alice123");
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    /**
     * Reads 0 until the current screen is ResetFranchiseActivity with its main layout visible and
     * the grid has an adapter. Otherwise it reads the item count, so a wait for 4 keeps polling
     * while the screen loads.
     */
    private int locations() {
        if (!(host.current() instanceof ResetFranchiseActivity) || host.current().findViewById(R.id.main_layout).getVisibility() != View.VISIBLE)
            return 0;
        VerticalGridView list = host.current().findViewById(R.id.location_selection_list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static int focused(VerticalGridView list) {
        // -1 when no row holds focus, which never equals a target index, so the key loops go on
        // pressing up to their cap.
        return list.getFocusedChild() == null ? -1 : list.getChildAdapterPosition(list.getFocusedChild());
    }

    @Test
    public void theChosenLocationIsProvisionedAndTheHomeOpens() throws Exception {
        HomeMenuTest.openSettings(host);
        // Seven presses down, then OK, must reach ResetFranchiseActivity: locations() reads 0 on
        // any other screen, so the wait below would fail.
        for (int i = 0; i < 7; i++)
            host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> locations() == 4, 10));
        VerticalGridView list = host.current().findViewById(R.id.location_selection_list);
        // At most three presses, stopping once the third row (index 2) has focus; if focus starts
        // there, no key is pressed.
        for (int i = 0; i < 3 && focused(list) != 2; i++)
            host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof SNavigationActivity
                && host.started.get(host.started.size() - 1).equals("SNavigationActivity"), 15));
        // The home is started a second time after the location screen.
        assertEquals("[SplashActivity, SNavigationActivity, ProfileActivity, ResetFranchiseActivity, SNavigationActivity]", host.started.toString());
        List<Map<String, Object>> provisioning = SignInSteps.requests(backend, "/api/v1/control/provisioning");
        // Of the last two provisioning requests, the one before last carries the reset flag in its
        // path and the last names the chosen location's init_id.
        assertTrue(String.valueOf(provisioning.get(provisioning.size() - 2).get("path")).contains("franchise_reset=T"));
        assertEquals("202", SignInSteps.field(provisioning.get(provisioning.size() - 1), "init_id"));
        assertEquals("snavigation", AppPreferences.loadProvision(context).getFranchise());
        assertEquals(1, AppPreferences.loadPrefs(context));
        // Two wireframe fetches over the whole run show the style was fetched again after the
        // change.
        assertEquals(2, SignInSteps.requests(backend, "/api/v1/ui/wireframe").size());
    }

    @Test
    public void anotherFranchisesLocationOpensTheHomeOfItsSkin() throws Exception {
        HomeMenuTest.openSettings(host);
        for (int i = 0; i < 7; i++)
            host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> locations() == 4, 10));
        VerticalGridView list = host.current().findViewById(R.id.location_selection_list);
        // Up instead of down, until the first row (index 0) has focus.
        for (int i = 0; i < 3 && focused(list) != 0; i++)
            host.press("up");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof YFActivity, 20));
        assertEquals("welvetro", AppPreferences.loadProvision(context).getFranchise());
        // The skin id is stored as a string preference.
        assertEquals("1", AppPreferences.getPrefs(context, "SkinId"));
    }
}
