/*
 * Holds no state, and each run() calls MasterActivity$1.callRunLambda once.
 */
package com.welvetro.access.activities;

public final class InvokeRunnable implements Runnable {
    @Override
    public final void run() {
        MasterActivity$1.callRunLambda();
    }
}
