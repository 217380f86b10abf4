// Stand-in for ExoPlayer's cast extension CastPlayer (extension-cast 2.14.2 is not served): plays
// media on the device of the cast context's session. It tells its SessionAvailabilityListener when
// a session connects and when it disconnects, sends loadItem as a LOAD request on the media
// namespace, and takes the receiver's MEDIA_STATUS answers as its playback state, position and item.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONException;
import org.json.JSONObject;

import app.cast.session.CastSession;
import app.cast.session.SessionListener;
import cast.framework.CastContextProvider;

public final class CastPlayer {

	private static final String MEDIA_NAMESPACE = "urn:x-cast:com.google.cast.media";

	private SessionAvailabilityListener sessionAvailabilityListener;
	private CastSession session;
	private long requestId;
	private int playbackState = Player.STATE_IDLE;
	private long position;
	private MediaItem currentMediaItem;

	/**
	 * Only a session that connects later is taken up, whereas the library's CastPlayer also adopts
	 * the session already current when it is built.
	 */
	public CastPlayer(CastContextProvider castContext) {
		castContext.addSessionListener(new SessionListener() {
			@Override
			public void onConnected() {
				setSession(castContext.getCurrentSession());
			}

			@Override
			public void onDisconnected(int status) {
				setSession(null);
			}
		});
	}

	public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
		sessionAvailabilityListener = listener;
	}

	/** Loads the item on the receiver, starting at the position; does nothing without a session. */
	public void loadItem(MediaQueueItem item, long positionMs) {
		if (session == null) return;
		MediaInfo media = item.getMedia();
		try {
			JSONObject metadata = new JSONObject()
					.put("metadataType", media.getMetadata().getMediaType())
					.put("title", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
			JSONObject request = new JSONObject()
					.put("type", "LOAD")
					.put("requestId", ++requestId)
					.put("media", new JSONObject()
							.put("contentId", media.getContentId())
							.put("contentType", media.getContentType())
							.put("streamType", media.getStreamType() == MediaInfo.STREAM_TYPE_LIVE ? "LIVE" : "BUFFERED")
							.put("metadata", metadata))
					.put("currentTime", positionMs / 1000.0)
					.put("autoplay", true);
			session.sendMessage(MEDIA_NAMESPACE, request.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public int getPlaybackState() {
		return playbackState;
	}

	public long getCurrentPosition() {
		return position;
	}

	public MediaItem getCurrentMediaItem() {
		return currentMediaItem;
	}

	private void setSession(CastSession session) {
		if (session == this.session) return;
		this.session = session;
		if (session != null) session.setMessageReceivedCallbacks(MEDIA_NAMESPACE, (device, namespace, message) -> onMediaMessage(message));
		if (sessionAvailabilityListener == null) return;
		if (session != null) sessionAvailabilityListener.onCastSessionAvailable();
		else sessionAvailabilityListener.onCastSessionUnavailable();
	}

	/**
	 * A status that fails to parse sets the state to idle. The library takes its state from the
	 * Cast SDK's media client, not raw messages.
	 */
	private void onMediaMessage(String message) {
		try {
			JSONObject json = new JSONObject(message);
			if (!"MEDIA_STATUS".equals(json.optString("type"))) return;
			JSONObject status = json.getJSONArray("status").getJSONObject(0);
			String state = status.optString("playerState");
			playbackState = "IDLE".equals(state) ? Player.STATE_IDLE : "BUFFERING".equals(state) ? Player.STATE_BUFFERING : Player.STATE_READY;
			position = (long) (status.optDouble("currentTime", 0) * 1000);
			JSONObject media = status.getJSONObject("media");
			currentMediaItem = new MediaItem.Builder()
					.setUri(media.getString("contentId"))
					.setMimeType(media.optString("contentType"))
					.setMediaMetadata(new com.google.android.exoplayer2.MediaMetadata.Builder()
							.setTitle(media.getJSONObject("metadata").optString("title")).build())
					.build();
		} catch (JSONException e) {
			playbackState = Player.STATE_IDLE;
		}
	}
}
