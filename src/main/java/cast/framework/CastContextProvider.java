package cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouteSelector;

import pelrovik.com.canalestdt.R;

/**
 * The app's cast context, one per process: the cast options for the receiver application named by
 * the string resource cast_receiver_app_id, and the route selector of the devices that can run it.
 */
public final class CastContextProvider {

	public static synchronized CastContextProvider getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new CastContextProvider(new CastOptions.Builder().setApplicationId(app.getString(R.string.cast_receiver_app_id)).build());
		}
		return instance;
	}

	public MediaRouteSelector getRouteSelector() {
		return routeSelector;
	}

	private CastContextProvider(CastOptions castOptions) {
		this.castOptions = castOptions;
		this.routeSelector = new MediaRouteSelector.Builder().addControlCategory(CATEGORY_CAST + "/" + castOptions.getApplicationId()).build();
	}

	/** Control category of cast devices; a receiver application id follows it after a slash. */
	static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

	private static CastContextProvider instance;
	final CastOptions castOptions;
	private final MediaRouteSelector routeSelector;

}
