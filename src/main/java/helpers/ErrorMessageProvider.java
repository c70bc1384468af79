package helpers;

import android.util.Pair;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;

/**
 * Turns a player error into the text the PlayerView shows (PlayerView.setErrorMessageProvider):
 * decoder problems get their own message, everything else the generic playback error.
 */
public class ErrorMessageProvider implements androidx.media3.common.ErrorMessageProvider<PlaybackException> {

    /** Screen whose strings are used; set by the caller right after construction. */
    public MasterActivity activity;

    @Override
    public Pair<Integer, String> getErrorMessage(PlaybackException e) {
        String errorString = activity.getString(R.string.error_generic);
        Throwable cause = e.getCause();
        if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
            // Special case for decoder initialization failures.
            MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                    (MediaCodecRenderer.DecoderInitializationException) cause;
            if (decoderInitializationException.codecInfo == null) {
                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    errorString = activity.getString(R.string.error_querying_decoders);
                } else if (decoderInitializationException.secureDecoderRequired) {
                    errorString = activity.getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                } else {
                    errorString = activity.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                }
            } else {
                errorString = activity.getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
            }
        }
        return Pair.create(0, errorString);
    }
}
