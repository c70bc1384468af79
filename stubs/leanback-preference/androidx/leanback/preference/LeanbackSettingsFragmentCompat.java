/*
 * Stand-in for androidx.leanback:leanback-preference, which no registry here serves: the members the
 * app calls. The settings host shows its preference screens in one container, the first one at the
 * start and each further one on the back stack, which Back goes down.
 */
package androidx.leanback.preference;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

public abstract class LeanbackSettingsFragmentCompat extends Fragment
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    private final int containerId = View.generateViewId();

    public abstract void onPreferenceStartInitialScreen();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // as the library's settings root view: Back closes the screen on top first
                boolean back = event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                return back && getChildFragmentManager().popBackStackImmediate() || super.dispatchKeyEvent(event);
            }
        };
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null)
            onPreferenceStartInitialScreen();
    }

    public void startPreferenceFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction().replace(containerId, fragment);
        if (getChildFragmentManager().findFragmentById(containerId) != null)
            transaction.addToBackStack(null);
        transaction.commit();
    }
}
