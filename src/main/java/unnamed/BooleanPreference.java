/*
 * Wraps one boolean entry in the shared preferences of a PreferenceStore. The value is read from
 * storage once, then cached in memory, and writes go back through an editor.
 */
package unnamed;

import android.content.SharedPreferences;

public final class BooleanPreference {
    public final boolean defaultValue;
    public final String key;
    public final PreferenceStore prefs;
    public boolean loaded;
    public boolean value;

    public BooleanPreference(PreferenceStore store, String key, boolean defaultValue) {
        this.prefs = store;
        // The key is validated by Checks.requireNotEmpty before it is stored.
        Checks.requireNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final boolean getValue() {
        // The first call reads the stored value, using defaultValue when the key is absent. Later
        // calls return the cached field without touching preferences.
        if (!this.loaded) {
            this.loaded = true;
            boolean fallback = this.defaultValue;
            this.value = this.prefs.getPreferences().getBoolean(this.key, fallback);
        }
        return this.value;
    }

    public final void setValue(boolean newValue) {
        SharedPreferences.Editor editor = this.prefs.getPreferences().edit();
        editor.putBoolean(this.key, newValue);
        // apply() commits the edit without blocking the caller. The cached field is updated right
        // after, so this instance reflects the new value immediately.
        editor.apply();
        this.value = newValue;
    }
}
