/*
 * Base of the open-positions list adapters. It holds its own copy of the positions, fills each
 * row's texts through bind, and wires the row and its optional buttons to a PositionActionListener
 * set after construction. Subclasses choose the row layout in onCreateViewHolder and the meaning
 * of a row tap in onRowClicked. updateHolder rebinds a single row in place, while updateList swaps
 * the whole list. release drops the listener and the activity, so later taps do nothing.
 */
package app.balance.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.util.TradingConstants;

/**
 * The open positions list of OpenPositionsRDV6Fragment: one row a position with its market, side
 * and size, entry and mark prices and unrealised PnL. A row's tap opens the close form, its close
 * button routes the close, its margin button opens the margin transfer and its leverage opens the
 * leverage editor.
 */
public abstract class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.PositionViewHolder> {

    public interface PositionActionListener {
        void onShare(OpenPositionResponse position);
        void onDetails(OpenPositionResponse position);
        void onClose(OpenPositionResponse position, int location);
        void onStartClose(OpenPositionResponse position, int location);
        void onSelect(OpenPositionResponse position);
        void onShowAt(OpenPositionResponse position, int adapterPosition);
        void onOpenClose(OpenPositionResponse position, int adapterPosition);
    }

    public static class PositionViewHolder extends RecyclerView.ViewHolder {
        public TextView symbol;
        public TextView size;
        public TextView prices;
        public TextView pnl;
        public TextView leverage;
        public TextView closeButton;
        public TextView marginButton;

        /**
         * bind uses symbol, size, prices and pnl without null checks, so every row layout needs
         * those views; leverage, closeButton and marginButton may be absent.
         */
        public PositionViewHolder(View itemView) {
            super(itemView);
            symbol = itemView.findViewById(R.id.positionSymbol);
            size = itemView.findViewById(R.id.positionSize);
            prices = itemView.findViewById(R.id.positionPrices);
            pnl = itemView.findViewById(R.id.positionPnl);
            leverage = itemView.findViewById(R.id.positionLeverage);
            closeButton = itemView.findViewById(R.id.positionCloseButton);
            marginButton = itemView.findViewById(R.id.positionMarginButton);
        }
    }

    protected Activity activity;
    /**
     * A raw list whose entries must all be OpenPositionResponse, since binding casts each one.
     */
    protected ArrayList positions;
    protected boolean showCloseOptions;
    protected PositionActionListener listener;
    /**
     * Shared by every row: numbers use the default trading locale's symbols, no grouping and at
     * most eight decimals, so 12.3400 shows as "12.34", 3.0 as "3" and 0.123456789 as
     * "0.12345679".
     */
    private final DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);

    protected PositionAdapter(Activity activity, ArrayList positions, boolean showCloseOptions) {
        this.activity = activity;
        // A copy, so later changes to the caller's list do not reach the adapter until updateList.
        this.positions = positions != null ? new ArrayList(positions) : new ArrayList();
        this.showCloseOptions = showCloseOptions;
        format.setRoundingMode(RoundingMode.HALF_DOWN);
        format.applyPattern("0.########");
    }

    public void setListener(PositionActionListener listener) {
        this.listener = listener;
    }

    public void updateList(ArrayList positions) {
        this.positions = positions != null ? new ArrayList(positions) : new ArrayList();
        notifyDataSetChanged();
    }

    /** Rebinds a visible row in place with a fresh copy of its position. */
    public void updateHolder(OpenPositionResponse position, RecyclerView.ViewHolder holder) {
        // A row being removed or not yet laid out has adapter position -1 and is skipped, as is a
        // row past the end of the list.
        if (holder instanceof PositionViewHolder && holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < positions.size()) {
            positions.set(holder.getAdapterPosition(), position);
            // bind sets only the texts; the click handlers from onBindViewHolder still hold the
            // position object of the last full bind.
            bind((PositionViewHolder) holder, position);
        }
    }

    public void refreshHolder(OpenPositionResponse position, RecyclerView.ViewHolder holder) {
        updateHolder(position, holder);
    }

    public void rebindHolder(OpenPositionResponse position, RecyclerView.ViewHolder holder) {
        updateHolder(position, holder);
    }

    public void release() {
        listener = null;
        activity = null;
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    @Override
    public void onBindViewHolder(PositionViewHolder holder, int index) {
        final OpenPositionResponse position = (OpenPositionResponse) positions.get(index);
        bind(holder, position);
        // Handlers read the adapter position at tap time instead of using index, so a row that has
        // moved reports where it is now.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                onRowClicked(position, holder.getAdapterPosition());
            }
        });
        if (holder.closeButton != null) {
            // The close button shows only with showCloseOptions, and its tap goes to onClose.
            holder.closeButton.setVisibility(showCloseOptions ? View.VISIBLE : View.GONE);
            holder.closeButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClose(position, holder.getAdapterPosition());
                }
            });
        }
        if (holder.marginButton != null) {
            // The margin button selects the position through onSelect, the same call a reduced
            // detailed row's tap makes.
            holder.marginButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelect(position);
                }
            });
        }
        if (holder.leverage != null) {
            // Tapping the leverage text asks for onDetails.
            holder.leverage.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDetails(position);
                }
            });
        }
    }

    protected abstract void onRowClicked(OpenPositionResponse position, int adapterPosition);

    protected void bind(PositionViewHolder holder, OpenPositionResponse position) {
        holder.symbol.setText(position.getSymbol());
        // The sign comes from the side, not from the quantity: a sell of quantity -2.5 or 2.5
        // shows "-2.5", and a buy of 2.5 shows "+2.5".
        holder.size.setText((position.isBuy() ? "+" : "-") + format.format(Math.abs(position.getQuantity())));
        // Limit price, then mark price, for example "100 / 101.5".
        holder.prices.setText(format.format(position.getLimit()) + " / " + format.format(position.getMarkPrice()));
        holder.pnl.setText(format.format(position.getUnrealisedPnl()));
        if (holder.leverage != null) {
            holder.leverage.setText(position.getLeverage());
        }
    }
}
