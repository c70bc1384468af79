package captions;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.comman.DebugLog;

/**
 * Caption style panel of the full-screen player: seven option rows (sizes Small/Medium/Large,
 * styles Drop Shadow/Dark/Contrast/Light) that preview on focus, save on click
 * ("KEY_CLOSED_CAPTION_SIZE" / "KEY_CLOSED_CAPTION_STYLE") and close on Back or after 15 s
 * without input. The stored size and style are applied to the subtitle view when the helper is
 * built and whenever the panel closes.
 */
public class ClosedCaptionStyleHelper {

    private static final long HIDE_DELAY_MS = 15000;

    public final Handler hideHandler = new Handler();
    public final PlayerView playerView;
    public final SubtitleView subtitleView;
    /** The style panel (option rows, labels and the sample caption). */
    public final View styleView;
    /** The caption/lock/settings button row, hidden while the panel is open. */
    public final View captionView;
    /** The player's controller; captions sit higher while it is shown. */
    public final View controllerView;
    public final ClosedCaptionStyleListener listener;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public ClosedCaptionStyleHelper(PlayerView playerView, SubtitleView subtitleView, View styleView,
                                    View captionView, View controllerView, ClosedCaptionStyleListener listener) {
        this.playerView = playerView;
        this.subtitleView = subtitleView;
        this.styleView = styleView;
        this.captionView = captionView;
        this.controllerView = controllerView;
        this.listener = listener;

        // One listener of each kind serves all seven rows.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionClicked(view);
            }
        };
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onOptionFocused(view, hasFocus);
            }
        };
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    hide();
                    return true;
                }
                // Any other key keeps the panel open for another 15 s.
                restartHideTimer();
                return false;
            }
        };
        for (int id : new int[]{R.id.linearSmall, R.id.linearMedium, R.id.linearLarge, R.id.linearDropShadow,
                R.id.linearDark, R.id.linearContrast, R.id.linearLight}) {
            View row = styleView.findViewById(id);
            row.setOnClickListener(clickListener);
            row.setOnFocusChangeListener(focusListener);
            row.setOnKeyListener(keyListener);
        }

        DebugLog.log(subtitleView + " style=" + getStoredStyle() + " size=" + getStoredSize());
        applySize(subtitleView, getStoredSize());
        applyStyle(subtitleView, getStoredStyle());
        showSelected();
    }

    /** Opens the panel in place of the button row, focused on the first size option. */
    public void show() {
        styleView.setVisibility(View.VISIBLE);
        captionView.setVisibility(View.GONE);
        styleView.findViewById(R.id.linearSmall).requestFocus();
        restartHideTimer();
        showSelected();
    }

    /**
     * Closes the panel, brings the button row back and re-applies the stored values, so a
     * previewed but unsaved option is dropped.
     */
    public void hide() {
        hideHandler.removeCallbacksAndMessages(null);
        styleView.setVisibility(View.GONE);
        captionView.setVisibility(View.VISIBLE);
        applySize(subtitleView, getStoredSize());
        applyStyle(subtitleView, getStoredStyle());
        if (listener != null) {
            listener.hideClosedCaptionStyleController();
        }
    }

    private void restartHideTimer() {
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    private String getStoredSize() {
        return MasterActivity.checkValueIsNull(AppPreferences.getPrefs(subtitleView.getContext(), "KEY_CLOSED_CAPTION_SIZE"), "Small");
    }

    private String getStoredStyle() {
        return MasterActivity.checkValueIsNull(AppPreferences.getPrefs(subtitleView.getContext(), "KEY_CLOSED_CAPTION_STYLE"), "Dark");
    }

    /** Saves the clicked option (size and style under separate keys) and applies it. */
    private void onOptionClicked(View view) {
        DebugLog.log("closedCaptionStyleClickListener -> " + view);
        String size = sizeOf(view.getId());
        String style = styleOf(view.getId());
        if (size != null) {
            applySize(subtitleView, size);
            AppPreferences.savePrefs(view.getContext(), "KEY_CLOSED_CAPTION_SIZE", size);
        }
        if (style != null) {
            applyStyle(subtitleView, style);
            AppPreferences.savePrefs(view.getContext(), "KEY_CLOSED_CAPTION_STYLE", style);
        }
        showSelected();
        restartHideTimer();
    }

    /**
     * Highlights the focused row (black text and radio on the focused row, white otherwise) and
     * previews its option on top of the stored size and style, without saving it.
     */
    private void onOptionFocused(View view, boolean hasFocus) {
        int color = hasFocus ? Color.BLACK : Color.WHITE;
        if (view instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) view;
            for (int index = 0; index < row.getChildCount(); index++) {
                View child = row.getChildAt(index);
                if (child instanceof RadioButton) {
                    ((RadioButton) child).setButtonTintList(ColorStateList.valueOf(color));
                } else if (child instanceof TextView) {
                    ((TextView) child).setTextColor(color);
                }
            }
        }
        if (hasFocus) {
            applySize(subtitleView, getStoredSize());
            applyStyle(subtitleView, getStoredStyle());
            String size = sizeOf(view.getId());
            String style = styleOf(view.getId());
            if (size != null) applySize(subtitleView, size);
            if (style != null) applyStyle(subtitleView, style);
            restartHideTimer();
        }
    }

    private static String sizeOf(int id) {
        if (id == R.id.linearSmall) return "Small";
        if (id == R.id.linearMedium) return "Medium";
        if (id == R.id.linearLarge) return "Large";
        return null;
    }

    private static String styleOf(int id) {
        if (id == R.id.linearDropShadow) return "Drop Shadow";
        if (id == R.id.linearDark) return "Dark";
        if (id == R.id.linearContrast) return "Contrast";
        if (id == R.id.linearLight) return "Light";
        return null;
    }

    /**
     * Caption text size as a fraction of the view height: small 0.03, large 0.08, anything else
     * 0.05. The sample caption in the panel follows the same size.
     */
    public void applySize(final SubtitleView subtitleView, String size) {
        if (subtitleView == null) return;
        final float fraction;
        switch (size != null ? size.toLowerCase().trim() : "") {
            case "small":
                fraction = 0.03F;
                break;
            case "large":
                fraction = 0.08F;
                break;
            default:
                fraction = 0.05F;
                break;
        }
        subtitleView.setFractionalTextSize(fraction);
        subtitleView.setViewType(SubtitleView.VIEW_TYPE_CANVAS);
        ((TextView) styleView.findViewById(R.id.labelSize)).setText("Size: " + size);
        final TextView sample = styleView.findViewById(R.id.labelCaption);
        // The subtitle view's height is known only after layout.
        playerView.post(new Runnable() {
            @Override
            public void run() {
                int height = subtitleView.getHeight() > 0 ? subtitleView.getHeight() : playerView.getHeight();
                if (height > 0) {
                    sample.setTextSize(TypedValue.COMPLEX_UNIT_PX, fraction * height);
                }
            }
        });
    }

    /**
     * Caption colours for the subtitles and the sample caption; unknown values use the default
     * caption style.
     */
    public void applyStyle(SubtitleView subtitleView, String style) {
        if (subtitleView == null) return;
        CaptionStyleCompat captionStyle;
        switch (style != null ? style.toLowerCase().trim() : "") {
            case "dark":
                captionStyle = new CaptionStyleCompat(Color.WHITE, Color.BLACK, Color.TRANSPARENT,
                        CaptionStyleCompat.EDGE_TYPE_NONE, Color.BLACK, null);
                break;
            case "light":
                captionStyle = new CaptionStyleCompat(Color.BLACK, Color.WHITE, Color.TRANSPARENT,
                        CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null);
                break;
            case "contrast":
                captionStyle = new CaptionStyleCompat(Color.YELLOW, Color.BLACK, Color.TRANSPARENT,
                        CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.BLACK, null);
                break;
            case "drop shadow":
                captionStyle = new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT,
                        CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW, Color.BLACK, null);
                break;
            default:
                captionStyle = CaptionStyleCompat.DEFAULT;
        }
        subtitleView.setStyle(captionStyle);
        subtitleView.setViewType(SubtitleView.VIEW_TYPE_CANVAS);

        ((TextView) styleView.findViewById(R.id.labelStyle)).setText("Style: " + style);
        TextView sample = styleView.findViewById(R.id.labelCaption);
        sample.setTextColor(captionStyle.foregroundColor);
        sample.setBackgroundColor(captionStyle.backgroundColor);
        sample.setTypeface(captionStyle.typeface);
        // The sample imitates the edge type with a shadow layer.
        switch (captionStyle.edgeType) {
            case CaptionStyleCompat.EDGE_TYPE_OUTLINE:
                sample.setShadowLayer(1f, 0f, 0f, captionStyle.edgeColor);
                break;
            case CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW:
                sample.setShadowLayer(4f, 2f, 2f, captionStyle.edgeColor);
                break;
            case CaptionStyleCompat.EDGE_TYPE_RAISED:
                sample.setShadowLayer(1f, -1f, -1f, captionStyle.edgeColor);
                break;
            case CaptionStyleCompat.EDGE_TYPE_DEPRESSED:
                sample.setShadowLayer(1f, 1f, 1f, captionStyle.edgeColor);
                break;
            default:
                sample.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
                break;
        }
    }

    /** Checks the radios of the stored size and style. */
    public void showSelected() {
        String style = getStoredStyle();
        String size = getStoredSize();
        DebugLog.log("showSelected for Closed Caption Style " + style + " size=" + size);
        ((RadioButton) styleView.findViewById(R.id.radioDropShadow)).setChecked(style.equalsIgnoreCase("Drop Shadow"));
        ((RadioButton) styleView.findViewById(R.id.radioDark)).setChecked(style.equalsIgnoreCase("Dark"));
        ((RadioButton) styleView.findViewById(R.id.radioContrast)).setChecked(style.equalsIgnoreCase("Contrast"));
        ((RadioButton) styleView.findViewById(R.id.radioLight)).setChecked(style.equalsIgnoreCase("Light"));
        ((RadioButton) styleView.findViewById(R.id.radioSmall)).setChecked(size.equalsIgnoreCase("Small"));
        ((RadioButton) styleView.findViewById(R.id.radioMedium)).setChecked(size.equalsIgnoreCase("Medium"));
        ((RadioButton) styleView.findViewById(R.id.radioLarge)).setChecked(size.equalsIgnoreCase("Large"));
    }
}
