/*
 * Sorts channel URLs by the lowercased path that Uri.parse gives, so the path checks ignore any
 * query or fragment. It also opens a URL in a given viewing app or in the browser, and gives the
 * player its TLS context from the platform's default trust store. The DASH, seek-to-start and
 * retry checks below test the whole URL string, not the path.
 */
package ob;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * What a channel URL is, and where it opens.
 */
public class UrlValidator {

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /**
     * An adaptive live stream: an HLS playlist or a DASH manifest.
     */
    public static boolean isStreamUrl(String url) {
        String path = pathOf(url);
        return path.endsWith(".m3u8") || path.endsWith(".mpd");
    }

    /**
     * A plain audio or video file the player reads directly.
     */
    public static boolean isMediaFileUrl(String url) {
        // matches needs the whole path to fit, so the extension must end it: /a/film.MP4
        // lowercases to /a/film.mp4 and matches, while /a/film.mp4.txt does not.
        return pathOf(url).matches(".*\\.(mp4|m4a|m4v|mp3|aac|ts|mkv|webm|ogg|flv)");
    }

    public static void openInBrowser(Context context, String url) {
        ImageUtils.openUri(context, Uri.parse(url));
    }

    /**
     * Opens the URL in the YouTube app, or in the browser where the app is missing.
     */
    public static void openInYoutube(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // With the package set, the intent resolves only to that app; if it is not installed,
        // startActivity throws ActivityNotFoundException, which is caught below.
        intent.setPackage(YOUTUBE_PACKAGE);
        // NEW_TASK lets the start work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openInBrowser(context, url);
        }
    }

    private static String pathOf(String url) {
        String path = Uri.parse(url).getPath();
        // A URL with no path gives null here; returning the empty string makes endsWith and
        // matches return false instead of throwing.
        return path == null ? "" : path.toLowerCase(Locale.ROOT);
    }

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
            // A null KeyStore initialises the factory with the platform's default trusted
            // certificates.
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
