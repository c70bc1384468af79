/*
 * Handles the outcome of a PIN prompt for a protected channel: a cancel only tells the user a PIN
 * is needed, while a correct PIN reveals the player controls, starts streaming the chosen
 * channel's edge-cache URL with its encryption and DRM details, and five seconds later records the
 * current channel as last watched.
 */
package com.welvetro.access.activities;

import com.norvovik.access.R;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.provisioning.ProvisioningModel;

import unnamed.PinCallback;
import unnamed.PreferenceStore;

class PinAcceptedCallback implements PinCallback
{
    final FullScreenEPGPlayerActivity activity;
    final ChannelDataModel val$channelDataModel;

    public PinAcceptedCallback(final FullScreenEPGPlayerActivity activity, final ChannelDataModel val$channelDataModel) {
        this.activity = activity;
        this.val$channelDataModel = val$channelDataModel;
    }

    private void updateLastWatchedChannel() {
        final ProvisioningModel provisioningModel = PreferenceStore.getProvisioningModel(this.activity.activity);
        final String primaryCode = MyApplication.getPrimaryCode().trim();
        // The stored id is sent only when the franchise matches the trimmed primary and secondary
        // codes; otherwise "1" is used.
        final String storedId = MyApplication.isFranchiseMatch(provisioningModel.getFranchise(), primaryCode, MyApplication.getSecondaryCode().trim())
                ? String.valueOf(PreferenceStore.getStoredId(this.activity.activity)) : "1";
        // The current channel is read when this runs, so a channel change within the five-second
        // delay records the newer channel.
        final StreamDataModel streamData = this.activity.getStreamData(FullScreenEPGPlayerActivity.getCurrentChannel(this.activity).getChannelId());
        this.activity.updateChannels("" + FullScreenEPGPlayerActivity.getCurrentChannel(this.activity).getChannelId(),
                this.activity.getEdgeCacheUrl(streamData), storedId, FullScreenEPGPlayerActivity.getCurrentChannel(this.activity).getChannelName(),
                "" + FullScreenEPGPlayerActivity.getCurrentChannel(this.activity).getChannelNumber());
    }
    
    @Override
    public void onCancelPlayProtected() {
        this.activity.showMessageToUser("PIN is required to access this channel");
    }
    
    @Override
    public void onCorrectPin() {
        FullScreenEPGPlayerActivity.getLastWatchChannelHandler(this.activity).postDelayed(this::updateLastWatchedChannel, 5000L);
        // Hides the not-subscribed notices (INVISIBLE, then GONE) and shows the player controller
        // (VISIBLE) before playback starts.
        FullScreenEPGPlayerActivity.getEventSubscribedView(this.activity).setVisibility(4);
        this.activity.findViewById(R.id.channelNotSubscribed).setVisibility(8);
        this.activity.findViewById(R.id.fullScreenEPGController).setVisibility(0);
        final StreamDataModel streamData = this.activity.getStreamData(val$channelDataModel.getChannel_id());
        // The raw stream URL is kept on the current channel, while playback starts from the
        // edge-cache URL derived from the same stream data.
        FullScreenEPGPlayerActivity.getCurrentChannel(this.activity).setPlaybackUrl(streamData.getStream_url());
        FullScreenEPGPlayerActivity.startStreaming(this.activity, this.activity.getEdgeCacheUrl(streamData), FullScreenEPGPlayerActivity.getCurrentChannel(this.activity).getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
        FullScreenEPGPlayerActivity.onStreamingStarted(this.activity);
    }
}
