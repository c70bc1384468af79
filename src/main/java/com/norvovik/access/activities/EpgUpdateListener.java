package com.norvovik.access.activities;

import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.ChannelEvent;

/**
 * Callbacks from the small guide (EpgGridController) to the screen that shows it
 * (SubscriptionActivity): guide reloads, event selection and double click, guide focus, the
 * expand button and the channel-number search.
 */
public interface EpgUpdateListener {
    void onEPGUpdate();

    void onEventDoubleClicked(ChannelDataModel channelDataModel, ChannelEvent channelEvent);

    void onEventSelected(ChannelDataModel channelDataModel, ChannelEvent channelEvent);

    void onFocusGain();

    void onFocusLost();

    void expandPlayer();

    void setCurrentEventIndex(int eventIndex);

    void onUpdateMetaData(ChannelDataModel channelDataModel, ChannelEvent channelEvent);

    void onSearchChannelNumber();
}
