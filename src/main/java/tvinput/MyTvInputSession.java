/*
 * Hands each tune request from the system TV input framework to the app instead of rendering
 * video. onTune starts the activity named by the channel row's intent URI; the surface, volume,
 * caption and release callbacks do nothing.
 */
package tvinput;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.media.tv.TvInputService;
import android.net.Uri;
import android.view.Surface;

import com.norvovik.access.comman.ExceptionHandler;

/**
 * The session of the app's TV input: tuning to a channel opens the app through the app-link
 * intent stored in the channel's row (FetchEPGWorker.insertTvChannel).
 */
public class MyTvInputSession extends TvInputService.Session {
    private final Context context;

    public MyTvInputSession(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean onTune(Uri channelUri) {
        // Only the app-link column is requested, so index 0 of the first row is that URI, and
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(channelUri,
                new String[]{TvContract.Channels.COLUMN_APP_LINK_INTENT_URI}, null, null, null)) {
            if (cursor.moveToFirst()) {
                Intent intent = Intent.parseUri(cursor.getString(0), Intent.URI_INTENT_SCHEME);
                // startActivity from a non-activity context needs this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
        // False reports a failed tune: no row, a null cursor, an unparsable URI or any other
        // exception ends here.
        return false;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public boolean onSetSurface(Surface surface) {
        // Accepts any surface, though nothing is drawn on it.
        return true;
    }

    @Override
    public void onSetStreamVolume(float volume) {
    }

    @Override
    public void onSetCaptionEnabled(boolean enabled) {
    }
}
