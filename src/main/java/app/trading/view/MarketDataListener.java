package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderBookResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderDetailResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * View contract for the trading screen. Most calls come in show/hide or set pairs, and only
 * isViewActive and getSelectedOrderType return values.
 */
public interface MarketDataListener {
  void refreshData();
  void showBuyTab();
  void showAvailableBalance(double amount, String currency);
  void setOrderTypeLabel(String label);
  void showSellTab();
  void showStopPriceField();
  void showMessageRes(int messageResId);
  void setPriceHint(String hint);
  void hideStopPriceField();
  void showTrailingField();
  void setBuyButtonEnabled(boolean enabled);
  void setTitle(String title);
  /**
   * selectedIndex points into orderTypes. The pair and exchange travel with it so options can be
   * labelled without other state.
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
   * grouped comes with the data, so the rendering matches the flag also set through
   * setOrderBookGrouped.
   */
  void showOrderBook(ArrayList bids, ArrayList asks, boolean grouped);
  void hideMarginModeSelector();
  /**
   * decimals travels with price, so the view need not work out precision from the double itself.
   */
  void setPrice(double price, int decimals);
  void showTakeProfitField();
  void hideTakeProfitField();
  void setMarginModeLabel(String marginMode);
  void showStopLossField();
  void hideStopLossField();
  void showOrderError(String message);
  /**
   * Price and amount precision are passed separately because one pair can need different decimals
   * for each.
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
  void showOrderDetail(OrderDetailResponse order, boolean editable);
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
   * total is a String while price and amount are doubles, so total arrives already formatted.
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
   * highlight is a per-call flag. The same shape repeats in setBestAskPrice, setAvailableAmount
   * and the max amount setters.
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
   * count is given apart from orders, and the signature does not require it to equal the list
   * size.
   */
  void showOpenOrders(ArrayList orders, int count);
  void showPairHeader(String baseCurrency, String quoteCurrency, String exchange);
  void showChartIndicators(ArrayList prices, ArrayList volumes, ArrayList upperBand, ArrayList lowerBand);
  void showPositionsEmpty();
  void setAvailableAmount(double amount, int decimals, boolean highlight, String currency);
  void hidePositionsEmpty();
  void showOrderInProgress();
  void hideOrderInProgress();
  void showInsufficientBalance();
  void setMinAmount(double minAmount);
  void showMinAmountError();
  /**
   * index locates the candle being replaced. Both previous and current are passed so the view can
   * redraw the change.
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
  void setLeverage(double leverage);
  void setFavorite(boolean favorite);
  void hideOrderBookLoading();
  void setChartVisible(boolean visible);
  /**
   * interval is repeated with the candles so their label stays consistent with setChartInterval.
   */
  void showChartHistory(String interval, ArrayList candles);
  void showMarketInfo(String baseCurrency, String quoteCurrency, int decimals, boolean margin, boolean futures);
  void showOrderBookError();
  void showTradesLoading();
  void hideTradesLoading();
  void setOrderBookVisible(boolean visible);
  boolean isViewActive();
  void setSpreadLabel(String spread);
  /**
   * Returns the view's current order type index, read back by the caller instead of being tracked
   * on its side.
   */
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
  void showExchangeInfo(String baseCurrency, String quoteCurrency, ExchangeInfoItem info);
  void showCancelAllConfirmation();
  void showCancelAllProgress();
  void showCancelError(String message);
  /**
   * position here is an offset into the shown list, not a trading position. The same holds for
   * removeOpenOrders and updatePositions.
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
   * editable decides whether the selector may change selectedAccount.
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
  /**
   * When append is true, trades are added to those shown. When it is false, they replace them.
   */
  void showTradeHistory(ArrayList trades, boolean append);
  void hideSpotBalance();
  void showFuturesBalance();
  void setHighLabel(String high);
  void showLastPrice(String price, String fiatPrice);
  void showOrderUpdated(OrderDetailResponse order, String message);
  void hideFuturesBalance();
  void showMarginBalance();
  /**
   * zoom is the only float parameter in this interface. Every other numeric value is a double or
   * an int.
   */
  void setChartZoom(float zoom);
  void setAmountStep(double step);
  void setTotalAmount(double total, int decimals);
  void hideMarginBalance();
  void showSessionExpired();
  void showFundingInfo();
  void setPriceDecimals(int decimals);
  /**
   * The raw HashMap leaves key and value types to agreement between caller and implementer.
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
}
