/*
 * getDialog wraps a titled TrackSelectionViews in a scrollable bottom sheet and binds it to one
 * renderer index of a DefaultTrackSelector. updateViews reads the selector's mapped track info and
 * parameters into trackGroups, isDisabled and override, rebuilds the rows, and updateViewStates
 * checks rows from those fields. A row click edits the same fields, and applySelection writes them
 * back into the selector's parameters. Rows are rebuilt only by init, by
 * setAllowAdaptiveSelections when the flag changes, and by setTrackNameProvider.
 */
package com.norvovik.access.comman;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.ui.DefaultTrackNameProvider;
import androidx.media3.ui.TrackNameProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvovik.access.R;

/**
 * The track list of one renderer (video quality, audio language or subtitles) shown in the
 * player's settings sheet: a "none" row, an "auto" row and one row per track. Picking a row
 * applies it to the DefaultTrackSelector at once, reports the picked name to the
 * {@link TrackUpdateData} and closes the sheet.
 */
public class TrackSelectionViews extends LinearLayout {
    /**
     * Always the first child. It is hidden until setShowDisableOption(true) and enabled only while
     * track info is available.
     */
    public final CheckedTextView disableOptionView;
    public final CheckedTextView autoOptionView;
    public boolean disableOptionShown;
    /**
     * False by default, so every track row is single-choice until setAllowAdaptiveSelections(true)
     * rebuilds the rows.
     */
    public boolean allowAdaptiveSelections;
    public TrackUpdateData trackUpdateData;

    private final LayoutInflater inflater;
    private final OnClickListener clickListener;
    private TrackNameProvider trackNameProvider;
    /**
     * Indexed by group and then by track, parallel to trackGroups. It is empty when there is no
     * track info, and then updateViewStates checks no track row.
     */
    private CheckedTextView[][] trackViews = new CheckedTextView[0][];
    private DefaultTrackSelector trackSelector;
    private int rendererIndex;
    private TrackGroupArray trackGroups;
    /**
     * The selection being edited. updateViews loads it from the selector parameters and
     * applySelection writes it back.
     */
    private boolean isDisabled;
    /**
     * Null means no override, which the auto row shows as checked unless the renderer is disabled.
     */
    private DefaultTrackSelector.SelectionOverride override;
    /**
     * Compared by format id in updateViews to choose the row that requests focus.
     */
    private Format currentFormat;
    private BottomSheetDialog dialog;

    /**
     * Builds the sheet for one renderer. The caller sets the options of the returned view, then
     * shows the dialog. currentFormat (may be null) is the format now playing; its row gets the
     * focus when the sheet opens.
     */
    public static Pair<BottomSheetDialog, TrackSelectionViews> getDialog(Activity activity, String title, DefaultTrackSelector trackSelector, int rendererIndex, Format currentFormat, TrackUpdateData trackUpdateData) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity, R.style.AppBottomSheetDialogTheme);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.exo_icon_padding);
        titleView.setPadding(padding, padding, padding, padding);
        content.addView(titleView);

        // dialog, trackUpdateData and currentFormat must be set before init, because init builds
        // the rows, focuses the playing track's row, and clicks use the dialog and
        // trackUpdateData.
        final TrackSelectionViews selectionView = new TrackSelectionViews(activity, null);
        selectionView.dialog = dialog;
        selectionView.trackUpdateData = trackUpdateData;
        selectionView.currentFormat = currentFormat;
        selectionView.init(trackSelector, rendererIndex);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(selectionView);
        content.addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(content);
        return Pair.create(dialog, selectionView);
    }

    public TrackSelectionViews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("ResourceType")
    public TrackSelectionViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        inflater = LayoutInflater.from(context);
        trackNameProvider = new DefaultTrackNameProvider(getResources());
        // All rows share one click listener.
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                onRowClicked(view);
            }
        };

        // The row order is fixed: disable row, divider, auto row, then the group rows.
        // clearExtraViews relies on these first three children.
        disableOptionView = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, this, false);
        disableOptionView.setCheckMarkDrawable(R.drawable.activated_checkbox);
        disableOptionView.setBackgroundResource(R.drawable.player_settings_selector);
        disableOptionView.setText(formatLabel("No quality found", context.getString(R.string.exo_track_selection_none)));
        // Only updateViews enables these option rows, and only once track info exists.
        disableOptionView.setEnabled(false);
        disableOptionView.setFocusable(true);
        disableOptionView.setFocusableInTouchMode(true);
        disableOptionView.setOnClickListener(clickListener);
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

    /**
     * Builds bold HTML with the title first and the label after a space. The font colors come from
     * the Color constants, which are joined into the markup as decimal integers.
     */
    public static Spanned formatLabel(String label, String title) {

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
        // Removing from the last index downwards keeps the remaining indexes valid, and the option
        // rows stay disabled until updateViews finds track info again.
        for (int i = getChildCount() - 1; i >= 3; i--)
            removeViewAt(i);
        disableOptionView.setEnabled(false);
        autoOptionView.setEnabled(false);
    }

    public void setAllowAdaptiveSelections(boolean allowAdaptiveSelections) {
        // Rows are rebuilt only when the flag actually changes.
        if (this.allowAdaptiveSelections != allowAdaptiveSelections) {
            this.allowAdaptiveSelections = allowAdaptiveSelections;
            updateViews();
        }
    }

    public void setShowDisableOption(boolean showDisableOption) {
        disableOptionShown = showDisableOption;
        disableOptionView.setVisibility(showDisableOption ? VISIBLE : GONE);
    }

    public void setTrackNameProvider(TrackNameProvider trackNameProvider) {
        // Calling getClass on the argument throws NullPointerException for null before the field
        // is replaced.
        trackNameProvider.getClass();
        this.trackNameProvider = trackNameProvider;
        updateViews();
    }

    /** Binds the view to one renderer of the selector and builds its rows. */
    public void init(DefaultTrackSelector trackSelector, int rendererIndex) {
        this.trackSelector = trackSelector;
        this.rendererIndex = rendererIndex;
        updateViews();
    }

    /**
     * Rebuilds every track row from the selector's current state. If there is no selector or it
     * has no mapped track info yet, only the two disabled option rows and the divider remain.
     */
    private void updateViews() {
        clearExtraViews();
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            trackViews = new CheckedTextView[0][];
            return;
        }
        disableOptionView.setEnabled(true);
        autoOptionView.setEnabled(true);

        trackGroups = trackInfo.getTrackGroups(rendererIndex);
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        isDisabled = parameters.getRendererDisabled(rendererIndex);
        // Null when the parameters hold no override for these groups.
        override = parameters.getSelectionOverride(rendererIndex, trackGroups);

        trackViews = new CheckedTextView[trackGroups.length][];
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup group = trackGroups.get(groupIndex);
            // Multiple-choice rows are used only when adaptive selections are allowed, the group
            // has more than one track, and the renderer can adapt within it. For example, a
            // one-track group always gets a single-choice row.
            boolean enableAdaptiveSelections = allowAdaptiveSelections && group.length > 1
                    && trackInfo.getAdaptiveSupport(rendererIndex, groupIndex, false) != RendererCapabilities.ADAPTIVE_NOT_SUPPORTED;
            trackViews[groupIndex] = new CheckedTextView[group.length];
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                // A divider goes before the first row of each group.
                if (trackIndex == 0) {
                    addView(inflater.inflate(R.layout.exo_list_divider, this, false));
                }
                int layoutId = enableAdaptiveSelections ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice;
                CheckedTextView trackView = (CheckedTextView) inflater.inflate(layoutId, this, false);
                trackView.setCheckMarkDrawable(R.drawable.activated_checkbox);
                trackView.setBackgroundResource(R.drawable.player_settings_selector);
                trackView.setText(trackNameProvider.getTrackName(group.getFormat(trackIndex)));
                // Only tracks the renderer can play get a tag and the click listener. Other rows
                // are disabled, so onRowClicked only ever sees tagged track rows.
                if (trackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex) == C.FORMAT_HANDLED) {
                    trackView.setFocusable(true);
                    trackView.setFocusableInTouchMode(true);
                    trackView.setTag(Pair.create(groupIndex, trackIndex));
                    trackView.setOnClickListener(clickListener);
                } else {
                    trackView.setFocusable(false);
                    trackView.setEnabled(false);
                }
                trackViews[groupIndex][trackIndex] = trackView;
                addView(trackView);
                // The row whose format id matches the playing format requests focus, so the sheet
                // opens on the current track.
                if (currentFormat != null && currentFormat.id != null && currentFormat.id.equals(group.getFormat(trackIndex).id)) {
                    trackView.requestFocus();
                }
            }
        }
        updateViewStates();
    }

    private void updateViewStates() {
        disableOptionView.setChecked(isDisabled);
        // A track row is checked when the override belongs to its group and contains its index.
        autoOptionView.setChecked(!isDisabled && override == null);
        for (int i = 0; i < trackViews.length; i++) {
            for (int j = 0; j < trackViews[i].length; j++) {
                trackViews[i][j].setChecked(override != null && override.groupIndex == i && override.containsTrack(j));
            }
        }
    }

    /**
     * The disable and auto rows clear the override; a track row selects that track (adaptive
     * groups toggle it in the selection instead). The result is applied, reported and the sheet
     * closed.
     */
    @SuppressWarnings("unchecked")
    private void onRowClicked(View view) {
        String output;
        if (view == disableOptionView) {
            isDisabled = true;
            override = null;
            output = getContext().getString(R.string.exo_track_selection_none);
        } else if (view == autoOptionView) {
            isDisabled = false;
            override = null;
            output = getContext().getString(R.string.exo_track_selection_auto);
        } else {
            isDisabled = false;
            // Each track row's tag holds the group index first and the track index second.
            Pair<Integer, Integer> tag = (Pair<Integer, Integer>) view.getTag();
            int groupIndex = tag.first;
            int trackIndex = tag.second;
            MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
            // Recomputes adaptivity as updateViews did, using the row count of the group as the
            // group length.
            boolean adaptive = allowAdaptiveSelections && trackViews[groupIndex].length > 1 && trackInfo != null
                    && trackInfo.getAdaptiveSupport(rendererIndex, groupIndex, false) != RendererCapabilities.ADAPTIVE_NOT_SUPPORTED;
            // A fresh one-track override is made when nothing is overridden, another group was
            // chosen, or the group is single-choice. For example, picking track 2 of group 0 gives
            // the override (0, [2]).
            if (override == null || override.groupIndex != groupIndex || !adaptive) {
                override = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
            } else if (((CheckedTextView) view).isChecked()) {
                // Unchecking the only selected track clears the selection and disables the
                // renderer instead of leaving an empty selection.
                if (override.length == 1) {
                    override = null;
                    isDisabled = true;
                } else {
                    // For example, the override (0, [1, 3, 4]) with track 3 unchecked becomes (0,
                    // [1, 4]).
                    int[] tracks = new int[override.length - 1];
                    int n = 0;
                    for (int track : override.tracks) {
                        if (track != trackIndex) {
                            tracks[n++] = track;
                        }
                    }
                    override = new DefaultTrackSelector.SelectionOverride(groupIndex, tracks);
                }
            } else {
                // For example, (0, [1]) plus track 3 becomes (0, [1, 3]), with the new track
                // appended at the end.
                int[] tracks = java.util.Arrays.copyOf(override.tracks, override.length + 1);
                tracks[tracks.length - 1] = trackIndex;
                override = new DefaultTrackSelector.SelectionOverride(groupIndex, tracks);
            }
            // The reported text is the clicked track's name, whether the click added that track to
            // the selection or removed it.
            output = trackNameProvider.getTrackName(trackGroups.get(groupIndex).getFormat(trackIndex));
        }
        // Each click applies the selection at once and closes the sheet, so there is no separate
        // confirm step.
        updateViewStates();
        applySelection();
        if (trackUpdateData != null) {
            trackUpdateData.updateTextView(output);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Starts from the selector's current parameters, so the settings of other renderers are kept.
     * Clearing removes the overrides of every group of this renderer.
     */
    private void applySelection() {
        DefaultTrackSelector.Parameters.Builder builder = trackSelector.buildUponParameters();
        builder.setRendererDisabled(rendererIndex, isDisabled);
        if (override != null) {
            builder.setSelectionOverride(rendererIndex, trackGroups, override);
        } else {
            builder.clearSelectionOverrides(rendererIndex);
        }
        trackSelector.setParameters(builder);
    }
}
