/*
 * Handles the provisioning reply. The JSON is parsed into ProvisioningModel and saved to
 * preferences on the callback's thread, then the style request starts with a
 * ResetFranchiseStyleListener that reuses this listener's owner and Handler. If parsing, saving or
 * starting the style call throws, the error is logged, reported with the response and ends in
 * owner.handleAPIFailure on the main thread. A request failure shows its message to the user.
 */
package com.welvetro.access.activities;

import android.os.Handler;

import com.welvetro.access.model.provisioning.ProvisioningModel;

import java.io.StringReader;

import unnamed.ApiResponseListener;
import unnamed.ErrorLogger;
import unnamed.JsonParser;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.TypeToken;

class ResetFranchiseProvisioningListener implements ApiResponseListener {
    final ResetFranchiseActivity owner;
    final Handler mainHandler;

    public ResetFranchiseProvisioningListener(ResetFranchiseActivity owner, Handler mainHandler) {
        this.owner = owner;
        this.mainHandler = mainHandler;
    }

    @Override
    public void onSuccess(final String dataResponse) {
        try {
            JsonParser mRateyUs = new JsonParser();
            final ProvisioningModel mpProvisioningModel = (ProvisioningModel) mRateyUs.fromJson(
                    new StringReader(dataResponse), new TypeToken<>(ProvisioningModel.class));

            // Saved before the style request starts, so the provisioning data is already stored
            // when the style step runs.
            PreferenceStore.saveProvisioning(owner.getApplicationContext(), mpProvisioningModel);

            owner.callStyleAPI(new ResetFranchiseStyleListener(this));

        } catch (Exception e) {
            Logger2.logException(e);
            ErrorLogger.report(new Exception(e + " " + "Response:\n" + dataResponse));
            mainHandler.post(() -> handleProvisioningFailure());
        }
    }

    @Override
    public void onFailure(String errorMessage, int errorCode, String dataResponse) {

        mainHandler.post(() -> showFailureMessage(errorMessage));

    }

    private void showFailureMessage(String errorMessage) {
        this.owner.showMessageToUser(errorMessage);
    }

    private void handleProvisioningFailure() {

        this.owner.handleAPIFailure();
    }
}
