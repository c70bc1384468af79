/*
 * Runs a TV-style device login: it asks a login service for a short code and QR link, shows both
 * with an expiry countdown, and polls the service until another device approves the code and
 * returns credentials. Those credentials go through an auth call and then a login call. A
 * device-limit check then either opens the device list screen or fetches user data, shows a
 * welcome screen and, after a delay, launches the next screen through moveNextHandler. A
 * one-second countdown task and a three-second poll task share one executor, the shortCode and
 * nonce fields and countdownTime; startHandler must create a fresh executor before either is
 * scheduled, and stopHandler cancels both. onResume restarts the whole cycle through getShortCode,
 * and onPause stops it.
 */
package com.norvovik.access.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import com.norvovik.access.comman.DebugLog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvovik.access.network.APIClient;
import unnamed.ApiService;

import com.google.zxing.qrcode.QRCodeWriter;

import com.amazon.A3L.messaging.exception.PlatformNotSupportedException;
import com.bumptech.glide.GenericTransitionOptions;
import com.amazon.A3L.messaging.A3LMessaging;
import com.amazon.A3L.messaging.registration.InitCallbackResponse;
import com.amazon.A3L.messaging.registration.OnInitCallback;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.norvovik.access.R;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.login.LoginModel;
import com.norvovik.access.model.login.LoginUserDatum;
import com.norvovik.access.model.short_code.GetShortCodePojo;
import com.norvovik.access.model.style.StyleButtons;
import com.norvovik.access.model.style.StyleLogin;
import com.norvovik.access.model.style.StyleSkin;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import unnamed.ChannelRepository;

import com.norvovik.access.comman.ExceptionHandler;

import unnamed.ImageLoader;

import retrofit2.Call;

import org.json.JSONObject;

import com.norvovik.access.preference.AppPreferences;

import java.io.File;
import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ShortCodeLoginActivity extends MasterActivity {
    /**
     * Bound to the main looper, so its steps touch views and start activities on the UI thread.
     * Message 100 is the only one it acts on. showWelcomeScreen posts that message two seconds
     * after the welcome text appears; it finishes the login by storing flags, launching the next
     * screen and finishing this activity.
     */
    private final Handler moveNextHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                createLoginLog(activity);
                // commit() writes synchronously, unlike apply(), so the false value is stored
                // before startActivity below runs.
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .edit()
                        .putBoolean("IsChannelListUpdate182", false)
                        .commit();
                showMessageToUser(R.string.login_success_message);
                startActivity(MyApplication.buildLaunchIntent(ShortCodeLoginActivity.this));
                AppPreferences.savePrefs(activity, "LOGIN_PREF", 1);
                // Tags later crash reports with the logged-in user's email, read back from the
                // user data stored in getLoginRequest.
                FirebaseCrashlytics.getInstance().setCustomKey("Email", AppPreferences.getUserData(activity).getEmail());
                AppPreferences.savePrefs(activity, "LastPlayedChannelId", "");
                BackgroundServices.stop();
                finish();
            }
        }
    };
    private View shortCodeLoginContainer;
    /**
     * startHandler replaces this executor on every new code. stopHandler only shuts it down and
     * keeps the reference, which is why startCountDownTimer checks isShutdown before scheduling on
     * it.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(2);
    /**
     * Handle of the one-second countdown task; null whenever no countdown is scheduled.
     */
    private ScheduledFuture<?> countdownFeature = null;
    /**
     * Handle of the poll task. pullShortCode treats null as "polling stopped", so a run that was
     * already queued returns without calling the service once stopHandler has cleared this field.
     */
    private ScheduledFuture<?> pollFeature = null;
    /**
     * Milliseconds of the current code's life already shown. Each countdown tick adds 1000, and
     * getShortCode resets it to 0 on the UI thread when a new code arrives.
     */
    private long countdownTime = 0;
    /**
     * Lifetime of the current code in milliseconds. The default is 120000 (two minutes);
     * getShortCode replaces it with the service's expiresIn seconds times 1000, so 300 becomes
     * 300000.
     */
    private long COUNTDOWN = 120 * 1000;
    private TextView txtExpiresIn, txtExpiresInActive, shortCodeTV, shortCodeTVActive, txtWelcomeUser;
    private ImageView imgQRCode, imgLogo;
    private ProgressBar qrCodeProgress;
    private TextView txtOption2TV;
    private View loading;
    private Button btnLogin, btnTryAgain;
    /**
     * Code and nonce from the latest get_code response; every poll sends both so the service can
     * match the request to this code.
     */
    String shortCode = "";
    /**
     * Set together with shortCode and only read by pullShortCode.
     */
    String nonce = "";
    /**
     * Filled by the A3L init callback in onCreate. It stays an empty string if init fails or has
     * not finished by the time getLoginRequest builds its call.
     */
    private String notificationToken = "";
    /**
     * Either "amazon" or "google" once messaging init succeeds, otherwise empty; sent with the
     * login request and the token.
     */
    private String currentPlatform = "";

    /**
     * Back on key-down clears the stored provisioning and returns to the initial screen. The event
     * is still handed to super after finish(). Polling is stopped by onPause when this activity
     * leaves the foreground.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    AppPreferences.clearProvision(this);
                    startActivity(new Intent(this, InitialScreenActivity.class));
                    finish();
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Binds the views the rest of the class uses, so it must run after setContentView and before
     * setStyle. The back and login buttons both stop the background tasks before switching to the
     * password login screen.
     */
    private void Init() {
        shortCodeLoginContainer = findViewById(R.id.shortCodeLoginContainer);
        imgQRCode = findViewById(R.id.imgQRCode);
        imgLogo = findViewById(R.id.imgLogo);
        loading = findViewById(R.id.loading);
        qrCodeProgress = findViewById(R.id.qr_code_progress);

        shortCodeTV = findViewById(R.id.shortCodeTV);
        shortCodeTVActive = findViewById(R.id.shortCodeTVActive);
        txtOption2TV = findViewById(R.id.txt_option2_TV);

        btnLogin = findViewById(R.id.btn_login);
        btnTryAgain = findViewById(R.id.btn_try_again);
        txtWelcomeUser = findViewById(R.id.txt_welconeUser);

        txtExpiresIn = findViewById(R.id.txt_expires_in);
        txtExpiresInActive = findViewById(R.id.txt_expires_in_active);

        TextView versionNumTV = findViewById(R.id.versionNumTV);
        versionNumTV.setTypeface(getFont());
        String versionNameTxt = "Version. 1.8.80";
        versionNumTV.setText(versionNameTxt);

        // stopHandler runs first so no poll or countdown tick fires against this activity after it
        // is finished.
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            stopHandler();
            startActivity(new Intent(activity, LoginActivity.class));
            finish();
        });

        btnLogin.setOnClickListener(v -> {
            stopHandler();
            startActivity(new Intent(activity, LoginActivity.class));
            finish();
        });
        // Try again requests a fresh code; on success getShortCode restarts both tasks through
        // startHandler.
        btnTryAgain.setOnClickListener(v -> getShortCode());

        btnLogin.setTypeface(getFont());
        btnTryAgain.setTypeface(getFont());
    }

    /**
     * Order matters: the layout must be set before Init binds views, and setStyle needs those
     * views. Messaging init is asynchronous, so the token may still be empty when the first login
     * call is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        generateScreenOpen("Login", this.getClass().getSimpleName());

        setContentView(R.layout.activity_shortcode_login);
        Init();
        setStyle();
        OnInitCallback listener = new OnInitCallback() {
            @Override
            public void onReady(@NonNull InitCallbackResponse r) {
                // Only a SUCCESS status fills the token; any other status leaves both push fields
                // empty.
                if ("SUCCESS".equals(r.status)) {
                    notificationToken = r.token;
                    DebugLog.log("TV Token = " + notificationToken);
                    // The platform label is "amazon" only when A3L reports ADM_PLATFORM; every
                    // other platform is labelled "google".
                    currentPlatform = "ADM_PLATFORM".equals(A3LMessaging.getCurrentPlatform(ShortCodeLoginActivity.this)) ? "amazon" : "google";
                }
            }
        };
        // On devices without a supported push platform the exception is recorded and login carries
        // on without a token.
        try {
            A3LMessaging.init(getApplicationContext(), listener);
        } catch (PlatformNotSupportedException e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Each resume requests a brand-new code, so coming back from another screen never reuses an
     * expired code or nonce.
     */
    @Override
    public void onResume() {
        super.onResume();
        getShortCode();
    }

    /**
     * Stops polling and the countdown while the screen is hidden; onResume starts a fresh cycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        DebugLog.log("onPause ==>0");
        stopHandler();
    }

    /**
     * First step after the service reports CREDS_READY. It trades the received username and
     * password for an auth token, and the raw response body is used as that token. Success passes
     * the token on to getLoginRequest; failure stops the tasks and shows the error screen.
     */
    private void getAuthRequest(String username, String password) {
        String URL = AppPreferences.loadProvision(this).getMiddleware();
        // The provisioning stores the literal text "NULL" when its config was not loaded, so this
        // is a string compare, not a null check.
        if (URL.equals("NULL")) {
            showMessageToUser(R.string.config_data_not_loaded);
            return;
        }
        Call<String> call = APIClient.getClient(URL).create(ApiService.class).generateDemoAuth(
                username,
                password,
                getDeviceID(),
                "1"
        );
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                String token = response;
                getLoginRequest(token, username, password);
            }

            @Override
            public void onFailure(String error,int errorCode, String apiUrl) {
                stopHandler();
                showErrorScreen();
            }
        });
    }

    /**
     * Second login step. It sends the credentials, the token prefixed with "auth=", device details
     * and the push token and platform. Before looking at the outcome it clears stored data and the
     * channel repository, so even a rejected login wipes the previous session. A non-empty
     * response object means success; otherwise the status code and error description choose what
     * happens.
     */
    private void getLoginRequest(String authToken, String username, String password) {
        String URL = AppPreferences.loadProvision(this).getMiddleware();
        if (URL.equals("NULL")) {
            showMessageToUser(R.string.config_data_not_loaded);
            return;
        }
        Call<String> call;
        call = APIClient.getClient(URL).create(ApiService.class).loginTest(
                "auth=" + authToken,
                username,
                password,
                deviceInfoHelper.getDeviceId(),
                "1",
                "1",
                "1.8.80",
                deviceInfoHelper.getDeviceName().replaceAll("[^a-zA-Z0-9 ]", ""),
                deviceInfoHelper.getDeviceSize(this),
                deviceInfoHelper.getFirmware(),
                "" + deviceInfoHelper.getMacAddress(),
                deviceInfoHelper.getOsVersion(),
                "Android",
                currentPlatform,
                notificationToken
        );
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                loading.setVisibility(View.INVISIBLE);
                LoginModel loginModel = new Gson().fromJson(new StringReader(response), new TypeToken<LoginModel>() {
                });
                AppPreferences.clearDB(activity);
                ChannelRepository.clear();
                ChannelRepository.reset();
                // An empty response list is the failure signal; the error fields are only read in
                // the else branch.
                if (!loginModel.getLoginResponseObject().isEmpty()) {
                    AppPreferences.savePrefs(activity, "LOGIN_USERNAME", username);
                    AppPreferences.savePrefs(activity, "LOGIN_PASSWORD", password);
                    AppPreferences.savePrefs(activity, "LOGIN_TOKEN", "auth=" + authToken);
                    // "1" is the fallback skin; it is overwritten below when the style model is
                    // loaded.
                    AppPreferences.savePrefs(activity, "SkinId", "1");
                    activity.setUserId();

                    // Choosing the skin type: with no saved SKINLayout the default skin id is
                    // matched; otherwise the saved layout is matched. The first match wins through
                    // break, and if nothing matches, SkinType keeps its earlier value.
                    if (SplashActivity.mStyleModel != null) {
                        String skinId = "" + SplashActivity.mStyleModel.getDefault_skin();
                        AppPreferences.savePrefs(activity, "SkinId", skinId);

                        String lastSkinLayout = AppPreferences.getPrefs(activity, "SKINLayout");
                        for (StyleSkin skin : SplashActivity.mStyleModel.getSkins()) {
                            if (lastSkinLayout.isEmpty()) {
                                if (skin.getSkin_id().equalsIgnoreCase(skinId)) {
                                    AppPreferences.savePrefs(activity, "SkinType", skin.getSkin_type().toLowerCase());
                                    break;
                                }
                            } else {
                                if (skin.getSkin_layout().equalsIgnoreCase(lastSkinLayout)) {
                                    AppPreferences.savePrefs(activity, "SkinType", skin.getSkin_type().toLowerCase());
                                    break;
                                }
                            }
                        }
                    }

                    // Only the first user record of the first response object is used; an empty
                    // inner list would throw here.
                    LoginUserDatum userData = loginModel.getLoginResponseObject().get(0).getUserData().get(0);
                    AppPreferences.setUserData(ShortCodeLoginActivity.this, userData);
                    // getAllDevices reports the account's device count. Example: with a limit of
                    // 3, a count of 4 on a device that is not a new login opens the device list,
                    // while a count of 3 continues the login here.
                    getAllDevices(new DEVICE_CALLBACK() {
                        @Override
                        public void checkForDeviceLimit(int size, boolean isNewDeviceLogin) {
                            if (size > userData.getMaxLoginLimit() && !isNewDeviceLogin) {
                                createLoginLog(activity);
                                // The device list screen gets the credentials and device details
                                // so it can retry the login after a device is removed. This
                                // activity is not finished, so back returns here.
                                startActivity(new Intent(ShortCodeLoginActivity.this, AllDeviceActivity.class)
                                        .putExtra("userName", username)
                                        .putExtra("password", password)
                                        .putExtra("deviceId", deviceInfoHelper.getDeviceId())
                                        .putExtra("deviceName", deviceInfoHelper.getDeviceName())
                                        .putExtra("deviceSize", deviceInfoHelper.getDeviceSize(ShortCodeLoginActivity.this))
                                        .putExtra("firmware", deviceInfoHelper.getFirmware())
                                        .putExtra("macAddress", deviceInfoHelper.getMacAddress())
                                        .putExtra("token", notificationToken));
                            } else {
                                try {
                                    // Removes the cached API response from the app files directory
                                    // so data from an earlier session is not reused; a failed
                                    // delete is only printed.
                                    File cacheFile = new File(getApplicationContext().getFilesDir(), "api_response.json");
                                    if (cacheFile.exists()) {
                                        cacheFile.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Marks the user as logged in and resets the EPG flags: now
                                // becomes the EPG start date, existing data counts as removed and
                                // nothing counts as downloaded.
                                AppPreferences.savePrefs(activity, "LOGIN_PREF", 1);
                                AppPreferences.savePrefs(activity, "EPG_Start_Date", Calendar.getInstance().getTimeInMillis());
                                AppPreferences.savePrefs(activity, "isEPGDataRemoved", true);
                                AppPreferences.savePrefs(activity, "isSingleDayDataDownloaded", false);
                                AppPreferences.savePrefs(activity, "isNotifyEPGDownloadComplete", true);
                                AppPreferences.savePrefs(activity, "isEPGDownloaded", "");

                                ((MyApplication) getApplicationContext()).fetchUserData(new APIClient.APICallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        ((MyApplication) getApplicationContext()).stop();
                                        // The welcome screen starts the two-second delay that ends
                                        // in message 100 on moveNextHandler.
                                        showWelcomeScreen(userData.getFirstname());
                                    }

                                    @Override
                                    public void onFailure(String error, int errorCode, String apiUrl) {
                                        // On failure only the error text is shown; the waiting
                                        // screen stays up and nothing is retried here.
                                        showMessageToUser(error);
                                    }
                                });
                            }
                        }

                        public void onFailure() {
                            showErrorScreen();
                        }
                    }, false);
                } else {
                    // Status 705 or DUAL_LOGIN_ATTEMPT is handled as valid credentials on an
                    // account with too many devices. Credentials and skin are stored as on
                    // success, and the device list always opens, whatever count getAllDevices
                    // reports.
                    if (loginModel.getStatusCode() == 705 || loginModel.getErrorDescription().equals("DUAL_LOGIN_ATTEMPT")) {
                        AppPreferences.savePrefs(activity, "LOGIN_USERNAME", username);
                        AppPreferences.savePrefs(activity, "LOGIN_PASSWORD", password);

                        AppPreferences.savePrefs(activity, "LOGIN_TOKEN", "auth=" + authToken);
                        AppPreferences.savePrefs(activity, "SkinId", "1");
                        if (SplashActivity.mStyleModel != null) {
                            String skinId = "" + SplashActivity.mStyleModel.getDefault_skin();

                            AppPreferences.savePrefs(activity, "SkinId", skinId);

                            String lastSkinLayout = AppPreferences.getPrefs(activity, "SKINLayout");
                            for (StyleSkin skin : SplashActivity.mStyleModel.getSkins()) {
                                if (lastSkinLayout.isEmpty()) {
                                    if (skin.getSkin_id().equalsIgnoreCase(skinId)) {
                                        AppPreferences.savePrefs(activity, "SkinType", skin.getSkin_type().toLowerCase());
                                        break;
                                    }
                                } else {
                                    if (skin.getSkin_layout().equalsIgnoreCase(lastSkinLayout)) {
                                        AppPreferences.savePrefs(activity, "SkinType", skin.getSkin_type().toLowerCase());
                                        break;
                                    }
                                }
                            }
                        }

                        // The login is logged before the device list opens, as in the over-limit
                        // case of the success branch.
                        createLoginLog(activity);
                        getAllDevices(new DEVICE_CALLBACK() {
                            @Override
                            public void checkForDeviceLimit(int size, boolean isNewDeviceLogin) {
                                startActivity(new Intent(ShortCodeLoginActivity.this, AllDeviceActivity.class)
                                        .putExtra("userName", username)
                                        .putExtra("password", password)
                                        .putExtra("deviceId", deviceInfoHelper.getDeviceId())
                                        .putExtra("deviceName", deviceInfoHelper.getDeviceName())
                                        .putExtra("deviceSize", deviceInfoHelper.getDeviceSize(ShortCodeLoginActivity.this))
                                        .putExtra("firmware", deviceInfoHelper.getFirmware())
                                        .putExtra("macAddress", deviceInfoHelper.getMacAddress())
                                        .putExtra("token", notificationToken));
                            }

                            public void onFailure() {
                                stopHandler();
                                showErrorScreen();
                            }
                        }, false);
                    } else if (loginModel.getErrorDescription().equalsIgnoreCase("ACCOUNT_LOCKED")) {
                        // A locked account shows a fixed message and leaves the current screen as
                        // it is.
                        showMessageToUser("Your account is locked.");
                    } else {
                        // Any other failure shows the service's extra data text.
                        showMessageToUser(loginModel.getExtraData());
                    }
                }
            }

            @Override
            public void onFailure(String error, int errorCode, String apiUrl) {
                stopHandler();
                showErrorScreen();
            }
        });
    }

    /**
     * Requests a new short code for this device, region and franchise. On a parsed response it
     * resets the screen to the QR view, starts QR generation on its own thread, stores code, nonce
     * and lifetime, shows the login address and starts both tasks. A null parse result changes
     * nothing, so tasks from before keep running.
     */
    private void getShortCode() {
        Call<String> call = APIClient.getClient("https://tvlogin.example/").create(ApiService.class).postDeviceShortCodes(
                "get_code",
                MasterActivity.getDeviceID(),
                AppPreferences.loadProvision(this).getRegionId(), AppPreferences.loadProvision(activity).getFranchise()
        );

        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                loading.setVisibility(View.INVISIBLE);

                GetShortCodePojo getShortCodePojo = new Gson().fromJson(new StringReader(response), new TypeToken<GetShortCodePojo>() {});

                if (getShortCodePojo != null) {
                    // Disk caching is off so the heading logo is fetched again each time and not
                    // served from disk cache.
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE);

                    // View changes and the countdownTime reset run on the UI thread because the
                    // response callback is not assumed to be on it.
                    runOnUiThread(() -> {
                        try {
                            ImageLoader.load(activity, getShortCodePojo.getHeading_logo(), -1, GenericTransitionOptions.withNoTransition(), options, imgLogo);
                        } catch (Exception e) {
                            ExceptionHandler.recordException(e);
                        }
                        findViewById(R.id.qrCodeViewLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.error_container).setVisibility(View.GONE);
                        findViewById(R.id.loginSuccessContainer).setVisibility(View.GONE);
                        findViewById(R.id.waitForLoginContainer).setVisibility(View.GONE);
                        findViewById(R.id.welcomeUserContainer).setVisibility(View.GONE);
                        findViewById(R.id.shortcode_container).setVisibility(View.GONE);
                        countdownTime = 0;
                    });

                    // The task's constructor shows the spinner at once; the QR bitmap is encoded
                    // on the new thread and shown when ready.
                    LoadQRCodeTask loadQRCodeTask = new LoadQRCodeTask(imgQRCode, qrCodeProgress, activity, getShortCodePojo.getQrUrl());
                    loadQRCodeTask.start();

                    shortCode = getShortCodePojo.getShortCode();
                    nonce = getShortCodePojo.getNonce();
                    // The service gives expiresIn in seconds; for example 90 becomes 90000 ms for
                    // the countdown.
                    COUNTDOWN = getShortCodePojo.getExpiresIn() * 1000;
                    // A null or empty code clears both code labels so no stale code stays on
                    // screen.
                    if (shortCode != null && !shortCode.isEmpty()) {
                        shortCodeTV.setText(shortCode);
                        shortCodeTVActive.setText(shortCode);
                    } else {
                        shortCodeTV.setText("");
                        shortCodeTVActive.setText("");
                    }
                    String qrUrl = getShortCodePojo.getQrUrl();
                    if (qrUrl.contains("?")) {
                        qrUrl = qrUrl.substring(0, qrUrl.indexOf("?"));
                    }
                    qrUrl = qrUrl.replace("https://", "");
                    String shortCodeMsg = "Go to:<br><a href='" + qrUrl + "'>" + qrUrl + "</a><br>Enter this code";
                    // Html.fromHtml turns the br tags into line breaks and renders the anchor as a
                    // link-styled label.
                    txtOption2TV.setText(Html.fromHtml(shortCodeMsg));
                    // Starting the tasks only after shortCode and nonce are stored means the first
                    // poll, two seconds later, sends the new values.
                    startHandler();
                }
            }

            // A failed code request is recorded with its HTTP code and URL, and the user gets the
            // error screen with Try again.
            @Override
            public void onFailure(String error, int errorCode, String apiUrl) {
                DebugLog.log("onFailure= getShortCode==" + error);
                ExceptionHandler.recordException(new Exception("Code=" + errorCode + " Error=" + error + " Url=" + apiUrl));
                stopHandler();
                showErrorScreen();
            }
        });
    }

    /**
     * Runs on the executor every three seconds after a two-second start delay. The response is
     * classified by substring checks in a fixed order: expired, APPROVED, CREDS_READY, COMPLETED
     * and PENDING. Anything else stops the tasks, shows the error screen and records the full
     * response with the code and device details.
     */
    private void pullShortCode() {
        // stopHandler clears pollFeature, so a run that was already scheduled ends here without
        // calling the service.
        if (pollFeature == null) {
            return;
        }

        Call<String> call = APIClient.getClient("https://tvlogin.example/").create(ApiService.class).authShortCodes(
                "poll",
                shortCode,
                nonce,
                MasterActivity.getDeviceID(),
                AppPreferences.loadProvision(this).getRegionId(),
                AppPreferences.loadProvision(activity).getFranchise()
        );
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                loading.setVisibility(View.INVISIBLE);
                // Expiry is detected by a status of 0 together with the message, compared
                // case-insensitively; a new code is then requested, which also restarts the tasks.
                if (response.contains("{\"status\":0") && response.toLowerCase(Locale.ENGLISH).contains("code not found or expired.")) {
                    findViewById(R.id.qrCodeViewLayout).setVisibility(View.GONE);
                    findViewById(R.id.shortcode_container).setVisibility(View.VISIBLE);
                    stopHandler();
                    getShortCode();
                    return;
                }
                // APPROVED switches to the success view but keeps polling; credentials arrive in a
                // later CREDS_READY response.
                if (response.contains("\"state\":\"APPROVED\"")) {
                    runOnUiThread(() -> {
                        findViewById(R.id.qrCodeViewLayout).setVisibility(View.GONE);
                        findViewById(R.id.loginSuccessContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.waitForLoginContainer).setVisibility(View.GONE);
                    });
                    return;
                }
                // Missing tv_user or tv_pass fields become empty strings, but a missing
                // credentials object throws, is printed, and polling goes on. Polling is not
                // stopped here; the COMPLETED branch is what stops it.
                if (response.contains("\"state\":\"CREDS_READY\"")) {
                    try {
                        String tvUser = "", tvPass = "";
                        JSONObject json = new JSONObject(response);
                        JSONObject credentialsJson = json.getJSONObject("credentials");

                        tvUser = credentialsJson.optString("tv_user", "");
                        tvPass = credentialsJson.optString("tv_pass", "");

                        final String finalTvUser = tvUser;
                        final String finalTvPass = tvPass;

                        runOnUiThread(() -> {
                            findViewById(R.id.qrCodeViewLayout).setVisibility(View.GONE);
                            findViewById(R.id.loginSuccessContainer).setVisibility(View.GONE);
                            findViewById(R.id.waitForLoginContainer).setVisibility(View.VISIBLE);
                        });

                        // Starts the auth and login chain straight from the poll callback, while
                        // the waiting view is shown.
                        getAuthRequest(finalTvUser, finalTvPass);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // COMPLETED ends polling without changing the view; the login chain already
                // started controls what the user sees next.
                if (response.contains("\"state\":\"COMPLETED\"")) {
                    stopHandler();
                    return;
                }
                // PENDING means the code has not been used yet; the next scheduled poll asks
                // again.
                if (response.contains("\"state\":\"PENDING\"")) {
                    return;
                }
                // Any unknown state ends the cycle; only Try again or a resume starts it again.
                stopHandler();
                showErrorScreen();
                ExceptionHandler.recordException(new Exception("Res:" + response + " poll code=" + shortCode + ", deviceId=" + MasterActivity.getDeviceID()
                        + ", franchises=" + AppPreferences.loadProvision(activity).getFranchise()
                        + ", RegionId=" + AppPreferences.loadProvision(activity).getRegionId()));
            }

            @Override
            public void onFailure(String error, int errorCode, String apiUrl) {
                DebugLog.log("onFailure= pullShortCode==> " + error);
                DebugLog.log("poll code=" + shortCode + ", deviceId=" + MasterActivity.getDeviceID());
                // Timeouts are ignored so the next scheduled poll simply tries again.
                if (error.contains("timeout") || error.contains("timed out")) {
                    return;
                }
                // The expiry check is repeated on the error text, so an expiry reported through
                // the failure path also triggers a new code.
                if (error.contains("{\"status\":0") && error.toLowerCase(Locale.ENGLISH).contains("code not found or expired.")) {
                    findViewById(R.id.qrCodeViewLayout).setVisibility(View.GONE);
                    findViewById(R.id.shortcode_container).setVisibility(View.VISIBLE);
                    stopHandler();
                    getShortCode();
                    return;
                }
                ExceptionHandler.recordException(new Exception("Code=" + errorCode + " Error=" + error + " Url=" + apiUrl));
                stopHandler();
                showErrorScreen();
            }
        });
    }

    /**
     * Styles the expiry label only when all five button style strings are non-empty. The border
     * width is the first space-separated token with "px" removed, so "2px solid" gives stroke
     * width 2. A malformed number or color throws out to setStyle's catch.
     */
    private void setExpiresInBorder() {
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleButtons mButtons = SplashActivity.mStyleModel.getGlobals().getButtons();
                if (mButtons != null
                        && !mButtons.getBorderWidth().isEmpty()
                        && !mButtons.getLargefontSize().isEmpty()
                        && !mButtons.getBackgroundColor().isEmpty()
                        && !mButtons.getBorderColor().isEmpty()
                        && !mButtons.getTextColor().isEmpty()) {
                    GradientDrawable shape = new GradientDrawable();

                    String buttonBorderWidth = mButtons.getBorderWidth().split(" ")[0].replace("px", "");
                    shape.setStroke(
                            Integer.parseInt(buttonBorderWidth),
                            Color.parseColor(mButtons.getBorderColor())
                    );
                    shape.setColor(Color.parseColor(mButtons.getBackgroundColor()));
                    txtExpiresIn.setBackground(shape);
                }
            }
        }
    }

    /**
     * Focused look for the option views: the style's border color over its background color, with
     * 20-pixel rounded corners.
     */
    private void setOptionsFocusBorder(View v) {
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleButtons mButtons = SplashActivity.mStyleModel.getGlobals().getButtons();
                if (mButtons != null
                        && mButtons.getBorderWidth().length() > 0
                        && mButtons.getLargefontSize().length() > 0
                        && mButtons.getBackgroundColor().length() > 0
                        && mButtons.getBorderColor().length() > 0
                        && mButtons.getTextColor().length() > 0) {
                    GradientDrawable shape = new GradientDrawable();

                    String buttonBorderWidth = mButtons.getBorderWidth().split(" ")[0].replace("px", "");
                    String buttonFontSize = mButtons.getLargefontSize().split(" ")[0].replace("px", "");

                    shape.setStroke(
                            Integer.parseInt(buttonBorderWidth),
                            Color.parseColor(mButtons.getBorderColor())
                    );
                    shape.setColor(Color.parseColor(mButtons.getBackgroundColor()));
                    shape.setCornerRadius(20f);
                    v.setBackground(shape);
                }
            }
        }
    }

    /**
     * Unfocused look: same stroke width as the focused look, so the view does not jump in size,
     * but without rounded corners.
     */
    private void setOptionsNormalBorder(View v) {
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleButtons mButtons = SplashActivity.mStyleModel.getGlobals().getButtons();
                if (mButtons != null
                        && mButtons.getBorderWidth().length() > 0
                        && mButtons.getLargefontSize().length() > 0
                        && mButtons.getBackgroundColor().length() > 0
                        && mButtons.getBorderColor().length() > 0
                        && mButtons.getTextColor().length() > 0) {
                    GradientDrawable shape = new GradientDrawable();

                    String buttonBorderWidth = mButtons.getBorderWidth().split(" ")[0].replace("px", "");
                    String buttonFontSize = mButtons.getLargefontSize().split(" ")[0].replace("px", "");

                    // The stroke uses the background color so the border is invisible when not focused
                    shape.setStroke(
                            Integer.parseInt(buttonBorderWidth),
                            Color.parseColor(mButtons.getBackgroundColor())
                    );
                    shape.setColor(Color.parseColor(mButtons.getBackgroundColor()));
                    v.setBackground(shape);
                }
            }
        }
    }

    /**
     * Shared by the three option views registered in setStyle, switching each view between the
     * focused and normal backgrounds.
     */
    private final View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        if (hasFocus) {
            setOptionsFocusBorder(v);
        } else {
            setOptionsNormalBorder(v);
        }
    };

    /**
     * Uses the style model from SplashActivity when it is loaded. The body background falls back
     * to "#002856" when the style value is null. With no style model, or no login or buttons
     * section, the default color resource is used; a missing login section returns before any
     * color is set. Any exception, such as a bad color string, is recorded and the remaining
     * styling is skipped.
     */
    private void setStyle() {
        try {
            if (SplashActivity.mStyleModel != null) {
                if (SplashActivity.mStyleModel.getLogin() == null) {
                    return;
                }
                StyleLogin mLogin = SplashActivity.mStyleModel.getLogin();
                StyleButtons mButtons = SplashActivity.mStyleModel.getGlobals().getButtons();
                if (mLogin != null && mButtons != null) {
                    shortCodeLoginContainer.setBackgroundColor(Color.parseColor(checkValueIsNull(SplashActivity.mStyleModel.getGlobals().getBody().getBackgroundColor(), "#002856")));
                    setExpiresInBorder();
                    setNormalButtonStyle(btnLogin);
                    setNormalButtonStyle(btnTryAgain);
                    // Each button switches between the focus and normal button styles as D-pad
                    // focus moves.
                    btnLogin.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            setFocusButtonStyle(btnLogin);
                        } else {
                            setNormalButtonStyle(btnLogin);
                        }
                    });
                    btnTryAgain.setOnFocusChangeListener((v, hasFocus) -> {
                        if (hasFocus) {
                            setFocusButtonStyle(btnTryAgain);
                        } else {
                            setNormalButtonStyle(btnTryAgain);
                        }
                    });
                    findViewById(R.id.app).setOnFocusChangeListener(focusChangeListener);
                    findViewById(R.id.media).setOnFocusChangeListener(focusChangeListener);
                    findViewById(R.id.btn_back).setOnFocusChangeListener(focusChangeListener);
                    return;
                }
                shortCodeLoginContainer.setBackgroundColor(getResources().getColor(R.color.start_vision_background_color, getTheme()));
            } else {
                shortCodeLoginContainer.setBackgroundColor(getResources().getColor(R.color.start_vision_background_color, getTheme()));
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Schedules a tick every second starting at once, after cancelling any earlier countdown.
     * Remaining seconds are (COUNTDOWN - countdownTime) / 1000: with 120000 and 45000 elapsed that
     * is 75, shown as "Expires in 01:15". It only schedules on an executor that has not been shut
     * down.
     */
    private void startCountDownTimer() {
        if (countdownFeature != null) {
            countdownFeature.cancel(true);
            countdownFeature = null;
        }

        if (scheduledExecutorService != null && (!scheduledExecutorService.isShutdown())) {
            countdownFeature = scheduledExecutorService.scheduleWithFixedDelay(() -> {
                // With the default 120000 the labels go from 02:00 down to 00:01 over 120 ticks;
                // the next tick finds 120000 elapsed and requests a new code.
                if (countdownTime >= COUNTDOWN) {

                    // Expiry work runs on the UI thread because it changes views and cancels the
                    // tasks, including this one.
                    runOnUiThread(() -> {
                        findViewById(R.id.qrCodeViewLayout).setVisibility(View.GONE);
                        findViewById(R.id.shortcode_container).setVisibility(View.VISIBLE);
                        stopHandler();
                        getShortCode();
                    });

                } else {
                    long seconds = (COUNTDOWN - countdownTime) / 1000;
                    long minutes = seconds / 60;
                    int sec = (int) (seconds % 60);

                    String text = String.format(Locale.ENGLISH, "Expires in %02d:%02d", minutes, sec);
                    DebugLog.log("Count down = " + text + " Min=" + minutes + " sec=" + sec);

                    // post() moves the label updates onto the UI thread, since this tick runs on
                    // an executor thread.
                    txtExpiresIn.post(() -> txtExpiresIn.setText(String.format(Locale.ENGLISH, "Expires in %02d:%02d", minutes, sec)));

                    txtExpiresInActive.post(() -> txtExpiresInActive.setText(String.format(Locale.ENGLISH, "Expires in %02d:%02d", minutes, sec)));
                    // Counts whole seconds of display rather than wall time, so the label always
                    // steps by exactly one second per tick.
                    countdownTime += 1000;
                }

            }, 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Fixed delay means each poll waits three seconds after the previous run returns; the first
     * poll comes two seconds after scheduling.
     */
    private void startPollShortCode() {
        if (pollFeature != null) {
            pollFeature.cancel(true);
            pollFeature = null;
        }
        pollFeature = scheduledExecutorService.scheduleWithFixedDelay(this::pullShortCode, 2, 3, TimeUnit.SECONDS);
    }

    /**
     * Shutting down the old executor also drops its pending periodic tasks, because
     * ScheduledThreadPoolExecutor cancels them on shutdown by default. A new two-thread pool then
     * gives the countdown and the poll a thread each. Only called from getShortCode after the code
     * and nonce are stored.
     */
    private void startHandler() {
        //Stop all earlier running Future
        if (countdownFeature != null) {
            countdownFeature.cancel(true);
            countdownFeature = null;
        }
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        //Start new ExecutionService
        scheduledExecutorService = Executors.newScheduledThreadPool(2);
        startCountDownTimer();
        startPollShortCode();
    }

    /**
     * Cancels both tasks with interrupt and clears their handles, then shuts the executor down
     * while keeping the reference. Safe to call repeatedly: null checks skip what is already
     * stopped, and shutting down a pool twice has no further effect. Only startHandler makes
     * scheduling possible again.
     */
    private void stopHandler() {
        DebugLog.log("StopHandler");
        if (pollFeature != null) {
            boolean canceled = pollFeature.cancel(true);
            DebugLog.log("pollFeature is " + (canceled ? " successfully " : " failed to ") + " cancelled");
            pollFeature = null;
        }
        if (countdownFeature != null) {
            boolean canceled = countdownFeature.cancel(true);
            DebugLog.log("countdownFeature is " + (canceled ? " successfully " : " failed to ") + " cancelled");
            countdownFeature = null;
        }
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            DebugLog.log("scheduledExecutorService is shutting down");
        }
    }

    /**
     * Shows only the welcome container with the user's first name. Two seconds later it sends
     * message 100, which completes the login.
     */
    @SuppressLint("SetTextI18n")
    private void showWelcomeScreen(final String username) {
        runOnUiThread(() -> {
            findViewById(R.id.welcomeUserContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.qrCodeViewLayout).setVisibility(View.GONE);
            findViewById(R.id.error_container).setVisibility(View.GONE);
            findViewById(R.id.waitForLoginContainer).setVisibility(View.GONE);
            findViewById(R.id.loginSuccessContainer).setVisibility(View.GONE);
            findViewById(R.id.shortcode_container).setVisibility(View.GONE);

            txtWelcomeUser.setText("Welcome back, " + username + "!");

            // This Handler is created inside runOnUiThread, so it is bound to the main looper and
            // the delayed send happens there.
            new Handler().postDelayed(() -> moveNextHandler.obtainMessage(100).sendToTarget(), 2000);
        });
    }

    /**
     * Stops both tasks first so no later poll or countdown tick can switch the view away from the
     * error screen. Focus moves to Try again so it can be reached with a D-pad.
     */
    private void showErrorScreen() {
        stopHandler();
        runOnUiThread(() -> {
            findViewById(R.id.qrCodeViewLayout).setVisibility(View.GONE);
            findViewById(R.id.loginSuccessContainer).setVisibility(View.GONE);
            findViewById(R.id.waitForLoginContainer).setVisibility(View.GONE);
            findViewById(R.id.welcomeUserContainer).setVisibility(View.GONE);
            findViewById(R.id.shortcode_container).setVisibility(View.GONE);
            findViewById(R.id.error_container).setVisibility(View.VISIBLE);
            btnTryAgain.requestFocus();
        });
    }

    /**
     * Thread that encodes a QR bitmap away from the UI thread and then shows it through
     * ImageLoader at the qrcode_size dimension. If encoding fails the image view is hidden. It
     * does nothing visible if the activity is already finishing or destroyed.
     */
    public class LoadQRCodeTask extends Thread {
        private ImageView imageQRCode;
        private ProgressBar imageQRCodeLoader;
        private MasterActivity activity;
        private String qrcode;

        /**
         * Shows the spinner and hides the image right away, on whichever thread builds the task.
         */
        public LoadQRCodeTask(ImageView imageQRCode, ProgressBar imageQRCodeLoader, MasterActivity activity, String qrcode) {
            this.imageQRCode = imageQRCode;
            this.imageQRCodeLoader = imageQRCodeLoader;
            this.activity = activity;
            this.qrcode = qrcode;
            DebugLog.log("LoadQRCodeTask -> ", qrcode);
            setLoaderVisibility(true);
        }

        @Override
        public void run() {
            Bitmap qrcodeBitmap = loadQRBitmap(qrcode);

            // Checked before touching views so a task that ends after the user leaves does not
            // update a finished activity.
            if (activity != null && imageQRCode != null && imageQRCodeLoader != null && !activity.isDestroyed() && !activity.isFinishing())
                activity.runOnUiThread(() -> {
                    setLoaderVisibility(false);

                    if (qrcodeBitmap == null) {
                        imageQRCode.setVisibility(View.GONE);
                        return;
                    }

                    // The small module bitmap is scaled up to the fixed QR size; the placeholder
                    // shows until loading completes.
                    RequestOptions options = new RequestOptions()
                            .override(
                                    getResources().getDimensionPixelSize(R.dimen.qrcode_size),
                                    getResources().getDimensionPixelSize(R.dimen.qrcode_size)
                            )
                            .centerCrop()
                            .placeholder(R.drawable.qr_code_placeholder);

                    ImageLoader.load(activity, qrcodeBitmap, options, imageQRCode);
                });
        }

        private void setLoaderVisibility(boolean isLoading) {
            imageQRCode.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            imageQRCodeLoader.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }

        /**
         * High error correction lets a scanner read the code even with about 30 percent of it
         * damaged, and a margin of 1 keeps a one-module quiet zone. Requesting width and height 0
         * makes ZXing return the smallest matrix, one pixel per module: a 21-module code plus
         * margins gives a 23 by 23 bitmap. Any failure is recorded and null is returned.
         */
        private Bitmap loadQRBitmap(String qrcode) {
            try {
                Map<EncodeHintType, Object> hints = new HashMap<>();
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(EncodeHintType.MARGIN, 1);

                QRCodeWriter qrCodeWriter = new QRCodeWriter();
                BitMatrix bitMatrix = qrCodeWriter.encode(qrcode, BarcodeFormat.QR_CODE, 0, 0, hints);
                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        // Set modules become black pixels and the rest white, giving a
                        // dark-on-light code.
                        bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                return bitmap;
            } catch (WriterException e) {
                ExceptionHandler.recordException(e);
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
            return null;
        }

    }
}
