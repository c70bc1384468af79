package com.norvovik.access.activities;

import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.media.session.a_2;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.comman.ConnectivityReceiver;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.device.MyDeviceModelData;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.genre.GenreModel;
import com.norvovik.access.model.genre.GenreNameModel;
import com.norvovik.access.model.style.StyleButtons;
import com.norvovik.access.model.style.StyleNavigation;
import com.norvovik.access.model.subscription.CheckSubscriptionModel;
import com.norvovik.access.model.subscription.SubscriptionModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.workers.FetchChannelListWorker;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import unnamed.ApiService;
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

    public MasterActivity activity;
    public DeviceInfoHelper deviceInfoHelper = new DeviceInfoHelper();
    public ProgressDialog progressDialog;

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
        a_2.y("Login user=" + AppPreferences.getUserId(activity) + " device=" + getDeviceID());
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
        a_2.y("Event " + name + " " + bundle);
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
        a_2.y("User " + AppPreferences.getUserId(activity));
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
            if (!buttons.getBorderWidth().isEmpty()) {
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
     * The "NoSubscription" screen: WebActivity. While that screen is not part of the app, the
     * user gets the no-subscription message instead.
     */
    public void openNoSubscriptionScreen() {
        Intent intent = new Intent().setClassName(this, getPackageName() + ".activities.WebActivity");
        if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
            startActivity(intent);
        } else {
            showMessageToUser(R.string.no_subcription);
        }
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
}
