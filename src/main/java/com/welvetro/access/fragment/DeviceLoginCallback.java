/*
 * Handles the login reply after a device switch. The JSON is turned into a LoginModel, and the
 * username, password and "auth="-prefixed token are stored in PreferenceStore. If the reply holds
 * at least one response object, the code does the following in order: it clears the channel-list
 * flag, saves the first user datum, sets LOGIN_PREF to 1, deletes the cached api_response.json,
 * resets the EPG download state, writes the login log, sets status 1, and asks MyApplication to
 * fetch login data through a DeviceReloadCallback. If the list is empty, a RunnableTask with the
 * model and credentials runs on the UI thread instead. Failures leave everything unchanged.
 */
package com.welvetro.access.fragment;

import android.preference.PreferenceManager;

import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.login.LoginModel;
import com.welvetro.access.model.login.LoginResponseObject;
import com.welvetro.access.model.login.LoginUserDatum;

import java.io.File;
import java.io.StringReader;
import java.util.Calendar;

import unnamed.ApiCallback;
import unnamed.js4;
import unnamed.lq1;
import unnamed.PreferenceStore;
import unnamed.RunnableTask;

public final class DeviceLoginCallback implements ApiCallback {
    public final AllDeviceFragment.AllDevicePreferenceFragment fragment;
    public final String username;
    public final String password;
    public final String token;

    public DeviceLoginCallback(AllDeviceFragment.AllDevicePreferenceFragment fragment, String username, String password, String token) {
        this.fragment = fragment;
        this.username = username;
        this.password = password;
        this.token = token;
    }

    @Override
    public final void onFailure(String message, int code, String error) {
        // no-op
    }

    @Override
    public final void onSuccess(String response) {
        lq1 parser = new lq1();
        LoginModel loginModel = (LoginModel) parser.b(new StringReader(response), new js4<>(LoginModel.class));
        // Credentials are written before the result is checked, so they are stored on both the
        // success path and the empty-list path.
        PreferenceStore.putString(this.fragment.activity, "LOGIN_USERNAME", this.username);
        PreferenceStore.putString(this.fragment.activity, "LOGIN_PASSWORD", this.password);
        // The token is stored as "auth=" plus the raw value. DeviceSwitchCallback strips that
        // prefix again when it reads the token back.
        PreferenceStore.putString(this.fragment.activity, "LOGIN_TOKEN", "auth=" + this.token);

        if (loginModel.getLoginResponseObject().size() > 0) {

            // commit() writes synchronously, so the flag is false before the steps below run.
            PreferenceManager.getDefaultSharedPreferences(this.fragment.activity).edit().putBoolean("IsChannelListUpdate182", false).commit();

            LoginResponseObject loginResponseObject = (LoginResponseObject) loginModel.getLoginResponseObject().get(0);
            // Only the first response object and its first user datum are used. get(0) throws if
            // getUserData() is empty.
            LoginUserDatum loginUserDatum = (LoginUserDatum) loginResponseObject.getUserData().get(0);

            PreferenceStore.saveUserData(this.fragment.activity, loginUserDatum);
            PreferenceStore.putInt(1, this.fragment.activity, "LOGIN_PREF");

            // A failed delete is caught and printed so the login continues.
            try {
                File file = new File(this.fragment.activity.getFilesDir(), "api_response.json");
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The EPG start date is set to the current time in milliseconds. The flags after it
            // mark the EPG data as removed and not yet downloaded.
            PreferenceStore.putLong(this.fragment.activity, "EPG_Start_Date", Calendar.getInstance().getTimeInMillis());
            PreferenceStore.putBoolean(this.fragment.activity, "isEPGDataRemoved", true);
            PreferenceStore.putBoolean(this.fragment.activity, "isSingleDayDataDownloaded", false);
            PreferenceStore.putBoolean(this.fragment.activity, "isNotifyEPGDownloadComplete", true);
            PreferenceStore.putString(this.fragment.activity, "isEPGDownloaded", "");
            MasterActivity.createLoginLog(this.fragment.activity);
            PreferenceStore.setStatus(this.fragment.activity, 1);

            MyApplication application = (MyApplication) this.fragment.activity.getApplication();
            // The reload callback keeps this object so it can reach the fragment and its activity
            // when the fetch finishes.
            application.fetchLoginData(new DeviceReloadCallback(this));

            // Stops here so the empty-list task below runs only when no response object came back.
            return;
        }

        // Posted to the UI thread with the parsed model, the credentials and the selector value 1.
        this.fragment.activity.runOnUiThread(new RunnableTask(this, loginModel, this.username, this.password, 1));
    }
}
