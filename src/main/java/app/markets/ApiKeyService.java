package app.markets;

import android.content.Context;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import java.util.ArrayList;
import java.util.Locale;

import app.callback.ArrayListEmitter;
import app.callback.ArrayListReceiver;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenOrderResponse;

import java.util.ArrayList;

import app.callback.ArrayListConsumer;
import app.callback.FlagResultCallback;
import app.callback.PriceCallback;
import app.settings.AppSettings;
import app.util.AppUtils;
import app.util.ExchangeInfoCache;
import rx.Scheduler;
import rx.Subscription;

/**
 * The account's exchange keys as the screens use them, on OrdersRepository's sources: results are
 * handed to the callback on the main scheduler.
 */
public class ApiKeyService {

    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;
    private Subscription subscription;

    public ApiKeyService(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
    }

    /**
     * Whether the active account holds a key and a secret.
     */
    public boolean hasApiKey() {
        AppSettings settings = AppSettings.getInstance();
        return AppUtils.isNotEmpty(settings.getApiKey()) && AppUtils.isNotEmpty(settings.getApiSecret());
    }

    /**
     * Asks the exchange whether the active account's key may place orders.
     */
    public void validateApiKey(FlagResultCallback callback) {
        AppSettings settings = AppSettings.getInstance();
        subscription = OrdersRepository.getInstance().getApiKeyStatus(settings.getApiKey(), settings.getApiSecret())
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> callback.onResult(Boolean.TRUE.equals(result.first), result.second),
                        error -> callback.onResult(false, null));
    }

    /** The markets quoted in the currency, as far as the market summaries are known. */
    public ArrayList<MarketItem> getMarketItems(String currency) {
        return OrdersRepository.getInstance().buildMarketItems(currency, null);
    }

    /** The last price of the market symbol, from the markets' summaries. */
    public void fetchLastPrice(String currency, String symbol, PriceCallback callback) {
        OrdersRepository.getInstance().getMarketSummaries(true, "FUTURES", true)
                .first()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> {
                    if (result.first != null) {
                        for (Object market : result.first) {
                            MarketSummaryItem summary = (MarketSummaryItem) market;
                            if (summary.getSymbol().equalsIgnoreCase(symbol)) {
                                callback.onValue(summary.getLast(), null);
                                return;
                            }
                        }
                    }
                    callback.onValue(0, result.second != null ? result.second : new GenericError());
                }, error -> callback.onValue(0, new GenericError()));
    }

    /**
     * The account's open orders, those of the symbol's market unless all are asked for (a symbol
     * of "" or null also gives all).
     */
    public void fetchOpenOrders(String symbol, String currency, boolean all, ArrayListConsumer consumer) {
        OrdersRepository.getInstance().getOpenOrders()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> {
                    ArrayList orders = result.first;
                    if (orders != null && !all && AppUtils.isNotEmpty(symbol)) {
                        ArrayList<OpenOrderResponse> filtered = new ArrayList<>();
                        for (OpenOrderResponse order : (ArrayList<OpenOrderResponse>) orders) {
                            if (symbol.equalsIgnoreCase(order.getSymbol())) filtered.add(order);
                        }
                        orders = filtered;
                    }
                    consumer.onListResult(orders, result.second);
                }, error -> consumer.onListResult(null, new GenericError()));
    }

    /** Whether the active account's keys passed the last check. */
    public boolean hasValidApiKeys() {
        return hasApiKey() && AppSettings.getInstance().isCredentialsValid();
    }

    public boolean isHedgeMode(String positionMode) {
        return "HEDGE".equalsIgnoreCase(positionMode);
    }

    /** Drops the check under way, before the screens start over (the hedge switch recreates them). */
    public void reset() {
        unsubscribe();
    }

    /**
     * The markets' summaries (all markets, or those of the type) to the receiver on the main
     * scheduler: (list, null), or (null, error) when they can't be had.
     */
    public void loadMarketSummaries(String type, boolean useCache, boolean allMarkets, boolean background, ArrayListReceiver receiver) {
        OrdersRepository.getInstance().getMarketSummaries(useCache, type, allMarkets)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> receiver.onListResult(result.first, result.second),
                        error -> receiver.onListResult(null, new GenericError()));
    }

    /**
     * The markets whose symbol, currency or currency name holds the query, ignoring case (all
     * markets without a type); a null list when they can't be loaded. This exchange is the only
     * one, whatever exchange is asked.
     */
    public void searchMarkets(String query, String exchange, String marketType, ArrayListEmitter emitter) {
        String text = query == null ? "" : query.trim().toLowerCase(Locale.US);
        loadMarketSummaries(marketType, true, marketType == null, false, (markets, error) -> {
            if (markets == null) {
                emitter.onList(null);
                return;
            }
            ArrayList found = new ArrayList();
            for (Object market : markets) {
                MarketSummaryItem item = (MarketSummaryItem) market;
                if (contains(item.getSymbol(), text) || contains(item.getCurrency(), text) || contains(item.getCurrencyLong(), text)) {
                    found.add(item);
                }
            }
            emitter.onList(found);
        });
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.US).contains(text);
    }

    /** The symbol of the coin's market in the trading mode, or the coin when the exchange lists none. */
    public String getSymbol(String coin, String tradingMode) {
        ExchangeInfoItem info = ExchangeInfoCache.Companion.findInfo(coin, tradingMode);
        return info != null ? info.getSymbol() : coin;
    }

    public void unsubscribe() {
        if (subscription != null) subscription.unsubscribe();
    }
}
