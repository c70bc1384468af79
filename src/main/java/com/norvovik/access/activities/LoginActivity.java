/*
 * Signs a user in on a TV-style login screen and then routes them to the main screen or to the
 * device list. The login button checks that both fields are filled, then runs two network steps in
 * order. getAuthRequest fetches a token, and getLoginRequest sends that token with the credentials
 * and device details. On success the activity clears local data, saves the credentials and skin,
 * and asks getAllDevices for the device count. Depending on the device limit it either opens
 * AllDeviceActivity or posts message 100 to moveNextHandler, which finishes the login. Styling is
 * read from the static SplashActivity.mStyleModel in onCreate and again whenever StyleReceiver
 * gets the style broadcast. A second panel shows a password-recovery QR code that is built on a
 * worker thread.
 */
package com.norvovik.access.activities;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvovik.access.network.APIClient;
import unnamed.ApiService;

import com.amazon.A3L.messaging.A3LMessaging;
import com.amazon.A3L.messaging.exception.PlatformNotSupportedException;
import com.amazon.A3L.messaging.registration.InitCallbackResponse;
import com.amazon.A3L.messaging.registration.OnInitCallback;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.norvovik.access.R;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.comman.ConnectivityReceiver;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.login.LoginModel;
import com.norvovik.access.model.login.LoginUserDatum;
import com.norvovik.access.model.style.StyleButtons;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleLogin;
import com.norvovik.access.model.style.StyleModel;
import com.norvovik.access.model.style.StyleSkin;

import unnamed.ChannelRepository;

import retrofit2.Call;

import unnamed.ImageLoader;

import java.io.File;
import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.norvovik.access.preference.AppPreferences;

import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.DebugLog;

/**
 * Relies on members it inherits and does not declare here, such as activity, deviceInfoHelper,
 * getFont, showMessageToUser, getAllDevices and createLoginLog. The login panel (contentLogin) and
 * the recovery panel (contentRecover) live in one layout, and only one of them is visible at a
 * time.
 */
public class LoginActivity extends MasterActivity {
    private ImageView imgPoster, appLogo, appLogoRecover, imgQRCode;
    private TextView txtTitle, txtInfo, txtRecoverPassword, txtRecoverTag,
            txtRecoverUrl, txtTagline;
    private EditText edtUsername, edtPassword;
    private Button btnLogin, btnBack;
    private FrameLayout loginContainer;
    private ProgressBar loading;
    /**
     * The handler is built with no Looper argument while the activity is being constructed, so it
     * binds to the main thread's looper. handleMessage therefore runs on the UI thread whatever
     * thread posted the message.
     */
    private final Handler moveNextHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 100 is the only code handled, and it is posted only from the normal-login branch
                // of getLoginRequest once the device-limit check passes.
                case 100:
                    createLoginLog(activity);
                    // The channel-list flag is written with commit() rather than apply(), so it is
                    // on disk before the next activity starts and reads it.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("IsChannelListUpdate182", false).commit();
                    showMessageToUser(R.string.login_success);
                    startActivity(MyApplication.buildLaunchIntent(LoginActivity.this));
                    AppPreferences.savePrefs(activity, "LOGIN_PREF", 1);
                    // The email comes from the user data that getLoginRequest stored with
                    // setUserData before it posted message 100. Posting the message earlier would
                    // read data from the previous session.
                    FirebaseCrashlytics.getInstance().setCustomKey("Email", AppPreferences.getUserData(activity).getEmail());
                    AppPreferences.savePrefs(activity, "LastPlayedChannelId", "");
                    BackgroundServices.stop();
                    // finish() comes last, so the launch intent is already queued and this screen
                    // is not left on the back stack.
                    finish();
                    break;
            }
        }
    };
    /**
     * Registered in onCreate and unregistered in onDestroy. Both calls must stay paired, or
     * unregisterReceiver throws for a receiver that was never registered.
     */
    private final StyleReceiver receiver = new StyleReceiver();
    /**
     * Both fields stay empty strings until the A3LMessaging init callback reports SUCCESS. The
     * login request sends whatever values they hold at that moment, so a login started before the
     * callback sends empty strings.
     */
    private String notificationToken = "";
    private String currentPlatform = "";
    /**
     * Non-null only while an account-locked dialog exists. The dismiss listener resets it, which
     * lets showLoginDialog tell whether a dialog is already up.
     */
    private AlertDialog mLoginMessageDialog = null;

    /**
     * Looks up every view and applies fonts. It must run before setData and setStyle, because both
     * dereference these fields.
     */
    private void Init() {

        loading = findViewById(R.id.loading);
        txtTitle = findViewById(R.id.txt_title);
        txtInfo = findViewById(R.id.txt_info);
        txtTagline = findViewById(R.id.txt_tagline);
        txtRecoverPassword = findViewById(R.id.txt_recover_password);
        txtRecoverTag = findViewById(R.id.txt_recover_tag);
        txtRecoverUrl = findViewById(R.id.txt_recover_url);

        imgQRCode = findViewById(R.id.img_qr_code);
        edtUsername = findViewById(R.id.edt_username);
        edtPassword = findViewById(R.id.edt_password);
        btnLogin = findViewById(R.id.btn_login);
        btnBack = findViewById(R.id.btn_back);
        loginContainer = findViewById(R.id.login_container);
        imgPoster = findViewById(R.id.img_poster);
        appLogo = findViewById(R.id.app_logo);
        appLogoRecover = findViewById(R.id.app_logo_recover);

        txtTitle.setTypeface(getFont());
        txtInfo.setTypeface(getFontBold());
        txtTagline.setTypeface(getFont());
        edtUsername.setTypeface(getFont());
        edtPassword.setTypeface(getFont());
        txtRecoverPassword.setTypeface(getFont());
        txtRecoverUrl.setTypeface(getFont());
        txtRecoverTag.setTypeface(getFont());
        btnLogin.setTypeface(getFont());
        btnBack.setTypeface(getFont());

    }

    private void setData() {

        // Same effect as the back key in dispatchKeyEvent: clears the stored provision and returns
        // to InitialScreenActivity.
        btnBack.setOnClickListener(view -> {
            AppPreferences.clearProvision(LoginActivity.this);
            startActivity(new Intent(LoginActivity.this, InitialScreenActivity.class));
            finish();
        });

        txtRecoverPassword.setOnClickListener(view -> {

            // Switching panels here is undone by the back key in dispatchKeyEvent, which checks
            // whether contentRecover is shown.
            findViewById(R.id.contentLogin).setVisibility(View.GONE);
            findViewById(R.id.contentRecover).setVisibility(View.VISIBLE);

            ProgressBar imageQRCodeLoader = findViewById(R.id.image_qrcode_loader);
            StringBuilder qrcode = new StringBuilder(AppPreferences.loadProvision(activity)
                    .getControl() + "/" + "login?action=forgot");
            if (!edtUsername.getText().toString().trim().isEmpty()) {
                qrcode.append("&thisval=").append(Uri.encode(edtUsername.getText().toString()));
            }
            String url = AppPreferences.loadProvision(activity).getControl() + "/" + "login";
            txtRecoverUrl.setText(url.replace("https://", "").replace("http://", ""));
            // The task's constructor touches views, so it has to be created here on the UI thread.
            // start() then encodes the QR code off the UI thread.
            new LoadQRCodeTask(imgQRCode, imageQRCodeLoader, activity, qrcode.toString()).start();

        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are reported in order: the username first, then the password. Both
                // values are trimmed before they are handed to getAuthRequest.
                if (edtUsername.getText().toString().equalsIgnoreCase("")) {
                    showMessageToUser(R.string.please_enter_username);
                } else if (edtPassword.getText().toString().equalsIgnoreCase("")) {
                    showMessageToUser(R.string.please_enter_password);
                } else {
                    generateClickEvent("Login", "Login");
                    // The spinner is shown only when a request will actually go out. The failure
                    // callbacks in getAuthRequest and getLoginRequest hide it again, and so does a
                    // successful login response.
                    if (ConnectivityReceiver.hasInternetAccess()) {
                        loading.setVisibility(View.VISIBLE);
                        LoginActivity.this.getAuthRequest(edtUsername.getText().toString().trim(),
                                edtPassword.getText().toString().trim());
                    } else {
                        showNoInternetDialog();
                    }
                }
            }
        });
    }

    /**
     * Applies the downloaded style to this screen. It runs once from onCreate and again from
     * StyleReceiver, so every listener set here is replaced, not added, on each call. The whole
     * body is in one try. The first exception, for example a colour string Color.parseColor cannot
     * read, is recorded and the rest of the styling is skipped.
     */
    private void setStyle() {
        try {
            StyleModel mStyleModel = SplashActivity.mStyleModel;
            // With no style at all the screen falls back to a black background.
            if (mStyleModel == null) {
                loginContainer.setBackgroundColor(getResources().getColor(R.color.black));
                return;
            }
            // With a style but no login section, the layout's own background is kept instead of
            // black.
            if (mStyleModel.getLogin() == null) {
                return;
            }

            final StyleLogin styleLogin = SplashActivity.mStyleModel.getLogin();
            final StyleButtons styleButtons = SplashActivity.mStyleModel.getGlobals().getButtons();

            if (styleLogin == null || styleButtons == null) {
                loginContainer.setBackgroundColor(getResources().getColor(R.color.black));
                return;
            }

            // Every colour is passed to checkValueIsNull together with a hex default before
            // Color.parseColor reads it.
            loginContainer.setBackgroundColor(Color.parseColor(checkValueIsNull(SplashActivity.mStyleModel.getGlobals().getBody().getBackgroundColor(), "#002856")));
            // Splits the featured text on newlines. "Welcome\nSign in" puts "Welcome" in the title
            // and "Sign in" in the info line, and any later lines are ignored. With a single line,
            // the info view keeps its layout text.
            if (styleLogin.getFeaturedText().length() > 0) {
                txtTitle.setText(styleLogin.getFeaturedText().split("\n")[0]);
                if (styleLogin.getFeaturedText().split("\n").length > 1) {
                    txtInfo.setText(styleLogin.getFeaturedText().split("\n")[1]);
                }
            }
            txtTagline.setText(styleLogin.getTagLine());

            // One fill colour serves both inputs. If a border width is set, the stroke-only
            // drawables below replace this background.
            int inputBackgroundColor = Color.parseColor(checkValueIsNull(styleLogin.getBackgroundColor(), "#082334"));
            edtUsername.setBackgroundColor(inputBackgroundColor);
            edtPassword.setBackgroundColor(inputBackgroundColor);

            setNormalButtonStyle(btnLogin);
            setNormalButtonFontStyle(txtRecoverPassword);
            setNormalButtonStyle(btnBack);

            btnLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setFocusButtonStyle(btnLogin);
                    } else {
                        setNormalButtonStyle(btnLogin);
                    }
                }
            });
            txtRecoverPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Only the underline bit is set or cleared, so the other paint flags on
                        // the text are kept.
                        txtRecoverPassword.setPaintFlags(txtRecoverPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    } else {
                        txtRecoverPassword.setPaintFlags(txtRecoverPassword.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                    }
                }
            });
            btnBack.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setFocusButtonStyle(btnBack);
                    } else {
                        setNormalButtonStyle(btnBack);
                    }
                }
            });
            // An empty border width leaves the plain background colour on both inputs.
            if (styleButtons.getBorderWidth().length() > 0) {
                // Reads the number from the first space-separated token of a CSS-like width. "2px
                // solid #fff" gives "2px", then "2", then 2 pixels.
                int borderWidth = Integer.parseInt(styleButtons.getBorderWidth().split(" ")[0].replace("px", ""));
                GradientDrawable gDrawable = new GradientDrawable();
                gDrawable.setShape(GradientDrawable.RECTANGLE);
                gDrawable.setStroke(borderWidth, Color.parseColor(checkValueIsNull(styleButtons.getBorderColor(), "#707070")));
                edtUsername.setBackground(gDrawable);
                edtPassword.setBackground(gDrawable);

            }
            // The focused state draws the login fill colour with the focus border colour. The
            // unfocused state draws only a stroke in the normal border colour. Both captured style
            // objects come from this particular setStyle call.
            edtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (styleButtons.getBorderWidth().length() > 0) {
                            int borderWidth = Integer.parseInt(styleButtons.getBorderWidth().split(" ")[0].replace("px", ""));
                            GradientDrawable gDrawable = new GradientDrawable();
                            gDrawable.setColor(Color.parseColor(checkValueIsNull(styleLogin.getBackgroundColor(), "#082334")));
                            gDrawable.setShape(GradientDrawable.RECTANGLE);
                            gDrawable.setStroke(borderWidth, Color.parseColor(checkValueIsNull(styleButtons.getFocusBorderColor(), "#707070")));
                            edtUsername.setBackground(gDrawable);
                        }
                    } else {
                        if (styleButtons.getBorderWidth().length() > 0) {
                            int borderWidth = Integer.parseInt(styleButtons.getBorderWidth().split(" ")[0].replace("px", ""));

                            GradientDrawable gDrawable = new GradientDrawable();
                            gDrawable.setShape(GradientDrawable.RECTANGLE);
                            gDrawable.setStroke(borderWidth, Color.parseColor(checkValueIsNull(styleButtons.getBorderColor(), "#707070")));
                            edtUsername.setBackground(gDrawable);

                        }
                    }
                }
            });
            edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (styleButtons.getBorderWidth().length() > 0) {
                            int borderWidth = Integer.parseInt(styleButtons.getBorderWidth().split(" ")[0].replace("px", ""));
                            GradientDrawable gDrawable = new GradientDrawable();
                            gDrawable.setColor(Color.parseColor(checkValueIsNull(styleLogin.getBackgroundColor(), "#082334")));
                            gDrawable.setShape(GradientDrawable.RECTANGLE);
                            gDrawable.setStroke(borderWidth, Color.parseColor(checkValueIsNull(styleButtons.getFocusBorderColor(), "#707070")));
                            edtPassword.setBackground(gDrawable);
                        }
                    } else {
                        if (styleButtons.getBorderWidth().length() > 0) {
                            int borderWidth = Integer.parseInt(styleButtons.getBorderWidth().split(" ")[0].replace("px", ""));
                            GradientDrawable gDrawable = new GradientDrawable();
                            gDrawable.setShape(GradientDrawable.RECTANGLE);
                            gDrawable.setStroke(borderWidth, Color.parseColor(checkValueIsNull(styleButtons.getBorderColor(), "#707070")));
                            edtPassword.setBackground(gDrawable);
                        }
                    }
                }
            });

            // Returning false lets every key reach the field's default handling.
            edtPassword.setOnKeyListener((v, keyCode, event) -> false);

            // IME "done" hides the keyboard and moves focus to the login button, and the event is
            // consumed. Other actions return false so they keep their default behaviour.
            edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
                        }
                        btnLogin.requestFocus();
                        return true;
                    }
                    return false;
                }
            });

            // These options, passed to each load, turn off Glide's disk cache for the style
            // images.
            final RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);

            // Each image loads on its own so one failure does not skip the others
            try {
                ImageLoader.load(LoginActivity.this, styleLogin.getFeaturedImage(), -1, GenericTransitionOptions.withNoTransition(), requestOptions, imgPoster);
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }

            try {
                ImageLoader.load(LoginActivity.this, styleLogin.getLogoImage(), -1, GenericTransitionOptions.withNoTransition(), requestOptions, appLogo);
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }

            try {
                // The same logo image goes into both panels, so the recovery panel shows the same
                // branding as the login panel.
                ImageLoader.load(LoginActivity.this, styleLogin.getLogoImage(), -1, GenericTransitionOptions.withNoTransition(), requestOptions, appLogoRecover);
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }

        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            // The exception is recorded twice in a row here, so each styling failure that reaches
            // this catch appears twice.
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * First network step. It exchanges the credentials and device ID for a token and, on success,
     * hands that token to getLoginRequest. A middleware value of the literal string "NULL" stops
     * the request before any client is built.
     */
    private void getAuthRequest(String username, String password) {

        String middleware = AppPreferences.loadProvision(this).getMiddleware();

        if (middleware.equals("NULL")) {
            showMessageToUser(R.string.invalid_middleware);
            return;
        }

        ApiService middleWare = APIClient.getClient(middleware).create(ApiService.class);

        Call<String> apiCall = middleWare.generateDemoAuth(username, password, getDeviceID(), "1");

        APIClient.callAPI(activity, apiCall, new APIClient.APICallback() {

            @Override
            public void onSuccess(String token) {
                // The spinner stays visible through the second request, and getLoginRequest's
                // callbacks hide it.
                getLoginRequest(token, username, password);
            }

            @Override
            public void onFailure(String message, int reLogin, String code) {
                // A failed token request shows the message but leaves the typed credentials in
                // place, unlike a failure in the second step.
                loading.setVisibility(View.INVISIBLE);
                showMessageToUser(message);
            }

        });

    }

    /**
     * Second network step. It sends the token, credentials and device details, then branches on
     * the parsed response. A non-empty response object means a normal login. Status 705 or
     * DUAL_LOGIN_ATTEMPT goes to the device list. Anything else is shown as an error and clears
     * the fields.
     */
    private void getLoginRequest(String token, String username, String password) {

        String middleware = AppPreferences.loadProvision(this).getMiddleware();

        if (middleware.equals("NULL")) {
            showMessageToUser(R.string.invalid_middleware);
            return;
        }

        ApiService middleWare = APIClient.getClient(middleware).create(ApiService.class);

        // The same "auth=" prefix is applied to the value saved as LOGIN_TOKEN, so the stored
        // token matches the one sent here.
        String authToken = "auth=" + token;
        String strDeviceId = deviceInfoHelper.getDeviceId();
        // Keeps only letters, digits and spaces, so "My-TV (2)" becomes "MyTV 2".
        String strDeviceName = deviceInfoHelper.getDeviceName().replaceAll("[^a-zA-Z0-9 ]", "");
        String strDeviceSize = deviceInfoHelper.getDeviceSize(this);
        String strFirmware = deviceInfoHelper.getFirmware();
        // String concatenation turns a null MAC address into the text "null" instead of passing
        // null on.
        String strMacAddress = "" + deviceInfoHelper.getMacAddress();

        Call<String> apiCall = middleWare.loginTest(authToken, username, password, strDeviceId, "1", "1", "1.8.80", strDeviceName, strDeviceSize, strFirmware, strMacAddress, deviceInfoHelper.getOsVersion(), "Android", currentPlatform, notificationToken);

        APIClient.callAPI(activity, apiCall, new APIClient.APICallback() {
            @Override
            public void onSuccess(String json) {
                loading.setVisibility(View.INVISIBLE);
                // Gson reads the whole body into LoginModel. All the branching below is based on
                // this object.
                LoginModel loginModel = new Gson().fromJson(new StringReader(json), TypeToken.get(LoginModel.class));

                // Local data and the channel cache are cleared before the result is checked, so
                // every response, including an error, starts the next step from empty state.
                AppPreferences.clearDB(activity);
                ChannelRepository.clear();
                ChannelRepository.reset();

                // A non-empty response object is the only signal of a normal login.
                if (!loginModel.getLoginResponseObject().isEmpty()) {
                    AppPreferences.savePrefs(activity, "LOGIN_USERNAME", username);
                    AppPreferences.savePrefs(activity, "LOGIN_PASSWORD", password);
                    AppPreferences.savePrefs(activity, "LOGIN_TOKEN", "auth=" + token);
                    // SkinId defaults to "1" and is overwritten by the style's default skin when a
                    // style is loaded. SkinType is taken from the first skin whose id matches,
                    // ignoring case. If no skin matches, SkinType is not written.
                    AppPreferences.savePrefs(activity, "SkinId", "1");
                    activity.setUserId();
                    if (SplashActivity.mStyleModel != null) {
                        String skinId = "" + SplashActivity.mStyleModel.getDefault_skin();
                        AppPreferences.savePrefs(activity, "SkinId", skinId);
                        for (StyleSkin skin : SplashActivity.mStyleModel.getSkins()) {
                            if (skin.getSkin_id().equalsIgnoreCase(skinId)) {
                                AppPreferences.savePrefs(activity, "SkinType", skin.getSkin_type().toLowerCase());
                                break;
                            }
                        }
                    }
                    // Uses the first user record of the first response object. setUserData must
                    // run before message 100 is handled, because that handler reads the email from
                    // it.
                    LoginUserDatum loginUserDatum = loginModel.getLoginResponseObject().get(0).getUserData().get(0);
                    AppPreferences.setUserData(LoginActivity.this, loginUserDatum);
                    getAllDevices(new DEVICE_CALLBACK() {
                        // No action on failure in this branch; the spinner is already hidden.
                        public void onFailure() {

                        }

                        @Override
                        public void checkForDeviceLimit(int devices, boolean isDeviceActive) {
                            // Drop the cached API response left from an earlier session
                            try {
                                File file = new File(getApplicationContext().getFilesDir(), "api_response.json");
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Example: with a limit of 3, a count of 4 opens the device list only
                            // if this device is not already active, while a count of 3 proceeds.
                            // An active device always proceeds.
                            if (devices > loginUserDatum.getMaxLoginLimit() && !isDeviceActive) {
                                createLoginLog(activity);
                                // The credentials and device details travel as extras so
                                // AllDeviceActivity can finish the login. This activity is not
                                // finished here, so it stays on the back stack.
                                startActivity(new Intent(LoginActivity.this, AllDeviceActivity.class)
                                        .putExtra("userName", username)
                                        .putExtra("password", password)
                                        .putExtra("deviceId", deviceInfoHelper.getDeviceId())
                                        .putExtra("deviceName", deviceInfoHelper.getDeviceName())
                                        .putExtra("deviceSize", deviceInfoHelper.getDeviceSize(LoginActivity.this))
                                        .putExtra("firmware", deviceInfoHelper.getFirmware())
                                        .putExtra("macAddress", deviceInfoHelper.getMacAddress())
                                        .putExtra("token", notificationToken));
                            } else {
                                // Marks the user as logged in and resets the program guide state.
                                // The start date is set to now and the flags make the guide data
                                // download again.
                                AppPreferences.savePrefs(activity, "LOGIN_PREF", 1);
                                AppPreferences.setLong(activity, "EPG_Start_Date", Calendar.getInstance().getTimeInMillis());
                                AppPreferences.savePrefs(activity, "isEPGDataRemoved", true);
                                AppPreferences.savePrefs(activity, "isSingleDayDataDownloaded", false);
                                AppPreferences.savePrefs(activity, "isNotifyEPGDownloadComplete", true);
                                AppPreferences.savePrefs(activity, "isEPGDownloaded", "");
                                ((MyApplication) getApplicationContext()).stop();
                                // Navigation is posted to moveNextHandler rather than run inline,
                                // so it happens on the UI thread after this callback returns.
                                moveNextHandler.obtainMessage(100).sendToTarget();
                            }
                        }
                    }, false);

                } else {
                    // Dual login: the user is sent to the device list
                    if (loginModel.getStatusCode() == 705 || loginModel.getErrorDescription().equals("DUAL_LOGIN_ATTEMPT")) {
                        // Saves the same credentials and skin as a normal login, but setUserId and
                        // setUserData are not called in this branch.
                        AppPreferences.savePrefs(activity, "LOGIN_USERNAME", username);
                        AppPreferences.savePrefs(activity, "LOGIN_PASSWORD", password);
                        AppPreferences.savePrefs(activity, "LOGIN_TOKEN", "auth=" + token);
                        AppPreferences.savePrefs(activity, "SkinId", "1");
                        if (SplashActivity.mStyleModel != null) {
                            String skinId = "" + SplashActivity.mStyleModel.getDefault_skin();
                            AppPreferences.savePrefs(activity, "SkinId", skinId);
                            for (StyleSkin skin : SplashActivity.mStyleModel.getSkins()) {
                                if (skin.getSkin_id().equalsIgnoreCase(skinId)) {
                                    AppPreferences.savePrefs(activity, "SkinType", skin.getSkin_type().toLowerCase());
                                    break;
                                }
                            }
                        }
                        createLoginLog(activity);
                        getAllDevices(new MasterActivity.DEVICE_CALLBACK() {
                            // If the device list cannot be fetched, the server's extra message is
                            // shown and the fields are emptied.
                            public void onFailure() {
                                showMessageToUser(loginModel.getExtraData());
                                clearCredentials();
                            }

                            @Override
                            public void checkForDeviceLimit(int devices, boolean isDeviceActive) {
                                // In the dual-login case the device list opens whatever the counts
                                // are.
                                startActivity(new Intent(LoginActivity.this, AllDeviceActivity.class)
                                        .putExtra("userName", username)
                                        .putExtra("password", password)
                                        .putExtra("deviceId", deviceInfoHelper.getDeviceId())
                                        .putExtra("deviceName", deviceInfoHelper.getDeviceName())
                                        .putExtra("deviceSize", deviceInfoHelper.getDeviceSize(LoginActivity.this))
                                        .putExtra("firmware", deviceInfoHelper.getFirmware())
                                        .putExtra("macAddress", deviceInfoHelper.getMacAddress())
                                        .putExtra("token", notificationToken));
                            }
                        }, false);
                    } else {
                        // "ACCOUNT_LOCKED", compared ignoring case, gets the full-screen dialog.
                        // Every other error gets a plain message. Both paths clear the fields.
                        if (loginModel.getErrorDescription().equalsIgnoreCase("ACCOUNT_LOCKED")) {
                            showLoginDialog(loginModel.getExtraData());
                        } else {
                            showMessageToUser(loginModel.getExtraData());
                        }
                        clearCredentials();
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code, String type) {
                loading.setVisibility(View.INVISIBLE);
                showMessageToUser(msg);
                clearCredentials();
            }

        });
    }

    /**
     * Empties both fields and puts focus back on the username, so the user can start over with the
     * remote or keyboard.
     */
    private void clearCredentials() {
        edtUsername.setText("");
        edtPassword.setText("");
        edtUsername.requestFocus();
    }

    /**
     * Empties only the password and moves focus to it.
     */
    private void clearPassword() {
        edtPassword.setText("");
        edtPassword.requestFocus();
    }

    /**
     * Builds the recovery QR bitmap on its own thread. The constructor runs on the creating thread
     * and switches the views to loading, so it must be created on the UI thread. run() encodes off
     * that thread and posts the result back through runOnUiThread.
     */
    public class LoadQRCodeTask extends Thread {

        private ImageView imageQRCode;
        private ProgressBar imageQRCodeLoader;
        private String qrcode;
        /**
         * Holds its own reference to the activity passed in, separate from the outer class's
         * activity field.
         */
        private MasterActivity activity;

        public LoadQRCodeTask(ImageView imageQRCode, ProgressBar imageQRCodeLoader, MasterActivity activity, String qrcode) {
            this.imageQRCode = imageQRCode;
            this.imageQRCodeLoader = imageQRCodeLoader;
            this.activity = activity;
            this.qrcode = qrcode;
            setLoaderVisibility(true);
        }

        @Override
        public void run() {
            Bitmap bitmap = loadQRBitmap(qrcode);

            // If the activity is finishing or destroyed, the result is dropped and the views are
            // not touched.
            if (activity != null && imageQRCode != null && imageQRCodeLoader != null &&
                    !activity.isDestroyed() && !activity.isFinishing()) {
                activity.runOnUiThread(() -> deliverBitmap(bitmap));
            }

        }

        private void setLoaderVisibility(boolean visible) {
            imageQRCode.setVisibility(visible ? View.GONE : View.VISIBLE);
            imageQRCodeLoader.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Uses high error correction and a one-module quiet zone. A requested size of 0 lets ZXing
         * return the matrix at its natural size, which gives one bitmap pixel per module. The
         * small bitmap is scaled up later in deliverBitmap.
         */
        private Bitmap loadQRBitmap(String qrCode) {

            try {
                Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hints.put(EncodeHintType.MARGIN, 1);
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix bitMatrix = writer.encode(qrCode, BarcodeFormat.QR_CODE, 0, 0, hints);

                int height = bitMatrix.getHeight();
                int width = bitMatrix.getWidth();

                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // i walks the columns (x) and j the rows (y). Set modules become black and the
                // rest white.
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        bmp.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                    }
                }

                return bmp;

            } catch (WriterException e) {
                ExceptionHandler.recordException(e);
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }

            // Reached only after an exception has been recorded. deliverBitmap treats the null
            // result as "no code" and hides the image.
            return null;

        }

        /**
         * Runs on the UI thread. The loader is hidden first so it disappears whether or not a
         * bitmap arrived.
         */
        private void deliverBitmap(Bitmap bitmap) {

            setLoaderVisibility(false);

            if (bitmap == null) {
                imageQRCode.setVisibility(View.GONE);
                return;
            }

            // Scales to a square, using the game_width dimension for both sides, and crops from
            // the centre. The app logo is the placeholder until the image loads.
            RequestOptions requestOptions = new RequestOptions().override(LoginActivity.this.getResources().
                            getDimensionPixelSize(R.dimen.game_width),
                            LoginActivity.this.getResources().getDimensionPixelSize(R.dimen.game_width))
                            .centerCrop().placeholder(R.drawable.app_logo_sm);

            ImageLoader.load(activity, bitmap, requestOptions, imageQRCode);

        }

    }

    /**
     * Keeps at most one account-locked dialog. If one is already up, it is dismissed and the
     * method calls itself, so the rebuilt dialog shows the new message.
     */
    private void showLoginDialog(final String message) {

        if (mLoginMessageDialog == null) {

            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_login_message, null);
            mLoginMessageDialog = new AlertDialog.Builder(this, R.style.Theme_App_FullScreenAlertDialog)
                    .setView(dialogView).create();
            // A transparent window background lets the dialog layout's own shape and edges show
            // through.
            mLoginMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            try {
                final ImageView actionLogo = (ImageView) dialogView.findViewById(R.id.action_logo);
                try {
                    final StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
                    if (header.getImageHeight().length() > 0) {
                        // "48px" is split on "px" to give "48", and getViewHeight(48) sets the
                        // logo height. An empty value falls back to getViewHeight(60).
                        int imgHeight = Integer.parseInt(header.getImageHeight().split("px")[0]);
                        actionLogo.getLayoutParams().height = getViewHeight(imgHeight);
                    } else {
                        actionLogo.getLayoutParams().height = getViewHeight(60);
                    }
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }

                List styleNavigation = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
                if (styleNavigation != null) {
                    // runOnUiThread runs the logo load immediately when already on the UI thread,
                    // and otherwise posts it there.
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            loadLogoImage(LoginActivity.this, actionLogo, styleNavigation);
                        }
                    });
                }

            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }

            // Clearing the field on dismiss means the next call builds a fresh dialog instead of
            // taking the rebuild branch.
            mLoginMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mLoginMessageDialog = null;
                }
            });

            TextView tvHeader = dialogView.findViewById(R.id.tv_header);
            TextView tvContent = dialogView.findViewById(R.id.tv_content);
            Button btnRemove = dialogView.findViewById(R.id.btn_remove);

            // Each view from the dialog layout is null-checked before use, so a layout that lacks
            // one of them still shows the rest.
            if (tvContent != null) {
                tvContent.setText(message);
            }

            if (tvHeader != null) {
                tvHeader.setText(R.string.error_account_locked);
            }

            if (btnRemove != null) {
                btnRemove.requestFocus();
                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLoginMessageDialog.dismiss();
                    }
                });
            }
            mLoginMessageDialog.show();

        } else {
            mLoginMessageDialog.dismiss();
            // Cleared directly, without waiting for the dismiss listener, so the recursive call
            // below sees null and builds the new dialog.
            mLoginMessageDialog = null;
            showLoginDialog(message);
        }

    }

    /**
     * Handles only the back key's press-down. While the recovery panel is shown it switches back
     * to the login panel and returns false without calling super, so no other back handling runs.
     * Otherwise it clears the provision, opens InitialScreenActivity, finishes, and still passes
     * the event on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (findViewById(R.id.contentRecover).isShown()) {
                findViewById(R.id.contentLogin).setVisibility(View.VISIBLE);
                findViewById(R.id.contentRecover).setVisibility(View.GONE);
                return false;
            }

            AppPreferences.clearProvision(this);
            startActivity(new Intent(this, InitialScreenActivity.class));
            finish();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The receiver is registered before the views exist. Broadcasts are delivered on the main
        // thread only after onCreate returns, so setStyle never runs before Init.
        registerBroadcastReceiver(this, receiver, new IntentFilter("com.welvetro.access.styleDownloaded"));
        OnInitCallback onReadyListener = new OnInitCallback() {
            @Override
            public void onReady(InitCallbackResponse nr) {
                // Only a SUCCESS status fills the token. The platform becomes "amazon" when
                // A3LMessaging reports "ADM_PLATFORM" and "google" otherwise. Both values are read
                // later by getLoginRequest.
                if ("SUCCESS".equals(nr.status)) {
                    notificationToken = nr.token;
                    DebugLog.log("TV Token = " + notificationToken);
                    currentPlatform = "ADM_PLATFORM".equals(A3LMessaging.getCurrentPlatform(LoginActivity.this))
                            ? "amazon" : "google";
                }
            }
        };
        try {
            // If the platform is not supported, the exception is recorded and the token and
            // platform stay empty.
            A3LMessaging.init(getApplicationContext(), onReadyListener);
        } catch (PlatformNotSupportedException pnse) {
            ExceptionHandler.recordException(pnse);
        }
        generateScreenOpen("Login", this.getClass().getSimpleName());
        // Must stay in this order: Init looks up the views that setData and setStyle then use.
        Init();
        setData();
        setStyle();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the fade animation each time the screen resumes, including when it returns from
        // AllDeviceActivity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Re-runs setStyle when the style download broadcast arrives, so a style that becomes
     * available after onCreate is still applied to this screen.
     */
    public class StyleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again; it has to match the string used in the filter registered in
            // onCreate.
            if (intent.getAction().equals("com.welvetro.access.styleDownloaded")) {
                setStyle();
            }
        }

    }
}
