/*
 * Wraps one value in a reusable holder taken from a shared pool, with equality and hashing
 * delegated to the value.
 */
package unnamed;

import java.util.ArrayDeque;

public final class PooledValue {
    public static final ArrayDeque pool = new ArrayDeque(0);
    public Object value;

    public static PooledValue obtain(Object value) {
        PooledValue pv;
        // The pool is locked only while polling; a new holder is created when the pool is empty.
        synchronized(pool) {
            pv = (PooledValue)pool.poll();
        }

        if(pv == null) {
            pv = new PooledValue();
        }

        pv.value = value;
        return pv;
    }

    @Override
    public final boolean equals(Object obj) {
        // value must be non-null, or equals and hashCode throw NullPointerException.
        return obj instanceof PooledValue && (value.equals(((PooledValue)obj).value)) ? true : false;
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }
}
