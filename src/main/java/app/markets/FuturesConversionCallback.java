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

/**
 * Converts a balance response in place, using market summaries and the user-currency rate, and
 * then totals it according to the response subtype. The listener always receives the response with
 * a null error. When markets is null, the response is returned unconverted.
 */
class FuturesConversionCallback implements ArrayListReceiver
{
    final CurrenciesLoadedCallback owner;
    
    FuturesConversionCallback(CurrenciesLoadedCallback owner)
    {
        this.owner = owner;
    }

    public void onListResult(ArrayList markets, GenericError paramGenericError)
    {
        String responseinstrument,currency1;
        double usdRate,multiplier = 1.0D;
        //Read the dollar rate from db
        usdRate = CurrenciesRepository.getInstanceWithContext(owner.manager.context).getUsdRate();
        if (markets != null)
        {
            ArrayList<CurrencyBalanceItem> items = owner.response.getBalanceItems();
            if (items != null)
            {
                String tetherXBT = "XBT";
                //Reference market of the wallet currency
                currency1 = owner.response.getWalletCurrency();
                // The reference market is the wallet currency against XBT, or against USD for an
                // XBT wallet. The multiplier is one wallet unit in the user's currency. For XBT it
                // is last price × usdRate, for dollar-like codes it is usdRate, and otherwise it
                // is 1. Example: a last price of 30000 and a usdRate of 0.9 give 27000.
                if (currency1.equalsIgnoreCase("XBT"))
                    tetherXBT = "USD";
                responseinstrument = owner.response.getInstrument();
                String symbol = currency1 + tetherXBT;
                Pair pair = owner.manager.findMarketSummary(markets,symbol,tetherXBT,responseinstrument);
                MarketSummaryItem walletSummary = (MarketSummaryItem)pair.first;
                double lastprice = (walletSummary != null ? walletSummary.getLastPrice() : 0);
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
                        item.setFiatValue(item.getBalance());
                        item.setBtcValue(AppUtils.divideSafe(item.getBalance(), PriceCache.Companion.getXbtExchangePrice()));
                        item.setReferenceValue(item.getBalance());
                        item.setReferencePrice(1.0D);
                        item.setPrice(1.0D);
                        item.setPriceChange(0);
                    }
                    //If is relative to margin currency.
                    else if (item.isMarginItem())
                    {
                        String marginasset = item.getCurrency();
                        String marginCurrency = item.getMarginCurrency();
                        double budgetfiat = 0.0;
                        double budgetcrypto = 0.0;
                        double marketprice = 0.0;
                        double pricechange = 0.0;
                        // Isolated margin prices are the market's last price × usdRate.
                        // Fiat-quoted balances skip the market price.
                        if (item.isIsolatedMargin())
                        {
                            Pair subtotalObject = owner.manager.findMarketSummary(markets,currency1,marginasset,item.getInstrument());
                            if (subtotalObject != null)
                            {
                                MarketSummaryItem summaryX = ((MarketSummaryItem)subtotalObject.first);
                                item.setPrice(summaryX.getLastPrice() * usdRate);
                                if (!item.isFiatQuoted())
                                    budgetfiat += item.getBalance() * summaryX.getLastPrice() * usdRate;
                                else
                                    budgetfiat += item.getBalance() * usdRate;
                                if (item.isFiatQuoted())
                                {
                                    if (lastprice > 0)
                                        item.setReferenceValue(item.getBalance() / lastprice);
                                }
                                else if (currency1.equalsIgnoreCase(item.getCurrency()))
                                    item.setReferenceValue(item.getBalance());
                                pricechange = summaryX.getPriceChange();
                                marketprice = summaryX.getLastPrice();
                            }
                        }
                        //Check if asset is the same that is in wallet balance
                        else if (marginasset.equalsIgnoreCase(currency1))
                        {
                            item.setPrice(multiplier);
                            budgetfiat += item.getBalance() * multiplier;
                            budgetcrypto += item.getBalance();
                            pricechange = (walletSummary != null ? walletSummary.getPriceChange() : 0);
                            marketprice = walletSummary.getLastPrice();
                        }
                        //Search it
                        else
                        {
                            Pair subtotalObject = owner.manager.findMarketSummary(markets,currency1,marginasset,item.getInstrument());
                            if (subtotalObject != null)
                            {
                                MarketSummaryItem summaryX = ((MarketSummaryItem)subtotalObject.first);
                                boolean reverse = (boolean)subtotalObject.second;
                                if (summaryX != null)
                                    marketprice = summaryX.getLastPrice();
                                double assetprice;
                                // In a reversed market the price is wallet currency per asset, so
                                // it divides. Example: multiplier 27000 with a market price of 20
                                // gives an asset price of 1350.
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
                                item.setPrice(assetprice);
                                budgetfiat += item.getBalance() * assetprice;
                                if (summaryX != null)
                                    pricechange = summaryX.getPriceChange();
                            }
                        }
                        //Add the margin currency balance
                        if (marginCurrency.equalsIgnoreCase(currency1))
                        {
                            budgetfiat += item.getMarginCurrencyBalance() * multiplier;
                            budgetcrypto += item.getMarginCurrencyBalance();
                        }
                        else
                        {
                            Pair leverSummary = owner.manager.findMarketSummary(markets,currency1,marginCurrency,item.getInstrument());
                            MarketSummaryItem summaryX = ((MarketSummaryItem)leverSummary.first);
                            boolean reverseLever = (boolean)leverSummary.second;
                            double summarylastpricemargin = 0.0d;
                            if (summaryX != null)
                                summarylastpricemargin = summaryX.getLastPrice();
                            double marginprice;
                            if (reverseLever)
                            {
                                marginprice = multiplier / summarylastpricemargin;
                                budgetcrypto += item.getMarginCurrencyBalance() / summarylastpricemargin;
                            }
                            else
                            {
                                marginprice = multiplier * summarylastpricemargin;
                                budgetcrypto += item.getMarginCurrencyBalance() * summarylastpricemargin;
                            }
                            budgetfiat += item.getMarginCurrencyBalance() * marginprice;
                        }
                        //Set final values to get into view
                        item.setFiatValue(budgetfiat);
                        item.setBtcValue(budgetcrypto);
                        item.setReferencePrice(marketprice);
                        item.setPriceChange(pricechange);
                    }
                    //Check if normal asset
                    else if (liquidcurrency.equalsIgnoreCase(currency1))
                    {
                        double itemprice = multiplier;
                        double itemdollars = multiplier;
                        //Update asset fiat value to current lastprice
                        item.setPrice(itemprice);
                        item.setFiatValue(item.getBalance() * itemdollars);
                        item.setBtcValue(item.getBalance());
                        item.setPriceChange((walletSummary != null ? walletSummary.getPriceChange() : 0));
                        //Check if there is a locked balance
                        if (item.getLockedBalance() > 0)
                        {
                            item.setLockedFiatValue(item.getLockedBalance() * itemdollars);
                            item.setLockedValue(item.getLockedBalance());
                        }
                    }
                    else if (currency1.equalsIgnoreCase("USDT") && (liquidcurrency.equalsIgnoreCase("BUSD")))
                    {
                        double itemprice = multiplier;
                        double itemdollars = multiplier;
                        //Update asset fiat value to current lastprice
                        item.setPrice(itemprice);
                        item.setFiatValue(item.getBalance() * itemdollars);
                        item.setBtcValue(item.getBalance());
                        item.setPriceChange((walletSummary != null ? walletSummary.getPriceChange() : 0));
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
                        // An exception while converting one item leaves that item's earlier values
                        // and moves on to the next item.
                        try
                        {
                            Pair curmarket = owner.manager.findMarketSummary(markets,currency1,item.getCurrency(),item.getInstrument());
                            MarketSummaryItem itemX = (MarketSummaryItem)curmarket.first;
                            boolean reverse = (boolean)curmarket.second;
                            double marketprice = 0.0D;
                            if (itemX != null)
                            {
                                marketprice = itemX.getLastPrice();
                                if (itemX.isLinked())
                                {
                                    item.setLinked(true);
                                    item.setMarginCurrency(itemX.getBaseCurrency());
                                }
                            }
                            double itemprice;
                            double balanceindollars;
                            // These overrides apply in order: base, then FUT_COIN_M, then margin,
                            // then chained. The last one that applies sets the price and the
                            // value.
                            if (item.isIsolatedMargin())
                            {
                                marketprice = itemX.getLastPrice();
                                balanceindollars = item.getBalance() * marketprice;
                                if (item.isPriceInverted())
                                    balanceindollars /= lastprice;
                                itemprice = marketprice * usdRate;
                            }
                            else if (reverse)
                            {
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
                                itemprice = multiplier * marketprice;
                                balanceindollars = item.getBalance() * marketprice;
                                if (item.getLockedBalance() > 0)
                                {
                                    item.setLockedFiatValue(item.getLockedBalance() * multiplier * marketprice);
                                    item.setLockedValue(item.getLockedBalance() * marketprice);
                                }
                            }
                            // For FUT_COIN_M the price is usdRate × market price, and the wallet
                            // value is balance × price / multiplier.
                            if (owner.type.equalsIgnoreCase("FUT_COIN_M"))
                            {
                                itemprice = usdRate * marketprice;
                                balanceindollars = item.getBalance() * itemprice / multiplier;
                            }
                            if (item.isMarginItem())
                            {
                                itemprice = CurrenciesRepository.getInstanceWithContext(owner.manager.context).getRate(item.getMarginCurrency(), "XBT") * marketprice;
                                balanceindollars = item.getBalance() * marketprice;
                            }
                            // Chained items on inverted markets use 1/last price scaled by the
                            // USDT rate, and divide the value by the reference price. Otherwise
                            // they go through the margin currency's market, and that value is 0
                            // when the market is missing.
                            if (item.isChained())
                            {
                                if (itemX != null && itemX.isInverted())
                                {
                                    double inverseprice = AppUtils.divideSafe(1.0, itemX.getLastPrice());
                                    itemprice = CurrenciesRepository.getInstanceWithContext(owner.manager.context).getRate("USDT", "") * inverseprice;
                                    if (walletSummary != null)
                                        balanceindollars = AppUtils.divideSafe(inverseprice * item.getBalance(), walletSummary.getLastPrice());
                                }
                                else
                                {
                                    itemprice = CurrenciesRepository.getInstanceWithContext(owner.manager.context).getRate(item.getMarginCurrency(), "XBT") * marketprice;
                                    Pair marketInfo = owner.manager.findMarketSummary(markets, currency1, item.getMarginCurrency(),item.getInstrument());
                                    MarketSummaryItem marginSummary = (MarketSummaryItem)marketInfo.first;
                                    if (marginSummary != null)
                                    {
                                        if ((boolean)marketInfo.second)
                                            balanceindollars = item.getBalance() * marketprice / marginSummary.getLastPrice();
                                        else
                                            balanceindollars = marginSummary.getLastPrice() * (item.getBalance() * marketprice);
                                    }
                                    else
                                        balanceindollars = 0.0D;
                                }
                            }
                            item.setFiatValue(item.getBalance() * itemprice);
                            item.setPrice(itemprice);
                            item.setBtcValue(balanceindollars);
                            item.setReferencePrice(marketprice);
                            // The reference value stays in market units, as balance × market
                            // price, with no currency conversion.
                            item.setReferenceValue((marketprice * item.getBalance()));
                            item.setPriceChange((itemX != null ? itemX.getPriceChange() : 0));
                        }
                        catch (Exception e) {}
                    }
                }
            }
            GenericBalanceResponse response = owner.response;
            // All six futures totals are multiplied in place, so converting the same response
            // twice scales them twice. A zero total is rebuilt from the items, and the fiat total
            // is total × multiplier.
            if ((response instanceof FuturesBalanceResponse))
            {
                FuturesBalanceResponse item = (FuturesBalanceResponse)response;
                item.setTotalWalletBalance(item.getTotalWalletBalance() * multiplier);
                item.setTotalUnrealizedProfit(item.getTotalUnrealizedProfit()  * multiplier);
                item.setTotalInitialMargin(item.getTotalInitialMargin() * multiplier);
                item.setTotalMaintMargin(item.getTotalMaintMargin()   * multiplier);
                item.setTotalMarginBalance(item.getTotalMarginBalance() * multiplier);
                item.setTotalPositionInitialMargin(item.getTotalPositionInitialMargin() * multiplier);
                if (owner.response.getTotalValue() == 0.0)
                {
                    double total = 0.0;
                    for (CurrencyBalanceItem entry : owner.response.getBalanceItems()) {
                        total += entry.getBtcValue();
                    }
                    owner.response.setTotalValue(total);
                }
                double pfiat = owner.response.getTotalValue() * multiplier;
                owner.response.setTotalFiatValue(pfiat);
            }
            else if ((response instanceof MarginBalanceResponse))
            {
                double pfiat = response.getTotalValue() * multiplier;
                owner.response.setTotalFiatValue(pfiat);
            }
            else if ((response instanceof ExchangeBalanceResponse))
            {
                if (items != null)
                {
                    double pfiat = 0.0;
                    double pcrypto = 0.0;
                    for (CurrencyBalanceItem paramString : items) {
                        pcrypto += paramString.getBtcValue();
                        pfiat += paramString.getFiatValue();
                    }
                    owner.response.setTotalValue(pcrypto);
                    owner.response.setTotalFiatValue(pfiat);
                }
            }
            else if ((response instanceof VirtualBalanceResponse))
            {
                if (items != null)
                {
                    double pfiat = 0.0;
                    double pcrypto = 0.0;
                    for (CurrencyBalanceItem paramString : items) {
                        pcrypto += paramString.getBtcValue();
                        pfiat += paramString.getFiatValue();
                    }
                    owner.response.setTotalValue(pcrypto);
                    owner.response.setTotalFiatValue(pfiat);
                }
            }
            if (owner.listener != null) {
                owner.listener.onResponse(owner.response, null);
            }
            return;
        }
        if (owner.listener != null) {
            owner.listener.onResponse(owner.response, null);
            owner.manager.pendingRequests = 0;
        }
    }
}
