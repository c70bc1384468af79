package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.norvovik.access.activities.LoginActivity;
import com.norvovik.access.activities.ShortCodeLoginActivity;
import com.norvovik.access.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The focused control stands out: the search keypad's key, the sign-in's button.
 */
@RunWith(RobolectricTestRunner.class)
public class WordsOnScreenTest {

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
        SignInSteps.close(backend, host);
    }

    /**
     * Each view is on screen uncut by its parents (a cut button hides its word).
     */
    private void assertShownWhole(int... ids) {
        for (int id : ids) {
            View view = host.current().findViewById(id);
            Rect shown = new Rect();
            assertTrue(view.getGlobalVisibleRect(shown));
            assertEquals(view.getHeight(), shown.height());
            assertEquals(view.getWidth(), shown.width());
        }
    }

    private void press(String keys) throws InterruptedException {
        for (String key : keys.split(" ")) {
            host.press(key);
            host.settle(0.5);
        }
    }

    /**
     * The side-navigation home shows WATCH NOW and MORE INFO whole under the selected title; its
     * search (the menu's entry above Home): the focused key is white.
     */
    @Test
    public void theFocusedKeyStandsOut() throws Exception {
        SignedIn.as(backend, "alice", "alice123");
        host.launch();
        assertTrue(SignInSteps.until(host, () -> SignInSteps.onHome(host), 30));
        assertShownWhole(R.id.watch_screen_btn_1, R.id.watch_screen_btn_2);
        press("left up ok right down");
        assertEquals(R.id.keypadParent, host.current().getCurrentFocus().getId());
        assertEquals(Color.WHITE, ((ColorDrawable) host.current().getCurrentFocus().getBackground().getCurrent()).getColor());
    }

    /**
     * The sign-in with email and password (the short-code screen's third option) styles its
     * buttons from the wireframe: the focused one in the focus colour.
     */
    @Test
    public void theFocusedSignInButtonStandsOut() throws Exception {
        SignInSteps.provision(backend, "202");
        host.launch();
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof ShortCodeLoginActivity, 20));
        host.settle(2);
        press("right right right ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof LoginActivity, 5));
        press("down down");
        View signIn = host.current().findViewById(R.id.btn_login);
        assertTrue(signIn.isFocused());
        int focused = ((GradientDrawable) signIn.getBackground()).getColor().getDefaultColor();
        int other = ((GradientDrawable) host.current().findViewById(R.id.btn_back).getBackground()).getColor().getDefaultColor();
        assertEquals(Color.parseColor("#66bb6a"), focused);
        assertNotEquals(focused, other);
    }
}
