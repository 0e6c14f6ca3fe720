/*
 * Second step of the conversion chain that WalletManager.convertExchangeBalance starts. Once the
 * currency list has loaded, it requests market summaries for the wallet type and hands them to an
 * ExchangeConversionCallback, which reads the manager, type, response and listener held here.
 */
package app.markets;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;

import app.callback.GenericBalanceListener;
import app.callback.TreeMapCallback;

import java.util.TreeMap;

class ExchangeCurrenciesLoadedCallback implements TreeMapCallback
{
    /**
     * ExchangeConversionCallback reads these fields directly through its owner reference.
     */
    final WalletManager manager;
    final String type;
    final GenericBalanceResponse response;
    final GenericBalanceListener listener;

    ExchangeCurrenciesLoadedCallback(WalletManager manager, String type, GenericBalanceResponse response, GenericBalanceListener listener)
    {
        this.manager = manager;
        this.type = type;
        this.response = response;
        this.listener = listener;
    }

    public void onMapResult(TreeMap paramTreeMap, GenericError paramGenericError)
    {
        // The map and error from the currency load are ignored, so the summaries are fetched
        // either way.
        manager.worker.loadMarketSummaries(type, true, true, true, new ExchangeConversionCallback(this));
    }
}
