/*
 * Declares the storage operations for channel records: bulk insertion, a count, several list
 * queries, single-record lookups by integer id, and deletion of one record or all records.
 */
package com.norvovik.access.database;

import com.norvovik.access.model.epg.ChannelDataModel;

import java.util.List;

public interface DbChannelMethods {
    /**
     * Two insertion overloads take the same model type, either as varargs or as a List.
     */
    void addData(ChannelDataModel... channelDataModelList);

    void addData(List<ChannelDataModel> parameter);

    int getChannelsCount();

    List<ChannelDataModel> getAllChannels();

    List<ChannelDataModel> getChannels();

    List<ChannelDataModel> getAscChannels();

    List<ChannelDataModel> getDescChannels();

    ChannelDataModel getChannelFromId(int channelId);

    ChannelDataModel getSelectedChannel(int channelId);

    List<ChannelDataModel> getFavoriteChannels();

    List<ChannelDataModel> getSubscribedChannels();

    void deleteChannel(int channelId);

    void deleteData();
}
