/*
 * Handles the catch-up stream lookup. A response whose status_code reads 200 and whose
 * response_object array is not empty yields the first entry's streamurl. That URL is played on the
 * UI thread, and the current time is saved as the catch-up start for the channel number given to
 * the constructor. Failures go to activity.activity.handleAPIFailure on the UI thread, and
 * exceptions while handling the response are recorded.
 */
package com.norvovik.access.activities;

import com.norvovik.access.network.APIClient;

import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.DebugLog;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

class CatchUpStreamCallback implements APIClient.APICallback {

    final FullScreenEPGPlayerActivity activity;
    final Integer val$channelNumber;

    public CatchUpStreamCallback(FullScreenEPGPlayerActivity activity, Integer channelNumber) {
        this.activity = activity;
        this.val$channelNumber = channelNumber;
    }

    @Override
    public void onFailure(String apiName, int errorCode, String errorMessage) {
        this.activity.runOnUiThread(() -> {
            activity.activity.handleAPIFailure();
        });
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("status_code").equalsIgnoreCase("200")) {
                JSONArray jsonarray = jsonObject.getJSONArray("response_object");
                // An empty array does nothing: there is no playback and no saved start time.
                if (jsonarray.length() > 0) {
                    JSONObject jsonobject = jsonarray.getJSONObject(0);
                    String catchupUrl = jsonobject.getString("streamurl");
                    DebugLog.log("Catchup Url from API -> " + catchupUrl);

                    this.activity.runOnUiThread(() -> {
                        FullScreenEPGPlayerActivity.playCatchupUrl(activity, catchupUrl);
                    });

                    Calendar instance = Calendar.getInstance();
                    // This runs on the callback's thread right after posting, so the saved time
                    // can come before the queued playback call runs.
                    FullScreenEPGPlayerActivity.saveCatchupStart(instance.getTimeInMillis(), activity, val$channelNumber);
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }
}
