package com.welvetro.access.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.media3.ui.PlayerView;

import com.norvovik.access.R;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.epg.ChannelEventCredit;
import com.welvetro.access.model.epg.StreamDataModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import unnamed.ChannelRepository;
import unnamed.ImageOptions;
import unnamed.ErrorLogger;
import unnamed.EpgGridController;
import unnamed.Logger2;
import unnamed.ImageLoader;
import unnamed.b91;
import unnamed.kp3;
import unnamed.ly0;

/**
 * Hosts two players (mPlayerView1 and mPlayerView2), each with its own loader and "not subscribed"
 * overlay, plus an info window for the selected event.
 */
public class SubscriptionActivity extends MasterActivity {

    /**
     * Static, so it is shared by every instance of this activity. The receiver uses this model for
     * player 2, not player 1.
     */
    public static ChannelDataModel channelDataModel;
    /**
     * Static model for player 1. It is paired with mPlayerView1, loading1 and nfContainer1.
     */
    public static ChannelDataModel channelDataModel1;
    /**
     * While true, updateInfoWindow changes nothing. The pause broadcast sets it to true.
     */
    public static boolean isPause;
    public static boolean isRequiredToPause = true;
    public TextView txtChannelTitle;
    public TextView txtChannelDescription;
    public TextView txtChannelWTVE;
    public TextView txtProgramTime;
    public TextView txtChannelGenre;
    public TextView txtChannelCast;
    public TextView txtChannelInfo;
    public ImageView imgChannelLogo;
    public ImageView eventPoster;
    public Loader loading1;
    public Loader loading2;
    public PlayerView mPlayerView1;
    public PlayerView mPlayerView2;
    public TextView nfChannelName1;
    public TextView nfChannelName2;
    public TextView nfChannelSubscribed1;
    public TextView nfChannelSubscribed2;
    public RelativeLayout nfContainer1;
    public RelativeLayout nfContainer2;
    private ChannelEvent currentEvent = null;
    /**
     * Reset to -1 together with currentEvent once the shown event has already ended.
     */
    private int currentEventIndex = -1;
    protected EpgGridController epgHelper;

    /**
     * Fills the info window for a channel and event. A null event is replaced by a placeholder
     * covering the current slot.
     */
    public void updateInfoWindow(final ChannelDataModel data, ChannelEvent event) {
        // Program times are parsed as month/day/year with 24-hour time. dateFormat1 renders
        // 12-hour time with an AM/PM marker.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        DateFormat dateFormat1 = new SimpleDateFormat("hh:mm a");
        if (!isPause) {

            if (event == null) {
                long timeInMillis = java.util.Calendar.getInstance().getTimeInMillis();
                // The placeholder spans the slot around the current time, from getSlotStart to
                // getSlotEnd. The channel id passed is -1 when data is null.
                event = generateNoBroadcastingEvent(activity, ChannelRepository.getSlotStart(timeInMillis), ChannelRepository.getSlotEnd(timeInMillis), data != null ? data.getChannelId().intValue() : -1);
                event.setChannelNumber(data.getChannelId());
            }

            try {

                Date startDate = dateFormat.parse(event.getProgramstart());
                Date endDate = dateFormat.parse(event.getProgramend());
                Date currentDate = new Date();
                // Only an event whose end is already past clears the current event. An event that
                // has not started yet is still stored as current.
                if (currentDate.after(endDate)) {
                    currentEvent = null;
                    currentEventIndex = -1;
                } else {
                    currentEvent = event;
                    Logger2.log("Setting Current Event=" + currentEvent);
                }
            } catch (Exception ex) {
                // If parsing fails, currentEvent keeps its previous value and the rest of the
                // window is still filled.
                Logger2.logError(ex);
                ErrorLogger.record(ex);
            }

            stringDecode(txtChannelTitle, event.getTitle());
            stringDecode(txtChannelDescription, event.getDescription());

            // Genre is hidden when the category list is empty or its joined string is blank.
            if (event.getEventCategory().size() > 0 && event.getEventCategoryString().trim().length() > 0) {
                // Removes every '[', ']' and '.' character from the list's toString output, so
                // ["Drama", "News"] becomes "Drama, News".
                String genreText = event.getEventCategory().toString().replace(", ", ", ").replaceAll("[\\[.\\]]", "");
                stringDecode(txtChannelGenre, "Genre: " + genreText);
                txtChannelGenre.setVisibility(View.VISIBLE);
            } else {
                txtChannelGenre.setVisibility(View.GONE);
            }

            // Cast collects every name from every credit in order, and duplicates are kept.
            if (event.getEventCredits().size() > 0) {
                ArrayList<String> tags = new ArrayList<>();
                for (ChannelEventCredit channelEventCredit : event.getEventCredits()) {
                    tags.addAll(channelEventCredit.getName());
                }
                String convertArrayToString = tags.toString().replace(", ", ", ").replaceAll("[\\[.\\]]", "");
                stringDecode(txtChannelCast, "Cast: " + convertArrayToString);
                txtChannelCast.setVisibility(View.VISIBLE);
            } else {
                txtChannelCast.setVisibility(View.GONE);
            }

            // The on-demand note appears only when the channel's epg_map_id is listed in
            // YFActivity.mAppChannelID and subscribed equals "true", ignoring case.
            if (YFActivity.mAppChannelID.contains(String.valueOf(data.getEpg_map_id())) && data.getSubscribed().equalsIgnoreCase("true")) {
                txtChannelWTVE.setText(R.string.on_demand_this_channel);
                txtChannelWTVE.setVisibility(View.VISIBLE);
            } else {
                txtChannelWTVE.setVisibility(View.GONE);
            }
            // The dates are parsed again here. On a ParseException, txtProgramTime and
            // txtChannelInfo keep whatever text they showed before.
            try {
                Date startDate = dateFormat.parse(event.getProgramstart());
                Date endDate = dateFormat.parse(event.getProgramend());
                // Shows the abbreviated weekday followed by month/day of the start time.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE MM/dd");
                String date = sdf.format(startDate);
                txtProgramTime.setText(date);

                long duration = endDate.getTime() - startDate.getTime();
                // Example: a program from 10:00 to 11:30 lasts 5,400,000 ms. That gives 1 hour and
                // 30 minutes, formatted as " 1h 30m" because %2d pads to width two.
                long diffHours = duration / (60 * 60 * 1000);
                long diffMinutes = duration % (60 * 60 * 1000) / (60 * 1000);
                String timeString = String.format("%2dh %2dm", diffHours, diffMinutes);

                txtChannelInfo.setText(dateFormat1.format(startDate) + " - " + dateFormat1.format(endDate) + " | " + timeString + " | " + event.getYear());
            } catch (ParseException e) {
                Logger2.logError(e);
                ErrorLogger.record(e);
            }

            kp3 loadOptions = new kp3()
                    .y(R.drawable.ic_action_bird)
                    .m(R.drawable.ic_action_bird)
                    .j(ly0.b);

            // The logo and the poster share the same load options and drawables.
            ImageLoader.loadImage(activity, getChannelLogoUrl(data), ImageOptions.getDefault(), loadOptions, imgChannelLogo);
            ImageLoader.loadImage(activity, event.getPoster(), ImageOptions.getDefault(), loadOptions, eventPoster);
        }
    }

    /**
     * Reacts to screen-off, EPG pause and EPG change broadcasts, and refreshes both players and
     * the grid.
     */
    public class EPGDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            boolean mPaused = MyApplication.isPausedFlag;
            // Screen-off stops the watch feature helper, if there is one, before the player is
            // released.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                if (getWatchFeatureHelper(SubscriptionActivity.this) != null)
                    getWatchFeatureHelper(SubscriptionActivity.this).stop();
                invokeReleasePlayer(SubscriptionActivity.this);
            } else if (intent.getAction().equals("ACTION_EPG_PLAYER_PAUSE")) {
                // Pausing sets isPause, which also freezes updateInfoWindow until something clears
                // it.
                getWatchFeatureHelper(SubscriptionActivity.this).pause();
                isRequiredToPause = true;
                isPause = true;
                invokeReleasePlayer(SubscriptionActivity.this);
            } else if (intent.getAction().equals("ACTION_EPG_CHANGED")) {
                try {
                    // Any result other than "success" shows the supplied message and skips all
                    // player and grid updates.
                    if (!intent.getStringExtra("result").equals("success")) {
                        activity.showMessageToUser(intent.getStringExtra("message"));
                        return;
                    }

                    // An error while checking a channel skips the remaining updates
                    try {
                        if (channelDataModel1 != null) {
                            // Re-reads the channel from the repository so that changes to
                            // subscription state or the stream URL become visible.
                            ChannelDataModel new_1 = ChannelRepository.getChannel(channelDataModel1.getChannelId());
                            if (new_1 != null) {
                                StreamDataModel newModel = activity.getStreamData(channelDataModel1.getChannelId());
                                Logger2.log("TopNav > Subscription > Player 1 > EPG Update Received -> Old Value " + channelDataModel1 + " New Value={" + new_1 + " Stream Data=" + newModel + "}");
                                // When neither subscription state nor stream URL changed, playback
                                // is left alone and only the title is refreshed.
                                if (new_1.getSubscribed().equals(channelDataModel1.getSubscribed()) &&
                                        newModel.getStream_url().equals(channelDataModel1.getPlaybackUrl())) {
                                    try {
                                        Calendar calendar = Calendar.getInstance();
                                        ChannelEvent event = ChannelRepository.getEventAt(new_1.getChannelId(), calendar.getTimeInMillis());
                                        Logger2.log("TopNav > Subscription > Player 1 > EPG Update Received ->New Value=" + event);
                                        // Events with an id of 0 or less are not shown as titles.
                                        if (event.getEventId() > 0) {
                                            Logger2.log("TopNav > Subscription > Player 1 > EPG Update Received Showing updated event ->New Value=" + event);
                                            invokeSetVideoTitlePlayer1(SubscriptionActivity.this, new_1, event.getTitle(), event.getDescription());
                                        }
                                    } catch (Exception ex) {
                                        Logger2.logError(ex);
                                    }
                                } else {
                                    try {
                                        // Adopts the new model before the URL and overlay are set,
                                        // so the checks below see the new subscription state.
                                        channelDataModel1 = new_1;
                                        setVideoUrl(SubscriptionActivity.this, getEdgeCacheUrl(newModel));
                                        // Unsubscribed: shows the overlay with the channel name
                                        // and hides the loader.
                                        if (channelDataModel1.getSubscribed().equalsIgnoreCase("false")) {
                                            nfContainer1.setVisibility(View.VISIBLE);
                                            nfChannelName1.setText(channelDataModel1.getChannelName());
                                            nfChannelSubscribed1.setText(R.string.not_subscribed_msg);//Not Subscribed
                                            loading1.setVisibility(View.GONE);
                                            ((b91) getPlayer1(SubscriptionActivity.this)).b0();
                                            ((b91) getPlayer1(SubscriptionActivity.this)).d();
                                        } else {
                                            // Subscribed: hides the overlay and shows the loader.
                                            // The player is then rebuilt with the edge cache URL.
                                            nfContainer1.setVisibility(View.GONE);
                                            nfChannelName1.setText("");
                                            nfChannelSubscribed1.setText(R.string.not_subscribed_msg);//Not Subscribed
                                            loading1.setVisibility(View.VISIBLE);
                                            ((b91) getPlayer1(SubscriptionActivity.this)).b0();
                                            ((b91) getPlayer1(SubscriptionActivity.this)).d();
                                            // The stored playback URL becomes the edge cache URL.
                                            // The next update compares the stream URL against this
                                            // stored value.
                                            channelDataModel1.setPlayback_url(getEdgeCacheUrl(newModel));
                                            initializePlayer(getPlayer1(SubscriptionActivity.this), mPlayerView1, loading1, getPlayer1Volume(SubscriptionActivity.this), channelDataModel1.getChannelId(), channelDataModel1.getChannelName());
                                        }
                                    } catch (Exception ex) {
                                        Logger2.logError(ex);
                                    }
                                }
                            } else {
                                // A channel that has vanished from the repository is treated as
                                // unsubscribed and gets the overlay.
                                channelDataModel1.setSubscribed("false");
                                nfContainer1.setVisibility(View.VISIBLE);
                                nfChannelName1.setText(channelDataModel1.getChannelName());
                                nfChannelSubscribed1.setText(R.string.not_subscribed_msg);//Not Subscribed
                                loading1.setVisibility(View.GONE);
                                ((b91) getPlayer1(SubscriptionActivity.this)).b0();
                                ((b91) getPlayer1(SubscriptionActivity.this)).d();
                            }
                        }

                        // Same sequence as player 1, applied to player 2 through setVideoUrl1,
                        // getPlayer2 and the overlay fields ending in 2.
                        if (channelDataModel != null) {
                            ChannelDataModel new_1 = ChannelRepository.getChannel(channelDataModel.getChannelId());
                            if (new_1 != null) {
                                StreamDataModel newModel = activity.getStreamData(channelDataModel.getChannelId());
                                Logger2.log("TopNav > Subscription > Player 2 > EPG Update Received -> Old Value " + channelDataModel + " New Value={" + new_1 + " Stream Data=" + newModel + "}");
                                if (new_1.getSubscribed().equals(channelDataModel.getSubscribed()) &&
                                        newModel.getStream_url().equals(channelDataModel.getPlaybackUrl())) {
                                    try {
                                        Calendar calendar = Calendar.getInstance();
                                        ChannelEvent event = ChannelRepository.getEventAt(new_1.getChannelId(), calendar.getTimeInMillis());
                                        Logger2.log("TopNav > Subscription > Player 2 > EPG Update Received ->New Value=" + event);
                                        if (event.getEventId() > 0) {
                                            Logger2.log("TopNav > Subscription > Player 2 > EPG Update Received Showing updated event ->New Value=" + event);
                                            invokeSetVideoTitlePlayer2(SubscriptionActivity.this,
                                                    new_1, event.getTitle(), event.getDescription());
                                        }
                                    } catch (Exception ex) {
                                        Logger2.logError(ex);
                                    }
                                } else {
                                    try {
                                        channelDataModel = new_1;
                                        setVideoUrl1(SubscriptionActivity.this, getEdgeCacheUrl(newModel));
                                        if (channelDataModel.getSubscribed().equalsIgnoreCase("false")) {
                                            nfContainer2.setVisibility(View.VISIBLE);
                                            nfChannelName2.setText(channelDataModel.getChannelName());
                                            nfChannelSubscribed2.setText(R.string.not_subscribed_msg);//Not Subscribed
                                            loading2.setVisibility(View.GONE);
                                            ((b91) getPlayer2(SubscriptionActivity.this)).b0();
                                            ((b91) getPlayer2(SubscriptionActivity.this)).d();
                                        } else {
                                            nfContainer2.setVisibility(View.GONE);
                                            nfChannelName2.setText("");
                                            nfChannelSubscribed2.setText(R.string.not_subscribed_msg);//Not Subscribed
                                            loading2.setVisibility(View.VISIBLE);
                                            ((b91) getPlayer2(SubscriptionActivity.this)).b0();
                                            ((b91) getPlayer2(SubscriptionActivity.this)).d();
                                            channelDataModel.setPlayback_url(getEdgeCacheUrl(newModel));
                                            initializePlayer(getPlayer2(SubscriptionActivity.this), mPlayerView2, loading2, getPlayer2Volume(SubscriptionActivity.this), channelDataModel.getChannelId(), channelDataModel.getChannelName());
                                        }
                                    } catch (Exception ex) {
                                        Logger2.logError(ex);
                                    }
                                }
                            } else {
                                channelDataModel.setSubscribed("false");
                                nfContainer2.setVisibility(View.VISIBLE);
                                nfChannelName2.setText(channelDataModel.getChannelName());
                                nfChannelSubscribed2.setText(R.string.not_subscribed_msg);//Not Subscribed
                                loading2.setVisibility(View.GONE);
                                ((b91) getPlayer2(SubscriptionActivity.this)).b0();
                                ((b91) getPlayer2(SubscriptionActivity.this)).d();
                            }
                        }

                        try {
                            Logger2.log(intent.getAction() + " SubscriptionActivity Updating EPG");

                            // The extra defaults to false when absent. The grid's isUpdating flag
                            // follows the stored value.
                            setIs4HoursEPGDownloaded(SubscriptionActivity.this, intent.getBooleanExtra("is4HoursEPGDownloaded", false));
                            epgHelper.isUpdating = getIs4HoursEPGDownloaded(SubscriptionActivity.this);
                            // Refocuses the grid on the current event's channel, or on -1 when
                            // there is no current event.
                            epgHelper.showEpgGrid(getCurrentEvent(SubscriptionActivity.this) != null ? getCurrentEvent(SubscriptionActivity.this).getChannelId() : -1, false);
                        } catch (Exception ex) {
                            Logger2.logError(ex);
                        }
                    } catch (Exception ex) {
                        ErrorLogger.record(ex);
                    }

                } catch (Exception ex) {
                    Logger2.logError(ex);
                }
            }
        }
    }

    public enum VolumeState {
        ON,
        OFF
    }
}
