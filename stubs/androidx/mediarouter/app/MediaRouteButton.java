// Stand-in for androidx.mediarouter's MediaRouteButton (mediarouter is not served): a button
// showing "Cast" that holds the route selector of the routes it offers. A click selects the first
// route of the media router that matches the selector (no chooser dialog), or unselects it when
// it is selected (stop casting).
package androidx.mediarouter.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

public class MediaRouteButton extends Button {

	private MediaRouteSelector selector;

	public MediaRouteButton(Context context) {
		this(context, null);
	}

	public MediaRouteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Cast");
	}

	public MediaRouteSelector getRouteSelector() {
		return selector;
	}

	public void setRouteSelector(MediaRouteSelector selector) {
		this.selector = selector;
	}

	/**
	 * Selects the first matching route, or stops it when it is already selected. No chooser or
	 * controller dialog opens, unlike the library's button.
	 */
	@Override
	public boolean performClick() {
		MediaRouter router = MediaRouter.getInstance(getContext());
		for (MediaRouter.RouteInfo route : router.getRoutes()) {
			if (selector == null || !route.matchesSelector(selector)) continue;
			if (route.isSelected()) router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
			else router.selectRoute(route);
			break;
		}
		return super.performClick();
	}
}
