/*
 * Lets the user pick the player's video, audio and text tracks. selectableRenderers picks the
 * renderer indexes worth showing. hasSelectableTracks tells callers whether there is anything to
 * show, and create hands the selector and a dismiss listener to a TrackDialog. The dialog builds
 * one TrackSelectionView per chosen renderer from the selector's current parameters and writes the
 * choices back only when OK is pressed.
 */
package mb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.List;

import pelrovik.com.canalestdt.R;

/**
 * The player's track choice: one list per video, audio and text renderer that has tracks; OK applies the choice.
 */
public class TrackSelectionDialogs {

    public static boolean hasSelectableTracks(DefaultTrackSelector trackSelector) {
        // False while no tracks are mapped, since selectableRenderers returns an empty list for
        // null info.
        return !selectableRenderers(trackSelector.getCurrentMappedTrackInfo()).isEmpty();
    }

    public static DialogFragment create(DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {
        TrackDialog dialog = new TrackDialog();
        dialog.trackSelector = trackSelector;
        dialog.onDismissListener = onDismissListener;
        return dialog;
    }

    private static List<Integer> selectableRenderers(MappedTrackInfo info) {
        List<Integer> renderers = new ArrayList<>();
        // The null check in the loop condition turns a missing track mapping into an empty list.
        for (int i = 0; info != null && i < info.getRendererCount(); i++) {
            int type = info.getRendererType(i);
            // A renderer qualifies only when it has at least one track group and is a video, audio
            // or text renderer. For example, video, audio, text and metadata renderers at indexes
            // 0–3, all with tracks, give [0, 1, 2].
            if (info.getTrackGroups(i).length > 0
                    && (type == C.TRACK_TYPE_VIDEO || type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_TEXT)) {
                renderers.add(i);
            }
        }
        return renderers;
    }

    public static class TrackDialog extends DialogFragment {

        private DefaultTrackSelector trackSelector;
        private DialogInterface.OnDismissListener onDismissListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
            final DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
            final List<Integer> renderers = selectableRenderers(info);
            final List<TrackSelectionView> views = new ArrayList<>();
            LinearLayout layout = new LinearLayout(requireContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            for (int renderer : renderers) {
                TrackSelectionView view = new TrackSelectionView(requireContext());
                // Seeds the view with the override already set for this renderer and its track
                // groups, so the dialog opens on the current choice.
                DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(renderer, info.getTrackGroups(renderer));
                List<DefaultTrackSelector.SelectionOverride> overrides = new ArrayList<>();
                if (override != null) {
                    overrides.add(override);
                }
                // No comparator or listener is given: the view keeps its own state, and the OK
                // handler reads the choice from it.
                view.init(info, renderer, parameters.getRendererDisabled(renderer), overrides, null, null);
                // views and renderers are filled in the same order, so index i of one matches
                // index i of the other in the OK handler.
                views.add(view);
                layout.addView(view);
            }
            ScrollView scrollView = new ScrollView(requireContext());
            scrollView.addView(layout);
            return new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.player_tracks)
                    .setView(scrollView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
                            for (int i = 0; i < renderers.size(); i++) {
                                int renderer = renderers.get(i);
                                TrackSelectionView view = views.get(i);
                                // Old overrides for the renderer are cleared first, so a view left
                                // on default tracks drops any earlier override. The disabled flag
                                // is copied as shown in the view.
                                builder.clearSelectionOverrides(renderer).setRendererDisabled(renderer, view.getIsDisabled());
                                if (!view.getOverrides().isEmpty()) {
                                    // Only the first override of the view is applied.
                                    builder.setSelectionOverride(renderer, info.getTrackGroups(renderer), view.getOverrides().get(0));
                                }
                            }
                            // The new parameters take effect on the selector at once; Cancel
                            // leaves them untouched.
                            trackSelector.setParameters(builder);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Forwards every dismissal, whether by OK, Cancel or back, to the caller's listener
            // when one was given.
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialog);
            }
        }
    }
}
