/*
 * Runs a bound and started service that plays one HLS or DASH stream with ExoPlayer over OkHttp
 * and posts a media notification that keeps it in the foreground. onStartCommand copies channel
 * data from the intent into fields, releases any earlier player, and calls startStream.
 * startStream then builds, in order, the player, the HTTP stack, the media source and the
 * notification. Clients in the same process bind through LocalBinder to reach the player and track
 * selector. channelOption, userAgent, refererUrl and logoBitmap are shared between onStartCommand,
 * startStream and the notification adapter.
 */
package pelrovik.com.canalestdt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.net.CookieManager;
import java.net.CookiePolicy;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import mb.ExtensionSink;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import ob.ImageUtils;
import ob.UrlValidator;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;

import androidx.palette.graphics.Palette;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.source.MediaSource;

public class VideoPlayerService extends Service {

    public static final String TAG = VideoPlayerService.class.getSimpleName();

    /**
     * Returns this instance directly, so binding works only for clients in the same process.
     */
    private final IBinder binder = new LocalBinder();

    private SimpleExoPlayer player;

    /**
     * The source last built by startStream; startPlayback reuses it.
     */
    private MediaSource mediaSource;
    private OkHttpDataSource.Factory dataSourceFactory;

    private PlayerNotificationManager mediaNotification;

    private String channelName, channelOptionLabel, channelOption, refererUrl, userAgent;
    private Bitmap logoBitmap;
    private DefaultTrackSelector trackSelector;

    public class LocalBinder extends Binder {

        public VideoPlayerService getService() {
            return VideoPlayerService.this;
        }

    }

    /**
     * DASH is used only when UrlValidator.isDashUrl says so, and any other URL is treated as HLS.
     * Both read through dataSourceFactory, so startStream must set it first.
     */
    private MediaSource createMediaSource(String videoUrl) {
        if (UrlValidator.isDashUrl(videoUrl)) {
            return new DashMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
        } else {
            return new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
        }
    }

    /**
     * Text tracks whose only reason for selection is the default flag are not picked
     * automatically, and Spanish is the preferred audio language. Renderers pick codecs through
     * ExtensionSink.
     */
    private void initPlayer() {
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelector
                .buildUponParameters()
                .setDisabledTextTrackSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .setPreferredAudioLanguage("es"));

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        renderersFactory.setMediaCodecSelector(new ExtensionSink());

        player = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setTrackSelector(trackSelector).build();
    }

    /**
     * The notification is detached before release so it never holds a released player. Nulling the
     * field makes getPlayer and startStream build a new one.
     */
    public void releasePlayer() {
        if (player != null) {
            if (mediaNotification != null) {
                mediaNotification.setPlayer(null);
            }
            player.release();
            player = null;
        }
    }

    /**
     * Starts the stream lazily. If channelOption is still null, startStream returns after creating
     * the player, so the caller gets a player with no media set.
     */
    public SimpleExoPlayer getPlayer() {
        if (player == null) {
            startStream();
        }
        return player;
    }

    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }

    /**
     * Needs a non-null player and a source from startStream; calling it earlier throws
     * NullPointerException.
     */
    public void startPlayback() {
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * The new value takes effect only on the next startStream call.
     */
    public void setChannelOption(String channelOption) {
        this.channelOption = channelOption;
    }

    public void startStream() {
        if (player == null) {
            initPlayer();
        }

        // A fresh cookie store is made for each stream, and it accepts cookies only from the
        // server that was actually requested.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.cookieJar(new JavaNetCookieJar(cookieManager));

        SSLContext sslContext = UrlValidator.createSslContext();
        // The custom socket factory is set only when createSslContext returns a context; otherwise
        // OkHttp's default TLS setup is used.
        if (sslContext != null) {
            httpClientBuilder.sslSocketFactory(sslContext.getSocketFactory(),
                    ((X509TrustManager) UrlValidator.getTrustManagers()[0]));
        }

        OkHttpClient httpClient = httpClientBuilder.build();
        dataSourceFactory = new OkHttpDataSource.Factory(httpClient);
        // userAgent stays null if no extras bundle was ever delivered.
        dataSourceFactory.setUserAgent(userAgent);

        if (refererUrl != null) {
            // The Referer header is added to every request this factory makes for the stream.
            dataSourceFactory.getDefaultRequestProperties().set("Referer", refererUrl);
        }

        // Without a channel option, the method returns with a player built but no source and no
        // notification.
        if (channelOption == null) return;
        mediaSource = createMediaSource(channelOption);
        player.setMediaSource(mediaSource);
        player.prepare();

        // Some URLs, as decided by UrlValidator, start from position 0 instead of the default
        // start point.
        if (UrlValidator.shouldSeekToStart(channelOption)) {
            player.seekTo(0L);
        }

        player.setPlayWhenReady(true);

        // The notification id and channel id are fixed, so each new stream reuses the same
        // notification slot.
        PlayerNotificationManager.Builder mediaNotificationBuilder = new PlayerNotificationManager.Builder(this,
                289,
                "tdtchannels#videoplayer", new PlayerNotificationManager.MediaDescriptionAdapter() {
            @Override
            public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                // The logo is returned directly, so the async callback is never used.
                return logoBitmap;
            }

            @Override
            public PendingIntent createCurrentContentIntent(Player player) {
                // Tapping the notification opens DetailChannelActivity through the PendingIntent
                // built by ImageUtils.
                Intent intent = new Intent(VideoPlayerService.this, DetailChannelActivity.class);
                return ImageUtils.createPendingIntent(VideoPlayerService.this, intent);
            }

            @Override
            public CharSequence getCurrentSubText(Player player) {
                return null;
            }

            @Override
            public String getCurrentContentText(Player player) {
                return channelOptionLabel;
            }

            @Override
            public String getCurrentContentTitle(Player player) {
                return channelName;
            }
        });

        mediaNotificationBuilder.setChannelNameResourceId(R.string.playback_video_channel_name);
        mediaNotificationBuilder.setChannelDescriptionResourceId(R.string.playback_video_channel_description);
        mediaNotificationBuilder.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                // Only a user dismissal stops the service; cancellations made by code leave it
                // running.
                if (dismissedByUser) {
                    stopSelf();
                }
            }

            @Override
            public void onNotificationPosted(int notificationId,
                          Notification notification,
                          boolean ongoing) {
                // An ongoing notification (during playback) moves the service to the foreground. A
                // non-ongoing one is cancelled right away, so none stays visible.
                if (ongoing) {
                    startForeground(notificationId, notification);
                } else {
                    NotificationManager manager = (NotificationManager) getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                }
            }
        });

        mediaNotification = mediaNotificationBuilder.build();

        mediaNotification.setSmallIcon(R.drawable.notification_logo);

        // logoBitmap must be non-null here. onStartCommand sets it only when the extras bundle is
        // present, using the placeholder when no logo bytes were sent. The colour is applied
        // asynchronously, after the notification is built.
        Palette.from(logoBitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // Used when the palette has no muted swatch.
                int defaultColor = 0x000000;
                int muted = palette.getMutedColor(defaultColor);

                mediaNotification.setColor(muted);
            }
        });

        // Only one stream plays at a time, so the next and previous buttons are hidden.
        mediaNotification.setUseNextAction(false);
        mediaNotification.setUsePreviousAction(false);
        mediaNotification.setPlayer(player);
    }

    public void stopForegroundNotification() {
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Releasing here also detaches the notification, so the player's resources are freed when
        // the service ends.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All channel fields are replaced only when the bundle is present; otherwise the previous
        // values are reused. START_NOT_STICKY below means the system does not restart the service
        // with a null intent.
        Bundle extras = intent.getBundleExtra("EXOPLAYER_SERVICE_BUNDLE_NAME");
        if (extras != null) {
            channelName = extras.getString("EXOPLAYER_SERVICE_CHANNEL");
            channelOptionLabel = extras.getString("EXOPLAYER_SERVICE_CHANNEL_OPTION_LABEL");
            refererUrl = extras.getString("EXOPLAYER_SERVICE_CHANNEL_REFERER_KEY");
            channelOption = extras.getString("EXOPLAYER_SERVICE_CHANNEL_OPTION");
            userAgent = extras.getString("EXOPLAYER_SERVICE_CHANNEL_USERAGENT_KEY");
            // The logo bytes come from the intent itself, not from the bundle.
            byte[] bytes = intent.getByteArrayExtra("EXOPLAYER_SERVICE_CHANNEL_LOGO");
            if (bytes != null) {
                logoBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                logoBitmap = BitmapFactory
                        .decodeResource(getResources(), R.drawable.placeholder);
            }
        }

        if (player != null) {
            // Releasing first makes startStream build a new player for the new channel.
            releasePlayer();
        }

        startStream();

        return START_NOT_STICKY;
    }
}
