/*
 * Leanback browse screen for genres. On view creation it installs a genre adapter and lazily loads
 * the genre list from a bundled JSON string into a static list shared by every instance. It also
 * builds an API client from stored settings and starts a background task that reports back through
 * a main-thread handler. onResume refreshes a favourite star for the selected movie, and a static
 * helper looks movies up in search results stored in preferences.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.YFActivity;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.genre.GenreModel;
import com.welvetro.access.model.playlist.PlaylistSubscription;
import com.welvetro.access.model.yondoo.YondooResultModel;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenreBrowseFragment extends BaseBrowseFragment {

    public GenreAdapter genreAdapter = null;
    public VerticalGridView gridView = null;

    /**
     * Static fields are shared by all instances of this fragment and outlive any single one.
     */
    public static PlaylistSubscription selectedSubscription = null;
    public View anchorView = null;
    public ApiService apiService = null;
    public YFActivity activity;
    public HostCallback hostCallback;
    public EventBus eventBus;
    public static List genres = new ArrayList<>();
    public static ArrayList cachedItems = new ArrayList<>();
    /**
     * Parses each element of the stored SEARCH_ARRAY JSON into a YondooResultModel and returns the
     * first whose id equals the argument as a string, so a null id is compared as "null". Any
     * parse error is logged and ends the scan. No match, or an error, reports the miss and returns
     * null.
     */
    public static YondooResultModel findResultById(String id) {
        YondooResultModel movie = null;
        String listString = PrefsStore.getString(MyApplication.instance.getApplicationContext(), "SEARCH_ARRAY");
        try {
            JSONArray jsonArray = new JSONArray(listString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                movie = (YondooResultModel) new JsonParser().fromJson(YondooResultModel.class,object.toString());
                if (movie.getId().equals("" + id)) {
                    return movie;
                }
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
        ErrorReporter.report("Cannot find movie with id: " + id);
        return null;
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Only a selected movie that supports favourites changes the star. It shows in dark grey
        // when the activity returns at least one favourite for the movie's provider; otherwise it
        // fades out, turns transparent and becomes invisible.
        if (YFActivity.selectedObj instanceof YondooResultModel) {
            var movie = (YondooResultModel)YFActivity.selectedObj;
            if(movie.isHas_favorite()) {
                var star = activity.findViewById(R.id.row_favorite);
                if (star != null) {
                    if (activity.fetchFavoritesFromList(movie.getProvider()).size()>0) {
                        star.setVisibility(View.VISIBLE);
                        ImageView starImage = (ImageView) star;
                        starImage.setImageTintList(ColorStateList.valueOf(Color.DKGRAY));
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                        star.setAnimation(animation);
                        ImageView starImage = (ImageView) star;
                        starImage.setImageTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                        star.setVisibility(View.INVISIBLE);
                        FadeOutRunnable fadeOutRunnable = new FadeOutRunnable(star, 10);
                        star.post(fadeOutRunnable);
                    }
                    star.invalidate();
                }

            }
        }
    }

    public GenreBrowseFragment() {
        super();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (YFActivity) getActivity();
        headersBackStackEnabled = true;
        setHeadersState(3);

        prepareEntranceTransition();
        // A host activity that is not a HostCallback is reported and leaves hostCallback null
        // instead of crashing.
        try {
            hostCallback = (HostCallback) getActivity();
        } catch (ClassCastException e) {
            ErrorLogger.report(getLogTag(), e);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Without a root view the browse frame cannot be found, so no focus-search listener is
        // installed.
        if (rootView != null) {
            BrowseFrameLayout browseFrameLayout = (BrowseFrameLayout) rootView.findViewById(R.id.browse_frame);
            browseFrameLayout.setOnFocusSearchListener(new FocusSearchCallback(this, 11));
        }
        GenreAdapter genreAdapter = new GenreAdapter(
                new GenrePresenterOptions(
                        (MasterActivity) getActivity(), 1)
        );
        this.genreAdapter = genreAdapter;
        setAdapter(genreAdapter);

        try {
            gridView = rowsFragment.verticalGridView;
            if (gridView != null) {
                new LinearLayoutManager(1).t1(1);
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }

        {
            // Genres are parsed only while the static list is empty, so later fragments reuse the
            // first parse.
            if (genres.size() <= 0) {
                Reader reader = new StringReader(MasterActivity.getStaticGenre());
                GenreModel genre = (GenreModel) new JsonParser().fromJsonReader(reader, new TypeToken<>(GenreModel.class));
                genres = genre.getGenres();
            }
        }

        this.apiService = (ApiService) SearchUtils.createClient(PrefsStore.loadSettings(activity).getControl()).createService();


        // The task gets a main-looper handler to deliver results on the UI thread. Calling
        // shutdown after submitting lets the task finish but accepts no more work.
        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new TaskRunnable(26, this, handler));
        executor.shutdown();

        FocusListener focusListener = new FocusListener(this, 15);
        itemSelectedListener = focusListener;
    }
}
