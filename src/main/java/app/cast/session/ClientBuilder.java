/*
 * Turns the framework's untyped API options into an internal.CastClient, forwarding the device,
 * flags, listener and extras from Cast.CastOptions along with the connection callbacks.
 */
package app.cast.session;

import android.content.Context;
import android.os.Looper;

final class ClientBuilder extends api.ApiSpec.ClientFactory {
  @Override
  public final api.ApiSpec.Client createClient(Context context, Looper looper, common.ClientConfig clientSettings, Object apiOptions, api.ApiClient.ConnectionCallbacks connectionCallbacks, api.ApiClient.ConnectionFailedListener connectionFailedListener) {
    Cast.CastOptions castOptions = (Cast.CastOptions) apiOptions;
    // A null options object passes the cast above, so this check is what rejects it.
    com.google.android.gms.common.internal.Preconditions.checkNotNull(castOptions, "Setting the API options is required.");
    return new internal.CastClient(context, looper, clientSettings, castOptions.device, castOptions.flags, castOptions.listener, castOptions.extras, connectionCallbacks, connectionFailedListener);
  }
}
