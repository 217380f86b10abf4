/*
 * Both public methods hand show a platform icon and a title and description string pair, and show
 * then makes the message layout visible. Nothing here hides it again, so whatever shows the rows
 * must set it back.
 */
package utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrovik.com.canalestdt.R;

/**
 * Fills the channel lists' message views: nothing matches the filters, or there are no lists.
 */
public class EmptyStateUtils {

    public static void showNoResultsMessage(LinearLayout layout, ImageView icon, TextView title, TextView desc) {
        show(layout, icon, title, desc, android.R.drawable.ic_menu_search, R.string.empty_no_results_title, R.string.empty_no_results_desc);
    }

    public static void showNoDataMessage(LinearLayout layout, ImageView icon, TextView title, TextView desc) {
        show(layout, icon, title, desc, android.R.drawable.ic_dialog_alert, R.string.empty_no_data_title, R.string.empty_no_data_desc);
    }

    private static void show(LinearLayout layout, ImageView icon, TextView title, TextView desc, int iconId, int titleId, int descId) {
        icon.setImageResource(iconId);
        title.setText(titleId);
        desc.setText(descId);
        // Visibility changes last, once all three views hold the new content.
        layout.setVisibility(View.VISIBLE);
    }
}
