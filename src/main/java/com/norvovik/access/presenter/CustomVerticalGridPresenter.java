/*
 * Sets up the leanback vertical grid so it spans the parent's full width, has gravity BOTTOM, no
 * padding and 20-pixel row spacing. Window and item alignment are both set to 0, with the window
 * aligned to its low edge, which places the focused row against the grid's top edge.
 */
package com.norvovik.access.presenter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

public class CustomVerticalGridPresenter extends VerticalGridPresenter {
    /**
     * Holds the grid from the most recent initializeGridViewHolder call, replaced each time a
     * holder is initialized.
     */
    VerticalGridView gridView;
    public CustomVerticalGridPresenter(int zoomFactor, boolean useFocusDimmer) {
        super(zoomFactor, useFocusDimmer);
    }

    @Override
    protected void initializeGridViewHolder(ViewHolder vh) {
        super.initializeGridViewHolder(vh);
        gridView = vh.getGridView();
        // The cast needs the grid to sit in a FrameLayout; any other parent's params would throw
        // ClassCastException here.
        final ViewGroup.LayoutParams gridParams = gridView.getLayoutParams();
        ((FrameLayout.LayoutParams) gridParams).width = ViewGroup.LayoutParams.MATCH_PARENT;
        gridView.setLayoutParams(gridParams);
        gridView.setGravity(Gravity.BOTTOM);
        gridView.setPadding(0, 0, 0, 0);
        gridView.setVerticalSpacing(20);
        gridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_LOW_EDGE);
        gridView.setWindowAlignmentOffset(0);
        gridView.setWindowAlignmentOffsetPercent(0);
        gridView.setItemAlignmentOffsetPercent(0f);
    }

    /**
     * Reports true so the base presenter treats items as using its default shadow.
     */
    @Override
    public boolean isUsingDefaultShadow() {
        return true;
    }
}
