package com.norvovik.access.comman;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.model.Franchise;
import com.norvovik.access.model.subscription.CheckSubscriptionModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import retrofit2.Call;
import unnamed.ApiService;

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
    public static CheckSubscriptionModel mCheckSubscriptionModel;

    /**
     * Reads the signed-in user's subscription (POST {middleware}/apiv2/customer_app/subscription)
     * into mCheckSubscriptionModel, then tells the callback.
     */
    public void fetchUserData(APIClient.APICallback callback) {
        String middleware = AppPreferences.loadProvision(this).getMiddleware();
        Call<String> call = APIClient.getClient(middleware).create(ApiService.class)
                .getCustomerAppSubscription(AppPreferences.loadToken(this), MasterActivity.getDeviceID(), AppPreferences.getUserId(this));
        APIClient.callAPI(null, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    mCheckSubscriptionModel = new Gson().fromJson(response, CheckSubscriptionModel.class);
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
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
