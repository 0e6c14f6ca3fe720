package app.trading.view;

import app.trading.order.ClosePositionPresenter.CloseAction;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import java.util.ArrayList;

/**
 * View contract for the open-positions screen. The caller drives it through these calls and reads
 * back only isHedgeMode and isViewActive.
 */
public interface PositionListener {
  void refreshData();
  void navigateBack();
  void showMessageRes(int messageResId);
  void showCloseAllConfirmation();
  void setTitle(String title);
  void showNoConnection();
  void showCloseConfirmation(ClosePositionRequest request);
  void hideNoConnection();
  /**
   * This is one of only two queries here, and its answer comes from the implementer. The caller
   * cannot assume it stays the same between calls.
   */
  boolean isHedgeMode();
  void showCloseAllProgress();
  void showLoginRequired();
  void hideCloseAllProgress();
  void showCloseAllSuccess();
  void showApiKeysRequired();
  void setExchangeName(String exchangeName);
  void showCloseAllError();
  void enableCloseButton();
  void showCloseError(String message);
  void showPremiumRequired();
  void showPartialCloseDialog(ClosePositionRequest request);
  void updatePosition(OpenPositionResponse position, int index);
  /**
   * price arrives as a String, with marketOrder as a separate flag, so the signature does not tie
   * one to the other.
   */
  void showClosePositionForm(OpenPositionResponse position, ClosePositionRequest request, int index, boolean marketOrder, String price);
  /**
   * The raw ArrayList does not fix the element type, so caller and implementer must agree on what
   * the list holds.
   */
  void showPositions(ArrayList positions);
  void showCloseSuccess(String message);
  void disableCloseButton();
  void setSymbol(String symbol);
  void showPnl(String pnl, String pnlPercent);
  void showMarketPrice(double price, String currency);
  void showLoading();
  void setBaseCurrency(String currency);
  void showEmptyPositions();
  void showOpenOrders(ArrayList orders);
  void hideLoading();
  void showContent();
  void setQuoteCurrency(String currency);
  void showEmptyState();
  void setCloseAllEnabled(boolean enabled);
  void showErrorMessage(String message);
  void hideEmptyPositions();
  void showErrorState();
  void showInfoMessage(String message);
  void showStopLossSection();
  boolean isViewActive();
  void showPositionsError(String message);
  void showRefreshing();
  void hideRefreshing();
  void hideStopLossSection();
  void showPositionDetail(OpenPositionResponse position, int index);
  /**
   * confirmed travels apart from request and action, so the caller states whether confirmation
   * already happened.
   */
  void executeCloseAction(OpenPositionResponse position, ClosePositionRequest request, CloseAction action, boolean confirmed);
  void hideKeyboard();
  void showEditPosition(OpenPositionResponse position);
  void showErrorRes(int messageResId);
  void showTakeProfitSection();
  void showTradeResult(BrokerTradeResult result);
  void hideTakeProfitSection();
  void showCloseRequestSent(ClosePositionRequest request);
  void finishView();
  void removePosition(OpenPositionResponse position, int index);
  void showLeverageSection();
  void hideLeverageSection();
  void showWarningMessage(String message);
  void showAccountSelector();
  void showCloseRequestError(ClosePositionRequest request);
  void showSuccessMessage(String message);
  void refreshPositionDetail();
  void showAccounts(ArrayList accounts, String selectedAccount);
}
