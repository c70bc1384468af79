package com.norvovik.access.model.epg;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of POST {middleware}/apiv2/channels/version_data: the guide (EPG) and channel-list
 * versions the backend holds now, as response_object[{epg_version, channel_version}].
 */
public class EPGVersionModel {

    @SerializedName("status_code")
    private Integer statusCode;

    @SerializedName("response_object")
    private List<ResponseObject> responseObject;

    public Integer getStatusCode() {
        return statusCode;
    }

    public List<ResponseObject> getResponseObject() {
        return responseObject;
    }

    public static class ResponseObject {

        @SerializedName("epg_version")
        private String epgVersion;

        @SerializedName("channel_version")
        private String channelVersion;

        /**
         * Versions are digits, possibly with dots ("2.10"); a missing one reads as "".
         */
        public String getEpgVersion() {
            return MasterActivity.checkStringIsNull(epgVersion);
        }

        public String getChannelVersion() {
            return MasterActivity.checkStringIsNull(channelVersion);
        }
    }
}
