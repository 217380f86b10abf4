// Stand-in for androidx.mediarouter's MediaRouteProviderDescriptor (mediarouter is not served):
// the routes a provider publishes.
package androidx.mediarouter.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteProviderDescriptor {

	public static final class Builder {
		private final List<MediaRouteDescriptor> routes = new ArrayList<>();

		/**
		 * Accepts a null or repeated route; mediarouter's builder throws IllegalArgumentException
		 * for either.
		 */
		public Builder addRoute(MediaRouteDescriptor route) {
			routes.add(route);
			return this;
		}

		public MediaRouteProviderDescriptor build() {
			return new MediaRouteProviderDescriptor(routes);
		}
	}

	private final List<MediaRouteDescriptor> routes;

	MediaRouteProviderDescriptor(List<MediaRouteDescriptor> routes) {
		this.routes = routes;
	}

	public List<MediaRouteDescriptor> getRoutes() {
		return routes;
	}
}
