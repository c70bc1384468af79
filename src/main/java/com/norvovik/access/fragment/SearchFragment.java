/*
 * Sets up a six-column leanback grid for search and hands all search work to a SearchHelper that
 * is wired to the host activity's views. onCreate casts the host to SearchActivity, so this
 * fragment only works inside that activity. getSearchResult and removeSearch forward to the
 * helper, so they need onCreate to have run first.
 */
package com.norvovik.access.fragment;

import android.os.Bundle;

import androidx.leanback.app.VerticalGridSupportFragment;

import com.norvovik.access.activities.SearchActivity;
import com.norvovik.access.presenter.CustomVerticalGridPresenter;

public class SearchFragment extends VerticalGridSupportFragment {

    private static final int COLUMNS = 6;
    private final int ZOOM_FACTOR = 2;
    private SearchActivity mContext;
    SearchHelper searchModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (SearchActivity) getActivity();
        CustomVerticalGridPresenter gridPresenter = new CustomVerticalGridPresenter(ZOOM_FACTOR, false);
        gridPresenter.setNumberOfColumns(COLUMNS);
        setGridPresenter(gridPresenter);
        searchModel = new SearchHelper(mContext);
        searchModel.setViews(mContext.movieName,mContext.usaRating,mContext.movieInfo,mContext.mLoading, mContext.imgTomato,mContext.mVerticalGridView,mContext.mEditText,mContext.stringBuilderValue);
        // This must come after setViews, because setData installs a selection listener and may
        // start a search, and both of these write into those views.
        searchModel.setData(this.getArguments(),this);
    }

    public void getSearchResult(String qry){
        searchModel.getSearchResult(qry);
    }

    public void removeSearch(){
        searchModel.removeSearch();
    }

    public interface OnSearchListener {
        void onItemSelected(Object model);
    }
}
