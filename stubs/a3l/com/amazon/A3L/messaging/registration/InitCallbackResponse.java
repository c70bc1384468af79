/*
 * Stand-in for the Amazon A3L messaging library (see A3LMessaging).
 */
package com.amazon.A3L.messaging.registration;

public class InitCallbackResponse {

    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";

    public final String status;
    public final String token;

    public InitCallbackResponse(String status, String token) {
        this.status = status;
        this.token = token;
    }
}
