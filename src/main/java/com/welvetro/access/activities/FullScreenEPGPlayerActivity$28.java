package com.welvetro.access.activities;

import com.norvovik.access.R;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.provisioning.ProvisioningModel;

import unnamed.PinCallback;
import unnamed.PreferenceStore;

/**
 * PIN callback for a protected channel; on a correct PIN it starts the stream and schedules a
 * last-watched update.
 */
class FullScreenEPGPlayerActivity$28 implements PinCallback
{
    final FullScreenEPGPlayerActivity this$0;
    final ChannelDataModel val$channelDataModel;

    public FullScreenEPGPlayerActivity$28(final FullScreenEPGPlayerActivity this$0, final ChannelDataModel val$channelDataModel) {
        this.this$0 = this$0;
        this.val$channelDataModel = val$channelDataModel;
    }

    private void updateLastWatchedChannel() {
        final ProvisioningModel provisioningModel = PreferenceStore.getProvisioningModel(this.this$0.activity);
        final String primaryCode = MyApplication.getPrimaryCode().trim();
        // The stored id is sent only when the franchise matches the primary and secondary codes;
        // otherwise "1" is sent.
        final String storedId = MyApplication.isFranchiseMatch(provisioningModel.getFranchise(), primaryCode, MyApplication.getSecondaryCode().trim())
                ? String.valueOf(PreferenceStore.getStoredId(this.this$0.activity)) : "1";
        final StreamDataModel streamData = this.this$0.getStreamData(FullScreenEPGPlayerActivity.getCurrentChannel(this.this$0).getChannelId());
        this.this$0.updateChannels("" + FullScreenEPGPlayerActivity.getCurrentChannel(this.this$0).getChannelId(),
                this.this$0.getEdgeCacheUrl(streamData), storedId, FullScreenEPGPlayerActivity.getCurrentChannel(this.this$0).getChannelName(),
                "" + FullScreenEPGPlayerActivity.getCurrentChannel(this.this$0).getChannelNumber());
    }
    
    @Override
    public void onCancelPlayProtected() {
        this.this$0.showMessageToUser("PIN is required to access this channel");
    }
    
    @Override
    public void onCorrectPin() {
        // The update runs after 5 seconds and reads the activity's current channel at that time,
        // not the channel captured here.
        FullScreenEPGPlayerActivity.getLastWatchChannelHandler(this.this$0).postDelayed(this::updateLastWatchedChannel, 5000L);
        // 4 is INVISIBLE, 8 is GONE and 0 is VISIBLE.
        FullScreenEPGPlayerActivity.getEventSubscribedView(this.this$0).setVisibility(4);
        this.this$0.findViewById(R.id.channelNotSubscribed).setVisibility(8);
        this.this$0.findViewById(R.id.fullScreenEPGController).setVisibility(0);
        // Stream data comes from the channel this callback was created with, while the name passed
        // to startStreaming comes from the activity's current channel.
        final StreamDataModel streamData = this.this$0.getStreamData(val$channelDataModel.getChannel_id());
        FullScreenEPGPlayerActivity.getCurrentChannel(this.this$0).setPlaybackUrl(streamData.getStream_url());
        FullScreenEPGPlayerActivity.startStreaming(this.this$0, this.this$0.getEdgeCacheUrl(streamData), FullScreenEPGPlayerActivity.getCurrentChannel(this.this$0).getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
        FullScreenEPGPlayerActivity.onStreamingStarted(this.this$0);
    }
}
