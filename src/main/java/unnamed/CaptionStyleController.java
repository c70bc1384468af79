/*
 * Drives a closed-caption settings panel for a media player. Seven option rows pick a text size or
 * colour style, and each choice is applied both to the player's SubtitleView and to a preview
 * caption label in the panel. The constructor wires shared click, focus and key listeners to every
 * row, restores the stored style and size with Dark and Small as fallbacks, and ticks the matching
 * radio buttons. hide() re-reads the same preference keys, so anything applied but not stored is
 * replaced by the stored choice when the panel closes.
 */
package unnamed;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;

public final class CaptionStyleController {
    /**
     * hide() clears all pending callbacks and messages on this handler before closing the panel.
     */
    public final Handler handler = new Handler();
    public final PlayerView playerView;
    public final SubtitleView subtitleView;
    public final View controlView;
    public final View toggleView;
    public final View previewView;
    /**
     * Optional; hide() checks it for null before notifying.
     */
    public final ClosedCaptionStyleListener listener;


    public CaptionStyleController(
            PlayerView playerView,
            SubtitleView subtitleView,
            View controlView,
            View toggleView,
            View previewView,
            ClosedCaptionStyleListener listener
    ) {
        this.playerView = playerView;
        this.subtitleView = subtitleView;
        this.controlView = controlView;
        this.toggleView = toggleView;
        this.previewView = previewView;
        this.listener = listener;

        // Create listeners
        View.OnClickListener clickListener = new CaptionClickListener(this, 3);
        View.OnFocusChangeListener focusChangeListener = new CaptionFocusListener(this, 0);
        View.OnKeyListener keyListener = new CaptionKeyListener(this, 0);

        // One instance of each listener is shared by all seven rows, so any per-row behaviour
        // depends on the view passed to its callback.
        controlView.findViewById(R.id.linearSmall).setOnClickListener(clickListener);
        controlView.findViewById(R.id.linearMedium).setOnClickListener(clickListener);
        controlView.findViewById(R.id.linearLarge).setOnClickListener(clickListener);
        controlView.findViewById(R.id.linearDropShadow).setOnClickListener(clickListener);
        controlView.findViewById(R.id.linearDark).setOnClickListener(clickListener);
        controlView.findViewById(R.id.linearContrast).setOnClickListener(clickListener);
        controlView.findViewById(R.id.linearLight).setOnClickListener(clickListener);

        controlView.findViewById(R.id.linearSmall).setOnFocusChangeListener(focusChangeListener);
        controlView.findViewById(R.id.linearMedium).setOnFocusChangeListener(focusChangeListener);
        controlView.findViewById(R.id.linearLarge).setOnFocusChangeListener(focusChangeListener);
        controlView.findViewById(R.id.linearDropShadow).setOnFocusChangeListener(focusChangeListener);
        controlView.findViewById(R.id.linearDark).setOnFocusChangeListener(focusChangeListener);
        controlView.findViewById(R.id.linearContrast).setOnFocusChangeListener(focusChangeListener);
        controlView.findViewById(R.id.linearLight).setOnFocusChangeListener(focusChangeListener);

        controlView.findViewById(R.id.linearSmall).setOnKeyListener(keyListener);
        controlView.findViewById(R.id.linearMedium).setOnKeyListener(keyListener);
        controlView.findViewById(R.id.linearLarge).setOnKeyListener(keyListener);
        controlView.findViewById(R.id.linearDropShadow).setOnKeyListener(keyListener);
        controlView.findViewById(R.id.linearDark).setOnKeyListener(keyListener);
        controlView.findViewById(R.id.linearContrast).setOnKeyListener(keyListener);
        controlView.findViewById(R.id.linearLight).setOnKeyListener(keyListener);

        // Either preference may be absent; Small and Dark are passed to checkValueIsNull as the
        // fallbacks, the same ones hide() and showSelected() use.
        String style = PrefsStore.getString(subtitleView.getContext(), "KEY_CLOSED_CAPTION_STYLE");
        String size = PrefsStore.getString(subtitleView.getContext(), "KEY_CLOSED_CAPTION_SIZE");

        Logger2.log(subtitleView + "style=" + style + " size=" + size);

        // Size goes first, then style; both update the same preview label, size through a posted
        // runnable and style immediately.
        applySize(subtitleView, MasterActivity.checkValueIsNull(size, "Small"));
        applyStyle(subtitleView, MasterActivity.checkValueIsNull(style, "Dark"));
        showSelected();
    }


    /**
     * Closes the panel, shows the toggle view again, then re-applies the stored size and style so
     * the player matches saved preferences rather than whatever was last applied without being
     * stored.
     */
    public final void hide(){
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        controlView.setVisibility(View.GONE);
        toggleView.setVisibility(View.VISIBLE);

        SubtitleView subtitleView = this.subtitleView;
        String style = PrefsStore.getString(subtitleView.getContext(), "KEY_CLOSED_CAPTION_STYLE");
        String size = PrefsStore.getString(subtitleView.getContext(), "KEY_CLOSED_CAPTION_SIZE");

        applySize(subtitleView, MasterActivity.checkValueIsNull(size, "Small"));
        applyStyle(subtitleView, MasterActivity.checkValueIsNull(style, "Dark"));

        if (listener != null) {
            listener.hideClosedCaptionStyleController();
        }
    }

    /**
     * Maps a size name, trimmed and lowercased, to a fractional text size: small gives 0.03, large
     * gives 0.08, and anything else gives 0.05, including Medium, null or blank. For example "
     * LARGE " becomes "large" and gives 0.08. The label shows the raw argument, so a null size
     * reads "Size: null".
     */
    public final void applySize(SubtitleView subtitleView, String size) {
        if (subtitleView == null) return;
        float fontSize;
        switch (size != null ? size.toLowerCase().trim() : "") {
            case "small":
                fontSize = 0.03F;
                break;
            case "large":
                fontSize = 0.08F;
                break;
            default:
                fontSize = 0.05F;
                break;
        }
        subtitleView.setFractionalTextSize(fontSize);
        subtitleView.setViewType(1);
        TextView labelSize = controlView.findViewById(R.id.labelSize);
        TextView txtCaption = controlView.findViewById(R.id.labelCaption);
        labelSize.setText("Size: " + size);

        // The preview update is queued on the player view rather than run inline, so it happens
        // later on the UI thread with the chosen fraction.
        CaptionSizeRunnable captionSizeRunnable=new CaptionSizeRunnable(this, fontSize,txtCaption,subtitleView);
        playerView.post( captionSizeRunnable);
    }

    /**
     * Maps a style name, trimmed and lowercased, to one of four CaptionStyle presets; any other
     * value gets CaptionStyle.DEFAULT. The style is set on the subtitles, and its text colour,
     * background, typeface and edge are copied onto the preview label. "Drop Shadow" matches
     * because lowercasing yields "drop shadow" with the inner space kept.
     */
    public final void applyStyle(SubtitleView subtitleView, String style) {
        if (subtitleView == null) return;
        CaptionStyle captionStyle;

        switch (style != null ? style.toLowerCase().trim() : "") {
            case "dark":
                captionStyle = new CaptionStyle(Color.WHITE, Color.BLACK, 0, 0, Color.BLACK, null);
                break;
            case "light":
                captionStyle = new CaptionStyle(Color.BLACK, Color.WHITE, 0, 0, Color.TRANSPARENT, null);
                break;
            case "contrast":
                captionStyle = new CaptionStyle(Color.YELLOW, Color.BLACK, 0, 1, Color.BLACK, null);
                break;
            case "drop shadow":
                captionStyle = new CaptionStyle(Color.WHITE, Color.TRANSPARENT, 0, 2, Color.BLACK, null);
                break;
            default:
                captionStyle = CaptionStyle.DEFAULT;
        }
        subtitleView.setStyle(captionStyle);
        subtitleView.setViewType(1);

        TextView labelStyle = controlView.findViewById(R.id.labelStyle);
        TextView txtCaption = controlView.findViewById(R.id.labelCaption);
        labelStyle.setText("Style: " + style);
        txtCaption.setTextColor(captionStyle.textColor);
        txtCaption.setBackgroundColor(captionStyle.backgroundColor);
        txtCaption.setTypeface(captionStyle.typeface);
        // Apply edge type & color
        int edgeType = captionStyle.edgeType;
        int edgeColor = captionStyle.edgeColor;

        // A TextView has no caption edge, so the edge type is imitated with a shadow layer. Type 1
        // gives a tight unshifted 1px glow, and type 2, used by the drop-shadow preset, gives a
        // 4px blur offset 2px right and down. Types 3 and 4 give a 1px shadow offset up-left or
        // down-right.
        switch (edgeType) {
            case 1:
                txtCaption.setShadowLayer(1f, 0, 0, edgeColor);
                break;
            case 2:
                txtCaption.setShadowLayer(4f, 2f, 2f, edgeColor);
                break;
            case 3:
                txtCaption.setShadowLayer(1f, -1f, -1f, edgeColor);
                break;
            case 4:
                txtCaption.setShadowLayer(1f, 1f, 1f, edgeColor);
                break;
            // Any other edge type, including the 0 used by the dark and light presets, clears the
            // shadow so a previous style's edge does not linger.
            default:
                txtCaption.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
                break;
        }
    }
    /**
     * Sets each style and size radio button from a case-insensitive match against the stored
     * value, falling back to Dark and Small. Each button is set independently, so earlier ticks
     * are cleared, and a stored value that matches no button leaves its whole group unchecked.
     */
    public final void showSelected() {
        SubtitleView subtitleView1 = subtitleView;
        String style = MasterActivity.checkValueIsNull(PrefsStore.getString(subtitleView1.getContext(), "KEY_CLOSED_CAPTION_STYLE"), "Dark");
        String size = MasterActivity.checkValueIsNull(PrefsStore.getString(subtitleView1.getContext(), "KEY_CLOSED_CAPTION_SIZE"), "Small");

        Logger2.log("showSelected for Closed Caption Style " + style + " size=" + size);

        ((RadioButton) controlView.findViewById(R.id.radioDropShadow)).setChecked(style.equalsIgnoreCase("Drop Shadow"));
        ((RadioButton) controlView.findViewById(R.id.radioDark)).setChecked(style.equalsIgnoreCase("Dark"));
        ((RadioButton) controlView.findViewById(R.id.radioContrast)).setChecked(style.equalsIgnoreCase("Contrast"));
        ((RadioButton) controlView.findViewById(R.id.radioLight)).setChecked(style.equalsIgnoreCase("Light"));
        ((RadioButton) controlView.findViewById(R.id.radioSmall)).setChecked(size.equalsIgnoreCase("Small"));
        ((RadioButton) controlView.findViewById(R.id.radioMedium)).setChecked(size.equalsIgnoreCase("Medium"));
        ((RadioButton) controlView.findViewById(R.id.radioLarge)).setChecked(size.equalsIgnoreCase("Large"));
    }
}
