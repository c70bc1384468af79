/*
 * Runs the launch screen: onCreate starts either provisioning or the style request, depending on a
 * launch extra, and shows progress as "step.retry" text fed by API callbacks and an
 * "UpdateRetryCount" broadcast. From onResume, loadSplash polls every 2 seconds on a single-thread
 * scheduler for the static style model, which this class only reads. Once the model's splash
 * section exists, it applies colours, fonts and the logo on the UI thread, then opens the home
 * flow, initial setup or short-code login. StartupService runs from onStart until onDestroy, which
 * also ends polling and unregisters the receiver.
 */
package com.norvovik.access.activities;

import com.norvovik.access.network.APIClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.norvovik.access.R;
import com.norvovik.access.comman.ConnectivityReceiver;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.comman.StartupService;
import com.norvovik.access.model.style.StyleModel;
import com.norvovik.access.model.style.StyleSplash;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.ImageLoader;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.comman.DebugLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * This Activity is launch when app start.
 */
public class SplashActivity extends MasterActivity {

    /**
     * Only onCreate sets this; onInternetFound checks it so that provisioning already started
     * there is not started a second time.
     */
    private boolean isProvisionalAPICalled = false;
    /**
     * Number shown before the dot; it starts at 4, so the first updateCurrentStep call displays
     * "5.1".
     */
    private int currentStep = 4;
    /**
     * Read on every poll of loadSplash and never assigned in this class, so polling goes on until
     * a non-null model with a splash section appears.
     */
    public static StyleModel mStyleModel;
    private TextView txtRetryCount, txtVersion;
    private RetryCountReceiver registerReceiver = new RetryCountReceiver();

    /**
     * ScheduledExecutorService is used to call loadSplash() repeatedly to check whether style is not null.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Call callProvisioning() and get response.
     */
    private void callProvisionalAPI() {
        // On success the PROVISION preference is read again, so the step display's visibility
        // follows the current value before the step advances.
        callProvisioning(new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                SharedPreferences provisionPreferences = activity.getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
                String showStartupSteps = provisionPreferences.getString("showStartupSteps", "false");
                setStartupStepsVisibility(showStartupSteps.equalsIgnoreCase("true"));
                updateCurrentStep();
            }

            @Override
            public void onFailure(String urlWithParams, int responseCode, String response) {
            }
        });
    }

    private void setVersion() {
        txtVersion.setText("Version. 1.8.80");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // A stored 0 is treated as unset and replaced by the default; any nonzero value is kept.
        if (AppPreferences.getIntPrefs(activity, "KEY_STILL_WATCHING_DELAY") == 0) {
            AppPreferences.savePrefs(activity, "KEY_STILL_WATCHING_DELAY", 14400000);
        }

        String deviceName = MasterActivity.checkAmazonDevice(SplashActivity.this) ? "Amazon" : "AndroidTV";
        Bundle bundle = new Bundle();
        bundle.putString("device", deviceName);
        generateEvent("device_type", bundle);

        // Lets other components push retry counts through updateRetryCount; it is unregistered in
        // onDestroy.
        MasterActivity.registerBroadcastReceiver(this, registerReceiver, new IntentFilter("UpdateRetryCount"));

        // Must be looked up before setStartupStepsVisibility and updateRetryCount run below, or
        // their view calls fail and are only recorded.
        txtRetryCount = findViewById(R.id.txtRetryCount);
        // Defaults to false, so a plain launch goes through provisioning; true skips straight to
        // the style request.
        boolean isProvisionCalled = getIntent().getBooleanExtra("isProvisionalAPICalled", false);
        // Without internet access nothing is requested here; onInternetFound starts provisioning
        // once a connection appears.
        if (ConnectivityReceiver.hasInternetAccess()) {
            {
                SharedPreferences provisionPreferences = getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
                String showStartupSteps = provisionPreferences.getString("showStartupSteps", "false");
                setStartupStepsVisibility(showStartupSteps.equalsIgnoreCase("true"));

                if (isProvisionCalled) {
                    callStyleAPI(new APIClient.StyleCallback() {
                        public void onRetry(int retryCount) {
                            updateRetryCount(retryCount);
                        }

                        @Override
                        public void onSuccess() {
                            updateCurrentStep();
                        }
                    });
                } else {
                    // Set before the call, so a connectivity callback arriving while provisioning
                    // runs returns early instead of repeating it.
                    isProvisionalAPICalled = true;
                    updateCurrentStep();
                    callProvisionalAPI();
                }
            }
        }
        // Looked up only after the requests start; loadSplash, which begins in onResume after
        // onCreate, uses this view.
        txtVersion = findViewById(R.id.txtVersion);
        TextView txtShortCode = findViewById(R.id.title);
        // A font failure is recorded, and the version and name texts are still set afterwards.
        try {
            txtVersion.setTypeface(getFont());
            txtShortCode.setTypeface(getFont());
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
        setVersion();
        txtShortCode.setText(AppPreferences.getInitName(activity));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("Destroy Splash");
        // Shutting the scheduler down makes the isShutdown check in loadSplash stop further polls.
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdown();
        // Pairs with the startService call in onStart.
        stopService(new Intent(this, StartupService.class));
        if (registerReceiver != null)
            unregisterReceiver(registerReceiver);
    }

    @Override
    public void onInternetFound() {
        super.onInternetFound();
        // Returns early when isMinimumSDKReach is true or provisioning has already started;
        // otherwise it advances the step and provisions.
        if (isMinimumSDKReach() || isProvisionalAPICalled)
            return;
        updateCurrentStep();
        callProvisionalAPI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling uses the same isMinimumSDKReach guard as onInternetFound.
        if (!isMinimumSDKReach()) {
            startHandler();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started on every onStart; it is stopped in onDestroy.
        startService(new Intent(SplashActivity.this, StartupService.class));
        generateAppLaunchEvent();
    }

    public class RetryCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is matched case-insensitively; a broadcast without "RetryCount" shows
            // retry 1.
            if (intent.getAction().equalsIgnoreCase("UpdateRetryCount")) {
                updateRetryCount(intent.getIntExtra("RetryCount", 1));
            }
        }
    }

    /**
     * Starts checking for the splash style.
     */
    public void startHandler() {
        loadSplash();
    }

    /**
     * This method used to update step count
     */
    private void updateCurrentStep() {
        // Each new step resets the retry part, e.g. step 5 with retry 3 becomes "6.1".
        currentStep++;
        updateRetryCount(1);
    }

    /**
     * This method used to update step and the retry count
     *
     * @param retryCount retry count shown after the current step
     */
    private void updateRetryCount(int retryCount) {
        // Posted to the UI thread because callers include API callbacks and the broadcast
        // receiver, and the view may only be changed there.
        runOnUiThread(() -> {
            try {
                // For example, currentStep 5 and retryCount 3 display "5.3".
                txtRetryCount.setText(currentStep + "." + retryCount);
            } catch (Exception exception) {
                ExceptionHandler.recordException(exception);
            }
        });
    }

    /**
     * Waits for the static style model, then applies the splash background,
     * text style and logo, and opens the next screen.
     */
    private void loadSplash() {

        // Polling only ends once both the static style model and its splash section are present.
        // Until then, each pass falls through and schedules one more check 2 seconds later.
        if (mStyleModel != null) {
            StyleSplash style = mStyleModel.getSplash();
            if (style != null) {
                runOnUiThread(() -> {
                    // set Background image, text color and font
                    View view = findViewById(R.id.splashLayout);
                    TextView txtTitle = findViewById(R.id.title);
                    try {
                        getCustomFont(txtTitle, style.getFontFamily());
                        getCustomFont(txtVersion, style.getFontFamily());
                        // An unparsable colour stops the rest of this block, so later text styling
                        // is skipped; the exception is only recorded.
                        txtTitle.setTextColor(Color.parseColor(style.getTextColor()));
                        txtVersion.setTextColor(Color.parseColor(style.getTextColor()));
                    } catch (Exception exception) {
                        ExceptionHandler.recordException(exception);
                    }
                    // A missing background colour falls back to "#002856". An unparsable non-null
                    // value is reported and also falls back to "#002856".
                    try {
                        view.setBackgroundColor(Color.parseColor(checkValueIsNull(style.getBackgroundColor(), "#002856")));
                    } catch (Exception exception) {
                        ExceptionHandler.recordException(exception);
                        view.setBackgroundColor(Color.parseColor("#002856"));
                    }
                    // Glide decides from the image source what to keep in its disk cache.
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                    try {
                        // R.drawable.logo is the fallback image. If the load call throws, the
                        // exception is recorded and no next screen is opened from this pass.
                        ImageLoader.load(SplashActivity.this, style.getLogoImage(), R.drawable.logo, GenericTransitionOptions.withNoTransition(), options, new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                ImageView logoImage = findViewById(R.id.logo);
                                logoImage.setImageDrawable(drawable);
                                // The next screen opens 2000 ms after the logo is ready. A failed
                                // logo load also arrives here through onLoadFailed.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    boolean isServiceStart = MyApplication.servicesStarted;
                                    // When loadPrefs returns 1, the login log and two preferences
                                    // are written and the user id is set before HomeGate receives
                                    // the launch intent. Splash is not finished on this branch.
                                    if (AppPreferences.loadPrefs(activity) == 1) {

                                        MasterActivity.createLoginLog(activity);
                                        AppPreferences.savePrefs(activity, "LOGIN_PREF", 1);
                                        AppPreferences.savePrefs(activity, "KeyLastVisible", 0);
                                        Intent intent = MyApplication.buildLaunchIntent(activity);
                                        activity.setUserId();
                                        // the time-zone and app-update gates may come first
                                        HomeGate.open(activity, intent);
                                    } else {
                                        Intent intent = new Intent();
                                        // An empty init id leads to InitialScreenActivity, any
                                        // other value to ShortCodeLoginActivity. finish removes
                                        // the splash from the back stack.
                                        if (AppPreferences.getInitId(activity).isEmpty()) {
                                            intent.setClass(activity, InitialScreenActivity.class);
                                        } else {
                                            intent.setClass(activity, ShortCodeLoginActivity.class);
                                        }
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                ImageView logoImage = findViewById(R.id.logo);
                                // A null error drawable falls back to whatever the logo view
                                // already shows. Reusing onResourceReady keeps the 2000 ms
                                // navigation on failure, and the transition is passed as null.
                                onResourceReady(errorDrawable != null ? errorDrawable : logoImage.getDrawable(), null);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                        });
                    } catch (Exception exception) {
                        ExceptionHandler.recordException(exception);
                    }
                });
                // Shutting down now makes the isShutdown check below skip rescheduling. UI work
                // already posted to the main thread still runs.
                scheduledExecutorService.shutdownNow();
            }
        }

        // False both after a successful pass and after onDestroy, so either one ends the polling.
        if (!scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.schedule(new Runnable() {
                @Override
                public void run() {
                    loadSplash();
                }
            }, 2, TimeUnit.SECONDS);
        }
    }

    /**
     * This method use to show & hide startup steps.
     **/
    private void setStartupStepsVisibility(boolean showStartupSteps) {
        // GONE also removes the view's space from the layout, not just its text.
        int visibility = showStartupSteps ? View.VISIBLE : View.GONE;
        try {
            // A failure here, for example the view not yet being found, is recorded instead of
            // thrown.
            txtRetryCount.setVisibility(visibility);
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }
}
