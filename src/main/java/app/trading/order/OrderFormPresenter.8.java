package app.trading.order;

import android.content.Context;
import android.os.Handler;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderDetailResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import app.util.AppUtils;
import app.util.Analytics;
import app.util.KlineSettings;
import app.util.TradingConstants;
import app.markets.ApiKeyService;
import app.trading.view.MarketDataListener;
import billing.PurchaseManager;
import favorites.FavoritesInteractor;
import navigation.Navigator;
import base.BasePresenter;

/**
 * Presenter for the order form. It rounds user-entered prices and offsets to the exchange's steps
 * and precision, keeps the order fields in orderParams as strings, and refreshes the order book,
 * price and order lists after order responses.
 */
public class OrderFormPresenter extends BasePresenter {

    private static final String CATEGORY_POSITIONS = "positions";
    private static final String CATEGORY_ORDERS = "orders";
    private static final String CATEGORY_CHART = "candle_stick";
    private static final String CHART_DEPTH = "depth";
    private static final String FILTER_OPEN_ORDERS = "open_orders";
    private static final String FILTER_CLOSED_ORDERS = "closed_orders";
    private static final String FILTER_OPEN_POSITIONS = "open_positions";
    private static final String FILTER_CLOSED_POSITIONS = "closed_positions";
    private static final String ORDER_TYPE_LIMIT = "Limit";
    private static final String ORDER_TYPE_MARKET = "Market";
    private static final String ORDER_TYPE_STOP = "Stop";
    private static final String ORDER_TYPE_MARKET_IF_TOUCHED = "MarketIfTouched";
    private static final String SETTLE_POSITION = "SP";
    private static final String CONDITION_LIMIT = "CL";
    private static final String CONDITION_MARKET = "CM";
    private static final int ORDER_RESPONSE_DELAY = 500;
    private ArrayList chartHistory;
    private Timer timer;
    private TradingConstants.PriceModifyAction chartModel;
    private ExchangeInfoItem exchangeInfo;
    private String savedCoin = "";
    private String coin = "";
    private double triggerPrice = 0.0d;
    private double cost = 0.0d;
    private double trailingStop = 0.0d;
    private double averagePrice = 0.0d;
    /**
     * Selects which price applyDownPercentPrice starts from: LAST_PRICE uses avgPrice, MARK_PRICE
     * uses limitPrice, and INDEX_PRICE uses indexPrice.
     */
    private String downPriceSource = "LAST_PRICE";
    /**
     * Selects the same way for applyUpPercentPrice.
     */
    private String getTradingService = "LAST_PRICE";
    private double basePrice = 0.0d;
    private boolean dataReady = false;
    private double amount = 0.0d;
    private double balance = 0.0d;
    private double ask = 0.0d;
    private boolean contractMode = false;
    private double avgPrice = 0.0d;
    private double amount2 = 0.0d;
    private double limitPrice = 0.0d;
    private double indexPrice = 0.0d;
    private String market = "XBT";
    private String orderType = ORDER_TYPE_LIMIT;
    DecimalFormat amountFormat;
    DecimalFormat amountFormat2;
    DecimalFormat quantityFormat;
    private double leverage2;
    boolean active;
    private String marketType;
    String accountSetting;
    private boolean accountMode;
    private boolean leverageEnabled;
    private boolean autoAdjust;
    private boolean loading;
    private int decimalPlaces;
    private String category;
    private String orderTabFilter;
    private int pageIndex;
    private int decimalPlaces2;
    private boolean isMarketMode;
    private boolean firstLoad;
    private boolean isStarted;
    private boolean isCloseOnTrigger;
    private MarketDataListener view;
    protected Context context;
    protected MainRDActivity activity;
    private ApiKeyService tradeService;
    private PurchaseManager accountService;
    private FavoritesInteractor favoritesStore;
    private String chartInterval;
    private ArrayList bidLevels;
    private ArrayList amountPercentOptions;
    private ArrayList orderFilters;
    private ArrayList positionFilters;
    /**
     * Values are stored as strings, including booleans as "true" and "false".
     */
    HashMap orderParams;

    public void showOpenPositions() {
        // Index 0 is stored with the open-positions filter, in the same field selectPositionItem
        // fills with the chosen index.
        this.decimalPlaces2 = 0;
        this.setChartTypeAndTimeframe(CATEGORY_POSITIONS, FILTER_OPEN_POSITIONS);
    }

    public void applyUpPercentPrice(int percent) {
        double price = 0.0;
        // Calculate the price based on the percent difference
        if (this.getTradingService.equalsIgnoreCase("LAST_PRICE")) {
            price = this.avgPrice;
        } else if (this.getTradingService.equalsIgnoreCase("MARK_PRICE")) {
            price = this.limitPrice;
        } else if (this.getTradingService.equalsIgnoreCase("INDEX_PRICE")) {
            price = this.indexPrice;
        }

        // Raises the reference price by the percent. For example, 200 at 5 gives 200 × 1.05 = 210.
        // If the source setting matches none of the three names, the price stays 0.
        price = price * (Double.valueOf(percent) / 100 + 1);

        ExchangeInfoItem exchangeInfoModel = this.exchangeInfo;
        if (exchangeInfoModel != null) {
            try {
                // The int cast drops any fraction, so snapping only happens for units of 1 or
                // more. A unit such as 0.5 becomes 0 and this step is skipped.
                int roundUnits = (int) exchangeInfoModel.getRoundUnits();

                if (roundUnits > 0) {
                    // If RoundUnits Confirmed
                    BigDecimal priceDecimal = new BigDecimal(roundUnits);
                    priceDecimal = priceDecimal.setScale(10, RoundingMode.HALF_DOWN);

                    BigDecimal cost2 = new BigDecimal(price);
                    cost2 = cost2.setScale(10, RoundingMode.HALF_DOWN);
                    // divideToIntegralValue and then multiply snap the price down (toward zero) to
                    // a whole multiple of the unit. For example, 1234.56 with a unit of 5 gives
                    // 246 × 5 = 1230. The setScale calls before it cut the exact binary expansion
                    // that new BigDecimal(double) keeps down to 10 places.
                    cost2 = cost2.divideToIntegralValue(priceDecimal);
                    cost2 = cost2.multiply(priceDecimal);

                    price = cost2.doubleValue();
                }

                int amountPrecision = exchangeInfoModel.getPricePrecision();
                price = Double.valueOf(AppUtils.formatPrecision(price, amountPrecision));
                int roundDigits = exchangeInfoModel.getRoundDigits();
                price = AppUtils.roundWithFive(price, roundDigits, amountPrecision);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        this.setUpPrice(this.quantityFormat.format(price));
    }

    public void setTrailingOffsetPrice(String str) {
        double val = 0.0D;

        if (str != null) {
            try {
                val = Double.parseDouble(str);
            } catch (NumberFormatException e) {
            }

            // Text that cannot be parsed becomes an offset of 0. Null input leaves the offset and
            // orderParams untouched.
            this.trailingStop = val;

            try {
                int roundSteps = this.tradeService.getRoundSteps(this.market, this.coin, this.trailingStop);

                if (roundSteps > 0) {
                    // If Round Units Confirmed
                    BigDecimal priceDecimal = new BigDecimal(roundSteps);
                    priceDecimal = priceDecimal.setScale(10, RoundingMode.HALF_DOWN);

                    BigDecimal cost2 = new BigDecimal(this.trailingStop);
                    cost2 = cost2.setScale(10, RoundingMode.HALF_DOWN);
                    cost2 = cost2.divideToIntegralValue(priceDecimal);
                    cost2 = cost2.multiply(priceDecimal);

                    this.trailingStop = cost2.doubleValue();
                }

                int fractionDigits = this.tradeService.getFractionDigits(this.market, this.coin, this.trailingStop, this.marketType);
                String prcFormat = "";

                for (int i2 = 0; i2 < fractionDigits; i2++) {
                    prcFormat = prcFormat + "#";
                }

                if (!prcFormat.isEmpty()) {
                    prcFormat = "." + prcFormat;
                }

                // Builds a pattern with one optional digit per allowed fraction digit. For
                // example, 3 digits gives "#.###" and 0 gives "#".
                prcFormat = "#" + prcFormat;

                BigDecimal cost = new BigDecimal(this.trailingStop);

                cost = cost.setScale(8, RoundingMode.HALF_DOWN);
                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                // DOWN truncates extra digits instead of rounding them, so 12.34567 with "#.###"
                // becomes "12.345".
                df.setRoundingMode(RoundingMode.DOWN);
                df.applyPattern(prcFormat);
                // Double.valueOf only accepts '.' as the separator. If the default locale formats
                // with a comma, this throws, and the catch below leaves the offset as it was after
                // snapping.
                this.trailingStop = Double.valueOf(df.format(cost));

                int riseAmount = this.tradeService.getPriceRoundDigits(this.market, this.coin);

                this.trailingStop = AppUtils.roundWithFive(this.trailingStop, riseAmount, fractionDigits);

                // Show the rounded offset price
                this.view.showTrailingOffsetPrice(this.trailingStop);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // orderParams is written even when rounding failed above, using the offset as it stood
            // at the point of failure.
            BigDecimal cost = new BigDecimal(this.trailingStop);

            cost = cost.setScale(8, RoundingMode.HALF_DOWN);

            String amountString = this.amountFormat.format(cost);

            this.orderParams.put("TRAILING_OFFSET_PRICE", amountString);
        }
    }

    public void bindChartItem(int index) {
        // Only the upper bound is checked, so callers must pass index ≥ 0. The first item has no
        // previous item, and null is passed for it.
        if (this.chartHistory != null && this.chartHistory.size() > index) {
            ChartHistoryTickerItem chartModel = (ChartHistoryTickerItem) this.chartHistory.get(index);
            ChartHistoryTickerItem prevModel = null;

            if (index > 0) {
                prevModel = (ChartHistoryTickerItem) this.chartHistory.get(index - 1);
            }

            // The view receives the item before orders, volume and the list are updated for the
            // same index.
            this.view.onChartHistory(index, chartModel, prevModel);

            this.showOrdersAt(index);

            this.showVolumeAt(index);

            this.updateChartList(index);
        }
    }

    public void applyDownPercentPrice(int percent) {
        double price = 0.0;
        // Calculate the price based on the percent difference
        if (this.downPriceSource.equalsIgnoreCase("LAST_PRICE")) {
            price = this.avgPrice;
        } else if (this.downPriceSource.equalsIgnoreCase("MARK_PRICE")) {
            price = this.limitPrice;
        } else if (this.downPriceSource.equalsIgnoreCase("INDEX_PRICE")) {
            price = this.indexPrice;
        }

        // Lowers the reference price by the percent. For example, 200 at 5 gives 200 × 0.95 = 190.
        // A percent above 100 gives a negative price. The float literal is widened to double
        // because percent is already a double.
        price = price * (1 - Double.valueOf(percent) / 100.0f);

        ExchangeInfoItem exchangeInfo = this.exchangeInfo;
        if (exchangeInfo != null) {

            try {
                int roundUnits = (int) exchangeInfo.getRoundUnits();

                if (roundUnits > 0) {
                    // If Round Unit confirmed
                    BigDecimal priceDecimal = new BigDecimal(roundUnits);
                    priceDecimal = priceDecimal.setScale(10, RoundingMode.HALF_DOWN);

                    BigDecimal cost2 = new BigDecimal(price);
                    cost2 = cost2.setScale(10, RoundingMode.HALF_DOWN);
                    cost2 = cost2.divideToIntegralValue(priceDecimal);
                    cost2 = cost2.multiply(priceDecimal);

                    price = cost2.doubleValue();
                }

                int amountPrecision = exchangeInfo.getPricePrecision();
                price = Double.valueOf(AppUtils.formatPrecision(price, amountPrecision));
                int roundDigits = exchangeInfo.getRoundDigits();
                price = AppUtils.roundWithFive(price, roundDigits, amountPrecision);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        this.setTakeProfitPrice(this.quantityFormat.format(price));
    }

    public void setTrailingOffsetPercent(String str) {
        double val = 0.0D;

        if (str != null) {
            try {
                val = Double.parseDouble(str);
            } catch (NumberFormatException e) {
            }

            this.averagePrice = val;

            // The raw text is stored, not the parsed number. Unparsable text therefore reaches
            // orderParams while averagePrice becomes 0.
            this.orderParams.put("TRAILING_OFFSET_PERC", str);
        }
    }

    public void selectOrderItem(int index) {
        // pageIndex holds the selected order-filter index, which must be within orderFilters.
        this.pageIndex = index;
        this.setChartTypeAndTimeframe(CATEGORY_ORDERS, (String) (this.orderFilters.get(index)));
    }

    public boolean handleOrderUpdate(OrderDetailResponse model) {

        if (model != null) {
            String market2 = model.getMarket();
            String coin2 = model.getCoin();
            String accountMode2 = model.getAccountMode();

            // The third test compares a value with itself, so only a market or coin mismatch
            // enters this branch. getAccountMode() must be non-null because it is dereferenced
            // here.
            if (!this.market.equalsIgnoreCase(market2) ||
                    !this.coin.equalsIgnoreCase(coin2) ||
                    !accountMode2.equalsIgnoreCase(accountMode2)) {
                // Accept a different symbol only if it maps to the same base symbol
                String baseCoin = this.tradeService.getBaseCoin(market2, coin2, accountMode2);
                String baseSymbol = model.getBaseSymbol();

                // A response for another symbol is still handled when its base coin matches the
                // response's base symbol. An empty or unknown base coin rejects it.
                if (baseCoin == null || baseCoin.isEmpty() || !baseCoin.equalsIgnoreCase(baseSymbol)) {
                    return false;
                }
            }

            // Request Order Book
            this.requestOrderBook(this.coin);

            // Request Price
            this.requestPrice();

            if (this.category.equalsIgnoreCase(CATEGORY_ORDERS) &&
                    this.orderTabFilter.equalsIgnoreCase(FILTER_OPEN_ORDERS)) {
                this.applyChartType();
            }
        }

        // Returns false on every path, including after the refreshes above.
        return false;
    }

    public void applyAmountPercent(int index) {
        // Only the upper bound is checked; a negative index throws from get.
        if (this.amountPercentOptions != null && this.amountPercentOptions.size() > index) {
            String pStr = (String) this.amountPercentOptions.get(index);
            pStr = pStr.replace("%", "");
            double percent = Double.valueOf(pStr);
            // Scales amount2 by the chosen option. For example, amount2 1000 with "-10%" gives
            // 1000 × 90 / 100 = 900. The result then goes through setTriggerPrice's rounding.
            double amt = ((double) (this.amount2)) * (double) (percent + 100) / 100.0f;
            String amountStr = this.amountFormat2.format(amt);
            this.setTriggerPrice(amountStr);
            this.scheduleRefresh();
        }
    }

    public void selectPositionItem(int index) {
        // Position filters are ignored outside futures market types.
        if (AppUtils.isFuturesType(marketType)) {
            this.decimalPlaces2 = index;
            this.setChartTypeAndTimeframe(CATEGORY_POSITIONS, (String) (this.positionFilters.get(index)));
        }
    }

    public boolean handleOrderResponse(OrderDetailResponse model) {
        if (model != null) {
            String market2 = model.getMarket();
            String coin2 = model.getCoin();
            String accountMode2 = model.getAccountMode();

            if (!this.market.equalsIgnoreCase(market2) ||
                    !this.coin.equalsIgnoreCase(coin2) ||
                    !accountMode2.equalsIgnoreCase(accountMode2)) {
                // Accept a different symbol only if it maps to the same base symbol
                String baseCoin = this.tradeService.getBaseCoin(market2, coin2, accountMode2);
                String baseSymbol = model.getBaseSymbol();

                if (baseCoin == null || baseCoin.isEmpty() || !baseCoin.equalsIgnoreCase(baseSymbol)) {
                    // The progress dialog is hidden before rejecting, so a mismatched response
                    // does not leave it showing.
                    this.view.hideProgressDialog();
                    return false;
                }
            }

            boolean isOpenOrder = true;

            // isOpenOrder is false only while the orders category with the open-orders filter is
            // shown. This flag is passed to showOrderResult.
            if (category.equalsIgnoreCase(CATEGORY_ORDERS)) {
                if (orderTabFilter.equalsIgnoreCase(FILTER_OPEN_ORDERS)) {
                    isOpenOrder = false;
                }
            }

            if (this.isMarketMode) {
                // Cleared before resetOrderState so the reset runs once per market-mode order.
                this.isMarketMode = false;

                this.resetOrderState();
            }

            // Request Order Book
            this.requestOrderBook(this.coin);

            // Request Price
            this.requestPrice();

            if (this.accountService.isChartOrdersEnabled() && category.equalsIgnoreCase(CATEGORY_CHART)) {
                // Request Open Order List for Chart Mode
                this.requestOpenOrders();
            }

            this.view.hideProgressDialog();

            // Start Timer
            this.startProgressTimer();

            this.view.showOrderResult(model, isOpenOrder);

            if (category.equalsIgnoreCase(CATEGORY_ORDERS) &&
                    orderTabFilter.equalsIgnoreCase(FILTER_OPEN_ORDERS)) {
                // A Handler created without arguments uses the calling thread's Looper, so this
                // must run on a thread that has one. The runnable keeps the presenter referenced
                // for ORDER_RESPONSE_DELAY ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshChart2(OrderFormPresenter.this);
                    }
                }, ORDER_RESPONSE_DELAY);
            }

            return true;
        }

        return false;
    }

    public void setTriggerPrice(String str) {
        double val = 0.0;

        if (str != null) {
            try {
                val = Double.parseDouble(str);
            } catch (NumberFormatException e) {

            }

            this.triggerPrice = val;

            try {
                int roundSteps = this.tradeService.getRoundSteps(this.market, this.coin, this.triggerPrice);

                if (roundSteps > 0) {
                    // If RoundSteps Confirmed
                    BigDecimal priceDecimal = new BigDecimal(roundSteps);
                    priceDecimal = priceDecimal.setScale(10, RoundingMode.HALF_DOWN);

                    BigDecimal cost = new BigDecimal(this.triggerPrice);
                    cost = cost.setScale(10, RoundingMode.HALF_DOWN);
                    cost = cost.divideToIntegralValue(priceDecimal);
                    cost = cost.multiply(priceDecimal);

                    this.triggerPrice = cost.doubleValue();
                }

                int amountPrecision = this.tradeService.getFractionDigits(this.market, this.coin, this.triggerPrice, this.marketType);
                this.triggerPrice = Double.valueOf(AppUtils.formatPrecision(this.triggerPrice, amountPrecision));

                int roundDigits = this.tradeService.getPriceRoundDigits(this.market, coin);

                this.triggerPrice = AppUtils.roundWithFive(this.triggerPrice, roundDigits, amountPrecision);

                // Show the rounded trigger price
                this.view.showTriggerPrice(this.triggerPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }

            BigDecimal cost = new BigDecimal(this.triggerPrice);

            cost = cost.setScale(8, RoundingMode.HALF_DOWN);

            String amountString = this.amountFormat.format(cost);

            this.orderParams.put("TRIGGER_PRICE", amountString);
        }
    }

    public void refreshView2() {
        this.view.refresh();
    }

    public boolean handleClosedOrderResponse(OrderDetailResponse model) {
        if (model != null) {
            String market2 = model.getMarket();
            String coin2 = model.getCoin();
            String accountMode2 = model.getAccountMode();

            if (!this.market.equalsIgnoreCase(market2) ||
                    !this.coin.equalsIgnoreCase(coin2) ||
                    !accountMode2.equalsIgnoreCase(accountMode2)) {
                // Accept a different symbol only if it maps to the same base symbol
                String baseCoin = this.tradeService.getBaseCoin(market2, coin2, accountMode2);
                String baseSymbol = model.getBaseSymbol();

                if (baseCoin == null || baseCoin.isEmpty() || !baseCoin.equalsIgnoreCase(baseSymbol)) {
                    return false;
                }
            }

            boolean isOpenOrder = true;

            // Unlike handleOrderResponse, applyChartType runs here before the order book and price
            // requests, and isOpenOrder is cleared for the closed-orders filter.
            if (category.equalsIgnoreCase(CATEGORY_ORDERS)) {
                if (orderTabFilter.equalsIgnoreCase(FILTER_CLOSED_ORDERS)) {
                    this.applyChartType();
                    isOpenOrder = false;
                }
            } else if (category.equalsIgnoreCase(CATEGORY_POSITIONS)) {
                if (orderTabFilter.equalsIgnoreCase(FILTER_OPEN_POSITIONS)) {
                    this.applyChartType();
                }
            }

            if (this.isMarketMode) {
                this.isMarketMode = false;

                this.resetOrderState();
            }

            // Request Order Book
            this.requestOrderBook(this.coin);

            // Request Price
            this.requestPrice();

            if (this.accountService.isChartOrdersEnabled() && category.equalsIgnoreCase(CATEGORY_CHART)) {
                // Request Open Order List for Chart Mode
                this.requestOpenOrders();
            }

            this.view.hideProgressDialog();

            // Start Timer
            this.startProgressTimer();

            this.view.showOrderResult(model, isOpenOrder);

            // The delayed refresh runs for every orders filter here, not only open orders.
            if (category.equalsIgnoreCase(CATEGORY_ORDERS)) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshChart2(OrderFormPresenter.this);
                    }
                }, 500);
            }

            return true;
        }

        return false;
    }

    public void setPrice(double price, boolean isAdjust) {
        this.applyPrice(price, isAdjust, true);
    }

    public void startLoading() {
        this.view.showLoading();
        this.loading = true;
    }

    public void updateOrderTypeInfo() {
        // Update Order Type Info
        String infoText = "";

        // Strings are compared by reference, so orderType must hold one of these constants itself.
        // An equal string built elsewhere matches nothing, and the info text is empty.
        if (this.orderType == OrderFormPresenter.ORDER_TYPE_LIMIT) {
            infoText = context.getString(R.string.order_type_sell_limit_info);
        } else if (this.orderType == OrderFormPresenter.ORDER_TYPE_MARKET) {
            infoText = context.getString(R.string.order_type_sell_market_info);
        } else if (this.orderType == OrderFormPresenter.ORDER_TYPE_STOP) {
            infoText = context.getString(R.string.order_type_sell_stop_loss_info);
        } else if (this.orderType == OrderFormPresenter.ORDER_TYPE_MARKET_IF_TOUCHED) {
            infoText = context.getString(R.string.order_type_sell_take_profit_info);
        } else if (this.orderType == OrderFormPresenter.SETTLE_POSITION) {
            infoText = context.getString(R.string.order_type_sell_settle_position_info);
        } else if (this.orderType == OrderFormPresenter.CONDITION_LIMIT) {
            infoText = context.getString(R.string.order_type_sell_condition_limit_info);
        } else if (this.orderType == OrderFormPresenter.CONDITION_MARKET) {
            infoText = context.getString(R.string.order_type_sell_condition_market_info);
        }

        this.view.showOrderTypeInfo(infoText);
    }

    public void applyPrice(double price, boolean isAdjust, boolean isAmt) {
        // Round the amount to the allowed number of digits
        int priceDigits = this.tradeService.getPriceDigits(this.market, this.coin, this.amount2, this.marketType);
        double price2 = Double.valueOf(AppUtils.formatPrecision(price, priceDigits));

        if (leverageEnabled2(this.marketType)) {
            // If Round Units Confirmed
            double roundUnits = this.tradeService.getRoundUnits(this.market, coin, marketType);

            // Here the unit stays a double, so fractional units such as 0.5 still snap.
            if (roundUnits > 0) {
                // If RoundSteps Confirmed
                BigDecimal priceDecimal = new BigDecimal(roundUnits);
                priceDecimal = priceDecimal.setScale(10, RoundingMode.HALF_DOWN);

                BigDecimal cost = new BigDecimal(price2);
                cost = cost.setScale(10, RoundingMode.HALF_DOWN);
                cost = cost.divideToIntegralValue(priceDecimal);
                cost = cost.multiply(priceDecimal);

                price2 = cost.doubleValue();
            }
        }

        this.amount = price2;
        this.view.showAmount(this.amount);

        if (isAdjust) {
            // Calculate Limit Order Cost
            double cost = this.calculateNotional(this.basePrice, this.amount);

            this.setLimitPrice(cost, false);
        }

        if (leverageEnabled2(this.marketType)) {
            // Calculate Base Cost
            double base = this.calculateAverage(this.amount, this.basePrice, this.leverage2);
            String coinSymbol = "XBT";

            if (exchangeInfo != null) {
                coinSymbol = exchangeInfo.getCoinSymbol();
            }

            this.view.showCost(base, coinSymbol);

            // AutoUpdate Amount Bar
            if (isAmt) {
                double amountPercent = 0;

                if (this.ask > 0) {
                    // The bar shows cost as a share of ask. For example, a base of 50 with ask 200
                    // gives 25. When ask is 0, the bar shows 0.
                    double positionAmountPercent = (base / (double) this.ask) * 100f;
                    amountPercent = (float) positionAmountPercent;
                }

                // leverageEnabled is false only while the bar is set and is restored to true
                // afterwards, whatever it held before.
                this.leverageEnabled = false;
                this.view.setAmountPercent((float) amountPercent);
                this.leverageEnabled = true;
            }
        } else {
            // AutoUpdate Amount Bar
            if (isAmt) {
                float amountPercent = 0;

                if (this.balance > 0) {
                    // For example, amount 0.5 with balance 2 gives 25. With no balance but a known
                    // basePrice, 101 is shown, just past a full bar.
                    amountPercent = (float) ((this.amount / (double) this.balance) * 100f);
                } else if (this.basePrice > 0) {
                    amountPercent = 101;
                }

                this.leverageEnabled = false;
                this.view.setAmountPercent(amountPercent);
                this.leverageEnabled = true;
            }
        }
    }

    public void refreshData2() {
        this.view.updateData();
    }

    public void openMainMenu() {
        if (this.activity != null) {
            this.activity.openMenu();
        }
    }

    public void selectPercentIndex(int index) {
        this.autoAdjust = false;

        // A level such as "25%" is stripped to 25.0 before it is applied. The index must be within
        // bidLevels.
        String pStr = (String) (this.bidLevels.get(index));
        pStr = pStr.replace("%", "");

        this.applyPercentAmount(Double.valueOf(pStr), true);
    }

    public void dismissDialogs() {
        this.view.hideProgressDialog();
    }

    public void refreshOrderState() {

        // Polling is stopped before streaming restarts so the two do not run together in contract
        // mode.
        if (this.contractMode) {
            this.stopPolling();
        }

        this.clearPendingRequest();

        // Start Streaming
        this.setStreaming(true);
    }

    public void setLimitPriceFromText(String str) {
        if (str != null) {
            try {
                double val = Double.parseDouble(str);

                // parseDouble accepts "NaN" and "Infinity" text, so those are rejected here along
                // with unparsable input. Null input does nothing.
                if (Double.isNaN(val) || Double.isInfinite(val)) {
                    this.clearTakeProfit();
                    return;
                }

                // autoAdjust is cleared before setPrice, which then recomputes the limit cost and
                // the amount bar.
                this.autoAdjust = false;

                this.setPrice(val, true);
            } catch (NumberFormatException e) {
                this.clearTakeProfit();
            }
        }
    }

    public void finishLoading() {
        this.view.hideLoading();

        // The chart state refresh runs once per startLoading; further calls only hide the loading
        // view.
        if (this.loading) {
            this.loading = false;
            this.refreshChartState(false);
        }
    }

    public void setPostOnly(boolean isPostOnly) {
        if (isPostOnly) {
            this.orderParams.put("POST_ONLY", "true");
            this.view.showPostOnlyEnabled();
        } else {
            this.orderParams.put("POST_ONLY", "false");
            this.view.showPostOnlyDisabled();
        }
    }

    public void pauseUpdates() {
        this.view.pause();
    }

    public void openPriceAlerts() {

        if (this.accountService.isLoggedIn()) {
            if (this.accountService.isPriceAlertsAvailable()) {
                Navigator.openPriceAlerts(this.activity);
            } else {
                this.view.showError(this.context.getString(R.string.price_alerts_not_available_error_text));
            }
        } else {
            this.view.showError(this.context.getString(R.string.price_alerts_user_not_logged_message));
        }

        // The event is logged whether or not the alerts screen opens.
        Analytics.logEvent(this.context, "price_alerts_icon");
    }

    public void loadSettings() {
        this.market = this.accountService.getSelectedMarket();
        this.savedCoin = this.accountService.getSelectedCoin();

        // Update Exchange Info
        this.exchangeInfo = this.tradeService.getExchangeInfo(this.market, this.savedCoin, this.marketType);

        this.category = this.accountService.getSelectedCategory();
        this.orderTabFilter = this.accountService.getSelectedTabFilter();

        // The closed-orders and closed-positions filters store index 1 in the same fields that
        // selectOrderItem and selectPositionItem fill.
        if (category.equalsIgnoreCase(CATEGORY_ORDERS) &&
                orderTabFilter.equalsIgnoreCase(FILTER_CLOSED_ORDERS)) {
            this.pageIndex = 1;
        } else if (category.equalsIgnoreCase(CATEGORY_POSITIONS) &&
                orderTabFilter.equalsIgnoreCase(FILTER_CLOSED_POSITIONS)) {
            this.decimalPlaces2 = 1;
        }

        // Generate Trade Order Form
        this.loadOrderForm();

        if (isFutures()) {
            this.view.showFuturesLayout();
        } else {
            this.view.showSpotLayout();
        }

        this.resetView();
        this.view.setupOrderForm();

        // The literal "FUTURES" is passed regardless of the current marketType.
        this.updateSellButton(this.orderType, "FUTURES");

        if (this.marketType.equalsIgnoreCase("FUTURES")) {
            this.view.showFuturesOptions();
            this.view.showFuturesTabs();
            this.view.showFuturesSettings();
        } else {
            this.view.hideFuturesOptions();
        }

        this.loadItemDetails();
        this.isCloseOnTrigger = true;
    }

    public void refreshData3() {
        this.view.updateLayout();
    }

    public void openHelpUrl() {
        String url = this.accountService.getHelpUrl();
        Navigator.openUrl(this.activity, url);
    }

    public void hideProgress() {
        this.view.hideProgress();
    }

    public void setReduceOnly2(boolean isRedOnly) {
        if (isRedOnly) {
            this.orderParams.put("REDUCE_ONLY", "true");
        } else {
            this.orderParams.put("REDUCE_ONLY", "false");
        }
    }

    public void resetSession() {
        this.accountService.clearUserData();

        this.tradeService.clearSession();
    }

    public void updateChartView() {
        this.view.updateChart();
    }

    public void reloadData() {
        this.active = false;

        // Update Attributes
        this.accountMode = this.accountService.isAccountMode();
        this.decimalPlaces = this.accountService.getChartIntervalIndex();
        // The stored interval index must fall inside KlineSettings.intervals, or this throws.
        this.chartInterval = KlineSettings.intervals[this.decimalPlaces];

        this.requestPrice();

        if (this.coin != null && !this.coin.isEmpty()) {
            this.requestOrderBook(this.coin);
        }

        if (this.accountService.isChartOrdersEnabled() && category.equalsIgnoreCase(CATEGORY_CHART)) {
            // Request Open Order List for Chart Mode
            this.requestOpenOrders();
        } else {
            // Update Order List
            this.view.showChartOrders(null);
        }

        if (this.coin != null && !this.coin.isEmpty()) {
            // Refresh Order Book
            if (category.equalsIgnoreCase(CHART_DEPTH)) {
                this.refreshOrderBook();
            }

            if (isFutures()) {
                // Refresh Ticker Data
                this.reloadTicker();
            }

            this.refreshOrderForm();
        }

        if (contractMode) {
            this.startPolling();
        }

        this.view.refreshViewState();

        this.accountSetting = this.accountService.getAccountSetting();

        boolean isSwitched = this.accountService.isOrdersRefreshPending();

        // If the market type is not futures but category is positions then category will be updated
        if (category.equalsIgnoreCase(CATEGORY_POSITIONS)) {
            if (!AppUtils.isFuturesType(this.marketType)) {
                this.category = CATEGORY_ORDERS;
                orderTabFilter = FILTER_OPEN_ORDERS;

                // Update PreferenceManager
                this.accountService.setSelectedCategory(this.category);
                this.accountService.setSelectedTabFilter(this.orderTabFilter);
            }
        }

        // The pending-refresh flag is cleared only when it triggered applyChartType here. In the
        // orders category it stays set.
        if (category.equalsIgnoreCase(CATEGORY_ORDERS)) {
            this.applyChartType();
        } else if (isSwitched) {
            this.applyChartType();
            this.accountService.setOrdersRefreshPending(false);
        }

        this.stopFeeds();

        // Update Favorite Button
        this.updateFavorite();
    }

    public void increaseTrailingOffset() {
        double riseAmount = this.tradeService.getOffsetStep(this.market, this.coin, marketType);
        // The step is added without re-rounding. For example, an offset of 10.0 with a step of 0.5
        // becomes 10.5.
        this.trailingStop += riseAmount;
        // Show Trailing Offset Price
        this.view.showTrailingOffsetPrice(this.trailingStop);
        BigDecimal cost2 = new BigDecimal(this.trailingStop);

        cost2 = cost2.setScale(8, RoundingMode.HALF_DOWN);

        String amountString = this.amountFormat.format(cost2);

        this.orderParams.put("TRAILING_OFFSET_PRICE", amountString);
    }

    public void toggleFavorite() {
        if (this.exchangeInfo != null) {
            // The flag is flipped on the item first, and the view and store follow the new value.
            // Nothing happens without exchange info.
            boolean isFavorite = !exchangeInfo.isFavorite();

            this.exchangeInfo.setFavorite(isFavorite);

            // Update UI
            this.view.showFavorite(isFavorite);

            if (isFavorite) {
                // Add Item to Favorite List
                this.favoritesStore.addFavorite(this.exchangeInfo, this.marketType);
            } else {
                // Remove Item from Favorite List
                this.favoritesStore.removeFavorite(this.exchangeInfo, this.marketType);
            }
        }
    }

    public void decreaseTrailingOffset() {
        double riseAmount = this.tradeService.getOffsetStep(this.market, this.coin, marketType);
        this.trailingStop -= riseAmount;
        // Clamped at 0. For example, 0.3 minus a step of 0.5 gives 0, not -0.2.
        this.trailingStop = Math.max(0, this.trailingStop);
        // Show Trailing Offset Price
        this.view.showTrailingOffsetPrice(this.trailingStop);

        BigDecimal cost2 = new BigDecimal(this.trailingStop);

        cost2 = cost2.setScale(8, RoundingMode.HALF_DOWN);

        String amountString = this.amountFormat.format(cost2);

        this.orderParams.put("TRAILING_OFFSET_PRICE", amountString);
    }

    public void reloadMarket2() {
        this.changeMarginMode(this.market, this.coin);
    }

    public void onStop() {
        // The mirror of refreshOrderState: pending requests are cleared and polling and streaming
        // stop. active is set to true here and back to false in reloadData.
        this.active = true;

        this.clearPendingRequest();

        if (this.contractMode) {
            // Stop Repeat Timer
            this.stopPolling();
        }

        // Stop Streaming
        this.setStreaming(false);
    }

    public void showDefaultChart() {
        if (!this.dataReady) {
            this.setChartVisible(true);
        }
    }

    public void openFavoriteDialog() {
        Analytics.logEvent(this.context, "favorite_menu_item_clicked");

        Navigator.openFavorites(this.activity, 2002);
    }

    public void refreshData() {
        this.view.refresh();
    }
}
