/*
 * Handles the response to a location-id provisioning request. A parsed response is saved to
 * AppPreferences; the main-looper handler then updates the step label, opens SplashActivity with
 * the startup-steps flag and isProvisionalAPICalled set, and finishes the initial screen. Request
 * failures only show the message. A response that fails to parse or save is recorded and passed to
 * handleAPIFailure.
 */
package com.norvovik.access.activities;

import android.content.Intent;
import android.os.Handler;

import com.norvovik.access.network.APIClient;

import com.norvovik.access.model.ProvisioningModel;

import com.google.gson.Gson;

import java.io.StringReader;

import com.google.gson.reflect.TypeToken;

import com.norvovik.access.preference.AppPreferences;

import com.norvovik.access.comman.ExceptionHandler;

class ProvisioningWithIdCallback implements APIClient.APICallback {
    final InitialScreenActivity screen;

    final Handler handler;

    public ProvisioningWithIdCallback(InitialScreenActivity screen, Handler handler) {
        this.screen = screen;
        this.handler = handler;
    }

    public void onFailure(String message, int code, String responseBody) {
        handler.post(() -> screen.showMessageToUser(message));
    }

    public void onSuccess(String response) {
        try {
            Gson jsonParser = new Gson();
            ProvisioningModel model = jsonParser.fromJson(new StringReader(response), TypeToken.get(ProvisioningModel.class));

            AppPreferences.saveProvision(this.screen.getApplicationContext(), model);
            handler.post(() -> InitialScreenActivity.applyStartupStepsVisibility(screen, model));

            handler.post(() -> {
                // The static style model is reset to null before the new SplashActivity starts.
                SplashActivity.mStyleModel = null;

                Intent dashboard = new Intent();
                dashboard.setClass(screen.activity, SplashActivity.class);
                dashboard.putExtra("startupSteps", model.isInit_startupsteps());

                dashboard.putExtra("isProvisionalAPICalled", true);

                screen.startActivity(dashboard);
                screen.finish();
            });

        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
            // Recorded a second time with the raw response appended, so the failing body appears
            // in the record.
            ExceptionHandler.recordException(new Exception(exception + " Response:\n" + response));

            // Called directly from the callback's thread, not posted through the handler.
            screen.handleAPIFailure();
        }
    }
}
