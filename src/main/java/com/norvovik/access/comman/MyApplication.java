package com.norvovik.access.comman;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;

import com.norvovik.access.alexa.DynamicCapabilitiesClient;
import com.google.gson.Gson;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.activities.HomeActivity;
import com.norvovik.access.model.Franchise;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.apps.ApplicationDefaultModel;
import com.norvovik.access.model.apps.ApplicationModel;
import com.norvovik.access.model.subscription.CheckSubscriptionModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.snavigation.SNavigationActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import unnamed.ApiService;

/**
 * The app's process: its instance, and the home screen that each skin opens.
 */
public class MyApplication extends Application {

    public static MyApplication instance;
    public static boolean servicesStarted = false;
    /**
     * Set before another app is launched from this one, so the screens know the pause is the
     * other app's start.
     */
    public static boolean mAppPause = false;
    /**
     * The exit screen's logo, kept once loaded.
     */
    public static Drawable finishDrawable;
    /**
     * Reports the app's dynamic Alexa capabilities to the device's VSK agent.
     */
    public DynamicCapabilitiesClient capabilitiesClient;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        capabilitiesClient = new DynamicCapabilitiesClient(this);
        // the network's loss and return reach the screen in front
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("ACTION_NO_INTERNET");
        MasterActivity.registerBroadcastReceiver(this, new ConnectivityReceiver(), filter);
    }

    /**
     * The home screen of the stored skin: top navigation (YFActivity), side navigation
     * (SNavigationActivity) or the hospitality banner (HomeActivity).
     */
    public static Intent buildLaunchIntent(Context context) {
        String skinId = AppPreferences.getPrefs(context, Constants.SKINID);
        Class<?> home;
        if (skinId.equals(Franchise.SNAVIGATION.skinId))
            home = SNavigationActivity.class;
        else if (skinId.equals(Franchise.HOSPITALITY.skinId))
            home = HomeActivity.class;
        else
            home = YFActivity.class;
        return new Intent(context, home);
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

    /**
     * The skin the user's location uses (Constants.SKINID: "1" top navigation, "2" side
     * navigation, "3" hospitality).
     */
    public static String getSkinId() {
        return AppPreferences.getPrefs(instance, Constants.SKINID);
    }

    /**
     * The franchise the device is provisioned for (welvetro, snavigation or hospitality).
     */
    public static String getFranchiseId() {
        return AppPreferences.loadProvision(instance).getFranchise();
    }

    /**
     * The provisioned franchise, as the Franchise it names (DEFAULT when it names none).
     */
    public static Franchise loadFranchise(Context context) {
        String franchise = AppPreferences.loadProvision(context).getFranchise();
        for (Franchise value : Franchise.values()) {
            if (!value.franchise.isEmpty() && value.franchise.equalsIgnoreCase(franchise == null ? "" : franchise.trim()))
                return value;
        }
        return Franchise.DEFAULT;
    }

    /**
     * Whether the screens are those of the given franchise: the skin id decides; without a skin
     * id, the franchise's name.
     */
    private static boolean isFranchise(Franchise target, String franchise, String skinId) {
        if (skinId != null && !skinId.trim().isEmpty())
            return target.skinId.equals(skinId.trim());
        return franchise != null && target.franchise.equalsIgnoreCase(franchise.trim());
    }

    public static boolean isSameFranchise(String franchise, String franchiseId) {
        return franchise != null && franchiseId != null && franchise.trim().equalsIgnoreCase(franchiseId.trim());
    }

    /**
     * The top-navigation (welvetro) screens.
     */
    public static boolean isTopNavigationSkin(String franchise, String skinId) {
        return isFranchise(Franchise.WELVETRO, franchise, skinId);
    }

    public static boolean isWelveTro(String franchise, String skinId) {
        return isFranchise(Franchise.WELVETRO, franchise, skinId);
    }

    /**
     * A welvetro franchise (by name), whatever skin it shows.
     */
    public static boolean isWelveTroFranchise(String franchise, String skinId) {
        return franchise != null && Franchise.WELVETRO.franchise.equalsIgnoreCase(franchise.trim());
    }

    public static boolean isSnavigation(String franchise, String skinId) {
        return isFranchise(Franchise.SNAVIGATION, franchise, skinId);
    }

    public static boolean isSNavigationFranchise(Franchise franchise, String skinId) {
        return isFranchise(Franchise.SNAVIGATION, franchise.franchise, skinId);
    }

    public static boolean isHospitality(String franchise, String skinId) {
        return isFranchise(Franchise.HOSPITALITY, franchise, skinId);
    }

    public static boolean isHospilityFranchise(Franchise franchise, String skinId) {
        return isFranchise(Franchise.HOSPITALITY, franchise.franchise, skinId);
    }

    /**
     * The free (hospitality, free-access) franchise, whose players report the profile chosen on
     * the device.
     */
    public static boolean isFreeFranchise(String franchise, String skinId) {
        return isFranchise(Franchise.HOSPITALITY, franchise, skinId);
    }

    /**
     * The free tier: the hospitality (free-access) franchise.
     */
    public static boolean isFreeTier(String franchise, String skinId) {
        return isFreeFranchise(franchise, skinId);
    }

    /**
     * The market place is offered on the subscription (welvetro) franchise.
     */
    public static boolean isMarketPlace(String franchise, String skinId) {
        return isWelveTroFranchise(franchise, skinId);
    }

    /**
     * Pausing the service (the user guide's own screen) is offered where the market place is.
     */
    public static boolean isServicePauseAvailable(String franchise, String skinId) {
        return isMarketPlace(franchise, skinId);
    }

    /**
     * Loads the user's apps (GET {control}/api/v1/control/landing/apps) into YFActivity.mAppList,
     * and the guide channels that apps play into YFActivity.mAppChannelID, on a background thread.
     */
    public void fetchNecessaryData() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            String control = AppPreferences.loadProvision(this).getControl();
            Call<String> call = APIClient.getClient(control).create(ApiService.class)
                    .getUserLandingApps(AppPreferences.loadToken(this), AppPreferences.getUserId(this), MasterActivity.getDeviceID(),
                            AppPreferences.loadProvision(this).getRegionId(), MasterActivity.getDeviceType());
            APIClient.callAPI(null, call, new APIClient.APICallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        ApplicationModel model = new Gson().fromJson(response, ApplicationModel.class);
                        ArrayList<ApplicationAppModel> apps = new ArrayList<>();
                        ArrayList<String> channelIds = new ArrayList<>();
                        for (ApplicationDefaultModel defaults : model.getDefaults()) {
                            if (defaults.getApps() == null)
                                continue;
                            for (ApplicationAppModel app : defaults.getApps()) {
                                apps.add(app);
                                String channelId = MasterActivity.checkStringIsNull(app.getChannelId());
                                if (!channelId.isEmpty() && !channelIds.contains(channelId))
                                    channelIds.add(channelId);
                            }
                        }
                        YFActivity.mAppList = apps;
                        YFActivity.mAppChannelID = channelIds;
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                    }
                }
            });
        });
        executor.shutdown();
    }
}
