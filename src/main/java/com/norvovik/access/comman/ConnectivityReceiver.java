/*
 * Passes network changes to the screen in front, held in the static currentActivity. The action
 * ACTION_NO_INTERNET reports no connection directly, and any other action re-reads the active
 * network. hasInternetAccess answers true only for a network the system has validated.
 */
package com.norvovik.access.comman;

import com.norvovik.access.comman.ExceptionHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.norvovik.access.activities.MasterActivity;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * While this is null, network changes are not passed on. BackgroundServices also reads it.
     */
    public static MasterActivity currentActivity = null;

    @Override
    public final void onReceive(Context context, Intent intent) {


        if (intent.getAction().equalsIgnoreCase("ACTION_NO_INTERNET")) {
            if (currentActivity != null)
                currentActivity.onNetworkConnectionChanged(false, intent.getAction());
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as connected here, unlike in
            // hasInternetAccess.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

            if (currentActivity != null) {
                currentActivity.onNetworkConnectionChanged(isConnected, intent.getAction());
            }

        }


    }


    public static boolean hasInternetAccess() {


        final MyApplication context = MyApplication.instance;

        ConnectivityManager cm =
                (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {

            try {
                if (activeNetwork.isConnected() || activeNetwork.isConnectedOrConnecting()) {
                    NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                    // NET_CAPABILITY_VALIDATED means the system confirmed internet access on that
                    // network, so a connected network without it gives false.
                    return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                }
            } catch (Exception ex) {
                // A failure here counts as no access.
                ExceptionHandler.recordException(ex);
            }
        }
        return false;


    }

}
