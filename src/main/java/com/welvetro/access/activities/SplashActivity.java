/*
 * Runs the launch screen: it records the device type, starts provisioning or the style download
 * depending on a launch extra, and shows a "step.retry" progress label. In parallel it polls every
 * two seconds for the shared style model and, once a splash style exists, applies its colours,
 * fonts and logo. Either outcome of the logo load waits two seconds and then routes the user. A
 * user in app state 1 goes to the main screen after stale database generations are purged; any
 * other user goes to a login screen. The receiver, scheduler and startup service are started in
 * the lifecycle methods and released in onDestroy.
 */
package com.welvetro.access.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.norvovik.access.R;
import com.welvetro.access.comman.ConnectivityReceiver;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.comman.StartupService;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.model.style.StyleSplash;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.BaseDatabase;
import unnamed.CacheStrategy;
import unnamed.ChannelQueryTask;
import unnamed.ChannelRepository;
import unnamed.CrashReporter;
import unnamed.DbUtil;
import unnamed.DeleteEntryTask;
import unnamed.ErrorLogger;
import unnamed.GenerationDao;
import unnamed.GenerationEntry;
import unnamed.ImageDataSource;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequestOptions;
import unnamed.ImageTarget;
import unnamed.ImageTransition;
import unnamed.LoadTarget;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.ProvisioningCallback;
import unnamed.QueryBlock;
import unnamed.StyleApiCallback;

public class SplashActivity extends MasterActivity {

    /**
     * Single worker thread that runs the splash polling task; it is shut down either by the poll
     * that finds a style or by onDestroy. After that, loadSplash never schedules again.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Stays non-null once polling is scheduled, so repeated onResume calls never add a second
     * polling task.
     */
    private ScheduledFuture<?> splashPolling;
    private TextView txtRetryCount, txtVersion;
    private RetryCountReceiver registerReceiver = new RetryCountReceiver();

    /**
     * Set when provisioning is started from onCreate, so onInternetFound does not start it a
     * second time.
     */
    private boolean isProvisionalAPICalled = false;

    /**
     * Static and read by the polling task; the splash cannot be applied until it holds a model
     * whose splash part is non-null.
     */
    public static StyleModel mStyleModel;

    /**
     * First number of the progress label; each updateCurrentStep raises it by one, so the first
     * update shows "5.1".
     */
    private int currentStep = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // A stored 0 is treated as unset and replaced with 4 × 60 × 60 × 1000 = 14,400,000 ms,
        // which is four hours.
        if (PreferenceStore.getInt(activity, "KEY_STILL_WATCHING_DELAY") == 0) {
            PreferenceStore.putInt(4 * 60 * 60 * 1000, activity, "KEY_STILL_WATCHING_DELAY");
        }

        String deviceType;
        if (MasterActivity.checkAmazonDevice(this)) {
            deviceType = "Amazon";
        } else {
            deviceType = "AndroidTV";
        }
        Bundle bundle = new Bundle();
        bundle.putString("device", deviceType);
        generateEvent("device_type", bundle);

        // One receiver instance handles both actions and is unregistered once in onDestroy.
        registerBroadcastReceiver(this, registerReceiver, new IntentFilter("UpdateRetryCount"));
        registerBroadcastReceiver(this, registerReceiver, new IntentFilter("com.welvetro.access.styleDownloaded"));
        txtRetryCount = (TextView) findViewById(R.id.txtRetryCount);

        // When this extra is true, provisioning is skipped and only the style API is called.
        // Otherwise provisioning runs first.
        boolean isProvisionToDeviceInfoFailed = getIntent().getBooleanExtra("isProvisionalAPICalled", false);
        // Offline, neither API is called here; onInternetFound starts provisioning later.
        if (ConnectivityReceiver.isConnected()) {
            SharedPreferences sharedPreferences = getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
            String showStartupSteps = sharedPreferences.getString("showStartupSteps", "false");

            // Only the exact text "true", in any letter case, shows the progress label; a missing
            // value defaults to "false" and hides it.
            setStartupStepsVisibility(showStartupSteps.equalsIgnoreCase("true"));

            if (isProvisionToDeviceInfoFailed) {
                callStyleAPI(new StyleApiCallback() {
                    @Override
                    public void onSuccess() {
                        updateCurrentStep();
                    }

                    // Shows the retry count under the current step without advancing the step.
                    public void onRetry(int step) {
                        updateRetryCount(step);
                    }
                });
            } else {
                // The flag is set before the call so that a connectivity callback arriving
                // meanwhile does not start provisioning twice.
                isProvisionalAPICalled = true;
                updateCurrentStep();
                callProvisionalAPI();
            }
        }

        txtVersion = findViewById(R.id.txtVersion);
        TextView txtTagline = findViewById(R.id.txtTagline);
        // A font failure is only reported, and the version and tagline are still set below.
        try {
            txtVersion.setTypeface(getFont());
            txtTagline.setTypeface(getFont());

        } catch (Exception e) {
            ErrorLogger.report(e);
        }

        setVersion();

        txtTagline.setText(PreferenceStore.getTagline(activity));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.print("Destroy");

        // Stops any pending splash poll so it cannot touch the views after destruction.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }

        Intent serviceIntent = new Intent(this, StartupService.class);
        stopService(serviceIntent);

        if (registerReceiver != null) {
            unregisterReceiver(registerReceiver);
        }
    }

    /**
     * Provisioning success re-reads the PROVISION preference, so the label's visibility follows
     * the value stored at that moment rather than the one read in onCreate. Failure does nothing,
     * and the flag stays true.
     */
    private void callProvisionalAPI() {
        callProvisioning(new ProvisioningCallback() {
            @Override
            public void onSuccess(String successString) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
                String showStartupSteps = sharedPreferences.getString("showStartupSteps", "false");
                setStartupStepsVisibility(showStartupSteps.equalsIgnoreCase("true"));
                updateCurrentStep();
            }

            @Override
            public void onFailure(String error, int apiCode, String URL) {

            }
        });
    }

    @Override
    public void onInternetFound() {
        super.onInternetFound();
        // Starts provisioning only when isMinimumSDKReach returns false and provisioning has not
        // already been started.
        if (!isMinimumSDKReach() && !isProvisionalAPICalled) {
            updateCurrentStep();
            callProvisionalAPI();
        }
    }

    /**
     * Runs on the main thread, posted by movetoNext.
     */
    private void proceedToNextScreen() {

        int appState = PreferenceStore.getAppState(activity);

        if (appState == 1) {

            PreferenceStore.putBoolean(activity, "isEPGDownloadStarted", false);

            // Read the schema version stored in the existing database file
            File databasePath = MyApplication.instance.getApplicationContext().getDatabasePath("welvetro");
            int databaseVersion;
            if (!databasePath.exists()) {
                databaseVersion = 0;
            } else {
                SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor cursor = database.rawQuery("PRAGMA user_version", null);
                if (cursor.moveToFirst()) {
                    databaseVersion = cursor.getInt(0);
                } else {
                    databaseVersion = 0;
                }
                cursor.close();
                database.close();
            }
            Logger2.print("GetCurrentDatabaseVersion=" + databaseVersion);

            // The generation cleanup below runs only for schema 11 or later.
            if (databaseVersion >= 11) {
                Long deActiveGenerationId = (Long) DbUtil.performBlocking((BaseDatabase) ChannelRepository.database.generationDao().database, true, false, new QueryBlock(12));
                // A missing id becomes 1, which the check below treats as nothing to remove.
                if (deActiveGenerationId == null) {
                    deActiveGenerationId = 1L;
                }

                Logger2.log("RemoveDeActiveRecords() deActiveGenerationId =" + deActiveGenerationId);

                // Remove records that belong to the deactivated generation
                if (deActiveGenerationId > 1L) {
                    // Channel, program and genre rows of that generation are removed first, and
                    // the generation entry is deleted last.
                    DbUtil.performBlocking((BaseDatabase) ChannelRepository.database.channelDao().database, false, true, new ChannelQueryTask(deActiveGenerationId, 1));
                    DbUtil.performBlocking((BaseDatabase) ChannelRepository.database.programDao().database, false, true, new ChannelQueryTask(deActiveGenerationId, 6));
                    DbUtil.performBlocking((BaseDatabase) ChannelRepository.database.genreDao().database, false, true, new ChannelQueryTask(deActiveGenerationId, 5));
                    GenerationDao generationDao = ChannelRepository.database.generationDao();
                    GenerationEntry deactiveEntry = new GenerationEntry("deactive", 0L, 3);
                    DbUtil.performBlocking((BaseDatabase) generationDao.database, false, true, new DeleteEntryTask(generationDao, deactiveEntry, 0));
                    Logger2.log("Deleted records where generationId = DeActiveGenerationIds ");
                }
            }

            MasterActivity.createLoginLog(activity);
            // The app state is written back as 1 and KeyLastVisible reset to 0 before the launch
            // intent starts; finish() then removes the splash from the back stack.
            PreferenceStore.setAppState(activity, 1);
            PreferenceStore.putInt(0, activity, "KeyLastVisible");
            Intent intent = MyApplication.buildLaunchIntent(activity);
            activity.setUserId();
            startActivity(intent);
            getGenre();
            finish();
        } else {
            Intent intent = new Intent();
            // An empty stored login code sends the user to InitialScreenActivity, and any other
            // code to ShortCodeLoginActivity.
            if (PreferenceStore.getLoginCode(activity).isEmpty()) {
                intent.setClass(activity, InitialScreenActivity.class);
            } else {
                intent.setClass(activity, ShortCodeLoginActivity.class);
            }
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling is (re)requested on every resume, but loadSplash's guard keeps it to one task.
        if (!isMinimumSDKReach()) {
            startHandler();
        }
    }

    public void startHandler() {
        loadSplash();
    }

    @Override
    public void onStart() {
        super.onStart();

        // StartupService is started only while the application is in the foreground; onDestroy
        // stops it.
        if (MyApplication.isBackgrounded) {
            Logger2.print("Application is in background state");
        } else {
            Logger2.print("Application is in foreground state");
            Intent intent = new Intent(this, StartupService.class);
            startService(intent);
        }

        generateAppLaunchEvent();
    }

    /**
     * For UpdateRetryCount it shows the RetryCount extra, defaulting to 1. For a style download it
     * acts only on failure, showing a toast and recording the error, API code (default 0) and URL.
     * A successful download is picked up by the polling task.
     */
    public class RetryCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent receiveIntent) {

            if (receiveIntent.getAction().equalsIgnoreCase("UpdateRetryCount")) {
                updateRetryCount(receiveIntent.getIntExtra("RetryCount", 1));
            } else if (receiveIntent.getAction().equalsIgnoreCase("com.welvetro.access.styleDownloaded")) {
                boolean isFailure = receiveIntent.getBooleanExtra("isFailure", false);

                if (isFailure) {
                    MasterActivity.showToast(context, "Something went wrong after multiple attempts");
                    CrashReporter.getInstance().recordException(new Exception("Wireframe api failed. error=" + receiveIntent.getStringExtra("error")
                            + " apiCode=" + receiveIntent.getIntExtra("api_code", 0)
                            + " URL=" + receiveIntent.getStringExtra("URL")));
                }
            }
        }
    }

    // Applies the splash style once it is available, otherwise polls every 2 seconds
    private void loadSplash() {
        if (!scheduledExecutorService.isShutdown() && splashPolling == null) {
            // Initial delay 0, then 2 s between the end of one poll and the start of the next.
            splashPolling = scheduledExecutorService.scheduleWithFixedDelay(this::applySplashIfReady, 0, 2, TimeUnit.SECONDS);
        }
    }

    /**
     * Runs on the scheduler thread, so view work is posted to the UI thread. shutdownNow after
     * posting stops all later polls, and the posted style update still runs.
     */
    private void applySplashIfReady() {
        if (mStyleModel != null) {
            StyleSplash splash = mStyleModel.getSplash();
            if (splash != null) {
                runOnUiThread(() -> applySplashStyle(splash));
                scheduledExecutorService.shutdownNow();
            }
        }
    }

    private void applySplashStyle(StyleSplash splash) {
        View containerLayout = findViewById(R.id.container);
        TextView txtTagline = findViewById(R.id.txtTagline);
        // Fonts and text colour share one try, so an unparsable colour is reported and the rest of
        // the styling continues.
        try {
            getCustomFont(txtTagline, splash.getFontFamily());
            getCustomFont(txtVersion, splash.getFontFamily());
            txtTagline.setTextColor(Color.parseColor(splash.getTextColor()));
            txtVersion.setTextColor(Color.parseColor(splash.getTextColor()));
        } catch (Exception e) {
            ErrorLogger.report(e);
        }

        // #002856 is passed to checkValueIsNull as the fallback for the background colour.
        containerLayout.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(splash.getBackgroundColor(), "#002856")));

        ImageRequestOptions requestOptions = (ImageRequestOptions) new ImageRequestOptions().setCacheStrategy(CacheStrategy.STANDARD);
        try {
            // An exception thrown from this call is only reported. Navigation is triggered from
            // the target and listener callbacks.
            ImageLoader.loadImage(this, splash.getLogoImage(), ImageOptions.defaultOptions(), requestOptions, new ImageTarget() {
                public void onResourceReady(Drawable resource, ImageTransition transition) {
                    ImageView image = findViewById(R.id.splashLogo);
                    image.setImageDrawable(resource);
                    movetoNext();
                }

                @Override
                public void onResourceReady(Object resource, ImageTransition transition) {
                    // The untyped callback casts to Drawable and delegates to the typed overload,
                    // which sets the logo and schedules navigation.
                    onResourceReady((Drawable) resource, transition);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            }, new ImageLoadListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, LoadTarget target, boolean isFirstResource) {
                    ImageView image = findViewById(R.id.splashLogo);
                    image.setImageResource(R.drawable.ic_action_bird);
                    CrashReporter.getInstance().recordException(e);
                    CrashReporter.getInstance().recordException(new Exception("Failed to load Splash Screen image URL=" + splash.getLogoImage() + " error=" + e));
                    movetoNext();
                    return false;

                }

                @Override
                public boolean onResourceReady(Object resource, Object model, LoadTarget target, ImageDataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }


    private void movetoNext() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Keeps the styled splash on screen for 2000 ms before routing.
        handler.postDelayed(this::proceedToNextScreen, 2000);
    }

    private void setStartupStepsVisibility(boolean showStartupSteps) {
        // GONE rather than INVISIBLE, so a hidden label takes no layout space.
        int visibility = showStartupSteps ? View.VISIBLE : View.GONE;
        try {
            txtRetryCount.setVisibility(visibility);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private void updateCurrentStep() {
        // Each new step restarts the retry count at 1.
        currentStep++;
        updateRetryCount(1);
    }

    private void updateRetryCount(int currentCount) {
        runOnUiThread(() -> showRetryCountText(currentCount));
    }

    private void showRetryCountText(int currentCount) {
        try {
            // The label is "step.count"; with currentStep 6 and count 3 it reads "6.3".
            txtRetryCount.setText(currentStep + "." + currentCount);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private void setVersion() {
        txtVersion.setText("Version. 1.8.91");
    }
}
