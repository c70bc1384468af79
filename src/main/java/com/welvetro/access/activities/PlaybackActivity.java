/*
 * Shows the playback layout and records the screen open. Back finishes the screen, and for an
 * NPR-provider launch it first opens YFDetailsActivity.
 */
package com.welvetro.access.activities;

import android.os.Bundle;

import com.norvovik.access.R;

public class PlaybackActivity extends com.welvetro.access.activities.MasterActivity {

    @Override
    public void handleOnBackPressed() {
        if (getIntent().getBooleanExtra("isFavoriteList", false)) {
            finish();
        } else if (getIntent().getBooleanExtra("isNPRProvider", false)) {
            // The details screen receives this intent's _Id and provider extras before this
            // activity finishes.
            startActivity(com.welvetro.access.activities.YFDetailsActivity.createIntentYondoo(getApplicationContext(), getIntent().getStringExtra("_Id"), getIntent().getStringExtra("provider")));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);

        generateScreenOpen("Playback", getClass().getSimpleName());
    }
}
