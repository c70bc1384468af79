/*
 * Receives voice-control broadcasts and turns each directive into an app action. Search directives
 * match the spoken text against results stored under SEARCH_ARRAY to open a detail screen or a
 * results screen. Playback commands are relayed as broadcasts limited to this package. After a
 * handled directive, the sender's response PendingIntent, when present, gets
 * EXTRA_DIRECTIVE_STATUS true, while unrecognised directives get false. A capabilities-report
 * request instead starts ReportCapabilitiesRunnable on a background executor.
 */
package com.welvetro.access.alexa.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.welvetro.access.activities.YFActivity;
import com.welvetro.access.activities.YFDetailsActivity;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.yondoo.YondooResultModel;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonNode;
import unnamed.FormatHolder;
import unnamed.JsonObjectNode;
import unnamed.JsonParser;
import unnamed.Logger2;
import unnamed.ReportCapabilitiesRunnable;
import unnamed.JsonTextParser;
import unnamed.PreferenceStore;

public class AlexaDirectiveReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Both values are used below; if either is null, handling ends without any reply.
        if (context == null || intent == null) {
            return;
        }
        if ("com.amazon.alexa.vsk_app_agent_api.ACTION_ALEXA_DIRECTIVE".equals(intent.getAction())) {
            intent.getStringExtra("EXTRA_DIRECTIVE_NAMESPACE");
            String directiveName = intent.getStringExtra("EXTRA_DIRECTIVE_NAME");
            String directivePayload = intent.getStringExtra("EXTRA_DIRECTIVE_PAYLOAD");
            String payloadVersion = intent.getStringExtra("EXTRA_DIRECTIVE_PAYLOAD_VERSION");
            // Without a directive name nothing runs and no status is sent back.
            if (directiveName != null) {
                if ("SearchAndPlay".equals(directiveName)) {
                    YondooResultModel yondooResultModel = null;
                    // SEARCH_ARRAY holds a JSON array of search results saved elsewhere. Each
                    // element is serialised again and mapped to a YondooResultModel before its
                    // title is tested.
                    String searchInformation = PreferenceStore.getString(MyApplication.instance.getApplicationContext(), "SEARCH_ARRAY");
                    try {
                        JSONArray searchArray = new JSONArray(searchInformation);
                        for (int i = 0; i < searchArray.length(); i++) {
                            JSONObject searchItem = searchArray.getJSONObject(i);
                            YondooResultModel candidate = (YondooResultModel) new JsonParser().fromJson(YondooResultModel.class, searchItem.toString());
                            // Matching is a case-insensitive substring test and the first hit in
                            // stored order wins. For example, payload "star" picks "Lone Star
                            // Days" even if "Star Trail" comes later.
                            if (candidate.getTitle().toLowerCase().contains(directivePayload.toLowerCase())) {
                                yondooResultModel = candidate;
                                break;
                            }
                        }

                    } catch (JSONException e) {
                        // A parse failure is only logged. If nothing matched, no screen opens, but
                        // control still reaches the success reply below.
                        Logger2.logException(e);
                    }
                    // Only open the details screen when a stored result matches the request
                    if (yondooResultModel != null) {
                        yondooResultModel.getTitle();
                        MyApplication application = MyApplication.instance;
                        // The activity is started from the application context, not an activity,
                        // so FLAG_ACTIVITY_NEW_TASK is required. It uses the provider-string
                        // factory with come-from 0.
                        application.startActivity(YFDetailsActivity.createIntentYondooForSearch(application.getApplicationContext(), yondooResultModel.getId(), yondooResultModel.getProvider(), 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else if ("SearchAndDisplayResults".equals(directiveName)) {
                    ArrayList arrayList = new ArrayList();
                    String searchInformation = PreferenceStore.getString(MyApplication.instance.getApplicationContext(), "SEARCH_ARRAY");
                    try {
                        JSONArray searchArray = new JSONArray(searchInformation);
                        // Unlike SearchAndPlay, this keeps every matching result, in stored order,
                        // rather than stopping at the first.
                        for (int i = 0; i < searchArray.length(); i++) {
                            JSONObject searchItem = searchArray.getJSONObject(i);
                            YondooResultModel yondooResultModel = (YondooResultModel) new JsonParser().fromJson(YondooResultModel.class, searchItem.toString());
                            if (yondooResultModel.getTitle().toLowerCase().contains(directivePayload.toLowerCase())) {
                                arrayList.add(yondooResultModel);
                            }
                        }
                    } catch (JSONException e) {
                        Logger2.logException(e);
                    }
                    // The results screen is launched even when nothing matched, with an empty list
                    // and the spoken text as searchText.
                    Intent displayIntent = new Intent();
                    displayIntent.setAction("com.example.vskfiretv.ACTION_SEARCH_DISPLAY");
                    displayIntent.setClassName(MyApplication.instance.getPackageName(), YFActivity.class.getName());
                    displayIntent.setFlags(335544320);
                    displayIntent.putExtra("searchText", directivePayload);
                    displayIntent.putParcelableArrayListExtra("searchedMovies", arrayList);
                    MyApplication.instance.startActivity(displayIntent);
                } else if ("pause".equals(directiveName)) {
                    Intent broadcastIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_PAUSE");
                    // setPackage limits delivery to receivers inside this app, so other apps never
                    // see playback commands.
                    broadcastIntent.setPackage(MyApplication.instance.getPackageName());
                    MyApplication.instance.sendBroadcast(broadcastIntent);
                } else if ("play".equals(directiveName)) {
                    Intent broadcastIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_PLAY");
                    broadcastIntent.setPackage(MyApplication.instance.getPackageName());
                    MyApplication.instance.sendBroadcast(broadcastIntent);
                } else if ("stop".equals(directiveName)) {
                    Intent broadcastIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_STOP");
                    broadcastIntent.setPackage(MyApplication.instance.getPackageName());
                    MyApplication.instance.sendBroadcast(broadcastIntent);
                } else if ("next".equals(directiveName) || "previous".equals(directiveName)) {
                    // Nothing to do here; reported back as handled.
                } else if ("fastForward".equals(directiveName)) {
                    // Fast forward is sent as a seek adjustment with a fixed offset of 10000 ms,
                    // 10 seconds ahead, rather than as an action of its own.
                    Intent broadcastIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_ADJUST_SEEK_POSITION");
                    broadcastIntent.setPackage(MyApplication.instance.getPackageName());
                    broadcastIntent.putExtra("seekTimeOffset", 10000L);
                    MyApplication.instance.sendBroadcast(broadcastIntent);
                } else if ("rewind".equals(directiveName)) {
                    Intent broadcastIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_REWIND");
                    broadcastIntent.setPackage(MyApplication.instance.getPackageName());
                    MyApplication.instance.sendBroadcast(broadcastIntent);
                } else if ("startOver".equals(directiveName)) {
                    // startOver sends the same rewind action as rewind, so receivers cannot tell
                    // the two apart.
                    Intent broadcastIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_REWIND");
                    broadcastIntent.setPackage(MyApplication.instance.getPackageName());
                    MyApplication.instance.sendBroadcast(broadcastIntent);
                } else if ("adjustSeekPosition".equals(directiveName)) {
                    try {
                        // The payload must be a JSON object holding deltaPositionMilliseconds. A
                        // non-object payload sends nothing, and any parse or lookup error is
                        // swallowed, yet the directive is still reported as handled.
                        JsonNode payloadNode = JsonTextParser.parse(directivePayload);
                        if (payloadNode instanceof JsonObjectNode) {
                            long seekOffset = ((JsonNode) payloadNode.asObject().members.get("deltaPositionMilliseconds")).asLong();
                            Intent broadcastIntent = new Intent("com.example.vskfiretv.ACTION_PLAYBACK_ADJUST_SEEK_POSITION");
                            broadcastIntent.setPackage(MyApplication.instance.getPackageName());
                            broadcastIntent.putExtra("seekTimeOffset", seekOffset);
                            MyApplication.instance.sendBroadcast(broadcastIntent);
                        }
                    } catch (Exception ignored) {
                    }
                } else if (!"ChangeChannel".equals(directiveName) && !"SendKeystroke".equals(directiveName)) {
                    // LaunchTarget is handled only for payload version 3.1; any other version
                    // falls through to the failure reply below.
                    if ("LaunchTarget".equals(directiveName) && "3.1".equals(payloadVersion)) {
                        Object identifier = null;
                        try {
                            JsonNode payloadNode = JsonTextParser.parse(directivePayload);
                            if (payloadNode instanceof JsonObjectNode) {
                                identifier = ((JsonNode) payloadNode.asObject().members.get("identifier")).asString();
                            }
                        } catch (Exception ignored) {

                        }
                        // Either recognised identifier opens the first stored search result, not a
                        // result tied to the identifier. An empty or unreadable array throws
                        // JSONException, which is only logged.
                        if ("uri.for.play.something".equals(identifier) || "uri.for.play.something.else".equals(identifier)) {
                            String searchInformation = PreferenceStore.getString(MyApplication.instance.getApplicationContext(), "SEARCH_ARRAY");
                            try {
                                JSONObject firstResult = new JSONArray(searchInformation).getJSONObject(0);
                                YondooResultModel yondooResultModel = (YondooResultModel) new JsonParser().fromJson(YondooResultModel.class, firstResult.toString());
                                yondooResultModel.getTitle();
                                MyApplication application = MyApplication.instance;
                                application.startActivity(YFDetailsActivity.createIntentYondooForSearch(application.getApplicationContext(), yondooResultModel.getId(), yondooResultModel.getProvider(), 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } catch (JSONException e) {
                                Logger2.logException(e);
                            }
                        }
                    } else if ("CurrentCapabilities".equals(directiveName)) {
                        // Nothing to do here; reported back as handled.
                    } else {
                        // A failure status goes back only for directives not matched above. The
                        // return stops the success reply below from being sent as well.
                        PendingIntent pendingIntent = intent.getParcelableExtra("EXTRA_DIRECTIVE_RESPONSE_PENDING_INTENT");
                        if (pendingIntent != null) {
                            Intent resultIntent = new Intent().putExtra("EXTRA_DIRECTIVE_STATUS", false);
                            try {
                                // A cancelled response target is ignored, and no retry is made.
                                pendingIntent.send(context, 0, resultIntent);
                            } catch (PendingIntent.CanceledException ignored) {
                            }
                        }
                        return;
                    }
                }
                // Every directive that is not rejected reaches this point, including ones whose
                // payload failed to parse or matched nothing.
                PendingIntent pendingIntent = intent.getParcelableExtra("EXTRA_DIRECTIVE_RESPONSE_PENDING_INTENT");
                if (pendingIntent != null) {
                    Intent resultIntent = new Intent().putExtra("EXTRA_DIRECTIVE_STATUS", true);
                    try {
                        pendingIntent.send(context, 0, resultIntent);
                    } catch (PendingIntent.CanceledException ignored) {
                    }
                }
            }
        } else if ("com.amazon.alexa.vsk_app_agent_api.ACTION_REPORT_CAPABILITIES".equals(intent.getAction())) {
            FormatHolder dependencyGraph = MyApplication.instance.dependencyGraph;
            // Each capabilities request gets its own new single-thread executor, so the report
            // runs off the receiver's thread and onReceive returns without waiting for it.
            Executor executor = Executors.newSingleThreadExecutor();
            executor.execute(new ReportCapabilitiesRunnable(dependencyGraph, 0));
        }
    }
}
