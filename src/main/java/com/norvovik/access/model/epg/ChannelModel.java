/*
 * Gson fills this from the channel-list answer: the status code, the reason text, the channels and
 * the version data. The getters return the stored lists themselves, and each list is null when its
 * key is absent. The setters let code build or change an answer by hand.
 */
package com.norvovik.access.model.epg;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.util.List;

/**
 * Answer of /apiv2/channels/channels_list. statusCode 200 means the list is usable; any other
 * code comes with the reason in extraData.
 */
public class ChannelModel {

    /**
     * A primitive int, so an answer without the key reads as 0, which never equals 200.
     */
    @SerializedName(value = "status_code", alternate = {"statusCode"})
    private int statusCode;

    @SerializedName(value = "extra_data", alternate = {"extraData"})
    private String extraData;

    /**
     * Uses the same element type as the ChannelMaster rows, so parsed channels can be stored
     * without conversion.
     */
    @SerializedName(value = "response_object", alternate = {"responseObject"})
    private List<ChannelDataModel> channelDataModel;

    /**
     * Reuses EPGModel's version holder, so the channel list and the guide answer report their
     * versions in the same shape.
     */
    @SerializedName(value = "response_object_extra", alternate = {"responseObjectExtra"})
    private List<EPGModel.ResponseObjectExtra> response_object_extra;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Unlike the code, the text passes through MasterActivity.checkStringIsNull before it is
     * returned.
     */
    public String getExtraData() {
        return MasterActivity.checkStringIsNull(extraData);
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public List<ChannelDataModel> getChannelDataModel() {
        return channelDataModel;
    }

    public void setChannelDataModel(List<ChannelDataModel> channelDataModel) {
        this.channelDataModel = channelDataModel;
    }

    public List<EPGModel.ResponseObjectExtra> getResponse_object_extra() {
        return response_object_extra;
    }

    public void setResponse_object_extra(List<EPGModel.ResponseObjectExtra> response_object_extra) {
        this.response_object_extra = response_object_extra;
    }
}
