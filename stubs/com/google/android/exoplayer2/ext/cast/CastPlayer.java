// Stand-in for ExoPlayer's cast extension CastPlayer (extension-cast 2.14.2 is not served): plays
// media on the cast device of the app's cast context.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.gms.cast.MediaQueueItem;

import cast.framework.CastContextProvider;

public final class CastPlayer {

	private final CastContextProvider castContext;
	private SessionAvailabilityListener sessionAvailabilityListener;

	public CastPlayer(CastContextProvider castContext) {
		this.castContext = castContext;
	}

	public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
		sessionAvailabilityListener = listener;
	}

	/** Loads the item on the receiver and starts it at the position. */
	public void loadItem(MediaQueueItem item, long positionMs) {
	}
}
