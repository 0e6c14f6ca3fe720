/*
 * Callbacks for an asset and market status screen. They show a full asset list or a change at a
 * position through updateAssets and removeAssets, and pairs with base and quote currency. They
 * also set the selected asset, exchange and tab, and show total and per-asset balances. The rest
 * clear the asset filter and switch between empty, loading, content and error states. Every member
 * returns void.
 */
package app.trading.view;

import java.util.ArrayList;

public interface StatusListener {
  void showAssets(ArrayList assets);
  void updateAssets(ArrayList assets, int position);
  void setSelectedAsset(String asset);
  void showAssetsEmpty();
  /**
   * The pairs list is followed by base and then quote currency.
   */
  void showPairs(ArrayList pairs, String baseCurrency, String quoteCurrency);
  void setMarketName(String market);
  void setSelectedTab(int tab);
  void showTotalBalance(double total);
  void showPremiumRequired();
  void showMarketsEmpty();
  void hideMarketsEmpty();
  void showLoading();
  void hideLoading();
  void showContent();
  void showEmptyState();
  void showErrorMessage(String message);
  void showExchanges(ArrayList exchanges);
  void showErrorState();
  void showInfoMessage(String message);
  void showAssetBalance(String asset, String currency, double amount);
  void clearAssetFilter();
  void hideAssetsEmpty();
  void setSelectedExchange(String exchange);
  void removeAssets(ArrayList assets, int position);
  void refreshMarkets();
}
