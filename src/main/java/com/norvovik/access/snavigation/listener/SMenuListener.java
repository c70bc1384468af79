/*
 * Callback contract reporting a focused menu header and key presses by index, returning a boolean.
 */
package com.norvovik.access.snavigation.listener;

import com.norvovik.access.model.HeaderItem;

public interface SMenuListener {
    public void headerFocused(HeaderItem headerItem);

    boolean onKeyDown(int index);
}
