/*
 * Shows the apps screen as a Leanback browse list: rows of app cards built from a server response,
 * with a loading spinner until the reply arrives. onCreate adds the spinner and binds the hosting
 * activity as the row listener. onActivityCreated installs the row adapter, the up-focus redirect
 * and the selection listener, then after a one-second delay calls getApps. The getApps callback
 * removes the spinner and fills the static mRowsAdapter with a favourites row and one row for each
 * category that has apps. Selection updates selectedRowPosition and firstPosterView, and
 * dispatchKeyEvent, getViewFocused and getVerticalGridView expose focus state to the host.
 */
package com.norvovik.access.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.AppActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.apps.ApplicationCategoryModel;
import com.norvovik.access.model.apps.ApplicationDefaultModel;
import com.norvovik.access.model.apps.ApplicationFavoriteModel;
import com.norvovik.access.model.apps.ApplicationModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.AppPresenter;
import com.norvovik.access.presenter.CustomListRowPresenter;

import unnamed.ApiService;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class AppFragment extends BrowseSupportFragment {

    /**
     * Handler bound to the thread that creates the fragment; its queued getApps call is dropped in
     * onDestroyView, so the request is not started after the view is gone.
     */
    private final Handler mHandler = new Handler();
    /**
     * Index in mRowsAdapter of the last selected row, updated by the selection listener; being
     * static, it is shared by every instance and passed to each AppPresenter when rows are built,
     * starting at 0.
     */
    public static int selectedRowPosition;

    /**
     * Static so other classes can reach the rows; it is replaced with a fresh adapter each time
     * onActivityCreated runs.
     */
    public static ArrayObjectAdapter mRowsAdapter;
    private SpinnerSupportFragment mSpinnerFragment;
    private OnBrowseRowListener mCallback;
    /**
     * Last card view reported by an AppPresenter focus callback from any row; returned by
     * getViewFocused and null until a card gains focus.
     */
    private View viewFocused;
    private View focusView = null;
    private VerticalGridView verticalGridView;
    /**
     * Set by the selection listener to the row's view (rowViewHolder.view, not the card's) when
     * the first item of a row is selected; setFirstPosterView focuses it.
     */
    private View firstPosterView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Headers are switched off, so only the rows show and the back key does not reopen a
        // headers panel.
        setHeadersTransitionOnBackEnabled(false);
        setHeadersState(HEADERS_DISABLED);
        startEntranceTransition();
        // The spinner goes into the activity container R.id.app_container through the parent
        // fragment manager and stays until getApps removes it in either callback.
        mSpinnerFragment = new SpinnerSupportFragment();
        mSpinnerFragment.setArguments(SpinnerSupportFragment.generateBundle(0));
        //We should add now the fragment
        getParentFragmentManager().beginTransaction().add(R.id.app_container, mSpinnerFragment).commit();
        try {
            // The host activity must implement OnBrowseRowListener, or the cast fails and is
            // rethrown with the activity's name; getApps and the presenters also cast it to
            // AppActivity and MasterActivity, so the host has to be all three.
            mCallback = (OnBrowseRowListener) getActivity();
        } catch (ClassCastException e) {
            // Catch the ClassCastException and provide a more helpful
            // message if the activity doesn't implement the interface
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnBrowseRowListener: " + e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // upFocus does nothing if getView() is still null at this point.
        upFocus();
        CustomListRowPresenter presenter = new CustomListRowPresenter((MasterActivity) getActivity(), FocusHighlight.ZOOM_FACTOR_SMALL);
        // The adapter is set before any data exists; getApps adds rows to it later, and each added
        // ListRow appears as it is added.
        mRowsAdapter = new ArrayObjectAdapter(presenter);
        setAdapter(mRowsAdapter);

        // After one second the headers grid is captured for getVerticalGridView and
        // dispatchKeyEvent; this post uses a new Handler, so onDestroyView does not clear it, and
        // any exception while reading the grid is only printed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    verticalGridView = getHeadersSupportFragment().getVerticalGridView();
                    if (verticalGridView != null) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

        // The request starts after a one-second delay through mHandler, which onDestroyView
        // clears, so a view destroyed within that second never triggers getApps.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getApps();
            }
        }, 1000);

        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder,
                                       Row row) {
                // The header id passed on is 0 for the favourites row; category rows are built
                // with a name-only HeaderItem.
                mCallback.onItemSelected(item, row.getHeaderItem().getId());
                // indexOf returns -1 if the row is no longer in mRowsAdapter.
                selectedRowPosition = mRowsAdapter.indexOf(row);
                // The casts rely on every row being a ListRow backed by an ArrayObjectAdapter,
                // which holds for all rows getApps adds.
                if (((ArrayObjectAdapter) ((ListRow) row).getAdapter()).indexOf(item) == 0) {
                    firstPosterView = rowViewHolder.view;
                }
            }
        });
    }

    /**
     * Requests focus on the row view saved by the selection listener; does nothing before the
     * first item of any row has been selected.
     */
    public void setFirstPosterView() {
        if (firstPosterView != null) {
            firstPosterView.requestFocus();
        }
    }

    /**
     * Moves focus to the activity's btnAppWatchNow button and makes the up key from anywhere in
     * the browse frame return to it; btnAppWatchNow must exist in the activity layout.
     */
    public void upFocus() {
        if (getView() != null) {
            final View viewToFocusUp = getActivity().findViewById(R.id.btnAppWatchNow);
            viewToFocusUp.requestFocus();

            BrowseFrameLayout browseFrame = getView().findViewById(R.id.browse_frame);
            browseFrame.setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
                @Override
                public View onFocusSearch(View focused, int direction) {
                    // Returning null for other directions lets BrowseFrameLayout fall back to its
                    // normal focus search.
                    if (direction == View.FOCUS_UP) {
                        return viewToFocusUp;
                    } else {
                        return null;
                    }
                }
            });
        }
    }

    /**
     * Get all apps from server
     */
    private void getApps() {
        // The host must be an AppActivity; it supplies the stored preferences and
        // showMessageToUser.
        final AppActivity mActivity = (AppActivity) getActivity();
        // The client is built against the control endpoint read from the stored provisioning data.
        ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(mActivity).getControl()).create(ApiService.class);
        String sessionId = AppPreferences.loadToken(mActivity);
        String userId =AppPreferences.getUserData(mActivity).getUserId();
        String deviceType = MasterActivity.getDeviceID();
        String sliptoken = AppPreferences.loadProvision(getActivity()).getRegionId();
        String devicePlatform = MasterActivity.getDeviceType();
        // Arguments go in getUserLandingApps's parameter order, whatever the local names say.
        APIClient.callAPI(mActivity, apiInterface.getUserLandingApps(sessionId, userId, deviceType, sliptoken, devicePlatform), new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {

                try {
                    // Removal uses commitAllowingStateLoss because the reply can arrive after the
                    // activity saved its state; any exception, for example when the fragment is no
                    // longer attached, is ignored so row building still runs.
                    getParentFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                } catch (Exception ignored) {

                }
                try {
                    //Here we set the apps data
                    //1st default entry holds the favorites, which come first
                    //2nd default entry holds the categories
                    //3rd default entry holds the apps that are matched against favorites and categories
                    ApplicationModel applicationModel = new Gson().fromJson(new StringReader(response), ApplicationModel.class);
                    ArrayList<ApplicationCategoryModel> mCategoryList = new ArrayList<>();
                    // Favorites and categories are each built when present; with neither, the
                    // "no data" message is shown.
                    if (applicationModel.getDefaults() != null)
                    {
                        //Get favourite apps
                        AppPresenter favouritePresenter = new AppPresenter((MasterActivity) getActivity(), selectedRowPosition);
                        ArrayObjectAdapter favouriteListRowAdapter = new ArrayObjectAdapter(favouritePresenter);
                        // Each presenter writes the focused card into viewFocused, so it holds the
                        // most recently focused card across all rows.
                        favouritePresenter.setAppListener(new AppPresenter.AppListener() {
                            @Override
                            public void itemFocusChanged(View view) {
                                viewFocused = view;
                            }
                        });
                        //Here we have favourite apps have any data
                        if (applicationModel.getDefaults().get(0).getFavorites().size() > 0)
                        {
                            //We looping the favourite and matching with default apps
                            //Which is we have the favourite id of the app
                            //We filtering with default apps
                            for (ApplicationFavoriteModel favIds : applicationModel.getDefaults().get(0).getFavorites())
                            {
                                // Matching ignores case and the row follows favourites order:
                                // favourites [B, A] against apps [A, B, C] give the row B, A; a
                                // favourite with no matching app adds nothing, and a repeated
                                // favourite id adds the app twice.
                                for (ApplicationAppModel objApp : applicationModel.getDefaults().get(2).getApps())
                                {
                                    if (objApp.getAppId().equalsIgnoreCase(favIds.getAppId()))
                                        favouriteListRowAdapter.add(objApp);
                                }
                            }
                            // The favourites row, with header id 0, is added only if at least one
                            // favourite matched.
                            if(favouriteListRowAdapter.size()>0) {
                                HeaderItem header = new HeaderItem(0, "My Favorites - Apps");
                                mRowsAdapter.add(new ListRow(header, favouriteListRowAdapter));
                            }
                        }
                        //Here we loop the categories and match with the apps categories which is the above third condition
                        if (applicationModel.getDefaults().get(1).getCategories().size() > 0)
                        {
                            for (ApplicationCategoryModel objCategory : applicationModel.getDefaults().get(1).getCategories()) {
                                mCategoryList.add(objCategory);
                                AppPresenter cellPresenter = new AppPresenter((MasterActivity) getActivity(), selectedRowPosition);
                                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cellPresenter);
                                cellPresenter.setAppListener(new AppPresenter.AppListener() {
                                    @Override
                                    public void itemFocusChanged(View view) {
                                        viewFocused = view;
                                    }
                                });
                                // YFActivity.mAppList is recreated for every category and refilled
                                // with all apps, so with 3 categories and 10 apps it is rebuilt 3
                                // times and ends with 10 entries; it is left untouched when there
                                // are no categories.
                                YFActivity.mAppList = new ArrayList<>();
                                //Here we loop the above apps and match with the any of the object is match with categories of the apps
                                for (ApplicationAppModel objApp : applicationModel.getDefaults().get(2).getApps()) {
                                    YFActivity.mAppList.add(objApp);
                                    //Match now
                                    if (objApp.getAppCategory().equalsIgnoreCase(objCategory.getCatId())) {
                                        objApp.setAppCategoryName(objCategory.getCatName());
                                        listRowAdapter.add(objApp);
                                    }
                                }
                                //Add the list to the row adapter
                                if (listRowAdapter.size() > 0) {
                                    // The header text is the category name followed directly by
                                    // its type, with no separator.
                                    HeaderItem header = new HeaderItem(objCategory.getCatName() + objCategory.getCatType());
                                    mRowsAdapter.add(new ListRow(header, listRowAdapter));
                                }
                            }

                            // The no-data message is shown only here, when categories exist but
                            // neither they nor favourites produced a row; null defaults or an
                            // empty category list show nothing.
                            if (mRowsAdapter.size() == 0)
                                mActivity.showMessageToUser(R.string.no_data_found);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionHandler.recordException(e);
                    // The second record carries the raw response so a parse failure can be traced
                    // to its payload.
                    ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                }

            }

            @Override
            public void onFailure(String message, int code, String type) {
                try {
                    // On failure only the spinner is removed; no rows and no message are shown.
                    getParentFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                } catch (Exception ignored) {

                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Drops the pending getApps post queued on mHandler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Returns the headers grid captured one second after onActivityCreated; null before then or if
     * it could not be read.
     */
    public VerticalGridView getVerticalGridView() {
        return verticalGridView;
    }


    public View getViewFocused() {
        return viewFocused;
    }

    /**
     * Returns true only when a DPAD_DOWN event moved focus here; every other path returns false so
     * the caller handles the key. There is no action check, so both the press and the release of a
     * key run this logic.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        try {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (verticalGridView != null) {
                    // focusSearch gives the view that would take focus moving down from the
                    // headers grid; only an ImageView or ImageCardView that does not already hold
                    // focus is taken.
                    View childView = verticalGridView.focusSearch(View.FOCUS_DOWN);

                    if ((childView instanceof ImageView && !childView.hasFocus()) || (childView instanceof ImageCardView && !childView.hasFocus())) {
                        focusView = childView;
                        focusView.requestFocus();
                        focusView.requestFocusFromTouch();
                        return true;
                    }
                }
            } else {
                if (verticalGridView != null) {
                    // For other keys the next-down view is recorded in focusView whatever its
                    // type, without moving focus.
                    View childView = verticalGridView.focusSearch(View.FOCUS_DOWN);
                    if ((childView instanceof RadioButton && !childView.hasFocus()) && !(focusView instanceof RadioButton)) {
                        focusView = childView;
                    } else {
                        focusView = childView;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Implemented by the host activity; receives each selected item and the header id of its row.
     */
    public interface OnBrowseRowListener {
        void onItemSelected(Object itemSelected, long headerId);
    }

}
