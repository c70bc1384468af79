package com.norvovik.access.activities;

import android.content.Intent;
import android.os.Bundle;

/**
 * User guide entry of Settings (ProfileFragment, "keyUserGuide"): opens the user guide videos
 * (TutorialsActivity) and closes.
 */
public class MainActivity extends MasterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, TutorialsActivity.class));
        finish();
    }
}
