/*
 * Binder-style interface (it extends IInterface) for measurement calls: logging events, setting
 * user and conditional properties, starting and ending sessions, flushing, uploading and clearing
 * data, and querying stored properties. Of its 22 methods, 18 take a zzr argument; logAppEvent,
 * queryUserProperties, getConditionalUserPropertiesByOrigin and transmitEvent do not.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.measurement.internal.zzaf;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzao;
import com.google.android.gms.measurement.internal.zzbh;
import com.google.android.gms.measurement.internal.zzoo;
import com.google.android.gms.measurement.internal.zzpl;
import com.google.android.gms.measurement.internal.zzr;

import java.util.List;

public interface MeasurementService extends IInterface {
    void resetAnalyticsData(zzr app);

    void setConditionalUserProperty(zzah conditionalProperty, zzr app);

    void logEvent(zzbh event, zzr app);

    String getAppInstanceId(zzr app);

    zzao getAppInfo(zzr app);

    void logAppEvent(long timestampMicros, String packageName, String action, String eventName);

    /**
     * Returns a raw List, so callers must cast each element to the type they expect.
     */
    List queryUserProperties(String propertyPrefix, String eventPrefix, String query, boolean allowPrefixes);

    /**
     * Returns nothing; any results reach the caller through the supplied MeasurementCallback.
     */
    void fetchEventData(zzr app, Bundle queryParams, MeasurementCallback callback);

    List getUserProperties(String propertyPrefix, String query, boolean allowPrefixes, zzr app);

    void setUserProperty(zzr app, zzaf value);

    void registerListener(zzr app, zzoo options, MeasurementListener listener);

    void flushQueue(zzr app);

    void startSession(zzr app);

    List getConditionalUserPropertiesByOrigin(String eventPrefix, String queryPrefix, String query);

    void setDefaultEventParameters(Bundle params, zzr app);

    void uploadBatch(zzr app);

    void disconnect(zzr app);

    void endSession(zzr app);

    void setUserPropertyValue(zzpl property, zzr app);

    /**
     * The only method that returns a byte array; it takes an event and a mode string rather than a
     * zzr argument.
     */
    byte[] transmitEvent(zzbh event, String mode);

    void clearData(zzr app);

    List getConditionalUserProperties(String packageName, String eventPrefix, zzr app);
}
