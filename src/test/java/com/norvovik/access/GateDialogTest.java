/*
 * Drives each gate under Robolectric. setUp copies the stub backend's data tree into a temporary
 * folder and starts the backend on that copy, so a test can edit a file such as versions.json
 * without touching the shared stubs. Helpers put the app in a starting state: on the short-code
 * sign-in, signed in with guide versions saved under another time zone, or signed in with update
 * checks on. Tests then send a push broadcast, change the default time zone or store an alert
 * before launching. tearDown restores the device time zone, stops BackgroundServices and closes
 * the backend and host.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amazon.A3L.messaging.A3LMessagingService;
import com.norvovik.access.activities.DialogActivity;
import com.norvovik.access.activities.EmergencyAlertDialogActivity;
import com.norvovik.access.activities.ShortCodeLoginActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.TimeZoneMismatchDialogActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.app_update.AppUpdateCheck;
import com.norvovik.access.app_update.AppUpdateDialogActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.model.AppDeployModel;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.snavigation.SNavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TimeZone;
import java.util.stream.Stream;

/**
 * The dialogs that gate the app: the operator's message, the time-zone logout, the update prompt
 * (app-deployment check) and the emergency alert.
 */
@RunWith(RobolectricTestRunner.class)
public class GateDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File data;
    private Backend backend;
    private Context context;
    private Host host = new Host();
    /**
     * Captured when the test object is built, so tearDown can restore the zone that the time-zone
     * tests change.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder("data");
        Path from = Paths.get("stubs/backend/data");
        // Files.walk yields the root first and each folder before its contents, so every folder is
        // created before its files are copied. The root is skipped because the target folder
        // already exists.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator)
                if (!file.equals(from))
                    Files.copy(file, data.toPath().resolve(from.relativize(file)));
        }
        backend = new Backend(data);
        context = TvDevice.setUp();
        SplashActivity.mStyleModel = null;
        // A static field, cleared so no prompt from an earlier test is found.
        AppUpdateDialogActivity.updateDialog = null;
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(deviceZone);
        BackgroundServices.stop();
        SignInSteps.close(backend, host);
    }

    private boolean on(Class<? extends Activity> screen) {
        return screen.isInstance(host.current());
    }

    /**
     * The system's back (Activity.onBackPressed): Host's back key reaches only dispatchKeyEvent.
     */
    private void back() throws InterruptedException {
        host.current().onBackPressed();
        host.settle(0.3);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /**
     * Not signed in: the app waits on the short-code sign-in, where a message can reach it.
     */
    private void onSignIn() throws Exception {
        SignInSteps.provision(backend, "202");
        host.launch();
        assertTrue(SignInSteps.until(host, () -> on(ShortCodeLoginActivity.class), 15));
    }

    /**
     * A push message from the operator, as keys and values.
     */
    private void message(String... keysAndValues) throws Exception {
        // Addressed to the app's own package, so the broadcast reaches only that package's
        // receivers.
        Intent push = new Intent(A3LMessagingService.ACTION_MESSAGE).setPackage(host.current().getPackageName());
        // Reads keys and values two at a time; an odd count would throw when it reads the last
        // key's missing value.
        for (int i = 0; i < keysAndValues.length; i += 2)
            push.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        host.current().sendBroadcast(push);
        // Every message is expected to open DialogActivity within the wait of 5.
        assertTrue(SignInSteps.until(host, () -> on(DialogActivity.class), 5));
    }

    @Test
    public void aMessageShowsAndOkClosesIt() throws Exception {
        onSignIn();
        message("type", "textonly", "title", "Maintenance", "body", "The guide is updated tonight.");
        assertEquals("Maintenance", text(R.id.dialogTitle));
        assertEquals("The guide is updated tonight.", text(R.id.dialogMessage));
        // Down moves to the OK button before pressing it.
        host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> on(ShortCodeLoginActivity.class), 5));
    }

    @Test
    public void theLogoutNoticeLeadsToTheSignIn() throws Exception {
        onSignIn();
        message("title", "Logout_User", "body", "You have been logged out by another device on your account.");
        // The logout notice shows no title.
        assertEquals(View.GONE, host.current().findViewById(R.id.dialogTitle).getVisibility());
        // The system back on the notice starts SplashActivity and then the sign-in, in that order,
        // and shows the logged-out message.
        back();
        assertTrue(SignInSteps.until(host, () -> host.started.get(host.started.size() - 1).equals("ShortCodeLoginActivity"), 10));
        assertEquals("SplashActivity", host.started.get(host.started.size() - 2));
        assertTrue(host.messages.contains(context.getString(R.string.you_have_been_logged_out)));
    }

    /**
     * Signed in, with the guide downloaded (versions stored, sync time now) while the device was
     * in Tokyo's time zone.
     */
    private void guideDownloadedInTokyo() throws Exception {
        String auth = SignedIn.as(backend, "alice", "alice123");
        // The versions stored below are the ones the backend reports, so the saved guide state
        // matches it.
        JsonObject versions = new Gson().fromJson(SignedIn.post(backend, "/apiv2/channels/version_data", auth, ""), JsonObject.class)
                .getAsJsonArray("response_object").get(0).getAsJsonObject();
        AppPreferences.savePrefs(context, "EPG_VERSION_PREF", versions.get("epg_version").getAsString());
        AppPreferences.savePrefs(context, "CHANNEL_VERSION_PREF", versions.get("channel_version").getAsString());
        AppPreferences.savePrefs(context, "EPG_SYNC_TIME", System.currentTimeMillis());
        AppPreferences.savePrefs(context, "isEPGDataRemoved", false);
        AppPreferences.savePrefs(context, "isEPGDownloaded", Constants.EPG_DOWNLOAD_STATUS.COMPLETED);
        // The zone recorded for the sync, which the tests pair with the device default they set
        // before launch.
        AppPreferences.savePrefs(context, "EPGLastSyncTimeZone", "Asia/Tokyo");
    }

    @Test
    public void aDeviceInAnotherTimeZoneIsLoggedOut() throws Exception {
        guideDownloadedInTokyo();
        // New York against Tokyo; the dialog names these zones EST and JST.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        host.launch();
        assertTrue(SignInSteps.until(host, () -> on(TimeZoneMismatchDialogActivity.class), 15));
        assertTrue(text(R.id.dialogMessage).startsWith("Your current time zone (EST) does not match the time zone (JST)"));
        // Back leaves the dialog in place; only its action moves on.
        back();
        assertTrue(on(TimeZoneMismatchDialogActivity.class));
        host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> on(ShortCodeLoginActivity.class), 15));
        // Logging out clears the signed-in state and the stored sync zone.
        assertEquals(0, AppPreferences.loadPrefs(context));
        assertEquals("", AppPreferences.getPrefs(context, "EPGLastSyncTimeZone"));
    }

    @Test
    public void theTimeZoneOfTheGuideOpensTheHome() throws Exception {
        guideDownloadedInTokyo();
        // When the zones match, no dialog appears and the home opens straight after the splash.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        host.launch();
        assertTrue(SignInSteps.until(host, () -> on(SNavigationActivity.class), 15));
        assertEquals("[SplashActivity, SNavigationActivity]", host.started.toString());
    }

    private Dialog updatePrompt() throws Exception {
        SignedIn.as(backend, "alice", "alice123");
        AppPreferences.savePrefs(context, "KEY_CHECK_FOR_APP_UPDATE", true);
        host.launch();
        assertTrue(SignInSteps.until(host, () -> on(AppUpdateDialogActivity.class), 15));
        // The launch resets the check flag to false.
        assertFalse(AppPreferences.getBoolean(context, "KEY_CHECK_FOR_APP_UPDATE"));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anOptionalUpdateCanWaitAndTheHomeOpens() throws Exception {
        Dialog prompt = updatePrompt();
        assertEquals("Update available", ((TextView) prompt.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.btnCancel).getVisibility());
        // Down, then right, reaches the action that defers the update, and the home opens.
        host.press("down");
        host.press("right");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> on(SNavigationActivity.class), 10));
        assertEquals("[SplashActivity, AppUpdateDialogActivity, SNavigationActivity]", host.started.toString());
        // The deferred optional version is stored.
        assertEquals("1.8.95", AppPreferences.getPrefs(context, "KEY_OPTIONAL_UPGRADE_VERSION"));
    }

    @Test
    public void aForcedUpdateCannotBeLeft() throws Exception {
        Path versions = data.toPath().resolve("versions.json");
        // Raises the forced version in the copied versions.json from 1.7.00 to 1.8.90, which turns
        // the prompt into a required update. The search string must match the file exactly, or
        // replace changes nothing.
        Files.writeString(versions, Files.readString(versions).replace("\"force_upgrade_version\": \"1.7.00\"", "\"force_upgrade_version\": \"1.8.90\""), StandardCharsets.UTF_8);
        Dialog prompt = updatePrompt();
        assertEquals("Update required", ((TextView) prompt.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, prompt.findViewById(R.id.btnCancel).getVisibility());
        // Neither Back nor the update action leaves the prompt; with no app store on the test
        // device, the action only shows the no_app_store message.
        prompt.onBackPressed();
        host.press("down");
        host.press("ok");
        host.settle(1);
        assertTrue(on(AppUpdateDialogActivity.class) && prompt.isShowing());
        assertEquals(context.getString(R.string.no_app_store), host.messages.get(host.messages.size() - 1));
    }

    @Test
    public void anOptionalUpdateIsOfferedOnceADay() throws Exception {
        AppDeployModel model = new Gson().fromJson(SignedIn.get(backend, "/api/v1/control/app-deployment"), AppDeployModel.class);
        AppPreferences.savePrefs(context, "KEY_CHECK_FOR_APP_UPDATE", true);
        // With the check flag set and no showing recorded, decide offers the optional update.
        assertEquals(AppUpdateCheck.OPTIONAL, AppUpdateCheck.decide(context, model));
        // Recording a showing now makes the next decision NONE, even with the flag set again.
        AppPreferences.setLong(context, "KEY_LAST_APP_UPDATE_SHOW", System.currentTimeMillis());
        AppPreferences.savePrefs(context, "KEY_CHECK_FOR_APP_UPDATE", true);
        assertEquals(AppUpdateCheck.NONE, AppUpdateCheck.decide(context, model));
    }

    @Test
    public void aStoredEmergencyAlertShowsOverTheHomeUntilExit() throws Exception {
        TopNavigationTest.signedInAtWelvetro(backend);
        long now = System.currentTimeMillis() / 1000;
        // An alert window from a minute before now to five minutes after, in epoch seconds, so the
        // alert is active at launch.
        AppPreferences.savePrefs(context, "EMERGENCY_ALERT_RESPONSE", "{\"title\":\"Flood warning\",\"description\":\"Move to higher ground.\",\"type\":\"EAS\",\"start_time\":"
                + (now - 60) + ",\"end_time\":" + (now + 300) + "}");
        host.launch();
        assertTrue(SignInSteps.until(host, () -> on(EmergencyAlertDialogActivity.class), 20));
        assertEquals("[SplashActivity, YFActivity, EmergencyAlertDialogActivity]", host.started.toString());
        assertEquals("Flood warning", text(R.id.dialogTitle));
        // The exit button starts hidden and Back does nothing; the button appears within the wait
        // of 12.
        assertEquals(View.GONE, host.current().findViewById(R.id.layExitButton).getVisibility());
        back();
        assertTrue(on(EmergencyAlertDialogActivity.class));
        assertTrue(SignInSteps.until(host, () -> host.current().findViewById(R.id.layExitButton).getVisibility() == View.VISIBLE, 12));
        host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> on(YFActivity.class), 5));
        // Leaving clears the stored alert.
        assertEquals("", AppPreferences.getPrefs(context, "EMERGENCY_ALERT_RESPONSE"));
    }
}
