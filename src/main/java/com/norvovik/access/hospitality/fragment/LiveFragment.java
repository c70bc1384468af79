/*
 * Shows a live TV preview above a row of four buttons, inside a FreeAccessActivity that must also
 * be a RowListener. After the view is built and styled, a delayed background request fetches a
 * LiveTVModel. Its first default gives the stream URL for a Media3 player, and its second gives
 * the four button images and app targets. The first button opens an in-app screen; the other three
 * launch or install an external app and mark themselves selected so onResume can return focus to
 * them. A static play flag, cleared by onPause and set by onResume, decides whether a newly built
 * player starts playing, and onDestroy releases the player.
 */
package com.norvovik.access.hospitality.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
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
import com.norvovik.access.hospitality.FreeAccessActivity;
import com.norvovik.access.hospitality.listener.RowListener;
import com.norvovik.access.model.HeaderItem;
import com.norvovik.access.model.livetv.LiveTVButton;
import com.norvovik.access.model.livetv.LiveTVDefault;
import com.norvovik.access.model.livetv.LiveTVModel;
import com.norvovik.access.network.APIClient;
import unnamed.ApiService;
import com.norvovik.access.preference.AppPreferences;

import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import retrofit2.Call;

public class LiveFragment extends Fragment {
    private SimpleExoPlayer livetv_player;
    private PlayerView livetv_playerView;
    private ProgressBar livetv_loading;
    /**
     * Static, so its value is shared by every instance of this fragment. initializePlayer reads it
     * to decide whether a new player starts playing, so a load that finishes after onPause leaves
     * the player paused.
     */
    private static boolean isVideoPlayRequired = true;
    private FreeAccessActivity activity;
    /**
     * Static row views, set again by every Init call, so they always point at the views of the
     * most recently created instance.
     */
    public static LinearLayout lnrYondoo, lnrPluto, lnrXumo, lnrCrackle;
    private ImageView imageYondoo, imagePluto, imageXumo, imageCrackle;
    private String liveTVUrl;
    private String liveVolume;

    private RowListener rowListener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a FreeAccessActivity and also implement RowListener. Either cast throws
        // ClassCastException for any other host.
        activity = (FreeAccessActivity) context;

        rowListener = (RowListener) getActivity();
    }

    @Override
    public void onDetach() {
        // Cleared so the first row's focus listener stops styling and notifying once the fragment
        // is detached.
        rowListener = null;
        super.onDetach();
    }

    public LiveFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_livetv, container, false);

        if (rowListener != null) {
            // The host is told the view exists before the rows are looked up or styled.
            rowListener.viewLoaded();
        }

        // Init must run before setData, because setData styles and wires the row fields that Init
        // fills from the inflated layout.
        Init(rootView);
        setData();

        // Loading is delayed by 1000 ms after the view is created, and skipped if the fragment
        // has left its activity by then. The Handler is bound to the main looper because
        // onCreateView runs there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isAdded()) {
                    loadLiveTVData();
                }
            }
        }, 1000);

        return rootView;
    }

    public void setFocus() {
        // Focus moves to the first row after 1000 ms. The null check covers a call made before any
        // view has filled the static row field.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (lnrYondoo != null) {
                    lnrYondoo.requestFocus();
                }
            }
        }, 1000);
    }

    private void loadLiveTVData() {

        // The API client is built from the provision's control value, so the provision must
        // already be saved in preferences.
        final ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(getActivity()).getControl()).create(ApiService.class);

        // The request is started on a new background thread; the parsed model is handed to the UI
        // thread below because the player and views are touched there.
        new Thread(new Runnable() {
            public void run() {

                Call<String> movieObj = apiInterface.getLandingLiveTv(AppPreferences.loadToken(activity), activity.getExtraParameters());
                APIClient.callAPI(activity, movieObj, new APIClient.APICallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {

                            // Only this parse is guarded, by the JsonSyntaxException catch. Errors
                            // in the UI-thread block below are not caught here.
                            final LiveTVModel liveTVModel = new Gson().fromJson(new StringReader(response), LiveTVModel.class);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A reply that arrives after the fragment left its activity
                                    // builds no player.
                                    if (!isAdded()) {
                                        return;
                                    }

                                    //Set Player Data
                                    liveTVUrl = liveTVModel.getDefaults().get(0).getLiveTvUrl();
                                    liveVolume = liveTVModel.getDefaults().get(0).getVolume();


                                    initializePlayer(liveTVUrl, liveVolume);

                                    // The button list must have at least four entries. Image order
                                    // is 0 first row, 1 second, 2 third (crackle), 3 fourth
                                    // (xumo), matching the indexes used by the click handlers and
                                    // itemSelected.
                                    final List<LiveTVButton> button = liveTVModel.getDefaults().get(1).getButtons();

                                    setImagePoster(imageYondoo, button.get(0).getImg());
                                    setImagePoster(imagePluto, button.get(1).getImg());
                                    setImagePoster(imageCrackle, button.get(2).getImg());
                                    setImagePoster(imageXumo, button.get(3).getImg());

                                    lnrYondoo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // The preview is paused before another screen is shown
                                            // over this one.
                                            if (livetv_player != null) {
                                                livetv_player.pause();
                                            }

                                            // A null subscription model, or one with at least one
                                            // response object, leads to the in-app screen with id
                                            // "10". Only a non-null model with an empty list opens
                                            // the no-subscription screen.
                                            if (MyApplication.mCheckSubscriptionModel != null) {
                                                if (MyApplication.mCheckSubscriptionModel.getResponseObject().size() > 0) {
                                                    HeaderItem data = new HeaderItem();
                                                    data.setStrId("10");
                                                    ((FreeAccessActivity) getActivity()).loadFragment2(data, false);
                                                } else {
                                                    // No subscription plan for this device
                                                    ((FreeAccessActivity) getActivity()).openNoSubscriptionScreen();
                                                }
                                            } else {
                                                HeaderItem data = new HeaderItem();
                                                data.setStrId("10");
                                                ((FreeAccessActivity) getActivity()).loadFragment2(data, false);
                                            }
                                        }
                                    });

                                    //pluto
                                    lnrPluto.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Marks this row as the only selected one before
                                            // launching, so onResume gives it focus again.
                                            itemSelected(1);
                                            openApplication(button.get(1));
                                        }
                                    });

                                    //crackle
                                    lnrCrackle.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            itemSelected(2);
                                            openApplication(button.get(2));
                                        }
                                    });

                                    //xumo
                                    lnrXumo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            itemSelected(3);
                                            openApplication(button.get(3));
                                        }
                                    });

                                }
                            });

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            ExceptionHandler.recordException(e);
                            ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                        }
                    }

                    @Override
                    public void onFailure(String response, int responseCode, String runType) {

                    }
                });
            }
        }).start();
    }

    /**
     * Exactly one row ends up selected for indexes 0 to 3. For example, itemSelected(2) selects
     * only the crackle row, and onResume then focuses it. Any other index clears all four.
     */
    private void itemSelected(int position) {
        lnrYondoo.setSelected(position == 0);
        lnrPluto.setSelected(position == 1);
        lnrCrackle.setSelected(position == 2);
        lnrXumo.setSelected(position == 3);
    }

    private void setImagePoster(ImageView imageView, String strURL) {
        // The same drawable serves as placeholder while loading and as the image on a failed load.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_action_no_poster)
                .error(R.drawable.ic_action_no_poster);

        // Glide ties the request to the activity's lifecycle and fades the image in when it
        // arrives.
        Glide.with(getActivity())
                .load(strURL)
                .apply(requestOptions)
                .transition(GenericTransitionOptions.with(R.anim.fade_in))
                .into(imageView);
    }

    private void openApplication(final LiveTVButton button) {

        // Set before control leaves for another app.
        MyApplication.mAppPause = true;

        // The device check picks which of the button's two package and deep-link pairs is used. In
        // either branch, an installed package is launched with its deep link; otherwise the store
        // page for that package opens.
        if (MasterActivity.checkAmazonDevice(getActivity())) {
            if (activity.appInstalledOrNot(button.getAmazonPackage()))
                activity.startAppForAmazon(button.getAmazonPackage(), button.getDeepLinkAmazon(), null);
            else
                activity.moveToAmazonStore(button.getAmazonPackage());
        } else {
            if (activity.appInstalledOrNot(button.getGooglePackage()))
                activity.startAppForPlayStore(button.getGooglePackage(), button.getDeepLink(), null);
            else
                activity.moveToPlayStore(button.getGooglePackage());
        }
    }

    private void initializePlayer(final String streamURL, String percentVolume) {

        DefaultTrackSelector trackSelector = null;
        RenderersFactory renderersFactory = null;
        DefaultMediaSourceFactory mediaSourceFactory = null;
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), getString(R.string.app_name)));

        // Forcing the lowest bitrate makes the selector pick the cheapest available tracks for
        // this small preview.
        trackSelector = new DefaultTrackSelector(getActivity());
        DefaultTrackSelector.Parameters disableVideoTrackParams =
                new DefaultTrackSelector.ParametersBuilder()
                        .setRendererDisabled(C.TRACK_TYPE_VIDEO, false)
                        .setForceLowestBitrate(true)
                        .build();
        trackSelector.setParameters(disableVideoTrackParams);
        // false is passed, and extension renderers are off regardless; see buildRenderersFactory.
        renderersFactory = buildRenderersFactory(getActivity(), false);
        mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
        // A player from an earlier view or load is released before it is replaced.
        releasePlayer();
        // Release may block for up to 15000 ms before the player gives up.
        livetv_player = new SimpleExoPlayer.Builder(getActivity(), renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector)
                .setReleaseTimeoutMs(15000L)
                .build();

        DefaultTrackSelector finalTrackSelector = trackSelector;
        livetv_player.addAnalyticsListener(new EventLogger(finalTrackSelector));
        // With handleAudioFocus true, the player requests and reacts to audio focus itself.
        livetv_player.setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true);

        // Gain is fixed at 0.15 on the 0 to 1 scale, whatever volume string was passed in.
        livetv_player.setVolume(0.15F);

        livetv_playerView.setPlayer(livetv_player);

        // The suffix from the last dot before any query or fragment decides the source type,
        // compared ignoring case. For example, ".../index.m3u8?token=1" gives ".m3u8" and becomes
        // HLS; a URL without a dot matches no type.
        String path = streamURL.split("[?#]", 2)[0];
        String urlname = path.substring(Math.max(path.lastIndexOf("."), 0));

        if (urlname.equalsIgnoreCase(".mp4")) {
            livetv_player.prepare(createMediaSource(streamURL));
        } else if (urlname.equalsIgnoreCase(".m3u8")) {
            livetv_player.prepare(createHlsMediaSource(streamURL));
        } else if (urlname.equalsIgnoreCase(".mpd")) {
            // DASH streams are not prepared here
        } else {
            activity.showMessageToUser(getResources().getString(R.string.stream_not_supported));
        }

        // A player built while the fragment is paused is prepared but does not start.
        setPlayPause(isVideoPlayRequired);

        // The listener keeps the URL and volume so a rebuild after falling behind the live window
        // reuses the same arguments.
        executeListener(streamURL, percentVolume);
    }

    private void executeListener(final String video, final String volume) {

        // The spinner shows from setup until the first STATE_READY.
        livetv_loading.setVisibility(View.VISIBLE);

        livetv_player.addListener(new Player.Listener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // BUFFERING and ENDED show the spinner and READY hides it. Any other state, in
                // practice IDLE, asks the player to play when ready.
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
            public void onPlayerError(PlaybackException errors) {

                // The whole stack trace, causes included, is turned into text so the phrase below
                // can be searched anywhere in it.
                StringWriter sw = new StringWriter();
                errors.printStackTrace(new PrintWriter(sw));
                String exceptionAsStringAsClass = sw.toString();

                // A trace containing this phrase is tagged "LiveTVFragment" with the full trace in
                // both Crashlytics and Sentry. Every other error is tagged "-" with the stream URL
                // instead.
                if (exceptionAsStringAsClass.contains("Player release timed out.")) {
                    activity.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "LiveTVFragment", exceptionAsStringAsClass, activity);

                    Sentry.configureScope(new ScopeCallback() {
                        @Override
                        public void run(Scope scope) {
                            activity.setCustomeFieldCrashlytics(scope, "LiveTVFragment", exceptionAsStringAsClass, activity);
                        }
                    });

                    FirebaseCrashlytics.getInstance().recordException(errors);
                    Sentry.captureException(errors);
                } else {
                    activity.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "-", video, getActivity());
                    FirebaseCrashlytics.getInstance().recordException(errors);
                    Sentry.configureScope(new ScopeCallback() {
                        @Override
                        public void run(Scope scope) {
                            activity.setCustomeFieldCrashlytics(scope, "-", video, getActivity());
                        }
                    });

                    Sentry.captureException(errors);

                    // BehindLiveWindowException means the playback position has fallen outside the
                    // live window. The player is released and rebuilt from the same URL, which
                    // also attaches a new listener to the new player.
                    if (errors instanceof PlaybackException && errors.getCause() instanceof BehindLiveWindowException) {
                        releasePlayer();
                        initializePlayer(video, volume);
                    }
                }

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

        });
    }

    public static boolean useExtensionRenderers() {
        return false;
    }

    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        // useExtensionRenderers returns false, so the mode always resolves to
        // EXTENSION_RENDERER_MODE_OFF. PREFER or ON would be chosen only if that method returned
        // true.
        @DefaultRenderersFactory.ExtensionRendererMode
        int extensionRendererMode = useExtensionRenderers()
                ? (preferExtensionRenderer
                ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        // The application context is used, so the factory does not hold on to the calling
        // activity.
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(extensionRendererMode);
    }

    /**
     * Returns a progressive media source.
     */
    private MediaSource createMediaSource(String videoUrl) {

        // The shared singleton bandwidth meter gives every source built here the same bandwidth
        // estimate.
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(getActivity());
        DefaultDataSourceFactory manifestDataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), getString(R.string.app_name)), bandwidthMeter);
        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(manifestDataSourceFactory);
        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(videoUrl));
    }

    private HlsMediaSource createHlsMediaSource(String videoUrl) {

        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(getActivity());
        DefaultDataSourceFactory manifestDataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), getString(R.string.app_name)), bandwidthMeter);

        // Used for ".m3u8" URLs; the factory loads the playlist and its segments through the data
        // source above.
        HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(manifestDataSourceFactory);

        return mediaSourceFactory.createMediaSource(MediaItem.fromUri(videoUrl));
    }

    /**
     * Exo Player Release.
     */
    public void releasePlayer() {
        try {
            if (livetv_player != null) {
                // Nulling the field last means null checks elsewhere treat the player as gone only
                // once release has returned.
                livetv_player.pause();
                livetv_player.stop();
                livetv_player.release();
                livetv_player = null;
            }
        } catch (Exception e) {
            // Any exception is printed and recorded instead of thrown, so callers such as
            // onDestroy and initializePlayer continue.
            e.printStackTrace();
            com.norvovik.access.comman.ExceptionHandler.recordException(e);
        }
    }

    /**
     * Function for Play or Pause.
     */
    private void setPlayPause(boolean play) {

        if (livetv_player != null) {
            // Takes effect once the player is ready; with no player, this does nothing.
            livetv_player.setPlayWhenReady(play);
            livetv_player.getPlaybackState();
        }
    }

    public void setData() {
        // All four rows start in the normal style, and the first row takes default focus.
        activity.setLiveTVNormalStyle(lnrYondoo);
        activity.setLiveTVNormalStyle(lnrPluto);
        activity.setLiveTVNormalStyle(lnrXumo);
        activity.setLiveTVNormalStyle(lnrCrackle);

        //default focus
        lnrYondoo.requestFocus();

        lnrYondoo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the first row notifies the host of focus changes. Its style is also updated
                // only while a RowListener is attached.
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
            // The other three rows only swap between focus and normal styles.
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

    }

    private void Init(View rootView) {

        livetv_playerView = rootView.findViewById(R.id.player_view);
        livetv_loading = rootView.findViewById(R.id.loading);
        // The header bar in the shared layout is hidden for this screen.
        rootView.findViewById(R.id.topHeader).setVisibility(View.GONE);
        lnrYondoo = rootView.findViewById(R.id.lnrYondoo);
        lnrPluto = rootView.findViewById(R.id.lnrPluto);
        lnrXumo = rootView.findViewById(R.id.lnrXumo);
        lnrCrackle = rootView.findViewById(R.id.lnrCrackle);
        imageYondoo = rootView.findViewById(R.id.imageYondoo);
        imagePluto = rootView.findViewById(R.id.imagePluto);
        imageXumo = rootView.findViewById(R.id.imageXumo);
        imageCrackle = rootView.findViewById(R.id.imageCrackle);

    }

    @Override
    public void onResume() {
        super.onResume();

        // All of the work below runs only when the "KeyLastVisible" preference equals 0. Otherwise
        // resuming neither restarts playback nor restores focus.
        if (AppPreferences.getIntPrefs(getActivity(), "KeyLastVisible") == 0) {
            isVideoPlayRequired = true;

            if (livetv_player != null) {
                setPlayPause(true);
            } else {

                // A player released earlier is rebuilt only if a load has already stored the URL
                // and volume.
                if (liveTVUrl != null && liveVolume != null) {
                    initializePlayer(liveTVUrl, liveVolume);
                }
            }

            // Focus goes to the row last marked by itemSelected, falling back to the first row
            // when none is selected.
            View focueView = lnrYondoo;

            if (lnrPluto.isSelected()) {
                focueView = lnrPluto;
            } else if (lnrCrackle.isSelected()) {
                focueView = lnrCrackle;
            } else if (lnrXumo.isSelected()) {
                focueView = lnrXumo;
            }

            focueView.requestFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the static flag means a player built while paused does not start.
        isVideoPlayRequired = false;

        if (livetv_player != null) {
            setPlayPause(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped before release so no sound plays during the release timeout.
        isVideoPlayRequired = false;

        if (livetv_player != null) {
            setPlayPause(false);
        }

        releasePlayer();
    }

}
