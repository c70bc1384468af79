package com.welvetro.access.activities;

import java.util.Date;

import unnamed.Logger2;

/**
 * Periodic check that refreshes the current program once now falls outside its time window.
 */
class FullScreenEPGPlayerActivity$8 implements Runnable
{
    final FullScreenEPGPlayerActivity this$0;

    public FullScreenEPGPlayerActivity$8(final FullScreenEPGPlayerActivity this$0) {
        this.this$0 = this$0;
    }

    private void checkProgramTimings() {
        try {
            // Timings hold start and end in milliseconds at indexes 0 and 1. A one-element array
            // throws here, and the error is caught and logged.
            final Date startDate = new Date(FullScreenEPGPlayerActivity.getTimings(this.this$0)[0]);
            final Date endDate = new Date(FullScreenEPGPlayerActivity.getTimings(this.this$0)[1]);
            if (!FullScreenEPGPlayerActivity.isNowBetween(this.this$0, startDate, FullScreenEPGPlayerActivity.adjustEndDate(this.this$0, endDate))) {
                FullScreenEPGPlayerActivity.refreshCurrentProgram(this.this$0);
            }
        }
        catch (final Exception ex) {
            Logger2.error(ex);
        }
    }
    
    @Override
    public void run() {
        // Null or empty timings skip the check entirely.
        if (FullScreenEPGPlayerActivity.getTimings(this.this$0) != null && FullScreenEPGPlayerActivity.getTimings(this.this$0).length > 0) {
            this.this$0.runOnUiThread(this::checkProgramTimings);
        }
    }
}
