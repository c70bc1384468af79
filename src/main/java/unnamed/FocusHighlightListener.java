/*
 * A focus-change listener that switches on mode to restyle views or forward focus for a single
 * target. The modes cover caption style rows (0), an image tint (1), a guarded post of a fade
 * runnable (2), forwarding to a controller's listener (3), the player activity's two layout
 * buttons (4), a SearchView (5) and, for any other mode, a toggle button's description and icon.
 * Mode and target are fixed at construction, and the target's runtime type must match the cast in
 * that mode's branch. The constructor that takes a FocusGuard always uses mode 2 with the view as
 * target.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.media3.ui.SubtitleView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.comman.ToggleButtonBase;
import com.welvetro.access.multiplayer.MultiPlayerActivity;

/**
 * Focus listener whose behaviour is selected by {@code mode}; {@code target} is the view or
 * owner it acts on.
 */
public final class FocusHighlightListener implements View.OnFocusChangeListener {
    /**
     * Selects the switch branch; any value outside 0 to 5 reaches the toggle-button default.
     */
    public final int mode;
    public final Object target;

    public FocusHighlightListener(FocusGuard focusGuard, View view) {
        this.mode = 2;
        this.target = view;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int mode = this.mode;
        // -1 is opaque white as an ARGB int; mode 0 switches to -16777216, opaque black, while the
        // row has focus.
        int color = -1;
        Object target = this.target;
        switch (mode) {
            case 0:
                CaptionStyleController captionStyleController = (CaptionStyleController) target;
                SubtitleView subtitleView = captionStyleController.subtitleView;
                if (hasFocus) {
                    color = -16777216;
                }
                AppLogger.debug("closedCaptionStyleFocusListener " + view);
                // Only a ViewGroup has its children recolored: TextViews with one of the four size
                // or shadow ids, and every RadioButton child.
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    for (int index = 0; index < viewGroup.getChildCount(); index++) {
                        View childAt = viewGroup.getChildAt(index);
                        if (childAt instanceof TextView) {
                            int id = childAt.getId();
                            if (id == R.id.textSmall || id == R.id.textMedium || id == R.id.textLarge || id == R.id.textDropShadow) {
                                ((TextView) childAt).setTextColor(color);
                            }
                        }
                        if (childAt instanceof RadioButton) {
                            ((RadioButton) childAt).setButtonTintList(ColorStateList.valueOf(color));
                        }
                    }
                }
                // On focus, it first reapplies the stored size and style (falling back to Small
                // and Dark), then overrides one of them for the focused row as a live preview.
                // Example: with Small and Dark stored, focusing linearLarge applies Small, then
                // Dark, then Large, so the preview shows Large Dark.
                if (hasFocus) {
                    String captionStyle = MasterActivity.checkValueIsNull(PrefsStore.getString(subtitleView.getContext(), "KEY_CLOSED_CAPTION_STYLE"), "Dark");
                    String captionSize = MasterActivity.checkValueIsNull(PrefsStore.getString(subtitleView.getContext(), "KEY_CLOSED_CAPTION_SIZE"), "Small");
                    captionStyleController.applyCaptionSize(subtitleView, MasterActivity.checkValueIsNull(captionSize, captionSize));
                    captionStyleController.applyCaptionStyle(subtitleView, MasterActivity.checkValueIsNull(captionStyle, captionStyle));
                    if (view.getId() == R.id.linearSmall) {
                        captionStyleController.applyCaptionSize(subtitleView, "Small");
                    }
                    if (view.getId() == R.id.linearMedium) {
                        captionStyleController.applyCaptionSize(subtitleView, "Medium");
                    }
                    if (view.getId() == R.id.linearLarge) {
                        captionStyleController.applyCaptionSize(subtitleView, "Large");
                    }
                    if (view.getId() == R.id.linearDropShadow) {
                        captionStyleController.applyCaptionStyle(subtitleView, "Drop Shadow");
                    }
                    if (view.getId() == R.id.linearDark) {
                        captionStyleController.applyCaptionStyle(subtitleView, "Dark");
                    }
                    if (view.getId() == R.id.linearContrast) {
                        captionStyleController.applyCaptionStyle(subtitleView, "Contrast");
                    }
                    if (view.getId() == R.id.linearLight) {
                        captionStyleController.applyCaptionStyle(subtitleView, "Light");
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ImageView imageView = (ImageView) target;
                // -12303292 is opaque dark gray; the image is tinted white on focus and dark gray
                // otherwise, and losing focus also makes it unfocusable.
                imageView.setImageTintList(ColorStateList.valueOf(hasFocus ? -1 : -12303292));
                imageView.setFocusable(hasFocus);
                return;
            case 2:
                // Acts only when focus is gained while FocusGuard.isLocked is false; the
                // FadeOutRunnable is posted to the view's queue rather than run inline.
                if (hasFocus && !FocusGuard.isLocked) {
                    view.post(new FadeOutRunnable(this, (View) target, 3));
                    return;
                }
                return;
            case 3:
                if (hasFocus) {
                    // Forwards only focus gains, and only when the controller has a listener set.
                    ViewFocusListener focusListener = (ViewFocusListener) ((FocusController) target).focusListener;
                    if (focusListener != null) {
                        focusListener.onFocusChange(view);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                MultiPlayerActivity multiPlayerActivity = (MultiPlayerActivity) target;
                // Only the two layout buttons react: white while focused, gray otherwise. Any
                // other view is ignored.
                if (multiPlayerActivity.layout1Button.getId() == view.getId()) {
                    ((ImageView) view).setColorFilter(multiPlayerActivity.activity.getColor(hasFocus ? R.color.colorWhite : R.color.colorGray_20));
                    return;
                } else if (multiPlayerActivity.layout2Button.getId() == view.getId()) {
                    ((ImageView) view).setColorFilter(multiPlayerActivity.activity.getColor(hasFocus ? R.color.colorWhite : R.color.colorGray_20));
                    return;
                } else {
                    return;
                }
            case 5:
                SearchView searchView = (SearchView) target;
                // Redispatches with the SearchView itself as the view, not the inner child that
                // actually changed focus.
                View.OnFocusChangeListener onFocusChangeListener = searchView.i0;
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(searchView, hasFocus);
                    return;
                }
                return;
            default:
                // Gaining focus shows the description, updates the click counter and applies the
                // focus background to the icon; losing focus calls resetViews.
                ToggleButtonBase toggleButtonBase = (ToggleButtonBase) target;
                if (hasFocus) {
                    toggleButtonBase.descriptionView.setText(toggleButtonBase.descriptionText);
                    View descriptionView = toggleButtonBase.descriptionView;
                    if (descriptionView != null) {
                        descriptionView.setVisibility(0);
                    }
                    toggleButtonBase.updateClickCounter();
                    View iconButton = toggleButtonBase.iconButton;
                    if (iconButton != null) {
                        iconButton.setBackgroundResource(R.drawable.player_focus);
                        toggleButtonBase.setFocusPlayerStyle(toggleButtonBase.iconButton);
                        return;
                    }
                    return;
                }
                int defaultValue = ToggleButtonBase.DEFAULT_VALUE;
                toggleButtonBase.resetViews();
                return;
        }
    }

    public FocusHighlightListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
