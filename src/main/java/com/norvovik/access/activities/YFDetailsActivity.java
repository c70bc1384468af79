/*
 * Hosts YFDetailFragment for a movie, with the header hidden, and publishes its container through
 * a static field. Four factory methods build the launch intent. Each puts "MOVIE" and "COMEFROM",
 * plus either a "DATA" result model or a "PROVIDER" id string. The plain variants fix "COMEFROM"
 * at 0, while the search variants take it from the caller. Back returns RESULT_OK, and each resume
 * plays a fade transition.
 */
package com.norvovik.access.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.Row;

import com.norvovik.access.R;
import com.norvovik.access.fragment.YFDetailFragment;
import com.norvovik.access.model.yondoo.YondooResultModel;

import com.norvovik.access.presenter.CustomRowHeaderPresenter;

public class YFDetailsActivity extends MasterActivity implements CustomRowHeaderPresenter.OnHeaderRowListener {
    /**
     * Assigned in onCreate and reset in onDestroy only if it still points at this instance's view.
     */
    public static RelativeLayout yfDetailContainer;
    private LinearLayout topHeader;

    /**
     * Same extras as the search variant, with "COMEFROM" fixed at 0.
     */
    public static Intent createIntentYondoo(Context context, String movieID, YondooResultModel yondooResultModel) {
        Intent intent = new Intent(context, YFDetailsActivity.class);
        intent.putExtra("MOVIE", movieID);
        intent.putExtra("DATA", yondooResultModel);
        intent.putExtra("COMEFROM", 0);
        return intent;
    }

    /**
     * Same as createIntentYondoo, except that "COMEFROM" is the caller's value.
     */
    public static Intent createIntentYondooForSearch(Context context, String movieID, YondooResultModel yondooResultModel, int i) {
        Intent intent = new Intent(context, YFDetailsActivity.class);
        intent.putExtra("MOVIE", movieID);
        intent.putExtra("DATA", yondooResultModel);
        intent.putExtra("COMEFROM", i);
        return intent;
    }


    @Override
    public void onItemClick(String rowData, long rowIndex, int cardIndex, Row card) {
    }

    @Override
    public void handleOnBackPressed() {
        // A caller that used startActivityForResult receives RESULT_OK whenever the user leaves
        // with Back.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Applied before setContentView so that the inflated views use this theme.
        setTheme(R.style.VodFlixTheme);
        setContentView(R.layout.activity_yf_details);

        generateScreenOpen("MovieDetail", getClass().getSimpleName());

        yfDetailContainer = findViewById(R.id.yfDetailContainer);

        topHeader = findViewById(R.id.topHeader);
        topHeader.setVisibility(View.GONE);

        // Adds the fragment only on first creation, because after recreation the FragmentManager
        // restores it.
        if (bundle == null) {
            YFDetailFragment detailsFragment = new YFDetailFragment();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.yfDetailsFragment, detailsFragment, null);
            transaction.commit();
        }
    }

    /**
     * Provider-id variant with "COMEFROM" fixed at 0, as used by the Alexa receiver.
     */
    public static Intent createIntentYondoo(Context context, String movieID, String providerID) {
        Intent intent = new Intent(context, YFDetailsActivity.class);
        intent.putExtra("MOVIE", movieID);
        intent.putExtra("PROVIDER", providerID);
        intent.putExtra("COMEFROM", 0);
        return intent;
    }

    public static Intent createIntentYondooForSearch(Context context, String movieID, String providerID, int i) {
        Intent intent = new Intent(context, YFDetailsActivity.class);
        intent.putExtra("MOVIE", movieID);
        intent.putExtra("PROVIDER", providerID);
        intent.putExtra("COMEFROM", i);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compares the static field with this instance's own view, so a reference already taken
        // over by a newer instance survives.
        if (yfDetailContainer == findViewById(R.id.yfDetailContainer)) {
            yfDetailContainer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fade runs on every resume, including returns from other screens.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
