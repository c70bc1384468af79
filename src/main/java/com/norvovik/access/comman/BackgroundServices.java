/*
 * On creation, the profile and subscription checks start at once. The EPG-version check also
 * starts at once, unless the last guide sync fell within the same day, in which case it waits for
 * its scheduled slot. The immediate profile and EPG checks run on one-off single-thread executors;
 * each check ends by scheduling its next run on the shared pool, so the cycles last until that
 * pool is shut down. Results leave the service as stored preferences, guide download workers, and
 * package-local logout or device-limit broadcasts. If instance is already set at creation,
 * replaced is raised and the service stops itself, so the onDestroy that follows returns before
 * shutting the pool.
 */
package com.norvovik.access.comman;

import tasks.HandlerTask;

import common.ServiceTask;

import callbacks.ServiceCallback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;


import com.google.gson.Gson;
import com.norvovik.access.R;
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
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import unnamed.ApiService;

/**
 * Runs the profile, EPG version and subscription checks on one static scheduled pool of three
 * threads. instance points to the last created service. Each check schedules its next run when it
 * is done. StartupService starts it for a signed-in user.
 */
public class BackgroundServices extends Service {

    /**
     * Set in every onCreate. It is cleared by stop() and by any onDestroy not skipped through
     * replaced.
     */
    public static BackgroundServices instance;
    /**
     * A new pool of three threads is made in every onCreate and shared by all three check cycles.
     */
    public static ScheduledExecutorService scheduler;
    /**
     * Raised when a service is created while instance is set; the next onDestroy consumes it and
     * skips the teardown.
     */
    public static boolean replaced;
    public BackgroundServices service = null;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        if (instance != null) {
            replaced = true;
            stopSelf();
        }

        service = this;

        instance = this;
        scheduler = Executors.newScheduledThreadPool(3);

        fetchProfile();

        // AppPreferences.getLong reads a missing key as now, so the stored value is read here.
        long epgSyncTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("EPG_SYNC_TIME", 0);
        // 0 means the guide was never synced, so the check runs at once.
        if (epgSyncTime == 0) {
            runEpgVersionCheck();
        } else {
            Calendar current_time = Calendar.getInstance();
            Calendar previous_time = Calendar.getInstance();
            previous_time.setTimeInMillis(epgSyncTime);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            DebugLog.log("BackgroundService created");
            // Both times pass through MasterActivity.resetToMidnight, and their difference is
            // truncated to whole days, so any difference under 24 hours gives 0.
            long currentDayInMillis = MasterActivity.resetToMidnight(current_time);
            long lastSyncInMillis = MasterActivity.resetToMidnight(previous_time);
            long diffInMillis = currentDayInMillis - lastSyncInMillis;
            int daysDiff = (int) TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS);

            DebugLog.log("Background Service: EPG lastSync Time =>" + simpleDateFormat.format(previous_time.getTimeInMillis()) + " Current Day =>" + simpleDateFormat.format(current_time.getTimeInMillis()) + " dayDifference=" + daysDiff);

            // 0 days waits for the scheduled check 6 to 9 minutes away; any other value checks
            // now.
            if (daysDiff == 0) {
                scheduleEpgVersionCheck();
            } else {
                runEpgVersionCheck();
            }
        }

        // The subscription check starts here with the same call as checkSubscription, and its
        // callback schedules the next check.
        DebugLog.log("BackgroundService -> checkSubscription()");
        ((MyApplication) getApplication()).fetchUserData(new ServiceCallback(this, 23));
    }

    public static void scheduleSubscriptionCheck(BackgroundServices self) {
        // After shutdown, schedule would throw RejectedExecutionException, so the cycle simply
        // ends here.
        if (scheduler.isShutdown()) return;
        Random random = new Random();
        int delay = random.nextInt(4);
        // nextInt(4) gives 0 to 3, so the delay is 6 to 9 minutes; a draw of 2 gives 8.
        delay = delay + 3 + 3;
        DebugLog.log("CheckSubscription Delay=" + delay);
        // ServiceTask kind 2 is the task run when the delay ends.
        scheduler.schedule(new ServiceTask(self, 2), delay, TimeUnit.MINUTES);
    }

    public final void fetchProfile() {
        DebugLog.log("BackgroundService -> getProfile()");
        try {
            String loginUsername = AppPreferences.getPrefs(this, "LOGIN_USERNAME");
            // Without a stored LOGIN_USERNAME, no profile check runs and the profile cycle does
            // not start.
            if (loginUsername.isEmpty()) {
                DebugLog.log("BackgroundService -> getProfile return");
                return;
            }
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
            return;
        }

        // This main-looper handler goes to getProfile and on to DeviceCheckCallback.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        ExecutorService profileExecutor = Executors.newSingleThreadExecutor();
        profileExecutor.execute(new HandlerTask(15, this, mainHandler));
        // shutdown lets the submitted task finish and then ends the thread; the executor accepts
        // no more tasks.
        profileExecutor.shutdown();
    }


    public static void scheduleProfileCheck(BackgroundServices self) {
        if (scheduler.isShutdown()) return;
        Random random = new Random();
        int delay = random.nextInt(3);
        // nextInt(3) gives 0 to 2, so the profile is checked again 3 to 5 minutes later.
        delay = delay + 3;
        DebugLog.log("Profile Delay=" + delay);
        // ServiceTask kind 3 runs when the delay ends.
        scheduler.schedule(new ServiceTask(self, 3), delay, TimeUnit.MINUTES);
    }


    public final void runEpgVersionCheck() {
        DebugLog.log("BackgroundService -> checkEPGVersion()");
        ExecutorService epgExecutor = Executors.newSingleThreadExecutor();
        // Kind 0 is the immediate EPG check, on a thread of its own outside the pool.
        epgExecutor.execute(new ServiceTask(this, 0));
        epgExecutor.shutdown();
    }

    public final void scheduleEpgVersionCheck() {
        if (scheduler.isShutdown()) return;
        Random random = new Random();
        int delay = random.nextInt(4);
        // Same 6 to 9 minute window as the subscription check; kind 1 is the delayed EPG check.
        delay = delay + 3 + 3;
        DebugLog.log("CheckEPGVersion Delay=" + delay);
        scheduler.schedule(new ServiceTask(this, 1), delay, TimeUnit.MINUTES);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // A replaced service leaves the shared pool and instance to the service created after it.
        if (replaced) {
            replaced = false;
            return;
        }

        try {
            DebugLog.log("BackgroundService -> onDestroy() scheduler=" + scheduler);
            // shutdownNow interrupts running checks and drops queued ones. Every later schedule
            // call then returns at its isShutdown check.
            if (scheduler != null)
                scheduler.shutdownNow();
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
        }

        instance = null;
        // stop() calls onDestroy directly, so stopSelf is what makes the system stop the service
        // as well. The onDestroy that follows repeats the shutdown, which a pool already shut down
        // allows.
        BackgroundServices.this.stopSelf();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            // shutdown lets running checks finish. Under the default policy of
            // ScheduledThreadPoolExecutor, delays already queued still run, but their reschedule
            // returns at the isShutdown check.
            if (scheduler != null && !scheduler.isTerminated()) {
                scheduler.shutdown();
            }
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
        }
    }

    /**
     * Runs the teardown of onDestroy by hand; without a running instance nothing happens.
     */
    public static void stop() {
        if (instance != null) {
            DebugLog.log("BackgroundService stopped");
            instance.onDestroy();
            instance = null;
        }
    }


    public static void start(Context context) {
        DebugLog.log("BackgroundService start");
        // startService on a running service does not call onCreate again, so the checks are not
        // restarted.
        context.startService(new Intent(context, BackgroundServices.class));
    }

    /**
     * The subscription check: MyApplication.fetchUserData stores the answer in
     * MyApplication.mCheckSubscriptionModel and reports to ServiceCallback kind 23.
     */
    public final void checkSubscription() {
        DebugLog.log("BackgroundService -> checkSubscription()");
        ((MyApplication) getApplication()).fetchUserData(new ServiceCallback(this, 23));
    }

    /**
     * The result of a subscription check (ServiceCallback kind 23); the next check is scheduled.
     */
    public final void onSubscriptionChecked(boolean success, String detail) {
        // Either way the next check is scheduled, so a failing API is asked again 6 to 9 minutes
        // later.
        if (success) {
            DebugLog.log("BackgroundService -> subscription packages=" + MasterActivity.countSubscribedPackages());
        } else {
            ExceptionHandler.recordException("Subscription api failed. " + detail);
        }
        scheduleSubscriptionCheck(this);
    }

    /**
     * The profile check (HandlerTask kind 15), on its own thread: DeviceCheckCallback reads the
     * answer for the screen in front; a rejected token (HTTP 401) broadcasts logout.
     */
    public final void getProfile(Handler handler) {
        try {
            // The client is built for each call from the provision's middleware address.
            ApiService apiService = APIClient.getClient(AppPreferences.loadProvision(this).getMiddleware()).create(ApiService.class);
            // execute is synchronous, so this method must run on the profile executor or the pool,
            // never on the main thread.
            Response<String> response = apiService.getProfile(AppPreferences.loadToken(this), AppPreferences.getPrefs(this, "LOGIN_USERNAME")).execute();
            if (response.isSuccessful()) {
                new DeviceCheckCallback(ConnectivityReceiver.currentActivity, true, new MasterActivity.DEVICE_CALLBACK() {
                    @Override
                    public void checkForDeviceLimit(int count, boolean deviceMatch) {
                        BackgroundServices.this.checkForDeviceLimit(count);
                    }
                }, handler).onSuccess(response.body());
            } else if (response.code() == 401) {
                DebugLog.log("BackgroundService -> getProfile token rejected");
                // setPackage keeps the broadcast inside this app.
                sendBroadcast(new Intent(Constants.LOGOUT_ACTION).setPackage(getPackageName()));
            } else {
                ExceptionHandler.recordException("Profile api failed. code=" + response.code() + " URL=" + response.raw().request().url());
            }
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
        } finally {
            // finally reschedules after success, failure and exceptions alike.
            scheduleProfileCheck(this);
        }
    }

    /**
     * On the main thread: logout is broadcast when this device is no longer active, maxDeviceReach
     * when the active devices exceed the account's max_login_limit.
     */
    public final void checkForDeviceLimit(int count) {
        // The current device counts as active only if myDeviceList holds an active entry with its
        // device id.
        String currentDeviceId = AppPreferences.getUserData(this).getDeviceId();
        boolean isCurrentActive = false;
        for (MyDeviceModelData device : MasterActivity.myDeviceList) {
            if (device.getDeviceActive() && device.getDeviceId().equals(currentDeviceId)) {
                isCurrentActive = true;
                break;
            }
        }
        int maxLimit = AppPreferences.getUserData(this).getMaxLoginLimit();
        DebugLog.log("BackgroundService -> devices active=" + count + " max=" + maxLimit + " current active=" + isCurrentActive);
        // An inactive device wins over the limit. With count 3 and max 2, maxDeviceReach is
        // broadcast only while this device is active; with count 2 and max 2, nothing is sent.
        if (!isCurrentActive) {
            sendBroadcast(new Intent(Constants.LOGOUT_ACTION).setPackage(getPackageName()));
        } else if (count > maxLimit) {
            sendBroadcast(new Intent(Constants.MAX_DEVICE_ACTION)
                    .putExtra("msg", getString(R.string.max_device_reach_txt)).setPackage(getPackageName()));
        }
    }

    /**
     * The EPG-version check (ServiceTask kinds 0 and 1): a changed epg_version or channel_version
     * downloads the guide again (startEpgDownload). The next check is scheduled whatever happens.
     */
    public final void checkEPGVersion() {
        DebugLog.log("BackgroundService -> checkEPGVersion() run");
        try {
            ApiService apiService = APIClient.getClient(AppPreferences.loadProvision(this).getMiddleware()).create(ApiService.class);
            Response<String> response = apiService.getVersionData(AppPreferences.loadToken(this)).execute();
            // This return still passes through finally, so the next check is scheduled.
            if (!response.isSuccessful()) {
                ExceptionHandler.recordException("EPG version api failed. code=" + response.code() + " URL=" + response.raw().request().url());
                return;
            }
            EPGVersionModel model = new Gson().fromJson(new StringReader(response.body()), EPGVersionModel.class);
            // Only the first element of responseObject is read.
            EPGVersionModel.ResponseObject version = model.getResponseObject().get(0);
            String currentEpgVersion = AppPreferences.getPrefs(this, "EPG_VERSION_PREF");
            String currentChannelVersion = AppPreferences.getPrefs(this, "CHANNEL_VERSION_PREF");
            boolean isChannelUpdate = isVersionChanged(currentChannelVersion, version.getChannelVersion());
            // A new channel version implies a guide download as well, and the EPG versions are
            // then not compared.
            boolean isEpgUpdate = isChannelUpdate || isVersionChanged(currentEpgVersion, version.getEpgVersion());
            DebugLog.log("BackgroundService Current -> EPG Version: " + currentEpgVersion + " Channel Version: " + currentChannelVersion
                    + "\nAPI -> EPG Version: " + version.getEpgVersion() + " Channel Version: " + version.getChannelVersion()
                    + " isEPGUpdate " + isEpgUpdate);
            // When neither version changed, nothing is downloaded.
            if (!isEpgUpdate)
                return;
            startEpgDownload(this, isChannelUpdate);
        } catch (Exception ex) {
            ExceptionHandler.recordException(ex);
        } finally {
            scheduleEpgVersionCheck();
        }
    }

    /**
     * Versions compare as whole numbers without their dots ("2.10" is 210); a stored "-" or a value
     * that does not parse counts as a change.
     */
    public static boolean isVersionChanged(String stored, String backend) {
        // backend is parsed before the try, so an unreadable value throws to the caller, where
        // checkEPGVersion records it and downloads nothing. Because dots are dropped, "2.1" and
        // "21" both become 21.
        int backendVersion = Integer.parseInt(backend.replace(".", "").trim());
        if (stored.equalsIgnoreCase("-"))
            return true;
        try {
            return Integer.parseInt(stored.replace(".", "").trim()) != backendVersion;
        } catch (NumberFormatException ex) {
            return true;
        }
    }

    /**
     * Downloads the guide again from today, with the flags the sign-in sets: the channel list first
     * on a new channel version, else the next four hours of programmes.
     */
    public static void startEpgDownload(Context context, boolean withChannels) {
        DebugLog.log("BackgroundService -> startEpgDownload channels=" + withChannels);
        // All these preference writes happen before the worker is queued, so the worker sees them.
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
