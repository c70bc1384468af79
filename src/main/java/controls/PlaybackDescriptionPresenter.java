package controls;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.media.PlaybackBaseControlGlue;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

/**
 * Description presenter of the playback transport row (title and subtitle above the progress
 * bar): shows the glue's title and subtitle, the subtitle (the movie description) cut to two
 * lines.
 */
public class PlaybackDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
    public final FragmentActivity activity;

    public PlaybackDescriptionPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        PlaybackBaseControlGlue<?> glue = (PlaybackBaseControlGlue<?>) item;
        viewHolder.getTitle().setText(glue.getTitle());
        viewHolder.getSubtitle().setText(glue.getSubtitle());
        viewHolder.getSubtitle().setMaxLines(2);
        viewHolder.getSubtitle().setEllipsize(TextUtils.TruncateAt.END);
    }
}
