/*
 * Stand-in for androidx.leanback:leanback-preference (see LeanbackSettingsFragmentCompat): a
 * preference screen of the settings host.
 */
package androidx.leanback.preference;

import androidx.preference.PreferenceFragmentCompat;

public abstract class LeanbackPreferenceFragmentCompat extends PreferenceFragmentCompat {
}
