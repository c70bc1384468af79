/*
 * Gson fills one list of StreamDataModel entries per key (hls, mpeg, smooth_stream, other) from a
 * channel's stream_data_all object, and each getter returns its list as stored. It is
 * Serializable, so it travels with anything serialized that holds it.
 */
package com.norvovik.access.model.epg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * stream_data_all of a channel: its streams grouped by kind. A group the server leaves out is
 * null.
 */
public class StreamDataAll implements Serializable {

    /**
     * Fixed at 1; changing the fields without revisiting it can make older serialized copies read
     * into mismatched fields.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("hls")
    private List<StreamDataModel> hlsStreamData;

    @SerializedName("mpeg")
    private List<StreamDataModel> mpegStreamData;

    @SerializedName("smooth_stream")
    private List<StreamDataModel> smoothStreamStreamData;

    @SerializedName("other")
    private List<StreamDataModel> otherStreamData;

    public List<StreamDataModel> getHlsStreamData() {
        return hlsStreamData;
    }

    public List<StreamDataModel> getMpegStreamData() {
        return mpegStreamData;
    }

    public List<StreamDataModel> getSmoothStreamStreamData() {
        return smoothStreamStreamData;
    }

    public List<StreamDataModel> getOtherStreamData() {
        return otherStreamData;
    }
}
