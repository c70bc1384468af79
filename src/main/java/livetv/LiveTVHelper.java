package livetv;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.BehindLiveWindowException;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.StillWatchFeatureHelper;
import com.norvovik.access.model.livetv.LiveTVButton;
import com.norvovik.access.model.livetv.LiveTVModel;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import java.io.StringReader;
import java.util.List;

import retrofit2.Call;
import unnamed.ApiService;
import unnamed.ExoPlayUtils;
import unnamed.ImageLoader;

/**
 * Live TV landing of LiveTVActivity: plays the landing stream (control "landing live tv" answer,
 * defaults[0]) full screen at low volume under a row of four buttons (defaults[1]: the
 * subscription guide, then Pluto, Crackle and Xumo). The row hides after 15 s without keys and
 * any key brings it back; the still-watching prompt runs while the row is shown.
 */
public class LiveTVHelper implements View.OnFocusChangeListener, View.OnClickListener, View.OnKeyListener {

    private static final String SCREEN = "LiveTV";
    private static final long BUTTONS_HIDE_DELAY_MS = 15 * 1000;

    public final MasterActivity activity;
    public final LiveTVHelperListener listener;
    public final PlayerView playerView;
    public final ProgressBar loading;
    public final LinearLayout linearContainer;
    public final LinearLayout lnrYondoo, lnrPluto, lnrXumo, lnrCrackle;
    public final ImageView imageYondoo, imagePluto, imageXumo, imageCrackle;
    /** The button row's timers: its auto-hide and the still-watching prompt. */
    public final ButtonsPresenter presenter;
    private final ExoPlayUtils exoPlayUtils;
    private final Handler clickHandler = new Handler();

    /** False once the screen is leaving: a late landing answer then starts no player. */
    public boolean active = true;
    public ExoPlayer player;
    public String liveTVUrl;

    public LiveTVHelper(View container, MasterActivity activity, LiveTVHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.exoPlayUtils = new ExoPlayUtils(activity);

        // The live TV views fill the screen's container below its header.
        View liveView = LayoutInflater.from(activity).inflate(R.layout.activity_livetv, (ViewGroup) container, false);
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.top_header);
            liveView.setLayoutParams(params);
        }
        ((ViewGroup) container).addView(liveView);
        liveView.findViewById(R.id.topHeader).setVisibility(View.GONE);

        playerView = liveView.findViewById(R.id.player_view);
        playerView.setUseController(false);
        loading = liveView.findViewById(R.id.loading);
        linearContainer = liveView.findViewById(R.id.linearContainer);
        lnrYondoo = liveView.findViewById(R.id.lnrYondoo);
        lnrPluto = liveView.findViewById(R.id.lnrPluto);
        lnrXumo = liveView.findViewById(R.id.lnrXumo);
        lnrCrackle = liveView.findViewById(R.id.lnrCrackle);
        imageYondoo = liveView.findViewById(R.id.imageYondoo);
        imagePluto = liveView.findViewById(R.id.imagePluto);
        imageXumo = liveView.findViewById(R.id.imageXumo);
        imageCrackle = liveView.findViewById(R.id.imageCrackle);
        presenter = new ButtonsPresenter();

        for (LinearLayout button : new LinearLayout[]{lnrYondoo, lnrPluto, lnrXumo, lnrCrackle}) {
            activity.setLiveTVNormalStyle(button);
            button.setOnFocusChangeListener(this);
            button.setOnKeyListener(this);
            button.setOnClickListener(this);
        }
        playerView.setOnKeyListener(this);
        linearContainer.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        loadLiveTVData();
    }

    /** Screen shown: the stream plays (or starts once known) and the button row comes up. */
    public void start() {
        active = true;
        if (player != null) {
            setVisible(true);
        } else if (liveTVUrl != null) {
            initializePlayer(liveTVUrl);
        }
        if (lnrYondoo.getTag() != null) {
            presenter.showButtons();
        }
    }

    /** Stops the stream and releases the player; start() builds a new one. */
    public void stop() {
        if (player != null) {
            if (ExoPlayUtils.releasePlayer(player, playerView)) {
                player = null;
            } else {
                ExceptionHandler.recordException(new Exception("LiveTVPlayer is not released properly =>" + player));
            }
        }
        presenter.pause();
    }

    /** Shows or hides the video; a hidden video does not play. */
    public void setVisible(boolean visible) {
        playerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (player != null) {
            player.setPlayWhenReady(visible);
        }
    }

    private void loadLiveTVData() {
        final ApiService apiService = APIClient.getClient(AppPreferences.loadProvision(activity).getControl()).create(ApiService.class);
        Call<String> call = apiService.getLandingLiveTv(AppPreferences.loadToken(activity), activity.getExtraParameters());
        APIClient.callAPI(activity, call, new APIClient.APICallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    final LiveTVModel liveTVModel = new Gson().fromJson(new StringReader(response), LiveTVModel.class);
                    activity.runOnUiThread(() -> bindLiveTVData(liveTVModel));
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                    ExceptionHandler.recordException(new Exception(e + " Response:\n" + response));
                    activity.runOnUiThread(() -> loading.setVisibility(View.INVISIBLE));
                }
            }

            @Override
            public void onFailure(String error, int statusCode, String url) {
                activity.runOnUiThread(() -> loading.setVisibility(View.INVISIBLE));
            }
        });
    }

    /**
     * defaults[0] carries the stream, defaults[1] the buttons in the order subscription, Pluto,
     * Crackle, Xumo; each button keeps its LiveTVButton as tag.
     */
    private void bindLiveTVData(LiveTVModel liveTVModel) {
        try {
            liveTVUrl = liveTVModel.getDefaults().get(0).getLiveTvUrl();
            List<LiveTVButton> buttons = liveTVModel.getDefaults().get(1).getButtons();
            LinearLayout[] rows = {lnrYondoo, lnrPluto, lnrCrackle, lnrXumo};
            ImageView[] images = {imageYondoo, imagePluto, imageCrackle, imageXumo};
            for (int i = 0; i < rows.length && i < buttons.size(); i++) {
                rows[i].setTag(buttons.get(i));
                setImagePoster(images[i], buttons.get(i).getImg());
            }
            if (active) {
                initializePlayer(liveTVUrl);
                presenter.showButtons();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    private void setImagePoster(ImageView imageView, String url) {
        if (!activity.isActivityRunning) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_action_no_poster)
                .error(R.drawable.ic_action_no_poster);
        ImageLoader.load(activity, url, GenericTransitionOptions.with(R.anim.fade_in), requestOptions, imageView);
    }

    private void initializePlayer(final String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        player = exoPlayUtils.buildPlayer(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // The spinner shows while buffering and after the end; idle asks to play again.
                if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_ENDED) {
                    loading.setVisibility(View.VISIBLE);
                } else if (playbackState == Player.STATE_READY) {
                    loading.setVisibility(View.INVISIBLE);
                } else if (player != null && active) {
                    player.setPlayWhenReady(true);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                activity.setCustomeFieldCrashlytics(FirebaseCrashlytics.getInstance(), "LiveTVHelper", url, activity);
                ExceptionHandler.recordException(error);
                // Behind the live window: a new player starts again at the live edge.
                if (error.getCause() instanceof BehindLiveWindowException) {
                    stop();
                    initializePlayer(url);
                    if (active && linearContainer.isShown()) {
                        presenter.showButtons();
                    } else if (active) {
                        presenter.stillWatchFeatureHelper.startHandler();
                    }
                }
            }
        });
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        player.setVolume(0.15f);
        playerView.setPlayer(player);
        player.setMediaSource(exoPlayUtils.buildMediaSource(exoPlayUtils.buildMediaItem(url, SCREEN, null, null)));
        player.prepare();
        player.setPlayWhenReady(active);
        loading.setVisibility(View.VISIBLE);
    }

    private void selectButton(int position) {
        lnrYondoo.setSelected(position == 0);
        lnrPluto.setSelected(position == 1);
        lnrCrackle.setSelected(position == 2);
        lnrXumo.setSelected(position == 3);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == lnrYondoo) {
            listener.yondooIconFocusChange(hasFocus);
        }
        if (hasFocus) {
            activity.setLiveTVFocusStyle((LinearLayout) v);
        } else {
            activity.setLiveTVNormalStyle((LinearLayout) v);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == lnrYondoo) {
            selectButton(0);
            activity.generateClickEvent("Subscription", SCREEN);
            // Repeated clicks within 200 ms open the guide once.
            clickHandler.removeCallbacksAndMessages(null);
            clickHandler.postDelayed(() -> {
                stop();
                listener.launchEPGGuideScreen();
            }, 200);
        } else if (v.getTag() instanceof LiveTVButton) {
            int position = v == lnrPluto ? 1 : v == lnrCrackle ? 2 : 3;
            selectButton(position);
            // The stream stops before another app takes the screen.
            stop();
            activity.generateClickEvent(position == 1 ? "Pluto" : position == 2 ? "Crackle" : "Xumo", SCREEN);
            listener.launchThirdPartyApplication(position, (LiveTVButton) v.getTag());
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // With the row hidden, a key only brings it back.
        if (!linearContainer.isShown()) {
            presenter.showButtons();
            return true;
        }
        presenter.showButtons();
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && v != playerView) {
            listener.moveFocusUpDirection();
            return true;
        }
        return false;
    }

    /**
     * Timers of the button row: its 15 s auto-hide (focus then returns to the player view) and the
     * still-watching prompt, which stops the stream when nobody answers.
     */
    public class ButtonsPresenter {
        private final Handler hideHandler = new Handler();
        public final StillWatchFeatureHelper stillWatchFeatureHelper = new StillWatchFeatureHelper(activity);

        ButtonsPresenter() {
            stillWatchFeatureHelper.noInputListener = new StillWatchFeatureHelper.NoUserInputListener() {
                @Override
                public void onStillWatching() {
                    showButtons();
                }

                @Override
                public void onNoUserInput() {
                    stop();
                }
            };
        }

        /** Shows the row with focus on its first button and restarts both timers. */
        public void showButtons() {
            boolean wasShown = linearContainer.isShown();
            linearContainer.setVisibility(View.VISIBLE);
            // The player view takes no focus while the row is up.
            playerView.setFocusableInTouchMode(false);
            playerView.setFocusable(false);
            if (!wasShown) {
                lnrYondoo.requestFocus();
            }
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.postDelayed(this::hideButtons, BUTTONS_HIDE_DELAY_MS);
            stillWatchFeatureHelper.startHandler();
        }

        private void hideButtons() {
            linearContainer.setVisibility(View.GONE);
            playerView.setFocusable(true);
            playerView.setFocusableInTouchMode(true);
            playerView.requestFocus();
        }

        /** Screen paused: nothing fires until the row is shown again. */
        public void pause() {
            hideHandler.removeCallbacksAndMessages(null);
            stillWatchFeatureHelper.pause();
        }

        /** Screen switched off: the timers stop and the row is put away. */
        public void onScreenOff() {
            hideHandler.removeCallbacksAndMessages(null);
            stillWatchFeatureHelper.stop();
            hideButtons();
        }
    }
}
