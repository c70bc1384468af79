/*
 * On the UI thread, redraws the EPG timeline, then moves focus to the next program in the current
 * channel row once the current program has ended. It then refreshes the grid when now falls
 * between the first two slot times in activity.timeSlot. The focus step needs a current event and
 * an index other than -1. Each step catches its own errors, so a failure in one does not stop the
 * other.
 */
package com.norvovik.access.activities;

import com.norvovik.access.adapter.FullChannelProgramAdapter;
import com.norvovik.access.comman.ExceptionHandler;

import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class FullEPGUpdateTask implements Runnable {

    final FullEPGActivity activity;

    public FullEPGUpdateTask(FullEPGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            activity.drawTimeline();

            // Once the current program has ended, move focus to the next one
            if (FullEPGActivity.getCurrentEvent(activity) != null &&
                    FullEPGActivity.getCurrentEventIndex(activity) != -1) {
                try {
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Date endDate2 = dateFormat2.parse(FullEPGActivity.getCurrentEvent(activity).getProgramend());
                    Calendar calendarCurrent2 = Calendar.getInstance();

                    if (activity.timeSlot.size() > 0) {
                        // Goes on only when the program ended more than one minute before the
                        // second slot: an end of 10:15 against a slot of 10:30 gives 15 minutes.
                        long diffInMillis2 = activity.timeSlot.get(1) - endDate2.getTime();
                        if (diffInMillis2 > 60 * 1000) {
                            if (calendarCurrent2.getTimeInMillis() >= endDate2.getTime()) {
                                int currentMinutes2 = calendarCurrent2.get(Calendar.MINUTE);

                                // Skips minutes 0 and 30 of every hour, so at 10:30 focus does not
                                // move even after the end has passed.
                                if (currentMinutes2 != 30 && currentMinutes2 != 0 &&
                                        calendarCurrent2.getTimeInMillis() >= endDate2.getTime()) {
                                    // The id is built from the current event's channel index and
                                    // the next program index, which is the cell to its right in
                                    // the same row. A cell that is not laid out gives null, and
                                    // focus is left alone.
                                    View focusedView = activity.findViewById(
                                            FullChannelProgramAdapter.getDynamicId(
                                                    FullEPGActivity.getCurrentEvent(activity).channelIndex,
                                                    FullEPGActivity.getCurrentEvent(activity).programIndex + 1));
                                    if (focusedView != null) {
                                        focusedView.requestFocus();
                                    }
                                    // Player info is refreshed even when the next cell could not
                                    // be focused.
                                    FullEPGActivity.runUpdatePlayerInfo(activity);
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(e);
                }
            }

            if (activity.timeSlot.size() > 0) {
                try {
                    Date startDate2 = new Date(activity.timeSlot.get(0));
                    Date endDate3 = new Date(activity.timeSlot.get(1));

                    // The window is the first two slot times, for example 10:00 to 10:30.
                    if (FullEPGActivity.runNowBetween(activity, startDate2, endDate3)) {
                        FullEPGActivity.runUpdateEPGGrid(activity);
                    }
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(e);
                }
            }
        });
    }
}
