package com.norvovik.access.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import com.norvovik.access.comman.DebugLog;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;
import androidx.media3.ui.TrackSelectionDialogBuilder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.adapter.ActionWidgetAdapter;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.comman.ConnectivityReceiver;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.database.DbManager;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.device.MyDeviceModelData;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.StreamDataModel;
import com.norvovik.access.model.genre.GenreModel;
import com.norvovik.access.model.genre.GenreNameModel;
import com.norvovik.access.model.podcast.PodcastResultModel;
import com.norvovik.access.model.style.ActionModel;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleButtons;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleNavigation;
import com.norvovik.access.model.style.StyleProgramguide;
import com.norvovik.access.model.style.StyleVideoPlayer;
import com.norvovik.access.model.subscription.CheckSubscriptionModel;
import com.norvovik.access.model.subscription.SubscriptionModel;
import com.norvovik.access.model.yondoo.YondooResultModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.utils.ChannelNumberSearchHelper;
import com.norvovik.access.workers.FetchChannelListWorker;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import io.sentry.Scope;
import retrofit2.Call;
import unnamed.ApiService;
import unnamed.ChannelRepository;
import unnamed.ImageLoader;
import util.DeviceInfoHelper;

/**
 * The base of the app's screens: device facts, fonts and messages, the network state, and the
 * provisioning and style requests that every start runs.
 */
public class MasterActivity extends AppCompatActivity {

    public static final String PROVISIONING_URL = "https://provisioning.example/";
    /**
     * The oldest Android API level the app still runs on.
     */
    private static final int MINIMUM_SDK = Build.VERSION_CODES.LOLLIPOP;
    private static final String DEFAULT_FONT = "ROBOTO";

    public static ArrayList<MyDeviceModelData> myDeviceList = new ArrayList<>();
    /**
     * The movie genres, read once per process by getGenre().
     */
    public static List<GenreNameModel> genreList = new ArrayList<>();

    /**
     * Key presses closer together than this are held back while the guide scrolls.
     */
    private static final long INPUT_IGNORE_INTERVAL = 150;

    public MasterActivity activity;
    public DeviceInfoHelper deviceInfoHelper = new DeviceInfoHelper();
    public ProgressDialog progressDialog;
    /**
     * True from onCreate until onDestroy: images and dialogs may be attached to the screen.
     */
    public boolean isActivityRunning;

    /**
     * Told how many active devices the account has and whether this device is one of them.
     */
    public interface DEVICE_CALLBACK {
        void checkForDeviceLimit(int count, boolean deviceMatch);
    }

    public interface SubscriptionTvLandingAPICallBack {
        void onSuccess(SubscriptionModel subscriptionModel);

        void onFailure(String error, int statusCode, String url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        isActivityRunning = true;
        // the Back key reaches the screen's handleOnBackPressed
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MasterActivity.this.handleOnBackPressed();
            }
        });
    }

    /**
     * Ends the session when the account's checks find it over: logged out from another device
     * (Constants.LOGOUT_ACTION), or locked or over its device limit (Constants.MAX_DEVICE_ACTION).
     */
    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BackgroundServices.stop();
            moveToLogin(Constants.LOGOUT_ACTION.equals(intent.getAction()) ? R.string.redirecting_login : R.string.max_device_reach_txt);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        ConnectivityReceiver.currentActivity = this;
        IntentFilter filter = new IntentFilter(Constants.LOGOUT_ACTION);
        filter.addAction(Constants.MAX_DEVICE_ACTION);
        registerBroadcastReceiver(this, sessionReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(sessionReceiver);
        if (ConnectivityReceiver.currentActivity == this)
            ConnectivityReceiver.currentActivity = null;
    }

    @Override
    protected void onDestroy() {
        isActivityRunning = false;
        super.onDestroy();
    }

    /**
     * Releases what the screen holds when it ends (a screen with players releases them); here the
     * wait dialog.
     */
    public void destroy() {
        hideEPGFetchingDialog();
    }

    public static String getDeviceID() {
        return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceType() {
        return checkAmazonDevice(MyApplication.getInstance()) ? "amazon" : "android";
    }

    public static boolean checkAmazonDevice(Context context) {
        return Build.MANUFACTURER.equalsIgnoreCase("Amazon")
                || context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
    }

    /**
     * A null string reads as "".
     */
    public static String checkStringIsNull(String value) {
        return value == null ? "" : value;
    }

    public static String checkValueIsNull(String value, String defaultValue) {
        return value == null || value.trim().isEmpty() ? defaultValue : value;
    }

    public static void registerBroadcastReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    /**
     * Logs the login of the stored user.
     */
    public static void createLoginLog(MasterActivity activity) {
        DebugLog.log("Login user=" + AppPreferences.getUserId(activity) + " device=" + getDeviceID());
    }

    /**
     * Sends the user back to the sign-in screens: the login state is cleared and the app starts
     * again from its splash.
     */
    public static void moveToLogin(int message) {
        MasterActivity current = ConnectivityReceiver.currentActivity;
        current.showMessageToUser(message);
        AppPreferences.savePrefs(current, "LOGIN_PREF", 0);
        current.startActivity(new Intent(current, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Runs when a provisioning request has been answered: the style of the provisioned franchise
     * is loaded again.
     */
    public static void onRetryComplete(MasterActivity activity) {
        activity.callStyleAPI(null);
    }

    /**
     * Provisions again with the stored location. A device that was never provisioned goes to
     * InitialScreenActivity instead.
     */
    public void callProvisioning(APIClient.APICallback callback) {
        String initId = AppPreferences.getInitId(activity);
        if (initId.isEmpty()) {
            startActivity(new Intent(activity, InitialScreenActivity.class));
            finish();
            return;
        }
        ApiService apiService = APIClient.getClient(PROVISIONING_URL).create(ApiService.class);
        Call<String> call = apiService.postProvisioning(deviceInfoHelper.getDeviceId(), "1", "1", "1.8.80", deviceInfoHelper.getDeviceName().replaceAll("[^a-zA-Z0-9 ]", ""), deviceInfoHelper.getConnectionType(this), deviceInfoHelper.getManufacturer(), "" + deviceInfoHelper.getApiLevel(), deviceInfoHelper.getOsVersion(), "Android", initId, "com.example.app", getExtraParameters());
        APIClient.callAPI(activity, call, new ProvisioningCallback(this, new Handler(Looper.getMainLooper()), callback));
    }

    public void callStyleAPI(APIClient.StyleCallback callback) {
        APIClient.getStyle(getApplicationContext(), callback);
    }

    /**
     * The optional fields that every request to the app's servers may carry.
     */
    public Map<String, String> getExtraParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("device_model", Build.MODEL);
        return parameters;
    }

    public void onNetworkConnectionChanged(boolean isConnected, String action) {
        if (isConnected)
            onInternetFound();
        else
            showMessageToUser(R.string.no_internet_connection);
    }

    public void onInternetFound() {
    }

    public boolean isMinimumSDKReach() {
        return Build.VERSION.SDK_INT < MINIMUM_SDK;
    }

    public boolean isTVDevice() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                || checkAmazonDevice(this);
    }

    public void showExitAppDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finishAffinity())
                .show();
    }

    public void showMessageToUser(int message) {
        showMessageToUser(getString(message));
    }

    public void showMessageToUser(String message) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show());
    }

    /**
     * A response that could not be used: the user is told and may try again.
     */
    public void handleAPIFailure() {
        showMessageToUser(R.string.something_went_wrong_txt);
    }

    public void handleOnBackPressed() {
        finish();
    }

    public void generateEvent(String name, Bundle bundle) {
        DebugLog.log("Event " + name + " " + bundle);
    }

    public void generateAppLaunchEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", getDeviceID());
        generateEvent("app_launch", bundle);
    }

    public void generateScreenOpen(String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("screen_class", screenClass);
        generateEvent("screen_view", bundle);
    }

    /**
     * Logs the signed-in user's id.
     */
    public void setUserId() {
        DebugLog.log("User " + AppPreferences.getUserId(activity));
    }

    /**
     * The movie genres that the content's genre ids name.
     */
    public static String getStaticGenre() {
        return "{\"genres\":[{\"id\":28,\"name\":\"Action\"},{\"id\":12,\"name\":\"Adventure\"},{\"id\":16,\"name\":\"Animation\"},"
                + "{\"id\":35,\"name\":\"Comedy\"},{\"id\":80,\"name\":\"Crime\"},{\"id\":99,\"name\":\"Documentary\"},{\"id\":18,\"name\":\"Drama\"},"
                + "{\"id\":10751,\"name\":\"Family\"},{\"id\":14,\"name\":\"Fantasy\"},{\"id\":36,\"name\":\"History\"},{\"id\":27,\"name\":\"Horror\"},"
                + "{\"id\":10402,\"name\":\"Music\"},{\"id\":9648,\"name\":\"Mystery\"},{\"id\":10749,\"name\":\"Romance\"},"
                + "{\"id\":878,\"name\":\"Science Fiction\"},{\"id\":10770,\"name\":\"TV Movie\"},{\"id\":53,\"name\":\"Thriller\"},"
                + "{\"id\":10752,\"name\":\"War\"},{\"id\":37,\"name\":\"Western\"}]}";
    }

    public void getGenre() {
        if (genreList.isEmpty())
            genreList = new Gson().fromJson(new StringReader(getStaticGenre()), GenreModel.class).getGenres();
    }

    /**
     * Shows text that the backend sends with HTML entities and tags.
     */
    public void stringDecode(TextView textView, String text) {
        textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }

    public Typeface getFont() {
        return Typeface.createFromAsset(getAssets(), DEFAULT_FONT + ".TTF");
    }

    /**
     * Fonts ship as assets named after the family in capitals, as "ROBOTO.TTF".
     */
    public void getCustomFont(TextView textView, String fontFamily) {
        try {
            textView.setTypeface(Typeface.createFromAsset(getAssets(), fontFamily.toUpperCase() + ".TTF"));
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    /**
     * Sizes come as "24px" or "24".
     */
    public void getCustomFontSize(TextView textView, String fontSize) {
        try {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(fontSize.replace("px", "").trim()));
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    public void getCustomFontColor(TextView textView, String color) {
        try {
            textView.setTextColor(Color.parseColor(color));
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    // ---- Sign-in screens (ShortCodeLoginActivity, LoginActivity, AllDeviceActivity) ----

    public Typeface getFontBold() {
        return Typeface.create(getFont(), Typeface.BOLD);
    }

    /**
     * Styles a button from the wireframe's global buttons: background, border, text colour, font
     * and size. Without a loaded style the button keeps its layout look.
     */
    public void setNormalButtonStyle(TextView button) {
        applyButtonStyle(button, false);
    }

    public void setFocusButtonStyle(TextView button) {
        applyButtonStyle(button, true);
    }

    private void applyButtonStyle(TextView button, boolean focused) {
        try {
            StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor(checkValueIsNull(focused ? buttons.getFocusBackgroundColor() : buttons.getBackgroundColor(), focused ? "#FFFFFF" : "#12325C")));
            if (!checkStringIsNull(buttons.getBorderWidth()).isEmpty()) {
                int borderWidth = Integer.parseInt(buttons.getBorderWidth().split(" ")[0].replace("px", "").trim());
                shape.setStroke(borderWidth, Color.parseColor(checkValueIsNull(focused ? buttons.getFocusBorderColor() : buttons.getBorderColor(), "#707070")));
            }
            button.setBackground(shape);
            getCustomFontColor(button, checkValueIsNull(focused ? buttons.getFocusTextColor() : buttons.getTextColor(), "#FFFFFF"));
            getCustomFont(button, focused ? buttons.getFocusFontFamily() : buttons.getFontFamily());
            getCustomFontSize(button, checkValueIsNull(buttons.getMediumfontSize(), "20px"));
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    /**
     * A text link styled like the buttons' text (colour and font), without a button background.
     */
    public void setNormalButtonFontStyle(TextView textView) {
        try {
            StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
            getCustomFontColor(textView, checkValueIsNull(buttons.getTextColor(), "#FFFFFF"));
            getCustomFont(textView, buttons.getFontFamily());
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    /**
     * Sizes in the wireframe are pixels of a 1080-pixel-high screen; this scales one to the
     * screen's height.
     */
    public int getViewHeight(float height) {
        return (int) (height * getResources().getDisplayMetrics().heightPixels / 1080f);
    }

    /**
     * Loads the header's logo (the navigation entry titled "Logo", else the first one with an
     * image) into the view.
     */
    public static void loadLogoImage(Context context, ImageView imageView, List<StyleNavigation> navigation) {
        String logo = "";
        for (StyleNavigation item : navigation) {
            String image = checkStringIsNull(item.getImg());
            if (image.isEmpty())
                continue;
            if ("Logo".equalsIgnoreCase(checkStringIsNull(item.getTitle()))) {
                logo = image;
                break;
            }
            if (logo.isEmpty())
                logo = image;
        }
        if (!logo.isEmpty())
            ImageLoader.load(context, logo, null, null, imageView);
    }

    public void generateClickEvent(String itemName, String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        bundle.putString("screen_name", screenName);
        generateEvent("click", bundle);
    }

    public void showNoInternetDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.no_internet_connection)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Reads the signed-in user's profile (GET {middleware}/apiv2/profile/{username}) into
     * myDeviceList; DeviceCheckCallback tells the callback, if any, the active device count.
     */
    public void getAllDevices(DEVICE_CALLBACK callback, boolean isCheckDevicePrefix) {
        String middleware = AppPreferences.loadProvision(activity).getMiddleware();
        String username = AppPreferences.getPrefs(activity, "LOGIN_USERNAME");
        Call<String> call = APIClient.getClient(middleware).create(ApiService.class).getProfile(AppPreferences.loadToken(activity), username);
        APIClient.callAPI(activity, call, new DeviceCheckCallback(this, isCheckDevicePrefix, callback, new Handler(Looper.getMainLooper())));
    }

    /**
     * Midnight (00:00:00.000) of the calendar's day, in milliseconds. The calendar itself is left
     * as it is.
     */
    public static long resetToMidnight(Calendar calendar) {
        Calendar midnight = (Calendar) calendar.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return midnight.getTimeInMillis();
    }

    /**
     * False only when the last subscription check (MyApplication.fetchUserData) found no package.
     */
    public boolean isSubscribed() {
        CheckSubscriptionModel model = MyApplication.mCheckSubscriptionModel;
        if (model == null)
            return true;
        return model.getResponseObject() != null && !model.getResponseObject().isEmpty();
    }

    /**
     * The "NoSubscription" screen: WebActivity.
     */
    public void openNoSubscriptionScreen() {
        startActivity(new Intent(this, WebActivity.class));
    }

    /**
     * The device's offset from UTC now, as "+05:30" or "-04:00": the device_timezone the guide
     * requests send.
     */
    public static String getCurrentTimezoneOffset() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.ENGLISH, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * How many packages the last subscription check found; 0 before its first answer.
     */
    public static int countSubscribedPackages() {
        CheckSubscriptionModel model = MyApplication.mCheckSubscriptionModel;
        return model == null || model.getResponseObject() == null ? 0 : model.getResponseObject().size();
    }

    /**
     * A placeholder programme (event id 0, "No Broadcasting") from start to end, for a channel with
     * no guide stored there. The caller sets the channel.
     */
    public static ChannelEvent generateNoBroadcastingEvent(Context context, long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
        ChannelEvent event = new ChannelEvent();
        String title = context.getString(R.string.no_broadcasting);
        event.setTitle(title);
        event.setDescription(title);
        event.setEventStart(start);
        event.setEventEnd(end);
        event.setProgramstart(format.format(start));
        event.setProgramend(format.format(end));
        event.setDuration((int) ((end - start) / 60000));
        return event;
    }

    public static ChannelEvent generateNoBroadcastingEvent(long start, long end) {
        return generateNoBroadcastingEvent(MyApplication.getInstance(), start, end);
    }

    /**
     * The placeholder programme for the given channel.
     */
    public static ChannelEvent generateNoBroadcastingEvent(Context context, long start, long end, int channelId) {
        ChannelEvent event = generateNoBroadcastingEvent(context, start, end);
        event.setChannelId(channelId);
        return event;
    }

    /**
     * Downloads the guide: the channel list (FetchChannelListWorker), which queues the programmes.
     */
    public void loadEPG() {
        FetchChannelListWorker.enqueue(getApplicationContext());
    }

    /**
     * The value as text: "" for null, otherwise its String form (a JSON number read as Object comes
     * back as a Double, e.g. "7.5").
     */
    public static String ObjectToString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    // ---- Gate dialogs (DialogActivity, EmergencyAlertDialogActivity, TimeZoneMismatchDialogActivity) ----

    /**
     * A popup's logo: the header's logo of the wireframe. Without a loaded style the layout's logo
     * stays.
     */
    public void setLogoInPopup(ImageView imageView) {
        if (SplashActivity.mStyleModel == null)
            return;
        loadLogoImage(this, imageView, SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation());
    }

    /**
     * A popup's background in the wireframe's dialog colour (globals.dialog.bg_color).
     */
    public void setPopupBackground(View view) {
        view.setBackgroundColor(Color.parseColor(SplashActivity.mStyleModel.getGlobals().getStyleDialog().getBgColor()));
    }

    /**
     * Ends the session: the background checks stop, the user's data, token and guide markers are
     * cleared, and the app starts again from its splash.
     */
    public static void logout() {
        Context context = MyApplication.getInstance();
        BackgroundServices.stop();
        AppPreferences.savePrefs(context, "LOGIN_PREF", 0);
        AppPreferences.savePrefs(context, "LOGIN_TOKEN", "");
        AppPreferences.clearDB(context);
        AppPreferences.clearEPGExtraInfo(context);
        AppPreferences.savePrefs(context, "EPGLastSyncTimeZone", "");
        moveToLogin(R.string.you_have_been_logged_out);
    }

    // ---- Guide and players (FullEPGActivity, FullScreenEPGPlayerActivity, PlayerActivity, SubscriptionActivity, EPG fragments) ----

    /**
     * Whether now lies in [start, end): the programme is live.
     */
    public static boolean isNowInBetween(Date start, Date end) {
        Date now = new Date();
        return !now.before(start) && now.before(end);
    }

    /**
     * The channel's first stored stream (the channel list's order). A channel without stored
     * streams plays its own playback URL, with its DRM fields.
     */
    public StreamDataModel getStreamData(int channelId) {
        List<StreamDataModel> streams = ChannelRepository.getStreams(channelId);
        if (!streams.isEmpty())
            return streams.get(0);
        StreamDataModel stream = new StreamDataModel();
        stream.setChannel_id(channelId);
        ChannelDataModel channel = ChannelRepository.getChannel(channelId);
        if (channel != null) {
            stream.setStream_url(channel.getPlaybackUrl());
            stream.setDrm_platform(channel.getDrm_platform());
            stream.setEncryption_url(channel.getEncryption_url());
        }
        return stream;
    }

    public String getEdgeCacheUrl(StreamDataModel streamData) {
        return streamData == null ? "" : getEdgeCacheUrl(streamData.getStream_url());
    }

    /**
     * The stream's URL served from the location's edge cache (provisioning "edgecache"): its scheme
     * and host replace the URL's, path and query stay. Without an edge cache the URL is returned as
     * it is.
     */
    public String getEdgeCacheUrl(String url) {
        String edgeCache = AppPreferences.getEdgeCache(this).trim();
        if (url == null || url.isEmpty() || edgeCache.isEmpty() || edgeCache.equalsIgnoreCase(AppPreferences.DEFAULT_VAL))
            return checkStringIsNull(url);
        try {
            Uri source = Uri.parse(url);
            Uri edge = Uri.parse(edgeCache.contains("://") ? edgeCache : "https://" + edgeCache);
            return source.buildUpon().scheme(edge.getScheme()).encodedAuthority(edge.getEncodedAuthority()).build().toString();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            return url;
        }
    }

    /**
     * The host that channel icon paths are relative to: the subscription's image CDN
     * ("image_cdn"), else the default image host.
     */
    public String getChannelLogoUrl() {
        return AppPreferences.resolveCdn(this, AppPreferences.getPrefs(this, Constants.KEY_IMAGE_CDN));
    }

    public String getChannelLogoUrl(ChannelDataModel channel) {
        String icon = checkStringIsNull(channel.getIconUrl());
        return icon.startsWith("http://") || icon.startsWith("https://") ? icon : getChannelLogoUrl() + icon;
    }

    /**
     * Adds the key and value, with the user, device and screen, to the next crash report.
     */
    public void setCustomeFieldCrashlytics(FirebaseCrashlytics crashlytics, String key, String value, Activity screen) {
        crashlytics.setUserId(AppPreferences.getUserId(this));
        crashlytics.setCustomKey("device_id", getDeviceID());
        crashlytics.setCustomKey("screen", screen == null ? "" : screen.getClass().getSimpleName());
        crashlytics.setCustomKey(key, checkStringIsNull(value));
    }

    /**
     * Sentry's form of setCustomeFieldCrashlytics: the fields go on the scope of the next event.
     */
    public void setCustomeFieldCrashlytics(Scope scope, String key, String value, Activity screen) {
        scope.setTag("user_id", AppPreferences.getUserId(this));
        scope.setTag("device_id", getDeviceID());
        scope.setTag("screen", screen == null ? "" : screen.getClass().getSimpleName());
        scope.setExtra(key, checkStringIsNull(value));
    }

    /**
     * Errors the player recovers from by preparing the stream again: the live window moved on, or
     * the stream could not be read (network and HTTP errors).
     */
    public boolean isInitRequiredAfterError(PlaybackException error) {
        int code = error.errorCode;
        return code == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW
                || (code >= PlaybackException.ERROR_CODE_IO_UNSPECIFIED && code < PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED);
    }

    /**
     * A track selector with the default selection parameters for a player of this screen; the
     * screens change its parameters as the user picks tracks. mode (the player's mode) is logged.
     */
    public DefaultTrackSelector getTrackSelector(int mode) {
        DebugLog.log("getTrackSelector mode=" + mode);
        return new DefaultTrackSelector(this);
    }

    /**
     * Reports the channel now playing in the player to the control server (live-TV state, POST
     * /api/v1/user/live-tv/state). The answer is only logged.
     */
    public void updateChannels(String channelId, String playbackUrl, String playerId, String channelName, String channelNumber) {
        ApiService apiService = APIClient.getClient(AppPreferences.loadProvision(this).getControl()).create(ApiService.class);
        Call<String> call = apiService.postSubscriptionChannel(AppPreferences.loadToken(this), AppPreferences.getUserId(this),
                getDeviceID(), channelId, playbackUrl, playerId, channelName, channelNumber, getExtraParameters());
        APIClient.callAPI(this, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                DebugLog.log("updateChannels channel=" + channelId + " player=" + playerId + " response=" + response);
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
                ExceptionHandler.recordException("Live TV state api failed. error=" + error + " apiCode=" + statusCode + " URL=" + url);
            }
        });
    }

    /**
     * Plays the URI on the player from its start and hands the player back.
     */
    public SimpleExoPlayer setMedia(SimpleExoPlayer player, Uri uri) {
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
        player.setPlayWhenReady(true);
        return player;
    }

    /**
     * The "fetching guide data" wait dialog, while the guide downloads.
     */
    public void showEPGFetchingDialog() {
        if (!isActivityRunning || (progressDialog != null && progressDialog.isShowing()))
            return;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.fetching_guide_data));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideEPGFetchingDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Whether the key moves the focus (the D-pad's four directions).
     */
    public boolean isNavigationKeyPressed(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    /**
     * Whether a key press comes too soon after the last one (a held key repeating), so it is
     * dropped.
     */
    public boolean isInputIgnoreRequired(long currentTime, long lastKeyDownTime) {
        return currentTime - lastKeyDownTime < INPUT_IGNORE_INTERVAL;
    }

    /**
     * Subtitles in the video player style: its text colour, font and size, outlined on no
     * background.
     */
    public void setSubtitleStyle(SubtitleView subtitleView) {
        try {
            StyleVideoPlayer player = SplashActivity.mStyleModel.getVideo_player();
            Typeface typeface = Typeface.createFromAsset(getAssets(), player.getFontFamily().toUpperCase() + ".TTF");
            subtitleView.setStyle(new CaptionStyleCompat(Color.parseColor(checkValueIsNull(player.getTextColor(), "#FFFFFF")),
                    Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.BLACK, typeface));
            subtitleView.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, Float.parseFloat(player.getFontSize().split(" ")[0].replace("px", "").trim()));
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    // ---- Guide style (channel, event and time bar cells) ----

    /**
     * The focused programme card in the body's focus colour.
     */
    public void setGuideFocusStyle(CardView cardView) {
        try {
            StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
            cardView.setCardBackgroundColor(Color.parseColor(checkValueIsNull(body.getFocusColor(), "#12325C")));
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    public void setBodyBackgroundStyle(LinearLayout layout) {
        try {
            StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
            layout.setBackgroundColor(Color.parseColor(checkValueIsNull(body.getBackgroundColor(), "#000000")));
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    /**
     * A channel cell: body background, channel text colour and font.
     */
    public void getChannelStyle(LinearLayout container, StyleProgramguide style) {
        setBodyBackgroundStyle(container);
        applyGuideText(container, style.getChannelTextColor(), style.getChannelFontFamily());
    }

    /**
     * A channel that an app plays: the body's focus colour marks it; channel text colour and font.
     */
    public void getChannelAppStyle(LinearLayout container, StyleProgramguide style) {
        try {
            StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
            container.setBackgroundColor(Color.parseColor(checkValueIsNull(body.getFocusColor(), "#12325C")));
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
        applyGuideText(container, style.getChannelTextColor(), style.getChannelFontFamily());
    }

    /**
     * A time bar cell: body background, time bar text colour and font.
     */
    public void getTimebarStyle(LinearLayout container, StyleProgramguide style) {
        setBodyBackgroundStyle(container);
        applyGuideText(container, style.getTimebarTextColor(), style.getTimebarFontFamily());
    }

    private void applyGuideText(ViewGroup container, String color, String fontFamily) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                getCustomFontColor((TextView) child, checkValueIsNull(color, "#FFFFFF"));
                getCustomFont((TextView) child, checkValueIsNull(fontFamily, DEFAULT_FONT));
            } else if (child instanceof ViewGroup) {
                applyGuideText((ViewGroup) child, color, fontFamily);
            }
        }
    }

    // ---- Buttons, header and live-TV tiles in the wireframe style ----

    /**
     * The global button shape: background and border, in the focused or normal colours.
     */
    private GradientDrawable getButtonShape(boolean focused) {
        StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(checkValueIsNull(focused ? buttons.getFocusBackgroundColor() : buttons.getBackgroundColor(), focused ? "#FFFFFF" : "#12325C")));
        if (!checkStringIsNull(buttons.getBorderWidth()).isEmpty()) {
            int borderWidth = Integer.parseInt(buttons.getBorderWidth().split(" ")[0].replace("px", "").trim());
            shape.setStroke(borderWidth, Color.parseColor(checkValueIsNull(focused ? buttons.getFocusBorderColor() : buttons.getBorderColor(), "#707070")));
        }
        return shape;
    }

    public void setLiveTVNormalStyle(LinearLayout layout) {
        try {
            layout.setBackground(getButtonShape(false));
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    public void setLiveTVFocusStyle(LinearLayout layout) {
        try {
            layout.setBackground(getButtonShape(true));
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    /**
     * A button in the global button style that takes the focus style while it has the focus.
     */
    public void setNewButtonStyle(Button button) {
        setNormalButtonStyle(button);
        button.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                setFocusButtonStyle(button);
            else
                setNormalButtonStyle(button);
        });
    }

    /**
     * A button (or an icon button) in the global button style with the given text size, switching
     * to the focus style with the focus.
     */
    public void setNewButtonFontStyle(View button, String fontSize) {
        if (button instanceof TextView) {
            setNormalButtonFontSizeStyle((TextView) button, fontSize);
            button.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus)
                    setFocusButtonFontSizeStyle((TextView) button, fontSize);
                else
                    setNormalButtonFontSizeStyle((TextView) button, fontSize);
            });
        } else {
            try {
                button.setBackground(getButtonShape(false));
                button.setOnFocusChangeListener((view, hasFocus) -> {
                    try {
                        view.setBackground(getButtonShape(hasFocus));
                    } catch (Exception exception) {
                        ExceptionHandler.recordException(exception);
                    }
                });
            } catch (Exception exception) {
                ExceptionHandler.recordException(exception);
            }
        }
    }

    public void setNormalButtonFontSizeStyle(TextView button, String fontSize) {
        setNormalButtonStyle(button);
        getCustomFontSize(button, checkValueIsNull(fontSize, "20px").split(" ")[0]);
    }

    public void setFocusButtonFontSizeStyle(TextView button, String fontSize) {
        setFocusButtonStyle(button);
        getCustomFontSize(button, checkValueIsNull(fontSize, "20px").split(" ")[0]);
    }

    /**
     * A genre choice: the button's text colours (the focus text colour when checked or focused)
     * and font, on no background.
     */
    public void setGenreStyle(RadioButton radioButton) {
        try {
            StyleButtons buttons = SplashActivity.mStyleModel.getGlobals().getButtons();
            int normal = Color.parseColor(checkValueIsNull(buttons.getTextColor(), "#FFFFFF"));
            int selected = Color.parseColor(checkValueIsNull(buttons.getFocusTextColor(), "#FFFFFF"));
            radioButton.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {android.R.attr.state_focused}, {}},
                    new int[]{selected, selected, normal}));
            radioButton.setBackgroundColor(Color.TRANSPARENT);
            getCustomFont(radioButton, buttons.getFontFamily());
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    /**
     * The header menu: its background colour and height from the wireframe, its entries (the
     * wireframe's header navigation, in ActionWidgetAdapter) and the entry with the given
     * navigation id selected.
     */
    public void setHeaderMenuStyle(HorizontalGridView gridView, String selectedId) {
        try {
            StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
            gridView.setBackgroundColor(Color.parseColor(checkValueIsNull(header.getBackgroundColor(), "#000000")));
            if (!checkStringIsNull(header.getHeight()).isEmpty())
                gridView.getLayoutParams().height = getViewHeight(Float.parseFloat(header.getHeight().replace("px", "").trim()));
            ArrayList<ActionModel> actions = new ArrayList<>();
            int selected = -1;
            for (StyleNavigation navigation : header.getNavigation()) {
                if (checkStringIsNull(navigation.getId()).equalsIgnoreCase(selectedId))
                    selected = actions.size();
                actions.add(new ActionModel(actions.size(), navigation, false));
            }
            new ActionWidgetAdapter(this, gridView, selected).addActions(actions);
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
        setHeaderSelection(gridView, selectedId);
    }

    /**
     * Selects the header menu item whose navigation id is selectedId (the items are the
     * wireframe's header navigation, in order).
     */
    public void setHeaderSelection(HorizontalGridView gridView, String selectedId) {
        try {
            List<StyleNavigation> navigation = SplashActivity.mStyleModel.getGlobals().getHeader().getNavigation();
            for (int i = 0; i < navigation.size(); i++) {
                if (checkStringIsNull(navigation.get(i).getId()).equalsIgnoreCase(selectedId)) {
                    gridView.setSelectedPosition(i);
                    return;
                }
            }
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    /**
     * The header's menu button and its selector (or the header's alert icons): the icon in the
     * header's background, the selector in the header's focus colour.
     */
    public void setHeaderToasterStyle(View imageView, View selector) {
        try {
            StyleHeader header = SplashActivity.mStyleModel.getGlobals().getHeader();
            imageView.setBackgroundColor(Color.parseColor(checkValueIsNull(header.getBackgroundColor(), "#000000")));
            selector.setBackgroundColor(Color.parseColor(checkValueIsNull(header.getFocusColor(), "#FFFFFF")));
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    /**
     * The body's font in bold, for information text.
     */
    public Typeface getInfoFontBold() {
        try {
            StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
            return Typeface.create(Typeface.createFromAsset(getAssets(), body.getFontFamily().toUpperCase() + ".TTF"), Typeface.BOLD);
        } catch (Exception exception) {
            return getFontBold();
        }
    }

    /**
     * A wireframe size (pixels of a 1080-pixel-high screen) as the scaled pixels that
     * TextView.setTextSize takes.
     */
    public float getFontSize(float size) {
        return getViewHeight(size) / getResources().getDisplayMetrics().scaledDensity;
    }

    // ---- Free access, apps and dialogs ----

    /**
     * The screens of the hospitality skin.
     */
    public boolean isHospitalitySkinType() {
        return MyApplication.isHospitality(AppPreferences.loadProvision(this).getFranchise(), MyApplication.getSkinId());
    }

    /**
     * The trailer a free-access item plays on the landing: its HLS video, else its trailer URL.
     */
    public String generateVideoURLForYondooAccessLanding(YondooResultModel model) {
        String url = checkStringIsNull(model.getVideo_hls());
        return url.isEmpty() ? checkStringIsNull(model.getTrailerURL()) : url;
    }

    /**
     * The item's backdrop image: a relative path is on the item's poster CDN.
     */
    public String generateBackDropImageUrl(YondooResultModel model) {
        String backdrop = model.getBackdropPath();
        return backdrop.startsWith("http://") || backdrop.startsWith("https://") ? backdrop : model.getPosterCDN() + backdrop;
    }

    /**
     * The screen in front (its class's canonical name), or null when none of the app's is.
     */
    public String getCurrentActivity() {
        MasterActivity current = ConnectivityReceiver.currentActivity;
        return current == null ? null : current.getClass().getCanonicalName();
    }

    /**
     * Text with HTML entities and tags as plain text.
     */
    public String stringDecode(String text) {
        return Html.fromHtml(checkStringIsNull(text), Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /**
     * A release date (yyyy-MM-dd) as its year; a date in another form comes back as it is.
     */
    public String getReleaseDate(String releaseDate) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(releaseDate);
            return new SimpleDateFormat("yyyy", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            return releaseDate;
        }
    }

    /**
     * A runtime in minutes as "1h 45m" ("45m" under an hour); other text comes back as it is.
     */
    public static String getRuntime(String runtime) {
        try {
            int minutes = Integer.parseInt(runtime.trim());
            return minutes >= 60 ? (minutes / 60) + "h " + (minutes % 60) + "m" : minutes + "m";
        } catch (Exception e) {
            return runtime;
        }
    }

    /**
     * The user's app that a provider (service title) names, from the loaded app list.
     */
    public ApplicationAppModel fetchAppModel(String provider) {
        for (ApplicationAppModel app : YFActivity.mAppList) {
            if (checkStringIsNull(app.getAppName()).equalsIgnoreCase(checkStringIsNull(provider).trim()))
                return app;
        }
        return null;
    }

    public void generateClickEvent(String itemName, String screenName, String itemTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        bundle.putString("screen_name", screenName);
        bundle.putString("item_title", itemTitle);
        generateEvent("click", bundle);
    }

    /**
     * A message with an OK button; the button closes the dialog and is handed to the listener.
     */
    public void showMessageDialog(String message, String title, View.OnClickListener listener) {
        showCommonDialog(title, message, listener);
    }

    /**
     * A message with an OK button that closes it.
     */
    public static void showDialog(Context context, boolean cancelable, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public boolean appInstalledOrNot(String packageName) {
        try {
            getPackageManager().getPackageInfo(checkStringIsNull(packageName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the installed Amazon app: at the deep link when there is one, else its start screen.
     * message, when given, is logged with a failure.
     */
    public void startAppForAmazon(String packageName, String deepLink, String message) {
        startInstalledApp(packageName, deepLink, message);
    }

    public void startAppForPlayStore(String packageName, String deepLink, String message) {
        startInstalledApp(packageName, deepLink, message);
    }

    private void startInstalledApp(String packageName, String deepLink, String message) {
        try {
            Intent intent;
            if (deepLink != null && !deepLink.trim().isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink.trim())).setPackage(packageName);
            } else {
                intent = getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
                if (intent == null)
                    intent = getPackageManager().getLaunchIntentForPackage(packageName);
            }
            if (intent == null) {
                showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.app_not_installed), packageName));
                return;
            }
            MyApplication.mAppPause = true;
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            ExceptionHandler.recordException(new Exception("startApp " + packageName + " " + checkStringIsNull(message), e));
        }
    }

    /**
     * The app's page in the Amazon app store.
     */
    public void moveToAmazonStore(String packageName) {
        openStore(Constants.AMAZONE_URL + packageName);
    }

    public void moveToPlayStore(String packageName) {
        openStore(Constants.GOOGLE_MARKET_URL + packageName);
    }

    private void openStore(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    // ---- Channel number entry, players and subscription landing (guide and player screens) ----

    /**
     * The channel-number entry of this screen; digits typed show in the text view.
     */
    public ChannelNumberSearchHelper channelNumberSearchHelper;

    public void setSearchChannelNumberHelper(ChannelNumberSearchHelper helper, TextView channelChanger) {
        channelNumberSearchHelper = helper;
        helper.setmTxtChannelChanger(channelChanger);
    }

    /**
     * A five-digit number typed on the remote: a special code, never a channel. The app's sources
     * define no code, so the entry is logged and reported as a channel that is not found.
     */
    public void handleSpecialCode(int code) {
        DebugLog.log("Special code entered: " + code);
        showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.channel_not_found), String.valueOf(code)));
    }

    /**
     * The user agent the app's players send: the app's name and version with the system's.
     */
    public static String getUserAgent() {
        MyApplication application = MyApplication.getInstance();
        return Util.getUserAgent(application, application.getString(R.string.app_name));
    }

    /**
     * The selected player of the guide: framed in the body's focus colour.
     */
    public void setPlayerFocusStyle(PlayerView playerView) {
        try {
            StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.TRANSPARENT);
            frame.setStroke(getViewHeight(4), Color.parseColor(checkValueIsNull(body.getFocusColor(), "#FFFFFF")));
            playerView.setForeground(frame);
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
        }
    }

    /**
     * A player of the guide that is not selected: no frame.
     */
    public void setPlayerNormalStyle(PlayerView playerView) {
        playerView.setForeground(null);
    }

    /**
     * Remembers the channel last watched (Constants.KEY_LAST_PLAYED_CHANNEL_ID), where the guide
     * opens next time.
     */
    public static void storeLastWatchedChannels(MasterActivity activity, int channelId) {
        AppPreferences.savePrefs(activity, Constants.KEY_LAST_PLAYED_CHANNEL_ID, channelId);
    }

    /**
     * Reads the user's TV landing (SubscriptionModel) from the control server; its image CDN is
     * stored as "image_cdn" for the channel logos, then the callback is told.
     */
    public void apiCallForSubscriptionTvLanding(SubscriptionTvLandingAPICallBack callback) {
        ApiService apiService = APIClient.getClient(AppPreferences.loadProvision(this).getControl()).create(ApiService.class);
        Call<String> call = apiService.getSubscription(AppPreferences.loadToken(this), AppPreferences.getUserId(this), getDeviceID(), getExtraParameters());
        APIClient.callAPI(this, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                SubscriptionModel model;
                try {
                    model = new Gson().fromJson(new StringReader(response), SubscriptionModel.class);
                    AppPreferences.savePrefs(activity, Constants.KEY_IMAGE_CDN, AppPreferences.getMiddleWareCDN(activity, model.getImage_cdn()));
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                    callback.onFailure(String.valueOf(e.getMessage()), 0, call.request().url().toString());
                    return;
                }
                callback.onSuccess(model);
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
                callback.onFailure(error, statusCode, url);
            }
        });
    }

    /**
     * Logs the state of the stored guide (channels, first and last programme start, download
     * state) to the crash reports' log, for the reports of guide problems.
     */
    public void uploadEPGuideLog() {
        try {
            DbManager dbManager = DbManager.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
            String log = "EPG channels=" + dbManager.getChannelCount()
                    + " first=" + format.format(new Date(dbManager.getMinDate()))
                    + " last=" + format.format(new Date(dbManager.getMaxDate()))
                    + " isEPGDownloaded=" + AppPreferences.getPrefs(this, "isEPGDownloaded");
            DebugLog.log(log);
            FirebaseCrashlytics.getInstance().log(log);
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Adds the movie to, or removes it from, the user's NPR favourites (POST
     * /api/v1/user/favorites/npr; action "fav_add" or "fav_remove").
     */
    public void npr_Favorite(String action, String movieId, APIClient.APICallback callback) {
        Map<String, String> form = getExtraParameters();
        form.put("api_action", action);
        form.put("movie_id", movieId);
        form.put("user_id", AppPreferences.getUserId(this));
        form.put("device_id", getDeviceID());
        ApiService apiService = APIClient.getClient(AppPreferences.loadProvision(this).getControl()).create(ApiService.class);
        APIClient.callAPI(this, apiService.postNprFavorites(AppPreferences.loadToken(this), form), callback);
    }

    /**
     * The app's page in the system settings, where a refused permission can be granted.
     */
    public void moveToPermission() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * A dialog with a title, a message and an OK button; the button closes it and is handed to the
     * listener, if any.
     */
    public void showCommonDialog(String title, String message, View.OnClickListener listener) {
        if (!isActivityRunning)
            return;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            dialog.dismiss();
            if (listener != null)
                listener.onClick(view);
        });
    }

    /**
     * The logo of the channel a guide answer names by its short name (the channel's id, as the
     * app channel ids are); "" when no stored channel has it.
     */
    public String getChannelLogoUrl(String shortName) {
        try {
            ChannelDataModel channel = ChannelRepository.getChannel(Integer.parseInt(shortName.trim()));
            return channel == null ? "" : getChannelLogoUrl(channel);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * The user's app with this Google or Amazon package, from the loaded app list.
     */
    public ApplicationAppModel fetchAppModelFromPackageName(String packageName) {
        for (ApplicationAppModel app : YFActivity.mAppList) {
            if (app.getGooglePackage().equalsIgnoreCase(checkStringIsNull(packageName))
                    || app.getAmazonPackage().equalsIgnoreCase(checkStringIsNull(packageName)))
                return app;
        }
        return null;
    }

    public void deepLinking(ApplicationAppModel app, String data, boolean openOnly) {
        deepLinking(app, data, openOnly, "");
    }

    /**
     * Opens the app (its Amazon package on Amazon devices, else its Google one): with openOnly at
     * its start screen, otherwise at the deep link data. An app that is not installed opens its
     * store page. message is logged with a failure.
     */
    public void deepLinking(ApplicationAppModel app, String data, boolean openOnly, String message) {
        if (app == null) {
            showMessageToUser(R.string.application_not_found);
            ExceptionHandler.recordException(new Exception("deepLinking: no app. " + checkStringIsNull(message)));
            return;
        }
        boolean amazon = checkAmazonDevice(this);
        String packageName = amazon ? app.getAmazonPackage() : app.getGooglePackage();
        if (!appInstalledOrNot(packageName)) {
            MyApplication.mAppPause = false;
            if (amazon)
                moveToAmazonStore(packageName);
            else
                moveToPlayStore(packageName);
            return;
        }
        startInstalledApp(packageName, openOnly ? null : data, message);
    }

    /**
     * Opens the podcast in the provider's app ("spotify" or "youtube"), searched by its title, as
     * the podcast carries no link of its own. Without an app for the link the user is told.
     */
    public void deepLinkingPodcast(PodcastResultModel podcast, String provider) {
        String title = Uri.encode(checkStringIsNull(podcast.getTitle()));
        Uri uri = "spotify".equalsIgnoreCase(provider)
                ? Uri.parse("spotify:search:" + title)
                : Uri.parse("https://www.youtube.com/results?search_query=" + title);
        try {
            MyApplication.mAppPause = true;
            startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            MyApplication.mAppPause = false;
            ExceptionHandler.recordException(e);
            showMessageToUser(String.format(Locale.ENGLISH, getString(R.string.app_not_installed), provider));
        }
    }

    /**
     * The player's settings: a list of its track choices (video quality, audio language and, when
     * the stream has any, subtitles), each opening the player's track dialog for that kind. The
     * listener is told first, so the screen stops hiding its controls while the dialog is up.
     */
    public void displaySettingsDialog(boolean noSubtitle, ExoPlayer player, MasterActivity activity, SettingsDialogListener listener) {
        if (listener != null)
            listener.onStopHandler();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Integer> trackTypes = new ArrayList<>();
        labels.add(activity.getString(R.string.video_quality));
        trackTypes.add(C.TRACK_TYPE_VIDEO);
        labels.add(activity.getString(R.string.audio_language));
        trackTypes.add(C.TRACK_TYPE_AUDIO);
        if (!noSubtitle) {
            labels.add(activity.getString(R.string.subtitles));
            trackTypes.add(C.TRACK_TYPE_TEXT);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.settings)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    TrackSelectionDialogBuilder builder = new TrackSelectionDialogBuilder(activity, labels.get(which), player, trackTypes.get(which));
                    builder.setAllowAdaptiveSelections(trackTypes.get(which) == C.TRACK_TYPE_VIDEO);
                    builder.setShowDisableOption(trackTypes.get(which) == C.TRACK_TYPE_TEXT);
                    builder.build().show();
                })
                .show();
    }
}
