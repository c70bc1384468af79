/*
 * Shows one signed-in device of the account (its brand and the part of its id after the first dot)
 * and, on click, runs a fixed chain of server calls: logoutCurrentDevice for that device, then
 * loginTest for this device with the user name, password and token extras the fragment's intent
 * carries, then MyApplication.fetchUserData, then the home screen. Each step starts only from the
 * success callback of the one before, so a failure at any point shows the error and stops the
 * chain. A non-empty login response is saved into AppPreferences and resets the stored guide state
 * before fetchUserData runs. An empty one either reopens the device list with the same extras or
 * shows the server's message.
 */
package com.norvovik.access.fragment;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.amazon.A3L.messaging.A3LMessaging;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvovik.access.R;
import com.norvovik.access.activities.AllDeviceActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.device.MyDeviceModelData;
import com.norvovik.access.model.login.LoginModel;
import com.norvovik.access.model.login.LoginUserDatum;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import java.io.File;
import java.io.StringReader;
import java.util.Calendar;

import retrofit2.Call;
import unnamed.ApiService;

/**
 * One signed-in device of the account on the device-limit screen. Choosing it signs that device
 * out, signs this one in again with the credentials the login screen passed on, and goes on to the
 * home screen.
 */
public final class DeviceItemPreference extends Preference {
    /**
     * Supplies the hosting activity and the intent extras that the second login reads.
     */
    public final AllDeviceFragment.DevicePreferenceFragment fragment;
    public final MyDeviceModelData device;

    /**
     * No attribute set is passed, so the preference takes its defaults and gets the device text
     * only in onBindViewHolder.
     */
    public DeviceItemPreference(AllDeviceFragment.DevicePreferenceFragment fragment, AllDeviceActivity context, MyDeviceModelData device) {
        super(context, null);
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ((TextView) holder.findViewById(R.id.txtDeviceName)).setText(device.getDeviceBrand());
        // Only the part after the first dot of the device id is shown.
        String deviceId = device.getDeviceId();
        ((TextView) holder.findViewById(R.id.txtDeviceId)).setText(deviceId.contains(".") ? deviceId.substring(deviceId.indexOf(".") + 1) : deviceId);
        // The device is stored on the row view and read back in the click listener, so a click
        // always acts on the device last bound to that view.
        holder.itemView.setTag(device);
        holder.itemView.setOnClickListener(view -> logoutDevice((MyDeviceModelData) view.getTag()));
    }

    /**
     * Returns null after telling the user when the stored middleware is null, empty or the literal
     * "NULL"; every caller must stop on null. Otherwise it builds the ApiService on that
     * middleware, and the logout and login calls then share it.
     */
    private ApiService middleware(AllDeviceActivity activity) {
        String middleware = AppPreferences.loadProvision(activity).getMiddleware();
        if (middleware == null || middleware.isEmpty() || middleware.equals("NULL")) {
            activity.showMessageToUser(R.string.invalid_middleware);
            return null;
        }
        return APIClient.getClient(middleware).create(ApiService.class);
    }

    /**
     * The click event is logged only once a middleware exists. The logout response body is not
     * read: any success goes straight on to the login.
     */
    private void logoutDevice(MyDeviceModelData selected) {
        AllDeviceActivity activity = fragment.activity;
        ApiService apiService = middleware(activity);
        if (apiService == null) {
            return;
        }
        activity.generateClickEvent("LogoutDevice", "Device Selection");
        Call<String> call = apiService.logoutCurrentDevice(AppPreferences.loadToken(activity), selected.getDeviceId());
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                login(activity, apiService);
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
                activity.showMessageToUser(error);
            }
        });
    }

    private void login(AllDeviceActivity activity, ApiService apiService) {
        // Any "auth=" is stripped so the prefix is not doubled when it is added back below. For
        // example, "auth=abc" becomes "abc" and is sent and saved as "auth=abc".
        String token = MasterActivity.checkStringIsNull(AppPreferences.loadToken(activity)).replace("auth=", "");
        String username = fragment.getIntentExtra("userName");
        String password = fragment.getIntentExtra("password");
        // The platform is "amazon" when A3L messaging reports ADM_PLATFORM, and "google" in every
        // other case.
        String platform = "ADM_PLATFORM".equals(A3LMessaging.getCurrentPlatform(activity)) ? "amazon" : "google";
        // Keeps only ASCII letters, digits and spaces. For example, "Living Room (TV-2)" becomes
        // "Living Room TV2".
        String deviceName = MasterActivity.checkStringIsNull(activity.deviceInfoHelper.getDeviceName()).replaceAll("[^a-zA-Z0-9 ]", "");
        // The arguments are positional, so their order must follow loginTest's parameters.
        // Concatenating the MAC address with "" turns a null into the text "null". The last
        // argument is the intent's "token" extra, which is separate from the stored auth token
        // above.
        Call<String> call = apiService.loginTest("auth=" + token, username, password, activity.deviceInfoHelper.getDeviceId(), "1", "1", "1.8.80",
                deviceName, activity.deviceInfoHelper.getDeviceSize(activity), activity.deviceInfoHelper.getFirmware(),
                "" + activity.deviceInfoHelper.getMacAddress(), activity.deviceInfoHelper.getOsVersion(), "Android", platform,
                MasterActivity.checkStringIsNull(fragment.getIntentExtra("token")));
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                LoginModel loginModel = new Gson().fromJson(new StringReader(response), TypeToken.get(LoginModel.class));
                // The credentials and token are saved before the response is checked, so they are
                // stored even when the login yields no user.
                AppPreferences.savePrefs(activity, "LOGIN_USERNAME", username);
                AppPreferences.savePrefs(activity, "LOGIN_PASSWORD", password);
                AppPreferences.savePrefs(activity, "LOGIN_TOKEN", "auth=" + token);
                // Only a non-empty response list counts as signed in. The first user entry of the
                // first response object becomes the stored user.
                if (!loginModel.getLoginResponseObject().isEmpty()) {
                    // commit() writes the flag synchronously, before the steps below run.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("IsChannelListUpdate182", false).commit();
                    LoginUserDatum loginUserDatum = loginModel.getLoginResponseObject().get(0).getUserData().get(0);
                    AppPreferences.setUserData(activity, loginUserDatum);
                    AppPreferences.savePrefs(activity, "LOGIN_PREF", 1);
                    try {
                        // Removes the cached response file. Any exception is only printed, so the
                        // login goes on regardless.
                        File file = new File(activity.getFilesDir(), "api_response.json");
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Resets the guide state: the guide start becomes now, and the removed,
                    // single-day, notify and downloaded flags are set so the guide data is treated
                    // as cleared.
                    AppPreferences.setLong(activity, "EPG_Start_Date", Calendar.getInstance().getTimeInMillis());
                    AppPreferences.savePrefs(activity, "isEPGDataRemoved", true);
                    AppPreferences.savePrefs(activity, "isSingleDayDataDownloaded", false);
                    AppPreferences.savePrefs(activity, "isNotifyEPGDownloadComplete", true);
                    AppPreferences.savePrefs(activity, "isEPGDownloaded", "");
                    MasterActivity.createLoginLog(activity);
                    ((MyApplication) activity.getApplication()).fetchUserData(new APIClient.APICallback() {
                        @Override
                        public void onSuccess(String subscription) {
                            ((MyApplication) activity.getApplication()).stop();
                            activity.runOnUiThread(() -> moveToHome(activity));
                        }

                        @Override
                        public void onFailure(String error, int statusCode, String url) {
                            activity.showMessageToUser(error);
                        }
                    });
                    // Ends the method here so the failure handling below runs only for an empty
                    // response.
                    return;
                }
                activity.runOnUiThread(() -> {
                    if (loginModel.getStatusCode() == 705 || loginModel.getErrorDescription().equals("DUAL_LOGIN_ATTEMPT")) {
                        // Still over the limit: the device list is shown again.
                        MasterActivity.createLoginLog(activity);
                        // putExtras copies the current intent's extras (userName, password,
                        // token), so the new device list can run this same chain again.
                        fragment.startActivity(new Intent(activity, AllDeviceActivity.class).putExtras(activity.getIntent()));
                    } else {
                        activity.showMessageToUser(loginModel.getExtraData());
                    }
                });
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
                activity.showMessageToUser(error);
            }
        });
    }

    /**
     * Reports success, opens the launch intent and sets the crash-report "Email" key from the
     * newly stored user. It then clears the last played channel and stops the background services.
     * finish() removes the device list so back does not return to it.
     */
    private void moveToHome(AllDeviceActivity activity) {
        activity.showMessageToUser(R.string.login_success_message);
        activity.startActivity(MyApplication.buildLaunchIntent(activity));
        FirebaseCrashlytics.getInstance().setCustomKey("Email", AppPreferences.getUserData(activity).getEmail());
        AppPreferences.savePrefs(activity, "LastPlayedChannelId", "");
        BackgroundServices.stop();
        activity.finish();
    }
}
