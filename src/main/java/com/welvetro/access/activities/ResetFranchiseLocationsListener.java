/*
 * Receives the locations reply on the request callback's thread, parses it into
 * ResetFranchiseModel there, and posts the result to the owner through the main-looper Handler so
 * the view work runs on the main thread. A parse failure is logged, reported with the raw response
 * and turned into owner.handleAPIFailure on the main thread. A request failure shows its error
 * message to the user.
 */
package com.welvetro.access.activities;

import android.os.Handler;

import com.welvetro.access.model.provisioning.ResetFranchiseModel;

import java.io.StringReader;

import unnamed.ApiResponseListener;
import unnamed.ErrorLogger;
import unnamed.JsonParser;
import unnamed.Logger2;
import unnamed.TypeToken;

class ResetFranchiseLocationsListener implements ApiResponseListener {
    final ResetFranchiseActivity owner;
    final Handler activityHandler;

    public ResetFranchiseLocationsListener(ResetFranchiseActivity owner, Handler activityHandler) {
        this.owner = owner;
        this.activityHandler = activityHandler;
    }

    @Override
    public void onSuccess(final String dataResponse) {
        try {
            JsonParser mRateyUs = new JsonParser();
            final ResetFranchiseModel mResetFranchiseModel = (ResetFranchiseModel) mRateyUs.fromJson(
                    new StringReader(dataResponse), new TypeToken<>(ResetFranchiseModel.class));

            activityHandler.post(() -> applyModel(mResetFranchiseModel));

        } catch (Exception e) {
            Logger2.logException(e);
            // The report carries the full response body after the exception text, so the input
            // that failed to parse can be inspected.
            ErrorLogger.report(new Exception(e + " " + "Response:\n" + dataResponse));
            activityHandler.post(() -> owner.handleAPIFailure());

        }
    }

    @Override
    public void onFailure(String errorMessage, int errorCode, String dataResponse) {

        activityHandler.post(() -> showFailureMessage(errorMessage));
    }

    private void showFailureMessage(String errorMessage) {
        this.owner.showMessageToUser(errorMessage);
    }

    private void applyModel(ResetFranchiseModel mResetFranchiseModel) {
        ResetFranchiseActivity.applyLocationSelection(this.owner, mResetFranchiseModel);
    }
}
