/*
 * Shows a channel's sources as rows inflated from item_source, holding each SourceItem's label,
 * description and info, and reports a tapped row to the SourceClickListener given at construction.
 * The LayoutInflater is taken once from the constructor's context and reused for every row. Items
 * arrive through ListAdapter's submitList, and DIFF picks the rows to rebind.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import items.SourceItem;
import pelrovik.com.canalestdt.R;

/**
 * The sources of a channel's detail: label, description and info of each; a tap gives the item and its URL.
 */
public class SourceAdapter extends ListAdapter<SourceItem, SourceAdapter.ViewHolder> {

    public interface SourceClickListener {
        void onSourceClick(SourceItem item, String url);
    }

    /**
     * Two items match only when they are the same object, so a resubmitted list of new but equal
     * items rebinds every row.
     */
    private static final DiffUtil.ItemCallback<SourceItem> DIFF = new DiffUtil.ItemCallback<SourceItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull SourceItem oldItem, @NonNull SourceItem newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull SourceItem oldItem, @NonNull SourceItem newItem) {
            return oldItem == newItem;
        }
    };

    private final LayoutInflater inflater;
    /**
     * Called from row clicks without a null check, so it must be given.
     */
    private final SourceClickListener listener;

    public SourceAdapter(Context context, SourceClickListener listener) {
        super(DIFF);
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_source, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SourceItem item = getItem(position);
        holder.label.setText(item.getLabel());
        holder.description.setText(item.getDescription());
        holder.info.setText(item.getInfo());
        // The click listener is set again on every bind, so a recycled row always reports the item
        // it now shows; the URL is read from that item when the click happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSourceClick(item, item.getUrl());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView description;
        final TextView info;

        ViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.item_source_label_tv);
            description = view.findViewById(R.id.item_source_description_tv);
            info = view.findViewById(R.id.item_source_info_tv);
        }
    }
}
