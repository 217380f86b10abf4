/*
 * Created once by getInstance with the application context, it builds the cast module, registers
 * the module's discovery provider and a selection callback with the media router, and keeps the
 * shared session listeners. Selecting a route calls startSession. That method makes a
 * ConnectionController, hands it to the module's session manager in the session extras, wraps the
 * module's resulting session, stores the controller as current and connects. The shared listener
 * list is filled in the constructor, before any session starts, so every session gets the
 * route-releasing listener first.
 */
package cast.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.internal.CastModule;
import com.google.android.gms.dynamic.ObjectWrapper;

import app.cast.session.CastSession;
import app.cast.session.SessionListener;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import pelrovik.com.canalestdt.R;

/**
 * The app's cast context, one per process: the cast options for the receiver application named by
 * the string resource cast_receiver_app_id, and the route selector of the devices that can run it.
 * It loads the cast module, gives the media router the module's route provider, and starts a
 * session on the module when a route is selected; unselecting it ends the session.
 */
public final class CastContextProvider {

	public static synchronized CastContextProvider getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			// Only the first caller's context counts, and its application context is kept, so the
			// singleton holds no activity.
			instance = new CastContextProvider(app, new CastOptions.Builder().setApplicationId(app.getString(R.string.cast_receiver_app_id)).build());
		}
		return instance;
	}

	public MediaRouteSelector getRouteSelector() {
		return routeSelector;
	}

	/** The session of the last cast connection started, or null before the first. */
	public CastSession getCurrentSession() {
		return controller == null ? null : controller.session;
	}

	/** Adds the listener to the current session and to every session started later. */
	public void addSessionListener(SessionListener listener) {
		sessionListeners.add(listener);
		if (controller != null) controller.session.addListener(listener);
	}

	private CastContextProvider(Context context, CastOptions castOptions) {
		this.context = context;
		// The control category is CATEGORY_CAST, a slash and the receiver application id, so only
		// routes that can run that application match.
		this.routeSelector = new MediaRouteSelector.Builder().addControlCategory(CATEGORY_CAST + "/" + castOptions.getApplicationId()).build();
		CastModule module = new CastModule(context, castOptions);
		sessionManager = new SessionManagerProxy(module.getSessionManager());
		DiscoveryManager discoveryManager = new DiscoveryManager(new DiscoveryManagerProxy(module.getDiscoveryManager()));
		MediaRouter router = MediaRouter.getInstance(context);
		// The discovery manager's wrapped object is the module's route provider; adding it lets
		// the router find cast devices.
		router.addProvider((MediaRouteProvider) ObjectWrapper.unwrap(discoveryManager.getWrappedThis()));
		router.addCallback(routeSelector, new MediaRouter.Callback() {
			@Override
			public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
				startSession(CastDevice.getFromBundle(route.getExtras()));
			}

			@Override
			public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
				try {
					// A failure to tell the session manager is only logged; the session itself is
					// not touched here.
					sessionManager.notifyStateChanged(false, false);
				} catch (RemoteException e) {
					LOGGER.error(e, "Unable to call %s on %s.", "notifyStateChanged", ISessionManager.class.getSimpleName());
				}
			}
		});
		// A session that fails or ends gives its route back, so the next click on the button connects again.
		sessionListeners.add(new SessionListener() {
			@Override
			public void onConnectionFailed(int status) {
				router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
			}

			@Override
			public void onDisconnected(int status) {
				router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
			}
		});
	}

	/** Starts a session on the module with a new connection to the device, then connects it. */
	private void startSession(CastDevice device) {
		ConnectionController next = new ConnectionController(context, device);
		// Shared listeners are added before connect, so none misses the first event;
		// ConnectionController has already added its own callbacks ahead of them.
		for (SessionListener listener : sessionListeners) next.session.addListener(listener);
		Bundle extras = new Bundle();
		extras.putBinder(CastModule.EXTRA_CONNECTION_CONTROLLER, next);
		try {
			sessionManager.startSession(new SessionParams(extras));
		} catch (RemoteException e) {
			LOGGER.error(e, "Unable to call %s on %s.", "startSession", ISessionManager.class.getSimpleName());
			// On failure the previous controller stays current and the new session is never
			// connected.
			return;
		}
		Object remote = ObjectWrapper.unwrap(sessionManager.getCurrentSession());
		// The module's current session object must be both a ControllerStub and an IInterface; its
		// binder is wrapped as the remote session.
		next.stub = (ControllerStub) remote;
		next.remoteSession = new SessionProxy(((IInterface) remote).asBinder());
		// The controller becomes current before connect, so getCurrentSession already returns the
		// new session when its events start.
		controller = next;
		next.session.connect();
	}

	/** Control category of cast devices; a receiver application id follows it after a slash. */
	static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

	private static final Logger LOGGER = new Logger("CastContextProvider");
	private static CastContextProvider instance;
	private final Context context;
	private final MediaRouteSelector routeSelector;
	private final ISessionManager sessionManager;
	private final List<SessionListener> sessionListeners = new ArrayList<>();
	private ConnectionController controller;

}
