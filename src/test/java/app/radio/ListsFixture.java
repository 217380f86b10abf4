package app.radio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lb.ChannelRepository;
import models.Channel;
import models.ChannelCategory;
import models.ChannelGroup;
import pelrovik.com.canalestdt.R;

/**
 * Sample lists in lb.ChannelRepository and a MainActivity-like host (toolbar + content frame) for the list tabs.
 */
class ListsFixture {

    static void fill() {
        ChannelRepository.getInstance().tvGroups = groups("TDT", "Generalistas", "La 1,Antena 3", "Noticias", "Canal 24 Horas");
        ChannelRepository.getInstance().radioGroups = groups("Radio", "Musicales", "Cadena Dial,Los 40", "Clásica", "Radio Clásica");
    }

    private static ArrayList<ChannelGroup> groups(String group, String... categoriesAndNames) {
        ArrayList<ChannelCategory> categories = new ArrayList<>();
        for (int i = 0; i < categoriesAndNames.length; i += 2) {
            ArrayList<Channel> channels = new ArrayList<>();
            for (String name : categoriesAndNames[i + 1].split(",")) {
                channels.add(new Channel(name, name, null, "web", "", "", new ArrayList<>()));
            }
            categories.add(new ChannelCategory(categoriesAndNames[i], channels));
        }
        return new ArrayList<>(Collections.singletonList(new ChannelGroup(group, categories)));
    }

    static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.create();
        activity.setContentView(R.layout.activity_main);
        activity.setSupportActionBar(activity.findViewById(R.id.toolbar));
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        controller.start().resume().visible();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid's rows as shown: "#title" for a header, the name for a channel. */
    static List<String> rows(Fragment fragment) {
        idle();
        RecyclerView recycler = fragment.getView().findViewById(R.id.channel_main_rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            rows.add(row instanceof TextView ? "#" + ((TextView) row).getText()
                    : ((TextView) row.findViewById(R.id.row_channel_name_tv)).getText().toString());
        }
        return rows;
    }

    static View row(Fragment fragment, String name) {
        ViewGroup recycler = fragment.getView().findViewById(R.id.channel_main_rv);
        return recycler.getChildAt(rows(fragment).indexOf(name));
    }
}
