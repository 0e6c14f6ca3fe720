/*
 * Callbacks for a positions screen: the positions list with empty, loading, refreshing and error
 * states, and per-position dialogs for closing, adding margin and editing stops. It also covers
 * close and trade results, account selection, and messages given either as text or as an int id.
 * isViewActive is the only member that returns a value; all others are void commands.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import java.util.ArrayList;

public interface OrderListener {
  void refreshData();
  void navigateBack();
  void showMessageRes(int messageResId);
  void setTitle(String title);
  void showNoConnection();
  void hideNoConnection();
  void showLoginRequired();
  void showApiKeysRequired();
  void setExchangeName(String exchangeName);
  void showPremiumRequired();
  /**
   * Each per-position member takes the OpenPositionResponse together with its int index. These are
   * options, update, close dialog, add margin, edit stops and remove.
   */
  void showPositionOptions(OpenPositionResponse position, int index);
  void updatePosition(OpenPositionResponse position, int index);
  void showPositions(ArrayList positions);
  void setSymbol(String symbol);
  void showLoading();
  void setBaseCurrency(String currency);
  void showEmptyPositions();
  void hideLoading();
  void showContent();
  void setQuoteCurrency(String currency);
  void showEmptyState();
  void showErrorMessage(String message);
  void hideEmptyPositions();
  void showErrorState();
  void showInfoMessage(String message);
  boolean isViewActive();
  void showClosePositionDialog(OpenPositionResponse position, int index);
  void showPositionsError(String message);
  void showRefreshing();
  void hideRefreshing();
  void showAddMarginDialog(OpenPositionResponse position, int index);
  void hideKeyboard();
  void showErrorRes(int messageResId);
  /**
   * Symbol and message come before the position, and the boolean reporting success comes last.
   */
  void showClosePositionResult(String symbol, String message, OpenPositionResponse position, boolean success);
  void showTradeResult(BrokerTradeResult result);
  void showEditStopsDialog(OpenPositionResponse position, int index);
  void finishView();
  void removePosition(OpenPositionResponse position, int index);
  void showAccountSelector();
  void showSuccessMessage(String message);
  void showAccounts(ArrayList accounts, String selectedAccount);
}
