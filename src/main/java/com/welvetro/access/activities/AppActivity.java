/*
 * Runs the apps landing screen, which has a header menu grid, a preview area with poster, logo,
 * text and three buttons, and an AppFragment holding rows of apps. When an item is selected in the
 * fragment, onItemSelected stores the ApplicationAppModel in appResult and fills the preview, and
 * the Watch Now and More Info buttons then act on that stored model. Styling comes from the style
 * model held by SplashActivity; it is read on a worker thread and reloaded through SearchUtils
 * when absent. dispatchKeyEvent and the More Info key listener move D-pad focus between the header
 * grid, the buttons and the fragment rows. Back first returns a row to its first item before
 * leaving the screen.
 */
package com.welvetro.access.activities;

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

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ImageCardView;

import com.norvovik.access.R;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.apps.ApplicationAppModel;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.navigation.StyleNavigation;
import com.welvetro.access.videocard.VideoCardView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppFragment;
import unnamed.BrowseRowsView;
import unnamed.ClickListener;
import unnamed.FragmentHelper;
import unnamed.FragmentOperations;
import unnamed.GridRow;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ItemClickListener;
import unnamed.ItemInfo;
import unnamed.ItemSelectionListener;
import unnamed.Logger2;
import unnamed.RetryCallback;
import unnamed.ScrollOptions;
import unnamed.SearchUtils;
import unnamed.ErrorLogger;

public class AppActivity extends MasterActivity implements ItemClickListener, ItemSelectionListener {

    /*
     * INSTANCE VARIABLES
     * */
    public LinearLayout content_details_info;

    /**
     * Header bar whose background colour and height setAppStyle takes from the style model.
     */
    private LinearLayout topHeader;
    private RelativeLayout appContainer, mTop;
    /**
     * Static, so other code can reach the current screen's poster card; onDestroy clears it only
     * if it still points at this instance's view.
     */
    public static VideoCardView videoCardView;
    private TextView content_type, content_info, content_name;

    public LinearLayout content_details;
    private ImageView actionLogo, menuButton, content_logo, content_image_shadow;
    private View menuSelector;
    private HorizontalGridView mHorizontalGridView;

    private Button btnAppWatchNow, btnMoreInfo, btnMyFavorites;
    public LinearLayout content_button;

    /**
     * Last selected app from onItemSelected; stays null until a selection arrives, and the Watch
     * Now handler checks for that.
     */
    private ApplicationAppModel appResult;

    /**
     * Static handle to the fragment in app_container; focusAppFragment and handleOnBackPressed
     * read it.
     */
    public static AppFragment mAppFragment;
    public static long mSelectedIndex;

    public Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        generateScreenOpen("Apps", getClass().getSimpleName());

        // On a fresh start a new AppFragment is added to app_container. On recreation the fragment
        // manager has already restored one, so it is looked up instead of added twice;
        // mAppFragment becomes null if the container holds some other fragment.
        if (savedInstanceState == null) {
            mAppFragment = new AppFragment();
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentOperations fragmentTransaction = FragmentHelper.beginTransaction(fragmentManager, fragmentManager);
            fragmentTransaction.addOperation(R.id.app_container, mAppFragment, null, 1);
            fragmentTransaction.commitTransaction(false);
        } else {
            Fragment restoredFragment = getSupportFragmentManager().findFragmentById(R.id.app_container);
            mAppFragment = restoredFragment instanceof AppFragment ? (AppFragment) restoredFragment : null;
        }

        // Init must run first, because setStyle, setData and setFont all use the views it binds.
        Init();
        setStyle();
        setData();
        setFont();
    }

    private void Init() {
        appContainer = (RelativeLayout) findViewById(R.id.appContainer);
        topHeader = (LinearLayout) findViewById(R.id.topHeader);

        actionLogo = (ImageView) findViewById(R.id.actionLogo);
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuSelector = (View) findViewById(R.id.menuSelector);

        mHorizontalGridView = (HorizontalGridView) findViewById(R.id.widget_grid_view);
        mTop = (RelativeLayout) findViewById(R.id.top);

        btnAppWatchNow = (Button) findViewById(R.id.btnAppWatchNow);
        btnMoreInfo = (Button) findViewById(R.id.btnMoreInfo);
        btnMyFavorites = (Button) findViewById(R.id.btnMyFavorites);

        videoCardView = (VideoCardView) findViewById(R.id.videoCardView);
        content_button = (LinearLayout) findViewById(R.id.content_button);
        content_image_shadow = (ImageView) findViewById(R.id.content_image_shadow);

        content_type = (TextView) findViewById(R.id.content_type);
        content_name = (TextView) findViewById(R.id.content_name);
        content_info = (TextView) findViewById(R.id.content_info);
        content_logo = (ImageView) findViewById(R.id.content_logo);

        content_details = (LinearLayout) findViewById(R.id.content_details);
        content_details_info = (LinearLayout) findViewById(R.id.content_details_info);

        // Applies the header menu style with key "4"; focusOnApp and setStyleAgain pass the same
        // key.
        setHeaderMenuStyle(mHorizontalGridView, "4");

        setHeaderToasterStyle(menuButton, menuSelector);
    }

    /**
     * Returns focus to the fragment's selected view; a null fragment or view raises an exception
     * that is only logged.
     */
    public static void focusAppFragment(AppFragment mAppFragment) {
        try {
            mAppFragment.selectedView.requestFocus();
        } catch (Exception e) {
            Logger2.log(e);
        }
    }

    private void focusOnApp() {
        setHeaderSelection(mHorizontalGridView, "4");
    }

    private void setAppStyle(StyleBody mBody, StyleHeader mHeader) {

        try {
            // Missing style colours fall back to "#002856" for the body and "#33284282" for the
            // header.
            appContainer.setBackgroundColor(Color.parseColor(checkValueIsNull(mBody.getBackgroundColor(), "#002856")));
            topHeader.setBackgroundColor(Color.parseColor(checkValueIsNull(mHeader.getBackgroundColor(),"#33284282")));

            // Keeps the first space-separated token and strips "px": "92px auto" becomes 92, which
            // getViewHeight converts. An empty value uses 92. A non-numeric value throws to the
            // outer catch, which skips the rest of the styling, fonts included.
            if (mHeader.getHeight().length() > 0) {
                String height = mHeader.getHeight().split(" ")[0];
                height = height.replace("px", "");
                topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt(height));
            } else {
                topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt("92"));
            }

            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{
                            Color.parseColor(checkValueIsNull(mBody.getBackgroundColor(),
                                    "#002856")),
                            getResources().getColor(R.color.colorTransparent, getTheme()),
                            getResources().getColor(R.color.colorTransparent, getTheme())});

            gradient.setGradientCenter(0.1f, 0.0f);

            // Horizontal fade from the body colour to transparent, laid over the poster so the
            // text on its left stays readable.
            GradientDrawable pintGradient = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{
                            Color.parseColor(checkValueIsNull(mBody.getBackgroundColor(),
                                    "#002856")),
                            getResources().getColor(R.color.colorTransparent, getTheme()),
                            getResources().getColor(R.color.colorTransparent, getTheme())});

            pintGradient.setGradientCenter(0.15f, 1.0f);

            content_image_shadow.setBackground(pintGradient);


            // Splits on "px", so "60px" gives 60; an empty value uses 60.
            if (mHeader.getImageHeight().length() > 0) {
                int height_img = Integer.parseInt(mHeader.getImageHeight().split("px")[0]);
                actionLogo.getLayoutParams().height = getViewHeight(height_img);
            } else {
                actionLogo.getLayoutParams().height = getViewHeight(60.0f);
            }

            // Has its own try so that a failure loading the logo does not skip the font setup
            // below.
            try {
                List<StyleNavigation> mStyleNavigationList = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
                if (null != mStyleNavigationList)
                    loadLogoImage(this, actionLogo, mStyleNavigationList);
            } catch (Exception e) {
                Logger2.log(e);
                ErrorLogger.report(e);
            }

            getCustomFont(content_type, mBody.getFontFamily());
            getCustomFont(content_name, mBody.getFontFamily());
            getCustomFont(content_info, mBody.getFontFamily());

        } catch (Exception e) {
            Logger2.log(e);
            ErrorLogger.report(e);
        }

    }

    private void setStyle() {
      /* execute a background operation */
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Default colours are posted first, so the screen has a background even when no style
            // model exists or body or header is missing.
            runOnUiThread(() -> {
                appContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary, getTheme()));
                topHeader.setBackgroundColor(getResources().getColor(R.color.colorActionBackground, getTheme()));
            });

            if (SplashActivity.mStyleModel != null) {
                if (SplashActivity.mStyleModel.getGlobals() != null) {
                    StyleBody mBody = SplashActivity.mStyleModel.getGlobals().getBody();
                    StyleHeader mHeader = SplashActivity.mStyleModel.getGlobals().getHeader();
                    if (mBody != null && mHeader != null) {
                        // Body and header are both required; if either is null only the defaults
                        // above remain.
                        runOnUiThread(() -> setAppStyle(mBody, mHeader));
                    }
                } else {
                    // A missing model or globals triggers a reload; setStyleAgain runs setStyle
                    // again when the reload succeeds.
                    setStyleAgain();
                }
            } else {
                setStyleAgain();
            }
        });
        // shutdown still lets the queued task finish; it only stops the executor from accepting
        // more work, so its thread ends after the task.
        executor.shutdown();
    }

    private void setData() {

        setNewButtonStyle(btnAppWatchNow);
        setNewButtonStyle(btnMoreInfo);
        setNewButtonStyle(btnMyFavorites);

        btnAppWatchNow.setFocusable(true);
        btnAppWatchNow.setFocusableInTouchMode(true);
        // Watch Now takes the first focus, so D-pad navigation starts in the preview buttons.
        btnAppWatchNow.requestFocus();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final int width = metrics.widthPixels;
        final int card_width = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_width);
        final int card_height = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_height);

        // Integer division happens before the multiply, so a 1920-pixel screen gives 1920 / 100 =
        // 19, and 19 * 45 = 855 pixels for the info column.
        final int content_width = Math.round(width / 100 * 45);
        videoCardView.setMainImageDimensions(card_height, card_width);
        content_image_shadow.getLayoutParams().height = card_width;
        content_image_shadow.getLayoutParams().width = card_height;

        content_details.getLayoutParams().height = card_width;
        content_details_info.getLayoutParams().width = content_width;

        btnAppWatchNow.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {

                // appResult is only set by onItemSelected; before any selection the click just
                // shows a "not found" message.
                if (appResult != null) {
                    generateClickEvent("WatchNow","App",appResult.getAppName());
                    MyApplication.isPausedFlag = true;
                    // isPausedFlag is set before the deep link so MyApplication can tell that
                    // leaving the screen was caused by launching an app.
                    deepLinkingWinAppModel(appResult,null, false);
                } else {
                    generateClickEvent("WatchNow","App");
                    showMessageToUser(getString(R.string.application_not_found));
                }
            }
        });

        btnMyFavorites.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View view) {

                generateClickEvent("My Favorite","App");
                String title = "My Favorites";
                String message = getString(R.string.app_landing_my_favorite_click_msg);
                showCommonDialog(title, message, view1 -> btnMyFavorites.requestFocus());
            }
        });

        btnMoreInfo.setOnClickListener(
                new ClickListener() {
                    @Override
                    public void onClicked(View view) {
                        generateClickEvent("MoreInfo","App");
                        if( appResult != null) {
                            // Generate more info screen
                            startActivity(AppDetailActivity.createIntent(getApplicationContext(), appResult, "0"));
                        }

                    }
                });

        btnMoreInfo.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Right goes to My Favorites when it is shown and
                // otherwise wraps to Watch Now, and left always goes to Watch Now. Other keys
                // return false and keep default navigation.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if(btnMyFavorites.isShown()){
                            btnMyFavorites.requestFocus();
                        }else {
                            btnAppWatchNow.requestFocus();
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        btnAppWatchNow.requestFocus();
                        return true;
                    }
                }
                return false;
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
     * Reloads the style, then reapplies the header menu style and reruns setStyle; if the model is
     * still missing, that run requests another reload.
     */
    private void setStyleAgain() {
        SearchUtils.reloadStyle(activity, new RetryCallback() {
            public void onRetry(final int retryCount) {
            }

            @Override
            public void onSuccess() {
                setHeaderMenuStyle(mHorizontalGridView, "4");
                setStyle();
            }
        });
    }

    /**
     * Records whether the header grid had focus during the previous dispatchKeyEvent call.
     */
    boolean oldFocus = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isRowFocussed = false;

        if (mHorizontalGridView.hasFocus()) {
            isRowFocussed = true;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.app_container);

        // While the header grid has focus, a key-down uses default dispatch. The oldFocus flag
        // lets the event that follows, usually the matching key-up, take the same path even if
        // focus has left the grid.
        if ((isRowFocussed && event.getAction() == KeyEvent.ACTION_DOWN) || oldFocus) {

            oldFocus = isRowFocussed;
            return super.dispatchKeyEvent(event);
        }

        oldFocus = isRowFocussed;

        // Covers DPAD_DOWN key-down and key-up alike, whenever the container holds an AppFragment.
        if (fragment instanceof AppFragment &&
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ) {

            AppFragment appFragment = (AppFragment) fragment;
            try {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (appFragment.rowsView != null) {
                        // Asks for the view below the rows view. Only an ImageView or
                        // ImageCardView that is not already focused gets focus and consumes the
                        // event.
                        View view = appFragment.rowsView.focusSearch(View.FOCUS_DOWN);
                        if ((view instanceof ImageView && ((ImageView) view).hasFocus() == false) ||
                                (view instanceof ImageCardView && ((ImageCardView) view).hasFocus() == false)) {

                            view.requestFocus();
                            view.requestFocusFromTouch();
                            return true;
                        }
                    }
                }

            } catch (Exception e) {
                Logger2.log(e);
            }
            // Returns false without calling super, so any DPAD_DOWN not handled above gets no
            // default dispatch.
            return false;
        } else {

            // Up from any of the three preview buttons moves focus to the header grid and consumes
            // the event.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    int currentId = currentFocus.getId();
                    if (currentId == R.id.btnAppWatchNow || currentId == R.id.btnMoreInfo ||
                            currentId == R.id.btnMyFavorites) {
                        focusOnApp();
                        return true;
                    }
                }
            }

        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request codes 1 and 2, focus is restored through a post on the rows view, so it runs
        // after the rows view has handled its pending work. Any exception is only logged, and
        // super is called in every case.
        if (requestCode == 1  || requestCode == 2) {
            try {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.app_container);
            if (currentFragment instanceof AppFragment) {
                AppFragment appFragment = (AppFragment) currentFragment;
                       BrowseRowsView browseRowsView = appFragment.rowsView;
                       browseRowsView.post(() -> focusAppFragment(appFragment));
                }
            } catch (Exception e) {
                Logger2.log(e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleOnBackPressed() {

        boolean appAvailable = false;

        try {
            // The first back press with item 3 selected in the current row selects that row again
            // with ScrollOptions(0), then focuses firstItemView after 200 ms so the row has time
            // to move. A later back press on item 0 leaves the screen.
            int currentFocusedIndex = mAppFragment.getRowsFragment().selectedPosition;
            HorizontalGridView horizontalGridView = ((GridRow)mAppFragment.getRowsFragment().findRowViewHolder(currentFocusedIndex)).gridView;
            int appSelectedPosition = horizontalGridView.getSelectedPosition();

            if (appSelectedPosition != 0) {
                mAppFragment.getRowsFragment().setSelectedPosition(currentFocusedIndex, true, new ScrollOptions(0));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        View firstView =mAppFragment.firstItemView;
                        if ( firstView != null  ) { firstView.requestFocus(); }
                    }
                }, 200);
                appAvailable = true;

            }
        } catch (Exception e) {
            Logger2.log(e);
        }

        if ( !appAvailable) {
            // Leaving goes through MyApplication's routed activity before this activity finishes.
            MyApplication.startRoutedActivity(this);
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        // The static is cleared only while it still refers to this activity's view, so a newer
        // instance's view is left in place.
        if (videoCardView == findViewById(R.id.videoCardView)) {
            videoCardView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(String title, long id, int index, ItemInfo itemInfo) {

    }

    @Override
    public void onItemSelected(Object item, long selectedIndex) {
        // Stored in the static field, which every instance shares.
        this.mSelectedIndex = selectedIndex;
        content_image_shadow.setVisibility(View.VISIBLE);
        videoCardView.setVisibility(View.VISIBLE);
        mTop.setVisibility(View.VISIBLE);

        // Only ApplicationAppModel items update the preview; for any other item only the
        // visibility changes above take effect.
        if (item instanceof ApplicationAppModel) {
            appResult = (ApplicationAppModel) item;
            content_type.setText(R.string.apps);

            // Index 0 shows the action buttons and three lines of description, with the name taken
            // from the category in hospitality mode and otherwise the favourites label. Every
            // other index hides the buttons and allows five lines.
            if (selectedIndex == 0) {
                if(MyApplication.isHospitalityType(activity)) {
                    content_name.setText(appResult.getAppCategoryName());
                }else{
                    content_name.setText(R.string.my_favorites_apps);
                }
                content_button.setVisibility(View.VISIBLE);
                content_info.setMaxLines(3);
            } else {
                content_name.setText(appResult.getAppCategoryName());
                content_button.setVisibility(View.GONE);
                content_info.setMaxLines(5);
            }

            // An empty description clears the text; otherwise stringDecode fills the view.
            if (appResult.getAppDescription().equalsIgnoreCase("")) {
                content_info.setText("");
            } else {
                stringDecode(content_info, appResult.getAppDescription());
            }

            ImageLoader.loadPoster(this, appResult.getAppPoster(), ImageOptions.getDefault(), null, videoCardView.getMainImageView());
            // An empty logo URL skips loading, so content_logo is not updated for that item.
            if (!appResult.getAppLogo().equalsIgnoreCase(""))
                ImageLoader.loadLogo(this,
                        appResult.getAppLogo(), ImageOptions.getDefault(), null, content_logo);
        }
    }

}
