/*
 * Checks the exit prompt reached by Back from the home. The test runs with native graphics so
 * views can be drawn to a bitmap and their pixels read. edge() samples a pixel on an action's left
 * edge, and the test compares the focused action's sample with its next sibling's to show that
 * focus changes how an action is drawn. The test then cancels back to SNavigationActivity, opens
 * the prompt again and exits, after which Host reports the app ended with no current activity.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.norvovik.access.activities.FinishActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.snavigation.SNavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Back on a home screen opens the exit prompt (FinishActivity), whose focused action stands out:
 * Cancel returns to the home, Exit ends the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest {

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

    @Test
    public void backOnTheHomeAsksBeforeTheAppEnds() throws Exception {
        host.launch();
        assertTrue(SignInSteps.until(host, () -> SignInSteps.onHome(host), 30));
        host.press("back");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FinishActivity, 5));
        // Exit has the focus, Cancel is the other action
        View exit = host.current().getCurrentFocus();
        ViewGroup actions = (ViewGroup) exit.getParent();
        // The sibling after the focused action in the same parent is the other action; their
        // left-edge pixels must differ.
        assertNotEquals(edge(exit), edge(actions.getChildAt(actions.indexOfChild(exit) + 1)));
        // Down moves focus to the second action before OK, which returns to the home.
        host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof SNavigationActivity, 5));
        host.press("back");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof FinishActivity, 5));
        // OK with no move first acts on Exit, which holds focus when the prompt opens.
        host.press("ok");
        assertTrue(host.ended);
        assertEquals(null, host.current());
    }

    /**
     * The action's colour halfway down its left edge, as drawn with its focus frame.
     */
    private static int edge(View action) {
        // Needs a laid-out view: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(action.getWidth(), action.getHeight(), Bitmap.Config.ARGB_8888);
        action.draw(new Canvas(bitmap));
        // Samples x = 1, one pixel inside the left edge, at half the height; for example, an
        // action 40 px high is sampled at (1, 20).
        return bitmap.getPixel(1, action.getHeight() / 2);
    }
}
