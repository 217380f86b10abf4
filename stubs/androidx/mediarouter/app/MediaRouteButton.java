// Stand-in for androidx.mediarouter's MediaRouteButton (mediarouter is not served): a button
// showing "Cast" that holds the route selector of the routes it offers.
package androidx.mediarouter.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.mediarouter.media.MediaRouteSelector;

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
}
