/*
 * Shows a browse screen with one row per service of free titles, loaded once from a network call
 * and also flattened into a shared list and a saved JSON array for search. onCreate covers the
 * screen with a spinner and binds the host activity as its selection callback; onActivityCreated
 * installs the row adapter and, one second later, parses the genre list and starts the request on
 * a worker thread. The response becomes ListRows appended to the static mRowsAdapter, while
 * YFFragment.yondooAllList is rebuilt for findMovieWithId. Item selection is forwarded to the host
 * activity and to an SRowListener, which is told whether the first item of a row has focus.
 */
package com.norvovik.access.snavigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.fragment.SpinnerSupportFragment;
import com.norvovik.access.fragment.YFFragment;
import com.norvovik.access.model.genre.GenreModel;
import com.norvovik.access.model.genre.GenreNameModel;
import com.norvovik.access.model.yondoo.YondooContentModel;
import com.norvovik.access.model.yondoo.YondooDefaultModel;
import com.norvovik.access.model.yondoo.YondooModel;
import com.norvovik.access.model.yondoo.YondooResultModel;
import com.norvovik.access.model.yondoo.YondooServiceModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomListRowPresenterNew;
import com.norvovik.access.presenter.YondooPresenter;
import com.norvovik.access.snavigation.SNavigationActivity;
import com.norvovik.access.snavigation.listener.SRowListener;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import unnamed.ApiService;

public class SFreeAccessFragment extends BrowseSupportFragment {

    /**
     * Implemented by the host activity; it receives each selected item with the id of its row
     * header, and that id restarts at 0 within each default group built in getYondoo.
     */
    public interface OnBrowseRowListener {
        void onItemSelected(Object o, long id);
    }

    /**
     * Handler whose pending posts are dropped in onDestroyView; the delayed load is posted on it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Static, so it is replaced on every onActivityCreated; getYondoo appends rows to whichever
     * adapter is current when the response arrives.
     */
    public static ArrayObjectAdapter mRowsAdapter;
    /**
     * Static genre cache; once it holds any genre, getGenre does not parse again.
     */
    public static List<GenreNameModel> genreModelLst = new ArrayList<>();
    private ApiService apiInterface;
    private OnBrowseRowListener mCallback;
    private VerticalGridView verticalGridView;
    private SNavigationActivity activity;
    private View view, viewFocused;
    private CustomListRowPresenterNew customListRowPresenter;
    /**
     * Row view captured when a row's first item is selected; null until that happens.
     */
    private View firstPosterView = null;
    private SRowListener rowListener = null;
    private SpinnerSupportFragment mSpinnerFragment;

    /**
     * Linear scan of YFFragment.yondooAllList comparing ids with Objects.equals, so a null id
     * matches an item whose id is null; throws IllegalArgumentException when nothing matches,
     * including when the list is empty.
     */
    public static YondooResultModel findMovieWithId(String id) {
        List<YondooResultModel> list = YFFragment.yondooAllList;
        for (YondooResultModel item : list) {
            if (Objects.equals(item.getId(), id)) {
                return item;
            }
        }
        throw new IllegalArgumentException("Cannot find movie with id: " + id);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the activity does not implement SRowListener;
        // viewLoaded fires on attach, before this fragment has a view.
        rowListener = (SRowListener)context;
        if (rowListener != null)
        rowListener.viewLoaded();
    }

    public void onDetach() {
        rowListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Drops anything still queued on mHandler, so a view destroyed within the one-second delay
        // never starts the genre parse or the request.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        setHeadersState(HEADERS_DISABLED);
        view.setPadding(1, 1, 1, 1);
        // Relies on activity, which onCreate sets before onCreateView runs.
        activity.findViewById(R.id.actionGroup).setVisibility(View.VISIBLE);
        return view;
    }

    public void setFocus() {
        if (view != null)
            view.requestFocus();
    }

    public View getFirstPosterView() {
        return firstPosterView;
    }

    public void setFocusOnFirstPoster() {
        if (firstPosterView != null)
            firstPosterView.requestFocus();
    }

    public CustomListRowPresenterNew getCustomListRowPresenter() {
        return customListRowPresenter;
    }


    public View getViewFocused() {
        return viewFocused;
    }

    public VerticalGridView getVerticalGridView() {
        return verticalGridView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview video is resumed only when the last visible screen is recorded as 2, and
        // only if a card and URL exist, playback has not finished and the card is on screen.
        if (AppPreferences.getIntPrefs(getActivity(),"KeyLastVisible") == 2){
            AppPreferences.savePrefs(activity,"KeyLastVisible",2);
            activity.setKeepScreenOn(false);
            if (YFActivity.videoCardView != null && YFActivity.videoUrl !=null){
                if (!YFActivity.isVideoComplete){
                    if (YFActivity.videoCardView.isShown()){
                        YFActivity.videoCardView.playVideo(YFActivity.videoUrl, "SNavigationVideoCardView");
                        YFActivity.videoCardView.startPreview();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so the callbacks in getYondoo can reach the activity without
        // getActivity().
        activity = (SNavigationActivity) getActivity();
        setHeadersTransitionOnBackEnabled(true);
        setHeadersState(HEADERS_DISABLED);
        // The spinner covers mainFrame until getYondoo removes it in onSuccess or onFailure.
        mSpinnerFragment = new SpinnerSupportFragment();
        mSpinnerFragment.setArguments(SpinnerSupportFragment.generateBundle(0));

        getActivity().getSupportFragmentManager().beginTransaction().
                add(R.id.mainFrame, mSpinnerFragment).commit();
        try {
            // Rethrown with the activity named, so a host without the interface fails at creation
            // instead of on the first selection.
            mCallback = (OnBrowseRowListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnBrowseRowListener: " + e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() is non-null and the focus listener is installed.
        upFocus();
        customListRowPresenter = new CustomListRowPresenterNew((MasterActivity) getActivity(), 1);
        // A new adapter replaces the static one, dropping any rows added by an earlier instance.
        mRowsAdapter = new ArrayObjectAdapter(customListRowPresenter);
        setAdapter(mRowsAdapter);
        // After one second the headers grid is stored in verticalGridView, which
        // getVerticalGridView returns; before then the getter yields null. Errors are only
        // printed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    verticalGridView = getHeadersSupportFragment().getVerticalGridView();
                    if (verticalGridView != null) {
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
        // The genre list is parsed before the request is started, and the entrance transition runs
        // without waiting for the response.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getGenre();
                getYondoo();
                startEntranceTransition();
            }
        }, 1000);
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {

            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

                // The header id is the per-group counter assigned in getYondoo, not a global row
                // index.
                mCallback.onItemSelected(item, row.getHeaderItem().getId());

                getSelectedPosition();
                // These casts hold because getYondoo adds only ListRows backed by an
                // ArrayObjectAdapter.
                ArrayObjectAdapter rowAdapter = (ArrayObjectAdapter) ((ListRow) row)
                        .getAdapter();
                int index = rowAdapter.indexOf(item);
                if (rowListener != null) {
                    // Index 0 is the first item of the row; its row view is kept so
                    // setFocusOnFirstPoster can return focus there. Both branches are skipped once
                    // detached, since onDetach clears rowListener.
                    if (index == 0) {
                        rowListener.changeFocus(true);
                        firstPosterView = rowViewHolder.view;
                    } else {
                        rowListener.changeFocus(false);
                    }
                }
            }
        });
    }

    // Moving focus up from the rows lands on the currently selected genre button.
    public void upFocus() {
        if (getView() != null)
            ((BrowseFrameLayout) getView().findViewById(R.id.browse_frame)).setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
                public View onFocusSearch(View focused, int direction) {
                    if (direction == View.FOCUS_UP){
                        // All is the fallback when none of the four genre buttons is selected; the
                        // checks run in order and the first selected one wins, so with comedy and
                        // drama both selected, comedy gets focus.
                        View viewAll = activity.findViewById(R.id.all_filter);

                        if (activity.findViewById(R.id.action_filter).isSelected()){
                            viewAll = activity.findViewById(R.id.action_filter);
                        } else
                        if (activity.findViewById(R.id.comedy_filter).isSelected()){
                            viewAll = activity.findViewById(R.id.comedy_filter);
                        } else
                        if (activity.findViewById(R.id.drama_filter).isSelected()){
                            viewAll = activity.findViewById(R.id.drama_filter);
                        } else if (activity.findViewById(R.id.family_filter).isSelected()){
                            viewAll = activity.findViewById(R.id.family_filter);
                        }
                         viewAll.requestFocus();
                        return viewAll;
                    }
                    // Returning null for other directions lets the frame's normal focus search
                    // run.
                    return null;
                }
            });

    }

    private void getGenre() {

        // Returns at once when genres are already cached.
        if (genreModelLst.size() > 0)
            return;
        Gson gson = new Gson();
        GenreModel dynamicDataModel =
                gson.fromJson(new StringReader(MasterActivity.getStaticGenre()), GenreModel.class);
        genreModelLst = dynamicDataModel.getGenres();

    }

    private void getYondoo() {
        // The client's base comes from the saved provisioning's control value and is rebuilt on
        // each call.
        apiInterface = APIClient.getClient(AppPreferences.loadProvision(activity).getControl()).
                create(ApiService.class);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Call<String> call = apiInterface.getYondoo(AppPreferences.loadToken(activity), MasterActivity.getDeviceType(), activity.getExtraParameters());

                APIClient.callAPI(activity, call, new APIClient.APICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The activity captured in onCreate is used, so the spinner is
                            // removed even after the fragment is detached.
                            activity.getSupportFragmentManager().
                                    beginTransaction().remove(mSpinnerFragment).commit();
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                        }
                        try {
                            Gson gson = new Gson();

                            StringBuilder jsonData;
                            StringReader jsonReader = new StringReader(response);

                            jsonData = new StringBuilder("[");
                            YondooModel dynamicDataModel =
                                    gson.fromJson(jsonReader, YondooModel.class);

                            // Reset before parsing, so a null body leaves findMovieWithId with an
                            // empty list.
                            YFFragment.yondooAllList = new ArrayList<>();
                            // For a null body the search store becomes "[]" and no rows or views
                            // change, so the loading view stays visible.
                            if (dynamicDataModel == null) {
                                jsonData.append("]");
                                AppPreferences.savePrefs(activity, "SEARCH_ARRAY", jsonData.toString());
                                return;
                            }
                            int j = 0;
                            View linearYondoo = activity.findViewById(R.id.lienarFA);
                            linearYondoo.setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.loading).setVisibility(View.GONE);
                            activity.findViewById(R.id.actionGroup).setVisibility(View.VISIBLE);

                            View browseFrame;
                            // If the screen button exists, it takes focus and sends down-focus to
                            // the All genre button.
                            if ((browseFrame = activity.findViewById(R.id.watch_screen_btn_1)) != null) {
                                browseFrame.setNextFocusDownId(R.id.all_filter);
                                browseFrame.setFocusable(true);
                                browseFrame.requestFocus();
                            }

                            // One row per service whose content yields any non-adult result; i
                            // numbers those rows within the current default group.
                            for (YondooDefaultModel yondooDefaultModel : dynamicDataModel.getDefaults()) {
                                int i = 0;
                                for (YondooServiceModel yondooServiceModel : yondooDefaultModel.getServices()) {

                                    YondooPresenter yondooPresenter = new YondooPresenter(activity);
                                    // Each card records the view it was triggered from, then asks
                                    // the activity to play the trailer.
                                    yondooPresenter.setYondooListener(view -> {
                                        viewFocused = view;
                                        activity.playMovieTrailer();
                                    });
                                    ArrayObjectAdapter childListRowAdapter = new ArrayObjectAdapter(yondooPresenter);

                                    for (YondooContentModel yondooContentModel : yondooServiceModel.getContent()) {
                                        if (yondooContentModel.getResults().size() > 0) {
                                            for (YondooResultModel yondooResultModel : yondooContentModel.getResults()) {

                                                // Adult results are skipped entirely: no card, no
                                                // search entry and no index used.
                                                if (!yondooResultModel.getAdult()) {

                                                    // j counts non-adult results within one content
                                                    // section and restarts at 0 for each section.
                                                    yondooResultModel.setPrimaryIndex(j);
                                                    yondooResultModel.setServiceTitle(yondooServiceModel.getTitle());
                                                    yondooResultModel.setServiceShortcut(yondooServiceModel.getShortcutUrl());
                                                    yondooResultModel.setSectionSize(yondooContentModel.getResults());
                                                    yondooResultModel.setParentSectionSize(yondooDefaultModel.getServices());

                                                    // Service-level and response-level values are copied
                                                    // onto every result, so each card and search entry
                                                    // carries its own launch data, poster base and
                                                    // trailer URL.
                                                    yondooResultModel.setAmazonPackage(yondooServiceModel.getAmazonPackage());
                                                    yondooResultModel.setGooglePackage(yondooServiceModel.getGooglePackage());
                                                    yondooResultModel.setAospPackage(yondooServiceModel.getAospPackage());
                                                    yondooResultModel.setMovie_intent_amazon(yondooServiceModel.getMovie_intent_amazon());
                                                    yondooResultModel.setMovie_intent_google(yondooServiceModel.getMovie_intent_google());
                                                    yondooResultModel.setMovie_intent_aosp(yondooServiceModel.getMovie_intent_aosp());
                                                    yondooResultModel.setPosterCDN(dynamicDataModel.getPosterCDN());
                                                    yondooResultModel.setTrailerURL(dynamicDataModel.getTrailerURL());

                                                    childListRowAdapter.add(yondooResultModel);
                                                    // The result whose index equals the section size
                                                    // minus one is shown but kept out of the search list
                                                    // and JSON. Example: three results, none adult, get
                                                    // indices 0, 1, 2; 2 equals 3 − 1, so only 0 and 1
                                                    // are stored. With one adult among three, indices
                                                    // stop at 1, which never equals 2, so both kept
                                                    // results are stored.
                                                    if (yondooResultModel.getPrimaryIndex() != yondooContentModel.getResults().size() - 1) {
                                                        YFFragment.yondooAllList.add(yondooResultModel);
                                                        jsonData.append(yondooResultModel.toJson() + ",");
                                                    }
                                                    j++;

                                                }
                                            }
                                        }
                                        j = 0;
                                    }
                                    // Services without any kept result get no row and use no
                                    // header id.
                                    if (childListRowAdapter.size() > 0) {
                                        HeaderItem cardPresenterHeader = new HeaderItem(i, "Most Popular on: " + yondooServiceModel.getTitle() + " - Free Access ");
                                        // The description holds the service title and the content
                                        // description its shortcut URL, for whoever reads the
                                        // selected row's header.
                                        cardPresenterHeader.setDescription(yondooServiceModel.getTitle());
                                        cardPresenterHeader.setContentDescription(yondooServiceModel.getShortcutUrl());
                                        mRowsAdapter.add(new ListRow(cardPresenterHeader, childListRowAdapter));
                                        i++;
                                    }
                                    j = 0;
                                }
                            }
                            // Drop the trailing comma, if any item was written
                            if (jsonData.charAt(jsonData.length() - 1) == ',') {
                                jsonData.deleteCharAt(jsonData.length() - 1);
                            }
                            // With nothing written the builder still reads "[", so the saved value
                            // becomes "[]".
                            jsonData.append("]");
                            AppPreferences.savePrefs(activity, "SEARCH_ARRAY", jsonData.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                            ExceptionHandler.recordException(e);
                            // The second record carries the raw response, so a parse failure can
                            // be matched to its input.
                            ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage, int errorCode, String webMessage) {

                        try {
                            activity.getSupportFragmentManager().
                                    beginTransaction().remove(mSpinnerFragment).commit();
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                        }

                    }
                });
            }
        }).start();
    }
}
