package com.norvovik.access.activities;

import android.view.View;

import com.norvovik.access.R;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.ProvisioningModel;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.epg.StreamDataModel;

import helpers.PinCallback;

import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.comman.DebugLog;

/**
 * Starts playback of a PIN-protected channel once the PIN is accepted.
 */
class FullScreenEPGPlayerActivity$27 implements PinCallback {

    final FullScreenEPGPlayerActivity this$0;
    final ChannelDataModel val$channelDataModel;

    public FullScreenEPGPlayerActivity$27(FullScreenEPGPlayerActivity activity, ChannelDataModel channelDataModel) {
        this.this$0 = activity;
        this.val$channelDataModel = channelDataModel;
    }

    @Override
    public void onCorrectPin() {
        // The channel refresh runs 5000 ms later. It reads the activity's channel data at that
        // moment, which may differ from the channel unlocked here.
        FullScreenEPGPlayerActivity.getHandler(this$0).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ProvisioningModel provisioningModel = AppPreferences.loadProvision(this$0.activity);
                        String skinId = MyApplication.getSkinId().trim();
                        String paramValue = "1";

                        // Non-free franchises always send "1". Free ones send the stored
                        // preference value.
                        if (!MyApplication.isFreeFranchise(provisioningModel.getFranchise(), skinId)) {
                            paramValue = "1";
                        } else {
                            paramValue = String.valueOf(AppPreferences.getProfileId(this$0.activity));
                        }

                        StreamDataModel streamDataModel = this$0.getStreamData(FullScreenEPGPlayerActivity.getChannelData(this$0).getChannelId());

                        this$0.updateChannels(
                                FullScreenEPGPlayerActivity.getChannelData(this$0).getChannelId() + "",
                                this$0.getEdgeCacheUrl(streamDataModel),
                                paramValue,
                                FullScreenEPGPlayerActivity.getChannelData(this$0).getChannelName(),
                                FullScreenEPGPlayerActivity.getChannelData(this$0).getChannelNumber() + ""
                        );
                    }
                },
                5000
        );

        // Hides the loading view and main layout before playback starts.
        FullScreenEPGPlayerActivity.getLoadingView(this$0).setVisibility(View.INVISIBLE);
        this$0.findViewById(R.id.main_layout).setVisibility(View.GONE);

        // The stream is looked up by the unlocked channel's id, but its URL is stored on the
        // activity's current channel data.
        StreamDataModel streamDataModel = this$0.getStreamData(val$channelDataModel.getChannel_id());
        DebugLog.log("play: " + streamDataModel);

        FullScreenEPGPlayerActivity.getChannelData(this$0).setPlaybackUrl(streamDataModel.getStream_url());

        FullScreenEPGPlayerActivity.startPlayback(
                this$0,
                this$0.getEdgeCacheUrl(streamDataModel),
                FullScreenEPGPlayerActivity.getChannelData(this$0).getChannelName(),
                streamDataModel.getEncryption_url(),
                streamDataModel.getDrm_platform()
        );

        FullScreenEPGPlayerActivity.onPlaybackStarted(this$0);
    }

    @Override
    public void onCancelPlayProtected() {
        // Cancelling the PIN only shows a message. Playback never starts.
        this$0.showMessageToUser("PIN is required to access this channel");
    }
}
