/*
 * Keeps one VideoPlayerService controller per test and feeds it the starts the code asks for.
 * deliverStarts turns recorded startService intents into onStartCommand calls and skips those that
 * stand for binds. It runs both from the polling loop and from the binder's getService, so a start
 * always reaches the service before its connection does. runUntil is the only place simulated time
 * moves, so open, play and runFor all rely on it. The constructor must run before any activity
 * binds, because it registers the binder that Robolectric returns for the service.
 */
package pelrovik.com.canalestdt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import items.ChannelItem;
import lb.ChannelRepository;
import models.Channel;
import models.ChannelSource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * What the device and the system do for playback here: an AAC decoder (pass-through) when asked, VideoPlayerService started
 * and bound as Android does (a start reaches the service before the connection reaches the client), and the main looper
 * and clock run until a condition holds. Also the detail screen opened for a channel, as the channel list opens it.
 */
class PlaybackTestSupport {

    final Application app = RuntimeEnvironment.getApplication();
    final ServiceController<VideoPlayerService> service = Robolectric.buildService(VideoPlayerService.class);
    /**
     * Start id handed to each delivered start; the first is 1, and the count increases from there.
     */
    private int startId;
    /**
     * Bound connections already counted, so each deliverStarts call sees only the binds made
     * since.
     */
    private int bound;

    PlaybackTestSupport() {
        ChannelRepository.getInstance().sessionExpired = false;
        service.create();
        // As on Android, a start asked for before the connection reaches the service first.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlayerService.class),
                service.get().new LocalBinder() {
                    @Override
                    public VideoPlayerService getService() {
                        // Delivers pending starts before handing out the service, so the client
                        // gets a service that has already handled its start.
                        deliverStarts();
                        return super.getService();
                    }
                });
    }

    void addAacDecoder() {
        // Pass-through: each input buffer is copied unchanged into the output.
        addAacDecoder((in, out) -> out.put(in));
    }

    void addAacDecoder(ShadowMediaCodec.CodecConfig.Codec codec) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        // Lists a decoder named aac.decoder for the AAC MIME type with no profile levels, so a
        // codec lookup finds it; the next line gives that name its behaviour.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
        ShadowMediaCodec.addDecoder("aac.decoder", new ShadowMediaCodec.CodecConfig(10_000, 10_000, codec));
    }

    static Channel channel(String id, String type, String referer, ChannelSource... sources) {
        // Every fixture is named La 1, the text the tests read back from views and the
        // notification.
        return new Channel(id, "La 1", "http://localhost/" + id + ".png", type, referer, "RTVE",
                new ArrayList<>(Arrays.asList(sources)));
    }

    ActivityController<DetailChannelActivity> open(Channel channel) throws InterruptedException {
        Intent intent = new Intent(app, DetailChannelActivity.class);
        intent.putExtra("pelrovik.com.canalestdt.CHANNEL_DETAIL", new ChannelItem("Nacionales", "Generalistas", channel));
        intent.putExtra("pelrovik.com.canalestdt.CHANNEL_TYPE", channel.getType());
        ActivityController<DetailChannelActivity> detail = Robolectric.buildActivity(DetailChannelActivity.class, intent).setup();
        // 100 ms of looper and clock time lets work posted during setup, including service starts,
        // finish before the caller taps a source.
        runFor(100);
        return detail;
    }

    /** Plays the detail screen's n-th source as a tap does, and gives the player dialog once it is shown. */
    ChannelPlayerFragment play(DetailChannelActivity activity, int n) throws InterruptedException {
        RecyclerView sources = activity.findViewById(R.id.channel_source_detail_rv);
        // n indexes the currently attached rows, so that row must be on screen.
        sources.getChildAt(n).performClick();
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ChannelPlayerFragment.TAG) != null);
        return (ChannelPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag(ChannelPlayerFragment.TAG);
    }

    void runFor(int ms) throws InterruptedException {
        // Uses the simulated clock, which runUntil advances 10 ms per round, so runFor(100) takes
        // about ten rounds.
        long end = SystemClock.uptimeMillis() + ms;
        runUntil(() -> SystemClock.uptimeMillis() >= end);
    }

    void runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Capped at 3000 rounds, about 30 s of simulated time; hitting the cap returns silently,
        // so callers assert the condition again.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            deliverStarts();
            // Runs posted tasks one at a time and delivers starts between them, so a task that
            // calls startService is served before the next task runs.
            while (!main.isIdle()) {
                main.runOneTask();
                deliverStarts();
            }
            // Advancing the clock releases delayed messages for the next round.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            // The real 1 ms sleep gives background threads time to run and post their results.
            Thread.sleep(1);
        }
    }

    private void deliverStarts() {
        // A bind is recorded as a start too: the system starts only what startService asked for.
        int binds = Math.max(0, shadowOf(app).getBoundServiceConnections().size() - bound);
        bound = shadowOf(app).getBoundServiceConnections().size();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Only intents drained after the first binds ones become onStartCommand calls.
            if (binds-- <= 0) {
                service.withIntent(started).startCommand(0, ++startId);
            }
        }
    }
}
