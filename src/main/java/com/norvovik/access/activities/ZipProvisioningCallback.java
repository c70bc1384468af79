/*
 * Reads the response to both provisioning requests, the one with no zip and the zip-code one, and
 * picks the next stage of InitialScreenActivity. Only the first parsed model is stored on the
 * activity, and later styling uses it. With no zip, a "success" status saves "Blank" as the zip
 * and saves the provision, then fetches styles through ZipProvisioningStyleCallback; any other
 * status shows the zip entry view. With a zip, "fail" resets the step and shows zip entry again,
 * and any other status stores the zip and shows location selection. View changes are posted to the
 * main-looper handler.
 */
package com.norvovik.access.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.norvovik.access.network.APIClient;

import com.norvovik.access.model.ProvisioningModel;

import com.google.gson.Gson;

import java.io.StringReader;

import com.google.gson.reflect.TypeToken;

import com.norvovik.access.preference.AppPreferences;

import com.norvovik.access.comman.ExceptionHandler;

class ZipProvisioningCallback implements APIClient.APICallback {
    final InitialScreenActivity screen;

    final Handler handler;

    /**
     * Null for the request sent from onCreate; it picks which branch of onSuccess runs.
     */
    final String initZip;

    public ZipProvisioningCallback(InitialScreenActivity screen, Handler handler, String initZip) {
        this.screen = screen;
        this.handler = handler;
        this.initZip = initZip;
    }

    public void onFailure(String message, int code, String responseBody) {
        handler.post(() -> screen.showMessageToUser(message));
    }

    public void onSuccess(String response) {
        try {
            Gson jsonParser = new Gson();
            ProvisioningModel model = jsonParser.fromJson(new StringReader(response), TypeToken.get(ProvisioningModel.class));

            handler.post(() -> InitialScreenActivity.applyStartupStepsVisibility(screen, model));

            if (InitialScreenActivity.getModel(this.screen) == null) {
                InitialScreenActivity.setModel(this.screen, model);
            }

            // Status checks ignore case; a null status throws and reaches handleAPIFailure through
            // the catch below.
            if (initZip == null) {
                if (model.getInit_status().equalsIgnoreCase("success")) {
                    SharedPreferences settings = this.screen.getApplicationContext().getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("initZip", "Blank");
                    editor.apply();

                    AppPreferences.saveProvision(screen.getApplicationContext(), model);
                    // Loading goes on in ZipProvisioningStyleCallback, which is given this
                    // callback; no view change is posted on this path.
                    APIClient.getStyle(screen.getApplicationContext(), new ZipProvisioningStyleCallback(this));
                } else {
                    handler.post(() -> InitialScreenActivity.applyView(screen, model));
                }
            } else {
                // Only "fail" counts as rejection; any other status is taken as an accepted zip.
                if (model.getInit_status().equalsIgnoreCase("fail")) {
                    handler.post(() -> {
                        // The step goes to 1 here and applyView raises it to 2, so the label shows
                        // "2" again for the next attempt.
                        InitialScreenActivity.resetCurrentStep(screen);
                        InitialScreenActivity.applyZipCodeFocus(screen);
                        InitialScreenActivity.applyView(screen, model);
                    });
                } else {
                    handler.post(() -> {
                        SharedPreferences settings = screen.getApplicationContext().getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // Stored under the same "PROVISION" preferences key that holds "Blank" on
                        // the path with no zip.
                        editor.putString("initZip", initZip);
                        editor.apply();

                        InitialScreenActivity.applyViewForLocationSelection(screen, model);
                    });
                }
            }
        } catch (Exception exception) {
            ExceptionHandler.recordException(exception);
            // The second record carries the raw response text.
            ExceptionHandler.recordException(new Exception(exception + " Response:\n" + response));

            screen.handleAPIFailure();
        }
    }
}
