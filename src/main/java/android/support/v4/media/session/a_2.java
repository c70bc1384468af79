package android.support.v4.media.session;

import android.util.Log;

/**
 * The app's debug log.
 */
public class a_2 {

    public static void y(String message) {
        Log.d("Access", message);
    }
}
