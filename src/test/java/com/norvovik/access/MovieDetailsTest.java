package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.fragment.YFFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A movie's details (YFDetailsActivity, from a card of the top-navigation home): its title row on
 * screen, MORE's full overview, WATCH NOW handing the movie's link to the provider's app (also on a
 * More Like This movie's details).
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailsTest {

    private Backend backend;
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        TvDevice.setUp();
        SplashActivity.mStyleModel = null;
    }

    @After
    public void tearDown() throws Exception {
        BackgroundServices.stop();
        SignInSteps.close(backend, host);
    }

    private void press(String keys) throws InterruptedException {
        for (String key : keys.split(" ")) {
            host.press(key);
            host.settle(0.5);
        }
    }

    private boolean titleOnScreen() {
        View title = host.current().findViewById(R.id.movie_name);
        int[] at = new int[2];
        title.getLocationOnScreen(at);
        return at[1] >= 0 && "The Long Road".equals(((TextView) title).getText().toString());
    }

    /**
     * The details of the given title, MORE focused first.
     */
    private void details(String title) throws Exception {
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof YFDetailsActivity && host.current().getCurrentFocus() != null
                && host.current().getCurrentFocus().getId() == R.id.btnDMore
                && title.contentEquals(((TextView) host.current().findViewById(R.id.movie_name)).getText()), 10));
    }

    /**
     * OK on the focused WATCH NOW hands the movie's stream to the provider's app.
     */
    private void watchNowPlays(String id) {
        host.press("ok");
        Intent played = shadowOf(host.current()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        assertEquals(backend.url + "/streams/" + id + ".m3u8", played.getDataString());
        assertEquals(TvDevice.MOVIES_APP, host.current().getPackageManager().resolveActivity(played, 0).activityInfo.getComponentName());
    }

    private void openTheLongRoad() throws Exception {
        TopNavigationTest.signedInAtWelvetro(backend);
        host.launch();
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof YFActivity && YFFragment.mRowsAdapter.size() > 0, 20));
        for (int i = 0; i < 4 && !TopNavigationTest.inARow(host.current().getCurrentFocus()); i++)
            press("down");
        press("ok");
        details("The Long Road");
    }

    /**
     * MORE (focused first) shows the overview in the reader's style, the title row stays on screen
     * while the rows below are visited, and WATCH NOW opens the movie's stream in the provider's
     * app (the stand-in's "Free movies").
     */
    @Test
    public void theDetailsShowTheMovieAndWatchNowPlaysIt() throws Exception {
        openTheLongRoad();
        assertTrue(titleOnScreen());
        assertFalse(SignInSteps.requests(backend, "/img/t/p/w780/poster.png").isEmpty());

        press("ok");
        Dialog reader = ShadowDialog.getLatestDialog();
        assertTrue(reader.isShowing());
        assertEquals("Two strangers cross the country together.", ((TextView) reader.findViewById(R.id.description)).getText().toString());
        press("back");
        assertFalse(reader.isShowing());

        press("down down up");
        assertEquals(R.id.btnDWatchNow, host.current().getCurrentFocus().getId());
        assertTrue(titleOnScreen());
        watchNowPlays("901");
    }

    /**
     * A More Like This card (below WATCH NOW and the cast) opens its movie's details, whose WATCH NOW
     * opens that movie in the provider's app too (the stand-in names it as the user's apps do).
     */
    @Test
    public void aSimilarMoviesWatchNowPlaysIt() throws Exception {
        openTheLongRoad();
        press("down down down ok");
        details("Romance in Rome");
        press("down");
        watchNowPlays("904");
    }
}
