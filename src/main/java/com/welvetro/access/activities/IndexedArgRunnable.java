/*
 * Packs a case number, a receiver object and one argument into a Runnable, so a callback result
 * can be handed to a thread or queue and later delivered to the matching static handler. run()
 * switches on index to choose the handler, then casts target and argument to that handler's
 * parameter types. The constructor checks nothing, so a mismatched index, target or argument shows
 * up only when run() executes, as a ClassCastException.
 */
package com.welvetro.access.activities;

import android.graphics.Bitmap;

import com.welvetro.access.model.provisioning.ProvisioningModel;
import com.welvetro.access.model.provisioning.ResetFranchiseModel;
import com.welvetro.access.model.subscription.SubscriptionModel;
import com.welvetro.access.model.weather.WeatherNewModel;

import unnamed.ApiResponse;

public final class IndexedArgRunnable implements Runnable {
    /**
     * Selects the handler. Values 0 to 14 are explicit cases, and every other value, negatives
     * included, reaches the SubscriptionChannelsCallback default.
     */
    public final int index;
    public final Object target;
    /**
     * Becomes the handler's second parameter, and its required type depends on index: a String
     * message for 0, 2, 4, 7, 11 and 13, a Bitmap for 5, 10 and 14, and a model object for the
     * rest.
     */
    public final Object argument;

    public IndexedArgRunnable(int i, Object obj, Object obj2) {
        this.index = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        int i = this.index;
        Object argument = this.argument;
        Object target = this.target;
        switch (i) {
            case 0:
                CatchUpStreamCallback.callOnSuccessLambda((CatchUpStreamCallback) target, (String) argument);
                return;
            case 1:
                HomeActivity$3.applyWeatherModel((HomeActivity$3) target, (WeatherNewModel) argument);
                return;
            case 2:
                InitialScreenActivity$3.showFailureMessage((InitialScreenActivity$3) target, (String) argument);
                return;
            case 3:
                InitialScreenActivity$4.handleProvisioningModel((InitialScreenActivity$4) target, (ProvisioningModel) argument);
                return;
            case 4:
                InitialScreenActivity$4.showFailureMessage((InitialScreenActivity$4) target, (String) argument);
                return;
            case 5:
                LoginActivity.LoadQRCodeTask.applyQRBitmap((LoginActivity.LoadQRCodeTask) target, (Bitmap) argument);
                return;
            case 6:
                MasterActivity$5.handleProvisioningModel((MasterActivity$5) target, (ProvisioningModel) argument);
                return;
            case 7:
                MasterActivity$5.showFailureMessage((MasterActivity$5) target, (String) argument);
                return;
            // Cases 8 and 9 both expect a SubscriptionTvLandingAPICallBack as target and differ
            // only in the argument: a SubscriptionModel for success and an Exception for failure.
            case 8:
                MasterActivity$8.notifySuccess((MasterActivity.SubscriptionTvLandingAPICallBack) target, (SubscriptionModel) argument);
                return;
            case 9:
                MasterActivity$8.notifyFailure((MasterActivity.SubscriptionTvLandingAPICallBack) target, (Exception) argument);
                return;
            case 10:
                MasterActivity.LoadQRCodeTask.applyQRBitmap((MasterActivity.LoadQRCodeTask) target, (Bitmap) argument);
                return;
            case 11:
                ResetFranchiseLocationsListener.showFailureMessage((ResetFranchiseLocationsListener) target, (String) argument);
                return;
            case 12:
                ResetFranchiseLocationsListener.handleResetFranchiseModel((ResetFranchiseLocationsListener) target, (ResetFranchiseModel) argument);
                return;
            case 13:
                ResetFranchiseProvisioningListener.showFailureMessage((ResetFranchiseProvisioningListener) target, (String) argument);
                return;
            case 14:
                ShortCodeLoginActivity.LoadQRCodeTask.setQrBitmap((ShortCodeLoginActivity.LoadQRCodeTask) target, (Bitmap) argument);
                return;
            // For example, index 15 or -1 lands here, so target must be a
            // SubscriptionChannelsCallback and argument an ApiResponse.
            default:
                SubscriptionChannelsCallback.handleResponseLambda((SubscriptionChannelsCallback) target, (ApiResponse) argument);
                return;
        }
    }
}
