/*
 * Hands out one process-wide ReentrantLock per name, kept in a static map. Lookups and inserts are
 * done under the MONITOR object, so every KeyedLock built with the same name shares the same
 * accessor lock.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class KeyedLock {
    public static final LockMonitorFactory MONITOR = new LockMonitorFactory(28);
    public static final LinkedHashMap LOCKS_BY_NAME = new LinkedHashMap();
    public final ReentrantLock accessor;
    public final FormatHolder holder;

    public KeyedLock(String name, boolean withHolder) {
        ReentrantLock reentrantLock;
        // One shared lock per name.
        synchronized (MONITOR) {
            LinkedHashMap linkedHashMap = LOCKS_BY_NAME;
            reentrantLock = (ReentrantLock) linkedHashMap.get(name);
            if (reentrantLock == null) {
                reentrantLock = new ReentrantLock();
                linkedHashMap.put(name, reentrantLock);
            }
        }
        this.accessor = reentrantLock;
        // holder is null when withHolder is false, so callers that ask for no holder must not
        // dereference it.
        this.holder = withHolder ? new FormatHolder(name) : null;
    }
}
