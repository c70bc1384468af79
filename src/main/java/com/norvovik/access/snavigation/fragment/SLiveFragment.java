/*
 * Plays a live TV stream in a Media3 player, with a row of four focusable buttons over it, for a
 * remote-control driven navigation activity. onCreateView inflates the layout, registers a pause
 * broadcast and shows a spinner fragment. One second later it fetches the landing data on a
 * background thread, and the success callback moves to the UI thread to remove the spinner, start
 * the player from the first default entry and bind the four buttons to the second entry. The
 * button row hides after fifteen seconds without key input and comes back on a key press on the
 * player view. The lifecycle callbacks share isPause, isVideoPlayRequired and the player field to
 * decide whether playback resumes, is rebuilt or is released.
 */
package com.norvovik.access.snavigation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.SimpleExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.BehindLiveWindowException;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.comman.StillWatchFeatureHelper;
import com.norvovik.access.fragment.SpinnerSupportFragment;
import com.norvovik.access.model.livetv.LiveTVButton;
import com.norvovik.access.model.livetv.LiveTVModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.snavigation.SNavigationActivity;
import com.norvovik.access.snavigation.listener.SRowListener;
import com.norvovik.access.model.HeaderItem;

import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import retrofit2.Call;
import unnamed.ApiService;

/**
 * The host must be an SNavigationActivity that also implements SRowListener, because onAttach
 * casts the context and getActivity() to those types and throws ClassCastException otherwise.
 */
public class SLiveFragment extends Fragment {

    private SNavigationActivity activity;
    /**
     * Created once per fragment, registered in onCreateView and unregistered in onDestroy; it is
     * final and initialized here, so the null check in onDestroy always passes.
     */
    private final PausePlayerReceiver receiver = new PausePlayerReceiver();
    /**
     * Static, so all instances and outside callers see the container bound by the most recent
     * onCreateView; it holds the four buttons and is the view the fifteen-second timer hides.
     */
    public static LinearLayout linearContainer;
    public PlayerView livetv_playerView;
    /**
     * Static flag passed to setPlayPause when a player is built: onResume sets it to true and
     * onDestroy to false, so a player built after a destroy starts paused until some instance
     * resumes.
     */
    private static boolean isVideoPlayRequired = true;
    /**
     * Null until initializePlayer builds a player, and null again after releasePlayer; at most one
     * player is held at a time because initializePlayer releases the old one first.
     */
    private SimpleExoPlayer livetv_player;
    private ProgressBar livetv_loading;
    private SpinnerSupportFragment mSpinnerFragment;
    /**
     * Static like linearContainer, so each new view overwrites them in Init.
     */
    public static LinearLayout lnrYondoo, lnrPluto, lnrXumo, lnrCrackle;
    private ImageView imageYondoo, imagePluto, imageXumo, imageCrackle;
    private StillWatchFeatureHelper watchFeatureHelper;
    /**
     * handler runs the auto-hide timer and clickHandler delays the first button's click; the
     * no-argument Handler binds each to the Looper of the thread that constructs the fragment.
     */
    private final Handler handler = new Handler(), clickHandler = new Handler();
    /**
     * Kept from the last successful load so onResume can rebuild the player after releasePlayer
     * has nulled it.
     */
    private String liveTVUrl, liveVolume;
    private SRowListener rowListener = null;

    /**
     * Because useExtensionRenderers returns false, the mode is always EXTENSION_RENDERER_MODE_OFF
     * and preferExtensionDecoders has no effect; with extensions on, true would choose PREFER and
     * false would choose ON.
     */
    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionDecoders) {
        @DefaultRenderersFactory.ExtensionRendererMode
        int extensionRendererMode =
                useExtensionRenderers()
                        ? (preferExtensionDecoders
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        // The application context is passed, so the factory keeps no reference to the activity
        // itself.
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both references are taken here because onAttach runs before onCreateView, which already
        // calls rowListener.viewLoaded().
        activity = ((SNavigationActivity) context);
        rowListener = (SRowListener) getActivity();
    }

    @Override
    public void onDetach() {
        // Cleared so focus changes after detach skip the rowListener calls, since the first
        // button's focus listener checks for null.
        rowListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_livetv, container, false);
        if (rowListener != null) {
            rowListener.viewLoaded();
        }
        // The receiver releases the player when the "ACTION_EPG_PLAYER_PAUSE" broadcast arrives;
        // it stays registered until onDestroy, not onDestroyView.
        getActivity().registerReceiver(receiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        mSpinnerFragment = new SpinnerSupportFragment();
        mSpinnerFragment.setArguments(SpinnerSupportFragment.generateBundle(0));
        // The spinner goes into the activity's fragment manager rather than the child manager, so
        // both load callbacks remove it through getActivity().getSupportFragmentManager().
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.livetv_framelayout, mSpinnerFragment)
                .commit();
        // Its timers restart on every startHandler call and stop in onPause and onDestroy.
        watchFeatureHelper = new StillWatchFeatureHelper(getActivity());
        Init(view);
        // Hidden here; onResume and the load's success callback make the row visible again.
        linearContainer.setVisibility(View.GONE);
        // setData uses the button fields, so Init must have run first.
        setData();
        // The data load starts one second after the view is created, while the spinner fragment is
        // showing, unless the fragment has left its activity by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    loadLiveTVData();
                }
            }
        }, 1000);

        return view;
    }

    private boolean isPause = false;

    /**
     * Removing pending callbacks first means each call pushes the hide deadline fifteen seconds
     * out: key events at 0 s and 10 s hide the row at 25 s, not at 15 s.
     */
    private void startHandler() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            // isShown is false when the container or any ancestor is not visible or the view is
            // detached, and the timer then does nothing.
            if (linearContainer.isShown()) {
                linearContainer.setVisibility(View.GONE);
                //Retain focus fix
                livetv_playerView.setFocusable(true);
                livetv_playerView.setFocusableInTouchMode(true);
                livetv_playerView.requestFocus();
                // If focus did not land on the player view, a second request is posted to run
                // after the current frame, looking the view up by id through the activity.
                View currentFocus = activity.getCurrentFocus();
                if (currentFocus != null && currentFocus.getId() != livetv_playerView.getId()) {
                    livetv_playerView.post(() ->
                            activity.findViewById(R.id.player_view).requestFocus()
                    );
                }
            }
        }, 15 * 1000);
        // The still-watching helper's timer restarts on the same key activity.
        watchFeatureHelper.startHandler();
    }

    /**
     * Returns true when the key was used: a press while the row is hidden shows it; while the row
     * is visible it returns false so the caller handles the key normally.
     */
    public boolean performKeyEvent() {
        if (linearContainer.isShown()) {
            //nothing handle now
            return false;
        }
        showButtons();
        return true;
    }

    public void showButtons() {
        linearContainer.setVisibility(View.VISIBLE);
        // Focus moves to the first button, and the player view is made unfocusable so D-pad moves
        // stay inside the row until the timer hides it and restores focusability.
        lnrYondoo.requestFocus();
        //Retain focus fix
        livetv_playerView.setFocusableInTouchMode(false);
        livetv_playerView.setFocusable(false);
        startHandler();
    }

    /**
     * After one second, focuses the first button if it is shown and otherwise the player view;
     * when the static button field was never bound, it focuses the player view only if a player
     * exists.
     */
    public void setFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lnrYondoo != null) {
                    if (lnrYondoo.isShown()) {
                        lnrYondoo.requestFocus();
                    } else {
                        livetv_playerView.requestFocus();
                    }
                } else if (livetv_player != null) {
                    livetv_playerView.requestFocus();
                }
            }
        }, 1 * 1000);
    }

    /**
     * The ApiService is built on the calling thread, and the request runs on a new thread;
     * onSuccess parses the response before switching to the UI thread through runOnUiThread for
     * all view work.
     */
    private void loadLiveTVData() {
        ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(getActivity()).getControl()).create(ApiService.class);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Token and extra parameters come from the activity captured in onAttach.
                Call<String> liveTV = apiInterface.getLandingLiveTv(AppPreferences.loadToken(activity), activity.getExtraParameters());
                APIClient.callAPI(activity, liveTV, new APIClient.APICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // A JsonSyntaxException is caught below and recorded twice: once as
                            // thrown, and once wrapped with the raw response text appended.
                            LiveTVModel liveTVModel = new Gson().fromJson(new StringReader(response), LiveTVModel.class);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        // commitAllowingStateLoss lets the removal go through even
                                        // after the activity saved its state, and any exception,
                                        // such as getActivity() returning null after detach, is
                                        // swallowed so the steps below still run.
                                        transaction.remove(mSpinnerFragment).commitAllowingStateLoss();
                                    } catch (Exception ex) {
                                    }
                                    linearContainer.setVisibility(View.VISIBLE);
                                    // The response must hold at least two default entries, the
                                    // first carrying the stream URL and volume and the second at
                                    // least four buttons; a shorter list throws
                                    // IndexOutOfBoundsException here.
                                    liveTVUrl = liveTVModel.getDefaults().get(0).getLiveTvUrl();
                                    liveVolume = liveTVModel.getDefaults().get(0).getVolume();
                                    // If the fragment is paused, initializePlayer returns without
                                    // building, and onResume can build later from the saved
                                    // liveTVUrl and liveVolume.
                                    initializePlayer(liveTVUrl, liveVolume);

                                    List<LiveTVButton> buttons = liveTVModel.getDefaults().get(1).getButtons();

                                    //load images
                                    setImagePoster(imageYondoo, buttons.get(0).getImg());
                                    // Button indexes 0 to 3 map to the containers in the same
                                    // order that itemSelected and the click listeners use, with
                                    // index 2 on imageCrackle and index 3 on imageXumo.
                                    setImagePoster(imagePluto, buttons.get(1).getImg());
                                    setImagePoster(imageCrackle, buttons.get(2).getImg());
                                    setImagePoster(imageXumo, buttons.get(3).getImg());

                                    lnrYondoo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only the last of several quick clicks acts: clicks
                                            // at 0 ms and 150 ms cancel the first run and leave
                                            // one run at 350 ms.
                                            clickHandler.removeCallbacksAndMessages(null);
                                            clickHandler.postDelayed(() -> {
                                                itemSelected(0);
                                                if (livetv_player != null){
                                                    livetv_player.pause();
                                                }
                                                // releasePlayer pauses again before stopping, so the
                                                // pause above only matters when the player is
                                                // non-null.
                                                releasePlayer();
                                                // With no subscription model loaded, navigation goes
                                                // ahead; with a model whose response list is empty,
                                                // the no-subscription screen opens instead.
                                                if (MyApplication.mCheckSubscriptionModel != null) {
                                                    if (MyApplication.mCheckSubscriptionModel.getResponseObject().size() > 0) {
                                                        HeaderItem headerItem = new HeaderItem();
                                                        headerItem.setStrId("10");
                                                        ((SNavigationActivity) getActivity()).loadFragment(headerItem, false);
                                                    } else {
                                                        ((SNavigationActivity) getActivity()).openNoSubscriptionScreen();
                                                    }
                                                } else {
                                                    HeaderItem headerItem = new HeaderItem();
                                                    headerItem.setStrId("10");
                                                    ((SNavigationActivity) getActivity()).loadFragment(headerItem, false);
                                                }
                                            }, 200);
                                        }
                                    });

                                    lnrPluto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Each of the other three buttons marks itself
                                            // selected and hands off to an external app through
                                            // openApplication, which releases the player first.
                                            itemSelected(1);
                                            openApplication(buttons.get(1));
                                        }
                                    });

                                    lnrCrackle.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            itemSelected(2);
                                            openApplication(buttons.get(2));
                                        }
                                    });

                                    lnrXumo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            itemSelected(3);
                                            openApplication(buttons.get(3));
                                        }
                                    });
                                }
                            });
                        } catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                            ExceptionHandler.recordException(ex);
                            String strErr = ex + " Response:\n" + response;
                            ExceptionHandler.recordException(new Exception(strErr));
                        }
                    }

                    @Override
                    public void onFailure(String response, int reqIden, String message) {
                        try {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.remove(mSpinnerFragment).commitAllowingStateLoss();
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Exactly one container is selected for indexes 0 to 3, and any other index clears all four;
     * onResume reads this state to choose which button gets focus.
     */
    private void itemSelected(int selIndex) {
        lnrYondoo.setSelected(selIndex == 0);
        lnrPluto.setSelected(selIndex == 1);
        lnrCrackle.setSelected(selIndex == 2);
        lnrXumo.setSelected(selIndex == 3);
    }

    /**
     * The same drawable serves as placeholder and error image, so a failed or null URL shows it;
     * nothing loads while activity.isActivityRunning is false, and the view keeps its current
     * image.
     */
    private void setImagePoster(ImageView imageView, String imagePoster) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_action_no_poster)
                .error(R.drawable.ic_action_no_poster);
        if (activity.isActivityRunning) {
            Glide.with(getActivity())
                    .load(imagePoster)
                    .apply(requestOptions)
                    .transition(GenericTransitionOptions.with(R.anim.fade_in))
                    .into(imageView);
        }
    }

    /**
     * MyApplication.mAppPause is set before leaving the app; the device check picks the Amazon or
     * the Google package and deep link, and a package that is not installed opens its store page
     * instead.
     */
    private void openApplication(LiveTVButton button) {
        releasePlayer();
        MyApplication.mAppPause = true;
        boolean isAmazonDevice = MasterActivity.checkAmazonDevice(getActivity());
        if (isAmazonDevice) {
            if (activity.appInstalledOrNot(button.getAmazonPackage())) {
                activity.startAppForAmazon(button.getAmazonPackage(), button.getDeepLinkAmazon(), null);
            } else {
                activity.moveToAmazonStore(button.getAmazonPackage());
            }
        } else {
            if (activity.appInstalledOrNot(button.getGooglePackage())) {
                activity.startAppForPlayStore(button.getGooglePackage(), button.getDeepLink(), null);
            } else {
                activity.moveToPlayStore(button.getGooglePackage());
            }
        }
    }

    /**
     * While isPause is true, this records an exception and returns without touching the current
     * player.
     */
    private void initializePlayer(String videoURL, String percentVolume) {
        if (isPause) {
            ExceptionHandler.recordException(new Exception("SLiveTVFragment try to initializePlayer when activity is pause "));
            return;
        }
        // This factory only feeds the DefaultMediaSourceFactory given to the builder; the sources
        // passed to prepare below build their own factories with the shared bandwidth meter.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), getString(R.string.app_name)));
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getActivity());
        // The video renderer stays enabled, and forcing the lowest bitrate makes track selection
        // pick the smallest variant, such as the lowest rung of an HLS ladder.
        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder()
                .setRendererDisabled(C.TRACK_TYPE_VIDEO, false)
                .setForceLowestBitrate(true)
                .build());

        RenderersFactory renderersFactory = buildRenderersFactory(getActivity(), false);

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        // A player from an earlier view or load is released before it is replaced.
        releasePlayer();
        // The fifteen-second release timeout is what produces the "Player release timed out."
        // errors handled separately in onPlayerError.
        livetv_player = new SimpleExoPlayer
                .Builder(getActivity(), renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setReleaseTimeoutMs(15000)
                .setTrackSelector(trackSelector)
                .build();

        livetv_player.addAnalyticsListener(new EventLogger(trackSelector));
        // Passing true makes the player manage audio focus, so it pauses when another app takes
        // focus.
        livetv_player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        // Volume is on the player's 0.0 to 1.0 scale, so 0.15f is fifteen percent of full volume.
        livetv_player.setVolume(0.15f);
        livetv_playerView.setPlayer(livetv_player);
        // The extension runs from the last dot to the end of the path, dot included and any query
        // or fragment left out, so ".../live.m3u8?token=1" gives ".m3u8". A URL with no dot
        // matches none of the branches.
        String videoPath = videoURL.split("[?#]", 2)[0];
        String videoExt = videoPath.substring(Math.max(videoPath.lastIndexOf("."), 0));
        // ".mp4" gets a progressive source and ".m3u8" an HLS source, compared without regard to
        // case.
        if (videoExt.equalsIgnoreCase(".mp4")) {
            livetv_player.prepare(createMediaSource(videoURL));
        } else if (videoExt.equalsIgnoreCase(".m3u8")) {
            livetv_player.prepare(createHlsMediaSource(videoURL));
        } else if (videoExt.equalsIgnoreCase(".mpd")) {

        } else {
            // For any other extension the user sees a message, and the player stays unprepared but
            // is still attached to the view and gets the listener below.
            activity.showMessageToUser(getString(R.string.stream_not_supported));
        }
        // Playback starts at once only when isVideoPlayRequired is true.
        setPlayPause(isVideoPlayRequired);

        //Error listener during playing
        executeListener(videoURL, percentVolume);
    }

    /**
     * The spinner shows right away and the listener hides it once the player is READY; each new
     * player gets its own listener, so listeners do not pile up on one instance.
     */
    private void executeListener(String videoURL, String percentVolume) {
        livetv_loading.setVisibility(View.VISIBLE);
        livetv_player.addListener(new Player.Listener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // BUFFERING and ENDED show the spinner and READY hides it; the remaining state,
                // IDLE, sets play-when-ready to true on the current player.
                if (playbackState == Player.STATE_BUFFERING) {
                    livetv_loading.setVisibility(View.VISIBLE);
                } else if (playbackState == Player.STATE_READY) {
                    livetv_loading.setVisibility(View.INVISIBLE);
                } else if (playbackState == Player.STATE_ENDED) {
                    livetv_loading.setVisibility(View.VISIBLE);
                } else {
                    if (livetv_player != null) {
                        setPlayPause(true);
                    }
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // The stack trace is turned into text so the release-timeout case can be told
                // apart by message; that text is reported as the custom field, and in every other
                // case the stream URL is reported.
                StringWriter sw = new StringWriter();
                error.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                if (exceptionAsString.contains("Player release timed out.")) {
                    activity.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "SLiveTV", exceptionAsString, activity);
                    Sentry.configureScope(new ScopeCallback() {
                        @Override
                        public void run(Scope scope) {
                            activity.setCustomeFieldCrashlytics(scope, "SLiveTV", exceptionAsString, activity);
                        }
                    });
                    FirebaseCrashlytics.getInstance().recordException(error);
                    Sentry.captureException(error);
                } else {
                    activity.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "SLiveTV", videoURL, activity);
                    FirebaseCrashlytics.getInstance().recordException(error);
                    Sentry.configureScope(new ScopeCallback() {
                        @Override
                        public void run(Scope scope) {
                            activity.setCustomeFieldCrashlytics(scope, "SLiveTV", videoURL, activity);
                        }
                    });
                    // Reporting comes before the restart below, so each fall-behind is recorded
                    // once per player before it is rebuilt with the same URL and volume.
                    Sentry.captureException(error);

                    // If the player fell behind the live window, restart playback
                    if (error instanceof PlaybackException && error.getCause() instanceof BehindLiveWindowException) {
                        // Release the current player
                        releasePlayer();
                        // Initialize a new player using the provided URL and volume
                        initializePlayer(videoURL, percentVolume);
                    }
                }
            }

        });
    }

    /**
     * Builds a single-file progressive source whose data source factory shares the process-wide
     * bandwidth meter singleton.
     */
    private MediaSource createMediaSource(String videoUrl) {
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(getActivity());
        DefaultDataSourceFactory defaultdataSourceFactory = new DefaultDataSourceFactory(
                getActivity(),
                Util.getUserAgent(getActivity(), getString(R.string.app_name)),
                bandwidthMeter);
        return new ProgressiveMediaSource.Factory(defaultdataSourceFactory).createMediaSource(MediaItem.fromUri(videoUrl));
    }

    /**
     * Same as createMediaSource but returns an HLS source for playlist URLs.
     */
    private HlsMediaSource createHlsMediaSource(String videoUrl) {
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(getActivity());
        DefaultDataSourceFactory defaultdataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), getString(R.string.app_name)),
                bandwidthMeter);
        return new HlsMediaSource.Factory(defaultdataSourceFactory).createMediaSource(MediaItem.fromUri(videoUrl));
    }

    /**
     * Called from clicks, the broadcast receiver, initializePlayer and onDestroy; once the field
     * is null, further calls do nothing, and exceptions are printed and recorded rather than
     * thrown.
     */
    public void releasePlayer() {
        try {
            if (livetv_player != null) {
                livetv_player.pause();
                livetv_player.stop();
                livetv_player.release();
                livetv_player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Does nothing when no player exists; otherwise it only changes play-when-ready, so an
     * unprepared player starts once it is prepared.
     */
    private void setPlayPause(boolean playPause) {
        if (livetv_player != null) {
            livetv_player.setPlayWhenReady(playPause);
            livetv_player.getPlaybackState();
        }
    }

    /**
     * All four buttons start in the normal style and the first one takes focus; only the first
     * button's focus listener tells rowListener about focus changes, while the other three only
     * swap styles.
     */
    public void setData() {

        activity.setLiveTVNormalStyle(lnrYondoo);
        activity.setLiveTVNormalStyle(lnrPluto);
        activity.setLiveTVNormalStyle(lnrXumo);
        activity.setLiveTVNormalStyle(lnrCrackle);

        lnrYondoo.requestFocus();
        lnrYondoo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (rowListener != null) {
                    if (hasFocus) {
                        activity.setLiveTVFocusStyle(lnrYondoo);
                        rowListener.changeFocus(true);
                    } else {
                        activity.setLiveTVNormalStyle(lnrYondoo);
                        rowListener.changeFocus(false);
                    }
                }
            }
        });

        lnrPluto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activity.setLiveTVFocusStyle(lnrPluto);
                } else {
                    activity.setLiveTVNormalStyle(lnrPluto);
                }
            }
        });

        lnrCrackle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activity.setLiveTVFocusStyle(lnrCrackle);
                } else {
                    activity.setLiveTVNormalStyle(lnrCrackle);
                }
            }
        });

        lnrXumo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activity.setLiveTVFocusStyle(lnrXumo);
                } else {
                    activity.setLiveTVNormalStyle(lnrXumo);
                }
            }
        });
        // One shared key listener on the player view and all four buttons keeps the auto-hide
        // timer running from any key.
        livetv_playerView.setOnKeyListener(keyListener);
        lnrYondoo.setOnKeyListener(keyListener);
        lnrPluto.setOnKeyListener(keyListener);
        lnrCrackle.setOnKeyListener(keyListener);
        lnrXumo.setOnKeyListener(keyListener);
    }

    /**
     * A key-down on the player view while the row is hidden shows the row and consumes the key;
     * any other event, including key-ups and keys on the buttons, restarts the timer and returns
     * false so the view still handles it, so a D-pad move on a button pushes the hide fifteen
     * seconds further.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (view.getId() == R.id.player_view && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!linearContainer.isShown()) {
                    showButtons();
                    return true;
                }
            }
            startHandler();
            return false;
        }
    };

    /**
     * Binds the view fields, overwriting the static ones for every instance, and hides the top
     * header this layout includes.
     */
    private void Init(View view) {
        linearContainer = view.findViewById(R.id.linearContainer);
        livetv_playerView = view.findViewById(R.id.player_view);
        livetv_loading = view.findViewById(R.id.loading);
        view.findViewById(R.id.topHeader).setVisibility(View.GONE);

        lnrYondoo = view.findViewById(R.id.lnrYondoo);
        lnrPluto = view.findViewById(R.id.lnrPluto);
        lnrXumo = view.findViewById(R.id.lnrXumo);
        lnrCrackle = view.findViewById(R.id.lnrCrackle);

        imageYondoo = view.findViewById(R.id.imageYondoo);
        imagePluto = view.findViewById(R.id.imagePluto);
        imageXumo = view.findViewById(R.id.imageXumo);
        imageCrackle = view.findViewById(R.id.imageCrackle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only when the stored "KeyLastVisible" value is 0; any other value just
        // shows the row and leaves the player and the timer alone.
        int lastMonitorId = AppPreferences.getIntPrefs(getActivity(), "KeyLastVisible");
        linearContainer.setVisibility(View.VISIBLE);
        if (lastMonitorId == 0) {
            isVideoPlayRequired = true;
            // isPause is cleared before the rebuild below, since initializePlayer refuses to build
            // while it is true.
            isPause = false;
            startHandler();
            if(livetv_player!=null) {
                setPlayPause(true);
            }else {
                // Both values are null until a load succeeds, so on the first resume the delayed
                // load in onCreateView starts playback instead.
                if (liveTVUrl != null && liveVolume != null) {
                    initializePlayer(liveTVUrl, liveVolume);
                }
            }

            // Focus goes back to the button itemSelected last marked, falling back to the first
            // button.
            View defaultVideoFocusView = lnrYondoo;

            if (lnrPluto.isSelected()) {
                defaultVideoFocusView = lnrPluto;
            } else if (lnrCrackle.isSelected()) {
                defaultVideoFocusView = lnrCrackle;
            } else if (lnrXumo.isSelected()) {
                defaultVideoFocusView = lnrXumo;
            }
            defaultVideoFocusView.requestFocus();


        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only blocks later player builds and stops the helper timers; the current player is not
        // paused here.
        isPause = true;
        watchFeatureHelper.stopHandlers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Unregistered through the activity captured in onAttach, matching the registration on
            // getActivity() in onCreateView.
            activity.unregisterReceiver(receiver);
        }
        // The flag is static, so clearing it also makes players built by other instances start
        // paused until the next onResume sets it again.
        isVideoPlayRequired = false;
        if (livetv_player != null) {
            setPlayPause(false);
        }
        releasePlayer();
        watchFeatureHelper.stopHandlers();
    }

    /**
     * Fixed to false, so buildRenderersFactory always turns extension renderers off.
     */
    public static boolean useExtensionRenderers() {
        return false;
    }

    /**
     * An inner class, so it can call releasePlayer on its fragment; after a release, onResume
     * rebuilds the player from the saved URL when the stored value is 0.
     */
    public class PausePlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_EPG_PLAYER_PAUSE")) {
                releasePlayer();
            }
        }
    }

}
