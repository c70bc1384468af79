/*
 * Reads the URI this activity was opened with and routes it by host. A live link takes the first
 * channel mapped to the URI's last path segment. If the user is subscribed, it builds the
 * full-screen EPG player intent on a worker thread and starts it back on the UI thread. A vod link
 * parses that segment as a movie id and opens the movie's details screen. The player gets the
 * whole channel list through the static SubscriptionActivity.subscriptionPlaylist, which is set
 * just before the intent is started.
 */
package com.norvovik.access.activities;

import com.norvovik.access.fragment.YFFragment;
import unnamed.ChannelRepository;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.norvovik.access.comman.DebugLog;

import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.playlist.PlaylistChannel;
import com.norvovik.access.model.yondoo.YondooResultModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeepLinkingActivity extends MasterActivity {

    /**
     * Only the first channel returned is used. An empty list leaves result null, so the link is
     * dropped without any screen being shown.
     */
    private void handleChannelLink(String epgMapId) {
        DebugLog.log("Searching for epgMapId=" + epgMapId);
        // read-only query for the channels mapped to this EPG id
        List<ChannelDataModel> list = ChannelRepository.getChannelsByEpgMapId(epgMapId);
        ChannelDataModel result = null;
        for (ChannelDataModel channel : list) {
            result = channel;
            DebugLog.log("Found channels=" + channel.toString());
            break;
        }

        if (result != null) {
            if (isSubscribed())
                handleLiveTVClickEvents(result);
            else {
                openNoSubscriptionScreen();
            }
        }
    }

    /**
     * Building the intent queries the repository, so it is handed to a one-shot worker thread;
     * shutdown() still lets the task already submitted run to completion.
     */
    private void handleLiveTVClickEvents(ChannelDataModel channel) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            launchFullScreenEpg(channel);
        });
        executor.shutdown();
    }
    private void launchFullScreenEpg(ChannelDataModel passData){
        Intent target = new Intent(activity, FullScreenEPGPlayerActivity.class);

        // With no stored channels, the player is told "NO_DATA" and gets no channel, event, index
        // or mode extras.
        if (ChannelRepository.getChannelCount() == 0){
            target.putExtra("NO_DATA", true);
        }else{
            ArrayList<ChannelDataModel> subscriptionPlaylistItemList = (ArrayList<ChannelDataModel>) ChannelRepository.getChannels();
            SubscriptionActivity.subscriptionPlaylist =new PlaylistChannel();
            SubscriptionActivity.subscriptionPlaylist.add(subscriptionPlaylistItemList);
            // A null channel falls back to the first entry of the list just read.
            if(passData == null){
                ChannelDataModel model = subscriptionPlaylistItemList.get(0);
                passData = model;
            }
            // The current event is looked up for the chosen channel at the device's present time,
            // in milliseconds.
            target.putExtra("EVENT", ChannelRepository.getCurrentEvent(passData.getChannelId(),Calendar.getInstance().getTimeInMillis()));
            target.putExtra("CHANNEL", passData);
            target.putExtra("INDEX",1);
            target.putExtra("MODE", 5);
        }
        target.putExtra("COMEFROM","HomeActivity");

        target.putExtra("Source","deeplinking");
        // This method runs on the worker thread, so starting the activity is posted back to the UI
        // thread.
        runOnUiThread(()->activity.startActivity(target));
    }

    public void getDeepLinkIntent(Intent intent)
    {
        Uri data = intent.getData();
        if (data != null) {
            DebugLog.log("DeepLinkingActivity =>" + data.toString());

            String id = data.getLastPathSegment();
            String host = data.getHost();
            String path = data.getPath();

            DebugLog.log("DeepLinkingActivity => host=" + host + " path=" + path + " id=" + id);



            // Web links are mapped onto the same two routes: for example, a path of /live/123 sets
            // host to "live" with id "123". A path holding both words ends as "live" because that
            // check comes second.
            if (host.equals("watch.yondoo.tv")) {
                if (path.contains("vod")) {
                    host = "vod";
                }
                if (path.contains("live")) {
                    host = "live";
                }
            }
            // Any other host, or an intent without data, leaves this activity open.
            if ("live".equals(host)) {
                handleChannelLink(id);
                finish();
            } else if ("vod".equals(host)) {
                YondooResultModel modelYondoo = null;
                try {
                    modelYondoo = YFFragment.findMovieWithId(Integer.parseInt(id));
                } catch (IllegalArgumentException e) {
                    // a non-numeric id, or one that matches no movie
                    DebugLog.log("DeepLinkingActivity => invalid vod id=" + id);
                }
                if (modelYondoo != null) {
                    startActivity(YFDetailsActivity.createIntentYondooForSearch(this, modelYondoo.getId(), modelYondoo.getProvider(), 0));
                }
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDeepLinkIntent(getIntent());
    }
}
