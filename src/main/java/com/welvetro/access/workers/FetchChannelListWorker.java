/*
 * Runs as a WorkManager job that fetches the channel list for the stored login token from the
 * configured middleware and parses the JSON body into a ChannelModel. A status code of 200 hands
 * the model to a task run on the worker thread and reports success. Any other status, or a model
 * that parses to null, broadcasts a failure to this app's own package and reports an error.
 * collectStreams is the storage step for one channel: it stamps and normalizes every stream entry
 * in four groups, keeps those the repository accepts and hands them to the stream DAO in one task.
 */
package com.welvetro.access.workers;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelModel;
import com.welvetro.access.model.epg.StreamDataModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.ApiService;
import unnamed.BaseDatabase;
import unnamed.CancelledResult;
import unnamed.ChannelRepository;
import unnamed.DaoTask;
import unnamed.DatabaseRunner;
import unnamed.ErrorResult;
import unnamed.JsonParser;
import unnamed.Logger2;
import unnamed.MultiTaskRunnable;
import unnamed.PreferenceStore;
import unnamed.SearchUtils;
import unnamed.StreamDao;
import unnamed.SuccessResult;
import unnamed.TypeToken;
import unnamed.WorkResult;

/**
 * This Downloads the Channel List information in Background by WorkManager.
 */
public class FetchChannelListWorker extends Worker {

    /**
     * Used for preference reads, the API client configuration and the broadcasts sent on failure.
     */
    public final Context context;

    public FetchChannelListWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public final WorkResult e() {
        Logger2.log("Initial Channel fetch started");
        ApiService apiHelper = (ApiService) SearchUtils.createClient(PreferenceStore.getConfig(context).getMiddleware()).create();
        // The call is executed synchronously below, so this background thread waits for the
        // response.
        ApiCall<String> call = apiHelper.getChannelsList(PreferenceManager.getDefaultSharedPreferences(context).getString("LOGIN_TOKEN", ""));
        try {
            ApiResponse response = call.execute();
            // A non-successful HTTP response, a null body, a parse error and an IOException all
            // end at the error result at the bottom.
            if (response.raw.successful) {
                String data = (String) response.body;
                if (data != null) {
                    try {
                        ChannelModel channelModel = (ChannelModel) new JsonParser().fromJson(new StringReader(data), new TypeToken<>(ChannelModel.class));
                        // The cancellation check comes after parsing and before any storage or
                        // broadcast, so a cancelled run writes and sends nothing.
                        if (b()) {
                            Logger2.log("FetchChannelListWorker is cancelled " + this.b.a);
                            return new CancelledResult();
                        }
                        if (channelModel != null) {

                            // Only status 200 in the body counts as success. Any other code is
                            // reported with the model's extra data as the message.
                            if (channelModel.getStatusCode() == 200) {
                                // This task runs on the worker thread and finishes before success
                                // is reported.
                                new MultiTaskRunnable(15, this, channelModel).run();
                                return new SuccessResult();
                            } else {
                                // The ACTION_CHANNEL_LIST failure goes out only when the notify
                                // flag is set, while refreshGuideTiming is sent on every failure.
                                // setPackage keeps both broadcasts inside this app.
                                if (PreferenceStore.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                                    context.sendBroadcast(new Intent("ACTION_CHANNEL_LIST").putExtra("result", "fail"
                                    ).putExtra("message", channelModel.getExtraData()).putExtra("response", data).setPackage(context.getPackageName()));
                                }
                                context.sendBroadcast(new Intent("refreshGuideTiming").putExtra("error", channelModel.getExtraData()).putExtra("response", data).setPackage(context.getPackageName()));
                            }
                        } else {
                            // A body that parses to null sends the same two broadcasts, with a
                            // null message.
                            if (PreferenceStore.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                                context.sendBroadcast(new Intent("ACTION_CHANNEL_LIST").putExtra("result", "fail"
                                ).putExtra("message", (String) null).putExtra("response", data).setPackage(context.getPackageName()));
                            }
                            context.sendBroadcast(new Intent("refreshGuideTiming").putExtra("error", (String) null).putExtra("response", data).setPackage(context.getPackageName()));
                        }
                    } catch (Exception ee) {
                        Logger2.logError(ee);
                    }
                }
            }
        } catch (IOException e) {
            Logger2.logError(e);
        }
        // Also reached after the failure broadcasts, so a run that got a non-200 status still ends
        // with an error result.
        return new ErrorResult();
    }

    /**
     * Entries are changed in place even when they are rejected. A channel with no stream data, or
     * with no accepted stream, causes no database write.
     */
    public static void collectStreams(ChannelDataModel datum) {
        List<StreamDataModel> filterStreamList = new ArrayList<>();
        // Read once, so every stream stored for this channel carries the same generation id.
        long generationId = ChannelRepository.getGenerationId();
        if (datum.getStreamDataAll() != null) {
            // Filter HLS Stream object with StreamMode and StreamFormat.
            if (datum.getStreamDataAll().getHlsStreamData() != null) {
                for (StreamDataModel hlsStreamData : datum.getStreamDataAll().getHlsStreamData()) {
                    hlsStreamData.setChannel_id(datum.getChannel_id());
                    // Mode and format are upper-cased before the filter, so a mode of "live"
                    // reaches acceptsStream as "LIVE".
                    hlsStreamData.setStream_mode(hlsStreamData.getStream_mode().toUpperCase());
                    hlsStreamData.setStream_format(hlsStreamData.getStream_format().toUpperCase());
                    hlsStreamData.setGenerationId(generationId);
                    if (ChannelRepository.acceptsStream(
                            hlsStreamData.getStream_mode().toUpperCase(),
                            datum.getChannel_id(),
                            hlsStreamData.getStream_format().toUpperCase())) {
                        filterStreamList.add(hlsStreamData);
                    }
                }
            }
            // Filter Mpeg Stream object with StreamMode and StreamFormat.
            if (datum.getStreamDataAll().getMpegStreamData() != null) {
                for (StreamDataModel mpegStreamData : datum.getStreamDataAll().getMpegStreamData()) {
                    mpegStreamData.setChannel_id(datum.getChannel_id());
                    mpegStreamData.setStream_mode(mpegStreamData.getStream_mode().toUpperCase());
                    mpegStreamData.setStream_format(mpegStreamData.getStream_format().toUpperCase());
                    mpegStreamData.setGenerationId(generationId);
                    if (ChannelRepository.acceptsStream(
                            mpegStreamData.getStream_mode().toUpperCase(),
                            datum.getChannel_id(),
                            mpegStreamData.getStream_format().toUpperCase())) {
                        filterStreamList.add(mpegStreamData);
                    }
                }
            }
            // Filter Smooth Stream object with StreamMode and StreamFormat.
            if (datum.getStreamDataAll().getSmoothStreamStreamData() != null) {
                for (StreamDataModel smoothStreamData : datum.getStreamDataAll().getSmoothStreamStreamData()) {
                    smoothStreamData.setChannel_id(datum.getChannel_id());
                    smoothStreamData.setStream_mode(smoothStreamData.getStream_mode().toUpperCase());
                    smoothStreamData.setStream_format(smoothStreamData.getStream_format().toUpperCase());
                    smoothStreamData.setGenerationId(generationId);
                    if (ChannelRepository.acceptsStream(
                            smoothStreamData.getStream_mode().toUpperCase(),
                            datum.getChannel_id(),
                            smoothStreamData.getStream_format().toUpperCase())) {
                        filterStreamList.add(smoothStreamData);
                    }
                }
            }
            // Filter other Stream object with StreamMode and StreamFormat.
            if (datum.getStreamDataAll().getOtherStreamData() != null) {
                for (StreamDataModel otherStreamData : datum.getStreamDataAll().getOtherStreamData()) {
                    otherStreamData.setChannel_id(datum.getChannel_id());
                    otherStreamData.setStream_mode(otherStreamData.getStream_mode().toUpperCase());
                    otherStreamData.setStream_format(otherStreamData.getStream_format().toUpperCase());
                    otherStreamData.setGenerationId(generationId);
                    if (ChannelRepository.acceptsStream(
                            otherStreamData.getStream_mode().toUpperCase(),
                            datum.getChannel_id(),
                            otherStreamData.getStream_format().toUpperCase())) {
                        filterStreamList.add(otherStreamData);
                    }
                }
            }
            // The list keeps group order: HLS, then MPEG, then Smooth, then other entries. It is
            // handed to the DAO in a single task.
            if (filterStreamList.size() > 0) {
                StreamDao streamDao = ChannelRepository.database.streamDao();
                DatabaseRunner.runBlocking((BaseDatabase) streamDao.database, false, true, new DaoTask(1, streamDao, filterStreamList));
            }
        }
    }
}
