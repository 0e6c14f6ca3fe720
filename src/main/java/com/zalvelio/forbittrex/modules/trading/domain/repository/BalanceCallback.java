/*
 * Turns a margin balance response into a broker info item for one API key and account index, saves
 * it through the trading service and passes it to the wrapped subscriber as (item, null). The item
 * records whether the account is allowed under the app settings and whether the balance call
 * succeeded, and every permission flag is set to false. A failed call reaches the subscriber as
 * (null, error) followed by completion, never as onError.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository;

import androidx.core.util.Pair;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXBalanceResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerInfoItem;

import app.settings.AppSettings;

import retrofit2.Response;

import rx.Subscriber;

class BalanceCallback extends Subscriber<Response<BMXBalanceResponse>> {
    private final MarginBalanceSource source;
    private final Subscriber subscriber;

    BalanceCallback(MarginBalanceSource source, Subscriber subscriber) {
        this.source = source;
        this.subscriber = subscriber;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // The failure is delivered as a value so downstream code keeps the (result, error) pair
        // convention; the throwable itself is not passed on.
        subscriber.onNext(new Pair<>(null, new GenericError()));
        subscriber.onCompleted();
    }

    @Override
    public void onNext(Response<BMXBalanceResponse> response) {
        BrokerInfoItem infoItem = new BrokerInfoItem();
        // Only the last seven characters of the key are kept to tell keys apart; a 20-character
        // key yields its characters at positions 13 to 19.
        String keySuffix = source.apiKey.substring(source.apiKey.length() - 7);
        infoItem.setKeySuffix(keySuffix);
        infoItem.setAccountIndex(source.accountIndex);
        boolean balanceOverrideEnabled = AppSettings.getInstance(OrdersRepository.getContext(source.repository)).isBalanceOverrideEnabled();
        // The override allows any account. Otherwise index 0 follows the default-account setting,
        // and other indexes are allowed up to the configured maximum: with a maximum of 3, index 3
        // is allowed, while index 4 leaves the allowed flag untouched.
        if (balanceOverrideEnabled) {
            infoItem.setAllowed(true);
        } else {
            if (source.accountIndex == 0) {
                boolean defaultAccountAllowed = AppSettings.getInstance(OrdersRepository.getContext(source.repository)).isDefaultAccountAllowed();
                infoItem.setAllowed(defaultAccountAllowed);
            } else {
                int maxAccountIndex = AppSettings.getInstance(OrdersRepository.getContext(source.repository)).getMaxAccountIndex();
                if (source.accountIndex <= maxAccountIndex) {
                    infoItem.setAllowed(true);
                }
            }
        }
        infoItem.setCanDeposit(false);
        infoItem.setCanWithdraw(false);
        infoItem.setCanTrade(false);
        infoItem.setCanView(false);
        infoItem.setCanSettle(false);
        infoItem.setCanTransfer(false);

        BMXBalanceResponse result = response.body();
        // Active means a body arrived and it carried no error; a missing body, as Retrofit gives
        // for a non-success response, marks the item inactive.
        if (result != null && result.getError() == null) {
            infoItem.setActive(true);
        } else {
            infoItem.setActive(false);
        }

        // The item is saved before it is emitted, so the stored info is already current when the
        // subscriber reacts.
        TradingService.getInstance(OrdersRepository.getContext(source.repository)).saveBrokerInfo(infoItem);
        subscriber.onNext(new Pair<>(infoItem, null));
        subscriber.onCompleted();
    }
}
