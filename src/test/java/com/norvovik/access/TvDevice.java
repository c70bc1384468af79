package com.norvovik.access;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.bumptech.glide.Glide;
import com.norvovik.access.activities.FullEPGActivity;
import com.norvovik.access.activities.SubscriptionActivity;
import com.norvovik.access.comman.BackgroundServices;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;

/**
 * The TV the app runs on: a television, with a device id and a wired connection that reaches the
 * internet, where the app's process has started its content providers.
 */
public class TvDevice {

    public static final String DEVICE_ID = "a1b2c3d4e5f60718";
    public static final ComponentName MOVIES_APP = new ComponentName("com.example.movies", "com.example.movies.PlayerActivity");

    public static Application setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        application.getApplicationInfo().processName = application.getPackageName();
        // a new process has no WorkManager yet (its singleton outlives a test's app)
        WorkManagerImpl.setDelegate(null);
        Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        workManager.setAccessible(true);
        workManager.set(null, null);
        // nor Glide, whose pool and queue would still hold an earlier test's images
        Glide.tearDown();
        // nor the checks an earlier test's background service left scheduled (they would sign the new session out)
        if (BackgroundServices.scheduler != null)
            BackgroundServices.scheduler.shutdownNow();
        // nor the subscription guide's players of an earlier test (a guide opened again reloads only its selected player's channel)
        SubscriptionActivity.channelDataModel = null;
        SubscriptionActivity.channelDataModel1 = null;
        // nor the guide's channel list of an earlier test (the full guide's player changes channel through it)
        FullEPGActivity.fullEPGPlaylist = null;
        // the runtime's handler of uncaught exceptions, as Android has one: Crashlytics hands such an
        // exception on to the handler it found and, with none, ends the JVM (System.exit(1))
        if (Thread.getDefaultUncaughtExceptionHandler() == null)
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        // the manifest's content providers start with the app, as on a device (Firebase, WorkManager)
        PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers)
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        // androidx.startup starts each initializer once per JVM, so later apps start WorkManager here
        if (!WorkManagerImpl.isInitialized())
            WorkManager.initialize(application, new Configuration.Builder().build());
        shadowOf(application.getSystemService(UiModeManager.class)).setCurrentModeType(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
        // worked with its remote: its windows are never in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // the stand-in's movie service (apps.json "Free movies") is installed: its player takes the movies' links
        PackageInfo movies = new PackageInfo();
        movies.packageName = MOVIES_APP.getPackageName();
        shadowOf(application.getPackageManager()).installPackage(movies);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(MOVIES_APP);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(MOVIES_APP, links);
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        return application;
    }
}
