/*
 * Drives the TV and radio list tabs through MainActivity the way a user would, with bottom
 * navigation, toolbar items, the filter dialog, search and row taps, and reads results back
 * through ListsFixture and PreferencesManager. Preferences stored before main() shape the first
 * layout, which is how each test sets up category and favourite states. setUp refills the
 * repository before every test because one test clears radioGroups.
 */
package app.radio;

import static app.radio.ListsFixture.idle;
import static app.radio.ListsFixture.main;
import static app.radio.ListsFixture.rows;
import static app.radio.ListsFixture.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import items.ChannelItem;
import lb.ChannelRepository;
import pelrovik.com.canalestdt.DetailChannelActivity;
import pelrovik.com.canalestdt.MainActivity;
import pelrovik.com.canalestdt.R;
import utils.PreferencesManager;

@RunWith(RobolectricTestRunner.class)
public class RadioFragmentTest {

    @Before
    public void setUp() {
        ListsFixture.fill();
    }

    /**
     * performIdentifierAction on this menu acts as a tap on the matching toolbar item.
     */
    private static Menu menu(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /** The toolbar's items as shown: the title each one shows, "" for an icon alone. */
    private static List<String> shownItems(MainActivity main) {
        List<String> shown = new ArrayList<>();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                ActionMenuView items = (ActionMenuView) toolbar.getChildAt(i);
                for (int j = 0; j < items.getChildCount(); j++) {
                    if (items.getChildAt(j) instanceof TextView) {
                        shown.add(((TextView) items.getChildAt(j)).getText().toString());
                    }
                }
            }
        }
        return shown;
    }

    private static int favouriteIcon(MainActivity main) {
        // Robolectric's shadow records which drawable resource the icon was built from, so the
        // heart state is compared as a resource id.
        return shadowOf(menu(main).findItem(R.id.action_favorites).getIcon()).getCreatedFromResId();
    }

    private static boolean messageShown(RadioFragment fragment, int titleId) {
        View message = fragment.getView().findViewById(R.id.f_main_message_ll);
        TextView title = fragment.getView().findViewById(R.id.f_main_message_title_tv);
        // Checks both visibility and title text, because the same views show the no-results and
        // the no-data messages.
        return message.getVisibility() == View.VISIBLE && title.getText().toString().equals(fragment.getString(titleId));
    }

    @Test
    public void gridShowsSelectedCategoriesWithFullWidthHeaders() {
        // Stored before the activity starts, so the first radio layout already leaves out this
        // category, while every TV category keeps the default of true.
        PreferencesManager.setCategorySelected("Clásica", false);
        MainActivity main = main();
        RadioFragment tv = tab(main, R.id.nav_tv_channels);
        assertTrue(tv instanceof TvFragment);
        assertEquals(Arrays.asList("#Generalistas", "La 1", "Antena 3", "#Noticias", "Canal 24 Horas"), rows(tv));
        GridLayoutManager grid = (GridLayoutManager) ((RecyclerView) tv.getView().findViewById(R.id.channel_main_rv)).getLayoutManager();
        // Position 0 is a header spanning the whole row; position 1 is a channel taking one span.
        assertEquals(grid.getSpanCount(), grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        RadioFragment radio = tab(main, R.id.nav_radio_channels);
        assertEquals(Arrays.asList("#Musicales", "Cadena Dial", "Los 40"), rows(radio));

        // After the lists are cleared, the test switches away and back so the radio tab is built
        // again from the empty repository.
        ChannelRepository.getInstance().radioGroups = null;
        tab(main, R.id.nav_tv_channels);
        RadioFragment empty = tab(main, R.id.nav_radio_channels);
        assertTrue(messageShown(empty, R.string.empty_no_data_title));
        // With no lists, favourites, filter and search run over nothing.
        android.view.MenuItem search = menu(main).findItem(R.id.action_search);
        // Search, favourites and filter each run over the empty list without throwing, and the
        // filter dialog still opens.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("Radio", false);
        idle();
        search.collapseActionView();
        menu(main).performIdentifierAction(R.id.action_favorites, 0);
        assertTrue(openFilter(main).isShowing());
        assertTrue(rows(empty).isEmpty());
    }

    /**
     * The wide-screen qualifier leaves room for the filter and search titles to show next to the
     * heart icon.
     */
    @Test
    @Config(qualifiers = "w640dp-h800dp")
    public void favouritesModeShowsOnlyThatTypesFavourites() {
        PreferencesManager.setTvFavorite("La 1", true);
        // This radio favourite names a channel that exists only in the TV lists, so the radio list
        // ends up with no favourite channel at all.
        PreferencesManager.setRadioFavorite("Antena 3", true);
        MainActivity main = main();
        RadioFragment tv = tab(main, R.id.nav_tv_channels);
        // One heart; filter and search show their titles.
        assertEquals(Arrays.asList("", "Filtrar", "Buscar"), shownItems(main));
        assertEquals(R.drawable.heart_outline, favouriteIcon(main));
        // With favourites on, headers disappear and only favourite rows remain, while the icon and
        // the stored flag both switch.
        menu(main).performIdentifierAction(R.id.action_favorites, 0);
        assertEquals(Arrays.asList("La 1"), rows(tv));
        assertEquals(R.drawable.heart, favouriteIcon(main));
        assertTrue(PreferencesManager.isShowingFavorites());

        RadioFragment radio = tab(main, R.id.nav_radio_channels);
        // The flag carries over to radio, where no channel is a favourite, so the no-results
        // message shows rather than no-data.
        assertTrue(messageShown(radio, R.string.empty_no_results_title));
        menu(main).performIdentifierAction(R.id.action_favorites, 0);
        // Turning favourites off brings back every category, Clásica included, since no category
        // was deselected in this test.
        assertEquals(Arrays.asList("#Musicales", "Cadena Dial", "Los 40", "#Clásica", "Radio Clásica"), rows(radio));
        assertEquals(View.GONE, radio.getView().findViewById(R.id.f_main_message_ll).getVisibility());
        assertEquals(R.drawable.heart_outline, favouriteIcon(main));
        assertFalse(PreferencesManager.isShowingFavorites());
    }

    private static AlertDialog openFilter(MainActivity main) {
        menu(main).performIdentifierAction(R.id.action_filter, 0);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static CheckBox box(AlertDialog dialog, int index) {
        LinearLayout filters = dialog.findViewById(R.id.filters_alert_filter_channel_ll);
        LinearLayout row = (LinearLayout) filters.getChildAt(1);
        // The boxes sit in two columns inside the filters layout's second child: index % 2 picks
        // the column and index / 2 the position in it, so index 1 is the first box of the second
        // column.
        return (CheckBox) ((LinearLayout) row.getChildAt(index % 2)).getChildAt(index / 2);
    }

    @Test
    public void filterDialogStoresBoxesInvertsAndCancels() {
        MainActivity main = main();
        RadioFragment tv = tab(main, R.id.nav_tv_channels);
        AlertDialog dialog = openFilter(main);
        assertEquals("Noticias", box(dialog, 1).getText().toString());
        // The neutral button turns both default-checked boxes off, and the dialog stays open for
        // the checks that follow.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertFalse(box(dialog, 0).isChecked());
        assertFalse(box(dialog, 1).isChecked());
        box(dialog, 1).setChecked(true);
        // Positive stores each box's state and rebuilds the list, leaving only the Noticias
        // category.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PreferencesManager.isCategorySelected("Generalistas"));
        assertTrue(PreferencesManager.isCategorySelected("Noticias"));
        assertEquals(Arrays.asList("#Noticias", "Canal 24 Horas"), rows(tv));

        dialog = openFilter(main);
        assertTrue(box(dialog, 1).isChecked());
        box(dialog, 1).setChecked(false);
        box(dialog, 0).setChecked(true);
        // Negative drops the changed boxes, so the stored values and the rows keep the earlier
        // choice.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(PreferencesManager.isCategorySelected("Noticias"));
        assertFalse(PreferencesManager.isCategorySelected("Generalistas"));
        assertEquals(Arrays.asList("#Noticias", "Canal 24 Horas"), rows(tv));
    }

    @Test
    public void searchIgnoresCaseSpacesAndAccentsAndCollapseRestores() throws InterruptedException {
        MainActivity main = main();
        RadioFragment radio = tab(main, R.id.nav_radio_channels);
        List<String> all = rows(radio);
        android.view.MenuItem search = menu(main).findItem(R.id.action_search);
        // The query differs from the wanted channel's name in case, spacing and accent, yet must
        // match that channel alone.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("RADIOcla sica", false);
        // Results arrive asynchronously, so the loop polls up to 200 times 10 ms, about two
        // seconds, until exactly one row shows.
        for (int i = 0; i < 200 && rows(radio).size() != 1; i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("Radio Clásica"), rows(radio));
        search.collapseActionView();
        // Collapsing the search restores the full list that was captured before searching.
        assertEquals(all, rows(radio));
    }

    @Test
    public void tapOpensDetailWithChannelAndType() {
        MainActivity main = main();
        for (int itemId : new int[]{R.id.nav_tv_channels, R.id.nav_radio_channels}) {
            RadioFragment fragment = tab(main, itemId);
            // Index 2 is the second channel of the first category, after the header at 0 and the
            // first channel at 1.
            String name = rows(fragment).get(2);
            ListsFixture.row(fragment, name).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(DetailChannelActivity.class.getName(), intent.getComponent().getClassName());
            ChannelItem item = (ChannelItem) intent.getSerializableExtra("pelrovik.com.canalestdt.CHANNEL_DETAIL");
            assertEquals(name, item.getChannel().getName());
            // CHANNEL_TYPE is "TV" or "RADIO" depending on the fragment class, and a tap sends
            // EXTRA_FIRST_OPTION as false.
            assertEquals(fragment instanceof TvFragment ? "TV" : "RADIO", intent.getStringExtra("pelrovik.com.canalestdt.CHANNEL_TYPE"));
            assertFalse(intent.getBooleanExtra("pelrovik.com.canalestdt.EXTRA_FIRST_OPTION", true));
        }
    }
}
