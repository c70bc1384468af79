package browse;

import androidx.leanback.widget.RowPresenter;

/**
 * Host of {@link BrowseFragment}: told about every selected card with the id of its row's
 * header and the row's view holder (the host reads the row views from it).
 */
public interface ItemViewListener {
    void onItemSelected(Object item, long rowId, RowPresenter.ViewHolder selectedRowHolder);
}
