/*
 * Handles the catch-up program list response for the full-screen player. On success the JSON is
 * parsed with Gson and the current time is shifted back by the activity's time shift. The first
 * program whose start-to-end window holds that shifted time then fills the on-screen info: title,
 * channel, LIVE/CATCHUP badge, description, time range, end time, progress and timebar. All view
 * work is posted to the activity's UI thread, and any failure only hands control to
 * activity.activity.handleAPIFailure.
 */
package com.norvovik.access.activities;

import com.norvovik.access.R;
import com.norvovik.access.network.APIClient;

import com.norvovik.access.model.catchup.CatchUpDataPojo;

import com.google.gson.Gson;

import com.norvovik.access.comman.ExceptionHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class CatchUpProgramsCallback implements APIClient.APICallback {

    final FullScreenEPGPlayerActivity activity;

    public CatchUpProgramsCallback(FullScreenEPGPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String apiName, int errorCode, String errorMessage) {
        // The failure details are not used, and every failure goes to the same handler on the UI
        // thread.
        this.activity.runOnUiThread(() -> {
            activity.activity.handleAPIFailure();
        });
    }

    @Override
    public void onSuccess(String response) {
        try {
            Gson jsonParser = new Gson();
            CatchUpDataPojo catchUpDataPojo = jsonParser.fromJson(response, CatchUpDataPojo.class);

            // Only a status code equal to 200 leads to an update; any other code leaves the screen
            // as it is.
            if (catchUpDataPojo.getStatusCode().equals(200)) {
                final DateFormat dformat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

                Calendar mCalendar2 = Calendar.getInstance();
                // Moves now back by the time shift in milliseconds, so a shift of 600000 looks up
                // the program that was airing ten minutes ago.
                mCalendar2.setTimeInMillis(mCalendar2.getTimeInMillis() - FullScreenEPGPlayerActivity.getTimeShift(activity));

                // Show the program that is playing at the shifted time
                for (CatchUpDataPojo.ResponseObject responseObject : catchUpDataPojo.getResponseObject()) {
                    try {
                        // This is a 12-hour clock with an AM/PM marker, so 14:05 shows as 02:05
                        // PM.
                        final SimpleDateFormat displayTimeFormat = new SimpleDateFormat("hh:mm a");
                        Date startDate = dformat.parse(responseObject.getProgramstart());
                        Date endDate = dformat.parse(responseObject.getProgramend());

                        // The window is half-open: if one program ends and the next starts at
                        // 10:00, a shifted time of exactly 10:00 matches only the second.
                        if ((mCalendar2.getTimeInMillis() >= startDate.getTime()) && (mCalendar2.getTimeInMillis() < endDate.getTime())) {

                            // View updates are posted here because views can only be changed on
                            // the UI thread; the dates and entry are captured for that later run.
                            this.activity.runOnUiThread(() -> {
                                activity.setProgress(startDate, endDate);
                                activity.stringDecode(FullScreenEPGPlayerActivity.getTitleView(activity), responseObject.getTitle());

                                FullScreenEPGPlayerActivity.setChannelInfo(
                                        activity,
                                        FullScreenEPGPlayerActivity.getChannelData(activity).getChannelName(),
                                        FullScreenEPGPlayerActivity.getChannelData(activity).getChannelNumber(),
                                        FullScreenEPGPlayerActivity.getChannelData(activity).getChannel_id()
                                );

                                String streamingType;
                                int bgColor;
                                // The value is compared ignoring case, so "TRUE" also selects the
                                // catch-up badge, and any other value shows LIVE.
                                if (FullScreenEPGPlayerActivity.getChannelData(activity).getCatchup_mode().equalsIgnoreCase("true")) {
                                    streamingType = "CATCHUP";
                                    bgColor = activity.getResources().getColor(R.color.colorCatchUp);
                                } else {
                                    streamingType = "LIVE";
                                    bgColor = activity.getResources().getColor(R.color.colorLive);
                                }

                                activity.mStreamingType.setText(streamingType);
                                activity.mStreamingType.setBackgroundColor(bgColor);

                                activity.showDescription(responseObject.getDescription());

                                FullScreenEPGPlayerActivity.getTimeRangeText(activity).setText(
                                        displayTimeFormat.format(startDate) + " - " + displayTimeFormat.format(endDate)
                                );

                                // hh is the 12-hour field with no AM/PM marker, so an end of
                                // 14:30:00 shows as 02:30:00.
                                FullScreenEPGPlayerActivity.getEndTimeText(activity).setText(
                                        new SimpleDateFormat("hh:mm:ss").format(endDate)
                                );

                                // The timebar is built only the first time a matching program is
                                // found.
                                if (FullScreenEPGPlayerActivity.getTimebar(activity) == null) {
                                    FullScreenEPGPlayerActivity.createTimebar(activity);
                                }
                            });

                            // Returns at the first matching program, so later entries are never
                            // checked.
                            return;
                        }

                    } catch (ParseException e) {
                        // A date that fails to parse skips only that entry, and the loop goes on
                        // with the next one.
                        ExceptionHandler.recordException(e);
                    }
                }
            }
        } catch (Exception e) {
            // Any other error, such as a malformed response, is recorded and the screen is not
            // updated.
            ExceptionHandler.recordException(e);
        }
    }
}
