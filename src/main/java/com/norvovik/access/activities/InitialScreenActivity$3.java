package com.norvovik.access.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import api.ApiCallback;
import api.StyleLoader;

import com.norvovik.access.model.ProvisioningModel;

import d7.m_2;

import java.io.StringReader;

import k7.a_2;

import prefs.PrefsHelper;

import util.ErrorLogger;

/**
 * Handles the response to setProvisioning. initZip tells the no-zip first request (null) from a
 * zip code request.
 */
class InitialScreenActivity$3 implements ApiCallback {
    final InitialScreenActivity screen;

    final Handler handler;

    final String initZip;

    public InitialScreenActivity$3(InitialScreenActivity screen, Handler handler, String initZip) {
        this.screen = screen;
        this.handler = handler;
        this.initZip = initZip;
    }

    public void onFailure(String message, int code, String responseBody) {
        handler.post(() -> screen.showMessageToUser(message));
    }

    public void onSuccess(String response) {
        try {
            m_2 jsonParser = new m_2();
            ProvisioningModel model = (ProvisioningModel) jsonParser.b(new StringReader(response), new a_2<>(ProvisioningModel.class));

            // Applied on every response, before the status is checked.
            handler.post(() -> InitialScreenActivity.applyStartupStepsVisibility(screen, model));

            if (InitialScreenActivity.getModel(this.screen) == null) {
                InitialScreenActivity.setModel(this.screen, model);
            }

            // First request: "success" stores "Blank" as the zip code, saves the model and loads
            // styles before opening login. Any other status asks for a zip code.
            if (initZip == null) {
                // A missing status throws here and ends in handleAPIFailure.
                if (model.getInit_status().equalsIgnoreCase("success")) {
                    SharedPreferences settings = this.screen.getApplicationContext().getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("initZip", "Blank");
                    editor.apply();

                    PrefsHelper.saveProvisioningModel(screen.getApplicationContext(), model);
                    StyleLoader.loadStyles(screen.getApplicationContext(), new InitialScreenActivity$3$1(this));
                } else {
                    handler.post(() -> InitialScreenActivity.applyView(screen, model));
                }
            } else {
                // Zip code request: only "fail" returns to zip entry. Any other status saves the
                // zip code and shows location selection.
                if (model.getInit_status().equalsIgnoreCase("fail")) {
                    handler.post(() -> {
                        // Reset must come before applyView, because setView increments the step
                        // again.
                        InitialScreenActivity.resetCurrentStep(screen);
                        InitialScreenActivity.applyZipCodeFocus(screen);
                        InitialScreenActivity.applyView(screen, model);
                    });
                } else {
                    handler.post(() -> {
                        SharedPreferences settings = screen.getApplicationContext().getSharedPreferences("PROVISION", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("initZip", initZip);
                        editor.apply();

                        InitialScreenActivity.applyViewForLocationSelection(screen, model);
                    });
                }
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
            ErrorLogger.report(new Exception(exception + " Response:\n" + response));

            // Parse errors and unexpected responses all end here, after the raw response is
            // reported.
            screen.handleAPIFailure();
        }
    }
}
