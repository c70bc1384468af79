/*
 * Builds a Leanback browse screen whose rows come from one content response, and hands each
 * selected item to the host activity. onCreate adds a spinner fragment to the activity's container
 * and requires the host to implement OnBrowseRowListener. onActivityCreated installs the row
 * adapter and item-selection listener. One second later it parses genres from a static JSON
 * string, starts the content request on a background thread, and begins the entrance transition. A
 * successful response becomes one ListRow per service with non-adult results, each result enriched
 * with service-level and top-level fields. Most results are also serialized into a JSON array
 * saved under SEARCH_ARRAY, which findMovieWithId later scans; the row adapter, result list and
 * header grid are exposed as public static fields.
 */
package com.norvovik.access.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.genre.GenreModel;
import com.norvovik.access.model.genre.GenreNameModel;
import com.norvovik.access.model.playlist.PlaylistSubscription;
import com.norvovik.access.model.yondoo.YondooContentModel;
import com.norvovik.access.model.yondoo.YondooDefaultModel;
import com.norvovik.access.model.yondoo.YondooModel;
import com.norvovik.access.model.yondoo.YondooResultModel;
import com.norvovik.access.model.yondoo.YondooServiceModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomListRowPresenterNew;
import com.norvovik.access.presenter.YondooPresenter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import unnamed.ApiService;

public class YFFragment extends BrowseSupportFragment {

    /**
     * Created without an explicit looper, so it posts to the thread that constructed the fragment;
     * used for the delayed load started in onActivityCreated.
     */
    private final Handler mHandler = new Handler();
    private YFActivity activity;
    private SpinnerSupportFragment mSpinnerFragment;
    /**
     * Static and replaced on every onActivityCreated; rows are appended to it later from the
     * content response callback.
     */
    public static ArrayObjectAdapter mRowsAdapter;
    /**
     * Filled once by getGenre; while it is non-empty, getGenre skips parsing.
     */
    public static List<GenreNameModel> genreModelLst = new ArrayList<>();
    private ApiService apiInterface;

    /**
     * Rebuilt from scratch on each successful response and holds the same results written to
     * SEARCH_ARRAY, so it omits the last result of each section.
     */
    public static List<YondooResultModel> yondooAllList = new ArrayList<>();
    /**
     * True between onStop and the next onStart, read through isStopping.
     */
    private boolean mIsStopping;
    public static PlaylistSubscription mPlaylistSubscribe;
    private CustomListRowPresenterNew customListRowPresenter;
    /**
     * Static and only assigned one second after onActivityCreated, so getVerticalGridView returns
     * null until then.
     */
    private static VerticalGridView verticalGridView;
    /**
     * Last card view reported by the presenter's focus listener, right before the activity is
     * asked to play a trailer.
     */
    private View viewFocused;

    @Override
    public void onResume() {
        super.onResume();
        // The favorite icon is touched only when a card view and video URL are set and the
        // selected item is an NPR result at primary index 0; every other case leaves the icon as
        // it is.
        if (YFActivity.videoCardView != null) {
            if (YFActivity.videoUrl != null) {
                if (YFActivity.selectedObj instanceof YondooResultModel) {
                    if (((YondooResultModel) YFActivity.selectedObj).getServiceTitle().equalsIgnoreCase("NPR")) {
                        ImageView favorite = activity.findViewById(R.id.row_favorite);

                        if (((YondooResultModel) YFActivity.selectedObj).getPrimaryIndex() == 0) {
                            // With at least one NPR favorite the icon is shown tinted dark gray;
                            // otherwise it fades out and is hidden.
                            if (YFActivity.nprFavoriteMovies.size() > 0) {
                                favorite.setVisibility(View.VISIBLE);
                                favorite.setImageTintList(ColorStateList.valueOf(Color.DKGRAY));
                            } else {
                                Animation myFadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                                favorite.setAnimation(myFadeOutAnimation);
                                favorite.setImageTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                                favorite.setVisibility(View.INVISIBLE);
                                // The posted step runs after the INVISIBLE change, so the icon
                                // first stops drawing and only then leaves the layout as GONE.
                                favorite.post(() -> {
                                    favorite.setVisibility(View.GONE);
                                    favorite.invalidate();
                                });
                            }
                            // Runs in both branches so the tint change is redrawn.
                            favorite.invalidate();
                        }
                    }
                }
            }
        }



    }

    /**
     * On DPAD down, looks for the next focusable view below the header grid. If that view is an
     * ImageView or ImageCardView without focus, it is stored in focusView and focused, and true
     * marks the key as consumed. Any other key only records the view below in focusView without
     * moving focus. All other paths, including a thrown exception, return false so the caller
     * keeps handling the event.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (getVerticalGridView() != null) {
                    View findFocus = getVerticalGridView().focusSearch(View.FOCUS_DOWN);

                    if (findFocus instanceof ImageView) {
                        if (!findFocus.hasFocus()) {
                            focusView = findFocus;
                            findFocus.requestFocus();
                            return true;
                        }
                    } else if (findFocus instanceof ImageCardView) {
                        if (!findFocus.hasFocus()) {
                            focusView = findFocus;
                            findFocus.requestFocus();
                            return true;
                        }
                    }

                }

            } else {
                if (getVerticalGridView() != null) {
                    focusView = getVerticalGridView().focusSearch(View.FOCUS_DOWN);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

/**
 * Returns the header grid captured by the delayed task in onActivityCreated, or null before that
 * task runs.
 */
public static VerticalGridView getVerticalGridView() {
    return verticalGridView;
}

    public CustomListRowPresenterNew getCustomListRowPresenter() {
        return customListRowPresenter;
    }

    /**
     * Set in onCreate from the host activity and called for every item selection.
     */
    private OnBrowseRowListener mCallback;

    /**
     * Written by dispatchKeyEvent with the view found below the header grid.
     */
    public View focusView = null;
    /**
     * Root view of the row holding the last selected NPR item at index 0, used by
     * setFirstPosterView.
     */
    private View firstPosterView = null;

    /**
     * Receives each selected item together with the id of its row header, which getYondoo sets to
     * the row's counter within its default group.
     */
    public interface OnBrowseRowListener {
        void onItemSelected(Object obj, long subCategoryId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ((YFActivity) getActivity());
        setHeadersTransitionOnBackEnabled(true);
        // Headers are disabled, so only the content rows are shown.
        setHeadersState(BrowseSupportFragment.HEADERS_DISABLED);
        // The spinner stays in yf_container until either callback in getYondoo removes it.
        mSpinnerFragment = new SpinnerSupportFragment();
        mSpinnerFragment.setArguments(SpinnerSupportFragment.generateBundle(0));
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.yf_container, mSpinnerFragment).commit();

        try {
            // A host that does not implement the listener fails here, rethrown with the activity
            // named in the message.
            mCallback = (OnBrowseRowListener) getActivity();

        } catch (ClassCastException e) {
            throw new ClassCastException(requireActivity() + " must implement OnBrowseRowListener: " + e);
        }

    }

    public View getViewFocused() {
        return viewFocused;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs getView, which exists by this callback because onCreateView has already run.
        upFocus();

        customListRowPresenter = new CustomListRowPresenterNew((MasterActivity) getActivity(), 1);
        mRowsAdapter = new ArrayObjectAdapter(customListRowPresenter);
        setAdapter(mRowsAdapter);

        // Grabs the headers fragment's grid after one second instead of right away.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            try {
                verticalGridView = getHeadersSupportFragment().getVerticalGridView();
                if (verticalGridView != null) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }, 1000);


        // Genres are parsed synchronously before the network thread starts, then the entrance
        // transition begins without waiting for the response.
        mHandler.postDelayed(() -> {
            getGenre();

            getYondoo();

            startEntranceTransition();

        }, 1000);

        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) -> {
            // Assumes every row is a ListRow backed by an ArrayObjectAdapter; curIndex is the
            // item's position within its own row.
            ArrayObjectAdapter listRowAdapter = (ArrayObjectAdapter) ((ListRow) row).getAdapter();
            int curIndex = listRowAdapter.indexOf(item);

            if (item instanceof YondooResultModel) {
                YondooResultModel yondooItem = (YondooResultModel) item;
                // For NPR items the row's favorite icon is made non-focusable and its tag is
                // cleared. Index 0 fades it in and records the row as firstPosterView, index 1
                // fades it out, and other indexes leave its animation alone.
                if (yondooItem.getServiceTitle().equalsIgnoreCase("NPR")) {
                    ListRowPresenter.ViewHolder viewHolder = (ListRowPresenter.ViewHolder) rowViewHolder;
                    View rootView = viewHolder.view;


                    ImageView favorite = rootView.findViewById(R.id.row_favorite);
                    favorite.setFocusable(false);
                    favorite.setTag(null);
                    Animation myFadeInAnimation;
                    if(curIndex == 0){
                        firstPosterView=rootView;
                        myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                        favorite.setAnimation(myFadeInAnimation);

                    }else if(curIndex == 1){
                        myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                        favorite.setAnimation(myFadeInAnimation);

                    }
                }
            }


            // Called for every selection, NPR or not. Header ids restart at 0 for each default
            // group, so two rows can share an id.
            mCallback.onItemSelected(item, row.getHeaderItem().getId());
        });

    }

    /**
     * Does nothing until an NPR item at index 0 has been selected at least once.
     */
    public void setFirstPosterView(){
        if(firstPosterView!=null){
            firstPosterView.requestFocus();
        }
    }

    public void  upFocus(){
        // Skipped when the fragment has no view yet, in which case no up-focus rule is installed.
        if(getView() != null){
            BrowseFrameLayout browseFrameLayout = getView().findViewById(R.id.browse_frame);
            browseFrameLayout.setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
                @Nullable
                @Override
                public View onFocusSearch(@NonNull View focused, int direction) {
                    // Moving up returns focus to the currently selected genre tab
                    if (direction == View.FOCUS_UP) {
                        // Tabs are checked in the order Action, Comedy, Drama, Family; if none is
                        // selected, focus goes to rdoAll.
                        View id = activity.findViewById(R.id.rdoAll);
                        if( activity.findViewById(R.id.rdoAction).isSelected()){
                             id = activity.findViewById(R.id.rdoAction);
                        }else if(activity.findViewById(R.id.rdoComedy).isSelected()){
                             id = activity.findViewById(R.id.rdoComedy);
                        }else if(activity.findViewById(R.id.rdoDrama).isSelected()){
                             id = activity.findViewById(R.id.rdoDrama);
                        }else if( activity.findViewById(R.id.rdoFamily).isSelected()){
                             id = activity.findViewById(R.id.rdoFamily);
                        }
                        id.requestFocus();
                        return id;

                    }

                    // Returning null for other directions lets the frame fall back to its normal
                    // focus search.
                    return null;
                }
            });
        }
    }

    private void getGenre() {

        // The early return makes parsing happen at most once per process while the list is
        // non-empty; an empty parsed list is parsed again on the next call.
        if (genreModelLst.size() > 0) {
            return;
        }

        // The genre data comes from a static string on MasterActivity, not from the network.
        GenreModel genreIdLst = new Gson().fromJson(new StringReader(MasterActivity.getStaticGenre()), GenreModel.class);

        genreModelLst = genreIdLst.getGenres();

    }

    /**
     * Parses the stored SEARCH_ARRAY and converts each object back with Gson, comparing its id
     * string with the number as text; for example, 42 matches an entry whose id is "42". The first
     * match is returned.
     */
    public static YondooResultModel findMovieWithId(int id) {

        String mcontent = AppPreferences.getPrefs(MyApplication.getInstance().getApplicationContext(), "SEARCH_ARRAY");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(mcontent);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                YondooResultModel yondooResultModel = new Gson().fromJson(jsonObject.toString(), YondooResultModel.class);
                if (yondooResultModel.getId().equals(id + "")) {
                    return yondooResultModel;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        throw new IllegalArgumentException("Cannot find movie with id: " + id);
    }

    public void displaySearchResults(String searchTerm, List<YondooResultModel> moviesFound) {
        // The title is the localized prefix followed by the search term, and the same term is
        // formatted into the message shown by the activity.
        setTitle(getString(R.string.search_results) + " " + searchTerm);
        String message = String.format(Locale.ENGLISH, getString(R.string.searching_for), searchTerm);
        activity.showMessageToUser(message);

    }


    private void getYondoo() {
        // The client is built from the provisioning control value before the thread starts, and
        // the thread only issues the call.
        apiInterface = APIClient.getClient(AppPreferences.loadProvision(activity).getControl()).create(ApiService.class);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Call<String> call = apiInterface.getYondoo(AppPreferences.loadToken(activity), MasterActivity.getDeviceType(), activity.getExtraParameters());
                APIClient.callAPI(activity, call, new APIClient.APICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            try {
                                // The spinner is removed first, and any failure here is ignored so
                                // the response is still processed.
                                getActivity().getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commit();
                            } catch (Exception e) {
                            }

                            // The JSON array is built by hand, appending each object followed by a
                            // comma.
                            StringBuilder jsonResponse = new StringBuilder().append("[");
                            YondooModel yondooModel = new Gson().fromJson(new StringReader(response), YondooModel.class);
                            yondooAllList = new ArrayList<>();
                            if (yondooModel != null) {
                                for (YondooDefaultModel yondooDefaultModel : yondooModel.getDefaults()) {
                                    // Counts non-empty rows within this default group and becomes
                                    // the header id, so it resets for each group.
                                    int i = 0;
                                    for (YondooServiceModel yondooServiceModel : yondooDefaultModel.getServices()) {
                                        YondooPresenter cardPresenter = null;
                                        ArrayObjectAdapter listRowAdapter = null;
                                        cardPresenter = new YondooPresenter(activity);
                                        cardPresenter.setYondooListener(new YondooPresenter.YondooListener() {
                                            @Override
                                            public void itemFocusChanged(View v) {
                                                viewFocused = v;
                                                activity.playMovieTrailer();
                                            }
                                        });
                                        listRowAdapter = new ArrayObjectAdapter(cardPresenter);

                                        for (YondooContentModel yondooContentModel : yondooServiceModel.getContent()) {
                                            if (yondooContentModel.getResults().size() > 0) {
                                                // Counts only non-adult results, so primary index is
                                                // the position among shown results. For example, for
                                                // results [adult, a, b], a gets 0 and b gets 1.
                                                int objectPosition = 0;
                                                for (YondooResultModel yondooResultModel : yondooContentModel.getResults()) {
                                                    try {
                                                        if (!yondooResultModel.getAdult()) {
                                                            objectPosition++;
                                                            yondooResultModel.setPrimaryIndex(objectPosition - 1);
                                                            // Copies service-level and top-level response fields
                                                            // onto each result so later code needs only the
                                                            // result object.
                                                            yondooResultModel.setServiceTitle(yondooServiceModel.getTitle());
                                                            yondooResultModel.setServiceShortcut(yondooServiceModel.getShortcutUrl());
                                                            yondooResultModel.setSectionSize(yondooContentModel.getResults());
                                                            yondooResultModel.setParentSectionSize(yondooDefaultModel.getServices());
                                                            yondooResultModel.setAmazonPackage(yondooServiceModel.getAmazonPackage());
                                                            yondooResultModel.setGooglePackage(yondooServiceModel.getGooglePackage());
                                                            yondooResultModel.setAospPackage(yondooServiceModel.getAospPackage());
                                                            yondooResultModel.setMovie_intent_amazon(yondooServiceModel.getMovie_intent_amazon());
                                                            yondooResultModel.setMovie_intent_google(yondooServiceModel.getMovie_intent_google());
                                                            yondooResultModel.setMovie_intent_aosp(yondooServiceModel.getMovie_intent_aosp());

                                                            yondooResultModel.setPosterCDN(yondooModel.getPosterCDN());
                                                            yondooResultModel.setTrailerURL(yondooModel.getTrailerURL());

                                                            listRowAdapter.add(yondooResultModel);

                                                            // The last position of a section is not added to the search list
                                                            if (yondooResultModel.getPrimaryIndex() != yondooContentModel.getResults().size() - 1) {
                                                                yondooAllList.add(yondooResultModel);
                                                                jsonResponse.append(yondooResultModel.toJson() + ",");
                                                            }

                                                        }

                                                    } catch (Exception e) {

                                                        e.printStackTrace();

                                                        // A failing result is recorded twice, the second
                                                        // time with the whole response, and the loop moves
                                                        // on to the next result.
                                                        ExceptionHandler.recordException(new Exception(e));
                                                        ExceptionHandler.recordException(new Exception(e + " =>" + response));
                                                    }
                                                }
                                            }
                                        }

                                        // Services with no shown results add no row and do not
                                        // advance the header counter.
                                        if (listRowAdapter.size() > 0) {
                                            HeaderItem header = new HeaderItem(i, "Most Popular on: " + yondooServiceModel.getTitle() + " - Free Access ");
                                            header.setDescription(yondooServiceModel.getTitle());
                                            header.setContentDescription(yondooServiceModel.getShortcutUrl());

                                            // Rows go straight into the static adapter in response
                                            // order: default group, then service.
                                            mRowsAdapter.add(new ListRow(header, listRowAdapter));

                                            i = i + 1;
                                        }

                                    }

                                }
                                // When at least one object was appended, this drops the trailing
                                // comma left by the last one.
                                jsonResponse.deleteCharAt(jsonResponse.length() - 1);

                            }

                            jsonResponse.append("]");
                            // Stored for findMovieWithId, which reads the same key.
                            AppPreferences.savePrefs(activity, "SEARCH_ARRAY", jsonResponse.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ExceptionHandler.recordException(e);
                            ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));

                        }
                    }

                    @Override
                    public void onFailure(String response, int statuscode, String url) {
                        try {
                            // commitAllowingStateLoss lets the spinner be removed even after state
                            // is saved; no rows are added on failure.
                            activity.getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                        } catch (IllegalStateException e) {
                        }
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cleared on each start so isStopping reports false while the fragment is visible.
        mIsStopping = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set after the superclass stop so isStopping reports true until the next onStart.
        mIsStopping = true;
    }

    public boolean isStopping() {
        return mIsStopping;
    }
}
