package com.norvovik.access.comman;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.model.style.StyleDialog;
import com.norvovik.access.preference.AppPreferences;

import java.util.Locale;

/**
 * The "Are you still watching?" timer of the player screens. After KEY_STILL_WATCHING_DELAY ms
 * of playback without a restart it shows a prompt with a two-minute countdown; Yes restarts the
 * timer, and when the countdown runs out {@link NoUserInputListener#onNoUserInput()} lets the
 * screen leave. "Don't ask again" turns the prompt off until the same delay has passed once more.
 */
public class StillWatchFeatureHelper {

    /** Told what the user did with the prompt. */
    public interface NoUserInputListener {
        void onStillWatching();

        void onNoUserInput();
    }

    /** Time the user has to answer the prompt. */
    public static final long COUNTDOWN_MS = 2 * 60 * 1000;

    public final Context context;
    public NoUserInputListener noInputListener;
    public AlertDialog dialog;
    public TextView countDownView;
    public long elapsedMs = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable showPromptTask = new Runnable() {
        @Override
        public void run() {
            showPrompt();
        }
    };

    private final Runnable resetDontAskAgainTask = new Runnable() {
        @Override
        public void run() {
            DebugLog.log("Still Watch Feature's Don't Ask Again is reset");
            AppPreferences.savePrefs(context, "KEY_DONT_ASK_AGAIN", false);
            startHandler();
        }
    };

    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (elapsedMs >= COUNTDOWN_MS) {
                DebugLog.log("Still Watch Feature's no response from user so closing application.");
                dismissDialog();
                if (noInputListener != null) {
                    noInputListener.onNoUserInput();
                }
                return;
            }
            long seconds = (COUNTDOWN_MS - elapsedMs) / 1000;
            if (countDownView != null) {
                countDownView.setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
            }
            elapsedMs += 1000;
            handler.postDelayed(this, 1000);
        }
    };

    public StillWatchFeatureHelper(Context context) {
        this.context = context;
    }

    /**
     * (Re)starts the timer: any pending prompt is dropped and the prompt is due after the
     * still-watching delay. With "don't ask again" set, only the reset of that choice is timed.
     */
    public void startHandler() {
        stopHandlers();
        long delay = getStillWatchingDelay();
        if (AppPreferences.getBoolean(context, "KEY_DONT_ASK_AGAIN")) {
            DebugLog.log("Still Watch Feature's Don't Ask Again selected so popup is not visible.");
            handler.postDelayed(resetDontAskAgainTask, delay);
        } else {
            handler.postDelayed(showPromptTask, delay);
        }
    }

    /** Cancels the timer, the countdown and an open prompt. */
    public void stopHandlers() {
        handler.removeCallbacks(showPromptTask);
        handler.removeCallbacks(resetDontAskAgainTask);
        handler.removeCallbacks(countdownTask);
        dismissDialog();
    }

    /** Screen paused: nothing may fire while the player is not shown. */
    public void pause() {
        stopHandlers();
    }

    /** Screen off or playback stopped. */
    public void stop() {
        stopHandlers();
    }

    /** Screen destroyed: timers stop and the listener is dropped. */
    public void release() {
        stopHandlers();
        noInputListener = null;
    }

    private long getStillWatchingDelay() {
        int delay = AppPreferences.getIntPrefs(context, "KEY_STILL_WATCHING_DELAY");
        return delay > 0 ? delay : Constants.STILL_WATCHING_DELAY;
    }

    private void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
            dialog = null;
        }
        countDownView = null;
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Shows the prompt and starts the countdown. Offline, the prompt is skipped and the timer
     * starts over.
     */
    private void showPrompt() {
        DebugLog.log("Still Watch Feature's popup displayed");
        if (!isOnline()) {
            startHandler();
            return;
        }
        View layDialog = View.inflate(context, R.layout.dialog_still_watch, null);
        TextView txtMsg = layDialog.findViewById(R.id.txtMsg);
        countDownView = layDialog.findViewById(R.id.txtCountDownTime);
        final CheckBox chkDontAskAgain = layDialog.findViewById(R.id.chkDontAskAgain);
        final Button dialogYes = layDialog.findViewById(R.id.dialogYes);
        txtMsg.setText(context.getString(R.string.are_you_still_watching));

        if (context instanceof MasterActivity) {
            final MasterActivity activity = (MasterActivity) context;
            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null
                    && SplashActivity.mStyleModel.getGlobals().getStyleDialog() != null) {
                StyleDialog styleDialog = SplashActivity.mStyleModel.getGlobals().getStyleDialog();
                try {
                    txtMsg.setTextColor(Color.parseColor(styleDialog.getTitleColor()));
                    activity.getCustomFontSize(txtMsg, styleDialog.getTitleFontSize());
                    countDownView.setTextColor(Color.parseColor(styleDialog.getMessageColor()));
                    activity.getCustomFontSize(countDownView, styleDialog.getMessageFontSize());
                    chkDontAskAgain.setTextColor(Color.parseColor(styleDialog.getMessageColor()));
                    activity.getCustomFontSize(chkDontAskAgain, styleDialog.getMessageFontSize());
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            }
            activity.setNormalButtonStyle(dialogYes);
            dialogYes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        activity.setFocusButtonStyle(dialogYes);
                    } else {
                        activity.setNormalButtonStyle(dialogYes);
                    }
                }
            });
        }

        dialogYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkDontAskAgain.isChecked()) {
                    AppPreferences.savePrefs(context, "KEY_DONT_ASK_AGAIN", true);
                }
                if (noInputListener != null) {
                    noInputListener.onStillWatching();
                }
                startHandler();
            }
        });

        dialog = new AlertDialog.Builder(context).setView(layDialog).setCancelable(false).create();
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialogYes.requestFocus();

        elapsedMs = 0;
        handler.post(countdownTask);
    }
}
