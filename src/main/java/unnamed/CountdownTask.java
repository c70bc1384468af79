/*
 * Runs one step of the still-watching prompt for a StillWatchController, chosen by the action
 * code; steps hand off to each other by posting new CountdownTask instances. Actions 0 and 1 act
 * only while the app is not backgrounded and move onto the UI thread: action 0 becomes action 3,
 * which resets the don't-ask-again preference and finishes, and action 1 becomes action 2, which
 * shows the prompt. Action 2 starts a fixed-delay executor loop of action 4, which adds one second
 * to elapsedMs per tick and posts the remaining time. After two minutes that loop dismisses the
 * dialog and posts action 5, and any code without its own branch notifies the controller's
 * no-input listener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.model.style.StyleDialog;
import com.welvetro.access.model.style.StyleModel;

import java.util.concurrent.TimeUnit;

public final class CountdownTask implements Runnable {
    public final int action;
    public final StillWatchController controller;

    public CountdownTask(StillWatchController controller, int action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                if (!MyApplication.isBackgrounded) {
                    Activity activity = this.controller.activity;
                    activity.runOnUiThread(new CountdownTask(this.controller, 3));
                    return;
                }
                return;
            case 1:
                if (!MyApplication.isBackgrounded) {
                    Activity activity2 = this.controller.activity;
                    activity2.runOnUiThread(new CountdownTask(this.controller, 2));
                    return;
                }
                return;
            case 2:
                Logger2.log("Still Watch Feature's popup displayed");

                MasterActivity activity = controller.activity;
                activity.getString(R.string.app_name);
                String message = activity.getString(R.string.are_you_still_watching);
                // When offline, the prompt is skipped and the controller finishes at once; the
                // watchdog future is still cancelled after the branches.
                if (!ImageLoader.isOnline(activity)) {
                    Logger2.log("ELSE");
                    controller.finish();
                } else {
                    boolean dontAskAgain = PreferenceStore.getBoolean(activity, "KEY_DONT_ASK_AGAIN");
                    if (dontAskAgain) {
                        Logger2.log("Still Watch Feature's Don't Ask Again selected so popup is not visible.");
                    } else {
                        // Restarts the two-minute budget from zero for this showing of the prompt.
                        controller.elapsedMs = 0;

                        // Any earlier tick loop is cancelled first; two live loops would each add
                        // 1000 to elapsedMs per second and end the countdown in about one minute.
                        if (controller.countdownFuture != null) {
                            controller.countdownFuture.cancel(true);
                            controller.countdownFuture = null;
                        }

                        // Scheduling on a shut-down executor throws RejectedExecutionException, so
                        // the countdown starts only when the executor is live; otherwise the
                        // dialog shows with no running countdown.
                        if (controller.executor != null && (!controller.executor.isShutdown())) {
                            controller.countdownFuture = controller.executor.scheduleWithFixedDelay(new CountdownTask(controller, 4), 0, 1, TimeUnit.SECONDS);
                        }

                        DialogBuilder builder = new DialogBuilder(activity, R.style.SmallDialogTheme);
                        final View layDialog = View.inflate(activity, R.layout.dialog_still_watch, null);

                        CardView layoutDialogCard = layDialog.findViewById(R.id.layDialogCard);
                        ImageView layoutDialogCardImage = layDialog.findViewById(R.id.layDialogImgTexture);
                        TextView txtMsg = layDialog.findViewById(R.id.txtMsg);
                        TextView txtCountDown = layDialog.findViewById(R.id.txtCountDownTime);
                        CheckBox txtChkBox = layDialog.findViewById(R.id.chkDontAskAgain);
                        Button dialogYes = layDialog.findViewById(R.id.dialogYes);

                        // Styling applies only when a style model with a dialog section exists;
                        // otherwise the layout's own look stays.
                        StyleModel mStyleModel = SplashActivity.mStyleModel;
                        if (mStyleModel != null && mStyleModel.getStyleDialog() != null) {
                            StyleDialog styleDialog = SplashActivity.mStyleModel.getStyleDialog();
                            activity.setDialogBackgrounds(layoutDialogCard, layoutDialogCardImage);
                            txtMsg.setTextColor(Color.parseColor(styleDialog.getTitleColor()));
                            activity.getCustomFontSize(txtMsg, styleDialog.getTitleFontSize());
                            txtCountDown.setTextColor(Color.parseColor(styleDialog.getMessageColor()));
                            activity.getCustomFontSize(txtCountDown, styleDialog.getMessageFontSize());
                            activity.setNormalDialogButtonStyle(dialogYes);
                            txtChkBox.setTextColor(Color.parseColor(styleDialog.getMessageColor()));
                            activity.getCustomFontSize(txtChkBox, styleDialog.getMessageFontSize());
                        }

                        TextView tvMsg = layDialog.findViewById(R.id.txtMsg);
                        CheckBox cbDontAskAgain = layDialog.findViewById(R.id.chkDontAskAgain);

                        // Reset delay is stored in milliseconds
                        long dontAskAgainResetDuration = PreferenceStore.getLong(activity, "KEY_RESET_DONT_ASK_AGAIN_DELAY");

                        try {
                            // Divides the stored milliseconds by 3,600,000 and rounds to the
                            // nearest whole hour, e.g. 86,400,000 ms gives 24, so the box reads
                            // "Remember selection for 24 hours."
                            double hours = ((double) dontAskAgainResetDuration) / (1000 * 60 * 60);
                            cbDontAskAgain.setText("Remember selection for " + Math.round(hours) + " hours.");

                        } catch (Exception e) {
                            // The failure is recorded twice, once as thrown and once with the
                            // stored duration, and the prompt is still built and shown.
                            ErrorLogger.record(e);
                            ErrorLogger.record(new Exception("dontAskAgainResetDuration=" + dontAskAgainResetDuration + " convert in hours facing " + e));
                        }

                        tvMsg.setText(message);
                        // Kept on the controller so the countdown text view can be reached from
                        // outside this step.
                        controller.countDownView = layDialog.findViewById(R.id.txtCountDownTime);
                        layDialog.findViewById(R.id.dialogYes).setOnFocusChangeListener(new DialogFocusListener(controller, 15));

                        // The click handler receives the don't-ask-again checkbox, so the checkbox
                        // state is available when the user confirms.
                        layDialog.findViewById(R.id.dialogYes).setOnClickListener(new ClickListener(3, controller, cbDontAskAgain));
                        builder.params.cancelable = false;
                        builder.setView(layDialog);
                        controller.dialog = builder.create();
                        controller.dialog.show();
                        Logger2.log("Dialog shown");
                        // Clears the window's default background so only the inflated card layout
                        // is drawn.
                        controller.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        layDialog.findViewById(R.id.dialogYes).requestFocus();
                    }
                }

                // Reached on every path through action 2, whether the prompt was shown, suppressed
                // by don't-ask-again, or skipped because the device is offline.
                controller.watchdogFuture.cancel(true);
                return;
            case 3:
                Logger2.log("Still Watch Feature's Don't Ask Again is reset");
                // Clearing the flag means the next run of action 2 shows the prompt again.
                PreferenceStore.putBoolean(controller.activity, "KEY_DONT_ASK_AGAIN", false);
                controller.watchdogFuture.cancel(true);
                controller.finish();
                return;
            case 4:
                Activity context = controller.activity;
                // Two minutes is 120,000 ms; with the first tick at zero delay and one tick per
                // second, the 121st tick sees elapsedMs at 120,000 and ends the prompt.
                if (controller.elapsedMs >= 2 * 60 * 1000) {
                    Logger2.log("Still Watch Feature's no response from user so closing application.");
                    // cancel(false) does not interrupt the tick that is running, and that tick is
                    // this code itself.
                    controller.countdownFuture.cancel(false);
                    controller.dialog.dismiss();
                    // Action 5 has no branch of its own, so it reaches the default branch, which
                    // calls the controller's no-input listener on the UI thread.
                    context.runOnUiThread(new CountdownTask(controller, 5));
                } else {
                    // E.g. elapsedMs of 45,000 leaves 75,000 ms, which is 75 seconds, split into 1
                    // minute and 15 seconds.
                    long remainingMs = 2 * 60 * 1000 - controller.elapsedMs;
                    long seconds = remainingMs / 1000;
                    long minutes = seconds / 60;
                    seconds = seconds % 60;
                    context.runOnUiThread(new CountdownUpdate(controller, minutes, (int) seconds, 2));
                    // Incremented after posting, so the first tick posts the full 2 minutes and 0
                    // seconds.
                    controller.elapsedMs += 1000; // 1 second
                }

                return;
            default:
                // With no listener set, running out the countdown ends at this step.
                if (controller.noInputListener != null) {
                    controller.noInputListener.onNoUserInput();
                }
                return;
        }
    }
}
