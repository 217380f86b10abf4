/*
 * Drives cast sessions under Robolectric. Each test clicks a MediaRouteButton wired by
 * CastButtonFactory, runs the main looper until the queued work is done, then checks the current
 * session and the listener events that events records in order. Turning the receiver's
 * availability off through Receiver.get() makes a connect fail or a running session suspend, and
 * tearDown turns it back on and unselects the route so each test starts with no session.
 */
package app.cast.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;

import cast.framework.CastButtonFactory;
import cast.framework.CastContextProvider;
import internal.Receiver;
import ob.MediaInfoFactory;
import pelrovik.com.canalestdt.R;

/** The cast jobs, started from the app's cast button with the stand-in receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastSessionTest {

  /**
   * The anonymous listeners append one string per callback, with the status or cause number after
   * the event name.
   */
  private final List<String> events = new ArrayList<>();
  private Context context;
  private CastContextProvider castContext;
  private MediaRouteButton button;
  private String appId;

  @Before
  public void setUp() {
    context = RuntimeEnvironment.getApplication();
    appId = context.getString(R.string.cast_receiver_app_id);
    button = new MediaRouteButton(context);
    CastButtonFactory.setUpButton(context, button);
    castContext = CastContextProvider.getInstance(context);
    // Registered before any click, so the first connect's callback is recorded.
    castContext.addSessionListener(new SessionListener() {
      @Override public void onConnected() { events.add("connected"); }
      @Override public void onConnectionFailed(int status) { events.add("failed " + status); }
      @Override public void onConnectionSuspended(int cause) { events.add("suspended " + cause); }
      @Override public void onDisconnected(int status) { events.add("disconnected " + status); }
    });
  }

  @After
  public void tearDown() {
    // Tests turn availability off; this turns it back on before the next test.
    Receiver.get().setAvailable(true);
    // Ends any route still selected, and idle lets the resulting callbacks run before the test
    // finishes.
    MediaRouter.getInstance(context).unselect(MediaRouter.UNSELECT_REASON_STOPPED);
    idle();
  }

  /** Clicks the cast button and returns the session it started, connected and running the app. */
  private CastSession connect() {
    // The click's connection work is posted to the main looper, so getCurrentSession only shows
    // the outcome after idle.
    button.performClick();
    idle();
    return castContext.getCurrentSession();
  }

  private static void idle() {
    // Runs every task queued on the main looper until none is left; Robolectric's paused looper
    // otherwise holds them back.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void connectsToTheDeviceOrFails() {
    CastSession session = connect();
    assertEquals(2, session.connectionState);
    assertEquals(List.of("connected"), events);
    // The controller stub told the module, which had the receiver application launched.
    assertEquals(appId, session.application.getApplicationId());

    // A second click while connected disconnects and frees the route before the failing attempt.
    button.performClick();
    idle();
    events.clear();
    Receiver.get().setAvailable(false);
    session = connect();
    // After a failed connect the state is 1, the same value seen after a disconnect, and
    // application and status stay null.
    assertEquals(1, session.connectionState);
    assertEquals(List.of("failed 7"), events);
    assertNull(session.application);
    assertNull(session.status);

    // The failed session gave its route back: one click connects again.
    Receiver.get().setAvailable(true);
    assertEquals(2, connect().connectionState);
  }

  @Test
  public void suspendsAndDisconnects() {
    CastSession session = connect();
    // Losing the receiver during a running session gives state 3 and "suspended 2" rather than a
    // disconnect.
    Receiver.get().setAvailable(false);
    idle();
    assertEquals(3, session.connectionState);

    button.performClick();
    idle();
    assertEquals(1, session.connectionState);
    assertEquals(List.of("connected", "suspended 2", "disconnected 0"), events);
    assertNull(session.status);
    // After the disconnect, savedState is checked by identity to be the very object held in
    // application.
    assertSame(session.savedState, session.application);
  }

  @Test
  public void deliversMessagesOfRegisteredNamespacesOnly() {
    CastSession session = connect();
    List<String> received = new ArrayList<>();
    // Callbacks are registered per namespace, so the send on urn:x-cast:other must reach no
    // callback, while the received line starts with the id of Receiver.DEVICE.
    session.setMessageReceivedCallbacks("urn:x-cast:test",
        (device, namespace, message) -> received.add(device.getDeviceId() + " " + namespace + " " + message));
    session.sendMessage("urn:x-cast:test", "hello");
    session.sendMessage("urn:x-cast:other", "dropped");
    idle();
    assertEquals(List.of(Receiver.DEVICE.getDeviceId() + " urn:x-cast:test hello"), received);
  }

  @Test
  public void launchStatusAndRemovalReachTheSession() {
    CastSession session = connect();
    assertEquals(appId, session.status.getApplicationId());

    // The application stopped on the receiver: the module's session ends and closes the connection.
    session.stopApplication(null);
    idle();
    assertEquals(1, session.connectionState);
    assertEquals(List.of("connected", "disconnected 0"), events);
  }

  @Test
  public void castPlayerLoadsTheMediaWhenASessionComes() {
    CastPlayer player = new CastPlayer(castContext);
    // The item is loaded inside onCastSessionAvailable, so it loads only once a session exists;
    // 14000 is the start position in milliseconds, which getCurrentPosition returns unchanged.
    player.setSessionAvailabilityListener(new SessionAvailabilityListener() {
      @Override public void onCastSessionAvailable() {
        events.add("available");
        player.loadItem(MediaInfoFactory.create("application/x-mpegURL", "http://tv.test/la1.m3u8", "La 1"), 14000);
      }
      @Override public void onCastSessionUnavailable() { events.add("unavailable"); }
    });
    connect();
    assertEquals(Player.STATE_READY, player.getPlaybackState());
    assertEquals(14000, player.getCurrentPosition());
    MediaItem item = player.getCurrentMediaItem();
    assertEquals("http://tv.test/la1.m3u8", item.playbackProperties.uri.toString());
    assertEquals("application/x-mpegURL", item.playbackProperties.mimeType);
    assertEquals("La 1", item.mediaMetadata.title);

    button.performClick();
    idle();
    // "available" comes after "connected" and "unavailable" after "disconnected 0", so the
    // player's listener is told after the session listener.
    assertEquals(List.of("connected", "available", "disconnected 0", "unavailable"), events);
  }
}
