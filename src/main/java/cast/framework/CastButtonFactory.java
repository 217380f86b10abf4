/*
 * Attaches the Cast route selector to media route buttons and keeps weak references to the buttons
 * it has set up. setUpButton checks that it is on the main thread and passes the button to
 * applyRouteSelector, which looks up the selector through CastContextProvider. It then records the
 * button and logs a usage feature.
 */
package cast.framework;

import android.content.Context;
import android.view.MenuItem;

import androidx.annotation.RecentlyNonNull;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.internal.cast.UsageFeature;
import com.google.android.gms.internal.cast.UsageLog;

import com.google.android.gms.common.internal.Preconditions;
import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class CastButtonFactory {
	
	/**
	 * Must run on the main thread. A null button is skipped, but UsageLog.log is still called.
	 */
	public static void setUpButton(@RecentlyNonNull Context context, @RecentlyNonNull MediaRouteButton buttonView) {
		Preconditions.checkMainThread("Must be called from the main thread.");
		if (buttonView != null) {
			applyRouteSelector(context, buttonView, null);
			mediaRouteButtons.add(new WeakReference<MediaRouteButton>(buttonView));
		}
		UsageLog.log(UsageFeature.CAST_DEFAULT_MEDIA_ROUTER_DIALOG);
	}

	/**
	 * If CastContextProvider returns no instance, or the instance has no selector, the button
	 * keeps its current selector; dialogFactory is not read here.
	 */
	private static void applyRouteSelector(Context context, MediaRouteButton buttonView, androidx.mediarouter.app.MediaRouteDialogFactory dialogFactory) {
		Preconditions.checkMainThread("Must be called from the main thread.");
		var provider = CastContextProvider.getInstance(context);
		if (provider != null) {
			var selector = provider.getRouteSelector();
			if (selector != null) {
				buttonView.setRouteSelector(selector);
			}
		}
	}

	private static final Logger LOGGER = new Logger("CastButtonFactory");
	private static final List<WeakReference<MenuItem>> menuItems = new ArrayList<WeakReference<MenuItem>>();
	/**
	 * Weak references let tracked buttons be garbage-collected even though the list itself is
	 * static and lives as long as the class.
	 */
	private static final List<WeakReference<MediaRouteButton>> mediaRouteButtons = new ArrayList<WeakReference<MediaRouteButton>>();

}
