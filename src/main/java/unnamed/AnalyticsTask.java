/*
 * Runs one measurement-service call chosen by a type code, using a payload whose class depends on
 * that code. Each branch reads the host client's service, passes it to Checks.requireNonNull,
 * casts the payload and calls the service.
 */
package unnamed;

import android.os.Bundle;

public final class AnalyticsTask extends MeasurementTask {
    public final int type;
    /**
     * The payload's runtime class must match the type (Bundle for 0, BatchCallback for 1,
     * Exception for 2, EventListenerProxy otherwise), or the cast in execute throws
     * ClassCastException.
     */
    public final Object data;
    public final MeasurementClient host;

    @Override
    public final void execute() {
        switch (this.type) {
            case 0:
                MeasurementService service = this.host.service;
                Checks.requireNonNull(service);
                // The Bundle goes along with the timestamp field inherited from MeasurementTask.
                service.setConditionalUserProperty((Bundle) this.data, this.timestamp);
                return;
            case 1:
                MeasurementService service2 = this.host.service;
                Checks.requireNonNull(service2);
                final BatchCallback batchCallback = (BatchCallback) this.data;
                service2.retrieveAndUploadBatches(new UploadBatchesCallback(this, batchCallback));
                return;
            case 2:
                MeasurementService service3 = this.host.service;
                Checks.requireNonNull(service3);
                // The exception is wrapped as the first value; the other two slots get wrapped
                // nulls.
                service3.logHealthData(5, "Error with data collection. Data lost.", new WrappedObject((Exception) this.data), new WrappedObject(null), new WrappedObject(null));
                return;
            default:
                MeasurementService service4 = this.host.service;
                Checks.requireNonNull(service4);
                service4.registerOnMeasurementEventListener((EventListenerProxy) this.data);
                return;
        }
    }

    public AnalyticsTask(MeasurementClient client, Exception exc) {
        super(client, false);
        // Fixes the type to 2 so execute takes the error-logging branch.
        this.type = 2;
        this.data = exc;
        this.host = client;
    }

    public AnalyticsTask(MeasurementClient client, Object data, int type) {
        super(client, true);
        this.type = type;
        this.data = data;
        this.host = client;
    }
}
