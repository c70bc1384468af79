package com.norvovik.access.activities;

import com.norvovik.access.comman.ExceptionHandler;

import java.util.Date;

/**
 * Checks whether the current time still lies within the stored time bounds.
 */
class FullScreenEPGPlayerActivity$8 implements Runnable {

    final FullScreenEPGPlayerActivity this$0;

    public FullScreenEPGPlayerActivity$8(FullScreenEPGPlayerActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void run() {
        // Reads both the first and second entry of the bounds.
        if (FullScreenEPGPlayerActivity.getTimeBounds(this$0) != null &&
                FullScreenEPGPlayerActivity.getTimeBounds(this$0).length > 0) {

            this$0.runOnUiThread(() -> {
                try {
                    Date startDate2 = new Date(FullScreenEPGPlayerActivity.getTimeBounds(this$0)[0]);
                    Date endDate2 = new Date(FullScreenEPGPlayerActivity.getTimeBounds(this$0)[1]);
                    // The end time is aligned before the range test.
                    endDate2 = FullScreenEPGPlayerActivity.alignEnd(this$0, endDate2);

                    if (!FullScreenEPGPlayerActivity.isInRange(this$0, startDate2, endDate2)) {
                        // Called only when the current time falls outside the aligned range.
                        FullScreenEPGPlayerActivity.handleOutOfRange(this$0);
                    }

                } catch (Exception e) {
                    // Exceptions are logged only.
                    ExceptionHandler.recordException(e);
                }
            });
        }
    }
}
