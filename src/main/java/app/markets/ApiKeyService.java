package app.markets;

import android.content.Context;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import app.callback.ArrayListReceiver;
import app.callback.FlagResultCallback;
import app.settings.AppSettings;
import app.util.AppUtils;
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

    public void unsubscribe() {
        if (subscription != null) subscription.unsubscribe();
    }
}
