package helpers;

/**
 * Result of the PIN prompt of a PIN-protected channel (see {@link pin.PinProtectedPlayback}):
 * {@link #onCorrectPin()} once the right PIN was typed, {@link #onCancelPlayProtected()} when the
 * prompt was closed without it.
 */
public interface PinCallback {
    void onCorrectPin();

    void onCancelPlayProtected();
}
