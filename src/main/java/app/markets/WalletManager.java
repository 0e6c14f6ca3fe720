/*
 * Wallet presenter that fetches balances for each wallet type, converts them into fiat and
 * wallet-currency values, and builds, stores and restores daily wallet history. Each fetch adds
 * its subscription to one CompositeSubscription on the presenter's schedulers. It answers its
 * callback with a response and an error, turning an Rx error or a null result into a new
 * GenericError. Once release() nulls the subscription set, methods guarded by a null check start
 * nothing. History snapshots come from createBalanceObservable through createHistoryObservable,
 * encoding balances and rates as currency_value entries joined by '/'. loadWalletHistory and
 * loadWalletDetails decode those back into balance items, and findMarketSummary is the price
 * lookup shared with the conversion callbacks.
 */
package app.markets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.settings.domain.model.APIKeyStatus;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.CurrencyBalanceItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.FundingBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.FuturesBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.GenericBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarginBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.TickerResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.VirtualBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryBackupItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.WalletHistoryItem;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;
import com.zalvelio.forbittrex.modules.trading.domain.repository.VirtualBalanceRepository;
import com.zalvelio.forbittrex.modules.trading.domain.repository.SyncScheduler;

import app.backup.AccountCache;

import app.callback.ArrayListCallback;
import app.callback.ArrayListNotifier;
import app.callback.ArrayListOnlyCallback;
import app.callback.ArrayListPublisher;
import app.callback.ArrayListReceiver;
import app.callback.ExchangeBalanceCallback;
import app.callback.FailureReporter;
import app.callback.FundingBalanceCallback;
import app.callback.FuturesBalanceCallback;
import app.callback.GenericBalanceCallback;
import app.callback.GenericBalanceListener;
import app.callback.MarginBalanceCallback;
import app.callback.TickerCallback;
import app.callback.TreeMapCallback;
import app.callback.VirtualBalanceCallback;
import app.callback.WalletHistoryCallback;
import app.callback.WalletUpdateCallback;

import base.BasePresenter;

import app.settings.AppSettings;

import app.storage.Notifier;

import app.util.AccountConfig;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.TradingConstants;
import app.util.DateUtils;
import app.util.ExchangeInfoCache;
import app.util.PriceCache;
import app.util.QuoteCurrencies;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WalletManager extends BasePresenter
{
    /* Fields */
    Context context;
    /**
     * Every subscription started here; release() clears and nulls it, after which guarded methods
     * skip their requests.
     */
    private CompositeSubscription subscriptions;
    /**
     * Bound to the main looper in the constructor and dropped by release().
     */
    private Handler mainHandler;
    /**
     * Loads market summaries for the conversion callbacks and createHistoryObservable;
     * package-visible so those callbacks can reach it.
     */
    ApiKeyService worker;
    /**
     * The conversion callbacks set this back to 0 when they finish.
     */
    int pendingRequests = 0;
    /**
     * Full timestamp format of stored history dates, time first then day-month-year;
     * buildDailyHistory reduces these to days with dateFormat.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
    /**
     * Day-only format; equal strings in it mean the same calendar day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /* Methods */
    public WalletManager(Scheduler firstScheduler, Scheduler secondScheduler, Context context)
    {
        // The schedulers become the subscribeScheduler and observeScheduler that most fetch
        // methods use.
        super(firstScheduler,secondScheduler);
        mainHandler = new Handler(Looper.getMainLooper());
        this.subscriptions = new CompositeSubscription();
        this.context = context;
        // The worker gets the same schedulers and context, so it must be created after the context
        // is set.
        initWorker(firstScheduler,secondScheduler);
    }

    private void initWorker(Scheduler firstScheduler, Scheduler secondScheduler)
    {
        worker = new ApiKeyService(firstScheduler,secondScheduler,this.context);
    }

    /**
     * clear() unsubscribes every pending request; nulling the field then turns guarded fetches
     * into no-ops. Calling it twice is harmless.
     */
    public void release()
    {
        if (subscriptions != null)
        {
            subscriptions.clear();
            subscriptions = null;
        }
        if (mainHandler != null)
            mainHandler = null;
    }

    /**
     * Expands a history list into one entry per calendar day, from the first item's day to the
     * last item's. For each day it takes the first item dated on or after that day. An item on the
     * exact day is added as is; otherwise a copy of that later item is added, redated to the day
     * and marked filled. Example: items on day 1 and day 3 give day 1, a filled copy of day 3's
     * item for day 2, then day 3. The list must run oldest to newest, because the walk ends when
     * it reaches the last item's day.
     */
    private ArrayList buildDailyHistory(ArrayList<WalletHistoryItem> history, boolean skipToday)
    {
        ArrayList<WalletHistoryItem> dailyHistory = new ArrayList<>();
        // Null or empty input gives an empty list.
        if (history == null || history.isEmpty())
            return dailyHistory;
        String today = DateUtils.formatDate(new Date(),dateFormat);
        String firstDate = DateUtils.reformatDate(history.get(0).getDate(),dateTimeFormat,dateFormat);
        String lastDate = DateUtils.reformatDate(history.get(history.size() - 1).getDate(),dateTimeFormat,dateFormat);
        // Dates that fail to reformat also give an empty list rather than a partial one.
        if (firstDate == null || firstDate.isEmpty() || lastDate == null || lastDate.isEmpty())
            return dailyHistory;
        Date firstDateTotal = DateUtils.parseDate(firstDate,dateFormat);
        // firstDateTotal is the day being filled and moves forward one day per pass.
        boolean process = true;
        while (process)
        {
            String currentDate = DateUtils.formatDate(firstDateTotal,dateFormat);
            //Unless today is skipped, try to add history item
            if (!skipToday || !currentDate.equalsIgnoreCase(today))
            {
                WalletHistoryItem referenceItem = null;
                boolean equal = false;
                for (WalletHistoryItem item: history)
                {
                    referenceItem = item;
                    // Each item's timestamp is cut to its day, so items from earlier in the same
                    // day compare equal.
                    Date nextFirstDate = DateUtils.parseDate(DateUtils.reformatDate(item.getDate(), dateTimeFormat, dateFormat), dateFormat);
                    if (nextFirstDate.before(firstDateTotal))
                        continue;
                    if (firstDateTotal.compareTo(nextFirstDate) == 0)
                        equal = true;
                    // Stops at the first item not before the day, so when several items share a
                    // day only the first is used.
                    break;
                }
                //If the date has no entry, copy the nearest item for it
                if (!equal)
                {
                    WalletHistoryItem wi = new WalletHistoryItem(referenceItem);
                    // The copy is dated at the start of the filled day, written in the full
                    // timestamp format so later reformatting still works.
                    wi.setDate(DateUtils.formatDate(firstDateTotal, dateTimeFormat));
                    wi.setFilled(true);
                    dailyHistory.add(wi);
                }
                else
                //Add current item to list
                    dailyHistory.add(referenceItem);
            }
            //If is the last date, exit
            if (currentDate.equalsIgnoreCase(lastDate))
                process = false;
            else
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(firstDateTotal);
                // Calendar handles month and year rollover when stepping to the next day.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                firstDateTotal = calendar.getTime();
            }
        }
        return dailyHistory;
    }

    public ArrayList getHistory()
    {
        return VirtualBalanceRepository.getInstance(this.context).getHistory();
    }

    /**
     * Sums the third '/' field of each '#'-separated entry in the stored virtual balances string,
     * the crypto value that saveVirtualBalances writes. Example: A/1.0/0.5#B/2.0/0.1 gives 0.6.
     * Entries with fewer than three fields are skipped, and an empty or missing string gives 0.
     */
    public double getVirtualBalanceTotal()
    {
        String paramString = AppSettings.getInstance(this.context).getVirtualBalances();
        double value = 0;
        if (paramString != null)
        {
            String parts[] = paramString.split("#");
            for (String part : parts)
            {
                String subparts[] = part.split("/");
                if (subparts.length >= 3)
                    value += Double.valueOf(subparts[2]).doubleValue();
            }
        }
        return value;
    }

    /**
     * Returns the stored virtual-balance time in epoch seconds, first storing the current time
     * when none (0) was saved.
     */
    public long touchLastSyncTime()
    {
        long timeseconds = AppSettings.getInstance(this.context).getVirtualBalancesTime();
        if (timeseconds == 0)
            timeseconds = System.currentTimeMillis() / 1000;
        AppSettings.getInstance(this.context).setVirtualBalancesTime(timeseconds);
        return timeseconds;
    }

    /**
     * Whether history is enabled for this type on the current account, in the current demo or live
     * mode.
     */
    public boolean isAutoSyncEnabled(String type)
    {
        int account = AppSettings.getInstance(this.context).getCurrentAccount();
        boolean isDemo = AppSettings.getInstance(this.context).isDemoMode();
        return AppSettings.getInstance(this.context).isWalletHistoryEnabled(account,type,isDemo);
    }

    public boolean isSyncEnabled()
    {
        return AppSettings.getInstance(this.context).isCloudSyncEnabled();
    }

    public void setVirtualBalance(String symbol, double amount)
    {
        VirtualBalanceRepository.getInstance(this.context).setBalance(symbol,amount);
    }

    /**
     * Passes the cached list straight through; a null callback just drops it.
     */
    public void loadCachedList(String type, ArrayListPublisher callback)
    {
        AccountCache.getInstance(this.context).loadList(type, new AccountCache.ListCallback()
        {
            @Override
            public void onList(ArrayList list)
            {
                if (callback != null)
                    callback.onList(list);
            }
        });
    }

    /**
     * A null response returns without calling the listener. Otherwise the chain runs: currencies,
     * then CurrenciesLoadedCallback, then market summaries, then FuturesConversionCallback, which
     * changes the given response in place before handing it to the listener.
     */
    public void convertFuturesBalance(GenericBalanceResponse paramGenericBalanceResponse, String type, GenericBalanceListener paramGenericBalanceListener)
    {
        if (paramGenericBalanceResponse == null)
            return;
        fetchCurrencies(new CurrenciesLoadedCallback (this,type,paramGenericBalanceResponse,paramGenericBalanceListener));
    }

    /**
     * Same chain as convertFuturesBalance, but it ends in ExchangeConversionCallback, which values
     * items from the price caches.
     */
    public void convertExchangeBalance(GenericBalanceResponse paramGenericBalanceResponse, String type, GenericBalanceListener paramGenericBalanceListener)
    {
        if (paramGenericBalanceResponse == null)
            return;
        fetchCurrencies(new ExchangeCurrenciesLoadedCallback (this,type,paramGenericBalanceResponse,paramGenericBalanceListener));
    }

    /**
     * Both outcomes end in one callback call. An Rx error gives a null response and a new
     * GenericError. A null pair gives a new GenericError. Otherwise the pair's response and its
     * own error, possibly null, pass through.
     */
    public void fetchExchangeBalance(final boolean useCache, APICredentials paramAPICredentials, final ExchangeBalanceCallback callback)
    {
        if (this.subscriptions != null) {
            this.subscriptions.add(OrdersRepository.getInstanceWithContext(this.context).getBalance(useCache, paramAPICredentials)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<Pair<ExchangeBalanceResponse, GenericError>>()
                {
                    public void onCompleted() {}

                    public void onError(Throwable paramAnonymousThrowable)
                    {
                        GenericError error = new GenericError();
                        if (callback != null) {
                            callback.onResponse(null, error);
                        }
                    }

                    public void onNext(Pair<ExchangeBalanceResponse, GenericError> paramAnonymousPair)
                    {
                        ExchangeBalanceResponse localExchangeBalanceResponse = null;
                        GenericError error;
                        if (paramAnonymousPair == null)
                        {
                            error = new GenericError();
                        }
                        else
                        {
                            localExchangeBalanceResponse = (ExchangeBalanceResponse)paramAnonymousPair.first;
                            error = (GenericError)paramAnonymousPair.second;
                        }
                        if (callback != null) {
                            callback.onResponse(localExchangeBalanceResponse, error);
                        }
                    }
                }));
        }
    }

    /**
     * Same request without explicit credentials.
     */
    public void fetchExchangeBalance(final boolean useCache, final ExchangeBalanceCallback callback)
    {
        fetchExchangeBalance(useCache, null, callback);
    }

    /**
     * A null map is reported with a new GenericError, a loaded map with a null error, and an Rx
     * error with a null map and a new GenericError.
     */
    public void fetchCurrencies(TreeMapCallback callback)
    {
        if (this.subscriptions != null) {
            this.subscriptions.add(CurrenciesRepository.getInstanceWithContext(this.context).loadCurrencies()
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<TreeMap>()
                {
                    public void onCompleted() {}

                    public void onError(Throwable paramAnonymousThrowable)
                    {
                        GenericError localGenericError = new GenericError();
                        if (callback != null) {
                            callback.onMapResult(null, localGenericError);
                        }
                    }

                    public void onNext(TreeMap paramAnonymousTreeMap)
                    {
                        GenericError localGenericError = null;
                        if (paramAnonymousTreeMap == null) {
                            localGenericError = new GenericError();
                        }
                        if (callback != null) {
                            callback.onMapResult(paramAnonymousTreeMap, localGenericError);
                        }
                    }
                }));
        }
    }

    /**
     * Same unpacking as fetchExchangeBalance, over the repository's fetchOpenOrders stream typed
     * as funding balances.
     */
    public void fetchFundingBalance(boolean useCache, APICredentials paramAPICredentials, final FundingBalanceCallback callback)
    {
        if (this.subscriptions != null) {
            this.subscriptions.add(OrdersRepository.getInstanceWithContext(this.context).fetchOpenOrders(useCache, paramAPICredentials)
                    .subscribeOn(subscribeScheduler)
                    .observeOn(observeScheduler)
                    .subscribe(new Subscriber<Pair<FundingBalanceResponse, GenericError>>()
                    {
                        public void onCompleted(){}

                        public void onError(Throwable paramAnonymousThrowable)
                        {
                            GenericError localGenericError = new GenericError();
                            if (callback != null) {
                                callback.onResponse(null, localGenericError);
                            }
                        }

                        public void onNext(Pair<FundingBalanceResponse, GenericError> paramAnonymousPair)
                        {
                            FundingBalanceResponse localFundingBalanceResponse = null;
                            GenericError localGenericError;
                            if (paramAnonymousPair == null)
                            {
                                localGenericError = new GenericError();
                            }
                            else
                            {
                                localFundingBalanceResponse = (FundingBalanceResponse)paramAnonymousPair.first;
                                localGenericError = (GenericError)paramAnonymousPair.second;
                            }
                            if (callback != null) {
                                callback.onResponse(localFundingBalanceResponse, localGenericError);
                            }
                        }
                    }));
        }
    }

    /**
     * Same request without explicit credentials.
     */
    public void fetchFundingBalance(boolean useCache, final FundingBalanceCallback callback)
    {
        fetchFundingBalance(useCache, null, callback);
    }

    /**
     * Same unpacking as fetchExchangeBalance, over the repository's fetchBalance stream of futures
     * balances.
     */
    public void fetchFuturesBalance(boolean useCache, APICredentials credentials, final FuturesBalanceCallback callback) {
        if (this.subscriptions != null) {
            this.subscriptions.add(OrdersRepository.getInstanceWithContext(this.context).fetchBalance(useCache, credentials)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<Pair<FuturesBalanceResponse, GenericError>>()
                {
                    public void onCompleted() {}

                    public void onError(Throwable paramAnonymousThrowable)
                    {
                        GenericError localGenericError = new GenericError();
                        if (callback != null) {
                            callback.onResponse(null, localGenericError);
                        }
                    }

                    public void onNext(Pair<FuturesBalanceResponse, GenericError> paramAnonymousPair)
                    {
                        FuturesBalanceResponse localFuturesBalanceResponse = null;
                        GenericError localGenericError;
                        if (paramAnonymousPair == null)
                        {
                            localGenericError = new GenericError();
                        }
                        else
                        {
                            localFuturesBalanceResponse = (FuturesBalanceResponse)paramAnonymousPair.first;
                            localGenericError = (GenericError)paramAnonymousPair.second;
                        }
                        if (callback != null) {
                            callback.onResponse(localFuturesBalanceResponse, localGenericError);
                        }
                    }
                }));
        }
    }

    /**
     * Same request without explicit credentials.
     */
    public void fetchFuturesBalance(boolean useCache, final FuturesBalanceCallback callback)
    {
        fetchFuturesBalance(useCache, null, callback);
    }

    /**
     * Futures balance from the repository's fetchOpenOrders2 stream, with the same response/error
     * unpacking.
     */
    public void fetchFuturesBalanceAlt(boolean useCache, APICredentials credentials, final FuturesBalanceCallback callback) {
        if (this.subscriptions != null) {
            this.subscriptions.add(OrdersRepository.getInstanceWithContext(this.context).fetchOpenOrders2(useCache, credentials)
                    .subscribeOn(subscribeScheduler)
                    .observeOn(observeScheduler)
                    .subscribe(new Subscriber<Pair<FuturesBalanceResponse, GenericError>>()
                    {
                        public void onCompleted() {}

                        public void onError(Throwable paramAnonymousThrowable)
                        {
                            GenericError localGenericError = new GenericError();
                            if (callback != null) {
                                callback.onResponse(null, localGenericError);
                            }
                        }

                        public void onNext(Pair<FuturesBalanceResponse, GenericError> paramAnonymousPair)
                        {
                            FuturesBalanceResponse localFuturesBalanceResponse = null;
                            GenericError localGenericError;
                            if (paramAnonymousPair == null)
                            {
                                localGenericError = new GenericError();
                            }
                            else
                            {
                                localFuturesBalanceResponse = (FuturesBalanceResponse)paramAnonymousPair.first;
                                localGenericError = (GenericError)paramAnonymousPair.second;
                            }
                            if (callback != null) {
                                callback.onResponse(localFuturesBalanceResponse, localGenericError);
                            }
                        }
                    }));
        }
    }

    /**
     * Same request without explicit credentials.
     */
    public void fetchFuturesBalanceAlt(boolean useCache, final FuturesBalanceCallback callback)
    {
        fetchFuturesBalanceAlt(useCache, null, callback);
    }

    /**
     * Margin balance from the repository's fetchOrders stream; useMain is passed through
     * unchanged.
     */
    public void fetchMarginBalance(boolean useCache, boolean useMain, APICredentials credentials, final MarginBalanceCallback callback) {
        if (this.subscriptions != null) {
            this.subscriptions.add(OrdersRepository.getInstanceWithContext(this.context).fetchOrders(useCache, useMain, credentials)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<Pair<MarginBalanceResponse, GenericError>>()
                {
                    public void onCompleted() {}

                    public void onError(Throwable paramAnonymousThrowable)
                    {
                        GenericError localGenericError = new GenericError();
                        if (callback != null) {
                            callback.onResponse(null, localGenericError);
                        }
                    }

                    public void onNext(Pair<MarginBalanceResponse, GenericError> paramAnonymousPair)
                    {
                        MarginBalanceResponse localMarginBalanceResponse = null;
                        GenericError localGenericError;
                        if (paramAnonymousPair == null)
                        {
                            localGenericError = new GenericError();
                        }
                        else
                        {
                            localMarginBalanceResponse = (MarginBalanceResponse)paramAnonymousPair.first;
                            localGenericError = (GenericError)paramAnonymousPair.second;
                        }
                        if (callback != null) {
                            callback.onResponse(localMarginBalanceResponse, localGenericError);
                        }
                    }
                }));
        }
    }

    /**
     * No explicit credentials.
     */
    public void fetchMarginBalance(boolean useCache, boolean useMain, final MarginBalanceCallback callback)
    {
        fetchMarginBalance(useCache, useMain, null, callback);
    }

    /**
     * No explicit credentials, and useMain fixed to true.
     */
    public void fetchMarginBalance(boolean useCache, final MarginBalanceCallback callback)
    {
        fetchMarginBalance(useCache, true, null, callback);
    }

    /**
     * Margin balance from the repository's fetchAllOrders stream, with the same unpacking as the
     * other fetches.
     */
    public void fetchMarginBalanceAlt(boolean useCache, APICredentials credentials, final MarginBalanceCallback callback) {
        if (this.subscriptions != null) {
            this.subscriptions.add(OrdersRepository.getInstanceWithContext(this.context).fetchAllOrders(useCache, credentials)
                    .subscribeOn(subscribeScheduler)
                    .observeOn(observeScheduler)
                    .subscribe(new Subscriber<Pair<MarginBalanceResponse, GenericError>>()
                    {
                        public void onCompleted() {}

                        public void onError(Throwable paramAnonymousThrowable)
                        {
                            GenericError localGenericError = new GenericError();
                            if (callback != null) {
                                callback.onResponse(null, localGenericError);
                            }
                        }

                        public void onNext(Pair<MarginBalanceResponse, GenericError> paramAnonymousPair)
                        {
                            MarginBalanceResponse localMarginBalanceResponse = null;
                            GenericError localGenericError;
                            if (paramAnonymousPair == null)
                            {
                                localGenericError = new GenericError();
                            }
                            else
                            {
                                localMarginBalanceResponse = (MarginBalanceResponse)paramAnonymousPair.first;
                                localGenericError = (GenericError)paramAnonymousPair.second;
                            }
                            if (callback != null) {
                                callback.onResponse(localMarginBalanceResponse, localGenericError);
                            }
                        }
                    }));
        }
    }

    /**
     * Same request without explicit credentials.
     */
    public void fetchMarginBalanceAlt(boolean useCache, final MarginBalanceCallback callback)
    {
        fetchMarginBalanceAlt(useCache, null, callback);
    }

    /**
     * Loads recent stored history for the type synchronously. It converts each entry's totals and
     * decoded balances into fiat, then fills the days with buildDailyHistory, leaving today out.
     * The result reaches the callback on the calling thread with a null error.
     */
    public void loadWalletHistory(String type, final ArrayListCallback callback)
    {
        int account = AppSettings.getInstance(this.context).getCurrentAccount();
        ArrayList<WalletHistoryItem> list1;
        String currency;
        double usdRate;

        //Checks if is demo mode
        if (AppSettings.getInstance(this.context).isDemoMode())
        {
            // Demo mode answers with an empty list and no error, without reading stored history.
            if (callback != null)
                callback.onListResult(new ArrayList<WalletHistoryItem>(), null);
            return;
        }
        //Load history from db module
        list1 = Notifier.getInstance().getRecentHistory(account,type,30);
        // The rate is for the current currency code, while each item is labelled below with the
        // default currency's symbol.
        currency = getCurrentCurrency();
        usdRate = CurrenciesRepository.getInstanceWithContext(this.context).getUsdRateFor(currency);
        //Apply the wallet currency multiplier to each item
        for (WalletHistoryItem item : list1)
        {
            String symbol = item.getType();
            double multiplier = 1.0;
            // Each item's type maps to the wallet currency set for it, which decides the
            // multiplier.
            symbol = AppSettings.getInstance(this.context).getWalletCurrency(symbol);
            currency = getDefaultCurrency();
            // Multiplier: for XBT, usdRate times the reference price saved with the snapshot; for
            // USDT, USD or BUSD, usdRate alone; otherwise 1. Example: usdRate 0.9, reference price
            // 30000 and total 0.5 give a fiat total of 13500.
            if (symbol.equalsIgnoreCase("XBT"))
                multiplier = usdRate * item.getReferencePrice();
            else if (symbol.equalsIgnoreCase("USDT") || symbol.equalsIgnoreCase("USD") || symbol.equalsIgnoreCase("BUSD"))
                multiplier = usdRate;
            item.setCurrency(currency);
            item.setWalletCurrency(symbol);
            item.setFiatTotal(multiplier * item.getTotal());
            String balancestotal = item.getBalances();
            String balancesliquid = item.getRates();
            // Balances (currency_amount) and rates (currency_rate) are split on '/' and paired by
            // position. If the counts differ, nothing is decoded for this item.
            if (balancestotal != null)
            {
                // A parse failure stops decoding for this item and keeps the balance items already
                // added.
                try {
                    String parts[] = balancestotal.split("/");
                    String subparts[] = balancesliquid.split("/");
                    if (parts.length == subparts.length)
                        for (int i = 0; i < parts.length; i++) {
                            String part = parts[i];
                            String subpart = subparts[i];
                            String values[] = part.split("_");
                            String subvalues[] = subpart.split("_");
                            boolean chained = false;
                            String marginCurrency = "";
                            if (parts.length > 0 && subvalues.length > 0) {
                                CurrencyBalanceItem balanceItem = new CurrencyBalanceItem();
                                String itemCurrency = values[0];
                                // A hyphenated code A-B marks a trading-market item with B as its
                                // trading market. Three or more parts mark it chained, i.e. using
                                // a non-main trading market.
                                if (values[0].contains("-"))
                                {
                                    String itemCurrencies[] = itemCurrency.split("-");
                                    if (itemCurrencies.length >= 2)
                                    {
                                        itemCurrency = itemCurrencies[0];
                                        marginCurrency = itemCurrencies[1];
                                    }
                                    if (itemCurrencies.length >= 3)
                                    {
                                        chained= true;
                                    }
                                    balanceItem.setWithTradingMarket(true);
                                }
                                // The stored currency keeps the full hyphenated code; only the
                                // long-name lookup uses the first part.
                                balanceItem.setCurrency(values[0]);
                                balanceItem.setTradingMarket(marginCurrency);
                                balanceItem.setWithNotMainTradingMarket(chained);
                                balanceItem.setCurrencyLong(CurrenciesRepository.getInstanceWithContext(this.context).getCurrencyName(itemCurrency));
                                double itemBalance = 0;
                                if (values.length > 1) {
                                    itemBalance = Double.valueOf(values[1]).doubleValue();
                                }
                                balanceItem.setBalance(itemBalance);
                                balanceItem.setAvailable(itemBalance);
                                double liquid,fiat;
                                // With a rate, the fiat price is rate × multiplier. Without one,
                                // price and both values are 0.
                                if (subvalues.length > 1) {
                                    fiat = Double.valueOf(subvalues[1]).doubleValue() * multiplier;
                                    //Calculate totals taking in consideration if is reverse market
                                    if (chained)
                                    {
                                        // Chained items with a USD, USDT or BUSD trading market
                                        // divide the balance by the fiat price for their crypto
                                        // value and keep the raw balance as their fiat value.
                                        if (marginCurrency != null && (marginCurrency.equalsIgnoreCase("USD") || marginCurrency.equalsIgnoreCase("USDT")))
                                            liquid = itemBalance / fiat;
                                        else if (marginCurrency.equalsIgnoreCase("BUSD"))
                                            liquid = itemBalance / fiat;
                                        else
                                        {
                                            liquid = Double.valueOf(subvalues[1]).doubleValue() * itemBalance;
                                            itemBalance = itemBalance * fiat;
                                        }
                                    }
                                    else
                                    {
                                        // Plain items: the crypto value is rate × balance and the
                                        // fiat value is balance × fiat price. Example: balance 2,
                                        // rate 0.05 and multiplier 27000 give price 1350, crypto
                                        // 0.1 and fiat 2700.
                                        liquid = Double.valueOf(subvalues[1]).doubleValue() * itemBalance;
                                        itemBalance = itemBalance * fiat;
                                    }
                                } else {
                                    itemBalance = 0.0;
                                    liquid = 0.0;
                                    fiat = 0.0;
                                }
                                balanceItem.setPrice(fiat);
                                balanceItem.setBalanceFiat(itemBalance);
                                balanceItem.setBalanceCrypto(liquid);
                                item.getBalanceItems().add(balanceItem);
                            }
                        }
                } catch (Exception e) {}
            }
            // A stored total of 0 is rebuilt from the decoded crypto values, and the fiat total
            // from the multiplier.
            if (item.getTotal() == 0) {
                double pfiat = 0.0;
                Iterator iterator = item.getBalanceItems().iterator();
                while (iterator.hasNext()) {
                    CurrencyBalanceItem paramString = (CurrencyBalanceItem) iterator.next();
                    pfiat += paramString.getBalanceCrypto();
                }
                item.setTotal(pfiat);
                item.setFiatTotal(pfiat * multiplier);
            }
        }
        // Today is skipped, so only completed days are returned.
        ArrayList<WalletHistoryItem> items = buildDailyHistory(list1,true);
        if (callback != null)
            callback.onListResult(items,null);
    }

    /**
     * Restores a backup through AccountCache and then replaces the current account's stored
     * history for the backup's type. Each restored item is saved with the type upper-cased and the
     * current account, and the type is synced when cloud sync is on. Success is reported as
     * onError(null); a null backup gets a new GenericError.
     */
    public void restoreWalletHistory(final WalletHistoryBackupItem backup, final FailureReporter reporter)
    {
        if (backup != null)
        {
            AccountCache.getInstance(this.context).restoreBackup(backup, new AccountCache.ListResultCallback()
            {
                public void onListResult(ArrayList items, GenericError paramAnonymousGenericError)
                {
                    int i = AppSettings.getInstance(context).getCurrentAccount();
                    // Existing history is deleted even when the restore returns no items, leaving
                    // the type empty.
                    Notifier.getInstance().deleteHistory(i, backup.getType());
                    if (items != null)
                    {
                        Iterator localIterator = items.iterator();
                        while (localIterator.hasNext())
                        {
                            WalletHistoryItem historyItem = (WalletHistoryItem)localIterator.next();
                            String str = backup.getType();
                            if (str != null) {
                                str = str.toUpperCase();
                            }
                            historyItem.setType(str);
                            historyItem.setAccount(i);
                            Notifier.getInstance().saveHistoryItem(historyItem);
                        }
                    }
                    if (AppSettings.getInstance(context).isCloudSyncEnabled()) {
                        AccountCache.getInstance(context).syncHistory(i, backup.getType());
                    }
                    if (reporter != null)
                    {
                        GenericError localGenericError = null;
                        // A null error tells the reporter the restore finished.
                        reporter.onError(localGenericError);
                    }
                }
            });
            return;
        }
        reporter.onError(new GenericError());
    }

    /**
     * Ticker for the fiat/crypto pair on the given wallet type, always passing true as the third
     * repository argument. It uses the same response/error unpacking as the balance fetches.
     */
    public void fetchTicker(String fiat, String crypto, String type, final TickerCallback callback)
    {
        if (this.subscriptions != null) {
            this.subscriptions.add(OrdersRepository.getInstanceWithContext(this.context).getTicker(fiat, crypto, true, type)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<Pair<TickerResponse, GenericError>>()
                {
                    public void onCompleted() {}

                    public void onError(Throwable paramAnonymousThrowable)
                    {
                        GenericError localGenericError = new GenericError();
                        if (callback != null) {
                            callback.onResponse(null, localGenericError);
                        }
                    }

                    public void onNext(Pair<TickerResponse, GenericError> paramAnonymousPair)
                    {
                        TickerResponse localTickerResponse = null;
                        GenericError localGenericError;
                        if (paramAnonymousPair == null)
                        {
                            localGenericError = new GenericError();
                        }
                        else
                        {
                            localTickerResponse = (TickerResponse)paramAnonymousPair.first;
                            localGenericError = (GenericError)paramAnonymousPair.second;
                        }
                        if (callback != null) {
                            callback.onResponse(localTickerResponse, localGenericError);
                        }
                    }
                }));
        }
    }

    /**
     * Fetches the exchange balance and values it in the same pass from PriceCache and
     * ExchangeInfoCache for EXCHANGE. Each item gets price, fiat price, fiat and crypto values and
     * an increment. The sums are written onto the response labelled XBT before the callback runs.
     */
    public void fetchExchangeBalanceWithRates(boolean useCache, APICredentials credentials, final GenericBalanceCallback callback)
    {
        if (this.subscriptions != null){
            this.subscriptions.add(OrdersRepository.getInstanceWithContext(this.context).getBalance(useCache, credentials)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<Pair<ExchangeBalanceResponse, GenericError>>()
                {
                    public void onCompleted() {}

                    public void onError(Throwable paramAnonymousThrowable)
                    {
                        GenericError localGenericError = new GenericError();
                        if (callback != null) {
                            callback.onResponse(null, localGenericError);
                        }
                    }

                    public void onNext(Pair<ExchangeBalanceResponse, GenericError> paramAnonymousPair)
                    {
                        GenericBalanceResponse localGenericBalanceResponse = null;
                        GenericError localGenericError = null;
                        if (paramAnonymousPair == null)
                        {
                            localGenericError = new GenericError();
                        }
                        if (paramAnonymousPair != null)
                        {
                            localGenericBalanceResponse = (GenericBalanceResponse)paramAnonymousPair.first;
                            localGenericError = (GenericError)paramAnonymousPair.second;
                            if (localGenericBalanceResponse != null)
                            {
                                double totalbtc = 0.0d;
                                double totalusd = 0.0D;
                                // Dollar-to-fiat rate used only for each item's fiat unit price.
                                double price = CurrenciesRepository.getInstance().getUsdRate();
                                double btcusd = PriceCache.Companion.getBaseRate("EXCHANGE");
                                // Without a positive base rate or with no balances, the loop is
                                // skipped and both totals are written as 0.
                                if ((btcusd > 0) && (!localGenericBalanceResponse.getBalances().isEmpty()))
                                    for (CurrencyBalanceItem localCurrencyBalanceItem : localGenericBalanceResponse.getBalances())
                                    {
                                        String currency = localCurrencyBalanceItem.getCurrency();
                                        PriceCache.Companion companion =  PriceCache.Companion;
                                        double usd = companion.getUsdRate(currency, "EXCHANGE");
                                        localCurrencyBalanceItem.setPrice(usd);
                                        localCurrencyBalanceItem.setPriceFiat(AppUtils.multiplyPrecise(usd,price));
                                        // Example: balance 3 at rate 2 gives fiat 6, and with base
                                        // rate 20000 a crypto value of 0.0003.
                                        double value = AppUtils.multiplyPrecise(localCurrencyBalanceItem.getBalance(),usd);
                                        localCurrencyBalanceItem.setBalanceFiat(value);
                                        localCurrencyBalanceItem.setBalanceCrypto(AppUtils.divideSafe(value,btcusd));
                                        // Fiat codes get a zero increment; other currencies get
                                        // the cached quote when exchange info exists.
                                        if (!AppUtils.isKnownFiatCode(currency))
                                        {
                                            ExchangeInfoItem info = ExchangeInfoCache.Companion.findInfo(currency, "EXCHANGE");
                                            if (info != null)
                                                localCurrencyBalanceItem.setPriceIncrement(companion.getQuote(info.getSymbol(), "EXCHANGE"));
                                        }
                                        else
                                            localCurrencyBalanceItem.setPriceIncrement(0.0d);
                                        totalbtc += localCurrencyBalanceItem.getBalanceCrypto();
                                        totalusd += localCurrencyBalanceItem.getBalanceFiat();
                                    }
                                localGenericBalanceResponse.setTotalValue(totalbtc);
                                localGenericBalanceResponse.setTotalFiatValue(totalusd);
                                localGenericBalanceResponse.setWalletTotalCurrency("XBT");
                            }
                        }
                        if (callback != null) {
                            callback.onResponse(localGenericBalanceResponse, localGenericError);
                        }
                    }
                }));
        }
    }

    /**
     * Loads virtual balances and prepares each item: it sets the long currency name and, for
     * positive balances, computes the change since the quantities saved in settings and marks the
     * item virtual. The whole response, including zero balances, then goes to the callback.
     */
    public void fetchVirtualBalance(boolean useCache, final VirtualBalanceCallback callback)
    {
        if (this.subscriptions != null) {
            this.subscriptions.add(VirtualBalanceRepository.getInstance(this.context).loadBalances(useCache)
                    .subscribeOn(subscribeScheduler)
                    .observeOn(this.observeScheduler)
                    .subscribe(new Subscriber<Pair<VirtualBalanceResponse, GenericError>>() {
                        public void onCompleted() {
                        }

                        public void onError(Throwable paramAnonymousThrowable) {
                            GenericError localGenericError = new GenericError();
                            if (callback != null) {
                                callback.onResponse(null, localGenericError);
                            }
                        }

                        public void onNext(Pair<VirtualBalanceResponse, GenericError> paramAnonymousPair) {
                            GenericError error;
                            VirtualBalanceResponse response = null;
                            ArrayList list = new ArrayList();
                            if (paramAnonymousPair == null) {
                                error = new GenericError();
                            } else {
                                response = (VirtualBalanceResponse) paramAnonymousPair.first;
                                error = (GenericError) paramAnonymousPair.second;
                                if (response != null) {
                                    ArrayList<CurrencyBalanceItem> balances = response.getBalances();
                                    String str = AppSettings.getInstance(context).getVirtualBalances();
                                    if (balances != null) {
                                        for (CurrencyBalanceItem item : balances) {
                                            item.setCurrencyLong(CurrenciesRepository.getInstanceWithContext(context).getCurrencyName(item.getCurrency()));
                                            // Only positive balances get an increment and the
                                            // virtual type.
                                            if (item.getBalance() > 0.0D) {
                                                double previous = item.getBalance();
                                                // Each saved entry is currency/quantity/crypto; the
                                                // quantity of the first entry for this currency is
                                                // used.
                                                if ((str != null) && (!str.isEmpty())) {
                                                    for (String entry : str.split("#")) {
                                                        String[] parts = entry.split("/");
                                                        String symbol = parts[0];
                                                        double quantity = Double.valueOf(parts[1]);
                                                        if (symbol.equalsIgnoreCase(item.getCurrency())) {
                                                            previous = item.getBalance() - quantity;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // The increment is the current balance minus the
                                                // saved quantity, e.g. 5 - 3 = 2, or the full
                                                // balance when no entry matches.
                                                item.setBalanceIncrement(previous);
                                                item.setType(CurrencyBalanceItem.BalanceItemType.BALANCE_VIRTUAL);
                                                list.add(item);
                                            }
                                        }
                                    }
                                } else {
                                    // A pair whose response is null is reported with a new
                                    // GenericError.
                                    error = new GenericError();
                                }
                            }
                            if (callback != null) {
                                callback.onResponse(response, error);
                            }
                        }
                    }));
        }
    }

    /**
     * Emits one balance response for an account and demo flag. It picks the repository call by
     * type: EXCHANGE, MARGIN, MARGIN_ISO (same call as MARGIN) or FUTURES. For any other type the
     * subscriber gets neither a value nor completion.
     */
    public Observable createBalanceObservable(final int account, final boolean isDemo, final String type)
    {
        return Observable.create(new Observable.OnSubscribe<GenericBalanceResponse>()
        {
            public void call(final Subscriber<? super GenericBalanceResponse> sub)
            {
                Observable historyobservable = null;
                if (type.equalsIgnoreCase("EXCHANGE"))
                    historyobservable = OrdersRepository.getInstanceWithContext(WalletManager.this.context).getBalances(account,isDemo,true,null);
                else if (type.equalsIgnoreCase("MARGIN"))
                    historyobservable = OrdersRepository.getInstanceWithContext(WalletManager.this.context).fetchOrderList(account,isDemo,true,true,null);
                else if (type.equalsIgnoreCase("MARGIN_ISO"))
                    historyobservable = OrdersRepository.getInstanceWithContext(WalletManager.this.context).fetchOrderList(account,isDemo,true,true,null);
                else if (type.equalsIgnoreCase("FUTURES"))
                    historyobservable = OrdersRepository.getInstanceWithContext(WalletManager.this.context).fetchOrdersWithoutCredentials(account,isDemo,true,null);
                // The inner request runs on the io scheduler and reports on the main thread,
                // whatever schedulers the caller uses.
                if (historyobservable != null)
                {
                    subscriptions.add(historyobservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<GenericBalanceResponse, GenericError>>()
                    {
                        @Override
                        public void onCompleted(){}

                        @Override
                        public void onError(Throwable e)
                        {
                            // Errors become a null value followed by completion, so downstream
                            // never sees onError from here.
                            sub.onNext(null);
                            sub.onCompleted();
                        }

                        @Override
                        public void onNext(final Pair<GenericBalanceResponse, GenericError> result)
                        {
                            GenericBalanceResponse response = null;
                            if (result != null)
                                response = result.first;
                            // Only the response leaves; the pair's error is dropped.
                            sub.onNext(response);
                            sub.onCompleted();
                        }
                    }));
                }
            }
        });
    }

    /**
     * Takes a fresh snapshot through loadHistoryItem and combines it with the full stored history
     * for the account and type. It converts every entry into fiat as loadWalletHistory does, and
     * scales FUTURES wallet balance and unrealized profit by the same multiplier. The snapshot's
     * error is passed to the callback with the list.
     */
    public void loadWalletDetails(String type, final ArrayListNotifier callback)
    {
        int account = AppSettings.getInstance(this.context).getCurrentAccount();
        //Load new history values
        loadHistoryItem(type, account, new WalletHistoryCallback()
        {
            @Override
            public void onResponse(WalletHistoryItem item, GenericError error)
            {
                ArrayList<WalletHistoryItem> items = Notifier.getInstance().getHistory(account,type);
                ArrayList<WalletHistoryItem> history;
                double usdRate;

                if (item != null)
                {
                    // With a fresh snapshot, today's stored day is skipped and the snapshot is
                    // appended, so it is the only entry for today.
                    items = buildDailyHistory(items,true);
                    items.add(item);
                    history = items;
                }
                else
                {
                    // Without a snapshot, today's stored day is kept.
                    items = buildDailyHistory(items,false);
                    history = items;
                }
                // Uses the plain stored dollar rate, not the per-currency rate that
                // loadWalletHistory reads.
                usdRate = CurrenciesRepository.getInstanceWithContext(context).getUsdRate();
                //Apply currency conversion and balances if needed
                for (WalletHistoryItem item2 : history)
                {
                    String symbol = item2.getType();
                    double multiplier = 1.0;
                    symbol = AppSettings.getInstance(context).getWalletCurrency(symbol);
                    String multiplier2 = getDefaultCurrency();
                    if (symbol.equalsIgnoreCase("XBT"))
                        multiplier = usdRate * item2.getReferencePrice();
                    else if (symbol.equalsIgnoreCase("USDT") || symbol.equalsIgnoreCase("USD") || symbol.equalsIgnoreCase("BUSD"))
                        multiplier = usdRate;
                    item2.setCurrency(multiplier2);
                    item2.setWalletCurrency(symbol);
                    item2.setFiatTotal(multiplier * item2.getTotal());
                    String balancestotal = item2.getBalances();
                    String balancesliquid = item2.getRates();
                    if (balancestotal != null)
                    {
                        try
                        {

                            String parts[] = balancestotal.split("/");
                            String subparts[] = balancesliquid.split("/");
                            if (parts.length == subparts.length)
                                for (int i = 0; i < parts.length; i++) {
                                    String marginCurrency = "";
                                    boolean chained = false;
                                    String part = parts[i];
                                    String subpart = subparts[i];
                                    String values[] = part.split("_");
                                    String subvalues[] = subpart.split("_");
                                    // Decoding matches loadWalletHistory, except that only
                                    // values.length is checked here.
                                    if (values.length > 0 && subvalues.length > 0) {
                                        CurrencyBalanceItem asset = new CurrencyBalanceItem();
                                        String itemCurrency = values[0];
                                        if (values[0].contains("-"))
                                        {
                                            String itemCurrencies[] = itemCurrency.split("-");
                                            if (itemCurrencies.length >= 2)
                                            {
                                                itemCurrency = itemCurrencies[0];
                                                marginCurrency = itemCurrencies[1];
                                            }
                                            if (itemCurrencies.length >= 3)
                                            {
                                                chained= true;
                                            }
                                            asset.setWithTradingMarket(true);
                                        }
                                        // Here the balance item keeps just the first part of a
                                        // hyphenated code as its currency.
                                        asset.setCurrency(itemCurrency);
                                        asset.setTradingMarket(marginCurrency);
                                        asset.setWithNotMainTradingMarket(chained);
                                        asset.setCurrencyLong(CurrenciesRepository.getInstanceWithContext(context).getCurrencyName(itemCurrency));
                                        double itemBalance = 0;
                                        if (values.length > 1) {
                                            itemBalance = Double.valueOf(values[1]).doubleValue();
                                        }
                                        asset.setBalance(itemBalance);
                                        asset.setAvailable(itemBalance);
                                        double liquid,fiat;
                                        if (subvalues.length > 1) {

                                            // Fiat price is rate × multiplier; the chained and
                                            // plain cases split exactly as in loadWalletHistory.
                                            fiat = Double.valueOf(subvalues[1]).doubleValue() * multiplier;
                                            //Calculate totals taking in consideration if is reverse market
                                            if (chained)
                                            {
                                                if (marginCurrency != null && (marginCurrency.equalsIgnoreCase("USD") || marginCurrency.equalsIgnoreCase("USDT")))
                                                    liquid = itemBalance / fiat;
                                                else if (marginCurrency.equalsIgnoreCase("BUSD"))
                                                    liquid = itemBalance / fiat;
                                                else
                                                {
                                                    liquid = Double.valueOf(subvalues[1]).doubleValue() * itemBalance;
                                                    itemBalance = itemBalance * fiat;
                                                }
                                            }
                                            else
                                            {
                                                liquid = Double.valueOf(subvalues[1]).doubleValue() * itemBalance;
                                                itemBalance = itemBalance * fiat;
                                            }
                                        } else {
                                            itemBalance = 0.0;
                                            liquid = 0.0;
                                            fiat = 0.0;
                                        }
                                        asset.setPrice(fiat);
                                        asset.setBalanceFiat(itemBalance);
                                        asset.setBalanceCrypto(liquid);
                                        item2.getBalanceItems().add(asset);
                                    }
                                }
                        }
                        catch (Exception e) {}
                    }
                    // A zero total is rebuilt from the decoded crypto values, with the fiat total
                    // at the multiplier.
                    if (item2.getTotal() == 0)
                    {
                        double sum = 0.0;
                        for (CurrencyBalanceItem entry : item2.getBalanceItems())
                            sum += entry.getBalanceCrypto();
                        item2.setTotal(sum);
                        item2.setFiatTotal(sum * multiplier);
                    }
                    // FUTURES entries also convert their saved wallet balance and unrealized
                    // profit into fiat.
                    if (item2.getType().equalsIgnoreCase("FUTURES"))
                    {
                        item2.setWalletBalance(item2.getWalletBalance() * multiplier);
                        item2.setUnrealizedProfit(item2.getUnrealizedProfit() * multiplier);
                    }
                }

                if (callback != null)
                    callback.onListResult(history, error);
            }
        });
    }

    public void addVirtualBalance(String paramString, double amount)
    {
        VirtualBalanceRepository.getInstance(this.context).addBalance(paramString, amount);
    }

    /**
     * Deletes stored history of that type for the current account only.
     */
    public void deleteWalletHistory(String paramString)
    {
        int account = AppSettings.getInstance(this.context).getCurrentAccount();

        Notifier.getInstance().deleteHistory(account, paramString);
    }

    /**
     * Builds one WalletHistoryItem snapshot for a wallet type and account, or emits null when it
     * cannot. It loads balances through createBalanceObservable, passing fill as that method's
     * demo flag, and records each as currency_amount. It then loads market summaries and records
     * each currency's rate in the wallet currency as currency_rate, summing a wallet-currency
     * total. The wallet currency's own last price is saved as the reference price, which the
     * history loaders later multiply by usdRate.
     */
    public Observable createHistoryObservable(final String type, final int account, final boolean fill)
    {
        return Observable.create(new Observable.OnSubscribe<WalletHistoryItem>()
        {
            @Override
            public void call(final Subscriber<? super WalletHistoryItem> sub)
            {
                // With subscriptions released, nothing is emitted at all.
                if (subscriptions != null)
                {
                    subscriptions.add(createBalanceObservable(account,fill,type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GenericBalanceResponse>()
                    {
                        @Override
                        public void onCompleted(){}

                        @Override
                        public void onError(Throwable e)
                        {
                            sub.onNext(null);
                            sub.onCompleted();
                        }

                        @Override
                        public void onNext(final GenericBalanceResponse response)
                        {
                            // A null response or balance list ends with a null snapshot further
                            // down.
                            if ((response != null) && (response.getBalances() != null))
                            {
                                ArrayList<CurrencyBalanceItem> items = response.getBalances();
                                final WalletHistoryItem item = new WalletHistoryItem();

                                item.setType(type);
                                item.setAccount(account);
                                // Stamped now, in the same pattern as dateTimeFormat so
                                // buildDailyHistory can read it back.
                                item.setDate(new SimpleDateFormat("HH:mm:ss dd-MM-yyyy").format(new Date()));

                                // Futures snapshots also keep wallet balance and unrealized profit
                                // in wallet currency, converted when loaded.
                                if ((response instanceof FuturesBalanceResponse))
                                {
                                    item.setWalletBalance(((FuturesBalanceResponse)response).getTotalWalletBalance());
                                    item.setUnrealizedProfit(((FuturesBalanceResponse)response).getTotalUnrealizedProfit());
                                }
                                // No balances: the item is emitted with no balance or rate strings
                                // and a zero total.
                                if (items.isEmpty())
                                {
                                    sub.onNext(item);
                                    sub.onCompleted();
                                    return;
                                }
                                // Numbers are written with two to eight decimals after rounding to
                                // scale 8, e.g. 1 becomes 1.00 and 0.123456789 becomes 0.12345679,
                                // in the fixed default locale.
                                DecimalFormat localDecimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                                localDecimalFormat.setRoundingMode(RoundingMode.DOWN);
                                localDecimalFormat.applyPattern("0.00######");
                                String balances = "";
                                for (CurrencyBalanceItem localItem : items)
                                {
                                    String str1 = localItem.getCurrency();
                                    double balance = localItem.getBalance();
                                    if (type.equalsIgnoreCase("FUTURES")) {}
                                    String str5 = localDecimalFormat.format(new BigDecimal(balance).setScale(8, RoundingMode.HALF_DOWN));
                                    if (!balances.isEmpty()) {
                                        balances = balances + "/";
                                    }
                                    balances = balances.concat((str1 + "_") + str5);
                                }
                                item.setBalances(balances);
                                // Rates come from the worker's summaries for this type; the item
                                // is emitted only from inside this callback.
                                worker.loadMarketSummaries(type, true, true, true, new ArrayListReceiver()
                                {
                                    @Override
                                    public void onListResult(ArrayList results, GenericError error)
                                    {
                                        // An empty list or any error yields a null snapshot.
                                        if ((results != null) && (!results.isEmpty()) && (error == null))
                                        {
                                            double lastprice = 0;
                                            String asset = response.getWalletTotalCurrency();
                                            String peg = "XBT";
                                            // Same reference pair as FuturesConversionCallback:
                                            // the wallet currency against XBT, or against USD when
                                            // it is XBT.
                                            if (asset.equalsIgnoreCase("XBT"))
                                                peg = "USD";
                                            String instrument = response.getTotalInstrumentId();
                                            String symbol = (asset + peg);
                                            Pair pair = findMarketSummary(results,symbol,peg,instrument);
                                            MarketSummaryItem bitcoinSummary = (MarketSummaryItem)pair.first;
                                            if (bitcoinSummary != null)
                                                lastprice = bitcoinSummary.getLast();
                                            // Stays 0 when no reference summary exists; the
                                            // branches below then skip division by it.
                                            item.setReferencePrice(lastprice);
                                            String balanceswrapped = "";
                                            double total = 0.0;
                                            for (final CurrencyBalanceItem itemX : items)
                                            {
                                                final String itemSymbol = itemX.getCurrency();
                                                String strBalanceWrapped;
                                                double balanceindollars = 1.0;
                                                boolean reverse = false;
                                                double dollar = 0.0;
                                                if (type.equalsIgnoreCase("FUTURES")){}
                                                //Check if is already the wallet currency
                                                if (itemSymbol.equalsIgnoreCase(response.getWalletTotalCurrency()) && (itemX.getTradingMarket() == null || itemX.getTradingMarket().isEmpty()))
                                                {
                                                    // The wallet currency without a trading market keeps
                                                    // rate 1 and adds its balance to the total directly.
                                                    dollar = itemX.getBalance();
                                                    total += dollar;
                                                }
                                                else
                                                {
                                                    String itemInstrument = itemX.getInstrumentId();
                                                    // Every other currency is looked up against the
                                                    // wallet currency, or by instrument id when it has
                                                    // one.
                                                    pair = findMarketSummary(results,asset,itemX.getCurrency(),itemInstrument);
                                                    reverse = (boolean)pair.second;
                                                    MarketSummaryItem otherObject = (MarketSummaryItem)pair.first;
                                                    if (otherObject != null)
                                                    {
                                                        // A linked summary marks the item linked with the
                                                        // summary's base currency as its trading market.
                                                        if (otherObject.isLinked())
                                                        {
                                                            itemX.setLinked(true);
                                                            itemX.setTradingMarket(otherObject.getBaseCurrency());
                                                        }
                                                        double balanceindollars2 = ((MarketSummaryItem)pair.first).getLast();
                                                        //Without a price the history item cannot be built
                                                        if (!(balanceindollars2 > 0))
                                                        {
                                                            // Any matched summary without a positive last price
                                                            // aborts the whole snapshot with null.
                                                            sub.onNext(null);
                                                            sub.onCompleted();
                                                            return;
                                                        }
                                                        // Rate: inverse items use 1/last. Instrument items
                                                        // use last over the wallet's last price, keeping 1
                                                        // when that is 0. Reversed markets use 1/last, and
                                                        // others use last. Example: last 2000 on a direct
                                                        // market makes a balance of 0.5 worth 1000.
                                                        if (itemX.isInverse())
                                                            balanceindollars = (1/balanceindollars2);
                                                        else if (itemInstrument != null && !itemInstrument.isEmpty())
                                                        {
                                                            if (lastprice > 0)
                                                                balanceindollars = (balanceindollars2 / lastprice);
                                                        }
                                                        else if (reverse)
                                                            balanceindollars = (1/balanceindollars2);
                                                        else
                                                            balanceindollars = balanceindollars2;
                                                        // Inverse and fiat-priced items are valued as
                                                        // balance over the wallet's last price, or 0 without
                                                        // it; others as balance × rate.
                                                        if (itemX.isInverse())
                                                            dollar = (lastprice > 0 ? (itemX.getBalance() / lastprice) : 0.0);
                                                        else if (!itemX.isPriceFiat())
                                                            dollar = (itemX.getBalance() * balanceindollars);
                                                        else
                                                            dollar = (lastprice > 0 ? (itemX.getBalance() / lastprice) : 0.0);
                                                        // Chained items replace both values through their
                                                        // trading market against the wallet currency,
                                                        // dividing when reversed and multiplying when not; a
                                                        // missing market gives 0.
                                                        if (itemX.isWithNotMainTradingMarket())
                                                        {
                                                            Pair pair2 = findMarketSummary(results, asset, itemX.getTradingMarket(),itemX.getInstrumentId());
                                                            MarketSummaryItem itemZ = (MarketSummaryItem)pair2.first;
                                                            if (itemZ != null)
                                                            {
                                                                boolean invert = (boolean)pair2.second;
                                                                if (invert)
                                                                {
                                                                    dollar = ((itemX.getBalance() * balanceindollars2) / itemZ.getLast() );
                                                                    balanceindollars = (balanceindollars2 / itemZ.getLast());
                                                                }
                                                                else
                                                                {
                                                                    dollar = ((itemX.getBalance() * balanceindollars2) * itemZ.getLast());
                                                                    balanceindollars = (balanceindollars2 * itemZ.getLast());
                                                                }
                                                            }
                                                            else
                                                            {
                                                                dollar = 0.0d;
                                                                balanceindollars = 0.0d;
                                                            }
                                                        }
                                                    }
                                                    else
                                                    {
                                                        // No market for the currency: its rate is recorded
                                                        // as 0 and it adds nothing to the total.
                                                        dollar = 0.0d;
                                                        balanceindollars = 0.0d;
                                                    }
                                                    total += dollar;
                                                }
                                                // Rates are written with the same scale and format
                                                // as the balances, keeping both strings aligned by
                                                // position.
                                                BigDecimal bd = new BigDecimal(balanceindollars);
                                                bd = bd.setScale(8,RoundingMode.HALF_DOWN);
                                                strBalanceWrapped = localDecimalFormat.format(bd);
                                                if (!balanceswrapped.isEmpty())
                                                    balanceswrapped += "/";
                                                balanceswrapped = balanceswrapped.concat((itemSymbol + "_") + strBalanceWrapped);
                                            }
                                            item.setRates(balanceswrapped);

                                            double dollaramount = 0;

                                            // EXCHANGE and FUTURES use the summed total. MARGIN
                                            // and MARGIN_ISO prefer the response's total value and
                                            // fall back to the sum when it is 0. Any other type
                                            // stores 0.
                                            if (type.equalsIgnoreCase("EXCHANGE"))
                                                dollaramount = total;
                                            else if (type.equalsIgnoreCase("MARGIN"))
                                            {
                                                if ((response instanceof MarginBalanceResponse))
                                                {
                                                    dollaramount = ((MarginBalanceResponse)response).getTotalValue();
                                                    if (dollaramount == 0.0 && total > 0)
                                                        dollaramount = total;
                                                }
                                            }
                                            else if (type.equalsIgnoreCase("MARGIN_ISO"))
                                            {
                                                if ((response instanceof MarginBalanceResponse))
                                                {
                                                    dollaramount = ((MarginBalanceResponse)response).getTotalValue();
                                                    if (dollaramount == 0.0 && total > 0)
                                                        dollaramount = total;
                                                }
                                            }
                                            else if (type.equalsIgnoreCase("FUTURES"))
                                            {
                                                if ((response instanceof FuturesBalanceResponse))
                                                {
                                                    ((FuturesBalanceResponse) response).getTotalMarginBalance();
                                                    dollaramount = total;
                                                }
                                            }

                                            item.setTotal(dollaramount);
                                            sub.onNext(item);
                                            sub.onCompleted();
                                        }
                                        else
                                        {
                                            sub.onNext(null);
                                            sub.onCompleted();
                                        }
                                    }
                                });
                                // The snapshot is emitted from the summaries callback, so this
                                // path must not also emit.
                                return;
                            }
                            // A null response or balance list gives a null snapshot.
                            sub.onNext(null);
                            sub.onCompleted();
                        }
                    }));
                }
            }
        });
    }

    /**
     * A suspended scheduler blocks starting; an already started one is left alone, so repeated
     * calls are harmless.
     */
    public void startWalletSync()
    {
        if (SyncScheduler.getInstance(this.context).isSuspended())
            return;
        if (!SyncScheduler.getInstance(this.context).isStarted()) {
            SyncScheduler.getInstance(this.context).start();
        }
    }

    /**
     * Subscribes to one snapshot for the type and account, with fill false, on the io scheduler,
     * reporting on the main thread. A null snapshot or an Rx error reaches the callback with a new
     * GenericError.
     */
    public void loadHistoryItem(String type, int account, final WalletHistoryCallback callback)
    {
        if (this.subscriptions != null) {
            this.subscriptions.add(createHistoryObservable(type,account,false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<WalletHistoryItem>()
            {
                public void onCompleted(){}

                public void onError(Throwable paramAnonymousThrowable)
                {
                    if (callback != null) {
                        callback.onResponse(null, new GenericError());
                    }
                }

                public void onNext(WalletHistoryItem paramAnonymousWalletHistoryItem)
                {
                    if (callback != null)
                    {
                        GenericError marginBalanceResponse = null;
                        if (paramAnonymousWalletHistoryItem == null) {
                            marginBalanceResponse = new GenericError();
                        }
                        callback.onResponse(paramAnonymousWalletHistoryItem,marginBalanceResponse);
                    }
                }
            }));
        }
    }

    public void setDefaultCurrency(String paramString)
    {
        AppSettings.getInstance(this.context).setDefaultCurrency(paramString);
    }

    /**
     * Returns 1 when `to` is a market currency among the markets built for `from`, and -1 when
     * `from` is among those built for `to`; the first direction is checked first. Null or empty
     * codes, or no match either way, give 0.
     */
    public int compareMarkets(String from, String to, String instrument)
    {
        ArrayList<MarketItem> markets;

        if ((from == null || from.isEmpty()) || (to == null || to.isEmpty()))
            return 0;
        markets = OrdersRepository.getInstanceWithContext(this.context).buildMarketItems(from,instrument);
        if (markets != null)
            for (MarketItem item : markets)
                if (to.equalsIgnoreCase(item.getMarketCurrency()))
                    return 1;
        markets = OrdersRepository.getInstanceWithContext(this.context).buildMarketItems(to,instrument);
        if (markets != null)
            for (MarketItem item : markets)
                if (from.equalsIgnoreCase(item.getMarketCurrency()))
                    return -1;
        return 0;
    }

    /**
     * Writes balances as currency/balance/crypto entries joined by '#', e.g. A/1.0/0.5#B/2.0/0.1,
     * and stamps the current time in seconds. A null list stores an empty string.
     * getVirtualBalanceTotal reads the third field and fetchVirtualBalance the second.
     */
    public void saveVirtualBalances(ArrayList<CurrencyBalanceItem> values)
    {
        String output = "";
        if (values != null)
        {
            int index = 0;
            for (CurrencyBalanceItem paramString : values)
            {
                if (index > 0) {
                    output += "#";
                }
                output += paramString.getCurrency() + "/" + paramString.getBalance() + "/" + paramString.getBalanceCrypto();
                index += 1;
            }
        }
        AppSettings.getInstance(this.context).setVirtualBalances(output);
        long timeseconds = System.currentTimeMillis() / 1000;
        AppSettings.getInstance(this.context).setVirtualBalancesTime(timeseconds);
    }

    /**
     * Empties the stored virtual balances, restamps the time and clears the virtual balance
     * repository.
     */
    public void clearWalletHistory()
    {
        saveVirtualBalances(null);
        long timeseconds = System.currentTimeMillis() / 1000;
        AppSettings.getInstance(this.context).setVirtualBalancesTime(timeseconds);
        VirtualBalanceRepository.getInstance(this.context).clear();
    }

    /**
     * Queues a history snapshot for every account 1 to 100 and every scope whose history is
     * enabled and whose first matching key status is enabled. A scope is skipped when its latest
     * stored item is already dated today. Snapshots run one after another; each non-null one is
     * saved and triggers a full cloud sync when enabled. The callback completes when the count of
     * queued snapshots drains, or at once when none were queued.
     */
    public void updateAllWalletHistory(boolean paramBoolean, final WalletUpdateCallback callback)
    {
        ArrayList<APIKeyStatus> keys;
        Observable localObservable = null;
        Analytics.logEvent(this.context, "update_wallet_history");
        // One marker per queued snapshot; each onNext or onError removes one, and completion is
        // reported when it empties.
        final ArrayList<Integer> pending = new ArrayList<Integer>();
        // Compared with each latest item's day in dateFormat to skip scopes already saved today.
        String today = DateUtils.formatDate(new Date(), dateFormat);
        for (int j = 1; j <= 100; j++)
        {
            // Key statuses are read per account in the mode given by paramBoolean, which is also
            // passed to the history check.
            keys = AppSettings.getInstance(this.context).getApiKeyStatuses(j, paramBoolean);
            for (String key : AccountConfig.accountScopes) {
                if (AppSettings.getInstance(this.context).isWalletHistoryEnabled(j, key, paramBoolean)) {
                    for (APIKeyStatus status: keys) {
                        if (status.getType().equalsIgnoreCase(key)) {
                            if (status.isEnabled()) {
                                WalletHistoryItem item = Notifier.getInstance().getLastHistoryItem(j, key);
                                if (item != null) {
                                    String history = DateUtils.reformatDate(item.getDate(), dateTimeFormat, dateFormat);
                                    if (history != null && history.equalsIgnoreCase(today)) {
                                        // A stored item from today exits the status loop, so this
                                        // scope gets no snapshot.
                                        break;
                                    }
                                }
                                // Each snapshot's result is held back one second. concatWith
                                // subscribes to the next only after the previous completes, so the
                                // requests run one at a time.
                                Observable historyObservable = createHistoryObservable(key,j,false).delay(1000L, TimeUnit.MILLISECONDS);
                                if (localObservable == null) {
                                    localObservable = historyObservable;
                                } else {
                                    localObservable = localObservable.concatWith(historyObservable);
                                }
                                pending.add(Integer.valueOf(0));
                            }
                            //Only the first status of the type is used
                            break;
                        }
                    }
                }

            }
        }
        if (localObservable != null) {
            if (this.subscriptions != null) {
                this.subscriptions.add(localObservable.subscribeOn(this.subscribeScheduler)
                        .observeOn(this.observeScheduler)
                        .subscribe(new Observer<WalletHistoryItem>()
                        {
                            public void onCompleted(){}

                            public void onError(Throwable paramAnonymousThrowable)
                            {
                                //If is last one, notify
                                if (pending.size() > 0) {
                                    // After an error the concatenated stream ends, so only the
                                    // removed marker is accounted for.
                                    pending.remove(0);
                                }
                                if ((pending.isEmpty()) && (callback != null)) {
                                    callback.onComplete();
                                }
                            }

                            public void onNext(WalletHistoryItem paramAnonymousWalletHistoryItem)
                            {
                                if (pending.size() > 0) {
                                    pending.remove(0);
                                }
                                if (paramAnonymousWalletHistoryItem != null)
                                {
                                    // Null snapshots are not saved but still count toward
                                    // completion.
                                    Notifier.getInstance().saveHistoryItem(paramAnonymousWalletHistoryItem);
                                    if (AppSettings.getInstance(context).isCloudSyncEnabled()) {
                                        AccountCache.getInstance(context).syncAll();
                                    }
                                }
                                if ((pending.isEmpty()) && (callback != null)) {
                                    callback.onComplete();
                                }
                            }
                        }));
            }
        } else if (callback != null) {
            // Nothing was queued, so completion is reported right away.
            callback.onComplete();
        }
    }

    public void storeHistoryItem(WalletHistoryItem item)
    {
        // SyncScheduler does the saving.
        SyncScheduler.getInstance(this.context).save(item);
    }

    public void removeApiKey(String paramString)
    {
        removeApiKey(paramString, AppSettings.getInstance(this.context).getCurrentAccount());
    }

    /**
     * Disables history for the type on that account in the current demo or live mode, and stops
     * the scheduler when no account still has it enabled.
     */
    public void removeApiKey(String type, int account)
    {
        boolean isDemo = AppSettings.getInstance(this.context).isDemoMode();
        AppSettings.getInstance(this.context).setWalletHistoryEnabled(account,type,false,isDemo);
        if (!SyncScheduler.getInstance(this.context).hasEnabledAccounts()) {
            SyncScheduler.getInstance(this.context).stop();
        }
    }

    public void removeApiKeysFor(int paramInt)
    {
        // Only scopes with a stored key status for the account are disabled.
        for (String key : AccountConfig.accountScopes) {
            if (AppSettings.getInstance(this.context).getApiKeyStatus(paramInt, key) != null)
                removeApiKey(key, paramInt);
        }
    }

    public void enableApiKey(String type)
    {
        enableApiKey(type, AppSettings.getInstance(this.context).getCurrentAccount());
    }

    /**
     * Enables history for the type on that account in the current mode, then starts syncing if the
     * scheduler is neither suspended nor running.
     */
    public void enableApiKey(String paramString, int account)
    {
        //Enable key at account and type defined
        boolean isDemo = AppSettings.getInstance(this.context).isDemoMode();
        AppSettings.getInstance(this.context).setWalletHistoryEnabled(account,paramString,true,isDemo);
        //Start wallet sync
        startWalletSync();
    }

    public void syncAllAccounts()
    {
        // Same account range, 1 to 100, that updateAllWalletHistory scans.
        for (int j = 1; j <= 100; j++)
            syncAccount(j);
    }

    public void syncAccount(int account)
    {
        for (String key : AccountConfig.accountScopes) {
            // MARGIN_ISO and FUT_COIN_M are never re-enabled here, even with an enabled key.
            if (!((key.equalsIgnoreCase("MARGIN_ISO")) || (key.equalsIgnoreCase("FUT_COIN_M"))))
            {
                APIKeyStatus localAPIKeyStatus = AppSettings.getInstance(this.context).getApiKeyStatus(account, key);
                // Enables history for each remaining scope whose key status exists and is enabled;
                // startWalletSync runs each time.
                if ((localAPIKeyStatus != null) && (localAPIKeyStatus.isEnabled()))
                    enableApiKey(key, account);
            }
        }
    }

    /**
     * The display symbol of the selected currency, as opposed to the code from getCurrentCurrency.
     */
    public String getDefaultCurrency()
    {
        String paramString = AppSettings.getInstance(this.context).getCurrency();
        return AppSettings.getInstance(this.context).getCurrencySymbol(paramString);
    }

    /**
     * Converts each value with the MARGIN USDT/XBT ticker: value × last price × the rate for the
     * current currency, e.g. 0.5 × 30000 × 0.9 = 13500. A failed ticker leaves the price at 0, so
     * every result is 0. The callback always gets a list, empty when values is null.
     */
    public void convertToUsdt(final ArrayList<Double> values, final ArrayListOnlyCallback callback)
    {
        fetchTicker("USDT", "XBT", "MARGIN", new TickerCallback()
        {
            public void onResponse(TickerResponse response, GenericError paramAnonymousGenericError)
            {
                double dollars = 0;
                ArrayList<Double> paramAnonymousList = new ArrayList<Double>();
                if (response != null)
                    dollars = response.getLastPrice();
                String currency = getCurrentCurrency();
                double usdRate = CurrenciesRepository.getInstanceWithContext(context).getUsdRateFor(currency);
                if (values != null)
                {
                    for (double paramAnonymousDouble : values) {
                        paramAnonymousList.add(paramAnonymousDouble * dollars * usdRate);
                    }
                }
                if (callback != null) {
                    callback.onList(paramAnonymousList);
                }
            }
        });
    }

    /**
     * Lookup without an instrument id, so the match goes by symbol or currency pair.
     */
    public Pair<MarketSummaryItem,Boolean> findSummary(ArrayList<MarketSummaryItem> results, String marketin, String marketout)
    {
        return findMarketSummary(results,marketin,marketout,"");
    }

    /**
     * Finds the summary for a currency pair and whether it is reversed, searching in order. With
     * an instrument id, the first summary with that id is taken and reported reversed. Otherwise
     * it tries the exchange symbol resolved for the first summary's trading mode, then a
     * base/market pair in either direction. Failing those, XBT falls back to a USDT market, then
     * the stable quotes are tried. It always returns a new Pair; the summary is null when nothing
     * matched and the flag is false unless a reversed case set it.
     */
    public Pair<MarketSummaryItem, Boolean> findMarketSummary(ArrayList<MarketSummaryItem> results, String marketin, String marketout, String instrument)
    {
        Boolean reverse = false;
        MarketSummaryItem summary = null;
        String symbolReference = "";
        boolean found = false;
        if (results != null)
        {
            if (!results.isEmpty()) {
                //Get symbol reference for the exchange
                MarketSummaryItem summaryX = results.get(0);
                // The trading mode of the first summary is taken as the mode for the whole list.
                ExchangeInfoItem info = summaryX.getInfoItem();
                if (info != null) {
                    String tradingMode = info.getTradingMode();
                    symbolReference = OrdersRepository.getInstance().resolveInstrumentField(marketin, marketout, tradingMode);
                }
            }
            //Search by instrument if given
            if (instrument != null && !instrument.isEmpty())
            {
                for (MarketSummaryItem item : results)
                {
                    if (item.getInstrumentId().equalsIgnoreCase(instrument))
                    {
                        summary = item;
                        // Instrument matches are always reported as reversed, so callers divide by
                        // their last price.
                        reverse = true;
                        break;
                    }
                }
            }
            else
            {
                // The symbol search has no break, so the last summary with the resolved symbol
                // wins.
                if (AppUtils.isNotEmpty(symbolReference))
                {
                    //Search reference
                    for (MarketSummaryItem item : results)
                        if (item.getSymbol().equalsIgnoreCase(symbolReference))
                        {
                            reverse = false;
                            found = true;
                            summary = item;
                        }
                }
                if (!found)
                {
                    //Search market
                    for (MarketSummaryItem item : results)
                        if (marketin.equalsIgnoreCase(item.getBaseCurrency()) && marketout.equalsIgnoreCase(item.getMarketCurrency()))
                        {
                            // Base equal to marketin and market equal to marketout is the direct
                            // case; the swapped pair below is reversed.
                            reverse = false;
                            found = true;
                            summary = item;
                            break;
                        }
                        else if (marketout.equalsIgnoreCase(item.getBaseCurrency()) && marketin.equalsIgnoreCase(item.getMarketCurrency()))
                        {
                            reverse = true;
                            found = true;
                            summary = item;
                            break;
                        }
                }
            }
        }
        if (!found && summary == null)
        {
            // XBT with no match falls back to a USDT market against marketout, reversed when USDT
            // is the market currency.
            if (marketin.equalsIgnoreCase("XBT"))
            {
                //Check if USDT is available in price
                for (MarketSummaryItem item : results)
                {
                    if ("USDT".equalsIgnoreCase(item.getBaseCurrency()) && marketout.equalsIgnoreCase(item.getMarketCurrency()))
                    {
                        reverse = false;
                        found = true;
                        summary = item;
                        // These flags are set on the shared summary object, so they stay on it for
                        // every later reader of the list.
                        item.setDerived(true);
                        break;
                    }
                    else if ("USDT".equalsIgnoreCase(item.getMarketCurrency()) && marketout.equalsIgnoreCase(item.getBaseCurrency()))
                    {
                        reverse = true;
                        found = true;
                        summary = item;
                        item.setReversed(true);
                        item.setDerived(true);
                        break;
                    }
                }
            }
            if (!found && summary == null)
            {
                // Stable quotes are tried in list order and only when marketin is that quote. Any
                // item whose market currency is marketout matches directly; one whose base
                // currency is marketout matches reversed.
                for (String fiat : QuoteCurrencies.stableQuotes) {
                    for (MarketSummaryItem item : results)
                    {
                        if (marketin.equalsIgnoreCase(fiat) && marketout.equalsIgnoreCase(item.getMarketCurrency()))
                        {
                            reverse = false;
                            found = true;
                            summary = item;
                            break;
                        }
                        else if (marketout.equalsIgnoreCase(item.getBaseCurrency()) && marketin.equalsIgnoreCase(fiat))
                        {
                            reverse = true;
                            found = true;
                            summary = item;
                            break;
                        }
                    }
                    if ((found) || (summary != null))
                    {
                        break;
                    }
                }
                // Any summary found by the stable-quote fallback is marked derived on the shared
                // object.
                if (summary != null)
                    summary.setDerived(true);
            }
        }
        return new Pair(summary,reverse);
    }

    /**
     * The selected currency code, used for per-currency rate lookups.
     */
    public String getCurrentCurrency()
    {
        return AppSettings.getInstance(this.context).getCurrency();
    }
    public double getVirtualBalance(String baseAsset){return VirtualBalanceRepository.getInstance(this.context).getBalance(baseAsset);}
}
