/*
 * Robolectric tests of the app's Alexa Video Skills Kit receiver. Each test signs alice in against
 * a fresh Backend stub, provisions "101" and stores skin 1. The test then sends broadcasts shaped
 * like the agent's and reads what the app sent back from Robolectric's record of broadcast
 * intents. A directive's answer returns through a mutable PendingIntent that the test builds. Its
 * boolean EXTRA_DIRECTIVE_STATUS, on the newest DIRECTIVE_STATUS broadcast, tells whether the app
 * handled the directive.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.amazon.alexa.vsk.clientlib.VSKAgentClient;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Alexa (Video Skills Kit): the agent's directives reach AlexaDirectiveReceiver in the running app,
 * and its capability report publishes the user's capabilities to the agent.
 */
@RunWith(RobolectricTestRunner.class)
public class AlexaTest {

    /**
     * Prefix of every action the agent and app exchange; each use appends a suffix such as
     * DIRECTIVE_STATUS.
     */
    private static final String AGENT = "com.amazon.alexa.vsk_app_agent_api.";
    private Backend backend;
    private Application app;
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        app = TvDevice.setUp();
        // Static field outlives a single test in the same process, so it is cleared before each
        // launch.
        SplashActivity.mStyleModel = null;
        SignedIn.as(backend, "alice", "alice123");
        SignInSteps.provision(backend, "101");
        AppPreferences.savePrefs(app, "SkinId", "1");
    }

    @After
    public void tearDown() throws Exception {
        // Releases what the test used: the backend process and the host's screens.
        SignInSteps.close(backend, host);
    }

    /**
     * alice at welvetro (zip 10001): the app starts on its home screen, which caches the titles.
     */
    private void home() throws Exception {
        host.launch();
        // Waits for the home screen and for the cached search list to hold the title, so a later
        // SearchAndPlay has something to match.
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof YFActivity
                && AppPreferences.getPrefs(app, "SEARCH_ARRAY").contains("The Long Road"), 30));
    }

    /**
     * A directive as the agent sends it, with the pending intent its answer comes back through.
     */
    private void directive(String name, String payload) {
        // The answer is addressed to the agent's package; the app fires it through the
        // PendingIntent, and Robolectric records it as a broadcast that lastBroadcast can find.
        Intent answer = new Intent(AGENT + "DIRECTIVE_STATUS").setPackage(VSKAgentClient.AGENT_PACKAGE);
        app.sendBroadcast(new Intent(AGENT + "ACTION_ALEXA_DIRECTIVE").setPackage(app.getPackageName())
                .putExtra("EXTRA_DIRECTIVE_NAMESPACE", "Alexa.RemoteVideoPlayer").putExtra("EXTRA_DIRECTIVE_NAME", name)
                .putExtra("EXTRA_DIRECTIVE_PAYLOAD", payload).putExtra("EXTRA_DIRECTIVE_PAYLOAD_VERSION", "3")
                .putExtra("EXTRA_DIRECTIVE_RESPONSE_PENDING_INTENT", PendingIntent.getBroadcast(app, 0, answer, PendingIntent.FLAG_MUTABLE)));
        // Idling the main looper delivers the broadcast to the receiver before the caller checks
        // any result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastBroadcast(String action) {
        // Keeps the last match rather than the first, so it returns the newest broadcast with that
        // action, or null when none was sent.
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                found = intent;
        return found;
    }

    @Test
    public void searchAndPlayOpensTheTitle() throws Exception {
        home();
        // The payload is a lowercase part of the cached title "The Long Road".
        directive("SearchAndPlay", "long road");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof YFDetailsActivity, 10));
        assertTrue(lastBroadcast(AGENT + "DIRECTIVE_STATUS").getBooleanExtra("EXTRA_DIRECTIVE_STATUS", false));
    }

    @Test
    public void pauseReachesThePlayers() throws Exception {
        // No home() first: the pause directive needs no screen open.
        directive("pause", "");
        // The app passes the pause on as its own broadcast under a separate action, addressed to
        // its package.
        assertEquals(app.getPackageName(), lastBroadcast("com.example.vskfiretv.ACTION_PLAYBACK_PAUSE").getPackage());
        assertTrue(lastBroadcast(AGENT + "DIRECTIVE_STATUS").getBooleanExtra("EXTRA_DIRECTIVE_STATUS", false));
    }

    private String report() throws InterruptedException {
        // Clearing the record keeps an earlier publication from being read, so the second report()
        // in a test sees only its own.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(AGENT + "ACTION_REPORT_CAPABILITIES").setPackage(app.getPackageName()));
        // Polls for up to 5 instead of asserting at once.
        assertTrue(SignedIn.waitFor(() -> lastBroadcast(VSKAgentClient.ACTION_PUBLISH_CAPABILITIES) != null, 5));
        Intent published = lastBroadcast(VSKAgentClient.ACTION_PUBLISH_CAPABILITIES);
        assertEquals(VSKAgentClient.AGENT_PACKAGE, published.getPackage());
        return published.getStringExtra(VSKAgentClient.EXTRA_CAPABILITIES);
    }

    @Test
    public void theReportPublishesTheSignedInCapabilities() throws Exception {
        assertTrue(report().contains("\"Alexa.RemoteVideoPlayer\""));
        // With LOGIN_PREF set to 0, the next report publishes the empty JSON array "[]" instead of
        // the RemoteVideoPlayer capability.
        AppPreferences.savePrefs(app, "LOGIN_PREF", 0);
        assertEquals("[]", report());
    }
}
