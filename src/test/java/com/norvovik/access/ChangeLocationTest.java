package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.norvovik.access.activities.ResetFranchiseActivity;
import com.norvovik.access.activities.ShortCodeLoginActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Change location (ResetFranchiseActivity): the operator's locations, and the device provisioned
 * again for the one chosen.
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
        SplashActivity.mStyleModel = null;
        SignInSteps.provision(backend, "202");
        host = new Host();
        host.launch();
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof ShortCodeLoginActivity, 15));
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    private int locations() {
        if (!(host.current() instanceof ResetFranchiseActivity) || host.current().findViewById(R.id.main_layout).getVisibility() != View.VISIBLE)
            return 0;
        VerticalGridView list = host.current().findViewById(R.id.location_selection_list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static int focused(VerticalGridView list) {
        return list.getFocusedChild() == null ? -1 : list.getChildAdapterPosition(list.getFocusedChild());
    }

    @Test
    public void theChosenLocationIsProvisionedAndTheHomeOpens() throws Exception {
        host.current().startActivity(new Intent(host.current(), ResetFranchiseActivity.class));
        assertTrue(SignInSteps.until(host, () -> locations() == 3, 10));
        VerticalGridView list = host.current().findViewById(R.id.location_selection_list);
        for (int i = 0; i < 3 && focused(list) != 1; i++)
            host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof YFActivity, 10));
        assertEquals("201", AppPreferences.getInitId(context));
        assertEquals("hospitality", AppPreferences.loadProvision(context).getFranchise());
        assertEquals(1, AppPreferences.loadPrefs(context));
        assertTrue(SignInSteps.requests(backend, "/api/v1/control/provisioning").stream()
                .anyMatch(request -> String.valueOf(request.get("path")).contains("franchise_reset=T")));
    }
}
