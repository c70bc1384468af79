/*
 * Handles the catch-up program-list API response for the full-screen EPG player. onSuccess parses
 * the JSON into a CatchUpDataPojo and proceeds only on status 200. It then walks the programs to
 * find the one airing at the current time minus the activity's rewindTime, and hands the first
 * match to showProgramInfo on the UI thread. showProgramInfo fills in the title, channel,
 * streaming badge, description and times, and starts the progress updater. Any failure is passed
 * to the activity's handleAPIFailure on the UI thread.
 */
package com.welvetro.access.activities;

import com.norvovik.access.R;
import com.welvetro.access.model.catchup.CatchUpDataPojo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.ApiResponseCallback;
import unnamed.JsonParser;
import unnamed.Logger2;

class CatchUpProgramsCallback implements ApiResponseCallback
{
    final FullScreenEPGPlayerActivity activity;

    public CatchUpProgramsCallback(final FullScreenEPGPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Touches views, so it is only called through runOnUiThread from onSuccess. The badge text and
     * its color both depend on whether the channel's catchup_mode string equals "true" in any
     * case: "CATCHUP" with colorCatchUp, otherwise "LIVE" with colorLive.
     */
    private void showProgramInfo(final Date startDate, final Date endDate, final CatchUpDataPojo.ResponseObject responseObject, final DateFormat timeFormat) {
        this.activity.setProgress(startDate, endDate);
        this.activity.stringDecode(FullScreenEPGPlayerActivity.getProgramTitleView(this.activity), responseObject.getTitle());
        FullScreenEPGPlayerActivity.updateChannelInfo(this.activity, FullScreenEPGPlayerActivity.getCurrentChannel(this.activity).getChannelName(),
                FullScreenEPGPlayerActivity.getCurrentChannel(this.activity).getChannelNumber(),
                FullScreenEPGPlayerActivity.getCurrentChannel(this.activity).getChannel_id());
        final String streamingType = FullScreenEPGPlayerActivity.getCurrentChannel(this.activity).getCatchup_mode().equalsIgnoreCase("true") ? "CATCHUP" : "LIVE";
        final boolean catchUpMode = FullScreenEPGPlayerActivity.getCurrentChannel(this.activity).getCatchup_mode().equalsIgnoreCase("true");
        final int color = this.activity.getResources().getColor(catchUpMode ? R.color.colorCatchUp : R.color.colorLive, this.activity.getTheme());
        this.activity.mStreamingType.setText(streamingType);
        this.activity.mStreamingType.setBackgroundColor(color);
        this.activity.showDescription(responseObject.getDescription());
        // Shows a 12-hour range such as "07:30 PM - 08:00 PM", using the "hh:mm a" format built in
        // onSuccess.
        FullScreenEPGPlayerActivity.getProgramTimeView(this.activity).setText(timeFormat.format(startDate) + " - " + timeFormat.format(endDate));
        // This is also 12-hour, but with seconds and no AM/PM marker, so 20:15:00 shows as
        // "08:15:00".
        FullScreenEPGPlayerActivity.getEndTimeView(this.activity).setText(new SimpleDateFormat("hh:mm:ss").format(endDate));
        // The null check keeps repeated responses from starting a second updater.
        if (FullScreenEPGPlayerActivity.getProgressUpdater(this.activity) == null) {
            FullScreenEPGPlayerActivity.startProgressUpdater(this.activity);
        }
    }
    
    @Override
    public void onFailure(final String s, final int n, final String s2) {
        // The error text and code are ignored; only the activity's failure handler runs.
        this.activity.runOnUiThread(() -> this.activity.activity.handleAPIFailure());
    }
    
    @Override
    public void onSuccess(final String s) {
        try {
            final CatchUpDataPojo catchUpDataPojo = (CatchUpDataPojo)new JsonParser().fromJson(CatchUpDataPojo.class, s);
            // Any other status, or a null status that throws, leaves the screen unchanged.
            if (catchUpDataPojo.getStatusCode().equals(200)) {
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                final Calendar instance = Calendar.getInstance();
                // rewindTime is subtracted as milliseconds, so 600000 points the lookup at the
                // program airing 10 minutes ago.
                instance.setTimeInMillis(instance.getTimeInMillis() - this.activity.rewindTime);
                // Finds the program running at the rewound time
                for (final CatchUpDataPojo.ResponseObject responseObject : catchUpDataPojo.getResponseObject()) {
                    try {
                        final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                        // Both times are parsed as 24-hour "MM/dd/yyyy HH:mm:ss" in the device's
                        // default time zone.
                        final Date startDate = simpleDateFormat.parse(responseObject.getProgramstart());
                        final Date endDate = simpleDateFormat.parse(responseObject.getProgramend());
                        // The interval is half-open: a program ending exactly at the instant does
                        // not match, so two back-to-back programs never both match, and break
                        // keeps only the first match.
                        if (instance.getTimeInMillis() >= startDate.getTime() && instance.getTimeInMillis() < endDate.getTime()) {
                            this.activity.runOnUiThread(() -> this.showProgramInfo(startDate, endDate, responseObject, timeFormat));
                            break;
                        }
                    }
                    catch (final ParseException ex) {
                        // A bad date skips only this entry, and the search goes on with the next
                        // program.
                        Logger2.error(ex);
                    }
                }
            }
        }
        catch (final Exception ex2) {
            // Catches JSON errors and null fields, such as a missing status or program list; these
            // are only logged.
            Logger2.error(ex2);
        }
    }
}
