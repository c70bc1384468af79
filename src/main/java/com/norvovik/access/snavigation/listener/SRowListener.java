/*
 * Callback contract telling a row of focus gained or lost, and view loading.
 */
package com.norvovik.access.snavigation.listener;

public interface SRowListener {
    public abstract void changeFocus(boolean focus);

    void viewLoaded();
}
