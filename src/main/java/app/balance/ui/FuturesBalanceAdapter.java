/*
 * Shows one row per futures balance in a RecyclerView: coin icon, symbol and long name, a fiat
 * price with its percent change, and five amounts (wallet balance, unrealized P&L, margin balance,
 * position margin, available margin). Each amount is printed in coin units and, when a price is
 * known, also converted to fiat. The constructor copies the given items into the adapter's own
 * list, and no method here replaces that list afterwards. RecyclerView calls onCreateViewHolder to
 * inflate a row, then onBindViewHolder, which hands off to bindItem for all text, colours and the
 * tap handler. Taps go to whatever listener setListener last stored, read at the moment of the
 * tap.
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
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.settings.UserPrefs;
import app.util.AppUtils;
import app.util.TradingConstants;

public class FuturesBalanceAdapter extends RecyclerView.Adapter {

    /**
     * Holds the row's child views, looked up once when the row is inflated, so that rebinding a
     * recycled row only sets text, colours and visibility.
     */
    public static class FuturesViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup titleView;
        public View containerView;
        public ImageView currencyIcon;
        public TextView currency;
        public TextView currencySymbol;
        public TextView fiatPrice;
        public TextView fiatIncrement;
        public TextView walletBalanceValueLabel;
        public TextView walletBalanceFiatValueLabel;
        public TextView unrealizedPNLValueLabel;
        public TextView unrealizedPNLFiatValueLabel;
        public TextView marginBalanceValueLabel;
        public TextView marginBalanceFiatValueLabel;
        public TextView positionMarginValueLabel;
        public TextView positionMarginFiatValueLabel;
        public TextView availableBalanceValueLabel;
        public TextView availableBalanceFiatValueLabel;

        public FuturesViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleView);
            containerView = itemView.findViewById(R.id.containerView);
            currencyIcon = itemView.findViewById(R.id.currency_icon);
            currency = itemView.findViewById(R.id.currency);
            currencySymbol = itemView.findViewById(R.id.currencySymbol);
            fiatPrice = itemView.findViewById(R.id.fiatPrice);
            fiatIncrement = itemView.findViewById(R.id.fiatIncrement);
            walletBalanceValueLabel = itemView.findViewById(R.id.walletBalanceValueLabel);
            walletBalanceFiatValueLabel = itemView.findViewById(R.id.walletBalanceFiatValueLabel);
            unrealizedPNLValueLabel = itemView.findViewById(R.id.unrealizedPNLValueLabel);
            unrealizedPNLFiatValueLabel = itemView.findViewById(R.id.unrealizedPNLFiatValueLabel);
            marginBalanceValueLabel = itemView.findViewById(R.id.marginBalanceValueLabel);
            marginBalanceFiatValueLabel = itemView.findViewById(R.id.marginBalanceFiatValueLabel);
            positionMarginValueLabel = itemView.findViewById(R.id.positionMarginValueLabel);
            positionMarginFiatValueLabel = itemView.findViewById(R.id.positionMarginFiatValueLabel);
            availableBalanceValueLabel = itemView.findViewById(R.id.availableBalanceValueLabel);
            availableBalanceFiatValueLabel = itemView.findViewById(R.id.availableBalanceFiatValueLabel);
        }
    }

    /**
     * Receives the CurrencyBalanceItem of the row whose container view was tapped.
     */
    public interface CurrencyClickListener {
        void onCurrencyClick(CurrencyBalanceItem item);
    }

    private Context context;
    private String fiatCurrency;

    /**
     * Two-decimal format in the app's default locale that truncates toward zero, so 1234.567
     * prints as 1234.56 and -0.019 as -0.01; bindItem uses it for the fiat price line.
     */
    private DecimalFormat decimalFormat;

    private ArrayList items;

    private CurrencyClickListener listener;

    /**
     * The elements are copied into a new ArrayList, so adding to or removing from the caller's
     * list later does not change the rows; a null list makes addAll throw.
     */
    public FuturesBalanceAdapter(Context context, ArrayList items, String fiatCurrency) {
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
     * Fills the holder from the item at position. The click handler is replaced on every bind so
     * that a recycled row reports the item it shows now, not the one it showed before.
     */
    public void bindItem(final FuturesViewHolder holder, int position) {
        final CurrencyBalanceItem item = (CurrencyBalanceItem)items.get(position);

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onCurrencyClick(item);
                }
            }
        });

        // The icon key is the lowercased code, and a code starting with a digit gets a leading
        // underscore, so "1abc" becomes "_1abc".
        String currencyName = item.getCurrency().toLowerCase();
        if(currencyName != null && !currencyName.isEmpty() && Character.isDigit(currencyName.charAt(0) )) {
            currencyName = "_" + currencyName;

        }
        // In night mode EUR and USD switch to their "_w" icon keys; every other code uses the same
        // icon in both modes.
        if(currencyName.equalsIgnoreCase("EUR") && UserPrefs.getInstance(context).isNightModeEnabled()) {
            currencyName = "eur_w";

        } else if(currencyName.equalsIgnoreCase("USD") && UserPrefs.getInstance(context).isNightModeEnabled()) {
            currencyName = "usd_w";
        }

        String icon_filepath = AppUtils.getCoinPngPath(currencyName, context);
        // Without an icon path the image view is hidden, rather than left showing a picture loaded
        // for an earlier item in this recycled row.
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

        // fiat
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.applyPattern("0.00##");

        // For USDT the price shown is the repository's fiat price for USDT against XBT rather than
        // the item's own price, and the change label is not written in this branch.
        if(currency.equalsIgnoreCase("USDT")) {
            double fiatUSDT = CurrenciesRepository.getInstance(this.context).getFiatPrice("USDT", "XBT");
            String price = this.decimalFormat.format(fiatUSDT);
            holder.fiatPrice.setText(price + " " + this.fiatCurrency);

        } else {
            // fiat
            decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
            decimalFormat.setRoundingMode(RoundingMode.DOWN);

            // Other currencies show the item's own fiat price through the two-decimal truncating
            // field format, followed by the fiat code.
            String price = this.decimalFormat.format(item.getPriceFiat());
            holder.fiatPrice.setText(price + " " + this.fiatCurrency);

            // fiat increase
            String increasedSign = (item.getPriceIncrement() > 0) ? "+" : "";
            // A positive change gets "+", green and ▲; a negative one red and ▼; zero the primary
            // text colour and no arrow. For example an increment of 2.5 yields "+", the
            // two-decimal number, "%", a space and "▲".
            String arrowSign = "";
            if (item.getPriceIncrement() > 0) {
                holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.positiveGreen));
                arrowSign = "▲";
            } else if (item.getPriceIncrement() < 0) {
                holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.negativeRed));
                arrowSign = "▼";
            } else {
                holder.fiatIncrement.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.textPrimaryColor));
            }

            String fiatIncrementExt = increasedSign + AppUtils.formatWithPrecision(
                    item.getPriceIncrement(), true, false, 2) + "%" + " " + arrowSign;
            holder.fiatIncrement.setText(fiatIncrementExt);
        }

        // Fiat price of this currency from the repository, used below as the multiplier that turns
        // each coin amount into fiat; a wallet balance of 0.5 at a price of 40000 gives 20000.
        // When the price is zero or negative, the fiat labels are emptied instead.
        double btcPrice = CurrenciesRepository.getInstance(this.context).getFiatPrice(currency, "XBT");

        // Decimal places passed to formatPadding for every coin amount in this row: 4 by default
        // and for XBT, 2 for USDT, 0 for BMEX.
        int precision = 4;
        if(currency.equalsIgnoreCase("XBT")) {
            precision = 4;

        } else if(currency.equalsIgnoreCase("USDT")) {
            precision = 2;

        } else if(currency.equalsIgnoreCase("BMEX")) {
            precision = 0;
        }

        // Wallet balance
        double walletBalance = item.getWalletBalance();
        // Each of the five amount blocks takes the same steps: the coin amount at the row's
        // precision plus the upper-case code, then the fiat line at two decimals, or an empty
        // string when no price is known, so a recycled row never keeps another item's fiat value.
        String walletBalanceString = AppUtils.formatPadding(walletBalance,
                true, false, precision, precision) + " " + currency;
        holder.walletBalanceValueLabel.setText(walletBalanceString);
        if(btcPrice > 0) {
            walletBalanceString = AppUtils.formatWithPrecision(walletBalance * btcPrice, true, false, 2) + " " + this.fiatCurrency;
            holder.walletBalanceFiatValueLabel.setText(walletBalanceString);

        } else {
            holder.walletBalanceFiatValueLabel.setText("");
        }

        // Unrealized P&L
        double unrealizedPNL = item.getUnrealizedPNL();
        String unrealizedPNLString = AppUtils.formatPadding(unrealizedPNL,
                true, false, precision, precision) + " " + currency;
        holder.unrealizedPNLValueLabel.setText(unrealizedPNLString);
        if(btcPrice > 0) {
            unrealizedPNLString = AppUtils.formatWithPrecision(unrealizedPNL * btcPrice, true, false, 2) + " " + this.fiatCurrency;
            holder.unrealizedPNLFiatValueLabel.setText(unrealizedPNLString);

        } else {
            holder.unrealizedPNLFiatValueLabel.setText("");
        }

        // Only the coin-unit P&L label is coloured by sign: green above zero, red below, primary
        // text colour at zero; its fiat line keeps the colour from the layout.
        if(unrealizedPNL > 0) {
            holder.unrealizedPNLValueLabel.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.positiveGreen));

        } else if(unrealizedPNL < 0) {
            holder.unrealizedPNLValueLabel.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.negativeRed));
        }
        else {
            holder.unrealizedPNLValueLabel.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.textPrimaryColor));
        }

        // Margin Balance
        double marginBalance = item.getMarginBalance();
        String marginBalanceString = AppUtils.formatPadding(marginBalance,
                true, false, precision, precision) + " " + currency;
        holder.marginBalanceValueLabel.setText(marginBalanceString);
        if(btcPrice > 0) {
            marginBalanceString = AppUtils.formatWithPrecision(marginBalance * btcPrice, true, false, 2) + " " + this.fiatCurrency;
            holder.marginBalanceFiatValueLabel.setText(marginBalanceString);

        } else {
            holder.marginBalanceFiatValueLabel.setText("");
        }

        // position Margin
        double positionMargin = item.getPositionMargin();
        String positionMarginString = AppUtils.formatPadding(positionMargin,
                true, false, precision, precision) + " " + currency;
        holder.positionMarginValueLabel.setText(positionMarginString);
        if(btcPrice > 0) {
            positionMarginString = AppUtils.formatWithPrecision(positionMargin * btcPrice, true, false, 2) + " " + this.fiatCurrency;
            holder.positionMarginFiatValueLabel.setText(positionMarginString);

        } else {
            holder.positionMarginFiatValueLabel.setText("");
        }


        // Available Margin
        double availableMargin = item.getAvailableMargin();
        String availableMarginString = AppUtils.formatPadding(availableMargin,
                true, false, precision, precision) + " " + currency;
        holder.availableBalanceValueLabel.setText(availableMarginString);
        if(btcPrice > 0) {
            availableMarginString = AppUtils.formatWithPrecision(availableMargin * btcPrice, true, false, 2) + " " + this.fiatCurrency;
            holder.availableBalanceFiatValueLabel.setText(availableMarginString);

        } else {
            holder.availableBalanceFiatValueLabel.setText("");
        }
    }

    /**
     * Inflating with a null parent means layout attributes on the row's root view, such as its
     * width, are not applied against the RecyclerView.
     */
    @Override
    public FuturesViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.balance_item_futures_v5_row, null);

        return new FuturesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((FuturesViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null; in this class the constructor always sets it.
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Replaces the tap listener, including for rows already on screen, because each click handler
     * reads the field when the tap happens; a null listener turns taps into no-ops.
     */
    public void setListener(CurrencyClickListener listener) {
        this.listener = listener;
    }
}
