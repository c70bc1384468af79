/*
 * Queries the app's search content provider the way system search does, and checks the suggestion
 * cursor it returns. cacheTitles plays the home screen's part: it fetches the free-access landing
 * page with the signed-in token and flattens every result into a JSON array stored under
 * SEARCH_ARRAY. loadGuide fills the channel table with five channels. Tests combine these two
 * setups to show which source each suggestion comes from, and that without cached titles the guide
 * alone suggests nothing.
 */
package com.norvovik.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.workers.FetchChannelListWorker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import unnamed.ApiService;
import unnamed.ChannelRepository;

/**
 * Search suggestions (assistant/VideoContentProvider) from the guide's channels and the titles the
 * home screen cached, as the system search asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        app = TvDevice.setUp();
        SignedIn.as(backend, "alice", "alice123");
    }

    @After
    public void tearDown() {
        backend.close();
    }

    /**
     * The free-access titles, cached by the home screen under SEARCH_ARRAY.
     */
    private void cacheTitles() throws Exception {
        // The landing call uses the token saved by the sign-in in setUp.
        String landing = APIClient.getClient(backend.url).create(ApiService.class)
                .getLandingFreeAccess(AppPreferences.loadToken(app), new HashMap<>()).execute().body();
        // Only the first entry of "defaults" is read. Its services, their content rows and each
        // row's results are walked in order.
        JSONArray services = new JSONObject(landing).getJSONArray("defaults").getJSONObject(0).getJSONArray("services");
        JSONArray titles = new JSONArray();
        for (int s = 0; s < services.length(); s++)
            for (int r = 0; r < services.getJSONObject(s).getJSONArray("content").length(); r++) {
                JSONArray results = services.getJSONObject(s).getJSONArray("content").getJSONObject(r).getJSONArray("results");
                for (int i = 0; i < results.length(); i++)
                    titles.put(results.getJSONObject(i));
            }
        // The array is stored as a JSON string, which is the form the provider reads.
        AppPreferences.savePrefs(app, "SEARCH_ARRAY", titles.toString());
    }

    private void loadGuide() throws InterruptedException {
        FetchChannelListWorker.enqueue(app);
        assertTrue(SignedIn.waitFor(() -> ChannelRepository.database.channelDao().getChannels().size() == 5, 30));
    }

    private Cursor suggest(String text) {
        // Uri.encode keeps a query like "rome movies" in a single path segment, with the space
        // encoded.
        return app.getContentResolver().query(Uri.parse("content://com.norvovik.access/search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/" + Uri.encode(text)), null, null, null, null);
    }

    private static String column(Cursor cursor, String name) {
        // getColumnIndexOrThrow makes a missing column fail the test with an exception instead of
        // reading index -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    @Test
    public void channelsOfTheGuideAreSuggested() throws Exception {
        cacheTitles();
        loadGuide();
        try (Cursor suggestions = suggest("Sports")) {
            // "Sports" matches two rows. The first is the guide channel, with action "global
            // search" and channel id 201 as its data id.
            assertEquals(2, suggestions.getCount());
            suggestions.moveToFirst();
            assertEquals("Sports Live", column(suggestions, SearchManager.SUGGEST_COLUMN_TEXT_1));
            assertEquals("global search", column(suggestions, SearchManager.SUGGEST_COLUMN_INTENT_ACTION));
            assertEquals("201", column(suggestions, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        }
    }

    @Test
    public void titlesAreFoundWithoutTheFillerWords() throws Exception {
        cacheTitles();
        try (Cursor suggestions = suggest("rome movies")) {
            // "rome movies" finds only "Romance in Rome", which shows that the word "movies" is
            // not required to match.
            assertEquals(1, suggestions.getCount());
            suggestions.moveToFirst();
            assertEquals("Romance in Rome", column(suggestions, SearchManager.SUGGEST_COLUMN_TEXT_1));
            // Title rows carry the action "GLOBALSEARCH", unlike the "global search" action of
            // channel rows.
            assertEquals("GLOBALSEARCH", column(suggestions, SearchManager.SUGGEST_COLUMN_INTENT_ACTION));
            // The card image URL is built on the backend's base URL.
            assertEquals(backend.url + "/img/t/p/w780/poster.png", column(suggestions, SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE));
        }
    }

    @Test
    public void nothingIsSuggestedBeforeTheHomeScreenCachedItsTitles() throws Exception {
        // The guide is loaded but no titles are cached, so the result is zero rows even though
        // channel 201 exists.
        loadGuide();
        try (Cursor suggestions = suggest("Sports")) {
            assertEquals(0, suggestions.getCount());
        }
    }

    @Test
    public void anotherPathIsAnsweredFromItsQueryParameter() throws Exception {
        cacheTitles();
        // This path is not the suggestion path, so the text comes from the "query" parameter and
        // matches one title.
        try (Cursor suggestions = app.getContentResolver().query(Uri.parse("content://com.norvovik.access/titles?query=space"), null, null, null, null)) {
            assertEquals(1, suggestions.getCount());
            suggestions.moveToFirst();
            assertEquals("Deep Space Nine Minutes", column(suggestions, SearchManager.SUGGEST_COLUMN_TEXT_1));
        }
    }
}
