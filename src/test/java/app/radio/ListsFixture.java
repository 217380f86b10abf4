/*
 * Helpers for the list-screen tests. fill puts fixed TV and radio groups into ChannelRepository
 * the same way ConfigLoader's onPostExecute does, main and tab bring MainActivity to a chosen
 * list, and rows and row read the RecyclerView back as text. Each reader runs the main looper
 * first, because fragment changes and list updates are posted there.
 */
package app.radio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import lb.ChannelRepository;
import models.Channel;
import models.ChannelCategory;
import models.ChannelGroup;
import pelrovik.com.canalestdt.MainActivity;
import pelrovik.com.canalestdt.R;

/**
 * Sample lists in lb.ChannelRepository as the splash leaves them, and the list tabs of MainActivity.
 */
class ListsFixture {

    static void fill() {
        // Each call gives one group: TV has "Generalistas" with two channels and "Noticias" with
        // one, and radio has "Musicales" with two and "Clásica" with one.
        ChannelRepository.getInstance().tvGroups = groups("TDT", "Generalistas", "La 1,Antena 3", "Noticias", "Canal 24 Horas");
        ChannelRepository.getInstance().radioGroups = groups("Radio", "Musicales", "Cadena Dial,Los 40", "Clásica", "Radio Clásica");
        ChannelRepository.getInstance().sessionExpired = false;
        ChannelRepository.getInstance().cachedSession = new HashMap<>();
        ChannelRepository.getInstance().cachedSession.put("tv", ChannelRepository.getInstance().tvGroups);
        ChannelRepository.getInstance().cachedSession.put("radio", ChannelRepository.getInstance().radioGroups);
    }

    private static ArrayList<ChannelGroup> groups(String group, String... categoriesAndNames) {
        ArrayList<ChannelCategory> categories = new ArrayList<>();
        // Arguments alternate a category name and its comma-joined channel names, so i steps by 2;
        // an odd count throws at i + 1.
        for (int i = 0; i < categoriesAndNames.length; i += 2) {
            ArrayList<Channel> channels = new ArrayList<>();
            for (String name : categoriesAndNames[i + 1].split(",")) {
                // The name also serves as the id; there is no logo, the type is "web", genre and
                // extra info are empty, and there are no sources.
                channels.add(new Channel(name, name, null, "web", "", "", new ArrayList<>()));
            }
            categories.add(new ChannelCategory(categoriesAndNames[i], channels));
        }
        return new ArrayList<>(Collections.singletonList(new ChannelGroup(group, categories)));
    }

    /** MainActivity as the app opens it after the splash, with the first-run prompt dismissed. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Dismisses the latest dialog, the first-run prompt, so that later getLatestDialog calls
        // in tests return only dialogs the tests open themselves.
        ShadowDialog.getLatestDialog().dismiss();
        return main;
    }

    /** Selects the bottom navigation's item and returns the list it shows. */
    static RadioFragment tab(MainActivity main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(itemId);
        idle();
        // The fragment in content_frame is cast to RadioFragment, so every list tab, TvFragment
        // included, must extend it.
        return (RadioFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's rows as shown: "#title" for a header, the name for a channel. */
    static List<String> rows(Fragment fragment) {
        idle();
        RecyclerView recycler = fragment.getView().findViewById(R.id.channel_main_rv);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so the result lists what is laid out, not the whole
        // adapter.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // Headers are bare TextViews and get a "#" prefix; for a channel row the text comes
            // from row_channel_name_tv.
            rows.add(row instanceof TextView ? "#" + ((TextView) row).getText()
                    : ((TextView) row.findViewById(R.id.row_channel_name_tv)).getText().toString());
        }
        return rows;
    }

    static View row(Fragment fragment, String name) {
        ViewGroup recycler = fragment.getView().findViewById(R.id.channel_main_rv);
        // The child index matches the row index because rows reads the same children in the same
        // order; an unknown name gives -1, and getChildAt returns null.
        return recycler.getChildAt(rows(fragment).indexOf(name));
    }
}
