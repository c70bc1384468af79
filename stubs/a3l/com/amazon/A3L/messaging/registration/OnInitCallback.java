/*
 * Stand-in for the Amazon A3L messaging library (see A3LMessaging).
 */
package com.amazon.A3L.messaging.registration;

public interface OnInitCallback {

    void onReady(InitCallbackResponse response);
}
