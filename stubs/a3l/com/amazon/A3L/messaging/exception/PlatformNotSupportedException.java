/*
 * Stand-in for the Amazon A3L messaging library (see A3LMessaging).
 */
package com.amazon.A3L.messaging.exception;

public class PlatformNotSupportedException extends Exception {

    public PlatformNotSupportedException(String message) {
        super(message);
    }
}
