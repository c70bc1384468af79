/*
 * Opens the content a link points to and then closes itself. The link's host picks the branch,
 * except for the watch host named in code, where the path decides; a path containing both live and
 * vod ends up as live because that check runs second. For live, the last path segment is matched
 * against channel epg map ids. When the user is subscribed, the first match goes to a background
 * task; otherwise the no-subscription screen opens. For vod, the segment is looked up among stored
 * search results and opens the details screen.
 */
package com.welvetro.access.assistant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.YFDetailsActivity;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.yondoo.YondooResultModel;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.GenreStore;
import unnamed.QueryUtils;
import unnamed.ChannelRepository;
import unnamed.MultiTaskRunnable;
import unnamed.Logger2;
import unnamed.EpgMapIdPredicate;
import unnamed.ChannelTable;

public class DeepLinkingActivity extends MasterActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri linkUri = intent.getData();
        // Without link data, or with a host other than live or vod after the rewrite, no branch
        // calls finish.
        if (linkUri != null) {

            Logger2.log("DeepLinkingActivity =>" + linkUri.toString());

            String host = linkUri.getHost();
            String path = linkUri.getPath();
            String id = linkUri.getLastPathSegment();
            Logger2.log("DeepLinkingActivity => host=" + host + " path=" + path + " id=" + id);

            if (host.equals("watch.media.example")) {
                if (path.contains("vod")) {
                    host = "vod";
                }

                if (path.contains("live")) {
                    host = "live";
                }
            }

            if ("live".equals(host)) {
                Logger2.log("Searching for epgMapId=" + id);
                // Only the first matching channel is used; with no match, nothing opens and the
                // activity just finishes.
                Iterator iterator = ((List) QueryUtils.runQuery((ChannelTable) ChannelRepository.database.channelDao().db, true, false, new EpgMapIdPredicate(id, 0))).iterator();
                ChannelDataModel find;
                if (iterator.hasNext()) {
                    find = (ChannelDataModel) iterator.next();
                    Logger2.log("Found channels=" + find.toString());
                } else {
                    find = null;
                }

                if (find != null) {
                    if (isSubscribed()) {
                        // A new single-thread executor runs the one task. Shutdown lets that task
                        // complete while accepting no more, and finish below does not wait for it.
                        ExecutorService task = Executors.newSingleThreadExecutor();
                        task.execute(new MultiTaskRunnable(0, this, find));
                        task.shutdown();

                    } else {
                        openNoSubscriptionScreen();
                    }
                }

                finish();

            } else if ("vod".equals(host)) {

                // An unknown id opens nothing, but the activity still finishes.
                YondooResultModel resultModel = GenreStore.getResultById(id);
                if (resultModel != null) {
                    startActivity(YFDetailsActivity.createIntentYondooForSearch(this, resultModel.getId(), resultModel.getProvider(), 0));
                }
                finish();
            }

        }
    }
}
