/*
 * A single callback asking the view to reset its previous price and quantity.
 */
package app.trading.view;

public interface ResetListener {
  void onResetPreviousPriceAndQuantity();
}
