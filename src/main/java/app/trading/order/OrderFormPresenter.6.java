package app.trading.order;

import android.content.Context;
import android.os.Bundle;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import app.callback.UnauthorizedCallback;
import app.markets.ApiKeyService;
import app.markets.PositionModeRepository;
import app.trading.view.MarketDataListener;
import app.util.AppUtils;
import app.util.Analytics;
import app.util.TradingConstants.DefaultLocale;
import app.util.KlineSettings;
import app.util.Logger;
import app.util.OrderTypeNames;
import app.util.TimeInForceNames;
import billing.PurchaseManager;
import navigation.Navigator;
import candles.CandlesRepository;
import base.BasePresenter;
import network.NetworkMonitor;
import account.AccountService;
import favorites.FavoritesInteractor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Presenter behind the order form. Entered prices and amounts are held as doubles and mirrored as
 * strings into orderParams. Every view callback goes through view or getView(this).
 */
public class OrderFormPresenter extends BasePresenter {
    protected Context context;
    protected MainRDActivity activity;

    private String coin = "";

    HashMap orderParams;

    private double triggerPrice = 0.0;
    private double bidPrice = 0.0;
    private double cost = 0.0;
    private double trailingStop = 0.0;
    private double breakEven = 0.0;
    private double exposure = 0.0;

    private String priceSource = "LAST_PRICE";
    private double basePrice = 0.0;
    private double quantity = 0.0;
    private boolean dataReady = false;
    private boolean sendLiquidationOrder;
    private double amount = 0.0;
    private double balance = 0.0;
    private double ask = 0.0;
    private boolean contractMode = false;
    private Timer pollTimer;

    private ExchangeInfoItem exchangeInfo;
    private String hasPendingOrder;
    private String listKey;
    private String marketKey;

    private boolean isDataReady;
    private boolean isCloseOnTrigger;
    private boolean isSymbolReady;

    private String lastResponseId;
    private String marginType;
    private boolean isMarketMode;
    private double amount2 = 0.0;
    private String symbol = "XBT";
    private String category;
    private String orderTabFilter;
    private String chartInterval;
    private int decimalPlaces;
    private String marketType;
    private boolean hedgeEnabled;

    DecimalFormat priceFormat;
    DecimalFormat amountFormat;
    DecimalFormat quantityFormat;

    private ApiKeyService tradeService;
    private PurchaseManager accountService;
    private CandlesRepository balanceStore;
    private PositionModeRepository marketApi;
    private AccountService accountService2;
    private FavoritesInteractor favoritesStore;

    String accountMode;
    private boolean autoRefresh;
    private boolean isStarted;
    private boolean isPendingAction;
    private ArrayList positionList;
    private ArrayList orderFilters;
    private ArrayList orderTypeTitles;
    private ArrayList positionFilters;
    private int pageIndex;
    private ArrayList leverageOptions;
    private String orderType = "Limit";
    private String baseCurrency;
    private String marginMode = "NORMAL";
    private String triggerType = "MARK_PRICE";
    private ArrayList baseCurrencies;

    private ArrayList orderTypeCodes;
    private ArrayList limitOptions;
    private ArrayList triggerOptions;
    private ArrayList openStatusLabels;
    private MarketDataListener view;

    /**
     * Tells the view a request has started before the call goes out. The request reports back only
     * through onError, and a null error there means success.
     */
    public void changePositionMode(String positionMode) {
        view.onMarketQ9();
        marketApi.updatePositionMode(positionMode, new UnauthorizedCallback() {
            @Override
            public void onError(GenericError error) {
                // The callback may arrive after the screen is gone, so nothing touches the view
                // once it is null or detached.
                if (getView(OrderFormPresenter.this) != null && !detached) {
                    getView(OrderFormPresenter.this).onMarketS9();
                    if (error != null) {
                        String errorMessage;
                        // Message priority is connectivity first, then API key validity, then the
                        // server's message, then a generic text. The generic text is used when the
                        // server message is null or empty.
                        if (!NetworkMonitor.getInstance(context).isConnected()) {
                            errorMessage = context.getString(R.string.connection_error);
                        } else if (!getTradingService(OrderFormPresenter.this).hasValidApiKeys()) {
                            errorMessage = context.getString(R.string.position_mode_api_keys_invalid_error);
                        } else {
                            errorMessage = error.getMessage();
                            if (errorMessage == null || errorMessage.isEmpty()) {
                                errorMessage = context.getString(R.string.position_mode_update_error);
                            }
                        }
                        getView(OrderFormPresenter.this).onMarketQ1(errorMessage);
                    } else {
                        // A null error means the change took effect, so the new mode is stored
                        // before the label is derived from it.
                        setPendingSymbol(OrderFormPresenter.this, positionMode);
                        // Only ONE_SIDED and HEDGE (any case) get localized labels. Any other mode
                        // code is shown as is.
                        String modeLabel = getMarketCode(OrderFormPresenter.this).equalsIgnoreCase("ONE_SIDED")
                                ? context.getString(R.string.one_sided)
                                : getMarketCode(OrderFormPresenter.this).equalsIgnoreCase("HEDGE")
                                ? context.getString(R.string.hedge) : getMarketCode(OrderFormPresenter.this);
                        getView(OrderFormPresenter.this).onMarketK6(modeLabel);
                        getView(OrderFormPresenter.this).onMarketF9();
                        setOrderTypeButtons(OrderFormPresenter.this, getOrderType(OrderFormPresenter.this));
                    }
                }
            }
        });
    }

    /**
     * Labels look like "5%" or "-5%". Price is amount2 scaled by (percent + 100) / 100, so amount2
     * = 200 with "-5%" gives 200 * 95 / 100 = 190. An out-of-range position is ignored, but a
     * label that does not parse after "%" is removed throws NumberFormatException.
     */
    public void setPriceByPercent(int position) {
        if (orderTypeTitles != null && orderTypeTitles.size() > position) {
            double percent = Double.valueOf(((String) orderTypeTitles.get(position)).replace("%", ""));
            setPrice(amount2 * (percent + 100.0) / 100.0);
            scheduleRefresh();
        }
    }

    public void selectTriggerType(int index) {
        // index must be within priceTypeNames, or this throws. The choice is written to
        // orderParams and persisted only when it differs from the current one, ignoring case.
        String triggerTypeName = OrderTypeNames.priceTypeNames[index];
        if (!triggerTypeName.equalsIgnoreCase(triggerType)) {
            triggerType = triggerTypeName;
            orderParams.put("TRIGGER_TYPE", triggerTypeName);
            accountService.saveTriggerType(triggerTypeName);
        }
    }

    public void selectOrderExecution(int index) {
        String timeInForce = TimeInForceNames.timeInForceNames[index];
        // GTC and every other time-in-force drive different view states. The choice is written to
        // orderParams either way.
        if (timeInForce.equalsIgnoreCase("GTC")) {
            view.onMarketOa();
        } else {
            view.onMarketE9();
        }
        orderParams.put("ORDER_EXECUTION", timeInForce);
    }

    public void selectSideEffect(int index) {
        String effectType = OrderTypeNames.borrowModes[index];
        // Reselecting the current borrow mode, ignoring case, changes nothing and saves nothing.
        if (effectType.equalsIgnoreCase(marginMode)) {
            return;
        }
        accountService.saveSideEffectType(effectType);
        marginMode = effectType;
        orderParams.put("SIDE_EFFECT_TYPE", effectType);
    }

    public void applyMarginType(String mode) {
        updateLeverage(mode);
    }

    /**
     * An out-of-range position is ignored silently.
     */
    public void selectLeverage(int position) {
        String leverage;
        if (leverageOptions != null && leverageOptions.size() > position) {
            leverage = (String) leverageOptions.get(position);
            // "CR." is sent as leverage "0". Other labels lose their "x", so "10x" becomes "10".
            if (leverage.equalsIgnoreCase("CR.")) {
                leverage = "0";
            } else {
                leverage = leverage.replace("x", "");
            }
            view.onMarketD(leverage);
        }
    }

    public void selectOrderType(int position) {
        if (orderTypeCodes == null || orderTypeCodes.size() <= position) {
            return;
        }
        String selected = (String) orderTypeCodes.get(position);
        // Reselecting the current type re-applies its options but keeps entered prices and does
        // not persist again.
        if (selected.equalsIgnoreCase(orderType)) {
            applyOrderTypeOptions(orderType);
            return;
        }

        // Fields are cleared while orderType still holds the previous type. Options are then
        // applied and the new type saved.
        clearPriceFieldsAndPrepare();
        orderType = selected;

        applyOrderTypeOptions(selected);
        accountService.saveOrderType(selected);

        if (orderType.equalsIgnoreCase("Limit")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketT4();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketS4("");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("Market")) {
            view.onMarketFc(false);
            view.onMarketP3();

            // Market orders prefill the price field from amount2 and route it through
            // setPriceText, so basePrice is updated too.
            String total = priceFormat.format(amount2);
            view.onMarketS5(amount2);
            setPriceText(total);

            view.onMarketT4();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketF62();
            view.onMarketS4("");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("Stop")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketT4();
            view.onMarketC6();
            // The trigger comparison shown is "<=" for Stop, CM, StopLimit and OC, and ">=" for
            // MarketIfTouched and LimitIfTouched.
            view.onMarketJ8("<=");
            view.onMarketR9();
            view.onMarketZ6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("MarketIfTouched")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketT4();
            view.onMarketC6();
            view.onMarketJ8(">=");
            view.onMarketR9();
            view.onMarketZ6();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("SP")) {
            view.onMarketFc(false);
            view.onMarketP3();
            view.onMarketM3();
            view.onMarketT4();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketS4("");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("CL")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketC9();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketS4("");
            view.onMarketT42();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("CM")) {
            view.onMarketFc(false);
            view.onMarketP3();
            view.onMarketC9();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketS4("");
            view.onMarketJ8("<=");
            view.onMarketZ6();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("StopLimit")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketC6();
            view.onMarketR9();
            view.onMarketT4();
            view.onMarketS4("");
            view.onMarketJ8("<=");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("LimitIfTouched")) {
            view.onMarketFc(false);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketC6();
            view.onMarketR9();
            view.onMarketT4();
            view.onMarketS4("");
            view.onMarketJ8(">=");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        } else if (orderType.equalsIgnoreCase("TrailingStop")) {
            view.onMarketFc(false);
            view.onMarketC9();
            view.onMarketAa();
            view.onMarketR9();
            view.onMarketT4();
            view.onMarketS4("");
            view.onMarketZ6();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketU5();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketQ4();
            view.onMarketH4();
        } else if (orderType.equalsIgnoreCase("OC")) {
            // OC is the only type that passes true to onMarketFc.
            view.onMarketFc(true);
            view.onMarketM8();
            view.onMarketM3();
            view.onMarketC6();
            view.onMarketB9();
            view.onMarketT4();
            view.onMarketS4("");
            view.onMarketJ8("<=");
            view.onMarketT42();
            view.onMarketN5();
            view.onMarketD6();
            view.onMarketZ9();
            view.onMarketH8();
            view.onMarketG82();
            view.onMarketP7();
        }

        // The sell button is updated with the fixed type "FUTURES", not with marketType.
        String rawStype = "FUTURES";
        updateSellButton(orderType, rawStype);
        configureOrderButtons(orderType);
        view.onMarketC5();

    }

    public void selectQuoteCurrency(int position) {
        if (positionList != null && positionList.size() > position) {
            baseCurrency = (String) positionList.get(position);
        }
    }

    public void changeQuoteCurrency(String newBaseCurrency) {
        // When the choice matches lastResponseId, no request is made and the view only gets
        // onMarketF9.
        if (newBaseCurrency != null && !newBaseCurrency.equalsIgnoreCase(lastResponseId)) {
            changePositionMode(newBaseCurrency);
        } else {
            view.onMarketF9();
        }
    }

    public void setSymbolAndMarket(String symbol, String marketKey, String hasPendingOrder) {
        // A null symbol is a no-op. Otherwise the pair is switched and its coin and exchange info
        // cleared before the market key is applied and saved.
        if (symbol == null) {
            return;
        }
        setTradingPair(symbol);
        selectMarket(marketKey, hasPendingOrder);
        accountService.saveMarketKey(marketKey);
    }

    /**
     * Each order type has its own required fields. Only the first missing one is reported, in the
     * order checked. The checks are for exactly 0, so negative values pass.
     */
    public void validateOrder() {

        if (accountService.isTradingDisabled()) {

            view.onMarketP1();

        } else {
            orderType.equalsIgnoreCase("TrailingStop");
            if (orderType.equalsIgnoreCase("TrailingStop")) {
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
                if (trailingStop == 0) {
                    view.onMarketE(context.getString(R.string.invalid_stop_value));
                    return;
                }
            } else if (orderType.equalsIgnoreCase("StopLimit") || orderType.equalsIgnoreCase("LimitIfTouched")) {
                if (bidPrice == 0) {
                    view.onMarketE(context.getString(R.string.invalid_stop_value));
                    return;
                }
                if (basePrice == 0) {
                    view.onMarketE(context.getString(R.string.sell_price_set_error));
                    return;
                }
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
            } else if (orderType.equalsIgnoreCase("Stop") || orderType.equalsIgnoreCase("MarketIfTouched")) {
                if (bidPrice == 0) {
                    view.onMarketE(context.getString(R.string.invalid_stop_value));
                    return;
                }
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
            } else if (orderType.equalsIgnoreCase("CL")) {
                if (basePrice == 0) {
                    view.onMarketE(context.getString(R.string.sell_price_set_error));
                    return;
                }
                if (triggerPrice == 0) {
                    view.onMarketE(context.getString(R.string.invalid_stop_value));
                    return;
                }
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
            } else if (orderType.equalsIgnoreCase("CM")) {
                if (triggerPrice == 0) {
                    view.onMarketE(context.getString(R.string.invalid_stop_value));
                    return;
                }
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
            } else {
                if (basePrice == 0 && !orderType.equalsIgnoreCase("Market") && !orderType.equalsIgnoreCase("TrailingStop")) {
                    view.onMarketE(context.getString(R.string.sell_price_set_error));
                    return;
                }
                if (amount == 0) {
                    view.onMarketE(context.getString(R.string.sell_units_set_error));
                    return;
                }
            }

            // The order is submitted immediately only when the confirmation setting is off.
            // Otherwise the confirmation step runs first.
            boolean confirmation = accountService.isOrderConfirmationEnabled();
            if (confirmation) {
                showConfirmation();
            } else {
                submitSellOrder();
            }
        }
    }

    /**
     * Text that does not parse is treated as price 0. A null argument leaves everything unchanged.
     */
    public void updateStopLossPrice(String newPrice) {
        if (newPrice != null) {
            double price = 0;
            try {
                price = Double.parseDouble(newPrice);
            } catch (NumberFormatException e) {
            }
            exposure = price;

            String format;
            int stepSize;
            int priceDecimals;

            try {
                // Snap the price down to a whole multiple of the market's price step.
                stepSize = tradeService.getPriceStep(symbol, coin, price);
                if (stepSize > 0) {
                    BigDecimal step = new BigDecimal(stepSize).setScale(10, RoundingMode.HALF_DOWN);
                    exposure = new BigDecimal(exposure).setScale(10, RoundingMode.HALF_DOWN)
                            .divideToIntegralValue(step)
                            .multiply(step).doubleValue();
                }

                priceDecimals = tradeService.getPriceDecimals(symbol, coin, exposure, marketType);
                try {
                    // priceDecimals 2 builds "#.##", and 0 builds "#". RoundingMode.DOWN then
                    // truncates extra digits instead of rounding.
                    String leadingPattern = "";
                    for (int i = 0; i < priceDecimals; i++) {
                        leadingPattern = leadingPattern + "#";
                    }
                    if (!leadingPattern.isEmpty()) {
                        leadingPattern = "." + leadingPattern;
                    }
                    format = "#" + leadingPattern;
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(DefaultLocale.defaultLocale);
                    formatter.setRoundingMode(RoundingMode.DOWN);
                    formatter.applyPattern(format);
                    // The formatted text is read back with Double.valueOf, which accepts only "."
                    // as decimal separator. If anything in this block throws, exposure keeps the
                    // snapped value.
                    exposure = Double.valueOf(formatter.format(new BigDecimal(exposure).setScale(8, RoundingMode.HALF_DOWN)));
                    int camountDecimals = tradeService.getPricePrecision(symbol, coin);
                    exposure = AppUtils.roundWithFive(exposure, camountDecimals, priceDecimals);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // The fallback applies when the step or decimals lookup throws. Exposure then
                // stays at the parsed or snapped price.
                priceDecimals = 8;
                e.printStackTrace();
            }

            view.onMarketW5(exposure, priceDecimals);
            view.onMarketU2(exposure);
            // SL_PRICE is stored as text at 8-digit scale, separate from the decimals shown in the
            // view.
            String total = amountFormat.format(new BigDecimal(exposure).setScale(8, RoundingMode.HALF_DOWN));
            orderParams.put("SL_PRICE", total);
        }
    }

    public void accumulateRate() {
        double delta = tradeService.getPriceTick(this.symbol, this.coin, marketType);
        // The compound assignment moves triggerPrice by one tick before formatting.
        // setTriggerPrice then re-parses that text, so its own handling applies to the result.
        double requestId = this.triggerPrice += delta;
        this.setTriggerPrice(this.quantityFormat.format(requestId));
        this.view.onMarketG2();
    }

    public void accumulatePrice() {
        double tick = tradeService.getPriceTick(symbol, coin, marketType);
        // With a tick of 0.5, a price of 100 becomes 100.5. It then goes back through setPriceText
        // so the parsing checks apply.
        basePrice += tick;
        setPriceText(quantityFormat.format(basePrice));
        view.onMarketY2();
    }

    public void showClosedOrders() {
        // Page 1 is the closed-orders tab.
        pageIndex = 1;
        setChartTypeAndTimeframe("orders", "closed_orders");
    }

    public void showOpenOrders() {
        // Page 0 is the open-orders tab.
        pageIndex = 0;
        setChartTypeAndTimeframe("orders", "open_orders");
    }

    public void changeSymbolAndCurrency(String symbol, String currency) {
        // An unknown pair leaves all state untouched and only notifies the view.
        if (tradeService.hasMarket(symbol, currency)) {
            resetOrderState();
            resetAllState();
            // Polling stops and pending requests are dropped before symbol and coin change.
            // Exchange info is then fetched for the new pair.
            stopPolling();
            clearPendingRequest();

            this.symbol = symbol;
            this.coin = currency;
            this.exchangeInfo = tradeService.getExchangeInfo(this.symbol, this.coin, marketType);
            requestPrice();
            updateTitle();
            refreshMarketView(this.coin, false);
            applyChartType();
            updateFavorite();
        } else {
            view.onMarketB02();
        }
    }

    public void reloadMarket() {
        marketType = accountService.getMarketType();
        String invalidSymbolMessage = context.getString(R.string.market);
        view.onExchangeInfoK0("", invalidSymbolMessage, exchangeInfo);

        // A reload always falls back to symbol "XBT".
        this.symbol = "XBT";

        if (isFutures()) {
            view.onMarketS1();
        } else {
            view.onMarketN12();
        }

        view.onMarketD3();

        if(isFuturesType(marketType)) {
            view.onMarketB92();
        } else
        {
            view.onMarketH5();
        }

        refreshAccountState();
        loadStatusLabels();

        this.accountService.saveSymbol(this.symbol);
        stopPolling();
        clearPendingRequest();
        resetOrderState();
        resetAllState();
        this.orderParams.clear();
        view.onMarketE4(false);
        view.onMarketGa(false);
        view.onMarketV2(false);
        view.onMarketC52(false);
        view.onMarketR7(false);
        view.onMarketK62(false);
        // coin is cleared before loadItemDetails, and a price is requested only if it is non-empty
        // afterwards.
        this.coin = "";
        this.ask = (double) 0.0F;
        this.balance = (double) 0.0F;
        this.updateSellButton(this.orderType, this.marketType);
        this.view.onMarketC5();
        this.loadItemDetails();
        if (this.coin != null && !this.coin.isEmpty()) {
            this.requestPrice();
        }

        this.updateTitle();
        this.pushTradeSettings();
        // category must be non-null here. When the market type has no positions, the positions tab
        // falls back to open orders and that choice is persisted.
        if (this.category.equalsIgnoreCase("positions") && !AppUtils.isFuturesType(this.marketType)) {
            this.category = "orders";
            this.orderTabFilter = "open_orders";
            this.accountService.saveCategory("orders");
            this.accountService.saveOrderTabFilter(this.orderTabFilter);
        }

        this.applyChartType();
        if (marketType.equalsIgnoreCase("FUTURES")) {
            view.onMarketI5();
            this.view.onMarketT6();
            this.view.onMarketO9();
        } else {
            view.onMarketR5();
        }
        
        this.view.onMarketC4();
    }

    public void changeBaseCurrency(String newBaseCurrency) {
        if (newBaseCurrency != null && !newBaseCurrency.equalsIgnoreCase(marginType)) {
            updateMarginType(newBaseCurrency);
        } else {
            view.onMarketL9();
        }
    }

    public void openHelp() {
        Navigator.showHelp(activity);
    }

    public void showPairDetails() {
        activity.openPairDetails(symbol);
    }

    public void setPriceText(String price) {
        if (price != null) {
            try {
                double newPrice = Double.parseDouble(price);
                // Double.parseDouble accepts "NaN" and "Infinity", so those are rejected here
                // explicitly. Null or unparseable text is ignored.
                if (!Double.isNaN(newPrice) && !Double.isInfinite(newPrice)) {
                    setPrice(newPrice);
                }
            } catch (NumberFormatException exception) {
            }
        }
    }

    public void accumulateTakeProfit() {
        double tick = tradeService.getPriceTick(symbol, coin, marketType);
        cost += tick;
        setStopOcoPrice(quantityFormat.format(cost));
        view.onMarketQ7();
    }

    public void accumulateBreakEven() {
        double tick = tradeService.getPriceTick(symbol, coin, marketType);
        breakEven += tick;
        setTakeProfitPrice(quantityFormat.format(breakEven));
        view.onMarketA6();
    }

    public void accumulateStopTrigger() {
        double tick = tradeService.getPriceTick(symbol, coin, marketType);
        bidPrice += tick;
        setStopPrice(quantityFormat.format(bidPrice));
        view.onMarketIa();
    }

    public void accumulateStopPrice() {
        double tick = tradeService.getPriceTick(symbol, coin, marketType);
        exposure += tick;
        // The tick-moved value goes back through updateStopLossPrice, so it is snapped and
        // truncated again.
        updateStopLossPrice(quantityFormat.format(exposure));
        view.onMarketQ3();
    }

    public void openTutorial() {
        Navigator.showTutorial(activity, 3);
    }

    public void setTradingPair(String symbol) {
        this.symbol = symbol;
        accountService.saveSymbol(symbol);
        resetOrderState();
        resetAllState();
        stopPolling();
        // The price request is issued before coin and exchangeInfo are cleared.
        requestPrice();

        this.coin = "";
        exchangeInfo = null;
        updateTitle();
    }

    public void onResume() {
        Logger.log(activity, "SellPresenter resume -> start");

        // The close-on-trigger flag is read once and cleared, so it skips the order-book request
        // for a single resume only.
        boolean wasTriggerOrder = isCloseOnTrigger;
        isCloseOnTrigger = false;

        hedgeEnabled = accountService.isHedgeEnabled();
        decimalPlaces = accountService.getChartIntervalIndex();
        // The stored interval index must be within KlineSettings.intervals, or this throws.
        chartInterval = KlineSettings.intervals[decimalPlaces];
        // While the view reports something pending, every refresh is skipped. accountMode is still
        // reloaded.
        if (!view.hasPending()) {

            if (!wasTriggerOrder && coin != null && !coin.isEmpty()) {
                requestOrderBook(coin);
            }

            if(contractMode) {
                isMarketMode = false;
                startRefreshTimer();
            }


            if (coin != null && !coin.isEmpty()) {
                refreshOrderBook();
            }

            if(contractMode && coin != null && !coin.isEmpty()) {
                refreshPositionList();
            }

            refreshAccountState();
            applyChartType();
            requestPrice();

            updateFavorite();
        }
        accountMode = accountService.getAccountMode();
        Logger.log(activity, "SellPresenter resume -> finished");
    }

    public void openCoinDetails() {
        // Details open only for a set coin while dataReady is false.
        if (coin != null && !coin.isEmpty() && !dataReady) {
            Navigator.showCoinDetails(activity, coin, symbol);
        } else {
            view.onMarketE2();
        }
    }

    public void showSummary() {
        view.onMarketZ0(marketKey, hasPendingOrder, listKey);
    }

    public void submitSellOrder() {
        view.onMarketHf();
        view.onMarketIg(context.getString(R.string.creating_order_ellipsis), false, false);

        submitOrder();
        // Analytics runs right after submitOrder returns, whatever its result. The event logs
        // quantity under the key "total".
        Bundle bundle = new Bundle();
        bundle.putString("currency", coin);
        bundle.putDouble("amount", amount);
        bundle.putDouble("total", quantity);
        Analytics.logEvent(context, "sell_coin", bundle);
    }

}
