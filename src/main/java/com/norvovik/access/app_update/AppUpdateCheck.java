/*
 * Chooses between opening the home screen and showing AppUpdateDialogActivity, and finishes the
 * calling screen either way. run fetches the deployment record for this device type, and decide
 * turns it into NONE, FORCE or OPTIONAL using flags and timestamps kept in AppPreferences. These
 * stored keys tie one run to the next: KEY_CHECK_FOR_APP_UPDATE gates the check, while
 * KEY_OPTIONAL_UPGRADE_VERSION, KEY_OPTIONAL_UPDATE_FOUND_DAY and KEY_LAST_APP_UPDATE_SHOW pace
 * the optional prompt.
 */
package com.norvovik.access.app_update;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.AppDeployModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import unnamed.ApiService;

/**
 * The app-deployment check, run once per KEY_CHECK_FOR_APP_UPDATE before the home screen opens:
 * a forced update prompt, or an optional one at most once a day.
 */
public final class AppUpdateCheck {

    /**
     * The version this build shows ("Version. 1.8.80").
     */
    public static final String VERSION_NAME = "1.8.80";
    /**
     * These are the results of decide; run shows the dialog for any result other than NONE.
     */
    public static final int NONE = 0;
    public static final int FORCE = 1;
    public static final int OPTIONAL = 2;
    /**
     * One day in milliseconds; the long suffix keeps later products such as repeatDays * DAY in
     * long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private AppUpdateCheck() {
    }

    /**
     * Opens the home screen from the screen given, or the update prompt in its place. Without the
     * check flag, or when the server does not answer, the home screen opens at once.
     */
    public static void run(MasterActivity activity, Intent home) {
        if (!AppPreferences.getBoolean(activity, "KEY_CHECK_FOR_APP_UPDATE")) {
            openHome(activity, home);
            return;
        }
        Map<String, String> query = new HashMap<>();
        query.put("device_type", MasterActivity.getDeviceType());
        Call<String> call = APIClient.getClient().create(ApiService.class).getAppDeployment(AppPreferences.loadToken(activity), query);
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                AppDeployModel model = null;
                // prompt stays NONE when parsing or deciding throws, so a bad response still leads
                // home.
                int prompt = NONE;
                try {
                    model = new Gson().fromJson(new StringReader(response), AppDeployModel.class);
                    prompt = decide(activity, model);
                } catch (Exception exception) {
                    ExceptionHandler.recordException(new Exception(exception + " Response:\n" + response));
                }
                if (prompt == NONE) {
                    openHome(activity, home);
                    return;
                }
                // model is non-null here, because decide returns NONE for a null model.
                boolean isForceUpdate = prompt == FORCE;
                activity.startActivity(new Intent(activity, AppUpdateDialogActivity.class)
                        .putExtra("isForceUpdate", isForceUpdate)
                        .putExtra("title", isForceUpdate ? model.getForceUpgradeTitle() : model.getOptionalUpgradeTitle())
                        .putExtra("message", isForceUpdate ? model.getForceUpgradeMessage() : model.getOptionalUpgradeMessage()));
                activity.finish();
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
                ExceptionHandler.recordException("App deployment api failed. error=" + error + " apiCode=" + statusCode + " URL=" + url);
                openHome(activity, home);
            }
        });
    }

    private static void openHome(MasterActivity activity, Intent home) {
        activity.startActivity(home);
        activity.getGenre();
        activity.finish();
    }

    /**
     * Which prompt an answer with status 1 calls for; the check flag is cleared before the versions
     * (compared by their digits) are, so one flag gives one check.
     */
    public static int decide(Context context, AppDeployModel model) {
        if (model == null || model.getStatus() != 1)
            return NONE;
        if (!AppPreferences.getBoolean(context, "KEY_CHECK_FOR_APP_UPDATE"))
            return NONE;
        AppPreferences.savePrefs(context, "KEY_CHECK_FOR_APP_UPDATE", false);
        // Versions are compared as the numbers formed by their digits: "1.8.80" gives 1880, and a
        // force version of "1.8.81" gives 1881, which is greater, so the result is FORCE.
        int current = Integer.parseInt(VERSION_NAME.replaceAll("[^0-9]", ""));
        try {
            if (Integer.parseInt(model.getForceUpgradeVersion().replaceAll("[^0-9]", "")) > current) {
                // A forced update clears the stored optional version, so the optional pacing
                // starts over later.
                AppPreferences.savePrefs(context, "KEY_OPTIONAL_UPGRADE_VERSION", "");
                return FORCE;
            }
        } catch (Exception exception) {
            // A missing or non-numeric force version is recorded, and the optional check still
            // runs.
            ExceptionHandler.recordException(new Exception(model + "->" + exception));
        }
        try {
            int repeatDays = model.getOptionalUpgradePopupRepeatDays();
            int optional = Integer.parseInt(model.getOptionalUpgradeVersion().replaceAll("[^0-9]", ""));
            // A stored optional version that is no newer than this build has been installed, so it
            // is cleared; for example, stored "1.8.80" gives 1880, which is not above 1880.
            String saved = AppPreferences.getPrefs(context, "KEY_OPTIONAL_UPGRADE_VERSION").replaceAll("[^0-9]", "");
            if (!saved.isEmpty() && Integer.parseInt(saved) <= current)
                AppPreferences.savePrefs(context, "KEY_OPTIONAL_UPGRADE_VERSION", "");
            if (optional <= current)
                return NONE;
            // With repeatDays 3 and a version found at time T, the window below closes once now
            // passes T plus three days. With repeatDays 0 the prompt is still allowed on the run
            // that finds the version, since the difference is then 0.
            long now = Calendar.getInstance().getTimeInMillis();
            // The first time an optional version is seen, its finding time is stored and the
            // last-shown time is set two days back, so the one-day spacing below passes at once.
            if (AppPreferences.getPrefs(context, "KEY_OPTIONAL_UPGRADE_VERSION").isEmpty()) {
                AppPreferences.setLong(context, "KEY_OPTIONAL_UPDATE_FOUND_DAY", now);
                AppPreferences.savePrefs(context, "KEY_OPTIONAL_UPGRADE_VERSION", model.getOptionalUpgradeVersion());
                AppPreferences.setLong(context, "KEY_LAST_APP_UPDATE_SHOW", now - 2 * DAY);
            }
            // at most once a day, and only within the repeat window since the version was found
            if (now - AppPreferences.getLong(context, "KEY_LAST_APP_UPDATE_SHOW") >= DAY
                    && now - AppPreferences.getLong(context, "KEY_OPTIONAL_UPDATE_FOUND_DAY") <= repeatDays * DAY)
                return OPTIONAL;
        } catch (Exception exception) {
            ExceptionHandler.recordException(new Exception(model + "->" + exception));
        }
        // Exceptions in the optional branch, such as a missing optional version, end here with
        // NONE.
        return NONE;
    }
}
