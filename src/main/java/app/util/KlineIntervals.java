/*
 * Ten interval codes and their labels, aligned by index; both arrays hold identical strings.
 */
package app.util;

public interface KlineIntervals {
    String[] intervals = {"1M", "5M", "15M", "30M", "1H", "2H", "4H", "6H", "1D", "1W"};
    String[] intervalLabels = {"1M", "5M", "15M", "30M", "1H", "2H", "4H", "6H", "1D", "1W"};
}
