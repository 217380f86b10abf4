// Stand-in for Play services' API-client framework (Api, play-services-base, not served): an API
// and the factory that makes its clients.
package api;

import android.content.Context;
import android.os.Looper;

import common.ClientConfig;

public final class ApiSpec {

	/** Makes a client of the API from its options. */
	public abstract static class ClientFactory {
		public abstract Client createClient(Context context, Looper looper, ClientConfig clientSettings, Object apiOptions, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.ConnectionFailedListener connectionFailedListener);
	}

	/** A client of the API: connects to its service and drops the connection. */
	public interface Client {
		void connect();

		void disconnect();
	}

	private final ClientFactory clientFactory;

	public ApiSpec(ClientFactory clientFactory) {
		this.clientFactory = clientFactory;
	}

	public ClientFactory getClientFactory() {
		return clientFactory;
	}
}
