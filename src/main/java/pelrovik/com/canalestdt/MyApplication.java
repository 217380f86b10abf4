/*
 * Prepares process-wide state before any screen opens. It installs MultiDex, exits when the
 * package name does not match the app_pkg_name resource, initialises settings and ads, and applies
 * the stored night-mode choice. The theme must be read after SettingsPreferences.init, since the
 * read goes through that singleton.
 */
package pelrovik.com.canalestdt;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.savegame.SavesRestoringPortable;

import lb.AdsManager;
import lb.SettingsPreferences;

public class MyApplication extends Application {

    private boolean isValidPackage() {
        String correctPackageName = getString(R.string.app_pkg_name);
        if (getPackageName().equals(correctPackageName)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the theme choice as an Integer, giving 2 (follow system) when nothing was stored yet.
     */
    private int getDarkModePreference() {
        final String DARK_THEME_KEY = "KEY_SETTINGS_DARK_MODE_V2";
        return SettingsPreferences.getInstance().getValue(DARK_THEME_KEY,
                Integer.class, 2);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that secondary dex files are available before onCreate
        // runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        SavesRestoringPortable.DoSmth(this);

        super.onCreate();

        // When the running package name differs from the resource value, the process ends before
        // settings or ads are set up.
        if (!isValidPackage()) {
            System.exit(0);
        }

        // This must run before getDarkModePreference below, which reads through the same
        // singleton.
        SettingsPreferences.init(this);
        AdsManager.getInstance().init(this);

        // Stored values: 0 = light, 1 = dark, 2 = follow system
        switch (getDarkModePreference()) {
            case 0:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            // Stored values outside 0–2 leave the default night mode unchanged.
            default:
                break;
        }
    }
}
