package com.norvovik.access.comman;

import android.view.View;

/**
 * Receives the clicks that {@link DoubleClick} has told apart; the int is the clicked view's id.
 */
public interface DoubleClickListener {

    void onSingleClick(View view, int id);

    void onDoubleClick(View view, int id);
}
