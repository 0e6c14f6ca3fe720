/*
 * Creates a bot for the currently selected account and emits the overall result once on subscribe.
 * buildResult sets up the account results, runs a BuildAccountBotObservable for each, and then
 * marks the overall state. Each BuildAccountBotObservable finishes within subscribe, so every
 * account result is filled before the error check.
 */
package app.selretro;

import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotAccountResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotResult;

import java.util.ArrayList;

import app.settings.AppSettings;
import rx.Observable;
import rx.Subscriber;

/**
 * A new bot: one copy for the selected account, made by BuildAccountBotObservable. The result is
 * finished, with errors when the account's copy could not be made.
 */
class FirstOrderOnSubscribe implements Observable.OnSubscribe<BrokerCreateTradingBotResult> {

    private final TradingBotRepository repository;
    private final TradingBotItem tradingBot;
    private final double askPrice;
    private final double bidPrice;

    FirstOrderOnSubscribe(TradingBotRepository repository, TradingBotItem tradingBot, double askPrice, double bidPrice) {
        this.repository = repository;
        this.tradingBot = tradingBot;
        this.askPrice = askPrice;
        this.bidPrice = bidPrice;
    }

    @Override
    public void call(Subscriber<? super BrokerCreateTradingBotResult> subscriber) {
        int accountIndex = AppSettings.getInstance().getSelectedAccountIndex();
        subscriber.onNext(buildResult(repository, tradingBot, accountIndex, askPrice, bidPrice));
        subscriber.onCompleted();
    }

    /**
     * Static so it can build a result for any account index. The list holds one account here, and
     * the loop would serve several the same way.
     */
    static BrokerCreateTradingBotResult buildResult(TradingBotRepository repository, TradingBotItem tradingBot, int accountIndex, double askPrice, double bidPrice) {
        BrokerCreateTradingBotResult result = new BrokerCreateTradingBotResult();
        ArrayList<BrokerCreateTradingBotAccountResult> accountResults = new ArrayList<>();
        accountResults.add(new BrokerCreateTradingBotAccountResult(accountIndex));
        result.setAccountResults(accountResults);
        for (BrokerCreateTradingBotAccountResult accountResult : accountResults) {
            // Each account is marked as executing before its copy is built, and the build then
            // moves it to finished or finished with errors.
            accountResult.markExecuting();
            Observable.create(new BuildAccountBotObservable(repository, accountResult, result, tradingBot, tradingBot.isVirtual(), askPrice, bidPrice))
                    .subscribe();
        }
        // For example, a real bot on an account with no API key leaves an account error, so the
        // result is marked finished with errors while still holding that account's result.
        if (result.hasAnyAccountError()) {
            result.markFinishedWithErrors();
        } else {
            result.markFinished();
        }
        return result;
    }
}
