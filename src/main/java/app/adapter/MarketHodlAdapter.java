/*
 * Renders a RecyclerView list of market summaries as rows showing a pair label, settle and
 * currency icons, a long currency name and a formatted last price. setItems supplies the list,
 * onCreateViewHolder inflates a row and caches its views in a HodlViewHolder, and onBindViewHolder
 * hands each row to bindItem, which fills the views and wires the clicks. Both the row and its
 * select button report the bound item to the listener given through setListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;

import java.util.ArrayList;

import app.settings.UserPrefs;
import app.util.AppUtils;

public class MarketHodlAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Raw list whose elements bindItem casts to MarketSummaryItem; it can be null after
     * setItems(null), and getItemCount then reports zero rows.
     */
    private ArrayList items;

    private OnHodlItemClickListener listener;

    public interface OnHodlItemClickListener {
        void onItemClick(MarketSummaryItem item);
    }

    public MarketHodlAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    public void setListener(OnHodlItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list appear only after another
     * notify call; notifyDataSetChanged rebinds every visible row.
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
    public HodlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_hodl_item_row, null);
        return new HodlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((HodlViewHolder) viewHolder, position);
    }

    public void bindItem(HodlViewHolder holder, int position) {
        final MarketSummaryItem item = (MarketSummaryItem) this.items.get(position);
        ExchangeInfoItem infoItem = item.getInfoItem();

        // The listener field is read at click time, so a listener set after binding still receives
        // clicks, and clicks do nothing while it is null.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MarketHodlAdapter.this.listener != null) {
                    MarketHodlAdapter.this.listener.onItemClick(item);
                }
            }
        });

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MarketHodlAdapter.this.listener != null) {
                    MarketHodlAdapter.this.listener.onItemClick(item);
                }
            }
        });

        String symbol = item.getTradingMarket();
        String symbolPair = item.getCurrency();
        // The trading market is appended only for non-futures markets with a non-empty trading
        // market. For example, currency BTC with market USDT shows "BTC/USDT", while a futures
        // market or a missing info item shows just "BTC".
        if (infoItem != null && !infoItem.isFuturesMode() && symbol != null && !symbol.isEmpty()) {
            symbolPair = symbolPair + "/" + symbol;
        }

        holder.symbol.setText(symbolPair);
        if (symbolPair != null) {

            // The settle icon shows only when the info item asks for it and a PNG path is found
            // for its settle currency. The other branches hide the view, so a recycled row does
            // not keep an earlier icon.
            if (infoItem != null && infoItem.isShowSettleCurrencyIcon() && holder.settleIcon != null) {
                String filepathSettle = AppUtils.getCoinPngPath(infoItem.getSettleCurrency(), this.context);
                if (filepathSettle != null && !filepathSettle.isEmpty()) {
                    Glide.with(this.context).load(filepathSettle).into(holder.settleIcon);
                    holder.settleIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.settleIcon.setVisibility(View.GONE);
                }
            } else {
                holder.settleIcon.setVisibility(View.GONE);
            }

            // Icon names are lowercase, and a name starting with a digit gets an underscore
            // prefix, e.g. "1abc" becomes "_1abc".
            String icon = item.getCurrency().toLowerCase();
            if (icon != null && !icon.isEmpty() && Character.isDigit(icon.charAt(0))) {
                icon = "_" + icon;
            }

            // In night mode the euro and dollar icons switch to their "_w" variants.
            if (icon.equalsIgnoreCase("EUR") && UserPrefs.getInstance(this.context).isNightModeEnabled()) {
                icon = "eur_w";
            } else if (icon.equalsIgnoreCase("USD") && UserPrefs.getInstance(this.context).isNightModeEnabled()) {
                icon = "usd_w";
            }

            // Names holding both an opening and a closing parenthesis pass through
            // AppUtils.stripParenthesized before the path lookup.
            if (icon.contains("(") && icon.contains(")")) {
                icon = AppUtils.stripParenthesized(icon);
            }
            String filepath = AppUtils.getCoinPngPath(icon, this.context);
            // A null or empty path hides the currency icon instead of leaving a recycled image
            // visible.
            if (filepath != null && !filepath.isEmpty()) {
                Glide.with(this.context).load(filepath).into(holder.currencyIcon);
                holder.currencyIcon.setVisibility(View.VISIBLE);
            } else {
                holder.currencyIcon.setVisibility(View.GONE);
            }
        } else {
            holder.currencyIcon.setVisibility(View.GONE);
        }

        String currency = item.getCurrencyLong();
        holder.currencyName.setText(currency);

        // The last price is formatted with the item's own maximum number of decimals.
        holder.priceText.setText(AppUtils.formatPrecision(item.getLast(), item.getPriceMaxDecimals()));
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binding does not repeat
     * findViewById.
     */
    public static class HodlViewHolder extends RecyclerView.ViewHolder {
        public View containerView;
        public TextView symbol;
        public TextView currencyName;
        public ImageView settleIcon;
        public ImageView currencyIcon;
        public TextView priceText;
        public TextView selectButton;

        public HodlViewHolder(View itemView) {
            super(itemView);
            this.containerView = itemView.findViewById(R.id.containerView);
            this.symbol = itemView.findViewById(R.id.symbol);
            this.currencyName = itemView.findViewById(R.id.currencyName);
            this.settleIcon = itemView.findViewById(R.id.currency_settle_icon);
            this.currencyIcon = itemView.findViewById(R.id.currencyIcon);
            this.priceText = itemView.findViewById(R.id.price);
            this.selectButton = itemView.findViewById(R.id.selectButton);
        }
    }
}
