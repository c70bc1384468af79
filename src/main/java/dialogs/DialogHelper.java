package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.ui.TrackSelectionDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Track selection dialog for a player: the track types the current media offers (video, audio,
 * subtitles) are listed first; picking one opens media3's track list for that type, whose choice
 * is applied to the player as a track override.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * The returned fragment is shown by the caller; onDismiss runs when the selection ends (the
     * chooser closed without a pick, or the track list closed).
     */
    public static DialogFragment createDialog(Player player, DialogInterface.OnDismissListener onDismiss) {
        TrackSelectionDialogFragment fragment = new TrackSelectionDialogFragment();
        fragment.player = player;
        fragment.onDismissListener = onDismiss;
        return fragment;
    }

    public static class TrackSelectionDialogFragment extends DialogFragment {
        private static final int[] TRACK_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};
        private static final String[] TRACK_TYPE_NAMES = {"Video", "Audio", "Subtitles"};

        Player player;
        DialogInterface.OnDismissListener onDismissListener;
        /** Set once a track list is opened: that list's closing ends the selection instead. */
        boolean trackDialogOpened;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment re-created by the system has lost its player and closes at once.
            if (player == null) {
                dismissAllowingStateLoss();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final List<Integer> types = new ArrayList<>();
            List<String> names = new ArrayList<>();
            if (player != null) {
                Tracks tracks = player.getCurrentTracks();
                for (int i = 0; i < TRACK_TYPES.length; i++) {
                    if (tracks.containsType(TRACK_TYPES[i])) {
                        types.add(TRACK_TYPES[i]);
                        names.add(TRACK_TYPE_NAMES[i]);
                    }
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle("Tracks");
            if (types.isEmpty()) {
                builder.setMessage("No tracks to choose from");
            } else {
                builder.setItems(names.toArray(new String[0]), (dialog, which) -> {
                    Dialog trackDialog = new TrackSelectionDialogBuilder(requireContext(), names.get(which), player, types.get(which))
                            .setShowDisableOption(types.get(which) == C.TRACK_TYPE_TEXT)
                            .build();
                    trackDialogOpened = true;
                    trackDialog.setOnDismissListener(onDismissListener);
                    trackDialog.show();
                });
            }
            builder.setNegativeButton(android.R.string.cancel, null);
            return builder.create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            if (!trackDialogOpened && onDismissListener != null) {
                onDismissListener.onDismiss(dialog);
            }
        }
    }
}
