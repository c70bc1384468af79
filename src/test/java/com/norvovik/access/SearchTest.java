package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;


import com.norvovik.access.activities.SearchActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.fragment.SearchHelper;
import com.norvovik.access.fragment.YFFragment;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The top-navigation search (SearchActivity, opened from the header): the on-screen keypad types
 * the query, each change asks the stand-in, the results open their details.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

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

    /**
     * From the home's header (focus on Home) the entry left of it, Search.
     */
    private void openSearch() throws Exception {
        TopNavigationTest.signedInAtWelvetro(backend);
        host.launch();
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof YFActivity && YFFragment.mRowsAdapter.size() > 0, 20));
        host.press("left");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof SearchActivity && SearchHelper.mRowAdapter != null, 10));
    }

    private String shown(int id) {
        TextView view = host.current().findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * R (third row, last column) and O (third row, third column) on the keypad: two titles hold
     * "RO" (the stand-in ignores case); right from the last column reaches the results, OK opens the first.
     */
    @Test
    public void aTypedWordFindsItsTitlesAndOneOpens() throws Exception {
        openSearch();
        for (String key : "down down right right right right right ok left left left ok".split(" ")) {
            host.press(key);
            host.settle(0.5);
        }
        assertEquals("RO", shown(R.id.editText));
        assertTrue(SignInSteps.until(host, () -> SearchHelper.mRowAdapter.size() == 2, 10));
        List<Map<String, Object>> searches = SignInSteps.requests(backend, "/api/v1/control/search");
        assertEquals("RO", SignInSteps.field(searches.get(searches.size() - 1), "q"));
        for (String key : "right right right right ok".split(" "))
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof YFDetailsActivity
                && "The Long Road".equals(shown(R.id.movie_name)), 10));
    }

    /**
     * The side-navigation home's Search entry (above Home in its menu) types on its own keypad and
     * shows the results beside it.
     */
    @Test
    public void theSideMenuSearchFindsTitles() throws Exception {
        SignedIn.as(backend, "alice", "alice123");
        host.launch();
        assertTrue(SignInSteps.until(host, () -> SignInSteps.onHome(host), 30));
        // right from the menu reaches the keys above the keypad (space); down from there is C
        for (String key : "left up ok right down down down right right right ok left left left ok".split(" ")) {
            host.press(key);
            host.settle(0.5);
        }
        assertEquals("RO", shown(R.id.edit_text));
        assertTrue(SignInSteps.until(host, () -> SearchHelper.mRowAdapter.size() == 2, 10));
        assertEquals("The Long Road", shown(R.id.movieName));
    }

    /**
     * A digit from the remote is typed too; no title holds "9".
     */
    @Test
    public void aWordWithNoTitleSaysSo() throws Exception {
        openSearch();
        host.press("9");
        assertTrue(SignInSteps.until(host, () -> shown(R.id.movieName).equals("No results found for “9”."), 10));
        assertEquals("Try searching for something else.", shown(R.id.movieInfo));
    }
}
