/*
 * Groups the cast API pieces a CastSession needs: API holds the client factory built from
 * ClientBuilder, CastOptions carries what a client is created with, and the callback types deliver
 * device events and namespace messages. CastSession passes its own SessionHolder as the listener
 * in CastOptions, so device events reach the holder rather than the caller's listener.
 */
package app.cast.session;

import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;

/**
 * The cast API: the factory of its device clients, the options a client is made with, and the
 * callbacks of device events and namespace messages.
 */
public final class Cast {

  /**
   * Shared by every session; CastSession gets its client factory from here.
   */
  static final api.ApiSpec API = new api.ApiSpec(new ClientBuilder());

  /** What a device client is made with: the device, flags, the listener of its events and extras. */
  public static final class CastOptions {

    public CastOptions(CastDevice device, int flags, Listener listener, Bundle extras) {
      this.device = device;
      this.flags = flags;
      this.listener = listener;
      this.extras = extras;
    }

    final CastDevice device;
    final int flags;
    final Listener listener;
    final Bundle extras;
  }

  /** Receives the messages of one namespace. */
  public interface NamespaceCallback {
    void onMessageReceived(CastDevice device, String namespace, String message);
  }

  /** Device events; each does nothing unless overridden. */
  public abstract static class Listener {

    /** The receiver application went away, for the given reason. */
    public void onRemoved(int reason) {}

    public void onLaunched(internal.LaunchInfo info) {}

    public void onStatus(internal.StatusMessage message) {}

    public void onMessage(String namespace, String message) {}

    public void onDisconnected(int status) {}
  }
}
