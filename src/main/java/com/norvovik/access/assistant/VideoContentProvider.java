/*
 * Answers search suggestion queries with a MatrixCursor whose rows follow suggestionColumns. The
 * search text is matched, ignoring case, against movie titles cached as a JSON array in the
 * SEARCH_ARRAY preference and then against channel names from ChannelRepository. onCreate maps
 * four URI patterns to code 1. For those patterns, query takes the text from the last path
 * segment; for any other URI it takes the text from the path or from the query parameter. Insert,
 * update and delete throw, and getType returns null.
 */
package com.norvovik.access.assistant;

import com.norvovik.access.comman.ExceptionHandler;

import unnamed.ChannelRepository;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import com.norvovik.access.comman.DebugLog;

import com.norvovik.access.preference.AppPreferences;

import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.yondoo.YondooResultModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoContentProvider extends ContentProvider {

    /**
     * Suggestions are served under the search path of this authority.
     */
    private static final String CONTENT_URI_STRING = "content://com.norvovik.access/search";
    public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STRING);

    // The columns we'll include in our search suggestions. There are others that are useful in the
    // search UI that we're not using here.
    // Note: Your code must include BaseColumns._ID in its projection, as Android's UI components
    // require this column.
    public final String[] suggestionColumns = {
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
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
    };
    /**
     * Built in onCreate, which the system calls before any query.
     */
    public UriMatcher uriMatcher;

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete is not implemented.");
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert is not implemented.");
    }

    @Override
    public final boolean onCreate() {

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Every pattern maps to code 1, so query treats them alike and only the last path segment
        // differs.
        uriMatcher.addURI("com.norvovik.access", "video", 1);

        // to get suggestions...
        uriMatcher.addURI("com.norvovik.access", "video/*", 1);

        // to get suggestions...
        uriMatcher.addURI("com.norvovik.access", "search/" + SearchManager.SUGGEST_URI_PATH_QUERY, 1);

        uriMatcher.addURI("com.norvovik.access", "search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 1);

        return true;
    }


    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, final String[] selectionArgs, String sortOrder) {

        DebugLog.log("VideoContentProvider -> Query: " + uri + " projection: " + projection + " selection: " + selection + " selectionArgs: " + selectionArgs + " sortOrder: " + sortOrder);

        if (uriMatcher.match(uri) == 1) {
            DebugLog.log("VideoContentProvider -> Query: URI is matched");
            return buildSuggestionCursor(uri.getLastPathSegment());
        } else {
            DebugLog.log("VideoContentProvider -> Query: URI is not matched");
        }

        // Reached only for URIs outside the patterns. A path that starts with search_suggest_query
        // and has a second segment uses that segment, decoded. Otherwise the query parameter named
        // by SearchManager.QUERY is used, and with neither the URI is rejected.
        List<String> segments = uri.getPathSegments();
        String query = null;
        if (segments.size() > 1 && SearchManager.SUGGEST_URI_PATH_QUERY.equals(segments.get(0))) {
            query = Uri.decode(segments.get(1));
        }
        if (query == null) {
            query = uri.getQueryParameter(SearchManager.QUERY);
        }
        if (query == null) throw new IllegalArgumentException("Unknown Uri: " + uri);
        return buildSuggestionCursor(query);
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update is not implemented.");
    }

    public final MatrixCursor buildSuggestionCursor(String query) {
        List<YondooResultModel> lstResults = new ArrayList<>();
        String searchResult = AppPreferences.getPrefs(getContext(), "SEARCH_ARRAY");
        // With no cached movies, the empty cursor is returned here before any channel names are
        // searched, so channels are suggested only when the cache is filled.
        if (searchResult.isEmpty()) {
            return new MatrixCursor(suggestionColumns);
        }

        JSONArray blockArray;
        // These words are removed wherever they appear, and " movies" must go before " movie";
        // otherwise "batman movies" would become "batmans".
        query = query.replace(" movies", "").replace(" movie", "").replace(" play", "").replace(" watch", "");

        try {
            blockArray = new JSONArray(searchResult);
            // Gson turns each element into a YondooResultModel, which is kept when its title
            // contains the text, ignoring case. An empty text matches every title.
            for (int j = 0; j < blockArray.length(); j++) {
                JSONObject jsonObject = blockArray.getJSONObject(j);
                YondooResultModel objectBlocks = new Gson().fromJson(jsonObject.toString(), YondooResultModel.class);
                if (objectBlocks.getTitle().toLowerCase().contains(query.toLowerCase()))
                    lstResults.add(objectBlocks);
            }
        } catch (JSONException ex) {
            // A parse failure stops the loop, and the movies matched before it are kept.
            ExceptionHandler.recordException(ex);
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
        }


        MatrixCursor suggestionCursor = new MatrixCursor(suggestionColumns);

        // Add one suggestion per video to response cursor
        if (!lstResults.isEmpty()) {
            for (YondooResultModel item : lstResults) {
                Object displayedVideoTitle = item.getTitle();

                Object actualVideoUrl = item.getId();
                // The poster URL joins the item's CDN base, the fixed w780 size path and the
                // item's poster path.
                Object posterImage = item.getPosterCDN() + "/t/p/w780" + item.getPosterPath();

                // Values are positional and must line up with suggestionColumns. The order is id,
                // title, overview and poster, then eight blanks from content type through rating
                // style. After those come the rating, release date, duration, the intent action
                // and the id again as intent data id.
                suggestionCursor.addRow(new Object[]{actualVideoUrl, displayedVideoTitle, item.getOverview(), posterImage, "", "", "", "", "", "", "", "", item.getRating(), item.getReleaseDate(), item.getDuration(), "GLOBALSEARCH", item.getId()});
            }
        }

        //EPG Data
        String schedule_query = query.toLowerCase();
        // Channels come from the shared ChannelRepository instance. Each channel whose name
        // contains the text adds one row after the movies.
        ChannelRepository epgRepository = ChannelRepository.INSTANCE;
        List<ChannelDataModel> iptvChannels = epgRepository.getChannels();
        if (!iptvChannels.isEmpty()) {
            for (ChannelDataModel channel : iptvChannels) {
                if (channel.getChannelName().toLowerCase().contains(schedule_query)) {
                    DebugLog.log("VideoContentProvider: "+channel.getChannelName());
                    final Context appContext = MyApplication.instance.getApplicationContext();
                    String cdnLink = AppPreferences.getPrefs(appContext, "image_cdn");
                    // The logo base is tried in order: the image_cdn preference, then the
                    // middleware CDN, then a fixed host.
                    cdnLink = cdnLink.isEmpty() ? AppPreferences.getMiddleWareCDN(appContext, "") : cdnLink;
                    cdnLink = (cdnLink == null || cdnLink.isEmpty()) ? "https://control.provider.example" : cdnLink;
                    // Without an epg_map_id, the channel's icon_url is used as is when it is
                    // absolute, or appended to the base otherwise. With an epg_map_id the logo is
                    // base/channel_logos/<id>.png, so id 42 gives .../channel_logos/42.png.
                    if (channel.getEpg_map_id().isEmpty()) {
                        String icon_url = channel.getIcon_url();
                        cdnLink = icon_url.startsWith("http://") || icon_url.startsWith("https://") ? icon_url : cdnLink + channel.getIcon_url();
                    } else {
                        cdnLink += "/channel_logos/" + channel.getEpg_map_id() + ".png";
                    }
                    Object posterImage = cdnLink;

                    Object actualVideoUrl = channel.getChannelId();
                    Object displayedVideoTitle = channel.getChannelName();
                    Object uri = channel.getChannel_name();

                    // Channel rows fill the same 17 positions. The channel_name value is the
                    // second text line, followed by eleven blanks, "global search" as intent
                    // action and the channel id as data id.
                    suggestionCursor.addRow(new Object[]{actualVideoUrl, displayedVideoTitle, uri, posterImage, "", "", "", "", "", "", "", "", "", "", "", "global search", channel.getChannel_id()});
                }
            }
        }


        suggestionCursor.getCount();
        return suggestionCursor;
    }

}
