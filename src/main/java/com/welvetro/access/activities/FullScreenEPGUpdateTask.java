/*
 * Periodic check that, when the activity has program timings, compares now against the current
 * program's start and adjusted end on the UI thread and refreshes the current program once now
 * falls outside that window.
 */
package com.welvetro.access.activities;

import java.util.Date;

import unnamed.Logger2;

class FullScreenEPGUpdateTask implements Runnable
{
    final FullScreenEPGPlayerActivity activity;

    public FullScreenEPGUpdateTask(final FullScreenEPGPlayerActivity activity) {
        this.activity = activity;
    }

    private void checkProgramTimings() {
        try {
            final Date startDate = new Date(FullScreenEPGPlayerActivity.getTimings(this.activity)[0]);
            final Date endDate = new Date(FullScreenEPGPlayerActivity.getTimings(this.activity)[1]);
            // Index 0 holds the start and index 1 the end, both read as epoch milliseconds.
            if (!FullScreenEPGPlayerActivity.isNowBetween(this.activity, startDate, FullScreenEPGPlayerActivity.adjustEndDate(this.activity, endDate))) {
                FullScreenEPGPlayerActivity.refreshCurrentProgram(this.activity);
            }
        }
        catch (final Exception ex) {
            Logger2.error(ex);
        }
    }
    
    @Override
    public void run() {
        // Null or empty timings skip the check entirely.
        if (FullScreenEPGPlayerActivity.getTimings(this.activity) != null && FullScreenEPGPlayerActivity.getTimings(this.activity).length > 0) {
            this.activity.runOnUiThread(this::checkProgramTimings);
        }
    }
}
