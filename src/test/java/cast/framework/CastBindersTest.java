/*
 * Tests the Binder plumbing between the cast framework's proxies and stubs by checking what goes
 * into and comes back out of parcels. A fake remote session manager records the transaction code
 * and the first two ints of each call, so a proxy's marshalling can be read back as plain strings.
 * The stub test builds request parcels headed by the connection-controller token and sends them
 * through transact, checking which codes dispatch, which reply and which are refused. The last
 * test installs a helper and a stub in a ConnectionController and checks that its callbacks reach
 * them in order.
 */
package cast.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.dynamic.IObjectWrapper;

import app.cast.session.LaunchOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastBindersTest {

	/** The remote session manager: records each call's code and its two leading ints. */
	static final class RemoteSessionManager extends Binder {
		/**
		 * Each entry has the form "code:first,second". For example, "6:0,1" is transaction 6
		 * carrying the ints 0 and then 1.
		 */
		final List<String> calls = new ArrayList<>();

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
			// enforceInterface throws when the parcel carries another descriptor, so a proxy that
			// writes the wrong token fails the test instead of being recorded.
			data.enforceInterface("com.google.android.gms.cast.framework.ISessionManager");
			calls.add(code + ":" + data.readInt() + "," + data.readInt());
			// Gives the reply a cleared exception header, so a caller that reads an exception from
			// the reply finds none.
			reply.writeNoException();
			return true;
		}
	}

	@Test
	public void notifyStateChangedSendsItsArguments() throws Exception {
		RemoteSessionManager remote = new RemoteSessionManager();
		SessionManagerProxy proxy = new SessionManagerProxy(remote);
		// The booleans arrive as ints in argument order: (false, true) is recorded as "6:0,1".
		proxy.notifyStateChanged(false, true);
		proxy.notifyStateChanged(true, false);
		assertEquals(List.of("6:0,1", "6:1,0"), remote.calls);
	}

	@Test
	public void stubsAnswerTheirTransactions() throws Exception {
		List<String> calls = new ArrayList<>();
		ConnectionControllerStub controller = new ConnectionControllerStub() {
			public void joinApplication(String applicationId, String sessionId) { calls.add("join " + applicationId + " " + sessionId); }
			public void launchApplication(String applicationId, LaunchOptions options) { calls.add("launch " + applicationId + " " + options.getLanguage()); }
			public void stopApplication(String sessionId) { calls.add("stop " + sessionId); }
			public void closeConnection(int reason) { calls.add("close " + reason); }
		};
		// Transaction 1 carries two strings after the token and reaches joinApplication with them,
		// recorded as "join APP S1".
		Parcel data = call();
		data.writeString("APP");
		data.writeString("S1");
		assertTrue(controller.transact(1, data, Parcel.obtain(), 0));
		Parcel reply = Parcel.obtain();
		// Transaction 5 reaches none of the overridden methods, but it still answers with an
		// exception header followed by an int, which is checked for its exact value.
		assertTrue(controller.transact(5, call(), reply, 0));
		reply.readException();
		assertEquals(12451000, reply.readInt());
		// An unknown code makes transact return false and calls nothing, so the list still holds
		// only the join.
		assertFalse(controller.transact(9, call(), reply, 0));
		assertEquals(List.of("join APP S1"), calls);

		SessionStub session = new SessionStub() {
			public void notifyConnectionSuspended(int reason) {}
			public void notifyConnectionFailed(int error) {}
			public void notifyDisconnected(int error) {}
			public boolean isConnected() { return true; }
			public boolean isConnecting() { return false; }
			public IObjectWrapper getWrappedThis() { return null; }
		};
		// asInterface returns a local stub itself, while a plain Binder is wrapped in a
		// SessionProxy.
		assertSame(session, SessionStub.asInterface(session));
		assertTrue(SessionStub.asInterface(new Binder()) instanceof SessionProxy);
	}

	/**
	 * Starts a request parcel with the connection controller's interface token; the tests append
	 * their arguments after it.
	 */
	private static Parcel call() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken("com.google.android.gms.cast.framework.ICastConnectionController");
		return data;
	}

	@Test
	public void connectionCallbacksForwardToTheControllerWhileItIsSet() throws Exception {
		ConnectionController controller = new ConnectionController(RuntimeEnvironment.getApplication(), internal.Receiver.DEVICE);
		// This call comes before any helper or stub is set, and it must not throw.
		controller.callbacks.onConnected();
		List<String> calls = new ArrayList<>();
		controller.helper = () -> calls.add("helper");
		controller.stub = new ControllerStub() {
			public void onConnected(Bundle hint) { calls.add("connected " + hint); }
			public void onConnectionFailed(ConnectionResult result) { calls.add("failed " + result.getErrorCode()); }
			public void onConnectionSuspended(int cause) { calls.add("suspended " + cause); }
			public IBinder asBinder() { return null; }
		};
		// onConnected runs the helper first and then passes a null hint to the stub, which gives
		// "helper" followed by "connected null".
		controller.callbacks.onConnected();
		controller.callbacks.onConnectionSuspended(2);
		// onDisconnected(7) reaches the stub as onConnectionFailed with error code 7, just as the
		// direct failure with 8 does.
		controller.callbacks.onDisconnected(7);
		controller.callbacks.onConnectionFailed(8);
		assertEquals(List.of("helper", "connected null", "suspended 2", "failed 7", "failed 8"), calls);
	}
}
