/*
 * Gives PositionAdapter the detailed row layout and decides what a row tap means from the reduced
 * flag fixed at construction.
 */
package app.balance.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import java.util.ArrayList;

/**
 * The positions list with every figure and the close button. Tapping a row opens its close form,
 * except in the reduced list, where it only selects the position.
 */
public class DetailedPositionAdapter extends PositionAdapter {

    /**
     * Fixed for the adapter's life; a screen that wants the other tap behaviour needs a new
     * adapter.
     */
    private final boolean reduced;

    public DetailedPositionAdapter(Activity activity, ArrayList positions, boolean reduced, boolean showCloseOptions) {
        super(activity, positions, showCloseOptions);
        this.reduced = reduced;
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PositionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.position_detailed_row_rd, parent, false));
    }

    @Override
    protected void onRowClicked(OpenPositionResponse position, int adapterPosition) {
        // Reduced rows hand the position to onSelect; full rows send it with its adapter position
        // to onOpenClose, and that position may be RecyclerView.NO_POSITION while the row is being
        // removed.
        if (reduced) {
            listener.onSelect(position);
        } else {
            listener.onOpenClose(position, adapterPosition);
        }
    }
}
