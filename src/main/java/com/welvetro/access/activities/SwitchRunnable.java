package com.welvetro.access.activities;

/**
 * Runs one of several no-argument handlers against target, chosen by index.
 */
public final class SwitchRunnable implements Runnable {
    public final int index;
    public final Object target;

    public SwitchRunnable(Object o, int i) {
        this.index = i;
        this.target = o;
    }

    @Override
    public final void run() {
        int i = this.index;
        Object target = this.target;
        // Indexes 0 to 7 are explicit; every other value, negatives included, runs the
        // SubscriptionActivity$16 handler. target must be the type cast for its index, or run()
        // throws ClassCastException; the constructor does not check.
        switch (i) {
            case 0:
                FullScreenEPGPlayerActivity$24.callOnFailureLambda((FullScreenEPGPlayerActivity$24) target);
                return;
            case 1:
                FullScreenEPGPlayerActivity$25.callOnFailureLambda((FullScreenEPGPlayerActivity$25) target);
                return;
            case 2:
                FullScreenEPGPlayerActivity$28.callOnCorrectPinLambda((FullScreenEPGPlayerActivity$28) target);
                return;
            case 3:
                FullScreenEPGPlayerActivity$8.callRunLambda((FullScreenEPGPlayerActivity$8) target);
                return;
            case 4:
                InitialScreenActivity$3$1.callRunLambda((InitialScreenActivity$3$1) target);
                return;
            case 5:
                ResetFranchiseActivity$3.callRunLambda((ResetFranchiseActivity$3) target);
                return;
            case 6:
                ResetFranchiseActivity$3$1.callRunLambda((ResetFranchiseActivity$3$1) target);
                return;
            case 7:
                SubscriptionActivity$15.runHandleAPIFailure((SubscriptionActivity$15) target);
                return;
            default:
                SubscriptionActivity$16.callSubscriptionTvLandingAPISuccessLambda((SubscriptionActivity$16) target);
                return;
        }
    }
}
