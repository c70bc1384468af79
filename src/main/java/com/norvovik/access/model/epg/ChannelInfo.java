package com.norvovik.access.model.epg;

/**
 * The channel and the programme the guide and player screens pass on to each other through
 * DataUtils.setChannelInfo / getChannelInfoMutableLiveData.
 */
public class ChannelInfo {

    private ChannelDataModel channelDataModel;
    private ChannelEvent channelEvent;

    public ChannelDataModel getChannelDataModel() {
        return channelDataModel;
    }

    public void setChannelDataModel(ChannelDataModel channelDataModel) {
        this.channelDataModel = channelDataModel;
    }

    public ChannelEvent getChannelEvent() {
        return channelEvent;
    }

    public void setChannelEvent(ChannelEvent channelEvent) {
        this.channelEvent = channelEvent;
    }
}
