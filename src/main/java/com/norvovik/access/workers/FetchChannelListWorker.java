/*
 * Downloads the channel list from the provisioned middleware using the stored login token and
 * parses it with Gson. When the response's own status code is 200, it stores the channels and each
 * channel's accepted streams, then queues the four-hour guide download. Stored channel rows are
 * cleared first when the isEPGDataRemoved flag is set or CHANNEL_VERSION_PREF holds "-". A non-200
 * code or a null parse broadcasts refreshGuideTiming, plus ACTION_CHANNEL_LIST when
 * isNotifyEPGDownloadComplete is set, and fails the work. A null body, an unsuccessful HTTP
 * response or an I/O error fails it without a broadcast.
 */
package com.norvovik.access.workers;

import unnamed.ApiService;
import unnamed.ChannelRepository;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import com.norvovik.access.comman.DebugLog;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelModel;
import com.norvovik.access.model.epg.StreamDataModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A WorkManager Worker, so doWork runs on a background thread and may block on the network call
 * and the repository writes.
 */
public class FetchChannelListWorker extends Worker {
    /**
     * The unique work name: one channel-list download at a time.
     */
    public static final String WORK_NAME = "FetchChannelListWorker";

    /**
     * Held from the constructor and used for preferences, broadcasts and queuing the guide
     * download.
     */
    public final Context context;

    public FetchChannelListWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public final Result doWork() {
        // A missing token falls back to the empty default and is still sent to the API; this
        // worker does not skip the call on it.
        String tokenKey = PreferenceManager.getDefaultSharedPreferences(context).getString("LOGIN_TOKEN", "");

        // The base URL is the middleware value from the stored provisioning.
        ApiService service = APIClient.getClient(AppPreferences.loadProvision(context).getMiddleware()).create(ApiService.class);

        Call<String> call = service.getChannelsList(tokenKey);
        try {
            // execute() is synchronous, so the worker thread waits here; an IOException ends the
            // run as a failure without being recorded.
            Response<String> response = call.execute();
            if (response.isSuccessful()) {
                String value = response.body();

                if (value != null) {
                    try {
                        // Malformed JSON throws into the catch below, which records the error
                        // together with the raw body.
                        ChannelModel channels = new Gson().fromJson(new StringReader(value), TypeToken.get(ChannelModel.class));
                        if (channels != null) {
                            // A successful HTTP response is not enough; the JSON's own status code
                            // must also be 200.
                            if (channels.getStatusCode() == 200) {
                                boolean isEPGDataRemoved = AppPreferences.getBoolean(context, "isEPGDataRemoved");
                                String ChannelVersion = AppPreferences.getPrefs(context, "CHANNEL_VERSION_PREF");
                                // Either marker wipes the stored channel rows before the new list
                                // is written. The flag is not cleared here; FetchEPGWorker clears
                                // it after its own guide reset.
                                if (isEPGDataRemoved || ChannelVersion.equals("-")) {
                                    DebugLog.log("Deleted Channel's Data");
                                    ChannelRepository.clearChannels();
                                }
                                // Saving runs on the worker thread and finishes before Success
                                // is returned.
                                saveChannels(channels);
                            } else {

                                // The optional ACTION_CHANNEL_LIST carries the server's extra data
                                // as its message. refreshGuideTiming is sent in either case, and
                                // both broadcasts are limited to this app's package.
                                if (AppPreferences.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                                    context.sendBroadcast(new Intent("ACTION_CHANNEL_LIST").putExtra("result", "fail").putExtra("message", channels.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                                }
                                context.sendBroadcast(new Intent("refreshGuideTiming").putExtra("error", channels.getExtraData()).putExtra("response", value).setPackage(context.getPackageName()));
                                return Result.failure();
                            }

                        } else {
                            // A null parse has no extra data, so these broadcasts carry only the
                            // raw body.
                            if (AppPreferences.getBoolean(context, "isNotifyEPGDownloadComplete")) {
                                context.sendBroadcast(new Intent("ACTION_CHANNEL_LIST").putExtra("result", "fail").putExtra("response", value).setPackage(context.getPackageName()));
                            }
                            context.sendBroadcast(new Intent("refreshGuideTiming").putExtra("response", value).setPackage(context.getPackageName()));
                            return Result.failure();
                        }
                    } catch (Exception e) {
                        // The exception is recorded twice: once alone, and once with the raw body
                        // appended to its text, so the report shows what failed to parse.
                        ExceptionHandler.recordException(e);
                        ExceptionHandler.recordException(new Exception(e + value));
                        return Result.failure();
                    }
                }else{
                    return Result.failure();
                }
            }else{
                return Result.failure();
            }
        }catch (IOException e){
            return Result.failure();
        }
        // Reached only from the 200 branch, after saveChannels and its stream saves have returned.
        return Result.success();
    }

    /**
     * Queues a channel-list download for when the network is up, unless one is queued or running.
     */
    public static void enqueue(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FetchChannelListWorker.class)
                .setConstraints(constraints)
                .addTag("EPG")
                .build();
        // KEEP drops this request while one with the same name is pending or running, so repeated
        // calls do not stack downloads.
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request);
    }

    public static void cancel(Context context) {
        // Only this unique name is cancelled; a guide download already queued by saveChannels
        // keeps running.
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME);
    }

    /**
     * Stores the downloaded channels and then each channel's streams, and queues the guide
     * download for the next four hours (FetchEPGWorker) once they are in. doWork calls it on the
     * worker's thread.
     */
    public final void saveChannels(ChannelModel channelModel) {
        // The list must be non-null, because both the loop and size() below would throw on null.
        List<ChannelDataModel> channels = channelModel.getChannelDataModel();
        ChannelRepository.saveChannels(channels);
        for (ChannelDataModel channel : channels) {
            // A failure collecting one channel's streams is recorded, and the loop goes on to the
            // next channel.
            try {
                filterAndSaveStreams(channel);
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
        DebugLog.log("Initial Channel fetch completed. Row Count=" + channels.size());
        // Passing true asks for the four-hour window; FetchEPGWorker.saveEpgData then decides
        // whether to queue the full day.
        FetchEPGWorker.enqueue(context, true);
    }

    /**
     * Gathers the HLS, MPEG, Smooth Streaming and other stream groups into one batch. Each stream
     * gets the channel's id and upper-cased mode and format before ChannelRepository.isValidStream
     * decides whether it is kept. A null container or null group is skipped; a null mode or format
     * throws, and saveChannels records that.
     */
    public static void filterAndSaveStreams(ChannelDataModel channelDataModel) {
        List<StreamDataModel> allStreams = new ArrayList<>();
        if (channelDataModel.getStreamDataAll() != null) {
            if (channelDataModel.getStreamDataAll().getHlsStreamData() != null) {
                for (StreamDataModel streamDataModel: channelDataModel.getStreamDataAll().getHlsStreamData()) {
                    streamDataModel.setChannel_id(channelDataModel.getChannel_id());
                    streamDataModel.setStream_mode(streamDataModel.getStream_mode().toUpperCase());
                    streamDataModel.setStream_format(streamDataModel.getStream_format().toUpperCase());
                    // The check receives the already upper-cased values, so a stream whose mode
                    // arrives as "hls" is both validated and stored as "HLS".
                    if(ChannelRepository.isValidStream(streamDataModel.getStream_mode().toUpperCase(), channelDataModel.getChannel_id(), streamDataModel.getStream_format().toUpperCase())){
                        allStreams.add(streamDataModel);
                    }
                }
            }
            // The MPEG, Smooth Streaming and other groups repeat the same stamp, upper-case and
            // validate steps, so their accepted streams follow the HLS ones in the batch.
            if (channelDataModel.getStreamDataAll().getMpegStreamData() != null) {
                for (StreamDataModel streamDataModel: channelDataModel.getStreamDataAll().getMpegStreamData()) {
                    streamDataModel.setChannel_id(channelDataModel.getChannel_id());
                    streamDataModel.setStream_mode(streamDataModel.getStream_mode().toUpperCase());
                    streamDataModel.setStream_format(streamDataModel.getStream_format().toUpperCase());
                    if(ChannelRepository.isValidStream(streamDataModel.getStream_mode().toUpperCase(), channelDataModel.getChannel_id(), streamDataModel.getStream_format().toUpperCase())){
                        allStreams.add(streamDataModel);
                    }
                }
            }
            if (channelDataModel.getStreamDataAll().getSmoothStreamStreamData()!= null) {
                for (StreamDataModel streamDataModel: channelDataModel.getStreamDataAll().getSmoothStreamStreamData()) {
                    streamDataModel.setChannel_id(channelDataModel.getChannel_id());
                    streamDataModel.setStream_mode(streamDataModel.getStream_mode().toUpperCase());
                    streamDataModel.setStream_format(streamDataModel.getStream_format().toUpperCase());
                    if(ChannelRepository.isValidStream(streamDataModel.getStream_mode().toUpperCase(), channelDataModel.getChannel_id(), streamDataModel.getStream_format().toUpperCase())){
                        allStreams.add(streamDataModel);
                    }
                }
            }
            if (channelDataModel.getStreamDataAll().getOtherStreamData() != null) {
                for (StreamDataModel streamDataModel: channelDataModel.getStreamDataAll().getOtherStreamData()) {
                    streamDataModel.setChannel_id(channelDataModel.getChannel_id());
                    streamDataModel.setStream_mode(streamDataModel.getStream_mode().toUpperCase());
                    streamDataModel.setStream_format(streamDataModel.getStream_format().toUpperCase());
                    if(ChannelRepository.isValidStream(streamDataModel.getStream_mode().toUpperCase(), channelDataModel.getChannel_id(), streamDataModel.getStream_format().toUpperCase())){
                        allStreams.add(streamDataModel);
                    }
                }
            }
            // A channel whose streams were all absent or rejected causes no write.
            if (allStreams.size() > 0) {
                // store the accepted streams in one write transaction
                ChannelRepository.saveStreams(allStreams);
            }
        }
    }

}
