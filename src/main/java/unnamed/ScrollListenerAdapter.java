/*
 * Routes one scroll callback to one of two targets chosen by kind. Kind 0 hands the position to a
 * ScrollController unless its scroll state is locked; any other kind treats the RecyclerView as
 * one column of a leanback Picker, refreshes that column's alpha and, when a view holder is
 * present, reports the column's minimum value plus the position as its new value.
 */
package unnamed;

import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.picker.Picker;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollListenerAdapter extends BaseScrollListener {
    public final int kind;
    public final Object target;

    public ScrollListenerAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, int subPosition) {
        switch (this.kind) {
            case 0:
                ScrollController scrollController = (ScrollController) this.target;
                // While locked, the offset keeps its old value and nothing is dispatched.
                if (!scrollController.scrollState.locked) {
                    scrollController.scrollOffset = position;
                    scrollController.dispatchScroll(viewHolder, position, subPosition);
                    return;
                }
                return;
            default:
                VerticalGridView verticalGridView = (VerticalGridView) recyclerView;
                Picker picker = (Picker) this.target;
                // The column index is the grid's position in mColumnViews.
                int indexOf = picker.mColumnViews.indexOf(verticalGridView);
                picker.updateColumnAlpha(indexOf);
                if (viewHolder != null) {
                    // A column with minimum 1 scrolled to position 4 reports value 5.
                    picker.onColumnValueChanged(indexOf, ((PickerColumn) picker.mColumns.get(indexOf)).mMinValue + position);
                    return;
                }
                return;
        }
    }
}
