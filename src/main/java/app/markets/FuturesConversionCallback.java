/*
 * Converts every balance in a futures, margin, exchange or virtual balance response into fiat and
 * wallet-currency values, using the market summaries it receives. The response is then given
 * totals that depend on its subtype, and the listener is notified. The wallet currency sets a
 * multiplier from one unit of it to fiat: for XBT the last XBT/USD price times the stored dollar
 * rate, for USDT, USD or BUSD the dollar rate alone, and otherwise 1. Each item takes one branch:
 * fiat codes, items tied to a trading market, items in the wallet currency, BUSD in a USDT wallet,
 * or any other asset priced through its own market.
 */
package app.markets;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.FuturesBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarginBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.VirtualBalanceResponse;

import app.callback.ArrayListReceiver;

import app.util.AppUtils;
import app.util.PriceCache;

import java.util.ArrayList;

class FuturesConversionCallback implements ArrayListReceiver
{
    /**
     * Source of the response to change in place, the wallet type, the listener and the manager
     * whose findMarketSummary does every lookup.
     */
    final CurrenciesLoadedCallback owner;
    
    FuturesConversionCallback(CurrenciesLoadedCallback owner)
    {
        this.owner = owner;
    }

    /**
     * Called with the summaries from the manager's worker; the error argument is not consulted.
     */
    public void onListResult(ArrayList markets, GenericError paramGenericError)
    {
        String responseinstrument,currency1;
        // Multiplier stays 1 when markets is null, which matters only because the method then
        // returns without converting.
        double usdRate,multiplier = 1.0D;
        //Read the dollar rate from db
        usdRate = CurrenciesRepository.getInstanceWithContext(owner.manager.context).getUsdRate();
        // A null market list skips all conversion; the final block just forwards the untouched
        // response.
        if (markets != null)
        {
            ArrayList<CurrencyBalanceItem> items = owner.response.getBalances();
            if (items != null)
            {
                // The wallet currency is paired with XBT, or with USD when it is XBT itself. For
                // example, a USDT wallet looks up USDT against XBT, and an XBT wallet looks up XBT
                // against USD.
                String tetherXBT = "XBT";
                //Reference market of the wallet currency
                currency1 = owner.response.getWalletTotalCurrency();
                if (currency1.equalsIgnoreCase("XBT"))
                    tetherXBT = "USD";
                // When the response names an instrument id, findMarketSummary matches by that id
                // and ignores the symbol.
                responseinstrument = owner.response.getTotalInstrumentId();
                String symbol = currency1 + tetherXBT;
                // findMarketSummary always returns a Pair, so reading pair.first is only null when
                // no market matched.
                Pair pair = owner.manager.findMarketSummary(markets,symbol,tetherXBT,responseinstrument);
                MarketSummaryItem walletSummary = (MarketSummaryItem)pair.first;
                // With no summary, lastprice is 0, which makes an XBT wallet's multiplier 0.
                // Example: an XBT wallet with last 30000 and usdRate 0.9 gets multiplier 27000; a
                // USDT wallet gets 0.9; any other wallet currency keeps 1, so its values stay in
                // that currency.
                double lastprice = (walletSummary != null ? walletSummary.getLast() : 0);
                //Convert balance with lastprice
                if (currency1.equalsIgnoreCase("XBT"))
                    multiplier = (lastprice * usdRate);
                else if ((currency1.equalsIgnoreCase("USDT")) || (currency1.equalsIgnoreCase("USD")) || (currency1.equalsIgnoreCase("BUSD")))
                    multiplier = usdRate;
                else
                    multiplier = 1.0d;
                //Convert list of balances
                for (CurrencyBalanceItem item : items)
                {
                    String liquidcurrency = item.getCurrency();
                    // Fiat balances keep their own value
                    if (AppUtils.isKnownFiatCode(item.getCurrency()))
                    {
                        // A fiat balance counts as its own fiat value, not scaled by usdRate. Its
                        // crypto value divides by the cached XBT exchange price: e.g. 1000 at
                        // 25000 gives 0.04. Price and reference price are pinned at 1 and the
                        // increment at 0.
                        item.setBalanceFiat(item.getBalance());
                        item.setBalanceCrypto(AppUtils.divideSafe(item.getBalance(), PriceCache.Companion.getXbtExchangePrice()));
                        item.setReferenceValue(item.getBalance());
                        item.setReferencePrice(1.0D);
                        item.setPrice(1.0D);
                        item.setPriceIncrement(0);
                    }
                    //If is relative to margin currency.
                    else if (item.isWithTradingMarket())
                    {
                        // Trading-market items sum two legs into budgetfiat and budgetcrypto. The
                        // first is the asset, priced one of three ways below; the second is the
                        // balance held in the trading market, added after them.
                        String marginasset = item.getCurrency();
                        String marginCurrency = item.getTradingMarket();
                        double budgetfiat = 0.0;
                        double budgetcrypto = 0.0;
                        double marketprice = 0.0;
                        double pricechange = 0.0;
                        // Isolated margin prices the asset from the summary found for its
                        // instrument id. No crypto is accumulated in this branch, so budgetcrypto
                        // holds only the trading-market leg.
                        if (item.isIsolatedMargin())
                        {
                            Pair subtotalObject = owner.manager.findMarketSummary(markets,currency1,marginasset,item.getInstrumentId());
                            if (subtotalObject != null && subtotalObject.first != null)
                            {
                                MarketSummaryItem summaryX = ((MarketSummaryItem)subtotalObject.first);
                                item.setPrice(summaryX.getLast() * usdRate);
                                // A fiat-priced balance is scaled by usdRate alone; any other
                                // balance is scaled by the summary's last price and usdRate, e.g.
                                // 2 × 1500 × 0.9 = 2700.
                                if (!item.isPriceFiat())
                                    budgetfiat += item.getBalance() * summaryX.getLast() * usdRate;
                                else
                                    budgetfiat += item.getBalance() * usdRate;
                                // For a fiat-priced item the reference value is its balance over
                                // the wallet's last price, e.g. 500 / 25000 = 0.02. This is
                                // skipped when that price is 0. An item in the wallet currency
                                // keeps its balance as the reference value.
                                if (item.isPriceFiat())
                                {
                                    if (lastprice > 0)
                                        item.setReferenceValue(item.getBalance() / lastprice);
                                }
                                else if (currency1.equalsIgnoreCase(item.getCurrency()))
                                    item.setReferenceValue(item.getBalance());
                                // Price change and market price stay 0 when no summary was found
                                // for the instrument.
                                pricechange = summaryX.getPriceChange();
                                marketprice = summaryX.getLast();
                            }
                        }
                        //Check if asset is the same that is in wallet balance
                        else if (marginasset.equalsIgnoreCase(currency1))
                        {
                            // The asset is the wallet currency: its price is the multiplier and
                            // its crypto value is the balance itself. It shares the wallet's price
                            // change and last price.
                            item.setPrice(multiplier);
                            budgetfiat += item.getBalance() * multiplier;
                            budgetcrypto += item.getBalance();
                            pricechange = (walletSummary != null ? walletSummary.getPriceChange() : 0);
                            marketprice = lastprice;
                        }
                        //Search it
                        else
                        {
                            // The asset is looked up against the wallet currency; the reverse flag
                            // says which side of the found market the wallet currency is on.
                            Pair subtotalObject = owner.manager.findMarketSummary(markets,currency1,marginasset,item.getInstrumentId());
                            if (subtotalObject != null)
                            {
                                MarketSummaryItem summaryX = ((MarketSummaryItem)subtotalObject.first);
                                // findMarketSummary always fills second with a Boolean, so the
                                // cast is taken directly.
                                boolean reverse = (boolean)subtotalObject.second;
                                if (summaryX != null)
                                    marketprice = summaryX.getLast();
                                double assetprice;
                                // On a reversed market the asset's price divides, otherwise it
                                // multiplies. Example: multiplier 0.9 and last 1.25 give 0.72
                                // reversed and 1.125 not.
                                if (reverse)
                                {
                                    assetprice = multiplier / marketprice;
                                    budgetcrypto += item.getBalance() / marketprice;
                                }
                                else
                                {
                                    assetprice = multiplier * marketprice;
                                    budgetcrypto += item.getBalance() * marketprice;
                                }
                                // The fiat value follows from the derived unit price, so both legs
                                // use the same multiplier.
                                item.setPrice(assetprice);
                                budgetfiat += item.getBalance() * assetprice;
                                if (summaryX != null)
                                    pricechange = summaryX.getPriceChange();
                            }
                        }
                        //Add the margin currency balance
                        if (marginCurrency.equalsIgnoreCase(currency1))
                        {
                            // A trading-market balance already in the wallet currency adds at face
                            // value and at the multiplier in fiat.
                            budgetfiat += item.getTradingMarketBalance() * multiplier;
                            budgetcrypto += item.getTradingMarketBalance();
                        }
                        else
                        {
                            // Otherwise the trading market is looked up against the wallet
                            // currency and converted with the same reversed/not rule as the asset;
                            // a missing summary leaves its last price at 0.
                            Pair leverSummary = owner.manager.findMarketSummary(markets,currency1,marginCurrency,item.getInstrumentId());
                            MarketSummaryItem summaryX = ((MarketSummaryItem)leverSummary.first);
                            boolean reverseLever = (boolean)leverSummary.second;
                            double summarylastpricemargin = 0.0d;
                            if (summaryX != null)
                                summarylastpricemargin = summaryX.getLast();
                            double marginprice;
                            if (reverseLever)
                            {
                                marginprice = multiplier / summarylastpricemargin;
                                budgetcrypto += item.getTradingMarketBalance() / summarylastpricemargin;
                            }
                            else
                            {
                                marginprice = multiplier * summarylastpricemargin;
                                budgetcrypto += item.getTradingMarketBalance() * summarylastpricemargin;
                            }
                            budgetfiat += item.getTradingMarketBalance() * marginprice;
                        }
                        //Set final values to get into view
                        item.setBalanceFiat(budgetfiat);
                        // The item's crypto value is the sum of both legs, in wallet-currency
                        // units.
                        item.setBalanceCrypto(budgetcrypto);
                        // Reference price and price change come from the asset's own market, and
                        // stay 0 when no summary was found.
                        item.setReferencePrice(marketprice);
                        item.setPriceIncrement(pricechange);
                    }
                    //Check if normal asset
                    else if (liquidcurrency.equalsIgnoreCase(currency1))
                    {
                        // A balance already in the wallet currency: the price is the multiplier
                        // and the crypto value is the balance. Example: 2 USDT in a USDT wallet
                        // with usdRate 0.9 gives fiat 1.8.
                        double itemprice = multiplier;
                        double itemdollars = multiplier;
                        //Update asset fiat value to current lastprice
                        item.setPrice(itemprice);
                        item.setBalanceFiat(item.getBalance() * itemdollars);
                        item.setBalanceCrypto(item.getBalance());
                        item.setPriceIncrement((walletSummary != null ? walletSummary.getPriceChange() : 0));
                        //Check if there is a locked balance
                        if (item.getLockedBalance() > 0)
                        {
                            // Any locked part is converted the same way, locked fiat being locked
                            // balance times the multiplier.
                            item.setLockedFiatValue(item.getLockedBalance() * itemdollars);
                            item.setLockedValue(item.getLockedBalance());
                        }
                    }
                    else if (currency1.equalsIgnoreCase("USDT") && (liquidcurrency.equalsIgnoreCase("BUSD")))
                    {
                        // BUSD in a USDT wallet is treated at par with the wallet currency,
                        // getting the same values as the branch above.
                        double itemprice = multiplier;
                        double itemdollars = multiplier;
                        //Update asset fiat value to current lastprice
                        item.setPrice(itemprice);
                        item.setBalanceFiat(item.getBalance() * itemdollars);
                        item.setBalanceCrypto(item.getBalance());
                        item.setPriceIncrement((walletSummary != null ? walletSummary.getPriceChange() : 0));
                        //Check if there is a locked balance
                        if (item.getLockedBalance() > 0)
                        {
                            item.setLockedFiatValue(item.getLockedBalance() * itemdollars);
                            item.setLockedValue(item.getLockedBalance());
                        }
                    }
                    //Otherwise convert through its market
                    else
                    {
                        // Any exception inside skips the remaining setters for this item only;
                        // values already set on it, such as locked amounts, remain, and the loop
                        // goes on.
                        try
                        {
                            // The asset's market against the wallet currency; with no summary the
                            // market price stays 0.
                            Pair curmarket = owner.manager.findMarketSummary(markets,currency1,item.getCurrency(),item.getInstrumentId());
                            MarketSummaryItem itemX = (MarketSummaryItem)curmarket.first;
                            boolean reverse = (boolean)curmarket.second;
                            double marketprice = 0.0D;
                            if (itemX != null)
                            {
                                marketprice = itemX.getLast();
                                // A linked summary marks the item linked and makes the summary's
                                // base currency its trading market.
                                if (itemX.isLinked())
                                {
                                    item.setLinked(true);
                                    item.setTradingMarket(itemX.getBaseCurrency());
                                }
                            }
                            double itemprice;
                            double balanceindollars;
                            // Isolated margin: the crypto value is balance × last price, divided
                            // by the wallet's last price when fiat-priced (0 when that price is
                            // 0). The unit price is last × usdRate.
                            if (item.isIsolatedMargin())
                            {
                                marketprice = itemX.getLast();
                                balanceindollars = item.getBalance() * marketprice;
                                if (item.isPriceFiat())
                                    balanceindollars = (lastprice > 0 ? balanceindollars / lastprice : 0);
                                itemprice = marketprice * usdRate;
                            }
                            else if (reverse)
                            {
                                // Reversed market: the price is multiplier / last and the crypto
                                // value is balance / last, e.g. 10 / 0.5 = 20. Locked amounts are
                                // divided the same way.
                                itemprice = multiplier / marketprice;
                                balanceindollars = item.getBalance() / marketprice;
                                if (item.getLockedBalance() > 0)
                                {
                                    item.setLockedFiatValue(item.getLockedBalance() * multiplier / marketprice);
                                    item.setLockedValue(item.getLockedBalance() / marketprice);
                                }
                            }
                            else
                            {
                                // Direct market: price and crypto value multiply by the last
                                // price, e.g. 10 × 0.05 = 0.5. Locked amounts are multiplied the
                                // same way.
                                itemprice = multiplier * marketprice;
                                balanceindollars = item.getBalance() * marketprice;
                                if (item.getLockedBalance() > 0)
                                {
                                    item.setLockedFiatValue(item.getLockedBalance() * multiplier * marketprice);
                                    item.setLockedValue(item.getLockedBalance() * marketprice);
                                }
                            }
                            // FUT_COIN_M overrides both values. Example: usdRate 0.9 and last 2
                            // give price 1.8. With multiplier 27000, a balance of 100 gives a
                            // crypto value of 100 × 1.8 / 27000 ≈ 0.0067.
                            if (owner.type.equalsIgnoreCase("FUT_COIN_M"))
                            {
                                itemprice = usdRate * marketprice;
                                balanceindollars = item.getBalance() * itemprice / multiplier;
                            }
                            // A trading-market item overrides again: the price is the repository's
                            // rate from that market to XBT times the last price, and the crypto
                            // value is balance × last.
                            if (item.isWithTradingMarket())
                            {
                                itemprice = CurrenciesRepository.getInstanceWithContext(owner.manager.context).getRate(item.getTradingMarket(), "XBT") * marketprice;
                                balanceindollars = item.getBalance() * marketprice;
                            }
                            // The last override applies to chained items. An inverted fiat market
                            // uses 1/last with the USDT rate and divides by the wallet's last
                            // price. Otherwise the trading market is looked up against the wallet
                            // currency, dividing when reversed and multiplying when not, and
                            // giving 0 when it is missing.
                            if (item.isWithNotMainTradingMarket())
                            {
                                if (itemX != null && itemX.isFiatMarketInverted())
                                {
                                    // divideSafe guards the inversion of the last price.
                                    double inverseprice = AppUtils.divideSafe(1.0, itemX.getLast());
                                    itemprice = CurrenciesRepository.getInstanceWithContext(owner.manager.context).getRate("USDT", "") * inverseprice;
                                    if (walletSummary != null)
                                        balanceindollars = AppUtils.divideSafe(inverseprice * item.getBalance(), walletSummary.getLast());
                                }
                                else
                                {
                                    itemprice = CurrenciesRepository.getInstanceWithContext(owner.manager.context).getRate(item.getTradingMarket(), "XBT") * marketprice;
                                    Pair marketInfo = owner.manager.findMarketSummary(markets, currency1, item.getTradingMarket(),item.getInstrumentId());
                                    MarketSummaryItem marginSummary = (MarketSummaryItem)marketInfo.first;
                                    if (marginSummary != null)
                                    {
                                        if ((boolean)marketInfo.second)
                                            balanceindollars = item.getBalance() * marketprice / marginSummary.getLast();
                                        else
                                            balanceindollars = marginSummary.getLast() * (item.getBalance() * marketprice);
                                    }
                                    else
                                        balanceindollars = 0.0D;
                                }
                            }
                            // Fiat value is always balance × the final price, whichever branch or
                            // override set it. The reference value is the market price times the
                            // balance.
                            item.setBalanceFiat(item.getBalance() * itemprice);
                            item.setPrice(itemprice);
                            item.setBalanceCrypto(balanceindollars);
                            item.setReferencePrice(marketprice);
                            item.setReferenceValue((marketprice * item.getBalance()));
                            item.setPriceIncrement((itemX != null ? itemX.getPriceChange() : 0));
                        }
                        catch (Exception e) {}
                    }
                }
            }
            // Totals are set by response subtype; items and response were changed in place above.
            GenericBalanceResponse response = owner.response;
            if ((response instanceof FuturesBalanceResponse))
            {
                // Every futures total is scaled from wallet currency into fiat by the same
                // multiplier used for the items.
                FuturesBalanceResponse item = (FuturesBalanceResponse)response;
                item.setTotalWalletBalance(item.getTotalWalletBalance() * multiplier);
                item.setTotalUnrealizedProfit(item.getTotalUnrealizedProfit()  * multiplier);
                item.setTotalInitialMargin(item.getTotalInitialMargin() * multiplier);
                item.setTotalMaintMargin(item.getTotalMaintMargin()   * multiplier);
                item.setTotalMarginBalance(item.getTotalMarginBalance() * multiplier);
                item.setTotalPositionInitialMargin(item.getTotalPositionInitialMargin() * multiplier);
                // A futures response without a total gets one by summing the items' crypto values.
                if (owner.response.getTotalValue() == 0.0 && owner.response.getBalances() != null)
                {
                    double total = 0.0;
                    for (CurrencyBalanceItem entry : owner.response.getBalances()) {
                        total += entry.getBalanceCrypto();
                    }
                    owner.response.setTotalValue(total);
                }
                // Fiat total is the wallet-currency total times the multiplier, e.g. 0.5 × 27000 =
                // 13500.
                double pfiat = owner.response.getTotalValue() * multiplier;
                owner.response.setTotalFiatValue(pfiat);
            }
            else if ((response instanceof MarginBalanceResponse))
            {
                // For margin only the fiat total is derived; the response's own total value is
                // kept.
                double pfiat = response.getTotalValue() * multiplier;
                owner.response.setTotalFiatValue(pfiat);
            }
            else if ((response instanceof ExchangeBalanceResponse))
            {
                // Exchange totals are rebuilt from the converted items, replacing what the
                // response carried.
                if (items != null)
                {
                    double pfiat = 0.0;
                    double pcrypto = 0.0;
                    for (CurrencyBalanceItem paramString : items) {
                        pcrypto += paramString.getBalanceCrypto();
                        pfiat += paramString.getBalanceFiat();
                    }
                    owner.response.setTotalValue(pcrypto);
                    owner.response.setTotalFiatValue(pfiat);
                }
            }
            else if ((response instanceof VirtualBalanceResponse))
            {
                // Virtual totals are rebuilt the same way as exchange totals.
                if (items != null)
                {
                    double pfiat = 0.0;
                    double pcrypto = 0.0;
                    for (CurrencyBalanceItem paramString : items) {
                        pcrypto += paramString.getBalanceCrypto();
                        pfiat += paramString.getBalanceFiat();
                    }
                    owner.response.setTotalValue(pcrypto);
                    owner.response.setTotalFiatValue(pfiat);
                }
            }
            // On this path the listener is called with a null error and pendingRequests is left as
            // it was.
            if (owner.listener != null) {
                owner.listener.onResponse(owner.response, null);
            }
            return;
        }
        // Null market list: the response is forwarded unconverted, and the pending count is reset
        // only when a listener exists.
        if (owner.listener != null) {
            owner.listener.onResponse(owner.response, null);
            owner.manager.pendingRequests = 0;
        }
    }
}
