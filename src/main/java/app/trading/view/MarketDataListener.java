/*
 * Defines everything a trading screen must render or answer: buy and sell tabs, the order form and
 * its optional fields, order book, depth and candle chart, trades, open orders, positions,
 * balances, accounts, dialogs and messages. Control flows one way from the caller into the view,
 * because nearly every member is a void command. isViewActive, getSelectedOrderType,
 * getMarketState and hasPending are the only members that return a value. Lists and maps arrive as
 * raw ArrayList and HashMap, so an implementation receives elements as Object and casts them
 * itself. An implementing class must supply every member, including each overload.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderBookResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderDetailResponse;

import java.util.ArrayList;
import java.util.HashMap;

public interface MarketDataListener {
  void refreshData();
  void showBuyTab();
  /**
   * Has a four-argument overload further down, and Java picks the method by its argument list. So
   * showAvailableBalance(1.5, "BTC") lands here, while showAvailableBalance(1.5, 8, true, "BTC")
   * lands on the other.
   */
  void showAvailableBalance(double amount, String currency);
  void setOrderTypeLabel(String label);
  void showSellTab();
  void showStopPriceField();
  /**
   * Takes an int message id instead of text, and showErrorRes does the same for errors.
   * showErrorMessage and showOrderError take ready-made strings.
   */
  void showMessageRes(int messageResId);
  void setPriceHint(String hint);
  void hideStopPriceField();
  void showTrailingField();
  void setBuyButtonEnabled(boolean enabled);
  void setTitle(String title);
  /**
   * The order types list comes with the index to select, then the pair's base, quote and exchange
   * names. showTimeInForceOptions uses the same five-argument shape, and a two-argument
   * showOrderTypes overload appears further down.
   */
  void showOrderTypes(ArrayList orderTypes, int selectedIndex, String baseCurrency, String quoteCurrency, String exchange);
  void hideTrailingField();
  void showLeverageSelector();
  void showNoConnection();
  void hideLeverageSelector();
  void showMarginModeSelector();
  void setLeverageLabel(String leverage);
  void setSellButtonEnabled(boolean enabled);
  void hideNoConnection();
  /**
   * Bids come before asks here, as in showDepthChart, but onOpenTrades takes asks first. Both
   * lists are ArrayList, so the compiler does not catch a swapped pair.
   */
  void showOrderBook(ArrayList bids, ArrayList asks, boolean grouped);
  void hideMarginModeSelector();
  /**
   * Price travels as a double with a separate int decimals count rather than as formatted text.
   * setBestBidPrice, setBestAskPrice and setTotalAmount follow the same pairing.
   */
  void setPrice(double price, int decimals);
  void showTakeProfitField();
  void hideTakeProfitField();
  void setMarginModeLabel(String marginMode);
  void showStopLossField();
  void hideStopLossField();
  void showOrderError(String message);
  /**
   * Depth data comes as bid and ask lists and the two currency names, then two separate counts:
   * one for price decimals and one for amount decimals.
   */
  void showDepthChart(ArrayList bids, ArrayList asks, String baseCurrency, String quoteCurrency, int priceDecimals, int amountDecimals);
  void setAmount(double amount);
  void setTotal(double total);
  void showOrderPlacedConfirmation();
  void showOrderCancelled();
  void showLoginRequired();
  void showChart();
  void hideChart();
  void showOrderBookSection();
  void setAmountHint(String hint);
  void hideOrderBookSection();
  void showTradesSection();
  void hideTradesSection();
  void showOpenOrdersSection();
  void hideOpenOrdersSection();
  void showPositionsSection();
  void hidePositionsSection();
  void setTotalHint(String hint);
  /**
   * Takes a whole OrderBookResponse, unlike showOrderBook, which takes prepared bid and ask lists.
   * onOrderBook near the end receives the same response type.
   */
  void updateOrderBook(OrderBookResponse orderBook);
  void showPriceField();
  void setReduceOnlyChecked(boolean checked);
  void setPostOnlyChecked(boolean checked);
  void hidePriceField();
  void showAmountField();
  void setStopPriceHint(String hint);
  void hideAmountField();
  void showTotalField();
  void hideTotalField();
  void showPercentageSelector();
  void hidePercentageSelector();
  void showReduceOnlyOption();
  void showTimeInForceOptions(ArrayList options, int selectedIndex, String baseCurrency, String quoteCurrency, String exchange);
  /**
   * OrderDetailResponse also reaches showOrderUpdated with a message, showCancelConfirmation with
   * text and showOrderResult with a flag. Each pairs the order with a different second argument.
   */
  void showOrderDetail(OrderDetailResponse order, boolean editable);
  /**
   * The percentage is an int here, but setAmountPercent and setPercentSlider take a float. Each
   * call site must pass the matching type.
   */
  void setSelectedPercentage(int percentage);
  void hideReduceOnlyOption();
  void showPostOnlyOption();
  void hidePostOnlyOption();
  void showHedgeModeOptions();
  void hideHedgeModeOptions();
  void showTriggerPriceField();
  void setTriggerPriceHint(String hint);
  void setTakeProfitHint(String hint);
  void hideTriggerPriceField();
  void showOrderSummary();
  void setStopLossHint(String hint);
  /**
   * Price and amount are doubles but total is a String, so the caller formats the total before the
   * call. The two trailing booleans carry reduce-only and then post-only. A one-String overload of
   * showOrderConfirmation appears further down.
   */
  void showOrderConfirmation(double price, double amount, String orderType, String side, String baseCurrency, String quoteCurrency, String total, boolean reduceOnly, boolean postOnly);
  void setStopPrice(double stopPrice);
  void showEstimatedFee(double fee, String currency);
  void hideOrderSummary();
  void showFeeInfo();
  void setTriggerPrice(double triggerPrice);
  void hideFeeInfo();
  void setHedgeModeEnabled(boolean enabled);
  void showSpotMode();
  void showFuturesMode();
  void showMarginMode();
  void setTakeProfitPrice(double price);
  void showLongButton();
  /**
   * Both best-price setters take price, decimals and highlight in that order. The highlight flag
   * is independent of the decimals count.
   */
  void setBestBidPrice(double price, int decimals, boolean highlight);
  void showShortButton();
  void setOrderBookGrouped(boolean grouped);
  void showBuyButton();
  void showSellButton();
  void clearInputFocus();
  void showMarketClosed();
  void showTrades(ArrayList trades);
  void showTradesEmpty();
  void hideTradesEmpty();
  void showOpenOrdersEmpty();
  void hideOpenOrdersEmpty();
  void setLastPriceLabel(String price);
  /**
   * Orders arrive with a separate int count instead of the count being taken from the list.
   */
  void showOpenOrders(ArrayList orders, int count);
  void showPairHeader(String baseCurrency, String quoteCurrency, String exchange);
  void showChartIndicators(ArrayList prices, ArrayList volumes, ArrayList upperBand, ArrayList lowerBand);
  void showPositionsEmpty();
  /**
   * setAvailableAmount, setMaxBuyAmount and setMaxSellAmount share the shape amount, decimals,
   * highlight, currency. The four-argument showAvailableBalance uses the same shape.
   */
  void setAvailableAmount(double amount, int decimals, boolean highlight, String currency);
  void hidePositionsEmpty();
  void showOrderInProgress();
  void hideOrderInProgress();
  void showInsufficientBalance();
  void setMinAmount(double minAmount);
  void showMinAmountError();
  /**
   * The previous candle comes before the current one here, while onChartHistory lists current
   * before previous. Both take ChartHistoryTickerItem, so a swap compiles without complaint.
   */
  void updateChartCandle(int index, ChartHistoryTickerItem previous, ChartHistoryTickerItem current);
  void showMaxAmountError();
  void showInvalidPriceError();
  void showInvalidAmountError();
  void setSelectedOrderType(int index);
  void clearPriceError();
  void setMaxBuyAmount(double amount, int decimals, boolean highlight, String currency);
  void showErrorMessage(String message);
  void clearAmountError();
  void setMaxAmount(double maxAmount);
  void showChartLoading();
  void hideChartLoading();
  void setChartInterval(String interval);
  void showPositions(ArrayList positions);
  void showChartError();
  void showEstimatedCost(double cost, String currency);
  void showOrderBookLoading();
  /**
   * Leverage appears as a double here, as a String in setLeverageLabel, showLeverage and
   * onMarketD, and as an int in setSelectedLeverage.
   */
  void setLeverage(double leverage);
  void setFavorite(boolean favorite);
  void hideOrderBookLoading();
  void setChartVisible(boolean visible);
  /**
   * The interval String comes first and the candle list second. showCandles and showChartSeries
   * put the list first, then a String and a boolean.
   */
  void showChartHistory(String interval, ArrayList candles);
  /**
   * Base and quote names come first, then an int decimals count, then margin and futures flags.
   * showPairSelector ends with the same two flags.
   */
  void showMarketInfo(String baseCurrency, String quoteCurrency, int decimals, boolean margin, boolean futures);
  void showOrderBookError();
  void showTradesLoading();
  void hideTradesLoading();
  void setOrderBookVisible(boolean visible);
  /**
   * Like getSelectedOrderType, getMarketState and hasPending, this returns a value rather than
   * rendering, so the implementation must answer directly when called.
   */
  boolean isViewActive();
  void setSpreadLabel(String spread);
  int getSelectedOrderType();
  void showTradesError();
  void showOpenOrdersLoading();
  void hideOpenOrdersLoading();
  void showPairSelector(String symbol, boolean margin, boolean futures);
  void showOpenOrdersError();
  void showPositionsLoading();
  void hidePositionsLoading();
  void showPositionSize(double size, String currency);
  void showPositionsError();
  /**
   * Currencies come first and the ExchangeInfoItem last. updateExchangeInfo reverses that order
   * with the same three types, while onExchangeInfoK0 and showCoinHeader use their own orders.
   */
  void showExchangeInfo(String baseCurrency, String quoteCurrency, ExchangeInfoItem info);
  void showCancelAllConfirmation();
  void showCancelAllProgress();
  void showCancelError(String message);
  /**
   * updateOpenOrders, removeOpenOrders and updatePositions each pair a list with an int position.
   * Each describes a change at that position, unlike showOpenOrders and showPositions, which hand
   * over the whole list.
   */
  void updateOpenOrders(ArrayList orders, int position);
  void hideCancelAllProgress();
  void showCancelSuccess();
  void showApiKeysRequired();
  void showPremiumRequired();
  void showTradingDisabled();
  void showAlertCreated();
  void showAlertDialog();
  void showShareDialog();
  void setBestAskPrice(double price, int decimals, boolean highlight);
  void showTutorial();
  void setBalanceLabel(String balance);
  void hideKeyboard();
  /**
   * Sub-accounts and margin accounts share one shape: the list, the selected account name and an
   * editable flag. showAccounts takes the same first two arguments without the flag.
   */
  void showSubAccounts(ArrayList accounts, String selectedAccount, boolean editable);
  void showAccountSelector();
  void showErrorRes(int messageResId);
  void hideAccountSelector();
  void showLeverageDialog();
  void showMarginModeDialog();
  void showOrderTypeInfo();
  void showTradeResult(BrokerTradeResult result);
  void resetForm();
  void showExchanges(ArrayList exchanges, String selectedExchange);
  void showPriceAlertsEmpty();
  void hidePriceAlertsEmpty();
  void showPriceAlerts(ArrayList alerts);
  void showTickerLoading();
  void setPriceChangeLabel(String change);
  void hideTickerLoading();
  void showTickerError();
  void updateExchangeInfo(ExchangeInfoItem info, String baseCurrency, String quoteCurrency);
  void showSlTpSection();
  void hideSlTpSection();
  void showMarginAccounts(ArrayList accounts, String selectedAccount, boolean editable);
  void showBalanceLoading();
  void hideBalanceLoading();
  void showBalanceError();
  void setPriceLocked(boolean locked);
  void showOrderBookSettings();
  void finishView();
  /**
   * An options list plus the index to preselect, the same pairing used for order types.
   */
  void showDecimalsOptions(ArrayList options, int selectedIndex);
  void showChartSettings();
  void setVolumeLabel(String volume);
  void setPriceStep(double step);
  void showConditionalOrderSection();
  void hideConditionalOrderSection();
  void showIcebergSection();
  void hideIcebergSection();
  void setMaxSellAmount(double amount, int decimals, boolean highlight, String currency);
  void showSpotBalance();
  void showTradeHistory(ArrayList trades, boolean append);
  void hideSpotBalance();
  void showFuturesBalance();
  void setHighLabel(String high);
  /**
   * Takes the price and a fiat price as text. The showLastPrice(double) overload near the end
   * takes a raw number instead.
   */
  void showLastPrice(String price, String fiatPrice);
  void showOrderUpdated(OrderDetailResponse order, String message);
  void hideFuturesBalance();
  void showMarginBalance();
  void setChartZoom(float zoom);
  void setAmountStep(double step);
  void setTotalAmount(double total, int decimals);
  void hideMarginBalance();
  void showSessionExpired();
  void showFundingInfo();
  void setPriceDecimals(int decimals);
  /**
   * Ticker prices arrive as a raw HashMap, so the view receives keys and values untyped.
   */
  void showTickerPrices(HashMap prices);
  void updatePositions(ArrayList positions, int position);
  void showFundingRate(String rate, String countdown);
  void showSuccessMessage(String message);
  void hideFundingInfo();
  void showLiquidationInfo();
  void hideLiquidationInfo();
  void showOrderFormDisabled();
  void showOrderFormEnabled();
  void scrollToTop();
  void showAccounts(ArrayList accounts, String selectedAccount);
  void showDailyStats(String high, String low, String volume);
  void showMarketOrderWarning();
  void removeOpenOrders(ArrayList orders, int position);
  void hideMarketOrderWarning();
  // What OrderFormPresenter asks of the screen, beside the members above.
  void clearAmountInputs();
  void clearChart();
  void clearIndicatorOverlays();
  void clearInputs();
  void clearLeftIndicator();
  void clearOpenOrders();
  void clearOrderBook();
  void clearOrderForm();
  void clearOrderHistory();
  void clearPositionList();
  void clearPriceInputs();
  void clearTrades();
  void closeOrderPanel();
  void disableMarginTrading();
  void enableMarginTrading();
  /**
   * Returns an int, and hasPending returns a boolean. These are the queries in this block; all
   * other members here are void.
   */
  int getMarketState();
  boolean hasPending();
  void hideAccountLabel();
  void hideAdvancedSection();
  void hideAmountPercents();
  void hideAskPercents();
  void hideBestBidOfferLabel();
  void hideConditionalOptions();
  void hideCooldownProgress();
  void hideCreateMarginProgress();
  void hideFuturesOptions();
  void hideHedgeOptions();
  void hideLeverageProgress();
  void hideLimitPercents();
  void hideLimitPriceOptions();
  void hideLoading();
  void hideMarginCheckProgress();
  void hideMarginTypeProgress();
  void hideOrderDialog();
  void hideOrderTypePercents();
  void hidePlainLimitOption();
  void hidePostOnlyOptions();
  void hidePriceButtons();
  void hidePriceInput();
  void hideProgress();
  void hideProgressDialog();
  void hideReduceOnly();
  void hideRetryProgress();
  void hideSecondaryChart();
  void hideStopLossOptions();
  void hideStopPriceInput();
  void hideTakeProfitOptions();
  void hideTimeInForce();
  void hideTrailingOptions();
  void hideTriggerTypeSelector();
  void hideVolumeChart();
  void onBreakEvenReduced();
  void onChartHistory(int index, ChartHistoryTickerItem current, ChartHistoryTickerItem previous);
  void onEntryPriceReduced();
  /**
   * Symbol and coin Strings come before the ExchangeInfoItem, matching the order of
   * showExchangeInfo.
   */
  void onExchangeInfoK0(String symbol, String coin, ExchangeInfoItem info);
  void onIndicatorsApplied();
  void onLeverageAccepted();
  void onLeverageUpdated();
  void onLimitPriceReduced();
  void onMarginAccountCreated();
  void onMarginReduced();
  void onMarginTypeUpdated();
  /**
   * Most onMarket callbacks in this run take no arguments. onMarketC52, onMarketD, onMarketE,
   * onMarketE4, onMarketFc, onMarketGa, onMarketJ8, onMarketK6, onMarketK62, onMarketQ1,
   * onMarketR7, onMarketS4, onMarketS5, onMarketU2 and onMarketV2 take one flag, String or double.
   * onMarketIg, onMarketW5 and onMarketZ0 take several.
   */
  void onMarketA6();
  void onMarketAa();
  void onMarketB02();
  void onMarketB9();
  void onMarketB92();
  void onMarketC4();
  void onMarketC5();
  void onMarketC52(boolean enabled);
  void onMarketC6();
  void onMarketC9();
  void onMarketD(String leverage);
  void onMarketD3();
  void onMarketD6();
  void onMarketE(String text);
  void onMarketE2();
  void onMarketE4(boolean enabled);
  void onMarketE9();
  void onMarketF62();
  void onMarketF9();
  void onMarketFc(boolean enabled);
  void onMarketG2();
  void onMarketG82();
  void onMarketGa(boolean enabled);
  void onMarketH4();
  void onMarketH5();
  void onMarketH8();
  void onMarketHf();
  void onMarketI5();
  void onMarketIa();
  void onMarketIg(String text, boolean enabled, boolean enabled2);
  void onMarketJ8(String text);
  void onMarketK6(String text);
  void onMarketK62(boolean enabled);
  void onMarketL9();
  void onMarketM3();
  void onMarketM8();
  void onMarketN12();
  void onMarketN5();
  void onMarketO9();
  void onMarketOa();
  void onMarketP1();
  void onMarketP3();
  void onMarketP7();
  void onMarketQ1(String text);
  void onMarketQ3();
  void onMarketQ4();
  void onMarketQ7();
  void onMarketQ9();
  void onMarketR5();
  void onMarketR7(boolean enabled);
  void onMarketR9();
  void onMarketS1();
  void onMarketS4(String text);
  void onMarketS5(double value);
  void onMarketS9();
  void onMarketT4();
  void onMarketT42();
  void onMarketT6();
  void onMarketU2(double value);
  void onMarketU5();
  void onMarketV2(boolean enabled);
  void onMarketW5(double value, int value2);
  void onMarketY2();
  void onMarketZ0(String text, String text2, String text3);
  void onMarketZ6();
  void onMarketZ9();
  /**
   * Asks come first, then bids, then symbol, pair code, an int count and an int scale. This is the
   * reverse of the bid-first order in showOrderBook and showDepthChart.
   */
  void onOpenTrades(ArrayList asks, ArrayList bids, String symbol, String pairCode, int count, int scale);
  void onOrderBook(OrderBookResponse response);
  void onOrderClosed();
  void onStopLossReduced();
  void onSymbolLoaded();
  void onTakeProfitReduced();
  /**
   * Receives the same BrokerTradeResult type as showTradeResult. Both must be implemented.
   */
  void onTradeResult(BrokerTradeResult brokerTradeResult);
  void onTriggerPriceReduced();
  void pause();
  void refresh();
  void refreshAmountHint();
  void refreshLayout();
  void refreshLimitPrice();
  void refreshMarketData();
  void refreshMiddleIndicator();
  void refreshOrderForm();
  void refreshRightIndicator();
  void refreshViewState();
  /**
   * resetCostLabels and resetTotals each take a String, so the caller supplies the text the labels
   * are reset with.
   */
  void resetCostLabels(String text);
  void resetInputs();
  void resetOrderInputs();
  void resetProgress();
  void resetTabs();
  void resetTotals(String text);
  void resetView();
  void selectTab(int value);
  void setAdvancedOptionsVisible(boolean enabled);
  void setAmountPercent(float percent);
  void setBidLevels(ArrayList items);
  void setCloseOnTriggerChecked(boolean enabled);
  void setCooldownProgress(int value);
  /**
   * setExecutionOptions, setOrderBookRows, setPositionList and setTriggerOptions each take a list
   * plus an int. setBidLevels takes the list alone.
   */
  void setExecutionOptions(ArrayList items, int value);
  void setHiddenChecked(boolean enabled);
  void setOrderBookRows(ArrayList items, int value);
  void setOrderExecutionSelection(int value);
  /**
   * Order parameters arrive as a raw HashMap.
   */
  void setOrderParams(HashMap params);
  void setPairTitle(String text);
  /**
   * Four separate lists arrive in one call, in the order given.
   */
  void setPercentOptions(ArrayList items, ArrayList items2, ArrayList items3, ArrayList items4);
  void setPercentSlider(float percent);
  void setPositionList(ArrayList items, int value);
  void setPositionSummary(String summary, String symbol, String coin);
  void setPrimaryCurrency(String currency);
  void setRetryProgress(int value);
  void setSelectedLeverage(int value);
  void setSellButtonText(String text, String text2);
  void setTickerEnabled(boolean enabled);
  void setTriggerOptions(ArrayList items, int value);
  void setupOrderForm();
  void showAccountLabel(String text);
  void showAdvancedSection();
  void showAmount(double value);
  void showAmountPercents();
  void showAskPercents();
  void showAssetBalance(double balance);
  /**
   * Four-argument overload of showAvailableBalance. showMarginBalance and showOwnedAmount share
   * the double, int, boolean, String shape, while showContractCost and showLiquidationPrice drop
   * the String.
   */
  void showAvailableBalance(double value, int value2, boolean enabled, String text);
  void showBaseCurrency(String text);
  void showBestBidOfferLabel();
  void showCancelConfirmation(OrderDetailResponse orderDetailResponse, String text);
  void showCandles(ArrayList items, String text, boolean enabled);
  void showChartItems(ArrayList items, int value);
  void showChartOrders(ArrayList orders);
  void showChartSeries(ArrayList items, String text, boolean enabled);
  /**
   * Overload of the no-argument showChartSettings. It takes chart type, sub-type, interval index,
   * an indicators flag and a futures flag.
   */
  void showChartSettings(String chartType, String chartSubType, int intervalIndex, boolean indicatorsEnabled, boolean futures);
  void showCoinHeader(ExchangeInfoItem info, String name, String tag);
  void showConditionalOptions();
  void showContractCost(double value, int value2, boolean enabled);
  void showCost(double cost, String currency);
  void showCreateMarginProgress();
  /**
   * showError has two overloads: text with two flags, or text alone. showOrderNotice shares the
   * three-argument shape.
   */
  void showError(String text, boolean enabled, boolean enabled2);
  void showError(String text);
  void showFavorite(boolean favorite);
  void showFuturesLayout();
  void showFuturesOptions();
  void showFuturesSettings();
  void showFuturesTabs();
  void showHedgeOptions();
  void showHistory(String text, ArrayList items);
  void showIndicatorSeries(ArrayList items, String text);
  void showLastPrice(double price);
  void showLastResponse(String text);
  /**
   * showLeftIndicator and showMainIndicator take one list, a name and an animate flag.
   * showRightIndicator and showSecondaryIndicator take two lists before the flag.
   */
  void showLeftIndicator(ArrayList series, String chartType, boolean animate);
  void showLeverage(String leverage);
  void showLeverageError(String text);
  void showLeverageOptions(ArrayList items, String text);
  void showLeverageProgress();
  void showLimitPercents();
  void showLimitPriceOptions();
  void showLiquidationPrice(double value, int value2, boolean enabled);
  /**
   * Two showLoading overloads sit side by side, so a bare call and a call with a boolean reach
   * different methods.
   */
  void showLoading();
  void showLoading(boolean enabled);
  void showLoginRequired(String text);
  void showMainIndicator(ArrayList data, String name, boolean animate);
  void showMarginBalance(double value, int value2, boolean enabled, String text);
  void showMarginCheckProgress();
  void showMarginError(String text);
  void showMarginMode(String mode, String symbol, String pairCode);
  void showMarginTypeProgress();
  void showMarketLoading();
  void showMaxAmount(double amount, String currency);
  /**
   * One call carries the text, then whether it is a success, then whether to use a long duration.
   */
  void showMessage(String message, boolean success, boolean longDuration);
  void showMiddleIndicator(ArrayList items, boolean enabled);
  void showOrderConfirmation(String message);
  void showOrderCost(double cost, String currency);
  void showOrderNotice(String text, boolean enabled, boolean enabled2);
  void showOrderResult(OrderDetailResponse orderDetailResponse, boolean enabled);
  void showOrderTypeInfo(String text);
  void showOrderTypePercents();
  void showOrderTypes(ArrayList items, int value);
  /**
   * showOrders and showPositions share a five-argument shape: filter list, selected index, current
   * filter, symbol and coin.
   */
  void showOrders(ArrayList filters, int index, String filter, String symbol, String coin);
  void showOwnedAmount(double value, int value2, boolean enabled, String text);
  void showPlainLimitOption();
  void showPositionList(ArrayList items);
  void showPositions(ArrayList filters, int index, String filter, String symbol, String coin);
  void showPostOnlyDisabled();
  void showPostOnlyEnabled();
  void showPostOnlyOptions();
  void showPrice(double price);
  void showPriceInput();
  void showProgress();
  void showReduceOnly();
  void showRightIndicator(ArrayList history, ArrayList series, boolean animate);
  void showSameCurrencyError();
  void showSecondaryChart();
  void showSecondaryIndicator(ArrayList history, ArrayList data, boolean animate);
  void showSpotLayout();
  void showStopLossOptions();
  void showStopLossTriggerType(String text);
  void showStopOcoPrice(double price);
  void showStopPrice(double value);
  void showStopPriceInput();
  void showTakeProfitAmount(double value);
  void showTakeProfitOptions();
  /**
   * showTakeProfitPrice pairs the price with an int, while updateTakeProfitPrice and
   * showTakeProfitAmount take only a double.
   */
  void showTakeProfitPrice(double value, int value2);
  void showTakeProfitTriggerType(String text);
  void showTimeInForce();
  void showTradingContent();
  void showTrailingOffsetPrice(double value);
  void showTrailingOptions();
  void showTriggerPrice(double value);
  /**
   * Takes nine arguments, with several of the same type. breakEven and exposure are doubles. Then
   * five Strings follow in order: belowSign, aboveSign, takeProfitSource, stopLossSource and
   * symbol. Two booleans come last. The compiler cannot catch a swap among the Strings or between
   * the booleans.
   */
  void showTriggerPriceDialog(double breakEven, double exposure, String belowSign, String aboveSign, String takeProfitSource, String stopLossSource, String symbol, boolean stopLoss, boolean editable);
  void showTriggerTypeSelector();
  void showVolume(ArrayList items, boolean enabled);
  void showVolumeChart();
  /**
   * The update commands that end the interface take no arguments, except updateChartSelection with
   * two Strings and updateTakeProfitPrice with a double.
   */
  void updateAmountInput();
  void updateChart();
  void updateChartSelection(String text, String text2);
  void updateData();
  void updateLayout();
  void updateOrderSummary();
  void updatePriceInput();
  void updateStopInput();
  void updateSummary();
  void updateTakeProfitPrice(double value);
  void updateTotalInput();
  void updateTriggerInput();
}
