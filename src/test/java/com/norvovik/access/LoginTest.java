/*
 * Drives the email-and-password sign-in through a Robolectric host that sends remote-control keys,
 * after provisioning location 202 and walking from the short-code screen to LoginActivity. Each
 * test types into the focused field with a "text:" press, moves with down, and then checks where
 * the app went, what AppPreferences now holds, which messages were shown, and which requests
 * reached the local Backend. setUp waits for the short code to be filled before pressing anything,
 * so the key presses land on a loaded screen.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.annotation.GraphicsMode;

/**
 * Sign-in with email and password (LoginActivity), reached from the short-code screen's third option.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * Fresh per test; tearDown closes the backend together with the host.
     */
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
        // A non-empty short code shows that the screen has finished loading, so the right presses
        // below are not lost on an empty layout.
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof ShortCodeLoginActivity
                && !((TextView) host.current().findViewById(R.id.shortCodeTV)).getText().toString().isEmpty(), 15));
        // The number of right presses depends on the short-code screen's focus order; if options
        // are added or reordered, OK lands on another option and the LoginActivity wait fails.
        host.press("right");
        host.press("right");
        host.press("right");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof LoginActivity, 5));
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    /**
     * Reads from whatever activity is current, so it fails with a cast or null error if that
     * screen lacks the view.
     */
    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    /**
     * Expects focus on the username field first, with the password field and then the sign-in
     * button each one down press below it.
     */
    private void signIn(String username, String password) {
        host.press("text:" + username);
        host.press("down");
        host.press("text:" + password);
        host.press("down");
        host.press("ok");
    }

    @Test
    public void rightCredentialsOpenTheHome() throws Exception {
        signIn("alice", "alice123");
        // The wait needs a fourth started activity, because index 3 is the home that is compared
        // next.
        assertTrue(SignInSteps.until(host, () -> host.started.size() > 3, 15));
        String home = MyApplication.buildLaunchIntent(context).getComponent().getClassName();
        // Trims the launch intent's class name to its simple name, e.g. "a.b.HomeActivity" becomes
        // "HomeActivity", which is how host.started records activities.
        assertEquals(home.substring(home.lastIndexOf('.') + 1), host.started.get(3));
        // loadPrefs reads 1 after a sign-in and 0 after a refused one.
        assertEquals(1, AppPreferences.loadPrefs(context));
        assertEquals("alice@example.com", AppPreferences.getUserData(context).getEmail());
        assertEquals(context.getString(R.string.login_success), host.messages.get(host.messages.size() - 1));
    }

    @Test
    public void wrongPasswordIsTold() throws Exception {
        signIn("alice", "nope");
        assertTrue(SignInSteps.until(host, () -> !host.messages.isEmpty(), 10));
        assertTrue(host.messages.get(0).contains("Invalid username or password."));
        assertTrue(host.current() instanceof LoginActivity);
        // A refused password must not go on to this login_test request.
        assertEquals(0, SignInSteps.requests(backend, "/apiv2/credentials/login_test").size());
        assertEquals(0, AppPreferences.loadPrefs(context));
    }

    @Test
    public void forgotPasswordShowsTheRecoveryPageAsQrCode() throws Exception {
        // Down three times from the username passes the password and the sign-in button and
        // reaches the recovery link.
        host.press("text:alice");
        host.press("down");
        host.press("down");
        host.press("down");
        host.press("ok");
        assertTrue(host.current().findViewById(R.id.contentRecover).isShown());
        assertEquals(backend.url.replace("http://", "") + "/login", text(R.id.txt_recover_url));
        ImageView qr = host.current().findViewById(R.id.img_qr_code);
        assertTrue(SignInSteps.until(host, () -> SignInSteps.qr(qr) != null, 15));
        // The QR carries the full URL with the typed username as thisval.
        assertEquals(backend.url + "/login?action=forgot&thisval=alice", SignInSteps.qr(qr));
    }

    @Test
    public void backLeavesTheRecoveryPageThenTheSignIn() throws Exception {
        host.press("down");
        host.press("down");
        host.press("down");
        host.press("ok");
        assertTrue(host.current().findViewById(R.id.contentRecover).isShown());
        host.press("back");
        assertTrue(host.current().findViewById(R.id.contentLogin).isShown());
        assertTrue(host.current() instanceof LoginActivity);
        // The first Back only swaps the recovery content for the login content; this second Back
        // leaves the sign-in, and the init id then reads empty.
        host.press("back");
        assertTrue(SignInSteps.until(host, () -> host.started.get(host.started.size() - 1).equals("InitialScreenActivity"), 5));
        assertEquals("", AppPreferences.getInitId(context));
    }
}
