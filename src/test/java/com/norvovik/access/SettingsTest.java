/*
 * Drives the Settings screen with remote keys after signing in and opening Settings from the
 * side-navigation home's menu. The number of "down" presses picks a menu entry. Which entries
 * exist depends on the user and the location, so erin sees Market place and location 102 adds User
 * guide. Results are read from shown text, from the latest showing dialog, from the backend's
 * request log, from preferences, and from the list of started activity names kept by Host.
 * tearDown closes the backend and finishes the screens still open.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.norvovik.access.activities.MarketPlaceActivity;
import com.norvovik.access.activities.ProfileActivity;
import com.norvovik.access.activities.ShortCodeLoginActivity;
import com.norvovik.access.activities.TutorialsActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings (ProfileActivity, ProfileFragment) opened from the side-navigation home's menu: My
 * information, Protected settings (the PIN dialog), Refresh guide, the two sign-outs, for a
 * market place user, Market place and, at a welvetro franchise's location, User guide.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Backend backend;
    private Context context;
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        context = TvDevice.setUp();
        // mStyleModel is static, so it is cleared to keep one test's style from reaching the next.
        SplashActivity.mStyleModel = null;
    }

    private void openSettingsAs(String user, String password) throws Exception {
        SignedIn.as(backend, user, password);
        HomeMenuTest.openSettings(host);
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    /**
     * Whether a text view under the view shows the text.
     */
    static boolean shows(View view, String text) {
        // Only shown TextViews count. contentEquals compares the text as a CharSequence, so styled
        // text matches too.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()))
            return true;
        // Groups are searched depth-first, and the search stops at the first match.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private boolean showsProfile() {
        // The profile counts as open once alice's email is on screen.
        return shows(host.current().getWindow().getDecorView(), "alice@example.com");
    }

    private void press(String... keys) {
        for (String key : keys)
            host.press(key);
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog yields null, so callers can test both "open" and "closed".
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void myInformationOpensTheProfileAndBackCloses() throws Exception {
        openSettingsAs("alice", "alice123");
        assertFalse(showsProfile());
        press("ok");
        assertTrue(SignInSteps.until(host, this::showsProfile, 5));
        press("back");
        // Back returns to the settings menu inside the same ProfileActivity, not to the home.
        assertTrue(SignInSteps.until(host, () -> shows(host.current().getWindow().getDecorView(), "Protected settings"), 5));
        assertTrue(host.current() instanceof ProfileActivity);
    }

    @Test
    public void protectedSettingsOpenTheProfileForTheUsersPin() throws Exception {
        openSettingsAs("alice", "alice123");
        press("down", "ok");
        assertTrue(SignInSteps.until(host, () -> dialog() != null && dialog().findViewById(R.id.editText) != null, 5));
        // a wrong PIN: 1, then OK (below the keypad's bottom right)
        press("ok", "down", "down", "down", "right", "right", "ok");
        host.settle(1);
        // The last toast is the error, and the PIN dialog stays open without showing the profile.
        assertEquals("Invalid PIN.", host.messages.get(host.messages.size() - 1));
        assertTrue(dialog() != null && !showsProfile());
        // Clear, then 1 2 3 4 and OK
        press("left", "left", "ok", "up", "up", "up", "ok", "right", "ok", "right", "ok", "down", "left", "left", "ok");
        // The keypad presses typed exactly "1234" into the field before it is submitted.
        assertEquals("1234", ((TextView) dialog().findViewById(R.id.editText)).getText().toString());
        press("down", "down", "right", "right", "ok");
        assertTrue(SignInSteps.until(host, this::showsProfile, 5));
        // A correct PIN closes the dialog and shows the profile.
        assertEquals(null, dialog());
    }

    /**
     * The IOException is wrapped so that count can be called inside a BooleanSupplier lambda,
     * which cannot throw checked exceptions.
     */
    private int count(String path) {
        try {
            return SignInSteps.requests(backend, path).size();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void refreshGuideDownloadsTheChannelsAndProgrammesAgain() throws Exception {
        openSettingsAs("alice", "alice123");
        // The first guide download must finish before the baselines are taken, so later counts
        // reflect only the refresh.
        assertTrue(SignInSteps.until(host, () -> AppPreferences.getPrefs(context, "isEPGDownloaded").equals(Constants.EPG_DOWNLOAD_STATUS.COMPLETED), 30));
        int channels = count("/apiv2/channels/channels_list");
        int programmes = SignInSteps.requests(backend, "/apiv2/channels/epg_list_by_channels").size();
        for (int i = 0; i < 5; i++)
            host.press("down");
        host.press("ok");
        // A status of COMPLETED alone could be the old status, so a new channel-list request is
        // also required.
        assertTrue(SignInSteps.until(host, () -> count("/apiv2/channels/channels_list") > channels
                && AppPreferences.getPrefs(context, "isEPGDownloaded").equals(Constants.EPG_DOWNLOAD_STATUS.COMPLETED), 30));
        assertTrue(SignInSteps.requests(backend, "/apiv2/channels/epg_list_by_channels").size() > programmes);
        // The refresh ends with a dialog showing the success string.
        assertTrue(dialog() != null && shows(dialog().getWindow().getDecorView(), context.getString(R.string.refresh_epg_success)));
    }

    /**
     * Moves right in the confirmation dialog until YES (button1) has the focus.
     */
    private void toYes() {
        // There are at most three presses, so a dialog without a focusable YES cannot loop
        // forever. The loop stops early once YES has focus.
        for (int i = 0; i < 3 && dialog().getCurrentFocus() != dialog().findViewById(android.R.id.button1); i++)
            host.press("right");
    }

    @Test
    public void signOutAsksFirstNoKeepsTheSessionYesEndsIt() throws Exception {
        openSettingsAs("alice", "alice123");
        for (int i = 0; i < 8; i++)
            host.press("down");
        press("ok");
        host.settle(1);
        // Declining closes the dialog, leaves ProfileActivity open, and loadPrefs stays 1, meaning
        // still signed in.
        press("right", "left", "ok");
        host.settle(2);
        assertEquals(null, dialog());
        assertTrue(host.current() instanceof ProfileActivity);
        assertEquals(1, AppPreferences.loadPrefs(context));
        // Focus is still on the sign-out entry, so OK opens the confirmation again.
        press("ok");
        host.settle(1);
        toYes();
        press("ok");
        // Confirming sets loadPrefs to 0 and leads back to the short-code sign-in.
        assertTrue(SignInSteps.until(host, () -> AppPreferences.loadPrefs(context) == 0 && host.current() instanceof ShortCodeLoginActivity, 15));
        assertEquals(1, SignInSteps.requests(backend, "/apiv2/credentials/logout_current_device").size());
        // The call reaches the backend exactly once, and the saved token is cleared to an empty
        // string.
        assertEquals("", AppPreferences.loadToken(context));
    }

    @Test
    public void signOutOfAllDevicesEndsTheSessionAtTheBackend() throws Exception {
        openSettingsAs("alice", "alice123");
        for (int i = 0; i < 9; i++)
            host.press("down");
        press("ok");
        host.settle(1);
        toYes();
        press("ok");
        assertTrue(SignInSteps.until(host, () -> AppPreferences.loadPrefs(context) == 0 && host.current() instanceof ShortCodeLoginActivity, 15));
        // This entry calls the all-devices logout instead of the current-device one.
        assertEquals(1, SignInSteps.requests(backend, "/apiv2/credentials/logout_all_devices").size());
    }

    @Test
    public void userGuideOfAWelvetroFranchiseOpensTheTutorials() throws Exception {
        SignedIn.as(backend, "alice", "alice123");
        // location 102: the welvetro franchise on the side-navigation skin
        SignInSteps.provision(backend, "102");
        HomeMenuTest.openSettings(host);
        press("down", "down", "ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof TutorialsActivity
                && "Getting started".contentEquals(((TextView) host.current().findViewById(R.id.content_name)).getText()), 15));
        // Activities are listed by simple name in start order, with MainActivity started between
        // Settings and the tutorials.
        assertEquals("[SplashActivity, SNavigationActivity, ProfileActivity, MainActivity, TutorialsActivity]", host.started.toString());
    }

    @Test
    public void marketPlaceOpensTheMarketPlaceForItsUsers() throws Exception {
        openSettingsAs("erin", "erin123");
        for (int i = 0; i < 3; i++)
            host.press("down");
        press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof MarketPlaceActivity, 10));
        // Market place passes through MarketPlacePaymentActivity before MarketPlaceActivity opens.
        assertEquals("[SplashActivity, SNavigationActivity, ProfileActivity, MarketPlacePaymentActivity, MarketPlaceActivity]", host.started.toString());
    }
}
