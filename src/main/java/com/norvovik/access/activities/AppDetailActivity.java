/*
 * Shows details for one app: the poster, logo, category and decoded description come from an
 * ApplicationAppModel passed in the intent built by createIntent. The detail area gets a fixed
 * 1066 by 580 preview size, and the background and side shadow follow SplashActivity's style
 * model, which is fetched and applied again when missing. Back returns RESULT_OK, and the static
 * poster view reference is cleared on destroy only if it is still this instance's.
 */
package com.norvovik.access.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.videocard.VideoCardView;

import unnamed.ImageLoader;

public class AppDetailActivity extends MasterActivity {

    private RelativeLayout appDetailContainer;
    public static VideoCardView detailVideoCardView;
    private View detail_container;
    private ImageView detailVideoShadow;
    private LinearLayout detail_info;
    private TextView app_category, app_desc;
    private ImageView app_logo;
    /**
     * Starts as an empty model and is replaced only when INDEX is "0".
     */
    private ApplicationAppModel appResult = new ApplicationAppModel();
    private int imageHeight = 0;
    private int imageWidth = 0;

    private void Init() {
        appDetailContainer = findViewById(R.id.appDetailContainer);
        detailVideoCardView = findViewById(R.id.detailVideoCardView);
        // imageWidth and imageHeight are still 0 here; setData sets the real size afterwards.
        detailVideoCardView.setPreviewSize(imageWidth, imageHeight);
        detail_container = findViewById(R.id.detail_container);
        detailVideoShadow = findViewById(R.id.detailVideoShadow);
        detail_info = findViewById(R.id.detail_info);
        app_category = findViewById(R.id.app_category);
        app_desc = findViewById(R.id.app_desc);
        app_logo = findViewById(R.id.app_logo);

        app_category.setTypeface(getInfoFontBold());
        app_desc.setTypeface(getInfoFontBold());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        Init();
        setStyle();
        setData();

    }

    /**
     * Requires an intent from createIntent: getExtras() and the INDEX string are read without null
     * checks.
     */
    private void setData() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        imageHeight = 580;
        imageWidth = 1066;
        detailVideoCardView.setPreviewSize(imageWidth, imageHeight);
        detailVideoShadow.getLayoutParams().height = imageHeight;
        detailVideoShadow.getLayoutParams().width = imageWidth;

        detail_container.getLayoutParams().height = imageHeight;
        detail_info.getLayoutParams().width = imageWidth;

        // Any index other than "0" keeps the empty default model, so the screen shows placeholders
        // and blank text.
        if (getIntent().getExtras().getString("INDEX").equalsIgnoreCase("0")) {
            appResult = getIntent().getParcelableExtra("APP");
        }
        setContent();
    }

    private void setContent() {
        // default_app is used both while loading and on failure, for the poster and the logo.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_app).error(R.drawable.default_app);
        ImageLoader.load(this, appResult.getAppPoster(), GenericTransitionOptions.withNoTransition(), options, detailVideoCardView.getMainImageView());
        ImageLoader.load(this, appResult.getAppLogo(), GenericTransitionOptions.withNoTransition(), options, app_logo);
        app_category.setText(appResult.getAppCategoryName());
        stringDecode(app_desc, appResult.getAppDescription());
    }

    /**
     * The extras set here, APP and INDEX, are the ones setData reads.
     */
    public static Intent createIntent(Context context, ApplicationAppModel element, String index) {
        Intent startIntent = new Intent(context, AppDetailActivity.class);
        startIntent.putExtra("APP", element);
        startIntent.putExtra("INDEX", index);
        return startIntent;
    }


    /**
     * A body in the style model paints the background and side shadow, then returns. A model
     * without globals or body falls through to the default colour. A missing model sets the
     * default colour now and re-runs setStyle after the style fetch succeeds.
     */
    private void setStyle() {
        if (SplashActivity.mStyleModel != null) {
            StyleModel styleResponse = SplashActivity.mStyleModel;
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleBody body = styleResponse.getGlobals().getBody();
                if (body != null) {
                    appDetailContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(),"#002856")));

                    int topColor = Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856"));
                    int gradientColorBlue = getResources().getColor(R.color.bgcolorblue_26);
                    int gradientColorBlueTrans = getResources().getColor(R.color.bgcolorblue_26);
                    GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, gradientColorBlue, gradientColorBlueTrans});
                    gradient.setGradientCenter(0.1f, 0.0f);

                    topColor = Color.parseColor(MasterActivity.checkValueIsNull(body.getBackgroundColor(), "#002856"));
                    gradientColorBlue = getResources().getColor(R.color.bgcolorblue_26);
                    gradientColorBlueTrans = getResources().getColor(R.color.bgcolorblue_26);
                    // Fades left to right from the body background colour into bgcolorblue_26,
                    // centred 15% across, blending the poster edge into the page.
                    GradientDrawable gradientSide = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{topColor, gradientColorBlue, gradientColorBlueTrans});
                    gradientSide.setGradientCenter(0.15f, 0.0f);

                    detailVideoShadow.setBackground(gradientSide);
                    return;
                }
            }
        }else{
            APIClient.getStyle(activity, new APIClient.StyleCallback() {
                public void onRetry(int retryInSeconds) {

                }
                @Override
                public void onSuccess() {
                    setStyle();
                }
            });
        }
        appDetailContainer.setBackgroundColor(getResources().getColor(R.color.bgcolordefault));
    }

    @Override
    public void handleOnBackPressed() {
        // Reports RESULT_OK to a caller that started this screen for a result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it is still this instance's view, so a newer detail
        // screen keeps its own.
        if (detailVideoCardView == findViewById(R.id.detailVideoCardView)) {
            detailVideoCardView = null;
        }
        super.onDestroy();
    }
}
