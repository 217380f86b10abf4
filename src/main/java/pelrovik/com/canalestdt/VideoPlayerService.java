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

import o4.f_2;

import ob.ImageUtils;
import ob.UrlValidator;

import p2.a1_2;
import p2.a2_2;
import p2.n1_2;
import p2.n_2;

import p4.k_2;
import p4.l_2;

import pb.a0_2;
import pb.y_2;

import t3.v_2;

public class VideoPlayerService extends Service {

    public static final String TAG = VideoPlayerService.class.getSimpleName();

    private final IBinder binder = new LocalBinder();

    private a2_2 player;

    private v_2 mediaSource;
    private w2.a_2.b_2 dataSourceFactory;

    private k_2 mediaNotification;

    private String channelName, channelOptionLabel, channelOption, refererUrl, userAgent;
    private Bitmap logoBitmap;
    private f_2 trackSelector;

    public class LocalBinder extends Binder {

        public VideoPlayerService getService() {
            return VideoPlayerService.this;
        }

    }

    private v_2 createMediaSource(String videoUrl) {
        if (UrlValidator.isDashUrl(videoUrl)) {
            return new DashMediaSource.Factory(dataSourceFactory)
                    .b(a1_2.b(Uri.parse(videoUrl)));
        } else {
            return new HlsMediaSource.Factory(dataSourceFactory)
                    .b(a1_2.b(Uri.parse(videoUrl)));
        }
    }

    private void initPlayer() {
        trackSelector = new f_2(this);
        trackSelector.N(trackSelector
                .o()
                .W(1)
                .Z("es"));

        n_2 renderersFactory = new n_2(this);
        renderersFactory.i(new ExtensionSink());

        player = new a2_2.b_2(this, renderersFactory)
                .A(trackSelector).z();
    }

    private void releasePlayer() {
        if (player != null) {
            if (mediaNotification != null) {
                mediaNotification.u(null);
            }
            player.i1();
            player = null;
        }
    }

    public a2_2 getPlayer() {
        if (player == null) {
            startStream();
        }
        return player;
    }

    public f_2 getTrackSelector() {
        return trackSelector;
    }

    public void startPlayback() {
        player.s1(mediaSource);
        player.t();
        player.h(true);
    }

    public void setChannelOption(String channelOption) {
        this.channelOption = channelOption;
    }

    public void startStream() {
        if (player == null) {
            initPlayer();
        }

        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);

        a0_2.a_2 ehcb = new a0_2.a_2();
        ehcb.b(new y_2(cookieManager));

        SSLContext sslContext = UrlValidator.createSslContext();
        if (sslContext != null) {
            ehcb.G(sslContext.getSocketFactory(),
                    ((X509TrustManager) UrlValidator.getTrustManagers()[0]));
        }

        a0_2 httpClient = ehcb.a();
        dataSourceFactory = new w2.a_2.b_2(httpClient);
        dataSourceFactory.d(userAgent);

        if (refererUrl != null) {
            dataSourceFactory.c().b("Referer", refererUrl);
        }

        if (channelOption == null) return;
        mediaSource = createMediaSource(channelOption);
        player.s1(mediaSource);
        player.t();

        if (UrlValidator.shouldSeekToStart(channelOption)) {
            player.J(0L);
        }

        player.h(true);

        k_2.c_2 mediaNotificationBuilder = new k_2.c_2(this,
                289,
                "tdtchannels#videoplayer");

        mediaNotificationBuilder.c(R.string.playback_video_channel_name);
        mediaNotificationBuilder.b(R.string.playback_video_channel_description);
        mediaNotificationBuilder.d(new k_2.e_2() {
            @Override
            public Bitmap a(n1_2 player, k_2.b_2 callback) {
                return logoBitmap;
            }

            @Override
            public PendingIntent d(n1_2 player) {
                Intent intent = new Intent(VideoPlayerService.this, DetailChannelActivity.class);
                return ImageUtils.createPendingIntent(VideoPlayerService.this, intent);
            }

            @Override
            public CharSequence e(n1_2 player) {
                return l_2.a(this, player);
            }

            @Override
            public String c(n1_2 player) {
                return channelOptionLabel;
            }

            @Override
            public String b(n1_2 player) {
                return channelName;
            }
        });

        mediaNotificationBuilder.e(new k_2.g_2() {
            @Override
            public void a(int notificationId, boolean dismissedByUser) {
                if (dismissedByUser) {
                    stopSelf();
                }
            }

            @Override
            public void b(int notificationId,
                          Notification notification,
                          boolean ongoing) {
                if (ongoing) {
                    startForeground(notificationId, notification);
                } else {
                    NotificationManager manager = (NotificationManager) getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                }
            }
        });

        mediaNotification = mediaNotificationBuilder.a();

        mediaNotification.v(R.drawable.notification_logo);

        q0.b_2.d(logoBitmap, new q0.b_2.d_2() {
            @Override
            public void a(q0.b_2 palette) {
                int defaultColor = 0x000000;
                int muted = palette.p(defaultColor);
                palette.k(defaultColor);
                palette.i(defaultColor);
                palette.m(defaultColor);
                palette.j(defaultColor);
                palette.h(defaultColor);

                mediaNotification.s(muted);
            }
        });

        mediaNotification.w(false);
        mediaNotification.x(false);
        mediaNotification.u(player);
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
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getBundleExtra("EXOPLAYER_SERVICE_BUNDLE_NAME");
        if (extras != null) {
            channelName = extras.getString("EXOPLAYER_SERVICE_CHANNEL");
            channelOptionLabel = extras.getString("EXOPLAYER_SERVICE_CHANNEL_OPTION_LABEL");
            refererUrl = extras.getString("EXOPLAYER_SERVICE_CHANNEL_REFERER_KEY");
            channelOption = extras.getString("EXOPLAYER_SERVICE_CHANNEL_OPTION");
            userAgent = extras.getString("EXOPLAYER_SERVICE_CHANNEL_USERAGENT_KEY");
            byte[] bytes = intent.getByteArrayExtra("EXOPLAYER_SERVICE_CHANNEL_LOGO");
            if (bytes != null) {
                logoBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                logoBitmap = BitmapFactory
                        .decodeResource(getResources(), R.drawable.placeholder);
            }
        }

        if (player != null) {
            releasePlayer();
        }

        startStream();

        return START_NOT_STICKY;
    }
}
