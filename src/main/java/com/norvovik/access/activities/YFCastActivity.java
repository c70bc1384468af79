/*
 * Hosts YFCastFragment in a container, with the header hidden. Callers build the launch intent
 * through one of two createIntentCast overloads. Both put the "CAST" and "COMEFROM" extras; one
 * adds a whole "DATA" result model and the other adds separate "PROVIDER" and "POSTER" strings.
 * The container view is published through a static field, and onDestroy clears it only while it
 * still belongs to this instance.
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
import com.norvovik.access.fragment.YFCastFragment;
import com.norvovik.access.model.yondoo.YondooResultModel;

import com.norvovik.access.presenter.CustomRowHeaderPresenter;

public class YFCastActivity extends MasterActivity implements CustomRowHeaderPresenter.OnHeaderRowListener {
    /**
     * Set in onCreate to this activity's view and cleared in onDestroy, so it is null whenever no
     * instance has set it.
     */
    public static RelativeLayout yfCastContainer;

    private LinearLayout topHeader;

    /**
     * Variant for callers that hold a full result model; "i" is stored as "COMEFROM".
     */
    public static Intent createIntentCast(Context context, String castURL, YondooResultModel yondooResultModel, int i) {
        Intent intent = new Intent(context, YFCastActivity.class);
        intent.putExtra("CAST", castURL);
        intent.putExtra("DATA", yondooResultModel);
        intent.putExtra("COMEFROM", i);
        return intent;
    }

    @Override
    public void onItemClick(String rowData, long rowIndex, int cardIndex, Row card) {
    }

    @Override
    public void handleOnBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set before setContentView so the inflated layout uses this theme.
        setTheme(R.style.VodFlixTheme);
        setContentView(R.layout.activity_yf_cast);

        generateScreenOpen("CastDetail", getClass().getSimpleName());

        yfCastContainer = findViewById(R.id.yfCastContainer);
        topHeader = findViewById(R.id.topHeader);
        topHeader.setVisibility(View.GONE);
        // The bundle is null only on first creation. On recreation the FragmentManager restores
        // the existing fragment, and adding one again would stack a second copy.
        if (bundle == null) {
            YFCastFragment castFragment = new YFCastFragment();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.yfCastFragment, castFragment, null);
            transaction.commit();
        }
    }

    /**
     * Variant for callers that have only the provider id and poster URL instead of a result model.
     */
    public static Intent createIntentCast(Context context, String castURL, String strProviderId, String strPosterURL, int i) {
        Intent intent = new Intent(context, YFCastActivity.class);
        intent.putExtra("CAST", castURL);
        intent.putExtra("PROVIDER", strProviderId);
        intent.putExtra("POSTER", strPosterURL);
        intent.putExtra("COMEFROM", i);
        return intent;
    }

    @Override
    public void onDestroy() {
        // If a newer instance has already replaced the static view, its reference is left alone.
        if (yfCastContainer != null && yfCastContainer.getContext() == this) {
            yfCastContainer = null;
        }
        super.onDestroy();
    }
}
