package pin;

import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.epg.ChannelDataModel;
import com.norvovik.access.model.login.LoginUserDatum;
import com.norvovik.access.preference.AppPreferences;

import helpers.PinCallback;

/**
 * PIN check run before a channel is played. A channel whose "pin_protected" flag is set ("1" or
 * "true") asks for the account PIN (the "pin" of the stored login data) first; the player then
 * waits for {@link #callback}: onCorrectPin starts the stream, onCancelPlayProtected reports that
 * the channel stays locked.
 */
public class PinProtectedPlayback {

    public final MasterActivity activity;
    public final ChannelDataModel channelDataModel;
    /** Set by the caller before {@link #isPinRequired()}. */
    public PinCallback callback;

    public PinProtectedPlayback(MasterActivity activity, ChannelDataModel channelDataModel) {
        this.activity = activity;
        this.channelDataModel = channelDataModel;
    }

    /**
     * Returns false for a channel without PIN protection (the caller plays it at once). For a
     * protected channel it opens the PIN prompt and returns true; the outcome arrives through
     * {@link #callback}.
     */
    public boolean isPinRequired() {
        if (channelDataModel == null) {
            return false;
        }
        String pinProtected = channelDataModel.getPinProtected();
        if (pinProtected == null
                || !(pinProtected.trim().equals("1") || pinProtected.trim().equalsIgnoreCase("true"))) {
            return false;
        }
        showPinDialog();
        return true;
    }

    private void showPinDialog() {
        final EditText pinInput = new EditText(activity);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinInput.setHint(R.string.pin_hint);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.pin_required_title)
                .setMessage(activity.getString(R.string.pin_required_message, channelDataModel.getChannelName()))
                .setView(pinInput)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Back or Cancel closes the prompt without the PIN.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (callback != null) callback.onCancelPlayProtected();
            }
        });
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // A wrong PIN keeps the prompt open with the field cleared.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isCorrectPin(pinInput.getText().toString())) {
                        dialog.dismiss();
                        if (callback != null) callback.onCorrectPin();
                    } else {
                        pinInput.setText("");
                        activity.showMessageToUser(R.string.pin_incorrect);
                    }
                } catch (Exception e) {
                    ExceptionHandler.recordException(e);
                }
            }
        });
        pinInput.requestFocus();
    }

    private boolean isCorrectPin(String entered) {
        LoginUserDatum userData = AppPreferences.getUserData(activity);
        String pin = userData != null ? userData.getPin() : null;
        return pin != null && !pin.trim().isEmpty() && pin.trim().equals(entered.trim());
    }
}
