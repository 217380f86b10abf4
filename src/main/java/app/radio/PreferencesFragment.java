/*
 * Adds only a TAG, from the simple class name, and a factory; every preference comes from
 * SettingsActivity.SettingsFragment.
 */
package app.radio;

import pelrovik.com.canalestdt.SettingsActivity;

/**
 * The Settings tab: SettingsActivity's preferences inside MainActivity.
 */
public class PreferencesFragment extends SettingsActivity.SettingsFragment {

    public static final String TAG = PreferencesFragment.class.getSimpleName();

    public static PreferencesFragment newInstance() {
        return new PreferencesFragment();
    }
}
