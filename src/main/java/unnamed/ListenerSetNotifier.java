/*
 * Passes one network-state change to every listener registered in the receiver's listenerSet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public final class ListenerSetNotifier implements NetworkStateListener {
    public final NetworkStateReceiver listeners;

    public ListenerSetNotifier(NetworkStateReceiver receiver) {
        this.listeners = receiver;
    }

    @Override
    public final void onNetworkStateChanged(boolean connected) {
        // The main-thread assertion runs before the set is copied.
        MainThreadUtil.assertMainThread();
        ArrayList list;
        // Copy under the lock so listeners are notified outside of it
        synchronized (this.listeners) {
            list = new ArrayList((HashSet) this.listeners.listenerSet);
        }
        int size = list.size();
        int i = 0;
        // Iterates the snapshot, so listeners added or removed during notification don't affect
        // this round; the order follows HashSet iteration.
        while (i < size) {
            Object listener = list.get(i);
            i++;
            ((NetworkStateListener) listener).onNetworkStateChanged(connected);
        }
    }
}
