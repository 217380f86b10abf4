package pelrovik.com.canalestdt;

import static org.junit.Assert.assertEquals;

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
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fl);
        for (Object[] s : SWITCHES) {
            // A switch shows the app's default; a click stores the other value.
            SwitchPreferenceCompat preference = fragment.findPreference((String) s[0]);
            assertEquals(s[2], preference.isChecked());
            preference.performClick();
            assertEquals(!(Boolean) s[2], SettingsPreferences.getInstance().getValue((String) s[1], Boolean.class, null));
        }
        fragment.findPreference("dark_theme").callChangeListener("1");
        assertEquals(1, (int) SettingsPreferences.getInstance().getValue("KEY_SETTINGS_DARK_MODE_V2", Integer.class, 0));
        assertEquals(fragment.getString(R.string.preference_dark_theme_feedback), ShadowToast.getTextOfLatestToast());
    }
}
