// Stand-in for androidx.mediarouter's MediaRouter (mediarouter is not served), one per process:
// the routes its providers publish, the selected one, and the callbacks told when a route that
// matches their selector is selected or unselected.
package androidx.mediarouter.media;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {

	public static final int UNSELECT_REASON_STOPPED = 2;

	public abstract static class Callback {
		public void onRouteSelected(MediaRouter router, RouteInfo route) {}

		public void onRouteUnselected(MediaRouter router, RouteInfo route) {}
	}

	public static final class RouteInfo {
		private final MediaRouteDescriptor descriptor;

		RouteInfo(MediaRouteDescriptor descriptor) {
			this.descriptor = descriptor;
		}

		public String getId() {
			return descriptor.getId();
		}

		public Bundle getExtras() {
			return descriptor.getExtras();
		}

		public boolean isSelected() {
			return instance.selected != null && instance.selected.getId().equals(getId());
		}

		/** True when one of the route's control filters has one of the selector's categories. */
		public boolean matchesSelector(MediaRouteSelector selector) {
			for (IntentFilter filter : descriptor.getControlFilters()) {
				for (String category : selector.getControlCategories()) {
					if (filter.hasCategory(category)) return true;
				}
			}
			return false;
		}
	}

	private static MediaRouter instance;

	private final List<MediaRouteProvider> providers = new ArrayList<>();
	private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<>();
	private RouteInfo selected;

	/**
	 * Ignores the context and the calling thread, whereas the library's getInstance throws off the
	 * main thread.
	 */
	public static synchronized MediaRouter getInstance(Context context) {
		if (instance == null) instance = new MediaRouter();
		return instance;
	}

	public void addProvider(MediaRouteProvider provider) {
		providers.add(provider);
	}

	public void addCallback(MediaRouteSelector selector, Callback callback) {
		callbacks.put(callback, selector);
	}

	/**
	 * Makes new RouteInfo objects on each call, so isSelected compares by id. The library keeps
	 * one object per route.
	 */
	public List<RouteInfo> getRoutes() {
		List<RouteInfo> routes = new ArrayList<>();
		for (MediaRouteProvider provider : providers) {
			for (MediaRouteDescriptor route : provider.getDescriptor().getRoutes()) routes.add(new RouteInfo(route));
		}
		return routes;
	}

	public void selectRoute(RouteInfo route) {
		if (selected != null) unselect(UNSELECT_REASON_STOPPED);
		selected = route;
		for (Map.Entry<Callback, MediaRouteSelector> entry : new ArrayList<>(callbacks.entrySet())) {
			if (route.matchesSelector(entry.getValue())) entry.getKey().onRouteSelected(this, route);
		}
	}

	/**
	 * Leaves no route selected, whereas the library's unselect selects the default route instead.
	 */
	public void unselect(int reason) {
		RouteInfo route = selected;
		if (route == null) return;
		selected = null;
		for (Map.Entry<Callback, MediaRouteSelector> entry : new ArrayList<>(callbacks.entrySet())) {
			if (route.matchesSelector(entry.getValue())) entry.getKey().onRouteUnselected(this, route);
		}
	}
}
