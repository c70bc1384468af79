/*
 * Serves search suggestions as a read-only content provider: insert, delete and update throw, and
 * getType returns null. A query URI either matches a registered video or search-suggest path,
 * taking its last segment as the text, or falls back to the second segment after
 * search_suggest_query, then to the query parameter. The text is matched against movie results
 * kept as JSON in preferences under SEARCH_ARRAY, then against cached channels. Each hit becomes
 * one row laid out like suggestColumns. When SEARCH_ARRAY is empty, the cursor stays empty even if
 * channels would match.
 */
package com.welvetro.access.assistant;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.yondoo.YondooResultModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ChannelRepository;
import unnamed.ErrorLogger;
import unnamed.UriUtils;
import unnamed.JsonParser;
import unnamed.Logger2;
import unnamed.PreferenceStore;

public class VideoContentProvider extends ContentProvider {

    // Column names expected for the dropdown suggestion cursor.
    // Expect using index 0 for the unique id.
    public final String[] suggestColumns = new String[]{
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
            SearchManager.SUGGEST_COLUMN_CONTENT_TYPE,
            SearchManager.SUGGEST_COLUMN_IS_LIVE,
            SearchManager.SUGGEST_COLUMN_VIDEO_WIDTH,
            SearchManager.SUGGEST_COLUMN_VIDEO_HEIGHT,
            SearchManager.SUGGEST_COLUMN_AUDIO_CHANNEL_CONFIG,
            SearchManager.SUGGEST_COLUMN_PURCHASE_PRICE,
            SearchManager.SUGGEST_COLUMN_RENTAL_PRICE,
            SearchManager.SUGGEST_COLUMN_RATING_STYLE,
            SearchManager.SUGGEST_COLUMN_RATING_SCORE,
            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
            SearchManager.SUGGEST_COLUMN_DURATION,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
    };
    /**
     * Built in onCreate; every pattern maps to code 1, so match returns either 1 or NO_MATCH.
     */
    public UriMatcher uriMatcher;

    public static void addMatchingChannels(MatrixCursor cursor, String query) {
        query = query.toLowerCase();
        List<ChannelDataModel> channels = ChannelRepository.getChannels();
        if (!channels.isEmpty()) {
            for (ChannelDataModel channel : channels) {
                if (channel.getChannelName().toLowerCase().contains(query)) {
                    Logger2.log("VideoContentProvider: " + channel.getChannelName());

                    // The image base is read again from preferences for every matching channel.
                    Context context = MyApplication.instance.getApplicationContext();
                    String image_cdn = PreferenceStore.getString(context, "image_cdn");
                    if (image_cdn.isEmpty())
                        image_cdn = PreferenceStore.getDefaultUrl(context, "");
                    // This second check covers a null or empty default url, so the base is never
                    // null or empty when it is used below.
                    if (image_cdn == null || image_cdn.isEmpty())
                        image_cdn = "https://control.media.example";

                    if (channel.getEpg_map_id().isEmpty())
                        image_cdn = channel.getIcon_url().startsWith("http://") || channel.getIcon_url().startsWith("https://") ? channel.getIcon_url() : image_cdn + channel.getIcon_url();
                    else
                        image_cdn = String.valueOf(new StringBuilder(image_cdn).append("/channel_logos/").append(channel.getEpg_map_id()).append(".png"));

                    // Values must stay in suggestColumns order; _ID and the intent data come from
                    // two different id getters.
                    cursor.addRow(new Object[]{
                            channel.getChannelId(), // _ID
                            channel.getChannelName(), // Text 1
                            channel.getChannel_name(), // Text 2
                            image_cdn, // Card Image
                            "", // Content Type
                            "", // is_live
                            "", // video_width
                            "", // video_height
                            "", // audio channel config
                            "", // purchase price
                            "", // rental price
                            "", // rating style
                            "", // rating score
                            "", // production year
                            "", // duration
                            "global search", // intent action
                            channel.getChannel_id() // intent data (the channel ID)
                    });
                }
            }
        }

        cursor.getCount();
    }

    @Override
    public final boolean onCreate() {
        // Video paths and search-suggest paths, each with or without a trailing segment, all share
        // code 1.
        int code = UriMatcher.NO_MATCH;

        uriMatcher = new UriMatcher(code);

        uriMatcher.addURI("com.norvovik.access", "video", 1);
        uriMatcher.addURI("com.norvovik.access", "video/*", 1);
        uriMatcher.addURI("com.norvovik.access", "search/" +
                SearchManager.SUGGEST_URI_PATH_QUERY, 1);
        uriMatcher.addURI("com.norvovik.access", "search/" +
                SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 1);
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Logger2.log("VideoContentProvider -> Query: " + uri + " projection: " + Arrays.toString(projection) + " selection: " + selection + " selectionArgs: " + Arrays.toString(selectionArgs) + " sortOrder: " + sortOrder);

        //Use an UriMatcher to see what kind of query we have
        if (uriMatcher.match(uri) == 1) {
            Logger2.log("VideoContentProvider -> Query: URI is matched");
            String query = uri.getLastPathSegment();

            return buildSuggestionCursor(query);
        } else {
            Logger2.log("VideoContentProvider -> Query: URI is not matched");
            String query = null;
            final List<String> pathSegments = uri.getPathSegments();
            // Reached only for URIs outside the patterns. When the first segment is
            // search_suggest_query, its decoded second segment is the text, so
            // search_suggest_query/news gives news; otherwise the query parameter is tried.
            if (pathSegments.size() > 1 &&
                    SearchManager.SUGGEST_URI_PATH_QUERY.equals(pathSegments.get(0))) {
                query = Uri.decode(pathSegments.get(1));
            }
            if (query == null) {
                query = uri.getQueryParameter(SearchManager.QUERY);
            }

            if (query != null) {
                return buildSuggestionCursor(query);
            }

            // Reached only when neither fallback found any text; UriUtils is given the URI and the
            // message.
            UriUtils.throwUnknownUri(uri, "Unknown Uri: ");
        }

        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert is not implemented.");
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete is not implemented.");
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Update is not implemented.");
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    /**
     * Provide the cursor for doing the video name suggestions.
     *
     * @param query the query entered so far.
     * @return cursor with suggestions.
     */
    public final MatrixCursor buildSuggestionCursor(String query) {
        // The cursor is returned even when reading or parsing fails, so callers get partial or
        // empty suggestions instead of an exception.
        MatrixCursor cursor = new MatrixCursor(suggestColumns);

        try {
            List<YondooResultModel> yondooResultModels = new ArrayList<>();

            String value = PreferenceStore.getString(getContext(), "SEARCH_ARRAY");
            if (!value.isEmpty()) {

                // Filler words with a leading space are removed wherever they occur, in this
                // order, so cars movies becomes cars. Removing  movies before  movie keeps a stray
                // s from being left behind.
                query = query.replace(" movies", "");
                query = query.replace(" movie", "");
                query = query.replace(" play", "");
                query = query.replace(" watch", "");

                try {

                    // A parse failure ends the loop but keeps the results matched so far; these
                    // are still added, followed by channel matches.
                    JSONArray jsonArray = new JSONArray(value);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        YondooResultModel yondooResultModel = (YondooResultModel) new JsonParser().parse(YondooResultModel.class, jsonObject.toString());

                        if (yondooResultModel.getTitle().toLowerCase().contains(query.toLowerCase())) {
                            yondooResultModels.add(yondooResultModel);
                        }
                    }

                } catch (Exception ex) {
                    Logger2.logException(ex);
                    ErrorLogger.report(ex);
                }

                if (!yondooResultModels.isEmpty()) {
                    for (YondooResultModel rockerModel : yondooResultModels) {
                        cursor.addRow(toSuggestRow(rockerModel));
                    }
                }

                // Channel rows come after all movie rows and use the same trimmed query.
                addMatchingChannels(cursor, query);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Maps one movie result to a row in suggestColumns order. The card image joins the poster CDN,
     * the fixed /t/p/w780 segment and the poster path, and the id fills both _ID and the intent
     * data.
     */
    public static Object[] toSuggestRow(YondooResultModel rockerModel) {
        return new Object[]{
                rockerModel.getId(), // _ID
                rockerModel.getTitle(), // Text 1
                rockerModel.getOverview(), // Text 2
                rockerModel.getPosterCDN() + "/t/p/w780" + rockerModel.getPosterPath(), // Card Image
                "", // Content Type
                "", // is_live
                "", // video_width
                "", // video_height
                "", // audio channel config
                "", // purchase price
                "", // rental price
                "", // rating style
                rockerModel.getRating(), // rating score
                rockerModel.getReleaseDate(), // production year
                rockerModel.getDuration(), // duration
                "GLOBALSEARCH", // intent action
                rockerModel.getId() // intent data (the movie ID)
        };
    }
}
