/*
 * Shows one app's poster, logo, category and description in a fixed 1066 by 580 pixel layout.
 * createIntent stores the model under "APP" and an index string under "INDEX". onCreate binds the
 * views in Init and applies the style, then setData sizes the views, reads the model when the
 * index is "0" and passes it to setContent. The card view is kept in a static field that onDestroy
 * clears only if it still belongs to this instance.
 */
package com.welvetro.access.activities;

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

import com.norvovik.access.R;
import com.welvetro.access.model.apps.ApplicationAppModel;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.videocard.VideoCardView;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PosterRequestOptions;
import unnamed.RetryCallback;
import unnamed.SearchUtils;

public class AppDetailActivity extends MasterActivity {

    private RelativeLayout appDetailContainer;

    /*
     * INSTANCE VARIABLES
     * */
    public static VideoCardView detailVideoCardView;
    private ImageView detailVideoShadow, app_logo;
    private TextView app_category, app_desc;

    /**
     * Starts as an empty model, which setContent displays whenever INDEX is not "0".
     */
    private ApplicationAppModel appResult = new ApplicationAppModel();
    private View detail_container;
    private LinearLayout detail_info;

    private int imageHeight = 0;
    private int imageWidth = 0;

    /*
     * LIFE CYCLE METHODS
     * */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);

        Init();
        setStyle();
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The context check leaves the static alone if a newer detail screen has already replaced
        // it.
        if (detailVideoCardView != null && detailVideoCardView.getContext() == this) {
            detailVideoCardView = null;
        }
    }

    private void Init() {
        appDetailContainer = (RelativeLayout) findViewById(R.id.appDetailContainer);

        detailVideoCardView = (VideoCardView) findViewById(R.id.detailVideoCardView);
        // Both sizes are still 0 here; setData sets the real 1066 by 580 values afterwards.
        detailVideoCardView.setMainImageDimensions(imageWidth, imageHeight);
        detail_container = (View) findViewById(R.id.detail_container);

        detailVideoShadow = (ImageView) findViewById(R.id.detailVideoShadow);
        detail_info = (LinearLayout) findViewById(R.id.detail_info);

        app_category = (TextView) findViewById(R.id.app_category);
        app_desc = (TextView) findViewById(R.id.app_desc);
        app_logo = (ImageView) findViewById(R.id.app_logo);

        app_category.setTypeface(getInfoFontBold());
        app_desc.setTypeface(getInfoFontBold());
    }

    private void setData() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        imageHeight = (580);
        imageWidth = (1066);
        detailVideoCardView.setMainImageDimensions(imageWidth, imageHeight);
        detailVideoShadow.getLayoutParams().height = imageHeight;
        detailVideoShadow.getLayoutParams().width = imageWidth;
        detail_container.getLayoutParams().height = imageHeight;
        detail_info.getLayoutParams().width = imageWidth;

        // getExtras() must be non-null and contain "INDEX", as createIntent guarantees. Only "0",
        // compared without case, loads the parcelable model.
        if (getIntent().getExtras().getString("INDEX").equalsIgnoreCase("0")) {
            appResult = getIntent().getParcelableExtra("APP");
        }

        setContent();
    }

    private void setContent() {
        // The same placeholder and error image are used for both the poster and the logo requests.
        PosterRequestOptions requestOptions = new PosterRequestOptions()
                .placeholder(R.drawable.ic_action_no_poster)
                .error(R.drawable.ic_action_no_poster);
        ImageLoader.loadPoster(this,
                appResult.getAppPoster(),
                ImageOptions.getDefault(), requestOptions, detailVideoCardView.getMainImageView());

        ImageLoader.loadLogo(this,
                appResult.getAppLogo(), ImageOptions.getDefault(), requestOptions, app_logo);
        app_category.setText(appResult.getAppCategoryName());
        stringDecode(app_desc, appResult.getAppDescription());
    }

    private void setStyle() {

        // A model with globals and a body applies its colours and returns early. A missing globals
        // or body falls through to the colorPrimary background.
        if (SplashActivity.mStyleModel != null) {

            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleBody mBody = SplashActivity.mStyleModel.getGlobals().getBody();
                if (mBody != null) {
                    appDetailContainer.setBackgroundColor(Color.parseColor(checkValueIsNull(mBody.getBackgroundColor(), "#002856")));

                    GradientDrawable gradient = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{
                                    Color.parseColor(checkValueIsNull(mBody.getBackgroundColor(),
                                            "#002856")),
                                    getResources().getColor(R.color.colorActionBackground, getTheme()),
                                    getResources().getColor(R.color.colorActionBackground, getTheme())});

                    gradient.setGradientCenter(0.1f, 0.0f);

                    GradientDrawable pintGradient = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{
                                    Color.parseColor(checkValueIsNull(mBody.getBackgroundColor(),
                                            "#002856")),
                                    getResources().getColor(R.color.colorActionBackground, getTheme()),
                                    getResources().getColor(R.color.colorActionBackground, getTheme())});

                    pintGradient.setGradientCenter(0.15f, 0.0f);
                    detailVideoShadow.setBackground(pintGradient);

                    return;
                }
            }
        } else {
            // With no model at all, a reload is requested and colorPrimary is applied meanwhile;
            // on success setStyle runs again with the loaded model.
            SearchUtils.reloadStyle(activity, new RetryCallback() {
                public void onRetry(final int retryCount) {
                }

                @Override
                public void onSuccess() {
                    setStyle();
                }
            });
        }

        appDetailContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary, getTheme()));

    }


    @Override
    public void handleOnBackPressed() {
        // RESULT_OK is set before finish so that a caller that started this screen for a result
        // receives it.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Puts the model under "APP" and the index under "INDEX", the two keys setData reads; pass "0"
     * for the model to be shown.
     */
    public static Intent createIntent(Context context, ApplicationAppModel video, String type) {
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("APP", video);
        intent.putExtra("INDEX", type);
        return intent;
    }

}
