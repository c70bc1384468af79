/*
 * Stand-in for the Amazon A3L messaging library (see A3LMessaging): the base class of the app's
 * push-message receiver (the app's code names it MessagingServiceBase). A3L hands the platform's
 * intents to the subclass that the manifest declares as a receiver: REGISTRATION carries a new
 * push token, MESSAGE the data of a message.
 */
package com.amazon.A3L.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class A3LMessagingService extends BroadcastReceiver {

    public static final String ACTION_REGISTRATION = "com.amazon.A3L.messaging.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.amazon.A3L.messaging.intent.MESSAGE";
    public static final String EXTRA_TOKEN = "token";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction()))
            onMessageReceived(context, new RemoteMessage(intent.getExtras()));
        else if (ACTION_REGISTRATION.equals(intent.getAction()))
            onNewToken(context, intent.getStringExtra(EXTRA_TOKEN));
    }

    /**
     * A message reached this app instance.
     */
    public abstract void onMessageReceived(Context context, RemoteMessage remoteMessage);

    /**
     * The push platform gave this app instance a new token.
     */
    public abstract void onNewToken(Context context, String token);
}
