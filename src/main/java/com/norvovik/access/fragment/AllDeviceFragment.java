package com.norvovik.access.fragment;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.norvovik.access.R;
import com.norvovik.access.activities.AllDeviceActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.model.device.MyDeviceModelData;

public class AllDeviceFragment  extends A0.g  implements androidx.preference.b_2 {


    /**
     * This is static and set only by e(). Until e() has run, a() throws NullPointerException.
     * Sub-screens opened through b() or c() never replace it, so a() always searches the root
     * fragment.
     */
    public static DevicePreferenceFragment currentFragment;
    @Override
    public final Preference a(CharSequence key) {
        return currentFragment.a(key);
    }

    @Override
    public final void b(PreferenceScreen preferenceScreen) {
        DevicePreferenceFragment preferenceFragment = newInstance(preferenceScreen.I_3);
        f(preferenceFragment);

    }

    @Override
    public final void c(Preference preference) {
        DevicePreferenceFragment preferenceFragment = newInstance(preference.I_3);
        f(preferenceFragment);

    }

    @Override
    public final void e() {
        currentFragment = newInstance(null);
        f(currentFragment);

    }

    /**
     * A null root makes d() inflate the whole preference resource instead of one nested screen.
     */
    public static DevicePreferenceFragment newInstance(String root) {
        DevicePreferenceFragment fragment = new DevicePreferenceFragment(0);
        Bundle args = new Bundle();
        args.putInt("preferenceResource", R.xml.all_device_preference);
        args.putString("root", root);
        fragment.setArguments(args);
        return fragment;
    }

    public static class DevicePreferenceFragment extends A0.e_2 {
        public static final int DEFAULT_FLAGS = 0;

        public AllDeviceActivity activity;

        public DevicePreferenceFragment() {
        }

        public DevicePreferenceFragment(int i) {
        }

        @Override
        public final void d() {
            String rootKey = getArguments().getString("root", null);
            int preferenceResId = getArguments().getInt("preferenceResource");
            // A null key means no sub-screen was requested. The manager exists only after
            // super.onCreate, which is why a missing one throws here.
            if (rootKey == null) {              // device preference root screen
                PreferenceManager preferenceManager = this.b;
                if (preferenceManager == null) {
                    throw new RuntimeException("This should be called after super.onCreate.");
                }
                g(preferenceManager.f(f, preferenceResId, preferenceManager.g));
            } else {
                h(preferenceResId, rootKey);
            }

            // The host must be an AllDeviceActivity, or this cast throws ClassCastException.
            activity = (AllDeviceActivity) getActivity();

            PreferenceScreen messageContainer = (PreferenceScreen) a("keyMessage");

            if (messageContainer != null) {
                messageContainer.D("You are logged in on another device. Do you want to log out from other devices and login on this one?");
            }

            // Add preferences here
            PreferenceCategory pref = (PreferenceCategory) a("pref");

            // Only active devices get a row. The resource must define the "pref" category, or pref
            // is null and I() throws.
            for (MyDeviceModelData myDeviceList : MasterActivity.myDeviceList) {
                if (myDeviceList.getDeviceActive()) {
                    DeviceItemPreference preference = new DeviceItemPreference(this, activity, myDeviceList);
                    preference.b0 = R.layout.custom_row_switch;
                    pref.I(preference);
                }

            }

        }

        /**
         * This returns null when the extra is absent, and it requires d() to have set activity
         * first.
         */
        public final String getIntentExtra(String key) {
            return activity.getIntent().getStringExtra(key);
        }


    }




}
