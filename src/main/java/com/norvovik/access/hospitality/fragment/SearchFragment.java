/*
 * Shows search results in a six-column Leanback grid and hands all search work to a SearchHelper.
 * onCreate configures the grid presenter and wires the helper to the host FreeAccessActivity's
 * views and to this fragment's arguments. getSearchResult and removeSearch only forward to the
 * helper, so they need onCreate to have run first.
 */
package com.norvovik.access.hospitality.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.VerticalGridSupportFragment;

import com.norvovik.access.fragment.SearchHelper;
import com.norvovik.access.hospitality.FreeAccessActivity;
import com.norvovik.access.hospitality.listener.RowListener;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomVerticalGridPresenter;

public class SearchFragment extends VerticalGridSupportFragment {
    private final int ZOOM_FACTOR = 2;
    private FreeAccessActivity mContext;
    private View view;
    private RowListener rowListener = null;
    SearchHelper searchModel;
    private static final int COLUMNS = 6;


    public interface OnSearchListener {
        public void onItemSelected(Object item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement RowListener, or this cast throws ClassCastException. The
        // listener is cleared in onDetach.
        rowListener = (RowListener) context;
    }

    @Override
    public void onDetach() {
        rowListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);

        view.setPadding(1, 1, 1, 1);

        // Unlike the podcast screen, viewLoaded is sent only once the grid view is created, which
        // happens after onAttach has set the listener.
        if (rowListener != null)
            rowListener.viewLoaded();

        return view;
    }

    public void setFocus() {
        if(view != null)
            view.requestFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (FreeAccessActivity) getActivity();
        // Stores 4 under KeyLastVisible before the grid is built.
        AppPreferences.savePrefs(getActivity(),"KeyLastVisible",4);

        CustomVerticalGridPresenter gridPresenter = new CustomVerticalGridPresenter(ZOOM_FACTOR, false);
        gridPresenter.setNumberOfColumns(COLUMNS);
        setGridPresenter(gridPresenter);

        searchModel=new SearchHelper(mContext);
        // The helper receives the activity's own display and input views, so those activity fields
        // must already be set when this fragment is created.
        searchModel.setViews(mContext.movieName,mContext.usaRating,mContext.movieInfo,mContext.mLoading,mContext.imgTomato,mContext.mVerticalGridView
                ,mContext.searchField,mContext.inputBuffer);
        searchModel.setData(getArguments(),this);
    }

    public void getSearchResult(String query) {
        searchModel.getSearchResult(query);
    }

    public void removeSearch() {
        searchModel.removeSearch();
    }


}
