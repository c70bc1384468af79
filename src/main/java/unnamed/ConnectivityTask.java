/*
 * Runs one of three connectivity-monitor actions chosen by kind. Kind 0 records the current state
 * and registers the monitor's receiver for connectivity-change broadcasts, and kind 1 unregisters
 * it. Any other value re-checks connectivity and, on a change, posts a notification to the main
 * thread. The monitor's connected and registered fields are the shared state these actions read
 * and update.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

public final class ConnectivityTask implements Runnable {
  public final int kind;
  public final ConnectivityMonitor monitor;

  public ConnectivityTask(ConnectivityMonitor connectivityMonitor, int kind) {
    this.kind = kind;
    this.monitor = connectivityMonitor;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        ConnectivityMonitor connectivityMonitor = this.monitor;
        connectivityMonitor.connected = connectivityMonitor.isConnected();
        try {
          ConnectivityMonitor connectivityMonitor2 = this.monitor;
          Context context = connectivityMonitor2.context;
          BroadcastReceiver receiver = connectivityMonitor2.receiver;
          context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
          this.monitor.registered = true;
          return;
        } catch (SecurityException e) {
          if (Log.isLoggable("ConnectivityMonitor", 5)) {
            Log.w("ConnectivityMonitor", "Failed to register", e);
          }
          this.monitor.registered = false;
          return;
        }
      case 1:
        // Only a registered receiver is unregistered; the flag is cleared first, so a repeated
        // call does nothing.
        if (this.monitor.registered) {
          this.monitor.registered = false;
          ConnectivityMonitor connectivityMonitor3 = this.monitor;
          connectivityMonitor3.context.unregisterReceiver(connectivityMonitor3.receiver);
          return;
        }
        return;
      default:
        boolean wasConnected = this.monitor.connected;
        ConnectivityMonitor connectivityMonitor4 = this.monitor;
        connectivityMonitor4.connected = connectivityMonitor4.isConnected();
        // Listeners hear only real transitions: false to true or true to false posts a
        // ConnectivityNotifier carrying the new value, while an unchanged result posts nothing.
        if (wasConnected != this.monitor.connected) {
          if (Log.isLoggable("ConnectivityMonitor", 3)) {
            Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + this.monitor.connected);
          }
          ConnectivityMonitor connectivityMonitor5 = this.monitor;
          boolean connectedNow = connectivityMonitor5.connected;
          ConnectivityNotifier connectivityNotifier = new ConnectivityNotifier(connectivityMonitor5, connectedNow, 4);
          MainThreadHelper.getHandler().post(connectivityNotifier);
          return;
        }
        return;
    }
  }
}
