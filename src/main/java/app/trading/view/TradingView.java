/*
 * Declares the full display contract for a trading screen: buy and sell order form fields and
 * panels, order types, leverage and margin options, prices and fees, candle, depth and order-book
 * charts, pair and exchange selectors, account and wallet panels, and lifecycle hooks. All of its
 * methods are abstract, so each implementer must supply every one, and adding a method means
 * changing all implementers. isReady and getSelectedTab are the only members that return values.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderBookResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderDetailResponse;

import java.util.ArrayList;
import java.util.HashMap;

public interface TradingView {

    public void showLoading();
    public void hideLoading();
    public void showBalance(double amount, String coin);
    /**
     * setPrice, setAmount, setMarket and setTotal take strings, so they receive text, whereas the
     * numeric setters further down take doubles.
     */
    public void setPrice(String value);
    /**
     * One flag switches sell mode, while showBuyPanel, showSellPanel and their hide methods
     * control each panel on its own.
     */
    public void setSellMode(boolean sellMode);
    public void showBuyPanel();
    public void hideBuyPanel();
    public void setLeverage(int value);
    public void setAmount(String value);
    public void showSellPanel();
    public void hideSellPanel();
    public void showTrailing(boolean visible);
    public void setMarket(String value);
    /**
     * showCandles and updateCandles have the same signature: the candle list, an int period, then
     * coin, symbol and exchange as three strings whose order the compiler cannot check.
     */
    public void showCandles(ArrayList candles, int period, String coin, String symbol, String exchange);
    public void showOrderForm();
    public void hideOrderForm();
    public void clearError();
    public void clearForm();
    public void resetForm();
    public void setTotal(String value);
    public void setTrailing(boolean value);
    public void refresh();
    /**
     * The bid and ask lists are raw ArrayLists with a grouped flag, so their element type is
     * agreed between caller and implementer.
     */
    public void showOrderBookLevels(ArrayList bids, ArrayList asks, boolean grouped);
    public void hideLeverage();
    public void setMargin(double value, int precision);
    public void hideMargin();
    public void hideQuantity();
    public void showChartError(String message);
    public void hideStopPrice();
    public void hideLimitPrice();
    /**
     * The price and amount decimal counts are two ints in that order; swapping them still
     * compiles.
     */
    public void showDepthChart(ArrayList bids, ArrayList asks, String baseCoin, String quoteCoin, int priceDecimals, int amountDecimals);
    public void showMarkPrice(double value);
    public void showLastPrice(double value);
    public void hideOpenOrders();
    public void hideOrderDetails();
    public void hideOrderHistory();
    public void hidePositions();
    public void showFeeInfo(String info);
    public void hideFeeInfo();
    public void hideBalance();
    public void hideAvailable();
    public void hideConfirm();
    public void hideResult();
    public void showSpinner();
    public void hideSpinner();
    public void showSuccess(String message);
    public void showOrderBook(OrderBookResponse response);
    public void hideNotes();
    public void showPostOnly(boolean visible);
    public void setPostOnly(boolean value);
    public void hideTutorial();
    public void hideAccount();
    public void showWarning(String message);
    public void clearHint();
    public void showRetry();
    public void hideRetry();
    public void hideExchange();
    public void showLogin();
    public void showSignup();
    public void updateCandles(ArrayList candles, int period, String coin, String symbol, String exchange);
    /**
     * Pairs the order detail with the sell-mode flag, whereas showEditOrder pairs the same
     * OrderDetailResponse type with an order id.
     */
    public void showOrderDetails(OrderDetailResponse orderDetail, boolean sellMode);
    public void showLeverage(int value);
    public void showFinish();
    public void close();
    public void showChartLoading();
    public void hideChartLoading();
    public void hideTicker();
    public void showTakeProfit();
    public void showConfirm(String message);
    public void showTimeInForce(String value);
    public void hideTakeProfit();
    /**
     * Takes one type name with buy and enabled flags; showOrderTypes and showOrderTypeList take a
     * whole list, the first with the selection as a string and the second as an int index.
     */
    public void showOrderType(String orderType, boolean buy, boolean enabled);
    public void showStopLoss();
    public void setTimeInForce(String value);
    /**
     * Takes nine arguments, namely two doubles, five strings and two booleans; with so many
     * strings of one type, every call must follow the declared order exactly.
     */
    public void showFees(double makerFee, double takerFee, String makerFeeText, String takerFeeText, String feeCurrency, String baseCoin, String quoteCoin, boolean buy, boolean visible);
    public void showIndexPrice(double value);
    public void showAvailable(double value, String coin);
    public void hideStopLoss();
    public void showTrailingStop();
    public void showRisk(double value);
    public void hideTrailingStop();
    public void showReduceOnly(boolean visible);
    public void showOco();
    public void hideOco();
    public void showLiquidation(double price);
    public void showAdvancedOptions();
    /**
     * setQuantity and setTotalValue take a value, a decimal count and an animate flag, and
     * setLimitPrice, setStopPrice and setTriggerPrice take the same three plus a coin string.
     */
    public void setQuantity(double value, int decimals, boolean animate);
    public void hideAdvancedOptions();
    public void setReduceOnly(boolean value);
    public void showIndicators();
    public void hideIndicators();
    public void showTrades();
    public void hideTrades();
    public void showDepth();
    public void showTutorial(String coin);
    public void showOpenOrders(ArrayList orders);
    public void hideDepth();
    public void showSlider();
    public void hideSlider();
    public void showKeyboard();
    public void showMode(String mode);
    public void showTickerHistory(ArrayList items, int period);
    public void showAlert(String title, String message, String action);
    /**
     * Takes candles, volumes, buy orders and sell orders as four raw lists; since they share one
     * type, only their position tells them apart.
     */
    public void showChartData(ArrayList candles, ArrayList volumes, ArrayList buyOrders, ArrayList sellOrders);
    public void hideKeyboard();
    public void setStopPrice(double value, int decimals, boolean animate, String coin);
    public void showFullscreen();
    public void hideFullscreen();
    public void showMarketSelector();
    public void hideMarketSelector();
    public void showCost(double value);
    public void showTimeframes();
    /**
     * Receives the current and previous ChartHistoryTickerItem in one call, next to the candle
     * index.
     */
    public void showCandleInfo(int index, ChartHistoryTickerItem current, ChartHistoryTickerItem previous);
    public void hideTimeframes();
    public void showFavorites();
    public void hideFavorites();
    /**
     * Selects a timeframe by int index, just as showTimeframeList, showLeverageList, showRecent
     * and showOrderTypeList pass their selection as an int.
     */
    public void setTimeframe(int index);
    public void showSummary();
    public void setLimitPrice(double value, int decimals, boolean animate, String coin);
    public void showError(String message);
    public void hideSummary();
    public void showSlippage(double value);
    public void showCalculator();
    public void hideCalculator();
    public void showCurrency(String currency);
    public void showPositions(ArrayList positions);
    public void showTabs();
    public void showProfit(double value, String currency);
    public void hideTabs();
    public void showSpread(double value);
    public void showHedge(boolean visible);
    public void showTooltip();
    public void showSymbolList(String query, ArrayList symbols);
    /**
     * Takes base and quote coin strings, then a decimals int, then favorite and margin flags; base
     * comes before quote here, as it does in showDepthChart and showFees.
     */
    public void showPair(String baseCoin, String quoteCoin, int decimals, boolean favorite, boolean margin);
    public void hideTooltip();
    public void showHeader();
    public void hideHeader();
    public void setHedge(boolean value);
    public boolean isReady();
    public void showMessage(String message);
    /**
     * Returns an int, matching the int that showTab takes; this interface does not fix the range
     * of tab numbers.
     */
    public int getSelectedTab();
    public void showFooter();
    public void hideFooter();
    public void showWallets();
    public void hideWallets();
    public void showTransfer();
    public void hideTransfer();
    public void showLoss(double value, String currency);
    public void showAlerts();
    /**
     * showMarketInfo and showTicker take the same three values, a symbol, an exchange and an
     * ExchangeInfoItem, but in different orders.
     */
    public void showMarketInfo(String symbol, String exchange, ExchangeInfoItem exchangeInfo);
    public void hideAlerts();
    public void showPriceSuggestions();
    public void setType(String type);
    public void showRecent(ArrayList list, int selected);
    public void hidePriceSuggestions();
    public void showBottomSheet();
    public void hideBottomSheet();
    public void showMarginOptions();
    public void hideMarginOptions();
    public void showConnectionError();
    public void hideConnectionError();
    public void showEmpty();
    public void setTotalValue(double value, int decimals, boolean animate);
    public void hideEmpty();
    public void showStatus(String status);
    /**
     * The lifecycle hooks onCreate, onStart, onResume, onPause, onStop and onDestroy are all part
     * of this contract, so whatever owns the view can pass each stage through it.
     */
    public void onStart();
    public void showOrderTypes(ArrayList orderTypes, String selected, boolean enabled);
    public void onStop();
    public void showProgress(int progress);
    public void onResume();
    public void onPause();
    public void onDestroy();
    public void onCreate();
    public void showResult(BrokerTradeResult result);
    public void showPercentButtons();
    public void showOrderHistory(ArrayList history, String orderId);
    public void hidePercentButtons();
    public void showQuickTrade();
    public void showFavoriteList(ArrayList favorites);
    public void showOrderSuccess();
    public void showAccount(String account);
    public void hideOrderSuccess();
    public void showSync();
    public void showTicker(ExchangeInfoItem exchangeInfo, String symbol, String exchange);
    public void hideSync();
    public void showDisclaimer();
    /**
     * Takes the symbol list, a default symbol and a favorites flag, while showSymbols takes a
     * selected string and showSymbolList puts a query string ahead of the list.
     */
    public void showPairs(ArrayList symbols, String defaultSymbol, boolean favorites);
    public void hideDisclaimer();
    public void showExchangeSelector();
    public void hideExchangeSelector();
    public void showIsolated(boolean visible);
    public void showShare();
    public void clearResult();
    public void showTimeframeList(ArrayList timeframes, int selected);
    public void showHelp();
    public void showExchange(String exchange);
    public void showMinSize(double value);
    public void hideHelp();
    public void showVolume();
    public void hideVolume();
    public void showCopy();
    public void setTriggerPrice(double value, int decimals, boolean animate, String coin);
    public void showPaste();
    public void showLimitPanel();
    public void showAccounts(ArrayList accounts, boolean selectable);
    public void hideLimitPanel();
    public void showMarketPanel();
    public void setPair(String pair);
    public void hideMarketPanel();
    public void showStopPanel();
    public void showInfoDialog(String title, String message);
    public void showEditOrder(OrderDetailResponse orderDetail, String orderId);
    public void hideStopPanel();
    public void showPositionPanel();
    public void setChartScale(float value);
    public void showTickSize(double value);
    public void showAmount(double value, int decimals);
    public void hidePositionPanel();
    public void showQuote(String price, String change);
    public void showOptions();
    public void hideOptions();
    public void showTab(int tab);
    /**
     * The HashMap is raw, so the keys and values it carries are fixed only by agreement between
     * caller and implementation.
     */
    public void showTradingOptions(HashMap options);
    public void showOrderTypeList(ArrayList orderTypes, int selected);
    public void showInfo(String message);
    public void showChart();
    public void hideChart();
    public void enableTrading();
    public void disableTrading();
    public void showBalanceLoading();
    public void hideBalanceLoading();
    public void showSymbols(ArrayList symbols, String selected);
    /**
     * Takes bid, ask and last as strings, unlike showLastPrice and showMarkPrice, which take
     * doubles.
     */
    public void showPrices(String bid, String ask, String last);
    public void showTickerLoading();
    public void showLeverageList(ArrayList leverages, int selected);
    public void hideTickerLoading();
}
