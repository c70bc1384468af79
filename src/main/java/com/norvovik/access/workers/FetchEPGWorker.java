package com.norvovik.access.workers;

import work.Failure;
import work.Result;
import work.Success;

import logging.ErrorLogger;

import epg.EpgRepository;

import crash.CrashReporter;

import api.ApiService;
import api.StyleLoader;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.tv.TvContract;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.media.session.a_2;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import prefs.PrefsHelper;

import com.norvovik.access.activities.EpgSyncTask;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.EPGModel;
import com.norvovik.access.utils.MyTvInputService;

import json.JsonParser;

import http.ApiCall;
import http.ApiResponse;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import reflect.TypeToken;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Requests guide data for the stored channel numbers, either as a timeshift request or for one
 * calendar day from EPG_Start_Date. A 200 payload is handed to EpgSyncTask on a separate executor,
 * and the worker returns Success without waiting for it.
 */
public class FetchEPGWorker extends Worker {
    public final Context context;
    public boolean is4HoursEpg = false;

    public FetchEPGWorker (Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        // Input key "is4hoursEPG" selects the timeshift request; a missing or non-Boolean value
        // means the day-range request.
        Object obj = params.getInputData().values.get("is4hoursEPG");
        if (obj instanceof Boolean) {
            is4HoursEpg = (Boolean) obj;
        } else {
            is4HoursEpg = false;
        }
    }

    @Override
    public final Result doWork() {

        String tokenKey = PreferenceManager.getDefaultSharedPreferences(context).getString("LOGIN_TOKEN", "");

        // Without a token the request is skipped, and the run still counts as successful.
        if (tokenKey == null) {
            a_2.y("Token is null so EPG API is not executed.");
            return new Success();
        } else if (tokenKey.isEmpty()) {
            a_2.y("Token is empty so EPG API is not executed.");
            return new Success();
        }

        ApiService service = (ApiService) StyleLoader.load(PrefsHelper.getConfig(context).getMiddleware()).get();
        JSONObject inputData = new JSONObject();
        try {
            if (is4HoursEpg) {
                // The timeshift request sends "0" instead of a start and end date.
                inputData.put("timeshift", "0");
            }else {
                String strDate;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Calendar calendarObj = Calendar.getInstance();
                // end_date is the calendar day after start_date, both as yyyy-MM-dd in the device
                // time zone. Adding Calendar.DATE rolls over month and year ends, so the 31st is
                // followed by the 1st.
                calendarObj.setTimeInMillis(PrefsHelper.getLong(context, "EPG_Start_Date"));
                strDate = format.format(calendarObj.getTime());
                calendarObj.add(Calendar.DATE, 1);
                String endDate = format.format(calendarObj.getTime());

                inputData.put("start_date" , strDate);
                inputData.put("end_date" , endDate);
            }
            inputData.put("channel_number" , EpgRepository.getChannelNumbers());
            inputData.put("device_timezone", MasterActivity.getCurrentTimezoneOffset());

            // A null media type is passed on to the body builder if the string cannot be parsed.
            MediaType mediaType = null;
            try {
                mediaType = MediaType.Companion.a("application/json; charset=utf-8");
            } catch (IllegalArgumentException e) {
                // an unparsable media type leaves the body untyped
            }
            RequestBody requestBody = RequestBody.Companion.a(inputData.toString(), mediaType);
            ApiCall<String> call  = service.fetchEpgList(tokenKey, requestBody);

            ApiResponse<String> response = call.execute();
            // A response failing this check returns Failure, while exceptions anywhere in the
            // request are logged and return Failure.
            if (response.rawResponse.M) {
                String value = response.body;

                if (value != null) {
                    Context appContext = getApplicationContext();
                    try {
                        EPGModel epgModel = null;
                        epgModel = (EPGModel) new JsonParser().fromJson(new StringReader(value),new TypeToken<>(EPGModel.class));

                        if (epgModel != null) {
                            if (epgModel.getStatusCode() == 200) {
                                boolean isEPGDataRemoved = PrefsHelper.getBoolean(context, "isEPGDataRemoved");
                                String epgVersionPref = PrefsHelper.getString(context, "EPG_VERSION_PREF");
                                // Runs only on a full reset, when the removed flag is set or the
                                // saved EPG version equals "-". It clears the data, saves both
                                // versions from the first response_object_extra entry, records the
                                // sync time and clears the flag, so later runs with stored
                                // versions skip the reset. A null version leaves the earlier
                                // preference value in place.
                                if (isEPGDataRemoved || epgVersionPref.equals("-")) {
                                    EpgRepository.resetEpgData();

                                    List<EPGModel.ResponseObjectExtra> responseObjectExtraList = epgModel.getResponse_object_extra();
                                    if (responseObjectExtraList != null && !responseObjectExtraList.isEmpty()) {
                                        EPGModel.ResponseObjectExtra responseObjectExtra = responseObjectExtraList.get(0);
                                        String epgVersion = responseObjectExtra.getEpgVersion();
                                        if (epgVersion != null) {
                                            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("EPG_VERSION_PREF", epgVersion).apply();
                                        }
                                        String channelVersion = responseObjectExtra.getChannel_version();
                                        if (channelVersion != null) {
                                            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CHANNEL_VERSION_PREF", channelVersion).apply();
                                        }
                                    }

                                    // English month names and a 12-hour clock with an AM/PM
                                    // marker, whatever the device locale.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM, yyyy - hh:mma",Locale.ENGLISH);
                                    PrefsHelper.putString(context,"EPGLastSyncTimeShow",simpleDateFormat.format(Calendar.getInstance().getTimeInMillis()));

                                    PrefsHelper.putString(context,"EPGLastSyncTimeZone",Calendar.getInstance().getTimeZone().getID());
                                    PrefsHelper.putLong(context,"EPG_SYNC_TIME",Calendar.getInstance().getTimeInMillis());
                                    PrefsHelper.putBoolean(context, "isEPGDataRemoved", false);

                                }

                                // EpgSyncTask runs after doWork has already returned Success, so
                                // its errors do not change the work result.
                                Executor executor = Executors.newSingleThreadExecutor();
                                executor.execute(new EpgSyncTask(2, this, epgModel, is4HoursEpg));
                            } else {

                                // The payload error is logged with the middleware URL, the
                                // requested channel numbers, the device id and the raw body.
                                CrashReporter.getInstance().setCustomKey(MasterActivity.countSubscribedPackages(),"SubscribedPackageCount");
                                ErrorLogger.logError(new Exception("EPG Downloading facing issues \nURL="+
                                        PrefsHelper.getConfig(appContext).getMiddleware()+"/apiv2/channels/epg_list_by_channels\nChannelList="+
                                        EpgRepository.getChannelNumbers()+"\nDeviceId="+MasterActivity.getDeviceID()+
                                        " res:" + value));

                                if (PrefsHelper.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                                    context.sendBroadcast(new Intent("ACTION_EPG_CHANGED").putExtra("result", "fail").putExtra("message", epgModel.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                                }
                                context.sendBroadcast(new Intent("refreshGuideTiming").putExtra("error", epgModel.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                                return new Failure();

                            }
                        } else {

                            // A null parse result is logged with the full request JSON instead of
                            // the channel list.
                            CrashReporter.getInstance().setCustomKey(MasterActivity.countSubscribedPackages(),"SubscribedPackageCount");
                            String strDate,endDate;
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                            Calendar calendarObj = Calendar.getInstance();
                            calendarObj.setTimeInMillis(PrefsHelper.getLong(context, "EPG_Start_Date"));
                            strDate = format.format(calendarObj.getTime());
                            calendarObj.add(Calendar.DATE, 1);
                            endDate = format.format(calendarObj.getTime());
                            ErrorLogger.logError(new Exception("EPG Downloading facing issues \nURL="+
                                    PrefsHelper.getConfig(appContext).getMiddleware()+"/apiv2/channels/epg_list_by_channels\nInput_data="+inputData + " res:" + value));

                            if (PrefsHelper.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                                context.sendBroadcast(new Intent("ACTION_EPG_CHANGED").putExtra("result", "fail").putExtra("message", epgModel.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                            }
                            context.sendBroadcast(new Intent("refreshGuideTiming").putExtra("error", epgModel.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                            return new Failure();

                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                        return new Failure();
                    }
                }else{
                    return new Failure();
                }
            }else{
                return new Failure();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return new Failure();
        }

        return new Success();
    }

    /**
     * Adds the channel to the system TV provider. Returns the new row id, or -1 when the channel
     * is unknown, the insert returns null or an exception is caught.
     */
    public final long insertTvChannel(int channelId) {

        Context context =  this.context;
        long resultId = -1;

        ContentValues values = new ContentValues();

        ChannelDataModel channelDataModel = EpgRepository.getChannel(channelId);
        if (channelDataModel != null) {
            try {
                // Rows are tied to the MyTvInputService component through this input id.
                String inputId = TvContract.buildInputId(new ComponentName(context.getPackageName(), MyTvInputService.class.getCanonicalName()));
                values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, channelDataModel.getChannel_name());
                // The display number shown by the TV app is the channel id.
                values.put(TvContract.Channels.COLUMN_DISPLAY_NUMBER, channelDataModel.getChannel_id());
                values.put(TvContract.Channels.COLUMN_SEARCHABLE, 1);
                values.put(TvContract.Channels.COLUMN_INPUT_ID, inputId);
                values.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_OTHER);
                // The app-link intent URI carries the channel's epg map id, so opening the channel
                // from the system TV app routes back to it.
                values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, "yondoo://live/" + channelDataModel.getEpg_map_id() + "#Intent;scheme=yondoo;package=com.welvetro.access;end");
                Uri uriInsert = context.getContentResolver().insert(TvContract.Channels.CONTENT_URI, values);
                if (uriInsert != null) {
                    resultId = ContentUris.parseId(uriInsert);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ErrorLogger.logError(e);
            }
        }
        return resultId;
    }

}
