/*
 * When run, and unless SubscriptionActivity.isPause is set, posts one UI-thread pass over the EPG
 * screen. The pass redraws the timeline and, once the current event has ended, moves focus to the
 * next program and updates the player info. It then refreshes the grid if now lies inside the
 * visible time slot. A date that cannot be parsed skips only the focus step, and any error in the
 * grid step is recorded.
 */
package com.norvovik.access.activities;

import com.norvovik.access.adapter.ChannelProgramAdapter;
import com.norvovik.access.comman.ExceptionHandler;

import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class SubscriptionUpdateTask implements Runnable {
    final SubscriptionActivity subscriptionActivity;

    public SubscriptionUpdateTask(SubscriptionActivity subscriptionActivity) {
        this.subscriptionActivity = subscriptionActivity;
    }

    @Override
    public void run() {
        if (SubscriptionActivity.isPause) {
            return;
        }
        subscriptionActivity.runOnUiThread(() -> {
            subscriptionActivity.drawTimeline();
            // The focus step needs a current event with a valid index; an index of -1 means no
            // event is selected.
            if (SubscriptionActivity.getCurrentEvent(subscriptionActivity) != null && SubscriptionActivity.getCurrentEventIndex(subscriptionActivity) != -1) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    // The end time is parsed in the same MM/dd/yyyy HH:mm:ss form that programend
                    // uses in the EPG entries.
                    Date oldDate = formatter.parse(SubscriptionActivity.getCurrentEvent(subscriptionActivity).getProgramend());
                    Calendar currentDate = Calendar.getInstance();

                    // timeSlot holds the visible slot's start and end in epoch milliseconds at
                    // indexes 0 and 1. With the slot ending at 11:00, an event ending at 10:30
                    // differs by 1,800,000 ms and passes, while one ending at 10:59:30 differs by
                    // 30,000 ms and is skipped.
                    if (SubscriptionActivity.timeSlot.size() > 0 && SubscriptionActivity.timeSlot.get(1) - oldDate.getTime() > 60000) { // Current event ends more than a minute before the visible slot ends

                        // Skip on the hour and the half hour
                        int minute = currentDate.get(Calendar.MINUTE);
                        if (minute != 30 && minute != 0 && currentDate.getTimeInMillis() >= oldDate.getTime()) {
                            // The focus target is the cell with the same channelIndex and
                            // programIndex + 1, found by the id that
                            // ChannelProgramAdapter.getDynamicId builds for it.
                            View nextEvent = subscriptionActivity.findViewById(ChannelProgramAdapter.getDynamicId(SubscriptionActivity.getCurrentEvent(subscriptionActivity).channelIndex, SubscriptionActivity.getCurrentEvent(subscriptionActivity).programIndex + 1));
                            // When no view has that id, focus stays where it is, but the player
                            // info is still updated.
                            if (nextEvent != null) {
                                nextEvent.requestFocus();
                            }
                            SubscriptionActivity.callUpdatePlayerInfoOffline(subscriptionActivity);
                        }
                    }

                } catch (ParseException e) {
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(e);
                }
            }

            // Refresh the grid while now lies inside the visible time slot
            if (SubscriptionActivity.timeSlot.size() > 0) {
                try {
                    // The slot bounds are turned into Dates so they can be checked against now.
                    Date currentStartTime = new Date(SubscriptionActivity.timeSlot.get(0));
                    Date currentEndTime = new Date(SubscriptionActivity.timeSlot.get(1));
                    if (SubscriptionActivity.callIsNowBetweenDateTime(subscriptionActivity, currentStartTime, currentEndTime)) {
                        SubscriptionActivity.callUpdateEPGGrid(subscriptionActivity);
                    }
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(e);
                }
            }
        });
    }
}
