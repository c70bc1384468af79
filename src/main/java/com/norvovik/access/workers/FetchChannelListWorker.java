package com.norvovik.access.workers;

import work.Failure;
import work.Result;
import work.Success;

import tasks.DbTask;

import logging.ErrorLogger;

import epg.EpgBuilder;
import epg.EpgRepository;

import api.ApiService;
import api.StyleLoader;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.media.session.a_2;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import prefs.PrefsHelper;

import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelModel;
import com.norvovik.access.model.epg.StreamDataModel;

import json.JsonParser;

import http.ApiCall;
import http.ApiResponse;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import reflect.TypeToken;

import storage.EpgMessage;

import persistence.DbExecutor;

/**
 * Downloads the channel list with the saved login token. Only a payload whose own statusCode is
 * 200 leads to Success. A non-200 or unparsable payload, an empty body, a rejected response or an
 * IOException all return Failure.
 */
public class FetchChannelListWorker extends Worker {
    public final Context context;

    public FetchChannelListWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public final Result doWork() {
        // A missing token falls back to an empty string, and the request is still sent.
        String tokenKey = PreferenceManager.getDefaultSharedPreferences(context).getString("LOGIN_TOKEN", "");

        ApiService service = (ApiService) StyleLoader.load(PrefsHelper.getConfig(context).getMiddleware()).get();

        ApiCall<String> call = service.fetchChannelList(tokenKey);
        try {
            ApiResponse<String> response = call.execute();
            // A response failing this check, or an IOException, returns Failure without logging
            // anything.
            if (response.rawResponse.M) {
                String value = response.body;

                if (value != null) {
                    try {
                        ChannelModel channels = (ChannelModel) new JsonParser().fromJson(new StringReader(value),  new TypeToken<>(ChannelModel.class));
                        if (channels != null) {
                            // An HTTP success can still carry an error in the payload, so the
                            // parsed statusCode decides the outcome.
                            if (channels.getStatusCode() == 200) {
                                boolean isEPGDataRemoved = PrefsHelper.getBoolean(context, "isEPGDataRemoved");
                                String ChannelVersion = PrefsHelper.getString(context, "CHANNEL_VERSION_PREF");
                                // Stored channels are cleared first when the EPG-removed flag is
                                // set or the saved channel version equals "-", so the new list
                                // replaces them rather than merging.
                                if (isEPGDataRemoved || ChannelVersion.equals("-")) {
                                    a_2.y("Deleted Channel's Data");
                                    EpgRepository.clearChannels();
                                }
                                // Saving runs on a new single-thread executor, so doWork returns
                                // Success before the channels are stored, and WorkManager never
                                // sees a failure inside that task.
                                Executor executor = Executors.newSingleThreadExecutor();
                                executor.execute(new com.google.android.material.button.b_2(21, this, channels));
                            } else {

                                // The ACTION_CHANNEL_LIST broadcast goes out only when completion
                                // notices were requested; refreshGuideTiming is always sent.
                                // setPackage limits both to this app's receivers.
                                if (PrefsHelper.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                                    context.sendBroadcast(new Intent("ACTION_CHANNEL_LIST").putExtra("result", "fail").putExtra("message", channels.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                                }
                                context.sendBroadcast(new Intent("refreshGuideTiming").putExtra("error", channels.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                                return new Failure();
                            }

                        } else {
                            if (PrefsHelper.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                                context.sendBroadcast(new Intent("ACTION_CHANNEL_LIST").putExtra("result", "fail").putExtra("message", channels.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                            }
                            context.sendBroadcast(new Intent("refreshGuideTiming").putExtra("error", channels.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                            return new Failure();
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                        // Appends the raw body to the message so the payload that failed to parse
                        // is recorded.
                        ErrorLogger.logError(new Exception(e + value));
                        return new Failure();
                    }
                }else{
                    return new Failure();
                }
            }else{
                return new Failure();
            }
        }catch (IOException e){
            return new Failure();
        }
        // Reached only from the 200 branch; every other path has already returned Failure.
        return new Success();
    }

    /**
     * Merges the HLS, MPEG, Smooth Streaming and other groups, in that order, into one list. Each
     * stream gets the channel id and upper-cased mode and format, and only streams that
     * isValidStream accepts are kept. Null groups are skipped, but each listed stream needs a
     * non-null mode and format.
     */
    public static void filterAndSaveStreams(ChannelDataModel channelDataModel) {
        List<StreamDataModel> allStreams = new ArrayList<>();
        if (channelDataModel.getStreamDataAll() != null) {
            if (channelDataModel.getStreamDataAll().getHlsStreamData() != null) {
                for (StreamDataModel streamDataModel: channelDataModel.getStreamDataAll().getHlsStreamData()) {
                    streamDataModel.setChannel_id(channelDataModel.getChannel_id());
                    // Stored upper-cased, so "hls" becomes "HLS" in both the validity check and
                    // the saved row.
                    streamDataModel.setStream_mode(streamDataModel.getStream_mode().toUpperCase());
                    streamDataModel.setStream_format(streamDataModel.getStream_format().toUpperCase());
                    if(EpgRepository.isValidStream(streamDataModel.getStream_mode().toUpperCase(), channelDataModel.getChannel_id(), streamDataModel.getStream_format().toUpperCase())){
                        allStreams.add(streamDataModel);
                    }
                }
            }
            if (channelDataModel.getStreamDataAll().getMpegStreamData() != null) {
                for (StreamDataModel streamDataModel: channelDataModel.getStreamDataAll().getMpegStreamData()) {
                    streamDataModel.setChannel_id(channelDataModel.getChannel_id());
                    streamDataModel.setStream_mode(streamDataModel.getStream_mode().toUpperCase());
                    streamDataModel.setStream_format(streamDataModel.getStream_format().toUpperCase());
                    if(EpgRepository.isValidStream(streamDataModel.getStream_mode().toUpperCase(), channelDataModel.getChannel_id(), streamDataModel.getStream_format().toUpperCase())){
                        allStreams.add(streamDataModel);
                    }
                }
            }
            if (channelDataModel.getStreamDataAll().getSmoothStreamStreamData()!= null) {
                for (StreamDataModel streamDataModel: channelDataModel.getStreamDataAll().getSmoothStreamStreamData()) {
                    streamDataModel.setChannel_id(channelDataModel.getChannel_id());
                    streamDataModel.setStream_mode(streamDataModel.getStream_mode().toUpperCase());
                    streamDataModel.setStream_format(streamDataModel.getStream_format().toUpperCase());
                    if(EpgRepository.isValidStream(streamDataModel.getStream_mode().toUpperCase(), channelDataModel.getChannel_id(), streamDataModel.getStream_format().toUpperCase())){
                        allStreams.add(streamDataModel);
                    }
                }
            }
            if (channelDataModel.getStreamDataAll().getOtherStreamData() != null) {
                for (StreamDataModel streamDataModel: channelDataModel.getStreamDataAll().getOtherStreamData()) {
                    streamDataModel.setChannel_id(channelDataModel.getChannel_id());
                    streamDataModel.setStream_mode(streamDataModel.getStream_mode().toUpperCase());
                    streamDataModel.setStream_format(streamDataModel.getStream_format().toUpperCase());
                    if(EpgRepository.isValidStream(streamDataModel.getStream_mode().toUpperCase(), channelDataModel.getChannel_id(), streamDataModel.getStream_format().toUpperCase())){
                        allStreams.add(streamDataModel);
                    }
                }
            }
            // When no stream passes, no database task is queued.
            if (allStreams.size() > 0) {
                // store the accepted streams on the database executor
                EpgBuilder builder = EpgRepository.database.epgBuilder();
                DbExecutor.execute((EpgMessage) builder.db, false, true, new DbTask(13, builder, allStreams));
            }
        }
    }

}
