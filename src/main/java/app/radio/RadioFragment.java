/*
 * Shows the radio channel catalogue from ChannelRepository as a grid of category headers and
 * channel tiles, filtered by saved preferences. onCreateView binds the views, reads the
 * favorites-only flag and hands the repository groups to setGroups, which stores them and calls
 * applyFilters to rebuild listItems and push it into ChannelAdapter. The options menu toggles
 * favorites, opens a dialog that writes per-category selections to PreferencesManager, and runs a
 * text search through ChannelFilter, which narrows listItems without changing it. The searching
 * flag is shared by the search listeners, the filter and the span lookup, and tells the grid
 * whether adapter positions still line up with listItems.
 */
package app.radio;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pelrovik.com.canalestdt.DetailChannelActivity;
import pelrovik.com.canalestdt.R;

import adapters.ChannelAdapter;

import items.ChannelItem;
import items.HeaderItem;
import items.ListItem;

import lb.ChannelRepository;

import models.Channel;
import models.ChannelCategory;
import models.ChannelGroup;

import ob.DensityUtils;
import utils.EmptyStateUtils;
import ob.ImageUtils;
import utils.PreferencesManager;

public class RadioFragment extends Fragment {

    public static final String TAG = RadioFragment.class.getSimpleName();

    /**
     * True while ChannelFilter results are on screen; it is set inside performFiltering and
     * cleared only when the search action collapses. While true, the adapter holds a filtered
     * list, so positions in listItems no longer match adapter positions.
     */
    private boolean searching;

    private View rootView;
    private RecyclerView channelRecyclerView;
    private ChannelAdapter channelAdapter;
    private LinearLayout messageLayout;
    private ImageView messageIcon;
    private TextView messageTitle;
    private TextView messageDesc;

    /**
     * Single reused filter instance; each non-empty query passes through it to replace the adapter
     * contents.
     */
    private ChannelFilter channelFilter = new ChannelFilter();

    /**
     * Mirrors PreferencesManager.isShowingFavorites(); it is loaded in onCreateView and toggled by
     * the favorites menu item, which also writes it back.
     */
    private boolean favoritesOnly;

    /**
     * Selects both the data source and the favorites store: "TV" uses tvGroups and isTvFavorite,
     * while any other value, including this default, uses radioGroups and isRadioFavorite. It is
     * also sent to the detail activity.
     */
    protected String channelType = "RADIO";

    /**
     * Source data, replaced by setGroups; it starts empty, so applyFilters and the filter dialog
     * loop zero times before data arrives.
     */
    private ArrayList<ChannelGroup> channelGroups = new ArrayList<>();
    /**
     * Scratch reference overwritten while looping over groups in applyFilters and in the filter
     * dialog; it carries no state between calls.
     */
    private ArrayList<ChannelCategory> channelCategories;
    /**
     * Full, unsearched list last built by applyFilters; the span lookup and ChannelFilter both
     * read it by position.
     */
    private ArrayList<ListItem> listItems = new ArrayList<>();

    /**
     * Public no-argument constructor so the framework can recreate the fragment; newInstance
     * simply calls it.
     */
    public RadioFragment() {

    }

    /**
     * Rebuilds listItems from channelGroups in two modes. With favoritesOnly it emits a flat run
     * of favorite ChannelItems with no headers, ignoring category selection. Otherwise each
     * selected category contributes one HeaderItem followed by all of its channels. Example:
     * category A selected with 3 channels and category B not selected gives 4 items, header A and
     * then A's three channels.
     */
    private void applyFilters() {
        // Reiniciamos lista de items
        listItems = new ArrayList<>();
        // Recorremos las distintas categorias y sus canales
        for (int i = 0; i < channelGroups.size(); i++) {
            channelCategories = channelGroups.get(i).getCategories();
            for (int j = 0; j < channelCategories.size(); j++) {
                ArrayList<Channel> channels = channelCategories.get(j).getChannels();
                if (favoritesOnly) {
                    // Pintamos solo canales marcados como favoritos
                    for (int k = 0; k < channels.size(); k++) {
                        Channel channel = channels.get(k);
                        // The favorites lookup is keyed by channel name, so two channels with the
                        // same name share one favorite state.
                        if (channelType.equals("TV") ? PreferencesManager.isTvFavorite(channel.getName()) : PreferencesManager.isRadioFavorite(channel.getName())) {
                            listItems.add(new ChannelItem(channelGroups.get(i).getName(), channelCategories.get(j).getName(), channel));
                        }
                    }
                } else {
                    // Esta categoria ha sido seleccionada por el usuario
                    if (PreferencesManager.isCategorySelected(channelCategories.get(j).getName() + "")) {
                        // Anyadimos el header con el titulo de la categoría
                        listItems.add(new HeaderItem(channelCategories.get(j).getName()));
                        // Recorrer canales (favoritos y no-favoritos)
                        for (int k = 0; k < channels.size(); k++) {
                            Channel channel = channels.get(k);
                            // Anyadir channel
                            listItems.add(new ChannelItem(channelGroups.get(i).getName(), channelCategories.get(j).getName(), channel));
                        }
                    }
                }
            }
        }
        // An empty result, for example favorites mode with no favorites, replaces the grid with
        // the no-results message; otherwise the message is hidden.
        if (listItems.isEmpty()) {
            EmptyStateUtils.showNoResultsMessage(messageLayout, messageIcon, messageTitle, messageDesc);
            channelRecyclerView.setVisibility(View.GONE);
        } else {
            channelRecyclerView.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
        }

        // Anyadimos los itemes a la lista
        channelAdapter.setItems(listItems);
    }

    /**
     * Accepts the repository groups. A null or empty list keeps the previous channelGroups and
     * shows the no-data message instead of building items. Must run after initViews, because it
     * touches the recycler view and, through applyFilters, the adapter.
     */
    private void setGroups(ArrayList<ChannelGroup> channelGroups) {
        // Comprobamos que lleguen channelGroups y sean distintos a null
        if (channelGroups != null && !channelGroups.isEmpty()) {
            channelRecyclerView.setVisibility(View.VISIBLE);
            // Actualizamos lista de grupos de canales
            this.channelGroups = channelGroups;
            applyFilters();
        } else {
            EmptyStateUtils.showNoDataMessage(messageLayout, messageIcon, messageTitle, messageDesc);
        }
    }

    public static RadioFragment newInstance() {
        return new RadioFragment();
    }

    /**
     * Trata el funcionamiento de la option del menu de favoritos
     *
     * @param isFavorites indica si se estan mostrando canales favoritos o no
     * @param favoriteBtn el boton que se esta tocando (el elemento menu)
     */
    private void updateFavoriteIcon(boolean isFavorites, MenuItem favoriteBtn) {
        if (isFavorites) {
            // Vamos a pasar a mostrar canales normales
            favoriteBtn.setIcon(R.drawable.heart);
        } else {
            // Vamos a pasar a mostrar favoritos
            favoriteBtn.setIcon(R.drawable.heart_outline);
        }
    }

    /**
     * Binds the message views and the grid. Must run after rootView is inflated and before any
     * call to applyFilters, which uses channelRecyclerView, messageLayout and channelAdapter.
     */
    private void initViews() {
        // Obtenemos los distintos elementos de la vista
        messageLayout = rootView.findViewById(R.id.f_main_message_ll);
        messageIcon = rootView.findViewById(R.id.f_main_message_iv);
        messageTitle = rootView.findViewById(R.id.f_main_message_title_tv);
        messageDesc = rootView.findViewById(R.id.f_main_message_desc_tv);
        channelRecyclerView = rootView.findViewById(R.id.channel_main_rv);
        // Preparamos el adaptador de canales
        channelAdapter = new ChannelAdapter(getContext(), new ChannelAdapter.ChannelClickListener() {
            @Override
            public void onChannelClick(ChannelItem channelItem, boolean favouritePressed) {
                // A tile click opens the detail screen without requesting the player, so
                // EXTRA_FIRST_OPTION is sent as false.
                openChannel(channelItem, false);
            }
        });
        // When the adapter reports items inserted at the very start, the grid jumps back to the
        // top so a new list is seen from its first row; inserts elsewhere leave the scroll
        // position alone.
        channelAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (positionStart == 0)
                    if (channelRecyclerView.getLayoutManager() != null)
                        channelRecyclerView.getLayoutManager().scrollToPosition(0);
            }
        });
        // Preparamos LayoutManager y lo asociamos a los channels
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), DensityUtils.getColumnCount(getContext()));
        // Headers take the full row width, the column count from DensityUtils, while channels take
        // DensityUtils.getItemSpan().
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads listItems by position, which only matches the adapter when no
                // search is active. During a search the adapter holds ChannelFilter's list, which
                // has no headers, so every cell gets the item span. The size check covers
                // positions beyond the end of listItems.
                if (!searching && listItems != null && listItems.size() > position) {
                    if (listItems.get(position) instanceof HeaderItem) {
                        // Titulo de categoria
                        return DensityUtils.getColumnCount(getContext());
                    } else {
                        // Channel
                        return DensityUtils.getItemSpan();
                    }
                }
                return DensityUtils.getItemSpan();
            }
        });
        channelRecyclerView.setLayoutManager(layoutManager);
        channelRecyclerView.setAdapter(channelAdapter);
    }

    private void initExtras() {
    }

    /**
     * Packs the clicked ChannelItem, channelType and the launchPlayer flag into the intent extras
     * that DetailChannelActivity receives.
     */
    private void openChannel(ChannelItem channelItem, boolean launchPlayer) {
        // Lanzar actividad de detalle del canal
        Intent intent = new Intent(getActivity(), DetailChannelActivity.class);
        intent.putExtra("pelrovik.com.canalestdt.CHANNEL_DETAIL", channelItem);
        intent.putExtra("pelrovik.com.canalestdt.CHANNEL_TYPE", channelType);
        intent.putExtra("pelrovik.com.canalestdt.EXTRA_FIRST_OPTION", launchPlayer);
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_radio, menu);
        MenuItem favoriteBtn = menu.findItem(R.id.action_favorites);
        MenuItem filterBtn = menu.findItem(R.id.action_filter);
        MenuItem searchBtn = menu.findItem(R.id.action_search);

        MenuItem downBtn = menu.findItem(R.id.action_down);

        // The down action is shown only when the device runs in television UI mode.
        downBtn.setVisible(((UiModeManager) getContext().getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);

        downBtn.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            // Moves focus to the TV channels navigation view in the hosting activity. Returning
            // false leaves the click unconsumed, so onOptionsItemSelected still receives it and
            // passes it to super.
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Redirigir el focus a la navegacion de canales de TV
                getActivity().findViewById(R.id.nav_tv_channels).requestFocus();
                return false;
            }
        });

        // Expanding is always allowed. Collapsing clears the searching flag and calls
        // applyFilters, which rebuilds listItems and replaces the filtered adapter contents with
        // the full list.
        searchBtn.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                searching = false;
                applyFilters();
                return true;
            }
        });

        // The icons are tinted only when a context is available to resolve the tint.
        if (getContext() != null) {
            searchBtn.setIcon(ImageUtils.tintIcon(getContext(), searchBtn.getIcon()));
            filterBtn.setIcon(ImageUtils.tintIcon(getContext(), filterBtn.getIcon()));
        }
        // The favorites icon reflects the flag loaded in onCreateView, so it matches the list from
        // the first draw.
        updateFavoriteIcon(favoritesOnly, favoriteBtn);

        SearchView searchView = (SearchView) searchBtn.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty query is not filtered, so deleting all the text keeps the last filtered
                // results on screen until the search is collapsed. Returning false leaves the
                // SearchView's default handling in place.
                if (channelFilter != null && !s.equals("")) {
                    channelFilter.filter(s);
                }
                return false;
            }
        });
    }

    /**
     * Order matters: favoritesOnly must be read before setGroups runs applyFilters, and initViews
     * must come before setGroups because both the empty-state path and applyFilters use the views
     * and the adapter. channelType picks tvGroups for "TV" and radioGroups otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize views
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Permitir la forma option menu
        setHasOptionsMenu(true);
        // Desactivar el modo busqueda
        searching = false;
        // Cargar preferencia de mostrar solo favoritos
        favoritesOnly = PreferencesManager.isShowingFavorites();
        // Inicializar vistas
        initViews();
        // Inicializar vistas extras
        initExtras();
        // Insertar canales
        setGroups(channelType.equals("TV") ? ChannelRepository.getInstance().tvGroups : ChannelRepository.getInstance().radioGroups);
        // Devolvemos la vista
        return rootView;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // Handles the favorites toggle and the category filter dialog; search and the down action
        // are handled by their own listeners and reach only the default branch.
        switch (menuItem.getItemId()) {
            // Ha tocado el boton de favoritos
            case R.id.action_favorites:
                // Invertimos el estado de mostrar favoritos
                favoritesOnly = !favoritesOnly;
                // Actualizar item del menu
                updateFavoriteIcon(favoritesOnly, menuItem);
                // Actualizar en las Preferencias Compartidas el estado de los canales a mostrar
                PreferencesManager.setShowingFavorites(favoritesOnly);
                // Imprimimos con los nuevos filtros
                applyFilters();
                return true;
            // Ha tocado el boton de filtrado
            case R.id.action_filter:
                // Comprobamos que el contexto no sea nulo. Si no lo hacemos nos da error al crear el AlerDialog
                if (getContext() != null) {
                    // Generar alerta de filtrado de categorias
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // Obtenemos el inflater de la actividad
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    // Guardamos en LayoutBase el contenido del AlertDialog
                    View layoutBase = inflater.inflate(R.layout.alert_filter_channels, null);
                    // Obtenemos punteros a views
                    LinearLayout filters = layoutBase.findViewById(R.id.filters_alert_filter_channel_ll);
                    // Recorremos los grupos de canales
                    for (int i = 0; i < channelGroups.size(); i++) {
                        // Each group becomes a header TextView followed by a row of two
                        // equal-width columns of category checkboxes, all appended to filters in
                        // that order. The OK handler relies on this header, row, column and
                        // checkbox nesting.
                        channelCategories = channelGroups.get(i).getCategories();
                        // Generamos el texto del header
                        TextView header = new TextView(getActivity());
                        // Insertamos nombre del channelGroup
                        header.setText(channelGroups.get(i).getName());
                        // Anyadir datos a header
                        header.setTextSize(18);
                        header.setPadding(0, 0, 0, 0);
                        header.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                        // Generamos parametros
                        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Segun posicion se usara un estilo u otro
                        if (i == 0) {
                            // The first header gets no top margin and later ones get 20 pixels to
                            // separate the groups; the text size 18 set above is in sp.
                            headerParams.setMargins(0, 0, 0, 10);
                        } else {
                            headerParams.setMargins(0, 20, 0, 10);
                        }
                        // Asociamos parametros y los anyadimos
                        header.setLayoutParams(headerParams);
                        filters.addView(header);
                        // Generamos layout para row
                        LinearLayout row = new LinearLayout(getContext());
                        row.setLayoutParams(new LinearLayout.LayoutParams(GridLayout.LayoutParams.MATCH_PARENT, GridLayout.LayoutParams.WRAP_CONTENT));
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        // Crear los distintos layout
                        LinearLayout left = new LinearLayout(getContext());
                        // Zero width with weight 1 on both columns makes them split the row
                        // evenly.
                        left.setLayoutParams(new LinearLayout.LayoutParams(0, GridLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                        left.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout right = new LinearLayout(getContext());
                        right.setLayoutParams(new LinearLayout.LayoutParams(0, GridLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                        right.setOrientation(LinearLayout.VERTICAL);
                        // Recorremos las categorias
                        for (int j = 0; j < channelCategories.size(); j++) {
                            // Obtenemos estado del CheckBox
                            boolean isSelected = PreferencesManager.isCategorySelected(channelCategories.get(j).getName());
                            // Generar CheckBox y rellenar sus datos
                            CheckBox field = new CheckBox(getActivity());
                            // The checkbox text is the category name, which is also the preference
                            // key that the OK button writes back.
                            field.setText(channelCategories.get(j).getName());
                            field.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                            field.setChecked(isSelected);
                            field.setMaxLines(1);
                            // Definir parametros y anyadir a filtro
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            params.gravity = Gravity.NO_GRAVITY;
                            // Categories alternate between the columns by index: with five
                            // categories, indices 0, 2 and 4 go left and 1 and 3 go right.
                            field.setLayoutParams(params);
                            // Insertar campos en el layout correspondiente
                            if (j % 2 == 0) {
                                // Izquierda
                                left.addView(field);
                            } else {
                                // Derecha
                                right.addView(field);
                            }
                        }
                        // Anyadir layout left y right al row
                        row.addView(left);
                        // A group with a single category leaves the right column empty, so that
                        // column is not added and the left one fills the row.
                        if (right.getChildCount() > 0)
                            row.addView(right);
                        // Anyadir row
                        filters.addView(row);
                    }

                    // Anyadir vista al Dialog
                    builder.setView(layoutBase);
                    // Creamos los distintos botones del dialogo
                    builder.setPositiveButton(R.string.alert_dialog_ok, null);
                    // Cancel keeps the default behaviour and just dismisses, so checkbox changes
                    // are discarded.
                    builder.setNegativeButton(R.string.alert_dialog_cancel, null);
                    builder.setNeutralButton(R.string.alert_dialog_neutral, null);
                    // Creamos el AlertDialog
                    final AlertDialog dialog = builder.create();
                    // Button handlers are attached in onShow because getButton returns the buttons
                    // only once the dialog exists. A click listener set directly on a button
                    // replaces the default handling that would dismiss the dialog.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Recorremos las views
                                    for (int i = 0; i < filters.getChildCount(); i++) {
                                        // Walks the filters container: header TextViews are
                                        // skipped, each row is opened, then each column, and every
                                        // CheckBox saves its checked state under its text as the
                                        // category name. applyFilters runs after each checkbox, so
                                        // the list is rebuilt once per category and ends in the
                                        // same state as a single rebuild after all writes.
                                        if (filters.getChildAt(i) instanceof LinearLayout) {
                                            // Obtenemos el LinearLayout contenedor
                                            LinearLayout group = (LinearLayout) filters.getChildAt(i);
                                            // Obtenemos los layout left y right
                                            for (int j = 0; j < group.getChildCount(); j++) {
                                                if (group.getChildAt(j) instanceof LinearLayout) {
                                                    // Generamos layout left
                                                    LinearLayout field = (LinearLayout) group.getChildAt(j);
                                                    for (int k = 0; k < field.getChildCount(); k++) {
                                                        if (field.getChildAt(k) instanceof CheckBox) {
                                                            // Obtenemos datos generales del CheckBox
                                                            CheckBox fieldCheck = (CheckBox) field.getChildAt(k);
                                                            // Actualizamos el SharedPreference
                                                            PreferencesManager.setCategorySelected(fieldCheck.getText() + "", fieldCheck.isChecked());
                                                            // Actualizamos lista
                                                            applyFilters();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Dismissed by hand, since this listener replaced the default
                                    // one.
                                    dialog.dismiss();
                                }
                            });

                            Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                            // Inverts every checkbox in the dialog without saving anything; the
                            // dialog stays open, so the user can adjust the result and then press
                            // OK.
                            neutralButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Recorremos las views
                                    for (int i = 0; i < filters.getChildCount(); i++) {
                                        if (filters.getChildAt(i) instanceof LinearLayout) {
                                            // Obtenemos el LinearLayout contenedor
                                            LinearLayout group = (LinearLayout) filters.getChildAt(i);
                                            // Obtenemos los layout left y right
                                            for (int j = 0; j < group.getChildCount(); j++) {
                                                if (group.getChildAt(j) instanceof LinearLayout) {
                                                    // Generamos layout left
                                                    LinearLayout field = (LinearLayout) group.getChildAt(j);
                                                    for (int k = 0; k < field.getChildCount(); k++) {
                                                        if (field.getChildAt(k) instanceof CheckBox) {
                                                            // Obtenemos datos generales del CheckBox
                                                            CheckBox fieldCheck = (CheckBox) field.getChildAt(k);
                                                            // Invertimos el estado del CheckBox
                                                            fieldCheck.setChecked(!fieldCheck.isChecked());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });
                    dialog.show();
                }
                return true;
            default:
                // Any other item, including the down action, goes to the default handling.
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows on return without rebuilding listItems, so which items are listed is
        // not recomputed here; the null check skips the call if initViews has not run.
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Narrows the channels in listItems by name and hands the result to the adapter, leaving
     * listItems intact so that collapsing the search can restore it.
     */
    private class ChannelFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            // Query and names get the same normalization, lower-casing, trimming and space
            // removal, so spacing and case are ignored. A query "La 1" becomes "la1" and matches a
            // name that reduces to "la1hd", provided normalizeText leaves these characters
            // unchanged.
            String filter = ImageUtils.normalizeText(charSequence.toString()).toLowerCase().trim().replace(" ", "");
            // Set here, on the Filter's worker thread, before the results are published; the span
            // lookup reads it on the UI thread.
            searching = true;
            ArrayList<ListItem> filterList = new ArrayList<>();
            // Only ChannelItems are tested and headers are dropped, so search results form a flat
            // list. The search covers only the current listItems, meaning what favorites mode or
            // category selection already let through.
            for (int i = 0; i < listItems.size(); i++) {
                if (listItems.get(i) instanceof ChannelItem) {
                    ChannelItem channel = (ChannelItem) listItems.get(i);
                    String channelName = ImageUtils.normalizeText(channel.getChannel().getName()).toLowerCase().trim().replace(" ", "");
                    if (channelName.contains(filter))
                        filterList.add(channel);
                }
            }
            filterResults.values = filterList;
            filterResults.count = filterList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread and replaces the adapter contents with the filtered list; the
            // cast matches the ArrayList<ListItem> built in performFiltering.
            channelAdapter.setItems((ArrayList<ListItem>) filterResults.values);
        }
    }

}
