/*
 * Stand-in for the Amazon A3L messaging library (see A3LMessaging): the base class of the app's
 * push-message receiver (the app's code names it MessagingServiceBase): A3L hands the platform's
 * MESSAGE intents to the subclass that the manifest declares as a receiver.
 */
package com.amazon.A3L.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class A3LMessagingService extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.amazon.A3L.messaging.intent.MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction()))
            onMessageReceived(context, new RemoteMessage(intent.getExtras()));
    }

    /**
     * A message reached this app instance.
     */
    public abstract void onMessageReceived(Context context, RemoteMessage remoteMessage);
}
