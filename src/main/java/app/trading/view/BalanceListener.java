/*
 * Callbacks for a list of balances with one selected index, plus a loading indicator.
 */
package app.trading.view;

import java.util.ArrayList;

public interface BalanceListener {
  void showBalancesLoading();
  void hideBalancesLoading();
  void showBalances(ArrayList balances, int selectedIndex);
}
