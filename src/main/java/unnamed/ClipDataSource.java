/*
 * Exposes a content URI, a link URI, a ClipDescription and a content object, plus a release()
 * call.
 */
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

public interface ClipDataSource {
    Uri getContentUri();
    ClipDescription getDescription();
    Uri getLinkUri();
    Object getContent();
    void release();
}
