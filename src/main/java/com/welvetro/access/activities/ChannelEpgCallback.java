/*
 * Receives the program-schedule response for one channel and fills the subscription screen's
 * now-playing panel with that channel's current program. onSuccess posts the raw response to the
 * UI thread. There, parseChannelScheduleBody scans response_object for the first entry whose
 * channel_id matches and whose start and end times bracket the current moment. It then writes the
 * time range, duration, year, title, description, logo, genres and cast into the owner activity's
 * views. Errors before an entry is chosen end in the owner's failure handler, later errors are
 * only logged, and onFailure does nothing.
 */
package com.welvetro.access.activities;

import android.view.View;
import android.widget.TextView;

import com.norvovik.access.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.PrefsStore;
import unnamed.en1;
import unnamed.kp3;
import unnamed.ly0;

class ChannelEpgCallback implements ApiCallback {
    /**
     * Activity whose views, fields and failure handler every step of this callback reads or
     * writes.
     */
    final SubscriptionActivity owner;
    /**
     * Channel whose current program is shown; onSuccess hands it to parseChannelSchedule along
     * with the response.
     */
    final Integer channelId;

    public ChannelEpgCallback(final SubscriptionActivity host, final Integer channelId) {
        this.owner = host;
        this.channelId = channelId;
    }

    // Run by the runnable posted when the schedule response cannot be read.
    public static void runHandleAPIFailure(final ChannelEpgCallback o) {
        o.runHandleAPIFailureBody();
    }

    // Run by the runnable posted from onSuccess.
    public static void parseChannelSchedule(final ChannelEpgCallback o, final String json, final Integer channelId) {
        o.parseChannelScheduleBody(json, channelId);
    }

    private void runHandleAPIFailureBody() {
        this.owner.handleAPIFailure();
    }

    /**
     * Must run on the UI thread because it writes the owner's views, which onSuccess ensures by
     * posting; the channelId parameter, not the field, picks the entry.
     */
    private void parseChannelScheduleBody(final String json, final Integer channelId) {
        // While the activity is paused the response is dropped without touching any view or
        // calling the failure handler.
        if (SubscriptionActivity.isPause) {
            return;
        }
        try {
            final JSONObject channelResponseObject = new JSONObject(json);
            final String statusCD = channelResponseObject.getString("status_code");
            // Any status other than 200, compared ignoring case, leaves the panel unchanged and
            // does not call the failure handler.
            if (!statusCD.equalsIgnoreCase("200")) {
                return;
            }
            final JSONArray channelJSONArray = channelResponseObject.getJSONArray("response_object");
            // This stays past the end of the array when no entry for channelId airs now, so
            // nothing is shown instead.
            int lastProgramPosition = channelJSONArray.length();
            for (int i = 0; i < channelJSONArray.length(); ++i) {
                final JSONObject scheduleJSONObject = channelJSONArray.getJSONObject(i);
                // A new formatter is built for each entry, and dates are read in the device's
                // default time zone, as SimpleDateFormat does when none is set.
                final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                // The break below means the first matching entry airing now wins, even if later
                // entries also match.
                if (scheduleJSONObject.getInt("channel_id") == channelId) {
                    try {
                        final Date startDate = format.parse(scheduleJSONObject.getString("programstart"));
                        final Date endDate = format.parse(scheduleJSONObject.getString("programend"));
                        if (MasterActivity.isNowInBetween(startDate, endDate)) {
                            lastProgramPosition = i;
                            break;
                        }
                    }
                    catch (final ParseException e) {
                        AppLogger.logException(e);
                        ErrorLogger.report(e);
                    }
                }
            }
            try {
                // This returns when no entry for channelId airs now or the array is empty.
                if (lastProgramPosition >= channelJSONArray.length()) {
                    return;
                }
                // The chosen entry's dates are parsed again here; a parse failure now lands in the
                // outer catch and is logged and reported.
                final JSONObject scheduleJSONObject = channelJSONArray.getJSONObject(lastProgramPosition);
                final SimpleDateFormat format2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                final SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a");
                final SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                final Date startDate = format2.parse(scheduleJSONObject.getString("programstart"));
                final Date endDate = format2.parse(scheduleJSONObject.getString("programend"));
                // Example: start 08:30:00 and end 10:15:00 give 6,300,000 ms, so hours = 1 and
                // minutes = 6,300,000 % 3,600,000 / 60,000 = 45.
                final long timeDifference = endDate.getTime() - startDate.getTime();
                final long hours = timeDifference / (60 * 60 * 1000);
                final long minutes = timeDifference % (60 * 60 * 1000) / (60 * 1000);
                try {
                    // Each %2d pads to width two with a space, so 1 and 45 render as " 1h 45m",
                    // and 3 and 5 as " 3h  5m".
                    final String duration = String.format("%2dh %2dm", hours, minutes);
                    final String programStartTotal = sdfTime.format(startDate);
                    final String programStopTotal = sdfTime.format(endDate);
                    // The year shown is taken from the end time, not the start time.
                    final String release_year = sdfYear.format(endDate);
                    final TextView txtChannelInfo = (TextView) this.owner.findViewById(R.id.txtChannelInfo);
                    txtChannelInfo.setText(programStartTotal + " - " + programStopTotal + " | " + duration + " | " + release_year);
                    this.owner.stringDecode((TextView)this.owner.findViewById(R.id.txtChannelTitle), scheduleJSONObject.getString("title"));
                    this.owner.stringDecode((TextView)this.owner.findViewById(R.id.txtChannelDescription), scheduleJSONObject.getString("description"));
                    // The on-demand note appears only when the shortname is in
                    // YFActivity.mAppChannelID and subscribed reads true in any letter case;
                    // otherwise it is hidden, so an earlier program's note does not stay visible.
                    if (YFActivity.mAppChannelID.contains(scheduleJSONObject.getString("shortname")) && scheduleJSONObject.getString("subscribed").equalsIgnoreCase("true")) {
                        this.owner.txtChannelWTVE.setText(R.string.on_demand_this_channel);
                        this.owner.txtChannelWTVE.setVisibility(View.VISIBLE);
                    }
                    else {
                        this.owner.txtChannelWTVE.setVisibility(View.GONE);
                    }
                    final kp3 requestOptions = new kp3().x().j(ly0.b).l();
                    String iconUrl = "";
                    if (scheduleJSONObject.optString("shortname") == null || scheduleJSONObject.optString("shortname").isEmpty()) {
                        if (!scheduleJSONObject.optString("icon_url").isEmpty()) {
                            final String url = scheduleJSONObject.getString("icon_url");
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                iconUrl = PrefsStore.getString(this.owner.activity, "image_cdn") + scheduleJSONObject.getString("icon_url");
                            }
                            else {
                                iconUrl = scheduleJSONObject.getString("icon_url");
                            }
                        }
                        else {
                            iconUrl = "";
                        }
                    }
                    else {
                        iconUrl = this.owner.getChannelLogoUrl(scheduleJSONObject.optString("shortname"));
                    }
                    // With no logo URL the image view keeps whatever it showed before.
                    if (!iconUrl.isEmpty()) {
                        ImageLoader.load(this.owner.imgChannelLogo.getContext(), iconUrl, en1.e(), requestOptions, this.owner.imgChannelLogo);
                    }
                    // The genre line is hidden first (8 is View.GONE) and shown again (0 is
                    // View.VISIBLE) only when event_category holds at least one value, so a
                    // previous program's genres are not left on screen.
                    this.owner.findViewById(R.id.txtChannelGenre).setVisibility(8);
                    ArrayList<String> genreArrayList = new ArrayList<String>();
                    if (scheduleJSONObject.optJSONArray("event_category") != null && scheduleJSONObject.getJSONArray("event_category").length() > 0) {
                        for (int j = 0; j < scheduleJSONObject.getJSONArray("event_category").length(); ++j) {
                            genreArrayList.add(String.valueOf(scheduleJSONObject.getJSONArray("event_category").get(j)));
                        }
                        if (genreArrayList.size() > 0) {
                            // Example: [Drama, Comedy] becomes "Drama, Comedy".
                            final String genres = genreArrayList.toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
                            this.owner.stringDecode((TextView)this.owner.findViewById(R.id.txtChannelGenre), "Genre: " + genres);
                            this.owner.findViewById(R.id.txtChannelGenre).setVisibility(0);
                        }
                    }
                    // The list is replaced with a fresh one and reused to collect cast names.
                    genreArrayList = new ArrayList<String>();
                    this.owner.findViewById(R.id.txtChannelCast).setVisibility(8);
                    if (scheduleJSONObject.getJSONArray("event_credits") != null && scheduleJSONObject.getJSONArray("event_credits").length() > 0) {
                        for (int j = 0; j < scheduleJSONObject.getJSONArray("event_credits").length(); ++j) {
                            // Each credit object carries a name array; names from all credits are
                            // flattened, in order, into one comma-separated Cast line.
                            final JSONArray characterArray = scheduleJSONObject.getJSONArray("event_credits").getJSONObject(j).getJSONArray("name");
                            for (int k = 0; k < characterArray.length(); ++k) {
                                genreArrayList.add(String.valueOf(characterArray.get(k)));
                            }
                        }
                        if (genreArrayList.size() > 0) {
                            final String cast = genreArrayList.toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
                            this.owner.stringDecode((TextView)this.owner.findViewById(R.id.txtChannelCast), "Cast: " + cast);
                            this.owner.findViewById(R.id.txtChannelCast).setVisibility(0);
                        }
                    }
                }
                catch (final Exception e3) {
                    AppLogger.logException(e3);
                }
            }
            catch (final Exception e2) {
                AppLogger.logException(e2);
                ErrorLogger.report(e2);
            }
        }
        catch (final Exception e1) {
            AppLogger.logException(e1);
            ErrorLogger.report(e1);
            // A response that is not JSON, or lacks status_code, response_object or a readable
            // channel_id, ends here, and the failure handling runs on the UI thread.
            this.owner.runOnUiThread(new SwitchRunnable(this, 7));
        }
    }

    @Override
    public void onSuccess(final String result) {
        this.owner.runOnUiThread(new StringArgRunnable(this, result, this.channelId, 3));
    }

    @Override
    public void onFailure(final String error, final int errorCode, final String url) {
    }
}
