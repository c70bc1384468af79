/*
 * Drives a TV browse screen of featured titles. The hosted YFFragment reports focus through
 * onItemSelected, which fills the top detail panel, and card presenters call playMovieTrailer,
 * which starts the trailer on videoCardView three seconds later. Six genre radio buttons rebuild
 * the fragment's rows from the sections of the selected YondooResultModel, and the Watch Now, More
 * Info and My List buttons act on that same selection. Much of the state is static, including the
 * selection, trailer URL, card view, pending trailer task and app lists, so it outlives one
 * instance and is cleared in onDestroy or realeseTrailer. onCreate must run Init before setData
 * and setStyle, because both use the views Init looks up; style values come from
 * SplashActivity.mStyleModel or, when that is missing, from a refetch.
 */
package com.norvovik.access.activities;

import support.StartupRunnable;

import unnamed.ImageLoader;

import preview.VideoListener;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Row;

import com.bumptech.glide.GenericTransitionOptions;

import com.norvovik.access.alexa.DynamicCapabilitiesClient;
import com.norvovik.access.R;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.snavigation.BrowseErrorFragment;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.comman.OneShotClickListener;
import com.norvovik.access.fragment.YFFragment;
import com.norvovik.access.model.EmergencyAlertHelper;
import com.norvovik.access.model.Franchise;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.npr.FavoriteMovies;
import com.norvovik.access.model.npr.NPR_Favorite_Movies;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleNavigation;
import com.norvovik.access.model.style.StyleWelcome;
import com.norvovik.access.model.yondoo.YondooContentModel;
import com.norvovik.access.model.yondoo.YondooResultModel;
import com.norvovik.access.model.yondoo.YondooServiceModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.presenter.CustomListRowPresenterNew;
import com.norvovik.access.presenter.CustomRowHeaderPresenter;
import com.norvovik.access.presenter.YondooPresenter;
import com.norvovik.access.videocard.VideoCardView;
import com.norvovik.access.comman.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class YFActivity extends MasterActivity implements CustomRowHeaderPresenter.OnHeaderRowListener, View.OnClickListener, YFFragment.OnBrowseRowListener {
    /**
     * Trailer URL of the last selected title, written by onItemSelected and read by
     * startTrailerPlayback when the delayed task fires, so a trailer plays whatever URL is current
     * at that moment; nulled in onDestroy and realeseTrailer.
     */
    public static String videoUrl;
    /**
     * getApps skips its startup load only when both this list and mAppList are non-empty.
     */
    public static ArrayList<String> mAppChannelID = new ArrayList<>();
    public static ArrayList<ApplicationAppModel> mAppList = new ArrayList<>();
    /**
     * Static card that shows the backdrop and trailer; looked up in Init, looked up again in
     * onItemSelected after it has been nulled, and nulled on destroy.
     */
    public static VideoCardView videoCardView;
    /**
     * Last item focused in the browse rows; the Watch Now and More Info buttons, radioFilter and
     * onItemClick all act on it.
     */
    public static Object selectedObj;
    public static boolean mYondooPause = false;
    /**
     * Set true when the card's video ends and reset to false each time a trailer is scheduled.
     */
    public static boolean isVideoComplete = false;
    public static HashMap<String, ArrayList<FavoriteMovies>> favoritesList = new HashMap<>();
    /** The user's NPR favourites, replaced by the detail screen after each favourites change. */
    public static ArrayList<NPR_Favorite_Movies> nprFavoriteMovies = new ArrayList<>();
    /**
     * One receiver registered for three actions; onReceive tells them apart by action.
     */
    private final StyleReceiver styleReceiver = new StyleReceiver();
    private YFFragment mBrowseFragment;
    private final int index = 1;
    public Bundle bundle;
    private ImageView actionLogo;
    private RelativeLayout yfContainer;
    private LinearLayout topHeader;
    private ImageView menuButton;
    private View menuSelector;
    private HorizontalGridView mHorizontalGridView;
    private Button btnWatchNow, btnMoreInfo, btnMyList;
    private ImageView content_image_shadow;
    private RadioButton actionSelector1, actionSelector2, actionSelector3, actionSelector4, actionSelector5, actionSelector6;
    private RelativeLayout mTop;
    public LinearLayout content_button, content_details, content_details_info;
    private TextView content_type, content_name, content_info, content_other;
    /**
     * Whether the icon grid had focus at the previous key dispatch; dispatchKeyEvent reads it
     * before overwriting it.
     */
    boolean oldFocus = false;

    /**
     * Pending delayed trailer start, shared by every instance; cancelling it before it fires keeps
     * a trailer from starting.
     */
    private static ScheduledFuture movieTrailerScheduler = null;

    /**
     * Looks up every view this screen uses and wires the card's end-of-video callback and the
     * genre buttons; setData, setStyle and the listeners all depend on these fields being set
     * first.
     */
    private void Init() {
        yfContainer = findViewById(com.norvovik.access.R.id.yfContainer);
        topHeader = findViewById(com.norvovik.access.R.id.topHeader);
        actionLogo = findViewById(com.norvovik.access.R.id.actionLogo);
        menuButton = findViewById(com.norvovik.access.R.id.menuButton);
        menuSelector = findViewById(com.norvovik.access.R.id.menuSelector);
        mHorizontalGridView = findViewById(com.norvovik.access.R.id.gv_icons);
        mTop = findViewById(com.norvovik.access.R.id.top);
        btnWatchNow = findViewById(com.norvovik.access.R.id.btnWatchNow);
        btnMoreInfo = findViewById(com.norvovik.access.R.id.btnMoreInfo);
        btnMyList = findViewById(com.norvovik.access.R.id.btnMyList);
        videoCardView = findViewById(com.norvovik.access.R.id.movie_card);
        videoCardView.setVideoListener(new VideoListener() {
            @Override
            public void onVideoEnded() {
                // When the trailer ends, the fragment's remembered focusView gets focus back; any
                // failure, such as the fragment not yet being attached, is recorded and not
                // thrown.
                isVideoComplete = true;
                try {
                    if (null != getBrowseFragment(YFActivity.this) && getBrowseFragment(YFActivity.this).focusView != null) {
                        getBrowseFragment(YFActivity.this).focusView.requestFocus();
                    }
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            }
        });
        content_button = findViewById(com.norvovik.access.R.id.content_button);
        content_image_shadow = findViewById(com.norvovik.access.R.id.content_image_shadow);
        content_type = findViewById(com.norvovik.access.R.id.content_type);
        content_name = findViewById(com.norvovik.access.R.id.content_name);
        content_info = findViewById(com.norvovik.access.R.id.content_info);
        content_other = findViewById(com.norvovik.access.R.id.content_other);
        content_details = findViewById(com.norvovik.access.R.id.content_details);
        content_details_info = findViewById(com.norvovik.access.R.id.content_details_info);
        actionSelector1 = findViewById(com.norvovik.access.R.id.action_selector_0);
        actionSelector2 = findViewById(com.norvovik.access.R.id.action_selector_1);
        actionSelector3 = findViewById(com.norvovik.access.R.id.action_selector_2);
        actionSelector4 = findViewById(com.norvovik.access.R.id.action_selector_3);
        actionSelector5 = findViewById(com.norvovik.access.R.id.action_selector_4);
        actionSelector6 = findViewById(com.norvovik.access.R.id.action_selector_5);

        // Moving focus onto any genre button cancels a pending trailer and stops a playing one.
        for (RadioButton radioButton : new RadioButton[]{actionSelector1, actionSelector2, actionSelector3, actionSelector4, actionSelector5, actionSelector6}) {
            radioButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        stopMovieTrailer();
                    }
                }
            });
        }

        // All six buttons share onClick, which maps each view id to a filter index.
        actionSelector1.setOnClickListener(this);
        actionSelector2.setOnClickListener(this);
        actionSelector3.setOnClickListener(this);
        actionSelector4.setOnClickListener(this);
        actionSelector5.setOnClickListener(this);
        actionSelector6.setOnClickListener(this);

    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Grid focus is read before dispatch, so it reflects where focus was when the key arrived.
        boolean gridItem = mHorizontalGridView.hasFocus();

        Fragment f = getSupportFragmentManager().findFragmentById(com.norvovik.access.R.id.browse_fragment);
        // Grouped as (gridItem && key down) || oldFocus. The event goes straight to super when the
        // grid holds focus on a press, or held focus at the last dispatch. For example, the key-up
        // that follows a press moving focus out of the grid still reaches super once, because
        // oldFocus is true from the press.
        if (gridItem && event.getAction() == KeyEvent.ACTION_DOWN || oldFocus) {
            oldFocus = gridItem;
            return super.dispatchKeyEvent(event);
        } else {
            oldFocus = gridItem;
            // Both the down and the up event of DPAD_DOWN enter here, since this test does not
            // check the action. If the view below browse_frame is an unfocused ImageView or
            // ImageCardView, it takes focus and the event is consumed. In every other case the
            // method returns false without passing the event to super.
            if (f instanceof YFFragment && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                try {
                    BrowseFrameLayout v = ((YFFragment) f).getView().findViewById(R.id.browse_frame);

                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (v != null) {
                            // focusSearch asks the framework for the next view downward from the
                            // browse frame, which may lie outside it.
                            View view = ((YFFragment) f).getView().findViewById(R.id.browse_frame).focusSearch(View.FOCUS_DOWN);
                            if ((view instanceof ImageView && !view.hasFocus()) || (view instanceof ImageCardView && !view.hasFocus())) {
                                view.requestFocus();
                                return true;
                            }
                        }
                    } else if (v != null) {
                        v.focusSearch(View.FOCUS_DOWN);
                    }
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
                return false;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                View focused = getCurrentFocus();
                if (focused != null && (focused.getId() == com.norvovik.access.R.id.btnWatchNow || focused.getId() == com.norvovik.access.R.id.btnMoreInfo)) {
                    focusOnWelveTro();
                    return true;
                }
            }

            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Uses the same "2" key that setStyle passes to setHeaderMenuStyle.
     */
    private void focusOnWelveTro() {
        setHeaderSelection(mHorizontalGridView, "2");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports the screen open under the "FreeAccess" category with this class's simple name.
        generateScreenOpen("FreeAccess", YFActivity.this.getClass().getSimpleName());
        setContentView(com.norvovik.access.R.layout.activity_yf);
        // The same receiver is registered three times: for the style-downloaded action, for the
        // EPG player pause action and for screen-on.
        registerBroadcastReceiver(this, styleReceiver, new IntentFilter("com.welvetro.access.styleDownloaded"));
        registerBroadcastReceiver(this, styleReceiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        registerBroadcastReceiver(this, styleReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        // Set while this activity exists and cleared in onDestroy.
        mYondooPause = true;
        // The fragment is added only on first creation. After recreation the framework restores
        // it, and onAttachFragment assigns mBrowseFragment.
        if (savedInstanceState == null) {
            mBrowseFragment = new YFFragment();
            final FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.browse_fragment, mBrowseFragment, null);
            ft.commit();
        }
        // Lets the display sleep on this screen; onResume clears the flag again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Saves the franchise's skin layout under "DevSkinType".
        AppPreferences.savePrefs(this, "DevSkinType", Franchise.WELVETRO.skinLayout);
        // Init must come first because setupAlexa does not need views but setStyle and setData do;
        // setData also gives Watch Now the first focus.
        Init();
        setupAlexa();
        setStyle();
        setData();
        getApps();
    }

    /**
     * Starts the app loader only when one of the static app lists is empty. StartupRunnable runs
     * with argument 1 on a one-off thread, and shutdown lets that queued task finish before the
     * thread ends.
     */
    private void getApps() {
        if (mAppList.size() > 0 && mAppChannelID.size() > 0) {
        } else {
            MyApplication myApp = (MyApplication) getApplication();
            ExecutorService loader = Executors.newSingleThreadExecutor();
            loader.execute(new StartupRunnable(myApp, 1));
            loader.shutdown();
        }
    }

    /**
     * Static accessors let callbacks, such as the style callback and the video listener, reach
     * instance members through a passed instance.
     */
    public static YFFragment getBrowseFragment(YFActivity yfActivity) {
        return yfActivity.mBrowseFragment;
    }

    public static HorizontalGridView getHorizontalGridView(YFActivity yfActivity) {
        return yfActivity.mHorizontalGridView;
    }

    public static void reapplyStyle(YFActivity yfActivity) {
        yfActivity.setStyle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After returning from request codes 1 or 2, focus goes back to the fragment's focusView.
        // The post defers this until the browse frame's queued UI work is done, so focus is not
        // set while the restored layout is still changing.
        if (requestCode == 1 || requestCode == 2) {
            try {
                Fragment f = getSupportFragmentManager().findFragmentById(com.norvovik.access.R.id.browse_fragment);
                if (f instanceof YFFragment) {
                    ((YFFragment) f).getView().findViewById(R.id.browse_frame).post(() -> focusBrowseFragment(f));
                }
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
        // super is called after the focus post is queued, so fragments still get the result.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps mBrowseFragment pointing at the fragment instance the framework attached,
        // including one restored after recreation.
        if (fragment instanceof YFFragment) {
            mBrowseFragment = (YFFragment) fragment;
        }
        // Replays the launching intent on every fragment attach, so a search intent that started
        // this activity shows its results; this depends on mBrowseFragment being set just above.
        Intent intent = getIntent();
        if (intent != null) {
            this.onNewIntent(intent);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Loads the EPG only when loadPrefs returns 1; exceptions are recorded and window
            // attachment continues.
            if (AppPreferences.loadPrefs(activity) == 1) {
                loadEPG();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    private void setData() {
        // Keeps the launch extras in a public field; it is null when the intent has no extras.
        bundle = getIntent().getExtras();

        setNewButtonStyle(btnWatchNow);
        setNewButtonStyle(btnMoreInfo);
        setNewButtonStyle(btnMyList);
        btnWatchNow.setFocusable(true);
        btnWatchNow.setFocusableInTouchMode(true);
        // Watch Now is made focusable in touch mode so it can take the first focus on TV input.
        btnWatchNow.requestFocus();

        // Sizes the detail panel from the screen width and two leanback dimensions: the card and
        // its shadow get the overview dimensions, and the info column gets the computed width.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int cardHeight = getResources().getDimensionPixelSize(com.norvovik.access.R.dimen.lb_details_overview_layout_height);
        int cardWidth = getResources().getDimensionPixelSize(com.norvovik.access.R.dimen.lb_details_overview_height_small);
        // Integer division drops the remainder before multiplying, so the result can fall short of
        // 45 percent. For example, a width of 1920 gives 19 × 45 = 855, and a width of 1950 also
        // gives 855, not 877.
        int height = Math.round((width / 100) * 45);
        videoCardView.setPreviewSize(cardWidth, cardHeight);
        content_image_shadow.getLayoutParams().height = cardHeight;
        content_image_shadow.getLayoutParams().width = cardWidth;
        content_details.getLayoutParams().height = cardHeight;
        content_details_info.getLayoutParams().width = height;

        btnWatchNow.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                // Only YondooResultModel selections act on Watch Now; a null or other selection
                // makes the click do nothing.
                if (selectedObj != null) {
                    if (selectedObj instanceof YondooResultModel) {
                        try {
                            YondooResultModel actio = (YondooResultModel) selectedObj;
                            generateClickEvent("WatchNow", "FreeAccess", actio
                                    .getTitle());
                            // The Google package is the default and is swapped for the Amazon
                            // package when checkAmazonDevice reports an Amazon device.
                            String packageName = actio.getGooglePackage();
                            if (MasterActivity.checkAmazonDevice(YFActivity.this.activity))
                                packageName = actio.getAmazonPackage();

                            // A null app model is treated as the app not being installed.
                            ApplicationAppModel appModel = fetchAppModelFromPackageName(packageName);
                            String videoUrl = actio.getVideo();
                            // There are three outcomes. If the app and a non-empty URL are both
                            // present, the app is opened by deep link after servicesStarted is
                            // set. If the app is missing, a not-installed message names the
                            // service. If the app is present but the URL is empty, the
                            // deeplink_not_found message is shown.
                            if (appModel != null && videoUrl.length() > 0) {
                                MyApplication.servicesStarted = true;
                                deepLinking(appModel, videoUrl, false);
                            } else if (appModel == null) {
                                String title = actio.getServiceTitle();
                                // A service title such as "Featured On: Example" is reduced to
                                // "Example" before it is put into the message.
                                if (title.contains("Featured On")) {
                                    title = title.replace("Featured On: ", "");
                                }
                                title = String.format(Locale.ENGLISH, getString(R.string.app_not_installed), title);
                                showMessageToUser(title);
                            } else if (videoUrl.length() == 0) {
                                showMessageToUser(R.string.deeplink_not_found);
                            }
                        } catch (Exception e) {
                            // Any failure while launching resets servicesStarted, so it is not
                            // left true after the flag was raised before deepLinking.
                            MyApplication.servicesStarted = false;
                            ExceptionHandler.recordException(e);
                            ExceptionHandler.recordException(e);
                        }
                    }
                }
            }

        });

        // My List only logs the click and shows a fixed message.
        btnMyList.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                generateClickEvent("My List", "FreeAccess");
                showMessageToUser(R.string.my_list_message);
            }
        });

        btnMoreInfo.setOnClickListener(new OneShotClickListener() {
            @Override
            public void onClicked(View v) {
                if (selectedObj != null) {
                    if (selectedObj instanceof YondooResultModel) {
                        generateClickEvent("MoreInfo", "FreeAccess");
                        // Opens the detail screen with the selected result's id and provider;
                        // other selections are ignored.
                        startActivity(YFDetailsActivity.createIntentYondoo(getApplicationContext(), ((YondooResultModel) selectedObj).getId(), ((YondooResultModel) selectedObj).getProvider()));
                    }
                }
            }
        });
    }

    /**
     * Marks exactly one of the six genre buttons as selected, then rebuilds the fragment rows from
     * the selected result's sections. Filter 0 keeps every non-null result. Filters 1 to 5 keep a
     * result when one of its genre ids is 28, 35, 18, 10751 or 10749 in that order, and onClick
     * labels these Action, Comedy, Drama, Family and Romance.
     */
    private void radioFilter(int filter) {
        actionSelector1.setSelected(filter == 0);
        actionSelector2.setSelected(filter == 1);
        actionSelector3.setSelected(filter == 2);
        actionSelector4.setSelected(filter == 3);
        actionSelector5.setSelected(filter == 4);
        actionSelector6.setSelected(filter == 5);

        // With no selection, only the button states change and the rows stay as they are.
        if (selectedObj != null) {
            int count = 0;
            // A selection that is not a YondooResultModel leaves this adapter empty, so setItems
            // below clears all rows.
            ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(
                    new CustomListRowPresenterNew(this, 0));

            if (selectedObj instanceof YondooResultModel) {
                YondooResultModel yondooResultModel = (YondooResultModel) selectedObj;
                for (YondooServiceModel serviceModel : yondooResultModel.getParentSectionSize()) {
                    YondooPresenter cardPresenter = new YondooPresenter(activity);
                    // Each card presenter routes its callback to playMovieTrailer, so cards in the
                    // rebuilt rows still trigger trailers.
                    cardPresenter.setYondooListener(view -> playMovieTrailer());
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);

                    for (YondooContentModel contentModel : serviceModel.getContent()) {
                        for (YondooResultModel yondoo : contentModel.getResults()) {
                            if (filter == 0 && yondoo != null) {
                                listRowAdapter.add(yondoo);
                            } else {
                                try {
                                    if (yondoo != null && yondoo.getGenreIds() != null) {

                                        // A result is added once for each matching genre id, so a
                                        // list that repeats a matching id adds the same result
                                        // more than once. A null id is skipped.
                                        for (Integer genre : yondoo.getGenreIds()) {
                                            if (genre == null) {
                                                continue;
                                            }
                                            if (genre == 28 && filter == 1) {
                                                listRowAdapter.add(yondoo);
                                            } else if (genre == 35 && filter == 2) {
                                                listRowAdapter.add(yondoo);
                                            } else if (genre == 18 && filter == 3) {
                                                listRowAdapter.add(yondoo);
                                            } else if (genre == 10751 && filter == 4) {
                                                listRowAdapter.add(yondoo);
                                            } else if (genre == 10749 && filter == 5) {
                                                listRowAdapter.add(yondoo);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    ExceptionHandler.recordException(e);
                                }
                            }
                        }

                    }
                    // Sections with no kept results get no row, and count numbers only the rows
                    // that are kept. For example, sections with 3, 0 and 1 matches produce rows
                    // with header ids 0 and 1.
                    if (listRowAdapter.size() > 0) {
                        String headerTitle = "Most Popular on: " + serviceModel.getTitle() + " - Free Access ";
                        HeaderItem header = new HeaderItem(count, headerTitle);
                        // The header description has the form provider + "$Favorite=" + favorites
                        // + "$", and the content description holds the section's shortcut URL.
                        String description = serviceModel.getProvider() + "$Favorite=" + serviceModel.getFavorites() + "$";
                        header.setDescription(description);
                        header.setContentDescription(serviceModel.getShortcutUrl());
                        ListRow row = new ListRow(header, listRowAdapter);
                        rowsAdapter.add(count, row);
                        count++;
                    }
                }
            }

            final YFFragment frag = (YFFragment) getSupportFragmentManager().findFragmentById(com.norvovik.access.R.id.browse_fragment);
            // With no DiffCallback, the fragment's rows are replaced as a whole by the new list.
            frag.mRowsAdapter.setItems(rowsAdapter.unmodifiableList(), null);
        }
    }


    /**
     * Runs on the scheduler thread started by playMovieTrailer. It plays nothing when there is no
     * card view or the URL is empty, and any failure from the card is recorded.
     */
    private static void startTrailerPlayback() {
        if (videoCardView != null && !videoUrl.isEmpty()) {
            try {
                videoCardView.playVideo(videoUrl, "TopNavYFVideoCardView");
                videoCardView.startPreview();
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
    }

    /**
     * Stops the trailer and drops both static references, so a later start finds no card and no
     * URL.
     */
    public static void realeseTrailer() {
        stopTrailer();
        videoCardView = null;
        videoUrl = null;
    }

    /**
     * Static form of stopMovieTrailer. cancel(true) stops a delayed start that has not fired and
     * interrupts one that is running, and then the card preview is stopped.
     */
    public static void stopTrailer() {
        if (movieTrailerScheduler != null) {
            movieTrailerScheduler.cancel(true);
            movieTrailerScheduler = null;
        }
        if (videoCardView != null) {
            videoCardView.stopPreview();
        }
    }

    private void applyLogo(List<StyleNavigation> navigation) {
        loadLogoImage(this, actionLogo, navigation);
    }

    /**
     * Applies the body font family to the four detail texts and the six genre buttons, then
     * restyles the buttons; setYFStyle runs it through runOnUiThread.
     */
    private void applyBodyFonts(StyleBody styleBody) {
        getCustomFont(content_type, styleBody.getFontFamily());
        getCustomFont(content_name, styleBody.getFontFamily());
        getCustomFont(content_info, styleBody.getFontFamily());
        getCustomFont(content_other, styleBody.getFontFamily());
        getCustomFont(actionSelector1, styleBody.getFontFamily());
        getCustomFont(actionSelector2, styleBody.getFontFamily());
        getCustomFont(actionSelector3, styleBody.getFontFamily());
        getCustomFont(actionSelector4, styleBody.getFontFamily());
        getCustomFont(actionSelector5, styleBody.getFontFamily());
        getCustomFont(actionSelector6, styleBody.getFontFamily());

        setGenreStyle(actionSelector1);
        setGenreStyle(actionSelector2);
        setGenreStyle(actionSelector3);
        setGenreStyle(actionSelector4);
        setGenreStyle(actionSelector5);
        setGenreStyle(actionSelector6);
    }

    /**
     * Each selector id sends its own analytics label and filter index; for example,
     * action_selector_1 logs "Action" and calls radioFilter(1), which keeps genre id 28.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_selector_0) {
            generateClickEvent("All", "FreeAccess");
            radioFilter(0);
        } else if (view.getId() == R.id.action_selector_1) {
            generateClickEvent("Action", "FreeAccess");
            radioFilter(1);
        } else if (view.getId() == R.id.action_selector_2) {
            generateClickEvent("Comedy", "FreeAccess");
            radioFilter(2);
        } else if (view.getId() == R.id.action_selector_3) {
            generateClickEvent("Drama", "FreeAccess");
            radioFilter(3);
        } else if (view.getId() == R.id.action_selector_4) {
            generateClickEvent("Family", "FreeAccess");
            radioFilter(4);
        } else if (view.getId() == R.id.action_selector_5) {
            generateClickEvent("Romance", "FreeAccess");
            radioFilter(5);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the trailer when the screen leaves the foreground, so its preview does not keep
        // playing behind another activity.
        stopTrailer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the transition animation on each resume.
        overridePendingTransition(com.norvovik.access.R.anim.slide_in_right, com.norvovik.access.R.anim.slide_out_left);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checks for an emergency alert each time the screen becomes visible.
        EmergencyAlertHelper.checkEmergencyAlert(this);
    }

    /**
     * If the fragment's focusView is null or the cast fails, the exception is recorded rather than
     * thrown.
     */
    private static void focusBrowseFragment(Fragment fragment) {
        try {
            ((YFFragment) fragment).focusView.requestFocus();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }


    /**
     * Resource colors are applied first as defaults, and setYFStyle then overrides them from the
     * downloaded style.
     */
    private void setStyle() {
        yfContainer.setBackgroundColor(getResources().getColor(com.norvovik.access.R.color.yondoo_theme_color));
        topHeader.setBackgroundColor(getResources().getColor(com.norvovik.access.R.color.yondoo_header_color));

        // Without a style model or its globals, a refetch is started and this call returns at
        // once. The welcome font size and header menu styling are skipped until the refetch
        // succeeds and reapplies the whole style.
        if (SplashActivity.mStyleModel == null || SplashActivity.mStyleModel.getGlobals() == null) {
            setStyleAgain();
            return;
        }

        StyleBody styleBody = SplashActivity.mStyleModel.getGlobals().getBody();
        StyleHeader styleHeader = SplashActivity.mStyleModel.getGlobals().getHeader();
        if (styleBody != null && styleHeader != null) {
            setYFStyle(styleBody, styleHeader);
        }

        StyleWelcome styleWelcome = SplashActivity.mStyleModel.getGlobals().getWelcome();
        if (styleWelcome != null) {
            try {
                // A size such as "32px" becomes "32". A null size throws, and the failure is
                // recorded without stopping the rest of the styling.
                String textFontSize = styleWelcome.getTitleFontSize().replace("px", "");
                getCustomFontSize(content_name, textFontSize);

            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
        setHeaderMenuStyle(mHorizontalGridView, "2");
        setHeaderToasterStyle(menuButton, menuSelector);
    }

    /**
     * Fetches the style again. onSuccess styles the header menu and calls setStyle only when
     * globals are now present, so a fetch that still leaves them missing does not start another
     * refetch from here; retries are ignored.
     */
    private void setStyleAgain() {
        APIClient.getStyle(activity, new APIClient.StyleCallback() {
            public void onRetry(int attempt) {

            }

            @Override
            public void onSuccess() {
                setHeaderMenuStyle(getHorizontalGridView(YFActivity.this), "2");
                if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                    reapplyStyle(YFActivity.this);
                }
            }
        });
    }

    /**
     * Applies the downloaded body and header colors, the header and logo heights, the shadow
     * gradient, the logo and the fonts. Any exception, such as a null height string or an
     * unparsable color, ends the method at the outer catch, which also skips the logo and fonts.
     */
    private void setYFStyle(StyleBody body, StyleHeader header) {
        try {
            // The fallback color strings are passed to checkValueIsNull together with the style
            // value.
            String yondooBackground = "#002856";
            yfContainer.setBackgroundColor(Color.parseColor(checkValueIsNull(body.getBackgroundColor(), yondooBackground)));
            yondooBackground = "#33284282";
            topHeader.setBackgroundColor(Color.parseColor(checkValueIsNull(header.getBackgroundColor(), yondooBackground)));

            if (!header.getHeight().isEmpty()) {
                // The first space-separated token is taken and "px" is removed. For example, "92px
                // auto" gives "92" and then getViewHeight(92); an empty height uses 92 directly.
                String headerHeight = header.getHeight().split(" ")[0].replace("px", "");
                topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt(headerHeight));
            } else {
                topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt("92"));
            }

            // Both branches replace the shadow background with a left-to-right gradient that
            // starts at the body color and fades to start_gradient, with its centre at 0.15
            // across. After the first call the background is a GradientDrawable, so later calls
            // take the second branch.
            if (content_image_shadow.getBackground() instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) content_image_shadow.getBackground();
                final GradientDrawable layoutBackground = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.layout_background);
                final GradientDrawable topBottomShadow = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.top_bottom_shadow);
                GradientDrawable topBottomShadow1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        Color.parseColor(checkValueIsNull(body.getBackgroundColor(), "#002856")), getResources().getColor(R.color.start_gradient), getResources().getColor(R.color.start_gradient)});
                topBottomShadow1.setGradientCenter(0.1f, 0);
                final GradientDrawable leftRightShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        Color.parseColor(checkValueIsNull(body.getBackgroundColor(), "#002856")), getResources().getColor(R.color.start_gradient), getResources().getColor(R.color.start_gradient)});
                leftRightShadow.setGradientCenter(0.15f, 1);
                content_image_shadow.setBackground(leftRightShadow);
            } else if (content_image_shadow.getBackground() instanceof GradientDrawable) {
                GradientDrawable layoutBackground = (GradientDrawable) content_image_shadow.getBackground();
                GradientDrawable leftRightShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Color.parseColor(checkValueIsNull(body.getBackgroundColor(), "#002856")),
                                getResources().getColor(R.color.start_gradient), getResources().getColor(R.color.start_gradient)
                        });
                leftRightShadow.setGradientCenter(0.15f, 1);
                content_image_shadow.setBackground(leftRightShadow);
            }

            if (header.getImageHeight().length() > 0) {
                // Text before the first "px" is parsed, so "60px" gives 60; an empty value falls
                // back to 60.
                int imageHeight = Integer.parseInt(header.getImageHeight().split("px")[0]);
                actionLogo.getLayoutParams().height = getViewHeight(imageHeight);
            } else {
                actionLogo.getLayoutParams().height = getViewHeight(60);
            }

            try {
                // The navigation list is read again from the global style model instead of the
                // header parameter; a null list leaves the logo unchanged.
                List<StyleNavigation> navigations = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
                if (navigations != null) {
                    // runOnUiThread runs the lambda at once when already on the UI thread and
                    // posts it otherwise.
                    runOnUiThread(() -> applyLogo(navigations));
                }
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
                ExceptionHandler.recordException(e);
            }
            runOnUiThread(() -> applyBodyFonts(body));
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
    }

    @Override
    public void handleOnBackPressed() {
        boolean canGoBack = false;
        try {
            // When the grid of the selected row is not at position 0, back is consumed here and
            // the first poster view takes focus 200 ms later. If this block throws, canGoBack stays false
            // and the screen is left through FinishActivity.
            int selectedPosition = mBrowseFragment.getRowsSupportFragment().getSelectedPosition();
            ListRowPresenter.ViewHolder rowsSupportFragment = (ListRowPresenter.ViewHolder) mBrowseFragment.getRowsSupportFragment().getRowViewHolder(selectedPosition);
            if (rowsSupportFragment.getGridView().getSelectedPosition() != 0) {
                canGoBack = true;
                mBrowseFragment.getRowsSupportFragment().setSelectedPosition(selectedPosition, true, new ListRowPresenter.SelectItemViewHolderTask(0));
                // setFirstPosterView runs 200 ms after the selection request, so the row has time
                // to begin moving back to item 0.
                new Handler().postDelayed(() -> mBrowseFragment.setFirstPosterView(), 200);
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }

        // Simulates a D-pad down press
        new Handler().postDelayed(() -> dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)), 500);

        // When back was not consumed, FinishActivity is started with a scene transition, and this
        // activity is not finished here. The simulated D-pad down above is posted in both cases
        // and passes through dispatchKeyEvent.
        if (!canGoBack) {
            Bundle bndlanimation =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle();
            Intent intentAnim = new Intent(this, FinishActivity.class);
            startActivity(intentAnim, bndlanimation);
        }

    }


    /**
     * Rebuilds the rows like radioFilter, with count choosing the filter. Count 0 keeps every
     * non-null result, and counts 1 to 4 keep genre ids 28, 35, 18 and 10751; any other count
     * matches no genre, so every row is left out. The local index, starting at 0, hides the field
     * of the same name.
     */
    @Override
    public void onItemClick(String Status, long isFavorite, int count, Row row) {

        if (selectedObj != null) {
            int index = 0;
            ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(
                    new CustomListRowPresenterNew(this, 0));

            if (selectedObj instanceof YondooResultModel) {
                YondooResultModel yondooResultModel = (YondooResultModel) selectedObj;
                for (YondooServiceModel serviceModel : yondooResultModel.getParentSectionSize()) {
                    YondooPresenter cardPresenter = new YondooPresenter(this);
                    cardPresenter.setYondooListener(view -> playMovieTrailer());
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);

                    for (YondooContentModel contentModel : serviceModel.getContent()) {
                        for (YondooResultModel yondoo : contentModel.getResults()) {
                            if (count == 0 && yondoo != null) {
                                listRowAdapter.add(yondoo);
                            } else {
                                try {
                                    if (yondoo != null && yondoo.getGenreIds() != null) {

                                        for (Integer genre : yondoo.getGenreIds()) {
                                            if (genre == null) {
                                                continue;
                                            }
                                            if (genre == 28 && count == 1) {
                                                listRowAdapter.add(yondoo);
                                            } else if (genre == 35 && count == 2) {
                                                listRowAdapter.add(yondoo);
                                            } else if (genre == 18 && count == 3) {
                                                listRowAdapter.add(yondoo);
                                            } else if (genre == 10751 && count == 4) {
                                                listRowAdapter.add(yondoo);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    ExceptionHandler.recordException(e);
                                }
                            }
                        }
                    }

                    // Only sections with kept results become rows, numbered from 0 in the order
                    // they are kept.
                    if (listRowAdapter.size() > 0) {
                        String HEADER = "Most Popular on: " + serviceModel.getTitle() + " - Free Access";
                        HeaderItem header = new HeaderItem(index, HEADER);
                        String Description = serviceModel.getProvider() + "$Favorite=" + serviceModel.getFavorites() + "$";
                        header.setDescription(Description);
                        header.setContentDescription(serviceModel.getShortcutUrl());
                        ListRow row1 = new ListRow(header, listRowAdapter);
                        rowsAdapter.add(index, row1);
                        index++;
                    }
                }
            }

            final YFFragment frag = (YFFragment)
                    getSupportFragmentManager().findFragmentById(com.norvovik.access.R.id.browse_fragment);
            frag.mRowsAdapter.setItems(rowsAdapter.unmodifiableList(), null);
        }
    }

    @Override
    public void onItemSelected(Object selectedObj, long id) {
        // Stored statically so the buttons and filters see the latest focused item even through
        // another instance.
        YFActivity.selectedObj = selectedObj;
        content_image_shadow.setVisibility(View.VISIBLE);
        // The card is looked up again when onDestroy or realeseTrailer has nulled the static
        // reference.
        if (videoCardView == null) {
            videoCardView = findViewById(R.id.movie_card);
        }
        if (videoCardView != null)
            videoCardView.setVisibility(View.VISIBLE);
        mTop.setVisibility(View.VISIBLE);

        // For selections that are not YondooResultModel, the panel is shown but its texts, image
        // and URL are left unchanged.
        if (selectedObj instanceof YondooResultModel) {
            content_button.setVisibility(View.VISIBLE);

            YondooResultModel yondooModel = (YondooResultModel) selectedObj;
            try {
                // If building the URL throws, the URL becomes empty, and startTrailerPlayback then
                // skips playback.
                videoUrl = generateVideoURLForYondooAccessLanding(yondooModel);
            } catch (Exception e) {
                videoUrl = "";
            }

            String videoUrlMessage = "videoUrl=" + videoUrl;

            DebugLog.log(videoUrlMessage);

            content_type.setText("Featured On: " + yondooModel.getServiceTitle());

            content_info.setMaxLines(3);
            stringDecode(content_info, yondooModel.getOverview());
            stringDecode(content_name, yondooModel.getTitle());
            StringBuilder genera = new StringBuilder();
            if (yondooModel.getGenreIds() != null) {
                for (Integer mGenera : yondooModel.getGenreIds()) {

                    // Each genre id takes the name of the first entry in YFFragment.genreModelLst
                    // with an equal id. Ids with no match add nothing.
                    for (int i = 0; i < YFFragment.genreModelLst.size(); i++) {
                        if (YFFragment.genreModelLst.get(i).getId().equals(mGenera)) {
                            genera.append(YFFragment.genreModelLst.get(i).getName()).append(", ");
                            break;
                        }
                    }
                }
            }

            // The model's own genres text is added after the names found through the id lookup.
            if (yondooModel.getGenres() != null) {
                genera.append(yondooModel.getGenres()).append(", ");
            }
            String date = yondooModel.getReleaseDate();
            if (genera.length() > 0) {
                // Only the last comma is removed, so the trailing space stays. For example,
                // "Action, Drama, " becomes "Action, Drama ", and the line then reads "Action,
                // Drama  | 2019".
                genera.deleteCharAt(genera.lastIndexOf(","));
            }

            // A date such as "2019-07-12" becomes "2019". If parsing fails, the raw release date
            // string is kept, and the exception is ignored.
            try {
                SimpleDateFormat formatReader = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date date1 = formatReader.parse(yondooModel.getReleaseDate());
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
                date = sdf1.format(date1);
            } catch (Exception e) {
            }
            content_other.setText(genera + " | " + date);

            try {
                // Loads the backdrop into the card's main image with no transition; a failure is
                // recorded, and the panel text is already set.
                ImageLoader.load(this, generateBackDropImageUrl(yondooModel), GenericTransitionOptions.withNoTransition(), null, videoCardView.getMainImageView());
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }

            // The message depends on the model's trailer URL, not on the generated videoUrl.
            if (yondooModel.getTrailerURL().equalsIgnoreCase("")) {
                showMessageToUser(R.string.trailer_not_found);
            }
        }
    }


    /**
     * Schedules the trailer to start after 3000 ms. The call returns early when the current
     * activity is known and is not this one, and a null name is let through. For example, if focus
     * moves from card A to card B within three seconds, A's pending start is cancelled here and
     * only B's fires.
     */
    public void playMovieTrailer() {
        String currentActivity = getCurrentActivity();
        if (currentActivity != null && !currentActivity.equalsIgnoreCase("YFActivity")) {
            return;
        }
        isVideoComplete = false;
        if (movieTrailerScheduler != null) {
            movieTrailerScheduler.cancel(true);
            movieTrailerScheduler = null;
        }
        // Each call makes its own single-thread scheduler. After shutdown, the delayed task still
        // runs, because by default a scheduled executor keeps running delayed tasks after
        // shutdown, and the thread ends once the task is done.
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        movieTrailerScheduler = scheduler.schedule(() -> startTrailerPlayback(), 3000, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
    }

    /**
     * Instance form of stopTrailer, used by focus changes on the genre buttons and by the EPG
     * pause broadcast.
     */
    public void stopMovieTrailer() {
        if (movieTrailerScheduler != null) {
            movieTrailerScheduler.cancel(true);
            movieTrailerScheduler = null;
        }
        if (videoCardView != null)
            videoCardView.stopPreview();
    }

    /**
     * Only the search text is used: it sets the fragment title and shows a "searching for"
     * message. The result list is not shown here.
     */
    public void showResults(String searchText, List<YondooResultModel> movie) {
        YFFragment mBrowseFragment = this.mBrowseFragment;
        // The title is the fragment string followed by a space and the search text. setTitle
        // stores it and shows it only when a title view adapter exists.
        String title = mBrowseFragment.getString(R.string.search_results) + " " + searchText;
        mBrowseFragment.setTitle(title);
        ((MasterActivity) mBrowseFragment.getActivity()).showMessageToUser(String.format(Locale.ENGLISH, mBrowseFragment.getString(R.string.searching_for), searchText));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The browse fragment's top margin is reset to 0 after super.onDestroy, while the view
        // tree can still be read.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) findViewById(R.id.browse_fragment).getLayoutParams();
        param.topMargin = 0;
        // Static playback state is cleared so that no later screen uses this destroyed instance's
        // card or URL.
        mYondooPause = false;
        if (videoCardView != null) {
            videoCardView.stopPreview();
        }
        videoUrl = null;
        videoCardView = null;
        // A failure to unregister the receiver is rethrown as a RuntimeException rather than
        // recorded.
        try {
            if (styleReceiver != null) {
                unregisterReceiver(styleReceiver);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // A search intent shows results only when it has both the searchText extra and the
        // searchedMovies list; other actions are ignored.
        if ("com.example.vskfiretv.ACTION_SEARCH_DISPLAY".equals(action)) {
            // Handle the search intent and display the search results
            String searchText = (String) intent.getSerializableExtra("searchText");
            // The list is read as a raw parcelable ArrayList and passed on without checking its
            // element type.
            ArrayList searchedMovies = intent.getParcelableArrayListExtra("searchedMovies");

            if (searchText != null && searchedMovies != null) {
                showResults(searchText, searchedMovies);
            }
        }
    }

    /**
     * Tells the three registered actions apart. The EPG pause stops the trailer; any other action,
     * such as style downloaded or screen on, reapplies the style, but only on API 24 and above.
     */
    public class StyleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent arg1) {
            if (arg1.getAction().equalsIgnoreCase("ACTION_EPG_PLAYER_PAUSE")) {
                stopMovieTrailer();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                reapplyStyle(YFActivity.this);
            }
        }
    }

    /**
     * Queues two ReportCapabilitiesTask runs, with 0 and then 1, on one thread, so they run in
     * that order. shutdown lets both finish.
     */
    private void setupAlexa() {

        DynamicCapabilitiesClient capabilitiesClient = MyApplication.instance.capabilitiesClient;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new ReportCapabilitiesTask(capabilitiesClient, 0));
        executor.execute(new ReportCapabilitiesTask(capabilitiesClient, 1));
        executor.shutdown();


    }

    /**
     * Dismiss on the error screen (BrowseErrorFragment): this screen has no error container of its
     * own, so every BrowseErrorFragment it holds is removed.
     */
    public final void removeErrorFragment() {
        // Each removal is committed in its own transaction. The commits are queued rather than run
        // at once, so the fragment list is not changed while it is being iterated.
        // commitAllowingStateLoss lets the removal go through even after state has been saved.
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
