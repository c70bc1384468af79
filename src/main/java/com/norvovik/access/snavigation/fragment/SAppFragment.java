/*
 * Shows a headerless Leanback browse grid of app rows fetched from a landing-apps API. On create
 * it adds a spinner fragment to R.id.mainFrame and requires the host activity to implement
 * OnBrowseRowListener, while the attaching context supplies an SRowListener. After activity
 * creation it installs a fresh rows adapter in the static AppFragment.mRowsAdapter and, one second
 * later, requests the apps. The success callback removes the spinner, parses the JSON with Gson
 * and appends a favorites row, then a row for each category that has matching apps. Item selection
 * is reported to the activity, and the row listener is told whether a row's first item is
 * selected.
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
import com.norvovik.access.fragment.AppFragment;
import com.norvovik.access.fragment.SpinnerSupportFragment;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.apps.ApplicationCategoryModel;
import com.norvovik.access.model.apps.ApplicationFavoriteModel;
import com.norvovik.access.model.apps.ApplicationModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.AppPresenter;
import com.norvovik.access.presenter.CustomListRowPresenter;
import com.norvovik.access.snavigation.SNavigationActivity;
import com.norvovik.access.snavigation.listener.SRowListener;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import unnamed.ApiService;

public class SAppFragment extends BrowseSupportFragment {
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the delayed setup
     * and fetch runnables posted in onActivityCreated.
     */
    private final Handler mHandler = new Handler();

    private SNavigationActivity activity;
    private OnBrowseRowListener mCallback;
    private SpinnerSupportFragment mSpinnerFragment;
    /**
     * Last app view reported by an AppPresenter listener in getApps; exposed through
     * getViewFocused.
     */
    private View viewFocused;
    private View view;
    private VerticalGridView verticalGridView;
    /**
     * Row view from the latest selection at index 0; stays null until such a selection happens.
     */
    private View firstPosterView = null;

    private SRowListener rowListener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the context does not implement SRowListener;
        // onDetach clears it, and every use is null-checked.
        rowListener = (SRowListener) context;
    }

    @Override
    public void onDetach() {
        rowListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Passing null removes all pending runnables, so the delayed fetch cannot run after the
        // view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        setHeadersState(HEADERS_DISABLED);
        view.setPadding(1, 1, 1, 1);
        // Tells the host the browse view exists before it is returned to the framework.
        if (rowListener != null) {
            rowListener.viewLoaded();
        }
        return view;
    }

    public void setFocus() {
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppPreferences.getIntPrefs(activity, "KeyLastVisible") == 3) {
            AppPreferences.savePrefs(activity, "KeyLastVisible", 3);
        }
    }

    public void setFocusOnFirstPoster() {
        if (firstPosterView != null) {
            firstPosterView.requestFocus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cast fails unless hosted by SNavigationActivity; this reference is used later by
        // upFocus, getApps and the listeners.
        activity = (SNavigationActivity) getActivity();

        setHeadersTransitionOnBackEnabled(false);

        setHeadersState(HEADERS_DISABLED);

        startEntranceTransition();

        mSpinnerFragment = new SpinnerSupportFragment();
        mSpinnerFragment.setArguments(SpinnerSupportFragment.generateBundle(0));
        // The spinner sits in the parent's mainFrame container until either getApps callback
        // removes it.
        getParentFragmentManager().beginTransaction().add(R.id.mainFrame, mSpinnerFragment).commit();

        try {
            // A host without OnBrowseRowListener fails here with a message naming the activity,
            // rather than at the first selection.
            mCallback = (OnBrowseRowListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnBrowseRowListener: " + e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // upFocus acts only when getView() is non-null, which holds here because onCreateView has
        // already returned.
        upFocus();

        CustomListRowPresenter listRowPresenter = new CustomListRowPresenter(activity, 1);
        // Stored in a static field of AppFragment, so any code reading that field sees these rows.
        // Each call replaces it with an empty adapter that getApps fills later.
        AppFragment.mRowsAdapter = new ArrayObjectAdapter(listRowPresenter);
        setAdapter(AppFragment.mRowsAdapter);

        // One second later, the headers fragment's grid is read into verticalGridView for
        // getVerticalGridView; any exception is only printed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    verticalGridView = getHeadersSupportFragment().getVerticalGridView();
                    if (verticalGridView != null) {
                        LinearLayoutManager lManager = new LinearLayoutManager(activity);
                        lManager.setOrientation(LinearLayoutManager.VERTICAL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

        // Same one-second delay on the same handler, so it runs after the runnable above in
        // posting order.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getApps();
            }
        }, 1000);

        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // The row's header id is passed through; the favorites row uses id 0.
                mCallback.onItemSelected(item, row.getHeaderItem().getId());

                // Every row added by getApps is a ListRow over an ArrayObjectAdapter; indexOf
                // gives -1 for an absent item, which takes the else branch.
                int index = ((ArrayObjectAdapter) ((ListRow) row).getAdapter()).indexOf(item);
                if (rowListener != null) {
                    // Only the first item in a row counts: selecting the third app gives index 2
                    // and calls changeFocus(false).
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

    public void upFocus() {
        if (getView() != null) {
            final View viewToFocusUp = activity.findViewById(R.id.watch_screen_btn_1);
            // Focus moves to the activity's first watch-screen button.
            viewToFocusUp.requestFocus();

            BrowseFrameLayout layout = getView().findViewById(R.id.browse_frame);
            // Pressing up anywhere in the browse frame goes to that button; returning null for
            // other directions lets default focus search run.
            layout.setOnFocusSearchListener((focused, direction) -> {
                if (direction == View.FOCUS_UP) {
                    return viewToFocusUp;
                }
                return null;
            });
        }
    }

    private void getApps() {
        // The Retrofit client is built from the provisioned control value; the call carries token,
        // user id, device id, region id and device type.
        ApiService api = APIClient.getClient(AppPreferences.loadProvision(activity).getControl()).create(ApiService.class);
        Call<String> call = api.getUserLandingApps(AppPreferences.loadToken(activity), AppPreferences.getUserData(activity).getUserId(), MasterActivity.getDeviceID(), AppPreferences.loadProvision(activity).getRegionId(), MasterActivity.getDeviceType());
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // commitAllowingStateLoss lets removal happen if the response arrives after
                    // state was saved; getParentFragmentManager throws when the fragment is
                    // detached, so exceptions are swallowed.
                    getParentFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                } catch (Exception e) {
                }

                try {
                    // Any exception from parsing or row building is recorded twice: once alone and
                    // once with the raw response appended.
                    ApplicationModel applicationApps = new Gson().fromJson(new StringReader(data), ApplicationModel.class);

                    activity.findViewById(R.id.lienarFA).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.loading).setVisibility(View.GONE);
                    activity.findViewById(R.id.actionGroup).setVisibility(View.GONE);

                    View viewLeftSub = activity.findViewById(R.id.watch_screen_btn_1);
                    if (viewLeftSub != null) {
                        // -1 is View.NO_ID, clearing the button's explicit down-focus target so
                        // default focus search decides.
                        viewLeftSub.setNextFocusDownId(-1);
                        viewLeftSub.setFocusable(true);
                        viewLeftSub.requestFocus();
                    }

                    List<ApplicationCategoryModel> categoriesApp = new ArrayList<>();

                    // defaults: 0 = favorites, 1 = categories, 2 = app list
                    if (applicationApps.getDefaults() != null) {

                        AppPresenter presenter = new AppPresenter(activity,getSelectedPosition());
                        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenter);
                        presenter.setAppListener(view -> viewFocused = view);
                        // Favorites order drives the row: for favorites [b, a] and apps [a, b, c],
                        // the row shows b then a. Ids match case-insensitively, and a favorite
                        // listed twice appears twice.
                        if (applicationApps.getDefaults().get(0).getFavorites().size() > 0) {
                            for (ApplicationFavoriteModel applicationFavoriteModel : applicationApps.getDefaults().get(0).getFavorites()) {
                                for (ApplicationAppModel appModel : applicationApps.getDefaults().get(2).getApps()) {
                                    if (appModel.getAppId().equalsIgnoreCase(applicationFavoriteModel.getAppId())) {
                                        adapter.add(appModel);
                                    }
                                }
                            }
                            if (adapter.size() > 0) {
                                // Added only if at least one favorite matched an app in
                                // defaults[2].
                                HeaderItem headerItem = new HeaderItem(0, "My Favorites - Apps");
                                AppFragment.mRowsAdapter.add(new ListRow(headerItem, adapter));
                            }
                        }

                        if (applicationApps.getDefaults().get(1).getCategories().size() > 0) {
                            for (ApplicationCategoryModel categoryApp : applicationApps.getDefaults().get(1).getCategories()) {
                                categoriesApp.add(categoryApp);
                                AppPresenter mAppPresenter = new AppPresenter(activity,getSelectedPosition());
                                ArrayObjectAdapter mAppsRowAdapter = new ArrayObjectAdapter(mAppPresenter);
                                mAppPresenter.setAppListener(view -> viewFocused = view);
                                // Replaced with a new list on each category pass and refilled with
                                // every app, so after the loop it holds the full app list.
                                YFActivity.mAppList = new ArrayList<>();
                                for (ApplicationAppModel appModel : applicationApps.getDefaults().get(2).getApps()) {
                                    YFActivity.mAppList.add(appModel);
                                    // Matched app models are changed in place: the category name
                                    // is copied onto them before they are added to the row.
                                    if (appModel.getAppCategory().equalsIgnoreCase(categoryApp.getCatId())) {
                                        appModel.setAppCategoryName(categoryApp.getCatName());
                                        mAppsRowAdapter.add(appModel);
                                    }
                                }

                                if (mAppsRowAdapter.size() > 0) {
                                    // Header text joins name and type with no separator; a
                                    // category with no matching apps gets no row.
                                    HeaderItem header = new HeaderItem(categoryApp.getCatName() + categoryApp.getCatType());
                                    AppFragment.mRowsAdapter.add(new ListRow(header, mAppsRowAdapter));
                                }

                            }
                        }

                        // Checked only when defaults were present, after all rows were appended.
                        if (AppFragment.mRowsAdapter.size() == 0) {
                            activity.showMessageToUser(R.string.no_data_found);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ExceptionHandler.recordException(ex);
                    ExceptionHandler.recordException(new Exception(ex + " Response:\n" + data));
                }
            }

            @Override
            public void onFailure(String data, int code, String error) {
                try {
                    // On failure the spinner is removed and no rows are added.
                    getParentFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Null until the first delayed runnable has run and found a grid.
     */
    public VerticalGridView getVerticalGridView() {
        return verticalGridView;
    }

    public View getViewFocused() {
        return viewFocused;
    }

    /**
     * Implemented by the host activity; receives the selected item and the header id of its row.
     */
    public interface OnBrowseRowListener {
        void onItemSelected(Object item, long headerId);
    }
}
