package ob;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * What a channel URL is, and where it opens.
 */
public class UrlValidator {

    // Player: DASH or HLS source, the player's TLS trust, where playback starts, which source errors retry.
    public static boolean isDashUrl(String url) {
        return url.contains("mpd");
    }

    public static SSLContext createSslContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, getTrustManagers(), null);
            return sslContext;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public static TrustManager[] getTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** On-demand recordings play from their start rather than where the player would begin. */
    public static boolean shouldSeekToStart(String url) {
        return url.toLowerCase().contains("vod");
    }

    /** Live HLS playlists move on, so a source error there is worth another try. */
    public static boolean isRetryable(String url) {
        return url != null && url.contains("m3u8");
    }
}
