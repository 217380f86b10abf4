/*
 * Renders a mixed list of ListItem rows: each HeaderItem becomes a row_header title, and every
 * other item is bound as a ChannelItem in row_channel, showing its channel's name and a logo
 * loaded by Glide. The list is owned by the adapter and replaced whole through setItems.
 * getItemViewType picks the layout from the item's class and onBindViewHolder picks the binding
 * from the holder's class, so both must agree. A tap on a channel reaches the
 * ChannelClickListener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import items.ChannelItem;
import items.HeaderItem;
import items.ListItem;
import pelrovik.com.canalestdt.R;

/**
 * The channel grid: a full-width title row per category header and a logo with its name per channel.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CHANNEL = 1;

    private final Context context;
    private final ChannelClickListener listener;
    /**
     * The adapter's own list; setItems copies the caller's elements in, so later changes to the
     * caller's list object are not seen.
     */
    private final ArrayList<ListItem> items = new ArrayList<>();

    public interface ChannelClickListener {
        void onChannelClick(ChannelItem channelItem, boolean favouritePressed);
    }

    public ChannelAdapter(Context context, ChannelClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the rows; the new ones are reported as inserted from position 0.
     */
    public void setItems(ArrayList<ListItem> newItems) {
        int oldCount = items.size();
        items.clear();
        // Removal is reported before the insert so RecyclerView drops every old row; with 5 old
        // rows and 3 new ones this notifies removal of positions 0 to 4, then insertion of 0 to 2.
        notifyItemRangeRemoved(0, oldCount);
        items.addAll(newItems);
        notifyItemRangeInserted(0, items.size());
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof HeaderItem ? TYPE_HEADER : TYPE_CHANNEL;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.row_header, parent, false));
        }
        return new ChannelHolder(inflater.inflate(R.layout.row_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText(((HeaderItem) items.get(position)).getTitle());
            return;
        }
        // Every row that is not a HeaderItem must be a ChannelItem, or this cast throws.
        final ChannelItem item = (ChannelItem) items.get(position);
        ChannelHolder channelHolder = (ChannelHolder) holder;
        channelHolder.name.setText(item.getChannel().getName());
        // The placeholder shows while the logo loads and stays if loading fails.
        Glide.with(context).load(item.getChannel().getLogoUrl()).placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder).into(channelHolder.logo);
        channelHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row click never reports a favourite press, so the flag is always false here.
                listener.onChannelClick(item, false);
            }
        });
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderHolder(View view) {
            super(view);
            title = view.findViewById(R.id.row_header_title_tv);
        }
    }

    private static class ChannelHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;

        ChannelHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.row_channel_logo_iv);
            name = view.findViewById(R.id.row_channel_name_tv);
        }
    }
}
