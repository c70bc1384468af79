/*
 * Shows an emergency alert from the "DATA" JSON extra, can play an audio URL from the "audio_file"
 * extra, and closes itself after a duration in seconds. setData stores the response and audio path
 * in PreferenceStore, parses them with EmergencyAlertHelper and calls startHandler. startHandler
 * runs a CountDownTimer that drives the on-screen countdown and reveals the exit button, and it
 * schedules closeOnTimeout on a one-thread executor. onResume builds and prepares a new player
 * each time, and onPause and onStop release it. closeEmergencyAlertDialog is the shared shutdown,
 * reached from the exit button, the timeout and onDestroy; back presses do nothing.
 */
package com.welvetro.access.activities;

import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;

import com.norvovik.access.R;
import com.welvetro.access.model.EmergencyAlertHelper;
import com.welvetro.access.model.style.StyleDialog;
import com.welvetro.access.model.style.StyleModel;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.ErrorLogger;
import unnamed.Logger2;
import unnamed.PreferenceStore;

public class EmergencyAlertDialogActivity extends MasterActivity {
    private TextView dialogTitle, dialogMessage, dialogStartTime, txtTimer;
    private View layExitButton;
    private String jsonResponse = "", audioFilePath = "";
    /**
     * Created in the constructor. stopHandlers shuts it down and sets it to null, and startHandler
     * recreates it if it is null.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private ScheduledFuture scheduledFuture = null;
    private MediaPlayer mediaPlayer = null;
    /**
     * Stays 0 until the player is prepared, then holds milliseconds. It selects which exit-button
     * rule onTick applies.
     */
    private long audioFileDuration = 0;
    private CountDownTimer countDownTimer = null;
    /**
     * Set false by the error listener, so the completion listener does not restart playback after
     * an error.
     */
    private boolean isAudioPlaying = true;

    public EmergencyAlertDialogActivity() {
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
    }

    private void Init() {
        dialogTitle = findViewById(R.id.dialogTitle);
        dialogMessage = findViewById(R.id.dialogMessage);
        dialogStartTime = findViewById(R.id.dialogStartTime);
        txtTimer = findViewById(R.id.txtCountDownTime);
        layExitButton = findViewById(R.id.layExitButton);
    }

    private void exitFromButton(View view) {
        closeEmergencyAlertDialog();
    }

    private void updateExitFocusStyle(View view, boolean hasFocus) {
        if (hasFocus) {
            setFocusDialogButtonStyle((Button) view);
        } else {
            setNormalDialogButtonStyle((Button) view);
        }
    }

    /**
     * Runs on the executor's thread when the scheduled delay ends.
     */
    private void closeOnTimeout() {
        closeEmergencyAlertDialog();
    }

    private void setData() {
        // The exit button stays hidden until a countdown rule or the end of the audio reveals it.
        layExitButton.setVisibility(View.GONE);
        if (jsonResponse != null) {
            try {
                // Both values stay set only until closeEmergencyAlertDialog clears them.
                // audioFilePath is already read in onCreate before this call.
                PreferenceStore.putString(this, "EMERGENCY_ALERT_RESPONSE", jsonResponse);
                PreferenceStore.putString(this, "EMERGENCY_ALERT_AUDIO", audioFilePath);

                EmergencyAlertHelper easHelper = new EmergencyAlertHelper();
                easHelper.parseJSON(jsonResponse);
                Logger2.logMessage("EAS EmergencyAlertHelper =>" + jsonResponse);

                dialogTitle.setText(easHelper.getTitle());
                dialogMessage.setText(easHelper.getDescription());
                dialogStartTime.setText(easHelper.getStartTime());
                Logger2.logMessage("EAS EmergencyAlertHelper StartTime=>" + easHelper.getStartTime());
                // A "duration" intent extra, in seconds, overrides the parsed duration; the parsed
                // value is used only when the extra is absent.
                long overallTime = getIntent().getLongExtra("duration", easHelper.getDuration());
                Logger2.logMessage("EAS EmergencyAlertHelper Duration=>" + easHelper.getStartTime());
                startHandler(overallTime);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    private void startHandler(final long overallTime) {
        // Cancelling any pending close first keeps two timeouts from both firing.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
        }
        // For example, overallTime 90 gives 90000 ms for the countdown, while the executor uses
        // the 90 seconds directly.
        final long totalTimeMillis = overallTime * 1000; // Same overall time in milliseconds

        Logger2.logMessage("EAS startHandler -> totalTimeMillis=" + totalTimeMillis);
        countDownTimer = new CountDownTimer(totalTimeMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 125000 ms left gives 2 minutes and 5 seconds, shown as "end in
                // 02:05". Minutes are not capped, so 100 or more show three digits.
                long elapsedMinutes = millisUntilFinished / (60 * 1000);
                long elapsedSeconds = (millisUntilFinished / 1000) % 60;
                String formattedTime = String.format(Locale.ENGLISH, "%02d:%02d", elapsedMinutes, elapsedSeconds);
                txtTimer.setText("end in " + formattedTime);

                long totalElapsedMillis = totalTimeMillis - millisUntilFinished;
                // Without an audio duration, the exit appears 10 s in. With a 90000 ms total and
                // 79500 ms left, elapsed is 10500, so it shows. The isShown check stops focus from
                // being requested again on every tick.
                if (audioFileDuration == 0) {
                    if (totalElapsedMillis >= 10 * 1000 && !layExitButton.isShown()) {
                        Logger2.logMessage("EAS showing Exit button for 1th condition");
                        layExitButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.dialogExit).requestFocus();
                    }
                } else {
                    // audioFileDuration holds MediaPlayer milliseconds, so this holds once the
                    // audio has played through.
                    if (totalElapsedMillis >= audioFileDuration && !layExitButton.isShown()){
                        Logger2.logMessage("EAS showing Exit button for 2th condition");
                        layExitButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.dialogExit).requestFocus();
                    }
                    // Caps the wait for long audio. With 180000 ms of audio, the exit still
                    // appears once more than 60000 ms have elapsed.
                    if (!layExitButton.isShown() && totalElapsedMillis > 60 * 1000){ // 60 sec
                        Logger2.logMessage("EAS showing Exit button for 3th condition");
                        layExitButton.setVisibility(View.VISIBLE);
                        findViewById(R.id.dialogExit).requestFocus();
                    }
                }
            }

            @Override
            public void onFinish() {
                Logger2.logMessage("EAS CountDownTimer onFinish");
            }
        }.start();


        // The close is scheduled only while the executor is running; it was recreated above if
        // stopHandlers had cleared it.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledFuture = scheduledExecutorService.schedule(() -> closeOnTimeout(), overallTime, TimeUnit.SECONDS);
        }
    }

    /**
     * Stopping and releasing sit in separate try blocks, so a failed stop still leads to release.
     * Setting the player to null makes later calls do nothing.
     */
    private void stopAndReleasePlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                ErrorLogger.report(e);
            }
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                ErrorLogger.report(e);
            }
        }
    }

    /**
     * Safe to reach more than once: a second call finds the player and executor null and cancels
     * only the already-cancelled future and timer.
     */
    public void closeEmergencyAlertDialog() {
        stopAndReleasePlayer();
        PreferenceStore.putString(this, "EMERGENCY_ALERT_RESPONSE", "");
        PreferenceStore.putString(this, "EMERGENCY_ALERT_AUDIO", "");
        stopHandlers();
        finish();
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.dialog_eas_notification);
        CardView layDialogCard = findViewById(R.id.popupBackground);
        ImageView layDialogImgTexture = findViewById(R.id.layDialogImgTexture);

        // getString returns null when "DATA" is absent, and setData then skips everything except
        // hiding the exit button.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            jsonResponse = intent.getString("DATA");
        }
        try {
            setLogoInPopup((ImageView) findViewById(R.id.logo));
        } catch (Exception e) {
            Logger2.logException(e);
        }
        try {
            setDialogBackgrounds(layDialogCard, layDialogImgTexture);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        audioFilePath = getIntent().getStringExtra("audio_file");
        Init();
        setData();

        // Runs after Init, because it styles the fields that Init bound.
        StyleModel mStyleModel = SplashActivity.mStyleModel;
        if (mStyleModel != null && mStyleModel.getStyleDialog() != null) {
            StyleDialog styleDialog = mStyleModel.getStyleDialog();

            dialogTitle.setTextColor(Color.parseColor(styleDialog.getTitleColor()));
            activity.getCustomFontSize(dialogTitle, styleDialog.getTitleFontSize());

            txtTimer.setTextColor(Color.parseColor(styleDialog.getMessageColor()));
            activity.getCustomFontSize(txtTimer, styleDialog.getMessageFontSize());

            dialogStartTime.setTextColor(Color.parseColor(styleDialog.getMessageColor()));
            activity.getCustomFontSize(dialogStartTime, styleDialog.getMessageFontSize());

            dialogMessage.setTextColor(Color.parseColor(styleDialog.getMessageColor()));
            activity.getCustomFontSize(dialogMessage, styleDialog.getMessageFontSize());

            setNormalDialogButtonStyle((Button) findViewById(R.id.dialogExit));
        }
        // Back presses are ignored while the alert is shown
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        };
        // The callback is tied to this activity's lifecycle and swallows every back press.
        getOnBackPressedDispatcher().addCallback(this, callback);

        findViewById(R.id.dialogExit).setOnClickListener(view -> exitFromButton(view));
        findViewById(R.id.dialogExit).setOnFocusChangeListener((view, hasFocus) -> updateExitFocusStyle(view, hasFocus));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ensures the player, timers and stored values are cleared whenever the activity is
        // destroyed.
        closeEmergencyAlertDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the player is released here and rebuilt in onResume, audio restarts from the
        // beginning when the user returns.
        stopAndReleasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.logMessage("EAS onResume AudioPath =>" + audioFilePath);
        if (audioFilePath != null && !audioFilePath.isEmpty()){
            playAudioUrl(audioFilePath);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAndReleasePlayer();
    }

    /**
     * Playback starts asynchronously: prepareAsync returns at once, and the prepared listener
     * records the duration in milliseconds and starts playback. On completion, while no error has
     * occurred, the exit button is shown and the audio restarts from 0 in a loop. The error
     * listener returns false, which lets MediaPlayer call the completion listener; isAudioPlaying
     * is false by then, so it does not restart.
     */
    public void playAudioUrl(String url) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA).build());
            mediaPlayer.setOnErrorListener((mediaPlayer, i, i1) -> {
                isAudioPlaying = false;
                return false;
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                Logger2.logMessage("EMS --> " + url + " onCompletion, isAudioPlaying = " + isAudioPlaying);
                if (isAudioPlaying) {
                    layExitButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.dialogExit).requestFocus();
                    mediaPlayer.setLooping(true);
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnPreparedListener(m -> {
                audioFileDuration = mediaPlayer.getDuration();
                isAudioPlaying = true;
                m.start();
            });
            // Looping is set immediately after the async prepare is queued. An IOException from
            // setDataSource only prints a stack trace, leaving the dialog without sound.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(true);
            Logger2.logMessage("playAudioUrl : playback Started " + url);
        } catch (IOException error) {
            error.printStackTrace();
        }
    }

    /**
     * cancel(true) may interrupt a running close, and shutdownNow drops any pending one. The
     * future and timer fields keep their references after being cancelled.
     */
    public void stopHandlers() {
        try {
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
            }
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }
}
