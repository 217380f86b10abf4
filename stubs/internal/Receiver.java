// Stand-in for a cast device on the network (there is none here): the one receiver in process,
// DEVICE. It takes device clients' connections, runs one receiver application at a time (launch,
// join, stop) and sends its status to its clients; it answers a media LOAD with a media status
// computed from the request and echoes a message of any other namespace to its sender. Switched
// off, it suspends its clients' connections and refuses new ones; switched on, it reconnects them.
package internal;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.common.api.CommonStatusCodes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Receiver {

	public static final CastDevice DEVICE = new CastDevice("stand-in-receiver", "Stand-in TV");

	private static final String MEDIA_NAMESPACE = "urn:x-cast:com.google.cast.media";
	private static final int CAUSE_NETWORK_LOST = 2;
	private static final int APPLICATION_NOT_RUNNING = 2005;
	private static final Receiver instance = new Receiver();

	private final List<CastClient> clients = new ArrayList<>();
	private final List<CastClient> suspended = new ArrayList<>();
	private boolean on = true;
	private String applicationId;
	private String sessionId;
	private int launches;
	private int mediaSessions;

	public static Receiver get() {
		return instance;
	}

	public synchronized void setAvailable(boolean available) {
		if (available == on) return;
		on = available;
		if (!available) {
			for (CastClient client : clients) client.suspended(CAUSE_NETWORK_LOST);
			suspended.addAll(clients);
			clients.clear();
		} else {
			for (CastClient client : suspended) connect(client);
			suspended.clear();
		}
	}

	synchronized void connect(CastClient client) {
		if (!on) {
			client.failed(CommonStatusCodes.NETWORK_ERROR);
			return;
		}
		clients.add(client);
		client.connected();
		client.status(new StatusMessage(applicationId, 1));
	}

	synchronized void disconnect(CastClient client) {
		if (clients.remove(client) | suspended.remove(client)) client.disconnected(CommonStatusCodes.SUCCESS);
	}

	synchronized void launch(CastClient client, String applicationId, boolean relaunch) {
		if (!clients.contains(client)) return;
		if (relaunch || !applicationId.equals(this.applicationId)) {
			this.applicationId = applicationId;
			sessionId = String.valueOf(++launches);
		}
		client.launched(new LaunchInfo(applicationId));
		sendStatus();
	}

	synchronized void join(CastClient client, String applicationId, String sessionId) {
		if (!clients.contains(client)) return;
		if (applicationId.equals(this.applicationId) && (sessionId == null || sessionId.equals(this.sessionId))) {
			client.launched(new LaunchInfo(applicationId));
		} else {
			client.removed(APPLICATION_NOT_RUNNING);
		}
	}

	/** Stops the running application (a null session id stops any); every client is told. */
	synchronized void stop(CastClient client, String sessionId) {
		if (!clients.contains(client) || applicationId == null || (sessionId != null && !sessionId.equals(this.sessionId))) return;
		applicationId = null;
		this.sessionId = null;
		for (CastClient each : clients) each.removed(CommonStatusCodes.SUCCESS);
		sendStatus();
	}

	synchronized void receive(CastClient client, String namespace, String message) {
		if (!clients.contains(client)) return;
		if (!MEDIA_NAMESPACE.equals(namespace)) {
			// Echoes the message to its sender, while on a real device the receiver application
			// decides any answer.
			client.message(namespace, message);
			return;
		}
		JSONObject reply = new JSONObject();
		try {
			JSONObject request = new JSONObject(message);
			reply.put("requestId", request.optLong("requestId"));
			if ("LOAD".equals(request.optString("type"))) {
				JSONObject status = new JSONObject()
						.put("mediaSessionId", ++mediaSessions)
						.put("media", request.getJSONObject("media"))
						.put("currentTime", request.optDouble("currentTime", 0))
						.put("playerState", request.optBoolean("autoplay", true) ? "PLAYING" : "PAUSED");
				reply.put("type", "MEDIA_STATUS").put("status", new JSONArray().put(status));
			} else {
				// Every media command but LOAD is refused, while a real media receiver also
				// handles PLAY, PAUSE, SEEK and GET_STATUS.
				reply.put("type", "INVALID_REQUEST").put("reason", "INVALID_COMMAND");
			}
		} catch (JSONException e) {
			try {
				reply.put("type", "INVALID_REQUEST").put("reason", "INVALID_PARAMS");
			} catch (JSONException ignored) {
			}
		}
		client.message(namespace, reply.toString());
	}

	private void sendStatus() {
		for (CastClient client : clients) client.status(new StatusMessage(applicationId, 1));
	}
}
