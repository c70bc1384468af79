package com.norvovik.access.comman;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's error sink: every caught exception goes to the log and to Crashlytics.
 */
public class ExceptionHandler {

    private static final String TAG = "ExceptionHandler";

    public static void recordException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void recordException(String message) {
        Log.e(TAG, message);
        FirebaseCrashlytics.getInstance().log(message);
    }
}
