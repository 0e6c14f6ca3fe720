/*
 * Declares the callbacks a screen implements to show exchange assets, markets and balances. It
 * covers asset and market lists, the selected asset, exchange and tab, a deposit address, transfer
 * and withdraw dialogs, and empty, loading and error states. Every member returns void, so the
 * implementer only renders what it is told.
 */
package app.trading.view;

import java.util.ArrayList;

public interface AccountListener {
  void showAssets(ArrayList assets);
  void setSelectedAsset(String asset);
  void showMarkets(ArrayList markets, String quoteCurrency);
  void showAssetsEmpty();
  void showDepositAddress(String address);
  void setMarketName(String market);
  void hideDepositAddress();
  void setSelectedTab(int tab);
  void showTotalBalance(double total);
  void showPremiumRequired();
  void showMarketsEmpty();
  /**
   * Two asset groups arrive in one call. Each group comes as its list, an int count and an
   * expanded flag, and the count is passed separately from the list.
   */
  void showAssetGroups(ArrayList mainAssets, int mainCount, boolean mainExpanded, ArrayList otherAssets, int otherCount, boolean otherExpanded);
  void showFavoriteMarkets(ArrayList markets, String quoteCurrency);
  void showTransferDialog();
  void hideMarketsEmpty();
  void showLoading();
  void hideLoading();
  void showContent();
  void showEmptyState();
  void showErrorMessage(String message);
  void showExchanges(ArrayList exchanges);
  void showErrorState();
  void showAssetBalance(String asset, String currency, double amount);
  void hideAssetsEmpty();
  void setSelectedExchange(String exchange);
  void showWithdrawDialog();
  void refreshMarkets();
}
