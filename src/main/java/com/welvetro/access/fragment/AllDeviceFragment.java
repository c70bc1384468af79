/*
 * Opens a device list built as a preference screen. newInstance creates the inner
 * AllDevicePreferenceFragment with the alldevice XML resource and a root key in its arguments. The
 * outer fragment's preference lookup a() is passed to the static preferenceFragment. The inner
 * fragment sets mirrored slide transitions and reads intent extras from its activity field.
 */
package com.welvetro.access.fragment;

import android.os.Bundle;

import androidx.leanback.transition.FadeAndShortSlide;
import androidx.preference.Preference;

import com.norvovik.access.R;
import com.welvetro.access.activities.AllDeviceActivity;

import unnamed.l72;
import unnamed.n72;
import unnamed.tx0;

public class AllDeviceFragment extends n72 implements tx0 {

    /**
     * Shared by every AllDeviceFragment, and not assigned by newInstance. a() dereferences it, so
     * it must be set before any lookup.
     */
    public static AllDevicePreferenceFragment preferenceFragment;

    public static AllDevicePreferenceFragment newInstance(String parent) {
        AllDevicePreferenceFragment allDreamFragment = new AllDevicePreferenceFragment();
        Bundle args = new Bundle();
        // Both argument keys are read by the base fragment type.
        args.putInt("preferenceResource", R.xml.alldevice);
        args.putString("root", parent);
        allDreamFragment.setArguments(args);
        return allDreamFragment;
    }

    @Override
    public final Preference a(CharSequence str) {
        return preferenceFragment.a(str);
    }

    public static class AllDevicePreferenceFragment extends l72 {
        public static final int CODE = 0;

        /**
         * Assigned from outside. getExtraString and the device callbacks all reach the host
         * through it, so it must be set before they run.
         */
        public AllDeviceActivity activity;

        public AllDevicePreferenceFragment() {
            // Two slides are created with different gravity values. Enter and return use the
            // second, while exit and reenter use the first, so leaving and coming back slide
            // opposite ways.
            FadeAndShortSlide fadeandshortslide = new FadeAndShortSlide(8388611);
            FadeAndShortSlide fadeandshortslide1 = new FadeAndShortSlide(8388613);
            setEnterTransition(fadeandshortslide1);
            setExitTransition(fadeandshortslide);
            setReenterTransition(fadeandshortslide);
            setReturnTransition(fadeandshortslide1);
        }

        /**
         * Reads from the intent of the hosting AllDeviceActivity. The result is null when the
         * extra is absent.
         */
        public final String getExtraString(String str) {
            return activity.getIntent().getStringExtra(str);
        }
    }
}
