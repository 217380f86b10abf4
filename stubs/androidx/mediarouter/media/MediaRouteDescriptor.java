// Stand-in for androidx.mediarouter's MediaRouteDescriptor (mediarouter is not served): a route a
// provider publishes: id, control filters and extras (the name is not kept).
package androidx.mediarouter.media;

import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteDescriptor {

	public static final class Builder {
		private final MediaRouteDescriptor descriptor;

		/**
		 * The name is dropped, unlike the library's descriptor, which keeps it for getName.
		 */
		public Builder(String id, String name) {
			descriptor = new MediaRouteDescriptor(id);
		}

		public Builder addControlFilter(IntentFilter filter) {
			descriptor.controlFilters.add(filter);
			return this;
		}

		public Builder setExtras(Bundle extras) {
			descriptor.extras = extras;
			return this;
		}

		public MediaRouteDescriptor build() {
			return descriptor;
		}
	}

	private final String id;
	private final List<IntentFilter> controlFilters = new ArrayList<>();
	private Bundle extras;

	MediaRouteDescriptor(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public List<IntentFilter> getControlFilters() {
		return controlFilters;
	}

	public Bundle getExtras() {
		return extras;
	}
}
