/*
 * Final step of the conversion chain that WalletManager.convertExchangeBalance starts. Each
 * balance in the owner's response is valued from PriceCache rates for the wallet type, not from
 * the list handed in. Balance held in an item's trading market is added to that item. The crypto
 * and fiat sums are written onto the response, labelled XBT. Then the manager's pending-request
 * count is reset and the listener is notified with no error.
 */
package app.markets;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import app.callback.ArrayListReceiver;

import app.util.AppUtils;
import app.util.ExchangeInfoCache;
import app.util.PriceCache;

import java.util.ArrayList;

class ExchangeConversionCallback implements ArrayListReceiver
{
    /**
     * Supplies the response to change in place, the wallet type for cache lookups, the manager and
     * the listener.
     */
    final ExchangeCurrenciesLoadedCallback owner;
    
    ExchangeConversionCallback(ExchangeCurrenciesLoadedCallback owner)
    {
        this.owner = owner;
    }

    public void onListResult(ArrayList items, GenericError paramGenericError)
    {
        if (owner.response != null)
        {
            double btcusd = 0.0D;
            double budget;
            double dollars;
            double usdt = 0.0D;
            double total = 0.0D;
            //Read the dollar rate from db
            dollars = CurrenciesRepository.getInstance().getUsdRate();
            //Base rate of the wallet type
            btcusd = PriceCache.Companion.getBaseRate(owner.type);
            // Without a positive base rate no item is valued, and both totals are written as 0.
            if (btcusd > 0)
            {
                for (CurrencyBalanceItem item : owner.response.getBalances())
                {
                    String liquidcurrency = item.getCurrency();
                    PriceCache.Companion companion = PriceCache.Companion;
                    // This currency's cached rate for the wallet type; priceFiat scales it by the
                    // stored dollar rate.
                    double liquidprice = companion.getUsdRate(liquidcurrency, owner.type);
                    item.setPrice(liquidprice);
                    item.setPriceFiat(AppUtils.multiplyPrecise(liquidprice, dollars));
                    // Example: a balance of 2 at rate 30 gives a fiat balance of 60, and with base
                    // rate 20000 a crypto value of 0.003.
                    double liquiddollars = AppUtils.multiplyPrecise(item.getBalance(), liquidprice);
                    item.setBalanceFiat(liquiddollars);
                    budget = AppUtils.divideSafe(liquiddollars, btcusd);
                    item.setBalanceCrypto(budget);
                    // Only currencies with exchange info get a price increment, taken from the
                    // cached quote for that info's symbol; other items keep the increment they
                    // already had.
                    ExchangeInfoItem largeminqty = ExchangeInfoCache.Companion.findInfo(liquidcurrency, owner.type);
                    if (largeminqty != null) {
                        item.setPriceIncrement(companion.getQuote(largeminqty.getSymbol(), owner.type));
                    }


                    // The totals take the liquid part here; the trading-market part is added
                    // below.
                    total += item.getBalanceCrypto();
                    usdt = item.getBalanceFiat() + usdt;
                    // The trading-market balance is converted with that market's rate. Reusing
                    // budget makes the item's crypto value liquid plus locked rather than counting
                    // the liquid part twice, e.g. 0.003 + 0.001 = 0.004.
                    double value = item.getTradingMarketBalance();
                    if (value > 0)
                    {
                        double balanceDollars = AppUtils.multiplyPrecise(value, companion.getUsdRate(item.getTradingMarket(), owner.type));
                        item.setTradingMarketBalanceFiat(balanceDollars);
                        double locked = AppUtils.divideSafe(balanceDollars, btcusd);
                        item.setBalanceCrypto(budget + locked);
                        total += locked;
                        usdt += balanceDollars;
                    }
                }
            }
            owner.response.setTotalValue(total);
            owner.response.setTotalFiatValue(usdt);
            owner.response.setWalletTotalCurrency("XBT");
        }
        // Reset even when the response is null, before the listener runs.
        owner.manager.pendingRequests = 0;
        // The listener always receives a null error here, even for a null response.
        if (owner.listener != null)
            owner.listener.onResponse(owner.response,null);
    }
}
