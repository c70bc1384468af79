/*
 * Saves the selected value's string form under "MediaDecoder" in PreferenceStore for the profile's
 * activity.
 */
package com.welvetro.access.fragment;

import unnamed.PreferenceStore;
import unnamed.SelectionCallback;

public final class MediaDecoderLogger implements SelectionCallback {
    public final ProfileFragment.ProfileSettingsFragment profile;

    public MediaDecoderLogger(ProfileFragment.ProfileSettingsFragment fragment) {
        this.profile = fragment;
    }

    @Override
    public final void onSelected(Object value) {
        // A null value would throw here, because toString is called on it.
        PreferenceStore.putString(this.profile.activity, "MediaDecoder", value.toString());
    }
}
