package com.norvovik.access.comman;

import tasks.HandlerTask;

import com.norvovik.access.comman.ExceptionHandler;
import common.ServiceTask;

import callbacks.ServiceCallback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.session.a_2;


import com.google.gson.Gson;
import com.norvovik.access.activities.DeviceCheckCallback;
import com.norvovik.access.model.device.MyDeviceModelData;
import com.norvovik.access.model.epg.EPGVersionModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.workers.FetchChannelListWorker;
import com.norvovik.access.workers.FetchEPGWorker;

import com.norvovik.access.activities.MasterActivity;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import unnamed.ApiService;

/**
 * Runs the profile, EPG version and subscription checks on one static scheduled pool of three
 * threads. instance points to the last created service. Each check schedules its next run when it
 * is done: the profile every 3 to 5 minutes, the EPG version and the subscription every 6 to 9.
 * StartupService starts it when the app starts with a user signed in.
 */
public class BackgroundServices extends Service {

    public static BackgroundServices instance;
    public static ScheduledExecutorService scheduler;
    public static boolean replaced;
    public BackgroundServices service = null;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // When a service already exists, replaced is set. The next onDestroy then only clears that
        // flag and skips the scheduler shutdown.
        if (instance != null) {
            replaced = true;
            stopSelf();
        }

        service = this;

        instance = this;
        // Every onCreate creates a new pool and overwrites the static reference.
        scheduler = Executors.newScheduledThreadPool(3);

        fetchProfile();

        // AppPreferences.getLong reads a missing key as now, so the stored value is read here.
        long epgSyncTime = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getLong("EPG_SYNC_TIME", 0);
        // A stored sync time of 0 means no sync has been recorded, so the check runs at once.
        if (epgSyncTime == 0) {
            runEpgVersionCheck();
        } else {
            Calendar current_time = Calendar.getInstance();
            Calendar previous_time = Calendar.getInstance();
            previous_time.setTimeInMillis(epgSyncTime);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            a_2.y("BackgroundService created");
            long currentDayInMillis = MasterActivity.resetToMidnight(current_time);
            long lastSyncInMillis = MasterActivity.resetToMidnight(previous_time);
            long diffInMillis = currentDayInMillis - lastSyncInMillis;
            // TimeUnit.convert truncates toward zero. A 36-hour difference gives 1, and anything
            // under a day gives 0.
            int daysDiff = (int) TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS);

            a_2.y("Background Service: EPG lastSync Time =>" + simpleDateFormat.format(previous_time.getTimeInMillis()) + " Current Day =>" + simpleDateFormat.format(current_time.getTimeInMillis()) + " dayDifference=" + daysDiff);

            // On the same day the check is deferred by a few minutes. On any other difference it
            // runs immediately.
            if (daysDiff == 0) {
                scheduleEpgVersionCheck();
            } else {
                runEpgVersionCheck();
            }
        }

        a_2.y("BackgroundService -> checkSubscription()");
        ((MyApplication) getApplication()).fetchUserData(new ServiceCallback(this, 23));
    }

    public static void scheduleSubscriptionCheck(BackgroundServices self) {
        // A shut-down scheduler rejects new tasks, so the method returns before scheduling.
        if (scheduler.isShutdown()) return;
        Random random = new Random();
        int delay = random.nextInt(4);
        // nextInt(4) gives 0 to 3, so the delay is 6 to 9 minutes.
        delay = delay + 3 + 3;
        a_2.y("CheckSubscription Delay=" + delay);
        scheduler.schedule(new ServiceTask(self, 2), delay, TimeUnit.MINUTES);
    }

    public final void fetchProfile() {
        a_2.y("BackgroundService -> getProfile()");
        try {
            String loginUsername = AppPreferences.getPrefs(this, "LOGIN_USERNAME");
            // Without a stored username there is no profile to fetch.
            if (loginUsername.isEmpty()) {
                a_2.y("BackgroundService -> getProfile return");
                return;
            }
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
            return;
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The fetch runs on its own single-thread executor. A handler on the main looper is passed
        // along with it.
        Executors.newSingleThreadExecutor().execute(new HandlerTask(15, this, mainHandler));
    }


    public static void scheduleProfileCheck(BackgroundServices self) {
        if (scheduler.isShutdown()) return;
        Random random = new Random();
        int delay = random.nextInt(3);
        // nextInt(3) gives 0 to 2, so the delay is 3 to 5 minutes.
        delay = delay + 3;
        a_2.y("Profile Delay=" + delay);
        scheduler.schedule(new ServiceTask(self, 3), delay, TimeUnit.MINUTES);
    }


    public final void runEpgVersionCheck() {
        a_2.y("BackgroundService -> checkEPGVersion()");
        Executors.newSingleThreadExecutor().execute(new ServiceTask(this, 0));
    }

    public final void scheduleEpgVersionCheck() {
        if (scheduler.isShutdown()) return;
        Random random = new Random();
        int delay = random.nextInt(4);
        // Same 6 to 9 minute window as the subscription check.
        delay = delay + 3 + 3;
        a_2.y("CheckEPGVersion Delay=" + delay);
        scheduler.schedule(new ServiceTask(this, 1), delay, TimeUnit.MINUTES);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The flag is consumed once. In that call, neither the scheduler nor instance is touched.
        if (replaced) {
            replaced = false;
            return;
        }

        try {
            a_2.y("BackgroundService -> onDestroy() scheduler=" + scheduler);
            // shutdownNow also drops delayed tasks that have not started yet.
            if (scheduler != null)
                scheduler.shutdownNow();
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
        }

        instance = null;
        BackgroundServices.this.stopSelf();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            if (scheduler != null && !scheduler.isTerminated()) {
                // With plain shutdown, delayed tasks that are already scheduled still run by
                // default, but nothing new can be scheduled.
                scheduler.shutdown();
            }
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
        }
    }

    /**
     * Runs the teardown directly on the current instance. If replaced is set, that call only
     * clears the flag, yet instance is still nulled here.
     */
    public static void stop() {
        if (instance != null) {
            a_2.y("BackgroundService stopped");
            instance.onDestroy();
            instance = null;
        }
    }


    /**
     * Same as stop(): the checks end and the service stops itself.
     */
    public static void stopService() {
        stop();
    }

    public static void start(Context context) {
        a_2.y("BackgroundService start");
        context.startService(new Intent(context, BackgroundServices.class));
    }

    /**
     * The subscription check: MyApplication.fetchUserData stores the answer in
     * MyApplication.mCheckSubscriptionModel and reports to ServiceCallback kind 23.
     */
    public final void checkSubscription() {
        a_2.y("BackgroundService -> checkSubscription()");
        ((MyApplication) getApplication()).fetchUserData(new ServiceCallback(this, 23));
    }

    /**
     * The result of a subscription check (ServiceCallback kind 23). Whatever the outcome, the
     * next check is scheduled.
     */
    public final void onSubscriptionChecked(boolean success, String detail) {
        if (success) {
            a_2.y("BackgroundService -> subscription packages=" + (MyApplication.mCheckSubscriptionModel == null
                    || MyApplication.mCheckSubscriptionModel.getResponseObject() == null ? 0
                    : MyApplication.mCheckSubscriptionModel.getResponseObject().size()));
        } else {
            ExceptionHandler.recordException("Subscription api failed. " + detail);
        }
        scheduleSubscriptionCheck(this);
    }

    /**
     * The profile check (HandlerTask kind 15), run on its own thread: GET
     * {middleware}/apiv2/profile/{username}. DeviceCheckCallback judges the answer for the screen
     * in front (a locked account broadcasts maxDeviceReach, the user data is saved and
     * MasterActivity.myDeviceList filled), and checkForDeviceLimit is posted to the handler. A
     * rejected token (HTTP 401) means the session was ended elsewhere, so logout is broadcast.
     * With no screen in front there is nobody to tell, and the check waits for the next run.
     */
    public final void getProfile(Handler handler) {
        try {
            MasterActivity current = ConnectivityReceiver.currentActivity;
            String token = AppPreferences.loadToken(this);
            String username = AppPreferences.getPrefs(this, "LOGIN_USERNAME");
            if (current == null || token == null || token.isEmpty() || username.isEmpty()) {
                a_2.y("BackgroundService -> getProfile skipped, screen=" + current);
                return;
            }
            ApiService apiService = APIClient.getClient(AppPreferences.loadProvision(this).getMiddleware()).create(ApiService.class);
            Response<String> response = apiService.getProfile(token, username).execute();
            if (response.isSuccessful() && response.body() != null) {
                new DeviceCheckCallback(current, true, new MasterActivity.DEVICE_CALLBACK() {
                    @Override
                    public void checkForDeviceLimit(int count, boolean deviceMatch) {
                        BackgroundServices.this.checkForDeviceLimit(count);
                    }

                    // Kept without @Override: some callers give DEVICE_CALLBACK a failure too.
                    public void onFailure() {
                    }
                }, handler).onSuccess(response.body());
            } else if (response.code() == 401) {
                a_2.y("BackgroundService -> getProfile token rejected");
                sendBroadcast(new Intent(Constants.LOGOUT_ACTION).setPackage(getPackageName()));
            } else {
                ExceptionHandler.recordException("Profile api failed. code=" + response.code() + " URL=" + response.raw().request().url());
            }
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
        } finally {
            scheduleProfileCheck(this);
        }
    }

    /**
     * The device rules of the profile check, on the main thread: this device must still be an
     * active device of the account (else logout is broadcast), and the active devices counted must
     * not exceed the account's max_login_limit (else maxDeviceReach is broadcast).
     */
    public final void checkForDeviceLimit(int count) {
        String currentDeviceId = AppPreferences.getUserData(this).getDeviceId();
        boolean isCurrentActive = false;
        for (MyDeviceModelData device : MasterActivity.myDeviceList) {
            if (device.getDeviceActive() && device.getDeviceId().equals(currentDeviceId)) {
                isCurrentActive = true;
                break;
            }
        }
        int maxLimit = AppPreferences.getUserData(this).getMaxLoginLimit();
        a_2.y("BackgroundService -> devices active=" + count + " max=" + maxLimit + " current active=" + isCurrentActive);
        if (!isCurrentActive) {
            sendBroadcast(new Intent(Constants.LOGOUT_ACTION).setPackage(getPackageName()));
        } else if (count > maxLimit) {
            sendBroadcast(new Intent(Constants.MAX_DEVICE_ACTION)
                    .putExtra("msg", getString(com.norvovik.access.R.string.max_device_reach_txt)).setPackage(getPackageName()));
        }
    }

    /**
     * The EPG-version check (ServiceTask kinds 0 and 1): POST {middleware}/apiv2/channels/version_data
     * and compare its epg_version and channel_version with the stored EPG_VERSION_PREF and
     * CHANNEL_VERSION_PREF. On a change the guide is downloaded again (startEpgDownload). The next
     * check is scheduled whatever happens.
     */
    public final void checkEPGVersion() {
        a_2.y("BackgroundService -> checkEPGVersion() run");
        try {
            String token = AppPreferences.loadToken(this);
            if (AppPreferences.loadPrefs(this) != 1 || token == null || token.isEmpty()) {
                a_2.y("BackgroundService -> checkEPGVersion skipped, not signed in");
                return;
            }
            ApiService apiService = APIClient.getClient(AppPreferences.loadProvision(this).getMiddleware()).create(ApiService.class);
            Response<String> response = apiService.getVersionData(token).execute();
            if (!response.isSuccessful() || response.body() == null) {
                ExceptionHandler.recordException("EPG version api failed. code=" + response.code() + " URL=" + response.raw().request().url());
                return;
            }
            EPGVersionModel model = new Gson().fromJson(new StringReader(response.body()), EPGVersionModel.class);
            List<EPGVersionModel.ResponseObject> versions = model == null ? null : model.getResponseObject();
            if (versions == null || versions.isEmpty()) {
                ExceptionHandler.recordException("EPG version api gave no versions. Response:\n" + response.body());
                return;
            }
            EPGVersionModel.ResponseObject version = versions.get(0);
            String currentEpgVersion = AppPreferences.getPrefs(this, "EPG_VERSION_PREF");
            String currentChannelVersion = AppPreferences.getPrefs(this, "CHANNEL_VERSION_PREF");
            boolean isChannelUpdate = isVersionChanged(currentChannelVersion, version.getChannelVersion());
            boolean isEpgUpdate = isChannelUpdate || isVersionChanged(currentEpgVersion, version.getEpgVersion());
            a_2.y("BackgroundService Current -> EPG Version: " + currentEpgVersion + " Channel Version: " + currentChannelVersion
                    + "\nAPI -> EPG Version: " + version.getEpgVersion() + " Channel Version: " + version.getChannelVersion()
                    + " isEPGUpdate " + isEpgUpdate);
            if (!isEpgUpdate)
                return;
            // A download already running gets the new data itself; it saves the versions when done.
            if (AppPreferences.getPrefs(this, "isEPGDownloaded").equalsIgnoreCase(Constants.EPG_DOWNLOAD_STATUS.FETCHING)) {
                a_2.y("BackgroundService -> EPG download already running");
                return;
            }
            startEpgDownload(this, isChannelUpdate);
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
        } finally {
            scheduleEpgVersionCheck();
        }
    }

    /**
     * Versions are compared as whole numbers with their dots removed ("2.10" is 210). A stored
     * "-" (cleared), a stored value that does not parse (none yet) or any difference counts as a
     * change. A backend version that does not parse throws.
     */
    public static boolean isVersionChanged(String stored, String backend) {
        int backendVersion = Integer.parseInt(backend.replace(".", "").trim());
        if (stored == null || stored.equalsIgnoreCase("-"))
            return true;
        try {
            return Integer.parseInt(stored.replace(".", "").trim()) != backendVersion;
        } catch (NumberFormatException ex) {
            return true;
        }
    }

    /**
     * Downloads the guide again from scratch. The flags are those the sign-in sets: the workers
     * clear the stored data and save the new versions (isEPGDataRemoved), the guide starts today
     * (EPG_Start_Date, isSingleDayDataDownloaded), and the screens are told when it is done
     * (isNotifyEPGDownloadComplete). With a new channel version the channel list is fetched
     * (FetchChannelListWorker, which queues the guide once its channels are stored), else only the
     * guide for the next four hours (FetchEPGWorker, which queues the rest of the day).
     */
    public static void startEpgDownload(Context context, boolean withChannels) {
        a_2.y("BackgroundService -> startEpgDownload channels=" + withChannels);
        AppPreferences.savePrefs(context, "EPG_Start_Date", Calendar.getInstance().getTimeInMillis());
        AppPreferences.savePrefs(context, "isEPGDataRemoved", true);
        AppPreferences.savePrefs(context, "isSingleDayDataDownloaded", false);
        AppPreferences.savePrefs(context, "isNotifyEPGDownloadComplete", true);
        AppPreferences.savePrefs(context, "isEPGDownloaded", Constants.EPG_DOWNLOAD_STATUS.DEFAULT);
        if (withChannels)
            FetchChannelListWorker.enqueue(context);
        else
            FetchEPGWorker.enqueue(context, true);
    }

}
