/*
 * Stand-in for Amazon's VSK Agent Client Library (class VSKAgentClient) and the on-device
 * VSK Agent of Fire OS that the library talks to. Neither is served by a package registry, and
 * the agent is a device service, so only the members the app calls are written here. It holds
 * what it is given and hands it to the agent's package as broadcasts; the agent itself (which
 * routes Alexa directives back to the app's AlexaDirectiveReceiver) is not rebuilt.
 */
package com.amazon.alexa.vsk.clientlib;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reports an app's dynamic Alexa capabilities to the VSK Agent.
 */
public class VSKAgentClient {

    /** Package of the on-device agent (the owner of the SEND_DATA permission the app's receiver requires). */
    public static final String AGENT_PACKAGE = "com.amazon.alexa.androidapplicationagent";

    public static final String ACTION_PUBLISH_CAPABILITIES =
            "com.amazon.alexa.vsk_app_agent_api.ACTION_PUBLISH_CAPABILITIES";
    public static final String ACTION_SEND_CAPABILITY_TEST_DIRECTIVE =
            "com.amazon.alexa.vsk_app_agent_api.ACTION_SEND_CAPABILITY_TEST_DIRECTIVE";
    public static final String EXTRA_SOURCE_PACKAGE = "EXTRA_SOURCE_PACKAGE";
    public static final String EXTRA_CAPABILITIES = "EXTRA_CAPABILITIES";

    private final Context context;

    // The capability list last published, as a JSON array; null before the first publish.
    private String publishedCapabilities;

    public VSKAgentClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Replaces the app's published capabilities with the given JSON list (an empty list withdraws
     * them all) and sends it to the agent. Returns false when the text is not a JSON list.
     */
    public synchronized boolean publishCapabilities(String capabilitiesJson) {
        JSONArray capabilities;
        try {
            capabilities = new JSONArray(capabilitiesJson);
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        publishedCapabilities = capabilities.toString();
        context.sendBroadcast(new Intent(ACTION_PUBLISH_CAPABILITIES)
                .setPackage(AGENT_PACKAGE)
                .putExtra(EXTRA_SOURCE_PACKAGE, context.getPackageName())
                .putExtra(EXTRA_CAPABILITIES, publishedCapabilities));
        return true;
    }

    /**
     * Asks the agent to send the app a test directive over the published capabilities. Returns
     * false, sending nothing, when no capability has been published.
     */
    public synchronized boolean sendCapabilityTestDirective() {
        if (publishedCapabilities == null) {
            return false;
        }
        try {
            if (new JSONArray(publishedCapabilities).length() == 0) {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
        context.sendBroadcast(new Intent(ACTION_SEND_CAPABILITY_TEST_DIRECTIVE)
                .setPackage(AGENT_PACKAGE)
                .putExtra(EXTRA_SOURCE_PACKAGE, context.getPackageName())
                .putExtra(EXTRA_CAPABILITIES, publishedCapabilities));
        return true;
    }
}
