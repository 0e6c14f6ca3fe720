/*
 * Converts the exchange's list of positions into OpenPositionResponse items, each enriched with
 * futures exchange info, scaled money values and a current bid, ask or last price, and emits them
 * as a Pair with a null error. Positions whose symbol has no futures exchange info are left out,
 * and when onlyOpen is set, so are those without a positive entry price or not open. Responses and
 * HTTP failures with a non-200 status clear the repository's subscribed and ticker-subscribed
 * flags, and every outcome, including HTTP failures, reaches the downstream subscriber as a Pair
 * followed by completion.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXOpenPositionsResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

import app.util.PriceCache;

class OpenPositionsObserver extends Subscriber<Response<ArrayList<BMXOpenPositionsResponse>>> {
    final OpenPositionsSource source;
    final Subscriber subscriber;

    OpenPositionsObserver(OpenPositionsSource source, Subscriber subscriber) {
        this.source = source;
        this.subscriber = subscriber;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        // Non-HTTP throwables and a status of 200 keep this empty error; 429 and 403 are also
        // reported to the repository, 503 gets the unavailable message, and other codes map to
        // ERROR_CODE_0000.
        GenericError errorObject = new GenericError();

        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            if (httpException.code() != 200) {
                OrdersRepository.setSubscribed(this.source.repository, false);
                OrdersRepository.setTickerSubscribed(this.source.repository, false);

                if (httpException.code() == 429) {
                    OrdersRepository.reportHttpError(this.source.repository, httpException);

                    errorObject = new GenericError("ERROR_CODE_0429");
                    errorObject.withMessage(OrdersRepository.getContext(this.source.repository)
                            .getString(R.string.too_many_api_requests_error_text));
                } else if (httpException.code() == 503) {
                    errorObject = new GenericError("ERROR_CODE_0503");
                    errorObject.withMessage(OrdersRepository.getContext(this.source.repository)
                            .getString(R.string.unavailable_api_requests_error_text));
                } else if (httpException.code() == 403) {
                    OrdersRepository.reportHttpError(this.source.repository, httpException);

                    errorObject = new GenericError("ERROR_CODE_0403");
                    errorObject.withMessage(OrdersRepository.getContext(this.source.repository)
                            .getString(R.string.too_many_api_requests_error_text));
                } else {
                    errorObject = new GenericError("ERROR_CODE_0000");
                }
            }
        }

        subscriber.onNext(new Pair<ArrayList<OpenPositionResponse>, GenericError>(null, errorObject));
        subscriber.onCompleted();
    }

    @Override
    public void onNext(Response<ArrayList<BMXOpenPositionsResponse>> positionsResponse) {
        // The flags are cleared before processResponse and whether or not the body is present.
        OrdersRepository.setSubscribed(this.source.repository, false);
        OrdersRepository.setTickerSubscribed(this.source.repository, false);
        OrdersRepository.processResponse(this.source.repository, positionsResponse);

        final ArrayList<BMXOpenPositionsResponse> resultResponseList = (ArrayList<BMXOpenPositionsResponse>) positionsResponse.body();
        if (resultResponseList != null) {
            ArrayList<OpenPositionResponse> responseList = new ArrayList<>();

            Iterator iterator = resultResponseList.iterator();
            while (iterator.hasNext()) {
                BMXOpenPositionsResponse resultResponse = (BMXOpenPositionsResponse) iterator.next();

                OpenPositionResponse openPositionResponse = new OpenPositionResponse();
                // Exchange info is looked up in the "FUTURES" mode; when none is found the
                // position is skipped without any error.
                ExchangeInfoItem infoItem = this.source.repository.findExchangeInfoItem(resultResponse.getSymbol(), "FUTURES");
                if (infoItem != null) {
                    openPositionResponse.setInfoItem(infoItem);

                    // symbolValue scales maintenance margin, unrealised PnL, previous realised PnL
                    // and posCross; quantity and prices are left unscaled.
                    double symbolValue = OrdersRepository.getItemValue(this.source.repository, infoItem);

                    String marketName = resultResponse.getSymbol();
                    openPositionResponse.setSymbol(marketName);
                    openPositionResponse.setTradingMarket(resultResponse.getQuoteCurrency());
                    openPositionResponse.setExchange(resultResponse.getSymbol());
                    double qty = resultResponse.getCurrentQty();
                    // The quantity is rounded with the instrument's rules before its sign sets the
                    // side, and a zero quantity counts as long.
                    qty = this.source.repository.roundPrice(infoItem, qty);
                    openPositionResponse.setQuantity(qty);
                    boolean isBuy = qty >= 0.0;
                    openPositionResponse.setIsBuy(isBuy);
                    String side = isBuy ? "long" : "short";
                    openPositionResponse.setPositionSide(side);
                    // The absolute foreign notional is used so that short positions show a
                    // positive value.
                    openPositionResponse.setValue(Math.abs(resultResponse.getForeignNotional()));
                    openPositionResponse.setLimit(resultResponse.getAvgEntryPrice());
                    openPositionResponse.setMarkPrice(resultResponse.getMarkPrice());
                    openPositionResponse.setLiquidationPrice(resultResponse.getLiquidationPrice());
                    openPositionResponse.setPosMargin(resultResponse.getMaintMargin() * symbolValue);
                    // The currency the margin is counted in, e.g. XBt shown as XBT.
                    if (resultResponse.getCurrency() != null) {
                        openPositionResponse.setMarginMarket(resultResponse.getCurrency().toUpperCase(Locale.US));
                    }
                    openPositionResponse.setLeverage(String.valueOf(resultResponse.getLeverage()));
                    openPositionResponse.setUnrealisedPnl(resultResponse.getUnrealisedPnl() * symbolValue);
                    // The return on equity arrives as a fraction and is stored as a percentage:
                    // 0.125 becomes 12.5.
                    openPositionResponse.setUnrealisedRoePcnt(resultResponse.getUnrealisedRoePcnt() * 100.0);
                    openPositionResponse.setRealisedPnl(resultResponse.getPrevRealisedPnl() * symbolValue);
                    // The realised PnL market is always "XBT", whatever the margin currency is.
                    openPositionResponse.setRealisedPnlMarket("XBT");
                    openPositionResponse.setIsIsolated(!resultResponse.isCrossMargin());
                    openPositionResponse.setPosCross(resultResponse.getPosCross() * symbolValue);
                    openPositionResponse.setOpened(resultResponse.isOpen() ? "true" : "false");
                    // The decimal count for the position value is derived from the mark price.
                    int decimals = OrdersRepository.getPriceDecimals(this.source.repository, resultResponse.getMarkPrice());
                    openPositionResponse.setPositionValueDecimals(decimals);
                    double bestBid = 0.0;
                    double bestAsk = 0.0;
                    double lastPrice = 0.0;
                    MarketSummaryItem createdSummaryItem = null;
                    // The summary map is searched only when it and both currencies are present;
                    // the position's own symbol is tried before the upper-cased base plus quote,
                    // so base "xbt" and quote "usd" give "XBTUSD".
                    if (OrdersRepository.getOrdersById(this.source.repository) != null && this.source.baseCurrency != null && this.source.quoteCurrency != null) {
                        String marketIdUpper = this.source.baseCurrency.toUpperCase() + this.source.quoteCurrency.toUpperCase();
                        if (OrdersRepository.getOrdersById(this.source.repository).containsKey(marketName)) {
                            createdSummaryItem = (MarketSummaryItem) OrdersRepository.getOrdersById(this.source.repository).get(marketName);
                        } else if (OrdersRepository.getOrdersById(this.source.repository).containsKey(marketIdUpper)) {
                            createdSummaryItem = (MarketSummaryItem) OrdersRepository.getOrdersById(this.source.repository).get(marketIdUpper);
                        }
                    }
                    // With a summary, bid and ask come from it and last price stays 0; without
                    // one, bid and ask stay 0 and last price is read from PriceCache by the
                    // instrument's symbol and trading mode.
                    if (createdSummaryItem != null) {
                        bestBid = createdSummaryItem.getBid();
                        bestAsk = createdSummaryItem.getAsk();
                    } else {
                        double symbolCurrentPrice = PriceCache.Companion.getPrice(infoItem.getSymbol(), infoItem.getTradingMode());
                        lastPrice = symbolCurrentPrice;
                    }
                    openPositionResponse.setBestBid(bestBid);
                    openPositionResponse.setBestAsk(bestAsk);
                    openPositionResponse.setLastPrice(lastPrice);

                    // This filter runs after the response is fully built; a position is kept only
                    // with an average entry price above zero and the open flag set.
                    if (this.source.onlyOpen) {
                        boolean valid = resultResponse.getAvgEntryPrice() > 0.0 && resultResponse.isOpen();
                        if (!valid) {
                            continue;
                        }
                    }

                    // The close request is prepared only for positions that are kept.
                    openPositionResponse.createClosePositionRequest();

                    responseList.add(openPositionResponse);
                }
            }

            subscriber.onNext(new Pair<ArrayList<OpenPositionResponse>, GenericError>(responseList, null));
            subscriber.onCompleted();
        } else {
            // A missing body yields a null list with an empty GenericError, still followed by
            // completion.
            GenericError errorObject = new GenericError();
            subscriber.onNext(new Pair<ArrayList<OpenPositionResponse>, GenericError>(null, errorObject));
            subscriber.onCompleted();
        }
    }
}
