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
        if (extras != null)
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null)
                    data.put(key, String.valueOf(value));
            }
    }

    /**
     * The message's key/value data.
     */
    public Map<String, String> getData() {
        return data;
    }
}
