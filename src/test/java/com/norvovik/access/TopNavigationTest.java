package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;

import com.norvovik.access.activities.AppActivity;
import com.norvovik.access.activities.AppDetailActivity;
import com.norvovik.access.activities.LiveTVActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.fragment.AppFragment;
import com.norvovik.access.fragment.YFFragment;
import com.norvovik.access.preference.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The top-navigation home (YFActivity, skin welvetro, zip 10001) with its free-access rows, the
 * ways a movie's details (YFDetailsActivity) open: a card, a system search suggestion, a deep link,
 * and the header's Apps: an app's details and the favourite apps.
 */
@RunWith(RobolectricTestRunner.class)
public class TopNavigationTest {

    private Backend backend;
    private Application app;
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        app = TvDevice.setUp();
        SplashActivity.mStyleModel = null;
    }

    @After
    public void tearDown() throws Exception {
        BackgroundServices.stop();
        SignInSteps.close(backend, host);
    }

    /**
     * Signed in at location 101 (zip 10001: welvetro, top navigation).
     */
    static void signedInAtWelvetro(Backend backend) throws Exception {
        SignedIn.as(backend, "alice", "alice123");
        SignInSteps.provision(backend, "101");
        AppPreferences.savePrefs(MyApplication.getInstance(), "SkinId", "1");
    }

    /**
     * Started from the launcher until the home shows its rows.
     */
    private void home() throws Exception {
        signedInAtWelvetro(backend);
        host.launch();
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof YFActivity && YFFragment.mRowsAdapter.size() > 0, 20));
    }

    /**
     * A card of the home's rows (not the featured title's card above them).
     */
    static boolean inARow(View focus) {
        return focus instanceof BaseCardView && ((View) focus.getParent()).getId() == androidx.leanback.R.id.row_content;
    }

    private boolean details(String title) {
        return host.current() instanceof YFDetailsActivity && host.current().findViewById(R.id.movie_name) != null
                && title.equals(((TextView) host.current().findViewById(R.id.movie_name)).getText().toString());
    }

    private boolean detailsAsked(String id) throws Exception {
        return SignInSteps.requests(backend, "/api/v1/control/more-info/movie").stream()
                .anyMatch(request -> String.valueOf(request.get("path")).contains("movie_id=" + id));
    }

    @Test
    public void theHomeShowsTheFreeAccessRows() throws Exception {
        home();
        assertEquals("[SplashActivity, YFActivity]", host.started.toString());
        ListRow row = (ListRow) YFFragment.mRowsAdapter.get(0);
        assertEquals("Most Popular on: Free movies - Free Access ", row.getHeaderItem().getName());
        assertEquals(6, row.getAdapter().size());
    }

    @Test
    public void aMovieCardOpensItsDetails() throws Exception {
        home();
        for (int i = 0; i < 4 && !inARow(host.current().getCurrentFocus()); i++)
            host.press("down");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> details("The Long Road"), 10));
        assertTrue(detailsAsked("901"));
        host.press("back");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof YFActivity, 5));
    }

    /**
     * The header's entries come from the wireframe's navigation; focus starts on Home, Live TV is
     * the next one.
     */
    @Test
    public void theHeaderOpensLiveTv() throws Exception {
        home();
        HorizontalGridView header = host.current().findViewById(R.id.gv_icons);
        assertEquals(6, header.getAdapter().getItemCount());
        host.press("right");
        host.press("ok");
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof LiveTVActivity, 10));
        assertEquals("[SplashActivity, YFActivity, LiveTVActivity]", host.started.toString());
    }

    /**
     * The header's Apps (Home, right three times): the apps screen, My Favorites over its three
     * categories.
     */
    private void apps() throws Exception {
        home();
        for (String key : "right right right ok".split(" "))
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof AppActivity && AppFragment.mRowsAdapter.size() == 4, 10));
    }

    private int favourites() {
        return ((ListRow) AppFragment.mRowsAdapter.get(0)).getAdapter().size();
    }

    /**
     * MORE INFO (down to WATCH NOW, right) opens the selected favourite app's details.
     */
    @Test
    public void theAppsMoreInfoOpensTheAppsDetails() throws Exception {
        apps();
        for (String key : "down right ok".split(" "))
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> host.current() instanceof AppDetailActivity, 10));
        assertEquals("Entertainment", ((TextView) host.current().findViewById(R.id.app_category)).getText().toString());
    }

    /**
     * A long OK on a favourite (the first row) offers Remove from favorites (its third entry); on an
     * app of a category row, Add to favorites (its second). The stand-in keeps each change and My
     * Favorites shows it.
     */
    @Test
    public void aLongPressRemovesAndAddsAFavouriteApp() throws Exception {
        apps();
        assertEquals(2, favourites());
        for (String key : "down down long:ok down down ok".split(" "))
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> favourites() == 1
                && host.messages.contains("Free movies was removed from your favorites."), 10));
        for (String key : "down long:ok down ok".split(" "))
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> favourites() == 2
                && host.messages.contains("Free movies was added to your favorites."), 10));
    }

    /**
     * Removing both favourites leaves My Favorites empty, with a message for each.
     */
    @Test
    public void removingTheLastFavouriteEmptiesTheRow() throws Exception {
        apps();
        for (String key : "down down long:ok down down ok".split(" "))
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> favourites() == 1, 10));
        for (String key : "long:ok down down ok".split(" "))
            host.press(key);
        assertTrue(SignInSteps.until(host, () -> favourites() == 0
                && host.messages.contains("Daily News was removed from your favorites."), 10));
    }

    @Test
    public void aSearchSuggestionOpensTheMovie() throws Exception {
        home();
        Intent picked;
        try (Cursor suggestions = app.getContentResolver().query(Uri.parse("content://com.norvovik.access/search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/space"), null, null, null, null)) {
            suggestions.moveToFirst();
            // as the system search builds it from searchable.xml and the row; the manifest's
            // intent filters pick the activity
            picked = new Intent(suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)))
                    .setData(Uri.parse("content://com.norvovik.access/video/" + suggestions.getString(suggestions.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID))));
        }
        host.current().startActivity(picked);
        assertTrue(SignInSteps.until(host, () -> details("Deep Space Nine Minutes"), 10));
        assertEquals("SearchableActivity", host.started.get(2));
        assertTrue(detailsAsked("903"));
    }

    @Test
    public void aVodDeepLinkOpensTheMovie() throws Exception {
        home();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yondoo://vod/902"));
        host.current().startActivity(link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name));
        assertTrue(SignInSteps.until(host, () -> details("Laugh Lines"), 10));
        assertEquals("DeepLinkingActivity", host.started.get(2));
        // a link to a movie that is not in the list closes and leaves the screen as it was
        Intent gone = new Intent(Intent.ACTION_VIEW, Uri.parse("yondoo://vod/999"));
        host.current().startActivity(gone.setClassName(app, app.getPackageManager().resolveActivity(gone, 0).activityInfo.name));
        host.settle(2);
        assertEquals("DeepLinkingActivity", host.started.get(host.started.size() - 1));
        assertTrue(details("Laugh Lines"));
    }
}
