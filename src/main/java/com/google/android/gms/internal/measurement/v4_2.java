package com.google.android.gms.internal.measurement;

import android.util.Log;

import java.util.ArrayList;

/**
 * The app's tagged debug log.
 */
public class v4_2 {

    public static void r(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * An element of the list by kind: 1 is the last element (null for an empty list).
     */
    public static Object h(int kind, ArrayList list) {
        switch (kind) {
            case 1:
                return list.isEmpty() ? null : list.get(list.size() - 1);
            default:
                throw new IllegalArgumentException("v4_2.h: unknown kind " + kind);
        }
    }
}
