/*
 * Groups bots under one list id: bots are appended in call order, the id is set on its own and
 * stays null until then, and getBots returns the live list.
 */
package com.zalvelio.forbittrex.modules.bots.domain.model;

import java.util.ArrayList;

/**
 * The copies of one bot, one per account, that share a list id.
 */
public class SelreTroList {

    private String listId;
    private final ArrayList<TradingBotItem> bots = new ArrayList<>();

    public void addBot(TradingBotItem bot) {
        bots.add(bot);
    }

    public String getListId() {
        return listId;
    }

    public ArrayList<TradingBotItem> getBots() {
        return bots;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }
}
