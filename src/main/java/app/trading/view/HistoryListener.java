/*
 * Callbacks for a history list. showHistory either replaces or appends. updateHistoryRange,
 * insertHistoryItems and removeHistoryItems change a slice at a given position. isViewActive is
 * the only member that returns a value.
 */
package app.trading.view;

import java.util.ArrayList;

public interface HistoryListener {
  void showHistory(ArrayList items, boolean append);
  void showLoading();
  void hideLoading();
  void updateHistoryRange(ArrayList items, int start, int count);
  void showEmptyState();
  void showErrorMessage(String message);
  void showErrorState();
  void showInfoMessage(String message);
  boolean isViewActive();
  void insertHistoryItems(ArrayList items, int position);
  void removeHistoryItems(ArrayList items, int position);
}
