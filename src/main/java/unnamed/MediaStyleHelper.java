/*
 * Conditionally attaches remote-playback info to a notification MediaStyle and returns that same
 * style, so calls can be chained.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;

public abstract class MediaStyleHelper {

    public static Notification.MediaStyle applyRemotePlayback(Notification.MediaStyle mediaStyle, CharSequence charSequence, int i, PendingIntent pendingIntent, Boolean enabled) {
        // Unboxing throws NullPointerException when enabled is null. When enabled is false, the
        // style is returned unchanged.
        if (enabled.booleanValue()) {
            mediaStyle.setRemotePlaybackInfo(charSequence, i, pendingIntent);
        }
        return mediaStyle;
    }
}
