/*
 * Two-state "my list" playback control. Index 0 pairs the favorite-off icon with the add label,
 * and index 1 pairs the filled favorite icon with the remove label. The row switches between them
 * by index.
 */
package com.norvovik.access.playback_npr;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.leanback.widget.PlaybackControlsRow;

import com.norvovik.access.R;

public class MyListAction extends PlaybackControlsRow.MultiAction {

    /**
     * These indexes match the order of the drawables and labels arrays set in init.
     */
    public static int INDEX_ADD = 0, INDEX_REMOVE = 1;

    private Context mContext;

    public MyListAction(Context context) {
        super(R.id.tv_my_list_action);
        mContext = context;
        this.init(context);
    }

    private void init(Context context) {
        // This replaces the id passed to the super constructor with 7, so callers comparing action
        // ids see 7.
        setId(7);
        setDrawables(new Drawable[]{
                context.getDrawable(R.drawable.ic_action_favorite_off),
               context.getDrawable(R.drawable.ic_action_favorite)
        });
        setLabels(new String[]{
                context.getString(R.string.playback_controls_my_list_add),
                context.getString(R.string.playback_controls_my_list_remove)
        });
    }
}
