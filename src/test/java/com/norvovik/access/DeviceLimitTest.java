/*
 * Checks what sign-in does when the stub backend reports an account as over its device limit or
 * locked. setUp provisions the device, launches the app and waits until ShortCodeLoginActivity
 * shows a non-empty code, which it keeps in the code field. A test then approves that code on the
 * backend's approve endpoint for a chosen stub user, or signs in by password through
 * LoginActivity. row() finds a device entry by its text, so waits can tell when the device list
 * has filled.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvovik.access.activities.AllDeviceActivity;
import com.norvovik.access.activities.LoginActivity;
import com.norvovik.access.activities.ShortCodeLoginActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The account's limits at sign-in: too many devices (AllDeviceActivity, where one is signed out)
 * and a locked account.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLimitTest {

    private Backend backend;
    private Context context;
    private Host host;
    /**
     * Assigned inside the setUp wait condition; the condition passes only once the text read is
     * non-empty, so the value left is the code that satisfied the wait.
     */
    private String code;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        context = TvDevice.setUp();
        SplashActivity.mStyleModel = null;
        SignInSteps.provision(backend, "202");
        host = new Host();
        host.launch();
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof ShortCodeLoginActivity
                && !(code = ((TextView) host.current().findViewById(R.id.shortCodeTV)).getText().toString()).isEmpty(), 15));
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    private View row(String deviceId) {
        ArrayList<View> rows = new ArrayList<>();
        // Searches the whole window's view tree for views whose displayed text contains the device
        // id; FIND_VIEWS_WITH_TEXT matches text rather than content descriptions.
        host.current().getWindow().getDecorView().findViewsWithText(rows, deviceId, View.FIND_VIEWS_WITH_TEXT);
        // null when nothing matches, which keeps the wait polling.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void userOverTheLimitSignsOutTheOtherDeviceAndGoesHome() throws Exception {
        // Approving the shown code for this stub user opens AllDeviceActivity, with another device
        // already listed for the account.
        SignedIn.get(backend, "/approve?code=" + code + "&user=bob");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof AllDeviceActivity && row("LIVINGROOM-TV-01") != null, 15));
        // The first row holds focus on arrival, so the OK below acts on that device.
        View focused = host.current().getWindow().getDecorView().findFocus();
        assertEquals("LIVINGROOM-TV-01", ((TextView) focused.findViewById(R.id.txtDeviceId)).getText().toString());
        assertEquals("Acme Stick", ((TextView) focused.findViewById(R.id.txtDeviceName)).getText().toString());
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.started.size() > 3, 15));
        // The home is whatever MyApplication.buildLaunchIntent names. Host records simple class
        // names, so only the part after the last dot is compared with the fourth screen started.
        String home = MyApplication.buildLaunchIntent(context).getComponent().getClassName();
        assertEquals(home.substring(home.lastIndexOf('.') + 1), host.started.get(3));
        List<Map<String, Object>> logouts = SignInSteps.requests(backend, "/apiv2/credentials/logout_current_device");
        assertEquals(1, logouts.size());
        assertEquals("LIVINGROOM-TV-01", SignInSteps.field(logouts.get(0), "device_id"));
        // The stub's state dump parsed as nested maps: devices per user, keyed by device id.
        Map<?, ?> devices = (Map<?, ?>) ((Map<?, ?>) new Gson().fromJson(SignedIn.get(backend, "/_stub/state"), Map.class).get("devices")).get("bob");
        // After the logout, only this test device remains registered for the user.
        assertEquals(Collections.singleton(TvDevice.DEVICE_ID), devices.keySet());
        // loadPrefs reads 1 after this completed sign-in and 0 in the locked cases below.
        assertEquals(1, AppPreferences.loadPrefs(context));
        assertEquals("bob@example.com", AppPreferences.getUserData(context).getEmail());
    }

    @Test
    public void lockedAccountSignedInByCodeIsTold() throws Exception {
        SignedIn.get(backend, "/approve?code=" + code + "&user=carol");
        // By code, a locked account only raises a message: the sign-in screen stays and loadPrefs
        // stays 0.
        assertTrue(SignInSteps.until(host, () -> host.messages.contains("Your account is locked."), 15));
        assertTrue(host.current() instanceof ShortCodeLoginActivity);
        assertEquals(0, AppPreferences.loadPrefs(context));
    }

    @Test
    public void lockedAccountSignedInByPasswordGetsTheLockedDialog() throws Exception {
        // Three presses right, then OK, must reach LoginActivity, the password form.
        host.press("right");
        host.press("right");
        host.press("right");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof LoginActivity, 5));
        // A "text:" press types into the focused field; down moves on to the next field and then
        // to the button.
        host.press("text:carol");
        host.press("down");
        host.press("text:carol123");
        host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.error_account_locked), ((TextView) dialog.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("Your account is locked. Please contact support.", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The username field is left empty after the locked reply.
        assertEquals("", ((TextView) host.current().findViewById(R.id.edt_username)).getText().toString());
        assertEquals(0, AppPreferences.loadPrefs(context));
    }
}
