/*
 * Checks MyApplication's start-up. By the time Robolectric hands out the application, its onCreate
 * has already run, so MobileAds is initialised and the default night mode is follow-system. The
 * test then plants a favorites.dat backup under external storage and calls onCreate again for each
 * stored dark-mode choice. It checks the mapped night mode each time and that the backup ended up
 * in internal files.
 */
package pelrovik.com.canalestdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import lb.SettingsPreferences;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startRestoresSavesInitialisesAdsAndAppliesTheStoredNightMode() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(MobileAds.class, "initialized"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());

        File backup = new File(Environment.getExternalStorageDirectory(), "savegame/" + app.getPackageName());
        backup.mkdirs();
        Files.write(new File(backup, "favorites.dat").toPath(), "la1".getBytes());
        // The stored choice maps to a mode by position: 0 gives MODE_NIGHT_NO, 1 gives
        // MODE_NIGHT_YES and 2 gives follow-system.
        int[] modes = {AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int choice = 0; choice < modes.length; choice++) {
            SettingsPreferences.getInstance().setValue("KEY_SETTINGS_DARK_MODE_V2", choice);
            app.onCreate();
            assertEquals(modes[choice], AppCompatDelegate.getDefaultNightMode());
        }
        assertTrue(new File(app.getFilesDir(), "favorites.dat").isFile());
    }
}
