/*
 * Downloads the programme guide for the stored channel numbers, either a four-hour window
 * (timeshift "0") or one calendar day starting at EPG_Start_Date. A parsed 200 response is handed
 * to an EpgSyncTask on its own single thread. When isEPGDataRemoved is set or EPG_VERSION_PREF is
 * "-", the stored guide is reset first, the versions and sync times from the response are saved,
 * and the flag is cleared. saveEpgData stores the events and, after the four-hour run, relists
 * channels in the system TV provider and either queues the day's download or marks the download
 * complete. Non-200 and null-parse responses are recorded and broadcast; other failures only end
 * the work.
 */
package com.norvovik.access.workers;

import unnamed.ApiService;
import unnamed.ChannelRepository;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.tv.TvContract;
import android.net.Uri;
import android.preference.PreferenceManager;
import com.norvovik.access.comman.DebugLog;

import androidx.work.WorkManager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvovik.access.activities.EpgSyncTask;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.Constants;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;
import com.norvovik.access.model.epg.EPGModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.utils.MyTvInputService;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FetchEPGWorker extends Worker {
    /**
     * The unique work name: guide downloads run one after the other.
     */
    public static final String WORK_NAME = "FetchEPGWorker";

    public final Context context;
    /**
     * Read once from the request's is4hoursEPG input, false when absent, so each queued request
     * carries its own window; true selects the four-hour download.
     */
    public boolean is4HoursEpg = false;

    public FetchEPGWorker (Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        is4HoursEpg = params.getInputData().getBoolean("is4hoursEPG", false);
    }

    @Override
    public final Result doWork() {

        String tokenKey = PreferenceManager.getDefaultSharedPreferences(context).getString("LOGIN_TOKEN", "");

        // A missing token ends the run as a success, not a failure, so WorkManager marks it done
        // without retry and anything appended after it under WORK_NAME still runs.
        if (tokenKey == null) {
            DebugLog.log("Token is null so EPG API is not executed.");
            return Result.success();
        } else if (tokenKey.isEmpty()) {
            DebugLog.log("Token is empty so EPG API is not executed.");
            return Result.success();
        }

        ApiService service = APIClient.getClient(AppPreferences.loadProvision(context).getMiddleware()).create(ApiService.class);
        JSONObject inputData = new JSONObject();
        try {
            if (is4HoursEpg) {
                inputData.put("timeshift", "0");
            }else {
                String strDate;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Calendar calendarObj = Calendar.getInstance();
                // The day window is formatted in the device's time zone. start_date is the day
                // holding EPG_Start_Date and end_date is the next day, and Calendar.add rolls the
                // 31st into the next month's 1st.
                calendarObj.setTimeInMillis(AppPreferences.getLong(context, "EPG_Start_Date"));
                strDate = format.format(calendarObj.getTime());
                calendarObj.add(Calendar.DATE, 1);
                String endDate = format.format(calendarObj.getTime());

                inputData.put("start_date" , strDate);
                inputData.put("end_date" , endDate);
            }
            // The request covers only the channels already stored, so FetchChannelListWorker's
            // save has to run first for a complete guide; it queues this worker only after
            // storing.
            inputData.put("channel_number" , ChannelRepository.getChannelNumbers());
            inputData.put("device_timezone", MasterActivity.getCurrentTimezoneOffset());

            MediaType mediaType = null;
            try {
                mediaType = MediaType.get("application/json; charset=utf-8");
            } catch (IllegalArgumentException e) {
                // an unparsable media type leaves the body untyped
            }
            // For a four-hour request the body looks like
            // {"timeshift":"0","channel_number":…,"device_timezone":…}; the day request has
            // start_date and end_date instead of timeshift.
            RequestBody requestBody = RequestBody.create(inputData.toString(), mediaType);
            Call<String> call  = service.getEpgListByChannels(tokenKey, requestBody);

            // Blocks until the response arrives. Any exception in this outer block, from JSON
            // building or the network, is recorded by the outer catch and fails the run.
            Response<String> response = call.execute();
            if (response.isSuccessful()) {
                String value = response.body();

                if (value != null) {
                    Context appContext = getApplicationContext();
                    try {
                        EPGModel epgModel = null;
                        epgModel = new Gson().fromJson(new StringReader(value), TypeToken.get(EPGModel.class));

                        if (epgModel != null) {
                            // A successful HTTP response is not enough; the parsed statusCode must
                            // also be 200.
                            if (epgModel.getStatusCode() == 200) {
                                boolean isEPGDataRemoved = AppPreferences.getBoolean(context, "isEPGDataRemoved");
                                String epgVersionPref = AppPreferences.getPrefs(context, "EPG_VERSION_PREF");
                                // The versions and sync times are written only in this reset
                                // branch; otherwise the stored values stay as they were.
                                if (isEPGDataRemoved || epgVersionPref.equals("-")) {
                                    ChannelRepository.resetEpgData();

                                    List<EPGModel.ResponseObjectExtra> responseObjectExtraList = epgModel.getResponse_object_extra();
                                    if (responseObjectExtraList != null && !responseObjectExtraList.isEmpty()) {
                                        // Only the first extra entry is read, and a null version
                                        // leaves the stored preference unchanged.
                                        EPGModel.ResponseObjectExtra responseObjectExtra = responseObjectExtraList.get(0);
                                        String epgVersion = responseObjectExtra.getEpgVersion();
                                        if (epgVersion != null) {
                                            // apply() writes asynchronously, so the stored version
                                            // may lag briefly behind this line.
                                            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("EPG_VERSION_PREF", epgVersion).apply();
                                        }
                                        String channelVersion = responseObjectExtra.getChannel_version();
                                        if (channelVersion != null) {
                                            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CHANNEL_VERSION_PREF", channelVersion).apply();
                                        }
                                    }

                                    // The time part of a sync at 15:07 renders as 03:07PM, after
                                    // the day, full month name and year.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM, yyyy - hh:mma",Locale.ENGLISH);
                                    AppPreferences.savePrefs(context,"EPGLastSyncTimeShow",simpleDateFormat.format(Calendar.getInstance().getTimeInMillis()));

                                    AppPreferences.savePrefs(context,"EPGLastSyncTimeZone",Calendar.getInstance().getTimeZone().getID());
                                    // The raw millisecond time and the zone ID are kept alongside
                                    // the display string.
                                    AppPreferences.savePrefs(context,"EPG_SYNC_TIME",Calendar.getInstance().getTimeInMillis());
                                    // Clearing the flag stops later channel and guide runs from
                                    // wiping their data again until something sets it.
                                    AppPreferences.savePrefs(context, "isEPGDataRemoved", false);

                                }

                                // doWork does not wait for the save: shutdown only stops the
                                // thread once the task finishes, so the success returned below
                                // means the task was started, not that events are stored.
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                executor.execute(new EpgSyncTask(2, this, epgModel, is4HoursEpg));
                                executor.shutdown();
                            } else {

                                // The subscribed-package count is attached to the crash report
                                // before the non-200 exception is recorded.
                                FirebaseCrashlytics.getInstance().setCustomKey("SubscribedPackageCount", MasterActivity.countSubscribedPackages());
                                ExceptionHandler.recordException(new Exception("EPG Downloading facing issues \nURL="+
                                        AppPreferences.loadProvision(appContext).getMiddleware()+"/apiv2/channels/epg_list_by_channels\nChannelList="+
                                        ChannelRepository.getChannelNumbers()+"\nDeviceId="+MasterActivity.getDeviceID()+
                                        " res:" + value));

                                if (AppPreferences.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                                    // Same broadcast pattern as the channel worker: the optional
                                    // ACTION_EPG_CHANGED and the unconditional refreshGuideTiming,
                                    // both limited to this package.
                                    context.sendBroadcast(new Intent("ACTION_EPG_CHANGED").putExtra("result", "fail").putExtra("message", epgModel.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                                }
                                context.sendBroadcast(new Intent("refreshGuideTiming").putExtra("error", epgModel.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                                return Result.failure();

                            }
                        } else {

                            FirebaseCrashlytics.getInstance().setCustomKey("SubscribedPackageCount", MasterActivity.countSubscribedPackages());
                            String strDate,endDate;
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            Calendar calendarObj = Calendar.getInstance();
                            calendarObj.setTimeInMillis(AppPreferences.getLong(context, "EPG_Start_Date"));
                            strDate = format.format(calendarObj.getTime());
                            calendarObj.add(Calendar.DATE, 1);
                            endDate = format.format(calendarObj.getTime());
                            // Unlike the non-200 report, this one includes the request body that
                            // was sent.
                            ExceptionHandler.recordException(new Exception("EPG Downloading facing issues \nURL="+
                                    AppPreferences.loadProvision(appContext).getMiddleware()+"/apiv2/channels/epg_list_by_channels\nInput_data="+inputData + " res:" + value));

                            if (AppPreferences.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                                context.sendBroadcast(new Intent("ACTION_EPG_CHANGED").putExtra("result", "fail").putExtra("message", epgModel != null ? epgModel.getExtraData() : null).putExtra("response", value).setPackage(context.getPackageName()));
                            }
                            context.sendBroadcast(new Intent("refreshGuideTiming").putExtra("error", epgModel != null ? epgModel.getExtraData() : null).putExtra("response", value).setPackage(context.getPackageName()));
                            return Result.failure();

                        }
                    } catch (Exception e) {
                        // A parse error is recorded without the body and fails the run.
                        ExceptionHandler.recordException(e);
                        return Result.failure();
                    }
                }else{
                    return Result.failure();
                }
            }else{
                return Result.failure();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            return Result.failure();
        }

        return Result.success();
    }

    /**
     * Queues a guide download (the next four hours, or the day from EPG_Start_Date) for when the
     * network is up; downloads run one after the other.
     */
    public static void enqueue(Context context, boolean is4HoursEpg) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FetchEPGWorker.class)
                .setConstraints(constraints)
                .setInputData(new Data.Builder().putBoolean("is4hoursEPG", is4HoursEpg).build())
                .addTag("EPG")
                .build();
        // APPEND_OR_REPLACE chains this request after any pending or running guide download, and
        // starts a fresh chain if the existing one failed or was cancelled.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request);
    }

    public static void cancel(Context context) {
        // Cancels every request in the WORK_NAME chain, including an appended day download.
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME);
    }

    /**
     * Stores the downloaded programmes (EpgSyncTask kind 2); after the four-hour download the TV
     * provider's channels are listed and the day's guide queued. The screens are told.
     */
    public final void saveEpgData(EPGModel epgModel, boolean is4HoursEpg) {
        // Events must be non-null, because size() in the log line would throw on null.
        List<ChannelEvent> events = epgModel.getEvents();
        ChannelRepository.saveEvents(events);
        DebugLog.log("EPG Data downloaded: events=" + events.size() + " is4HoursEpg=" + is4HoursEpg);
        // For example, the first four-hour run with isSingleDayDataDownloaded unset queues the day
        // download; that run then sets the flag and marks COMPLETED. Later four-hour runs find the
        // flag set and mark COMPLETED directly.
        if (is4HoursEpg) {
            insertTvChannels();
            if (!AppPreferences.getBoolean(context, "isSingleDayDataDownloaded")) {
                enqueue(context, false);
            } else {
                AppPreferences.savePrefs(context, "isEPGDownloaded", Constants.EPG_DOWNLOAD_STATUS.COMPLETED);
            }
        } else {
            AppPreferences.savePrefs(context, "isSingleDayDataDownloaded", true);
            AppPreferences.savePrefs(context, "isEPGDownloaded", Constants.EPG_DOWNLOAD_STATUS.COMPLETED);
        }
        // The success broadcast carries the window type so receivers can tell the four-hour and
        // day results apart.
        context.sendBroadcast(new Intent("ACTION_EPG_CHANGED").putExtra("result", "success").putExtra("is4hoursEPG", is4HoursEpg).setPackage(context.getPackageName()));
        context.sendBroadcast(new Intent("refreshGuideTiming").setPackage(context.getPackageName()));
    }

    /**
     * Lists the subscribed channels in the system TV provider (on a live-TV device), replacing the
     * rows listed before.
     */
    public final void insertTvChannels() {
        // Without the live-TV feature nothing is listed and existing provider rows are left as
        // they are.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_TV)) {
            return;
        }
        String inputId = TvContract.buildInputId(new ComponentName(context.getPackageName(), MyTvInputService.class.getCanonicalName()));
        // All rows for this input are removed first, so relisting does not duplicate channels.
        context.getContentResolver().delete(TvContract.buildChannelsUriForInput(inputId), null, null);
        for (ChannelDataModel channel : ChannelRepository.getChannels()) {
            // The returned row id is ignored; a channel that fails to insert is recorded inside
            // insertTvChannel, and the loop continues.
            insertTvChannel(channel.getChannelId());
        }
    }

    /**
     * Returns the new provider row id, or -1 when the channel is not in the repository, the insert
     * returns null, or it throws.
     */
    public final long insertTvChannel(int channelId) {

        Context context =  this.context;
        long resultId = -1;

        ContentValues values = new ContentValues();

        ChannelDataModel channelDataModel = ChannelRepository.getChannel(channelId);
        if (channelDataModel != null) {
            try {
                String inputId = TvContract.buildInputId(new ComponentName(context.getPackageName(), MyTvInputService.class.getCanonicalName()));
                values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, channelDataModel.getChannel_name());
                // The channel's id doubles as the number shown in the system guide.
                values.put(TvContract.Channels.COLUMN_DISPLAY_NUMBER, channelDataModel.getChannel_id());
                values.put(TvContract.Channels.COLUMN_SEARCHABLE, 1);
                values.put(TvContract.Channels.COLUMN_INPUT_ID, inputId);
                values.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_OTHER);
                // The link is in Android intent-URI form: the channel's EPG map id goes in the
                // path, and package= pins the link to this app.
                values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, "yondoo://live/" + channelDataModel.getEpg_map_id() + "#Intent;scheme=yondoo;package=" + context.getPackageName() + ";end");
                Uri uriInsert = context.getContentResolver().insert(TvContract.Channels.CONTENT_URI, values);
                if (uriInsert != null) {
                    // parseId reads the trailing numeric segment, so an inserted URI ending in /42
                    // gives row id 42.
                    resultId = ContentUris.parseId(uriInsert);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionHandler.recordException(e);
            }
        }
        return resultId;
    }

}
