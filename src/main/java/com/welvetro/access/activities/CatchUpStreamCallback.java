/*
 * Handles the catch-up stream API response. On a status_code of "200", it takes the streamurl of
 * the first response_object entry, plays it on the UI thread and submits catch-up data stamped
 * with the current time and the channel number. API failures go to the activity's handleAPIFailure
 * on the UI thread.
 */
package com.welvetro.access.activities;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiResponseCallback;
import unnamed.Logger2;

class CatchUpStreamCallback implements ApiResponseCallback
{
    final FullScreenEPGPlayerActivity activity;
    final Integer val$channelNumber;
    
    public CatchUpStreamCallback(final FullScreenEPGPlayerActivity activity, final Integer val$channelNumber) {
        this.activity = activity;
        this.val$channelNumber = val$channelNumber;
    }
    
    @Override
    public void onFailure(final String s, final int n, final String s2) {
        this.activity.runOnUiThread(() -> this.activity.activity.handleAPIFailure());
    }
    
    @Override
    public void onSuccess(final String s) {
        try {
            final JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.getString("status_code").equalsIgnoreCase("200")) {
                final JSONArray jsonArray = jsonObject.getJSONArray("response_object");
                // An empty array means nothing is played and nothing is submitted.
                if (jsonArray.length() > 0) {
                    final String string = jsonArray.getJSONObject(0).getString("streamurl");
                    Logger2.log("Catchup Url from API -> " + string);
                    this.activity.runOnUiThread(() -> FullScreenEPGPlayerActivity.playCatchUpStream(this.activity, string));
                    // This runs on the callback's own thread right after playback is posted, so it
                    // does not wait for the stream to start.
                    FullScreenEPGPlayerActivity.submitCatchUpData(Calendar.getInstance().getTimeInMillis(), this.activity, this.val$channelNumber);
                }
            }
        }
        catch (final Exception ex) {
            // Covers missing keys and malformed JSON, which are only logged.
            Logger2.error(ex);
        }
    }
}
