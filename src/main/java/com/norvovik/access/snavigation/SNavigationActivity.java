/*
 * Runs a TV home screen: a collapsible side menu and one content section at a time (live TV,
 * programme guide, free-access browse, apps, tutorials or search), each in its own frame.
 * loadFragment switches sections: it stops playback, clears the frames, sets which containers are
 * visible, pushes the id on backStack and commits the fragment. currentSection then steers back,
 * resume and focus handling. dispatchKeyEvent expands the menu on a left press at a section's
 * edge, and collapsing it returns focus to the section. Selected cards fill a preview whose
 * buttons and delayed trailer share state through YFActivity's static fields, and search typing
 * goes through searchQuery into searchField.
 */
package com.norvovik.access.snavigation;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.norvovik.access.R;
import com.norvovik.access.activities.AppDetailActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.adapter.KeypadAdapter;
import com.norvovik.access.activities.AppActivity;
import com.norvovik.access.activities.FinishActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.ProfileActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.EmergencyAlertHelper;
import com.norvovik.access.model.Franchise;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.style.StyleWelcome;
import com.norvovik.access.model.yondoo.YondooContentModel;
import com.norvovik.access.model.yondoo.YondooResultModel;
import com.norvovik.access.model.yondoo.YondooServiceModel;
import com.norvovik.access.hospitality.fragment.TutorialsFragment;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomListRowPresenterNew;
import com.norvovik.access.presenter.CustomRowHeaderPresenter;
import com.norvovik.access.presenter.YondooPresenter;
import com.norvovik.access.snavigation.fragment.SAppFragment;
import com.norvovik.access.snavigation.fragment.SEPGFragment;
import com.norvovik.access.snavigation.fragment.SFreeAccessFragment;
import com.norvovik.access.snavigation.fragment.SLiveFragment;
import com.norvovik.access.snavigation.fragment.SMenuFragment;
import com.norvovik.access.snavigation.fragment.SSearchFragment;
import com.norvovik.access.snavigation.listener.SMenuListener;
import com.norvovik.access.snavigation.listener.SRowListener;
import com.norvovik.access.comman.DebugLog;

import unnamed.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the callback target of the fragments it hosts (menu focus, row selection, header rows,
 * browse rows). It is also the click and focus listener for the genre filters and the clear, space
 * and backspace keys. Most callbacks end in loadFragment, setMenuExpanded or restoreFragmentFocus.
 */
public class SNavigationActivity extends MasterActivity implements SMenuListener, SRowListener, CustomRowHeaderPresenter.OnHeaderRowListener, SFreeAccessFragment.OnBrowseRowListener, SAppFragment.OnBrowseRowListener, TutorialsFragment.OnBrowseRowListener, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Registered in onResume and unregistered in onPause, so a downloaded style restyles the
     * buttons only while this screen is in the foreground.
     */
    public final BroadcastReceiver styleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            applyStyle();
        }
    };
    /**
     * Registered in onCreate for ACTION_EPG_PLAYER_PAUSE and unregistered in onDestroy, so this
     * broadcast stops every kind of playback here even while the activity is paused.
     */
    public final BroadcastReceiver epgPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopPlayback();
        }
    };
    /**
     * Section ids (String) in visiting order; the top is the section shown. loadFragment pushes
     * only when isBack is false, and navigateBack pops the top and reloads the new top with isBack
     * true, so that id is not pushed twice. With one entry or none, back opens FinishActivity
     * instead. Example: visiting "2" then "4" leaves ["2","4"]; back pops "4" and reloads "2",
     * leaving ["2"].
     */
    public final Stack backStack = new Stack();
    /**
     * Query typed on the search screen. Every edit (keypad key, hardware digit, space, backspace,
     * clear) changes this buffer first and then copies it whole into searchField, so the field
     * always shows the buffer and its text watcher searches for it.
     */
    public final StringBuilder searchQuery = new StringBuilder();
    /**
     * Section last committed by loadFragment, null before the first one. A reselected id only
     * restores focus, onResume reselects it in the menu, and stopPlayback checks it for ids "10"
     * and "3". It stays unchanged when the profile ("11") opens or "10" is refused for lack of a
     * subscription.
     */
    public com.norvovik.access.model.HeaderItem currentSection = null;
    /**
     * View that had focus when a left key opened the menu from it, set in dispatchKeyEvent.
     * Collapsing the menu with setMenuExpanded(false) gives focus back to it on the guide and
     * error screens, and compares its id on the browse screens.
     */
    public View lastFocusedView;
    /**
     * Shared by the clear, space and backspace keys and handed to KeypadAdapter for the letter and
     * digit keys, so a hardware digit pressed while any of them has focus types into the query.
     */
    public final View.OnKeyListener keyListener = (view, keyCode, event) -> onKeypadKey(keyCode, event);
    /**
     * Preview panel parts: the thumbnail column, the info column (45% of the screen width) and the
     * details row, all sized and made unfocusable in onCreate.
     */
    public LinearLayout thumbContainer, infoContainer, detailsContainer;
    public Button primaryButton, secondaryButton, tertiaryButton;
    public ImageView logoImage;
    public RelativeLayout previewLayout;
    public View contentPanel;
    /**
     * Fragment declared in menu_container, fetched once in onCreate; the expand and collapse code
     * focuses and unfocuses its selected item.
     */
    public SMenuFragment menuFragment;
    /**
     * Set through changeFocus; only while it is true can a left key on a card or image in
     * dispatchKeyEvent open the menu.
     */
    public boolean cardFocusEnabled = false;
    public ImageView previewThumb, appLogoView;
    public TextView subtitleText, titleText, descriptionText, metaText;
    /**
     * Last app passed to onItemSelected; the three preview buttons use it while
     * YFActivity.selectedObj is an app.
     */
    public ApplicationAppModel selectedApp;
    /**
     * Genre filter radios; onClick maps them to radioFilter indices 0 to 5, and radioFilter marks
     * exactly the chosen one as selected.
     */
    public RadioButton allFilter, actionFilter, comedyFilter, dramaFilter, familyFilter, romanceFilter;
    /**
     * Search keypad grid with six columns, filled by showKeypad; its first child is where focus
     * lands when the menu collapses on the search screen.
     */
    public RecyclerView contentGrid;
    public EditText searchField;
    /**
     * Search screen views that SSearchFragment hands to its SearchHelper: the texts of the selected
     * result, the loading spinner and the suggestion list.
     */
    public TextView movieName, usaRating, movieInfo;
    public ProgressBar mLoading;
    public ImageView imgTomato;
    public VerticalGridView mVerticalGridView;
    /**
     * Special keys of the search keypad. Clear, space and backspace are tinted black when focused
     * and white otherwise (onFocusChange), and OK runs the current query again.
     */
    public ImageView clearKey, spaceKey, backspaceKey, okKey;
    /**
     * System.currentTimeMillis of the last key event that got past the guide-screen throttle in
     * dispatchKeyEvent; isInputIgnoreRequired compares the next event's time with it.
     */
    public long lastKeyTime;
    /**
     * Most recently created instance, set in onCreate; used as the context by onAttachedToWindow,
     * the image loads and the card presenters built in radioFilter.
     */
    public static SNavigationActivity instance;

    /**
     * Called when a hosted view reports that it has loaded; it only restores focus in the section
     * shown.
     */
    @Override
    public final void viewLoaded() {
        restoreFragmentFocus();
    }

    /**
     * Pending trailer start from playMovieTrailer. It is cancelled by a new trailer, by opening
     * the menu, by onPause and by stopPlayback; cancel(true) also interrupts a start that is
     * already running.
     */
    public ScheduledFuture trailerTask = null;

    /**
     * Single-thread scheduler that runs startTrailer; playMovieTrailer creates it on first use,
     * and onDestroy shuts it down and drops it.
     */
    private ScheduledExecutorService trailerScheduler = null;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // Request codes 1 and 2 refresh a SFreeAccessFragment in the main frame. 20 and 21 post
            // a delayed UI task only if the expected fragment is still on screen. 23 is the
            // profile screen started from loadFragment. super is always called afterwards, even
            // when handling throws.
            if (requestCode == 1 || requestCode == 2) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrame);
                if (fragment instanceof SFreeAccessFragment) {
                    SFreeAccessFragment freeAccessFragment = (SFreeAccessFragment) fragment;
                    // setFocus is posted to the fragment's grid, so it runs on the main thread
                    // after the work already queued there.
                    freeAccessFragment.getVerticalGridView().post(freeAccessFragment::setFocus);
                }
            } else if (requestCode == 20) {
                if (findViewById(R.id.mainFrame).isShown() && (getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof SAppFragment)) {
                    // Request 20 comes from More Info on an app (onMoreInfoClick), and focus comes
                    // back 1000 ms later on the main thread.
                    new Handler().postDelayed(this::restoreFragmentFocus, 1000);
                }
            } else if (requestCode == 21) {
                if (findViewById(R.id.mainFrame).isShown() && (getSupportFragmentManager().findFragmentById(R.id.mainFrame) instanceof SFreeAccessFragment)) {
                    // Request 21 comes from More Info on a title and waits 500 ms.
                    new Handler().postDelayed(this::restoreFragmentFocus, 500);
                }
            } else if (requestCode == 23) {
                // The profile screen was opened with request 23 by loadFragment("11"); on return
                // the menu is collapsed, which also hands focus back to the section shown.
                setMenuExpanded(false);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // EPG is loaded again on attach only when AppPreferences.loadPrefs returns 1.
            if (AppPreferences.loadPrefs(instance) == 1) {
                loadEPG();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Each genre filter logs a click event, then radioFilter rebuilds the rows with its index:
        // All 0, Action 1, Comedy 2, Drama 3, Family 4, Romance 5.
        if (view.getId() == R.id.all_filter) {
            generateClickEvent("All", "FreeAccess");
            radioFilter(0);
            return;
        }

        if (view.getId() == R.id.action_filter) {
            generateClickEvent("Action", "FreeAccess");
            radioFilter(1);
            return;
        }

        if (view.getId() == R.id.comedy_filter) {
            generateClickEvent("Comedy", "FreeAccess");
            radioFilter(2);
            return;
        }

        if (view.getId() == R.id.drama_filter) {
            generateClickEvent("Drama", "FreeAccess");
            radioFilter(3);
            return;
        }

        if (view.getId() == R.id.family_filter) {
            generateClickEvent("Family", "FreeAccess");
            radioFilter(4);
            return;
        }

        if (view.getId() == R.id.romance_filter) {
            generateClickEvent("Romance", "FreeAccess");
            radioFilter(5);
            return;
        }
        if (view.getId() == R.id.clearKey) {
            try {
                APIClient.cancelAPIRequest();
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
            // Clear empties the buffer even if APIClient.cancelAPIRequest throws.
            searchQuery.setLength(0);
            searchField.setText(searchQuery.toString());
            return;
        }

        if (view.getId() == R.id.spaceKey) {
            // Space appends one blank. setText takes the builder as a CharSequence, and the
            // watcher then searches with the new text.
            searchQuery.append(" ");
            searchField.setText(searchQuery);
            return;
        }

        if (view.getId() == R.id.backspaceKey) {
            // Backspace drops the last character, so "CAT" becomes "CA". deleteCharAt returns the
            // same builder, so the query is shortened and shown in one call. An empty query is
            // left alone, because deleteCharAt(-1) would throw.
            if (searchQuery.length() != 0) {
                searchField.setText(searchQuery.deleteCharAt(searchQuery.length() - 1));
            }

        }
    }

    /**
     * Builds the screen. It finds and sizes the views, wires the listeners, starts background work
     * for genres and the keypad, and may open a section named by the SELECTED_ID extra.
     * setContentView must come before every lookup below it, and instance is set right after it,
     * before loadEPG runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View findViewById = findViewById(android.R.id.content);
        try {
            // Calls View.setAssistBlocked(true) on the content root through reflection. If the
            // method is not found, not accessible or throws, the error is only logged and creation
            // carries on.
            View.class.getMethod("setAssistBlocked", boolean.class).invoke(findViewById, true);
        } catch (NoSuchMethodException e) {
            ExceptionHandler.recordException(e);
        } catch (InvocationTargetException e) {
            ExceptionHandler.recordException(e);
        } catch (IllegalAccessException e3) {
            ExceptionHandler.recordException(e3);
        }
        // Registered here rather than in onResume, so the pause broadcast is received for the
        // activity's whole life until onDestroy.
        IntentFilter intentFilter = new IntentFilter("ACTION_EPG_PLAYER_PAUSE");
        MasterActivity.registerBroadcastReceiver(this, this.epgPauseReceiver, intentFilter);
        setContentView(R.layout.activity_s_navigation);
        instance = this;
        loadEPG();
        HorizontalGridView horizontalGridView = findViewById(R.id.newly_added_row);
        previewLayout = findViewById(R.id.previewLayout);
        TextView textView = findViewById(R.id.watch_screen_title_text);
        primaryButton = findViewById(R.id.watch_screen_btn_1);
        secondaryButton = findViewById(R.id.watch_screen_btn_2);
        tertiaryButton = findViewById(R.id.watch_screen_btn_3);
        logoImage = findViewById(R.id.logo_image);
        // The trailer card view is kept in a static field of YFActivity, so the static
        // startTrailer can reach it; its end-of-video callback is onTrailerEnded. stopPlayback
        // nulls this field, and onItemSelected looks the view up again.
        YFActivity.videoCardView = findViewById(R.id.videoCardTrailer);
        YFActivity.videoCardView.setVideoListener(this::onTrailerEnded);

        detailsContainer = findViewById(R.id.linearLayoutDetails);
        previewThumb = findViewById(R.id.previewThumb);
        subtitleText = findViewById(R.id.subtitleText);
        titleText = findViewById(R.id.titleText);
        appLogoView = findViewById(R.id.previewLogoView);
        descriptionText = findViewById(R.id.descriptionText);
        metaText = findViewById(R.id.metaText);
        thumbContainer = findViewById(R.id.linearLayoutThumb);

        infoContainer = findViewById(R.id.linearLayoutInfo);

        allFilter = findViewById(R.id.all_filter);
        actionFilter = findViewById(R.id.action_filter);
        comedyFilter = findViewById(R.id.comedy_filter);
        dramaFilter = findViewById(R.id.drama_filter);
        familyFilter = findViewById(R.id.family_filter);
        romanceFilter = findViewById(R.id.romance_filter);

        allFilter.setOnClickListener(this);
        actionFilter.setOnClickListener(this);
        comedyFilter.setOnClickListener(this);
        dramaFilter.setOnClickListener(this);
        familyFilter.setOnClickListener(this);
        romanceFilter.setOnClickListener(this);

        contentPanel = findViewById(R.id.linearSearch);
        contentGrid = findViewById(R.id.newly_added_recycler_view);
        mLoading = findViewById(R.id.progress_bar1);
        movieName = findViewById(R.id.movieName);
        usaRating = findViewById(R.id.usaRating);
        movieInfo = findViewById(R.id.movieInfo);
        imgTomato = findViewById(R.id.imgTomato);
        mVerticalGridView = findViewById(R.id.suggestionGridView);

        // The keypad's six columns, as its key handling reads them (index % 6) and the other
        // keypads lay them out.
        int spanCount = 6;
        LinearLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentGrid.setLayoutManager(layoutManager);
        contentGrid.setHasFixedSize(true);

        searchField = findViewById(R.id.edit_text);

        clearKey = findViewById(R.id.clearKey);
        spaceKey = findViewById(R.id.spaceKey);
        backspaceKey = findViewById(R.id.backspaceKey);
        okKey = findViewById(R.id.okKey);
        // As on the search screen, every change of the typed query searches again (an empty query
        // brings back the full list); OK searches for the query as it stands.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null whenever the search section is not in contentGridBrowseFrame, so text
                // changes then trigger no search.
                SSearchFragment searchFragment = getTrailerFragment();
                if (searchFragment != null)
                    searchFragment.getSearchResult(s.toString());
            }
        });
        okKey.setOnClickListener(view -> searchField.setText(searchQuery.toString()));

        ((TextView) findViewById(R.id.title)).setText(R.string.welcome_txt_s);
        // getGenre runs on its own single thread, so onCreate does not wait for it.
        Executors.newSingleThreadExecutor().execute(this::getGenre);
        Bundle extras = getIntent().getExtras();

        setNewButtonStyle(primaryButton);
        setNewButtonStyle(secondaryButton);
        setNewButtonStyle(tertiaryButton);
        // Custom left and right handling keeps focus among the three preview buttons; see
        // onSecondaryButtonKey.
        secondaryButton.setOnKeyListener((view, keyCode, event) -> onSecondaryButtonKey(keyCode, event));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;

        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen._152sdp);
        int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen._90sdp);
        // The info column is 45% of the screen width: 1920 px gives 1920 / 100 * 45 = 864 px.
        int round = Math.round(widthPixels / 100.0F * 45.0F);
        // The thumbnail and its column get the _152sdp height, and the thumbnail gets the _90sdp
        // width; the same two pixel sizes go to the card view's preview.
        YFActivity.videoCardView.setPreviewSize(dimensionPixelSize2, dimensionPixelSize);
        previewThumb.getLayoutParams().height = dimensionPixelSize;
        previewThumb.getLayoutParams().width = dimensionPixelSize2;
        thumbContainer.getLayoutParams().height = dimensionPixelSize;
        infoContainer.getLayoutParams().width = round;
        // These preview parts are made unfocusable, so D-pad focus moves between the buttons and
        // cards and never onto the preview.
        YFActivity.videoCardView.setFocusable(false);
        previewThumb.setFocusable(false);
        thumbContainer.setFocusable(false);
        infoContainer.setFocusable(false);

        primaryButton.setOnClickListener(view -> onWatchNowClick());
        secondaryButton.setOnClickListener(view -> onMoreInfoClick());
        tertiaryButton.setOnClickListener(view -> onThirdButtonClick());

        Executor newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        // Keypad labels are built on a background thread. The handler on the main looper brings
        // them back, because setting the adapter must happen on the UI thread.
        newSingleThreadExecutor.execute(() -> loadKeypad(handler));
        // Focus changes on these keys tint them and stop any search in flight (onFocusChange).
        clearKey.setOnFocusChangeListener(this);
        spaceKey.setOnFocusChangeListener(this);
        backspaceKey.setOnFocusChangeListener(this);

        clearKey.setOnClickListener(this);
        spaceKey.setOnClickListener(this);
        backspaceKey.setOnClickListener(this);

        // Only these three get keyListener here; the letter and digit keys get it through
        // KeypadAdapter in showKeypad.
        clearKey.setOnKeyListener(keyListener);
        spaceKey.setOnKeyListener(keyListener);
        backspaceKey.setOnKeyListener(keyListener);

        // Fetch the app data when it is not loaded yet
        if (YFActivity.mAppList.isEmpty() || YFActivity.mAppChannelID.isEmpty()) {
            ((MyApplication) getApplication()).fetchNecessaryData();
        }

        DebugLog.log("SNavigationActivity -> " + getResources().getString(R.string.customer_care_cs));
        DebugLog.log("SNavigationActivity -> " + getResources().getDimension(R.dimen._8sdp) + " --> " + getResources().getDimensionPixelSize(R.dimen._8sdp));
        // Records this skin's layout in the preferences under DevSkinType.
        AppPreferences.savePrefs(this, "DevSkinType", Franchise.SNAVIGATION.skinLayout);
        menuFragment = (SMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_container);


        try {
            // A SELECTED_ID of "Tutorial" or "10" opens that section at once. isBack is true, so
            // the id is not pushed on backStack. The menu item is selected in a post on the grid
            // view, so it runs after that view's queued work. Any other value, or no extra at all,
            // loads nothing here.
            if (getIntent().hasExtra("SELECTED_ID") && getIntent().getStringExtra("SELECTED_ID").equalsIgnoreCase("Tutorial")) {
                com.norvovik.access.model.HeaderItem section = new com.norvovik.access.model.HeaderItem();
                section.setStrId("Tutorial");
                section.setName("Tutorial");
                loadFragment(section, true);
                setMenuExpanded(false);

                View gridView = (VerticalGridView) findViewById(R.id.gridview);
                if (gridView != null)
                    gridView.post(() -> menuFragment.selectItem("Tutorial"));
            } else if (getIntent().hasExtra("SELECTED_ID") && getIntent().getStringExtra("SELECTED_ID").equalsIgnoreCase("10")) {
                com.norvovik.access.model.HeaderItem section = new com.norvovik.access.model.HeaderItem();
                section.setStrId("10");
                loadFragment(section, true);
                setMenuExpanded(false);

                View gridView = (VerticalGridView) findViewById(R.id.gridview);

                if (gridView != null)
                    gridView.post(() -> menuFragment.selectItem("10"));
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    @Override
    public final void onDestroy() {
        // If unregisterReceiver throws, the exception is logged and cleanup continues. Playback
        // then stops, and shutdownNow drops any trailer still waiting on the scheduler.
        super.onDestroy();
        try {
            unregisterReceiver(epgPauseReceiver);
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        stopPlayback();
        if (trailerScheduler != null) {
            trailerScheduler.shutdownNow();
            trailerScheduler = null;
        }
    }


    @Override
    public final void onFocusChange(View view, boolean focused) {
        // Any focus change on the on-screen keys also stops the search screen's search in flight.
        // Keys are tinted black while focused and white otherwise.
        try {
            SSearchFragment trailerFragment = getTrailerFragment();
            if (trailerFragment != null) {
                trailerFragment.stopSearch();

            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        if (view.getId() == R.id.clearKey) {
            ImageView clearKey = findViewById(R.id.clearKey);
            if (focused) {
                clearKey.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                clearKey.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        } else if (view.getId() == R.id.spaceKey) {
            ImageView spaceKey = findViewById(R.id.spaceKey);
            if (focused) {
                spaceKey.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                spaceKey.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        } else if (view.getId() == R.id.backspaceKey) {
            ImageView backspaceKey = findViewById(R.id.backspaceKey);
            if (focused) {
                backspaceKey.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                backspaceKey.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        }
    }

    @Override
    public final void onItemClick(String section, long rowIndex, int position, Row item) {
    }

    /**
     * Fills the preview panel for the selected card and stores the card in YFActivity.selectedObj,
     * which the three buttons, radioFilter and the trailer read. A title shows its service,
     * overview, genres and year and loads its backdrop. An app shows its category, description,
     * poster and logo, with mSelectedIndex (its row) deciding the layout. Any other object only
     * makes the preview visible.
     */
    public final void onItemSelected(Object obj, long mSelectedIndex) {
        YFActivity.selectedObj = obj;
        previewThumb.setVisibility(View.VISIBLE);
        // stopPlayback clears the shared card view field, so the view is looked up again before
        // use.
        if (YFActivity.videoCardView == null) {
            YFActivity.videoCardView = findViewById(R.id.videoCardTrailer);
        }
        if (YFActivity.videoCardView != null) {
            YFActivity.videoCardView.setVisibility(View.VISIBLE);
        }
        previewLayout.setVisibility(View.VISIBLE);
        appLogoView.setVisibility(View.GONE);
        // Default label for titles; the app branch below replaces it.
        tertiaryButton.setText(R.string.watch_trailer_txt);
        if (obj instanceof YondooResultModel) {
            try {
                StyleWelcome welcome = SplashActivity.mStyleModel.getGlobals().getWelcome();
                if (welcome != null) {
                    try {
                        // The title size comes from the downloaded style with "px" stripped, so
                        // "32px" becomes "32". A missing style or size is logged, and the current
                        // size is kept.
                        String textSize = welcome.getTitleFontSize().replace("px", "");
                        getCustomFontSize(titleText, textSize);

                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            appLogoView.setImageDrawable(null);
            metaText.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.VISIBLE);
            YondooResultModel yondooResultModel = (YondooResultModel) obj;

            try {
                // If no URL can be built, the empty string is stored, and startTrailer then plays
                // nothing.
                YFActivity.videoUrl = generateVideoURLForYondooAccessLanding(yondooResultModel);
            } catch (Exception e) {
                YFActivity.videoUrl = "";
            }
            subtitleText.setText("Featured On: " + yondooResultModel.getServiceTitle());
            int line = 3;
            descriptionText.setMaxLines(line);

            stringDecode(descriptionText, yondooResultModel.getOverview());

            stringDecode(titleText, yondooResultModel.getTitle());

            StringBuilder stringBuilder = new StringBuilder();
            // Each genre id takes the first matching name in MasterActivity.genreList; ids with no
            // match add nothing.
            if (yondooResultModel.getGenreIds() != null)
            for (Integer genreId : yondooResultModel.getGenreIds()) {
                for (int i = 0; i < MasterActivity.genreList.size(); i++) {
                    if (MasterActivity.genreList.get(i).getId().equals(genreId)) {
                        stringBuilder.append(MasterActivity.genreList.get(i).getName());
                        stringBuilder.append(", ");
                        break;
                    }
                }
            }
            if (yondooResultModel.getGenres() != null) {
                stringBuilder.append(yondooResultModel.getGenres());
                stringBuilder.append(", ");
            }
            // The ", " separators are trimmed by removing only the last comma. Ids found as
            // "Drama" and "Crime" build "Drama, Crime, ", which becomes "Drama, Crime " before " |
            // " and the year. The getGenres text, when present, is joined in the same way.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
            }
            String dateFormat = yondooResultModel.getReleaseDate();
            try {
                String age = yondooResultModel.getReleaseDate();
                // The year comes from a "yyyy-MM-dd" release date, so "2021-06-15" gives "2021".
                // If parsing fails, the raw release date string is shown instead.
                Date formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(age);
                dateFormat = new SimpleDateFormat("yyyy").format(formattedDate);
            } catch (Exception ignored) {
            }
            metaText.setText(stringBuilder + " | " + dateFormat);

            if (YFActivity.videoCardView != null) {
                ImageLoader.load(instance, generateBackDropImageUrl(yondooResultModel), GenericTransitionOptions.withNoTransition(), null, YFActivity.videoCardView.getMainImageView());
            }
        }

        if (obj instanceof ApplicationAppModel) {
            // The app's row index goes to AppActivity.mSelectedIndex. Row 0 shows the category
            // name on the hospitality skin or the cast label otherwise, with details shown and 3
            // description lines. Every other row hides details and allows 5 lines.
            AppActivity.mSelectedIndex = mSelectedIndex;
            appLogoView.setVisibility(View.VISIBLE);
            metaText.setVisibility(View.GONE);
            detailsContainer.setVisibility(View.VISIBLE);
            selectedApp = (ApplicationAppModel) obj;
            tertiaryButton.setText(R.string.app_open_txt);

            String textSize = "20";
            getCustomFontSize(titleText, textSize);

            subtitleText.setText(R.string.downloads_txt);
            if (mSelectedIndex == 0) {
                if (instance.isHospitalitySkinType()) {
                    titleText.setText(selectedApp.getAppCategoryName());
                } else {
                    titleText.setText(R.string.cast_txt);
                }
                detailsContainer.setVisibility(View.VISIBLE);
                int line = 3;
                descriptionText.setMaxLines(line);
            } else {
                titleText.setText(selectedApp.getAppCategoryName());
                detailsContainer.setVisibility(View.GONE);
                int line = 5;
                descriptionText.setMaxLines(line);
            }
            // An empty description clears the text instead of being decoded, and a logo is loaded
            // only when its URL is not empty.
            if (selectedApp.getAppDescription().equalsIgnoreCase(""))
                descriptionText.setText("");
            else
                stringDecode(descriptionText, selectedApp.getAppDescription());

            ImageLoader.load(instance, selectedApp.getAppPoster(), GenericTransitionOptions.withNoTransition(), null, YFActivity.videoCardView.getMainImageView());
            if (!selectedApp.getAppLogo().equalsIgnoreCase("")) {
                ImageLoader.load(instance, selectedApp.getAppLogo(), GenericTransitionOptions.withNoTransition(), null, appLogoView);
            }
        }
    }

    /**
     * Undoes onResume's registration and stops everything that plays: the pending trailer, the
     * card preview, and then the wider stopPlayback, which also clears the shared card view and
     * URL.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (styleReceiver != null) {
            unregisterReceiver(styleReceiver);
        }
        if (trailerTask != null)
            trailerTask.cancel(true);

        if (YFActivity.videoCardView != null)
            YFActivity.videoCardView.stopPreview();
        stopPlayback();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 continues only when the first result is PERMISSION_GRANTED. An empty
        // result, a denial or any other request code shows the permission dialog instead. On grant
        // the OK key is clicked again to repeat its action.
        if (requestCode != 100 || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showMessageDialog(getString(R.string.txt_permission), getString(R.string.txt_permission_detail), view -> moveToPermission());
            return;
        }
        okKey.performClick();
    }

    /**
     * Registers the style receiver again (onPause unregisters it). If the live or guide frame is
     * shown, it resumes that fragment and stores the same KeyLastVisible value loadFragment uses
     * for it (0 for live, 1 for guide). Finally it reselects currentSection in the menu.
     */
    @Override
    public final void onResume() {
        super.onResume();
        try {
            IntentFilter intentFilter = new IntentFilter("com.welvetro.access.styleDownloaded");
            MasterActivity.registerBroadcastReceiver(this, styleReceiver, intentFilter);
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (findViewById(R.id.specialFrame).isShown()) {
            AppPreferences.savePrefs(this, "KeyLastVisible", 0);
            SLiveFragment gridFragment = getGridFragment();
            gridFragment.onResume();
        }

        if (findViewById(R.id.contentFragment).isShown()) {
            AppPreferences.savePrefs(this, "KeyLastVisible", 1);
            SEPGFragment contentFragment = getContentFragment();
            contentFragment.onResume();
        }

        SMenuFragment menu = (SMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_container);

        if (menu != null) {
            menu.onResume();
        }

        if (menu != null && currentSection != null) {
            menu.selectItem(currentSection.getStrId());
        }
    }

    /**
     * The emergency alert check runs again on every start.
     */
    @Override
    public final void onStart() {
        super.onStart();
        EmergencyAlertHelper.checkEmergencyAlert(this);
    }

    /**
     * Back works in steps. First any search is stopped. On the tutorials screen the trailer stops
     * and this activity finishes. On a browse row scrolled past its first card, the row scrolls
     * back to it and back ends there. Otherwise backStack decides: one entry or none opens
     * FinishActivity, more returns to the previous section. Every press that gets past the
     * tutorials step also collapses the menu 500 ms later.
     */
    @Override
    public final void handleOnBackPressed() {
        boolean childHandledBack = false;

        try {
            // Every back press stops the search screen's search in flight before deciding what
            // back does.
            SSearchFragment trailerFragment = getTrailerFragment();
            if (trailerFragment != null) {
                trailerFragment.stopSearch();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

        try {
            if (findViewById(R.id.contentMasterFrame).isShown()) {
                TutorialsFragment tutorialFragment = getTutorialFragment();
                if (tutorialFragment != null) {
                    tutorialFragment.stopTrailer();
                    finish();

                    return;
                }
            }

            if (findViewById(R.id.mainFrame).isShown()) {

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrame);

                if (fragment instanceof SFreeAccessFragment) {
                    SFreeAccessFragment browse = (SFreeAccessFragment) fragment;

                    // Index of the selected row in the rows fragment, then that row's view holder,
                    // to read which card in the row is selected.
                    int updated = browse.getRowsSupportFragment().getSelectedPosition();
                    ListRowPresenter.ViewHolder page = (ListRowPresenter.ViewHolder) browse.getRowsSupportFragment().getRowViewHolder(updated);


                    if (page.getGridView().getSelectedPosition() != 0) {
                        // A scrolled row counts as handled even if scrolling back fails
                        childHandledBack = true;
                        try {
                            // Moves the selection in row `updated` to card 0 with smooth
                            // scrolling; focus goes to the first poster 200 ms later, after the
                            // scroll.
                            browse.getRowsSupportFragment().setSelectedPosition(updated, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                            new Handler().postDelayed(browse::setFocusOnFirstPoster, 200);
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                        }
                    }
                } else if (fragment instanceof SAppFragment) {
                    SAppFragment browse = (SAppFragment) fragment;

                    int updated = browse.getRowsSupportFragment().getSelectedPosition();

                    ListRowPresenter.ViewHolder page = (ListRowPresenter.ViewHolder) browse.getRowsSupportFragment().getRowViewHolder(updated);

                    if (page.getGridView().getSelectedPosition() != 0) {
                        childHandledBack = true;
                        try {
                            browse.getRowsSupportFragment().setSelectedPosition(updated, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                            new Handler().postDelayed(browse::setFocusOnFirstPoster, 200);
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

        // The collapse is delayed and also happens when the back press only scrolled a row;
        // collapseMenu only narrows the menu and does not move focus.
        new Handler().postDelayed(this::collapseMenu, 500);

        if (childHandledBack) {
            return;
        }

        // Example: backStack ["2"] opens FinishActivity with a scene transition, while ["2","1"]
        // calls navigateBack, which loads "2".
        if (backStack.isEmpty() || backStack.size() == 1) {
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle();
            this.startActivity(new Intent(this, FinishActivity.class), bundle);
        } else if (backStack.size() > 1) {
            navigateBack();
        }
    }

    /**
     * Tutorials fragment in contentMasterFrame, or null if that frame holds something else or
     * nothing.
     */
    public final TutorialsFragment getTutorialFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentMasterFrame);
        return (!(fragment instanceof TutorialsFragment)) ? null : (TutorialsFragment) fragment;
    }

    /**
     * Guide fragment in contentFragment, or null otherwise.
     */
    public final SEPGFragment getContentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
        return !(fragment instanceof SEPGFragment) ? null : (SEPGFragment) fragment;
    }

    /**
     * Live fragment in specialFrame, or null otherwise.
     */
    public final SLiveFragment getGridFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.specialFrame);
        return (!(fragment instanceof SLiveFragment)) ? null : (SLiveFragment) fragment;
    }

    /**
     * Returns the SSearchFragment in contentGridBrowseFrame, or null. Callers treat null as the
     * search section not being loaded and skip their search handling.
     */
    public final SSearchFragment getTrailerFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentGridBrowseFrame);
        return (!(fragment instanceof SSearchFragment)) ? null : (SSearchFragment) fragment;
    }

    /**
     * Returns to the section below the top of backStack. Precondition: at least two entries
     * (handleOnBackPressed checks this), because the top is popped and the new top is read with
     * get, which throws on an empty stack. The new top stays on the stack and is loaded with
     * isBack true, so it is not pushed again. The rebuilt section carries only the id, no name.
     */
    public final void navigateBack() {

        setMenuExpanded(false);

        String from = (String) backStack.pop();

        com.norvovik.access.model.HeaderItem section = new com.norvovik.access.model.HeaderItem();

        SMenuFragment menu = (SMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_container);

        String last = (String) backStack.get(backStack.size() - 1);
        section.setStrId(last);

        if (menu != null) {
            menu.selectItem(last);
        }

        loadFragment(section, true);
    }

    /**
     * Menu focus on a header loads its section as a forward move, so it is pushed on backStack,
     * and collapses the menu.
     */
    @Override
    public final void headerFocused(com.norvovik.access.model.HeaderItem section) {
        loadFragment(section, false);
        setMenuExpanded(false);
    }

    /**
     * Stores the flag that lets a left key on a card open the menu in dispatchKeyEvent.
     */
    @Override
    public final void changeFocus(boolean b) {
        cardFocusEnabled = b;
    }

    /**
     * Stops video playback, cleans up resources, and releases fragment UI data.
     */
    public final void stopPlayback() {
        // The pending start is cancelled first, so it cannot begin playing around the clearing of
        // the URL and card view below.
        if (trailerTask != null)
            trailerTask.cancel(true);
        if (YFActivity.videoCardView != null)
            YFActivity.videoCardView.stopPreview();

        // With both fields cleared, a startTrailer that still runs finds nothing to play;
        // onItemSelected fetches the card view again.
        YFActivity.videoUrl = null;
        YFActivity.videoCardView = null;

        // Each fragment step has its own try, so a failure in one is logged and the rest still
        // run.
        try {
            SLiveFragment gridFragment = getGridFragment();
            if (gridFragment != null) {
                gridFragment.onPause();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

        try {
            if (findViewById(R.id.contentMasterFrame).isShown()) {
                TutorialsFragment tutorialFragment = getTutorialFragment();

                if (tutorialFragment != null)
                    tutorialFragment.stopTrailer();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

        try {
            SSearchFragment trailerFragment = getTrailerFragment();
            if (trailerFragment != null) {
                trailerFragment.stopSearch();
            }
        } catch (Exception E2) {
            ExceptionHandler.recordException(E2);
        }

        try {
            // The guide is paused only while section "10" is current, and the live player is
            // released only while "3" is.
            if (currentSection != null && currentSection.getStrId().equals("10")) {
                SEPGFragment fragment = getContentFragment();

                if (fragment != null) {
                    fragment.pause();
                }
            }
        } catch (Exception E2) {
            ExceptionHandler.recordException(E2);
        }

        try {
            if (currentSection != null && currentSection.getStrId().equals("3")) {
                SLiveFragment gridFragment = getGridFragment();
                if (gridFragment != null)
                    gridFragment.releasePlayer();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Puts focus back into whichever section is shown. The checks are not exclusive: each one that
     * matches runs, in this order. Free access focuses the Watch button, apps its last focused
     * card, tutorials its first poster, search the fragment's root view, and live calls setFocus
     * 100 ms later.
     */
    public final void restoreFragmentFocus() {

        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrame);

            if (fragment instanceof SFreeAccessFragment)
                if (primaryButton != null) {
                    primaryButton.setFocusable(true);
                    primaryButton.requestFocus();
                }

            if (fragment instanceof SAppFragment) {
                View b = ((SAppFragment) fragment).getViewFocused();
                if (b != null) {
                    b.requestFocus();
                }
            }

            if (findViewById(R.id.contentMasterFrame).isShown()) {
                TutorialsFragment tutorialFragment = getTutorialFragment();
                if (tutorialFragment != null) {
                    tutorialFragment.setFocusOnFirstPoster();
                }
            }


            if (getTrailerFragment() != null) {
                View b = getTrailerFragment().getView();
                if (b != null)
                    b.requestFocus();
            }

            SLiveFragment gridFragment = getGridFragment();
            if (gridFragment != null) {
                new Handler().postDelayed(gridFragment::setFocus, 100);
            }

        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

    }

    /**
     * Loads the selected menu fragment into its container.
     * Clears previous views, resets playback, and updates UI visibility.
     */
    public final void loadFragment(com.norvovik.access.model.HeaderItem section, boolean isBack) {

        DebugLog.log("SNavigationActivity LoadFragment Selected ->" + section.getStrId() + "," + section.getName() + " Previously Selected=>" + currentSection);

        Fragment fragment;
        boolean isGrid;
        try {
            // Reselecting the current section only restores focus
            if (currentSection != null && currentSection.getStrId().equals(section.getStrId())) {
                restoreFragmentFocus();
                return;
            }

            // A new section starts with the error screen hidden.
            findViewById(R.id.errorContainer).setVisibility(View.GONE);
            fragment = new Fragment();

            // Leaving the guide pauses it first; stopPlayback then stops trailers, search and the
            // live player.
            if (currentSection != null && currentSection.getStrId().equals("10")) {
                SEPGFragment contentFragment = getContentFragment();
                if (contentFragment != null)
                    contentFragment.pause();
            }
            stopPlayback();
            // Id "3" is the live section.
            isGrid = section.getStrId().equals("3");
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
            return;
        }

        try {

            // Section ids map to a container, a fragment and a KeyLastVisible value. "3" live goes
            // to specialFrame with 0, "Tutorial" to contentMasterFrame with 6, and "10" guide to
            // contentFragment with 1. "2" free access and "4" apps go to mainFrame with 2 and 3,
            // and "1" search keeps this default container with 4. "11" opens the profile screen.
            // Any other id puts an empty Fragment in mainFrame. Every fragment branch first clears
            // the views of all five frames.
            int container = R.id.contentGridBrowseFrame;

            if (isGrid) {

                AppPreferences.savePrefs(this, "KeyLastVisible", 0);
                ((FrameLayout) findViewById(R.id.specialFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.mainFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentFragment)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentMasterFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentGridBrowseFrame)).removeAllViews();

                // Back navigation passes isBack true, so a section already on the stack is not
                // pushed again.
                if (!isBack) {
                    backStack.push(section.getStrId());
                }

                fragment = new SLiveFragment();
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.watch_screen_btn_3).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.loading).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.VISIBLE);
                // Keeps the screen on while live TV shows; see setKeepScreenOn.
                setKeepScreenOn(true);
                container = R.id.specialFrame;

            } else if (section.getStrId().equals("Tutorial")) {

                AppPreferences.savePrefs(this, "KeyLastVisible", 6);
                ((FrameLayout) findViewById(R.id.specialFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.mainFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentFragment)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentMasterFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentGridBrowseFrame)).removeAllViews();

                if (!isBack)
                    backStack.push(section.getStrId());


                fragment = new TutorialsFragment();
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.loading).setVisibility(View.GONE);
                setKeepScreenOn(true);
                container = R.id.contentMasterFrame;

            } else if (section.getStrId().equals("10")) {

                // Without a subscription the no-subscription screen opens, and none of the section
                // changes happen. No frames are cleared, nothing is pushed and currentSection is
                // kept, so choosing "10" again checks once more. Playback was already stopped
                // above.
                if (!isSubscribed()) {
                    openNoSubscriptionScreen();
                    return;
                }
                AppPreferences.savePrefs(this, "KeyLastVisible", 1);

                ((FrameLayout) findViewById(R.id.contentFragment)).removeAllViews();
                ((FrameLayout) findViewById(R.id.specialFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.mainFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentMasterFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentGridBrowseFrame)).removeAllViews();

                // The static banner and logo caches are cleared before a new SEPGFragment is
                // created, so it starts without the values an earlier instance left.
                SEPGFragment.channelDataModel = null;
                SEPGFragment.channelEvent = null;

                if (!isBack)
                    backStack.push(section.getStrId());

                fragment = new SEPGFragment();
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.watch_screen_btn_3).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.VISIBLE);

                setKeepScreenOn(true);
                container = R.id.contentFragment;
            } else if (section.getStrId().equals("2")) {

                // Free access shows the loading view, and setKeepScreenOn(false) lets the screen
                // sleep here, as it does on apps.
                AppPreferences.savePrefs(this, "KeyLastVisible", 2);
                fragment = new SFreeAccessFragment();

                ((FrameLayout) findViewById(R.id.contentFragment)).removeAllViews();
                ((FrameLayout) findViewById(R.id.specialFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.mainFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentMasterFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentGridBrowseFrame)).removeAllViews();

                if (!isBack)
                    backStack.push(section.getStrId());

                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.watch_screen_btn_3).setVisibility(View.GONE);
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                setKeepScreenOn(false);
                container = R.id.mainFrame;

            } else if (section.getStrId().equals("4")) {

                AppPreferences.savePrefs(this, "KeyLastVisible", 3);
                ((FrameLayout) findViewById(R.id.contentFragment)).removeAllViews();
                ((FrameLayout) findViewById(R.id.specialFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.mainFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentMasterFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentGridBrowseFrame)).removeAllViews();
                fragment = new SAppFragment();

                if (!isBack)
                    backStack.push(section.getStrId());

                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                // Of the fragment sections, only apps shows the third button; its label is set in
                // onItemSelected.
                findViewById(R.id.watch_screen_btn_3).setVisibility(View.VISIBLE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                setKeepScreenOn(false);
                container = R.id.mainFrame;
            } else if (section.getStrId().equals("1")) {

                // Search shows the keypad panel (linearSearch) and keeps the default container.
                AppPreferences.savePrefs(this, "KeyLastVisible", 4);
                ((FrameLayout) findViewById(R.id.contentFragment)).removeAllViews();
                ((FrameLayout) findViewById(R.id.specialFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.mainFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentMasterFrame)).removeAllViews();
                ((FrameLayout) findViewById(R.id.contentGridBrowseFrame)).removeAllViews();

                SSearchFragment trailerFragment = new SSearchFragment();

                if (!isBack)
                    backStack.push(section.getStrId());

                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.watch_screen_btn_3).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.linearSearch).setVisibility(View.VISIBLE);
                AppPreferences.savePrefs(this, "KeyLastVisible", 4);
                setKeepScreenOn(true);
                fragment = trailerFragment;
            } else {
                // The profile is a separate activity (request 23, handled in onActivityResult). No
                // fragment is committed, nothing is pushed, and currentSection stays unchanged.
                if (section.getStrId().equals("11")) {
                    Intent intent = new Intent(this, ProfileActivity.class);
                    intent.putExtra("KeyLastVisible", AppPreferences.getIntPrefs(this, "KeyLastVisible"));
                    startActivityForResult(intent, 23);
                    setKeepScreenOn(true);
                    return;
                }
                // Any other id: a plain Fragment replaces mainFrame without clearing views or
                // pushing, and it still becomes currentSection.
                container = R.id.mainFrame;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(container, fragment, null);
            // commitAllowingStateLoss lets the switch run even after the activity's state has been
            // saved; such a switch is then not part of the saved state.
            transaction.commitAllowingStateLoss();

            // currentSection changes only after the commit is scheduled, so an exception above
            // leaves the old section current.
            currentSection = section;
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the window. loadFragment turns it on for live,
     * tutorials, guide, search and the profile, and off for free access and apps.
     */
    public final void setKeepScreenOn(boolean b) {
        if (b) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * From the menu listener: right collapses the menu and consumes the key, and every other key
     * is left to the menu.
     */
    @Override
    public final boolean onKeyDown(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) return false;
        setMenuExpanded(false);
        return true;
    }

    /**
     * Narrows the menu to 6.4% of the screen width (1920 px gives 122 px) and unfocuses its item.
     * Unlike setMenuExpanded(false), it moves no focus into the section.
     */
    public final void collapseMenu() {
        try {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findViewById(R.id.menu_container).getLayoutParams();
            params.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.064);
            findViewById(R.id.menu_container).setLayoutParams(params);
            menuFragment.unfocusSelectedItem();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Expanded, the menu takes 20% of the screen width; collapsed, 6.4%. On 1920 px that is 384 px
     * or 122 px (1920 * 0.064 = 122.88, cut to 122), read from Resources.getSystem for the whole
     * display. Expanding stops the trailer and focuses the menu item. Collapsing unfocuses it and
     * hands focus back to the shown section, checked in this order: guide, live, search,
     * tutorials, mainFrame, error.
     */
    public final void setMenuExpanded(boolean expand) {
        try {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findViewById(R.id.menu_container).getLayoutParams();
            params.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * (expand ? 0.200 : 0.064));
            findViewById(R.id.menu_container).setLayoutParams(params);
            if (expand) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
                findViewById(R.id.menu_container).startAnimation(animation);
                // setFillAfter keeps the bounce's end state on the menu after the animation
                // finishes.
                animation.setFillAfter(true);

                if (trailerTask != null)
                    trailerTask.cancel(true);
                if (YFActivity.videoCardView != null)
                    YFActivity.videoCardView.stopPreview();

                menuFragment.focusSelectedItem();

            } else {

                menuFragment.unfocusSelectedItem();


                // Guide: focus goes back to the view the left key came from.
                if (findViewById(R.id.tv_guide_container).isShown()) {
                    lastFocusedView.requestFocus();

                } else if (findViewById(R.id.specialFrame).isShown()) {
                    SLiveFragment fragment = getGridFragment();
                    if (fragment != null) {
                        View b = SLiveFragment.lnrYondoo;
                        try {
                            // If the Yondoo button is not on screen, the player view takes focus.
                            // A failure here retries through the fragment's delayed setFocus.
                            if (b.isShown()) {
                                b.requestFocus();
                            } else {
                                fragment.livetv_playerView.requestFocus();
                            }
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                            new Handler().post(fragment::setFocus);
                        }
                    }
                } else if (findViewById(R.id.contentGridBrowseFrame).isShown() || findViewById(R.id.noSearchResultLayout).isShown()) {
                    // Search: focus goes to the first keypad key. If that child is not there yet,
                    // focusFirstKey tries again once, 1 s later.
                    SSearchFragment trailerFragment = getTrailerFragment();
                    if (trailerFragment != null) {
                        try {
                            contentGrid.getChildAt(0).requestFocus();
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                            new Handler().postDelayed(this::focusFirstKey, 1000);
                        }
                    }
                } else if (findViewById(R.id.contentMasterFrame).isShown()) {
                    TutorialsFragment tutorialFragment = getTutorialFragment();
                    if (tutorialFragment != null) {
                        tutorialFragment.setFocusOnFirstPoster();
                    }
                } else if (findViewById(R.id.mainFrame).isShown()) {
                    Fragment currentFrame = getSupportFragmentManager().findFragmentById(R.id.mainFrame);
                    if (currentFrame instanceof SFreeAccessFragment) {
                        SFreeAccessFragment adultFragment = (SFreeAccessFragment) currentFrame;
                        // Free access: focus returns to the Watch button or the All filter if the
                        // menu was opened from it. Otherwise the section's focused card gets it,
                        // and the Watch button is unfocusable for 1 s so it cannot take focus
                        // first.
                        if (lastFocusedView.getId() == primaryButton.getId()) {
                            primaryButton.setFocusable(true);
                            primaryButton.requestFocus();
                        } else if (lastFocusedView.getId() == R.id.all_filter) {
                            allFilter.setFocusable(true);
                            allFilter.requestFocus();
                        } else {
                            primaryButton.setFocusable(false);
                            new Handler().postDelayed(() -> primaryButton.setFocusable(true), 1000);
                            View b = adultFragment.getViewFocused();
                            if (b != null)
                                b.requestFocus();
                        }
                    } else if (currentFrame instanceof SAppFragment) {
                        SAppFragment gridFragment = (SAppFragment) currentFrame;
                        // Apps: the same rule as free access, without the filter case.
                        if (lastFocusedView.getId() == primaryButton.getId()) {
                            primaryButton.setFocusable(true);
                            primaryButton.requestFocus();
                        } else {
                            primaryButton.setFocusable(false);
                            new Handler().postDelayed(() -> primaryButton.setFocusable(true), 1000);
                            View b = gridFragment.getViewFocused();
                            if (b != null)
                                b.requestFocus();
                        }
                    }
                } else if (findViewById(R.id.errorContainer).isShown()) {
                    lastFocusedView.requestFocus();
                }

            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * A new style was downloaded: the watch-screen buttons take the button style again, as in
     * onCreate.
     */
    public final void applyStyle() {
        setNewButtonStyle(primaryButton);
        setNewButtonStyle(secondaryButton);
        setNewButtonStyle(tertiaryButton);
    }

    /**
     * Hardware digit keys pressed on the on-screen keys are appended to the query. Returns false,
     * so every key still gets its normal handling.
     */
    public final boolean onKeypadKey(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // keyCode minus KEYCODE_0 is the digit, because the digit codes run in order:
            // KEYCODE_7 - KEYCODE_0 = 7, appended as "7".
            searchQuery.append(keyCode - KeyEvent.KEYCODE_0);
            searchField.setText(searchQuery.toString());
        }
        return false;
    }

    /**
     * Builds the on-screen keypad labels, "A" to "Z" then "0" to "9", off the main thread, and has
     * the handler put them on contentGrid.
     */
    public final void loadKeypad(Handler handler) {
        StringBuilder labels = new StringBuilder();
        for (char c = 'A'; c <= 'Z'; c++) {
            labels.append(c).append(",");
        }
        for (char c = '0'; c <= '9'; c++) {
            labels.append(c).append(",");
        }
        // The last comma is removed before splitting, which leaves 36 labels: "A" to "Z" at
        // indices 0–25 and "0" to "9" at 26–35. In the six-column grid they fill six rows, A–F
        // first and 4–9 last.
        labels.deleteCharAt(labels.lastIndexOf(","));
        ArrayList<String> keys = new ArrayList<>(Arrays.asList(labels.toString().split(",")));
        // handler is bound to the main looper, so showKeypad runs on the UI thread.
        handler.post(() -> showKeypad(keys));
    }

    /**
     * A pressed key appends its label to searchQuery and shows the query in searchField.
     */
    public final void showKeypad(List<String> keys) {
        KeypadAdapter keypadAdapter = new KeypadAdapter(this, keys, keyListener);
        contentGrid.setAdapter(keypadAdapter);
        keypadAdapter.notifyDataSetChanged();
        keypadAdapter.setOnItemClickListener((view, position) -> {
            // position indexes the same label list, so position 26 appends "0" and position 0
            // appends "A".
            searchQuery.append(keys.get(position));
            searchField.setText(searchQuery.toString());
        });
    }

    /**
     * Puts the focus on the first on-screen key; a failure is logged.
     */
    public final void focusFirstKey() {
        try {
            contentGrid.getChildAt(0).requestFocus();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Keys on the second watch-screen button: right moves to the third button when it is shown,
     * otherwise back to the first; left goes to the first. Returning true stops the default focus
     * search.
     */
    public final boolean onSecondaryButtonKey(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (tertiaryButton.isShown()) {
                    tertiaryButton.requestFocus();
                } else {
                    primaryButton.requestFocus();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                primaryButton.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Watch Now: a title opens in its provider's app (the Amazon package on Amazon devices) at the
     * title's video; an app is started.
     */
    public final void onWatchNowClick() {
        Object selected = YFActivity.selectedObj;
        if (selected instanceof YondooResultModel) {
            try {
                YondooResultModel title = (YondooResultModel) selected;
                generateClickEvent("WatchNow", "FreeAccess", title.getTitle());
                // The package comes from getGooglePackage, or from the title's alternate package
                // when MasterActivity.checkAmazonDevice returns true.
                String packageName = title.getGooglePackage();
                if (MasterActivity.checkAmazonDevice(this))
                    packageName = title.getAmazonPackage();
                ApplicationAppModel appModel = fetchAppModelFromPackageName(packageName);
                String videoUrl = title.getVideo();
                // Three outcomes. If the app is found and a video link is present, it deep-links
                // into the app. If no app matches the package, a message names the service, with
                // "Featured On: " removed. If the app is found but the link is empty, it shows
                // deeplink_not_found.
                if (appModel != null && videoUrl.length() > 0) {
                    // servicesStarted goes true before deepLinking and back to false if anything
                    // in this branch throws.
                    MyApplication.servicesStarted = true;
                    deepLinking(appModel, videoUrl, false);
                } else if (appModel == null) {
                    String service = title.getServiceTitle().replace("Featured On: ", "");
                    showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.app_not_installed), service));
                } else {
                    showMessageToUser(R.string.deeplink_not_found);
                }
            } catch (Exception e) {
                MyApplication.servicesStarted = false;
                ExceptionHandler.recordException(e);
            }
        } else if (selected instanceof ApplicationAppModel) {
            generateClickEvent("WatchNow", "App", selectedApp.getAppName());
            MyApplication.servicesStarted = true;
            deepLinking(selectedApp, null, false);
        }
    }

    /**
     * More Info: a title opens its detail screen (request 21), an app its app detail screen
     * (request 20); onActivityResult gives the focus back when they close.
     */
    public final void onMoreInfoClick() {
        Object selected = YFActivity.selectedObj;
        if (selected instanceof YondooResultModel) {
            YondooResultModel title = (YondooResultModel) selected;
            generateClickEvent("MoreInfo", "FreeAccess");
            startActivityForResult(YFDetailsActivity.createIntentYondoo(getApplicationContext(), title.getId(), title.getProvider()), 21);
        } else if (selected instanceof ApplicationAppModel) {
            generateClickEvent("MoreInfo", "App");
            startActivityForResult(AppDetailActivity.createIntent(getApplicationContext(), selectedApp, "0"), 20);
        }
    }

    /**
     * The third button, labelled in onItemSelected: an app is opened at its start screen, a title
     * plays its trailer.
     */
    public final void onThirdButtonClick() {
        Object selected = YFActivity.selectedObj;
        if (selected instanceof ApplicationAppModel) {
            deepLinking(selectedApp, null, true);
        } else if (selected instanceof YondooResultModel) {
            playMovieTrailer();
        }
    }

    /**
     * Runs on the trailer scheduler's thread, 3 s after playMovieTrailer: plays YFActivity.videoUrl
     * in the shared card view. An empty URL, stored when none could be built, plays nothing.
     */
    public static void startTrailer() {
        if (YFActivity.videoCardView != null && YFActivity.videoUrl != null && !YFActivity.videoUrl.isEmpty()) {
            try {
                YFActivity.videoCardView.playVideo(YFActivity.videoUrl, "SNavigationVideoCardView");
                YFActivity.videoCardView.startPreview();
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
    }

    /**
     * The trailer in the shared card view played to its end: it is marked complete, so
     * SFreeAccessFragment.onResume does not start it again, and the focus goes back to the card
     * that started it.
     */
    public final void onTrailerEnded() {
        YFActivity.isVideoComplete = true;
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrame);
            View card = null;
            if (fragment instanceof SFreeAccessFragment) {
                card = ((SFreeAccessFragment) fragment).getViewFocused();
            } else if (fragment instanceof SAppFragment) {
                card = ((SAppFragment) fragment).getViewFocused();
            }
            if (card != null)
                card.requestFocus();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Dismiss on the error screen (BrowseErrorFragment in error_framelayout): the fragment is
     * removed, the error container hidden, and the focus goes back to the section shown.
     */
    public final void removeErrorFragment() {
        try {
            Fragment errorFragment = getSupportFragmentManager().findFragmentById(R.id.error_framelayout);
            if (errorFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(errorFragment).commitAllowingStateLoss();
            }
            findViewById(R.id.errorContainer).setVisibility(View.GONE);
            restoreFragmentFocus();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Used by the third button on a title and by the card listener that radioFilter sets on each
     * YondooPresenter.
     */
    public final void playMovieTrailer() {
        YFActivity.isVideoComplete = false;
        if (trailerTask != null)
            trailerTask.cancel(true);
        if (trailerScheduler == null)
            trailerScheduler = Executors.newScheduledThreadPool(1);
        ScheduledExecutorService scheduler = trailerScheduler;
        // Every call cancels any trailer still waiting and schedules a new one 3000 ms later.
        // isVideoComplete is reset first so the new trailer starts as not finished. One
        // single-thread scheduler is created on first use and reused for later calls.
        trailerTask = scheduler.schedule(SNavigationActivity::startTrailer, 3000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Rebuilds the free-access rows for a genre filter (0 for All, 1–5 from onClick) from the
     * services of YFActivity.selectedObj. Each service (getParentSectionSize) with at least one
     * matching result becomes one row. Index 0 keeps every non-null result; the others keep
     * results with the matching genre id. A selected object that is not a title gives no rows at
     * all, and with nothing selected nothing changes.
     */
    public final void radioFilter(int selectedItem) {
        // Index of the next row added. Rows are numbered 0, 1, 2 … in service order, and services
        // with no matching results are skipped.
        int selectedItem1 = 0;
        // Exactly one filter is marked selected for an index from 0 to 5.
        allFilter.setSelected(selectedItem == 0);
        actionFilter.setSelected(selectedItem == 1);
        comedyFilter.setSelected(selectedItem == 2);
        dramaFilter.setSelected(selectedItem == 3);
        familyFilter.setSelected(selectedItem == 4);
        romanceFilter.setSelected(selectedItem == 5);
        if (YFActivity.selectedObj != null) {
            ArrayObjectAdapter mOuterArrayObjectAdapter = new ArrayObjectAdapter(new CustomListRowPresenterNew(this, 0));

            Object subItem = YFActivity.selectedObj;
            if (subItem instanceof YondooResultModel) {
                for (YondooServiceModel list : ((YondooResultModel) subItem).getParentSectionSize()) {
                    // Each service row gets its own card presenter and inner adapter.
                    YondooPresenter cardPresenter = new YondooPresenter(instance);
                    cardPresenter.setYondooListener(view -> playMovieTrailer());
                    ArrayObjectAdapter mInnerArrayObjectAdapter = new ArrayObjectAdapter(cardPresenter);
                    for (YondooContentModel parentSection : list.getContent()) {
                        for (YondooResultModel result : parentSection.getResults()) {
                            if (selectedItem == 0 && result != null) {
                                mInnerArrayObjectAdapter.add(result);
                                continue;
                            }
                            try {
                                if (result != null && result.getGenreIds() != null) {
                                    // Genre ids: 28 action, 35 comedy, 18 drama, 10751 family, 10749 romance
                                    for (Integer genreId : result.getGenreIds()) {
                                        if (genreId == null) {
                                            continue;
                                        }
                                        int id = genreId;
                                        if (id == 28 && selectedItem == 1) {
                                            mInnerArrayObjectAdapter.add(result);
                                            continue;
                                        }
                                        if (id == 35 && selectedItem == 2) {
                                            mInnerArrayObjectAdapter.add(result);
                                            continue;
                                        }
                                        if (id == 18 && selectedItem == 3) {
                                            mInnerArrayObjectAdapter.add(result);
                                            continue;
                                        }
                                        if (id == 10751 && selectedItem == 4) {
                                            mInnerArrayObjectAdapter.add(result);
                                            continue;
                                        }
                                        if (id == 10749 && selectedItem == 5) {
                                            mInnerArrayObjectAdapter.add(result);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                ExceptionHandler.recordException(e);
                            }
                        }
                    }
                    if (mInnerArrayObjectAdapter.size() > 0) {
                        HeaderItem mInnerHeaderItem = new HeaderItem(selectedItem1, "Most Popular on: " + list.getTitle() + " - Free Access ");
                        // The row description carries the provider and favorites as
                        // "<provider>$Favorite=<favorites>$", and the content description carries
                        // the service's shortcut URL.
                        mInnerHeaderItem.setDescription(list.getProvider() + "$Favorite=" + list.getFavorites() + "$");
                        mInnerHeaderItem.setContentDescription(list.getShortcutUrl());
                        ListRow mInnerListRow = new ListRow(mInnerHeaderItem, mInnerArrayObjectAdapter);
                        mOuterArrayObjectAdapter.add(selectedItem1, mInnerListRow);
                        selectedItem1 += 1;
                    }
                }
            }

            // Precondition: the main frame holds a SFreeAccessFragment, otherwise this cast throws.
            SFreeAccessFragment adultBrowseFragment = (SFreeAccessFragment) getSupportFragmentManager().findFragmentById(R.id.mainFrame);
            // setItems with a null diff callback replaces every row at once.
            adultBrowseFragment.mRowsAdapter.setItems(mOuterArrayObjectAdapter.unmodifiableList(), null);
        }
    }

    /**
     * Works in two regimes. Without the guide on screen, left and right key-downs are routed by
     * the section shown, mostly to open the menu at a section's left edge or to move between the
     * search keypad and its results; everything else goes to super. With the guide shown, left on
     * its filter or grid opens the menu, and navigation keys must pass a repeat throttle.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (!findViewById(R.id.contentFragment).isShown()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    View currentFocus = getCurrentFocus();
                    // Not search: neither the results frame nor the no-result layout is shown.
                    if (!findViewById(R.id.contentGridBrowseFrame).isShown() && !findViewById(R.id.noSearchResultLayout).isShown()) {
                        if (findViewById(R.id.mainFrame).isShown()) {
                            // mainFrame: only the Watch button or the All filter opens the menu
                            // here, and it is remembered. The key still falls through to the card
                            // check and then to super.
                            if (currentFocus.getId() == R.id.watch_screen_btn_1 || currentFocus.getId() == R.id.all_filter) {
                                lastFocusedView = currentFocus;
                                setMenuExpanded(true);
                            }
                        } else if (findViewById(R.id.contentMasterFrame).isShown()) {
                            try {
                                TutorialsFragment tutorialFragment = getTutorialFragment();
                                int selectedRow = tutorialFragment.getRowsSupportFragment().getSelectedPosition();
                                // Tutorials: the menu opens only from the first card of the
                                // selected row, and if the row cannot be read, it opens anyway.
                                if (((ListRowPresenter.ViewHolder) tutorialFragment.getRowsSupportFragment().getRowViewHolder(selectedRow)).getGridView().getSelectedPosition() == 0) {
                                    setMenuExpanded(true);
                                }
                            } catch (Exception e) {
                                ExceptionHandler.recordException(e);
                                setMenuExpanded(true);
                            }
                        } else if (findViewById(R.id.livetv_container).isShown()) {
                            SLiveFragment fragment = getGridFragment();
                            if (fragment != null) {
                                // Live: from lnrYondoo the menu opens and the key is consumed.
                                // From any other view except the player, the live buttons are
                                // shown again when their container is missing or hidden, and the
                                // key goes on to super.
                                if (currentFocus.getId() == R.id.lnrYondoo) {
                                    lastFocusedView = currentFocus;
                                    setMenuExpanded(true);
                                    return true;
                                }
                                if (currentFocus.getId() != R.id.player_view) {
                                    View b = SLiveFragment.linearContainer;
                                    boolean z = b == null;
                                    if (!z) {
                                        z = !b.isShown();
                                    }
                                    if (z) {
                                        fragment.showButtons();
                                    }
                                }
                            }
                        } else {
                            // Error screen: every left key is consumed. From the error button it
                            // opens the menu, from the second watch button it moves focus to the
                            // error button, and otherwise it does nothing.
                            if (findViewById(R.id.errorContainer).isShown()) {
                                if (currentFocus.getId() == R.id.button) {
                                    lastFocusedView = currentFocus;
                                    setMenuExpanded(true);
                                    return true;
                                }
                                if (currentFocus.getId() == R.id.watch_screen_btn_2) {
                                    findViewById(R.id.button).requestFocus();
                                    return true;
                                }
                                return true;
                            }
                            // Any other layout: each left key opens the menu, and then the card
                            // check and super follow.
                            setMenuExpanded(true);
                        }
                    } else {
                        SSearchFragment trailerFragment = getTrailerFragment();
                        if (trailerFragment != null) {
                            if (currentFocus.getId() == R.id.keypadParent) {
                                // The key's tag is read as its index. Tag 12 gives 12 % 6 = 0 and
                                // opens the menu, while tag 13 goes to super and moves left within
                                // the row.
                                int position = (Integer) currentFocus.getTag();

                                // First column of the six-column key grid
                                if (position % 6 == 0) {
                                    setMenuExpanded(true);
                                    return true;
                                } else {
                                    return super.dispatchKeyEvent(event);
                                }

                            } else if (currentFocus.getId() == R.id.clearKey) {
                                // Clear, a suggestion and OK also open the menu from search; any
                                // other focused view goes to super.
                                setMenuExpanded(true);
                                return true;
                            } else if (currentFocus.getId() == R.id.suggestionParent) {
                                setMenuExpanded(true);
                                return true;
                            } else if (currentFocus.getId() == R.id.okKey) {
                                setMenuExpanded(true);
                                return true;
                            }

                            return super.dispatchKeyEvent(event);
                        }
                    }
                    // Reached only when card focus was enabled through changeFocus and no
                    // branch above returned.
                    if (cardFocusEnabled) {
                        if ((currentFocus instanceof BaseCardView) || (currentFocus instanceof ImageView)) {
                            // Card for a title with a favorite: if the row's favourite button is
                            // shown, focus moves to it 100 ms later and the button is tagged with
                            // the card; otherwise the menu opens. Either way the key is not passed
                            // to super.
                            if (currentFocus instanceof BaseCardView && currentFocus.getTag() != null && currentFocus.getTag() instanceof YondooResultModel && ((YondooResultModel) currentFocus.getTag()).isHas_favorite()) {
                                SFreeAccessFragment fragment3 = (SFreeAccessFragment) getSupportFragmentManager().findFragmentById(R.id.mainFrame);
                                int selectedRow = fragment3.getRowsSupportFragment().getSelectedPosition();
                                View tragetView = (View) ((ListRowPresenter.ViewHolder) fragment3.getRowsSupportFragment().getRowViewHolder(selectedRow)).getGridView().getParent();
                                // If the row's parent view is missing, the general case below
                                // opens the menu.
                                if (tragetView != null) {
                                    ImageView favouriteButton = tragetView.findViewById(R.id.row_favorite);
                                    if (favouriteButton != null && favouriteButton.isShown()) {
                                        favouriteButton.setFocusable(true);
                                        favouriteButton.setTag(currentFocus);
                                        new Handler().postDelayed(() -> favouriteButton.requestFocus(), 100);
                                    } else {
                                        lastFocusedView = currentFocus;
                                        setMenuExpanded(true);
                                    }
                                    return false;
                                }
                            }
                            lastFocusedView = currentFocus;
                            setMenuExpanded(true);
                        }
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    View currentFocus2 = getCurrentFocus();
                    SSearchFragment trailerFragment2 = getTrailerFragment();
                    if (trailerFragment2 != null) {
                        // Right on the last keypad column (a tag of 5, 11, … gives % 6 == 5), on
                        // backspace or on OK moves focus to the search fragment's view and
                        // consumes the key; other keys go to super.
                        if (currentFocus2.getId() == R.id.keypadParent) {
                            int position = (Integer) currentFocus2.getTag();

                            // Last column of the six-column key grid
                            if (position % 6 == 5) {
                                View b = trailerFragment2.getView();
                                if (b != null) {
                                    b.requestFocus();
                                }
                                return true;
                            } else {
                                return super.dispatchKeyEvent(event);
                            }

                        } else if (currentFocus2.getId() == R.id.backspaceKey) {
                            View b = trailerFragment2.getView();
                            if (b != null) {
                                b.requestFocus();
                            }
                            return true;
                        } else if (currentFocus2.getId() == R.id.okKey) {
                            View b = trailerFragment2.getView();
                            if (b != null)
                                b.requestFocus();
                            return true;
                        }
                    }
                }
            }
            return super.dispatchKeyEvent(event);
        }

        // Guide regime: this event's time is read first, for the throttle below.
        long eventTime = System.currentTimeMillis();
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            SEPGFragment contentFragment = getContentFragment();

            View currentFocus = getCurrentFocus();

            if (contentFragment != null) {
                // Left on the programme filter or the guide grid opens the menu from it; any other
                // left key goes straight to super without the throttle.
                if (currentFocus.getId() == R.id.txtProgramFilter) {
                    lastFocusedView = currentFocus;
                    setMenuExpanded(true);
                    return true;

                } else if (currentFocus.getId() == R.id.gridview) {

                    lastFocusedView = currentFocus;
                    setMenuExpanded(true);
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            }
        }

        // Drop navigation keys repeated too quickly
        if (instance.isNavigationKeyPressed(event.getKeyCode())) {
            if (instance.isInputIgnoreRequired(eventTime, lastKeyTime)) {
                return true;
            }
        }
        // Updated for every event that gets here, key-ups and non-navigation keys included, so the
        // throttle measures from the last event seen.
        lastKeyTime = eventTime;

        return super.dispatchKeyEvent(event);
    }

}
