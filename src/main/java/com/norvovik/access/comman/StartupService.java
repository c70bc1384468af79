package com.norvovik.access.comman;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norvovik.access.preference.AppPreferences;

/**
 * Runs while the app starts: it starts the background checks (BackgroundServices) of a signed-in
 * user.
 */
public class StartupService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppPreferences.loadPrefs(this) == 1)
            BackgroundServices.start(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
