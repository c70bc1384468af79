package com.norvovik.access.model.epg;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of /apiv2/channels/channel_single/{channelId}: the one channel, with its streams. statusCode
 * 200 means the channel is usable; any other code comes with the reason in extraData.
 */
public class ChannelInfoModel {

    @SerializedName(value = "status_code", alternate = {"statusCode"})
    private int statusCode;

    @SerializedName(value = "extra_data", alternate = {"extraData"})
    private String extraData;

    @SerializedName(value = "response_object", alternate = {"responseObject"})
    private List<ResponseObject> responseObject;

    public int getStatusCode() {
        return statusCode;
    }

    public String getExtraData() {
        return MasterActivity.checkStringIsNull(extraData);
    }

    public List<ResponseObject> getResponseObject() {
        return responseObject;
    }

    /**
     * The channel as the channel list gives it (same keys), stored as such.
     */
    public static class ResponseObject extends ChannelDataModel {
    }
}
