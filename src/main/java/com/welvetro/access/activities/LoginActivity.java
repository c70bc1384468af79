/*
 * Runs the username-and-password sign-in screen: a login click sends the credentials to the
 * middleware for a token, then sends a second request with that token plus device details. Any
 * parsed response first wipes stored preferences and reseeds the channel repository's generation
 * rows. The response then takes one of three branches: success (save credentials, skin and user
 * data, check the device count, fetch login data, then post message 100 to moveNextHandler, which
 * routes on and finishes), a duplicate-login answer that opens the device list, or an error
 * message that clears the fields. Styling comes from SplashActivity's shared style model and is
 * reapplied when the style-downloaded broadcast arrives; the recover view shows a QR code encoded
 * on a worker thread.
 */
package com.welvetro.access.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amazon.A3L.messaging.A3LMessaging;
import com.amazon.A3L.messaging.exception.PlatformNotSupportedException;
import com.amazon.A3L.messaging.registration.InitCallbackResponse;
import com.amazon.A3L.messaging.registration.OnInitCallback;
import com.google.zxing.WriterException;
import com.norvovik.access.R;
import com.welvetro.access.comman.BackgroundServices;
import com.welvetro.access.comman.ConnectivityReceiver;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.login.LoginModel;
import com.welvetro.access.model.login.LoginUserDatum;
import com.welvetro.access.model.style.StyleButtons;
import com.welvetro.access.model.style.StyleDialog;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleLogin;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.model.style.StyleSkin;

import java.io.File;
import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.ApiCallback;
import unnamed.ApiService;
import unnamed.BarcodeFormat;
import unnamed.BitMatrix;
import unnamed.CacheStrategy;
import unnamed.ChannelRepository;
import unnamed.DeviceUtils;
import unnamed.DialogBuilder;
import unnamed.EncodeHintType;
import unnamed.ErrorCorrectionLevel;
import unnamed.ErrorLogger;
import unnamed.GenerationEntity;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageRequestOptions;
import unnamed.JsonParser;
import unnamed.Logger2;
import unnamed.MessageDialog;
import unnamed.PreferenceStore;
import unnamed.QrEncoder;
import unnamed.SearchUtils;
import unnamed.StringUtils;
import unnamed.TypeToken;

/**
 * The activity, deviceInfoHelper and the font, button-style, message and device-query helpers used
 * below are not declared here and come from MasterActivity.
 */
public class LoginActivity extends MasterActivity {

    /**
     * Registered in onCreate with a filter for this one action and unregistered in onDestroy, so
     * setStyle can rerun after a style download finishes while the screen is open.
     */
    public class StyleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the style-downloaded action restyles; any other action reaching this receiver
            // is ignored.
            if (intent.getAction().equals("com.welvetro.access.styleDownloaded")) {
                setStyle();
            }
        }
    }

    /**
     * Encodes the recovery address as a QR bitmap off the UI thread and hands the result back to
     * the UI thread. The constructor already touches the views (hides the image, shows the
     * loader), so it is created on the UI thread, as openRecoverLayout does, before start() is
     * called.
     */
    public class LoadQRCodeTask extends Thread {
        private MasterActivity activity;
        private ImageView imageQRCode;
        private Loader imageQRCodeLoader;
        private String qrcode;

        public LoadQRCodeTask(ImageView imageView, Loader loader, MasterActivity masterActivity, String str) {
            this.imageQRCode = imageView;
            this.imageQRCodeLoader = loader;
            this.activity = masterActivity;
            this.qrcode = str;
            setLoaderVisibility(true);
        }

        /**
         * Uses the highest (H) error correction and a one-module margin, then copies the matrix
         * into an ARGB_8888 bitmap one pixel at a time. Any exception is logged and null is
         * returned, which applyQRBitmap handles by hiding the image.
         */
        private Bitmap loadQRBitmap(String str) {
            try {
                HashMap hashMap = new HashMap();
                hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                hashMap.put(EncodeHintType.MARGIN, 1);
                BitMatrix encode = new QrEncoder(7).encode(str, BarcodeFormat.QR_CODE, hashMap);
                int width = encode.width;
                int height = encode.height;
                Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The outer index is x across the width and the inner is y down the height,
                // matching the (x, y) order of both setPixel and encode.get.
                for (int i = 0; i < width; i++) {
                    for (int i2 = 0; i2 < height; i2++) {
                        // Set modules become black; -1 as an ARGB int is 0xFFFFFFFF, opaque white,
                        // so the code is dark on light with no transparent pixels.
                        createBitmap.setPixel(i, i2, encode.get(i, i2) ? Color.BLACK : -1);
                    }
                }
                return createBitmap;
            } catch (WriterException e) {
                Logger2.error(e);
            } catch (Exception e2) {
                Logger2.error(e2);
            }
            return null;
        }

        /**
         * Runs on the UI thread. The loader is hidden first so it never stays up, whatever the
         * outcome.
         */
        private void applyQRBitmap(Bitmap bitmap) {
            setLoaderVisibility(false);
            // With no bitmap the image is set to GONE (8) as well, so neither loader nor QR code
            // shows on the recover screen.
            if (bitmap == null) {
                this.imageQRCode.setVisibility(8);
                return;
            }
            // The bitmap is only as large as the QR matrix, so the loader scales it to a
            // dimen_500px square with center-crop and shows the placeholder drawable while
            // loading.
            ImageRequestOptions placeholder = new ImageRequestOptions().override(LoginActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_500px), LoginActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen_500px)).centerCrop().placeholder(R.drawable.ic_action_bird_no_image);
            ImageLoader.loadBitmap(this.activity, bitmap, placeholder, this.imageQRCode);
        }

        /**
         * true shows the loader and hides the image, false the reverse; 0 is View.VISIBLE and 8 is
         * View.GONE.
         */
        private void setLoaderVisibility(boolean z) {
            this.imageQRCode.setVisibility(!z ? 0 : 8);
            this.imageQRCodeLoader.setVisibility(!z ? 8 : 0);
        }

        @Override
        public void run() {
            // The encoding work happens here on the worker thread, not in the constructor.
            Bitmap loadQRBitmap = loadQRBitmap(this.qrcode);
            MasterActivity masterActivity = this.activity;
            // The result is posted only while the activity is alive and not finishing; a bitmap
            // produced after the user leaves is dropped and nothing touches the views.
            if (masterActivity != null && this.imageQRCode != null && this.imageQRCodeLoader != null && !masterActivity.isDestroyed() && !this.activity.isFinishing()) {
                this.activity.runOnUiThread(() -> applyQRBitmap(loadQRBitmap));
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, which binds it to the looper of the thread
     * that builds the activity, the UI thread. The only message sent to it is 100, from the
     * fetchLoginData success callback, so the final login steps and finish() always run on the UI
     * thread.
     */
    private final Handler moveNextHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Any other message code is ignored.
            if (message.what == 100) {
                createLoginLog(activity);
                // commit() writes synchronously, so the channel-list flag is already false when
                // the routed activity is started on the next lines.
                PreferenceManager.getDefaultSharedPreferences(LoginActivity.this.activity).edit().putBoolean("IsChannelListUpdate182", false).commit();
                showMessageToUser(R.string.successful_logged_in);
                MyApplication.startRoutedActivity(LoginActivity.this);
                PreferenceStore.setLoginStatus(LoginActivity.this.activity, 1);
                // Reads the email from the login user stored earlier by saveUserData in
                // getLoginRequest's success branch.
                AnalyticsTracker.getInstance().setUserProperty("Email", PreferenceStore.getLoginUser(LoginActivity.this.activity).getEmail());
                // Both played-channel ids are blanked, so a new session starts without a
                // last-played channel.
                PreferenceStore.putString(LoginActivity.this.activity, "LastPlayedChannelId", "");
                PreferenceStore.putString(LoginActivity.this.activity, "PreviousPlayedChannelId", "");
                BackgroundServices.stopServices();
                LoginActivity.this.finish();
            }
        }
    };
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy; unregistering
     * needs the identical object.
     */
    private final StyleReceiver receiver = new StyleReceiver();
    private Button btnBack;
    private Button btnLogin;
    private EditText edtPassword;
    private EditText edtUsername;
    private ImageView imgPoster;
    private ImageView imgQRCode;
    private ImageView appLogo;
    private ImageView appLogoRecover;
    private Loader loading;
    private FrameLayout loginContainer;
    /**
     * Filled asynchronously by the messaging init callback in onCreate; both stay empty if init
     * fails or the platform is unsupported, and a login sent before the callback arrives sends the
     * empty strings.
     */
    private String notificationToken = "";
    private String currentPlatform = "";
    /**
     * Non-null only while a login dialog exists; the dismiss listener resets it, and
     * showLoginDialog and dismissLoginDialog both test it.
     */
    private MessageDialog mLoginMessageDialog = null;
    private TextView txtInfo;
    private TextView txtRecoverPassword;
    private TextView txtRecoverTag;
    private TextView txtRecoverUrl;
    private TextView txtTagline;
    private TextView txtTitle;

    /**
     * Binds every view field and applies the inherited fonts. It must run after setContentView and
     * before setData and setStyle, which dereference these fields; txtInfo alone gets the bold
     * face.
     */
    private void Init() {
        this.loading = (Loader) findViewById(R.id.loading);
        this.txtTitle = (TextView) findViewById(R.id.txtTitle);
        this.txtInfo = (TextView) findViewById(R.id.txtInfo);
        this.txtTagline = (TextView) findViewById(R.id.txtTagline);
        // The recover-password link is bound as a TextView although its id is btnRecover.
        this.txtRecoverPassword = (TextView) findViewById(R.id.btnRecover);
        this.txtRecoverTag = (TextView) findViewById(R.id.txtQRCodeTagline);
        this.txtRecoverUrl = (TextView) findViewById(R.id.txtQRCodeUrl);
        this.imgQRCode = (ImageView) findViewById(R.id.qr_code_image);
        this.edtUsername = (EditText) findViewById(R.id.edtUsername);
        this.edtPassword = (EditText) findViewById(R.id.edtPassword);
        this.btnLogin = (Button) findViewById(R.id.btnLogin);
        this.btnBack = (Button) findViewById(R.id.btnBack);
        this.loginContainer = (FrameLayout) findViewById(R.id.loginContainer);
        this.imgPoster = (ImageView) findViewById(R.id.imgPoster);
        this.appLogo = (ImageView) findViewById(R.id.appLogo);
        this.appLogoRecover = (ImageView) findViewById(R.id.appLogoRecover);
        // Fonts are applied here, once, rather than in setStyle, so a later style broadcast does
        // not reset them.
        this.txtTitle.setTypeface(getFont());
        this.txtInfo.setTypeface(getFontBold());
        this.txtTagline.setTypeface(getFont());
        this.edtUsername.setTypeface(getFont());
        this.edtPassword.setTypeface(getFont());
        this.txtRecoverPassword.setTypeface(getFont());
        this.txtRecoverUrl.setTypeface(getFont());
        this.txtRecoverTag.setTypeface(getFont());
        this.btnLogin.setTypeface(getFont());
        this.btnBack.setTypeface(getFont());
    }

    /**
     * Used after every rejected login so the next attempt starts from an empty form with focus on
     * the username.
     */
    private void clearCredentials() {
        this.edtUsername.setText("");
        this.edtPassword.setText("");
        this.edtUsername.requestFocus();
    }

    /**
     * Keeps the username and clears only the password, putting focus there for a retry.
     */
    private void clearPassword() {
        this.edtPassword.setText("");
        this.edtPassword.requestFocus();
    }

    /**
     * First of two chained requests: the entered credentials and the device id go to the
     * middleware, and the string returned on success is passed on as the token for
     * getLoginRequest.
     */
    private void getAuthRequest(final String username, final String password) {
        String middleware = PreferenceStore.getConfig(this).getMiddleware();
        // A middleware value equal to the literal string "NULL" stops here with a
        // contact-administrator message, and no request is made.
        if (middleware.equals("NULL")) {
            showMessageToUser(R.string.contact_to_administrator);
            return;
        }
        SearchUtils.enqueue(this.activity, ((ApiService) SearchUtils.retrofitFor(middleware).create()).generateDemoAuth(username, password, getDeviceID(), "1"), new ApiCallback() {
            @Override
            public void onFailure(String message, int i, String error) {
                // 4 is View.INVISIBLE. This failure keeps the typed credentials, unlike a failure
                // in the second step.
                LoginActivity.this.loading.setVisibility(4);
                LoginActivity.this.showMessageToUser(message);
            }

            @Override
            public void onSuccess(String token) {
                LoginActivity.this.getLoginRequest(token, username, password);
            }
        });
    }

    /**
     * Second request: sends the token with "auth=" in front, the credentials, device id, name,
     * size, firmware, MAC, platform version, the OS name, and the messaging platform and token
     * captured in onCreate.
     */
    private void getLoginRequest(final String token, final String username, final String password) {
        String middleware = PreferenceStore.getConfig(this).getMiddleware();
        if (middleware.equals("NULL")) {
            showMessageToUser(R.string.contact_to_administrator);
            return;
        }
        // The device name loses every character other than ASCII letters, digits and spaces, e.g.
        // "Living Room TV-2!" becomes "Living Room TV2".
        SearchUtils.enqueue(this.activity, ((ApiService) SearchUtils.retrofitFor(middleware).create()).loginUser(StringUtils.prefixed("auth=", token), username, password, deviceInfoHelper.getDeviceId(), "1", "1", "1.8.91", deviceInfoHelper.getDeviceName().replaceAll("[^a-zA-Z0-9 ]", ""), DeviceUtils.getDeviceSize(this), DeviceUtils.getFirmwareVersion(), deviceInfoHelper.getMacAddress().concat(""), DeviceUtils.getPlatformVersion(), "Android", this.currentPlatform, this.notificationToken), new ApiCallback() {
            @Override
            public void onFailure(String message, int i, String error) {
                // A transport or server failure here clears both fields, not just the password.
                LoginActivity.this.loading.setVisibility(4);
                LoginActivity.this.showMessageToUser(message);
                LoginActivity.this.clearCredentials();
            }

            @Override
            public void onSuccess(String response) {
                LoginActivity.this.loading.setVisibility(4);
                // Every parsed response, error or not, passes through the preference wipe and
                // generation reset below before its branch is chosen.
                final LoginModel loginModel = (LoginModel) new JsonParser().fromJson(new StringReader(response), new TypeToken<>(LoginModel.class));
                // The wipe runs before the credentials, token and skin are written, so those
                // writes survive it; on the error branch nothing is written back afterwards.
                PreferenceStore.clearPreferences(LoginActivity.this.activity);
                // The repository is reinitialised and prepared before the three generation rows
                // are inserted, so the inserts go into a freshly set-up database.
                ChannelRepository.INSTANCE.initialize();
                ChannelRepository.prepareGenerations();
                Logger2.debug("EPG_SYNC CreateDefaultGenerations {Active Id 1, Downloading Id 1}");
                // Recreate the default EPG generations
                ChannelRepository.getDatabase().generationDao().insertGeneration(new GenerationEntity("active", 1, 1));
                ChannelRepository.getDatabase().generationDao().insertGeneration(new GenerationEntity("downloading", 1, 2));
                ChannelRepository.getDatabase().generationDao().insertGeneration(new GenerationEntity("deactive", 0, 3));
                // A non-empty response object counts as a successful login; status 705 or
                // DUAL_LOGIN_ATTEMPT falls to the next branch, and anything else is treated as an
                // error.
                if (!loginModel.getLoginResponseObject().isEmpty()) {
                    // The token is stored with "auth=" in front, the same form sent in the request
                    // above; SkinId defaults to "1" and is replaced below when a style model is
                    // loaded.
                    PreferenceStore.putString(LoginActivity.this.activity, "LOGIN_USERNAME", username);
                    PreferenceStore.putString(LoginActivity.this.activity, "LOGIN_PASSWORD", password);
                    PreferenceStore.putString(LoginActivity.this.activity, "LOGIN_TOKEN", "auth=" + token);
                    PreferenceStore.putString(LoginActivity.this.activity, "SkinId", "1");
                    // setUserId is called only on this branch, after the credentials are stored;
                    // the duplicate-login branch skips it.
                    LoginActivity.this.activity.setUserId();
                    // SkinId becomes the style model's default skin as text. When no SkinLayout is
                    // stored, SkinType comes from the first skin whose id equals that default;
                    // otherwise from the first skin whose layout equals the stored layout, both
                    // ignoring case and lowercasing the type. E.g. default 2, empty layout and
                    // skins with ids "1" and "2" take the type of the second; with no match
                    // SkinType is not written.
                    if (SplashActivity.mStyleModel != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(SplashActivity.mStyleModel.getDefault_skin());
                        String sb2 = sb.toString();
                        PreferenceStore.putString(LoginActivity.this.activity, "SkinId", sb2);
                        String string = PreferenceStore.getString(LoginActivity.this.activity, "SkinLayout");
                        // The loop with breaks stops at the first matching skin or at the end of
                        // the list.
                        Iterator<StyleSkin> it = SplashActivity.mStyleModel.getSkins().iterator();
                        while (true) {
                            if (it.hasNext()) {
                                StyleSkin next = it.next();
                                if (string.isEmpty()) {
                                    if (next.getSkin_id().equalsIgnoreCase(sb2)) {
                                        PreferenceStore.putString(LoginActivity.this.activity, "SkinType", next.getSkin_type().toLowerCase());
                                        break;
                                    }
                                } else {
                                    if (next.getSkin_layout().equalsIgnoreCase(string)) {
                                        PreferenceStore.putString(LoginActivity.this.activity, "SkinType", next.getSkin_type().toLowerCase());
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // Takes the first user datum of the first response object, so it relies on the
                    // user-data list being non-empty; the datum's login limit feeds the device
                    // check below.
                    final LoginUserDatum loginUserDatum = (LoginUserDatum) loginModel.getLoginResponseObject().get(0).getUserData().get(0);
                    PreferenceStore.saveUserData(LoginActivity.this, loginUserDatum);
                    // Queries the account's registered devices with false as the final argument;
                    // the callback decides between the device list and completing the login.
                    LoginActivity.this.getAllDevices(new MasterActivity.DEVICE_CALLBACK() {
                        @Override
                        public void checkForDeviceLimit(int i, boolean z) {
                            // When the first argument is greater than the user's max login limit
                            // and the second is false, the device list opens. E.g. limit 2 with 3
                            // gives the list, while exactly 2 continues the login; this path
                            // returns before any login flags are set.
                            if (i > loginUserDatum.getMaxLoginLimit().intValue() && !z) {
                                MasterActivity.createLoginLog(LoginActivity.this.activity);
                                // Carries the credentials and device details as extras so the
                                // device-list screen can repeat the login itself.
                                LoginActivity.this.startActivity(new Intent(LoginActivity.this, AllDeviceActivity.class).putExtra("userName", username).putExtra("password", password).putExtra("deviceId", LoginActivity.this.deviceInfoHelper.getDeviceId()).putExtra("deviceName", LoginActivity.this.deviceInfoHelper.getDeviceName()).putExtra("deviceSize", DeviceUtils.getDeviceSize(LoginActivity.this)).putExtra("firmware", DeviceUtils.getFirmwareVersion()).putExtra("macAddress", LoginActivity.this.deviceInfoHelper.getMacAddress()).putExtra("token", LoginActivity.this.notificationToken));
                                return;
                            }
                            // Deletes any api_response.json left in the app's files directory
                            // before login data is fetched again; a failed delete is only printed.
                            try {
                                File file = new File(LoginActivity.this.getApplicationContext().getFilesDir(), "api_response.json");
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Marks the login in LOGIN_PREF, stamps the current time as
                            // EPG_Start_Date and resets the EPG download flags before the login
                            // data fetch starts.
                            PreferenceStore.setPrefInt(1, LoginActivity.this.activity, "LOGIN_PREF");
                            PreferenceStore.putLong(LoginActivity.this.activity, "EPG_Start_Date", Calendar.getInstance().getTimeInMillis());
                            PreferenceStore.putBoolean(LoginActivity.this.activity, "isEPGDataRemoved", true);
                            PreferenceStore.putBoolean(LoginActivity.this.activity, "isSingleDayDataDownloaded", false);
                            PreferenceStore.putBoolean(LoginActivity.this.activity, "isNotifyEPGDownloadComplete", true);
                            PreferenceStore.putString(LoginActivity.this.activity, "isEPGDownloaded", "");
                            ((MyApplication) LoginActivity.this.getApplicationContext()).fetchLoginData(new ApiCallback() {
                                @Override
                                public void onFailure(String message, int i, String error) {
                                    LoginActivity.this.showMessageToUser(message);
                                }

                                @Override
                                public void onSuccess(String result) {
                                    ((MyApplication) LoginActivity.this.getApplicationContext()).checkControlUrl();
                                    // The routing and finish happen in moveNextHandler, reached
                                    // only after fetchLoginData succeeds; on failure just the
                                    // message is shown and the screen stays open with the fields
                                    // filled.
                                    LoginActivity.this.moveNextHandler.obtainMessage(100).sendToTarget();
                                }
                            });
                        }

                        // Nothing happens when the device query fails on this branch.
                        @Override
                        public void onFailure() {
                        }
                    }, false);
                } else if (loginModel.getStatusCode().intValue() == 705 || loginModel.getErrorDescription().equals("DUAL_LOGIN_ATTEMPT")) {
                    // Stores the same credentials, token and skin choice as the success branch,
                    // but writes no user data and no login flags.
                    PreferenceStore.putString(LoginActivity.this.activity, "LOGIN_USERNAME", username);
                    PreferenceStore.putString(LoginActivity.this.activity, "LOGIN_PASSWORD", password);
                    PreferenceStore.putString(LoginActivity.this.activity, "LOGIN_TOKEN", "auth=" + token);
                    PreferenceStore.putString(LoginActivity.this.activity, "SkinId", "1");
                    if (SplashActivity.mStyleModel != null) {
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append(SplashActivity.mStyleModel.getDefault_skin());
                        String sb4 = sb3.toString();
                        PreferenceStore.putString(LoginActivity.this.activity, "SkinId", sb4);
                        String string2 = PreferenceStore.getString(LoginActivity.this.activity, "SkinLayout");
                        Iterator<StyleSkin> it2 = SplashActivity.mStyleModel.getSkins().iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                StyleSkin next2 = it2.next();
                                if (string2.isEmpty()) {
                                    if (next2.getSkin_id().equalsIgnoreCase(sb4)) {
                                        PreferenceStore.putString(LoginActivity.this.activity, "SkinType", next2.getSkin_type().toLowerCase());
                                        break;
                                    }
                                } else {
                                    if (next2.getSkin_layout().equalsIgnoreCase(string2)) {
                                        PreferenceStore.putString(LoginActivity.this.activity, "SkinType", next2.getSkin_type().toLowerCase());
                                        break;
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // The login is logged before the device query, so it is recorded even if that
                    // query fails.
                    MasterActivity.createLoginLog(LoginActivity.this.activity);
                    // On this branch the device list opens whenever the query answers, whatever
                    // the count.
                    LoginActivity.this.getAllDevices(new MasterActivity.DEVICE_CALLBACK() {
                        @Override
                        public void checkForDeviceLimit(int i, boolean z) {
                            // Extras match the over-limit case above, so the device-list screen
                            // can retry the same login.
                            LoginActivity.this.startActivity(new Intent(LoginActivity.this, AllDeviceActivity.class).putExtra("userName", username).putExtra("password", password).putExtra("deviceId", LoginActivity.this.deviceInfoHelper.getDeviceId()).putExtra("deviceName", LoginActivity.this.deviceInfoHelper.getDeviceName()).putExtra("deviceSize", DeviceUtils.getDeviceSize(LoginActivity.this)).putExtra("firmware", DeviceUtils.getFirmwareVersion()).putExtra("macAddress", LoginActivity.this.deviceInfoHelper.getMacAddress()).putExtra("token", LoginActivity.this.notificationToken));
                        }

                        // A failed device query here shows the server's extra data text and
                        // empties the form.
                        @Override
                        public void onFailure() {
                            LoginActivity.this.showMessageToUser(loginModel.getExtraData());
                            LoginActivity.this.clearCredentials();
                        }
                    }, false);
                } else {
                    // ACCOUNT_LOCKED, compared ignoring case, gets the modal login dialog; every
                    // other error gets a plain message. Both paths then clear the fields.
                    if (loginModel.getErrorDescription().equalsIgnoreCase("ACCOUNT_LOCKED")) {
                        LoginActivity.this.showLoginDialog(loginModel.getExtraData());
                    } else {
                        LoginActivity.this.showMessageToUser(loginModel.getExtraData());
                    }
                    LoginActivity.this.clearCredentials();
                }
            }
        });
    }

    /**
     * Wires the back, recover and login clicks; it needs the views bound by Init.
     */
    private void setData() {
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetProvisionAndExit(view);
            }
        });
        this.txtRecoverPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRecoverLayout(view);
            }
        });
        this.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blank checks use the raw text, so an all-space username passes here but is
                // trimmed to an empty string before it is sent.
                if (LoginActivity.this.edtUsername.getText().toString().equalsIgnoreCase("")) {
                    LoginActivity.this.showMessageToUser(R.string.blank_user_name);
                } else if (LoginActivity.this.edtPassword.getText().toString().equalsIgnoreCase("")) {
                    LoginActivity.this.showMessageToUser(R.string.blank_password);
                } else {
                    // The click is tracked before the connectivity test, so offline attempts are
                    // counted too.
                    LoginActivity.this.generateClickEvent("Login", "Login");
                    // Offline, no request is made and the loading spinner is never shown.
                    if (ConnectivityReceiver.isConnected()) {
                        LoginActivity.this.loading.setVisibility(View.VISIBLE);
                        LoginActivity.this.getAuthRequest(LoginActivity.this.edtUsername.getText().toString().trim(), LoginActivity.this.edtPassword.getText().toString().trim());
                    } else {
                        LoginActivity.this.showNoInternetDialog();
                    }
                }
            }
        });
    }

    /**
     * Applies the style model loaded by SplashActivity; onCreate calls it and StyleReceiver calls
     * it again after a style download. With no model the container takes the theme's primary
     * colour. With a model but no login section nothing changes, and with login but no button
     * globals only the primary colour is set.
     */
    private void setStyle() {
        try {
            StyleModel styleModel = SplashActivity.mStyleModel;
            if (styleModel != null) {
                if (styleModel.getLogin() != null) {
                    final StyleLogin login = SplashActivity.mStyleModel.getLogin();
                    final StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
                    // Each style colour is passed to checkValueIsNull together with a default hex
                    // code.
                    if (login != null && buttons != null) {
                        this.loginContainer.setBackgroundColor(Color.parseColor(checkValueIsNull(SplashActivity.mStyleModel.getGlobals().getBody().getBackgroundColor(), "#002856")));
                        // Featured text is split on newlines: line one goes to the title and line
                        // two to the info text, and later lines are ignored. E.g. "Welcome\nSign
                        // in\nmore" sets Welcome and Sign in; empty text leaves both as they are.
                        if (login.getFeaturedText().length() > 0) {
                            String[] featuredLines = login.getFeaturedText().split("\n");
                            this.txtTitle.setText(featuredLines[0]);
                            if (featuredLines.length > 1) {
                                this.txtInfo.setText(featuredLines[1]);
                            }
                        }
                        this.txtTagline.setText(login.getTagLine());
                        // This flat colour stays only when no border width is set; otherwise the
                        // stroke drawable below replaces it.
                        this.edtUsername.setBackgroundColor(Color.parseColor(checkValueIsNull(login.getBackgroundColor(), "#082334")));
                        this.edtPassword.setBackgroundColor(Color.parseColor(checkValueIsNull(login.getBackgroundColor(), "#082334")));
                        setNormalButtonStyle(this.btnLogin);
                        // Focus swaps between the inherited focused and normal button styles,
                        // which matters for remote-control navigation.
                        this.btnLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean z) {
                                if (z) {
                                    LoginActivity loginActivity = LoginActivity.this;
                                    loginActivity.setFocusButtonStyle(LoginActivity.this.btnLogin);
                                    return;
                                }
                                LoginActivity loginActivity2 = LoginActivity.this;
                                loginActivity2.setNormalButtonStyle(LoginActivity.this.btnLogin);
                            }
                        });
                        // The link gets the normal button font style; its underline is handled by
                        // the focus listener below.
                        setNormalButtonFontStyle(this.txtRecoverPassword);
                        this.txtRecoverPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean z) {
                                // Underline the recover link while it has focus
                                if (z) {
                                    LoginActivity.this.txtRecoverPassword.setPaintFlags(LoginActivity.this.txtRecoverPassword.getPaintFlags() | 8);
                                    return;
                                }
                                LoginActivity.this.txtRecoverPassword.setPaintFlags(LoginActivity.this.txtRecoverPassword.getPaintFlags() & -9);
                            }
                        });
                        setNormalButtonStyle(this.btnBack);
                        this.btnBack.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean z) {
                                if (z) {
                                    LoginActivity loginActivity = LoginActivity.this;
                                    loginActivity.setFocusButtonStyle(LoginActivity.this.btnBack);
                                    return;
                                }
                                LoginActivity loginActivity2 = LoginActivity.this;
                                loginActivity2.setNormalButtonStyle(LoginActivity.this.btnBack);
                            }
                        });
                        // The width is the first space-separated token with "px" removed, e.g.
                        // "2px solid" gives a 2-pixel stroke. A non-integer such as "1.5px" makes
                        // parseInt throw, and the outer catch then skips all styling after this
                        // point.
                        if (buttons.getBorderWidth().length() > 0) {
                            String replace = buttons.getBorderWidth().split(" ")[0].replace("px", "");
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            // 0 is GradientDrawable.RECTANGLE. One drawable instance is shared by
                            // both fields until a focus change gives each field its own.
                            gradientDrawable.setShape(0);
                            gradientDrawable.setStroke(Integer.parseInt(replace), Color.parseColor(checkValueIsNull(buttons.getBorderColor(), "#707070")));
                            this.edtUsername.setBackground(gradientDrawable);
                            this.edtPassword.setBackground(gradientDrawable);
                        }
                        // Each focus change builds a new drawable. Focused: filled with the login
                        // background colour and stroked with the focus border colour. Unfocused:
                        // stroke only in the normal border colour, with no fill. An empty border
                        // width leaves the background unchanged.
                        this.edtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean z) {
                                if (z) {
                                    if (buttons.getBorderWidth().length() > 0) {
                                        String replace = buttons.getBorderWidth().split(" ")[0].replace("px", "");
                                        GradientDrawable gradientDrawable = new GradientDrawable();
                                        gradientDrawable.setColor(Color.parseColor(MasterActivity.checkValueIsNull(login.getBackgroundColor(), "#082334")));
                                        gradientDrawable.setShape(0);
                                        gradientDrawable.setStroke(Integer.parseInt(replace), Color.parseColor(MasterActivity.checkValueIsNull(buttons.getFocusBorderColor(), "#707070")));
                                        LoginActivity.this.edtUsername.setBackground(gradientDrawable);
                                    }
                                } else if (buttons.getBorderWidth().length() > 0) {
                                    String replace2 = buttons.getBorderWidth().split(" ")[0].replace("px", "");
                                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                                    gradientDrawable2.setShape(0);
                                    gradientDrawable2.setStroke(Integer.parseInt(replace2), Color.parseColor(MasterActivity.checkValueIsNull(buttons.getBorderColor(), "#707070")));
                                    LoginActivity.this.edtUsername.setBackground(gradientDrawable2);
                                }
                            }
                        });
                        // Same focus handling as the username field, applied to the password
                        // field.
                        this.edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean z) {
                                if (z) {
                                    if (buttons.getBorderWidth().length() > 0) {
                                        String replace = buttons.getBorderWidth().split(" ")[0].replace("px", "");
                                        GradientDrawable gradientDrawable = new GradientDrawable();
                                        gradientDrawable.setColor(Color.parseColor(MasterActivity.checkValueIsNull(login.getBackgroundColor(), "#082334")));
                                        gradientDrawable.setShape(0);
                                        gradientDrawable.setStroke(Integer.parseInt(replace), Color.parseColor(MasterActivity.checkValueIsNull(buttons.getFocusBorderColor(), "#707070")));
                                        LoginActivity.this.edtPassword.setBackground(gradientDrawable);
                                    }
                                } else if (buttons.getBorderWidth().length() > 0) {
                                    String replace2 = buttons.getBorderWidth().split(" ")[0].replace("px", "");
                                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                                    gradientDrawable2.setShape(0);
                                    gradientDrawable2.setStroke(Integer.parseInt(replace2), Color.parseColor(MasterActivity.checkValueIsNull(buttons.getBorderColor(), "#707070")));
                                    LoginActivity.this.edtPassword.setBackground(gradientDrawable2);
                                }
                            }
                        });
                        // Key events on the password field are left unhandled
                        this.edtPassword.setOnKeyListener((view, keyCode, event) -> false);
                        // Handles only editor action 6, EditorInfo.IME_ACTION_DONE: it hides the
                        // soft keyboard and moves focus to the login button without submitting.
                        // Other actions return false for default handling.
                        this.edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                                if (i != 6) {
                                    return false;
                                }
                                // "input_method" is Context.INPUT_METHOD_SERVICE; the manager is
                                // null-checked before use.
                                InputMethodManager inputMethodManager = (InputMethodManager) LoginActivity.this.getSystemService("input_method");
                                if (inputMethodManager != null) {
                                    inputMethodManager.hideSoftInputFromWindow(LoginActivity.this.edtPassword.getWindowToken(), 0);
                                }
                                LoginActivity.this.btnLogin.requestFocus();
                                return true;
                            }
                        });
                        // The three loads share one cache option but each has its own try, so a
                        // bad featured image URL does not stop the logos; the same logo URL fills
                        // both the login and recover logo views.
                        ImageRequestOptions cacheStrategy = new ImageRequestOptions().cacheStrategy(CacheStrategy.DEFAULT);
                        try {
                            ImageLoader.load(this, login.getFeaturedImage(), -1, ImageOptions.defaultOptions(), cacheStrategy, this.imgPoster);
                        } catch (Exception e) {
                            Logger2.error(e);
                        }
                        try {
                            ImageLoader.load(this, login.getLogoImage(), -1, ImageOptions.defaultOptions(), cacheStrategy, this.appLogo);
                        } catch (Exception e2) {
                            Logger2.error(e2);
                        }
                        try {
                            ImageLoader.load(this, login.getLogoImage(), -1, ImageOptions.defaultOptions(), cacheStrategy, this.appLogoRecover);
                        } catch (Exception e3) {
                            Logger2.error(e3);
                        }
                    } else {
                        // Used when the style model has a login section but its globals have no
                        // buttons.
                        this.loginContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary, getTheme()));
                    }
                }
            } else {
                this.loginContainer.setBackgroundColor(getResources().getColor(R.color.colorPrimary, getTheme()));
            }
        } catch (Exception e) {
            // Any exception stops the remaining steps, so styling can be partly applied; it is
            // logged locally and also reported.
            Logger2.error(e);
            ErrorLogger.report(e);
        }
    }

    /**
     * The view argument is unused; it exists so the method fits the click listener. Mode 0 is
     * MODE_PRIVATE, and clear plus commit empties the whole PROVISION file synchronously before
     * the initial screen starts and this one finishes.
     */
    private void resetProvisionAndExit(View view) {
        SharedPreferences.Editor edit = getSharedPreferences("PROVISION", 0).edit();
        edit.clear();
        edit.commit();
        startActivity(new Intent(this, InitialScreenActivity.class));
        finish();
    }

    /**
     * Hides the login layout, shows the recover layout and starts a new QR thread on each call;
     * the loader comes from the recover layout itself.
     */
    private void openRecoverLayout(View view) {
        findViewById(R.id.layoutLogin).setVisibility(8);
        findViewById(R.id.layoutRecover).setVisibility(View.VISIBLE);
        Loader loader = (Loader) findViewById(R.id.qrCodeLoading);
        StringBuilder sb = new StringBuilder();
        sb.append(PreferenceStore.getConfig(this.activity).getControl());
        sb.append("/login?action=forgot");
        String sb2 = sb.toString();
        // The username is tested after trimming but appended untrimmed, percent-encoded. E.g. a
        // username of "a b" adds "&thisval=a%20b" to the control address followed by
        // "/login?action=forgot".
        if (!this.edtUsername.getText().toString().trim().isEmpty()) {
            sb2 = new StringBuilder(sb2).append("&thisval=").append(Uri.encode(this.edtUsername.getText().toString())).toString();
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append(PreferenceStore.getConfig(this.activity).getControl());
        sb3.append("/login");
        String replace = sb3.toString().replace("https://", "").replace("http://", "");
        TextView textView = this.txtRecoverUrl;
        StringBuilder sb4 = new StringBuilder();
        sb4.append(replace);
        sb4.append("");
        textView.setText(sb4.toString());
        new LoadQRCodeTask(this.imgQRCode, loader, activity, sb2).start();
    }

    /**
     * Used as a focus listener by method reference, so it assumes the view is a Button.
     */
    private void onDialogButtonFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            setFocusDialogButtonStyle((Button) view);
            return;
        }
        setNormalDialogButtonStyle((Button) view);
    }

    /**
     * Dismissing fires the dismiss listener set in showLoginDialog, which nulls
     * mLoginMessageDialog.
     */
    private void dismissLoginDialog(View view) {
        if (this.mLoginMessageDialog != null) {
            this.mLoginMessageDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate through the registerBroadcastReceiver
        // helper.
        unregisterReceiver(this.receiver);
    }

    /**
     * At most one login dialog exists: when one is already up it is dismissed and the method calls
     * itself once, and that call finds the field null and builds a fresh dialog with the new text.
     */
    private void showLoginDialog(String str) {
        if (this.mLoginMessageDialog == null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_notification, null);
            CardView cardView = (CardView) inflate.findViewById(R.id.layDialogCard);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.layDialogImgTexture);
            TextView textView = (TextView) inflate.findViewById(R.id.dialogTitle);
            TextView textView2 = (TextView) inflate.findViewById(R.id.dialogMessage);
            Button button = (Button) inflate.findViewById(R.id.dialogOK);
            // Dialog styling applies only when the style model has a dialog section; otherwise the
            // layout's own colours stay.
            if (!(SplashActivity.mStyleModel == null || SplashActivity.mStyleModel.getStyleDialog() == null)) {
                StyleDialog styleDialog = SplashActivity.mStyleModel.getStyleDialog();
                setDialogBackgrounds(cardView, imageView);
                textView.setTextColor(Color.parseColor(styleDialog.getTitleColor()));
                activity.getCustomFontSize(textView, styleDialog.getTitleFontSize());
                textView2.setTextColor(Color.parseColor(styleDialog.getMessageColor()));
                activity.getCustomFontSize(textView2, styleDialog.getMessageFontSize());
                activity.setNormalDialogButtonStyle(button);
            }
            // ColorDrawable(0) is fully transparent, so only the inflated card shows and not the
            // window's default background.
            this.mLoginMessageDialog = new DialogBuilder(this, R.style.SmallDialogTheme).setView(inflate).create();
            this.mLoginMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            try {
                final ImageView imageView2 = (ImageView) inflate.findViewById(R.id.logo);
                try {
                    // The logo height is the number before "px" in the header image height, e.g.
                    // "80px" gives getViewHeight(80), and an empty value gives 60. With no style
                    // model this throws and is only logged, leaving the layout height.
                    StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
                    if (header.getImageHeight().length() > 0) {
                        int parseInt = Integer.parseInt(header.getImageHeight().split("px")[0]);
                        imageView2.getLayoutParams().height = getViewHeight(parseInt);
                    } else {
                        imageView2.getLayoutParams().height = getViewHeight(60.0f);
                    }
                } catch (Exception e) {
                    Logger2.error(e);
                }
                // Without a style model this lookup also throws and the outer catch skips the
                // logo; a null navigation list just leaves the logo unloaded.
                final List navigation = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
                if (navigation != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MasterActivity.loadLogoImage(LoginActivity.this, imageView2, navigation);
                        }
                    });
                }
            } catch (Exception e2) {
                Logger2.error(e2);
            }
            // Clearing the field on dismiss lets the next call build a new dialog instead of
            // dismissing a stale one.
            this.mLoginMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    LoginActivity.this.mLoginMessageDialog = null;
                }
            });
            TextView textView3 = (TextView) inflate.findViewById(R.id.dialogMessage);
            Button button2 = (Button) inflate.findViewById(R.id.dialogOK);
            // These lookups return the same message text and OK button found above; the title is
            // always the unable-to-login string, whatever the dialog style.
            if (textView3 != null) {
                textView3.setText(str);
            }
            if (textView != null) {
                textView.setText(R.string.unable_login);
            }
            // The OK button takes focus so a remote can close the dialog at once, and it restyles
            // itself as its focus changes.
            if (button2 != null) {
                button2.setOnFocusChangeListener(this::onDialogButtonFocusChanged);
                button2.requestFocus();
                button2.setOnClickListener(this::dismissLoginDialog);
            }
            this.mLoginMessageDialog.show();
        } else {
            // The dismiss listener may already have nulled the field; it is nulled again here so
            // the recursive call takes the build path.
            this.mLoginMessageDialog.dismiss();
            this.mLoginMessageDialog = null;
            showLoginDialog(str);
        }
    }

    /**
     * Only a key-down (action 0) of Back (key code 4) is intercepted; every other key event and
     * action goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (!(keyEvent.getAction() == 0)) {
            return super.dispatchKeyEvent(keyEvent);
        }
        if (!(keyEvent.getKeyCode() == 4)) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // Back from the recover screen returns to the login form
        if (!findViewById(R.id.layoutRecover).isShown()) {
            // From the login form, Back opens the short-code login screen and finishes this one,
            // then still passes the event on.
            startActivity(new Intent(this, ShortCodeLoginActivity.class));
            finish();
            return super.dispatchKeyEvent(keyEvent);
        }
        // super is not called here, so default Back handling is skipped and the activity stays
        // open with the form visible again.
        findViewById(R.id.layoutLogin).setVisibility(0);
        findViewById(R.id.layoutRecover).setVisibility(8);
        return false;
    }

    /**
     * Order matters: the layout is set first, the style receiver is registered before styling so a
     * download finishing during setup still restyles, and Init binds the views before setData and
     * setStyle use them.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        registerBroadcastReceiver(this, this.receiver, new IntentFilter("com.welvetro.access.styleDownloaded"));
        try {
            // Messaging init is asynchronous, so the token and platform may arrive after the
            // screen is already usable.
            A3LMessaging.init(getApplicationContext(), new OnInitCallback() {
                @Override
                public void onReady(final InitCallbackResponse response) {
                    // Only a successful init fills the token and platform; otherwise both keep
                    // their empty defaults.
                    if (response.isSuccessFul()) {
                        LoginActivity.this.notificationToken = response.getToken();
                        Logger2.debug("TV Token = " + LoginActivity.this.notificationToken);
                        // currentPlatform becomes one of two fixed strings, chosen by whether the
                        // messaging library reports ADM_PLATFORM as the current platform.
                        LoginActivity.this.currentPlatform = ("ADM_PLATFORM".equals(A3LMessaging.getCurrentPlatform(LoginActivity.this))) ? "amazon" : "google";
                    }
                }
            });
        } catch (PlatformNotSupportedException e) {
            // An unsupported platform is only logged, and the login still goes ahead without a
            // token.
            Logger2.error(e);
        }
        // The screen-open event is recorded before any view is bound.
        generateScreenOpen("Login", getClass().getSimpleName());
        Init();
        setData();
        setStyle();
    }

    /**
     * The fade transition is overridden on every resume, not only on first launch.
     */
    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
