/*
 * Models one operation of a trading bot (buy, sell, stop and trailing variants) as a mutable bag
 * of fields with getters, setters and a few derived checks. An item comes from one of four
 * constructors: fixed defaults, parsing a "/"-separated operation string together with a
 * "/"-separated status string, copying another item, or filling from a template for a given
 * currency pair. The parsing constructor decides the dynamic-price and dynamic-units modes, the
 * sign fields and the move-stop and sell-percentage flags, and later code reads them back through
 * getters such as getSignedDynPriceOffset and getDynPriceReferenceId. reset and resetPrices clear
 * chosen groups of values in place, and several alias accessors at the end write the same fields
 * as the main setters.
 */
package com.zalvelio.forbittrex.modules.bots.domain.model;

public class TradingBotOperationItem {

    String tradingMarket;
    String market;
    double units;
    double price;
    double total;
    double currencyAmount;
    double currencyAddedAmount;
    double currentMarketBalance;
    String marketSymbol;
    double triggerPrice;
    double stopOffset;
    double multiplier;
    String comparatorSymbol;
    /**
     * Operation code from 0 to 5, set by the parser from the letters B, S, SL, BS, TS and TB in
     * that order; isBuyOperation and isSellOperation test it.
     */
    int operationType;
    /**
     * One-letter status code taken as is from the first status segment; it is not checked against
     * STATUS_ID.
     */
    String statusId;
    double statusLimitPrice;
    /**
     * May be negative as stored; getAbsStatusFilledUnits and the copy constructor use its absolute
     * value.
     */
    double statusFilledUnits;
    double statusFilledPrice;
    double statusFinishedDate;
    double statusTrailingTop;
    String orderId;
    boolean isUpdate;
    boolean dynamicPrices;
    String dynTriggerPriceSign;
    double dynTriggerPriceOffset;
    String dynPriceSign;
    double dynPriceOffset;
    /**
     * Holds PRICE_CHANGE_REFERENCE.CURRENT_ASK or CURRENT_BID, the long names; the serialized
     * one-letter form comes from getDynPriceReferenceId.
     */
    String dynPriceReference;
    /**
     * "N" means no modifier; the parser and isCustomModifierPfb treat "PFB" exactly, and any value
     * containing "MVS" turns on isMoveStop.
     */
    String customModifier;
    String leverage;
    boolean earlyStopLimitOrders;
    double topRangePrice;
    /**
     * "N" by default; isConcurrentOperationT is true only for "T" in any case.
     */
    String concurrentOperation;
    boolean dynamicUnits;
    double dynUnitsPerc;
    /**
     * Index of another operation that dynamic units are a percentage of; the parser reads it as an
     * integer.
     */
    int dynUnitsReference;
    boolean isClose;
    boolean isMoveStop;
    boolean totalAvailable;
    /**
     * Mirrors triggerPrice after parsing, but setTriggerPrice does not update it.
     */
    double stopPrice;
    boolean shouldShowSellPercSpinner;
    double sellPercentage;
    double buyPercentage;
    double contractSize;
    double totalBTC;
    /**
     * Set by the parser when units are dynamic, the units segment gave 0 and nothing has filled
     * yet, so the unit count is not known.
     */
    boolean unitsStillToBeCalculated;
    double currencyVirtualAmount;
    boolean isFirstOp;
    boolean shouldShowMoveStopSpinner;

    /**
     * Starts with empty strings and zeros, both price signs positive, the ask as price reference
     * and totalAvailable true, so every getter has a non-null value.
     */
    public TradingBotOperationItem() {
        tradingMarket = "";
        market = "";
        units = 0.0;
        price = 0.0;
        total = 0.0;
        currencyAmount = 0.0;
        currencyAddedAmount = 0.0;
        currentMarketBalance = 0.0;
        marketSymbol = "";
        triggerPrice = 0.0;
        stopOffset = 0.0;
        multiplier = 0.0;
        comparatorSymbol = "";
        operationType = 0;
        statusId = "";
        statusLimitPrice = 0.0;
        statusFilledUnits = 0.0;
        statusFilledPrice = 0.0;
        statusFinishedDate = 0.0;
        statusTrailingTop = 0.0;
        orderId = "";
        isUpdate = false;
        dynamicPrices = false;
        dynTriggerPriceSign = "\u25b2";
        dynTriggerPriceOffset = 0.0;
        dynPriceSign = "\u25b2";
        dynPriceOffset = 0.0;
        dynPriceReference = PRICE_CHANGE_REFERENCE.CURRENT_ASK;
        customModifier = "N";
        leverage = "0";
        earlyStopLimitOrders = false;
        topRangePrice = 0.0;
        concurrentOperation = "N";
        dynamicUnits = false;
        dynUnitsPerc = 0.0;
        dynUnitsReference = 0;
        isClose = false;
        isMoveStop = false;
        // The only field that starts true here; the parsing constructor leaves it false.
        totalAvailable = true;
        stopPrice = 0.0;
        shouldShowSellPercSpinner = false;
        sellPercentage = 0.0;
        buyPercentage = 0.0;
        contractSize = 0.0;
        totalBTC = 0.0;
        unitsStillToBeCalculated = false;
        currencyVirtualAmount = 0.0;
        isFirstOp = false;
        shouldShowMoveStopSpinner = false;
    }

    /**
     * Long names are what dynPriceReference stores; the one-letter IDs are what the operation
     * string carries and what getDynPriceReferenceId returns.
     */
    public interface PRICE_CHANGE_REFERENCE {
        String CURRENT_ASK = "ASK";
        String CURRENT_ASK_ID = "A";
        String CURRENT_BID = "BID";
        String CURRENT_BID_ID = "B";
    }

    // Parses a "/"-separated operation string and a "/"-separated status string.
    public TradingBotOperationItem(String opString, String statusString, String orderIdStatus) {
        // String.split drops trailing empty pieces, so "B/X_Y/1/2/1/0/>/" gives 7 segments, not 8.
        // Unlike the no-arg constructor this one sets no defaults first, so any field not assigned
        // below keeps the Java default of null, 0 or false.
        String[] opStringSplitted = opString.split("/");
        // Fewer than 7 segments skips all core fields, leaving type, market, price, units, trigger
        // and comparator at their Java defaults.
        if (opStringSplitted.length >= 7) {
            String operationTypeId = opStringSplitted[0];
            // An unknown code leaves operationType at 0, which then counts as a buy.
            if (operationTypeId.equalsIgnoreCase("B")) {
                operationType = 0;
            } else if (operationTypeId.equalsIgnoreCase("S")) {
                operationType = 1;
            } else if (operationTypeId.equalsIgnoreCase("SL")) {
                operationType = 2;
            } else if (operationTypeId.equalsIgnoreCase("BS")) {
                operationType = 3;
            } else if (operationTypeId.equalsIgnoreCase("TS")) {
                operationType = 4;
            } else if (operationTypeId.equalsIgnoreCase("TB")) {
                operationType = 5;
            }
            String readedMarketOp = opStringSplitted[1];
            if (readedMarketOp != null) {
                // A market such as "X_Y" gives tradingMarket "X" and market "Y"; any other number
                // of "_" pieces leaves both null.
                String marketSplitted[] = readedMarketOp.split("_");
                if (marketSplitted.length == 2) {
                    tradingMarket = marketSplitted[0];
                    market = marketSplitted[1];
                }
            }
            String priceString = opStringSplitted[2];
            if (priceString.contains(":")) {
                dynamicPrices = true;
                String[] dinPriceSplitted = priceString.split(":");
                if (dinPriceSplitted.length == 3) {
                    if (dinPriceSplitted[0].equalsIgnoreCase("XX")) {
                        price = 0;
                    } else {
                        price = Double.valueOf(dinPriceSplitted[0]);
                    }
                    double priceOffsetValue = Double.valueOf(dinPriceSplitted[1]);
                    if (priceOffsetValue >= 0) {
                        dynPriceSign = "\u25b2";
                    } else {
                        dynPriceSign = "\u25bc";
                    }
                    dynPriceOffset = Math.abs(priceOffsetValue);
                    // Any letter other than "A" maps to the bid.
                    if (dinPriceSplitted[2].equalsIgnoreCase("A")) {
                        dynPriceReference = PRICE_CHANGE_REFERENCE.CURRENT_ASK;
                    } else {
                        dynPriceReference = PRICE_CHANGE_REFERENCE.CURRENT_BID;
                    }
                }
            } else {
                dynamicPrices = false;
                price = Double.valueOf(priceString);
            }
            String unitsString = opStringSplitted[3];
            // Units in the form value:percent:index make them dynamic, for example "XX:50:1" gives
            // units 0, dynUnitsPerc 50 and dynUnitsReference 1. A fixed units segment clears both
            // dynamic values.
            if (unitsString.contains(":")) {
                dynamicUnits = true;
                String[] unitsSplitted = unitsString.split(":");
                if (unitsSplitted.length == 3) {
                    if (unitsSplitted[0].equalsIgnoreCase("XX")) {
                        units = 0;
                    } else {
                        units = Double.valueOf(unitsSplitted[0]);
                    }
                    dynUnitsPerc = Double.valueOf(unitsSplitted[1]);
                    dynUnitsReference = Integer.valueOf(unitsSplitted[2]);
                }
            } else {
                dynamicUnits = false;
                units = Double.valueOf(unitsString);
                dynUnitsPerc = 0;
                dynUnitsReference = 0;
            }
            multiplier = Double.valueOf(opStringSplitted[4]);
            String triggerPriceString = opStringSplitted[5];
            // A dynamic trigger also sets dynamicPrices, and a fixed trigger does not clear it, so
            // dynamicPrices ends true when either the price or the trigger is dynamic. The trigger
            // has no ask/bid reference of its own.
            if (triggerPriceString.contains(":")) {
                dynamicPrices = true;
                String[] triggerDinPriceSplitted = triggerPriceString.split(":");
                if (triggerDinPriceSplitted.length == 3) {
                    if (triggerDinPriceSplitted[0].equalsIgnoreCase("XX")) {
                        triggerPrice = 0.0;
                    } else {
                        triggerPrice = Double.valueOf(triggerDinPriceSplitted[0]);
                    }
                    double triggerPriceOffsetValue = Double.valueOf(triggerDinPriceSplitted[1]);
                    if (triggerPriceOffsetValue >= 0) {
                        dynTriggerPriceSign = "\u25b2";
                    } else {
                        dynTriggerPriceSign = "\u25bc";
                    }
                    dynTriggerPriceOffset = Math.abs(triggerPriceOffsetValue);
                }
            } else {
                triggerPrice = Double.valueOf(triggerPriceString);
            }
            // The editor and the writer read the trigger as stopPrice.
            stopPrice = triggerPrice;
            comparatorSymbol = opStringSplitted[6];
        }
        // Segments 8 to 15 are optional and read only when present; each absent one gets a default
        // so older, shorter strings still parse.
        total = 0.0;
        if (opStringSplitted.length >= 8) {
            stopOffset = Double.valueOf(opStringSplitted[7]);
        }
        if (opStringSplitted.length >= 9) {
            total = Double.valueOf(opStringSplitted[8]);
        }
        if (opStringSplitted.length >= 10) {
            customModifier = opStringSplitted[9];
        } else {
            customModifier = "N";
        }
        if (opStringSplitted.length >= 11) {
            leverage = opStringSplitted[10];
        } else {
            leverage = "0";
        }
        if (opStringSplitted.length >= 12) {
            String earlyStopLimitOrdersString = opStringSplitted[11];
            // Only the exact token "ESL", in any case, turns early stop-limit orders on; anything
            // else leaves them off.
            if (earlyStopLimitOrdersString != null && earlyStopLimitOrdersString.equalsIgnoreCase("ESL")) {
                earlyStopLimitOrders = true;
            } else {
                earlyStopLimitOrders = false;
            }
        } else {
            earlyStopLimitOrders = false;
        }
        if (opStringSplitted.length >= 13) {
            topRangePrice = Double.valueOf(opStringSplitted[12]);
        } else {
            topRangePrice = 0;
        }
        if (opStringSplitted.length >= 14) {
            // An empty 14th segment, possible when later segments follow it, falls back to "N".
            concurrentOperation = String.valueOf(opStringSplitted[13]);
            if (concurrentOperation.isEmpty()) {
                concurrentOperation = "N";
            }
        } else {
            concurrentOperation = "N";
        }
        if (opStringSplitted.length >= 15) {
            String isCloseString = opStringSplitted[14];
            // Only "C", in any case, marks the operation as a close.
            if (isCloseString != null && isCloseString.equalsIgnoreCase("C")) {
                isClose = true;
            } else {
                isClose = false;
            }
        } else {
            isClose = false;
        }
        // This runs after customModifier is final so the flags follow it. "PFB" shows the
        // sell-percentage spinner but is cut back to "N" when units are fixed, so
        // isCustomModifierPfb is then false while the spinner still shows. A modifier containing
        // "MVS" leaves shouldShowSellPercSpinner at its default false.
        if (customModifier != null && customModifier.equalsIgnoreCase("PFB")) {
            shouldShowSellPercSpinner = true;
            if (dynamicUnits == false) {
                customModifier = "N";
            }
            isMoveStop = false;
        } else if (customModifier != null && customModifier.toUpperCase().contains("MVS")) {
            isMoveStop = true;
        } else {
            shouldShowSellPercSpinner = false;
            isMoveStop = false;
        }
        currencyAmount = 0.0;
        currencyAddedAmount = 0.0;
        currentMarketBalance = 0.0;
        marketSymbol = "";
        // A status string such as "P/0.1/0/0" needs at least 4 segments; with fewer, statusId
        // stays null and the status numbers stay 0. Bad numbers in these first four segments
        // throw, unlike the fifth and sixth below.
        String[] statusStringSplitted = statusString.split("/");
        if (statusStringSplitted.length >= 4) {
            statusId = statusStringSplitted[0];
            statusLimitPrice = Double.valueOf(statusStringSplitted[1]);
            statusFilledUnits = Double.valueOf(statusStringSplitted[2]);
            statusFilledPrice = Double.valueOf(statusStringSplitted[3]);
        }
        // A bad finished date or trailing top is ignored and leaves that field at 0.
        try {
            if (statusStringSplitted.length >= 5) {
                statusFinishedDate = Double.valueOf(statusStringSplitted[4]);
            }
        } catch (Exception e) {
        }
        statusTrailingTop = 0.0;
        try {
            if (statusStringSplitted.length >= 6) {
                statusTrailingTop = Double.valueOf(statusStringSplitted[5]);
            }
        } catch (Exception e) {
        }
        orderId = orderIdStatus;
        isUpdate = false;
        // Only dynamic units given as 0 reach this check. Filled units take the place of the
        // missing count, for example 0.3 filled gives units 0.3; with nothing filled the item is
        // flagged so the count can be worked out later.
        if (units == 0 && isDynamicUnits()) {
            if (statusFilledUnits > 0) {
                units = statusFilledUnits;
            } else {
                unitsStillToBeCalculated = true;
            }
        }
        currencyVirtualAmount = 0.0;
    }

    /**
     * Single-letter codes the status segment carries.
     */
    public interface STATUS_ID {
        String WAITING_STATUS = "W";
        String PLACED_STATUS = "P";
        String ERROR_STATUS = "E";
        String FILLED_STATUS = "F";
        String TRAILING_STATUS = "T";
        String DISCARDED_STATUS = "D";
        String CANCELED_STATUS = "C";
    }

    public double getPrice() {
        return price;
    }

    public void setMarketSymbol(String marketSymbol) {
        this.marketSymbol = marketSymbol;
    }

    public double getSellPercentage() {
        return sellPercentage;
    }

    public void setMoveStop(boolean isMoveStop) {
        this.isMoveStop = isMoveStop;
    }

    public double getStatusFilledPrice() {
        return statusFilledPrice;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    /**
     * Filled units may be stored with a sign, so callers that need a count use this.
     */
    public double getAbsStatusFilledUnits() {
        return Math.abs(statusFilledUnits);
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public double getStatusFinishedDate() {
        return statusFinishedDate;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getStatusLimitPrice() {
        return statusLimitPrice;
    }

    public void setSellPercentage(double sellPercentage) {
        this.sellPercentage = sellPercentage;
    }

    public double getStatusTrailingTop() {
        return statusTrailingTop;
    }

    public void setShouldShowMoveStopSpinner(boolean shouldShowMoveStopSpinner) {
        this.shouldShowMoveStopSpinner = shouldShowMoveStopSpinner;
    }

    public double getStopOffset() {
        return stopOffset;
    }

    public void setShouldShowSellPercSpinner(boolean shouldShowSellPercSpinner) {
        this.shouldShowSellPercSpinner = shouldShowSellPercSpinner;
    }

    public double getStopPrice() {
        return stopPrice;
    }

    public void setStatusFilledPrice(double statusFilledPrice) {
        this.statusFilledPrice = statusFilledPrice;
    }

    public double getTopRangePrice() {
        return topRangePrice;
    }

    public void setStatusFilledUnits(double statusFilledUnits) {
        this.statusFilledUnits = statusFilledUnits;
    }

    public double getTotal() {
        return total;
    }

    public void setStatusFinishedDate(double statusFinishedDate) {
        this.statusFinishedDate = statusFinishedDate;
    }

    public double getTotalBTC() {
        return totalBTC;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getTradingMarket() {
        return tradingMarket;
    }

    public void setStatusTrailingTop(double statusTrailingTop) {
        this.statusTrailingTop = statusTrailingTop;
    }

    public double getTriggerPrice() {
        return triggerPrice;
    }

    public void setStopOffset(double stopOffset) {
        this.stopOffset = stopOffset;
    }

    public double getUnits() {
        return units;
    }

    public void setStopPrice(double stopPrice) {
        this.stopPrice = stopPrice;
    }

    /**
     * True only for "PFB" in any case. After parsing this is false for fixed-unit items even if
     * their string said "PFB".
     */
    public boolean isCustomModifierPfb() {
        if (customModifier != null && customModifier.equalsIgnoreCase("PFB")) {
            return true;
        } else {
            return false;
        }
    }

    public void setTopRangePrice(double topRangePrice) {
        this.topRangePrice = topRangePrice;
    }

    /**
     * True for codes 0, 3 and 5.
     */
    public boolean isBuyOperation() {
        if (operationType == 0 || operationType == 5 || operationType == 3) {
            return true;
        } else {
            return false;
        }
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setTotalAvailable(boolean totalAvailable) {
        this.totalAvailable = totalAvailable;
    }

    public boolean isConcurrentOperationT() {
        if (concurrentOperation != null && concurrentOperation.equalsIgnoreCase("T")) {
            return true;
        } else {
            return false;
        }
    }

    public void setTotalBTC(double totalBTC) {
        this.totalBTC = totalBTC;
    }

    public boolean isDynamicPrices() {
        return dynamicPrices;
    }

    public void setTradingMarket(String tradingMarket) {
        this.tradingMarket = tradingMarket;
    }

    public boolean isDynamicUnits() {
        return dynamicUnits;
    }

    public void setTriggerPrice(double triggerPrice) {
        this.triggerPrice = triggerPrice;
    }

    public boolean isEarlyStopLimitOrders() {
        return earlyStopLimitOrders;
    }

    public void setUnits(double units) {
        this.units = units;
    }

    public boolean isFirstOp() {
        return isFirstOp;
    }

    public boolean isMoveStop() {
        return isMoveStop;
    }

    public boolean shouldShowMoveStopSpinner() {
        return shouldShowMoveStopSpinner;
    }

    public void reset() {
        units = 0.0;
        price = 0.0;
        total = 0.0;
        triggerPrice = 0.0;
        stopOffset = 0.0;
        statusLimitPrice = 0.0;
        statusFilledUnits = 0.0;
        statusFilledPrice = 0.0;
        dynTriggerPriceOffset = 0.0;
        dynPriceOffset = 0.0;
        sellPercentage = 0.0;
        buyPercentage = 0.0;
        leverage = "0";
        earlyStopLimitOrders = false;
        topRangePrice = 0.0;
        dynamicUnits = false;
        dynUnitsPerc = 0.0;
        dynUnitsReference = 0;
    }

    public boolean shouldShowSellPercSpinner() {
        return shouldShowSellPercSpinner;
    }

    public double getBuyPercentage() {
        return buyPercentage;
    }

    /**
     * True only for codes 2 and 3, so code 3 is both a buy and a sell operation under these two
     * checks.
     */
    public boolean isSellOperation() {
        if (operationType == 2 || operationType == 3) {
            return true;
        } else {
            return false;
        }
    }

    public String getComparatorSymbol() {
        return comparatorSymbol;
    }

    public boolean isTotalAvailable() {
        return totalAvailable;
    }

    public String getConcurrentOperation() {
        return this.concurrentOperation;
    }

    public boolean isUnitsStillToBeCalculated() {
        return this.unitsStillToBeCalculated;
    }

    public double getContractSize() {
        return contractSize;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public double getCurrencyAddedAmount() {
        return currencyAddedAmount;
    }

    public void setBuyPercentage(double buyPercentage) {
        this.buyPercentage = buyPercentage;
    }

    public double getCurrencyAmount() {
        return currencyAmount;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public double getCurrencyVirtualAmount() {
        return currencyVirtualAmount;
    }

    public void setComparatorSymbol(String comparatorSymbol) {
        this.comparatorSymbol = comparatorSymbol;
    }

    public double getCurrentMarketBalance() {
        return currentMarketBalance;
    }

    public void setConcurrentOperation(String concurrentOperation) {
        this.concurrentOperation = concurrentOperation;
    }

    public double getSignedDynPriceOffset() {
        double priceOffset = dynPriceOffset;
        if (dynPriceSign != null && dynPriceSign.equalsIgnoreCase("\u25bc")) {
            priceOffset = priceOffset * -1.0;
        }
        return priceOffset;
    }

    public void setContractSize(double contractSize) {
        this.contractSize = contractSize;
    }

    public double getSignedDynTriggerPriceOffset() {
        double priceOffset = dynTriggerPriceOffset;
        if (dynTriggerPriceSign != null && dynTriggerPriceSign.equalsIgnoreCase("\u25bc")) {
            priceOffset = priceOffset * -1.0;
        }
        return priceOffset;
    }

    public void setCurrencyAddedAmount(double currencyAddedAmount) {
        this.currencyAddedAmount = currencyAddedAmount;
    }

    public String getCustomModifier() {
        return customModifier;
    }

    public void setCurrencyAmount(double currencyAmount) {
        this.currencyAmount = currencyAmount;
    }

    public double getDynPriceOffset() {
        return dynPriceOffset;
    }

    public void setCustomModifier(String customModifier) {
        this.customModifier = customModifier;
    }

    public String getDynPriceReference() {
        return dynPriceReference;
    }

    public void setDynPriceOffset(double dynPriceOffset) {
        this.dynPriceOffset = dynPriceOffset;
    }

    /**
     * Inverse of the parser's letter mapping: only a reference equal to "ASK", ignoring case,
     * gives "A"; every other value gives "B".
     */
    public String getDynPriceReferenceId() {
        String priceReferenceId = PRICE_CHANGE_REFERENCE.CURRENT_BID_ID;
        if (dynPriceReference.equalsIgnoreCase(PRICE_CHANGE_REFERENCE.CURRENT_ASK)) {
            priceReferenceId = PRICE_CHANGE_REFERENCE.CURRENT_ASK_ID;
        }
        return priceReferenceId;
    }

    public void setDynPriceReference(String dynPriceReference) {
        this.dynPriceReference = dynPriceReference;
    }

    public String getDynPriceSign() {
        return dynPriceSign;
    }

    public void setDynPriceSign(String dynPriceSign) {
        this.dynPriceSign = dynPriceSign;
    }

    public double getDynTriggerPriceOffset() {
        return dynTriggerPriceOffset;
    }

    public void setDynTriggerPriceOffset(double dynTriggerPriceOffset) {
        this.dynTriggerPriceOffset = dynTriggerPriceOffset;
    }

    public String getDynTriggerPriceSign() {
        return dynTriggerPriceSign;
    }

    public void setDynTriggerPriceSign(String dynTriggerPriceSign) {
        this.dynTriggerPriceSign = dynTriggerPriceSign;
    }

    public double getDynUnitsPerc() {
        return dynUnitsPerc;
    }

    public void setDynUnitsPerc(double dynUnitsPerc) {
        this.dynUnitsPerc = dynUnitsPerc;
    }

    public int getDynUnitsReference() {
        return dynUnitsReference;
    }

    public void setDynUnitsReference(int dynUnitsReference) {
        this.dynUnitsReference = dynUnitsReference;
    }

    public String getLeverage() {
        return leverage;
    }

    public void setDynamicPrices(boolean dynamicPrices) {
        this.dynamicPrices = dynamicPrices;
    }

    public String getMarket() {
        return market;
    }

    public void setDynamicUnits(boolean dynamicUnits) {
        this.dynamicUnits = dynamicUnits;
    }

    public String getMarketSymbol() {
        return marketSymbol;
    }

    public void setEarlyStopLimitOrders(boolean earlyStopLimitOrders) {
        this.earlyStopLimitOrders = earlyStopLimitOrders;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public void setFirstOp(boolean firstOp) {
        isFirstOp = firstOp;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setLeverage(String leverage) {
        this.leverage = leverage;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    /**
     * Field-by-field copy through the getters, with three changes: isUpdate comes from the
     * argument, filled units become non-negative, and totalBTC is filled in from total.
     */
    public TradingBotOperationItem(TradingBotOperationItem currentTradingBotOperationItem, boolean isUpdate) {
        tradingMarket = currentTradingBotOperationItem.getTradingMarket();
        market = currentTradingBotOperationItem.getMarket();
        units = currentTradingBotOperationItem.getUnits();
        price = currentTradingBotOperationItem.getPrice();
        total = currentTradingBotOperationItem.getTotal();
        currencyAmount = currentTradingBotOperationItem.getCurrencyAmount();
        currencyAddedAmount = currentTradingBotOperationItem.getCurrencyAddedAmount();
        currentMarketBalance = currentTradingBotOperationItem.getCurrentMarketBalance();
        marketSymbol = currentTradingBotOperationItem.getMarketSymbol();
        triggerPrice = currentTradingBotOperationItem.getTriggerPrice();
        stopOffset = currentTradingBotOperationItem.getStopOffset();
        multiplier = currentTradingBotOperationItem.getMultiplier();
        comparatorSymbol = currentTradingBotOperationItem.getComparatorSymbol();
        operationType = currentTradingBotOperationItem.getOperationType();
        statusId = currentTradingBotOperationItem.getStatusId();
        statusLimitPrice = currentTradingBotOperationItem.getStatusLimitPrice();
        // Copied as an absolute value, so a negative filled amount becomes positive in the copy.
        statusFilledUnits = currentTradingBotOperationItem.getAbsStatusFilledUnits();
        statusFilledPrice = currentTradingBotOperationItem.getStatusFilledPrice();
        statusFinishedDate = currentTradingBotOperationItem.getStatusFinishedDate();
        statusTrailingTop = currentTradingBotOperationItem.getStatusTrailingTop();
        orderId = currentTradingBotOperationItem.getOrderId();
        this.isUpdate = isUpdate;
        dynamicPrices = currentTradingBotOperationItem.isDynamicPrices();
        dynTriggerPriceSign = currentTradingBotOperationItem.getDynTriggerPriceSign();
        dynTriggerPriceOffset = currentTradingBotOperationItem.getDynTriggerPriceOffset();
        dynPriceSign = currentTradingBotOperationItem.getDynPriceSign();
        dynPriceOffset = currentTradingBotOperationItem.getDynPriceOffset();
        dynPriceReference = currentTradingBotOperationItem.getDynPriceReference();
        customModifier = currentTradingBotOperationItem.getCustomModifier();
        leverage = currentTradingBotOperationItem.getLeverage();
        earlyStopLimitOrders = currentTradingBotOperationItem.isEarlyStopLimitOrders();
        topRangePrice = currentTradingBotOperationItem.getTopRangePrice();
        concurrentOperation = currentTradingBotOperationItem.getConcurrentOperation();
        dynamicUnits = currentTradingBotOperationItem.isDynamicUnits();
        dynUnitsPerc = currentTradingBotOperationItem.getDynUnitsPerc();
        dynUnitsReference = currentTradingBotOperationItem.getDynUnitsReference();
        isClose = currentTradingBotOperationItem.isClose();
        isMoveStop = currentTradingBotOperationItem.isMoveStop();
        totalAvailable = currentTradingBotOperationItem.isTotalAvailable();
        stopPrice = currentTradingBotOperationItem.getStopPrice();
        shouldShowSellPercSpinner = currentTradingBotOperationItem.shouldShowSellPercSpinner();
        sellPercentage = currentTradingBotOperationItem.getSellPercentage();
        buyPercentage = currentTradingBotOperationItem.getBuyPercentage();
        contractSize = currentTradingBotOperationItem.getContractSize();
        totalBTC = currentTradingBotOperationItem.getTotalBTC();
        this.unitsStillToBeCalculated = currentTradingBotOperationItem.isUnitsStillToBeCalculated();
        this.currencyVirtualAmount = currentTradingBotOperationItem.getCurrencyVirtualAmount();
        this.isFirstOp = currentTradingBotOperationItem.isFirstOp();
        this.shouldShowMoveStopSpinner = currentTradingBotOperationItem.shouldShowMoveStopSpinner();
        // A source with total 0.5 and totalBTC 0 gives a copy with totalBTC 0.5. A total of 0 or
        // less leaves totalBTC as copied.
        if (currentTradingBotOperationItem.getTotalBTC() == 0 && currentTradingBotOperationItem.getTotal() > 0) {
            totalBTC = currentTradingBotOperationItem.getTotal();
        }
    }

    /**
     * A null template leaves every field at its Java default, with null strings and 0 numbers.
     * Fields this constructor never sets, such as triggerPrice, stopPrice, statusId, orderId and
     * concurrentOperation, also keep those defaults.
     */
    public TradingBotOperationItem(BotTemplateOperationItem template, String readedCurrency, String readedMarketCurrency) {
        if (template != null) {
            tradingMarket = readedCurrency;
            market = readedMarketCurrency;
            operationType = template.getOperationType();
            // Template items are always dynamic-price with no fixed price, so price and trigger
            // come from the offsets and signs copied next.
            dynamicPrices = true;
            price = 0.0;
            dynPriceSign = template.getDynPriceSign();
            dynPriceOffset = template.getDynPriceOffset();
            dynTriggerPriceSign = template.getDynTriggerPriceSign();
            dynTriggerPriceOffset = template.getDynTriggerPriceOffset();
            // Buy-side operations reference the ask, sell-side ones the bid
            switch (operationType) {
                // Codes 0, 3 and 5 take the ask and codes 1, 2 and 4 the bid; any other code
                // leaves dynPriceReference null.
                case 0: {
                    dynPriceReference = PRICE_CHANGE_REFERENCE.CURRENT_ASK;
                }
                break;
                case 1: {
                    dynPriceReference = PRICE_CHANGE_REFERENCE.CURRENT_BID;
                }
                break;
                case 2: {
                    dynPriceReference = PRICE_CHANGE_REFERENCE.CURRENT_BID;
                }
                break;
                case 3: {
                    dynPriceReference = PRICE_CHANGE_REFERENCE.CURRENT_ASK;
                }
                break;
                case 4: {
                    dynPriceReference = PRICE_CHANGE_REFERENCE.CURRENT_BID;
                }
                break;
                case 5: {
                    dynPriceReference = PRICE_CHANGE_REFERENCE.CURRENT_ASK;
                }
                break;
            }
            // Units are fixed at 0, so an item built here has no unit count until one is set.
            dynamicUnits = false;
            units = 0;
            multiplier = template.getMultiplier();
            // The absolute value keeps stopOffset non-negative whatever sign the template holds.
            stopOffset = Math.abs(template.getStopOffset());
            comparatorSymbol = template.getComparatorSymbol();
            total = 0;
            customModifier = "N";
            leverage = "0";
            earlyStopLimitOrders = template.isEarlyStopLimitOrders();
            topRangePrice = 0;
            shouldShowSellPercSpinner = false;
            currencyAmount = 0;
            currencyAddedAmount = 0;
            currentMarketBalance = 0;
            marketSymbol = "";
            currencyVirtualAmount = 0;
            isUpdate = false;
        }
    }

    // The editor's and the list's names for the members above.

    public double getDynTriggerOffset() {
        // Returns the same field as getDynTriggerPriceOffset.
        return dynTriggerPriceOffset;
    }

    /**
     * Returns the same field again; no percentage conversion happens.
     */
    public double getDynTriggerPerc() {
        return dynTriggerPriceOffset;
    }

    public void setDynTriggerOffset(double dynTriggerOffset) {
        this.dynTriggerPriceOffset = dynTriggerOffset;
    }

    public void setTotalBtc(double totalBtc) {
        this.totalBTC = totalBtc;
    }

    /**
     * Writes earlyStopLimitOrders, the same field as setEarlyStopLimitOrders and
     * setPfbEarlyOrders, so the last of these calls wins.
     */
    public void setEarlyOrders(boolean earlyOrders) {
        this.earlyStopLimitOrders = earlyOrders;
    }

    /**
     * Shares earlyStopLimitOrders with setEarlyOrders; there is no separate PFB flag.
     */
    public void setPfbEarlyOrders(boolean earlyOrders) {
        this.earlyStopLimitOrders = earlyOrders;
    }

    /**
     * The multiplier that a stop or trailing operation applies to the market price.
     */
    public void setOperationValue(double operationValue) {
        this.multiplier = operationValue;
    }

    /**
     * The top of a RANGE: the trigger (stop price) is its bottom.
     */
    public void setLimitPrice(double limitPrice) {
        this.topRangePrice = limitPrice;
    }

    /**
     * Units given as a percentage of the operation at this index.
     */
    public void setLinkedBuyIndex(int index) {
        // Same field as setDynUnitsReference.
        this.dynUnitsReference = index;
    }

    /**
     * Reports dynamicUnits, the same value as isDynamicUnits.
     */
    public boolean hasLinkedOperations() {
        return dynamicUnits;
    }

    /**
     * Returns customModifier, so values such as "N" or "PFB" come back unchanged.
     */
    public String getUnitsMode() {
        return customModifier;
    }

    /**
     * Clears the fixed prices and the offsets when the price mode changes.
     */
    public void resetPrices() {
        // Unlike reset, this also clears stopPrice. It leaves dynamicPrices, the signs and the
        // price reference alone, so the mode flags still describe the item after the values are
        // zeroed.
        price = 0.0;
        stopPrice = 0.0;
        triggerPrice = 0.0;
        topRangePrice = 0.0;
        dynPriceOffset = 0.0;
        dynTriggerPriceOffset = 0.0;
    }
}
