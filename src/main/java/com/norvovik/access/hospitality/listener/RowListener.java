/*
 * Callbacks for a row's focus changes and completion of view loading.
 */
package com.norvovik.access.hospitality.listener;

public interface RowListener {
    void changeFocus(boolean hasFocus);

    void viewLoaded();
}
