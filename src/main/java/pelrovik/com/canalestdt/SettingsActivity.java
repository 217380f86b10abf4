/*
 * Shows the settings screen: an activity that holds a preference fragment and treats the up arrow
 * as back. Each switch or list copies its new value into SettingsPreferences under its own key,
 * which other parts of the app read. For example, WebViewActivity reads the rotate keys and
 * MyApplication reads the dark-mode key. Every listener returns true, so the preference library
 * also keeps its own copy of the value.
 */
package pelrovik.com.canalestdt;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import lb.SettingsPreferences;

import ob.Toasts;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // The fragment is added with replace, so recreating the activity shows a single settings
        // fragment, not two stacked ones.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_fl, new SettingsFragment())
                .commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses back handling, so it simply closes this screen.
        onBackPressed();
        return true;
    }

    /**
     * Declared static so the fragment manager can recreate it without an outer activity instance.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Each findPreference below returns null if its key is missing from
            // settings_preferences, and the matching listener call would then throw. These keys
            // must therefore match the XML.
            setPreferencesFromResource(R.xml.settings_preferences, rootKey);

            SwitchPreferenceCompat internalBrowser = findPreference("internal_browser");
            SwitchPreferenceCompat embedYoutube = findPreference("embed_youtube");
            SwitchPreferenceCompat rotateBrowser = findPreference("rotate_browser");
            SwitchPreferenceCompat rotatePlayer = findPreference("rotate_player");
            SwitchPreferenceCompat refreshPlayer = findPreference("refresh_player_on_new_stream");
            ListPreference darkTheme = findPreference("dark_theme");

            // Switch values arrive as Boolean and are stored unchanged, so readers can fetch them
            // with Boolean.class.
            internalBrowser.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final String INTERNAL_BROWSER_KEY = "KEY_SETTINGS_INTERNAL_BROWSER";
                    SettingsPreferences.getInstance().setValue(INTERNAL_BROWSER_KEY, newValue);
                    return true;
                }
            });

            embedYoutube.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final String EMBED_YT_KEY = "KEY_SETTINGS_INTERNAL_YOUTUBE_BROWSER";
                    SettingsPreferences.getInstance().setValue(EMBED_YT_KEY, newValue);
                    return true;
                }
            });

            // WebViewActivity reads this key when IS_BROWSER is non-zero, treating a missing value
            // as false.
            rotateBrowser.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final String ROTATE_WEB_BROWSER_KEY = "KEY_SETTINGS_ROTATE_BROWSER";
                    SettingsPreferences.getInstance().setValue(ROTATE_WEB_BROWSER_KEY, newValue);
                    return true;
                }
            });

            // WebViewActivity reads this key in player mode (IS_BROWSER 0), treating a missing
            // value as true.
            rotatePlayer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final String ROTATE_PLAYER_KEY = "KEY_SETTINGS_ROTATE_PLAYER";
                    SettingsPreferences.getInstance().setValue(ROTATE_PLAYER_KEY, newValue);
                    return true;
                }
            });

            refreshPlayer.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final String REFRESH_PLAYER_KEY = "KEY_SETTINGS_REFRESH_PLAYER";
                    SettingsPreferences.getInstance().setValue(REFRESH_PLAYER_KEY, newValue);
                    return true;
                }
            });

            // ListPreference hands over its value as a String. It is parsed to int so
            // MyApplication can read it back as Integer, for example "1" becomes 1, which is dark.
            // A non-numeric entry would throw NumberFormatException. Nothing here calls
            // setDefaultNightMode; the stored value is applied in MyApplication.onCreate.
            darkTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Toasts.show(getContext(), R.string.preference_dark_theme_feedback);
                    final String DARK_THEME_KEY = "KEY_SETTINGS_DARK_MODE_V2";
                    SettingsPreferences.getInstance().setValue(DARK_THEME_KEY, Integer.parseInt(((String) newValue)));
                    return true;
                }
            });
        }
    }
}
