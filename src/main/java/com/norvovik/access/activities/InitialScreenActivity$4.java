package com.norvovik.access.activities;

import android.content.Intent;
import android.os.Handler;

import api.ApiCallback;

import com.norvovik.access.model.ProvisioningModel;

import d7.m_2;

import java.io.StringReader;

import k7.a_2;

import prefs.PrefsHelper;

import util.ErrorLogger;

/**
 * Handles the response to setProvisioningWithId. It saves the model and restarts through
 * SplashActivity.
 */
class InitialScreenActivity$4 implements ApiCallback {
    final InitialScreenActivity screen;

    final Handler handler;

    public InitialScreenActivity$4(InitialScreenActivity screen, Handler handler) {
        this.screen = screen;
        this.handler = handler;
    }

    public void onFailure(String message, int code, String responseBody) {
        handler.post(() -> screen.showMessageToUser(message));
    }

    public void onSuccess(String response) {
        try {
            m_2 jsonParser = new m_2();
            ProvisioningModel model = (ProvisioningModel) jsonParser.b(new StringReader(response), new a_2<>(ProvisioningModel.class));

            // Saved before navigating, so stored provision data exists when SplashActivity starts.
            PrefsHelper.saveProvisioningModel(this.screen.getApplicationContext(), model);
            InitialScreenActivity.applyStartupStepsVisibility(screen, model);

            handler.post(() -> {
                // Cleared so SplashActivity cannot reuse a style model held from an earlier run.
                SplashActivity.mStyleModel = null;

                Intent dashboard = new Intent();
                dashboard.setClass(screen.activity, SplashActivity.class);
                dashboard.putExtra("startupSteps", model.isInit_startupsteps());

                // Tells SplashActivity that provisioning has just been done.
                dashboard.putExtra("isProvisionalAPICalled", true);

                screen.startActivity(dashboard);
                screen.finish();
            });

        } catch (Exception exception) {
            ErrorLogger.log(exception);
            ErrorLogger.report(exception);
            ErrorLogger.report(new Exception(exception + " Response:\n" + response));

            screen.handleAPIFailure();
        }
    }
}
