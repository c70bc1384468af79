package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.activities.FullPlayerActivity;
import com.norvovik.access.activities.ProfileActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.model.yondoo.YondooResultModel;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The side-navigation home (SNavigationActivity, location 202): its menu opens the settings and
 * the tutorials.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    private Backend backend;
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        TvDevice.setUp();
        SplashActivity.mStyleModel = null;
        SignedIn.as(backend, "alice", "alice123");
    }

    @After
    public void tearDown() throws Exception {
        SignInSteps.close(backend, host);
    }

    /**
     * Starts the app signed in, waits for the home's rows (WATCH NOW focused), opens the menu (left)
     * and chooses its Settings entry (Home, Live TV, Guide, Apps, Tutorials, Settings).
     */
    static void openSettings(Host host) throws Exception {
        host.launch();
        assertTrue(SignInSteps.until(host, () -> SignInSteps.onHome(host), 30));
        host.press("left");
        for (int i = 0; i < 5; i++)
            host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof ProfileActivity, 10));
    }

    @Test
    public void settingsOpenFromTheHomeMenu() throws Exception {
        openSettings(host);
        assertEquals("[SplashActivity, SNavigationActivity, ProfileActivity]", host.started.toString());
    }

    @Test
    public void tutorialsOpenWithTheHowToVideos() throws Exception {
        host.launch();
        assertTrue(SignInSteps.until(host, () -> SignInSteps.onHome(host), 30));
        host.press("left");
        for (int i = 0; i < 4; i++)
            host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> "Getting started".contentEquals(
                ((TextView) host.current().findViewById(R.id.content_nameTutorial)).getText()), 15));
        assertTrue(host.current().findViewById(R.id.containerTutorial).isShown());
        host.press("right");
        // the poster row lies on the screen, under the details as on the hospitality home
        assertTrue(host.current().getCurrentFocus().getGlobalVisibleRect(new Rect()));
        host.press("ok");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FullPlayerActivity, 10));
        // the video's three minutes show; Fast forward (two right of Rewind, which has the focus) and Rewind move it
        Supplier<Player> player = () -> ((PlayerView) host.current().findViewById(R.id.player_view)).getPlayer();
        assertTrue(SignInSteps.until(host, () -> "03:00".contentEquals(((FullPlayerActivity) host.current()).exo_duration.getText()), 15));
        host.press("right");
        host.press("right");
        host.press("ok");
        long forward = player.get().getCurrentPosition();
        assertTrue(forward >= 30000);
        host.press("left");
        host.press("left");
        host.press("ok");
        assertTrue(player.get().getCurrentPosition() < forward);
    }

    /**
     * WATCH NOW (focused first, on The Long Road) hands the title's link to its provider's app (the
     * stand-in's "Free movies", installed on the TV), not to the store.
     */
    @Test
    public void watchNowOpensTheTitleInTheProvidersApp() throws Exception {
        host.launch();
        assertTrue(SignInSteps.until(host, () -> SignInSteps.onHome(host) && YFActivity.selectedObj instanceof YondooResultModel, 30));
        host.press("ok");
        Intent played = shadowOf(host.current()).peekNextStartedActivity();
        assertEquals(backend.url + "/streams/901.m3u8", played.getDataString());
        assertEquals(TvDevice.MOVIES_APP, host.current().getPackageManager().resolveActivity(played, 0).activityInfo.getComponentName());
    }
}
