/*
 * Exercises DetailChannelActivity as a user reaches it, either by tapping a row in MainActivity's
 * TV list after the sample lists load, or straight from an intent that carries a ChannelItem and a
 * type. The repository singletons outlive each test, so setUp clears the expired-session flag and
 * the guide channels. Each test then either loads data over the lists server or writes groups and
 * programmes directly. The tests cover the shown name, image, sources and guide, the guide's
 * scroll to the programme on air, the favourite toggle kept separately for TV and radio, the web
 * search from the name row, how each source format is routed on tap, and radio not starting a web
 * source on its own.
 */
package pelrovik.com.canalestdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import items.ChannelItem;
import lb.ChannelRepository;
import lb.EpgRepository;
import lb.SettingsPreferences;
import models.Channel;
import models.ChannelCategory;
import models.ChannelGroup;
import models.ChannelSource;
import nb.EpgChannel;
import nb.EpgProgram;
import server.ListsServer;
import utils.PreferencesManager;

/**
 * The fixed 360×760 dp screen decides how many source and guide rows get laid out, and the
 * index-based child reads and the scroll assertion depend on that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class DetailChannelActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The routing test leaves the session expired, which would otherwise keep blocking url
        // sources in later tests.
        ChannelRepository.getInstance().sessionExpired = false;
        // An empty guide list means each test starts with no programmes unless it loads or sets
        // them.
        EpgRepository.getInstance().setChannels(new ArrayList<EpgChannel>());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads the sample lists from the lists server, as the splash does. */
    private void loadSampleLists() throws Exception {
        // A one-element array lets the completion lambda set a flag that the loop can see.
        final boolean[] loaded = {false};
        ListsServer.start(8089);
        try {
            new ConfigLoader(app, new TextView(app), () -> loaded[0] = true).execute();
            // Polls up to 200 times at 50 ms each, about ten seconds, and idles the looper between
            // sleeps so the loader's callback can run. A timeout does not fail here; the
            // assertions that follow fail instead.
            for (int i = 0; i < 200 && !loaded[0]; i++) {
                idle();
                Thread.sleep(50);
            }
        } finally {
            ListsServer.stop();
        }
    }

    /** Taps the named channel in MainActivity's TV list. */
    private static Intent tapInTvTab(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView list = main.findViewById(R.id.channel_main_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.row_channel_name_tv);
            if (row != null && name.contentEquals(row.getText())) {
                list.getChildAt(i).performClick();
            }
        }
        // Reading the started intent consumes it, so a second read would return the next one.
        return shadowOf(main).getNextStartedActivity();
    }

    private static DetailChannelActivity open(Intent intent) {
        DetailChannelActivity activity = Robolectric.buildActivity(DetailChannelActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private DetailChannelActivity open(Channel channel, String type) {
        Intent intent = new Intent(app, DetailChannelActivity.class);
        // These two extras are what the activity is opened with, here a ChannelItem in
        // "Nacionales"/"Generalistas" and a type of "TV" or "RADIO".
        intent.putExtra("pelrovik.com.canalestdt.CHANNEL_DETAIL", new ChannelItem("Nacionales", "Generalistas", channel));
        intent.putExtra("pelrovik.com.canalestdt.CHANNEL_TYPE", type);
        return open(intent);
    }

    private static Channel channel(String id, String name, ChannelSource... sources) {
        return new Channel(id, name, "http://localhost/" + id + ".png", "TV", "General", "",
                new ArrayList<>(Arrays.asList(sources)));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsChannelSourcesAndEpgOfTheSampleLists() throws Exception {
        loadSampleLists();
        DetailChannelActivity activity = open(tapInTvTab("La 1"));

        assertEquals("La 1", text(activity.getWindow().getDecorView(), R.id.channel_name_detail_tv));
        assertNotNull(((ImageView) activity.findViewById(R.id.channel_image_detail_tv)).getDrawable());
        RecyclerView sources = activity.findViewById(R.id.channel_source_detail_rv);
        assertEquals("Directo", text(sources.getChildAt(0), R.id.item_source_label_tv));
        assertEquals("Página del canal", text(sources.getChildAt(1), R.id.item_source_description_tv));
        RecyclerView epg = activity.findViewById(R.id.channel_source_epg_rv);
        assertEquals("La hora de La 1", text(epg.getChildAt(1), R.id.item_epg_title_tv));
        assertEquals("Magacín", text(epg.getChildAt(1), R.id.item_epg_category_tv));
        // La 1 has programmes in the sample guide, so the no-guide message is gone. The channel
        // "a3", built with no sources, has none, so the message shows for it.
        assertEquals(View.GONE, activity.findViewById(R.id.channel_source_epg_no_epg_tv).getVisibility());

        DetailChannelActivity noEpg = open(channel("a3", "Antena 3"), "TV");
        assertEquals(View.VISIBLE, noEpg.findViewById(R.id.channel_source_epg_no_epg_tv).getVisibility());
    }

    @Test
    public void manySourcesLeaveTheGuideItsHeightScrolledToTheProgrammeOnAir() {
        // Times are in seconds. Slot i runs from now+i·1800 to now+(i+1)·1800 for i from -12 to
        // 11, so list position 12 ("Programa 0") is the one on air.
        long now = System.currentTimeMillis() / 1000;
        ArrayList<EpgProgram> programs = new ArrayList<>();
        for (int i = -12; i < 12; i++) {
            programs.add(new EpgProgram("Programa " + i, "", "Noticias", now + i * 1800, now + (i + 1) * 1800));
        }
        EpgRepository.getInstance().setChannels(Collections.singletonList(new EpgChannel("la1", programs)));
        // Eight sources fill much of the screen, and the test checks that the guide still gets a
        // positive height below them.
        ChannelSource[] sources = new ChannelSource[8];
        for (int i = 0; i < sources.length; i++) {
            sources[i] = new ChannelSource("https://example.com/la1/" + i, "web", "Fuente " + i, "", "");
        }
        ArrayList<Channel> channels = new ArrayList<>(Collections.singletonList(channel("la1", "La 1", sources)));
        ChannelRepository.getInstance().tvGroups = new ArrayList<>(Collections.singletonList(
                new ChannelGroup("TDT", new ArrayList<>(Collections.singletonList(new ChannelCategory("Generalistas", channels))))));

        DetailChannelActivity activity = open(tapInTvTab("La 1"));
        // At this point the image view's drawable comes from the placeholder resource.
        assertEquals(R.drawable.placeholder,
                shadowOf(((ImageView) activity.findViewById(R.id.channel_image_detail_tv)).getDrawable()).getCreatedFromResId());
        // Two seconds of looper time let the delayed layout and scrolling finish before positions
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView sourceList = activity.findViewById(R.id.channel_source_detail_rv);
        assertEquals("Fuente 0", text(sourceList.getChildAt(0), R.id.item_source_label_tv));
        RecyclerView epg = activity.findViewById(R.id.channel_source_epg_rv);
        assertTrue(epg.getHeight() > 0);
        // Position 12 being the first fully visible row means the guide scrolled the on-air
        // programme to its top.
        assertEquals(12, ((LinearLayoutManager) epg.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertEquals("Programa 0", text(epg.getLayoutManager().findViewByPosition(12), R.id.item_epg_title_tv));
    }

    private static MenuItem favourite(DetailChannelActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favorites);
    }

    @Test
    public void favouriteToggleFollowsIconAndStoredStateForTvAndRadio() {
        Channel channel = channel("la1", "La 1");
        DetailChannelActivity tv = open(channel, "TV");
        MenuItem item = favourite(tv);
        assertEquals(R.drawable.heart_outline, shadowOf(item.getIcon()).getCreatedFromResId());

        // Toggling on the TV screen stores a TV favourite only; the radio favourite for the same
        // name stays unset, and the icon switches to the filled heart.
        tv.onOptionsItemSelected(item);
        assertTrue(PreferencesManager.isTvFavorite("La 1"));
        assertFalse(PreferencesManager.isRadioFavorite("La 1"));
        assertEquals(R.drawable.heart, shadowOf(item.getIcon()).getCreatedFromResId());

        // The radio state is set directly, so the radio screen opens with a filled heart, and
        // toggling it clears only the radio favourite.
        PreferencesManager.setRadioFavorite("La 1", true);
        DetailChannelActivity radio = open(channel, "RADIO");
        item = favourite(radio);
        assertEquals(R.drawable.heart, shadowOf(item.getIcon()).getCreatedFromResId());
        radio.onOptionsItemSelected(item);
        assertFalse(PreferencesManager.isRadioFavorite("La 1"));
        assertEquals(R.drawable.heart_outline, shadowOf(item.getIcon()).getCreatedFromResId());
    }

    @Test
    public void tappingTheNameRowSearchesTheWebForTheName() {
        DetailChannelActivity activity = open(channel("sur", "Canal Sur Andalucía"), "TV");
        activity.findViewById(R.id.channel_url_detail_tv).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The name is form-encoded into the query: spaces become "+" and "í" becomes its UTF-8
        // bytes "%C3%AD".
        assertEquals("http://www.google.com/search?q=Canal+Sur+Andaluc%C3%ADa", search.getDataString());
    }

    /**
     * Scrolls first so the holder at that position exists before it is clicked. Returns null when
     * the tap starts no activity, and each call consumes the intent it returns.
     */
    private Intent tap(DetailChannelActivity activity, int position) {
        RecyclerView sources = activity.findViewById(R.id.channel_source_detail_rv);
        sources.scrollToPosition(position);
        idle();
        sources.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertWebViewer(Intent intent, String url, int isBrowser) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("CHANNEL_URL"));
        // A default of -1 makes a missing extra fail against the expected 0 or 1.
        assertEquals(isBrowser, intent.getIntExtra("IS_BROWSER", -1));
    }

    private static void assertView(Intent intent, String url, String pkg) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertEquals(pkg, intent.getPackage());
    }

    @Test
    public void sourcesRouteByFormatAndUrlAndOnlyWebOnesBeforeTheListsLoad() {
        // Binding VideoPlayerService returns that service's own binder, so an m3u8 tap can bind to
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoPlayerService.class),
                Robolectric.setupService(VideoPlayerService.class).onBind(null));
        DetailChannelActivity activity = open(channel("la1", "La 1",
                new ChannelSource("https://www.rtve.es/directo/la-1", "web", "Web", "", ""),
                new ChannelSource("https://embed.example.com/la1", "web_embed", "Embed", "", ""),
                new ChannelSource("https://www.youtube.com/watch?v=la1", "youtube", "YouTube", "", ""),
                new ChannelSource("https://example.com/la1/index.m3u8", "m3u8", "HD", "", ""),
                new ChannelSource("https://youtu.be/la1", "url", "Corto", "", ""),
                new ChannelSource("https://example.com/player", "url", "Otra", "", "")), "TV");
        String youtube = "com.google.android.youtube";

        // Under the default settings, a "web" source opens the in-app viewer with IS_BROWSER 1 and
        // "web_embed" opens it with 0. "youtube" opens a view intent aimed at the YouTube package.
        assertWebViewer(tap(activity, 0), "https://www.rtve.es/directo/la-1", 1);
        assertWebViewer(tap(activity, 1), "https://embed.example.com/la1", 0);
        assertView(tap(activity, 2), "https://www.youtube.com/watch?v=la1", youtube);
        // An m3u8 source starts no activity and plays in the player fragment instead.
        assertNull(tap(activity, 3));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ChannelPlayerFragment.TAG));
        // A "url" source pointing at youtu.be goes to the YouTube package, while any other url
        // opens a view intent with no package.
        assertView(tap(activity, 4), "https://youtu.be/la1", youtube);
        assertView(tap(activity, 5), "https://example.com/player", null);

        // With the internal browser off and the internal YouTube browser on, a web source opens
        // externally and a YouTube source opens in the viewer with IS_BROWSER 0.
        SettingsPreferences.getInstance().setValue("KEY_SETTINGS_INTERNAL_BROWSER", false);
        SettingsPreferences.getInstance().setValue("KEY_SETTINGS_INTERNAL_YOUTUBE_BROWSER", true);
        assertView(tap(activity, 0), "https://www.rtve.es/directo/la-1", null);
        assertWebViewer(tap(activity, 2), "https://www.youtube.com/watch?v=la1", 0);

        // With the session expired, the url source starts nothing, but the web source still opens.
        ChannelRepository.getInstance().sessionExpired = true;
        assertNull(tap(activity, 5));
        assertView(tap(activity, 0), "https://www.rtve.es/directo/la-1", null);
    }

    @Test
    public void radioDoesNotPlayAWebFirstSourceOnItsOwn() {
        open(channel("web", "Web", new ChannelSource("https://example.com/radio", "web", "Web", "", "")), "RADIO");
        // 100 ms of looper time gives any automatic start the chance to run; neither an activity
        // nor a service may start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
