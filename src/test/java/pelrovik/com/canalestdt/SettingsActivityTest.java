package pelrovik.com.canalestdt;

import static org.junit.Assert.assertEquals;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lb.SettingsPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static final String[][] SWITCHES = {{"internal_browser", "KEY_SETTINGS_INTERNAL_BROWSER"},
            {"embed_youtube", "KEY_SETTINGS_INTERNAL_YOUTUBE_BROWSER"}, {"rotate_browser", "KEY_SETTINGS_ROTATE_BROWSER"},
            {"rotate_player", "KEY_SETTINGS_ROTATE_PLAYER"}, {"refresh_player_on_new_stream", "KEY_SETTINGS_REFRESH_PLAYER"}};

    @Test
    public void eachPreferenceStoresUnderItsKey() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fl);
        for (String[] pair : SWITCHES) {
            Preference preference = fragment.findPreference(pair[0]);
            preference.performClick();
            assertEquals(true, SettingsPreferences.getInstance().getValue(pair[1], Boolean.class, false));
            preference.performClick();
            assertEquals(false, SettingsPreferences.getInstance().getValue(pair[1], Boolean.class, true));
        }
        fragment.findPreference("dark_theme").callChangeListener("1");
        assertEquals(1, (int) SettingsPreferences.getInstance().getValue("KEY_SETTINGS_DARK_MODE_V2", Integer.class, 0));
        assertEquals(fragment.getString(R.string.preference_dark_theme_feedback), ShadowToast.getTextOfLatestToast());
    }
}
