/*
 * Renders each leanback list row's header as an inflated row_header_item view that shows the row's
 * header name in white, hides the separator and action group, and takes its font family and size
 * from the movie-more-info style when the global style model has one. Views start at the leanback
 * unselected alpha, and onSelectLevelChanged fades them toward full opacity as the row's select
 * level rises. mUnselectedAlpha is only set in onCreateViewHolder, so a view must be created
 * before its select level can change.
 */
package com.norvovik.access.playback_npr;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.model.style.StyleMovieMoreInfo;

public class CustomUpNextHeaderPresenter extends RowHeaderPresenter {
    private static final String TAG = CustomUpNextHeaderPresenter.class.getSimpleName();

    private MasterActivity activity;
    private float mUnselectedAlpha;

    public CustomUpNextHeaderPresenter(MasterActivity activity) {
        this.activity=activity;
    }

    @Override
    public RowHeaderPresenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The fraction is read again on every view creation; getFraction with base 1 returns the
        // raw fraction, for example 0.5 for a 50% resource.
        mUnselectedAlpha = parent.getResources().getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout params declared on the XML root are not applied; the row
        // container sizes the view instead.
        View rowView = inflater.inflate(R.layout.row_header_item, null);
        rowView.setAlpha(mUnselectedAlpha);
        return new RowHeaderPresenter.ViewHolder(rowView);

    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, final Object item) {

        View rootView = viewHolder.view;
        // The item must be a ListRow; any other Row type throws ClassCastException here.
        HeaderItem headerItem = ((ListRow) item).getHeaderItem();
        TextView headerTitle = rootView.findViewById(R.id.header_label);

        headerTitle.setText(headerItem.getName());
        headerTitle.setTextColor(Color.WHITE);
        rootView.findViewById(R.id.separator).setVisibility(View.GONE);

        rootView.findViewById(R.id.actionGroup).setVisibility(View.GONE);
        // The custom font and size are applied only when both the style model and its movie info
        // exist; otherwise the layout's default typeface stays.
        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getMovieMoreInfo() != null) {
            StyleMovieMoreInfo styleMovieMoreInfo = SplashActivity.mStyleModel.getMovieMoreInfo();
            if (styleMovieMoreInfo != null) {
                activity.getCustomFont(headerTitle, styleMovieMoreInfo.getBottomHeadingsFontFamily());
                activity.getCustomFontSize(headerTitle, styleMovieMoreInfo.getBottomHeadingsFontSize());
            }
        }
    }

    /**
     * Click callback contract carrying an id, an index, a status and the clicked header row.
     */
    public interface OnHeaderRowListener {
        void onItemClick(String id, long index, int status,Row headerRow);
    }

    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder holder) {
        // Linear blend from unselected alpha to 1: if the fraction were 0.5 and the select level
        // 0.5, alpha becomes 0.5 + 0.5 × 0.5 = 0.75. Level 0 gives the unselected alpha and level
        // 1 gives full opacity.
        holder.view.setAlpha(mUnselectedAlpha + holder.getSelectLevel() * (1.0f - mUnselectedAlpha));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

}
