package com.norvovik.access.comman;

import tasks.HandlerTask;

import common.ErrorLogger;
import common.ServiceTask;

import callbacks.ServiceCallback;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.session.a_2;

import prefs.PrefsHelper;

import com.norvovik.access.activities.MasterActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the profile, EPG version and subscription checks on one static scheduled pool of three
 * threads. instance points to the last created service.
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

        long epgSyncTime = PrefsHelper.getLong(this, "EPG_SYNC_TIME");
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
            String loginUsername = PrefsHelper.getString(this, "LOGIN_USERNAME");
            // Without a stored username there is no profile to fetch.
            if (loginUsername.isEmpty()) {
                a_2.y("BackgroundService -> getProfile return");
                return;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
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
            ErrorLogger.log(ex);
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
            ErrorLogger.log(ex);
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

}
