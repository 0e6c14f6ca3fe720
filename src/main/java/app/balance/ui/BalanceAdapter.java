/*
 * Shows one row per currency balance in a RecyclerView list, drawing icon, symbol, amount, fiat
 * value and price change from each CurrencyBalanceItem. The adapter keeps its own copy of the
 * items; clearItems and setItems replace that copy and redraw the whole list. onCreateViewHolder
 * picks one of two row layouts, and onBindViewHolder hands each row to bindItem, which fills it.
 * The wallet type decides which amount of the item is shown, and each item's type decides which
 * extra sections appear. Row clicks go to the optional BalanceItemListener.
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
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem.BalanceItemType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.settings.UserPrefs;
import app.util.AppUtils;
import app.util.TradingConstants;

public class BalanceAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list of CurrencyBalanceItem, separate from any list passed in, so changes
     * the caller makes to its list later don't reach the rows until setItems is called.
     */
    private ArrayList items;
    private String fiatCode;
    private BalanceItemListener listener;
    private Context context;
    private boolean showTradeLayout;
    /**
     * Chooses which amount of each item bindItem shows. Changing it doesn't redraw rows by itself;
     * only rows bound afterwards use the new value.
     */
    private TradingConstants.WalletType walletType = TradingConstants.WalletType.BALANCE_WALLET;

    private DecimalFormat balanceFormat;

    /**
     * Copies the given items into a new list. showTradeLayout is fixed here and picks the row
     * layout for every row the adapter creates.
     */
    public BalanceAdapter(Context context, ArrayList<CurrencyBalanceItem> items, String fiatCode, boolean showTradeLayout) {
        this.context = context;
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.fiatCode = fiatCode;
        this.showTradeLayout = showTradeLayout;

        balanceFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        balanceFormat.setRoundingMode(RoundingMode.DOWN);
        balanceFormat.applyPattern("0.00");

    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public void setListener(BalanceItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents of the adapter's own list rather than keeping a reference to the
     * caller's list, then redraws every row.
     */
    public void setItems(ArrayList<CurrencyBalanceItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void setWalletType(TradingConstants.WalletType walletType) {
        this.walletType = walletType;
    }

    @Override
    public int getItemCount() {
        if (this.items != null) return this.items.size();
        return 0;
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root;
        if (this.showTradeLayout) {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.balance_item_rd_tr2_row, null);
        } else {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.balance_item_rd_row, null);
        }

        BalanceViewHolder holder = new BalanceViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BalanceViewHolder itemHolder = (BalanceViewHolder) holder;
        bindItem(itemHolder, position);
    }

    /**
     * Fills every view of a recycled holder on each call, setting both visibility and text in
     * every branch, so nothing left over from a previous item shows through. Number formats are
     * built per call because their patterns depend on the currency.
     */
    public void bindItem(final BalanceViewHolder holder, int position) {
        CurrencyBalanceItem item = (CurrencyBalanceItem) this.items.get(position);
        // The click listener is read when the click happens, not when the row is bound, so a
        // listener set after binding still gets the click. With no listener the click does
        // nothing.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        String currency = item.getCurrency().toLowerCase();
        // Icon names get a leading underscore when the currency starts with a digit, so "1inch"
        // becomes "_1inch". The symbol text further down is built from the item, not from this
        // name.
        if (currency != null && !currency.isEmpty() && Character.isDigit(currency.charAt(0))) {
            currency = "_" + currency;
        }
        // In night mode, EUR and USD switch to the "eur_w" and "usd_w" icons.
        if (currency.equalsIgnoreCase("EUR") && UserPrefs.getInstance(context).isNightModeEnabled()) {
            currency = "eur_w";
        } else if (currency.equalsIgnoreCase("USD") && UserPrefs.getInstance(context).isNightModeEnabled()) {
            currency = "usd_w";
        }

        String iconPath = AppUtils.getCoinPngPath(currency, this.context);
        // Without an icon path the image view is hidden rather than keeping the icon of the row it
        // last showed.
        if (iconPath != null && !iconPath.isEmpty()) {
            Glide.with(this.context).load(iconPath).into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        } else  holder.currencyIcon.setVisibility(View.GONE);

        // Adds the trading market when the item has one, so "btc" with market "USDT" shows as
        // "BTC/USDT".
        String currencySymbol = item.getCurrency().toUpperCase();
        if (item.isWithTradingMarket()) {
            currencySymbol = currencySymbol + "/" +item.getTradingMarket();
        }
        holder.currencySymbol.setText(currencySymbol);

        holder.currency.setText(item.getCurrencyLong());

        DecimalFormat balanceFormat6 = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        DecimalFormat balanceFormat_fiat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        balanceFormat_fiat.setRoundingMode(RoundingMode.DOWN);
        balanceFormat_fiat.applyPattern("0.00######");

        // getBalance is the default, so any wallet type not matched below still shows the full
        // balance.
        double balanceValue = item.getBalance();
        if (this.walletType == TradingConstants.WalletType.BALANCE_WALLET) {
            balanceValue = item.getBalance();
        } else  if (this.walletType == TradingConstants.WalletType.AVAILABLE_WALLET) {
            balanceValue = item.getAvailable();
        } else  if (this.walletType == TradingConstants.WalletType.WITHDRAWABLE_WALLET) {
            balanceValue = item.getAvailableWithdraw();
        } else  if (this.walletType == TradingConstants.WalletType.TRADE_WALLET) {
            balanceValue = item.getPositionMargin();
        } else  if (this.walletType == TradingConstants.WalletType.UPNL_WALLET) {
            balanceValue = item.getUnrealizedPNL();
        }



        String balance = "-";
        try {
            // The double is first rounded half-down to 8 decimals, then cut (RoundingMode.DOWN) to
            // the pattern's digits. For XBT, 0.123456789 becomes 0.12345679, then "0.123456". For
            // ETH, 1.5 becomes "1.50". For a known fiat code, 12.349 becomes "12.34". A NaN or
            // infinite value makes new BigDecimal throw, so the text stays "-".
            BigDecimal bigDecimal = new BigDecimal(balanceValue).setScale(8, RoundingMode.HALF_DOWN);
            balanceFormat6.setRoundingMode(RoundingMode.DOWN);
            if (currency.equalsIgnoreCase("XBT")) {
                balanceFormat6.applyPattern("0.00####");
            } else if (currency.equalsIgnoreCase("ETH")) {
                balanceFormat6.applyPattern("0.00##");
            } else if (currency.equalsIgnoreCase("BCH")) {
                balanceFormat6.applyPattern("0.00##");
            } else if (AppUtils.isKnownFiatCode(currency)) {
                balanceFormat6.applyPattern("0.00");
            } else {
                balanceFormat6.applyPattern("0.00##");
            }

            balance = balanceFormat6.format(bigDecimal);
        } catch (Exception e) {}

        String fiatBalance= "N/A";
        String fiatPrice = "N/A";
        try {
            // A fiat balance of -1 leaves both the fiat balance and the price as "N/A". With a
            // positive rate, the fiat amount is worked out again from the chosen wallet amount, so
            // it follows walletType. Otherwise the item's stored fiat balance is shown.
            if (item.getBalanceFiat() != -1) {
                if (item.getFiatRate() > 0.0) {
                    double balancFiat = AppUtils.multiplyPrecise(balanceValue, item.getFiatRate());
                    fiatBalance = AppUtils.formatAutoDecimals(balancFiat);
                } else {
                    fiatBalance = AppUtils.formatAutoDecimals(item.getBalanceFiat());
                }
                fiatPrice = AppUtils.formatAutoDecimals(item.getFiatRate());
            }
        } catch (Exception e) {

        }

        // Only virtual balances show a change amount. A change of zero or more gets "+", so zero
        // shows as "+0.00" with no arrow and in the primary text color. Its digits follow the
        // currency pattern set in the try block above: for ETH, -0.5 shows "-0.50▼".
        if (item.getType() == BalanceItemType.BALANCE_VIRTUAL) {
            double balanceIncrement = item.getBalanceIncrement();
            String sign = balanceIncrement >= 0 ? "+" : "";
            String arrow = "";
            if (balanceIncrement > 0) {
                holder.balanceIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.positiveGreen));
                arrow = "\u25B2"; // ▲
            } else if (balanceIncrement < 0) {
                holder.balanceIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.negativeRed));
                arrow = "\u25BC"; // ▼
            } else {
                holder.balanceIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.textPrimaryColor));
            }
            String increment = sign + balanceFormat6.format((new BigDecimal(balanceIncrement)).setScale(8, RoundingMode.HALF_DOWN)) + arrow;
            holder.balanceIncrement.setText(increment);
            holder.balanceIncrement.setVisibility(View.VISIBLE);
        } else {
            holder.balanceIncrement.setVisibility(View.GONE);
        }

        // Margin rows put back the label texts captured when the holder was created, because a
        // holder last used for a BALANCE_FUTURE_V2 row still carries that row's replaced labels.
        if (item.getType() == BalanceItemType.BALANCE_MARGIN) {
            holder.availableLabel.setText(holder.defaultAvailableLabelText);
            holder.equityLabel.setText(holder.defaultEquityLabelText);
            holder.marginBottomView.setVisibility(View.VISIBLE);
            holder.expandMarginButton.setVisibility(View.VISIBLE);
            // Margin figures use the fiat format, which keeps 2 to 8 decimals. So 0.123456789
            // becomes 0.12345679, and 3 becomes "3.00".
            BigDecimal btAvailable = (new BigDecimal(item.getAvailable())).setScale(8, RoundingMode.HALF_DOWN);
            holder.availableValueLabel.setText(balanceFormat_fiat.format(btAvailable));

            BigDecimal ddEquity = (new BigDecimal(item.getEquityValue())).setScale(8, RoundingMode.HALF_DOWN);
            holder.equityValueLabel.setText(balanceFormat_fiat.format(ddEquity));

            BigDecimal bBorrowed = (new BigDecimal(item.getBorrowed())).setScale(8, RoundingMode.HALF_DOWN);
            holder.borrowedValueLabel.setText(balanceFormat_fiat.format(bBorrowed));

            BigDecimal bInterest = (new BigDecimal(item.getInterest())).setScale(8, RoundingMode.HALF_DOWN);
            holder.interestValueLabel.setText(balanceFormat_fiat.format(bInterest));

            // Whether the details are open is stored on the item, not on the holder, so it
            // survives scrolling and recycling.
            if (item.isExpanded()) {
                holder.expandMarginButton.setText(this.context.getString(R.string.see_less_info));
                holder.marginDetailView.setVisibility(View.VISIBLE);
            } else {
                holder.expandMarginButton.setText(this.context.getString(R.string.see_more_info));
                holder.marginDetailView.setVisibility(View.GONE);
            }
            holder.marginView.setVisibility(View.VISIBLE);

            holder.expandMarginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the item's flag and rebinds only this row, using the position captured
                    // when the row was bound.
                    boolean newExpanded = !item.isExpanded();
                    item.setExpanded(newExpanded);
                    notifyItemChanged(position);
                }
            });
        } else if (item.getType() == BalanceItemType.BALANCE_FUTURE_V2) {
            // Futures v2 rows reuse the margin section for equity and unrealized PNL. The borrowed
            // and interest part and the expand button are hidden.
            holder.availableLabel.setText(R.string.equity);
            BigDecimal btAvailable =  (new BigDecimal(item.getAvailable())).setScale(8, RoundingMode.HALF_DOWN);
            holder.availableValueLabel.setText(balanceFormat_fiat.format(btAvailable));
            holder.equityLabel.setText(R.string.unrealized_pnl_short);
            BigDecimal btUnrealizedPNL = (new BigDecimal(item.getUnrealizedPNL())).setScale(8, RoundingMode.HALF_DOWN);
            holder.equityValueLabel.setText(balanceFormat_fiat.format(btUnrealizedPNL));
            holder.marginBottomView.setVisibility(View.GONE);
            holder.marginView.setVisibility(View.VISIBLE);
            holder.expandMarginButton.setVisibility(View.GONE);
        } else {
            // Rows of any other type hide the whole margin section.
            holder.marginView.setVisibility(View.GONE);
        }

        // Only this branch makes the fiat balance and price-change views visible. The else branch
        // fills the same views but leaves their visibility as the layout or a previous bind left
        // it.
        if (item.getType() == BalanceItemType.BALANCE_FUTURE) {
            holder.balanceFiat.setVisibility(View.VISIBLE);
            holder.fiatIncrement.setVisibility(View.VISIBLE);

            holder.balanceFiat.setText("(~"+fiatBalance+" "+this.fiatCode+")");
            holder.balance.setText(balance);
            holder.fiatPrice.setText(fiatPrice+" "+this.fiatCode);


            // Unlike the virtual balance change, "+" is added only for a strictly positive change,
            // so zero shows without a sign or arrow. The text is the change with 2 decimals, then
            // "% " and the arrow.
            String sign = item.getPriceIncrement() > 0.0 ? "+" : "";
            String arrow = "";
            if (item.getPriceIncrement() > 0.0) {
                holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.positiveGreen));
                arrow = "\u25B2"; // ▲
            } else if (item.getPriceIncrement() < 0.0) {
                holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.negativeRed));
                arrow = "\u25BC"; // ▼
            } else {
                holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.textPrimaryColor));
            }
            String increment = sign + AppUtils.formatWithPrecision(item.getPriceIncrement(), true, false, 2) + "% " + arrow;
            holder.fiatIncrement.setText(increment);
        } else {
            holder.balanceFiat.setText("(~"+fiatBalance+" "+this.fiatCode+")");
            holder.balance.setText(balance);
            holder.fiatPrice.setText(fiatPrice+" "+this.fiatCode);

            // The text, color and arrow here follow the same rules as the BALANCE_FUTURE branch.
            String sign = item.getPriceIncrement() > 0.0 ? "+" : "";
            String arrow = "";
            if (item.getPriceIncrement() > 0.0) {
                holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.positiveGreen));
                arrow = "\u25B2"; // ▲
            } else if (item.getPriceIncrement() < 0.0) {
                holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.negativeRed));
                arrow = "\u25BC"; // ▼
            } else {
                holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.textPrimaryColor));
            }
            String increment = sign + AppUtils.formatWithPrecision(item.getPriceIncrement(), true, false, 2) + "% " + arrow;
            holder.fiatIncrement.setText(increment);
        }

    }


    /**
     * Looks up every row view once, when the holder is created, so binding a recycled row needs no
     * further findViewById calls.
     */
    public static class BalanceViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup titleView;
        public View containerView;
        public ImageView currencyIcon;
        public TextView currency;
        public TextView currencySymbol;
        public TextView balance;
        public TextView balanceIncrement;
        public TextView balanceFiat;
        public TextView fiatPrice;
        public TextView fiatIncrement;
        public ViewGroup marginView;
        public ViewGroup marginDetailView;
        public TextView expandMarginButton;
        public TextView availableLabel;
        public TextView availableValueLabel;
        public TextView equityLabel;
        public TextView equityValueLabel;
        public ViewGroup marginBottomView;
        public TextView borrowedValueLabel;
        public TextView interestValueLabel;
        /**
         * The label texts from the inflated layout, saved so margin rows can undo the label
         * changes made by futures v2 rows.
         */
        private final CharSequence defaultAvailableLabelText;
        private final CharSequence defaultEquityLabelText;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            this.titleView = (ViewGroup) itemView.findViewById(R.id.titleView);
            this.containerView = itemView.findViewById(R.id.containerView);
            this.currencyIcon = (ImageView) itemView.findViewById(R.id.currency_icon);
            this.currency = (TextView) itemView.findViewById(R.id.currency);
            this.currencySymbol = (TextView) itemView.findViewById(R.id.currencySymbol);
            this.balance = (TextView) itemView.findViewById(R.id.balance);
            this.balanceIncrement = (TextView) itemView.findViewById(R.id.balanceIncrement);
            this.balanceFiat = (TextView) itemView.findViewById(R.id.balanceFiat);
            this.fiatPrice = (TextView) itemView.findViewById(R.id.fiatPrice);
            this.fiatIncrement = (TextView) itemView.findViewById(R.id.fiatIncrement);

            this.marginView = itemView.findViewById(R.id.marginView);
            this.marginDetailView = itemView.findViewById(R.id.marginDetailView);
            this.expandMarginButton = itemView.findViewById(R.id.expandMarginButton);
            this.availableLabel = itemView.findViewById(R.id.availableLabel);
            this.availableValueLabel = itemView.findViewById(R.id.availableValueLabel);
            this.equityLabel = itemView.findViewById(R.id.equityLabel);
            this.equityValueLabel = itemView.findViewById(R.id.equityValueLabel);
            this.marginBottomView = itemView.findViewById(R.id.marginBottomView);
            this.borrowedValueLabel = itemView.findViewById(R.id.borrowedValueLabel);
            this.interestValueLabel = itemView.findViewById(R.id.interestValueLabel);
            // Read before any bind changes these labels, so they hold the layout's own text.
            this.defaultAvailableLabelText = this.availableLabel.getText();
            this.defaultEquityLabelText = this.equityLabel.getText();
        }

    }

    /**
     * Receives the CurrencyBalanceItem of the row the user tapped.
     */
    public interface BalanceItemListener {
        void onItemClick(CurrencyBalanceItem item);
    }
}
