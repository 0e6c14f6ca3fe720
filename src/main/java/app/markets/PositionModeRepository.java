/*
 * Wraps the shared OrdersRepository's reactive calls for the position screens. Each method
 * subscribes on the io scheduler and delivers on the main scheduler. It then turns both the
 * returned pair and any stream error into one callback or feed call, with a new GenericError
 * standing for a thrown error. Fetched position lists are also pushed into PositionListProvider,
 * and leverage limits come from ExchangeInfoCache's futures entry for the symbol. The position
 * mode is only written to the app's shared preferences. Only setLeverage and loadLeverage register
 * their subscriptions in requests, so dispose cuts off those two and leaves closes, margin moves
 * and margin-type changes running.
 */
package app.markets;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.LeverageItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import java.util.ArrayList;

import app.callback.AbortCallback;
import app.callback.ArrayListFeed;
import app.callback.CancelCallback;
import app.callback.ClosePositionCallback;
import app.callback.LeverageCallback;
import app.callback.RetryCallback;
import app.callback.TimeoutCallback;
import app.callback.UnauthorizedCallback;
import app.util.ExchangeInfoCache;
import positions.PositionListProvider;
import rx.Observable;
import rx.Scheduler;
import rx.subscriptions.CompositeSubscription;

/**
 * The account's positions on the exchange (list, close, leverage, margin) and its position mode,
 * "ONE_SIDED" or "HEDGE". The exchange keeps no position mode of its own (TradingRepository changes
 * nothing there), so the mode is the app's setting, read back by PurchaseManager.getPositionMode.
 */
public class PositionModeRepository {

    // The leverage steps offered for a position, up to its market's maximum; 0 is cross margin.
    private static final int[] LEVERAGE_STEPS = {1, 2, 3, 5, 10, 25, 50, 100};

    // The position a screen hands to the one that opens next.
    private static OpenPositionResponse sharedPosition;

    private final SharedPreferences prefs;
    /**
     * Every result and error is observed on this scheduler, so callbacks and feeds run on it;
     * ioScheduler carries the subscription and the request itself.
     */
    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;
    // The leverage requests under way, dropped by dispose.
    private final CompositeSubscription requests = new CompositeSubscription();

    public PositionModeRepository(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        // Opens the preferences through the application context, so this object keeps no screen's
        // Context alive; mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getApplicationContext().getSharedPreferences("my_user_plain_prefs.xml", 0);
        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
    }

    /**
     * The account's positions (only the open ones when onlyOpen), with the given credentials or
     * the active account's.
     */
    public void fetchPositions(String baseCurrency, String market, boolean onlyOpen, APICredentials credentials, String productType, ArrayListFeed feed) {
        // The pair's first is the position list and its second the error; the feed gets both as
        // they arrive.
        OrdersRepository.getInstance().getOpenPositions(baseCurrency, market, credentials, onlyOpen)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> {
                            // Only a non-null list replaces the provider's positions, so a failed
                            // fetch leaves the last list in place for other screens.
                            if (result.first != null) PositionListProvider.setPositions(result.first);
                            feed.onListResult(result.first, result.second);
                        },
                        error -> feed.onListResult(null, new GenericError()));
    }

    /** Sends the close order of the request's share of its position. */
    public void closePosition(ClosePositionRequest request, ClosePositionCallback callback) {
        // The callback receives the pair unchanged, so a failure reported by the repository
        // arrives as its own error, and only a thrown stream error becomes a new GenericError.
        OrdersRepository.getInstance().closePosition(request, null)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> callback.onResponse(result.first, result.second),
                        error -> callback.onResponse(null, new GenericError()));
    }

    /** Closes the positions one after another; the callback hears the first error, or null. */
    public void closePositions(ArrayList requests, String productType, TimeoutCallback callback) {
        // concatMap starts each close only after the previous one completed, so the orders go out
        // in list order, and a close that reports an error does not stop the later ones. toList
        // then waits for all of them, so the callback runs once, after the last close; an empty
        // list emits an empty result and the callback hears null.
        Observable.from((ArrayList<ClosePositionRequest>) requests)
                .concatMap(request -> OrdersRepository.getInstance().closePosition(request, null))
                .toList()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(results -> {
                    GenericError firstError = null;
                    // Stops at the first non-null error. For example, errors [null, E1, E2] yield
                    // E1, while all nulls yield null, which the callback takes as success.
                    for (int i = 0; i < results.size() && firstError == null; i++) {
                        firstError = results.get(i).second;
                    }
                    callback.onError(firstError);
                }, error -> callback.onError(new GenericError()));
    }

    /** The leverage labels of a position's market: "CR." (cross margin), then "1x" up to its maximum. */
    public ArrayList getLeverageOptions(String tradingMarket, String symbol) {
        ArrayList<String> options = new ArrayList<>();
        // "CR." always comes first and stands for leverage 0.
        options.add("CR.");
        ExchangeInfoItem info = ExchangeInfoCache.Companion.getInfoBySymbol(symbol, "FUTURES");
        // Without cached futures info the cap is 100, so every step is offered. With a cap of 20
        // the loop gives CR., 1x, 2x, 3x, 5x, 10x, and 25 and above are dropped.
        double maxLeverage = info != null ? info.getMaxLeverage() : 100;
        for (int step : LEVERAGE_STEPS) {
            if (step <= maxLeverage) {
                options.add(step + "x");
            }
        }
        return options;
    }

    /** Sets the position's leverage ("0" is cross margin); the callback hears null once it is set. */
    public void setLeverage(String leverage, String tradingMarket, String symbol, String direction, Object unused, AbortCallback callback) {
        double value;
        try {
            // A label such as "CR." or "5x", as built by getLeverageOptions, does not parse and is
            // refused with a new GenericError before any request. Callers pass "0" or a bare
            // number.
            value = Double.parseDouble(leverage);
        } catch (NumberFormatException e) {
            callback.onError(new GenericError());
            return;
        }
        // Whatever the request emits goes straight to onError, so it is the error or null. The
        // subscription is kept in requests, so dispose can silence it.
        requests.add(OrdersRepository.getInstance().setPositionLeverage(symbol, value)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(callback::onError, error -> callback.onError(new GenericError())));
    }

    /** The bot editor's leverage ("0" is cross margin) for the market; the callback hears null once it is set. */
    public void updateLeverage(String leverage, String tradingMarket, String symbol, String side, String marginType, String productType, AbortCallback callback) {
        // Goes through setLeverage, so the request is tracked by dispose and a non-numeric label
        // fails the same way.
        setLeverage(leverage, tradingMarket, symbol, side, marginType, callback);
    }

    /** Drops the leverage requests under way: their callbacks are not heard any more. */
    public void dispose() {
        // CompositeSubscription also unsubscribes anything added after this at once, so after
        // dispose setLeverage and loadLeverage on this instance never call back.
        requests.unsubscribe();
    }

    /**
     * Adds the amount (in the settle currency) to the position's margin, or with add false takes
     * it away; the callback hears null once it moved.
     */
    public void updateLeverage(double amount, boolean add, String symbol, boolean isBuy, CancelCallback callback) {
        ExchangeInfoItem info = ExchangeInfoCache.Companion.getInfoBySymbol(symbol, "FUTURES");
        // Without cached info the rate is looked up for "XBT".
        double rate = OrdersRepository.getInstance().getMultiplierRate(info != null ? info.getSettleCurrency() : "XBT");
        // Converts the amount into whole units of the rate, rounded to the nearest; for example,
        // 0.0015 at a rate of 0.00000001 gives 150000 units.
        long units = Math.round(amount / rate);
        // The sign carries the direction: positive units add margin and negative ones take it
        // away.
        OrdersRepository.getInstance().transferMargin(symbol, add ? units : -units)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(callback::onError, error -> callback.onError(new GenericError()));
    }

    /**
     * The leverage of the account's position in the market and whether it is on CROSS or ISOLATED
     * margin (cross, at leverage 0, while there is no position).
     */
    public void loadLeverage(String currency, String symbol, LeverageCallback callback) {
        // Reads all positions, not only open ones (onlyOpen false), and is tracked in requests so
        // dispose can silence it.
        requests.add(OrdersRepository.getInstance().getOpenPositions(currency, symbol, null, false)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(result -> {
                    if (result.first == null) {
                        // A null list with no error still fails, with a new GenericError, so the
                        // callback always gets either an item or an error.
                        callback.onResponse(null, result.second != null ? result.second : new GenericError());
                        return;
                    }
                    // The default covers the no-position case. Symbols match ignoring case, and
                    // when several positions share the symbol the last one in the list wins.
                    LeverageItem item = new LeverageItem("0");
                    item.setMarginType("CROSS");
                    for (OpenPositionResponse position : result.first) {
                        if (position.getSymbol() != null && position.getSymbol().equalsIgnoreCase(symbol)) {
                            item = new LeverageItem(position.getLeverage());
                            item.setMarginType(position.isCrossMargin() ? "CROSS" : "ISOLATED");
                        }
                    }
                    callback.onResponse(item, null);
                }, error -> callback.onResponse(null, new GenericError())));
    }

    /**
     * Puts the market's position on CROSS margin (leverage 0) or on ISOLATED margin at the market's
     * highest leverage; the callback hears null once it is in place.
     */
    public void updateMarginType(String mode, String currency, String symbol, RetryCallback callback) {
        ExchangeInfoItem info = ExchangeInfoCache.Companion.getInfoBySymbol(symbol, "FUTURES");
        // "CROSS" in any case gives leverage 0. Any other mode means isolated at the cached
        // maximum, for example 100 for a market capped at 100, or 1 when the symbol has no cached
        // info.
        double leverage = "CROSS".equalsIgnoreCase(mode) ? 0 : info != null ? info.getMaxLeverage() : 1;
        OrdersRepository.getInstance().setPositionLeverage(symbol, leverage)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(callback::onError, error -> callback.onError(new GenericError()));
    }

    /**
     * Stored in a static field, so every instance shares it and it lasts until replaced.
     */
    public void setSharedPosition(OpenPositionResponse position) {
        sharedPosition = position;
    }

    /** Stores the mode; the callback hears null once it is in place. */
    public void updatePositionMode(String positionMode, UnauthorizedCallback callback) {
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // read right after the callback already sees the new mode. The callback always hears null,
        // since nothing here can fail.
        prefs.edit().putString("position_mode", positionMode).apply();
        callback.onError(null);
    }
}
