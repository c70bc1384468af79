package com.norvovik.access.comman;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.model.Franchise;
import com.norvovik.access.preference.AppPreferences;

/**
 * The app's process: its instance, and the home screen that each skin opens.
 */
public class MyApplication extends Application {

    public static MyApplication instance;
    public static boolean servicesStarted = false;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the network's loss and return reach the screen in front
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("ACTION_NO_INTERNET");
        MasterActivity.registerBroadcastReceiver(this, new ConnectivityReceiver(), filter);
    }

    /**
     * The home screen of the stored skin: top navigation (YFActivity), side navigation
     * (SNavigationActivity) or the hospitality banner (FreeAccessActivity).
     */
    public static Intent buildLaunchIntent(Context context) {
        String skinId = AppPreferences.getPrefs(context, Constants.SKINID);
        String home;
        if (skinId.equals(Franchise.SNAVIGATION.skinId))
            home = "snavigation.SNavigationActivity";
        else if (skinId.equals(Franchise.HOSPITALITY.skinId))
            home = "hospitality.FreeAccessActivity";
        else
            home = "activities.YFActivity";
        return new Intent().setClassName(context, context.getPackageName() + "." + home);
    }

    /**
     * The user's subscription packages, as the last fetchUserData read them.
     */
    public static com.norvovik.access.model.subscription.CheckSubscriptionModel mCheckSubscriptionModel;

    /**
     * Reads the signed-in user's subscription (POST {middleware}/apiv2/customer_app/subscription)
     * into mCheckSubscriptionModel, then tells the callback.
     */
    public void fetchUserData(com.norvovik.access.network.APIClient.APICallback callback) {
        String middleware = AppPreferences.loadProvision(this).getMiddleware();
        if (middleware.isEmpty() || middleware.equals("NULL")) {
            if (callback != null)
                callback.onFailure("Middleware is not set.", 0, "");
            return;
        }
        retrofit2.Call<String> call = com.norvovik.access.network.APIClient.getClient(middleware).create(unnamed.ApiService.class)
                .getCustomerAppSubscription(AppPreferences.loadToken(this), com.norvovik.access.activities.MasterActivity.getDeviceID(), AppPreferences.getUserId(this));
        com.norvovik.access.network.APIClient.callAPI(null, call, new com.norvovik.access.network.APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    mCheckSubscriptionModel = new com.google.gson.Gson().fromJson(response, com.norvovik.access.model.subscription.CheckSubscriptionModel.class);
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
                if (callback != null)
                    callback.onSuccess(response);
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
                if (callback != null)
                    callback.onFailure(error, statusCode, url);
            }
        });
    }

    /**
     * Ends the start-up phase once a user has signed in: the start-up service (network watch while
     * the app starts) stops.
     */
    public void stop() {
        stopService(new Intent(this, StartupService.class));
    }
}
