/*
 * Shows a list of EpgItem rows, one per programme, each inflated from item_epg and filled with the
 * title, a "start - end" clock span and the category. Lists are handed over through ListAdapter's
 * submitList, and DIFF decides which rows change. The clock text is formatted by one
 * SimpleDateFormat per adapter, in the device's default locale and time zone.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import items.EpgItem;
import pelrovik.com.canalestdt.R;

/**
 * A channel's EPG: title, time span and category of each programme.
 */
public class EpgAdapter extends ListAdapter<EpgItem, EpgAdapter.ViewHolder> {

    public interface EpgClickListener {
    }

    /**
     * Items match only when they are the same object, so a new list of equal but newly built items
     * redraws every row.
     */
    private static final DiffUtil.ItemCallback<EpgItem> DIFF = new DiffUtil.ItemCallback<EpgItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull EpgItem oldItem, @NonNull EpgItem newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull EpgItem oldItem, @NonNull EpgItem newItem) {
            return oldItem == newItem;
        }
    };

    private final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public EpgAdapter(EpgClickListener listener) {
        super(DIFF);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EpgItem item = getItem(position);
        holder.title.setText(item.getTitle());
        // Start and end times are in seconds and are scaled to milliseconds for Date; for example,
        // with the default time zone at UTC, start 3600 and end 5400 show as "01:00 - 01:30".
        holder.time.setText(timeFormat.format(new Date(item.getStartTime() * 1000)) + " - "
                + timeFormat.format(new Date(item.getEndTime() * 1000)));
        holder.category.setText(item.getCategory());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView category;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_epg_title_tv);
            time = view.findViewById(R.id.item_epg_time_tv);
            category = view.findViewById(R.id.item_epg_category_tv);
        }
    }
}
