/*
 * Checks the activity's time bounds against its range and calls handleOutOfRange when the start
 * and the aligned end fall outside it; nothing happens when no bounds are set.
 */
package com.norvovik.access.activities;

import com.norvovik.access.comman.ExceptionHandler;

import java.util.Date;

class FullScreenEPGUpdateTask implements Runnable {

    final FullScreenEPGPlayerActivity activity;

    public FullScreenEPGUpdateTask(FullScreenEPGPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (FullScreenEPGPlayerActivity.getTimeBounds(activity) != null &&
                FullScreenEPGPlayerActivity.getTimeBounds(activity).length > 0) {

            // The bounds are read again on the UI thread, so the check uses their values at that
            // moment.
            activity.runOnUiThread(() -> {
                try {
                    Date startDate2 = new Date(FullScreenEPGPlayerActivity.getTimeBounds(activity)[0]);
                    Date endDate2 = new Date(FullScreenEPGPlayerActivity.getTimeBounds(activity)[1]);
                    endDate2 = FullScreenEPGPlayerActivity.alignEnd(activity, endDate2);

                    if (!FullScreenEPGPlayerActivity.isInRange(activity, startDate2, endDate2)) {
                        FullScreenEPGPlayerActivity.handleOutOfRange(activity);
                    }

                } catch (Exception e) {
                    // Any exception is recorded and the check is skipped for this run.
                    ExceptionHandler.recordException(e);
                }
            });
        }
    }
}
