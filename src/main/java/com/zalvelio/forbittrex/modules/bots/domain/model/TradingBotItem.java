package com.zalvelio.forbittrex.modules.bots.domain.model;

/**
 * A trading bot of the user.
 */
public class TradingBotItem {

    int id;

    public int getId() {
        return id;
    }
}
