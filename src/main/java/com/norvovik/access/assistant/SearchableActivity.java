/*
 * Opens the details screen for a search suggestion picked from system search and then closes at
 * once, showing nothing of its own.
 */
package com.norvovik.access.assistant;

import com.norvovik.access.fragment.YFFragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.norvovik.access.preference.AppPreferences;

import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.model.yondoo.YondooResultModel;

public class SearchableActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadPrefs returning 1 means a signed-in user; anyone else gets no details screen.
        boolean isLogin = AppPreferences.loadPrefs(SearchableActivity.this) == 1;
        if (isLogin) {
            if (getIntent() != null && getIntent().getData() != null) {
                final Uri data = getIntent().getData();
                String lastPathSegment = data.getLastPathSegment();
                // The last path segment is read as a whole-number id, so a data URI ending in /123
                // looks up movie 123.
                YondooResultModel yondooResultModel = YFFragment.findMovieWithId(Integer.parseInt(lastPathSegment));
                startActivity(YFDetailsActivity.createIntentYondooForSearch(SearchableActivity.this, yondooResultModel.getId(), yondooResultModel.getProvider(), 0));
            }
        }
        // finish is called on every path, signed in or not.
        finish();
    }
}
