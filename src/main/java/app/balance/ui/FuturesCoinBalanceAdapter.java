/*
 * Shows coin-margined futures balances in a RecyclerView. Each row has a summary (balance in coin
 * units, approximate fiat value, fiat price and its percent change) and a margin detail section
 * (balance, unrealized P&L, available margin, available to withdraw). Each amount is first rounded
 * to 8 decimal places as a BigDecimal and then truncated by a DecimalFormat whose pattern sets how
 * many digits appear. Whether the detail section is open is kept on the item itself: the expand
 * button flips that flag and asks RecyclerView to rebind the row, and bindItem reads the flag
 * back. updateItems swaps the contents of the adapter's own list and redraws every row.
 */
package app.balance.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.settings.UserPrefs;
import app.util.AppUtils;
import app.util.TradingConstants;

public class FuturesCoinBalanceAdapter extends RecyclerView.Adapter {

    /**
     * Child views are looked up once per inflated row; bindItem only sets their content and
     * visibility.
     */
    public static class FuturesCoinViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup titleView;
        public View containerView;
        public ImageView currencyIcon;
        public TextView currency;
        public TextView currencySymbol;
        public TextView balance;
        public TextView balanceFiat;
        public TextView fiatPrice;
        public TextView fiatIncrement;
        public ViewGroup marginView;
        public ViewGroup marginDetailView;
        public TextView expandMarginButton;
        public TextView balanceValueLabel;
        public TextView unrealizedPLValueLabel;
        public ViewGroup marginBottomView;
        public TextView availableMarginValueLabel;
        public TextView availableWithdrawLabel;
        public TextView availableWithdrawValueLabel;

        public FuturesCoinViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleView);
            containerView = itemView.findViewById(R.id.containerView);
            currencyIcon = itemView.findViewById(R.id.currency_icon);
            currency = itemView.findViewById(R.id.currency);
            currencySymbol = itemView.findViewById(R.id.currencySymbol);
            balance = itemView.findViewById(R.id.balance);
            balanceFiat = itemView.findViewById(R.id.balanceFiat);
            fiatPrice = itemView.findViewById(R.id.fiatPrice);
            fiatIncrement = itemView.findViewById(R.id.fiatIncrement);
            marginView = itemView.findViewById(R.id.marginView);
            marginDetailView = itemView.findViewById(R.id.marginDetailView);
            expandMarginButton = itemView.findViewById(R.id.expandMarginButton);
            balanceValueLabel = itemView.findViewById(R.id.balanceValueLabel);
            unrealizedPLValueLabel = itemView.findViewById(R.id.unrealizedPLValueLabel);
            marginBottomView = itemView.findViewById(R.id.marginBottomView);
            availableMarginValueLabel = itemView.findViewById(R.id.availableMarginValueLabel);
            availableWithdrawLabel = itemView.findViewById(R.id.availableWithdrawLabel);
            availableWithdrawValueLabel = itemView.findViewById(R.id.availableWithdrawValueLabel);
        }
    }

    /**
     * Receives the item of the row whose container view was tapped.
     */
    public interface CoinClickListener {
        void onCurrencyClick(CurrencyBalanceItem item);
    }

    private Context context;
    private String fiatCurrency;

    /**
     * Two-decimal, truncating, default-locale format shared by all rows for the fiat price line.
     */
    private DecimalFormat decimalFormat;

    private ArrayList items;

    private CoinClickListener listener;

    /**
     * Copies the caller's items into a list owned by the adapter; updateItems later refills this
     * same list, so the caller's list is never modified. A null list makes addAll throw.
     */
    public FuturesCoinBalanceAdapter(Context context, ArrayList items, String fiatCurrency) {
        super();

        this.context = context;

        this.items = new ArrayList<CurrencyBalanceItem>();
        this.items.addAll(items);

        this.fiatCurrency = fiatCurrency;

        decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.applyPattern("0.00");
    }

    /**
     * Fills the holder from the item at position and reinstalls both click handlers, so a recycled
     * row acts on the item it now shows.
     */
    public void bindItem(final FuturesCoinViewHolder holder, int position) {
        final CurrencyBalanceItem item = (CurrencyBalanceItem)items.get(position);

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onCurrencyClick(item);
                }
            }
        });

        // Icon key: the lowercased code, with an underscore before a leading digit and the "_w"
        // variants for EUR and USD in night mode. A missing path hides the icon.
        String currencyName = item.getCurrency().toLowerCase();
        if(currencyName != null && !currencyName.isEmpty() && Character.isDigit(currencyName.charAt(0) )) {
            currencyName = "_" + currencyName;

        }
        if(currencyName.equalsIgnoreCase("EUR") && UserPrefs.getInstance(context).isNightModeEnabled()) {
            currencyName = "eur_w";

        } else if(currencyName.equalsIgnoreCase("USD") && UserPrefs.getInstance(context).isNightModeEnabled()) {
            currencyName = "usd_w";
        }

        String icon_filepath = AppUtils.getCoinPngPath(currencyName, context);
        if(icon_filepath != null && !icon_filepath.isEmpty()) {
            Glide.with(context).load(icon_filepath).into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.currencyIcon.setVisibility(View.GONE);
        }

        String currency = item.getCurrency().toUpperCase();
        holder.currencySymbol.setText(currency);
        String currencyLong = item.getCurrencyLong();
        holder.currency.setText(currencyLong);


        // new BigDecimal(double) keeps the exact binary value, so setScale(8, HALF_DOWN) settles
        // it at 8 decimals before the truncating format cuts it. For example 0.3 is stored as
        // 0.29999999999999998889..., becomes 0.30000000 here and prints as "0.30" with pattern
        // "0.00".
        BigDecimal balancePrecise = new BigDecimal(item.getBalance()).setScale(8, RoundingMode.HALF_DOWN);
        DecimalFormat precisionDecimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        precisionDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Shows at least 4 and at most 6 decimals, truncated, so 1.2345678 prints as 1.234567 and
        // 2 as 2.0000; every detail amount uses it.
        precisionDecimalFormat.applyPattern("0.0000##");

        // currency balance
        DecimalFormat currentDecimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        currentDecimalFormat.setRoundingMode(RoundingMode.DOWN);

        // Summary decimals depend on the coin: XBT shows 2 to 6, ETH and BCH 2 to 4, and any other
        // coin exactly 2.
        if (currency.equalsIgnoreCase("XBT")) {
            currentDecimalFormat.applyPattern("0.00####");

        } else if (currency.equalsIgnoreCase("ETH")) {
            currentDecimalFormat.applyPattern("0.00##");

        } else if (currency.equalsIgnoreCase("BCH")) {
            currentDecimalFormat.applyPattern("0.00##");

        } else {
            currentDecimalFormat.applyPattern("0.00");
        }

        String balanceString = currentDecimalFormat.format(balancePrecise) + " " + currency;
        holder.balance.setText(balanceString);

        // fiat
        String fiatPrice2decimals = String.format(TradingConstants.DefaultLocale.defaultLocale, "%.2f", item.getBalanceFiat());
        // String.format with %.2f rounds half up instead of truncating, so this approximate value
        // can differ in its last digit from the truncated lines; 12.346 gives "(~12.35 " plus the
        // fiat code and ")".
        String fiatPriceString = "(~" + fiatPrice2decimals + " " + this.fiatCurrency + ")";
        holder.balanceFiat.setText(fiatPriceString);

        // fiat price
        String priceString = decimalFormat.format(item.getPriceFiat()) + " " + this.fiatCurrency;
        // Uses the shared two-decimal truncating field format, followed by the fiat code.
        holder.fiatPrice.setText(priceString);

        // Fiat increment color and arrow
        String increasedSign = (item.getPriceIncrement() > 0) ? "+" : "";
        String arrowSign = "";
        if(item.getPriceIncrement() > 0) {
            holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.positiveGreen));
            arrowSign = "▲";
        }
        else if(item.getPriceIncrement() < 0) {
            holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.negativeRed));
            arrowSign = "▼";
        }
        else {
            holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.textPrimaryColor));
        }
        String fiatIncrementExt = increasedSign + AppUtils.formatWithPrecision(
                item.getPriceIncrement(), true, false, 2) + "%" + " " + arrowSign;
        holder.fiatIncrement.setText(fiatIncrementExt);

        // expanded for margin details ------------------------------------------------------------
        // Balance value
        BigDecimal balanceValuePrecise = new BigDecimal(item.getBalance()).setScale(8, RoundingMode.HALF_DOWN);
        holder.balanceValueLabel.setText(precisionDecimalFormat.format(balanceValuePrecise));
        // Unrealized P&L
        BigDecimal unrealizedPLPrecise = new BigDecimal(item.getUnrealizedPNL()).setScale(8, RoundingMode.HALF_DOWN);
        holder.unrealizedPLValueLabel.setText(precisionDecimalFormat.format(unrealizedPLPrecise));
        // Available margin
        BigDecimal availableMarginPrecise = new BigDecimal(item.getAvailableMargin()).setScale(8, RoundingMode.HALF_DOWN);
        holder.availableMarginValueLabel.setText(precisionDecimalFormat.format(availableMarginPrecise));
        // Available withdraw
        BigDecimal availableWithdrawPrecise = new BigDecimal(item.getAvailableWithdraw()).setScale(8, RoundingMode.HALF_DOWN);
        holder.availableWithdrawValueLabel.setText(precisionDecimalFormat.format(availableWithdrawPrecise));

        // The withdraw label always ends in " XBTUSD", whatever the row's coin.
        holder.availableWithdrawLabel.setText(this.context.getString(R.string.available_withdraw_short) + " XBTUSD");

        // Restores the open or closed state stored on the item, so a recycled row never carries
        // another row's state; the button text swaps between the see-less and see-more strings.
        if(item.isExpanded()) {
            holder.expandMarginButton.setText(this.context.getString(R.string.see_less_info));
            holder.marginDetailView.setVisibility(View.VISIBLE);

        } else {
            holder.expandMarginButton.setText(this.context.getString(R.string.see_more_info));
            holder.marginDetailView.setVisibility(View.GONE);
        }
        holder.marginView.setVisibility(View.VISIBLE);

        // A tap changes the item rather than the view, then rebinds only this row;
        // getAdapterPosition is read at tap time because the row's position may have changed since
        // it was bound.
        holder.expandMarginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setExpanded(!item.isExpanded());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public FuturesCoinViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.balance_item_futures_coin_m_v1_row, null);

        return new FuturesCoinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((FuturesCoinViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public void setListener(CoinClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears and refills the adapter's own list with newList's item references, then rebinds all
     * rows; a null newList makes addAll throw after the old rows are already cleared.
     */
    public void updateItems(ArrayList newList) {
        items.clear();
        items.addAll(newList);

        notifyDataSetChanged();
    }
}
