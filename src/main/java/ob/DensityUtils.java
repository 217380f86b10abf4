/*
 * Converts between screen pixels and dp for the channel grid.
 */
package ob;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size helpers: the channel grid's columns and dp to pixels.
 */
public class DensityUtils {

    private static final int COLUMN_WIDTH_DP = 120;

    /**
     * As many channel columns as fit the screen width, at least one.
     */
    public static int getColumnCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080 px at density 2.75 is about 393 dp, giving 3 columns of 120 dp. A
        // screen 100 dp wide would give 0, which is raised to 1.
        return Math.max(1, (int) (metrics.widthPixels / metrics.density / COLUMN_WIDTH_DP));
    }

    /**
     * A channel takes one column.
     */
    public static int getItemSpan() {
        return 1;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 is 15 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
