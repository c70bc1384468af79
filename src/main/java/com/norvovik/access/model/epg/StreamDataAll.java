package com.norvovik.access.model.epg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * stream_data_all of a channel: its streams grouped by kind. A group the server leaves out is
 * null.
 */
public class StreamDataAll implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName(value = "hls", alternate = {"hlsStreamData"})
    private List<StreamDataModel> hlsStreamData;

    @SerializedName(value = "mpeg", alternate = {"mpegStreamData"})
    private List<StreamDataModel> mpegStreamData;

    @SerializedName(value = "smooth_stream", alternate = {"smoothStream", "smoothStreamStreamData"})
    private List<StreamDataModel> smoothStreamStreamData;

    @SerializedName(value = "other", alternate = {"otherStreamData"})
    private List<StreamDataModel> otherStreamData;

    public List<StreamDataModel> getHlsStreamData() {
        return hlsStreamData;
    }

    public void setHlsStreamData(List<StreamDataModel> hlsStreamData) {
        this.hlsStreamData = hlsStreamData;
    }

    public List<StreamDataModel> getMpegStreamData() {
        return mpegStreamData;
    }

    public void setMpegStreamData(List<StreamDataModel> mpegStreamData) {
        this.mpegStreamData = mpegStreamData;
    }

    public List<StreamDataModel> getSmoothStreamStreamData() {
        return smoothStreamStreamData;
    }

    public void setSmoothStreamStreamData(List<StreamDataModel> smoothStreamStreamData) {
        this.smoothStreamStreamData = smoothStreamStreamData;
    }

    public List<StreamDataModel> getOtherStreamData() {
        return otherStreamData;
    }

    public void setOtherStreamData(List<StreamDataModel> otherStreamData) {
        this.otherStreamData = otherStreamData;
    }
}
