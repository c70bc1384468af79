package com.norvovik.access.comman;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.norvovik.access.R;

import unnamed.DispatchingClickListener;
import unnamed.TrackSelectionListener;
import unnamed.TrackNameProvider;

public class TrackSelectionViews extends LinearLayout {
    public final CheckedTextView disableOptionView;
    public final CheckedTextView autoOptionView;
    public boolean disableOptionShown;
    public boolean allowAdaptiveSelections;
    public TrackSelectionListener trackSelectionListener;

    public TrackSelectionViews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("ResourceType")
    public TrackSelectionViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Both option rows share one click listener.
        OnClickListener clickListener = new DispatchingClickListener(this, 21);

        // Inflated without attaching so the row gets this layout's params, then added explicitly
        // to fix the child order.
        disableOptionView = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, this, false);
        disableOptionView.setCheckMarkDrawable(R.drawable.activated_checkbox);
        disableOptionView.setBackgroundResource(R.drawable.player_settings_selector);
        disableOptionView.setText(formatLabel("No quality found", context.getString(R.string.exo_track_selection_none)));
        // Both rows start disabled. clearExtraViews() returns them to this state.
        disableOptionView.setEnabled(false);
        disableOptionView.setFocusable(true);
        disableOptionView.setFocusableInTouchMode(true);
        disableOptionView.setOnClickListener(clickListener);
        // Hidden with GONE but still child 0. The index-based trimming in clearExtraViews()
        // depends on the order disable, divider, auto.
        disableOptionView.setVisibility(GONE);
        addView(disableOptionView);
        addView(inflater.inflate(R.layout.exo_list_divider, this, false));
        autoOptionView = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, this, false);
        autoOptionView.setCheckMarkDrawable(R.drawable.activated_checkbox);
        autoOptionView.setBackgroundResource(R.drawable.player_settings_selector);
        autoOptionView.setText(formatLabel("Recommended for best quality", context.getString(R.string.exo_track_selection_auto)));
        autoOptionView.setEnabled(false);
        autoOptionView.setFocusable(true);
        autoOptionView.setFocusableInTouchMode(true);
        autoOptionView.setOnClickListener(clickListener);
        addView(autoOptionView);
    }

    public static Spanned formatLabel(String label, String title) {

        // The title comes first and the grey label after it, both bold.
        return Html.fromHtml(
                "<b>" + "<font color=" + Color.WHITE + ">"
                        + title
                        + "</font></b>"
                        + " "
                        + "<b>" + "<font color=" + Color.GRAY + ">"
                        + label
                        + "</font></b>"
        );

    }

    // Keeps the two option rows and the divider, removing any rows after them
    public final void clearExtraViews() {
        // Children 0 to 2 are kept. With five children, indices 4 and 3 are removed.
        for (int i = getChildCount() - 1; i >= 3; i--)
            removeViewAt(i);
        disableOptionView.setEnabled(false);
        autoOptionView.setEnabled(false);
    }

    public void setAllowAdaptiveSelections(boolean allowAdaptiveSelections) {
        // Rows are cleared only when the flag actually changes.
        if (this.allowAdaptiveSelections != allowAdaptiveSelections) {
            this.allowAdaptiveSelections = allowAdaptiveSelections;
            clearExtraViews();
        }
    }

    public void setShowDisableOption(boolean showDisableOption) {
        disableOptionView.setVisibility(showDisableOption ? VISIBLE : GONE);
    }

    public void setTrackNameProvider(TrackNameProvider trackNameProvider) {
        // Calling getClass() throws NullPointerException for a null provider before anything is
        // cleared.
        trackNameProvider.getClass();
        clearExtraViews();
    }

    public int getTrackCountSubtitle() {
        return 0;
    }
}
