/*
 * A Leanback settings screen that lists the user's active devices. onPreferenceStartInitialScreen
 * builds the root fragment and stores it in the static currentFragment. Nested screens and
 * fragment preferences each get a new fragment from newInstance, keyed by the clicked preference's
 * key. Each fragment inflates all_device_preference, either whole or from that key, fills in a
 * fixed message summary, and adds one DeviceItemPreference per device.
 */
package com.norvovik.access.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.preference.LeanbackPreferenceFragmentCompat;
import androidx.leanback.preference.LeanbackSettingsFragmentCompat;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.norvovik.access.R;
import com.norvovik.access.activities.AllDeviceActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.model.device.MyDeviceModelData;

public class AllDeviceFragment  extends LeanbackSettingsFragmentCompat  implements DialogPreference.TargetFragment {


    /**
     * This is static and set only by onPreferenceStartInitialScreen(). Until that has run,
     * findPreference() throws NullPointerException. Sub-screens opened through
     * onPreferenceStartScreen() or onPreferenceStartFragment() never replace it, so findPreference()
     * always searches the root fragment.
     */
    public static DevicePreferenceFragment currentFragment;
    /**
     * T is inferred at the call site, so a wrong expected type shows up as a ClassCastException in
     * the caller.
     */
    @Override
    public final <T extends Preference> T findPreference(@NonNull CharSequence key) {
        return currentFragment.findPreference(key);
    }

    @Override
    public final boolean onPreferenceStartScreen(@NonNull PreferenceFragmentCompat caller, @NonNull PreferenceScreen preferenceScreen) {
        // The screen's key becomes the root argument, so the new fragment inflates only that
        // nested screen from the same resource. Returning true tells the framework the navigation
        // is handled.
        DevicePreferenceFragment preferenceFragment = newInstance(preferenceScreen.getKey());
        startPreferenceFragment(preferenceFragment);
        return true;
    }

    @Override
    public final boolean onPreferenceStartFragment(@NonNull PreferenceFragmentCompat caller, @NonNull Preference preference) {
        // Any fragment class named on the preference is ignored; a DevicePreferenceFragment rooted
        // at the preference key is always opened.
        DevicePreferenceFragment preferenceFragment = newInstance(preference.getKey());
        startPreferenceFragment(preferenceFragment);
        return true;
    }

    @Override
    public final void onPreferenceStartInitialScreen() {
        currentFragment = newInstance(null);
        startPreferenceFragment(currentFragment);

    }

    /**
     * A null root makes onCreatePreferences() inflate the whole preference resource instead of one nested screen.
     */
    public static DevicePreferenceFragment newInstance(String root) {
        // The int argument is ignored. On recreation the framework uses the no-argument
        // constructor and restores this arguments bundle.
        DevicePreferenceFragment fragment = new DevicePreferenceFragment(0);
        Bundle args = new Bundle();
        args.putInt("preferenceResource", R.xml.all_device_preference);
        args.putString("root", root);
        fragment.setArguments(args);
        return fragment;
    }

    public static class DevicePreferenceFragment extends LeanbackPreferenceFragmentCompat {
        public static final int DEFAULT_FLAGS = 0;

        /**
         * Set by casting the host in onCreatePreferences, so a host that is not an
         * AllDeviceActivity throws ClassCastException.
         */
        public AllDeviceActivity activity;

        public DevicePreferenceFragment() {
        }

        public DevicePreferenceFragment(int i) {
        }

        @Override
        public final void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String key) {
            // The arguments come from newInstance(). A fragment built any other way has none, and
            // getArguments() returns null here.
            String rootKey = getArguments().getString("root", null);
            int preferenceResId = getArguments().getInt("preferenceResource");
            if (rootKey == null) {              // device preference root screen
                PreferenceManager preferenceManager = getPreferenceManager();
                if (preferenceManager == null) {
                    throw new RuntimeException("This should be called after super.onCreate.");
                }
                // The current screen, which is null on first creation, is passed as the root. A
                // non-null screen gets the inflated items merged into it; null makes a new screen.
                setPreferenceScreen(preferenceManager.inflateFromResource(preferenceManager.getContext(), preferenceResId, preferenceManager.getPreferenceScreen()));
            } else {
                // The Preference library throws IllegalArgumentException when rootKey does not
                // name a PreferenceScreen in the resource.
                setPreferencesFromResource(preferenceResId, rootKey);
            }

            activity = (AllDeviceActivity) getActivity();

            // The message preference is optional, so only screens that contain it get the summary.
            // The cast throws if it exists but is not a PreferenceScreen.
            PreferenceScreen messageContainer = (PreferenceScreen) findPreference("keyMessage");

            if (messageContainer != null) {
                messageContainer.setSummary("You are logged in on another device. Do you want to log out from other devices and login on this one?");
            }

            // Add preferences here
            PreferenceCategory pref = (PreferenceCategory) findPreference("pref");

            // Only active devices get a row. The resource must define the "pref" category, or pref
            // is null and addPreference() throws.
            for (MyDeviceModelData myDeviceList : MasterActivity.myDeviceList) {
                if (myDeviceList.getDeviceActive()) {
                    DeviceItemPreference preference = new DeviceItemPreference(this, activity, myDeviceList);
                    preference.setLayoutResource(R.layout.custom_row_switch);
                    pref.addPreference(preference);
                }

            }

        }

        /**
         * This returns null when the extra is absent, and it requires onCreatePreferences() to have set activity
         * first.
         */
        public final String getIntentExtra(String key) {
            return activity.getIntent().getStringExtra(key);
        }


    }




}
