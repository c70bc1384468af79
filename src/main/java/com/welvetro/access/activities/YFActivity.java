/*
 * Runs a television landing screen that shows a browse fragment of titles grouped by service, with
 * a header, six genre filter buttons and a detail panel with a video card for the focused title.
 * When a card is selected, onItemSelected stores the model in the static selectedObj and fills the
 * panel, and playMovieTrailer schedules a delayed task for the trailer. The static fields
 * videoCardView, videoUrl and movieTrailerScheduler are shared with the static entry points near
 * the end of the class; onPause, onDestroy and the stop methods cancel or clear them. Styling
 * comes from SplashActivity.mStyleModel, is downloaded when missing, and is reapplied when
 * StyleReceiver gets a broadcast. Key handling, back handling and the filter clicks all move focus
 * between the header, the buttons and the rows of the fragment held in R.id.yf_container.
 */
package com.welvetro.access.activities;

import android.app.ActivityOptions;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ImageCardView;

import com.norvovik.access.R;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.EmergencyAlertHelper;
import com.welvetro.access.model.Franchise;
import com.welvetro.access.model.apps.ApplicationAppModel;
import com.welvetro.access.model.genre.GenreNameModel;
import com.welvetro.access.model.npr.FavoriteMovies;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.model.style.StyleWelcome;
import com.welvetro.access.model.style.navigation.StyleNavigation;
import com.welvetro.access.model.yondoo.YondooContentModel;
import com.welvetro.access.model.yondoo.YondooResultModel;
import com.welvetro.access.model.yondoo.YondooServiceModel;
import com.welvetro.access.videocard.VideoCardView;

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

import unnamed.GenreBrowseFragment;
import unnamed.GenreAdapter;
import unnamed.FocusRunnable;
import unnamed.FragmentHelper;
import unnamed.RowEntry;
import unnamed.VideoEndListener;
import unnamed.ImageOptions;
import unnamed.RowsView;
import unnamed.CardItemView;
import unnamed.ErrorLogger;
import unnamed.FormatHolder;
import unnamed.ScrollOptions;
import unnamed.ToolbarHolder;
import unnamed.ClickCallback;
import unnamed.GridRow;
import unnamed.TaskRunnable;
import unnamed.TrailerTask;
import unnamed.Logger;
import unnamed.TransactionRecord;
import unnamed.AppLoader;
import unnamed.RetryListener;
import unnamed.SearchUtils;
import unnamed.GenreRowCallback;
import unnamed.AppLogger;
import unnamed.RowFilterCallback;
import unnamed.ActivityCompatHelper;
import unnamed.AlexaTask;
import unnamed.ItemInfo;
import unnamed.DelayedAction;
import unnamed.PreferenceStore;
import unnamed.ItemSelectionListener;
import unnamed.RowListenerFactory;
import unnamed.RowHeader;
import unnamed.ImageLoader;
import unnamed.HostCallback;

public class YFActivity extends MasterActivity implements HostCallback, ItemSelectionListener, View.OnClickListener {

    /**
     * Static so that static methods such as startTrailerInternal and realeseTrailer can reach the
     * card without an instance; set in Init and nulled in onDestroy.
     */
    public static VideoCardView videoCardView;
    /**
     * Trailer address for the selected title, built in onItemSelected; an empty string stops
     * startTrailerInternal from playing anything.
     */
    public static String videoUrl;
    /**
     * Last model passed to onItemSelected; read by the buttons, the row rebuilds in onItemClick
     * and radioFilter, and only acted on when it is a YondooResultModel.
     */
    public static Object selectedObj;
    /**
     * Pending delayed trailer start; at most one is kept, because each new schedule cancels the
     * previous one first.
     */
    private static ScheduledFuture movieTrailerScheduler = null;
    /**
     * Shared with the app loader; getApps skips loading only when this list and mAppList are both
     * non-empty.
     */
    public static ArrayList<String> mAppChannelID = new ArrayList<>();
    public static ArrayList<ApplicationAppModel> mAppList = new ArrayList<>();
    /**
     * Set to true in onCreate and back to false in onDestroy.
     */
    public static boolean mYondooPause = false;
    /**
     * Cleared when a new trailer is scheduled and set when the video card reports its end.
     */
    public static boolean isVideoComplete = false;
    public static HashMap<String, ArrayList<FavoriteMovies>> favoritesList = new HashMap<>();
    public LinearLayout content_button,
            content_details, content_details_info;
    public Bundle bundle;
    private RelativeLayout yfContainer;
    private LinearLayout topHeader;
    private ImageView actionLogo;
    private ImageView menuButton;
    private View menuSelector;
    private HorizontalGridView mHorizontalGridView;
    private GenreBrowseFragment mBrowseFragment;
    private RelativeLayout mTop;
    private Button btnWatchNow, btnMoreInfo, btnMyList;
    private ImageView content_image_shadow;
    private TextView content_type, content_name, content_info, content_other;
    private RadioButton actionSelector1, actionSelector2, actionSelector3, actionSelector4, actionSelector5, actionSelector6;
    /**
     * One receiver is registered for three filters in onCreate and unregistered in onDestroy.
     */
    private final StyleReceiver styleReceiver = new StyleReceiver();
    /**
     * Whether the horizontal header grid had focus at the previous key event; dispatchKeyEvent
     * uses it so that the event right after focus leaves the grid also goes straight to the
     * default handling.
     */
    boolean oldFocus = false;

    @Override
    public void onStart() {
        super.onStart();
        EmergencyAlertHelper.checkEmergencyAlert(this);
    }

    /**
     * Looks up every view this screen uses. It must run before setStyle and setData, which
     * dereference these fields without null checks.
     */
    private void Init() {

        yfContainer = findViewById(R.id.yfContainer);

        topHeader = findViewById(R.id.topHeader);
        actionLogo = findViewById(R.id.actionLogo);
        menuButton = findViewById(R.id.menuButton);
        menuSelector = findViewById(R.id.menuSelector);
        mHorizontalGridView = findViewById(R.id.widget_grid_view);

        mTop = findViewById(R.id.top);
        btnWatchNow = findViewById(R.id.btnWatchNow);
        btnMoreInfo = findViewById(R.id.btnMoreInfo);
        btnMyList = findViewById(R.id.btnMyList);
        videoCardView = findViewById(R.id.videoCardView);
        // When the trailer ends, focus goes back to the row the fragment last marked, so the
        // remote keeps working on the rows rather than on the finished video.
        videoCardView.setVideoListener(new VideoEndListener() {
            @Override
            public void onVideoEnded() {
                isVideoComplete = true;
                try {
                    if (mBrowseFragment != null && mBrowseFragment.rowFocusView != null) {
                        mBrowseFragment.rowFocusView.requestFocus();
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        });

        content_button = findViewById(R.id.content_button);
        content_image_shadow = findViewById(R.id.content_image_shadow);
        content_type = findViewById(R.id.content_type);
        content_name = findViewById(R.id.content_name);
        content_info = findViewById(R.id.content_info);
        content_other = findViewById(R.id.content_other);
        content_details = findViewById(R.id.content_details);
        content_details_info = findViewById(R.id.content_details_info);
        actionSelector1 = findViewById(R.id.rdoAll);
        actionSelector2 = findViewById(R.id.rdoAction);
        actionSelector3 = findViewById(R.id.rdoComedy);
        actionSelector4 = findViewById(R.id.rdoDrama);
        actionSelector5 = findViewById(R.id.rdoFamily);
        actionSelector6 = findViewById(R.id.rdoRomance);
        // Focusing any filter button stops a playing or pending trailer, so moving up from the
        // rows to the filters stops the preview.
        for (RadioButton actionSelector : new RadioButton[]{
                actionSelector1, actionSelector2, actionSelector3,
                actionSelector4, actionSelector5, actionSelector6
        }) {
            actionSelector.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        stopMovieTrailer();
                    }
                }
            });
        }

        // Clicks on the six filter buttons are all handled by onClick, which maps each id to a
        // filter index from 0 to 5.
        actionSelector1.setOnClickListener(this);
        actionSelector2.setOnClickListener(this);
        actionSelector3.setOnClickListener(this);
        actionSelector4.setOnClickListener(this);
        actionSelector5.setOnClickListener(this);
        actionSelector6.setOnClickListener(this);
    }

    /**
     * Selects the header grid entry with key "2", the same key setStyle passes to
     * setHeaderMenuStyle.
     */
    private void focusOnWelveTro() {
        setHeaderSelection(mHorizontalGridView, "2");
    }

    /**
     * Loads the installed app list and channel ids once per process, since both lists are static;
     * if either list is empty the load runs again.
     */
    private void getApps() {
        if (mAppList.size() > 0 && mAppChannelID.size() > 0) {
            return;
        }
        MyApplication application = (MyApplication) getApplication();
        // A single-thread executor runs AppLoader in mode 1 off the main thread; shutdown still
        // lets the queued task run to the end and only frees the thread afterwards.
        ExecutorService loader = Executors.newSingleThreadExecutor();
        loader.execute(new AppLoader(application, 1));
        loader.shutdown();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateScreenOpen("FreeAccess", this.getClass().getSimpleName());
        setContentView(R.layout.activity_yf);

        // The same receiver handles style downloads, EPG player pause and screen on; StyleReceiver
        // tells them apart by the action.
        registerBroadcastReceiver(this, styleReceiver, new IntentFilter("com.welvetro.access.styleDownloaded"));
        registerBroadcastReceiver(this, styleReceiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        registerBroadcastReceiver(this, styleReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

        mYondooPause = true;
        // On recreation the system restores the fragment itself, and onAttachFragment picks it up
        // into mBrowseFragment, so a second one is added only on a fresh start.
        if (savedInstanceState == null) {
            mBrowseFragment = new GenreBrowseFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            TransactionRecord transaction = FragmentHelper.beginTransaction(fragmentManager, fragmentManager);
            transaction.addOperation(R.id.yf_container, mBrowseFragment, null, 1);
            transaction.commit(false);
        }

        // Keep-screen-on is cleared here and again in onResume, so the screen may turn off while
        // this screen is shown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PreferenceStore.put(this, "DevSkinType", Franchise.WELVETRO.skinLayout);
        // Order matters: Init binds the views, then setStyle and setData configure them, and
        // getApps starts the background load last.
        Init();
        setupAlexa();
        setStyle();
        setData();
        getApps();
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sets up the detail panel sizes and the three action buttons, and gives the Watch Now button
     * the initial focus.
     */
    private void setData() {

        bundle = getIntent().getExtras();
        setNewButtonStyle(btnWatchNow);
        setNewButtonStyle(btnMoreInfo);
        setNewButtonStyle(btnMyList);
        btnWatchNow.setFocusable(true);
        btnWatchNow.setFocusableInTouchMode(true);
        btnWatchNow.requestFocus();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int widthPixels = displayMetrics.widthPixels;
        int width = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_width);
        int height = getResources().getDimensionPixelSize(R.dimen.yondoo_big_poster_height);
        // widthPixels is an int, so the division truncates first: a 1920-pixel display gives 1920
        // / 100 = 19, times 45 = 855 pixels, which is a little under 45 percent.
        int detailsWidth = Math.round(widthPixels / 100 * 45);

        // The two poster sizes come from dimension resources and are passed to the card and the
        // shadow view as given here.
        videoCardView.setSize(height, width);

        content_image_shadow.getLayoutParams().height = width;
        content_image_shadow.getLayoutParams().width = height;
        content_details.getLayoutParams().height = width;
        content_details_info.getLayoutParams().width = detailsWidth;

        btnWatchNow.setOnClickListener(new ClickCallback() {
            @Override
            public void onClicked(View view) {
                // Works only when a YondooResultModel is selected; any other selected object or
                // none makes the click do nothing.
                if (selectedObj != null && selectedObj instanceof YondooResultModel) {

                    try {
                        String googlePackageName = "";

                        YondooResultModel model = (YondooResultModel) selectedObj;
                        generateClickEvent("WatchNow", "FreeAccess", model.getTitle());
                        googlePackageName = model.getGooglePackage();

                        // On Amazon devices the Amazon package name replaces the Google one before
                        // the installed app is looked up.
                        if (checkAmazonDevice(activity)) {
                            googlePackageName = model.getAmazonPackage();
                        }

                        ApplicationAppModel applicationAppModel = fetchAppModelFromPackageName(googlePackageName);
                        // This local variable hides the static videoUrl, so deep linking uses the
                        // model's video address and not the trailer address.
                        String videoUrl = model.getVideo();

                        // Three outcomes: app found and address non-empty deep links; app missing
                        // shows the provider message; app found with an empty address shows the
                        // blank-url message. The flag is set before deep linking and reset only in
                        // the catch.
                        if (applicationAppModel != null && videoUrl.length() > 0) {
                            MyApplication.isPausedFlag = true;
                            deepLinkingWinAppModel(applicationAppModel, videoUrl, false);
                        } else if (applicationAppModel == null) {
                            String serviceTitle = model.getServiceTitle();
                            // A title such as "Featured On: X" becomes "X" before it is put into
                            // the provider-not-found message.
                            if (serviceTitle.contains("Featured On")) {
                                serviceTitle = serviceTitle.replace("Featured On: ", "");
                            }
                            String message = getString(R.string.provider_not_found);
                            message = String.format(Locale.ENGLISH, message, serviceTitle);
                            showMessageToUser(message);
                        } else if (videoUrl.length() == 0) {
                            showMessageToUser(R.string.deep_linking_blank_url);
                        }

                    } catch (Exception ex) {
                        MyApplication.isPausedFlag = false;
                        AppLogger.logException(ex);
                        ErrorLogger.report(ex);
                    }
                }
            }
        });

        btnMyList.setOnClickListener(new ClickCallback() {
            @Override
            public void onClicked(View view) {
                generateClickEvent("My List", "FreeAccess");
                showMessageToUser(R.string.coming_soon);
            }
        });

        btnMoreInfo.setOnClickListener(new ClickCallback() {
            @Override
            public void onClicked(View view) {
                // Opens the details screen for the selected title's id and provider; does nothing
                // when no YondooResultModel is selected.
                if (selectedObj != null && selectedObj instanceof YondooResultModel) {
                    generateClickEvent("MoreInfo", "FreeAccess");
                    startActivity(YFDetailsActivity.createIntentYondoo(getApplicationContext(),
                            ((YondooResultModel) selectedObj).getId(),
                            ((YondooResultModel) selectedObj).getProvider()));
                }
            }
        });

    }

    /**
     * Runs AlexaTask mode 0 and then mode 1 one after the other on a single background thread, so
     * mode 1 never starts before mode 0 is done.
     */
    private void setupAlexa() {
        FormatHolder formatHolder = MyApplication.instance.dependencyGraph;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new AlexaTask(formatHolder, 0));
        executor.execute(new AlexaTask(formatHolder, 1));
        executor.shutdown();
    }

    /**
     * Applies theme colours first as defaults, then overrides them from the downloaded style model
     * when its globals are present.
     */
    private void setStyle() {

        yfContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        topHeader.setBackgroundColor(getResources().getColor(R.color.colorActionBackground, getTheme()));

        StyleModel mStyleModel = SplashActivity.mStyleModel;
        // With no style model or no globals yet, a download is requested instead and this method
        // runs again when it succeeds with globals.
        if (mStyleModel != null && mStyleModel.getGlobals() != null) {

            StyleBody styleBody = mStyleModel.getGlobals().getBody();
            StyleHeader styleHeader = mStyleModel.getGlobals().getHeader();

            // Body and header styling is applied only when both parts exist; the welcome font size
            // and the header menu are applied even if they don't.
            if (styleBody != null && styleHeader != null) {
                setYFStyle(styleBody, styleHeader);
            }
            StyleWelcome styleWelcome = mStyleModel.getGlobals().getWelcome();
            if (styleWelcome != null) {
                try {
                    // The font size is given with a px suffix, for example "32px" becomes "32"; a
                    // missing value throws and is only logged.
                    String textFontSize = styleWelcome.getTitleFontSize().replace("px", "");
                    getCustomFontSize(content_name, textFontSize);
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
            setHeaderMenuStyle(mHorizontalGridView, "2");
            setHeaderToasterStyle(menuButton,menuSelector);
        } else {
            // When the model lacks globals, one download is requested; a result still lacking them is not retried.
            setStyleAgain();
        }
    }

    private void setStyleAgain() {
        // onSuccess always restyles the header menu, but calls setStyle only when the globals are
        // now present, so a download without them does not start another.
        SearchUtils.downloadStyle(activity, new RetryListener() {
            @Override
            public void onSuccess() {
                setHeaderMenuStyle(mHorizontalGridView, "2");
                if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                    setStyle();
                }
            }

            public void onRetry(int retryCount) {

            }
        });
    }

    /**
     * Cancels a pending trailer start, interrupting it if it is running, and stops any playing
     * video so nothing plays while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (movieTrailerScheduler != null) {
            movieTrailerScheduler.cancel(true);
            movieTrailerScheduler = null;
        }
        if (videoCardView != null) {
            videoCardView.stopVideo();
        }
    }

    /**
     * Every step sits in one try block: a bad colour string or height value throws, is logged and
     * reported, and skips all later steps such as the logo height and the font task.
     */
    private void setYFStyle(StyleBody styleBody, StyleHeader styleHeader) {
        try {

            // "#002856" is the fallback passed to checkValueIsNull for the body background colour;
            // the same fallback is used for the gradients below.
            yfContainer.setBackgroundColor(Color.parseColor(checkValueIsNull(
                    styleBody.getBackgroundColor(), "#002856")));

            topHeader.setBackgroundColor(Color.parseColor(checkValueIsNull(
                    styleHeader.getBackgroundColor(), "#33284282")));

            // Only the first space-separated part is used, with px removed: "120px" and "120 px
            // solid" both give 120. An empty value uses 92, and a non-numeric value throws.
            if (!styleHeader.getHeight().isEmpty()) {
                String height = styleHeader.getHeight().split(" ")[0].replace("px", "");
                topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt(height));
            } else {
                topHeader.getLayoutParams().height = getViewHeight(Integer.parseInt("92") );
            }

            // In the layered-background case the background is replaced by a single left-to-right
            // gradient from the body colour to transparent, with its centre at 15 percent of the
            // width.
            if (content_image_shadow.getBackground() instanceof LayerDrawable) {

                LayerDrawable layerDrawable = (LayerDrawable)
                        content_image_shadow.getBackground();

                GradientDrawable topGradient = (GradientDrawable)
                        layerDrawable.findDrawableByLayerId(R.id.topLayer);

                GradientDrawable leftGradient = (GradientDrawable)
                        layerDrawable.findDrawableByLayerId(R.id.leftLayer);

                topGradient = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        Color.parseColor(checkValueIsNull(styleBody.getBackgroundColor(), "#002856")),
                        getResources().getColor(R.color.colorTransparent, getTheme()),
                        getResources().getColor(R.color.colorTransparent, getTheme())
                });

                topGradient.setGradientCenter(0.1f, 0f);

                leftGradient = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        Color.parseColor(checkValueIsNull(styleBody.getBackgroundColor(), "#002856")),
                        getResources().getColor(R.color.colorTransparent, getTheme()),
                        getResources().getColor(R.color.colorTransparent, getTheme())
                });

                leftGradient.setGradientCenter(0.15f, 1f);
                content_image_shadow.setBackground(leftGradient);

            } else if (content_image_shadow.getBackground() instanceof GradientDrawable) {

                GradientDrawable gradientDrawable = (GradientDrawable)
                        content_image_shadow.getBackground();

                GradientDrawable leftGradient = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                        Color.parseColor(checkValueIsNull(styleBody.getBackgroundColor(), "#002856")),
                        getResources().getColor(R.color.colorTransparent, getTheme()),
                        getResources().getColor(R.color.colorTransparent, getTheme())
                });

                leftGradient.setGradientCenter(0.15f, 1f);
                content_image_shadow.setBackground(leftGradient);
            }


            // The logo height is the text before the first "px", for example "48px" gives 48; an
            // empty value uses 60.
            if (styleHeader.getImageHeight().length() > 0) {
                String height = styleHeader.getImageHeight().split("px")[0];
                actionLogo.getLayoutParams().height = getViewHeight(Integer.parseInt(height));
            } else {
                actionLogo.getLayoutParams().height = getViewHeight(60.0f);
            }

            // Reads the navigation list from the static style model again; a failure here is
            // logged and reported in its own try block, so the font task below still gets posted.
            try {
                List<StyleNavigation> navigation = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
                if (navigation != null)
                    runOnUiThread(new TaskRunnable(24, this, navigation));
            } catch (Exception e) {
                AppLogger.logException(e);
                ErrorLogger.report(e);
            }

            runOnUiThread(new TaskRunnable(25, this, styleBody));

        } catch (Exception e) {
            AppLogger.logException(e);
            ErrorLogger.report(e);
        }

    }

    /**
     * Called for each newly selected card: shows the detail panel, remembers the model and fills
     * the texts; loading the trailer happens elsewhere, through playMovieTrailer.
     */
    @Override
    public void onItemSelected(Object selectedObj, long position) {
        YFActivity.selectedObj = selectedObj;

        content_image_shadow.setVisibility(View.VISIBLE);
        // The static card is null after onDestroy or realeseTrailer, so it is looked up again from
        // this activity's layout.
        if (videoCardView == null) {
            videoCardView = findViewById(R.id.videoCardView);
        }
        if (videoCardView != null) {
            videoCardView.setVisibility(View.VISIBLE);
        }
        mTop.setVisibility(View.VISIBLE);

        if (selectedObj instanceof YondooResultModel) {
            content_button.setVisibility(View.VISIBLE);

            YondooResultModel model = (YondooResultModel) selectedObj;

            // If the trailer address can't be built, it becomes an empty string, which
            // startTrailerInternal treats as nothing to play.
            try {
                videoUrl = generateVideoURLForYondooAccessLanding(model);
            } catch (Exception e) {
                videoUrl = "";
            }
            AppLogger.log("videoUrl=" + videoUrl);
            content_type.setText(String.format("Featured On: %s", model.getServiceTitle()));
            content_info.setMaxLines(3);
            stringDecode(content_info, model.getOverview());
            stringDecode(content_name, model.getTitle());
            StringBuilder genreName = new StringBuilder();

            // Each genre id is matched against the fragment's static genre list, stopping at the
            // first match; an id with no match adds nothing. With ids for genres named A and B,
            // the builder holds "A, B, ".
            if (model.getGenreIds() != null) {
                for (Integer genres : model.getGenreIds()) {
                    for (int i = 0; i < GenreBrowseFragment.genreList.size(); i++) {
                        if (((GenreNameModel) GenreBrowseFragment.genreList.get(i)).getId().equals(genres)) {
                            genreName.append(((GenreNameModel) GenreBrowseFragment.genreList.get(i)).getName()).append(", ");
                            break;
                        }
                    }
                }
            }
            if (model.getGenres() != null) {
                genreName.append(model.getGenres()).append(", ");
            }

            // Deletes only the last comma and keeps the space after it, so "A, B, " becomes "A, B
            // ".
            if (genreName.length() > 0) {
                genreName.deleteCharAt(genreName.lastIndexOf(","));
            }
            String year = model.getReleaseDate();
            // A date such as "2019-05-31" gives "2019"; if parsing fails the raw release date
            // string is shown unchanged.
            try {
                String date = model.getReleaseDate();
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date d = f.parse(date);
                year = new SimpleDateFormat("yyyy").format(d);
            } catch (Exception ignored) {
            }
            content_other.setText(String.format("%s | %s", genreName, year));
            try {
                ImageLoader.load(this,
                        generateBackDropImageUrl(model),
                        ImageOptions.defaults(), null, videoCardView.getMainImageView());
            } catch (Exception e) {
                AppLogger.logException(e);
            }

            // An empty trailer address only shows a message; the detail panel stays filled in.
            if (model.getTrailerURL().equalsIgnoreCase("")) {
                showMessageToUser(R.string.movie_trailer_not_available);
            }

        }

    }

    /**
     * Rebuilds all rows of the browse fragment from the sections of the selected title, keeping
     * every result for action 0 and filtering by genre id for the others.
     */
    @Override
    public void onItemClick(String position, long eventTime, int action, ItemInfo itemInfo) {

        if (selectedObj != null) {

            GenreAdapter yondooAdapter = new GenreAdapter(
                    new GenreRowCallback(this, 0));

            if (selectedObj instanceof YondooResultModel) {

                YondooResultModel currentModel = (YondooResultModel) selectedObj;
                int rowIndex = 0;

                // Each section becomes one row. rowIndex only advances for rows that kept at least
                // one result, so rows stay contiguous from 0 and empty sections leave no gap.
                for (YondooServiceModel mServiceModel : currentModel.getParentSectionSize()) {

                    RowListenerFactory cardPresenter = new RowListenerFactory(this, 1);
                    cardPresenter.clickCallback = new RowFilterCallback(this, 0);
                    GenreAdapter contentListRowOld = new GenreAdapter(cardPresenter);
                    for (YondooContentModel mContentModel : mServiceModel.getContent()) {
                        for (YondooResultModel values : mContentModel.getResults()) {

                            // Action 0 keeps every non-null result. Actions 1 to 4 keep results
                            // with genre id 28, 35, 18 or 10751 in that order; any other action
                            // keeps none.
                            if (action == 0 && values != null) {
                                contentListRowOld.add(values);
                            } else {

                                try {
                                    if (values != null && values.getGenreIds() != null) {
                                        // A result is added once for each matching genre id, so a
                                        // matching id that appears twice adds the result twice.
                                        for (Object genre : values.getGenreIds()) {
                                            if (genre != null) {
                                                if ((int) genre == 28 && action == 1) {
                                                    contentListRowOld.add(values);
                                                } else if ((int) genre == 35 && action == 2) {
                                                    contentListRowOld.add(values);
                                                } else if ((int) genre == 18 && action == 3) {
                                                    contentListRowOld.add(values);
                                                } else if ((int) genre == 10751 && action == 4) {
                                                    contentListRowOld.add(values);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    AppLogger.logException(e);
                                }

                            }

                        }
                    }

                    if (contentListRowOld.items.size() > 0) {

                        RowHeader mHeaderItem = new RowHeader("Most Popular on: " +
                                mServiceModel.getTitle() + " - Free Access", rowIndex);
                        // The description packs the provider and the favorites value between
                        // dollar signs, for example provider "p" and favorites true give
                        // "p$Favorite=true$".
                        mHeaderItem.description = mServiceModel.getProvider() + "$Favorite=" +
                                mServiceModel.getFavorites() + "$";
                        mHeaderItem.shortcutUrl = mServiceModel.getShortcutUrl();

                        RowEntry mHeAdapter = new RowEntry(mHeaderItem,
                                contentListRowOld);
                        yondooAdapter.items.add(rowIndex, mHeAdapter);
                        yondooAdapter.observable.notifyItemRangeInserted(rowIndex, 1);
                        rowIndex++;
                    }
                }

            }

            // The fragment in R.id.yf_container is assumed to be a GenreBrowseFragment; its rows
            // are replaced by a snapshot of the new adapter.
            GenreBrowseFragment browseFragment = (GenreBrowseFragment) getSupportFragmentManager().findFragmentById(R.id.yf_container);
            browseFragment.rowsAdapter.setItems(yondooAdapter.snapshot());
        }
    }

    /**
     * Starts the trailer three seconds later, and only while this activity is current or no
     * current activity is known.
     */
    public void playMovieTrailer() {

        String activityName = getCurrentActivity();
        if (activityName == null || activityName.equalsIgnoreCase("YFActivity")) {

            isVideoComplete = false;
            if (movieTrailerScheduler != null) {
                movieTrailerScheduler.cancel(true);
                movieTrailerScheduler = null;
            }

            // A delayed task already scheduled still runs after shutdown, because a scheduled pool
            // keeps delayed tasks by default; shutdown only lets the thread end after it.
            ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
            movieTrailerScheduler = service.schedule(new TrailerTask(10), 3000, TimeUnit.MILLISECONDS);
            service.shutdown();
        }
    }

    /**
     * Key routing: while the header grid has focus, and for the one event after it loses focus,
     * keys get default handling. D-pad down in the rows moves focus into the next row, and d-pad
     * up from Watch Now or More Info goes to the header.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean isWatchButtonFocused = mHorizontalGridView.hasFocus();

        Fragment currentFragment =
                getSupportFragmentManager().findFragmentById(R.id.yf_container);

        // For example, a key-down while the grid is focused goes to the default handling and sets
        // oldFocus; if that key moves focus out, the following key-up still goes to the default
        // handling because oldFocus was true.
        if ((isWatchButtonFocused
                && event.getAction() == KeyEvent.ACTION_DOWN)
                || oldFocus) {
            oldFocus = isWatchButtonFocused;
            return super.dispatchKeyEvent(event);
        } else {
            oldFocus = isWatchButtonFocused;
        }

        // Both the down and the up event of a d-pad down key reach this block; returning true
        // after moving focus consumes the event.
        if (currentFragment instanceof GenreBrowseFragment && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {

            GenreBrowseFragment detailsFragment = (GenreBrowseFragment) currentFragment;

            try {
                int keyCode = event.getKeyCode();
                RowsView rowsView = detailsFragment.rowsView;
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (rowsView == null) {
                        // Returning false without calling super drops the key when the fragment
                        // has no rows view.
                        return false;
                    }
                    // Move focus into the row below when it holds a card or image.
                    View nextView = rowsView.focusSearch(View.FOCUS_DOWN);
                    if (nextView instanceof ImageView && !nextView.hasFocus()
                            || nextView instanceof ImageCardView && !nextView.hasFocus()) {
                        nextView.requestFocus();
                        return true;
                    }
                    return false;
                } else {
                    if (rowsView != null) {
                        rowsView.focusSearch(View.FOCUS_DOWN);
                    }
                    return false;
                }
            } catch (Exception e) {
                AppLogger.logException(e);
                return false;
            }
        }

        // Only key-down is checked, so the matching key-up of d-pad up goes to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {

            View currentlyFocusedView = getCurrentFocus();
            if (currentlyFocusedView != null &&
                    (currentlyFocusedView.getId() == R.id.btnWatchNow
                            || currentlyFocusedView.getId() == R.id.btnMoreInfo)) {

                focusOnWelveTro();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * A first back press inside a row scrolls that row back to its first item; back from the first
     * item opens the exit screen.
     */
    @Override
    public void handleOnBackPressed() {
        boolean scrolledTop = false;
        try {
            int position = mBrowseFragment.getRowsFragment().selectedPosition;
            // Reads the selected item of the currently selected row. Any failure, such as no row
            // view holder, is logged and leaves scrolledTop false, so the exit screen opens.
            if (((GridRow)
                    mBrowseFragment.getRowsFragment().findRowViewHolder(position))
                    .gridView.getSelectedPosition() != 0) {
                scrolledTop = true;
                mBrowseFragment.getRowsFragment().setSelectedPosition(position, true, new ScrollOptions(0));
                // A delayed action runs after 200 ms only when the row was scrolled, and another
                // runs after 500 ms on every back press.
                new Handler().postDelayed(new DelayedAction(this, 0), 200);
            }

        } catch (Exception e) {
            AppLogger.logException(e);
        }
        new Handler().postDelayed(new DelayedAction(this, 1), 500);

        // Already on the first item of the row: open the exit screen.
        if (!scrolledTop) {
            Bundle options = ((ActivityOptions) ActivityCompatHelper.createOptions(this).options).toBundle();
            startActivity(new Intent(this, FinishActivity.class), options);
        }
    }

    /**
     * Loads the programme guide when the stored mode is 1; a failure is logged and does not stop
     * the window from attaching.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {

            if (PreferenceStore.getMode(activity) == 1) {
                loadEPG();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Keeps mBrowseFragment pointing at the attached fragment, including one restored by the
     * system, and replays the launch intent so a search handed over at start is shown once the
     * fragment exists.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof GenreBrowseFragment) {
            mBrowseFragment = (GenreBrowseFragment) fragment;
        }
        Intent intent = getIntent();
        if (intent != null) {
            onNewIntent(intent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search display intent is shown only when both the query and the movie list extras are
        // present; any other intent is ignored here.
        if ("com.example.vskfiretv.ACTION_SEARCH_DISPLAY".equals(intent.getAction())) {
            String queryString = (String) intent.getSerializableExtra("searchText");
            ArrayList searchedMovies = intent.getParcelableArrayListExtra("searchedMovies");
            if (queryString != null && searchedMovies != null) {
                showResults(queryString, searchedMovies);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After returning from a screen started with request code 1 or 2, focus is restored by a
        // task posted on the rows view, so it runs after the view has been laid out again.
        if (requestCode == 1 || requestCode == 2) {
            try {

                Fragment currentFragment =
                        getSupportFragmentManager().findFragmentById(R.id.yf_container);

                if (currentFragment instanceof GenreBrowseFragment) {
                    ((GenreBrowseFragment) currentFragment).rowsView.post(
                            new FocusRunnable((GenreBrowseFragment) currentFragment, 26));
                }

            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels a pending trailer start and stops the video card; the same steps appear in onPause
     * and in the static stopTrailer.
     */
    public void stopMovieTrailer() {
        if (movieTrailerScheduler != null) {
            movieTrailerScheduler.cancel(true);
            movieTrailerScheduler = null;
        }
        if (videoCardView != null) {
            videoCardView.stopVideo();
        }
    }

    /**
     * Resets the container's top margin, clears the shared static trailer state and unregisters
     * the receiver; a failing unregister is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        View container = findViewById(R.id.yf_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.topMargin = 0;
        mYondooPause = false;
        if (videoCardView != null) {
            videoCardView.stopVideo();
        }
        videoUrl = null;
        // The static card and address are cleared so static callers made after this activity is
        // gone find no card and do nothing.
        videoCardView = null;
        try {
            if (styleReceiver != null)
                unregisterReceiver(styleReceiver);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    // Entry points used by the shared row and task callbacks.
    public static void playTrailerOnItemClick(YFActivity activity, CardItemView view) {
        activity.playTrailerOnItemClickInternal(view);
    }

    public static void startTrailer() {
        startTrailerInternal();
    }

    public static void focusHeader(YFActivity activity) {
        activity.focusHeaderInternal();
    }

    public static void applyLogoStyle(YFActivity activity, List<StyleNavigation> navigation) {
        activity.applyLogoStyleInternal(navigation);
    }

    /**
     * Any failure, such as no row focus view yet or a fragment of another type, is only logged.
     */
    public static void focusRows(GenreBrowseFragment fragment) {
        focusRowsInternal(fragment);
    }

    public static void applyFontStyle(YFActivity activity, StyleBody body) {
        activity.applyFontStyleInternal(body);
    }

    /**
     * The synthetic key-down goes through this activity's dispatchKeyEvent, so it follows the same
     * focus rules as a real d-pad down; no key-up is sent.
     */
    public static void sendDpadDown(YFActivity activity) {
        activity.sendDpadDownInternal();
    }

    public static void playTrailerOnFilterClick(YFActivity activity, CardItemView view) {
        activity.playTrailerOnFilterClickInternal(view);
    }

    private void focusHeaderInternal() {
        View view = mBrowseFragment.headerFocusView;
        if (view != null) {
            view.requestFocus();
        }
    }

    private void sendDpadDownInternal() {
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
    }

    private static void focusRowsInternal(Fragment fragment) {
        try {
            ((GenreBrowseFragment) fragment).rowFocusView.requestFocus();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void playTrailerOnItemClickInternal(View view) {
        playMovieTrailer();
    }

    /**
     * The card is checked before the address, so after onDestroy or realeseTrailer, when both are
     * null, isEmpty is never called on a null address.
     */
    private static void startTrailerInternal() {
        if (videoCardView != null && !videoUrl.isEmpty()) {
            try {
                videoCardView.prepareVideo(videoUrl, "TopNavYFVideoCardView");
                videoCardView.playVideo();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    private void playTrailerOnFilterClickInternal(View view) {
        playMovieTrailer();
    }

    private void applyLogoStyleInternal(List<StyleNavigation> navigation) {
        loadLogoImage(this, actionLogo, navigation);
    }

    /**
     * Applies the body font family to the four detail texts and the six filter buttons, then gives
     * each filter button its genre style.
     */
    private void applyFontStyleInternal(StyleBody body) {
        getCustomFont(content_type, body.getFontFamily());
        getCustomFont(content_name, body.getFontFamily());
        getCustomFont(content_info, body.getFontFamily());
        getCustomFont(content_other, body.getFontFamily());
        getCustomFont(actionSelector1, body.getFontFamily());
        getCustomFont(actionSelector2, body.getFontFamily());
        getCustomFont(actionSelector3, body.getFontFamily());
        getCustomFont(actionSelector4, body.getFontFamily());
        getCustomFont(actionSelector5, body.getFontFamily());
        getCustomFont(actionSelector6, body.getFontFamily());
        setGenreStyle(actionSelector1);
        setGenreStyle(actionSelector2);
        setGenreStyle(actionSelector3);
        setGenreStyle(actionSelector4);
        setGenreStyle(actionSelector5);
        setGenreStyle(actionSelector6);
    }

    /**
     * Marks exactly one filter button as selected, then rebuilds the rows like onItemClick, with
     * action 5 also keeping results with genre id 10749.
     */
    private void radioFilter(int action) {
        actionSelector1.setSelected(action == 0);
        actionSelector2.setSelected(action == 1);
        actionSelector3.setSelected(action == 2);
        actionSelector4.setSelected(action == 3);
        actionSelector5.setSelected(action == 4);
        actionSelector6.setSelected(action == 5);

        if (selectedObj != null) {
            GenreAdapter mRowsAdapter = new GenreAdapter(
                    new GenreRowCallback(this, 0));

            if (selectedObj instanceof YondooResultModel) {

                YondooResultModel currentModel = (YondooResultModel) selectedObj;
                int rowIndex = 0;

                for (YondooServiceModel mServiceModel : currentModel.getParentSectionSize()) {

                    // Each row's card clicks go to RowFilterCallback mode 1, where onItemClick
                    // uses mode 0.
                    RowListenerFactory itemListener = new RowListenerFactory(activity, 1);
                    itemListener.clickCallback = new RowFilterCallback(this, 1);
                    GenreAdapter contentListRowOld = new GenreAdapter(itemListener);

                    for (YondooContentModel mContentModel : mServiceModel.getContent()) {
                        for (YondooResultModel values : mContentModel.getResults()) {

                            if (action == 0 && values != null) {
                                contentListRowOld.add(values);
                            } else {

                                try {
                                    if (values != null && values.getGenreIds() != null) {
                                        for (Object genre : values.getGenreIds()) {
                                            if (genre != null) {
                                                if ((int) genre == 28 && action == 1) {
                                                    contentListRowOld.add(values);
                                                } else if ((int) genre == 35 && action == 2) {
                                                    contentListRowOld.add(values);
                                                } else if ((int) genre == 18 && action == 3) {
                                                    contentListRowOld.add(values);
                                                } else if ((int) genre == 10751 && action == 4) {
                                                    contentListRowOld.add(values);
                                                } else if ((int) genre == 10749 && action == 5) {
                                                    contentListRowOld.add(values);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    AppLogger.logException(e);
                                }
                            }

                        }
                    }

                    // This header text ends with a space after "Free Access", unlike the one built
                    // in onItemClick.
                    if (contentListRowOld.items.size() > 0) {
                        RowHeader mHeaderItem = new RowHeader("Most Popular on: " +
                                mServiceModel.getTitle() + " - Free Access ", rowIndex);
                        mHeaderItem.description = mServiceModel.getProvider() + "$Favorite=" +
                                mServiceModel.getFavorites() + "$";
                        mHeaderItem.shortcutUrl = mServiceModel.getShortcutUrl();

                        RowEntry listRow = new RowEntry(mHeaderItem,
                                contentListRowOld);
                        mRowsAdapter.items.add(rowIndex, listRow);
                        mRowsAdapter.observable.notifyItemRangeInserted(rowIndex, 1);
                        rowIndex++;
                    }
                }
            }

            GenreBrowseFragment browseFragment = (GenreBrowseFragment) getSupportFragmentManager().findFragmentById(R.id.yf_container);
            browseFragment.rowsAdapter.setItems(mRowsAdapter.snapshot());

        }
    }

    /**
     * Filter indices follow the button order: All 0, Action 1, Comedy 2, Drama 3, Family 4,
     * Romance 5. Each click is logged as an event before filtering.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rdoAll) {
            generateClickEvent("All", "FreeAccess");
            radioFilter(0);
        } else if (view.getId() == R.id.rdoAction) {
            generateClickEvent("Action", "FreeAccess");
            radioFilter(1);
        } else if (view.getId() == R.id.rdoComedy) {
            generateClickEvent("Comedy", "FreeAccess");
            radioFilter(2);
        } else if (view.getId() == R.id.rdoDrama) {
            generateClickEvent("Drama", "FreeAccess");
            radioFilter(3);
        } else if (view.getId() == R.id.rdoFamily) {
            generateClickEvent("Family", "FreeAccess");
            radioFilter(4);
        } else if (view.getId() == R.id.rdoRomance) {
            generateClickEvent("Romance", "FreeAccess");
            radioFilter(5);
        }
    }

    /**
     * Sets the fragment title to the search results label plus the query, for example label
     * "Results" and query "cats" give "Results cats", updates the toolbar if present and shows a
     * searching message.
     */
    public void showResults(String queryString, List<YondooResultModel> searchedMoviesList) {
        GenreBrowseFragment browseFragment = mBrowseFragment;
        browseFragment.title = browseFragment.getString(R.string.search_results) + " " + queryString;
        if (browseFragment.titleViewAdapter != null) {
            ((ToolbarHolder) browseFragment.titleViewAdapter).titleView.setTitle((String) browseFragment.title);
        }

        browseFragment.hostActivity.showMessageToUser(String.format(Locale.ENGLISH, browseFragment.getString(R.string.searching_for), queryString));
    }

    /**
     * Stops the trailer and clears the shared static card and address, as onDestroy does, for
     * callers that hold no activity.
     */
    public static void realeseTrailer() {
        stopTrailer();
        videoCardView = null;
        videoUrl = null;
    }

    public static void stopTrailer() {
        if (movieTrailerScheduler != null) {
            movieTrailerScheduler.cancel(true);
            movieTrailerScheduler = null;
        }
        if (videoCardView != null) {
            videoCardView.stopVideo();
        }
    }

    /**
     * Inner class, so a received broadcast acts on this activity's views and static trailer state.
     */
    public class StyleReceiver extends BroadcastReceiver {
        private StyleReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A pause from the EPG player stops the trailer. Every other registered action, style
            // downloaded or screen on, reapplies the style, but only on API level 24 and up.
            if (intent.getAction().equalsIgnoreCase("ACTION_EPG_PLAYER_PAUSE")) {
                stopMovieTrailer();
            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    setStyle();
                }
            }
        }
    }
}
