/*
 * Runs the short-code sign-in against the test backend. The device is provisioned for location
 * 202, the app is launched, and each test waits until a code is shown. Tests approve the code
 * through the backend's /approve page, then read its request log and state to check the app's
 * polling. Native graphics mode lets the QR image be drawn and decoded. The sign-in itself is
 * checked through preferences and through Host's record of started activities and toasts.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvovik.access.activities.InitialScreenActivity;
import com.norvovik.access.activities.ShortCodeLoginActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.preference.AppPreferences;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Sign-in with the short code (ShortCodeLoginActivity): the code is shown, approved on a phone at
 * the stand-in's sign-in page, and the TV signs in; the code's states while it waits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Backend backend;
    private Context context;
    private Host host;

    private void start(File data) throws Exception {
        // data is passed to Backend. Tests that need no changed data pass null.
        backend = new Backend(data);
        context = TvDevice.setUp();
        SplashActivity.mStyleModel = null;
        // Provisioning is stored before launch, so the app starts at the short-code screen.
        SignInSteps.provision(backend, "202");
        host = new Host();
        host.launch();
        assertTrue(SignInSteps.until(host, () -> !code().isEmpty(), 15));
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    private String code() {
        // Any other screen yields an empty string, so waits on the code work while screens change.
        return host.current() instanceof ShortCodeLoginActivity ? text(R.id.shortCodeTV) : "";
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // isShown is true only when the view and all of its ancestors are visible.
        return host.current().findViewById(id).isShown();
    }

    private int polls(String code) {
        try {
            List<Map<String, Object>> polls = SignInSteps.requests(backend, "/api/v1/device-auth/short-codes");
            // Only requests with action "poll" for this code are kept, since the same endpoint
            // gets other actions and other codes.
            polls.removeIf(poll -> !SignInSteps.field(poll, "action").equals("poll") || !SignInSteps.field(poll, "code").equals(code));
            return polls.size();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void approvedCodeSignsInAndOpensTheHome() throws Exception {
        start(null);
        String code = code();
        ImageView qr = host.current().findViewById(R.id.imgQRCode);
        // The image view can first hold a placeholder, for which qr returns null.
        assertTrue(SignInSteps.until(host, () -> SignInSteps.qr(qr) != null, 15));
        assertEquals(backend.url + "/approve?code=" + code, SignInSteps.qr(qr));
        SignedIn.get(backend, "/approve?code=" + code + "&user=alice");
        assertTrue(SignInSteps.until(host, () -> host.started.size() > 2, 20));
        // Only the simple class name is compared, since Host records names that way; for example,
        // "x.y.SNavigationActivity" becomes "SNavigationActivity".
        String home = MyApplication.buildLaunchIntent(context).getComponent().getClassName();
        assertEquals(home.substring(home.lastIndexOf('.') + 1), host.started.get(2));
        // loadPrefs returns 1 once signed in.
        assertEquals(1, AppPreferences.loadPrefs(context));
        assertEquals("alice@example.com", AppPreferences.getUserData(context).getEmail());
        assertEquals("alice", AppPreferences.getPrefs(context, "LOGIN_USERNAME"));
        assertEquals(context.getString(R.string.login_success_message), host.messages.get(host.messages.size() - 1));
    }

    @Test
    public void expiredCodeIsReplacedByANewOne() throws Exception {
        File data = folder.newFolder("data");
        Path source = new File("stubs/backend/data").toPath();
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists each directory before its contents, so subfolders exist before
            // their files are copied.
            for (Path file : (Iterable<Path>) files::iterator)
                if (!file.equals(source))
                    Files.copy(file, data.toPath().resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        Path settings = data.toPath().resolve("settings.json");
        // The regex allows spaces after the colon and sets the code's lifetime to 4 seconds.
        Files.writeString(settings, Files.readString(settings).replaceAll("\"short_code_ttl_seconds\": *\\d+", "\"short_code_ttl_seconds\": 4"));
        start(data);
        String first = code();
        // With a 4-second lifetime, the countdown reads between 00:01 and 00:04.
        assertTrue(text(R.id.txt_expires_in).matches("Expires in 00:0[1-4]"));
        assertTrue(SignInSteps.until(host, () -> !code().isEmpty() && !code().equals(first), 10));
        assertTrue(shown(R.id.qrCodeViewLayout));
        Map<?, ?> codes = (Map<?, ?>) new Gson().fromJson(SignedIn.get(backend, "/_stub/state"), Map.class).get("codes");
        // The replacement code is waiting on the backend, and the old one can no longer be
        // approved.
        assertEquals("PENDING", ((Map<?, ?>) codes.get(code())).get("state"));
        assertTrue(SignedIn.get(backend, "/approve?code=" + first + "&user=alice").contains("not found or expired"));
    }

    @Test
    public void waitingCodeIsPolledAndAnOpenedPageShowsItAsApproved() throws Exception {
        start(null);
        String code = code();
        // Two polls show that the app keeps polling while the code waits.
        assertTrue(SignInSteps.until(host, () -> polls(code) >= 2, 10));
        assertTrue(shown(R.id.qrCodeViewLayout));
        // An approval without a user only marks the page as opened. The app shows the approved
        // view and keeps polling.
        SignedIn.get(backend, "/approve?code=" + code);
        assertTrue(SignInSteps.until(host, () -> shown(R.id.loginSuccessContainer), 5));
        assertEquals(code, text(R.id.shortCodeTVActive));
        int polled = polls(code);
        assertTrue(SignInSteps.until(host, () -> polls(code) > polled, 5));
        // No demo sign-in is requested.
        assertEquals(0, SignInSteps.requests(backend, "/apiv2/generate_demo_auth").size());
    }

    @Test
    public void codeWhoseCredentialsWentElsewhereStopsPolling() throws Exception {
        start(null);
        String code = code();
        assertTrue(SignInSteps.until(host, () -> polls(code) == 1, 5));
        SignedIn.get(backend, "/approve?code=" + code + "&user=alice");
        Map<?, ?> record = (Map<?, ?>) ((Map<?, ?>) new Gson().fromJson(SignedIn.get(backend, "/_stub/state"), Map.class).get("codes")).get(code);
        // The test polls with the stored nonce and takes the ready credentials itself. That
        // request counts as a poll too.
        assertTrue(SignedIn.post(backend, "/api/v1/device-auth/short-codes", null, "action=poll&code=" + code + "&nonce=" + record.get("nonce")).contains("CREDS_READY"));
        // One app poll, the test's own poll and one more app poll make three. After four more
        // seconds the count is still three, so the app stopped.
        assertTrue(SignInSteps.until(host, () -> polls(code) == 3, 5));
        host.settle(4);
        assertEquals(3, polls(code));
        assertEquals(0, SignInSteps.requests(backend, "/apiv2/generate_demo_auth").size());
        assertTrue(host.current() instanceof ShortCodeLoginActivity);
        // The app stays on the short-code screen and is not signed in.
        assertEquals(0, AppPreferences.loadPrefs(context));
    }

    @Test
    public void backForgetsTheLocation() throws Exception {
        start(null);
        host.press("back");
        assertTrue(SignInSteps.until(host, () -> host.started.get(host.started.size() - 1).equals("InitialScreenActivity"), 5));
        // Back from the code screen clears the stored location id to an empty string and opens
        // InitialScreenActivity.
        assertEquals("", AppPreferences.getInitId(context));
        assertTrue(host.current() instanceof InitialScreenActivity);
    }
}
