package com.google.android.gms.internal.measurement;

import android.util.Log;

/**
 * The app's tagged debug log.
 */
public class v4_2 {

    public static void r(String tag, String message) {
        Log.d(tag, message);
    }
}
