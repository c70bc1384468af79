/*
 * Callbacks reporting a focused header item and offering key-down events.
 */
package com.norvovik.access.hospitality.listener;

import com.norvovik.access.model.HeaderItem;

public interface MenuListener {
    void headerFocused(HeaderItem clickedView);

    boolean onKeyDown(int keyCode);
}
