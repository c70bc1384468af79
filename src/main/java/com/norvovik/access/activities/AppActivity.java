/*
 * Drives the Apps screen for D-pad navigation: an AppFragment in app_container lists apps in rows,
 * and each selection it reports through onItemSelected fills the preview area (poster, logo,
 * category, description) and decides whether the action buttons show. Styling comes from the style
 * model held by SplashActivity; it is applied on a worker thread with view changes posted back to
 * the UI thread, and fetched from the API when missing. dispatchKeyEvent and focusOnApp move focus
 * between the header menu grid, the fragment's rows and the buttons. The fragment and poster view
 * are also kept in static fields, cleared on destroy only while they still belong to this
 * instance.
 */
package com.norvovik.access.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Row;

import com.bumptech.glide.GenericTransitionOptions;
import com.norvovik.access.R;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.snavigation.BrowseErrorFragment;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.fragment.AppFragment;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleModel;
import com.norvovik.access.model.style.StyleNavigation;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.presenter.CustomRowHeaderPresenter;
import com.norvovik.access.videocard.VideoCardView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ImageLoader;
import com.norvovik.access.comman.OneShotClickListener;

public class AppActivity extends MasterActivity implements AppFragment.OnBrowseRowListener, CustomRowHeaderPresenter.OnHeaderRowListener {

    private final int index = 3;
    private RelativeLayout appContainer;
    private RelativeLayout mTop;
    private LinearLayout topHeader;
    public static AppFragment mAppFragment;
    /**
     * Row index last reported through onItemSelected; 0 is the row that shows the action buttons.
     */
    public static long mSelectedIndex;
    private HorizontalGridView mHorizontalGridView;
    public static VideoCardView videoCardView;
    public LinearLayout content_details, content_details_info;
    private ImageView content_image_shadow;
    private TextView content_type, content_name, content_info;
    private Button btnAppWatchNow, btnMoreInfo, btnMyFavorites;
    public Bundle bundle;
    /**
     * App last reported through onItemSelected; stays null until the fragment selects an item,
     * which the Watch Now and More Info handlers check.
     */
    private ApplicationAppModel appResult;
    private ImageView actionLogo, menuButton, content_logo;
    private View menuSelector;
    public LinearLayout content_button;
    /**
     * Whether the header grid held focus during the previous key event; lets the event that
     * follows a focus move out of the grid still get default handling.
     */
    boolean oldFocus = false;

    /**
     * Must run right after setContentView and before setStyle and setData, which all use these
     * views.
     */
    private void Init() {
        appContainer = findViewById(R.id.appContainer);
        topHeader = findViewById(R.id.topHeader);
        actionLogo = findViewById(R.id.actionLogo);
        menuButton = findViewById(R.id.menuButton);
        menuSelector = findViewById(R.id.menuSelector);
        mHorizontalGridView = findViewById(R.id.widget_grid_view);
        mTop = findViewById(R.id.top);
        btnAppWatchNow = findViewById(R.id.btnAppWatchNow);
        btnMoreInfo = findViewById(R.id.btnMoreInfo);
        btnMyFavorites = findViewById(R.id.btnMyFavorites);
        videoCardView = findViewById(R.id.tvposter);
        content_button = findViewById(R.id.content_button);
        content_image_shadow = findViewById(R.id.content_image_shadow);
        content_type = findViewById(R.id.content_type);
        content_name = findViewById(R.id.content_name);
        content_info = findViewById(R.id.content_info);
        content_logo = findViewById(R.id.content_logo);
        content_details = findViewById(R.id.content_details);
        content_details_info = findViewById(R.id.content_details_info);

        setHeaderMenuStyle(mHorizontalGridView, "4");
        setHeaderToasterStyle(menuButton, menuSelector);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The local mAppFragment below shadows the static field: it is looked up fresh from the
        // container on every key event.
        boolean hasFocus = mHorizontalGridView.hasFocus();
        Fragment mAppFragment = getSupportFragmentManager().findFragmentById(R.id.app_container);
        // Parsed as (grid focused and key down) or focus was in the grid last time; either case
        // gets the default focus handling, so D-pad movement inside the header works normally.
        if (hasFocus && event.getAction() == KeyEvent.ACTION_DOWN || oldFocus) {
            oldFocus = hasFocus;
            return super.dispatchKeyEvent(event);
        }
        oldFocus = hasFocus;
        // DPAD_DOWN outside the header, both press and release, is handled here and never reaches
        // the default dispatch: it returns true or false directly.
        if (mAppFragment instanceof AppFragment && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            AppFragment mTopFragment = (AppFragment) mAppFragment;
            try {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    View view = null;
                    if (mTopFragment.getVerticalGridView() != null) {
                        // Finds the view below the fragment's rows; only an unfocused ImageView or
                        // ImageCardView takes focus here, and any other result returns false.
                        view = mTopFragment.getVerticalGridView().focusSearch(View.FOCUS_DOWN);
                        if ((view instanceof ImageView && !view.hasFocus()) || (view instanceof ImageCardView && !view.hasFocus())) {
                            view.requestFocus();
                            view.requestFocusFromTouch();
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
            return false;
        } else {
            // Pressing up on any of the three action buttons jumps focus to the header menu entry
            // instead of letting default focus search pick a target.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && getCurrentFocus() != null &&
                    (getCurrentFocus().getId() == R.id.btnAppWatchNow ||
                            getCurrentFocus().getId() == R.id.btnMoreInfo ||
                            getCurrentFocus().getId() == R.id.btnMyFavorites)) {
                focusOnApp();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void focusOnApp() {
        setHeaderSelection(mHorizontalGridView, "4");
    }

    private void applyAppStyle(StyleBody element, StyleHeader elementHeader) {
        setAppStyle(element, elementHeader);
    }

    /**
     * Runs on the executor thread from setStyle, so every view change is posted with
     * runOnUiThread. The default colours are posted first; the style model's colours, when
     * present, are posted after them and so override them.
     */
    private void applyGlobalStyle() {
        runOnUiThread(() -> {
            appContainer.setBackgroundColor(getResources().getColor(R.color.bgcolordefault));
            topHeader.setBackgroundColor(getResources().getColor(R.color.bgcolorblue_26));
        });
        StyleModel styleResponse = SplashActivity.mStyleModel;
        // A missing model or missing globals triggers a fresh style fetch; a model with globals
        // but a null body or header keeps the default colours.
        if (styleResponse != null) {
            if (styleResponse.getGlobals() != null) {
                StyleBody element = SplashActivity.mStyleModel.getGlobals().getBody();
                StyleHeader elementHeader = SplashActivity.mStyleModel.getGlobals().getHeader();
                if (element != null && elementHeader != null) {
                    runOnUiThread(() -> applyAppStyle(element, elementHeader));
                }
            } else {
                setStyleAgain();
            }
        } else {
            setStyleAgain();
        }
    }

    /**
     * Each colour passes a fallback hex string to checkValueIsNull before parsing. Any parse or
     * null failure jumps to the outer catch and skips everything after it, so a bad header height
     * also leaves the logo and fonts unstyled.
     */
    private void setAppStyle(StyleBody element, StyleHeader elementHeader) {
        try {
            int bgColor = Color.parseColor(MasterActivity.checkValueIsNull(element.getBackgroundColor(),"#002856"));
            appContainer.setBackgroundColor(bgColor);
            int bgHeaderColor = Color.parseColor(MasterActivity.checkValueIsNull(elementHeader.getBackgroundColor(),"#33284282"));
            topHeader.setBackgroundColor(bgHeaderColor);
            String heightText;
            // Takes the first space-separated token and strips "px": "92px 10px" gives "92px",
            // then "92", which getViewHeight converts for this screen; an empty height uses 92.
            if (elementHeader.getHeight().length() > 0) {
                heightText = elementHeader.getHeight().split(" ")[0];
                heightText = heightText.replace("px", "");
            } else {
                heightText = "92";
            }
            topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt(heightText));
            int topColor = Color.parseColor(MasterActivity.checkValueIsNull(element.getBackgroundColor(), "#002856"));
            int gradientColorBlue = getResources().getColor(R.color.bgcolorgradient);
            int gradientColorBlueTrans = getResources().getColor(R.color.bgcolorgradient);
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, gradientColorBlue, gradientColorBlueTrans});
            gradient.setGradientCenter(0.1f, 0.0f);

            topColor = Color.parseColor(MasterActivity.checkValueIsNull(element.getBackgroundColor(), "#002856"));
            gradientColorBlue = getResources().getColor(R.color.bgcolorgradient);
            gradientColorBlueTrans = getResources().getColor(R.color.bgcolorgradient);
            // Side shadow fades left to right from the body background colour into
            // bgcolorgradient, centred 15% across, so the poster edge blends into the page.
            GradientDrawable gradientSide = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{topColor, gradientColorBlue, gradientColorBlueTrans});
            gradientSide.setGradientCenter(0.15f, 1.0f);

            content_image_shadow.setBackground(gradientSide);

            int logoHeight;
            // Splits on "px" and keeps the part before it: "60px" gives 60; an empty value uses
            // 60.
            if (elementHeader.getImageHeight().length() > 0) {
                String logoHeightText = elementHeader.getImageHeight().split("px")[0];
                logoHeight = Integer.parseInt(logoHeightText);
            } else {
                logoHeight = 60;
            }
            actionLogo.getLayoutParams().height = getViewHeight(logoHeight);

            try {
                // Inner try so that a failure while loading the navigation logo still lets the
                // fonts below be applied.
                List<StyleNavigation> headerNavigation = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
                if (headerNavigation != null) {
                    loadLogoImage(AppActivity.this, actionLogo, headerNavigation);
                }
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
                ExceptionHandler.recordException(e);
            }

            getCustomFont(content_type,element.getFontFamily() );
            getCustomFont(content_name,element.getFontFamily() );
            getCustomFont(content_info,element.getFontFamily() );

        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Runs in onCreate after Init; Watch Now takes the initial focus so the D-pad starts on the
     * button row.
     */
    private void setData() {
        setNewButtonStyle(btnAppWatchNow);
        setNewButtonStyle(btnMoreInfo);
        setNewButtonStyle(btnMyFavorites);
        btnAppWatchNow.setFocusable(true);
        btnAppWatchNow.setFocusableInTouchMode(true);
        btnAppWatchNow.requestFocus();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        int logoHeight = getResources().getDimensionPixelSize(R.dimen.lb_details_overview_layout_height);
        int logoWidth = getResources().getDimensionPixelSize(R.dimen.preview_card_width);

        // Integer division happens before the multiply: a 1920-pixel screen gives 1920 / 100 = 19,
        // then 19 * 45 = 855 pixels for the info column.
        width = Math.round(width / 100 * 45);
        // Poster, shadow and details block share the same height from dimension resources, so the
        // shadow overlays the poster exactly.
        videoCardView.setPreviewSize(logoWidth, logoHeight);
        content_image_shadow.getLayoutParams().height = logoHeight;
        content_image_shadow.getLayoutParams().width = logoWidth;

        content_details.getLayoutParams().height = logoHeight;
        content_details_info.getLayoutParams().width = width;

        btnAppWatchNow.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (appResult != null) {
                    generateClickEvent("WatchNow", "App", appResult.getAppName());
                    // The servicesStarted flag on MyApplication is set before deepLinking hands
                    // the selected app off.
                    MyApplication.servicesStarted = true;
                    deepLinking(appResult, null, false);
                } else {
                    generateClickEvent("WatchNow", "App");
                    showMessageToUser(getString(R.string.app_not_selected));
                }

            }
        });

        btnMyFavorites.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                generateClickEvent("My Favorite", "App");
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this, R.style.AppDialogTheme);
                builder.setTitle(R.string.app_favorites_info);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Focuses the OK button so a single D-pad select dismisses the dialog.
                builder.show().getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
            }
        });

        btnMoreInfo.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                generateClickEvent("MoreInfo", "App");
                if (appResult != null) {
                    // Index "0" tells AppDetailActivity to read the app from the APP extra.
                    startActivity(AppDetailActivity.createIntent(getApplicationContext(), appResult, "0"));
                }

            }
        });
    }

    private void setFont() {
        content_type.setTypeface(getInfoFontBold());
        content_name.setTypeface(getInfoFontBold());
        content_info.setTypeface(getInfoFontBold());
        btnAppWatchNow.setTypeface(getInfoFontBold());
        btnMoreInfo.setTypeface(getInfoFontBold());
        btnMyFavorites.setTypeface(getInfoFontBold());
    }


    /**
     * Each call makes a new single-thread executor; shutdown lets the queued task finish and then
     * releases the thread.
     */
    private void setStyle() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> applyGlobalStyle());
        executor.shutdown();
    }

    @Override
    public void handleOnBackPressed() {
        try {
            int headerIndex = mAppFragment.getRowsSupportFragment().getSelectedPosition();
            if (((ListRowPresenter.ViewHolder) mAppFragment.getRowsSupportFragment().getRowViewHolder(headerIndex)).getGridView().getSelectedPosition() != 0) {
                mAppFragment.getRowsSupportFragment().setSelectedPosition(headerIndex, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                // Waits 200 ms so the row has scrolled to item 0 before setFirstPosterView
                // refreshes the poster.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAppFragment.setFirstPosterView();
                    }
                }, 200);
                return;
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        startActivity(MyApplication.buildLaunchIntent(AppActivity.this));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        // Lets the screen sleep on this page.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        generateScreenOpen("Apps", getClass().getSimpleName());
        // Only a fresh start adds a new fragment; on recreation the fragment manager has already
        // restored one, and adding another would duplicate it.
        if (savedInstanceState == null) {
            mAppFragment = new AppFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            int id = R.id.app_container;
            fragmentTransaction.add(id, mAppFragment, null);
            fragmentTransaction.commit();
        } else {
            // the container also holds AppFragment's spinner, so the restored AppFragment is
            // looked up by type
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AppFragment)
                    mAppFragment = (AppFragment) fragment;
            }
        }

        // Init must come first because setStyle, setData and setFont all use the views it looks
        // up.
        Init();
        setStyle();
        setData();
        setFont();
    }

    @Override
    public void onDestroy() {
        // Static references are cleared only when they belong to this instance, so a newer
        // AppActivity that has already replaced them keeps its own.
        if (mAppFragment != null && getSupportFragmentManager().getFragments().contains(mAppFragment)) {
            mAppFragment = null;
        }
        if (videoCardView != null && videoCardView == findViewById(R.id.tvposter)) {
            videoCardView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(Object item, long mSelectedIndex) {
        AppActivity.mSelectedIndex = mSelectedIndex;
        content_image_shadow.setVisibility(View.VISIBLE);
        videoCardView.setVisibility(View.VISIBLE);
        mTop.setVisibility(View.VISIBLE);

        // Items of any other type only update the index and visibility, leaving the previous text
        // and images.
        if (item instanceof ApplicationAppModel) {
            appResult = (ApplicationAppModel) item;
            content_type.setText(R.string.apps);
            // Row 0 shows the action buttons and leaves three lines for the description; other
            // rows hide the buttons and allow five.
            if (mSelectedIndex == 0) {
                // In the hospitality skin row 0 shows the app's category name; otherwise it shows
                // the My Favorites label.
                if (activity.isHospitalitySkinType()) {
                    content_name.setText(appResult.getAppCategoryName());
                } else {
                    content_name.setText(R.string.my_favorites);
                }
                content_button.setVisibility(View.VISIBLE);
                content_info.setMaxLines(3);
            } else {
                content_name.setText(appResult.getAppCategoryName());
                content_button.setVisibility(View.GONE);
                content_info.setMaxLines(5);
            }
            // An empty description clears the text so the previous app's text does not stay;
            // otherwise stringDecode fills it.
            if (appResult.getAppDescription().equalsIgnoreCase("")) {
                content_info.setText("");
            } else {
                stringDecode(content_info, appResult.getAppDescription());
            }

            ImageLoader.load(this, appResult.getAppPoster(), GenericTransitionOptions.withNoTransition(), null, videoCardView.getMainImageView());

            // An empty logo URL skips loading, so content_logo keeps the image it already had.
            if (!appResult.getAppLogo().equalsIgnoreCase("")) {
                ImageLoader.load(this, appResult.getAppLogo(), GenericTransitionOptions.withNoTransition(), null, content_logo);
            }
        }
    }

    @Override
    public void onItemClick(String type, long mSelectedIndex, int mPosition, Row item) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the slide transition each time the screen resumes, including on return from
        // another activity.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request codes 1 and 2, focus goes back to the view the fragment reports through
        // getViewFocused.
        if (requestCode == 1 || requestCode == 2) {
            try {

                Fragment mTopFragment = getSupportFragmentManager().findFragmentById(R.id.app_container);
                if (mTopFragment instanceof AppFragment) {
                    ((AppFragment) mTopFragment).getVerticalGridView().post(() -> {
                        try {
                            ((AppFragment) mTopFragment).getViewFocused().requestFocus();
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                        }
                    });
                }
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setStyleAgain() {
        // onRetry does nothing; on success the header menu is restyled and setStyle starts a new
        // background styling pass with the fetched model.
        APIClient.getStyle(activity, new APIClient.StyleCallback() {
            public void onRetry(int retryInSeconds) {

            }

            @Override
            public void onSuccess() {
                setHeaderMenuStyle(mHorizontalGridView, "4");
                setStyle();
            }
        });
    }

    /**
     * Dismiss on the error screen (BrowseErrorFragment): this screen has no error container of its
     * own, so every BrowseErrorFragment it holds is removed.
     */
    public final void removeErrorFragment() {
        // commitAllowingStateLoss lets the removal go ahead even after the activity state has been
        // saved.
        try {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BrowseErrorFragment) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }
}
