/*
 * Holds a receiver object and a case number so that run() can later invoke one of nine static
 * handlers, each taking only that receiver. These include failure callbacks, a PIN-accepted
 * callback and an EPG update task.
 */
package com.welvetro.access.activities;

public final class SwitchRunnable implements Runnable {
    public final int index;
    public final Object target;

    /**
     * The receiver comes first and the index second, the reverse of IndexedArgRunnable's
     * constructor order.
     */
    public SwitchRunnable(Object o, int i) {
        this.index = i;
        this.target = o;
    }

    @Override
    public final void run() {
        int i = this.index;
        Object target = this.target;
        // Indexes 0 to 7 are explicit; every other value, negatives included, runs the
        // SubscriptionChannelsCallback handler. target must be the type cast for its index, or run()
        // throws ClassCastException; the constructor does not check.
        switch (i) {
            // Cases 0 and 1 call handlers with the same name on two different callback classes, so
            // the index, not the method name, decides which type target must be.
            case 0:
                CatchUpStreamCallback.callOnFailureLambda((CatchUpStreamCallback) target);
                return;
            case 1:
                CatchUpProgramsCallback.callOnFailureLambda((CatchUpProgramsCallback) target);
                return;
            case 2:
                PinAcceptedCallback.callOnCorrectPinLambda((PinAcceptedCallback) target);
                return;
            case 3:
                FullScreenEPGUpdateTask.callRunLambda((FullScreenEPGUpdateTask) target);
                return;
            case 4:
                InitialScreenActivity$3$1.callRunLambda((InitialScreenActivity$3$1) target);
                return;
            case 5:
                ResetFranchiseProvisioningListener.callRunLambda((ResetFranchiseProvisioningListener) target);
                return;
            case 6:
                ResetFranchiseStyleListener.callRunLambda((ResetFranchiseStyleListener) target);
                return;
            case 7:
                ChannelEpgCallback.runHandleAPIFailure((ChannelEpgCallback) target);
                return;
            default:
                SubscriptionChannelsCallback.callSubscriptionTvLandingAPISuccessLambda((SubscriptionChannelsCallback) target);
                return;
        }
    }
}
