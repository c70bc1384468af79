/*
 * Handles the reply of an EPG version request. A failure posts an ActionRunnable to the handler. A
 * success parses the JSON into an EPGVersionModel and compares each entry's EPG and channel
 * versions with the ones stored in preferences. Results go back through the handler as
 * EpgCheckAction codes: 0 for an update, 1 for up to date, and 2 for an empty reply or any error.
 */
package com.welvetro.access.fragment;

import android.os.Handler;

import com.welvetro.access.fragment.ProfileFragment.ProfileSettingsFragment;
import com.welvetro.access.model.epg.EPGVersionModel;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import unnamed.ActionRunnable;
import unnamed.ApiCallback;
import unnamed.EpgCheckAction;
import unnamed.ErrorLogger;
import unnamed.JsonParser;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.TypeToken;

public final class EpgVersionChecker implements ApiCallback {
    public final ProfileSettingsFragment fragment;
    public final Handler handler;

    public EpgVersionChecker(ProfileSettingsFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public final void onFailure(String url, int errorCode, String errorMessage) {
        // Nothing is parsed on failure; the runnable only gets this checker and runs on the
        // handler's thread.
        handler.post(new ActionRunnable(this));
    }

    @Override
    public final void onSuccess(String result) {
        Handler handler = this.handler;
        ProfileSettingsFragment fragment = this.fragment;
        try {
            Reader reader = new StringReader(result);
            EPGVersionModel epgVersionModel = (EPGVersionModel) new JsonParser()
                    .fromJson(reader, new TypeToken<>(EPGVersionModel.class));
            List<EPGVersionModel.ResponseObject> responseObject = epgVersionModel.getResponseObject();
            // An empty list posts code 2, and the loop below then runs zero times, so that is the
            // only result posted.
            if (responseObject.isEmpty()) {
                handler.post(new EpgCheckAction(this, 2));
            }
            for (EPGVersionModel.ResponseObject responseObject1 : responseObject) {
                // Dots are stripped before parsing, so a version such as "2.1.5" is compared as
                // the integer 215.
                String epgVersionR = responseObject1.getEpgVersion().replace(".", "");
                String channelVersionR = responseObject1.getChannelVersion().replace(".", "");
                int epgVersion = Integer.parseInt(epgVersionR);
                int channelVersion = Integer.parseInt(channelVersionR);
                String currentEpgVersion = PreferenceStore.getString(fragment.activity, "EPG_VERSION_PREF");
                String currentChannelVersion = PreferenceStore.getString(fragment.activity, "CHANNEL_VERSION_PREF");
                boolean isEpgUpdate = true;
                // A "-" in either stored preference, or stored values that fail to parse, leaves
                // isEpgUpdate true.
                if (!currentEpgVersion.equalsIgnoreCase("-") && !currentChannelVersion.equalsIgnoreCase("-")) {
                    try {
                        String currentEpgVersionR = currentEpgVersion.replace(".", "");
                        String currentChannelVersionR = currentChannelVersion.replace(".", "");
                        int oldEpgVersion = Integer.parseInt(currentEpgVersionR);
                        int oldChannelVersion = Integer.parseInt(currentChannelVersionR);
                        // Example: stored 215 and 30 against API 216 and 30 gives true, since a
                        // difference in either number counts as an update.
                        isEpgUpdate = (oldChannelVersion != channelVersion) || (oldEpgVersion != epgVersion);
                    }catch (Exception error){
                        Logger2.error(error);
                    }
                }
                Logger2.info("Settings Current -> EPG Version: " + currentEpgVersion + " Channel Version: " + currentChannelVersion
                        + "\nAPI -> EPG Version: " + epgVersion + " Channel Version: "
                        + channelVersion + "isEPGUpdate " + isEpgUpdate);
                int successCode = 0;
                if(isEpgUpdate){ // new version available
                    successCode = 0;
                } else {
                    successCode = 1; // up to date
                }
                // Each entry examined posts its own code, so several code 0 posts can come before
                // the first code 1 ends the loop.
                handler.post(new EpgCheckAction(this, successCode));
                // while an update is pending the remaining entries are checked as well
                if (!isEpgUpdate) {
                    break;
                }
            }
        }catch (Exception error){
            // Null fields, non-numeric versions or bad JSON end here. Codes already posted for
            // earlier entries stay, and a final code 2 follows.
            Logger2.error(error);
            ErrorLogger.report(new Exception(error + " Response:\n" + result));
            handler.post(new EpgCheckAction(this, 2));
        }
    }
}
