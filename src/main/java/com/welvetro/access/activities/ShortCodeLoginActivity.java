/*
 * Runs a device login by short code: it asks the server for a code, shows it as text and as a QR
 * image, and polls the server until the code is approved and credentials come back. getShortCode
 * feeds showShortCode, which starts a session through startHandler: a countdown task ticking each
 * second and a poll task, both on one scheduled executor. Poll replies go to
 * ShortCodePollCallback, which switches layouts, stops the tasks through stopHandler and, once
 * credentials arrive, calls getAuthRequest and then getLoginRequest, which saves the user, checks
 * the device limit and ends with the welcome screen and moveNextHandler. The fetched code sits in
 * a static field that outlives an instance and is cleared on pause, destroy and expiry, so the
 * next fetch asks the server again. When the countdown runs out, the code is dropped and a new one
 * is requested.
 */
package com.welvetro.access.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.A3L.messaging.A3LMessaging;
import com.amazon.A3L.messaging.exception.PlatformNotSupportedException;
import com.amazon.A3L.messaging.registration.InitCallbackResponse;
import com.amazon.A3L.messaging.registration.OnInitCallback;
import com.google.zxing.WriterException;
import com.norvovik.access.R;
import com.welvetro.access.comman.BackgroundServices;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.login.LoginModel;
import com.welvetro.access.model.login.LoginUserDatum;
import com.welvetro.access.model.short_code.GetShortCodePojo;
import com.welvetro.access.model.style.StyleButtons;
import com.welvetro.access.model.style.StyleLogin;
import com.welvetro.access.model.style.StyleSkin;

import java.io.File;
import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ApiCall;
import unnamed.ApiCallback;
import unnamed.ApiService;
import unnamed.CachePolicy;
import unnamed.ChannelRepository;
import unnamed.CodeWriter;
import unnamed.CrashReporter;
import unnamed.DeviceInfoHelper;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequestOptions;
import unnamed.JsonMapper;
import unnamed.JsonType;
import unnamed.Logger2;
import unnamed.PixelMatrix;
import unnamed.PreferenceStore;
import unnamed.QrErrorLevel;
import unnamed.QrFormat;
import unnamed.QrHintKey;
import unnamed.SearchUtils;
import unnamed.StringUtils;

/**
 * Builds on MasterActivity, whose activity field, font, deviceInfoHelper, createLoginLog and
 * getAllDevices are used throughout this screen.
 */
public class ShortCodeLoginActivity extends MasterActivity {
    /**
     * Last code returned by the server. Because it is static, a new instance of this screen reuses
     * it in getShortCode until onPause, onDestroy or expireCountdown sets it back to null.
     */
    private static GetShortCodePojo shortCodePojo;
    // ScheduledExecutorService used for running timers
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(2);

    // ScheduledFuture to keep track of the timer
    private ScheduledFuture<?> countdownFeature = null;
    /**
     * Handle of the repeating poll task. pullShortCode treats null as stopped and skips its
     * request, so nulling it in stopHandler also halts a poll run that was already queued.
     */
    private ScheduledFuture<?> pollFeature = null;

    // Timer countdown and total time
    private long countdownTime = 0;
    /**
     * Validity window in milliseconds, which countdownTime is measured against. It holds 120000
     * only until showShortCode replaces it with the server's expiresIn seconds times 1000; for
     * example, 300 becomes 300000.
     */
    private long COUNTDOWN = 2 * (60 * 1000); // 2 minutes in milliseconds

    private View loading;

    // UI elements
    private ImageView imgQRCode;
    private ImageView imgLogo;
    private TextView shortCodeTV;
    private TextView shortCodeTVActive;
    /**
     * Code and nonce sent with every poll. showShortCode sets them, and ShortCodePollCallback also
     * reads them for its reports. Both are empty until the first code arrives.
     */
    String shortCode = "", nonce = "";
    private TextView txtOption2TV;
    private Button btnLogin;
    private Button btnTryAgain;
    private TextView txtWelcomeUser;
    private TextView txtExpiresIn;
    private TextView txtExpiresInActive;
    private Loader qrCodeProgress;
    private View shortCodeLoginContainer;

    /**
     * Push token and platform name, filled in asynchronously by the messaging init in onCreate.
     * They stay empty if that init fails or has not finished when getLoginRequest sends them.
     */
    private String notificationToken = "";
    private String currentPlatform = "";

    /**
     * Last poll request, kept so that getShortCode can cancel a request still in flight before it
     * asks for a new code.
     */
    ApiCall<String> pollShortCodeApi = null;

    /**
     * Random id renewed by startHandler for each displayed code, so that every log line of one
     * code cycle carries the same id.
     */
    private String sessionId = "";

    private final View.OnFocusChangeListener focusChangeListener = this::handleOptionsFocusChange;

    /**
     * True when the next onResume must fetch a code. It starts true, so the first resume fetches,
     * and onPause sets it again.
     */
    private boolean isReGenerateCodeRequired = true;

    /**
     * Writes the same line, prefixed with the session id and the current code, both to the crash
     * reporter's breadcrumb log and to the debug log. Entries from different code cycles can then
     * be told apart.
     */
    private void log(String message) {
        CrashReporter.getInstance().log("SessionId:" + sessionId + " shortCode:" + shortCode + " msg:" + message);
        Logger2.debug("ShortCodeLog ==> " + "SessionId:" + sessionId + " shortCode:" + shortCode + " msg:" + message);
    }

    /**
     * If a code is cached, it is shown again with a fresh countdown and poll session. Otherwise a
     * get_code request is posted with the device id, region id and franchises. A parsed reply is
     * stored in the static field before it is displayed. A failure is logged, reported and turns
     * into the error layout.
     */
    private void getShortCode() {
        Logger2.debug("getShortCode() -> " + shortCodePojo);
        if (shortCodePojo != null) {
            Logger2.debug("shortCode is already generated -> " + shortCodePojo);
            showShortCode(shortCodePojo);
            return;
        }

        // The old poll task and its pending request are cancelled first, so no reply for a
        // previous code can reach ShortCodePollCallback after a new code has been asked for.
        if (this.pollFeature != null) {
            this.pollFeature.cancel(true);
            this.pollFeature = null;
        }

        if (this.pollShortCodeApi != null) {
            pollShortCodeApi.cancel();
        }

        boolean isPaused = MyApplication.isPausedFlag;
        ApiService apiService = (ApiService) SearchUtils.builderFor("https://starvision.uneecontrol.com/", false).build().create();
        ApiCall<String> getRequest = apiService.postDeviceShortCodes("get_code", MasterActivity.getDeviceID(), PreferenceStore.getConfig(ShortCodeLoginActivity.this).getRegionId(), PreferenceStore.getFranchises(activity));
        SearchUtils.enqueue(activity, getRequest, new ApiCallback() {
            @Override
            public void onFailure(String errorMsg, int statusCode, String url) {
                String error = "Code=" + statusCode + " Error=" + errorMsg + " Url=" + url;
                StringUtils.logWithPrefix("onFailure= getShortCode==", errorMsg);
                log(error);
                ErrorLogger.report(new Exception(error));
                showErrorScreen();
            }

            @Override
            public void onSuccess(String response) {
                loading.setVisibility(View.INVISIBLE);
                // The reply is stored before it is shown, so a later resume without a pause, or a
                // new instance, reuses the same code. If parsing yields null, nothing is shown and
                // only the loading view is hidden.
                setShortCodePojo(new JsonMapper().parse(new StringReader(response), new JsonType<>(GetShortCodePojo.class)));
                GetShortCodePojo shortCodePojo1 = getShortCodePojo();
                if (shortCodePojo1 != null) {
                    showShortCode(shortCodePojo1);
                }
            }
        });
    }

    /**
     * Binds the views and click listeners. It must run after setContentView and before setStyle or
     * any display method, because all of them use these fields.
     */
    private void Init() {
        shortCodeLoginContainer = findViewById(R.id.shortCodeLoginContainer);
        imgQRCode = findViewById(R.id.qr_code_image);
        imgLogo = findViewById(R.id.imgLogo);
        loading = findViewById(R.id.loading);
        qrCodeProgress = findViewById(R.id.qrCodeLoading);
        shortCodeTV = findViewById(R.id.shortCodeTV);
        shortCodeTVActive = findViewById(R.id.shortCodeActive);
        txtOption2TV = findViewById(R.id.option2TV);
        btnLogin = findViewById(R.id.btnLogin);
        btnTryAgain = findViewById(R.id.btnTryAgain);
        txtWelcomeUser = findViewById(R.id.txtUserName);
        txtExpiresIn = findViewById(R.id.txtExpiresIn);
        txtExpiresInActive = findViewById(R.id.txtExpiresInActive);
        TextView textViewVersion = findViewById(R.id.txtVersion);
        String version = "Version. 1.8.91";
        textViewVersion.setTypeface(getFont());
        textViewVersion.setText(version);

        // Set up button listeners
        findViewById(R.id.layoutOpt3).setOnClickListener(view -> handleEmailLoginClick(view));
        // The email option and the back-to-login button do the same thing: stop both timers, open
        // LoginActivity and finish this screen.
        btnLogin.setOnClickListener(view -> handleBackToLoginClick(view));
        btnTryAgain.setOnClickListener(view -> handleGetCodeClick(view));
        btnLogin.setTypeface(getFont());
        btnTryAgain.setTypeface(getFont());
    }

    // Navigate to the email login screen
    private void handleEmailLoginClick(View view) {
        // Cancel the handler and stop the timer
        log("User selected login with email");
        // The tasks are stopped before leaving, so the executor threads do not keep polling or
        // ticking for a screen that is finishing.
        stopHandler();

        Intent loginIntent = new Intent(activity, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }

    // Handle returning to the login screen
    private void handleBackToLoginClick(View view) {
        // Stop the handler and cancel the timer
        log("User selected back to Login");
        stopHandler();

        Intent loginIntent = new Intent(activity, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }

    // Handle getting the short code
    private void handleGetCodeClick(View view) {
        // Used by the try-again button on the error layout. If a code is still cached, it is
        // reused; otherwise a new one is requested.
        getShortCode();
    }

    // Handle focus change for options
    private void handleOptionsFocusChange(View view, boolean hasFocus) {
        // Shared by the three option layouts. Gaining focus draws the styled border, and losing it
        // draws the border in the background color so that it blends in.
        if (hasFocus) {
            setOptionsFocusBorder(view);
        } else {
            setOptionsNormalBorder(view);
        }
    }

    /**
     * Focus listeners for the login and try-again buttons. setStyle attaches them only when the
     * style model has both login and button settings.
     */
    private final View.OnFocusChangeListener loginButtonFocusListener = (view, hasFocus) -> {
        handleLoginFocusChange(view, hasFocus);
    };

    // Handle focus change for login button
    private void handleLoginFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setFocusButtonStyle(btnLogin);
        } else {
            setNormalButtonStyle(btnLogin);
        }
    }

    private final View.OnFocusChangeListener tryAgainButtonFocusListener = (view, hasFocus) -> {
        handleTryAgainFocusChange(view, hasFocus);
    };

    // Handle focus change for try again button
    private void handleTryAgainFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setFocusButtonStyle(btnTryAgain);
        } else {
            setNormalButtonStyle(btnTryAgain);
        }
    }

    // Display the error layout
    private void applyErrorLayout() {
        // Hides every other state layout so that only the error panel shows. It then gives focus
        // to the try-again button so key navigation starts on it.
        findViewById(R.id.layGetCode).setVisibility(View.GONE);
        findViewById(R.id.layCodeActive).setVisibility(View.GONE);
        findViewById(R.id.layCodeAccepted).setVisibility(View.GONE);
        findViewById(R.id.layExpired).setVisibility(View.GONE);
        findViewById(R.id.layWelcome).setVisibility(View.GONE);
        findViewById(R.id.layError).setVisibility(View.VISIBLE);
        btnTryAgain.requestFocus();
    }


    /**
     * Runs on the UI thread, posted from showShortCode. The logo load is guarded so that a failure
     * there cannot stop the layout switch below. It also resets countdownTime to 0, which restarts
     * the displayed countdown at the full window.
     */
    private void applyShortCodeScreen(GetShortCodePojo getShortCodePojo, ImageRequestOptions options) {
        try {
            ImageLoader.loadUrl(activity, getShortCodePojo.getHeading_logo(), -1, ImageOptions.defaultOptions(), options, imgLogo);
        } catch (Exception e) {
            Logger2.error(e);
        }

        // Show the get code layout and hide others
        findViewById(R.id.layGetCode).setVisibility(View.VISIBLE);
        findViewById(R.id.layExpired).setVisibility(View.GONE);
        findViewById(R.id.layCodeActive).setVisibility(View.GONE);
        findViewById(R.id.layCodeAccepted).setVisibility(View.GONE);
        findViewById(R.id.layWelcome).setVisibility(View.GONE);
        findViewById(R.id.layError).setVisibility(View.GONE);

        // Reset countdown
        countdownTime = 0;
    }

    /**
     * Posts message 100, the only value moveNextHandler acts on, to the main looper.
     */
    private void sendMoveNextMessage() {
        moveNextHandler.obtainMessage(100).sendToTarget();
    }

    // Finish the login and move to the application
    private final Handler moveNextHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // For message 100 it writes the login log and clears the channel-list flag.
                    // commit writes synchronously, so the flag is saved before routing. It then
                    // routes to the next activity, sets login state 1, tags crash reports with the
                    // user's email, blanks the last and previous channel ids, starts background
                    // services and finishes this screen.
                    if (msg.what == 100) {
                        CrashReporter.getInstance().log("Move to application ");
                        createLoginLog(activity);
                        SharedPreferences afterLoginPref = PreferenceManager.getDefaultSharedPreferences(activity);
                        afterLoginPref.edit().putBoolean("IsChannelListUpdate182", false).commit();
                        showMessageToUser(R.string.successful_logged_in);
                        MyApplication.startRoutedActivity(ShortCodeLoginActivity.this);
                        PreferenceStore.setLoginState(activity, 1);
                        CrashReporter.getInstance().setCustomKey("Email", PreferenceStore.getUser(activity).getEmail());
                        PreferenceStore.putString(activity, "LastPlayedChannelId", "");
                        PreferenceStore.putString(activity, "PreviousPlayedChannelId", "");
                        BackgroundServices.start();
                        finish();
                    }
                }
            };


    // Show the welcome screen
    private void applyWelcomeScreen(String username) {
        // Shows the welcome layout with the user's first name, then waits 2000 ms before handing
        // over to moveNextHandler. Since it is called through runOnUiThread, the no-argument
        // Handler posts to the main looper.
        findViewById(R.id.layWelcome).setVisibility(View.VISIBLE);
        findViewById(R.id.layCodeActive).setVisibility(View.GONE);
        findViewById(R.id.layGetCode).setVisibility(View.GONE);
        findViewById(R.id.layCodeAccepted).setVisibility(View.GONE);
        findViewById(R.id.layError).setVisibility(View.GONE);
        findViewById(R.id.layExpired).setVisibility(View.GONE);
        txtWelcomeUser.setText("Welcome back, " + username + "!");
        new Handler().postDelayed(() -> sendMoveNextMessage(), 2000);
    }


    /**
     * Runs once per second on an executor thread, which is why view updates are posted to the
     * views. Example: with COUNTDOWN 120000 and countdownTime 0, 120 s remain, shown as 02:00, and
     * after the increment the next tick shows 01:59. The 121st tick finds countdownTime equal to
     * COUNTDOWN and posts the expiry to the UI thread.
     */
    private void updateCountdownTick() {
        if (countdownTime >= COUNTDOWN) {
            runOnUiThread(this::expireCountdown);
        } else {
            long remainingTime = (COUNTDOWN - countdownTime) / 1000;
            long minutes = remainingTime / 60;
            int seconds = (int) (remainingTime % 60);
            txtExpiresIn.post(() -> setExpiresInText(minutes, seconds));
            txtExpiresInActive.post(() -> setExpiresInActiveText(minutes, seconds));
            countdownTime += 1000; // Increment timer by 1 second
        }
    }

    /**
     * Shows the expired panel and stops both tasks. It then clears the cached code, so
     * getShortCode fetches a fresh code from the server instead of showing the old one again.
     */
    private void expireCountdown() {
        log("Time expired or count down completed or session timeout");
        findViewById(R.id.layGetCode).setVisibility(View.GONE);
        findViewById(R.id.layExpired).setVisibility(View.VISIBLE);
        stopHandler();
        shortCodePojo = null;
        getShortCode();
    }

    /**
     * Locale.ENGLISH keeps the digits ASCII, and %02d pads them; for example, 1 minute 5 seconds
     * reads Expires in 01:05. The next method formats the active panel's label the same way.
     */
    private void setExpiresInText(long minutes, int seconds) {
        txtExpiresIn.setText(String.format(Locale.ENGLISH, "Expires in %02d:%02d", minutes, seconds));
    }

    private void setExpiresInActiveText(long minutes, int seconds) {
        txtExpiresInActive.setText(String.format(Locale.ENGLISH, "Expires in %02d:%02d", minutes, seconds));
    }

    /**
     * Body of the repeating poll task; it runs on an executor thread every few seconds while a
     * code is shown.
     */
    private void runPollStep() {
        // Perform polling of the short code (network call or other operation)
        pullShortCode();

    }

    private void pullShortCode() {
        // pollFeature is null after stopHandler or before startPollShortCode has assigned it. A
        // run that was already queued then ends here without sending a request.
        if (pollFeature == null) {
            Logger2.debug("pollFeatuer is null");
            return;
        }
        boolean isPaused = MyApplication.isPausedFlag;

        ApiService apiService = (ApiService) SearchUtils.builderFor("https://starvision.uneecontrol.com/", false).build().create();
        // Each poll sends the code and nonce from the latest showShortCode. The call is kept in a
        // field so that getShortCode can cancel it. Replies are handled by ShortCodePollCallback,
        // which holds this activity.
        pollShortCodeApi = apiService.authShortCodes("poll", shortCode, nonce, MasterActivity.getDeviceID(), PreferenceStore.getConfig(ShortCodeLoginActivity.this).getRegionId(), PreferenceStore.getFranchises(activity));
        Logger2.debug("poll Request=" + shortCode + ", nonce=" + nonce + ", deviceId=" + MasterActivity.getDeviceID() + " sessionID=" + sessionId);
        SearchUtils.enqueue(activity, pollShortCodeApi, new ShortCodePollCallback(this));
    }

    /**
     * First of two login steps after a CREDS_READY poll. It asks the configured middleware for an
     * auth value for the received user and password, then passes the raw response body to
     * getLoginRequest as that value. A middleware set to the literal text NULL only shows a
     * contact-administrator message, and the screen stays as it is.
     */
    private void getAuthRequest(String user, String pass) {
        CrashReporter.getInstance().log("Generating Auth");
        String middlewareUrl = PreferenceStore.getConfig(ShortCodeLoginActivity.this).getMiddleware();
        if (middlewareUrl.equals("NULL")) {
            showMessageToUser(R.string.contact_to_administrator);
            return;
        }
        ApiService apiService = (ApiService) SearchUtils.forUrl(middlewareUrl).create();
        ApiCall<String> getRequest = apiService.generateAuth(user, pass, MasterActivity.getDeviceID(), "1");
        SearchUtils.enqueue(activity, getRequest, new ApiCallback() {
            @Override
            public void onFailure(String errorMessage, int statusCode, String url) {
                CrashReporter.getInstance().log("Failed to generate Auth " + errorMessage + " code=" + statusCode);
                log("Failed to generate Auth " + errorMessage + " code=" + statusCode);
                showErrorScreen();
            }

            @Override
            public void onSuccess(String response) {
                CrashReporter.getInstance().log("Auth generated");
                getLoginRequest(response, user, pass);
            }
        });
    }

    /**
     * Sends the login with the auth value, device id, name, size, firmware, MAC address, platform,
     * app version, the push token and its platform. The parsed LoginModel decides the branch: a
     * non-empty response object is a normal login, status 705 or DUAL_LOGIN_ATTEMPT leads to the
     * device list, and anything else shows a message.
     */
    private void getLoginRequest(String auth, String user, String pass) {
        String middleware = PreferenceStore.getConfig(ShortCodeLoginActivity.this).getMiddleware();

        if (middleware.equals("NULL")) {
            CrashReporter.getInstance().log("Try to login but Middleware is blank");
            showMessageToUser(R.string.contact_to_administrator);
            return;
        }

        ApiService apiService = (ApiService) SearchUtils.forUrl(middleware).create();
        String token = "auth=" + auth;
        String deviceID = deviceInfoHelper.getDeviceId();
        String deviceNames = deviceInfoHelper.getDeviceName();
        // Keeps only ASCII letters, digits and spaces; for example, Living-Room TV #2 is sent as
        // LivingRoom TV 2.
        String sanitizedDeviceName = deviceNames.replaceAll("[^a-zA-Z0-9 ]", "");
        String deviceSize = DeviceInfoHelper.getDeviceSize(ShortCodeLoginActivity.this);
        String firmware = DeviceInfoHelper.getFirmware();
        String macAddress = deviceInfoHelper.getMacAddress().concat("");
        String platform = DeviceInfoHelper.getPlatform();

        ApiCall<String> loginCall = apiService.login(token, user, pass, deviceID, "1", "1", "1.8.91", sanitizedDeviceName, deviceSize, firmware, macAddress, platform, "Android", currentPlatform, notificationToken);
        SearchUtils.enqueue(activity, loginCall, new ApiCallback() {
            @Override
            public void onFailure(String errorMessage, int statusCode, String url) {
                log("Failed to login  Code=" + statusCode + " URL=" + url + " error=" + errorMessage);
                showErrorScreen();
            }

            @Override
            public void onSuccess(String response) {
                loading.setVisibility(View.INVISIBLE);
                LoginModel loginModel = new JsonMapper().parse(new StringReader(response), new JsonType<>(LoginModel.class));
                CrashReporter.getInstance().log("Successfully Login with credentials");
                // The session and channel caches are cleared on every successful response, before
                // the result is checked. Channel data from an earlier login is therefore not
                // reused, even when this attempt is refused.
                PreferenceStore.clearSession(activity);
                ChannelRepository.clear();
                ChannelRepository.reset();
                if (!loginModel.getLoginResponseObject().isEmpty()) {

                    // The credentials and token are saved, with skin 1 as the default until the
                    // style model's default_skin replaces it below.
                    PreferenceStore.putString(activity, "LOGIN_USERNAME", user);
                    PreferenceStore.putString(activity, "LOGIN_PASSWORD", pass);
                    PreferenceStore.putString(activity, "LOGIN_TOKEN", "auth=" + auth);
                    PreferenceStore.putString(activity, "SkinId", "1");
                    activity.setUserId();

                    if (SplashActivity.mStyleModel != null) {
                        String skinId = "" + SplashActivity.mStyleModel.getDefault_skin();
                        PreferenceStore.putString(activity, "SkinId", skinId);

                        // SkinType comes from the first skin whose layout matches the saved
                        // SkinLayout. When no layout is saved, it comes from the first skin whose
                        // id equals the default skin id. The type is lower-cased, and with no
                        // match SkinType keeps its previous value.
                        String skinLayout = PreferenceStore.getString(activity, "SkinLayout");
                        for (StyleSkin skin : SplashActivity.mStyleModel.getSkins()) {
                            if (skinLayout.isEmpty()) {
                                if (skin.getSkin_id().equalsIgnoreCase(skinId)) {
                                    PreferenceStore.putString(activity, "SkinType", skin.getSkin_type().toLowerCase());
                                    break;
                                }
                            } else {
                                if (skin.getSkin_layout().equalsIgnoreCase(skinLayout)) {
                                    PreferenceStore.putString(activity, "SkinType", skin.getSkin_type().toLowerCase());
                                    break;
                                }
                            }
                        }
                    }

                    // The user data is the first entry of the first response object. It is saved
                    // before the device check because both outcomes of that check use it.
                    LoginUserDatum loginUserDatum = loginModel.getLoginResponseObject().get(0).getUserData().get(0);
                    PreferenceStore.saveUser(ShortCodeLoginActivity.this, loginUserDatum);

                    // Counts the devices on the account. Only a count above maxLoginLimit, with
                    // nothing just deleted, opens AllDeviceActivity with the login and device
                    // details. For example, with a limit of 3, three devices continue and four
                    // open the list.
                    getAllDevices(new MasterActivity.DEVICE_CALLBACK() {
                        @Override
                        public void checkForDeviceLimit(int totalDeviceCount, boolean isDeleted) {
                            if (totalDeviceCount > loginUserDatum.getMaxLoginLimit() && !isDeleted) {
                                createLoginLog(activity);
                                startActivity(new Intent(ShortCodeLoginActivity.this, AllDeviceActivity.class).putExtra("userName", user)
                                        .putExtra("password", pass).putExtra("deviceId", deviceInfoHelper.getDeviceId()).putExtra("deviceName", deviceInfoHelper.getDeviceName()).putExtra("deviceSize", DeviceInfoHelper.getDeviceSize(ShortCodeLoginActivity.this)).putExtra("firmware", DeviceInfoHelper.getFirmware()).putExtra("macAddress", deviceInfoHelper.getMacAddress()).putExtra("token", notificationToken));
                            } else {
                                try {
                                    // Deletes the stored api_response.json so that later loading
                                    // starts without the earlier cached response. A failure here
                                    // is only printed and does not stop the login.
                                    File file = new File(getApplicationContext().getFilesDir(), "api_response.json");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Marks the login and resets the EPG download flags, stamping the
                                // start date with the current time, so guide data is downloaded
                                // again for this account.
                                PreferenceStore.putInt(1, activity, "LOGIN_PREF");
                                PreferenceStore.putLong(activity, "EPG_Start_Date", Calendar.getInstance().getTimeInMillis());
                                PreferenceStore.putBoolean(activity, "isEPGDataRemoved", true);
                                PreferenceStore.putBoolean(activity, "isSingleDayDataDownloaded", false);
                                PreferenceStore.putBoolean(activity, "isNotifyEPGDownloadComplete", true);
                                PreferenceStore.putString(activity, "isEPGDownloaded", "");

                                MyApplication mc = (MyApplication) getApplicationContext();
                                // The welcome screen shows only after fetchLoginData succeeds. On
                                // failure its message is shown and this screen stays on the
                                // accepted layout, with polling already stopped.
                                mc.fetchLoginData(new ApiCallback() {
                                    @Override
                                    public void onFailure(String errorMessage, int statusCode, String url) {
                                        showMessageToUser(errorMessage);
                                    }

                                    @Override
                                    public void onSuccess(String responses) {
                                        mc.checkControlUrl();
                                        showWelcomeScreen(loginUserDatum.getFirstname());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure() {
                            log("Failed to get device details ");
                            showErrorScreen();
                        }
                    }, false);
                } else {
                    // For status 705 or DUAL_LOGIN_ATTEMPT, the same credentials and skin settings
                    // are saved. The device list then opens whatever count getAllDevices reports,
                    // and the user is not saved on this path.
                    if (loginModel.getStatusCode() == 705 || loginModel.getErrorDescription().equals("DUAL_LOGIN_ATTEMPT")) {
                        PreferenceStore.putString(activity, "LOGIN_USERNAME", user);
                        PreferenceStore.putString(activity, "LOGIN_PASSWORD", pass);
                        PreferenceStore.putString(activity, "LOGIN_TOKEN", "auth=" + auth);
                        PreferenceStore.putString(activity, "SkinId", "1");

                        if (SplashActivity.mStyleModel != null) {
                            String skinId = "" + SplashActivity.mStyleModel.getDefault_skin();
                            PreferenceStore.putString(activity, "SkinId", skinId);
                            String skinLayout = PreferenceStore.getString(activity, "SkinLayout");
                            for (StyleSkin skin : SplashActivity.mStyleModel.getSkins()) {
                                if (skinLayout.isEmpty()) {
                                    if (skin.getSkin_id().equalsIgnoreCase(skinId)) {
                                        PreferenceStore.putString(activity, "SkinType", skin.getSkin_type().toLowerCase());
                                        break;
                                    }
                                } else if (skin.getSkin_layout().equalsIgnoreCase(skinLayout)) {
                                    PreferenceStore.putString(activity, "SkinType", skin.getSkin_type().toLowerCase());
                                    break;
                                }
                            }
                        }

                        createLoginLog(activity);
                        getAllDevices(new MasterActivity.DEVICE_CALLBACK() {
                            @Override
                            public void checkForDeviceLimit(int totalDeviceCount, boolean isDeleted) {
                                startActivity(new Intent(ShortCodeLoginActivity.this, AllDeviceActivity.class).putExtra("userName", user)
                                        .putExtra("password", pass).putExtra("deviceId", deviceInfoHelper.getDeviceId()).putExtra("deviceName", deviceInfoHelper.getDeviceName()).putExtra("deviceSize", DeviceInfoHelper.getDeviceSize(ShortCodeLoginActivity.this)).putExtra("firmware", DeviceInfoHelper.getFirmware()).putExtra("macAddress", deviceInfoHelper.getMacAddress()).putExtra("token", notificationToken));
                            }

                            @Override
                            public void onFailure() {
                                log("Failed to get device details ");
                                showErrorScreen();
                            }
                        }, false);
                    } else {
                        // Any other refusal: a locked account gets a fixed message, and everything
                        // else shows the server's extra data text.
                        if (loginModel.getErrorDescription().equalsIgnoreCase("ACCOUNT_LOCKED")) {
                            showMessageToUser("Your account is locked.");
                        } else {
                            showMessageToUser(loginModel.getExtraData());
                        }
                    }
                }
            }

        });
    }

    /**
     * Gives the expires-in label the style's button border and background. Every checked button
     * field must be non-empty; otherwise the label keeps its layout look.
     */
    private void setExpiresInBorder() {
        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
            StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
            if (buttons != null && !buttons.getBorderWidth().isEmpty() && !buttons.getLargefontSize().isEmpty() && !buttons.getBackgroundColor().isEmpty() && !buttons.getBorderColor().isEmpty() && buttons.getTextColor().length() > 0) {
                // Takes the first space-separated token and drops px, so 3px solid becomes 3. A
                // non-numeric value throws NumberFormatException, which setStyle catches on this
                // path.
                String borderWidth = buttons.getBorderWidth().split(" ")[0].replace("px", "");
                int strokeWidth = Integer.parseInt(borderWidth);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(strokeWidth, Color.parseColor(buttons.getBorderColor()));
                // Default background color
                gradientDrawable.setColor(Color.parseColor(buttons.getBackgroundColor()));
                txtExpiresIn.setBackground(gradientDrawable);
            }
        }

    }

    /**
     * Focused look for the option layouts: a border in the style's border color over the button
     * background color, with 20 px corners. The large font size is parsed but not applied.
     */
    private void setOptionsFocusBorder(View itemView) {
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
                if (buttons != null && buttons.getBorderWidth().length() > 0 && buttons.getLargefontSize().length() > 0 && buttons.getBackgroundColor().length() > 0 && buttons.getBorderColor().length() > 0 && buttons.getTextColor().length() > 0) {
                    String borderWidth = buttons.getBorderWidth().split(" ")[0].replace("px", "");
                    String fontSize = buttons.getLargefontSize().split(" ")[0].replace("px", "");
                    int strokeWidth = Integer.parseInt(borderWidth);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setStroke(strokeWidth, Color.parseColor(buttons.getBorderColor()));          // Focused border color
                    // Default background color
                    gradientDrawable.setColor(Color.parseColor(buttons.getBackgroundColor()));
                    gradientDrawable.setCornerRadius(20);
                    itemView.setBackground(gradientDrawable);
                }
            }
        }
    }

    /**
     * Unfocused look, using the same stroke width as the focused look so the option keeps its size
     * when focus moves. It sets no corner radius.
     */
    private void setOptionsNormalBorder(View itemView) {
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
                if (buttons != null && buttons.getBorderWidth().length() > 0 && buttons.getLargefontSize().length() > 0 && buttons.getBackgroundColor().length() > 0 && buttons.getBorderColor().length() > 0 && buttons.getTextColor().length() > 0) {
                    String borderWidth = buttons.getBorderWidth().split(" ")[0].replace("px", "");
                    String fontSize = buttons.getLargefontSize().split(" ")[0].replace("px", "");
                    int strokeWidth = Integer.parseInt(borderWidth);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // Border takes the background color when not focused
                    gradientDrawable.setStroke(strokeWidth, Color.parseColor(buttons.getBackgroundColor()));
                    // Default background color
                    gradientDrawable.setColor(Color.parseColor(buttons.getBackgroundColor()));

                    itemView.setBackground(gradientDrawable);
                }
            }
        }
    }

    /**
     * Applies the downloaded style: body background, expires-in border, button looks and focus
     * listeners. With no style model, or with login style but no buttons, the primary color is
     * used; with a model but no login section, nothing changes. Any exception, such as a malformed
     * color, a width parse error or missing globals, is logged and reported so the screen still
     * opens.
     */
    private void setStyle() {
        try {
            if (SplashActivity.mStyleModel != null) {
                if (SplashActivity.mStyleModel.getLogin() != null) {
                    StyleLogin mLoginDTO = SplashActivity.mStyleModel.getLogin();
                    StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
                    if (mLoginDTO != null && buttons != null) {
                        String backgroundColor = checkValueIsNull(SplashActivity.mStyleModel.getGlobals().getBody().getBackgroundColor(), "#002856");
                        shortCodeLoginContainer.setBackgroundColor(Color.parseColor(backgroundColor));
                        setExpiresInBorder();
                        setNormalButtonStyle(btnLogin);
                        setNormalButtonStyle(btnTryAgain);
                        btnLogin.setOnFocusChangeListener(loginButtonFocusListener);
                        btnTryAgain.setOnFocusChangeListener(tryAgainButtonFocusListener);
                        findViewById(R.id.layoutOpt2).setOnFocusChangeListener(focusChangeListener);
                        findViewById(R.id.layoutOpt1).setOnFocusChangeListener(focusChangeListener);
                        findViewById(R.id.layoutOpt3).setOnFocusChangeListener(focusChangeListener);
                    } else {
                        shortCodeLoginContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary, getTheme()));
                    }

                }
            } else {
                shortCodeLoginContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            }
        } catch (Exception e) {
            Logger2.error(e);
            ErrorLogger.report(e);
        }
    }

    /**
     * Stops both tasks before showing the error, so no later poll or expiry replaces the error
     * layout. The layout change is posted to the UI thread, so any thread can call this.
     */
    private void showErrorScreen() {
        log("Shown Error message on the screen");
        stopHandler();
        runOnUiThread(() -> applyErrorLayout());
    }

    /**
     * Displays a code and starts its session: it posts the layout switch, starts the QR thread,
     * copies the code, nonce and window, fills the texts and the link, then calls startHandler. It
     * sets the text views directly, so callers must be on the UI thread.
     */
    private void showShortCode(GetShortCodePojo getShortCodePojo) {
        ImageRequestOptions options = (ImageRequestOptions) new ImageRequestOptions().cacheStrategy(CachePolicy.NONE);
        runOnUiThread(() -> applyShortCodeScreen(getShortCodePojo, options));

        LoadQRCodeTask loadQRCodeTask = new LoadQRCodeTask(imgQRCode, qrCodeProgress, activity, getShortCodePojo.getQrUrl());
        loadQRCodeTask.start();

        shortCode = getShortCodePojo.getShortCode();
        nonce = getShortCodePojo.getNonce();
        COUNTDOWN = getShortCodePojo.getExpiresIn() * 1000;

        Logger2.debug("shortCode=" + shortCode);

        if (shortCode != null && !shortCode.isEmpty()) {
            shortCodeTV.setText(shortCode);
            shortCodeTVActive.setText(shortCode);
        } else {
            shortCodeTV.setText("");
            shortCodeTVActive.setText("");
        }

        String strGo = "Go to:<br><a href='";
        String strEnter = "'>";
        String strSiteName = "</a><br>Enter this code";
        String url = getShortCodePojo.getQrUrl();
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        url = url.replace("https://", "");
        String html = strGo + url + strEnter + url + strSiteName;
        txtOption2TV.setText(Html.fromHtml(html));
        startHandler();
    }

    private void showWelcomeScreen(String username) {
        // Show user welcome info and move to next screen
        CrashReporter.getInstance().log("Welcome screen visible with " + username);
        runOnUiThread(() -> {
            applyWelcomeScreen(username);
        });

    }

    /**
     * Builds the QR image off the UI thread. The constructor runs on the creating thread and shows
     * the loader at once, so it must be created on the UI thread. run encodes the image, then
     * posts the result back only while the activity is alive.
     */
    public class LoadQRCodeTask extends Thread {
        private ImageView qrImage;
        private String qrcode;
        private Loader qrLoader;
        private MasterActivity activity;

        public LoadQRCodeTask(ImageView qrImage, Loader qrLoader, MasterActivity activity, String qrcode) {
            this.qrImage = qrImage;
            this.qrLoader = qrLoader;
            this.activity = activity;
            this.qrcode = qrcode;
            StringUtils.logWithPrefix("LoadQRCodeTask -> ", qrcode);
            setLoaderVisibility(true);
        }

        /**
         * Step that runs on the UI thread. It hides the loader, then either hides the image when
         * encoding failed or loads the bitmap, sized to the 500px dimension and center-cropped.
         */
        private void applyQrBitmap(Bitmap qrBitmap) {
            setLoaderVisibility(false);
            if (qrBitmap == null) {
                qrImage.setVisibility(View.GONE);
                return;
            }

            ImageRequestOptions options = (ImageRequestOptions) ((ImageRequestOptions) ((ImageRequestOptions) new ImageRequestOptions().size(getResources().getDimensionPixelSize(R.dimen.dimen_500px), getResources().getDimensionPixelSize(R.dimen.dimen_500px))).centerCrop()).placeholder(R.drawable.ic_action_bird_no_image);
            ImageLoader.loadBitmap(activity, qrBitmap, options, qrImage);
        }

        /**
         * Encodes the text with error level H and a margin of 1, then copies the matrix cell by
         * cell into a black-on-white ARGB bitmap, one pixel per cell, leaving scaling to the image
         * loader. Any encoding error is logged and yields null.
         */
        private Bitmap loadQRBitmap(String qrcode) {
            int writerType = 7;
            try {
                Map<QrHintKey, Object> hintMap = new HashMap<QrHintKey, Object>();
                hintMap.put(QrHintKey.ERROR_CORRECTION, QrErrorLevel.H);
                hintMap.put(QrHintKey.MARGIN, 1);

                CodeWriter qrCodeWriter = new CodeWriter(writerType);
                PixelMatrix bitMatrix = qrCodeWriter.encode(qrcode, QrFormat.QR_CODE, hintMap);

                int width = bitMatrix.width;
                int height = bitMatrix.height;
                Bitmap bwBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        bwBitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                return bwBitmap;
            } catch (WriterException e) {
                Logger2.error(e);
            } catch (Exception e) {
                Logger2.error(e);
            }
            return null;
        }

        /**
         * Exactly one of the QR image and its loader is visible at any time.
         */
        private void setLoaderVisibility(boolean isLoading) {
            qrImage.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            qrLoader.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        @Override
        public void run() {
            Bitmap rawQrBitmap = loadQRBitmap(qrcode);

            // If the activity finished or was destroyed during encoding, the result is discarded,
            // so no view of a closed screen is touched.
            if (activity != null && qrImage != null && qrLoader != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.runOnUiThread(() -> applyQrBitmap(rawQrBitmap));
            }
        }
    }

    /**
     * Replaces any running countdown with one that ticks every second, starting now. It does
     * nothing on a shut-down executor, so it relies on startHandler having just created a fresh
     * one.
     */
    private void startCountDownTimer() {
        if (this.countdownFeature != null) {
            this.countdownFeature.cancel(true);
            this.countdownFeature = null;
        }
        if (this.scheduledExecutorService != null && !this.scheduledExecutorService.isShutdown()) {
            this.countdownFeature = this.scheduledExecutorService.scheduleWithFixedDelay(this::updateCountdownTick, 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Starts a session for the shown code: a new id, the old countdown cancelled, the old executor
     * shut down and replaced by a two-thread pool, then the countdown and poll restarted. The
     * replacement is required because stopHandler shuts the executor down, and a shut-down
     * executor accepts no new tasks.
     */
    private void startHandler() {
        this.sessionId = UUID.randomUUID().toString();
        log("New session started");
        if (this.countdownFeature != null) {
            this.countdownFeature.cancel(true);
            this.countdownFeature = null;
        }

        if (this.scheduledExecutorService != null) {
            this.scheduledExecutorService.shutdown();
            this.scheduledExecutorService = null;
        }

        this.scheduledExecutorService = Executors.newScheduledThreadPool(2);
        startCountDownTimer();
        startPollShortCode();
    }

    /**
     * The first poll runs 2 s after start, and each later one 3 s after the previous run returns.
     * It needs a live executor, which startHandler supplies, because a shut-down executor rejects
     * the task.
     */
    private void startPollShortCode() {
        if (this.pollFeature != null) {
            this.pollFeature.cancel(true);
            this.pollFeature = null;
        }
        this.pollFeature = this.scheduledExecutorService.scheduleWithFixedDelay(this::runPollStep, 2, 3, TimeUnit.SECONDS);
    }

    /**
     * cancel(true) also interrupts a task that is running. The fields are nulled so that
     * pullShortCode and later restarts see the tasks as gone. The executor is shut down but left
     * in its field, so startCountDownTimer will not schedule on it, and only startHandler can
     * resume work.
     */
    private void stopHandler() {
        if (this.pollFeature != null) {
            boolean result = this.pollFeature.cancel(true);
            Logger2.debug("pollFeature is " + (result ? " successfully " : " failed to ") + " cancelled");
            this.pollFeature = null;
            log("poll request is stopped with result=" + result);
        }

        if (this.countdownFeature != null) {
            boolean result = this.countdownFeature.cancel(true);
            Logger2.debug("countdownFeature is " + (result ? " successfully " : " failed to ") + " cancelled");
            this.countdownFeature = null;
        }

        if (this.scheduledExecutorService != null) {
            this.scheduledExecutorService.shutdown();
            Logger2.debug("scheduledExecutorService is shutting down");
            log("scheduler stopped as well as session is closed");
        }
    }

    /**
     * Static access to the shared code. The success callback in getShortCode writes and then reads
     * it through these accessors.
     */
    public static GetShortCodePojo getShortCodePojo() {
        return shortCodePojo;
    }

    public static void setShortCodePojo(GetShortCodePojo shortCodePojo) {
        ShortCodeLoginActivity.shortCodePojo = shortCodePojo;
    }

    // Accessors used by ShortCodePollCallback
    public static void requestStopHandler(ShortCodeLoginActivity activity) {
        activity.stopHandler();
    }

    /**
     * Asks for a code again. The static code is reused if it is still set, and the server is asked
     * only when it is null.
     */
    public static void startGetShortCode(ShortCodeLoginActivity activity) {
        activity.getShortCode();
    }

    public static void logMessage(ShortCodeLoginActivity activity, String message) {
        activity.log(message);
    }

    public static void triggerErrorScreen(ShortCodeLoginActivity activity) {
        activity.showErrorScreen();
    }

    public static TextView getShortCodeTV(ShortCodeLoginActivity activity) {
        return activity.shortCodeTV;
    }

    public static View getLoading(ShortCodeLoginActivity activity) {
        return activity.loading;
    }

    /**
     * Entry point for the user and password taken from a CREDS_READY poll reply; it starts the
     * two-step login.
     */
    public static void startAuthRequest(ShortCodeLoginActivity activity, String user, String pass) {
        activity.getAuthRequest(user, pass);
    }

    /**
     * Order matters: the layout is set first, Init then binds the views and setStyle styles them.
     * The messaging init only fills the push token and platform name for a later login. An
     * unsupported platform is logged and leaves both empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateScreenOpen("Login", getClass().getSimpleName());
        setContentView(R.layout.activity_short_cut_login);
        Init();
        setStyle();
        final OnInitCallback onInitCallback = new OnInitCallback() {
            @Override
            public void onReady(InitCallbackResponse initCallbackResponse) {
                if (initCallbackResponse.isSuccessFul()) {
                    notificationToken = initCallbackResponse.getToken();
                    Logger2.debug("TV Token = " + notificationToken);
                    currentPlatform = "ADM_PLATFORM".equals(A3LMessaging.getCurrentPlatform(ShortCodeLoginActivity.this)) ? "amazon" : "google";
                }
            }
        };

        try {
            A3LMessaging.init(getApplicationContext(), onInitCallback);
        } catch (PlatformNotSupportedException e) {
            Logger2.error(e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key down clears the PROVISION preferences and returns to the initial screen. The
        // event is still passed to super afterwards.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            SharedPreferences sharedPreferences = this.getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
            sharedPreferences.edit().clear().commit();
            startActivity(new Intent(ShortCodeLoginActivity.this, InitialScreenActivity.class));
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        // Clears the shared code and records a non-fatal exception in the crash reporter, marking
        // that this screen was destroyed.
        super.onDestroy();
        shortCodePojo = null;
        Exception e = new Exception("onDestroy() for Shortcode");
        CrashReporter.getInstance().recordException(e);
    }

    @Override
    public void onPause() {
        // Leaving the screen drops the cached code and stops both tasks. It also flags onResume to
        // fetch a new code rather than continue the old countdown.
        super.onPause();
        Logger2.debug("onPause ==>" + isReGenerateCodeRequired);
        log("Screen paused");
        isReGenerateCodeRequired = true;
        shortCodePojo = null;
        stopHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug("isReGenerateCodeRequired => " + isReGenerateCodeRequired);
        // Fetches only when flagged, which is on the first resume and on every resume after a
        // pause.
        if (isReGenerateCodeRequired) {
            getShortCode();
            isReGenerateCodeRequired = false;
        }
    }
}
