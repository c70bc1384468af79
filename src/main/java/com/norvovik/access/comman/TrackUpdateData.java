package com.norvovik.access.comman;

/**
 * Told the name of the track the user picked in a {@link TrackSelectionViews} dialog, so the
 * caller can store it and show it in the player settings.
 */
public interface TrackUpdateData {

    void updateTextView(String output);
}
