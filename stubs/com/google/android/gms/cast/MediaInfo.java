// Stand-in for Play services' MediaInfo (play-services-cast, not served): the content a receiver
// loads (URL as content id, content type, stream type, metadata).
package com.google.android.gms.cast;

public class MediaInfo {

	public static final int STREAM_TYPE_BUFFERED = 1;
	public static final int STREAM_TYPE_LIVE = 2;

	public static class Builder {
		private final MediaInfo info;

		public Builder(String contentId) {
			info = new MediaInfo(contentId);
		}

		/**
		 * Stores any int in this stub, unlike Play services, which throws IllegalArgumentException
		 * for a value that is not a defined stream type.
		 */
		public Builder setStreamType(int streamType) {
			info.streamType = streamType;
			return this;
		}

		public Builder setContentType(String contentType) {
			info.contentType = contentType;
			return this;
		}

		public Builder setMetadata(MediaMetadata metadata) {
			info.metadata = metadata;
			return this;
		}

		public MediaInfo build() {
			return info;
		}
	}

	private final String contentId;
	private int streamType = -1;
	private String contentType;
	private MediaMetadata metadata;

	MediaInfo(String contentId) {
		this.contentId = contentId;
	}

	public String getContentId() {
		return contentId;
	}

	public int getStreamType() {
		return streamType;
	}

	public String getContentType() {
		return contentType;
	}

	public MediaMetadata getMetadata() {
		return metadata;
	}
}
