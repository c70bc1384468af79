package com.norvovik.access.model.catchup;

import com.google.gson.annotations.SerializedName;
import com.norvovik.access.activities.MasterActivity;

import java.util.List;

/**
 * Answer of /apiv2/channels/catchup_events_data: the programmes of a channel around a catch-up
 * time. statusCode 200 means the list is usable. Boxed, so a missing code reads as null.
 */
public class CatchUpDataPojo {

    @SerializedName(value = "status_code", alternate = {"statusCode"})
    private Integer statusCode;

    @SerializedName(value = "response_object", alternate = {"responseObject"})
    private List<ResponseObject> responseObject;

    public Integer getStatusCode() {
        return statusCode;
    }

    public List<ResponseObject> getResponseObject() {
        return responseObject;
    }

    /**
     * One programme. Start and end are "MM/dd/yyyy HH:mm:ss" text, as in ChannelEvent.
     */
    public static class ResponseObject {

        @SerializedName("programstart")
        private String programstart;

        @SerializedName("programend")
        private String programend;

        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        public String getProgramstart() {
            return MasterActivity.checkStringIsNull(programstart);
        }

        public String getProgramend() {
            return MasterActivity.checkStringIsNull(programend);
        }

        public String getTitle() {
            return MasterActivity.checkStringIsNull(title);
        }

        public String getDescription() {
            return MasterActivity.checkStringIsNull(description);
        }
    }
}
