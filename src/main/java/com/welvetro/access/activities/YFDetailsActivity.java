/*
 * Hosts a detail screen for a single item. Static factories build the Intent carrying the item id,
 * either a provider string or a YondooResultModel, and a come-from code. onCreate inflates the
 * layout, hides the top header and adds a YondooDetailFragment to the detail container. The
 * fragment is added only when savedInstanceState is null, so a recreated activity does not stack a
 * second copy on top of what the fragment manager restores. Back finishes the screen with
 * RESULT_OK.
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

import unnamed.ItemInfo;
import unnamed.ItemSelectionListener;
import unnamed.FragmentTransaction;
import unnamed.StringUtils;
import unnamed.YondooDetailFragment;

public class YFDetailsActivity extends MasterActivity implements ItemSelectionListener {
    /**
     * This field is static, so it is overwritten by each onCreate and outlives any one instance;
     * other code reaches the container through the class.
     */
    public static RelativeLayout yfDetailContainer;
    private LinearLayout topHeader;

    /**
     * Item selections are accepted but have no effect on this screen.
     */
    @Override
    public void onItemClick(String item, long id, int pos, ItemInfo itemData) {

    }

    /**
     * All four factories set MOVIE and COMEFROM. This pair adds PROVIDER, the other pair adds DATA
     * instead, and the two without a comeFrom parameter fix it at 0.
     */
    public static Intent createIntentYondoo(Context context, String movieId, String provider) {
        Intent intent = new Intent(context, YFDetailsActivity.class);
        intent.putExtra("MOVIE", movieId);
        intent.putExtra("PROVIDER", provider);
        intent.putExtra("COMEFROM", 0);
        return intent;
    }

    public static Intent createIntentYondooForSearch(Context context, String movieId, String provider, int comeFrom) {
        Intent intent = new Intent(context, YFDetailsActivity.class);
        intent.putExtra("MOVIE", movieId);
        intent.putExtra("PROVIDER", provider);
        intent.putExtra("COMEFROM", comeFrom);
        return intent;
    }

    public static Intent createIntentYondoo(Context context, String movieId, YondooResultModel yondooResultModel) {
        Intent intent = new Intent(context, YFDetailsActivity.class);
        intent.putExtra("MOVIE", movieId);
        // The model object goes in as an extra, which compiles only because YondooResultModel is a
        // type Intent accepts as an extra value.
        intent.putExtra("DATA", yondooResultModel);
        intent.putExtra("COMEFROM", 0);
        return intent;
    }

    public static Intent createIntentYondooForSearch(Context context, String movieId, YondooResultModel yondooResultModel, int comeFrom) {
        Intent intent = new Intent(context, YFDetailsActivity.class);
        intent.putExtra("MOVIE", movieId);
        intent.putExtra("DATA", yondooResultModel);
        intent.putExtra("COMEFROM", comeFrom);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yf_details);
        setTheme(R.style.MovieDetail);
        // Reports the screen opening under the label MovieDetail together with this class's simple
        // name.
        generateScreenOpen("MovieDetail", getClass().getSimpleName());
        yfDetailContainer = (RelativeLayout) findViewById(R.id.yfDetailContainer);
        topHeader = (LinearLayout) findViewById(R.id.topHeader);
        topHeader.setVisibility(View.GONE);
        if (savedInstanceState == null) {
            YondooDetailFragment fragment = new YondooDetailFragment();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = StringUtils.beginTransaction(supportFragmentManager, supportFragmentManager);
            transaction.addFragment(R.id.yf_detail_container, fragment, null, 1);
            transaction.commit(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The fade animation is applied every time the screen resumes, not only on first entry.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void handleOnBackPressed() {
        finish();
        setResult(RESULT_OK);
    }
}
