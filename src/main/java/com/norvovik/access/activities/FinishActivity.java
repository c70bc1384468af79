package com.norvovik.access.activities;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;

import com.norvovik.access.fragment.FinishFragment;

/**
 * Exit screen: shows the exit confirmation (FinishFragment) over the home screen that started it.
 * Exit leaves the app; Cancel and Back return to that screen.
 */
public class FinishActivity extends MasterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateScreenOpen("Exit", this.getClass().getSimpleName());
        if (savedInstanceState == null) {
            GuidedStepSupportFragment.addAsRoot(this, new FinishFragment(), android.R.id.content);
        }
    }

    @Override
    public void handleOnBackPressed() {
        // Same as the Cancel action: close this screen with its scene transition.
        finishAfterTransition();
    }
}
