/*
 * End-to-end Robolectric tests of channel playback. Each test opens DetailChannelActivity for a
 * one-channel fixture whose sources point at the local StreamServer. It taps a source through
 * PlaybackTestSupport and then drives the main looper and clock until the player, notification,
 * cast player or finishing state shows the expected outcome. Playback runs in VideoPlayerService,
 * whose SimpleExoPlayer is read by reflection so that polling never creates one. Header checks
 * read the server's per-path request records, so they come after the wait for playback. tearDown
 * stops the server and empties the EpgRepository singleton, so EPG data set in one test cannot
 * reach the next.
 */
package pelrovik.com.canalestdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaCodec;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lb.EpgRepository;
import mb.TrackSelectionDialogs;
import models.ChannelSource;
import nb.EpgChannel;
import nb.EpgProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * The referer the fixture channel carries; the tests check which requests send it and which
     * must not.
     */
    private static final String REFERER = "https://www.rtve.es/";

    private final StreamServer server = new StreamServer();
    /**
     * Builds and creates VideoPlayerService and registers its binder at construction, so each test
     * starts with a fresh service.
     */
    private final PlaybackTestSupport system = new PlaybackTestSupport();

    /**
     * Exists to declare Exception, which Java requires of every constructor when a field
     * initialiser throws a checked exception.
     */
    public PlaybackTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
        EpgRepository.getInstance().setChannels(Collections.<EpgChannel>emptyList());
    }

    /**
     * Opens the detail screen for TV channel la1 with one source at the given server path; format
     * selects the source handling, for example m3u8, mpd or EXT below.
     */
    private ActivityController<DetailChannelActivity> openTv(String path, String format) throws InterruptedException {
        return system.open(PlaybackTestSupport.channel("la1", "TV", REFERER,
                new ChannelSource(server.url(path), format, "Directo", "Emisión en directo", "HLS")));
    }

    /**
     * Polled by wait conditions such as player() != null, so it must not create a player as a side
     * effect.
     */
    private SimpleExoPlayer player() {
        // The service's player as it is: getPlayer() would make one.
        return ReflectionHelpers.getField(system.service.get(), "player");
    }

    @Test
    public void tvStreamPlaysInThePlayerDialogWithItsNotification() throws Exception {
        // Registers a pass-through AAC decoder so the stream's AAC segments can be decoded under
        // Robolectric.
        system.addAacDecoder();
        // Taps the first source; play returns once the ChannelPlayerFragment dialog is attached.
        ChannelPlayerFragment fragment = system.play(openTv("/hls/la1.m3u8", "m3u8").get(), 0);
        View view = fragment.getView();
        assertEquals("La 1", ((TextView) view.findViewById(R.id.fragment_video_channel_text_tv)).getText().toString());
        assertNotNull(((ImageView) view.findViewById(R.id.fragment_video_channel_img_iv)).getDrawable());

        // Waits for the info overlay to be hidden before checking the player view and manifest.
        system.runUntil(() -> view.findViewById(R.id.fragment_video_info_rl).getVisibility() == View.GONE);
        assertEquals(View.GONE, view.findViewById(R.id.fragment_video_info_rl).getVisibility());
        assertSame(player(), ((PlayerView) view.findViewById(R.id.fragment_video_exoplayer)).getPlayer());
        assertTrue(player().getCurrentManifest() instanceof HlsManifest);
        // The playlist request must carry a User-Agent containing CrKey, while segment requests
        // carry the channel's referer.
        assertTrue(server.requests.get("/hls/la1.m3u8").getFirst("User-Agent").contains("CrKey"));
        assertEquals(REFERER, server.requests.get("/hls/seg0.aac").getFirst("Referer"));

        NotificationManager notifications = system.app.getSystemService(NotificationManager.class);
        // The service posts notification 289 asynchronously, hence the wait before reading its
        // title.
        system.runUntil(() -> shadowOf(notifications).getNotification(289) != null);
        Notification notification = shadowOf(notifications).getNotification(289);
        assertEquals("La 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Sending the notification's delete intent must make the service stop itself.
        notification.deleteIntent.send();
        system.runUntil(() -> shadowOf(system.service.get()).isStoppedBySelf());
        assertTrue(shadowOf(system.service.get()).isStoppedBySelf());

        // A cast session takes the stream over as HLS; when it ends, the player closes.
        view.findViewById(R.id.media_route_button).performClick();
        // The external-device message turning visible is the sign that the cast session started.
        system.runUntil(() -> view.findViewById(R.id.external_device_message_textview).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.external_device_message_textview).getVisibility());
        CastPlayer castPlayer = ReflectionHelpers.getField(fragment, "castPlayer");
        assertEquals("application/x-mpegURL", castPlayer.getCurrentMediaItem().playbackProperties.mimeType);
        // Ending the route as a user stop must finish the dialog's activity and hide the message
        // again.
        MediaRouter.getInstance(system.app).unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        system.runUntil(() -> fragment.getActivity().isFinishing());
        assertEquals(View.GONE, view.findViewById(R.id.external_device_message_textview).getVisibility());
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void extPageStreamIsTakenFromThePageRequests() throws Exception {
        system.addAacDecoder();
        String page = server.url("/web/rtve/la1");
        // An EXT source loads the page itself into the fragment's WebView; the assertion checks
        // the exact URL.
        ChannelPlayerFragment fragment = system.play(openTv("/web/rtve/la1", "EXT").get(), 0);
        WebView webView = fragment.getView().findViewById(R.id.fragment_video_ext_wv);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // Type 1 page: its check script looks for the "Continuar directo" text until the page has it, then clicks it once.
        system.runFor(600);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("Continuar directo"));
        ValueCallback<String> check = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        // A null result means the text is not there yet, so a new check with a different callback
        // must follow within 250 ms.
        check.onReceiveValue("null");
        system.runFor(250);
        assertNotSame(check, shadowOf(webView).getLastEvaluatedJavascriptCallback());
        // Answering true makes the next evaluation the click script.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        system.runFor(250);
        String click = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(click.contains(".click()"));
        ValueCallback<String> clicked = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        // A second of further time brings no new evaluation, so the click is sent once.
        system.runFor(1000);
        assertSame(clicked, shadowOf(webView).getLastEvaluatedJavascriptCallback());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The request gets an empty response body (read returns -1) rather than null; a null from
        // shouldInterceptRequest lets the WebView load the resource normally.
        WebResourceResponse blocked = client.shouldInterceptRequest(webView, request("https://securepubads.g.doubleclick.net/tag/js/gpt.js"));
        assertEquals(-1, blocked.getData().read());
        // Type 1 plays the stream named by the request's mediaResource parameter; a playlist request without one is not played.
        assertNull(client.shouldInterceptRequest(webView, request(server.url("/web/rtve/player.m3u8"))));
        // The stream URL goes unencoded after mediaResource=; the intercepted request starts
        // playback of that stream.
        client.shouldInterceptRequest(webView, request(server.url("/web/rtve/api?mediaResource=") + server.url("/hls/la1.m3u8")));
        system.runUntil(() -> fragment.getView().findViewById(R.id.fragment_video_info_rl).getVisibility() == View.GONE);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.fragment_video_info_rl).getVisibility());
        // The bare playlist was never fetched from the server, and the stream taken from the page
        // is requested without a Referer header.
        assertNull(server.requests.get("/web/rtve/player.m3u8"));
        assertNull(server.requests.get("/hls/la1.m3u8").getFirst("Referer"));
    }

    /**
     * A GET request for the given URL, not for the main frame, no redirect or gesture, with an
     * empty mutable header map.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            private final Map<String, String> headers = new HashMap<>();

            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }

    @Test
    public void dashUrlPlaysThroughADashSource() throws Exception {
        system.addAacDecoder();
        // An mpd source must end up playing a DashManifest, and the manifest request carries the
        // channel's referer.
        system.play(openTv("/dash/24h.mpd", "mpd").get(), 0);
        // The manifest is only set once it has loaded, so the test waits for it.
        system.runUntil(() -> player().getCurrentManifest() != null);
        assertTrue(player().getCurrentManifest() instanceof DashManifest);
        assertEquals(REFERER, server.requests.get("/dash/24h.mpd").getFirst("Referer"));
    }

    @Test
    public void decoderFailuresToastAndClose() throws Exception {
        // Every decode throws a MediaCodec.CodecException, built through ReflectionHelpers from
        // two int arguments of 0 and a message.
        system.addAacDecoder((in, out) -> {
            throw ReflectionHelpers.callConstructor(MediaCodec.CodecException.class, ClassParameter.from(int.class, 0),
                    ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "decoder failed"));
        });
        // A codec failure closes the detail screen with the renderer-error toast and stops the
        // service.
        assertClosesWith(openTv("/hls/la1.m3u8", "m3u8"), R.string.channel_detail_renderer_error_message);
        assertTrue(shadowOf(system.service.get()).isStoppedBySelf());

        // A decoder failure that is not a CodecException must show the unexpected-error message
        // instead.
        system.addAacDecoder((in, out) -> {
            throw new IllegalStateException("not a codec error");
        });
        assertClosesWith(openTv("/hls/la1.m3u8", "m3u8"), R.string.channel_detail_unexpected_error_message);
    }

    @Test
    public void sourceErrorsCloseUnlessTheHlsSourceCanRetry() throws Exception {
        // A missing DASH manifest is fatal: toast and finish.
        assertClosesWith(openTv("/dash/gone.mpd", "mpd"), R.string.channel_detail_source_error_message);

        // A missing HLS playlist keeps being requested instead. More than eight requests for the
        // path shows the retries, while the dialog stays added and the last toast is still the
        // playing one.
        ActivityController<DetailChannelActivity> detail = openTv("/hls/gone.m3u8", "m3u8");
        ChannelPlayerFragment fragment = system.play(detail.get(), 0);
        // runUntil gives up silently after 3000 rounds, so the count is asserted again below.
        system.runUntil(() -> Collections.frequency(server.paths, "/hls/gone.m3u8") > 8);
        assertTrue(Collections.frequency(server.paths, "/hls/gone.m3u8") > 8);
        assertEquals(system.app.getString(R.string.channel_detail_reproducing_tv), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.isAdded());
    }

    /**
     * Plays the first source and waits for the activity to finish; the latest toast must then be
     * the given message, which also covers the second call in the decoder test.
     */
    private void assertClosesWith(ActivityController<DetailChannelActivity> detail, int message) throws Exception {
        system.play(detail.get(), 0);
        system.runUntil(() -> detail.get().isFinishing());
        assertEquals(system.app.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.get().isFinishing());
    }

    @Test
    public void playerDialogControls() throws Exception {
        system.addAacDecoder();
        // EPG times are epoch seconds: the programme started 600 s before now and ends 1200 s
        // after it, so it lasts 1800 s.
        long now = System.currentTimeMillis() / 1000;
        EpgRepository.getInstance().setChannels(Collections.singletonList(new EpgChannel("la1", new ArrayList<>(
                Collections.singletonList(new EpgProgram("Telediario", "Noticias", "Informativos", now - 600, now + 1200))))));
        ActivityController<DetailChannelActivity> detail = openTv("/hls/la1.m3u8", "m3u8");
        ChannelPlayerFragment fragment = system.play(detail.get(), 0);
        View view = fragment.getView();
        system.runUntil(() -> view.findViewById(R.id.fragment_video_info_rl).getVisibility() == View.GONE);

        // The EPG overlay shows the current programme, its bar weighted by elapsed against remaining time.
        assertEquals(View.VISIBLE, view.findViewById(R.id.epg_layout_sv).getVisibility());
        assertEquals("Telediario", ((TextView) view.findViewById(R.id.epg_title_tv)).getText().toString());
        float weight = ((LinearLayout.LayoutParams) view.findViewById(R.id.epg_progress_v).getLayoutParams()).weight;
        // With 600 s elapsed and 1200 s remaining, the ratio is 0.5 when now was read; the
        // simulated time run since then only raises it slightly, hence the bound below 0.6.
        assertTrue(weight >= 0.5f && weight < 0.6f);

        // One track dialog at a time.
        view.findViewById(R.id.exo_track_selector).performClick();
        // The second click comes before the first dialog is shown, and still only one dialog may
        // result.
        view.findViewById(R.id.exo_track_selector).performClick();
        system.runFor(100);
        List<DialogFragment> dialogs = trackDialogs(detail.get());
        assertEquals(1, dialogs.size());
        dialogs.get(0).dismiss();
        system.runFor(100);
        // After dismissal a new click must open a dialog again, so the one-at-a-time guard is
        // released on dismiss.
        view.findViewById(R.id.exo_track_selector).performClick();
        system.runFor(100);
        assertEquals(1, trackDialogs(detail.get()).size());
        trackDialogs(detail.get()).get(0).dismiss();

        // Stopped, the player takes the default bitrate cap; started again, the large one.
        detail.pause().stop();
        // maxVideoBitrate is in bits per second: 250 * 1000 while stopped and 15000 * 1000 once
        // started again.
        assertEquals(250 * 1000, system.service.get().getTrackSelector().getParameters().maxVideoBitrate);
        detail.start().resume();
        assertEquals(15000 * 1000, system.service.get().getTrackSelector().getParameters().maxVideoBitrate);

        view.findViewById(R.id.go_to_home_btn).performClick();
        // The home button must start an intent with the home category.
        assertTrue(shadowOf(detail.get()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Back shows the controls first, then closes the dialog and stops the service.
        for (int i = 0; i < 2 && fragment.getDialog() != null && fragment.getDialog().isShowing(); i++) {
            fragment.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fragment.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            system.runFor(100);
        }
        assertTrue(shadowOf(system.service.get()).isStoppedBySelf());
        // The service connection must have been unbound exactly once.
        assertEquals(1, shadowOf(system.app).getUnboundServiceConnections().size());

        // Closed, the player no longer updates its EPG overlay.
        EpgRepository.getInstance().setChannels(Collections.singletonList(new EpgChannel("la1", new ArrayList<>(
                Collections.singletonList(new EpgProgram("Deportes", "Fútbol", "Deportes", now - 600, now + 1200))))));
        // Runs just over 30 s of looper and clock time; the title must still show the old
        // programme, not Deportes.
        system.runFor(30100);
        assertEquals("Telediario", ((TextView) view.findViewById(R.id.epg_title_tv)).getText().toString());
    }

    /**
     * Collects every TrackDialog in the activity's fragment manager, so a count above one means a
     * second dialog was added.
     */
    private static List<DialogFragment> trackDialogs(DetailChannelActivity activity) {
        List<DialogFragment> dialogs = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrackSelectionDialogs.TrackDialog) {
                dialogs.add((DialogFragment) fragment);
            }
        }
        return dialogs;
    }

    @Test
    public void radioPlaysInTheDetailScreenAndHandsOverToCast() throws Exception {
        system.addAacDecoder();
        String url = server.url("/hls/rne.m3u8");
        String mp3 = server.url("/radio/rne.mp3");
        // A RADIO channel with an HLS source first and an MP3 source second.
        DetailChannelActivity detail = system.open(PlaybackTestSupport.channel("rne", "RADIO", "Radio",
                new ChannelSource(url, "m3u8", "Directo", "Emisión en directo", "HLS"),
                new ChannelSource(mp3, "mp3", "MP3", "Emisión en MP3", "MP3"))).get();
        // The first source starts by itself, through the same service, into the detail screen's player view,
        // and the cast button shows with its controls.
        system.runUntil(() -> player() != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.media_route_button).getVisibility());
        // More than 6000 ms of position is needed, since the cast session starts 6 s behind the
        // local position.
        system.runUntil(() -> player() != null && player().getCurrentPosition() > 6000);
        assertSame(player(), ((PlayerView) detail.findViewById(R.id.channel_detail_exoplayer)).getPlayer());
        assertNotNull(server.requests.get("/hls/seg1.aac"));
        // Playback start is logged under EventTracker as type, channel name and URL joined by " |
        // ".
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(log -> log.msg.equals("RADIO | La 1 | " + url)));
        // The service is handed the channel's name: its notification shows it.
        Notification notification = shadowOf(system.app.getSystemService(NotificationManager.class)).getNotification(289);
        assertEquals("La 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // A cast session takes over 6 s behind the local position, as HLS by the URL, and the local player stops.
        detail.findViewById(R.id.media_route_button).performClick();
        CastPlayer castPlayer = ReflectionHelpers.getField(detail, "castPlayer");
        system.runUntil(() -> castPlayer.getCurrentMediaItem() != null);
        // The local position read at the hand-over may lag the stopped player's by the audio output's latency.
        assertEquals(player().getCurrentPosition() - 6000, castPlayer.getCurrentPosition(), 1000);
        assertEquals("application/x-mpegURL", castPlayer.getCurrentMediaItem().playbackProperties.mimeType);
        assertEquals(url, castPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
        // After the hand-over the local player is left idle.
        assertEquals(Player.STATE_IDLE, player().getPlaybackState());
        // Ends the first session before another source is chosen.
        MediaRouter.getInstance(system.app).unselect(MediaRouter.UNSELECT_REASON_STOPPED);

        // Another source casts its own stream, an MP3 one as MPEG audio.
        RecyclerView sources = detail.findViewById(R.id.channel_source_detail_rv);
        // Scrolling makes sure the second row is laid out so its view holder exists; runFor lets
        // the layout pass run.
        sources.scrollToPosition(1);
        system.runFor(100);
        // Selecting the MP3 row changes which source the next cast click sends.
        sources.findViewHolderForAdapterPosition(1).itemView.performClick();
        detail.findViewById(R.id.media_route_button).performClick();
        CastPlayer mp3Player = ReflectionHelpers.getField(detail, "castPlayer");
        // Waits until the cast item is the MP3 URL rather than the earlier HLS one.
        system.runUntil(() -> mp3Player.getCurrentMediaItem().playbackProperties.uri.toString().equals(mp3));
        assertEquals("audio/mpeg", mp3Player.getCurrentMediaItem().playbackProperties.mimeType);
        MediaRouter.getInstance(system.app).unselect(MediaRouter.UNSELECT_REASON_STOPPED);
    }
}
