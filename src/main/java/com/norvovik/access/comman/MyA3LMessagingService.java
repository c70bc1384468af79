package com.norvovik.access.comman;

import blocks.DbBlock;

import messaging.MessagingServiceBase;

import unnamed.ChannelRepository;
import epg.StreamDao;

import android.support.v4.media.session.a_2;

import com.norvovik.access.model.epg.ChannelInfoModel;
import com.norvovik.access.model.epg.StreamDataModel;

import java.util.ArrayList;
import java.util.List;

import database.AppDatabase;

import dbutil.DbUtil;

/**
 * Messaging service that also stores stream data for a channel.
 */
public class MyA3LMessagingService extends MessagingServiceBase {
    public static final int DEFAULT_FLAG =  0;

    /**
     * Gathers the HLS, MPEG, Smooth Streaming and other stream lists for one channel, in that
     * order. A null stream container or a null list is skipped.
     */
    public static void addStreamData(ChannelInfoModel.ResponseObject responseObject) {
        ChannelRepository epgRepository = ChannelRepository.INSTANCE;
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
                    if (epgRepository.shouldAddStream(hlsStreamData.getStream_mode().toUpperCase(), responseObject.getChannelId(), hlsStreamData.getStream_format().toUpperCase()))
                        lstStreamData.add(hlsStreamData);
                }
            }

            if (responseObject.getStreamDataAll().getMpegStreamData() != null) {
                for (StreamDataModel mpegStreamData : responseObject.getStreamDataAll().getMpegStreamData()) {
                    mpegStreamData.setChannel_id(responseObject.getChannelId());
                    mpegStreamData.setStream_mode(mpegStreamData.getStream_mode().toUpperCase());
                    mpegStreamData.setStream_format(mpegStreamData.getStream_format().toUpperCase());
                    if (epgRepository.shouldAddStream(mpegStreamData.getStream_mode().toUpperCase(), responseObject.getChannelId(), mpegStreamData.getStream_format().toUpperCase()))
                        lstStreamData.add(mpegStreamData);
                }
            }

            if (responseObject.getStreamDataAll().getSmoothStreamStreamData() != null) {
                for (StreamDataModel smoothStreamStreamData : responseObject.getStreamDataAll().getSmoothStreamStreamData()) {
                    smoothStreamStreamData.setChannel_id(responseObject.getChannelId());
                    smoothStreamStreamData.setStream_mode(smoothStreamStreamData.getStream_mode().toUpperCase());
                    smoothStreamStreamData.setStream_format(smoothStreamStreamData.getStream_format().toUpperCase());
                    if (epgRepository.shouldAddStream(smoothStreamStreamData.getStream_mode().toUpperCase(), responseObject.getChannelId(), smoothStreamStreamData.getStream_format().toUpperCase()))
                        lstStreamData.add(smoothStreamStreamData);
                }
            }

            if (responseObject.getStreamDataAll().getOtherStreamData() != null) {
                for (StreamDataModel otherStreamStreamData : responseObject.getStreamDataAll().getOtherStreamData()) {
                    otherStreamStreamData.setChannel_id(responseObject.getChannelId());
                    otherStreamStreamData.setStream_mode(otherStreamStreamData.getStream_mode().toUpperCase());
                    otherStreamStreamData.setStream_format(otherStreamStreamData.getStream_format().toUpperCase());
                    if (epgRepository.shouldAddStream(otherStreamStreamData.getStream_mode().toUpperCase(), responseObject.getChannelId(), otherStreamStreamData.getStream_format().toUpperCase()))
                        lstStreamData.add(otherStreamStreamData);
                }
            }

            // Nothing is written when every stream was filtered out.
            if (lstStreamData.size() > 0) {
                a_2.y("Added Stream data=>" + lstStreamData.size() + " for channel Id= " + responseObject.getChannelId());
                // All kept streams of this channel go to the database in a single write.
                StreamDao streamDao = ChannelRepository.database.streamDao();
                // Insert the collected streams in a write transaction
                DbUtil.perform((AppDatabase) streamDao.database, false, true, new DbBlock(13, streamDao, lstStreamData));
            }

        }
    }
}
