/*
 * Robolectric tests of the main screen's tab navigation, its first-run prompt and its guard
 * against missing channel lists. Each test first sets the ChannelRepository singleton through
 * loadedLists, because MainActivity reads those fields during setup and either shows its tabs or
 * sends the user back to SplashScreenActivity. shownTag drains the main looper before it reads the
 * fragment in content_frame. The first test relies on SessionManager's onboarding flag staying set
 * across two activity builds.
 */
package pelrovik.com.canalestdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import app.radio.PreferencesFragment;
import app.radio.RadioFragment;
import app.radio.TvFragment;
import lb.ChannelRepository;
import lb.SessionManager;
import lb.SettingsPreferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Seeds the repository as MainActivity's setup reads it: empty TV and radio group lists, plus
     * either a live session (sessionExpired false, non-null cachedSession) or an expired one
     * (true, null).
     */
    private static void loadedLists(boolean loaded) {
        ChannelRepository channels = ChannelRepository.getInstance();
        channels.tvGroups = new ArrayList<>();
        channels.radioGroups = new ArrayList<>();
        channels.sessionExpired = !loaded;
        channels.cachedSession = loaded ? new HashMap<>() : null;
    }

    private static String shownTag(MainActivity main) {
        // Tab selection commits its fragment transaction asynchronously; without idling the
        // looper, the previous fragment would still be found.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws a NullPointerException if content_frame is empty, so a failed navigation shows as
        // an error rather than a wrong tag.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getTag();
    }

    @Test
    public void mainShowsTvFirstSwitchesTabsAndPromptsOnceOnFirstRun() {
        loadedLists(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(TvFragment.TAG, shownTag(main));
        BottomNavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.setSelectedItemId(R.id.nav_radio_channels);
        assertEquals(RadioFragment.TAG, shownTag(main));
        navigation.setSelectedItemId(R.id.nav_settings);
        assertEquals(PreferencesFragment.TAG, shownTag(main));
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The click must store true under the browser-rotation key and start no activity.
        settings.findPreference("rotate_browser").performClick();
        assertTrue(SettingsPreferences.getInstance().getValue("KEY_SETTINGS_ROTATE_BROWSER", Boolean.class, false));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The first-run prompt must still be open, and the onboarded flag is set only after it is
        // dismissed and the looper runs.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(SessionManager.getInstance().isOnboarded());
        prompt.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SessionManager.getInstance().isOnboarded());

        // Clearing the recorded dialogs before a second build checks that the now-set onboarded
        // flag suppresses the prompt.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainWithoutLoadedListsGoesBackToTheSplash() {
        loadedLists(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With sessionExpired true and no cached session, setup must start the splash screen and
        // finish itself.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
