/*
 * When the stored status equals 1, opens the details screen for the search result whose id is the
 * last path segment of the intent data. It finishes in every case without showing anything.
 */
package com.welvetro.access.assistant;

import android.app.Activity;
import android.os.Bundle;

import com.welvetro.access.activities.YFDetailsActivity;
import com.welvetro.access.model.yondoo.YondooResultModel;

import unnamed.GenreStore;
import unnamed.PreferenceStore;

public class SearchableActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PreferenceStore.getStatus(this) == 1) {
            if (getIntent() != null && getIntent().getData() != null) {
                YondooResultModel yondooResultModel = GenreStore.getResultById(getIntent().getData().getLastPathSegment());
                startActivity(YFDetailsActivity.createIntentYondooForSearch(this, yondooResultModel.getId(), yondooResultModel.getProvider(),0 ));
            }
        }

        finish();
    }
}
