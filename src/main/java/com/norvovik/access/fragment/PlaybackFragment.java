/*
 * Plays one video stream whose title, description and URL arrive as intent extras, using an
 * ExoPlayerAdapter wrapped in a PlaybackTransportControlGlue hosted by this fragment. onCreate
 * builds the player, colors the progress bar from the style model, takes audio focus, opens a
 * MediaSessionCompat whose callback forwards play, pause and seek to the glue, and starts playback
 * once the media is prepared. onPause pauses the glue, and onDestroy gives up audio focus and
 * releases the session. If YFDetailFragment.mPlaylistYondoo is null, the activity is finished
 * before any player is created.
 */
package com.norvovik.access.fragment;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.VideoSupportFragment;
import androidx.leanback.app.VideoSupportFragmentGlueHost;
import androidx.leanback.media.PlaybackGlue;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.PlaybackTransportRowPresenter;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.ExoPlayerAdapter;
import com.norvovik.access.model.style.StyleBody;

/**
 * Handles video playback with media controls.
 */
public class PlaybackFragment extends VideoSupportFragment {
    public static final String TAG = "PlaybackFragment";


    private String mTitle;
    private String mDescription;
    private String mPlaybackUrl;
    private PlaybackTransportControlGlue<ExoPlayerAdapter> mMediaPlayerGlue;
    /**
     * Connects the glue to this fragment's video surface and controls; created with the fragment
     * so setHost can use it in onCreate.
     */
    final VideoSupportFragmentGlueHost mHost = new VideoSupportFragmentGlueHost(
            PlaybackFragment.this);
    private MediaSessionCompat mSession;
    private boolean isNPRProvider = false;

    /**
     * The same listener instance must be passed to abandonAudioFocus in onDestroy for the focus
     * request to be released.
     */
    AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {

        }
    };

    private FragmentActivity activity;

    /**
     * Starts playback as soon as the media is prepared.
     *
     * @param playerGlue Glue layer between the player and our media controls.
     */
    static void playWhenReady(PlaybackGlue playerGlue) {
        // If the media is already prepared playback starts at once; otherwise a callback waits for
        // preparation.
        if (playerGlue.isPrepared()) {
            playerGlue.play();
        } else {
            playerGlue.addPlayerCallback(new PlaybackGlue.PlayerCallback() {
                @Override
                public void onPreparedStateChanged(PlaybackGlue glue) {
                    if (glue.isPrepared()) {
                        // The callback removes itself first, so later changes in prepared state do
                        // not trigger play again.
                        glue.removePlayerCallback(this);
                        glue.play();
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            activity = getActivity();
            mTitle = activity.getIntent().getStringExtra("TITLE");
            mDescription = activity.getIntent().getStringExtra("DESCRIPTION");
            mPlaybackUrl = activity.getIntent().getStringExtra("DATA");
            isNPRProvider = activity.getIntent().getBooleanExtra("isNPRProvider", false);
            // Without the static playlist the activity finishes and onCreate returns, leaving the
            // glue and session null; onPause and onDestroy check for that.
            if(YFDetailFragment.mPlaylistYondoo==null){
                activity.finish();
                return;
            }
            // The playlist position is reset to its first entry each time the player opens.
            YFDetailFragment.mPlaylistYondoo.setCurrentPosition(0);
        } catch (Exception e) {
            // Exceptions here are recorded with the title and setup continues, so the player is
            // still built from whatever extras were read.
            e.printStackTrace();
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(new Exception("Playback Fragment ==> Movie Title="+mTitle+" Error="+e));
        }
        //Here we set player to exo player
        ExoPlayerAdapter playerAdapter = new ExoPlayerAdapter(getActivity());
        // Progress updates let the transport row's seek bar advance during playback.
        playerAdapter.setProgressUpdatingEnabled(true);
        //Here add and set media player glue
        mMediaPlayerGlue = new PlaybackTransportControlGlue<>(getActivity(),
                playerAdapter);
        mMediaPlayerGlue.setHost(mHost);

        //Set progress color to the watch player
        PlaybackTransportRowPresenter presenter = (PlaybackTransportRowPresenter) mMediaPlayerGlue.getPlaybackRowPresenter();
        // The body focus color from the style model, passed through checkValueIsNull with a
        // fallback string, colors the progress bar; colorAccent is used when the style model,
        // globals or body is missing.
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleBody styleBody = SplashActivity.mStyleModel.getGlobals().getBody();
                if (styleBody != null)
                    presenter.setProgressColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getFocusColor(), "#ec7a08")));
                else
                    presenter.setProgressColor(getActivity().getResources().getColor(R.color.colorAccent));
            } else {
                presenter.setProgressColor(getActivity().getResources().getColor(R.color.colorAccent));
            }
        } else {
            presenter.setProgressColor(getActivity().getResources().getColor(R.color.colorAccent));
        }
        //get audio focused
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting focus on the music stream before playback begins.
        audioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        mMediaPlayerGlue.setTitle(mTitle);
        mMediaPlayerGlue.setSubtitle(mDescription);
        // The URL from the DATA extra becomes the player's source, and the TITLE and DESCRIPTION
        // extras label the controls.
        mMediaPlayerGlue.getPlayerAdapter().setDataSource(Uri.parse(mPlaybackUrl));

        // Manages the MediaSession and MediaController.
        mSession = new MediaSessionCompat(getContext(),
                getString(R.string.app_name));
        mSession.setActive(true);
        mSession.setCallback(new MediaSessionCallback());
        // updateMetadata writes to mSession, so it must run after the session exists.
        updateMetadata();
        playWhenReady(mMediaPlayerGlue);
        // Light background behind the playback controls
        setBackgroundType(BG_LIGHT);
    }

    @Override
    public void onPause() {
        // The glue is null when onCreate returned early.
        if (mMediaPlayerGlue != null) {
            mMediaPlayerGlue.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        // mSession is null when onCreate returned early; the session is deactivated before
        // release.
        if (mSession != null) {
            mSession.setActive(false);
            mSession.release();
        }
        super.onDestroy();
    }

    private void updateMetadata() {
        MediaMetadataCompat.Builder metadataBuilder =
                new MediaMetadataCompat.Builder();
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mTitle);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, mDescription);
        mSession.setMetadata(metadataBuilder.build());
    }

    private final class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            mMediaPlayerGlue.play();
        }

        @Override
        public void onSeekTo(long position) {
            // The position is cast to int before it reaches the glue.
            mMediaPlayerGlue.seekTo((int) position);
        }

        @Override
        public void onPause() {
            mMediaPlayerGlue.pause();
        }
    }

}
