/*
 * One callback reporting a chosen market as separate base and quote currency strings.
 */
package app.trading.view;

public interface SymbolListener {
  void onSymbolSelected(String baseCurrency, String quoteCurrency);
}
