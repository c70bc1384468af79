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
 * The app-deployment check (GET {control}/api/v1/control/app-deployment), run once per
 * KEY_CHECK_FOR_APP_UPDATE (which InitialScreenActivity sets) before the home screen opens: a
 * version above force_upgrade_version's blocks the app with a forced update prompt; one above
 * optional_upgrade_version's is offered at most once a day, for optional_upgrade_popup_repeat_days
 * after it was first seen. Versions compare by their digits ("1.8.80" is 1880).
 */
public final class AppUpdateCheck {

    /**
     * The version this build shows ("Version. 1.8.80").
     */
    public static final String VERSION_NAME = "1.8.80";
    public static final int NONE = 0;
    public static final int FORCE = 1;
    public static final int OPTIONAL = 2;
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
     * Which prompt the answer calls for. Only an answer with status 1 counts, and the check flag is
     * cleared before the versions are compared, so one flag gives one check even if it fails. A
     * forced update forgets a pending optional version. An optional version is remembered when
     * first seen, with the day it was found and a last-shown time two days back (so it shows at
     * once); a remembered version no newer than this build is forgotten.
     */
    public static int decide(Context context, AppDeployModel model) {
        if (model == null || model.getStatus() == null || model.getStatus() != 1)
            return NONE;
        if (!AppPreferences.getBoolean(context, "KEY_CHECK_FOR_APP_UPDATE"))
            return NONE;
        AppPreferences.savePrefs(context, "KEY_CHECK_FOR_APP_UPDATE", false);
        int current = Integer.parseInt(VERSION_NAME.replaceAll("[^0-9]", ""));
        try {
            if (Integer.parseInt(model.getForceUpgradeVersion().replaceAll("[^0-9]", "")) > current) {
                AppPreferences.savePrefs(context, "KEY_OPTIONAL_UPGRADE_VERSION", "");
                return FORCE;
            }
        } catch (Exception exception) {
            ExceptionHandler.recordException(new Exception(model + "->" + exception));
        }
        try {
            int repeatDays = model.getOptionalUpgradePopupRepeatDays();
            int optional = Integer.parseInt(model.getOptionalUpgradeVersion().replaceAll("[^0-9]", ""));
            String saved = AppPreferences.getPrefs(context, "KEY_OPTIONAL_UPGRADE_VERSION").replaceAll("[^0-9]", "");
            if (!saved.isEmpty() && Integer.parseInt(saved) <= current)
                AppPreferences.savePrefs(context, "KEY_OPTIONAL_UPGRADE_VERSION", "");
            if (optional <= current)
                return NONE;
            long now = Calendar.getInstance().getTimeInMillis();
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
        return NONE;
    }
}
