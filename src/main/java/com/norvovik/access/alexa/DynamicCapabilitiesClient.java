package com.norvovik.access.alexa;

import android.content.Context;

import com.amazon.alexa.vsk.clientlib.VSKAgentClient;
import com.norvovik.access.R;
import com.norvovik.access.comman.DebugLog;
import com.norvovik.access.preference.AppPreferences;

/**
 * The app's dynamic Alexa capability reporter (Video Skills Kit, app-only integration). It reads
 * the capability list that fits the user's state from res/raw and publishes it to the on-device VSK
 * Agent through the VSK Agent Client Library. One instance lives in MyApplication.
 */
public class DynamicCapabilitiesClient {

    private static final String TAG = "DynamicCapabilities";

    private final Context context;
    private final VSKAgentClient vskAgentClient;

    public DynamicCapabilitiesClient(Context context) {
        this.context = context;
        this.vskAgentClient = new VSKAgentClient(context);
    }

    /**
     * Publishes the capabilities of the user's current state: a signed-in user gets every interface
     * AlexaDirectiveReceiver handles, a signed-out user none, so the agent withdraws them.
     */
    public boolean reportDynamicCapabilities() {
        boolean signedIn = AppPreferences.loadPrefs(context) == 1;
        String capabilities = ResourceUtils.getRawTextResource(context,
                signedIn ? R.raw.dynamic_capabilities_signed_in : R.raw.dynamic_capabilities_signed_out);
        boolean published = vskAgentClient.publishCapabilities(capabilities);
        DebugLog.log(TAG, "signed in: " + signedIn + ", published: " + published);
        return published;
    }

    /**
     * Asks the agent for a test directive over the capabilities published last, to check the
     * integration end to end.
     */
    public boolean sendCapabilityTestDirective() {
        boolean sent = vskAgentClient.sendCapabilityTestDirective();
        DebugLog.log(TAG, "capability test directive requested: " + sent);
        return sent;
    }
}
