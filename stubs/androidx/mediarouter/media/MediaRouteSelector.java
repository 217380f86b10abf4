// Stand-in for androidx.mediarouter's MediaRouteSelector (mediarouter is not served): the control
// categories a route must support to be offered.
package androidx.mediarouter.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouteSelector {

	public static final class Builder {
		private final List<String> categories = new ArrayList<>();

		public Builder addControlCategory(String category) {
			if (!categories.contains(category)) categories.add(category);
			return this;
		}

		public MediaRouteSelector build() {
			return new MediaRouteSelector(new ArrayList<>(categories));
		}
	}

	private final List<String> controlCategories;

	MediaRouteSelector(List<String> controlCategories) {
		this.controlCategories = Collections.unmodifiableList(controlCategories);
	}

	public List<String> getControlCategories() {
		return controlCategories;
	}
}
