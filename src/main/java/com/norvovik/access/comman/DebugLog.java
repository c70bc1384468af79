/*
 * Both overloads write at debug level; the one-argument form uses the fixed tag "Access".
 */
package com.norvovik.access.comman;

import android.util.Log;

/**
 * The app's debug log.
 */
public class DebugLog {

    public static void log(String message) {
        Log.d("Access", message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
