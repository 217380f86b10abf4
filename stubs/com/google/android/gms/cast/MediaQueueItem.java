// Stand-in for Play services' MediaQueueItem (play-services-cast, not served): one media entry of
// a receiver's queue.
package com.google.android.gms.cast;

public class MediaQueueItem {

	public static class Builder {
		private final MediaInfo media;

		public Builder(MediaInfo media) {
			this.media = media;
		}

		public MediaQueueItem build() {
			return new MediaQueueItem(media);
		}
	}

	private final MediaInfo media;

	MediaQueueItem(MediaInfo media) {
		this.media = media;
	}

	public MediaInfo getMedia() {
		return media;
	}
}
