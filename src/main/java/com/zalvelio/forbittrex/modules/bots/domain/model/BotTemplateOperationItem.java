/*
 * Converts one operation between a live bot operation, the stored slash-separated text and the
 * fields the editor reads. Each offset is held as a magnitude plus a separate sign string: the
 * String constructor splits the sign off a signed number and toString folds it back in, so stored
 * text parses and prints to the same values.
 */
package com.zalvelio.forbittrex.modules.bots.domain.model;

/**
 * One operation of a bot template: its type and its prices relative to the market, with no market
 * and no units. Stored as "type/priceOffset/triggerOffset/multiplier/stopOffset/comparator/early",
 * the offsets signed (a negative offset points down).
 */
public class BotTemplateOperationItem {

    int operationType;
    String dynPriceSign = "\u25b2";
    double dynPriceOffset;
    String dynTriggerPriceSign = "\u25b2";
    double dynTriggerPriceOffset;
    double multiplier;
    double stopOffset;
    String comparatorSymbol;
    boolean earlyStopLimitOrders;

    /**
     * The relative part of an operation of a bot.
     */
    public BotTemplateOperationItem(TradingBotOperationItem operation) {
        operationType = operation.getOperationType();
        dynPriceSign = operation.getDynPriceSign();
        dynPriceOffset = operation.getDynPriceOffset();
        dynTriggerPriceSign = operation.getDynTriggerPriceSign();
        dynTriggerPriceOffset = operation.getDynTriggerPriceOffset();
        multiplier = operation.getMultiplier();
        stopOffset = operation.getStopOffset();
        comparatorSymbol = operation.getComparatorSymbol();
        earlyStopLimitOrders = operation.isEarlyStopLimitOrders();
    }

    public BotTemplateOperationItem(String value) {
        // The -1 limit keeps empty trailing fields, so a blank last field still counts; fewer than
        // seven fields throw ArrayIndexOutOfBoundsException and a non-numeric number throws
        // NumberFormatException.
        String[] fields = value.split("/", -1);
        operationType = Integer.parseInt(fields[0]);
        double priceOffset = Double.parseDouble(fields[1]);
        dynPriceSign = priceOffset < 0 ? "\u25bc" : "\u25b2";
        dynPriceOffset = Math.abs(priceOffset);
        double triggerOffset = Double.parseDouble(fields[2]);
        dynTriggerPriceSign = triggerOffset < 0 ? "\u25bc" : "\u25b2";
        dynTriggerPriceOffset = Math.abs(triggerOffset);
        multiplier = Double.parseDouble(fields[3]);
        stopOffset = Double.parseDouble(fields[4]);
        comparatorSymbol = fields[5];
        // Only the exact text "ESL" turns the flag on; "N", "esl" or anything else reads as off.
        earlyStopLimitOrders = "ESL".equals(fields[6]);
    }

    @Override
    public String toString() {
        double priceOffset = "\u25bc".equals(dynPriceSign) ? -dynPriceOffset : dynPriceOffset;
        double triggerOffset = "\u25bc".equals(dynTriggerPriceSign) ? -dynTriggerPriceOffset : dynTriggerPriceOffset;
        // Doubles go through string concatenation, so an offset of 2 writes as "2.0", which
        // Double.parseDouble reads back unchanged.
        return operationType + "/" + priceOffset + "/" + triggerOffset + "/" + multiplier + "/" + stopOffset + "/"
                + comparatorSymbol + "/" + (earlyStopLimitOrders ? "ESL" : "N");
    }

    public int getOperationType() {
        return operationType;
    }

    public String getDynPriceSign() {
        return dynPriceSign;
    }

    public double getDynPriceOffset() {
        return dynPriceOffset;
    }

    public String getDynTriggerPriceSign() {
        return dynTriggerPriceSign;
    }

    public double getDynTriggerPriceOffset() {
        return dynTriggerPriceOffset;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public double getStopOffset() {
        return stopOffset;
    }

    public String getComparatorSymbol() {
        return comparatorSymbol;
    }

    public boolean isEarlyStopLimitOrders() {
        return earlyStopLimitOrders;
    }
}
