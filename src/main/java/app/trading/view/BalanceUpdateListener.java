/*
 * Balance view callbacks that add an empty state and an error with a retryable flag to loading and
 * list display.
 */
package app.trading.view;

import java.util.ArrayList;

public interface BalanceUpdateListener {
  void showBalanceError(String message, boolean retryable);
  void showBalancesLoading();
  void showEmptyBalances();
  void hideBalancesLoading();
  void showBalances(ArrayList balances, int selectedIndex);
}
