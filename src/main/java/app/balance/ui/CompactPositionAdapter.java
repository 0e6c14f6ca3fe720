/*
 * Gives PositionAdapter the compact row layout and sends a row tap to the listener's onShowAt with
 * the row's current adapter position; the base class calls this only while a listener is set.
 */
package app.balance.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import java.util.ArrayList;

/**
 * The one-line positions list shown from the trading screen. Tapping a row shows the position's
 * open orders.
 */
public class CompactPositionAdapter extends PositionAdapter {

    public CompactPositionAdapter(Activity activity, ArrayList positions, boolean showCloseOptions) {
        super(activity, positions, showCloseOptions);
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any optional view this layout lacks is left null in the holder, and the base class then
        // skips wiring that button.
        return new PositionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.position_compact_row_rd, parent, false));
    }

    @Override
    protected void onRowClicked(OpenPositionResponse position, int adapterPosition) {
        listener.onShowAt(position, adapterPosition);
    }
}
