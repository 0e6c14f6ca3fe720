/*
 * Holds a named, ordered list of template operations built either from a live bot's operations or
 * from the stored string, and writes that string back with toString. The two constructors and
 * toString split and join on the same ";" separator, so a stored value reads back to the same
 * operations. isPremium scans the list for the trailing operation types.
 */
package com.zalvelio.forbittrex.modules.bots.domain.model;

import java.util.ArrayList;

/**
 * A named bot template: operations with prices relative to the market, applied to whichever
 * market the editor has chosen. Stored as its operations joined by ";".
 */
public class BotTemplateItem {

    private final String name;
    private final ArrayList<BotTemplateOperationItem> operations = new ArrayList<>();

    /**
     * A template of a bot's operations.
     */
    public BotTemplateItem(String name, TradingBotItem bot) {
        this.name = name;
        // Each operation keeps only its relative part; the bot's market, units and order ids are
        // dropped.
        for (TradingBotOperationItem operation : bot.getOperations()) {
            operations.add(new BotTemplateOperationItem(operation));
        }
    }

    public BotTemplateItem(String name, String value) {
        this.name = name;
        // Empty pieces from a leading, doubled or trailing ";" are skipped, so "a;;b;" gives two
        // operations and an empty value gives none.
        for (String operation : value.split(";")) {
            if (!operation.isEmpty()) operations.add(new BotTemplateOperationItem(operation));
        }
    }

    public String getName() {
        return name;
    }

    /**
     * The live list is returned, so a caller's changes alter this template and what toString
     * writes.
     */
    public ArrayList<BotTemplateOperationItem> getOperations() {
        return operations;
    }

    /**
     * Trailing sells (4) and trailing buys (5) are premium operations.
     */
    public boolean isPremium() {
        for (BotTemplateOperationItem operation : operations) {
            if (operation.getOperationType() == 4 || operation.getOperationType() == 5) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder value = new StringBuilder();
        for (BotTemplateOperationItem operation : operations) {
            // The separator goes only between operations, so a single operation writes no ";".
            if (value.length() > 0) value.append(';');
            value.append(operation);
        }
        return value.toString();
    }
}
