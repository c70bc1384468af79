package com.norvovik.access.activities;

import com.norvovik.access.alexa.DynamicCapabilitiesClient;

/**
 * One step of the Alexa capability report, run on an executor. Kind 0 publishes the dynamic
 * capabilities for the user's state (on the agent's ACTION_REPORT_CAPABILITIES and at YFActivity
 * start); kind 1, queued after it at YFActivity start, asks the agent for a capability test
 * directive over what was just published.
 */
public final class ReportCapabilitiesTask implements Runnable {

    public final DynamicCapabilitiesClient client;
    public final int kind;

    public ReportCapabilitiesTask(DynamicCapabilitiesClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                client.reportDynamicCapabilities();
                break;
            case 1:
                client.sendCapabilityTestDirective();
                break;
            default:
                throw new IllegalArgumentException("ReportCapabilitiesTask: unknown kind " + kind);
        }
    }
}
