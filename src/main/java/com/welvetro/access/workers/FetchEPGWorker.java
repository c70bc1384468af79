/*
 * Downloads programme-guide data for the locally stored channels as a background WorkManager job
 * and hands the parsed result to a separate save task. doWork reads the login token, then builds a
 * JSON request holding either a timeshift flag or a one-day date window, plus the channel list. It
 * posts the request synchronously and branches on HTTP success, parse success and the status code
 * inside the body. Success returns right after queuing EpgSaveTask; a stop during the request
 * returns failure, and the other outcomes are logged or broadcast and end in a retry.
 * insertChannel separately registers one stored channel as a row in the system TV provider and
 * returns its id.
 */
package com.welvetro.access.workers;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.tv.TvContract;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.EPGModel;
import com.welvetro.access.utils.MyTvInputService;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.ApiService;
import unnamed.ChannelDao;
import unnamed.ChannelDatabase;
import unnamed.ChannelLookupTask;
import unnamed.ChannelQueryTask;
import unnamed.EpgSaveTask;
import unnamed.ErrorLogger;
import unnamed.JsonParser;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.QueryUtils;
import unnamed.TypeToken;

/**
 * The mode flag is fixed at construction from the input data, so one instance always makes the
 * same kind of request; the context field is reused for preferences, broadcasts and the content
 * resolver.
 */
public class FetchEPGWorker extends Worker {
    /**
     * When true, the request asks for timeshift "0" instead of a start_date/end_date window.
     */
    public boolean is4HoursEpg = false;
    public final Context context;

    public FetchEPGWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;

        Data inputData = workerParams.getInputData();
        // The key must match what the enqueuing code puts into the input Data; a mismatch silently
        // yields the default false and a date-window request.
        is4HoursEpg = inputData.getBoolean("is4hoursEPG", false);
        Logger2.log("EPG Data Download process started" + getId());
    }

    @Override
    public final void onStopped() {
        Logger2.log("EPG Data Download process stopped" + getId());
    }

    @NonNull
    @Override
    public final Result doWork() {
        // The empty default lets a missing token be caught by the isEmpty check below; both
        // missing-token cases return success, so the job is not rescheduled.
        String token = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("LOGIN_TOKEN", "");


        if (token == null) {
            Logger2.warn("Token is null so EPG API is not executed.");
            return Result.success();
        } else {
            if (token.isEmpty()) {
                Logger2.warn("Token is empty so EPG API is not executed.");
                return Result.success();
            }
        }
        // The API client is built from the middleware address held in settings, so the request
        // goes to whatever server is configured at run time.
        ApiService apiService = (ApiService) ApiClient.getClient(PreferenceStore.getSettings(context).getMiddleware()).createService();

        JSONObject inputData = new JSONObject();
        try {
            if (is4HoursEpg) {
                inputData.put("timeshift", "0");//4hours
            } else {
                // The stored start instant is formatted as a day and one day is added for
                // end_date; a stored time on the last day of a month gives an end_date on the
                // first of the next month, because Calendar rolls the month over.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(PreferenceStore.getLong(context, "EPG_Start_Date"));

                String start_date = simpleDateFormat.format(calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                String end_date = simpleDateFormat.format(calendar.getTime());
                inputData.put("start_date", start_date);
                inputData.put("end_date", end_date);
            }

            JSONArray channelArray = new JSONArray();
            ChannelDao channelDao = ChannelDatabase.instance.channelDao();
            long profileId = ChannelDatabase.getProfileId();
            // Blocking query for the current profile's channels; each element is put into the JSON
            // array as-is, so the request carries whatever values ChannelQueryTask returns.
            List allChannelList = (List) QueryUtils.performBlocking(channelDao.database, true, false, new ChannelQueryTask(profileId, 0));

            for (int i = 0; i < allChannelList.size(); i++) channelArray.put(allChannelList.get(i));
            // With no stored channels the request falls back to timeshift mode even when a date
            // window was already set, so both kinds of keys may be sent together.
            if (channelArray.length() == 0) inputData.put("timeshift", "0");
            inputData.put("channel_number", channelArray);
            // The presence of timeshift picks the log line; the else branch is reached only when
            // the date keys were put, so getString finds them there.
            if (inputData.has("timeshift")) Logger2.log("Initial EPG fetch started for 2 hours");
            else
                Logger2.log("EPG downloaded for start_date=" + inputData.getString("start_date") + " end_date=" + inputData.getString("end_date"));

            inputData.put("device_timezone", MasterActivity.getCurrentTimezoneOffset());

            // execute() runs the call synchronously on the worker thread, so doWork blocks until
            // the server answers or the call throws.
            ApiResponse response = apiService.getEpgListByChannels(token, RequestBody.create(inputData.toString(), MediaType.parse("application/json; charset=utf-8"))).execute();
            // If the job was stopped while waiting, the response is discarded and failure is
            // returned instead of saving guide data for a cancelled run.
            if (this.isStopped()) {
                Logger2.log("FetchEPGWorker is cancelled " + getId());
                return Result.failure();
            }

            Response rawResponse = response.raw;
            String body = (String) response.body;
            // A non-2xx code or a null body skips parsing and falls through to the retry at the
            // end.
            if (rawResponse.isSuccessful() && body != null) {
                JsonParser parser = new JsonParser();
                EPGModel epgModel = parser.fromJson(new StringReader(body), new TypeToken<>(EPGModel.class));
                if (epgModel != null) {
                    // This is the application-level status inside the JSON, separate from the HTTP
                    // code already checked.
                    if (epgModel.getStatusCode() == 200) {
                        // Version and last-sync preferences are written only while no EPG version
                        // is stored, so later successful fetches leave the recorded values
                        // untouched.
                        if (PreferenceStore.getString(context, "EPG_VERSION_PREF").isEmpty()) {
                            Logger2.log("Updating EPG Version");
                            List<EPGModel.ResponseObjectExtra> extra = epgModel.getResponse_object_extra();
                            if (extra != null && !extra.isEmpty()) {
                                // Only the first extra entry is read; each version is saved only
                                // when non-null, so a missing field keeps its old preference
                                // value.
                                final EPGModel.ResponseObjectExtra versionResponse = extra.get(0);
                                if (versionResponse.getEpgVersion() != null) {
                                    MasterActivity.getDefaultPreferences(context).edit().putString("EPG_VERSION_PREF", versionResponse.getEpgVersion()).apply();
                                    Logger2.log("EPG Data downloaded for EPG Version " + versionResponse.getEpgVersion());
                                }
                                if (versionResponse.getChannel_version() != null) {
                                    MasterActivity.getDefaultPreferences(context).edit().putString("CHANNEL_VERSION_PREF", versionResponse.getChannel_version()).apply();
                                    Logger2.log("EPG Data downloaded for Channel Version " + versionResponse.getChannel_version());
                                }
                            }
                            // The last-sync time is stored as display text in 12-hour form with an
                            // AM/PM marker, alongside the device time zone id so the shown time
                            // can be interpreted later.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM, yyyy - hh:mma", Locale.ENGLISH);
                            Calendar calendar = Calendar.getInstance();
                            PreferenceStore.putString(context, "EPGLastSyncTimeShow", simpleDateFormat.format(calendar.getTimeInMillis()));
                            PreferenceStore.putString(context, "EPGLastSyncTimeZone", Calendar.getInstance().getTimeZone().getID());
                            PreferenceStore.putBoolean(context, "isEPGDataRemoved", false);
                        }

                        // The save runs on its own single-thread executor; shutdown stops new
                        // submissions but lets the queued task run, so success is returned before
                        // the data is written and a save failure does not change the work result.
                        ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
                        saveExecutor.execute(new EpgSaveTask(this, epgModel, is4HoursEpg));
                        saveExecutor.shutdown();
                        return Result.success();
                    } else {
                        // On a non-200 status the request JSON and raw body are reported, a
                        // failure broadcast goes out only when the notify preference is set, and a
                        // refreshGuideTiming broadcast is always sent; this branch has no return,
                        // so it ends in Result.retry.
                        Analytics.getInstance().logCount(MasterActivity.countSubscribedPackages(), "SubscribedPackageCount");
                        Exception exception = new Exception("EPG Downloading facing issues \n" + "URL=" + PreferenceStore.getSettings(getApplicationContext()).getMiddleware() + "/apiv2/channels/epg_list_by_channels\n" + "DeviceId=" + MasterActivity.getDeviceID() + "\n" + "JSON=" + inputData.toString() + " res:" + body);
                        ErrorLogger.report(exception);
                        if (PreferenceStore.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                            Intent intent = new Intent();
                            intent.setAction("ACTION_EPG_CHANGED");
                            intent.putExtra("result", "fail");
                            intent.putExtra("message", epgModel.getExtraData());
                            intent.putExtra("response", body);
                            // setPackage limits delivery to receivers in this app.
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }
                        Intent intent = new Intent("refreshGuideTiming");
                        intent.putExtra("error", epgModel.getExtraData());
                        intent.putExtra("response", body);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                } else {
                    // The response body could not be parsed into an EPG model
                    Analytics.getInstance().logCount(MasterActivity.countSubscribedPackages(), "SubscribedPackageCount");
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(PreferenceStore.getLong(context, "EPG_Start_Date"));
                    simpleDateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    simpleDateFormat.format(calendar.getTime());
                    Exception exception = new Exception("EPG Downloading facing issues \n" + "URL=" + PreferenceStore.getSettings(getApplicationContext()).getMiddleware() + "/apiv2/channels/epg_list_by_channels\n" + "Input_data=" + inputData + " res:" + body);
                    ErrorLogger.report(exception);
                    Logger2.log("EPG Data facing issues " + body);
                    // These are the same notifications as in the non-200 branch, but with null
                    // message and error extras, since there is no model to read extra data from.
                    if (PreferenceStore.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_EPG_CHANGED");
                        intent.putExtra("result", "fail");
                        intent.putExtra("message", (String) null);
                        intent.putExtra("response", body);
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                    Intent intent = new Intent("refreshGuideTiming");
                    intent.putExtra("error", (String) null);
                    intent.putExtra("response", body);
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
            } else {
                // An HTTP failure is only logged, not reported or broadcast, before the retry.
                Logger2.log("EPG Data facing issues " + rawResponse.code() + " body=" + body);
            }
        } catch (Exception e) {
            // Any exception, whether from building the JSON, the database query, the network call
            // or parsing, is reported with the request JSON as built so far and then retried.
            e.printStackTrace();
            Logger2.log("EPG Data facing issues " + e);
            Exception ex = new Exception("EPG Data facing issues " + e + "\n" + "URL=" + PreferenceStore.getSettings(getApplicationContext()).getMiddleware() + "/apiv2/channels/epg_list_by_channels\n" + "DeviceId=" + MasterActivity.getDeviceID() + "\n" + "JSON=" + inputData.toString());
            ErrorLogger.report(ex);
        }

        // Every path that did not return ends here: HTTP failure, non-200 status, an unparsable
        // body or an exception. WorkManager then reschedules the job by its backoff policy.
        return Result.retry();
    }

    /**
     * Looks up a stored channel by number for the current profile with a blocking query and, if
     * found, inserts it into the system TV provider's channel table. Returns the new row id, or -1
     * when the channel is not found, the insert yields no URI, or an exception is thrown.
     */
    public final long insertChannel(int number) {
        Context context = this.context;
        ContentValues values = new ContentValues();
        ChannelDao channelDao = ChannelDatabase.instance.channelDao();
        long profileId = ChannelDatabase.getProfileId();
        ChannelDataModel model = (ChannelDataModel) QueryUtils.performBlocking(channelDao.database, true, false, new ChannelLookupTask(number, profileId, 0));
        if (model != null) {
            try {
                ComponentName comName =
                        new ComponentName(context.getPackageName(), MyTvInputService.class.getCanonicalName());
                // The input id ties the row to MyTvInputService in this package, so the system
                // lists the channel under this app's TV input.
                String inputId = TvContract.buildInputId(comName);
                values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, model.getChannel_name());
                // The display number is filled from the channel id field, not from the number used
                // for the lookup.
                values.put(TvContract.Channels.COLUMN_DISPLAY_NUMBER, model.getChannel_id());
                values.put(TvContract.Channels.COLUMN_SEARCHABLE, 1);
                values.put(TvContract.Channels.COLUMN_INPUT_ID, inputId);
                values.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_OTHER);
                // App-link URI in Intent.toUri form that opens this package, with the channel's
                // EPG map id in the path.
                values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, "yondoo://live/" + model.getEpg_map_id() + "#Intent;scheme=yondoo;package=com.welvetro.access;end");
                Uri uri = context.getContentResolver().insert(TvContract.Channels.CONTENT_URI, values);
                if (uri != null) {
                    // parseId takes the trailing path segment of the returned URI as the row id.
                    return ContentUris.parseId(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.report(e);
            }
        }
        return -1;
    }
}
