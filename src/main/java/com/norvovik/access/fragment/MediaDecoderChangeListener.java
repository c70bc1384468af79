package com.norvovik.access.fragment;

import androidx.preference.Preference;

import com.norvovik.access.preference.AppPreferences;

/**
 * Stores the media decoder chosen in the settings list under "MediaDecoder", where the players
 * read it.
 */
public class MediaDecoderChangeListener implements Preference.OnPreferenceChangeListener {
    public final ProfileFragment.ProfileSettingsFragment fragment;

    public MediaDecoderChangeListener(ProfileFragment.ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        AppPreferences.savePrefs(fragment.profileActivity, "MediaDecoder", newValue.toString());
        return true;
    }
}
