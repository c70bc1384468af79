/*
 * Implements the atomic operations of AtomicOps with sun.misc.Unsafe, using field offsets into x0
 * and w0 objects that the static initializer computes once. The three cas methods delegate
 * compare-and-swap on x0 fields to helper classes. The two getters atomically swap a field for a
 * TOMBSTONE marker and return the value that was there. The two setters do plain writes into w0
 * fields. The cas and set methods need the static block to have found UNSAFE and its offsets.
 */
package unnamed;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import sun.misc.Unsafe;

public final class UnsafeAtomicHelper extends AtomicOps {
    /**
     * The offsets stay 0 and UNSAFE stays null when the static initializer cannot obtain Unsafe or
     * resolve a field.
     */
    public static final long waitersOffset;
    public static final long listenersOffset;
    public static final long valueOffset;
    public static final long threadOffset;
    public static final long nextOffset;
    public static final Unsafe UNSAFE;

    @Override
    public final boolean casListeners(x0 waiter, ListenerNode expect, ListenerNode update) {
        return ListenersCas.compareAndSet(UNSAFE, waiter, listenersOffset, expect, update);
    }

    @Override
    public final boolean casValue(x0 waiter, Object expect, Object update) {
        return ValueCas.compareAndSet(UNSAFE, waiter, valueOffset, expect, update);
    }

    @Override
    public final boolean casWaiters(x0 waiter, w0 expect, w0 update) {
        return WaitersCas.compareAndSet(UNSAFE, waiter, waitersOffset, expect, update);
    }

    @Override
    public final ListenerNode getListeners(x0 waiter) {
        // Swaps field b for TOMBSTONE and returns the previous value. If b already holds
        // TOMBSTONE, it returns that without a write. A failed CAS means b changed after the read,
        // so the loop reads b again.
        ListenerNode emptyList = ListenerNode.TOMBSTONE;
        ListenerNode pushedFront;
        do {
            pushedFront = waiter.b;
            if (emptyList == pushedFront) {
                return pushedFront;
            }
        } while (!casListeners(waiter, pushedFront, emptyList));
        return pushedFront;
    }

    @Override
    public final w0 getWaiters(x0 waiter) {
        // The same swap-and-return loop as getListeners, applied to field c with the w0 TOMBSTONE.
        w0 emptyList = w0.TOMBSTONE;
        w0 pushedFront;
        do {
            pushedFront = waiter.c;
            if (emptyList == pushedFront) {
                return pushedFront;
            }
        } while (!casWaiters(waiter, pushedFront, emptyList));
        return pushedFront;
    }

    @Override
    public final void setNext(w0 node, w0 next) {
        // Unsafe.putObject is a plain store with no volatile ordering.
        UNSAFE.putObject(node, nextOffset, next);
    }

    @Override
    public final void setThread(w0 node, Thread newValue) {
        UNSAFE.putObject(node, threadOffset, newValue);
    }

    static {
        long waiters = 0L;
        long listeners = 0L;
        long value = 0L;
        long thread = 0L;
        long next = 0L;
        Unsafe found = null;
        initialize:
        {
            Unsafe unsafe;
            try {
                unsafe = Unsafe.getUnsafe();
            } catch (SecurityException tryReflectionInstead) {
                try {
                    unsafe = (Unsafe) AccessController.doPrivileged(new UnsafeLookup());
                } catch (PrivilegedActionException e) {
                    ErrorReporter.report("Could not initialize intrinsics", e.getCause());
                    // Leaves the labelled block, so the zero offsets and a null UNSAFE are
                    // published.
                    break initialize;
                }
            }
            // Field offsets used for the compare-and-swap operations
            try {
                Class<?> x0Class = x0.class;
                waiters = unsafe.objectFieldOffset(x0Class.getDeclaredField("c"));
                listeners = unsafe.objectFieldOffset(x0Class.getDeclaredField("b"));
                value = unsafe.objectFieldOffset(x0Class.getDeclaredField("a"));
                Class<?> w0Class = w0.class;
                thread = unsafe.objectFieldOffset(w0Class.getDeclaredField("a"));
                next = unsafe.objectFieldOffset(w0Class.getDeclaredField("b"));
                // Assigned only after all five offsets resolve.
                found = unsafe;
            } catch (NoSuchFieldException e) {
                ReflectionErrors.report(e);
            }
        }
        waitersOffset = waiters;
        listenersOffset = listeners;
        valueOffset = value;
        threadOffset = thread;
        nextOffset = next;
        UNSAFE = found;
    }
}
