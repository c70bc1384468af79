/*
 * Shows an emergency alert parsed from the "DATA" extra, counts down its duration in seconds and
 * plays the alert audio from the "audio_file" extra. It closes itself when the duration ends or
 * Exit is pressed. The raw alert and the audio path are stored in preferences while it is up and
 * reset to "" on close. A CountDownTimer updates the remaining time each second and decides when
 * Exit appears, while a one-thread scheduler calls closeEmergencyAlertDialog after the full
 * duration. The player is released on pause and stop and rebuilt on resume, so the audio starts
 * again from the beginning when the screen returns.
 */
package com.norvovik.access.activities;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import com.norvovik.access.comman.DebugLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.comman.ExceptionHandler;

import com.norvovik.access.R;
import com.norvovik.access.model.EmergencyAlertHelper;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * An emergency alert (EAS): title, description, start time and a countdown to its end, with the
 * alert's audio looping; it stays stored ("EMERGENCY_ALERT_RESPONSE") while it shows.
 */
public class EmergencyAlertDialogActivity extends MasterActivity {
    private TextView dialogTitle;
    private TextView dialogMessage;
    private String jsonResponse = "";
    private View layExitButton;
    /**
     * Created with the activity; stopHandlers shuts it down and nulls it, and startHandler
     * rebuilds it in that case.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    /**
     * Pending auto-close task; it is cancelled before a new one is scheduled and in stopHandlers.
     */
    private ScheduledFuture scheduledFuture = null;
    private TextView dialogStartTime;
    private TextView txtTimer;
    private MediaPlayer mediaPlayer = null;
    private String audioFilePath = "";
    /**
     * Audio length in milliseconds from the prepared player. It stays 0 until preparation
     * finishes, which keeps the countdown on its 10-second rule.
     */
    private long audioFileDuration = 0;
    private CountDownTimer countDownTimer = null;//updates the remaining time and shows the exit button
    private boolean isAudioPlaying = true;//has the state of the audio

    private void Init() {
        dialogTitle = findViewById(R.id.dialogTitle);
        dialogMessage = findViewById(R.id.dialogMessage);
        dialogStartTime = findViewById(R.id.dialogStartTime);
        txtTimer = findViewById(R.id.txtTimer);
        layExitButton = findViewById(R.id.layExitButton);
    }

    private void setData() {
        layExitButton.setVisibility(View.GONE);
        if (jsonResponse != null) {
            try {
                // The response and the audio path are stored before parsing, so they stay saved
                // even if parsing throws.
                AppPreferences.savePrefs(this, "EMERGENCY_ALERT_RESPONSE", jsonResponse);
                AppPreferences.savePrefs(this, "EMERGENCY_ALERT_AUDIO", audioFilePath);

                EmergencyAlertHelper emergencyAlertHelper = new EmergencyAlertHelper();
                emergencyAlertHelper.parseJSON(jsonResponse);
                DebugLog.log("EAS EmergencyAlertHelper =>" + jsonResponse);
                dialogTitle.setText(emergencyAlertHelper.getTitle());
                dialogMessage.setText(emergencyAlertHelper.getDescription());
                dialogStartTime.setText(emergencyAlertHelper.getStartTime());
                DebugLog.log("EAS EmergencyAlertHelper StartTime=>" + emergencyAlertHelper.getStartTime());
                // A "duration" extra, in seconds, overrides the duration parsed from the alert.
                long duration = getIntent().getLongExtra("duration", emergencyAlertHelper.getDuration());
                DebugLog.log("EAS EmergencyAlertHelper Duration=>" + emergencyAlertHelper.getStartTime());
                startHandler(duration);
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
    }

    /**
     * Starts the one-second countdown and the auto-close for the same duration, cancelling any
     * earlier auto-close first so the old one cannot fire.
     */
    private void startHandler(long duration) {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
        }
        // Converts seconds to milliseconds; for example, a duration of 90 gives 90000 ms.
        long totalTimeMillis = duration * 1000;
        DebugLog.log("EAS startHandler -> totalTimeMillis=" + totalTimeMillis);
        countDownTimer = new CountDownTimer(totalTimeMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                // Despite its name, this holds the seconds left: with 75000 ms left it is 75,
                // shown as "end in 01:15".
                long elapsedSeconds = millisUntilFinished / 1000;
                long minutes = elapsedSeconds / 60;
                long seconds = elapsedSeconds % 60;

                // Format the time as mm:ss
                String formattedTime = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
                txtTimer.setText("end in " + formattedTime);
                //Updating current duration
                long currentDuration = totalTimeMillis - millisUntilFinished;
                // While no audio length is known, Exit appears once 10 seconds have passed, so at
                // 15000 ms elapsed it is shown.
                if(audioFileDuration == 0){
                    if (currentDuration >= 10 * 1000) {//audio file is not available
                        // The isShown check keeps each tick from re-showing the button and pulling
                        // focus back to it.
                        if(!layExitButton.isShown()) {
                            DebugLog.log("EAS showing Exit button for 1th condition");

                            layExitButton.setVisibility(View.VISIBLE);
                            findViewById(R.id.btnExit).requestFocus();
                        }
                    }
                }
                else{
                    // With a known audio duration (in ms), the button is shown once the audio has
                    // played through, or once more than 60 seconds have passed.
                    if (currentDuration >= audioFileDuration) {
                        if(!layExitButton.isShown()) {
                            //show Exit button
                            DebugLog.log("EAS showing Exit button for 2th condition");
                            layExitButton.setVisibility(View.VISIBLE);
                            findViewById(R.id.btnExit).requestFocus();
                        }
                    }
                    if(!layExitButton.isShown()){
                        //show Exit button
                        if (currentDuration > 60 * 1000) {
                            DebugLog.log("EAS showing Exit button for 3th condition");
                            layExitButton.setVisibility(View.VISIBLE);
                            findViewById(R.id.btnExit).requestFocus();
                        }
                    }
                }
            }

            public void onFinish() {
                DebugLog.log("EAS CountDownTimer onFinish");
            }
        }.start();
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            // The close runs on the scheduler's thread after duration seconds, independent of the
            // countdown's onFinish, which only logs.
            scheduledFuture = scheduledExecutorService.schedule(() -> closeEmergencyAlertDialog(), duration, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_alert_dialog);
        Bundle bundleGET = getIntent().getExtras();
        if (bundleGET != null) {
            jsonResponse = bundleGET.getString("DATA");
        }
        try{
            ImageView logoIcon = findViewById(R.id.logoIcon);
            setLogoInPopup(logoIcon);
        }catch (Exception e){
            ExceptionHandler.recordException(e);
        }
        try {
            View view = findViewById(R.id.background);
            setPopupBackground(view);
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        audioFilePath = getIntent().getStringExtra("audio_file");
        Init();
        setData();
        // This callback consumes back presses without acting, so back cannot close the alert; only
        // Exit or the timeout does.
        getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
            }
        });
        findViewById(R.id.btnExit).setOnClickListener(view -> closeEmergencyAlertDialog());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the screen also clears the stored alert, stops the player and cancels both
        // timers.
        closeEmergencyAlertDialog();
    }

    /**
     * Stop and release sit in separate try blocks so that a failed stop still lets the player be
     * released; nulling the field makes later calls do nothing.
     */
    private void stopAndReleasePlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
    }

    public void closeEmergencyAlertDialog() {
        stopAndReleasePlayer();
        // Both stored values are reset to "" whenever the alert closes.
        AppPreferences.savePrefs(this, "EMERGENCY_ALERT_RESPONSE", "");
        AppPreferences.savePrefs(this, "EMERGENCY_ALERT_AUDIO", "");
        stopHandlers();
        finish();
    }

    @Override
    public void onPause() {
        // Pausing and stopping release the player; onResume builds a new one, which restarts the
        // audio from the start.
        super.onPause();
        stopAndReleasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAndReleasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("EAS onResume AudioPath =>" + audioFilePath);
        // A null or empty path means no audio is played, leaving audioFileDuration at 0.
        if ((audioFilePath != null) && (!audioFilePath.isEmpty())) {
            playAudioUrl(audioFilePath);
        }
    }

    public void playAudioUrl(String audioFile) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioFile);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);
            // Returning false makes MediaPlayer call the completion listener after an error;
            // because isAudioPlaying is now false, that listener does not restart playback.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                isAudioPlaying = false;
                return false;
            });
            // On completion, the Exit button is shown at once and the audio restarts from the
            // beginning in a loop.
            mediaPlayer.setOnCompletionListener(mp -> {
                DebugLog.log("EMS --> " + audioFile + " onCompletion, isAudioPlaying = " + isAudioPlaying);
                if (isAudioPlaying) {
                    layExitButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.btnExit).requestFocus();
                    mediaPlayer.setLooping(true);  // Enable looping for the MediaPlayer
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnPreparedListener(mp -> {// Called when the audio is prepared
                // getDuration gives milliseconds, matching the elapsed time the countdown compares
                // against; for example, a 25-second clip shows Exit after 25 seconds.
                audioFileDuration = mediaPlayer.getDuration();
                isAudioPlaying = true;
                mp.start();
            });
            // Prepare the audio asynchronously
            mediaPlayer.prepareAsync();
            // Looping is set on the player while it prepares, so once started the clip repeats.
            mediaPlayer.setLooping(true);
            DebugLog.log("playAudioUrl : playback Started " + audioFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopHandlers() {
        try {
            if (scheduledFuture != null) {
                scheduledFuture.cancel(true);
            }
            if (scheduledExecutorService != null) {
                // shutdownNow drops any queued close, and nulling the field lets startHandler
                // create a fresh scheduler.
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
            if (countDownTimer != null) {
                // Cancelling stops further ticks, so the timer can no longer show Exit later.
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }
}
