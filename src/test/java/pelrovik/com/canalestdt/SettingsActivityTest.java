package pelrovik.com.canalestdt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.radio.PreferencesFragment;
import lb.SettingsPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static final String[][] SWITCHES = {{"internal_browser", "KEY_SETTINGS_INTERNAL_BROWSER"},
            {"embed_youtube", "KEY_SETTINGS_INTERNAL_YOUTUBE_BROWSER"}, {"rotate_browser", "KEY_SETTINGS_ROTATE_BROWSER"},
            {"rotate_player", "KEY_SETTINGS_ROTATE_PLAYER"}, {"refresh_player_on_new_stream", "KEY_SETTINGS_REFRESH_PLAYER"}};

    private static void checkStores(PreferenceFragmentCompat fragment) {
        for (String[] pair : SWITCHES) {
            SwitchPreferenceCompat preference = fragment.findPreference(pair[0]);
            for (int i = 0; i < 2; i++) {
                preference.performClick();
                boolean shown = preference.isChecked();
                assertEquals(shown, SettingsPreferences.getInstance().getValue(pair[1], Boolean.class, !shown));
            }
        }
        fragment.findPreference("dark_theme").callChangeListener("1");
        assertEquals(1, (int) SettingsPreferences.getInstance().getValue("KEY_SETTINGS_DARK_MODE_V2", Integer.class, 0));
        assertEquals(fragment.getString(R.string.preference_dark_theme_feedback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachPreferenceStoresUnderItsKeyInActivityAndTab() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        checkStores((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fl));

        androidx.appcompat.app.AppCompatActivity tab = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        PreferencesFragment fragment = PreferencesFragment.newInstance();
        tab.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, PreferencesFragment.TAG).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        checkStores(fragment);
    }
}
