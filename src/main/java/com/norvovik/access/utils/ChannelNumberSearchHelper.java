package com.norvovik.access.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.norvovik.access.comman.Constants;

/**
 * Collects channel-number digits typed on the remote, shows them in the channel changer text
 * and, three seconds after the last digit (at once after five digits, or on OK), hands the
 * number to {@link #searchChannel(int)}, which the player or guide screen implements. Five digits
 * make room for the screens' five-digit special codes.
 */
public abstract class ChannelNumberSearchHelper {

    /** A number this long is searched at once. */
    public static final int MAX_DIGITS = 5;

    private final StringBuilder channelNumber = new StringBuilder();
    private final Handler searchHandler = new Handler(Looper.getMainLooper());
    private TextView mTxtChannelChanger;

    /** Called with the typed number once the entry is complete. */
    public abstract void searchChannel(int channelNumber);

    /** True for the digit keys of the remote and of a number pad. */
    public static boolean isChannelNumberInput(int keyCode) {
        return (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9);
    }

    public void setmTxtChannelChanger(TextView mTxtChannelChanger) {
        this.mTxtChannelChanger = mTxtChannelChanger;
    }

    /**
     * Adds the digit of a key press to the number and restarts the wait. Returns false (and does
     * nothing) for a key that is not a digit.
     */
    public boolean inputChannelNumber(int keyCode) {
        if (!isChannelNumberInput(keyCode)) {
            return false;
        }
        int digit = keyCode >= KeyEvent.KEYCODE_NUMPAD_0 ? keyCode - KeyEvent.KEYCODE_NUMPAD_0 : keyCode - KeyEvent.KEYCODE_0;
        channelNumber.append(digit);
        if (mTxtChannelChanger != null) {
            mTxtChannelChanger.animate().alpha(1f).setDuration(300);
            mTxtChannelChanger.setText(channelNumber.toString());
        }
        searchHandler.removeCallbacksAndMessages(null);
        if (channelNumber.length() >= MAX_DIGITS) {
            search();
        } else {
            searchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    search();
                }
            }, Constants.CHANNEL_NUMBER_INPUT_DELAY);
        }
        return true;
    }

    /**
     * OK while digits are pending searches them without waiting. Returns true when it did, so the
     * screen does not also handle OK.
     */
    public boolean handleOKForChannelSearch() {
        if (channelNumber.length() == 0) {
            return false;
        }
        searchHandler.removeCallbacksAndMessages(null);
        search();
        return true;
    }

    private void search() {
        if (channelNumber.length() == 0) {
            return;
        }
        // Leading zeros fall away, so 0012 searches for channel 12.
        int number = Integer.parseInt(channelNumber.toString());
        channelNumber.setLength(0);
        searchChannel(number);
    }
}
