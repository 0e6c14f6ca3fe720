/*
 * Renders a RecyclerView list of market summaries as a volume ranking. Each row shows its 1-based
 * position, a "currency-market" label, the volume, the last price with its market and a colored
 * percent change. setItems supplies the list in display order, onCreateViewHolder inflates a row
 * into a RankingVolumeViewHolder, and onBindViewHolder passes it to bindItem, which fills the
 * views and routes row clicks to the listener from setListener. bindItem always hides the currency
 * icon, currency symbol and BTC price views.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.util.AppUtils;
import app.util.TradingConstants;

public class MarketRankingVolumeAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList items;

    private OnRankingItemClickListener listener;

    /**
     * Decimal formats bound to the app's default locale; the constructor sets both to truncate
     * rather than round.
     */
    private DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);

    private DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);

    public interface OnRankingItemClickListener {
        void onItemClick(MarketSummaryItem item);
    }

    public MarketRankingVolumeAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();

        // With DOWN rounding and "0.00#######", a value keeps two to nine fraction digits: 1.5
        // gets two digits, and 0.123456789123 is cut to nine digits instead of being rounded.
        this.priceFormat.setRoundingMode(RoundingMode.DOWN);
        this.priceFormat.applyPattern("0.00#######");

        // "0.000" keeps exactly three fraction digits and truncates, so 2.71828 becomes 2.718.
        this.amountFormat.setRoundingMode(RoundingMode.DOWN);
        this.amountFormat.applyPattern("0.000");
    }

    public void setListener(OnRankingItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference, and its order decides the rank numbers shown in bindItem.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public RankingVolumeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_ranking_volume_item_row, null);
        return new RankingVolumeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((RankingVolumeViewHolder) viewHolder, position);
    }

    public void bindItem(RankingVolumeViewHolder holder, int position) {
        final MarketSummaryItem item = (MarketSummaryItem) this.items.get(position);

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MarketRankingVolumeAdapter.this.listener != null) {
                    MarketRankingVolumeAdapter.this.listener.onItemClick(item);
                }
            }
        });

        // The rank is the adapter position plus one, so position 0 shows "1" and the ranking
        // follows the order of the list given to setItems.
        String ranking = String.valueOf(position + 1);
        holder.rankingOrder.setText(ranking);
        if (item.getCurrency() != null) {
            String icon = item.getCurrency().toLowerCase();
            if (icon != null && !icon.isEmpty()) {
                Character.isDigit(icon.charAt(0));
            }
        }

        holder.currencyIcon.setVisibility(View.GONE);
        // The label joins currency and trading market with a hyphen, e.g. "ETH" and "BTC" give
        // "ETH-BTC".
        holder.currency.setText(item.getCurrency() + "-" + item.getTradingMarket());

        holder.currencySymbol.setVisibility(View.GONE);

        // The volume view is optional in the layout; the volume is written only when it exists.
        if (holder.volume != null) {
            String volumeFormatted = AppUtils.formatSimple(item.getVolume(), false);
            holder.volume.setText(volumeFormatted);
        }

        // The price text is the output of AppUtils.formatSimple followed by a space and the
        // trading market code.
        String price = AppUtils.formatSimple(item.getLast(), false) + " " + item.getTradingMarket();
        holder.price.setText(price);

        holder.priceBtc.setText("");
        holder.priceBtc.setVisibility(View.GONE);

        // Only a strictly positive change gets a "+" sign, and "%.2f" rounds to two decimals:
        // 3.456 shows "+3.46%", -1.2 shows "-1.20%" and 0 shows "0.00%".
        String increment = (item.getPriceIncrement() > 0.00 ? "+" : "") + String.format(TradingConstants.DefaultLocale.defaultLocale, "%.2f", item.getPriceIncrement()) + "%";
        holder.priceIncrement.setText(increment);
        // The color follows the raw value rather than the rounded text: 0.001 shows "+0.00%" in
        // the positive green, and only exactly zero uses black.
        if (item.getPriceIncrement() > 0.00) {
            holder.priceIncrement.setTextColor(ContextCompat.getColor(this.context, R.color.green_positive_increment));
        } else if (item.getPriceIncrement() < 0.00) {
            holder.priceIncrement.setTextColor(ContextCompat.getColor(this.context, R.color.red_negative_increment));
        } else {
            holder.priceIncrement.setTextColor(ContextCompat.getColor(this.context, R.color.black));
        }
    }

    /**
     * Holds the row's views, looked up once per inflated row; volume is null when the layout has
     * no such view, and bindItem checks for that.
     */
    public static class RankingVolumeViewHolder extends RecyclerView.ViewHolder {

        public View containerView;

        public TextView rankingOrder;
        public ImageView currencyIcon;
        public TextView currency;
        public TextView currencySymbol;
        public TextView volume;
        public TextView price;
        public TextView priceBtc;
        public TextView priceIncrement;

        public RankingVolumeViewHolder(View itemView) {
            super(itemView);

            this.containerView = itemView.findViewById(R.id.containerView);

            this.rankingOrder = itemView.findViewById(R.id.ranking_order);
            this.currencyIcon = itemView.findViewById(R.id.currency_icon);
            this.currency = itemView.findViewById(R.id.currency);
            this.currencySymbol = itemView.findViewById(R.id.currencySymbol);
            this.volume = itemView.findViewById(R.id.volume);
            this.price = itemView.findViewById(R.id.price);
            this.priceBtc = itemView.findViewById(R.id.priceBTC);
            this.priceIncrement = itemView.findViewById(R.id.priceIncrement);
        }
    }
}
