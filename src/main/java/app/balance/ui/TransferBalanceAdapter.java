/*
 * Lists balances the user can pick from for a transfer. The adapter starts empty; updateItems
 * installs the list and an account type string, and that type decides both how each row is
 * formatted and what a tap does. A tap on the row or on its select button goes through
 * handleBalanceClick. In MARGIN or MARGIN_ISO accounts, an item with a trading market opens an
 * inline chooser whose two buttons report either the currency or the trading market; every other
 * tap reports the item straight to the listener. One DecimalFormat field serves all amounts and
 * gets a fresh pattern before each use.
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

public class TransferBalanceAdapter extends RecyclerView.Adapter {

    public static class TransferBalanceViewHolder extends RecyclerView.ViewHolder {
        public View containerView;
        public ImageView currencyIcon;
        public TextView currency;
        public TextView currencySymbol;
        public TextView balance;
        public TextView balanceMarket;
        public TextView selectButton;
        public ViewGroup selectMarketView;
        public TextView marketButton;
        public TextView tradingMarketButton;

        public TransferBalanceViewHolder(View itemView) {
            super(itemView);

            containerView = itemView.findViewById(R.id.containerView);
            currencyIcon = itemView.findViewById(R.id.currency_icon);
            currency = itemView.findViewById(R.id.currency);
            currencySymbol = itemView.findViewById(R.id.currencySymbol);
            balance = itemView.findViewById(R.id.balance);
            balanceMarket = itemView.findViewById(R.id.balanceMarket);
            selectButton = itemView.findViewById(R.id.selectButton);
            selectMarketView = itemView.findViewById(R.id.selectMarketView);
            marketButton = itemView.findViewById(R.id.marketButton);
            tradingMarketButton = itemView.findViewById(R.id.tradingMarketButton);
        }
    }

    /**
     * isMarketCurrency is true when the trading market button is chosen and false for the currency
     * button; on a direct tap it carries item.isInverse().
     */
    public interface BalanceActionListener {
        void onBalanceAction(CurrencyBalanceItem item, boolean isMarketCurrency);
    }

    private Context context;
    private String accountType;
    private ArrayList items;
    private BalanceActionListener listener;
    /**
     * Shared by every row; bindItem calls applyPattern on it before each format, so its pattern at
     * any moment is whatever the last formatted amount needed.
     */
    DecimalFormat decimalFormat;

    public TransferBalanceAdapter(Context context) {
        super();

        // String <--> double converter (locale dependency)
        decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.applyPattern("#######0.00######");
        decimalFormat.setGroupingUsed(false);

        this.context = context;
        this.items = new ArrayList<CurrencyBalanceItem>();
        // Until updateItems runs, the type is empty and matches none of the account checks, so
        // rows get no market line and taps go straight to the listener.
        this.accountType = "";
    }

    public void bindItem(final TransferBalanceViewHolder holder, int position) {
        final CurrencyBalanceItem item = (CurrencyBalanceItem)items.get(position);
        // The chooser is closed on every bind so a recycled row does not show a chooser opened for
        // the item it held before.
        hideMarketView(holder);

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBalanceClick(holder, item);
            }
        });

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBalanceClick(holder, item);
            }
        });

        // icon
        String currencyName = "";
        // Icon key: the lowercased code with an underscore before a leading digit, or empty when
        // the item has no code.
        if(item.getCurrency() != null)
        {
            currencyName = item.getCurrency().toLowerCase();

            if (currencyName != null && !currencyName.isEmpty() && Character.isDigit(currencyName.charAt(0))) {
                currencyName = "_" + currencyName;

            }
        }
        // Night mode swaps EUR and USD to their "_w" icon keys; without an icon path the image
        // view is hidden.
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

        // currency symbol (upper case)
        String currency = item.getCurrency().toUpperCase();

        // With a trading market the symbol reads currency slash market, for example "ETH/XBT";
        // otherwise it is just the code.
        String market = (item.isWithTradingMarket()) ? item.getTradingMarket() : "";

        String mainCurrencySymbol = currency;
        if (market != null && !market.isEmpty()) {
            mainCurrencySymbol += "/" + market;
        }
        holder.currencySymbol.setText(mainCurrencySymbol);

        // currency name
        String currencyLong = item.getCurrencyLong();
        holder.currency.setText(currencyLong);

        // balance
        if (item.getCurrency().equalsIgnoreCase("XBT")) {
            decimalFormat.applyPattern("0.00####");
        } else if (item.getCurrency().equalsIgnoreCase("ETH")) {
            decimalFormat.applyPattern("0.00##");
        } else if (item.getCurrency().equalsIgnoreCase("BCH")) {
            decimalFormat.applyPattern("0.00##");
        } else {
            decimalFormat.applyPattern("0.00");
        }
        // Decimals depend on the currency (XBT 2 to 6, ETH and BCH 2 to 4, others exactly 2). The
        // amount is rounded to 8 places first and then truncated, so 0.123456789 in XBT becomes
        // 0.12345679 and prints as "0.123456 XBT".
        String balanceString = decimalFormat.format(new BigDecimal(item.getAvailable()).setScale(8, RoundingMode.HALF_DOWN)) + " " + item.getCurrency().toUpperCase();

        // market balance
        String marketBalanceString = "";
        // Only MARGIN, MARGIN_ISO and FUTURES accounts can change the balance text or add a market
        // line; any other type keeps the plain balance line.
        if(accountType.equalsIgnoreCase("MARGIN") || accountType.equalsIgnoreCase("FUTURES") || accountType.equalsIgnoreCase("MARGIN_ISO")) {
            // available balance

            if(accountType.equalsIgnoreCase("FUTURES")) {
                // For an inverse item in a FUTURES account, the same available amount, still in
                // the currency's pattern, is labelled with the trading market code instead.
                if(item.isInverse()) {
                    balanceString = decimalFormat.format(new BigDecimal(item.getAvailable()).setScale(8, RoundingMode.HALF_DOWN)) + " " + item.getTradingMarket().toUpperCase();
                }

            } else if(item.isWithTradingMarket()) {
                // market currency balance
                if (item.getTradingMarket().equalsIgnoreCase("XBT")) {
                    decimalFormat.applyPattern("0.00####");
                } else if (item.getTradingMarket().equalsIgnoreCase("ETH")) {
                    decimalFormat.applyPattern("0.00##");
                } else if (item.getTradingMarket().equalsIgnoreCase("BCH")) {
                    decimalFormat.applyPattern("0.00##");
                } else {
                    decimalFormat.applyPattern("0.00");
                }
                // The second line shows the trading market's available amount, formatted by the
                // market currency's own decimal rule applied just above.
                marketBalanceString = decimalFormat.format(new BigDecimal(item.getTradingMarketAvailable()).setScale(8, RoundingMode.HALF_DOWN)) + " " + item.getTradingMarket().toUpperCase();
            }
        }

        holder.balance.setText(balanceString);

        // The market line is hidden when empty, so a recycled row drops a line bound for an
        // earlier item.
        if(!marketBalanceString.isEmpty()) {
            holder.balanceMarket.setVisibility(View.VISIBLE);
            holder.balanceMarket.setText(marketBalanceString);
        } else {
            holder.balanceMarket.setVisibility(View.GONE);
        }
    }

    @Override
    public TransferBalanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.transfer_balance_item_v2_row, null);

        return new TransferBalanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((TransferBalanceViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public void setListener(BalanceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps a reference to newList rather than a copy, so later changes the caller makes to that
     * list appear only at the next notify; a null list leaves the adapter with no rows.
     */
    public void updateItems(ArrayList newList, String accountType) {
        this.items = newList;
        this.accountType = accountType;

        notifyDataSetChanged();
    }

    /**
     * Labels the two chooser buttons with the currency and trading market codes; each button
     * reports its choice and closes the chooser. The handlers are set again on each opening so
     * they act on the item passed in.
     */
    private void showMarketOptions(final TransferBalanceViewHolder holder, final CurrencyBalanceItem item) {
        holder.selectMarketView.setVisibility(View.VISIBLE);
        holder.marketButton.setText(item.getCurrency());
        holder.tradingMarketButton.setText(item.getTradingMarket());
        holder.marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onBalanceAction(item, false);
                }
                hideMarketView(holder);
            }
        });
        holder.tradingMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onBalanceAction(item, true);
                }
                hideMarketView(holder);
            }
        });
    }

    private void hideMarketView(final TransferBalanceViewHolder holder) {
        holder.selectMarketView.setVisibility(View.GONE);
    }

    /**
     * For example, with type "MARGIN" and an item that has a trading market, the chooser opens;
     * with type "FUTURES" the listener gets the item and its isInverse flag at once. Without a
     * listener a direct tap does nothing.
     */
    private void handleBalanceClick(final TransferBalanceViewHolder holder, final CurrencyBalanceItem item) {
        if(item.isWithTradingMarket()
                && (accountType.equalsIgnoreCase("MARGIN")
                    || accountType.equalsIgnoreCase("MARGIN_ISO"))) {
            showMarketOptions(holder, item);
        } else {
            if(listener != null) {
                listener.onBalanceAction(item, item.isInverse());
            }
        }
    }
}
