// Stand-in for Play services' API-client framework (GoogleApiClient, play-services-base, not
// served): the callbacks a client reports its connection to.
package api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface ApiClient {

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	interface ConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
