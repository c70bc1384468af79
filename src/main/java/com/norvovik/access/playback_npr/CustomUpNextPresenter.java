/*
 * Lays out each row of the up-next list. It installs the custom header presenter and gives items a
 * small zoom on focus without a dimmer. It also disables the default shadow and select effect. On
 * every bind it resets the row's grid so the first item is selected and aligned to the browse
 * start padding. Item views stay invisible until the entrance transition has finished.
 */
package com.norvovik.access.playback_npr;

import android.view.View;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;

public class CustomUpNextPresenter extends ListRowPresenter {
    private MasterActivity activity;
    public CustomUpNextPresenter(MasterActivity activity) {
        this.activity=activity;
        // The header presenter is set once here, so every row this presenter builds shares the
        // same header styling.
        setHeaderPresenter(new CustomUpNextHeaderPresenter(activity));
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        // The last argument turns off dimming, so focus feedback comes from the zoom alone.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(((ViewHolder) holder).getBridgeAdapter(), FocusHighlight.ZOOM_FACTOR_SMALL, false);
    }

    /**
     * Returning false turns off the row presenter's built-in select-level effect on the row's
     * items.
     */
    public boolean isUsingDefaultListSelectEffect() {
        return false;
    }

    @Override
    public boolean isUsingDefaultShadow() {
        return false;
    }

    @Override
    public void setEntranceTransitionState(RowPresenter.ViewHolder vh, boolean afterEntrance) {
        super.setEntranceTransitionState(vh, afterEntrance);
        ViewHolder holder = (ViewHolder) vh;
        // Before the entrance finishes, the children are hidden while the grid itself stays laid
        // out, so items appear only once the transition completes.
        holder.getGridView().setChildrenVisibility(afterEntrance ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        final ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        final ListRow rowItem = (ListRow) item;
        // Rebinding always moves selection back to the first item, even if the row was scrolled
        // before.
        vh.getGridView().setSelectedPositionSmooth(0);
        vh.getGridView().setWindowAlignmentOffsetPercent(0);
        // The alignment offset comes from the leanback start padding, so the selected item lines
        // up with the browse content edge instead of a percentage of the width.
        int     mWindowAlignmentOffset=vh.view.getResources().getDimensionPixelSize(R.dimen.lb_browse_padding_start);
        vh.getGridView().setWindowAlignment(1);
        vh.getGridView().setItemAlignmentOffsetPercent(0);
        vh.getGridView().setWindowAlignmentOffset(mWindowAlignmentOffset);
        vh.getGridView().setVerticalSpacing(0);
        // The row id is stored as the grid's tag so code that holds only the grid view can tell
        // which row it belongs to.
        vh.getGridView().setTag(rowItem.getId());



    }

}
