/*
 * Builds one bot result and emits it when subscribed, then completes. The work is deferred to each
 * subscription, so every subscriber causes a fresh FirstOrderOnSubscribe.buildResult call with the
 * stored repository, bot and prices.
 */
package app.selretro;

import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotResult;

import rx.Observable;
import rx.Subscriber;

/**
 * An edited bot: the new copy for the bot's own account, which keeps its stored entry.
 */
class SecondOrderOnSubscribe implements Observable.OnSubscribe<BrokerCreateTradingBotResult> {

    private final TradingBotRepository repository;
    private final TradingBotItem tradingBot;
    private final double askPrice;
    private final double bidPrice;

    SecondOrderOnSubscribe(TradingBotRepository repository, TradingBotItem tradingBot, double askPrice, double bidPrice) {
        this.repository = repository;
        this.tradingBot = tradingBot;
        this.askPrice = askPrice;
        this.bidPrice = bidPrice;
    }

    @Override
    public void call(Subscriber<? super BrokerCreateTradingBotResult> subscriber) {
        // The account index comes from the bot itself, so the result is built for the account the
        // bot already belongs to; ask and bid pass through unchanged.
        subscriber.onNext(FirstOrderOnSubscribe.buildResult(repository, tradingBot, tradingBot.getBrokerAccountIndex(), askPrice, bidPrice));
        subscriber.onCompleted();
    }
}
