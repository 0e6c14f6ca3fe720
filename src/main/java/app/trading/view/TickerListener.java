/*
 * Callbacks for a market list with a search query, favorites, a stats header and openMarket for a
 * chosen symbol, plus loading, empty and error states.
 */
package app.trading.view;

import java.util.ArrayList;

public interface TickerListener {
  /**
   * Symbol and quote currency come first, followed by last price, change percent, high and low,
   * all as doubles.
   */
  void showTickerStats(String symbol, String quoteCurrency, double lastPrice, double changePercent, double highPrice, double lowPrice);
  void showMarkets(ArrayList markets, String quoteCurrency);
  void setMarketName(String market);
  void showTotalBalance(double total);
  void showMarketsEmpty();
  void showFavoriteMarkets(ArrayList markets, String quoteCurrency);
  void hideMarketsEmpty();
  void showLoading();
  void hideLoading();
  void showContent();
  void showEmptyState();
  void showErrorMessage(String message);
  void showSearchQuery(String query);
  void showErrorState();
  void refreshMarkets();
  void openMarket(String symbol);
}
