/*
 * Runs a program guide screen with a small live-preview player. It builds the guide grid, time bar
 * and channel details panel, colors them from the shared style model, and plays the chosen channel
 * in a banner player kept in a static field. A channel is chosen through loadLastChannel or
 * updateChannel2, which set the static currentChannel and playingChannel, fetch stream data from
 * the activity, turn it into a playback source with PlayerFactory and refresh the panel through
 * populateChannelInfo. The static isRunning flag gates player creation; stopPlayback and G clear
 * it, drop queued handler callbacks and stop the guide refresh timer. The PlayerEventListener
 * callbacks at the end release, rebuild or re-prepare that same banner player.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.media3.common.PlaybackException;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.activities.YFActivity;
import com.welvetro.access.comman.Loader;
import com.welvetro.access.hospitality.FreeAccessActivity;
import com.welvetro.access.model.epg.ChannelDataModel;
import com.welvetro.access.model.epg.ChannelEvent;
import com.welvetro.access.model.epg.ChannelEventCredit;
import com.welvetro.access.model.epg.ChannelInfo;
import com.welvetro.access.model.epg.StreamDataModel;
import com.welvetro.access.model.style.StyleBody;
import com.welvetro.access.model.style.StyleFullscreen;
import com.welvetro.access.model.style.StyleHeader;
import com.welvetro.access.model.style.StyleProgramguide;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EpgFragment extends androidx.fragment.app.b implements PlayerEventListener {
    public TextView programTimeView;
    public TextView programFilterView;
    public TextView currentTimeView, channelNameView, channelTitleView, channelDescriptionView,
            channelGenreView, channelCastView, channelWtveView, channelInfoView;
    public TextView nfChannelNameView, nfChannelSubscribedView;
    public RelativeLayout nfContainer;
    public View separatorView;
    public TextView channelChangerView;
    public ImageView bannerAdView;
    public LinearLayout fullScreenContainer;
    public PlayerView playerView;
    public ImageView channelLogoView, eventPosterView;
    public VerticalGridView guideGridView;
    public RecyclerView timeBarView;
    public View guideContainer = null;

    public static String pendingChannelId = "";
    public MasterActivity activity;
    public ChannelEvent selectedEvent = null;

    /**
     * Posted to handler by H and removed with every other queued callback by G and stopPlayback; H
     * empties the queue before posting it, so repeated H calls don't stack copies.
     */
    public final IndexedRunnable updateRunnable = new IndexedRunnable(this, 15);

    public Loader loader;
    /**
     * Static, so they outlive this instance and are shared with the static loadLastChannel;
     * initializePlayer2, updateChannel2 and onReloadMedia read currentChannel without a null check
     * and need it set first.
     */
    public static ChannelDataModel currentChannel, playingChannel;
    public static ChannelEvent currentEvent;
    public ChannelNumberHelper channelNumberHelper = null;

    /**
     * One listener instance serves both playerView and programFilterView, attached in B.
     */
    public final ChannelKeyListener keyListener = new ChannelKeyListener(this, 2);

    public boolean singleDayDataDownloaded = false;
    public EpgGridController guideController;

    /**
     * Static, so a player created here stays reachable across instances until releasePlayer clears
     * the field after PlayerFactory.release reports success.
     */
    public static PlayerInstance bannerPlayer;
    public PlayerFactory playerFactory;
    /**
     * One receiver is registered in B for three actions; D and stopPlayback each unregister it and
     * set it to null, so whichever runs second skips the call.
     */
    public PauseReceiver screenReceiver = new PauseReceiver(this, 4);
    public SearchHelper searchHelper;
    public Handler handler = new Handler();

    /**
     * Static gate for starting playback: z, B and H set it, E, G and stopPlayback clear it, and
     * initializePlayer2 does nothing while it is false.
     */
    public static boolean isRunning = true;

    @Override
    public final void A(Bundle savedInstanceState) {
        super.A(savedInstanceState);
        searchHelper = new SearchHelper(this);
    }

    @Override
    public final View B(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.epg_fragment, container, false);
        // The host must be a MasterActivity; any other type makes this cast throw before any view
        // is wired.
        activity = (MasterActivity) k();

        playerFactory = new PlayerFactory(activity);

        // The same screenReceiver listens for the two guide actions and for screen-on, so a single
        // unregister call removes it from all three.
        MasterActivity.registerBroadcastReceiver(activity,
                screenReceiver, new IntentFilter("ACTION_EPG_CHANGED"));
        MasterActivity.registerBroadcastReceiver(activity,
                screenReceiver, new IntentFilter("ACTION_CHANNEL_LIST"));
        MasterActivity.registerBroadcastReceiver(activity,
                screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

        channelNumberHelper = new ChannelNumberHelper(EpgFragment.this, 0);

        // Raised again here because G and stopPlayback clear it, and initializePlayer2 will not
        // start a player while it is false.
        isRunning = true;

        fullScreenContainer = v.findViewById(R.id.fullScreenContainer);
        bannerAdView = v.findViewById(R.id.bannerAds);
        separatorView = v.findViewById(R.id.separator);
        playerView = v.findViewById(R.id.player1);
        // Fill mode stretches the video to the view's bounds instead of letterboxing it, and the
        // built-in playback controls are turned off.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setUseController(false);
        loader = v.findViewById(R.id.loading1);

        currentTimeView = v.findViewById(R.id.currentTime);
        channelNameView = v.findViewById(R.id.channel_name);
        channelTitleView = v.findViewById(R.id.channel_title);
        channelDescriptionView = v.findViewById(R.id.channel_description);
        channelGenreView = v.findViewById(R.id.channel_genre);
        channelCastView = v.findViewById(R.id.channel_cast);
        channelWtveView = v.findViewById(R.id.channel_wtve);
        channelInfoView = v.findViewById(R.id.channel_info);
        channelLogoView = v.findViewById(R.id.channel_logo);
        eventPosterView = v.findViewById(R.id.feventPoster);

        nfContainer = v.findViewById(R.id.nfContainer1);
        nfChannelNameView = v.findViewById(R.id.nfChannelName1);
        nfChannelSubscribedView = v.findViewById(R.id.nfChannelSubscribed1);

        programTimeView = v.findViewById(R.id.txtProgramTime);
        programFilterView = v.findViewById(R.id.txtProgramFilter);
        timeBarView = v.findViewById(R.id.hgvSmallTimebar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        timeBarView.setLayoutManager(layoutManager);
        guideGridView = v.findViewById(R.id.rcvFullGuide);
        guideContainer = v.findViewById(R.id.layGuideContainer);
        guideGridView.setItemViewCacheSize(5);
        channelChangerView = v.findViewById(R.id.txtChannelChanger);
        guideGridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_BOTH_EDGE);
        int imageHeight = activity.getViewHeight(77);

        bannerAdView.getLayoutParams().height = imageHeight;
        // Any exception in this block, such as Color.parseColor rejecting a malformed color
        // string, lands in the catch, which logs it and uses colorPrimary as the background.
        try {
            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                StyleBody styleBody = SplashActivity.mStyleModel.getGlobals().getBody();
                StyleHeader styleHeader = SplashActivity.mStyleModel.getGlobals().getHeader();
                StyleFullscreen styleFullscreen = SplashActivity.mStyleModel.getFullscreen();
                if (styleFullscreen != null) {
                    final RequestOptions requestOptions = new RequestOptions()
                            .j(DiskCacheStrategy.b);

                    // The banner image is requested only while activity.isActivityRunning is true;
                    // otherwise the banner keeps its sized but empty view.
                    if (activity.isActivityRunning) {
                        ImageLoader.load(bannerAdView.getContext(), styleFullscreen.getBannerImage(),
                                ImageOptions.create(), requestOptions, bannerAdView);
                    }
                }
                // Body colors are applied only when both body and header styles exist, though only
                // body values are read; if either is missing the background falls back to
                // colorPrimary.
                if (styleBody != null && styleHeader != null) {
                    separatorView.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getFocusColor(), "#ffffff")));
                    fullScreenContainer.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getBackgroundColor(), "#002856")));
                } else {
                    fullScreenContainer.setBackgroundColor(p().getColor(R.color.colorPrimary, activity.getTheme()));
                }
            } else {
                fullScreenContainer.setBackgroundColor(p().getColor(R.color.colorPrimary, activity.getTheme()));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            fullScreenContainer.setBackgroundColor(p().getColor(R.color.colorPrimary, activity.getTheme()));
        }
        // Show current time
        updateTime();
        channelNameView.setTypeface(activity.getFont());
        channelTitleView.setTypeface(activity.getFont());
        channelDescriptionView.setTypeface(activity.getFont());
        channelGenreView.setTypeface(activity.getFont());
        channelCastView.setTypeface(activity.getFont());
        channelInfoView.setTypeface(activity.getFont());

        nfChannelNameView.setTypeface(activity.getFont());
        nfChannelSubscribedView.setTypeface(activity.getFont());
        programFilterView.setTypeface(activity.getFont());
        programTimeView.setTypeface(activity.getFont());

        // Read once per view build and forwarded to guideController.setIsUpdating below.
        singleDayDataDownloaded = PrefsStore.getBoolean(activity, "isSingleDayDataDownloaded");

        playerView.setOnKeyListener(keyListener);

        programFilterView.setOnKeyListener(keyListener);
        guideController = new EpgGridController(activity, timeBarView, guideGridView, guideContainer, v.findViewById(R.id.layGuideProgress));
        guideController.setIsUpdating(singleDayDataDownloaded);


        // getDimension returns pixels as a float and the casts truncate, e.g. 120.75 becomes 120.
        guideController.setEventHeight((int) p().getDimension(R.dimen.event_height));
        guideController.setChannelWidth((int) p().getDimension(R.dimen.channel_width));
        guideController.setEventWidth((int) p().getDimension(R.dimen.event_width));

        // The event font size changes only when a program guide style exists; otherwise the
        // controller keeps its own size.
        if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
            StyleProgramguide styleProgramguide = SplashActivity.mStyleModel.getProgramguide();

            if (styleProgramguide != null) {
                guideController.setEventFontSize(styleProgramguide.getEventFontSizeLarge());
            }
        }
        int headerHeight = activity.getViewHeight(66);
        guideController.setHeaderHeight(headerHeight);
        guideController.setEpgListener(new EpgListenerAdapter(this, 24));
        // Sizes, font size, header height and listener are all set on the controller before
        // loadGuide is called.
        guideController.loadGuide(-1, false);

        if (guideController != null) {
            TimelineHelper timelineHelper = guideController.getTimelineHelper();
            if (timelineHelper != null) {
                guideGridView.j(timelineHelper);
            }
        }

        // Maps the saved filter code to its label: 3 and 4 both show "sort", 2 shows favorites, 1
        // subscribed and 0 all; any other value leaves the layout's own text.
        int filterType = PrefsStore.getGuideFilter(activity);
        if (filterType == 3) {
            programFilterView.setText(R.string.sort);
        } else if (filterType == 4) {
            programFilterView.setText(R.string.sort);
        } else if (filterType == 2) {
            programFilterView.setText(R.string.favorites);
        } else if (filterType == 1) {
            programFilterView.setText(R.string.subscribed);
        } else if (filterType == 0) {
            programFilterView.setText(R.string.all);
        }
        programFilterView.setTextColor(p().getColor(R.color.colorMidGray, activity.getTheme()));
        programFilterView.setOnFocusChangeListener(new DialogFocusListener(this, 5));

        // A second cast of the same host; the screen-open event is logged only when the result is
        // non-null.
        FreeAccessActivity act = (FreeAccessActivity) k();
        if (act != null) {
            act.generateScreenOpen("EpgGuide", getClass().getSimpleName());
        }
        channelNumberHelper.setmTxtChannelChanger(channelChangerView);
        act.uploadEPGuideLog();
        return v;
    }

    @Override
    public final void D() {
        super.D();
        try {
            // unregisterReceiver throws if the receiver is not registered; the catch swallows
            // that, and nulling the field makes the matching block in stopPlayback skip.
            if (screenReceiver != null && activity != null) {
                activity.unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public final void E() {
        super.E();
        // Clears only the static flag; the player, handler and refresh timer are left as they are.
        isRunning = false;
        AppLogger.log("EPGFragment -> onDetach() isRunning=false");
    }

    @Override
    public final void G() {
        super.G();
        // Removing every pending callback stops the posted updateRunnable; with the guide refresh
        // timer stopped too, nothing refreshes this screen until H posts again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (guideController != null) {
            guideController.stopRefreshTimer();
        }
        isRunning = false;
    }

    @Override
    public final void H() {
        super.H();
        // Everything below runs only when the stored "KeyLastVisible" value is 1; otherwise the
        // flag, handler and timer are left untouched.
        if (PrefsStore.getInt(k(), "KeyLastVisible") == 1) {
            AppLogger.log("EPGFragment onResume()");
            isRunning = true;
            Calendar c = Calendar.getInstance();
            long now = c.getTimeInMillis();
            long last = EpgGridController.getLastRefreshTime();

            // Whole minutes since the guide's last refresh, e.g. a gap of 2,400,000 ms gives 40,
            // which is above 31 and clears the EPG; a gap of exactly 31 minutes keeps it.
            int minutesAgo = (int) ((now - last) / (1000 * 60));
            if (minutesAgo > 31) {
                guideController.clearEpg();
            }

            // The queue is emptied before posting so that repeated resumes don't stack several
            // copies of updateRunnable.
            if (handler == null) {
                handler = new Handler();
            } else {
                handler.removeCallbacksAndMessages(null);
            }
            handler.post(updateRunnable);
            if (guideController != null) {
                guideController.startRefreshTimer();
            }
            // Subscription data is requested on every resume that passes the visibility check,
            // with SubscriptionCallback receiving the result.
            activity.apiCallForSubscriptionTvLanding(new SubscriptionCallback(this));
        }
    }

    @Override
    public final void J() {
        super.J();
        // Paired with K: this hands the channel number helper and changer view to the activity,
        // and K sets both back to null so the activity drops its references.
        activity.setSearchChannelNumberHelper(channelNumberHelper, channelChangerView);
    }

    @Override
    public final void K() {
        super.K();
        activity.setSearchChannelNumberHelper(null, null);
    }


    public final void updateTime() {
        DateFormat df = DateFormat.getTimeInstance();
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar cal = df.getCalendar();

        // The shown text comes from this 12-hour pattern with an AM/PM marker, e.g. "09:05 PM",
        // applied to the instant held by df's calendar.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        currentTimeView.setText(sdf.format(cal.getTime()));
        currentTimeView.setTypeface(activity.getFont());
    }

    public final void initializePlayer2() {
        AppLogger.log("EPGFragment -> initializePlayer() " + isRunning);
        // Nothing happens while isRunning is false, so calling this on a stopped screen leaves the
        // old player, if any, untouched.
        if (isRunning) {
            // The previous player is released before the static field is overwritten; otherwise it
            // would keep running with nothing referring to it.
            if (bannerPlayer != null) {
                releasePlayer();
            }

            bannerPlayer = playerFactory.createPlayer(new PlayerListener(this, 0));

            bannerPlayer.addEventLogger(new PlayerTag("BannerNavEPGPlayer"));
            bannerPlayer.setTrackSelection(PlayerFactory.createTrackSelection(0));

            PlayerParams params = new PlayerParams(3);
            bannerPlayer.setAudioAttributes(params, true);

            playerView.setPlayer(bannerPlayer);
            // Stream data is looked up for currentChannel, but its URL is written onto
            // playingChannel; callers such as loadLastChannel point both at the same channel
            // first, and both must be non-null.
            StreamDataModel streamData = activity.getStreamData(currentChannel.getChannelId());
            playingChannel.setPlaybackUrl(streamData.getStream_url());
            AppLogger.log("play: " + streamData);

            String edgeCacheUrl = activity.getEdgeCacheUrl(streamData);

            // The source combines the edge cache URL, the channel name, and the encryption URL and
            // DRM platform from the same stream data.
            PlaybackSource ms = playerFactory.createPlaybackSource(edgeCacheUrl, currentChannel.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
            bannerPlayer.setMediaSource(playerFactory.createMediaSource(ms));
            // The media source is set before prepare, and play-when-ready starts playback as soon
            // as preparation finishes.
            if (bannerPlayer != null) {
                bannerPlayer.setPlayWhenReady(true);
                bannerPlayer.prepare();
            }
        }
    }

    public final void stopPlayback() {
        if (bannerPlayer != null) {
            releasePlayer();
        }
        // Clearing the flag blocks initializePlayer2 until z, B or H raises it again.
        isRunning = false;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (guideController != null) {
            guideController.stopRefreshTimer();
        }

        ChannelInfo channelInfo = new ChannelInfo();
        // The selected event and playing channel are handed to PlaybackState only when both are
        // non-null; otherwise the empty ChannelInfo is simply dropped, and loadLastChannel later
        // resets that state to null.
        if (playingChannel != null && selectedEvent != null) {
            channelInfo.setChannelEvent(selectedEvent);
            channelInfo.setChannelDataModel(playingChannel);

            PlaybackState.getInstance().setChannelInfo(channelInfo);
            PlaybackState.getInstance().setChannelNumber(playingChannel.getChannelNumber());
        }

        try {
            // Same guarded unregister as in D; whichever of the two runs second sees a null
            // receiver and skips it.
            if (screenReceiver != null && activity != null) {
                activity.unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        } catch (Exception ignore) {
        }
    }

    public final void releasePlayer() {
        try {
            if (bannerPlayer != null) {
                // Only when PlayerFactory.release reports success is the static cleared and the
                // view detached; otherwise the failure is reported and the player is paused and
                // released directly.
                if (PlayerFactory.release(bannerPlayer, playerView)) {
                    bannerPlayer = null;
                    playerView.setPlayer(null);
                    AppLogger.log("BannerNavEPGFragmentPlayer is Released");
                } else {
                    ErrorLogger.report(new Exception("BannerNavEPGFragmentPlayer is not released properly =>" + bannerPlayer));
                    if (bannerPlayer != null) {
                        try {
                            bannerPlayer.setPlayWhenReady(false);
                            bannerPlayer.release();
                        } catch (Exception e) {
                            ErrorLogger.report(e);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Exceptions from either path are logged and recorded, not rethrown, so callers
            // continue as if release had succeeded.
            AppLogger.logException(e);
            ErrorLogger.record(e);
        }
        AppLogger.log("Player: Release player for EPG Fragment");
    }

    /**
     * Builds a header such as "12 | News | Evening Report". channel must be non-null; the title
     * part is left out when programme is null.
     */
    public final void setChannelHeader(ChannelDataModel channel, ChannelEvent programme) {
        String headerText = channel.getChannelNumber() + " | " + channel.getChannelName() + (programme != null ? " | " + programme.getTitle() : "");
        activity.stringDecode(channelNameView, headerText);
    }

    public final void populateChannelInfo(ChannelDataModel channel, ChannelEvent programme) {
        // One set of image options is shared by the logo and the poster loads below.
        RequestOptions requestOptions = new RequestOptions()
                .j(DiskCacheStrategy.b)
                .y(R.drawable.ic_action_bird)
                .m(R.drawable.ic_action_bird);

        // Show the metadata
        if (channel != null) {
            setChannelHeader(channel, programme);

            if (activity.isActivityRunning) {
                ImageLoader.load(channelLogoView.getContext(),
                        activity.getChannelLogoUrl(channel), ImageOptions.create(), requestOptions, channelLogoView);
            }
            // Every detail field is reset to no_data_found first, so with a null programme nothing
            // from the previous channel remains on screen.
            channelTitleView.setText(R.string.no_data_found);
            channelDescriptionView.setText(R.string.no_data_found);
            channelInfoView.setText(R.string.no_data_found);
            channelGenreView.setText(R.string.no_data_found);
            channelCastView.setText(R.string.no_data_found);
            // The on-demand note shows only when mAppChannelID contains the channel's EPG map id
            // as text and the subscribed string equals "true" in any letter case; any other value
            // hides it.
            if (YFActivity.mAppChannelID.contains(String.valueOf(channel.getEpg_map_id()))
                    && channel.getSubscribed().equalsIgnoreCase("true")) {
                channelWtveView.setText(R.string.on_demand_this_channel);
                channelWtveView.setVisibility(View.VISIBLE);
            } else {
                channelWtveView.setVisibility(View.GONE);
            }
        }
        if (programme != null) {
            // The header is rebuilt to include the programme title, so a caller passing a non-null
            // programme must also pass a non-null channel.
            setChannelHeader(channel, programme);

            channelTitleView.setText(programme.getTitle());
            channelDescriptionView.setText(programme.getDescription());

            // Genre shows only when the category list is non-empty and its joined string isn't
            // blank; otherwise the view is hidden.
            if (programme.getEventCategory().size() > 0 && programme.getEventCategoryString().trim().length() > 0) {
                // List.toString gives "[Drama, Comedy]". The regex removes brackets,
                // leaving "Drama, Comedy".
                String genreValues = programme.getEventCategory().toString()
                        .replace(", ", ", ").replaceAll("[\\[\\]]", "");
                channelGenreView.setText("Genre: " + genreValues);
                channelGenreView.setVisibility(View.VISIBLE);
            } else {
                channelGenreView.setVisibility(View.GONE);
            }

            try {
                // Names from every credit are flattened into one list, e.g. credits with [A, B]
                // and [C] give "Cast: A, B, C"; any exception, such as a null credit list, hides
                // the cast view.
                if (programme.getEventCredits().size() > 0) {
                    List<String> credits = new ArrayList<>();
                    for (ChannelEventCredit credit : programme.getEventCredits()) {
                        credits.addAll(credit.getName());
                    }
                    String creditsValue = credits.toString().replace(", ", ", ").replaceAll("[\\[\\]]", "");
                    channelCastView.setText("Cast: " + creditsValue);
                    channelCastView.setVisibility(View.VISIBLE);
                } else {
                    channelCastView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                channelCastView.setVisibility(View.GONE);
            }

            // Start and end must match this 24-hour pattern; tf then shows them on a 12-hour
            // clock.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            SimpleDateFormat tf = new SimpleDateFormat("hh:mm a");

            try {
                Date startTime = sdf.parse(programme.getProgramstart());
                Date endTime = sdf.parse(programme.getProgramend());
                // E.g. 08:00:00 to 09:30:00 gives 5,400,000 ms, so 1 hour and 30 minutes, and the
                // line reads "08:00 AM - 09:30 AM |  1h 30m | " plus the year; %2d pads single
                // digits with a space.
                long diff = endTime.getTime() - startTime.getTime();
                long diffHours = diff / (60 * 60 * 1000);
                long diffMinutes = diff % (60 * 60 * 1000) / (60 * 1000);
                String time = String.format("%2dh %2dm", diffHours, diffMinutes);
                channelInfoView.setText(tf.format(startTime) + " - " + tf.format(endTime) + " | " + time + " | " + programme.getYear());
            } catch (ParseException e) {
                // A parse failure is only logged, so channelInfoView keeps its earlier text,
                // no_data_found when a channel was given.
                AppLogger.logException(e);
            }

            ImageLoader.load(eventPosterView.getContext(), programme.getPoster(),
                    ImageOptions.create(), requestOptions, eventPosterView);
        }
    }

    @Override
    public final void z(Context context) {
        super.z(context);
        // The context must be a MasterActivity, and the static flag is raised so that playback may
        // start.
        activity = (MasterActivity) context;
        isRunning = true;
    }

    public final void updateChannel2(ChannelDataModel channel, ChannelEvent programme) {
        if (channel != null) {
            if (isRunning) {
                try {
                    // The channel number is recorded in PlaybackState only while running; a
                    // failure there is logged and the switch continues.
                    PlaybackState.getInstance().setChannelNumber(channel.getChannelNumber());
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }

            if (bannerPlayer != null) {
                // The current stream is stopped before either branch, so an unsubscribed channel
                // leaves the player idle.
                bannerPlayer.stop();
            }

            // Only the text "false", in any letter case, counts as unsubscribed; any other value
            // takes the playback branch.
            if (channel.getSubscribed().equalsIgnoreCase("false")) {
                nfContainer.setVisibility(View.VISIBLE);

                // The panel names currentChannel, not the channel argument, so callers set
                // currentChannel to the new channel first.
                nfChannelNameView.setText(currentChannel.getChannelName());

                loader.setVisibility(View.GONE);
            } else {
                nfContainer.setVisibility(View.GONE);
                playingChannel = currentChannel;

                // Both statics now point at the same channel, whose stream is looked up by id; the
                // returned stream data must be non-null.
                StreamDataModel streamData = activity.getStreamData(currentChannel.getChannelId());
                playingChannel.setPlaybackUrl(streamData.getStream_url());
                AppLogger.log("Update Channel for EPGFragmentPlayer : " + streamData);
                String edgeCacheUrl = activity.getEdgeCacheUrl(streamData);
                PlaybackSource ms = playerFactory.createPlaybackSource(edgeCacheUrl, currentChannel.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
                // The existing player is reused with the new source; if there is none, no player
                // is created here and nothing plays.
                if (bannerPlayer != null) {
                    bannerPlayer.setMediaSource(playerFactory.createMediaSource(ms));
                    bannerPlayer.setPlayWhenReady(true);
                    bannerPlayer.prepare();
                }
            }
            // The panel is refreshed for subscribed and unsubscribed channels alike.
            populateChannelInfo(channel, programme);
        }
    }

    public static void loadLastChannel(EpgFragment e, int channelNumber) {
        // Takes the fragment as a parameter because the method is static; any failure, such as a
        // stored id that isn't numeric, is caught and logged at the end.
        try {
            String lastChannelId = PrefsStore.getString(e.activity, "LastPlayedChannelId");//LAST CHANNEL IS CHANNELID
            AppLogger.log("Stored LastWatchedChannel=" + lastChannelId + " (channelId) FromAPI=" + channelNumber);
            ArrayList<ChannelDataModel> channels = (ArrayList<ChannelDataModel>) ChannelRepository.INSTANCE.getChannels();
            if (ChannelRepository.INSTANCE.getChannelCount() != 0) {
                // A channelNumber other than -1 replaces the stored id, e.g. 105 makes the lookup
                // below use 105.
                if (channelNumber != -1) {
                    lastChannelId = "" + channelNumber;
                }
                // A blank id skips the lookup, so the static currentChannel keeps whatever value
                // it already had.
                if (lastChannelId.trim().length() > 0) {
                    currentChannel = ChannelRepository.INSTANCE.getChannel(Integer.parseInt(lastChannelId));
                }

                //if no channel saved then use first channel
                if (currentChannel == null) {
                    // Relies on the non-zero channel count checked above meaning this list has a
                    // first element.
                    currentChannel = channels.get(0);
                }

                // Looks up the event airing on the chosen channel at the current wall-clock time.
                currentEvent = ChannelRepository.INSTANCE.getCurrentEvent(currentChannel.getChannelId(), Calendar.getInstance().getTimeInMillis());//RightNow

                if (currentChannel != null) {
                    ChannelDataModel channel = currentChannel;
                    playingChannel = channel;
                    AppLogger.log("configPlayback() isRunning=" + isRunning);
                    // The player is rebuilt only while the screen runs; otherwise only the panel
                    // and the guide selection change.
                    if (isRunning) {
                        e.releasePlayer();
                        e.initializePlayer2();
                    }
                    // As in updateChannel2, only "false" in any letter case means unsubscribed; in
                    // that case the panel is shown and the freshly built player is stopped.
                    if (!currentChannel.getSubscribed().equalsIgnoreCase("false")) {
                        e.nfContainer.setVisibility(View.GONE);
                        playingChannel = currentChannel;
                    } else {
                        e.nfContainer.setVisibility(View.VISIBLE);

                        e.nfChannelNameView.setText(currentChannel.getChannelName());

                        e.loader.setVisibility(View.GONE);
                        if (bannerPlayer != null) {
                            bannerPlayer.stop();
                        }
                    }
                    e.populateChannelInfo(currentChannel, currentEvent);
                    // The guide's selection moves to the loaded channel, then the channel info
                    // that stopPlayback stored in PlaybackState is reset to null.
                    e.guideController.selectChannel(currentChannel.getChannelId());
                    PlaybackState.getInstance().setChannelInfo(null);
                }
            }
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    @Override
    public final void onFatalError(PlaybackException error) {
        bannerPlayer.release();
        bannerPlayer.stop();

        PlaybackSource source = bannerPlayer.getCurrentSource();
        // Details default to "-"; when a source exists, its id and name are combined into the text
        // for the crash report.
        String itemDetails = "-";
        if (source != null) {
            itemDetails = StringHelper.withPrefix("-" + source.details.id, "\n Title:-")
                    .append(source.metadata.name)
                    .toString();
        }

        // The details are set as a custom crash field before the exception itself is recorded.
        activity.setCustomeFieldCrashlytics(CrashReporter.getInstance(), "EPG Fragment Player", itemDetails, this.activity);
        CrashReporter.getInstance().recordException(error);
    }

    @Override
    public final void onRecreatePlayer() {
        // A full rebuild; if isRunning is false, initializePlayer2 does nothing and the screen is
        // left without a player.
        releasePlayer();
        initializePlayer2();
    }

    @Override
    public final void onRetryPrepare() {
        // Re-prepares the current source without rebuilding it; when there is no player nothing
        // happens.
        if (bannerPlayer != null) {
            bannerPlayer.prepare();
            bannerPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public final void onReloadMedia() {
        // Builds a fresh source from current stream data for currentChannel and swaps it into the
        // existing player; bannerPlayer and currentChannel must both be set here.
        StreamDataModel streamData = activity.getStreamData(currentChannel.getChannelId());
        playingChannel.setPlaybackUrl(streamData.getStream_url());
        AppLogger.log("EPGFragment onReloadMedia: " + streamData);
        String edgeCacheUrl = activity.getEdgeCacheUrl(streamData);
        PlaybackSource ms = playerFactory.createPlaybackSource(edgeCacheUrl, currentChannel.getChannelName(), streamData.getEncryption_url(), streamData.getDrm_platform());
        bannerPlayer.setMediaSource(playerFactory.createMediaSource(ms));
        if (bannerPlayer != null) {
            bannerPlayer.setPlayWhenReady(true);
            bannerPlayer.prepare();
        }
    }
}
