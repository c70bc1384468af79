package com.norvovik.access.comman;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.norvovik.access.activities.MasterActivity;

/**
 * Runs while the app starts: it watches the network, so that the screen in front hears when the
 * connection is lost or comes back.
 */
public class StartupService extends Service {

    private final ConnectivityReceiver receiver = new ConnectivityReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("ACTION_NO_INTERNET");
        MasterActivity.registerBroadcastReceiver(this, receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
