/*
 * Shows the playback layout and, on back, also opens the details screen for the "_Id" and
 * "provider" extras when the "isNPRProvider" extra is set; otherwise it just closes.
 */
package com.norvovik.access.activities;

import android.os.Bundle;

import com.norvovik.access.R;

public class PlaybackActivity extends MasterActivity {

    @Override
    public void handleOnBackPressed() {
        // "isFavoriteList" is checked first, so it wins when both flags are set.
        if (getIntent().getBooleanExtra("isFavoriteList", false)) {
            finish();
        } else if (getIntent().getBooleanExtra("isNPRProvider", false)) {
            // The details screen is started from the application context before this activity
            // finishes.
            startActivity(YFDetailsActivity.createIntentYondoo(getApplicationContext(), getIntent().getStringExtra("_Id"), getIntent().getStringExtra("provider")));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playback);
        generateScreenOpen("Playback", this.getClass().getSimpleName());
    }
}
