/*
 * A RecyclerView adapter that inflates the platform's two-line row and fills text1 and text2 from
 * the item at the bound position through the two functions. It keeps the caller's list by
 * reference, so the count and the contents always follow that list.
 */
package app.common;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.Function;

/**
 * A list of two-line rows (android's simple_list_item_2): each item's first and second line are
 * read from it by the two functions. The list is the caller's: it tells of changes as usual.
 */
public class TwoLineAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items;
    private final Function<T, String> first;
    private final Function<T, String> second;

    public TwoLineAdapter(List<T> items, Function<T, String> first, Function<T, String> second) {
        this.items = items;
        this.first = first;
        this.second = second;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An anonymous subclass because RecyclerView.ViewHolder is abstract; it caches no views,
        // so every bind looks both text views up again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position must still be valid in the caller's list at bind time, which holds as long
        // as each change is followed by its notify call.
        T item = items.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(first.apply(item));
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(second.apply(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
