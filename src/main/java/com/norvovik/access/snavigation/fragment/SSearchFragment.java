/*
 * Shows search results as a six-column grid, handing querying and display to a SearchHelper bound
 * to views owned by SNavigationActivity. onCreate records this screen as last visible with value
 * 4, installs the grid presenter and passes the fragment's arguments to the helper.
 * getSearchResult and removeSearch forward to that helper, so they need onCreate to have run. The
 * attached activity, as SRowListener, is told viewLoaded once the grid view is created.
 */
package com.norvovik.access.snavigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;

import com.norvovik.access.fragment.SearchHelper;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomVerticalGridPresenter;
import com.norvovik.access.snavigation.SNavigationActivity;
import com.norvovik.access.snavigation.listener.SRowListener;

public class SSearchFragment extends VerticalGridSupportFragment {

    private static final int COLUMNS = 6;
    private final int ZOOM_FACTOR = 2;
    private SNavigationActivity mContext;
    private View view;
    private SRowListener rowListener = null;


    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement SRowListener.
        rowListener = (SRowListener) context;
    }

    public void onDetach() {
        rowListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        view.setPadding(1, 1, 1, 1);
        // Null after onDetach; viewLoaded fires here, once the view exists, rather than on attach.
        if (rowListener != null) {
            rowListener.viewLoaded();
        }
        return view;
    }

    public void setFocus() {
        if (view != null)
            view.requestFocus();
    }

    SearchHelper searchModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (SNavigationActivity) getActivity();
        AppPreferences.savePrefs(getActivity(), "KeyLastVisible", 4);
        CustomVerticalGridPresenter gridPresenter = new CustomVerticalGridPresenter(ZOOM_FACTOR, false);
        gridPresenter.setNumberOfColumns(COLUMNS);
        setGridPresenter(gridPresenter);
        searchModel = new SearchHelper(mContext);
        searchModel.setViews(mContext.movieName, mContext
                        .usaRating, mContext.movieInfo, mContext.mLoading,
                mContext.imgTomato, mContext.mVerticalGridView, mContext.searchField, mContext.searchQuery);
        searchModel.setData(getArguments(), this);
    }

    public void getSearchResult(String qry) {
        // Throws NullPointerException if called before onCreate has set searchModel; removeSearch
        // has the same precondition.
        searchModel.getSearchResult(qry);
    }

    public void removeSearch() {
        searchModel.removeSearch();
    }

    /**
     * Stops the search in flight when the screen is left: its request is cancelled and an answer
     * that still arrives is ignored. Unlike removeSearch, the results shown stay as they are.
     */
    public void stopSearch() {
        APIClient.cancelAPIRequest();
        // The guard lets stopSearch run before onCreate; the request is cancelled either way.
        if (searchModel != null) {
            searchModel.isRemoveSearchFilter = true;
        }
    }

    public interface OnSearchListener{
        void onItemSelected(Object o);
    }
}
