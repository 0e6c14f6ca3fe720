/*
 * Callbacks for an exchange-info panel for a base and quote pair, with loading, error, empty and
 * close states.
 */
package app.trading.view;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

public interface ExchangeInfoListener {
  void showExchangeInfoLoading();
  void hideExchangeInfoLoading();
  void showExchangeInfoError();
  void showExchangeInfoEmpty();
  void closeExchangeInfo();
  void showExchangeInfo(String baseCurrency, String quoteCurrency, ExchangeInfoItem info);
}
