package com.norvovik.access.comman;

import unnamed.ApiService;
import unnamed.ChannelRepository;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.A3L.messaging.A3LMessagingService;
import com.amazon.A3L.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.norvovik.access.activities.DialogActivity;
import com.norvovik.access.database.DbManager;
import com.norvovik.access.epg_notification.EPGNotificationHelper;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelInfoModel;
import com.norvovik.access.model.epg.StreamDataModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.workers.FetchEPGWorker;

import org.json.JSONObject;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Messaging service that also stores stream data for a channel.
 * A message (newId, oldId, deleteId, isOnlyEPGUpdate) is stored as an EPGNotificationMaster row;
 * the stored rows are applied oldest first, each tried again with the next message up to MAX_TRIES.
 * An operator's message (title, body) is shown by DialogActivity.
 */
public class MyA3LMessagingService extends A3LMessagingService {
    public static final int DEFAULT_FLAG =  0;

    /**
     * Tries before a stored notification is given up.
     */
    public static final int MAX_TRIES = 3;

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onMessageReceived(Context context, RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        DebugLog.log("Push message=" + data);
        if (data.containsKey("title") || data.containsKey("body")) {
            // A message from the operator (type, title, body, imageurl) opens over the current screen.
            context.startActivity(new Intent(context, DialogActivity.class).putExtra("DATA", new JSONObject(data).toString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        EPGNotificationHelper notification = new EPGNotificationHelper(toInt(data.get("newId")), toInt(data.get("oldId")),
                toInt(data.get("deleteId")), Boolean.parseBoolean(data.get("isOnlyEPGUpdate")));
        // The row is stored and applied off the main thread; the broadcast stays open until then.
        BroadcastReceiver.PendingResult pendingResult = goAsync();
        Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            try {
                DbManager.getInstance().addData(notification);
                applyNotifications(appContext);
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            } finally {
                pendingResult.finish();
            }
        });
    }

    private static int toInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    /**
     * Applies the stored notifications of a signed-in user, oldest first, up to the first that
     * fails: it stays with one more try counted, or is removed after MAX_TRIES.
     */
    public static void applyNotifications(Context context) {
        if (AppPreferences.loadPrefs(context) != 1)
            return;
        DbManager dbManager = DbManager.getInstance();
        EPGNotificationHelper notification;
        while ((notification = dbManager.fetchEPGNotificationRecord()) != null) {
            boolean applied;
            try {
                applied = applyNotification(context, notification);
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
                applied = false;
            }
            if (applied || notification.getNoOfTry() + 1 >= MAX_TRIES) {
                dbManager.deleteEPGNotification(notification.getUid());
            } else {
                notification.setNoOfTry(notification.getNoOfTry() + 1);
                dbManager.updateData(notification);
            }
            if (!applied)
                return;
        }
    }

    /**
     * Removes the channels the notification names (deleteId, oldId) and stores the new one (newId)
     * with its streams, read from the middleware; then the guide of the next hours is downloaded
     * again. False when the new channel could not be read.
     */
    public static boolean applyNotification(Context context, EPGNotificationHelper notification) throws Exception {
        DebugLog.log("Apply " + notification);
        if (!notification.isOnlyEPGUpdate()) {
            removeChannel(notification.getDelete_id());
            if (notification.getOld_id() != notification.getNew_id())
                removeChannel(notification.getOld_id());
            if (notification.getNew_id() != 0) {
                ApiService service = APIClient.getClient(AppPreferences.loadProvision(context).getMiddleware()).create(ApiService.class);
                Response<String> response = service.getChannelSingle(AppPreferences.loadToken(context), String.valueOf(notification.getNew_id())).execute();
                if (!response.isSuccessful())
                    return false;
                ChannelInfoModel channelInfo = new Gson().fromJson(new StringReader(response.body()), ChannelInfoModel.class);
                ChannelInfoModel.ResponseObject channel = channelInfo.getResponseObject().get(0);
                ChannelRepository.saveChannels(Collections.<ChannelDataModel>singletonList(channel));
                addStreamData(channel);
            }
        }
        FetchEPGWorker.enqueue(context, true);
        return true;
    }

    /**
     * Removes the stored channel with this id, if any.
     */
    private static void removeChannel(int channelId) {
        ChannelDataModel channel = ChannelRepository.getChannel(channelId);
        if (channel != null) {
            DbManager.getInstance().deleteChannel(channel.getChannelNumber());
            ChannelRepository.clear();
        }
    }

    /**
     * Gathers the HLS, MPEG, Smooth Streaming and other stream lists for one channel, in that
     * order. A null stream container or a null list is skipped.
     */
    public static void addStreamData(ChannelInfoModel.ResponseObject responseObject) {
        List<StreamDataModel> lstStreamData = new ArrayList<>();
        if (responseObject.getStreamDataAll() != null) {

            if (responseObject.getStreamDataAll().getHlsStreamData() != null) {
                for (StreamDataModel hlsStreamData : responseObject.getStreamDataAll().getHlsStreamData()) {
                    // Each stream is tagged with the response's channel id before being checked or
                    // stored.
                    hlsStreamData.setChannel_id(responseObject.getChannelId());
                    // Mode and format are stored upper-cased, so they match the values passed to
                    // shouldAddStream. A null mode or format throws here.
                    hlsStreamData.setStream_mode(hlsStreamData.getStream_mode().toUpperCase());
                    hlsStreamData.setStream_format(hlsStreamData.getStream_format().toUpperCase());
                    // Only streams that shouldAddStream accepts are kept.
                    if (ChannelRepository.isValidStream(hlsStreamData.getStream_mode().toUpperCase(), responseObject.getChannelId(), hlsStreamData.getStream_format().toUpperCase()))
                        lstStreamData.add(hlsStreamData);
                }
            }

            if (responseObject.getStreamDataAll().getMpegStreamData() != null) {
                for (StreamDataModel mpegStreamData : responseObject.getStreamDataAll().getMpegStreamData()) {
                    mpegStreamData.setChannel_id(responseObject.getChannelId());
                    mpegStreamData.setStream_mode(mpegStreamData.getStream_mode().toUpperCase());
                    mpegStreamData.setStream_format(mpegStreamData.getStream_format().toUpperCase());
                    if (ChannelRepository.isValidStream(mpegStreamData.getStream_mode().toUpperCase(), responseObject.getChannelId(), mpegStreamData.getStream_format().toUpperCase()))
                        lstStreamData.add(mpegStreamData);
                }
            }

            if (responseObject.getStreamDataAll().getSmoothStreamStreamData() != null) {
                for (StreamDataModel smoothStreamStreamData : responseObject.getStreamDataAll().getSmoothStreamStreamData()) {
                    smoothStreamStreamData.setChannel_id(responseObject.getChannelId());
                    smoothStreamStreamData.setStream_mode(smoothStreamStreamData.getStream_mode().toUpperCase());
                    smoothStreamStreamData.setStream_format(smoothStreamStreamData.getStream_format().toUpperCase());
                    if (ChannelRepository.isValidStream(smoothStreamStreamData.getStream_mode().toUpperCase(), responseObject.getChannelId(), smoothStreamStreamData.getStream_format().toUpperCase()))
                        lstStreamData.add(smoothStreamStreamData);
                }
            }

            if (responseObject.getStreamDataAll().getOtherStreamData() != null) {
                for (StreamDataModel otherStreamStreamData : responseObject.getStreamDataAll().getOtherStreamData()) {
                    otherStreamStreamData.setChannel_id(responseObject.getChannelId());
                    otherStreamStreamData.setStream_mode(otherStreamStreamData.getStream_mode().toUpperCase());
                    otherStreamStreamData.setStream_format(otherStreamStreamData.getStream_format().toUpperCase());
                    if (ChannelRepository.isValidStream(otherStreamStreamData.getStream_mode().toUpperCase(), responseObject.getChannelId(), otherStreamStreamData.getStream_format().toUpperCase()))
                        lstStreamData.add(otherStreamStreamData);
                }
            }

            // Nothing is written when every stream was filtered out.
            if (lstStreamData.size() > 0) {
                DebugLog.log("Added Stream data=>" + lstStreamData.size() + " for channel Id= " + responseObject.getChannelId());
                // All kept streams of this channel go to the database in a single write.
                // Insert the collected streams in a write transaction
                ChannelRepository.saveStreams(lstStreamData);
            }

        }
    }
}
