/*
 * Hosts an OrderFormPresenter for one market and renders a small part of what it reports.
 * newInstance stores the two currency strings as arguments. onViewCreated binds six views, builds
 * the presenter and hands it those strings, and onResume and onPause start and stop it each time
 * the screen shows. The sell button pushes both input texts into the presenter and asks it to
 * validate, and the OK button of a confirmation dialog is the only path to submitSellOrder. Of the
 * many view and MarketDataListener callbacks, only those writing the title, ticker, balance,
 * price, amount or message views do anything.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ChartHistoryTickerItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderBookResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderDetailResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.trading.order.OrderFormPresenter;
import app.trading.view.MarketDataListener;

/**
 * The sell order form (OrderFormPresenter) of a market: its title, ticker and balance, the price
 * and amount fields, the sell button and the form's messages. The presenter's other view calls
 * reshape controls this plain screen doesn't have.
 */
public class OrderFormRDFragment extends Fragment implements MarketDataListener {

    /**
     * Argument keys shared by newInstance and onViewCreated; both sides must use these same
     * constants.
     */
    private static final String SYMBOL = "symbol";
    private static final String COIN = "coin";

    /**
     * Created in onViewCreated, so it is null before the view exists. The fragment lifecycle runs
     * onViewCreated before onResume, which keeps the onResume and onPause calls below from seeing
     * null.
     */
    private OrderFormPresenter presenter;
    /**
     * View references from fragment_order_form_rd, set in onViewCreated. If an id is missing from
     * the layout, findViewById returns null and the first callback writing to that view throws.
     */
    private TextView title;
    private TextView ticker;
    private TextView balance;
    private EditText price;
    private EditText amount;
    private TextView message;

    /** The form of the market of the two currencies (either way round). */
    public static OrderFormRDFragment newInstance(String symbol, String coin) {
        // Arguments, unlike constructor parameters, are kept by the fragment manager and handed
        // back when the system recreates the fragment, so the chosen market survives a
        // configuration change.
        Bundle arguments = new Bundle();
        arguments.putString(SYMBOL, symbol);
        arguments.putString(COIN, coin);
        OrderFormRDFragment fragment = new OrderFormRDFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Inflates without attaching because the fragment manager adds the returned view to container
     * itself. Passing true would return container instead and lead to the view being added twice.
     */
    @Nullable
    @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) { return inflater.inflate(R.layout.fragment_order_form_rd, container, false); }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are assigned before the presenter is built below, so any view callback that
        // runs during its construction or setup finds them set.
        title = view.findViewById(R.id.orderFormTitle);
        ticker = view.findViewById(R.id.orderFormTicker);
        balance = view.findViewById(R.id.orderFormBalance);
        price = view.findViewById(R.id.orderFormPrice);
        amount = view.findViewById(R.id.orderFormAmount);
        message = view.findViewById(R.id.orderFormMessage);
        // The listener reads presenter when clicked, not when registered. presenter is assigned a
        // few lines down in this same method, and clicks arrive on the main thread only after the
        // method returns, so it is set by then.
        view.findViewById(R.id.orderFormSellButton).setOnClickListener(button -> {
            // Both fields are read first: the presenter writes back to them as it takes each.
            String priceText = price.getText().toString();
            String amountText = amount.getText().toString();
            presenter.setPriceText(priceText);
            presenter.setLimitPriceFromText(amountText);
            // Whatever validateOrder decides can reach this screen only through the callbacks
            // below. Of those, only the message-line setters and showOrderConfirmation(String)
            // have a visible effect.
            presenter.validateOrder();
        });
        // The favorites button goes straight to the presenter's dialog and does not read the
        // inputs.
        view.findViewById(R.id.orderFormFavoritesButton).setOnClickListener(button -> presenter.openFavoriteDialog());
        // The host is checked by type. When it is not a MainRDActivity, null is passed, so the
        // presenter must work without an activity.
        MainRDActivity activity = getActivity() instanceof MainRDActivity ? (MainRDActivity) getActivity() : null;
        // The application context outlives any single activity. The fragment itself is passed in
        // both the first and the last parameter positions.
        presenter = new OrderFormPresenter(this, requireContext().getApplicationContext(), activity, this);
        presenter.loadSettings();
        // loadSettings runs before the market is set. requireArguments throws if the fragment was
        // created without arguments, and getString returns null for a key that newInstance did not
        // store.
        presenter.setSymbolAndMarket(requireArguments().getString(SYMBOL), requireArguments().getString(COIN), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, including the first, before presenter.onResume; both calls pair
        // with presenter.onStop in onPause.
        presenter.reloadData();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        // The presenter is stopped before the base class pauses, mirroring onResume, where it
        // starts after. Because this runs in onPause rather than onStop, it happens whenever the
        // screen leaves the foreground.
        presenter.onStop();
        super.onPause();
    }
    /**
     * Refresh and tab requests are ignored because this screen has only the single sell form.
     */
    @Override public void refreshData() { }
    @Override public void showBuyTab() { }

    @Override
    public void showAvailableBalance(double amount, String currency) {
        // The argument is built by string concatenation. An amount of 1.5 with currency btc gives
        // 1.5 BTC, and a null currency gives just 1.5. An amount of 0.0001 becomes 1.0E-4, because
        // Java prints doubles below 0.001 or from 10^7 up in scientific notation. Locale.US keeps
        // the upper-casing the same on every device locale.
        this.balance.setText(getString(R.string.order_form_balance, amount + (currency != null ? " " + currency.toUpperCase(Locale.US) : "")));
    }
    @Override public void setOrderTypeLabel(String label) { }
    @Override public void showSellTab() { }
    @Override public void showStopPriceField() { }
    /**
     * Messages passed as resource ids are dropped here, as they are in showErrorRes; only string
     * messages reach the message view.
     */
    @Override public void showMessageRes(int messageResId) { }
    @Override public void setPriceHint(String hint) { }
    @Override public void hideStopPriceField() { }
    @Override public void showTrailingField() { }
    @Override public void setBuyButtonEnabled(boolean enabled) { }
    /**
     * setTitle is empty; the title view is written only by setPairTitle.
     */
    @Override public void setTitle(String title) { }
    @Override public void showOrderTypes(ArrayList orderTypes, int selectedIndex, String baseCurrency, String quoteCurrency, String exchange) { }
    @Override public void hideTrailingField() { }
    @Override public void showLeverageSelector() { }
    @Override public void showNoConnection() { }
    @Override public void hideLeverageSelector() { }
    @Override public void showMarginModeSelector() { }
    @Override public void setLeverageLabel(String leverage) { }
    /**
     * Button enabling is ignored, so the sell button stays clickable and every tap runs
     * validateOrder again.
     */
    @Override public void setSellButtonEnabled(boolean enabled) { }
    @Override public void hideNoConnection() { }
    @Override public void showOrderBook(ArrayList bids, ArrayList asks, boolean grouped) { }
    @Override public void hideMarginModeSelector() { }
    /**
     * setPrice and setAmount both do nothing; the input fields change only through showPrice and
     * showAmount.
     */
    @Override public void setPrice(double price, int decimals) { }
    @Override public void showTakeProfitField() { }
    @Override public void hideTakeProfitField() { }
    @Override public void setMarginModeLabel(String marginMode) { }
    @Override public void showStopLossField() { }
    @Override public void hideStopLossField() { }
    /**
     * showOrderError is empty, unlike showError and showErrorMessage, so text sent this way is
     * never shown.
     */
    @Override public void showOrderError(String message) { }
    @Override public void showDepthChart(ArrayList bids, ArrayList asks, String baseCurrency, String quoteCurrency, int priceDecimals, int amountDecimals) { }
    @Override public void setAmount(double amount) { }
    @Override public void setTotal(double total) { }
    /**
     * Placement and cancel notices have no view here; the form changes only if a message-line
     * callback also arrives.
     */
    @Override public void showOrderPlacedConfirmation() { }
    @Override public void showOrderCancelled() { }
    @Override public void showLoginRequired() { }
    @Override public void showChart() { }
    @Override public void hideChart() { }
    @Override public void showOrderBookSection() { }
    @Override public void setAmountHint(String hint) { }
    @Override public void hideOrderBookSection() { }
    @Override public void showTradesSection() { }
    @Override public void hideTradesSection() { }
    @Override public void showOpenOrdersSection() { }
    @Override public void hideOpenOrdersSection() { }
    @Override public void showPositionsSection() { }
    @Override public void hidePositionsSection() { }
    @Override public void setTotalHint(String hint) { }
    @Override public void updateOrderBook(OrderBookResponse orderBook) { }
    @Override public void showPriceField() { }
    @Override public void setReduceOnlyChecked(boolean checked) { }
    @Override public void setPostOnlyChecked(boolean checked) { }
    @Override public void hidePriceField() { }
    @Override public void showAmountField() { }
    @Override public void setStopPriceHint(String hint) { }
    @Override public void hideAmountField() { }
    @Override public void showTotalField() { }
    @Override public void hideTotalField() { }
    @Override public void showPercentageSelector() { }
    @Override public void hidePercentageSelector() { }
    @Override public void showReduceOnlyOption() { }
    @Override public void showTimeInForceOptions(ArrayList options, int selectedIndex, String baseCurrency, String quoteCurrency, String exchange) { }
    @Override public void showOrderDetail(OrderDetailResponse order, boolean editable) { }
    @Override public void setSelectedPercentage(int percentage) { }
    @Override public void hideReduceOnlyOption() { }
    @Override public void showPostOnlyOption() { }
    @Override public void hidePostOnlyOption() { }
    @Override public void showHedgeModeOptions() { }
    @Override public void hideHedgeModeOptions() { }
    @Override public void showTriggerPriceField() { }
    @Override public void setTriggerPriceHint(String hint) { }
    @Override public void setTakeProfitHint(String hint) { }
    @Override public void hideTriggerPriceField() { }
    @Override public void showOrderSummary() { }
    @Override public void setStopLossHint(String hint) { }
    /**
     * The detailed confirmation overload is empty; only showOrderConfirmation(String) opens a
     * dialog.
     */
    @Override public void showOrderConfirmation(double price, double amount, String orderType, String side, String baseCurrency, String quoteCurrency, String total, boolean reduceOnly, boolean postOnly) { }
    @Override public void setStopPrice(double stopPrice) { }
    @Override public void showEstimatedFee(double fee, String currency) { }
    @Override public void hideOrderSummary() { }
    @Override public void showFeeInfo() { }
    @Override public void setTriggerPrice(double triggerPrice) { }
    @Override public void hideFeeInfo() { }
    @Override public void setHedgeModeEnabled(boolean enabled) { }
    @Override public void showSpotMode() { }
    @Override public void showFuturesMode() { }
    @Override public void showMarginMode() { }
    @Override public void setTakeProfitPrice(double price) { }
    @Override public void showLongButton() { }
    @Override public void setBestBidPrice(double price, int decimals, boolean highlight) { }
    @Override public void showShortButton() { }
    @Override public void setOrderBookGrouped(boolean grouped) { }
    @Override public void showBuyButton() { }
    @Override public void showSellButton() { }
    @Override public void clearInputFocus() { }
    @Override public void showMarketClosed() { }
    @Override public void showTrades(ArrayList trades) { }
    @Override public void showTradesEmpty() { }
    @Override public void hideTradesEmpty() { }
    @Override public void showOpenOrdersEmpty() { }
    @Override public void hideOpenOrdersEmpty() { }
    @Override public void setLastPriceLabel(String price) { }
    @Override public void showOpenOrders(ArrayList orders, int count) { }
    @Override public void showPairHeader(String baseCurrency, String quoteCurrency, String exchange) { }
    @Override public void showChartIndicators(ArrayList prices, ArrayList volumes, ArrayList upperBand, ArrayList lowerBand) { }
    @Override public void showPositionsEmpty() { }
    @Override public void setAvailableAmount(double amount, int decimals, boolean highlight, String currency) { }
    @Override public void hidePositionsEmpty() { }
    /**
     * There is no progress indicator, so while an order is in flight the form looks unchanged and
     * the sell button still responds.
     */
    @Override public void showOrderInProgress() { }
    @Override public void hideOrderInProgress() { }
    @Override public void showInsufficientBalance() { }
    @Override public void setMinAmount(double minAmount) { }
    @Override public void showMinAmountError() { }
    @Override public void updateChartCandle(int index, ChartHistoryTickerItem previous, ChartHistoryTickerItem current) { }
    @Override public void showMaxAmountError() { }
    @Override public void showInvalidPriceError() { }
    @Override public void showInvalidAmountError() { }
    @Override public void setSelectedOrderType(int index) { }
    @Override public void clearPriceError() { }
    @Override public void setMaxBuyAmount(double amount, int decimals, boolean highlight, String currency) { }

    @Override
    public void showErrorMessage(String message) {
        // Writes to the shared message view. showError, showMessage, onMarketE and onMarketIg
        // write to the same view, so whichever is called last wins.
        this.message.setText(message);
    }
    @Override public void clearAmountError() { }
    @Override public void setMaxAmount(double maxAmount) { }
    @Override public void showChartLoading() { }
    @Override public void hideChartLoading() { }
    @Override public void setChartInterval(String interval) { }
    @Override public void showPositions(ArrayList positions) { }
    @Override public void showChartError() { }
    @Override public void showEstimatedCost(double cost, String currency) { }
    @Override public void showOrderBookLoading() { }
    @Override public void setLeverage(double leverage) { }
    @Override public void setFavorite(boolean favorite) { }
    @Override public void hideOrderBookLoading() { }
    @Override public void setChartVisible(boolean visible) { }
    @Override public void showChartHistory(String interval, ArrayList candles) { }
    @Override public void showMarketInfo(String baseCurrency, String quoteCurrency, int decimals, boolean margin, boolean futures) { }
    @Override public void showOrderBookError() { }
    @Override public void showTradesLoading() { }
    @Override public void hideTradesLoading() { }
    @Override public void setOrderBookVisible(boolean visible) { }
    /**
     * isAdded is true from when the fragment is added until it is removed, independent of whether
     * its view currently exists.
     */
    @Override public boolean isViewActive() { return isAdded(); }
    @Override public void setSpreadLabel(String spread) { }
    /**
     * Always 0, because the form has no order-type control to read from.
     */
    @Override public int getSelectedOrderType() { return 0; }
    @Override public void showTradesError() { }
    @Override public void showOpenOrdersLoading() { }
    @Override public void hideOpenOrdersLoading() { }
    @Override public void showPairSelector(String symbol, boolean margin, boolean futures) { }
    @Override public void showOpenOrdersError() { }
    @Override public void showPositionsLoading() { }
    @Override public void hidePositionsLoading() { }
    @Override public void showPositionSize(double size, String currency) { }
    @Override public void showPositionsError() { }
    @Override public void showExchangeInfo(String baseCurrency, String quoteCurrency, ExchangeInfoItem info) { }
    @Override public void showCancelAllConfirmation() { }
    @Override public void showCancelAllProgress() { }
    @Override public void showCancelError(String message) { }
    @Override public void updateOpenOrders(ArrayList orders, int position) { }
    @Override public void hideCancelAllProgress() { }
    @Override public void showCancelSuccess() { }
    @Override public void showApiKeysRequired() { }
    @Override public void showPremiumRequired() { }
    @Override public void showTradingDisabled() { }
    @Override public void showAlertCreated() { }
    @Override public void showAlertDialog() { }
    @Override public void showShareDialog() { }
    @Override public void setBestAskPrice(double price, int decimals, boolean highlight) { }
    @Override public void showTutorial() { }
    @Override public void setBalanceLabel(String balance) { }
    @Override public void hideKeyboard() { }
    @Override public void showSubAccounts(ArrayList accounts, String selectedAccount, boolean editable) { }
    @Override public void showAccountSelector() { }
    @Override public void showErrorRes(int messageResId) { }
    @Override public void hideAccountSelector() { }
    @Override public void showLeverageDialog() { }
    @Override public void showMarginModeDialog() { }
    @Override public void showOrderTypeInfo() { }
    @Override public void showTradeResult(BrokerTradeResult result) { }
    /**
     * resetForm, clearInputs and the other clear and reset callbacks further down are empty. Price
     * and amount therefore keep their text through any presenter reset.
     */
    @Override public void resetForm() { }
    @Override public void showExchanges(ArrayList exchanges, String selectedExchange) { }
    @Override public void showPriceAlertsEmpty() { }
    @Override public void hidePriceAlertsEmpty() { }
    @Override public void showPriceAlerts(ArrayList alerts) { }
    @Override public void showTickerLoading() { }
    @Override public void setPriceChangeLabel(String change) { }
    @Override public void hideTickerLoading() { }
    @Override public void showTickerError() { }
    @Override public void updateExchangeInfo(ExchangeInfoItem info, String baseCurrency, String quoteCurrency) { }
    @Override public void showSlTpSection() { }
    @Override public void hideSlTpSection() { }
    @Override public void showMarginAccounts(ArrayList accounts, String selectedAccount, boolean editable) { }
    @Override public void showBalanceLoading() { }
    @Override public void hideBalanceLoading() { }
    @Override public void showBalanceError() { }
    @Override public void setPriceLocked(boolean locked) { }
    @Override public void showOrderBookSettings() { }
    /**
     * finishView leaves the fragment in place; removing it is left to whatever added it.
     */
    @Override public void finishView() { }
    @Override public void showDecimalsOptions(ArrayList options, int selectedIndex) { }
    @Override public void showChartSettings() { }
    @Override public void setVolumeLabel(String volume) { }
    @Override public void setPriceStep(double step) { }
    @Override public void showConditionalOrderSection() { }
    @Override public void hideConditionalOrderSection() { }
    @Override public void showIcebergSection() { }
    @Override public void hideIcebergSection() { }
    @Override public void setMaxSellAmount(double amount, int decimals, boolean highlight, String currency) { }
    @Override public void showSpotBalance() { }
    @Override public void showTradeHistory(ArrayList trades, boolean append) { }
    @Override public void hideSpotBalance() { }
    @Override public void showFuturesBalance() { }
    @Override public void setHighLabel(String high) { }
    @Override public void showLastPrice(String price, String fiatPrice) { }
    @Override public void showOrderUpdated(OrderDetailResponse order, String message) { }
    @Override public void hideFuturesBalance() { }
    @Override public void showMarginBalance() { }
    @Override public void setChartZoom(float zoom) { }
    @Override public void setAmountStep(double step) { }
    @Override public void setTotalAmount(double total, int decimals) { }
    @Override public void hideMarginBalance() { }
    @Override public void showSessionExpired() { }
    @Override public void showFundingInfo() { }
    @Override public void setPriceDecimals(int decimals) { }

    @Override
    public void showTickerPrices(HashMap prices) {
        // Reads three fixed keys from a raw HashMap and passes the values as they are. A missing
        // key passes null, which the formatter prints as the word null when the resource uses %s.
        ticker.setText(getString(R.string.order_form_ticker, prices.get("LAST_PRICE"), prices.get("BID"), prices.get("ASK")));
    }
    @Override public void updatePositions(ArrayList positions, int position) { }
    @Override public void showFundingRate(String rate, String countdown) { }
    /**
     * Success text sent this way is dropped; only showMessage puts a success message on screen,
     * and it shows it the same way as an error.
     */
    @Override public void showSuccessMessage(String message) { }
    @Override public void hideFundingInfo() { }
    @Override public void showLiquidationInfo() { }
    @Override public void hideLiquidationInfo() { }
    @Override public void showOrderFormDisabled() { }
    @Override public void showOrderFormEnabled() { }
    @Override public void scrollToTop() { }
    @Override public void showAccounts(ArrayList accounts, String selectedAccount) { }
    @Override public void showDailyStats(String high, String low, String volume) { }
    @Override public void showMarketOrderWarning() { }
    @Override public void removeOpenOrders(ArrayList orders, int position) { }
    @Override public void hideMarketOrderWarning() { }
    @Override public void clearAmountInputs() { }
    @Override public void clearChart() { }
    @Override public void clearIndicatorOverlays() { }
    @Override public void clearInputs() { }
    @Override public void clearLeftIndicator() { }
    @Override public void clearOpenOrders() { }
    @Override public void clearOrderBook() { }
    @Override public void clearOrderForm() { }
    @Override public void clearOrderHistory() { }
    @Override public void clearPositionList() { }
    @Override public void clearPriceInputs() { }
    @Override public void clearTrades() { }
    @Override public void closeOrderPanel() { }
    @Override public void disableMarginTrading() { }
    @Override public void enableMarginTrading() { }
    /**
     * getMarketState and hasPending return constants, -1 and false, whatever the presenter has
     * done.
     */
    @Override public int getMarketState() { return -1; }
    @Override public boolean hasPending() { return false; }
    @Override public void hideAccountLabel() { }
    @Override public void hideAdvancedSection() { }
    @Override public void hideAmountPercents() { }
    @Override public void hideAskPercents() { }
    @Override public void hideBestBidOfferLabel() { }
    @Override public void hideConditionalOptions() { }
    @Override public void hideCooldownProgress() { }
    @Override public void hideCreateMarginProgress() { }
    @Override public void hideFuturesOptions() { }
    @Override public void hideHedgeOptions() { }
    @Override public void hideLeverageProgress() { }
    @Override public void hideLimitPercents() { }
    @Override public void hideLimitPriceOptions() { }
    @Override public void hideLoading() { }
    @Override public void hideMarginCheckProgress() { }
    @Override public void hideMarginTypeProgress() { }
    @Override public void hideOrderDialog() { }
    @Override public void hideOrderTypePercents() { }
    @Override public void hidePlainLimitOption() { }
    @Override public void hidePostOnlyOptions() { }
    @Override public void hidePriceButtons() { }
    @Override public void hidePriceInput() { }
    @Override public void hideProgress() { }
    @Override public void hideProgressDialog() { }
    @Override public void hideReduceOnly() { }
    @Override public void hideRetryProgress() { }
    @Override public void hideSecondaryChart() { }
    @Override public void hideStopLossOptions() { }
    @Override public void hideStopPriceInput() { }
    @Override public void hideTakeProfitOptions() { }
    @Override public void hideTimeInForce() { }
    @Override public void hideTrailingOptions() { }
    @Override public void hideTriggerTypeSelector() { }
    @Override public void hideVolumeChart() { }
    @Override public void onBreakEvenReduced() { }
    @Override public void onChartHistory(int index, ChartHistoryTickerItem current, ChartHistoryTickerItem previous) { }
    @Override public void onEntryPriceReduced() { }
    @Override public void onExchangeInfoK0(String symbol, String coin, ExchangeInfoItem info) { }
    @Override public void onIndicatorsApplied() { }
    @Override public void onLeverageAccepted() { }
    @Override public void onLeverageUpdated() { }
    @Override public void onLimitPriceReduced() { }
    @Override public void onMarginAccountCreated() { }
    @Override public void onMarginReduced() { }
    @Override public void onMarginTypeUpdated() { }
    @Override public void onMarketA6() { }
    @Override public void onMarketAa() { }
    @Override public void onMarketB02() { }
    @Override public void onMarketB9() { }
    @Override public void onMarketB92() { }
    @Override public void onMarketC4() { }
    @Override public void onMarketC5() { }
    @Override public void onMarketC52(boolean enabled) { }
    @Override public void onMarketC6() { }
    @Override public void onMarketC9() { }
    @Override public void onMarketD(String leverage) { }
    @Override public void onMarketD3() { }
    @Override public void onMarketD6() { }

    @Override
    public void onMarketE(String text) {
        // Writes its text to the message view, replacing any earlier message.
        message.setText(text);
    }
    @Override public void onMarketE2() { }
    @Override public void onMarketE4(boolean enabled) { }
    @Override public void onMarketE9() { }
    @Override public void onMarketF62() { }
    @Override public void onMarketF9() { }
    @Override public void onMarketFc(boolean enabled) { }
    @Override public void onMarketG2() { }
    @Override public void onMarketG82() { }
    @Override public void onMarketGa(boolean enabled) { }
    @Override public void onMarketH4() { }
    @Override public void onMarketH5() { }
    @Override public void onMarketH8() { }
    @Override public void onMarketHf() { }
    @Override public void onMarketI5() { }
    @Override public void onMarketIa() { }

    @Override
    public void onMarketIg(String text, boolean enabled, boolean enabled2) {
        // Only the text is used; both booleans are ignored.
        message.setText(text);
    }
    @Override public void onMarketJ8(String text) { }
    @Override public void onMarketK6(String text) { }
    @Override public void onMarketK62(boolean enabled) { }
    @Override public void onMarketL9() { }
    @Override public void onMarketM3() { }
    @Override public void onMarketM8() { }
    @Override public void onMarketN12() { }
    @Override public void onMarketN5() { }
    @Override public void onMarketO9() { }
    @Override public void onMarketOa() { }
    @Override public void onMarketP1() { }
    @Override public void onMarketP3() { }
    @Override public void onMarketP7() { }
    @Override public void onMarketQ1(String text) { }
    @Override public void onMarketQ3() { }
    @Override public void onMarketQ4() { }
    @Override public void onMarketQ7() { }
    @Override public void onMarketQ9() { }
    @Override public void onMarketR5() { }
    @Override public void onMarketR7(boolean enabled) { }
    @Override public void onMarketR9() { }
    @Override public void onMarketS1() { }
    @Override public void onMarketS4(String text) { }
    @Override public void onMarketS5(double value) { }
    @Override public void onMarketS9() { }
    @Override public void onMarketT4() { }
    @Override public void onMarketT42() { }
    @Override public void onMarketT6() { }
    @Override public void onMarketU2(double value) { }
    @Override public void onMarketU5() { }
    @Override public void onMarketV2(boolean enabled) { }
    @Override public void onMarketW5(double value, int value2) { }
    @Override public void onMarketY2() { }
    @Override public void onMarketZ0(String text, String text2, String text3) { }
    @Override public void onMarketZ6() { }
    @Override public void onMarketZ9() { }
    @Override public void onOpenTrades(ArrayList asks, ArrayList bids, String symbol, String pairCode, int count, int scale) { }
    @Override public void onOrderBook(OrderBookResponse response) { }
    @Override public void onOrderClosed() { }
    @Override public void onStopLossReduced() { }
    @Override public void onSymbolLoaded() { }
    @Override public void onTakeProfitReduced() { }
    /**
     * Trade results are dropped, so an executed sell shows nothing unless a message-line callback
     * also comes.
     */
    @Override public void onTradeResult(BrokerTradeResult brokerTradeResult) { }
    @Override public void onTriggerPriceReduced() { }
    @Override public void pause() { }
    @Override public void refresh() { }
    @Override public void refreshAmountHint() { }
    @Override public void refreshLayout() { }
    @Override public void refreshLimitPrice() { }
    @Override public void refreshMarketData() { }
    @Override public void refreshMiddleIndicator() { }
    @Override public void refreshOrderForm() { }
    @Override public void refreshRightIndicator() { }
    @Override public void refreshViewState() { }
    @Override public void resetCostLabels(String text) { }
    @Override public void resetInputs() { }
    @Override public void resetOrderInputs() { }
    @Override public void resetProgress() { }
    @Override public void resetTabs() { }
    @Override public void resetTotals(String text) { }
    @Override public void resetView() { }
    @Override public void selectTab(int value) { }
    @Override public void setAdvancedOptionsVisible(boolean enabled) { }
    @Override public void setAmountPercent(float percent) { }
    @Override public void setBidLevels(ArrayList items) { }
    @Override public void setCloseOnTriggerChecked(boolean enabled) { }
    @Override public void setCooldownProgress(int value) { }
    @Override public void setExecutionOptions(ArrayList items, int value) { }
    @Override public void setHiddenChecked(boolean enabled) { }
    @Override public void setOrderBookRows(ArrayList items, int value) { }
    @Override public void setOrderExecutionSelection(int value) { }
    @Override public void setOrderParams(HashMap params) { }

    @Override
    public void setPairTitle(String text) {
        // The only callback that writes the header. setTitle is a separate callback and never
        // reaches the view.
        title.setText(text);
    }
    @Override public void setPercentOptions(ArrayList items, ArrayList items2, ArrayList items3, ArrayList items4) { }
    @Override public void setPercentSlider(float percent) { }
    @Override public void setPositionList(ArrayList items, int value) { }
    @Override public void setPositionSummary(String summary, String symbol, String coin) { }
    @Override public void setPrimaryCurrency(String currency) { }
    @Override public void setRetryProgress(int value) { }
    @Override public void setSelectedLeverage(int value) { }
    @Override public void setSellButtonText(String text, String text2) { }
    @Override public void setTickerEnabled(boolean enabled) { }
    @Override public void setTriggerOptions(ArrayList items, int value) { }
    @Override public void setupOrderForm() { }
    @Override public void showAccountLabel(String text) { }
    @Override public void showAdvancedSection() { }

    @Override
    public void showAmount(double value) {
        // String.valueOf prints the double as Java does: 2.0 shows as 2.0 and 0.00005 as 5.0E-5.
        // The sell button later sends that exact text back to the presenter.
        amount.setText(String.valueOf(value));
    }
    @Override public void showAmountPercents() { }
    @Override public void showAskPercents() { }

    @Override
    public void showAssetBalance(double balance) {
        // Passes the double itself to the format string, unlike showAvailableBalance(double,
        // String), which passes concatenated text; here the resource's placeholder decides how it
        // prints.
        this.balance.setText(getString(R.string.order_form_balance, balance));
    }
    /**
     * This four-argument overload is empty; only the two-argument version updates the balance.
     */
    @Override public void showAvailableBalance(double value, int value2, boolean enabled, String text) { }
    @Override public void showBaseCurrency(String text) { }
    @Override public void showBestBidOfferLabel() { }
    @Override public void showCancelConfirmation(OrderDetailResponse orderDetailResponse, String text) { }
    @Override public void showCandles(ArrayList items, String text, boolean enabled) { }
    @Override public void showChartItems(ArrayList items, int value) { }
    @Override public void showChartOrders(ArrayList orders) { }
    @Override public void showChartSeries(ArrayList items, String text, boolean enabled) { }
    @Override public void showChartSettings(String chartType, String chartSubType, int intervalIndex, boolean indicatorsEnabled, boolean futures) { }
    @Override public void showCoinHeader(ExchangeInfoItem info, String name, String tag) { }
    @Override public void showConditionalOptions() { }
    @Override public void showContractCost(double value, int value2, boolean enabled) { }
    @Override public void showCost(double cost, String currency) { }
    @Override public void showCreateMarginProgress() { }

    @Override
    public void showError(String text, boolean enabled, boolean enabled2) {
        // Both flags are ignored, and the text goes to the message view exactly as in the
        // one-argument showError below.
        message.setText(text);
    }

    @Override
    public void showError(String text) {
        message.setText(text);
    }
    @Override public void showFavorite(boolean favorite) { }
    @Override public void showFuturesLayout() { }
    @Override public void showFuturesOptions() { }
    @Override public void showFuturesSettings() { }
    @Override public void showFuturesTabs() { }
    @Override public void showHedgeOptions() { }
    @Override public void showHistory(String text, ArrayList items) { }
    @Override public void showIndicatorSeries(ArrayList items, String text) { }
    /**
     * Both showLastPrice overloads are empty; the last price appears only inside the ticker text
     * from showTickerPrices.
     */
    @Override public void showLastPrice(double price) { }
    @Override public void showLastResponse(String text) { }
    @Override public void showLeftIndicator(ArrayList series, String chartType, boolean animate) { }
    @Override public void showLeverage(String leverage) { }
    @Override public void showLeverageError(String text) { }
    @Override public void showLeverageOptions(ArrayList items, String text) { }
    @Override public void showLeverageProgress() { }
    @Override public void showLimitPercents() { }
    @Override public void showLimitPriceOptions() { }
    @Override public void showLiquidationPrice(double value, int value2, boolean enabled) { }
    @Override public void showLoading() { }
    @Override public void showLoading(boolean enabled) { }
    @Override public void showLoginRequired(String text) { }
    @Override public void showMainIndicator(ArrayList data, String name, boolean animate) { }
    @Override public void showMarginBalance(double value, int value2, boolean enabled, String text) { }
    @Override public void showMarginCheckProgress() { }
    @Override public void showMarginError(String text) { }
    @Override public void showMarginMode(String mode, String symbol, String pairCode) { }
    @Override public void showMarginTypeProgress() { }
    @Override public void showMarketLoading() { }
    @Override public void showMaxAmount(double amount, String currency) { }

    /**
     * success and longDuration are ignored. Success and failure look the same, and the text stays
     * until the next message replaces it.
     */
    @Override
    public void showMessage(String message, boolean success, boolean longDuration) {
        this.message.setText(message);
    }
    @Override public void showMiddleIndicator(ArrayList items, boolean enabled) { }

    @Override
    public void showOrderConfirmation(String message) {
        // requireContext throws if the fragment is detached when this runs. OK calls
        // submitSellOrder; Cancel has no listener and only dismisses the dialog, leaving the
        // inputs for another try.
        new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> presenter.submitSellOrder())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
    @Override public void showOrderCost(double cost, String currency) { }
    @Override public void showOrderNotice(String text, boolean enabled, boolean enabled2) { }
    @Override public void showOrderResult(OrderDetailResponse orderDetailResponse, boolean enabled) { }
    @Override public void showOrderTypeInfo(String text) { }
    @Override public void showOrderTypePercents() { }
    @Override public void showOrderTypes(ArrayList items, int value) { }
    @Override public void showOrders(ArrayList filters, int index, String filter, String symbol, String coin) { }
    @Override public void showOwnedAmount(double value, int value2, boolean enabled, String text) { }
    @Override public void showPlainLimitOption() { }
    @Override public void showPositionList(ArrayList items) { }
    @Override public void showPositions(ArrayList filters, int index, String filter, String symbol, String coin) { }
    @Override public void showPostOnlyDisabled() { }
    @Override public void showPostOnlyEnabled() { }
    @Override public void showPostOnlyOptions() { }

    @Override
    public void showPrice(double price) {
        // Uses the same number formatting as showAmount; the text shown here is what the next sell
        // tap passes to setPriceText.
        this.price.setText(String.valueOf(price));
    }
    @Override public void showPriceInput() { }
    @Override public void showProgress() { }
    @Override public void showReduceOnly() { }
    @Override public void showRightIndicator(ArrayList history, ArrayList series, boolean animate) { }
    @Override public void showSameCurrencyError() { }
    @Override public void showSecondaryChart() { }
    @Override public void showSecondaryIndicator(ArrayList history, ArrayList data, boolean animate) { }
    @Override public void showSpotLayout() { }
    @Override public void showStopLossOptions() { }
    @Override public void showStopLossTriggerType(String text) { }
    @Override public void showStopOcoPrice(double price) { }
    @Override public void showStopPrice(double value) { }
    @Override public void showStopPriceInput() { }
    @Override public void showTakeProfitAmount(double value) { }
    @Override public void showTakeProfitOptions() { }
    @Override public void showTakeProfitPrice(double value, int value2) { }
    @Override public void showTakeProfitTriggerType(String text) { }
    @Override public void showTimeInForce() { }
    @Override public void showTradingContent() { }
    @Override public void showTrailingOffsetPrice(double value) { }
    @Override public void showTrailingOptions() { }
    @Override public void showTriggerPrice(double value) { }
    @Override public void showTriggerPriceDialog(double breakEven, double exposure, String belowSign, String aboveSign, String takeProfitSource, String stopLossSource, String symbol, boolean stopLoss, boolean editable) { }
    @Override public void showTriggerTypeSelector() { }
    @Override public void showVolume(ArrayList items, boolean enabled) { }
    @Override public void showVolumeChart() { }
    /**
     * The update callbacks from here to the end do nothing. Input fields change only through
     * showPrice and showAmount, and no other data is drawn on this screen.
     */
    @Override public void updateAmountInput() { }
    @Override public void updateChart() { }
    @Override public void updateChartSelection(String text, String text2) { }
    @Override public void updateData() { }
    @Override public void updateLayout() { }
    @Override public void updateOrderSummary() { }
    @Override public void updatePriceInput() { }
    @Override public void updateStopInput() { }
    @Override public void updateSummary() { }
    @Override public void updateTakeProfitPrice(double value) { }
    @Override public void updateTotalInput() { }
    @Override public void updateTriggerInput() { }
}
