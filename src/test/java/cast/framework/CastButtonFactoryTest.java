/*
 * Checks that CastButtonFactory ties a MediaRouteButton to the shared cast context's route
 * selector, and that it does so only on the main thread. The first test inflates the real detail
 * layout under the app theme and sets up its button. It then checks the selector identity, the
 * single control category built from the receiver app id, that one context instance is shared
 * across contexts, and a usage log entry. The second test calls from a worker thread, expects an
 * IllegalStateException and expects the button to be left without a selector.
 */
package cast.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.mediarouter.app.MediaRouteButton;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import pelrovik.com.canalestdt.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastButtonFactoryTest {

	@Test
	public void setUpButtonGivesTheLayoutsButtonTheCastContextsSelector() {
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
		View root = LayoutInflater.from(context).inflate(R.layout.activity_detail, null);
		MediaRouteButton button = root.findViewById(R.id.media_route_button);

		// The layout's own button is used, so the test covers the same view the detail screen
		// shows.
		CastButtonFactory.setUpButton(context, button);

		CastContextProvider castContext = CastContextProvider.getInstance(context);
		assertSame(castContext.getRouteSelector(), button.getRouteSelector());
		assertEquals(Collections.singletonList("com.google.android.gms.cast.CATEGORY_CAST/" + context.getString(R.string.cast_receiver_app_id)),
				button.getRouteSelector().getControlCategories());
		// The bare application context returns the same instance as the themed wrapper, so the
		// provider hands out one shared CastContextProvider.
		assertSame(castContext, CastContextProvider.getInstance(RuntimeEnvironment.getApplication()));
		assertTrue(ShadowLog.getLogsForTag("CastUsage").stream().anyMatch(log -> log.msg.equals("CAST_DEFAULT_MEDIA_ROUTER_DIALOG")));
	}

	@Test
	public void setUpButtonRefusesOtherThreads() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MediaRouteButton button = new MediaRouteButton(context);
		AtomicReference<Throwable> thrown = new AtomicReference<>();
		// Any throwable is captured rather than lost on the worker, so the main thread can assert
		// on it.
		Thread thread = new Thread(() -> {
			try {
				CastButtonFactory.setUpButton(context, button);
			} catch (Throwable t) {
				thrown.set(t);
			}
		});
		thread.start();
		// join makes the worker's outcome visible before the assertions read it.
		thread.join();
		assertTrue(thrown.get() instanceof IllegalStateException);
		// A still-null selector shows that the refusal came before the button was touched.
		assertEquals(null, button.getRouteSelector());
	}
}
