/*
 * Declares the callbacks a positions screen implements. These cover close requests and their
 * queue, confirm, reject and result steps, and notices that a position was added, updated, synced
 * or retried. They also cover batch updates, margin transfer and leverage views, price and unit
 * inputs, and a range of messages. hasCloseOptionsView and hasPending are the only members that
 * return a value; everything else is void. The interface depends on ClosePositionPresenter for its
 * nested CloseAction type.
 */
package app.trading.view;

import app.trading.order.ClosePositionPresenter.CloseAction;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import java.util.ArrayList;

/**
 * View contract for the open-positions screen (OpenPositionsRDV6Fragment), driven by
 * ClosePositionPresenter.
 */
public interface PositionListener {
  void hideUpdateLeverageView();
  void resetListPadding();
  void onMarginReset();
  void onMarginCall();
  void onLastAction();
  void onPrepare();
  void onListUpdated(ArrayList positions);
  /**
   * Close-request callbacks take the ClosePositionRequest alone. These are onCloseRequested,
   * onCloseQueued, onCloseConfirmed and onCloseRejected.
   */
  void onCloseRequested(ClosePositionRequest request);
  void onFlagChanged(boolean pause);
  /**
   * Carries the position, its request, a CloseAction nested in ClosePositionPresenter and a
   * boolean, in that order.
   */
  void onPositionClosed(OpenPositionResponse position, ClosePositionRequest request, CloseAction closeAction, boolean mPagerInitialized);
  void onCloseQueued(ClosePositionRequest request);
  void onReset();
  void onBatchReceived(ArrayList received);
  /**
   * onBatchReceived takes just a list, while this variant adds the selected symbol.
   */
  void onBatchFor(ArrayList openPositions, String selectedSymbol);
  /**
   * onPositionRetried, onPositionSynced and onPositionUpdated share the pair of position and int
   * index.
   */
  void onPositionRetried(OpenPositionResponse position, int mIndex);
  void onPositionSynced(OpenPositionResponse position, int mIndex);
  void onPositionUpdated(OpenPositionResponse position, int mIndex);
  void onCloseConfirmed(ClosePositionRequest request);
  void onCancelled();
  void onPaused();
  void onFlushed();
  boolean hasCloseOptionsView();
  void showError(String message);
  void onTradeResult(BrokerTradeResult result);
  void onRetry(int threshold);
  void onPairWarning(String title, String message);
  void showTransferMarginLoading();
  void hideTransferMarginLoading();
  void showPriceAdder();
  void hideTriggerPriceAdder();
  void showTriggerPriceAdder();
  /**
   * Takes the position, its request, an int index, a boolean and a trading-mode String, in that
   * order.
   */
  void onPositionDetailed(OpenPositionResponse position, ClosePositionRequest request, int mIndex, boolean mPagerInitialized, String mTradingMode);
  void onCloseRejected(ClosePositionRequest request);
  void dismissBrokerOrderView();
  void onPositionAdded(OpenPositionResponse position);
  void hideBrokerOrderView();
  void movePriceCursorToEnd();
  void hideTransferMarginView();
  void onMessage(String message);
  void showWarningMessage(String message);
  void showAttentionMessage(String message);
  void showNoticeMessage(String message);
  void showCloseAllConfirmation(String message);
  /**
   * The rate arrives as a double, with its fiat symbol as a separate String.
   */
  void onPriceAlert(double tradingMarketFiatRate, String tradingMarketFiatSymbol);
  void onCountChanged(int count);
  void setupSwipeGestures();
  void hideEmptyView();
  void showAlertMessage(String tag);
  void hideLoading();
  void showInfoMessage(String message);
  void showOptionsMenu();
  void showLoading();
  boolean hasPending();
  void showOptionsButton();
  void hideError();
  void showEmpty(String message);
  void moveTriggerPriceCursorToEnd();
  void moveUnitsCursorToEnd();
  void hideUpdateLeverageLoading();
  void showRemoveMarginMode();
  void onUpdateGone();
  void hideUnitsAdder();
  void onSymbolChanged(String symbol);
  void onRefreshed();
  void onNoticeCode(String message);
  void onUpdateDelayed(String message);
  void stopRefreshing();
  void showPnlInfoPopup();
}
