/*
 * Checks the settings screen on one activity built with Robolectric. Each switch must show the
 * app's default and store the flipped value when clicked. The dark-theme choice must be stored as
 * an integer and confirmed with a toast. The action bar must sit above the preference list, and
 * its up arrow must finish the activity. The up-arrow tap comes last because it finishes the
 * screen that the preference checks use.
 */
package pelrovik.com.canalestdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lb.SettingsPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Each switch, the key it stores under and the app's default for that key. */
    private static final Object[][] SWITCHES = {{"internal_browser", "KEY_SETTINGS_INTERNAL_BROWSER", true},
            {"embed_youtube", "KEY_SETTINGS_INTERNAL_YOUTUBE_BROWSER", false}, {"rotate_browser", "KEY_SETTINGS_ROTATE_BROWSER", false},
            {"rotate_player", "KEY_SETTINGS_ROTATE_PLAYER", true}, {"refresh_player_on_new_stream", "KEY_SETTINGS_REFRESH_PLAYER", true}};

    @Test
    public void eachPreferenceStoresUnderItsKey() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preferences belong to the fragment placed in settings_fl. findFragmentById can find
        // it because setup() has already taken the activity to resumed.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fl);
        for (Object[] s : SWITCHES) {
            // A switch shows the app's default; a click stores the other value.
            SwitchPreferenceCompat preference = fragment.findPreference((String) s[0]);
            assertEquals(s[2], preference.isChecked());
            preference.performClick();
            assertEquals(!(Boolean) s[2], SettingsPreferences.getInstance().getValue((String) s[1], Boolean.class, null));
        }
        // callChangeListener only runs the change listener with "1", as if that entry were picked.
        // The string must reach storage as the integer 1.
        fragment.findPreference("dark_theme").callChangeListener("1");
        assertEquals(1, (int) SettingsPreferences.getInstance().getValue("KEY_SETTINGS_DARK_MODE_V2", Integer.class, 0));
        assertEquals(fragment.getString(R.string.preference_dark_theme_feedback), ShadowToast.getTextOfLatestToast());

        // The bar shows the up arrow above the preferences; a tap on the arrow closes the screen.
        ActionBar bar = activity.getSupportActionBar();
        // Masking with DISPLAY_HOME_AS_UP keeps just that bit, so other display options set on the
        // bar do not affect the check.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        ViewGroup toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        int[] preferences = new int[2];
        // getLocationInWindow fills [x, y]. Index 1 is the top of the preferences container, which
        // must be at or below the bar's bottom.
        activity.findViewById(R.id.settings_fl).getLocationInWindow(preferences);
        assertTrue(bar.isShowing() && toolbar.getHeight() > 0 && preferences[1] >= toolbar.getBottom());
        // The up arrow is found as any ImageButton child of the bar, not by view id, so every
        // ImageButton child gets clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
