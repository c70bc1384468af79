/*
 * Stand-in for the Amazon A3L messaging library (see A3LMessaging): a received push message.
 */
package com.amazon.A3L.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet())
            data.put(key, String.valueOf(extras.get(key)));
    }

    /**
     * The message's key/value data.
     */
    public Map<String, String> getData() {
        return data;
    }
}
