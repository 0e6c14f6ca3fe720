/*
 * The item cannot change once built. isAllMarkets is true only when both flags are: spot alone
 * gives hasSpot true and isAllMarkets false.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

/**
 * Which markets an account trades: spot, futures, or all of them.
 */
public class BrokerInfoAccountItem {

    private final boolean spot;
    private final boolean futures;

    public BrokerInfoAccountItem(boolean spot, boolean futures) {
        this.spot = spot;
        this.futures = futures;
    }

    public boolean isAllMarkets() {
        return spot && futures;
    }

    public boolean hasFutures() {
        return futures;
    }

    public boolean hasSpot() {
        return spot;
    }
}
