/*
 * Opens a cast detail screen: two static factories build the launching intent, and onCreate hides
 * the header and, on first creation, adds a CastFragment into yf_cast_container. Both factories
 * store the cast string under CAST and the origin under COMEFROM; one adds PROVIDER and POSTER
 * strings, the other a YondooResultModel under DATA.
 */
package com.welvetro.access.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.norvovik.access.R;
import com.welvetro.access.model.yondoo.YondooResultModel;

import unnamed.CastFragment;
import unnamed.FragmentOperation;
import unnamed.FragmentUtils;
import unnamed.ItemInfo;
import unnamed.ItemSelectionListener;

public class YFCastActivity extends MasterActivity implements ItemSelectionListener {

    private LinearLayout topHeader;
    /**
     * Static, so it holds the container of the most recently created instance and can be read
     * without a reference to the activity.
     */
    public static RelativeLayout yfCastContainer;

    public static Intent createIntentCast(Context context, String cast, String provider, String poster, int comeFrom) {
        Intent intent = new Intent(context, YFCastActivity.class);
        intent.putExtra("CAST", cast);
        intent.putExtra("PROVIDER", provider);
        intent.putExtra("POSTER", poster);
        intent.putExtra("COMEFROM", comeFrom);
        return intent;
    }

    @Override
    public void handleOnBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yf_cast);
        setTheme(R.style.MovieDetail);
        generateScreenOpen("CastDetail", getClass().getSimpleName());
        yfCastContainer = findViewById(R.id.yfCastContainer);
        topHeader = findViewById(R.id.topHeader);
        topHeader.setVisibility(View.GONE);
        // Skipped after recreation, where the FragmentManager restores the fragment itself.
        if (savedInstanceState == null) {
            CastFragment castFragment = new CastFragment();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentOperation transaction = FragmentUtils.beginTransaction(supportFragmentManager, supportFragmentManager);
            // Fragment open transition
            transaction.transition = 4097;
            transaction.add(R.id.yf_cast_container, castFragment, null, 1);
            transaction.commit(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onItemClick(String type, long streamId, int row, ItemInfo itemInfo) {

    }

    public static Intent createIntentCast(Context context, String cast, YondooResultModel model, int comeFrom) {
        Intent intent = new Intent(context, YFCastActivity.class);
        intent.putExtra("CAST", cast);
        // putExtra accepts the model only as Parcelable or Serializable, and the receiving code
        // must read DATA with the matching getter.
        intent.putExtra("DATA", model);
        intent.putExtra("COMEFROM", comeFrom);
        return intent;
    }
}
