/*
 * Stand-in for the Amazon A3L messaging library, which no package registry serves: only the members
 * that the app calls. A3L picks the device's push platform (ADM on Amazon devices, Firebase Cloud
 * Messaging elsewhere); this stand-in hands the Google side on to Firebase Messaging and has no ADM.
 */
package com.amazon.A3L.messaging;

import android.content.Context;
import android.os.Build;

import com.amazon.A3L.messaging.exception.PlatformNotSupportedException;
import com.amazon.A3L.messaging.registration.InitCallbackResponse;
import com.amazon.A3L.messaging.registration.OnInitCallback;
import com.google.firebase.messaging.FirebaseMessaging;

public class A3LMessaging {

    public static final String ADM_PLATFORM = "ADM_PLATFORM";
    public static final String FCM_PLATFORM = "FCM_PLATFORM";

    public static String getCurrentPlatform(Context context) {
        return Build.MANUFACTURER.equalsIgnoreCase("Amazon") ? ADM_PLATFORM : FCM_PLATFORM;
    }

    /**
     * Registers the device with its push platform; the callback gets the push token.
     */
    public static void init(Context context, OnInitCallback callback) throws PlatformNotSupportedException {
        if (!FCM_PLATFORM.equals(getCurrentPlatform(context)))
            throw new PlatformNotSupportedException("ADM is not available");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> callback.onReady(task.isSuccessful()
                ? new InitCallbackResponse(InitCallbackResponse.SUCCESS, task.getResult())
                : new InitCallbackResponse(InitCallbackResponse.FAILURE, null)));
    }
}
