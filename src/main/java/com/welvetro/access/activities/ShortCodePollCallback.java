/*
 * Handles each poll reply for the code that ShortCodeLoginActivity shows and moves that screen
 * between its states. Replies are sorted by substring checks, in order: expired-code text,
 * APPROVED, CREDS_READY, COMPLETED and PENDING, with anything else treated as an error. Only
 * CREDS_READY leads on to the login, passing the received user and password to the activity after
 * polling stops. The callback uses the activity through its static accessors and its
 * package-visible fields.
 */
package com.welvetro.access.activities;

import android.view.View;

import com.norvovik.access.R;

import java.util.Locale;

import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ErrorLogger;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.StringUtils;

class ShortCodePollCallback implements ApiCallback {
    final ShortCodeLoginActivity activity;

    public ShortCodePollCallback(ShortCodeLoginActivity shortCodeLoginActivity) {
        this.activity = shortCodeLoginActivity;
    }

    /**
     * Both layout helpers are called through runOnUiThread. They toggle only three panels and
     * leave the others as they are.
     */
    private void showActiveState() {
        activity.findViewById(R.id.layGetCode).setVisibility(View.GONE);
        activity.findViewById(R.id.layCodeActive).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.layCodeAccepted).setVisibility(View.GONE);
    }

    private void showAcceptedState() {
        activity.findViewById(R.id.layGetCode).setVisibility(View.GONE);
        activity.findViewById(R.id.layCodeActive).setVisibility(View.GONE);
        activity.findViewById(R.id.layCodeAccepted).setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(String str, int i, String str2) {
        Logger2.debug("onFailure= pullShortCode==> " + str);
        // Timeouts are ignored without touching the schedule, so the next scheduled poll simply
        // retries.
        if (str.toLowerCase().contains("timeout") || str.toLowerCase().contains("timed out")) {
            return;
        }
        // The expired-code body can also arrive as a failure. It is then handled like the same
        // text in onSuccess, and additionally reported together with the code currently on screen.
        if (str.contains("{\"status\":0") && str.toLowerCase(Locale.ENGLISH).contains("code not found or expired.")) {
            String str3 = "Code=" + activity.shortCode + " Error=" + str + " Code Showing on the screen:" + ((Object) ShortCodeLoginActivity.getShortCodeTV(activity).getText());
            ErrorLogger.report(new Exception(str3));
            ShortCodeLoginActivity.logMessage(activity, "Code not found or expired " + str);
            activity.findViewById(R.id.layGetCode).setVisibility(View.GONE);
            activity.findViewById(R.id.layExpired).setVisibility(View.VISIBLE);
            ShortCodeLoginActivity.requestStopHandler(activity);
            ShortCodeLoginActivity.startGetShortCode(activity);
            return;
        }
        // Any other failure is reported, and polling ends through the activity's error screen.
        String str4 = "Code=" + i + " Error=" + str + " Url=" + str2;
        ErrorLogger.report(new Exception(str4));
        ShortCodeLoginActivity.logMessage(activity, "poll api facing error " + str4);
        ShortCodeLoginActivity.triggerErrorScreen(activity);
    }

    @Override
    public void onSuccess(String str) {
        // The body is logged in full, except a CREDS_READY body, which is logged only as a label
        // so that its credentials are not written out.
        StringUtils.logWithPrefix("Poll Response = ", str.contains("\"state\":\"CREDS_READY\"") ? "state CREDS_READY" : str);
        ShortCodeLoginActivity.getLoading(activity).setVisibility(View.INVISIBLE);
        if (str.contains("{\"status\":0") && str.toLowerCase(Locale.ENGLISH).contains("code not found or expired.")) {
            ShortCodeLoginActivity.logMessage(activity, "Code not found or expired. " + str);
            activity.findViewById(R.id.layGetCode).setVisibility(View.GONE);
            activity.findViewById(R.id.layExpired).setVisibility(View.VISIBLE);
            ShortCodeLoginActivity.requestStopHandler(activity);
            ShortCodeLoginActivity.startGetShortCode(activity);
            return;
        }
        // APPROVED only swaps to the active panel; polling continues until credentials arrive.
        if (str.contains("\"state\":\"APPROVED\"")) {
            ShortCodeLoginActivity.logMessage(activity, "Approved state is received ".concat(str));
            activity.runOnUiThread(this::showActiveState);
            return;
        }
        if (str.contains("\"state\":\"CREDS_READY\"")) {
            ShortCodeLoginActivity.logMessage(activity, "Creds_ready state is received");
            try {
                // A missing credentials object throws before polling is stopped, so the exception
                // is printed and the next poll still runs. Missing fields become empty strings.
                JSONObject jSONObject = new JSONObject(str).getJSONObject("credentials");
                String optString = jSONObject.optString("tv_user", "");
                String optString2 = jSONObject.optString("tv_pass", "");
                activity.runOnUiThread(this::showAcceptedState);
                //Stop the Timer
                ShortCodeLoginActivity.requestStopHandler(activity);
                ShortCodeLoginActivity.startAuthRequest(activity, optString, optString2);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // COMPLETED stops polling but leaves the current layout in place.
        if (str.contains("\"state\":\"COMPLETED\"")) {
            ShortCodeLoginActivity.logMessage(activity, "Completed state is received");
            //Stop the Timer
            ShortCodeLoginActivity.requestStopHandler(activity);
            return;
        }
        if (str.contains("\"state\":\"PENDING\"")) {
            ShortCodeLoginActivity.logMessage(activity, "pending state is received");
            return;
        }
        // An unknown state shows the error screen, which also stops polling. The body is then
        // reported with the code, nonce, device id, franchises and region.
        ShortCodeLoginActivity.logMessage(activity, "Unhandled state is received ".concat(str));
        ShortCodeLoginActivity.triggerErrorScreen(activity);
        String str5 = "Res:" + str + " poll code=" + activity.shortCode + ", nonce=" + activity.nonce + ", deviceId=" + MasterActivity.getDeviceID() + ", franchises=" + PreferenceStore.getFranchises(activity.activity) + ", RegionId=" + PreferenceStore.getConfig(activity.activity).getRegionId();
        ErrorLogger.report(new Exception(str5));
    }
}
