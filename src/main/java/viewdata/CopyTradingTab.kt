/*
 * Holds just two constants. CopyTradingMEViewData compares against them and starts on
 * TAB_TOP_FIAT_PROFIT.
 */
package viewdata

/** What the ranking puts first among masters ranked alike: the profit in USDT or the ROE. */
enum class CopyTradingTab {
    TAB_TOP_FIAT_PROFIT,
    TAB_TOP_ROE
}
