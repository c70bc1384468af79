/*
 * Acts on the result of a PIN prompt for a protected channel. On a correct PIN it hides the
 * loading and main views and looks up stream data for the channel passed to the constructor. It
 * stores that stream URL on the activity's channel data and starts playback with the edge cache
 * URL, encryption URL and DRM platform. Five seconds later a posted task reports the channel
 * through updateChannels, and cancelling only shows a message.
 */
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

class PinAcceptedCallback implements PinCallback {

    final FullScreenEPGPlayerActivity activity;
    final ChannelDataModel val$channelDataModel;

    public PinAcceptedCallback(FullScreenEPGPlayerActivity activity, ChannelDataModel channelDataModel) {
        this.activity = activity;
        this.val$channelDataModel = channelDataModel;
    }

    @Override
    public void onCorrectPin() {
        // The delayed task reads the activity's channel data when it runs, not the channel
        // captured in the constructor, so it reports whichever channel is set 5000 ms later.
        FullScreenEPGPlayerActivity.getHandler(activity).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ProvisioningModel provisioningModel = AppPreferences.loadProvision(activity.activity);
                        String skinId = MyApplication.getSkinId().trim();
                        String paramValue = "1";

                        // The value stays "1" unless the franchise from provisioning and the
                        // trimmed skin id count as free, in which case the profile id is sent
                        // instead.
                        if (!MyApplication.isFreeFranchise(provisioningModel.getFranchise(), skinId)) {
                            paramValue = "1";
                        } else {
                            paramValue = String.valueOf(AppPreferences.getProfileId(activity.activity));
                        }

                        StreamDataModel streamDataModel = activity.getStreamData(FullScreenEPGPlayerActivity.getChannelData(activity).getChannelId());

                        activity.updateChannels(
                                FullScreenEPGPlayerActivity.getChannelData(activity).getChannelId() + "",
                                activity.getEdgeCacheUrl(streamDataModel),
                                paramValue,
                                FullScreenEPGPlayerActivity.getChannelData(activity).getChannelName(),
                                FullScreenEPGPlayerActivity.getChannelData(activity).getChannelNumber() + ""
                        );
                    }
                },
                5000
        );

        FullScreenEPGPlayerActivity.getLoadingView(activity).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.main_layout).setVisibility(View.GONE);

        StreamDataModel streamDataModel = activity.getStreamData(val$channelDataModel.getChannel_id());
        DebugLog.log("play: " + streamDataModel);

        // The stored URL is the raw stream URL, while playback below uses the edge cache URL built
        // from the same stream data.
        FullScreenEPGPlayerActivity.getChannelData(activity).setPlaybackUrl(streamDataModel.getStream_url());

        FullScreenEPGPlayerActivity.startPlayback(
                activity,
                activity.getEdgeCacheUrl(streamDataModel),
                FullScreenEPGPlayerActivity.getChannelData(activity).getChannelName(),
                streamDataModel.getEncryption_url(),
                streamDataModel.getDrm_platform()
        );

        FullScreenEPGPlayerActivity.onPlaybackStarted(activity);
    }

    @Override
    public void onCancelPlayProtected() {
        // No playback is started and the views are left as they were.
        activity.showMessageToUser("PIN is required to access this channel");
    }
}
