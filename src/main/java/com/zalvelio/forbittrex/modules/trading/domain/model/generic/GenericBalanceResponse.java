/*
 * Holds a wallet's per-currency balances, which Gson reads from the "balances" JSON key, along
 * with display settings that callers set afterward. getWalletTotal sums one column of every
 * balance item, chosen by walletType. Each amount is converted through PriceCache's USD rate for
 * the current tradingMode. getWalletTotalForCurrency and getConvertedTotal then rescale that sum.
 * tradingMode and walletType should be set before totals are read, or the defaults EXCHANGE and
 * BALANCE_WALLET apply. totalValue and totalFiatValue are stored figures, separate from the summed
 * total, and are only chosen between by getDisplayTotalValue.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.google.gson.annotations.SerializedName;
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;

import java.util.ArrayList;

import app.util.AppUtils;
import app.util.PriceCache;
import app.util.TradingConstants;

public class GenericBalanceResponse {
  @SerializedName("balances")
  private ArrayList<CurrencyBalanceItem> balances;

  private String totalInstrumentId;
  private double totalValue = 0;
  private double totalFiatValue = 0;
  private String walletTotalCurrency = "";
  private String fiatSymbol = "";
  private boolean optionsAvailable = false;
  private String selectedWalletTotalCurrency = "";
  /**
   * Passed to every PriceCache lookup, so changing it through setTradingMode changes the rates
   * that getWalletTotal and getWalletTotalForCurrency use.
   */
  private String tradingMode = "EXCHANGE";
  private boolean linked = false;
  private String selectedCurrency = "";
  /**
   * Selects which balance column getWalletTotal sums; a value outside the five handled cases
   * reaches the default branch and yields 0.
   */
  private TradingConstants.WalletType walletType = TradingConstants.WalletType.BALANCE_WALLET;

  public ArrayList<CurrencyBalanceItem> getBalances() {
    return balances;
  }

  /**
   * Recomputes the USD wallet total on each call and scales it by the repository's current rate,
   * e.g. a total of 200 at rate 0.9 gives 180.
   */
  public double getConvertedTotal() {
    return AppUtils.multiplyPrecise(getWalletTotal(), CurrenciesRepository.getInstance().getCurrencyRate());
  }

  public String getFiatSymbol() {
    return fiatSymbol;
  }

  public String getSelectedWalletTotalCurrency() {
    return selectedWalletTotalCurrency;
  }

  public double getTotalFiatValue() {
    return totalFiatValue;
  }

  public String getTotalInstrumentId() {
    return totalInstrumentId;
  }

  public double getTotalValue() {
    return totalValue;
  }

  /**
   * Walks the balances list, so an empty list gives 0 and a list that was never filled by Gson or
   * setBalances makes the loop fail.
   */
  public double getWalletTotal() {
    double total = 0d;
    switch (walletType) {
      case BALANCE_WALLET:
        for (CurrencyBalanceItem balanceItem : balances) {
          total += AppUtils.multiplyPrecise(balanceItem.getBalance(),
                  PriceCache.Companion.getUsdRate(balanceItem.getCurrency(), tradingMode));
          // Only BALANCE_WALLET also counts the trading-market side, and it converts that at the
          // trading market's rate rather than the item's currency rate, e.g. 2 units at 10 plus 50
          // trading-market units at 1 gives 70.
          if (balanceItem.getTradingMarketBalance() > 0)
            total += AppUtils.multiplyPrecise(balanceItem.getTradingMarketBalance(),
                    PriceCache.Companion.getUsdRate(balanceItem.getTradingMarket(), tradingMode));
        }
        break;
      case AVAILABLE_WALLET:
        for (CurrencyBalanceItem balanceItem : balances) {
          total += AppUtils.multiplyPrecise(balanceItem.getAvailable(),
                  PriceCache.Companion.getUsdRate(balanceItem.getCurrency(), tradingMode));
        }
        break;
      case WITHDRAWABLE_WALLET:
        for (CurrencyBalanceItem balanceItem : balances) {
          total += AppUtils.multiplyPrecise(balanceItem.getAvailableWithdraw(),
                  PriceCache.Companion.getUsdRate(balanceItem.getCurrency(), tradingMode));
        }
        break;
      case TRADE_WALLET:
        for (CurrencyBalanceItem balanceItem : balances) {
          total += AppUtils.multiplyPrecise(balanceItem.getPositionMargin(),
                  PriceCache.Companion.getUsdRate(balanceItem.getCurrency(), tradingMode));
        }
        break;
      case UPNL_WALLET:
        for (CurrencyBalanceItem balanceItem : balances) {
          total += AppUtils.multiplyPrecise(balanceItem.getUnrealizedPNL(),
                  PriceCache.Companion.getUsdRate(balanceItem.getCurrency(), tradingMode));
        }
        break;
      default:
        break;
    }
    return total;
  }

  public double getDisplayTotalValue() {
    // Returns the fiat total only when the selected currency is USDT, ignoring case; any other
    // value, including the empty default, returns totalValue.
    return "USDT".equalsIgnoreCase(selectedWalletTotalCurrency) ? totalFiatValue : totalValue;
  }

  public String getWalletTotalCurrency() {
    return walletTotalCurrency;
  }

  public double getWalletTotalForCurrency() {
    double walletTotal = getWalletTotal();
    // For XBT, ignoring case, the USD total is divided by the base rate through divideSafe, e.g.
    // 30000 at a base rate of 60000 gives 0.5; any other currency returns the USD total unchanged.
    return selectedWalletTotalCurrency.equalsIgnoreCase("XBT") ?
            AppUtils.divideSafe(walletTotal, PriceCache.Companion.getBaseRate(tradingMode)) : walletTotal;
  }

  public TradingConstants.WalletType getWalletType() {
    return walletType;
  }

  public boolean isOptionsAvailable() {
    return optionsAvailable;
  }

  /**
   * Takes a raw ArrayList, so element types are not checked on entry; items are only cast to
   * CurrencyBalanceItem when getWalletTotal iterates them.
   */
  public void setBalances(ArrayList balances) {
    this.balances = balances;
  }

  public void setFiatSymbol(String fiatSymbol) {
    this.fiatSymbol = fiatSymbol;
  }

  public void setOptionsAvailable(boolean optionsAvailable) {
    this.optionsAvailable = optionsAvailable;
  }

  public void setSelectedWalletTotalCurrency(String selectedWalletTotalCurrency) {
    this.selectedWalletTotalCurrency = selectedWalletTotalCurrency;
  }

  public void setTotalFiatValue(double totalFiatValue) {
    this.totalFiatValue = totalFiatValue;
  }

  public void setTotalValue(double totalValue) {
    this.totalValue = totalValue;
  }

  public void setWalletTotalCurrency(String walletTotalCurrency) {
    this.walletTotalCurrency = walletTotalCurrency;
  }

  public void setTradingMode(String tradingMode) {
    this.tradingMode = tradingMode;
  }

  /** Whether the account's keys serve the wallet's trading mode. */
  public boolean isLinked() {
    return linked;
  }

  public void setLinked(boolean linked) {
    this.linked = linked;
  }

  /** The currency the user picked to show the totals in. */
  public String getSelectedCurrency() {
    return selectedCurrency;
  }

  public void setSelectedCurrency(String selectedCurrency) {
    this.selectedCurrency = selectedCurrency;
  }

  public void setWalletType(TradingConstants.WalletType walletType) {
    this.walletType = walletType;
  }
}
