/*
 * Shows the user's landing applications as rows in a Leanback browse view with headers turned off.
 * When created, it adds a spinner fragment to the activity's container and requires the host to
 * implement OnBrowseRowListener, while onAttach takes the context as a RowListener. Once the
 * activity exists, it puts a new rows adapter into a static field of the other AppFragment class
 * and, after one second, fetches the apps. The JSON response becomes a favorites row plus one row
 * per category, and the spinner is removed on success or failure. Item selection goes to the host
 * callback and tells the RowListener whether the first item of a row is selected.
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
import com.norvovik.access.hospitality.FreeAccessActivity;
import com.norvovik.access.hospitality.listener.RowListener;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.apps.ApplicationCategoryModel;
import com.norvovik.access.model.apps.ApplicationDefaultModel;
import com.norvovik.access.model.apps.ApplicationFavoriteModel;
import com.norvovik.access.model.apps.ApplicationModel;
import com.norvovik.access.network.APIClient;
import unnamed.ApiService;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.AppPresenter;
import com.norvovik.access.presenter.CustomListRowPresenter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on its host activity being a MasterActivity, a FreeAccessActivity, a RowListener and an
 * OnBrowseRowListener, because each of these casts is made without a type check.
 */
public class AppFragment extends BrowseSupportFragment {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; used only to delay getApps.
     */
    private final Handler mHandler = new Handler();

    private SpinnerSupportFragment mSpinnerFragment;

    /**
     * Set from the host activity in onCreate; receives every selected item together with its row's
     * header id.
     */
    private OnBrowseRowListener mCallback;

    private View view;

    private VerticalGridView verticalGridView;

    /**
     * Holds the last view reported by any AppPresenter listener created in getApps; read through
     * getViewFocused.
     */
    private View viewFocused;

    public interface OnBrowseRowListener {
        void onItemSelected(Object obj, long i);
    }

    private View focusView = null;
    /**
     * Holds the row view recorded when a row's first item is selected, or a view passed in from
     * outside through the one-argument overload.
     */
    private View firstPosterView = null;

    /**
     * Stays null outside the attached period, so every use of it is null-checked.
     */
    private RowListener rowListener=null;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement RowListener; unlike onCreate,
        // there is no added message.
        rowListener = (RowListener) context;
    }
    @Override
    public void onDetach() {
        rowListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout for this fragment
        view = super.onCreateView(inflater, container, savedInstanceState);

        setHeadersState(BrowseSupportFragment.HEADERS_DISABLED);

        view.setPadding(1, 1, 1, 1);

        // onAttach runs before onCreateView, so the listener is normally present and learns the
        // view exists before it is returned.
        if (null != rowListener) {
            rowListener.viewLoaded();
        }

        return view;
    }

    /**
     * Has no effect before onCreateView has stored the root view.
     */
    public void setFocus() {
        if (view != null) {
            view.requestFocus();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int i = AppPreferences.getIntPrefs(getActivity(), "KeyLastVisible");
        if (i == 3) {
            AppPreferences.savePrefs(getActivity() , "KeyLastVisible"  , 3);
        }
    }

    /**
     * Does nothing until a first item has been selected or a view has been handed in.
     */
    public void setFocusOnFirstPoster() {
        if (firstPosterView != null) {
            firstPosterView.requestFocus();

        }
    }

    public void setFocusOnFirstPoster(View v) {
        firstPosterView = v;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHeadersTransitionOnBackEnabled(false);

        setHeadersState(HEADERS_DISABLED);

        startEntranceTransition();

        // This spinner instance is the one getApps removes in both of its callbacks, so the field
        // must not be replaced before the response arrives.
        mSpinnerFragment = new SpinnerSupportFragment();
        Bundle args = SpinnerSupportFragment.generateBundle(0);
        mSpinnerFragment.setArguments(args);

        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.yf_container, mSpinnerFragment).commit();

        try {
            mCallback = (OnBrowseRowListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnBrowseRowListener: " + e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the adapter is set; it returns at once if the fragment has no view yet.
        upFocus();

            CustomListRowPresenter listRowPresenter = new CustomListRowPresenter((MasterActivity) getActivity() , 1);

            // rows adapter is shared through the static field of the main app fragment
            com.norvovik.access.fragment.AppFragment.mRowsAdapter = new ArrayObjectAdapter(listRowPresenter);
            setAdapter(com.norvovik.access.fragment.AppFragment.mRowsAdapter);
        // After one second, stores the headers fragment's grid for getVerticalGridView; any
        // exception is printed and ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    verticalGridView = getHeadersSupportFragment().getVerticalGridView();
                    if (null != verticalGridView) {
                        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 1000);
        // getApps is deferred by 1000 ms, so rows appear only after that delay plus the network
        // call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getApps();
            }
        }, 1000);
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // The favorites row is built with header id 0, so the host can tell it apart by
                // that id.
                mCallback.onItemSelected(item, row.getHeaderItem().getId());
                // Assumes every row is a ListRow backed by an ArrayObjectAdapter, as getApps
                // builds them. Selecting the third app gives position 2, so changeFocus(false) is
                // called; only position 0 reports true and records the row's view.
                int position = ((ArrayObjectAdapter)((ListRow)row).getAdapter()).indexOf(item);
                if (null != rowListener) {
                    if (position == 0) {
                        rowListener.changeFocus(true);
                        firstPosterView = rowViewHolder.view;
                    } else {
                        rowListener.changeFocus(false);
                    }
                }
            }
        });
    }


    /**
     * Moves focus to btnWatchNow and makes any upward focus search inside the browse frame land on
     * it; for other directions the listener returns null, which leaves the default search.
     */
    public void upFocus() {
        if (getView() == null) return;

        View v = getActivity().findViewById(R.id.btnWatchNow);
        final View viewToFocusUp = v;
        v.requestFocus();

        BrowseFrameLayout browseFrameLayout = getView().findViewById(R.id.browse_frame);
        browseFrameLayout.setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(View view, int i) {
                if (i == View.FOCUS_UP) {
                    return viewToFocusUp;
                }
                return null;
            }
        });

    }

    /**
     * Reads the control URL and region from the stored provision, along with the token, user id,
     * and device id and type, then calls the landing-apps endpoint through APIClient.
     */
    private void getApps() {
        final FreeAccessActivity activity = (FreeAccessActivity) getActivity();
        if (activity==null) return;

        String baseUrl = AppPreferences.loadProvision(activity).getControl();
        ApiService iAchievement = APIClient.getClient(baseUrl).create(ApiService.class);
        String userToken = AppPreferences.loadToken(activity);
        String userId = AppPreferences.getUserData(activity).getUserId();
        String deviceId = MasterActivity.getDeviceID();
        String regionId = AppPreferences.loadProvision(getActivity()).getRegionId();
        MasterActivity context =(MasterActivity)getActivity();

        APIClient.callAPI(activity, iAchievement.getUserLandingApps(userToken, userId,deviceId, regionId, MasterActivity.getDeviceType()), new APIClient.APICallback() {
            @Override
            public void onSuccess(final String json) {
                try {
                    // The spinner is removed before parsing, so it goes away even if parsing
                    // fails. The removal is allowed after the activity state is saved; the empty
                    // catch covers a host that has already been destroyed.
                    activity.getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                } catch (IllegalStateException ex) {
                }
                try {
                    ApplicationModel ApplicationModel = new Gson().fromJson(new StringReader(json), ApplicationModel.class);

                    getActivity().findViewById(R.id.lienarFA).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.loading).setVisibility(View.GONE);
                    activity.findViewById(R.id.actionGroup).setVisibility(View.GONE);
                    activity.findViewById(R.id.txtMoreInfoCaption).setVisibility(View.GONE);

                    View v = activity.findViewById(R.id.btnWatchNow);
                    if (v != null) {
                        // -1 is View.NO_ID, which clears any explicit down target so the default
                        // focus search decides.
                        v.setNextFocusDownId(-1);
                        v.setFocusable(true);
                        v.requestFocus();
                    }
                    List<ApplicationCategoryModel> mListCategory = new ArrayList<>();
                    // Favorites and categories are each built when present; with neither, the
                    // "no data" message is shown.
                    if (ApplicationModel.getDefaults() != null){

                        // Each presenter shares the same listener, so viewFocused tracks focus
                        // across all rows.
                        AppPresenter cardPresenter = new AppPresenter((MasterActivity) getActivity(), getSelectedPosition());
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                    cardPresenter.setAppListener(new AppPresenter.AppListener() {
                        @Override
                        public void itemFocusChanged(View v) {
                            viewFocused = v;
                        }
                    });
                     // The defaults list is read by position: index 0 holds favorites, index 1
                     // holds categories and index 2 holds all apps. The row follows favorite
                     // order, matching app ids without regard to case, so favorites [b, a] over
                     // apps [a, b, c] give the row b, a.
                     if(ApplicationModel.getDefaults().get(0).getFavorites().size() >0){


                        for (ApplicationFavoriteModel as : ApplicationModel.getDefaults().get(0).getFavorites()) {
                            for (ApplicationAppModel model : ApplicationModel.getDefaults().get(2).getApps()) {
                                if (model.getAppId().equalsIgnoreCase(as.getAppId())) {
                                    listRowAdapter.add(model);
                                }
                            }
                        }
                        // The favorites row is added only if at least one favorite matched an app.
                        if (listRowAdapter.size() > 0) {
                            HeaderItem headerSecond = new HeaderItem(0, "My Favorites - Apps");
                            com.norvovik.access.fragment.AppFragment.mRowsAdapter.add(new ListRow(headerSecond, listRowAdapter));
                        }
                    }
                    if (ApplicationModel.getDefaults().get(1).getCategories().size() > 0) {
                        // Each category gets its own presenter and adapter. An app joins when its
                        // category equals the category id, ignoring case, and is tagged with the
                        // category name. With id "7", apps tagged "7" fill a row whose header is
                        // the name followed by the type.
                        for (ApplicationCategoryModel cat : ApplicationModel.getDefaults().get(1).getCategories()) {
                            mListCategory.add(cat);
                            AppPresenter cpresenter = new AppPresenter((MasterActivity) getActivity(), getSelectedPosition());
                            ArrayObjectAdapter listRowAdapterc = new ArrayObjectAdapter(cpresenter);
                            cpresenter.setAppListener(new AppPresenter.AppListener() {
                                @Override
                                public void itemFocusChanged(View v) {
                                    viewFocused = v;
                                }
                            });
                            YFActivity.mAppList=new ArrayList<>();
                            for (ApplicationAppModel model : ApplicationModel.getDefaults().get(2).getApps()) {
                                YFActivity.mAppList.add(model);
                                if (model.getAppCategory().equalsIgnoreCase(cat.getCatId())) {
                                    model.setAppCategoryName(cat.getCatName());
                                    listRowAdapterc.add(model);

                                }
                            }
                            // A category with no matching apps adds no row.
                            if (listRowAdapterc.size() > 0) {
                                HeaderItem headerSecond = new HeaderItem(cat.getCatName()+cat.getCatType());
                                com.norvovik.access.fragment.AppFragment.mRowsAdapter.add(new ListRow(headerSecond, listRowAdapterc));
                            }
                        }
                    }
                    if(com.norvovik.access.fragment.AppFragment.mRowsAdapter.size() == 0){
                        activity.showMessageToUser(R.string.no_data_found);
                    }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // The raw JSON is appended to the recorded message so the failing response can
                    // be inspected.
                    ExceptionHandler.recordException(new Exception(e.getMessage() +" Res:"+json));
                }

            }

            @Override
            public void onFailure(String reason, int status , String api) {
                // the spinner was added to the activity's fragment manager in onCreate
                if (mSpinnerFragment != null && getActivity() != null) {
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(mSpinnerFragment).commitAllowingStateLoss();
                    } catch (IllegalStateException ex) {

                    }
                }
            }
        });
    }

    /**
     * Returns null until the delayed task has found the headers grid.
     */
    public VerticalGridView getVerticalGridView() {
        return verticalGridView;
    }

    /**
     * Returns the view most recently reported as focused by an app card, or null if none has been
     * reported yet.
     */
    public View getViewFocused() {
        return viewFocused;
    }
}
