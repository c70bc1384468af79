/*
 * Customises leanback list rows. It sets the row height on expansion and vertical grid padding on
 * selection, and it turns off the default select dimming and shadow. It also sets grid alignment,
 * fading edge and spacing on bind, with separate handling for modes 2 and 3.
 * initializeRowViewHolder records the grid's original padding into instance fields. Expansion and
 * selection callbacks then rebuild the padding from those saved values and from shared static
 * dimensions loaded once. All rows of one presenter instance share those saved paddings, so the
 * values from the most recently initialised row apply to every row.
 */
package com.norvovik.access.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;

public class CustomListRowPresenter extends ListRowPresenter {
    /**
     * Static framework dimensions shared by every instance, loaded lazily by initStatics.
     */
    private static int sExpandedRowNoHovercardBottomPadding;
    private static int sSelectedRowTopPadding;
    private static int sExpandedSelectedRowTopPadding;
    private final int mode;
    /**
     * Grid padding captured in initializeRowViewHolder and reused as the baseline by
     * setVerticalPadding.
     */
    private int mPaddingBottom;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingLeft;

    public CustomListRowPresenter(MasterActivity context, int mode) {
        this.mode = mode;
        // The mode also goes to the header presenter, so headers can follow the same layout
        // variant.
        setHeaderPresenter(new CustomRowHeaderPresenter(context, mode));
    }

    private static void initStatics(Context context) {
        // A zero selected-row padding means the dimensions are not loaded yet, so all three are
        // read together on the first call.
        if (sSelectedRowTopPadding == 0) {
            sSelectedRowTopPadding = context.getResources()
                    .getDimensionPixelSize(R.dimen.lb_browse_selected_row_top_padding);
            sExpandedSelectedRowTopPadding = context.getResources()
                    .getDimensionPixelSize(R.dimen.lb_browse_expanded_selected_row_top_padding);
            sExpandedRowNoHovercardBottomPadding = context.getResources()
                    .getDimensionPixelSize(R.dimen.lb_browse_expanded_row_no_hovercard_bottom_padding);
        }
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        // Statics must be loaded before padding is computed, so this runs before any selection or
        // expansion callback can use them.
        initStatics(holder.view.getContext());

        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;

        // Installs the browse focus highlight on the row's adapter with zoom factor 0 and no
        // dimming.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(vh.getBridgeAdapter(), 0, false);

        vh.getGridView().setGravity(Gravity.BOTTOM);


        // The padding is read here, after super has set up the grid, and becomes the unselected
        // baseline.
        mPaddingTop = vh.getGridView().getPaddingTop();
        mPaddingLeft = vh.getGridView().getPaddingLeft();
        mPaddingRight = vh.getGridView().getPaddingRight();
        mPaddingBottom = vh.getGridView().getPaddingBottom();
    }

    @Override
    protected ListRowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) super.createRowViewHolder(parent);

        // The grid is made as wide as the whole display in pixels, whatever the parent's width.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        vh.getGridView().getLayoutParams().width = width;
        return vh;
    }

    /**
     * @return Space used by the header which is under the baseline.
     */
    private int getSpaceUnderBaseline(ListRowPresenter.ViewHolder vh) {
        // With a header, its presenter's measure is used, or else the header's bottom padding.
        // With no header, the value is 0.
        RowHeaderPresenter.ViewHolder headerViewHolder = vh.getHeaderViewHolder();
        if (headerViewHolder != null) {
            if (getHeaderPresenter() != null) {
                return getHeaderPresenter().getSpaceUnderBaseline(headerViewHolder);
            }
            return headerViewHolder.view.getPaddingBottom();
        }
        return 0;
    }

    @Override
    protected void onRowViewExpanded(RowPresenter.ViewHolder holder, boolean expanded) {
        super.onRowViewExpanded(holder, expanded);

        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        // The height is set only when the expanded and normal heights differ; otherwise the grid
        // keeps its height.
        if (getRowHeight() != getExpandedRowHeight()) {
            int height = expanded ? getExpandedRowHeight() : getRowHeight();
            vh.getGridView().setRowHeight(height);
        }

        setVerticalPadding(vh);
    }

    @Override
    protected void onRowViewSelected(RowPresenter.ViewHolder holder, boolean selected) {
        // Padding is set before super, so the base selection handling sees the new padding.
        setVerticalPadding((ListRowPresenter.ViewHolder) holder);
        super.onRowViewSelected(holder, selected);
    }

    private void setVerticalPadding(ListRowPresenter.ViewHolder vh) {
        int paddingTop, paddingBottom;
        // Expanded: top padding is the expanded-selected value or the saved top, less the header's
        // space under the baseline, for example 40 - 8 = 32, with no bottom padding. Collapsed and
        // selected: bottom padding is the selected-row padding and top padding is that minus the
        // saved bottom, for example 24 - 10 = 14.
        if (vh.isExpanded()) {
            paddingTop = (vh.isSelected() ? sExpandedSelectedRowTopPadding : mPaddingTop)
                    - getSpaceUnderBaseline(vh);
            paddingBottom = 0;
        } else {
            paddingTop = 0;
            if (vh.isSelected()) {
                paddingBottom = sSelectedRowTopPadding;
                paddingTop = paddingBottom - mPaddingBottom;
            } else {
                paddingBottom = mPaddingBottom;
            }
        }
        vh.getGridView().setPadding(mPaddingLeft, paddingTop, mPaddingRight, paddingBottom);
        vh.getGridView().setGravity(Gravity.BOTTOM);
    }



    @Override
    public void setEntranceTransitionState(RowPresenter.ViewHolder holder, boolean afterEntrance) {
        super.setEntranceTransitionState(holder, afterEntrance);
        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;
        // The row's items stay invisible until the entrance transition has finished.
        vh.getGridView().setChildrenVisibility(afterEntrance ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        ListRowPresenter.ViewHolder vh = (ListRowPresenter.ViewHolder) holder;


        // Each bind scrolls the row back to its first item and pins alignment to the low edge, so
        // items line up from the left.
        vh.getGridView().setSelectedPositionSmooth(0);
        vh.getGridView().setWindowAlignmentOffsetPercent(0);


        int paddingStart = holder.view.getResources().getDimensionPixelSize(R.dimen.lb_browse_padding_start);
        vh.getGridView().setWindowAlignment(BaseGridView.WINDOW_ALIGN_LOW_EDGE);
        vh.getGridView().setItemAlignmentOffsetPercent        (0);
        // In modes 2 and 3, a row without a header gets a negative top margin equal to the browse
        // rows' top margin. Because applyDimension in pixel units returns its input, val is 0.
        // Rows with a header get no extra margin, a fixed alignment offset and a left fading edge.
        if (mode == 2 || mode == 3) {
            ListRow listRow = (ListRow) item;
            if (listRow.getHeaderItem() == null) {
                vh.getGridView().setWindowAlignmentOffset(0);
                ViewGroup.MarginLayoutParams mlp = ((ViewGroup.MarginLayoutParams) vh.view.getLayoutParams());

                int val = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) 0, vh.view.getResources()
                        .getDisplayMetrics());
                mlp.topMargin = -vh.view.getResources().getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top) + val;

                vh.view.setLayoutParams(mlp);
            } else {
                ViewGroup.MarginLayoutParams mlp = ((ViewGroup.MarginLayoutParams) vh.view.getLayoutParams());
                mlp.topMargin = 0;
                vh.view.setLayoutParams(mlp);
                vh.getGridView().setWindowAlignmentOffset(holder.view.getResources().getDimensionPixelSize(R.dimen.dimen_155px));
                vh.getGridView().setFadingLeftEdge(true);
                vh.getGridView().setFadingLeftEdgeOffset(0);
                vh.getGridView().setFadingLeftEdgeLength(100);

            }
        } else {
            // Other modes align items at the standard browse start padding and fade 100 px at the
            // left edge.
            vh.getGridView().setWindowAlignmentOffset(paddingStart);
            vh.getGridView().setFadingLeftEdge(true);
            vh.getGridView().setFadingLeftEdgeOffset(0);
            vh.getGridView().setFadingLeftEdgeLength(100);
        }
        vh.getGridView().setVerticalSpacing(0);
        // 13 px between items and none between lines, set on every bind.
        vh.getGridView().setItemSpacing(13 );
    }

    // Override methods and disable those related visual effects as needed

    @Override
    public boolean isUsingDefaultListSelectEffect() {
        // Returning false turns off the default dimming of unselected items.
        return false;
    }

    @Override
    public boolean isUsingDefaultShadow() {
        // Returning false means no default shadow is drawn behind the row's items.
        return false;
    }
}
