/*
 * A Leanback browse screen that shows free-access titles as horizontal rows, one row per streaming
 * service. onCreate shows a spinner and binds the host activity as the selection callback.
 * onActivityCreated installs the row adapter and, after one second, parses genres and starts a
 * background fetch. A successful response fills the rows and saves a JSON array of titles under
 * "SEARCH_ARRAY"; success and failure both remove the spinner. Selections are forwarded to the
 * activity and to a RowListener, which is told whether the first poster of a row has focus.
 * Several values are static and shared across screens: the rows adapter, the genre list and
 * YFFragment.yondooAllList.
 */
package com.norvovik.access.hospitality.fragment;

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
import com.norvovik.access.hospitality.FreeAccessActivity;
import com.norvovik.access.hospitality.listener.RowListener;
import com.norvovik.access.model.genre.GenreModel;
import com.norvovik.access.model.genre.GenreNameModel;
import com.norvovik.access.model.yondoo.YondooContentModel;
import com.norvovik.access.model.yondoo.YondooDefaultModel;
import com.norvovik.access.model.yondoo.YondooModel;
import com.norvovik.access.model.yondoo.YondooResultModel;
import com.norvovik.access.model.yondoo.YondooServiceModel;
import com.norvovik.access.network.APIClient;
import unnamed.ApiService;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomListRowPresenterNew;
import com.norvovik.access.presenter.YondooPresenter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FreeAccessFragment extends BrowseSupportFragment {

    /**
     * Bound to the looper of the thread that constructs the fragment; both delayed loads in
     * onActivityCreated are posted here so onDestroyView can cancel them.
     */
    private final Handler mHandler = new Handler();
    /**
     * Static, so other classes can reach the current rows; it is replaced with a fresh adapter on
     * every onActivityCreated.
     */
    public static ArrayObjectAdapter mRowsAdapter;
    private OnBrowseRowListener mCallback;
    private FreeAccessActivity activity;
    private ApiService apiInterface;
    private SpinnerSupportFragment mSpinnerFragment;
    private View view;
    /**
     * Holds the row view of the last row whose first item was selected, not the poster card
     * itself; it stays null until such a selection happens.
     */
    private View firstPosterView = null;
    /**
     * Set by a YondooPresenter listener just before the activity is asked to play a trailer.
     */
    private View viewFocused;
    private RowListener rowListener = null;
    private VerticalGridView verticalGridView;
    private CustomListRowPresenterNew customListRowPresenter;

    // Create interface to traverse categories and movies.
    public interface OnBrowseRowListener {
        // An item was selected.
        public void onItemSelected(Object item, long rowId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a RowListener, so attaching to any
        // other activity fails here.
        rowListener = (RowListener) context;
        if (rowListener != null)
            rowListener.viewLoaded();
    }

    @Override
    public void onDetach() {
        rowListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Drops the pending one-second runnables so getGenre, getYondoo and the grid lookup never
        // run against a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        // Hides the headers column; the state is set again here because onCreate's setting happens
        // before the view exists.
        setHeadersState(HEADERS_DISABLED);
        view.setPadding(1, 1, 1, 1);
        // Depends on activity having been set in onCreate, which the fragment lifecycle always
        // runs before onCreateView.
        activity.findViewById(R.id.actionGroup).setVisibility(View.VISIBLE);
        return view;
    }

    public void setFocus() {
        if (view != null) {
            view.requestFocus();
        }
    }
    public View getFirstPosterView() {
        return firstPosterView;
    }

    public void setFocusOnFirstPoster() {
        if (firstPosterView != null) {
            firstPosterView.requestFocus();
        }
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
        // Preference value 2 is the only case handled; the screen-on flag is released and the
        // shared preview video restarts only if it exists, has a URL, has not finished and is
        // currently shown.
        if (AppPreferences.getIntPrefs(getActivity(), "KeyLastVisible") == 2) {
            AppPreferences.savePrefs(activity, "KeyLastVisible", 2);
            activity.keepScreenOn(false);
            if (YFActivity.videoCardView != null && YFActivity.videoUrl != null && !YFActivity.isVideoComplete) {
                if (YFActivity.videoCardView.isShown()) {
                    YFActivity.videoCardView.playVideo(YFActivity.videoUrl, "FreeAccessVideoCardView");
                    YFActivity.videoCardView.startPreview();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (FreeAccessActivity) getActivity();
        setHeadersTransitionOnBackEnabled(true);
        setHeadersState(HEADERS_DISABLED);

        // The spinner goes into the activity's container, not this fragment's view, so it must be
        // removed explicitly in both network callbacks.
        mSpinnerFragment = new SpinnerSupportFragment();
        mSpinnerFragment.setArguments(SpinnerSupportFragment.generateBundle(0));
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.yf_container, mSpinnerFragment)
                .commit();
        try {
            // Rethrows with a clearer message, so a host that does not implement
            // OnBrowseRowListener fails at creation rather than on the first selection.
            mCallback = (OnBrowseRowListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnBrowseRowListener: " + e);
        }

    }

    /**
     * Static cache: once filled, getGenre returns early, so the genre JSON is parsed at most once
     * while the list stays non-empty.
     */
    public static List<GenreNameModel> genreModelLst = new ArrayList<GenreNameModel>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() is non-null and the focus-search hook can be
        // installed.
        upFocus();
        customListRowPresenter = new CustomListRowPresenterNew((MasterActivity) getActivity(), 1);
        mRowsAdapter = new ArrayObjectAdapter(customListRowPresenter);

        setAdapter(mRowsAdapter);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The headers grid is looked up after a one-second delay and stored for
                    // getVerticalGridView; any failure is only printed.
                    verticalGridView = getHeadersSupportFragment().getVerticalGridView();
                    if (verticalGridView != null) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Genres are parsed on the handler's thread, while getYondoo only starts a worker
                // thread, so the entrance transition starts before any rows arrive.
                getGenre();
                getYondoo();
                startEntranceTransition();
            }
        }, 1000);
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Track title selected, propagate to activity.
                mCallback.onItemSelected(item, row.getHeaderItem().getId());

                getSelectedPosition();
                ArrayObjectAdapter actualAdapter = (ArrayObjectAdapter) ((ListRow) row).getAdapter();
                // Index within the selected row only; for example, selecting the third card gives
                // 2 and reports changeFocus(false).
                int posterSelected = actualAdapter.indexOf(item);

                if (rowListener != null) {
                    if (posterSelected == 0) {
                        rowListener.changeFocus(true);
                        firstPosterView = rowViewHolder.view;
                    } else {
                        rowListener.changeFocus(false);
                    }
                }
            }
        });
    }

    public void upFocus() {
        if (getView() != null) {
            ((BrowseFrameLayout) getView().findViewById(R.id.browse_frame))
                    .setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
                        @Override
                        public View onFocusSearch(View focused, int direction) {
                            // Moving up from the rows goes to whichever genre button is selected,
                            // checked in the order Action, Comedy, Drama, Family, and falls back
                            // to rdoAll; other directions return null so the default search
                            // applies.
                            if (direction == View.FOCUS_UP) {
                                View v = activity.findViewById(R.id.rdoAll);
                                if (activity.findViewById(R.id.rdoAction).isSelected()) {
                                    v = activity.findViewById(R.id.rdoAction);
                                } else if (activity.findViewById(R.id.rdoComedy).isSelected()) {
                                    v = activity.findViewById(R.id.rdoComedy);
                                } else if (activity.findViewById(R.id.rdoDrama).isSelected()) {
                                    v = activity.findViewById(R.id.rdoDrama);
                                } else if (activity.findViewById(R.id.rdoFamily).isSelected()) {
                                    v = activity.findViewById(R.id.rdoFamily);
                                }
                                v.requestFocus();
                                return v;
                            } else {
                                return null;
                            }
                        }
                    });
        }
    }

    private void getGenre() {
        // A non-empty cache means the static genre JSON was already parsed.
        if (genreModelLst.size() > 0) {
            return;
        }
        Gson gson;
        gson = new Gson();
        GenreModel genreModel = gson.fromJson(new StringReader(MasterActivity.getStaticGenre()), GenreModel.class);
        genreModelLst = genreModel.getGenres();
    }

    private void getYondoo() {
        // The client's base comes from the control value of the saved provision, loaded fresh on
        // each call.
        apiInterface = APIClient.getClient(AppPreferences.loadProvision(activity).getControl()).create(ApiService.class);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The request carries the saved token, the device type and the activity's extra
                // parameters.
                Call<String> call = apiInterface.getYondoo(AppPreferences.loadToken(activity), MasterActivity.getDeviceType(), activity.getExtraParameters());
                APIClient.callAPI(activity, call, new APIClient.APICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // If the fragment is detached, getActivity() returns null and the
                            // resulting exception is swallowed; state loss is allowed because this
                            // can run after onSaveInstanceState.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .remove(mSpinnerFragment)
                                    .commitAllowingStateLoss();
                        } catch (Exception ignore) {

                        }
                        try {
                            Gson gson = new Gson();
                            YondooModel yondooModel = gson.fromJson(new StringReader(response), YondooModel.class);
                            StringBuilder builder = new StringBuilder();
                            builder.append("[");
                            // The shared list is reset before parsing, so a null model leaves it
                            // empty and saves "[]".
                            YFFragment.yondooAllList = new ArrayList<>();
                            // Gson returns null for an empty body; the spinner is already gone,
                            // but the loading views are left as they are.
                            if (yondooModel == null) {
                                builder.append("]");
                                AppPreferences.savePrefs(activity, "SEARCH_ARRAY", builder.toString());
                                return;
                            }
                            activity.findViewById(R.id.lienarFA).setVisibility(View.VISIBLE);
                            activity.findViewById(R.id.loading).setVisibility(View.GONE);
                            activity.findViewById(R.id.txtMoreInfoCaption).setVisibility(View.GONE);
                            try {
                                // Focus moves to the Watch Now button, and down from it goes to
                                // the All genre button.
                                View v = activity.findViewById(R.id.btnWatchNow);
                                if (v != null) {
                                    v.setNextFocusDownId(R.id.rdoAll);
                                    v.setFocusable(true);
                                    v.requestFocus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (YondooDefaultModel yondooDefaultModel : yondooModel.getDefaults()) {
                                // Restarts for each defaults entry, so header ids are unique only
                                // within one entry, for example 0, 1, 2 for three services.
                                int headerIndex = 0;
                                for (YondooServiceModel yondooServiceModel : yondooDefaultModel.getServices()) {
                                    // Each service gets its own presenter; its listener records
                                    // the trailer view before asking the activity to play the
                                    // trailer.
                                    YondooPresenter yondooPresenter = new YondooPresenter(activity);
                                    yondooPresenter.setYondooListener(trailerView -> {
                                        viewFocused = trailerView;
                                        activity.playMovieTrailer();
                                    });
                                    ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(yondooPresenter);
                                    for (YondooContentModel yondooContentModel : yondooServiceModel.getContent()) {
                                        // Primary index counts non-adult results within each content section
                                        int j = 0;
                                        if (yondooContentModel.getResults().size() > 0) {
                                            for (YondooResultModel yondooResultModel : yondooContentModel.getResults()) {
                                                if (!yondooResultModel.getAdult()) {
                                                    yondooResultModel.setPrimaryIndex(j++);
                                                    // Every shown result is stamped with its service's
                                                    // title, shortcut and package/intent values, plus
                                                    // the response-wide poster and trailer bases, so a
                                                    // card carries everything needed to launch or
                                                    // preview it.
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
                                                    rowAdapter.add(yondooResultModel);
                                                    // Adult results are skipped without advancing j, so
                                                    // the last shown result is left out of the search
                                                    // list only when a section has no adult results; for
                                                    // example, four clean results give indices 0 to 3
                                                    // and index 3 is omitted, but with one adult among
                                                    // four, indices run 0 to 2 and all three are kept.
                                                    if (yondooResultModel.getPrimaryIndex() != yondooContentModel.getResults().size() - 1) {
                                                        YFFragment.yondooAllList.add(yondooResultModel);
                                                        builder.append(yondooResultModel.toJson()).append(",");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // A service whose sections have no non-adult results gets no
                                    // row and does not advance headerIndex.
                                    if (rowAdapter.size() > 0) {
                                        HeaderItem header = new HeaderItem(headerIndex++, "Most Popular on: " + yondooServiceModel.getTitle() + " - Free Access ");
                                        header.setDescription(yondooServiceModel.getTitle());
                                        header.setContentDescription(yondooServiceModel.getShortcutUrl());
                                        mRowsAdapter.add(new ListRow(header, rowAdapter));
                                    }
                                }
                            }
                            // When nothing was appended, the builder ends with "[", so nothing is
                            // deleted and the saved value is "[]".
                            if (builder.charAt(builder.length() - 1) == ',') {
                                builder.deleteCharAt(builder.length() - 1);
                            }
                            builder.append("]");
                            AppPreferences.savePrefs(activity, "SEARCH_ARRAY", builder.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ExceptionHandler.recordException(e);
                            ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));

                        }
                    }

                    @Override
                    public void onFailure(String errorMessage, int code, String callURL) {
                        // On failure only the spinner is removed; no rows are added and
                        // SEARCH_ARRAY keeps its earlier value.
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .remove(mSpinnerFragment)
                                    .commitAllowingStateLoss();
                        } catch (Exception ignore) {

                        }
                    }
                });
            }
        });
        // The call and its setup run on this new thread, not on the thread that called getYondoo.
        thread.start();
    }
}
