/*
 * Shares channel focus, filter state and the current channel info through one lazily created
 * shared instance.
 */
package com.norvovik.access.comman;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.norvovik.access.model.epg.ChannelInfo;

public class DataUtils {
    static DataUtils instance;
    MutableLiveData<Integer> channelDataModelMutableLiveData = new MutableLiveData<>();
    MutableLiveData<Boolean> channelFilterLiveData = new MutableLiveData<>();
    ChannelInfo channelInfo =null;

    /**
     * The instance is created on the first call, and later calls return that same object for the
     * life of the process.
     */
    public static DataUtils getInstance() {
        if (instance == null) {
            instance = new DataUtils();
        }
        return instance;
    }

    public LiveData<Boolean> getFilterStatus() {

        return channelFilterLiveData;
    }

    public void setFilterStatus(boolean filter) {
        // postValue hands the value to the main thread, so observers see it later; if several
        // posts arrive before that runs, only the last one is delivered.
        channelFilterLiveData.postValue(filter);
    }

    public LiveData<Integer> getFocusedChannel() {

        return channelDataModelMutableLiveData;
    }

    public void setChannelDataModel(int modelClass) {
        channelDataModelMutableLiveData.postValue(modelClass);
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * Returns the plain field last set by setChannelInfo, which is null until then.
     */
    public ChannelInfo getChannelInfoMutableLiveData() {
        return channelInfo;
    }
}
