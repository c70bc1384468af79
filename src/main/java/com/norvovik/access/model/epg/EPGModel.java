/*
 * Gson fills this from the guide answer. The events are ChannelEvent objects, so each parsed
 * programme can be stored directly as an EventMaster row. ChannelEvent.fromJson parses this class
 * to pick the programme that is running now. The version pair comes in a nested holder that
 * ChannelModel shares.
 */
package com.norvovik.access.model.epg;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.util.List;

/**
 * Answer of /apiv2/channels/epg_list_by_channels: the programmes of the requested channels and,
 * in response_object_extra, the EPG and channel versions the data belongs to.
 */
public class EPGModel {

    /**
     * A primitive int, so a missing code reads as 0.
     */
    @SerializedName(value = "status_code", alternate = {"statusCode"})
    private int statusCode;

    @SerializedName(value = "extra_data", alternate = {"extraData"})
    private String extraData;

    /**
     * Null when the key is missing, and ChannelEvent.fromJson then returns null.
     */
    @SerializedName(value = "response_object", alternate = {"responseObject"})
    private List<ChannelEvent> events;

    /**
     * Read as a list, so the versions are found in its entries and not at the top level of the
     * answer.
     */
    @SerializedName(value = "response_object_extra", alternate = {"responseObjectExtra"})
    private List<ResponseObjectExtra> response_object_extra;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getExtraData() {
        return MasterActivity.checkStringIsNull(extraData);
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public List<ChannelEvent> getEvents() {
        return events;
    }

    public List<ResponseObjectExtra> getResponse_object_extra() {
        return response_object_extra;
    }

    public void setResponse_object_extra(List<ResponseObjectExtra> response_object_extra) {
        this.response_object_extra = response_object_extra;
    }

    /**
     * The versions of the guide data; a version that is missing reads as null.
     */
    public static class ResponseObjectExtra {

        @SerializedName(value = "epg_version", alternate = {"epgVersion"})
        private String epgVersion;

        /**
         * Both the field and its getter keep the snake_case name, and neither getter here adds
         * null handling.
         */
        @SerializedName(value = "channel_version", alternate = {"channelVersion"})
        private String channel_version;

        public String getEpgVersion() {
            return epgVersion;
        }

        public void setEpgVersion(String epgVersion) {
            this.epgVersion = epgVersion;
        }

        public String getChannel_version() {
            return channel_version;
        }
    }
}
