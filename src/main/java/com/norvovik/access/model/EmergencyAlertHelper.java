/*
 * Tracks one emergency alert stored as JSON in preferences under "EMERGENCY_ALERT_RESPONSE", with
 * start and end held as epoch seconds. checkEmergencyAlert first asks isEmergencyAlertExist, which
 * parses the stored JSON and compares the end time with the current time. Only if the alert is
 * still running does it call getEmergencyAlert. That method reads and parses the preference a
 * second time, computes the remaining seconds, and the dialog activity is started with the
 * serialized alert.
 */
package com.norvovik.access.model;

import android.content.Context;
import android.content.Intent;
import com.norvovik.access.comman.DebugLog;

import com.norvovik.access.preference.AppPreferences;

import com.norvovik.access.activities.EmergencyAlertDialogActivity;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class EmergencyAlertHelper {
    String title = "";
    String description = "";
    String type = "";
    /**
     * All three times are in seconds since the epoch, as the multiplication by 1000 before
     * formatting and comparing shows.
     */
    long duration = 0;
    long start = 0;
    long end = 0;


    /**
     * Opens the dialog only while the stored alert has not ended. It passes the alert JSON, the
     * remaining seconds and the alert's stored audio address as extras.
     */
    public static void checkEmergencyAlert(Context context) {

        if (isEmergencyAlertExist(context)) {
            DebugLog.log("EmergencyAlert is Exist");
            EmergencyAlertHelper object = new EmergencyAlertHelper().getEmergencyAlert(context);
            String audio = AppPreferences.getPrefs(context, "EMERGENCY_ALERT_AUDIO");
            // No FLAG_ACTIVITY_NEW_TASK is added, so context is expected to be an Activity. The
            // duration extra is the remaining seconds from calculateDuration, not the stored
            // duration.
            context.startActivity(new Intent(context, EmergencyAlertDialogActivity.class).putExtra("DATA",object.toJSON()).putExtra("duration",object.getDuration()).putExtra("audio_file",audio));
        } else {
            DebugLog.log("EmergencyAlert is not exist");
        }
    }

    public static boolean isEmergencyAlertExist(Context context) {
        try {
            String response = AppPreferences.getPrefs(context, "EMERGENCY_ALERT_RESPONSE");
            if (response == null || response.isEmpty()) return false;

            EmergencyAlertHelper object = new EmergencyAlertHelper();
            DebugLog.log("EmergencyAlert is exist >> " + response);
            // parseJSON swallows its own errors and leaves end at 0. Since 0 ms is always in the
            // past, a malformed response yields false.
            object.parseJSON(response);

            Calendar cal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            DebugLog.log("isEmergencyAlertExist -> " + sdf.format(cal.getTimeInMillis()) + " -> " + object.getStartTime() + " -> " + object.getEndTime());
            // Example: end 100 becomes 100000 ms. The alert counts only while that value is
            // strictly greater than the current time in milliseconds.
            long endTime = object.getEnd() * 1000;
            boolean b=endTime > cal.getTimeInMillis();
            return b;

        }catch (Exception e)
        {
            e.printStackTrace();
            // Any failure while reading or parsing is treated as no alert.
            return false;
        }
    }

    /**
     * Arguments come in the order start, end, duration, which differs from the field declaration
     * order.
     */
    public EmergencyAlertHelper(String title,String description,String type,long start,long end,long duration) {
      this.title=title;
        this.description=description;
        this.type=type;
        this.start=start;
        this.end=end;
        this.duration=duration;
    }

    public EmergencyAlertHelper() {

    }
    /**
     * Writes the same keys that parseJSON reads, so the output parses back to the same values;
     * JSONObject.quote escapes the text fields.
     */
    public String toJSON() {
        final StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"description\":").append(JSONObject.quote(description));
        b.append(", \"title\":").append(JSONObject.quote(title));
        b.append(", \"start_time\":").append(start);
        b.append(", \"end_time\":").append(end);
        b.append(", \"duration\":").append(duration);
        b.append(", \"type\":").append(JSONObject.quote(type));
        b.append("}");
        return b.toString();
    }

    /**
     * Missing keys give "" for text and 0 for numbers. If the JSON cannot be parsed, no field is
     * changed.
     */
    public void parseJSON(String json) {
        try {
            JSONObject jObjectData = new JSONObject(json);
            title = jObjectData.optString("title");
            description = jObjectData.optString("description");
            type = jObjectData.optString("type");
            start = jObjectData.optLong("start_time");
            end = jObjectData.optLong("end_time");
            duration = jObjectData.optLong("duration");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Overwrites duration with the seconds left until end. Example: end 1000 and now 940 s give
     * 60; once end has passed the result is negative.
     */
    public void calculateDuration() {
        Calendar cal = Calendar.getInstance();
        long currentMilliSec = cal.getTimeInMillis() / 1000;
        duration = end - currentMilliSec;
        Format formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        DebugLog.log("EmergencyAlert calculated duration =" + duration + " >> Current="
                + (formatter.format(cal.getTimeInMillis())) + " EndTime="
                + getEndTime() + " end=" + end);

    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    /**
     * Ignores this instance's fields and returns a new one. Without a stored response that object
     * keeps its defaults, including duration 0.
     */
    public EmergencyAlertHelper getEmergencyAlert(Context context) {
        EmergencyAlertHelper object = new EmergencyAlertHelper();
        String isInfiniteTimeAlertsExistJson = AppPreferences.getPrefs(context, "EMERGENCY_ALERT_RESPONSE");
        DebugLog.log("EmergencyAlert getEmergencyAlert >> ", isInfiniteTimeAlertsExistJson);

        if (isInfiniteTimeAlertsExistJson != null && !isInfiniteTimeAlertsExistJson.isEmpty()) {
            object.parseJSON(isInfiniteTimeAlertsExistJson);
            object.calculateDuration();
        }
        return object;
    }

    public String getStartTime() {
        // Formats in the device's default time zone and locale; "hh" with "a" gives a 12-hour
        // clock.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        return sdf.format(start * 1000);
    }

    public String getEndTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        return sdf.format(end * 1000);
    }

}
