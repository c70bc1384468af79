package support;

import com.google.gson.Gson;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.apps.ApplicationModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import java.io.StringReader;
import java.util.ArrayList;

import retrofit2.Response;
import unnamed.ApiService;

/**
 * Background start-up work run on an executor with the application. Kind 1 loads the landing
 * apps into {@link YFActivity#mAppList} and the guide channel ids those apps own into
 * {@link YFActivity#mAppChannelID}.
 */
public final class StartupRunnable implements Runnable {

    public final MyApplication application;
    public final int kind;

    public StartupRunnable(MyApplication application, int kind) {
        this.application = application;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            loadApps();
        }
    }

    /**
     * Fetches the landing apps synchronously (this already runs off the main thread). The third
     * default entry of the response holds the apps.
     */
    private void loadApps() {
        try {
            ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(application).getControl()).create(ApiService.class);
            Response<String> response = apiInterface.getUserLandingApps(AppPreferences.loadToken(application),
                    AppPreferences.getUserData(application).getUserId(), MasterActivity.getDeviceID(),
                    AppPreferences.loadProvision(application).getRegionId(), MasterActivity.getDeviceType()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            ApplicationModel applicationModel = new Gson().fromJson(new StringReader(response.body()), ApplicationModel.class);
            ArrayList<ApplicationAppModel> apps = new ArrayList<>(applicationModel.getDefaults().get(2).getApps());
            ArrayList<String> channelIds = new ArrayList<>();
            for (ApplicationAppModel app : apps) {
                if (!app.getChannelId().isEmpty()) {
                    channelIds.add(app.getChannelId());
                }
            }
            YFActivity.mAppList = apps;
            YFActivity.mAppChannelID = channelIds;
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }
}
