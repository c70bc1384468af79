/*
 * Hosts a TV home screen where a side menu picks one content area at a time: live TV, programme
 * guide, tutorial, search, featured titles or My List. loadFragment shows that area's fragment in
 * its container, hides the other areas, records the menu id on backStack and stores a
 * KeyLastVisible code. goToPreviousFragment and handleOnBackPressed walk that stack back.
 * dispatchKeyEvent decides, for each visible area, when a left press widens the menu through
 * updateFocus(true), and remembers focusedView so updateFocus(false) can narrow the menu and
 * return focus to the content. onItemSelected fills the details panel for a title or an app, and
 * releaseResources stops trailers, players and searches whenever the area changes or the activity
 * pauses or ends.
 */
package com.welvetro.access.snavigation;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.welvetro.access.activities.AppActivity;
import com.welvetro.access.activities.FinishActivity;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.ProfileActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.activities.YFActivity;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.EmergencyAlertHelper;
import com.welvetro.access.model.Franchise;
import com.welvetro.access.model.HeaderItem;
import com.welvetro.access.model.apps.ApplicationAppModel;
import com.welvetro.access.model.genre.GenreNameModel;
import com.welvetro.access.model.style.StyleWelcome;
import com.welvetro.access.model.yondoo.YondooContentModel;
import com.welvetro.access.model.yondoo.YondooResultModel;
import com.welvetro.access.model.yondoo.YondooServiceModel;
import com.welvetro.access.snavigation.fragment.SMenuFragment;
import com.welvetro.access.videocard.VideoCardView;

import java.lang.reflect.InvocationTargetException;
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

import unnamed.GenreStore;
import unnamed.ActionAdapter;
import unnamed.KeyHandler;
import unnamed.DialogClickListener;
import unnamed.RowEntry;
import unnamed.ImageOptions;
import unnamed.ErrorLogger;
import unnamed.FocusController;
import unnamed.SearchFragment;
import unnamed.ScrollOptions;
import unnamed.GridRow;
import unnamed.TaskRunnable;
import unnamed.MyListFragment;
import unnamed.IndexedRunnable;
import unnamed.DelayedTask;
import unnamed.ContainerTransaction;
import unnamed.LiveTvFocusRunnable;
import unnamed.SearchListener;
import unnamed.AppLoader;
import unnamed.LiveTvHelper;
import unnamed.EpgGuideFragment;
import unnamed.SearchUtils;
import unnamed.GenreRowCallback;
import unnamed.Logger2;
import unnamed.ActivityCompatHelper;
import unnamed.UpdateRunnable;
import unnamed.MenuListener;
import unnamed.ItemInfo;
import unnamed.WelveTroFragment;
import unnamed.PreferenceStore;
import unnamed.ItemSelectionListener;
import unnamed.LiveTvFragment;
import unnamed.ViewFocusRunnable;
import unnamed.RowListenerFactory;
import unnamed.ItemClickListener;
import unnamed.WelveTroTask;
import unnamed.SearchPresenter;
import unnamed.ActivityTask;
import unnamed.RowHeader;
import unnamed.CardListener;
import unnamed.ButtonKeyListener;
import unnamed.FocusTask;
import unnamed.ImageLoader;
import unnamed.TutorialFragment;
import unnamed.ButtonClickListener;
import unnamed.ActivityReceiver;

public class SNavigationActivity extends MasterActivity implements ItemClickListener, SearchListener, MenuListener, ItemSelectionListener, View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Static handle to the most recently created activity, set in onCreate. onAttachedToWindow,
     * dispatchKeyEvent, radioFilter and onItemSelected read it instead of this.
     */
    public static SNavigationActivity instance;
    /**
     * Registered in onResume for the style-downloaded broadcast and unregistered in onPause, so it
     * only listens while the screen is in the foreground.
     */
    public final ActivityReceiver styleReceiver = new ActivityReceiver(this, 1);
    /**
     * Registered in onCreate for ACTION_EPG_PLAYER_PAUSE and unregistered in onDestroy, so unlike
     * styleReceiver it stays registered while the activity is paused.
     */
    public final ActivityReceiver epgReceiver = new ActivityReceiver(this, 0);
    /**
     * Menu ids of the visited areas, with the current one on top. loadFragment pushes an id unless
     * skipStack is set, and goToPreviousFragment pops one. A back press with zero or one entry
     * leaves through FinishActivity.
     */
    public final Stack backStack = new Stack<String>();
    /**
     * Text typed with the on-screen keypad buttons. onClick edits this builder first and then
     * copies it into searchEditText, so the builder, not the EditText, holds the working text.
     */
    public final StringBuilder searchText = new StringBuilder();
    public final KeyHandler keyListener = new KeyHandler(this, 7);
    /**
     * The view that had focus when a left press widened the menu; only dispatchKeyEvent assigns
     * it. updateFocus(false) gives focus back to it on the guide and error areas, and checks its
     * id on the featured and My List areas.
     */
    public View focusedView;
    public ImageView contentLogoImage, contentLogoImage2;
    public RadioButton allRadio, actionRadio, comedyRadio, dramaRadio, familyRadio, romanceRadio;
    public EditText searchEditText;
    public ImageView clearButton, spaceButton, backspaceButton, voiceButton, appLogo;
    public View searchLayout;
    public RecyclerView searchRecycler;
    public TextView contentTypeText, contentNameText, contentOtherText;
    public TextView contentInfoText;
    public LinearLayout contentButton, contentDetails, contentDetailsInfo;
    public Button watchNowButton, moreInfoButton,
            myListButton;
    public ApplicationAppModel selectedApp;
    public RelativeLayout topLayout;
    public SMenuFragment menuFragment;
    /**
     * Menu item whose area is on screen; it stays null until the first successful loadFragment.
     * loadFragment treats a repeat of the same id as a focus restore, and releaseResources uses it
     * to decide whether the guide or the live player must be stopped.
     */
    public HeaderItem selectedHeader = null;
    /**
     * Set through setCardNavigationEnabled. Only when it is true does a left press on a card or
     * image in dispatchKeyEvent move focus to a row's favorite icon or open the menu.
     */
    public boolean cardNavigationEnabled = false;
    /**
     * Pending delayed trailer start from playMovieTrailer. It is cancelled before a new start is
     * scheduled, when the menu opens, in onPause and in releaseResources.
     */
    public ScheduledFuture trailerFuture = null;
    /**
     * Time of the last key on the guide that was not swallowed. The next navigation key is
     * compared with it so that repeats arriving too fast can be dropped.
     */
    public long lastKeyTime;

    // Método para recuperar el fragmento del EPG desde un contenedor
    public EpgGuideFragment getTvGuideFragment() {
        // Returns the guide container's fragment only if it is an EpgGuideFragment, and null
        // otherwise, including when the container is empty. The three getters below follow the
        // same pattern for their own containers, so callers must check for null.
        return getSupportFragmentManager().findFragmentById(R.id.tv_guide_framelayout) instanceof EpgGuideFragment ?
                (EpgGuideFragment) getSupportFragmentManager().findFragmentById(R.id.tv_guide_framelayout) : null;
    }

    public LiveTvFragment getLiveTvFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.livetv_framelayout) instanceof LiveTvFragment ?
                (LiveTvFragment) getSupportFragmentManager().findFragmentById(R.id.livetv_framelayout) : null;
    }

    public SearchFragment getSearchFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.search_container) instanceof SearchFragment ?
                (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_container) : null;
    }

    public TutorialFragment getTutorialFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.containerTutorial) instanceof TutorialFragment ?
                (TutorialFragment) getSupportFragmentManager().findFragmentById(R.id.containerTutorial) : null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Loads the guide data again when the stored status reads 1. onCreate has already
            // called loadEPG once without this check, and any error here is only logged.
            if (PreferenceStore.readStatus(SNavigationActivity.instance) == 1)
                loadEPG();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = findViewById(android.R.id.content);
        try {
            // Calls setAssistBlocked(true) on the content view by reflection. If the method is
            // missing, inaccessible or throws, the exception is logged and creation continues.
            View.class.getMethod("setAssistBlocked", boolean.class).invoke(decorView, true);
        } catch (NoSuchMethodException e) {
            Logger2.error(e);
        } catch (InvocationTargetException e) {
            Logger2.error(e);
        } catch (IllegalAccessException e) {
            Logger2.error(e);
        }

        // The EPG receiver is registered before the layout is inflated and stays registered until
        // onDestroy.
        final IntentFilter epgPlayerPauseFilter = new IntentFilter("ACTION_EPG_PLAYER_PAUSE");
        registerBroadcastReceiver(this, epgReceiver, epgPlayerPauseFilter);
        setContentView(R.layout.activity_sfreeaccess);
        // instance is assigned before loadEPG runs and before any fragment or listener below is
        // created.
        instance = this;
        loadEPG();
        HorizontalGridView gridView = findViewById(R.id.widget_grid_view);
        topLayout = findViewById(R.id.top);
        final TextView caption = findViewById(R.id.txtCaption);


        watchNowButton = findViewById(R.id.btnWatchNow);

        moreInfoButton = findViewById(R.id.btnMoreInfo);
        myListButton = findViewById(R.id.btnMyList);

        appLogo = findViewById(R.id.appLogo);

        // The video card lives in a static field on YFActivity. releaseResources sets it back to
        // null, and onItemSelected looks it up again when it finds null.
        YFActivity.videoCardView = findViewById(R.id.videoCardView);
        YFActivity.videoCardView.setVideoListener(new CardListener(this));

        contentButton = findViewById(R.id.content_button);
        contentLogoImage2 = findViewById(R.id.content_image_shadow);
        contentTypeText = findViewById(R.id.content_type);
        contentNameText = findViewById(R.id.content_name);
        contentLogoImage = findViewById(R.id.content_logo);
        contentInfoText = findViewById(R.id.content_info);
        contentOtherText = findViewById(R.id.content_other);
        contentDetails = findViewById(R.id.content_details);
        contentDetailsInfo = findViewById(R.id.content_details_info);


        allRadio = findViewById(R.id.rdoAll);
        actionRadio = findViewById(R.id.rdoAction);
        comedyRadio = findViewById(R.id.rdoComedy);
        dramaRadio = findViewById(R.id.rdoDrama);
        familyRadio = findViewById(R.id.rdoFamily);
        romanceRadio = findViewById(R.id.rdoRomance);

        allRadio.setOnClickListener(this);
        actionRadio.setOnClickListener(this);
        comedyRadio.setOnClickListener(this);
        dramaRadio.setOnClickListener(this);
        familyRadio.setOnClickListener(this);
        romanceRadio.setOnClickListener(this);

        searchLayout = findViewById(R.id.linearSearch);

        searchRecycler = findViewById(R.id.recyclerViewKP);
        Loader mLoading = findViewById(R.id.mLoading);

        // Six columns. dispatchKeyEvent uses the same count when it takes keypad tags modulo 6 to
        // find the leftmost and rightmost keys.
        GridLayoutManager l = new GridLayoutManager(this, 6);
        l.setOrientation(GridLayoutManager.VERTICAL);
        searchRecycler.setLayoutManager(l);
        searchRecycler.setHasFixedSize(true);

        searchEditText = findViewById(R.id.editText);
        clearButton = findViewById(R.id.imgClear);
        spaceButton = findViewById(R.id.imgSpace);
        backspaceButton = findViewById(R.id.imgBackspace);
        voiceButton = findViewById(R.id.imgVoice);


        TextView titleView = findViewById(R.id.title);
        titleView.setText(R.string.search_title);
        Executors.newSingleThreadExecutor().execute(new ActivityTask(this, 0));


        final Bundle intentExtras = getIntent().getExtras();

        // Set Button Style
        setNewButtonStyle(watchNowButton);
        setNewButtonStyle(moreInfoButton);
        setNewButtonStyle(myListButton);
        moreInfoButton.setOnKeyListener(new ButtonKeyListener(this, 8));

        // Initialize ImageView
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int _screenWidth = metrics.widthPixels;
        int _cardWidth = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_width);
        int _cardHeight = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_height);

        // The details text block is 45 percent of the screen width; for example, a 1920 px screen
        // gives round(19.2 * 45) = 864 px.
        int _contentDetailsInfo = Math.round((_screenWidth / 100f) * 45f);


        // The poster height dimension is passed first and the width second. The shadow image takes
        // the width value as its height and the height value as its width, and contentDetails gets
        // the same height as that image.
        YFActivity.videoCardView.setCardSize(_cardHeight, _cardWidth);
        contentLogoImage2.getLayoutParams().height = _cardWidth;
        contentLogoImage2.getLayoutParams().width = _cardHeight;

        contentDetails.getLayoutParams().height = _cardWidth;
        contentDetailsInfo.getLayoutParams().width = _contentDetailsInfo;
        // Videos should not focusable.
        YFActivity.videoCardView.setFocusable(false);
        contentLogoImage2.setFocusable(false);
        contentDetails.setFocusable(false);
        contentDetailsInfo.setFocusable(false);

        // Details Button Events
        watchNowButton.setOnClickListener(new ButtonClickListener(this, 0));
        moreInfoButton.setOnClickListener(new ButtonClickListener(this, 1));
        myListButton.setOnClickListener(new ButtonClickListener(this, 2));
        Executor executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new TaskRunnable(5, this, handler));
        clearButton.setOnFocusChangeListener(this);
        spaceButton.setOnFocusChangeListener(this);
        backspaceButton.setOnFocusChangeListener(this);
        clearButton.setOnClickListener(this);
        spaceButton.setOnClickListener(this);
        backspaceButton.setOnClickListener(this);
        clearButton.setOnKeyListener(keyListener);
        spaceButton.setOnKeyListener(keyListener);
        backspaceButton.setOnKeyListener(keyListener);
        // The app list and channel ids are loaded in the background only when either static list
        // is still empty, so a later visit after both are filled skips the load.
        if (YFActivity.mAppList.isEmpty() || YFActivity.mAppChannelID.isEmpty()) {
            MyApplication application = (MyApplication) getApplication();
            Executors.newSingleThreadExecutor().execute(new AppLoader(application, 1));
        }
        Logger2.info("SNavigationActivity -> " + this.getResources().getString(R.string.density_name));
        Logger2.info("SNavigationActivity -> " + this.getResources().getDimension(R.dimen.search_margin) + " --> " + this.getResources().getDimensionPixelSize(R.dimen.search_margin));
        // Records this screen's skin layout in preferences under DevSkinType.
        PreferenceStore.putString(this, "DevSkinType", Franchise.SNAVIGATION.skinLayout);
        // Fragment in the static menu slot. updateFocus and collapseMenu use it without a null
        // check and rely on their try blocks.
        menuFragment = (SMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);

        try {
            // A SELECTED_ID extra of Tutorial or 10 opens that area directly with skipStack set,
            // so the back stack stays empty until another area is opened. The menu is then
            // narrowed, and a task is posted to the menu list once that view is attached.
            if (getIntent().hasExtra("SELECTED_ID") && getIntent().getStringExtra("SELECTED_ID").equalsIgnoreCase("Tutorial")) {
                HeaderItem hi = new HeaderItem();
                hi.setStrId("Tutorial");
                hi.setName("Tutorial");
                loadFragment(hi, true);
                updateFocus(false);
                VerticalGridView d = findViewById(R.id.menu_list);
                if (d != null) {
                    d.post(new ActivityTask(this, 1));
                }
            } else if (getIntent().hasExtra("SELECTED_ID") && getIntent().getStringExtra("SELECTED_ID").equalsIgnoreCase("10")) {
                HeaderItem hi = new HeaderItem();
                hi.setStrId("10");
                loadFragment(hi, true);
                updateFocus(false);
                VerticalGridView d = findViewById(R.id.menu_list);
                if (d != null) {
                    d.post(new ActivityTask(this, 2));
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Guide handling comes first. A left press from the programme filter or the menu list
        // widens the menu and is consumed, while other left presses get the default dispatch. When
        // no guide fragment is found, the press falls through to the repeat filter.
        if (findViewById(R.id.tv_guide_framelayout).isShown()) {
            final long keyPressTime = System.currentTimeMillis();

            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                EpgGuideFragment tvGuideFragment = getTvGuideFragment();
                View focusView = getCurrentFocus();
                if (tvGuideFragment != null) {
                    if (focusView.getId() == R.id.txtProgramFilter) {
                        focusedView = focusView;
                        updateFocus(true);
                        return true;
                    } else if (focusView.getId() == R.id.menu_list) {
                        focusedView = focusView;
                        updateFocus(true);
                        return true;
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                }
            }
            // Navigation keys repeated too quickly on the guide are swallowed
            if (
                    instance.isNavigationKeyPressed(event.getKeyCode())) {
                // isNavigationKeyPressed and isInputIgnoreRequired come from the superclass. A
                // swallowed key returns before lastKeyTime changes, and every key that gets
                // through on the guide updates it, including key-up events and non-navigation
                // keys.
                if (instance.isInputIgnoreRequired(keyPressTime, lastKeyTime)) {
                    return true;
                }
            }
            lastKeyTime = keyPressTime;
        } else {
            // Outside the guide, only key-down events are examined; other actions reach the
            // default dispatch at the end.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        View focusView = getCurrentFocus();
                        // Search area: a left press on a leftmost keypad key (tag 0, 6, 12 and so
                        // on), the clear button, a suggestion or the voice button widens the menu
                        // and is consumed. A key with tag 13 gives 13 % 6 = 1, so focus moves
                        // inside the keypad instead.
                        if (findViewById(R.id.search_container).isShown() ||
                                findViewById(R.id.noSearchResultLayout).isShown()) {
                            SearchFragment sfmf = getSearchFragment();
                            if (sfmf != null) {
                                if (focusView.getId() == R.id.keypadParent) {
                                    if ((int) focusView.getTag() % 6 == 0) {
                                        updateFocus(true);
                                        return true;
                                    }
                                    return super.dispatchKeyEvent(event);
                                } else if (focusView.getId() == R.id.imgClear) {
                                    updateFocus(true);
                                    return true;
                                } else if (focusView.getId() == R.id.suggestionParent) {
                                    updateFocus(true);
                                    return true;
                                } else if (focusView.getId() == R.id.imgVoice) {
                                    updateFocus(true);
                                    return true;
                                } else {
                                    return super.dispatchKeyEvent(event);
                                }
                            }
                        } else if (findViewById(R.id.yf_container).isShown()) {
                            if (focusView.getId() == R.id.btnWatchNow || focusView.getId() == R.id.rdoAll) {
                                focusedView = focusView;
                                updateFocus(true);
                            }
                        } else if (findViewById(R.id.containerTutorial).isShown()) {
                            // Tutorial: the menu opens only when the selected row is on its first
                            // item. If the rows presenter cannot be read, the error is logged and
                            // the menu opens anyway.
                            try {
                                TutorialFragment vgsf = getTutorialFragment();
                                int selectedRow = vgsf.getRowsPresenter().selectedRow;
                                if (((GridRow) vgsf.getRowsPresenter().getRowAt(selectedRow)).gridView.getSelectedPosition() == 0) {
                                    updateFocus(true);
                                }
                            } catch (Exception e) {
                                Logger2.error(e);
                                updateFocus(true);
                            }
                        } else if (findViewById(R.id.livetv_container).isShown()) {
                            // Live TV: a left press on the Yondoo row opens the menu. From any
                            // other view except the player, the helper's buttons are shown when
                            // their container is missing or hidden, and the press then continues.
                            LiveTvFragment vgsf = getLiveTvFragment();
                            if (vgsf != null) {
                                if (focusView.getId() == R.id.lnrYondoo) {
                                    focusedView = focusView;
                                    updateFocus(true);
                                    return true;
                                } else if (focusView.getId() != R.id.player_view) {
                                    if (vgsf.helper.container == null ? true : !vgsf.helper.container.isShown()) {
                                        vgsf.helper.showButtons();
                                    }
                                }
                            }
                        } else if (findViewById(R.id.errorContainer).isShown()) {
                            if (focusView.getId() == R.id.button) {
                                focusedView = focusView;
                                updateFocus(true);
                                return true;
                            } else if (focusView.getId() == R.id.btnMoreInfo) {
                                findViewById(R.id.button).requestFocus();
                                return true;
                            } else {
                                return true;
                            }
                        } else {
                            updateFocus(true);
                        }


                        // Runs for each left press that did not return above. A card holding a
                        // favorite title moves focus to its row's favorite icon after 100 ms and
                        // stores the card as the icon's tag; if no icon is visible, the menu opens
                        // instead. In both cases false is returned without the default dispatch,
                        // and other cards and images open the menu and fall through.
                        if (cardNavigationEnabled) {
                            if ((focusView instanceof BaseCardView || focusView instanceof ImageView)) {
                                if (focusView instanceof BaseCardView && (focusView.getTag() != null && focusView.getTag() instanceof YondooResultModel)) {
                                    if (((YondooResultModel) focusView.getTag()).isHas_favorite()) {
                                        WelveTroFragment yfmf = (WelveTroFragment) getSupportFragmentManager().findFragmentById(R.id.yf_container);

                                        int selectedRow = yfmf.getRowsPresenter().selectedRow;
                                        View v = (View) (((GridRow) yfmf.getRowsPresenter().getRowAt(selectedRow)).gridView.getParent());

                                        if (v != null) {
                                            ImageView favoriteIcon = v.findViewById(R.id.row_favorite);
                                            if (favoriteIcon != null && favoriteIcon.isShown()) {
                                                favoriteIcon.setFocusable(true);
                                                favoriteIcon.setTag(focusView);
                                                new Handler().postDelayed(new ViewFocusRunnable(favoriteIcon, 1), 100);
                                            } else {
                                                focusedView = focusView;
                                                updateFocus(true);
                                            }
                                            return false;
                                        }
                                    }
                                }
                                focusedView = focusView;
                                updateFocus(true);
                            }
                        }
                        break;
                    // Right press on the search keypad: from a rightmost key (tag 5, 11, 17 and so
                    // on), backspace or voice, focus jumps to the search fragment's default key
                    // and the event is consumed. Other keypad keys move normally.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        focusView = getCurrentFocus();
                        SearchFragment sfmf = getSearchFragment();
                        if (sfmf != null) {
                            if (focusView.getId() == R.id.keypadParent) {
                                if ((int) focusView.getTag() % 6 == 5) {
                                    View defKey = sfmf.defaultKeyView;
                                    if (defKey != null) {
                                        defKey.requestFocus();
                                    }
                                    return true;
                                } else {
                                    return super.dispatchKeyEvent(event);
                                }
                            } else if (focusView.getId() == R.id.imgBackspace) {
                                View defKey = sfmf.defaultKeyView;
                                if (defKey != null) {
                                    defKey.requestFocus();
                                }
                                return true;
                            } else if (focusView.getId() == R.id.imgVoice) {
                                View defKey = sfmf.defaultKeyView;
                                if (defKey != null) {
                                    defKey.requestFocus();
                                }
                                return true;
                            }
                        }
                        break;
                    // Any other key-down goes straight to the default dispatch.
                    default:
                        return super.dispatchKeyEvent(event);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes onResume's registration of styleReceiver, then stops the pending trailer and the
        // card video. releaseResources repeats those two steps, clears the static video fields,
        // and pauses or stops the live, tutorial, search and guide content.
        if (styleReceiver != null) {
            unregisterReceiver(styleReceiver);
        }
        if (trailerFuture != null) {
            trailerFuture.cancel(true);
        }
        if (YFActivity.videoCardView != null) {
            YFActivity.videoCardView.stopPlayback();
        }
        releaseResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registration happens on every resume and is undone in onPause; a failure here is
            // only logged.
            registerBroadcastReceiver(this, styleReceiver, new IntentFilter("com.welvetro.access.styleDownloaded"));
        } catch (Exception e) {
            Logger2.error(e);
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Whichever of live TV or the guide is visible is resumed, and its KeyLastVisible code (0
        // or 1) is saved again, the same codes loadFragment writes.
        if (findViewById(R.id.livetv_framelayout).isShown()) {
            PreferenceStore.saveInt(0, this, "KeyLastVisible");
            getLiveTvFragment().resume();
        }
        if (findViewById(R.id.tv_guide_framelayout).isShown()) {
            PreferenceStore.saveInt(1, this, "KeyLastVisible");
            getTvGuideFragment().resume();
        }


        // Marks the menu as resumed and reselects the item of the area in selectedHeader, so the
        // menu highlight matches the visible content.
        SMenuFragment smf = (SMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);

        if (smf != null) {
            smf.resumed = true;
        }
        if (smf != null && selectedHeader != null) {
            smf.selectItemById(selectedHeader.getStrId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // emergency alert start
        EmergencyAlertHelper.checkEmergencyAlert(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the registration in onCreate. A failure to unregister is logged, and
            // resources are still released.
            unregisterReceiver(epgReceiver);
        } catch (Exception e) {
            Logger2.error(e);
        }
        releaseResources();
    }

    @Override
    public void handleOnBackPressed() {
        // Set only when the back press scrolls a row back to its first item; in that case the back
        // stack is left untouched.
        boolean didConsumeEvent = false;

        try {
            // Any search is stopped first: the presenter is released, the query emptied and an
            // in-flight search future cancelled, the same steps releaseResources performs.
            SearchFragment sfmf = getSearchFragment();
            if (sfmf != null) {
                SearchPresenter presenter = sfmf.searchPresenter;
                presenter.release();
                presenter.query = "";
                Future future = presenter.searchFuture;
                if (future != null) {
                    future.cancel(true);
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }


        try {
            // In the tutorial, a back press stops its trailer and ends the activity at once,
            // ignoring the back stack.
            if (findViewById(R.id.containerTutorial).isShown()) {
                TutorialFragment vgsf = getTutorialFragment();
                if (vgsf != null) {
                    vgsf.releaseTrailer2();
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        try {
            // On the featured or My List area, if the selected row is not on its first item, the
            // row scrolls back to item 0, a follow-up task runs after 200 ms, and the press is
            // consumed. For example, at item 4 the first back press returns to item 0 and the next
            // one navigates.
            if (findViewById(R.id.yf_container).isShown()) {
                Fragment frg = getSupportFragmentManager().findFragmentById(R.id.yf_container);


                if (frg instanceof WelveTroFragment) {
                    WelveTroFragment yfmf = (WelveTroFragment) frg;
                    int selectedRow = yfmf.getRowsPresenter().selectedRow;
                    if (((GridRow) yfmf.getRowsPresenter().getRowAt(selectedRow)).gridView.getSelectedPosition() != 0) {
                        didConsumeEvent = true;
                        yfmf.getRowsPresenter().setSelectedRow(selectedRow, true, new ScrollOptions(0));
                        new Handler().postDelayed(new WelveTroTask(yfmf, 0), 200);
                    }
                } else if (frg instanceof MyListFragment) {
                    MyListFragment vgf = (MyListFragment) frg;

                    int selectedRow = vgf.getRowsPresenter().selectedRow;
                    if (((GridRow) vgf.getRowsPresenter().getRowAt(selectedRow)).gridView.getSelectedPosition() != 0) {
                        didConsumeEvent = true;
                        vgf.getRowsPresenter().setSelectedRow(selectedRow, true, new ScrollOptions(0));
                        new Handler().postDelayed(new UpdateRunnable(vgf, 12), 200);
                    }

                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        // This focus task is posted 500 ms later on each path that reaches this line, whether or
        // not the press was consumed.
        new Handler().postDelayed(new FocusTask(this, 4), 500);
        if (!didConsumeEvent) {
            // With zero or one entry there is no earlier area, so FinishActivity starts with the
            // transition from ActivityCompatHelper. With more entries the previous area is loaded;
            // for example, a stack of 2, 1, 4 pops 4 and reopens 1.
            if (backStack.isEmpty()) {
                Bundle screenAnim = ((ActivityOptions) ActivityCompatHelper.makeTransition(this).options).toBundle();
                startActivity(new Intent(this, FinishActivity.class), screenAnim);
            } else {
                if (backStack.size() == 1) {
                    Bundle screenAnim = ((ActivityOptions) ActivityCompatHelper.makeTransition(this).options).toBundle();
                    startActivity(new Intent(this, FinishActivity.class), screenAnim);
                } else {
                    goToPreviousFragment();
                }
            }
        }
    }

    public void setKeepScreenOn(boolean status) {

        // Adds or clears FLAG_KEEP_SCREEN_ON on this window. loadFragment turns it on for live TV,
        // tutorial, guide, search and profile, and off for the featured and My List areas.
        if (status)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onHeaderSelected(final HeaderItem item) {
        // A menu choice is recorded on the back stack (skipStack false), and the menu then narrows
        // through updateFocus(false).
        loadFragment(item, false);
        updateFocus(false);
    }

    public void goToPreviousFragment() {

        // Expects at least two entries, which is the only case in which handleOnBackPressed calls
        // it. The top is popped, and the entry beneath it is reloaded with skipStack set so it is
        // not pushed a second time; the menu highlight moves to it as well.
        updateFocus(false);

        backStack.pop();
        HeaderItem hi = new HeaderItem();
        String previoustab = (String) backStack.get(backStack.size() - 1);
        SMenuFragment smf = (SMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        hi.setStrId(previoustab);
        if (smf != null) {
            smf.selectItemById(hi.getStrId());
        }
        loadFragment(hi, true);
    }

    @Override
    public boolean onMenuKey(int keyCode) {
        // A right press from the menu narrows it and moves focus into the content; other keys are
        // left to the menu.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            updateFocus(false);
            return true;
        }
        return false;
    }

    public void radioFilter(int radioIndex) {
        // Marks as selected only the radio at radioIndex (0 for All through 5 for Romance, the
        // indexes onClick passes). It then rebuilds the featured rows from the title stored in
        // YFActivity.selectedObj.
        allRadio.setSelected(radioIndex == 0 ? true : false);
        actionRadio.setSelected(radioIndex == 1 ? true : false);
        comedyRadio.setSelected(radioIndex == 2 ? true : false);
        dramaRadio.setSelected(radioIndex == 3 ? true : false);
        familyRadio.setSelected(radioIndex == 4 ? true : false);
        romanceRadio.setSelected(radioIndex == 5 ? true : false);
        if (YFActivity.selectedObj != null) {

            // k counts only the rows actually added, so rows stay contiguous; if the second of
            // three services has no match, the first and third become rows 0 and 1.
            int k = 0;
            ActionAdapter rootAdapter = new ActionAdapter(new GenreRowCallback(this, 0));
            if (YFActivity.selectedObj instanceof YondooResultModel) {
                YondooResultModel melementItem = (YondooResultModel) YFActivity.selectedObj;
                // One row per service: every result of every content block of that service is
                // tested, and the matches go into that row's adapter.
                for (final YondooServiceModel mm : melementItem.getParentSectionSize()) {
                    RowListenerFactory callback = new RowListenerFactory(instance, 1);
                    callback.listener = new CardListener(this);
                    ActionAdapter adapter = new ActionAdapter(callback);
                    for (YondooContentModel smm : mm.getContent()) {
                        for (YondooResultModel spb : smm.getResults()) {
                            // Index 0 keeps every non-null result. Other indexes keep a result
                            // whose genre ids include the id paired with that index: 28 for 1, 35
                            // for 2, 18 for 3, 10751 for 4 and 10749 for 5. Null results, null id
                            // lists and null ids are skipped.
                            if (radioIndex == 0 && spb != null) {
                                adapter.add(spb);
                            } else {
                                try {

                                    if (spb == null || spb.getGenreIds() == null)
                                        continue;

                                    for (final Integer lon : spb.getGenreIds()) {
                                        if (lon == null)
                                            continue;
                                        if (lon == 28 && radioIndex == 1) {
                                            adapter.add(spb);
                                        } else if (lon == 35 && radioIndex == 2) {
                                            adapter.add(spb);
                                        } else if (lon == 18 && radioIndex == 3) {
                                            adapter.add(spb);
                                        } else if (lon == 10751 && radioIndex == 4) {
                                            adapter.add(spb);
                                        } else if (lon == 10749 && radioIndex == 5) {
                                            adapter.add(spb);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger2.error(e);
                                }
                            }
                        }
                    }
                    // Rows with no matches are dropped. The header description packs the provider
                    // and the favorites value as provider$Favorite=value$; for example, provider P
                    // with value 3 gives P$Favorite=3$.
                    if (adapter.items.size() > 0) {
                        RowHeader header = new RowHeader("Most Popular on: " + mm.getTitle() + " - Free Access ", k);
                        header.description = mm.getProvider() + "$Favorite=" + mm.getFavorites() + "$";
                        header.shortcutUrl = mm.getShortcutUrl();
                        RowEntry listRow = new RowEntry(header, adapter);
                        rootAdapter.items.add(k, listRow);
                        rootAdapter.adapter.notifyItemRangeInserted(k, 1);
                        k += 1;
                    }
                }
            }
            // The rebuilt list replaces the featured fragment's adapter. When selectedObj is not a
            // title, an empty list is set.
            WelveTroFragment yfmf = (WelveTroFragment) getSupportFragmentManager().findFragmentById(R.id.yf_container);
            yfmf.mainAdapter.setAdapter(rootAdapter.build());
        }
    }

    @Override
    public void onClick(View v) {

        // Each genre radio logs a click event under FreeAccess and then filters with its own
        // index.
        if (v.getId() == R.id.rdoAll) {
            generateClickEvent("All", "FreeAccess");
            radioFilter(0);
        } else if (v.getId() == R.id.rdoAction) {
            generateClickEvent("Action", "FreeAccess");
            radioFilter(1);
        } else if (v.getId() == R.id.rdoComedy) {
            generateClickEvent("Comedy", "FreeAccess");
            radioFilter(2);
        } else if (v.getId() == R.id.rdoDrama) {
            generateClickEvent("Drama", "FreeAccess");
            radioFilter(3);
        } else if (v.getId() == R.id.rdoFamily) {
            generateClickEvent("Family", "FreeAccess");
            radioFilter(4);
        } else if (v.getId() == R.id.rdoRomance) {
            generateClickEvent("Romance", "FreeAccess");
            radioFilter(5);
        } else if (v.getId() == R.id.imgClear) {
            // Clear resets the search state through SearchUtils, logging any failure, and then
            // empties both the builder and the field.
            try {
                SearchUtils.clear();
            } catch (Exception e) {
                Logger2.error(e);
            }
            searchText.setLength(0);
            searchEditText.setText(searchText.toString());
        } else if (v.getId() == R.id.imgSpace) {
            this.searchEditText.setText(searchText.append(" "));
        } else if (v.getId() == R.id.imgBackspace) {
            // Backspace on empty text does nothing; otherwise the last character is removed, so
            // abc becomes ab.
            if (searchText.length() != 0) {
                this.searchEditText.setText(searchText.deleteCharAt(searchText.length() - 1));
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // A focus change on the clear, space or backspace button releases the search presenter
        // before the icon tint is updated.
        try {
            SearchFragment sfmf = getSearchFragment();
            if (sfmf != null) {
                sfmf.searchPresenter.release();
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        // A focused keypad button is tinted black, and an unfocused one white.
        if (v.getId() == R.id.imgClear) {
            ImageView appIconImage = findViewById(R.id.imgClear);
            if (hasFocus) {
                appIconImage.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                appIconImage.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        } else if (v.getId() == R.id.imgSpace) {
            ImageView appIconImage = findViewById(R.id.imgSpace);
            if (hasFocus) {
                appIconImage.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                appIconImage.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        } else if (v.getId() == R.id.imgBackspace) {
            ImageView appIconImage = findViewById(R.id.imgBackspace);
            if (hasFocus) {
                appIconImage.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                appIconImage.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 with the first permission granted clicks the voice button again so
        // voice input can proceed. Any other outcome, including other request codes or an empty
        // result array, shows the microphone permission dialog.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            voiceButton.performClick();
        } else {
            showMessageDialog(getString(R.string.microphone_permission_message), getString(R.string.microphone_permission_tittle),
                    new DialogClickListener(this, 17));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Codes 1 and 2 refresh the featured fragment once its rows view has been laid out.
            // Codes 20 and 21 move focus after 1 s or 500 ms, and only when the matching fragment
            // is on screen. Code 23 is the ProfileActivity result from loadFragment and narrows
            // the menu; the super call runs last for every code.
            if (requestCode == 1 || requestCode == 2) {
                Fragment frg = getSupportFragmentManager().findFragmentById(R.id.yf_container);
                if (frg instanceof WelveTroFragment) {
                    WelveTroFragment yfmf = (WelveTroFragment) frg;
                    yfmf.rowsView.post(new WelveTroTask(yfmf, 1));
                }
            } else if (requestCode == 20) {
                if (findViewById(R.id.yf_container).isShown()) {
                    Fragment frg = getSupportFragmentManager().findFragmentById(R.id.yf_container);
                    if (frg instanceof MyListFragment) {
                        new Handler().postDelayed(new FocusTask(this, 5), 1000);
                    }
                }
            } else if (requestCode == 21) {
                if (findViewById(R.id.yf_container).isShown()) {
                    Fragment frg = getSupportFragmentManager().findFragmentById(R.id.yf_container);
                    if (frg instanceof WelveTroFragment) {
                        new Handler().postDelayed(new FocusTask(this, 0), 500);
                    }
                }
            } else if (requestCode == 23) {
                updateFocus(false);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void playMovieTrailer() {
        // Starts the trailer 3 s after the latest call, because any pending start is cancelled
        // first. Calling shutdown() right after schedule does not drop the delayed task: by
        // default a ScheduledThreadPoolExecutor still runs delayed tasks queued before shutdown,
        // and its thread ends after that task.
        YFActivity.isVideoComplete = false;
        if (trailerFuture != null) {
            trailerFuture.cancel(true);
        }
        ScheduledExecutorService trailerPool = Executors.newScheduledThreadPool(1);
        trailerFuture = trailerPool.schedule(new DelayedTask(9), 3000, TimeUnit.MILLISECONDS);
        trailerPool.shutdown();
    }

    public void onItemSelected(final Object selectedObj, final long mSelectedIndex) {

        // The selection is stored statically so that radioFilter can rebuild rows from it. The
        // video card is looked up again because releaseResources may have set the static field to
        // null.
        YFActivity.selectedObj = selectedObj;
        contentLogoImage2.setVisibility(View.VISIBLE);
        if (YFActivity.videoCardView == null) {
            YFActivity.videoCardView = findViewById(R.id.videoCardView);
        }
        if (YFActivity.videoCardView != null)
            YFActivity.videoCardView.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        contentLogoImage.setVisibility(View.GONE);
        myListButton.setText(R.string.my_list);
        // Title branch: the title font size comes from the downloaded style with px stripped, so
        // 32px becomes 32. If the style or the size is missing, the error is logged and the
        // previous size is kept.
        if (selectedObj instanceof YondooResultModel) {
            try {
                StyleWelcome welcome = SplashActivity.mStyleModel.getGlobals().getWelcome();
                if (welcome != null) {
                    try {
                        String titleSize = welcome.getTitleFontSize();
                        titleSize = titleSize.replace("px", "");
                        getCustomFontSize(contentNameText, titleSize);
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            contentLogoImage.setImageDrawable(null);
            contentOtherText.setVisibility(View.VISIBLE);
            contentButton.setVisibility(View.VISIBLE);

            YondooResultModel spb = (YondooResultModel) selectedObj;

            // If the trailer URL cannot be built, it is set to empty rather than left over from
            // the previous title.
            try {
                YFActivity.videoUrl = generateVideoURLForYondooAccessLanding(spb);
            } catch (Exception e) {
                YFActivity.videoUrl = "";
            }

            String stationName2 = "Featured On: ";
            stationName2 += spb.getServiceTitle();
            contentTypeText.setText(stationName2);

            contentInfoText.setMaxLines(3);
            stringDecode(contentInfoText, spb.getOverview());
            stringDecode(contentNameText, spb.getTitle());
            // Set The Genres With Commas...


            StringBuilder buff = new StringBuilder();
            // Genre names are looked up in GenreStore by id, stopping at the first match for each
            // id; an unknown id adds nothing. The free-text genres are then appended as well.
            if (spb.getGenreIds() != null)
            for (final Integer lon : spb.getGenreIds()) {
                for (int i = 0; i < GenreStore.genres.size(); i++) {
                    if (((GenreNameModel) GenreStore.genres.get(i)).getId().equals(lon)) {
                        buff.append(((GenreNameModel) GenreStore.genres.get(i)).getName()).append(", ");
                        break;
                    }
                }
            }

            if (spb.getGenres() != null) {
                buff.append(spb.getGenres()).append(", ");
            }
            // Only the last comma is removed, and its trailing space remains. Ids for Action and
            // Drama therefore give Action, Drama followed by a space, then the separator and the
            // year.
            if (buff.length() > 0) {
                int lastindex = buff.lastIndexOf(",");
                buff.deleteCharAt(lastindex);
            }
            // A release date of 2019-05-03 shows as 2019. If the date cannot be parsed, the raw
            // value is shown unchanged, and a null date prints as null.
            String releaseYear = spb.getReleaseDate();
            try {
                String temp = spb.getReleaseDate();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date dt = dateFormat.parse(temp);
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy"); // the format of your date
                releaseYear = dateFormat2.format(dt);
            } catch (Exception ignored) {
            }
            contentOtherText.setText(buff + " | " + releaseYear);
            // The backdrop is loaded into the video card's main image; this step is skipped when
            // the card could not be found.
            if (YFActivity.videoCardView != null) {
                String backDrop = generateBackDropImageUrl(spb);
                ImageLoader.loadBackdrop(instance, backDrop, ImageOptions.defaultOptions(), null, YFActivity.videoCardView.getMainImageView());
            }
        }
        // App branch: AppActivity.mSelectedIndex keeps the index. Index 0 shows the button and
        // three info lines under the favorites title, or the category name for hospitality
        // installs. Other indexes hide the button and allow five lines.
        if (selectedObj instanceof ApplicationAppModel) {
            AppActivity.mSelectedIndex = mSelectedIndex;
            contentLogoImage.setVisibility(View.VISIBLE);
            contentOtherText.setVisibility(View.GONE);
            contentButton.setVisibility(View.VISIBLE);
            selectedApp = (ApplicationAppModel) selectedObj;
            myListButton.setText(R.string.my_fav);

            getCustomFontSize(contentNameText, "20");


            contentTypeText.setText(R.string.apps);
            if (mSelectedIndex == 0) {
                if (MyApplication.isHospitalityType(instance)) {
                    contentNameText.setText(selectedApp.getAppCategoryName());
                } else {
                    contentNameText.setText(R.string.my_favorites_apps);
                }
                contentButton.setVisibility(View.VISIBLE);
                contentInfoText.setMaxLines(3);
            } else {
                contentNameText.setText(selectedApp.getAppCategoryName());
                contentButton.setVisibility(View.GONE);
                contentInfoText.setMaxLines(5);
            }
            // An empty description clears the info text instead of decoding it, and an empty logo
            // URL skips the logo load.
            if (selectedApp.getAppDescription().equalsIgnoreCase("")) {
                contentInfoText.setText("");
            } else {
                stringDecode(contentInfoText, selectedApp.getAppDescription());
            }
            ImageOptions options = ImageOptions.defaultOptions();
            ImageLoader.loadPoster(instance, selectedApp.getAppPoster(), options, null, YFActivity.videoCardView.getMainImageView());
            if (!selectedApp.getAppLogo().equalsIgnoreCase("")) {
                ImageLoader.loadPoster(instance, selectedApp.getAppLogo(), ImageOptions.defaultOptions(), null, contentLogoImage);
            }


        }
    }

    public void collapseMenu() {
        try {
            ConstraintLayout.LayoutParams slc = (ConstraintLayout.LayoutParams) findViewById(R.id.menu_fragment).getLayoutParams();
            // Narrows the menu to 6.4 percent of the full display width, which is 122 px on a 1920
            // px display. It clears the menu's focus and expanded state without moving focus
            // anywhere; updateFocus(false) does the same and then refocuses the content.
            slc.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.064);
            findViewById(R.id.menu_fragment).setLayoutParams(slc);
            SMenuFragment fragment = menuFragment;
            try {
                fragment.menuListView.clearFocus();
                FocusController controller = fragment.focusController;
                controller.expanded = false;
                controller.refresh();
            } catch (Exception e) {
                Logger2.error(e);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public void updateFocus(boolean onLeftPress) {

        // Menu Fragment Width
        try {
            // Widths are based on Resources.getSystem(), which gives the whole display rather than
            // this window: 20 percent when open (384 px at 1920) and 6.4 percent when closed (122
            // px).
            ConstraintLayout.LayoutParams slc = (ConstraintLayout.LayoutParams) findViewById(R.id.menu_fragment).getLayoutParams();
            if (onLeftPress) {
                slc.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.2);
            } else {
                slc.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.064);
            }
            findViewById(R.id.menu_fragment).setLayoutParams(slc);
            // Opening the menu stops the pending trailer and the card video and returns focus to
            // the menu's remembered item; no content focus is attempted.
            if (onLeftPress) {
                Animation a = AnimationUtils.loadAnimation(this, R.anim.navigation);
                findViewById(R.id.menu_fragment).startAnimation(a);
                a.setFillAfter(true);
                if (trailerFuture != null) {
                    trailerFuture.cancel(true);
                }
                if (YFActivity.videoCardView != null) {
                    YFActivity.videoCardView.stopPlayback();
                }
                menuFragment.restoreFocus();
                return;
            } else {
                // Collapse the menu and drop its focus
                SMenuFragment fragment = menuFragment;
                try {
                    fragment.menuListView.clearFocus();
                    FocusController controller = fragment.focusController;
                    controller.expanded = false;
                    controller.refresh();
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }
        } catch (Exception e) {
            // A failure while resizing the menu also skips the content focus below.
            Logger2.error(e);
            return;
        }


        try {

            // Content focus is tried area by area in this order, and each area returns once
            // handled. The guide gets back the view saved in focusedView; if that is null, the
            // exception is only logged.
            if (findViewById(R.id.tv_guide_container).isShown()) {
                focusedView.requestFocus();
                return;
            }

            // Live TV prefers the Yondoo button when it is shown and otherwise focuses the player.
            // If either step throws, a retry task is posted for the helper.
            if (findViewById(R.id.livetv_framelayout).isShown()) {
                LiveTvFragment vgsf = getLiveTvFragment();
                if (vgsf != null) {
                    LiveTvHelper lth = vgsf.helper;
                    if (lth != null) {
                        View ybb = lth.yondooButton;
                        try {
                            if (ybb.isShown()) {
                                ybb.requestFocus();
                                return;
                            }
                            lth.playerView.requestFocus();
                        } catch (Exception e) {
                            Logger2.error(e);
                            new Handler().post(new LiveTvFocusRunnable(lth, 3));
                        }
                        return;
                    }
                }
                return;
            }
            // Search focuses the first keypad child. Before the recycler has children this throws,
            // and a focus task retries after 1 s.
            if (findViewById(R.id.search_container).isShown() ||
                    findViewById(R.id.noSearchResultLayout).isShown()) {
                SearchFragment smf = getSearchFragment();
                if (smf != null) {
                    try {
                        searchRecycler.getChildAt(0).requestFocus();
                    } catch (Exception e) {
                        Logger2.error(e);
                        new Handler().postDelayed(new FocusTask(this, 1), 1000);
                    }
                    return;
                }

                return;
            }


            // Tutorial focuses the view the fragment kept in pendingView, if there is one.
            if (findViewById(R.id.containerTutorial).isShown()) {
                TutorialFragment vsf = getTutorialFragment();
                if (vsf != null) {
                    View ybb = vsf.pendingView;
                    if (ybb != null) {
                        ybb.requestFocus();
                        return;
                    }
                }
                return;
            }


            // Featured area: if the menu was opened from Watch Now or the All radio, that control
            // gets focus back. Otherwise Watch Now is made unfocusable, the first row view is
            // focused now, and a focus task runs after 1 s. My List follows the same steps without
            // the radio case.
            if (findViewById(R.id.yf_container).isShown()) {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.yf_container);
                if (f instanceof WelveTroFragment) {
                    WelveTroFragment smf = (WelveTroFragment) f;
                    if (focusedView.getId() == watchNowButton.getId()) {
                        watchNowButton.setFocusable(true);
                        watchNowButton.requestFocus();
                        return;
                    }
                    if (focusedView.getId() == R.id.rdoAll) {
                        allRadio.setFocusable(true);
                        allRadio.requestFocus();
                        return;
                    }
                    watchNowButton.setFocusable(false);
                    new Handler().postDelayed(new FocusTask(this, 2), 1000); // 1s
                    View fcv = smf.firstRowView;
                    if (fcv != null) {

                        fcv.requestFocus();
                    }
                } else if (f instanceof MyListFragment) {
                    MyListFragment vgf = (MyListFragment) f;
                    if (focusedView.getId() == watchNowButton.getId()) {
                        watchNowButton.setFocusable(true);
                        watchNowButton.requestFocus();
                        return;
                    }
                    watchNowButton.setFocusable(false);
                    new Handler().postDelayed(new FocusTask(this, 3), 1000); // 1s
                    View fcv = vgf.firstRowView;
                    if (fcv != null) {

                        fcv.requestFocus();
                    }
                }
            } else if (findViewById(R.id.errorContainer).isShown()) {
                focusedView.requestFocus();
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Clicks reported through this callback are ignored.
     */
    @Override
    public void onItemClick(final String vg, final long itemId, final int vmi, final ItemInfo pl) {
    }

    @Override
    public void onRestoreFocus() {
        restoreFocus();
    }

    /**
     * Checks every area without stopping at the first match, so later requests win. Featured gets
     * Watch Now, then My List its first row, then the tutorial and the search keypad. Live TV
     * comes last and is posted 100 ms later, so it overrides the rest whenever that fragment
     * exists.
     */
    public void restoreFocus() {
        try {
            Fragment frg = getSupportFragmentManager().findFragmentById(R.id.yf_container);
            if (frg instanceof WelveTroFragment) {
                if (watchNowButton != null) {
                    watchNowButton.setFocusable(true);
                    watchNowButton.requestFocus();
                }
            }
            if (frg instanceof MyListFragment) {
                MyListFragment smf = (MyListFragment) frg;
                View fcv = smf.firstRowView;
                if (fcv != null) {
                    fcv.requestFocus();
                }
            }

            if (findViewById(R.id.containerTutorial).isShown()) {
                TutorialFragment smf = getTutorialFragment();
                if (smf != null) {
                    View fcv = smf.pendingView;
                    if (fcv != null) {
                        fcv.requestFocus();
                    }

                }
            }
            if (getSearchFragment() != null) {
                SearchFragment smf = getSearchFragment();
                View fcv = smf.defaultKeyView;
                if (fcv != null) {
                    fcv.requestFocus();
                }
            }

            LiveTvFragment vsf = getLiveTvFragment();
            if (vsf != null) {
                LiveTvHelper liveTvFragment = vsf.helper;
                if (liveTvFragment != null) {
                    new Handler().postDelayed(new IndexedRunnable(liveTvFragment, 25), 100);
                }
            }


        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public void setCardNavigationEnabled(final boolean status) {
        // This is the only flag dispatchKeyEvent reads for its card check.
        cardNavigationEnabled = status;
    }

    public void loadFragment(final HeaderItem newItem, final boolean skipStack) {
        Logger2.info("SNavigationActivity LoadFragment" + " Selected ->" + newItem.getStrId() + "," + newItem.getName() + " Previously Selected=>" + selectedHeader);

        try {
            // Selecting the area already shown only restores focus; nothing is reloaded and the
            // back stack is untouched.
            if (selectedHeader != null && selectedHeader.getStrId().equals(newItem.getStrId())) {
                restoreFocus();
                return;
            }
            // The error overlay is hidden for any new area. A plain Fragment is the fallback, so
            // an id not handled below puts an empty fragment into the featured container without
            // pushing the stack or changing visibility.
            findViewById(R.id.errorContainer).setVisibility(View.GONE);
            Fragment mNewFragment = new Fragment();

            // Leaving the guide stops its playback here, before releaseResources, which checks the
            // same header and can stop it a second time.
            if (selectedHeader != null && selectedHeader.getStrId().equals("10")) {
                EpgGuideFragment t = getTvGuideFragment();
                if (t != null) {
                    t.stopPlayback();
                }
            }
            releaseResources();


            // The featured container is the default target. Ids 2 and 4 keep it; live TV,
            // tutorial, guide and search switch it.
            int containerId = R.id.yf_container;

            // Id 3 is live TV. Each area branch empties all five frame containers, pushes its id
            // unless skipStack is set, shows its own container and hides the others. It also saves
            // a KeyLastVisible code: 0 here, 6 for the tutorial, 1 for the guide, 2 for id 2, 3
            // for id 4 and 4 for search.
            if (newItem.getStrId().equals("3")) {
                PreferenceStore.saveInt(0, this, "KeyLastVisible");
                ((FrameLayout) findViewById(R.id.livetv_framelayout)).removeAllViews();
                ((FrameLayout) findViewById(R.id.yf_container)).removeAllViews();
                ((FrameLayout) findViewById(R.id.tv_guide_framelayout)).removeAllViews();
                ((FrameLayout) findViewById(R.id.containerTutorial)).removeAllViews();
                ((FrameLayout) findViewById(R.id.search_container)).removeAllViews();
                if (!skipStack) {
                    backStack.push(newItem.getStrId());
                }
                mNewFragment = new LiveTvFragment();
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.btnMyList).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.loading).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.VISIBLE);
                setKeepScreenOn(true);
                containerId = R.id.livetv_framelayout;
            } else if (newItem.getStrId().equals("Tutorial")) {
                PreferenceStore.saveInt(6, this,
                        "KeyLastVisible");
                ((FrameLayout) findViewById(R.id.livetv_framelayout)).removeAllViews();
                ((FrameLayout) findViewById(R.id.yf_container)).removeAllViews();
                ((FrameLayout) findViewById(R.id.tv_guide_framelayout)).removeAllViews();
                ((FrameLayout) findViewById(R.id.containerTutorial)).removeAllViews();
                ((FrameLayout) findViewById(R.id.search_container)).removeAllViews();
                if (!skipStack) {
                    backStack.push(newItem.getStrId());
                }
                mNewFragment = new TutorialFragment();
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.loading).setVisibility(View.GONE);
                setKeepScreenOn(true);
                containerId = R.id.containerTutorial;
            } else if (newItem.getStrId().equals("11")) {
                // Id 11 opens ProfileActivity for result 23, passing the last visible code, and
                // returns before the commit, so selectedHeader and the back stack stay unchanged.
                // onActivityResult narrows the menu when it returns.
                Intent intent = new Intent(this, ProfileActivity.class);
                String lastTab = PreferenceStore.getString(this, "KeyLastVisible");
                intent.putExtra("KeyLastVisible", lastTab);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 23);
                setKeepScreenOn(true);
                return;
            } else if (newItem.getStrId().equals("10")) {

                // The guide requires a subscription. Without one, the no-subscription screen opens
                // and the method returns before the containers are cleared or the stack changes.
                if (!isSubscribed()) {
                    openNoSubscriptionScreen();
                    return;
                }
                PreferenceStore.saveInt(1, this, "KeyLastVisible");
                ((FrameLayout) findViewById(R.id.tv_guide_framelayout)).removeAllViews();
                ((FrameLayout) findViewById(R.id.livetv_framelayout)).removeAllViews();
                ((FrameLayout) findViewById(R.id.yf_container)).removeAllViews();
                ((FrameLayout) findViewById(R.id.containerTutorial)).removeAllViews();
                ((FrameLayout) findViewById(R.id.search_container)).removeAllViews();
                // The guide's static selected channel and last event are reset before the new
                // guide fragment is created.
                EpgGuideFragment.selectedChannel = null;
                EpgGuideFragment.lastChannelEvent = null;

                if (!skipStack) {
                    backStack.push(newItem.getStrId());
                }
                mNewFragment = new EpgGuideFragment();
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.btnMyList).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.VISIBLE);
                setKeepScreenOn(true);
                containerId = R.id.tv_guide_framelayout;
            } else if (newItem.getStrId().equals("2")) {
                PreferenceStore.saveInt(2, this, "KeyLastVisible");
                mNewFragment = new WelveTroFragment();


                ((FrameLayout) findViewById(R.id.tv_guide_framelayout)).removeAllViews();
                ((FrameLayout) findViewById(R.id.livetv_framelayout)).removeAllViews();
                ((FrameLayout) findViewById(R.id.yf_container)).removeAllViews();
                ((FrameLayout) findViewById(R.id.containerTutorial)).removeAllViews();
                ((FrameLayout) findViewById(R.id.search_container)).removeAllViews();
                if (!skipStack) {
                    backStack.push(newItem.getStrId());
                }
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);

                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.btnMyList).setVisibility(View.GONE);
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                setKeepScreenOn(false);
            } else if (newItem.getStrId().equals("4")) {
                PreferenceStore.saveInt(3, this, "KeyLastVisible");
                ((FrameLayout) findViewById(R.id.tv_guide_framelayout)).removeAllViews();
                ((FrameLayout) findViewById(R.id.livetv_framelayout)).removeAllViews();

                ((FrameLayout) findViewById(R.id.yf_container)).removeAllViews();
                ((FrameLayout) findViewById(R.id.containerTutorial)).removeAllViews();

                ((FrameLayout) findViewById(R.id.search_container)).removeAllViews();
                if (!skipStack) {
                    backStack.push(newItem.getStrId());
                }
                mNewFragment = new MyListFragment();

                findViewById(R.id.linearSearch).setVisibility(View.GONE);
                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.btnMyList).setVisibility(View.VISIBLE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                setKeepScreenOn(false);
            } else if (newItem.getStrId().equals("1")) {
                PreferenceStore.saveInt(4, this, "KeyLastVisible");
                ((FrameLayout) findViewById(R.id.tv_guide_framelayout)).removeAllViews();
                ((FrameLayout) findViewById(R.id.livetv_framelayout)).removeAllViews();

                ((FrameLayout) findViewById(R.id.yf_container)).removeAllViews();
                ((FrameLayout) findViewById(R.id.containerTutorial)).removeAllViews();

                ((FrameLayout) findViewById(R.id.search_container)).removeAllViews();
                final SearchFragment mfe = new SearchFragment();
                mNewFragment = mfe;


                if (!skipStack) {
                    backStack.push(newItem.getStrId());
                }

                findViewById(R.id.livetv_container).setVisibility(View.GONE);
                findViewById(R.id.lienarFA).setVisibility(View.GONE);
                findViewById(R.id.tv_guide_container).setVisibility(View.GONE);

                findViewById(R.id.btnMyList).setVisibility(View.GONE);
                findViewById(R.id.tutorialContainer).setVisibility(View.GONE);
                findViewById(R.id.linearSearch).setVisibility(View.VISIBLE);

                PreferenceStore.saveInt(4, this, "KeyLastVisible");
                setKeepScreenOn(true);
                containerId = R.id.search_container;
            }

            // The chosen fragment replaces the container's content, and selectedHeader is updated
            // only after the commit call, so a failure leaves the previous header in place. Errors
            // are logged both locally and through ErrorLogger.
            FragmentManager mFragmentManager = getSupportFragmentManager();
            ContainerTransaction mFragmentTransaction = new ContainerTransaction(mFragmentManager);
            mFragmentTransaction.replaceFragment(containerId, mNewFragment, null);
            mFragmentTransaction.commitFragment(true);
            selectedHeader = newItem;
        } catch (Exception e) {
            Logger2.error(e);
            ErrorLogger.log(e);
        }
    }

    /**
     * Stops everything here that can play or run in the background and clears the static video
     * state. Each step has its own try block so one failure does not skip the rest. It is called
     * from onPause, onDestroy and loadFragment, while selectedHeader still names the area being
     * left.
     */
    public void releaseResources() {

        if (trailerFuture != null) {
            trailerFuture.cancel(true);
        }
        if (YFActivity.videoCardView != null) {
            YFActivity.videoCardView.stopPlayback();
        }
        // From here on the static card is null until onItemSelected finds it again.
        YFActivity.videoUrl = null;
        YFActivity.videoCardView = null;

        try {
            LiveTvFragment vsf = getLiveTvFragment();
            if (vsf != null) {
                vsf.pause();
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
        try {
            // The tutorial video is stopped only while its container is visible.
            if (findViewById(R.id.containerTutorial).isShown()) {
                TutorialFragment vst = getTutorialFragment();
                if (vst != null) {
                    vst.stopVideo();

                }
            }
        } catch (Exception e) {
            Logger2.error(e);

        }

        try {
            SearchFragment smf = getSearchFragment();
            if (smf != null) {
                SearchPresenter presenter = smf.searchPresenter;
                presenter.release();
                presenter.query = "";
                Future future = presenter.searchFuture;
                if (future != null) {
                    future.cancel(true);
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        try {
            // Guide playback and the live player are stopped according to selectedHeader, the area
            // currently recorded as shown.
            if (selectedHeader != null && selectedHeader.getStrId().equals("10")) {
                EpgGuideFragment t = getTvGuideFragment();
                if (t != null) {
                    t.stopPlayback();
                }
            }
        } catch (Exception e) {
            Logger2.error(e);

        }
        try {
            if (selectedHeader != null && selectedHeader.getStrId().equals("3")) {
                LiveTvFragment vsf = getLiveTvFragment();
                if (vsf != null) {
                    vsf.helper.releasePlayer();
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
            ErrorLogger.log(e);
        }
    }
}
