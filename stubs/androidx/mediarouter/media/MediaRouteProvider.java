// Stand-in for androidx.mediarouter's MediaRouteProvider (mediarouter is not served): publishes
// routes to the media router through its descriptor.
package androidx.mediarouter.media;

import android.content.Context;

public abstract class MediaRouteProvider {

	private MediaRouteProviderDescriptor descriptor;

	/**
	 * Ignores the context, whereas the library's constructor rejects null.
	 */
	public MediaRouteProvider(Context context) {
	}

	public final MediaRouteProviderDescriptor getDescriptor() {
		return descriptor;
	}

	public final void setDescriptor(MediaRouteProviderDescriptor descriptor) {
		this.descriptor = descriptor;
	}
}
