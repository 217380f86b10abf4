/*
 * Runs the splash screen against a local lists server on port 8089, with the shared FirebaseAuth
 * signed out before each test. With a signed-in user and a reachable server, the test expects
 * three things: the device id and session token stored, the TV, radio and programme-guide data
 * loaded, and MainActivity opened. With no user, the splash must finish at once and load nothing.
 * With the server stopped, it must show a failure label and open nothing. setUp marks the channel
 * session expired and drops its cache, so each test starts empty, and tearDown stops the server.
 */
package pelrovik.com.canalestdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import lb.ChannelRepository;
import lb.EpgRepository;
import lb.SessionManager;
import lb.SettingsPreferences;
import lb.TokenStore;
import server.ListsServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        // A new server is started for every test and stopped in tearDown, so no state carries over
        // through it.
        ListsServer.start(8089);
        ChannelRepository.getInstance().sessionExpired = true;
        ChannelRepository.getInstance().cachedSession = null;
        // FirebaseAuth.getInstance() is one shared instance, so currentUser is cleared by
        // reflection. This removes any user an earlier test signed in.
        ReflectionHelpers.setField(FirebaseAuth.getInstance(), "currentUser", null);
    }

    @After
    public void tearDown() {
        ListsServer.stop();
    }

    /** Runs the main looper until the splash opens another screen or its label leaves the loading texts. */
    private static Intent await(SplashScreenActivity splash) throws InterruptedException {
        TextView label = splash.findViewById(R.id.splash_loading_label_tv);
        // 200 rounds of 50 ms give background loading about 10 seconds to post its result.
        for (int i = 0; i < 200; i++) {
            // idle() runs whatever has been queued on the main looper, so results posted there
            // from other threads take effect before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            // A label starting with "No se" is the failure text. A failure therefore returns null,
            // and a success returns the intent that was started.
            if (next != null || label.getText().toString().startsWith("No se")) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the splash neither opened a screen nor failed");
    }

    @Test
    public void splashRestoresTheSessionLoadsTheListsAndOpensMain() throws Exception {
        // ANDROID_ID gets a known value, so the stored KEY_SESSION_DEVICE_ID can be compared with
        // it afterwards.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The token is read before the splash runs, so the test can check that TokenStore ends up
        // holding this same value.
        String token = SessionManager.getInstance().getToken();
        // createUserWithEmailAndPassword signs the new user in, which is what sets this test apart
        // from the no-user one.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("splash@example.com", "clave123");

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), await(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("device-1", SettingsPreferences.getInstance().getValue("KEY_SESSION_DEVICE_ID", String.class, null));
        assertEquals(token, ReflectionHelpers.getField(TokenStore.getInstance(), "token"));

        ChannelRepository channels = ChannelRepository.getInstance();
        assertFalse(channels.sessionExpired);
        // cachedSession is keyed by list type. Its "tv" entry must equal the groups the repository
        // exposes.
        assertEquals(channels.tvGroups, channels.cachedSession.get("tv"));
        assertEquals("La 1", channels.tvGroups.get(0).getCategories().get(0).getChannels().get(0).getName());
        // get(1) is the channel's second source, which must have the "web" format.
        assertEquals("web", channels.tvGroups.get(0).getCategories().get(0).getChannels().get(0).getSources().get(1).getFormat());
        assertEquals("Los 40", channels.radioGroups.get(0).getCategories().get(1).getChannels().get(0).getName());
        assertEquals("La hora de La 1", EpgRepository.getInstance().getCurrentProgram("la1").getTitle());
    }

    @Test
    public void splashWithNoSignedInUserClosesWithoutLoading() {
        // No user exists, so the splash is expected to finish during setup itself. The checks
        // follow without await.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ChannelRepository.getInstance().cachedSession);
    }

    @Test
    public void unreachableListsServerIsShownAndNothingOpens() throws Exception {
        // Stopping the server that setUp started makes the lists unreachable before the splash is
        // built.
        ListsServer.stop();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("offline@example.com", "clave123");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // await stops on the failure label, so it returns null here rather than an intent.
        assertNull(await(splash));
        assertEquals("No se pudieron cargar los canales. Comprueba la conexión.",
                ((TextView) splash.findViewById(R.id.splash_loading_label_tv)).getText().toString());
        assertFalse(splash.isFinishing());
        // The session stays marked expired, as setUp left it, because no list was loaded.
        assertTrue(ChannelRepository.getInstance().sessionExpired);
    }
}
