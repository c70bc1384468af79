/*
 * Receives broadcasts from the Alexa video skill app agent and turns each directive into an in-app
 * action. Depending on the directive, it opens a title's detail page, opens the search screen with
 * matches, or broadcasts a playback command inside this app's package. Search directives look
 * titles up in a JSON array cached in preferences under "SEARCH_ARRAY". Each handled directive
 * name reports success through sendDirectiveStatus, and any other name reports failure. A
 * capabilities-report request is handed to ReportCapabilitiesTask on a background executor.
 */
package com.norvovik.access.alexa.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvovik.access.preference.AppPreferences;

import com.norvovik.access.alexa.DynamicCapabilitiesClient;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.activities.YFDetailsActivity;
import com.norvovik.access.activities.ReportCapabilitiesTask;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.yondoo.YondooResultModel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlexaDirectiveReceiver extends BroadcastReceiver {

    // Reports the directive result back through the pending intent supplied by the Alexa app agent.
    public static void sendDirectiveStatus(Context context,
                                           Intent intent,
                                           boolean isSuccess) {
        // The agent places its response PendingIntent in this extra of the original directive
        // intent.
        PendingIntent responsePendingIntent = intent.getParcelableExtra(
                "EXTRA_DIRECTIVE_RESPONSE_PENDING_INTENT"
        );

        // Without a pending intent no status is sent, and the call does nothing.
        if (responsePendingIntent != null) {
            Intent responseIntent = new Intent()
                    .putExtra("EXTRA_DIRECTIVE_STATUS", isSuccess);

            try {
                // The response intent is merged into the pending intent as fill-in extras, with
                // request code 0.
                responsePendingIntent.send(context, 0, responseIntent);
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null context or intent is dropped without any status.
        if (context == null || intent == null){
            return;
        }

        String action = intent.getAction();

        // Directive broadcasts are handled here; the only other action handled is the capabilities
        // report at the end.
        if ("com.amazon.alexa.vsk_app_agent_api.ACTION_ALEXA_DIRECTIVE".equals(action)) {

            String directiveNamespace = intent.getStringExtra(
                    "EXTRA_DIRECTIVE_NAMESPACE"
            );
            String directiveName = intent.getStringExtra(
                    "EXTRA_DIRECTIVE_NAME"
            );
            String directivePayload = intent.getStringExtra(
                    "EXTRA_DIRECTIVE_PAYLOAD"
            );
            String directivePayloadVersion = intent.getStringExtra(
                    "EXTRA_DIRECTIVE_PAYLOAD_VERSION"
            );

            // A null directive name falls through every branch, so no status is sent at all.
            if (directiveName != null) {
                if ("SearchAndPlay".equals(directiveName)) {

                    String searchArray;

                    YondooResultModel yondooResultModel = null;

                    // The cache holds a JSON array of result objects, each turned into a
                    // YondooResultModel with Gson.
                    searchArray = AppPreferences.getPrefs(MyApplication.instance.getApplicationContext(), "SEARCH_ARRAY");

                    try {
                        JSONArray jsonArray = new JSONArray(searchArray);
                        // Takes the first title, in array order, that contains the payload
                        // case-insensitively. For example, payload "star" matches "Star Wars" if
                        // that entry comes before "Lone Star".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            YondooResultModel candidate = new Gson().fromJson(jsonObject.toString(), YondooResultModel.class);
                            if (candidate.getTitle().toLowerCase().contains(directivePayload.toLowerCase())) {
                                yondooResultModel = candidate;
                                break;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // When nothing matches, no screen opens, but success is still reported below.
                    if (yondooResultModel != null) {
                        // Needs FLAG_ACTIVITY_NEW_TASK because the launch comes from the
                        // application context rather than an activity.
                        MyApplication.instance.startActivity(
                                YFDetailsActivity.createIntentYondooForSearch(MyApplication.instance.getApplicationContext(),
                                        yondooResultModel.getId(), yondooResultModel.getProvider(), 0)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        );
                    }

                    sendDirectiveStatus(context, intent, true);
                }
                else if ("SearchAndDisplayResults".equals(directiveName)) {

                    String searchArray;

                    // Collects every matching title, not just the first.
                    ArrayList<YondooResultModel> yondooResultModelList = new ArrayList<>();

                    searchArray = AppPreferences.getPrefs(MyApplication.instance.getApplicationContext(), "SEARCH_ARRAY");

                    try {
                        JSONArray jsonArray = new JSONArray(searchArray);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            YondooResultModel yondooResultModel = new Gson().fromJson(jsonObject.toString(), YondooResultModel.class);
                            if (yondooResultModel.getTitle().toLowerCase().contains(directivePayload.toLowerCase())) {
                                yondooResultModelList.add(yondooResultModel);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Despite the variable name, this starts YFActivity directly with the search
                    // action, text and matched list. An empty list still opens the screen.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.example.vskfiretv.ACTION_SEARCH_DISPLAY");
                    broadcastIntent.setClassName(MyApplication.instance.getPackageName(), YFActivity.class.getName());
                    broadcastIntent.putExtra("searchText", directivePayload);
                    broadcastIntent.putParcelableArrayListExtra("searchedMovies", yondooResultModelList);
                    // Started from the application, outside any task.
                    broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.instance.startActivity(broadcastIntent);

                    sendDirectiveStatus(context, intent, true);
                }

                else if ("pause".equals(directiveName)){
                    Intent broadcastPauseIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_PAUSE");
                    // setPackage limits delivery to receivers inside this app.
                    broadcastPauseIntent.setPackage(MyApplication.instance.getPackageName());
                    MyApplication.instance.sendBroadcast(broadcastPauseIntent);

                    sendDirectiveStatus(context, intent, true);
                }
                else if ("play".equals(directiveName)){
                    Intent broadcastPlayIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_PLAY");
                    broadcastPlayIntent.setPackage(MyApplication.instance.getPackageName());
                    MyApplication.instance.sendBroadcast(broadcastPlayIntent);

                    sendDirectiveStatus(context, intent, true);
                }
                else if ("stop".equals(directiveName)){
                    Intent broadcastStopIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_STOP");
                    broadcastStopIntent.setPackage(MyApplication.instance.getPackageName());
                    MyApplication.instance.sendBroadcast(broadcastStopIntent);

                    sendDirectiveStatus(context, intent, true);
                }
                else if ("next".equals(directiveName) || "previous".equals(directiveName)){
                    // Next and previous are acknowledged without any action.
                    sendDirectiveStatus(context, intent, true);
                }
                else if ("fastForward".equals(directiveName)){
                    Intent fastForwardIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_ADJUST_SEEK_POSITION");
                    fastForwardIntent.setPackage(MyApplication.instance.getPackageName());
                    // Skips a fixed 10000 ms, which is ten seconds forward.
                    fastForwardIntent.putExtra("seekTimeOffset", 10000L);
                    MyApplication.instance.sendBroadcast(fastForwardIntent);

                    sendDirectiveStatus(context, intent, true);
                }
                else if ("rewind".equals(directiveName)){
                    // Rewind sends the rewind action with no offset.
                    Intent broadcastRewindIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_REWIND");
                    broadcastRewindIntent.setPackage(MyApplication.instance.getPackageName());
                    MyApplication.instance.sendBroadcast(broadcastRewindIntent);

                    sendDirectiveStatus(context, intent, true);
                }
                else if ("startOver".equals(directiveName)){
                    // Start over sends the same rewind action as "rewind".
                    Intent broadcastRewindIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_REWIND");
                    broadcastRewindIntent.setPackage(MyApplication.instance.getPackageName());
                    MyApplication.instance.sendBroadcast(broadcastRewindIntent);

                    sendDirectiveStatus(context, intent, true);
                }
                else if ("adjustSeekPosition".equals(directiveName)){
                    try {
                        // A payload of {"deltaPositionMilliseconds": -30000} becomes
                        // seekTimeOffset -30000. A payload that is not an object sends nothing,
                        // and a missing field throws and is caught; success is reported in every
                        // case.
                        JsonElement jsonElement = JsonParser.parseString(directivePayload);
                        if (jsonElement instanceof JsonObject) {
                            long parsedDeltaPositionMilliseconds = jsonElement.getAsJsonObject().get("deltaPositionMilliseconds").getAsLong();

                            Intent broadcastFastForwardIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_ADJUST_SEEK_POSITION");
                            broadcastFastForwardIntent.setPackage(MyApplication.instance.getPackageName());
                            broadcastFastForwardIntent.putExtra("seekTimeOffset", parsedDeltaPositionMilliseconds);
                            MyApplication.instance.sendBroadcast(broadcastFastForwardIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sendDirectiveStatus(context, intent, true);
                }
                else if ("ChangeChannel".equals(directiveName) || "SendKeystroke".equals(directiveName)){
                    // These two directives are acknowledged without any action.
                    sendDirectiveStatus(context, intent, true);
                }

                else if ("LaunchTarget".equals(directiveName) && "3.1".equals(directivePayloadVersion)){
                    String parsedIdentifier = null;

                    try {
                        JsonElement jsonElement = JsonParser.parseString(directivePayload);
                        if (jsonElement instanceof JsonObject) {
                            parsedIdentifier = jsonElement.getAsJsonObject().get("identifier").getAsString();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Either identifier opens the first cached result, not a title chosen by the
                    // identifier.
                    if ("uri.for.play.something".equals(parsedIdentifier) || "uri.for.play.something.else".equals(parsedIdentifier)) {

                        String searchArray;
                        JSONObject jsonObject;

                        YondooResultModel yondooResultModel;

                        searchArray = AppPreferences.getPrefs(MyApplication.instance.getApplicationContext(), "SEARCH_ARRAY");

                        try {
                            JSONArray jsonArray = new JSONArray(searchArray);
                            // An empty cached array makes getJSONObject throw JSONException, which
                            // is caught, so no screen opens.
                            jsonObject = jsonArray.getJSONObject(0);
                            yondooResultModel = new Gson().fromJson(jsonObject.toString(), YondooResultModel.class);

                            MyApplication.instance.startActivity(
                                    YFDetailsActivity.createIntentYondooForSearch(MyApplication.instance.getApplicationContext(),
                                            yondooResultModel.getId(), yondooResultModel.getProvider(), 0)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    sendDirectiveStatus(context, intent, true);
                }
                else if ("CurrentCapabilities".equals(directiveName)) {
                    // Acknowledged without any action.
                    sendDirectiveStatus(context, intent, true);
                }
                else {
                    // Any other directive name is reported as failed.
                    sendDirectiveStatus(context, intent, false);
                }
            }
        }

        else if ("com.amazon.alexa.vsk_app_agent_api.ACTION_REPORT_CAPABILITIES".equals(action)) {
            DynamicCapabilitiesClient capabilitiesClient = MyApplication.instance.capabilitiesClient;
            // onReceive runs on the main thread, so the report runs on its own single-thread
            // executor, and a new one is created for each broadcast.
            Executor executor = Executors.newSingleThreadExecutor();
            executor.execute(new ReportCapabilitiesTask(capabilitiesClient, 0));
        }
    }
}
