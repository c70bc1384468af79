package com.norvovik.access;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.login.LoginModel;
import com.norvovik.access.preference.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import unnamed.ChannelRepository;

/**
 * The state a sign-in leaves (ShortCodeLoginActivity / LoginActivity): the device provisioned for
 * location 202, a token of the stand-in, the user's data, LOGIN_PREF 1, an emptied guide and the
 * flags for its first download.
 */
public class SignedIn {

    public static String as(Backend backend, String username, String password) throws IOException {
        Context context = MyApplication.getInstance();
        SignInSteps.provision(backend, "202");
        String auth = token(backend, username, password, TvDevice.DEVICE_ID);
        LoginModel login = new Gson().fromJson(post(backend, "/apiv2/credentials/login_test", auth,
                "username=" + username + "&password=" + password + "&boxid=" + TvDevice.DEVICE_ID), LoginModel.class);
        AppPreferences.clearDB(context);
        ChannelRepository.clear();
        ChannelRepository.reset();
        AppPreferences.savePrefs(context, "LOGIN_USERNAME", username);
        AppPreferences.savePrefs(context, "LOGIN_PASSWORD", password);
        AppPreferences.savePrefs(context, "LOGIN_TOKEN", auth);
        AppPreferences.savePrefs(context, "SkinId", "2");
        AppPreferences.setUserData(context, login.getLoginResponseObject().get(0).getUserData().get(0));
        AppPreferences.savePrefs(context, "LOGIN_PREF", 1);
        AppPreferences.savePrefs(context, "EPG_Start_Date", Calendar.getInstance().getTimeInMillis());
        AppPreferences.savePrefs(context, "isEPGDataRemoved", true);
        AppPreferences.savePrefs(context, "isSingleDayDataDownloaded", false);
        AppPreferences.savePrefs(context, "isNotifyEPGDownloadComplete", true);
        AppPreferences.savePrefs(context, "isEPGDownloaded", "");
        return auth;
    }

    /**
     * Signs the user in at the stand-in from a device (a token, the device registered); returns the
     * Auth header value ("auth=TOKEN").
     */
    public static String token(Backend backend, String username, String password, String deviceId) throws IOException {
        String auth = "auth=" + post(backend, "/apiv2/generate_demo_auth", null,
                "username=" + username + "&password=" + password + "&boxid=" + deviceId + "&appid=1");
        post(backend, "/apiv2/credentials/login_test", auth, "username=" + username + "&password=" + password + "&boxid=" + deviceId);
        return auth;
    }

    /**
     * A form POST to the stand-in, as another device or the app would send it; returns the body.
     */
    public static String post(Backend backend, String path, String auth, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (auth != null)
            connection.setRequestProperty("Auth", auth);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static String get(Backend backend, String path) throws IOException {
        try (InputStream in = new URL(backend.url + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Lets time pass for the app's threads and its main thread until the condition holds; false
     * when it did not within the time.
     */
    public static boolean waitFor(BooleanSupplier condition, double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return true;
    }
}
