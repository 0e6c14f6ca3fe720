/*
 * Fills in one account's result when a bot is created across accounts. On subscribe it names the
 * account, then either records the missing-key error or builds the account's copy of the bot and
 * attaches it. It emits the filled result exactly once and completes, on the subscribing thread
 * with no asynchronous work. The error is also set on the overall result, so the caller can see it
 * without checking each account.
 */
package app.selretro;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.Application;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotAccountResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotResult;

import app.settings.AppSettings;
import app.util.TradingConstants;
import rx.Observable;
import rx.Subscriber;

/**
 * Makes one account's copy of a bot: the account's index and name, virtual or not, the market's
 * prices at the time. A real (not virtual) bot needs the account's API key; an account without one
 * finishes with the APIKEY_INVALID error and gets no bot.
 */
class BuildAccountBotObservable implements Observable.OnSubscribe<BrokerCreateTradingBotAccountResult> {

    private final TradingBotRepository repository;
    private final BrokerCreateTradingBotAccountResult result;
    private final BrokerCreateTradingBotResult mainResult;
    private final TradingBotItem tradingBot;
    private final boolean isVirtual;
    private final double askPrice;
    private final double bidPrice;

    BuildAccountBotObservable(TradingBotRepository repository, BrokerCreateTradingBotAccountResult result, BrokerCreateTradingBotResult mainResult,
                              TradingBotItem tradingBot, boolean isVirtual, double askPrice, double bidPrice) {
        this.repository = repository;
        this.result = result;
        this.mainResult = mainResult;
        this.tradingBot = tradingBot;
        this.isVirtual = isVirtual;
        this.askPrice = askPrice;
        this.bidPrice = bidPrice;
    }

    @Override
    public void call(Subscriber<? super BrokerCreateTradingBotAccountResult> subscriber) {
        int accountIndex = result.getAccountIndex();
        // Set before the branch, so the account name is filled in on both the error and the
        // success result.
        result.setAccountName(repository.getAccountName(accountIndex));
        String apiKey = AppSettings.getInstance().getAccountKeyA(accountIndex);
        // A virtual bot skips the check. A real bot is refused when the account's key is null or
        // empty.
        if (!isVirtual && (apiKey == null || apiKey.isEmpty())) {
            GenericError error = new GenericError("APIKEY_INVALID");
            error.setMessage("APIKEY_INVALID");
            result.setGenericError(error);
            result.setStatusMessage(Application.getAppContext().getString(R.string.invalid_api_keys_error));
            result.setStatus(TradingConstants.TaskState.FINISHED_WITH_ERRORS);
            // Marks the overall result as failed too. If several accounts fail, the last error
            // written wins.
            mainResult.setGenericError(error);
        } else {
            // A new item made from the template bot, so each account gets its own copy with its
            // own index, name and prices.
            TradingBotItem accountBot = new TradingBotItem(tradingBot, true);
            accountBot.setBrokerAccountIndex(accountIndex);
            accountBot.setAccountName(result.getAccountName());
            // Stored as the strings "true" or "false", not as a boolean.
            accountBot.setVirtual(isVirtual ? "true" : "false");
            accountBot.setMarketPrices(askPrice, bidPrice);
            // A bot with no market type takes its exchange info's trading mode. If it has neither,
            // the market type stays null.
            if (accountBot.getMarketType() == null && accountBot.getExchangeInfo() != null) {
                accountBot.setMarketType(accountBot.getExchangeInfo().getTradingMode());
            }
            accountBot.setActive(true);
            result.setTradingBotItem(accountBot);
            result.setStatusMessage(Application.getAppContext().getString(R.string.trading_bot_account_done));
            result.setStatus(TradingConstants.TaskState.FINISHED);
        }
        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}
