/*
 * Models one bot: its market, its ordered operations and the state flags it is saved with. The
 * three stored strings are rebuilt from the live operations by getOperationsString, getStatusList
 * and getOrderIds, and while no operations are loaded those getters return the raw strings last
 * set instead. Most flags are held as text and read by is* methods that accept only "true" in any
 * case. New bots come from the no-argument constructor or from a template, and an existing one can
 * be copied with its operations.
 */
package com.zalvelio.forbittrex.modules.bots.domain.model;

import android.content.Context;

import com.zalvelio.forbittrex.modules.markets.domain.model.LinkGroup;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;

/**
 * A trading bot: its market, its operations in order and, once stored, its state in the bots
 * database (one entry per account, under selreTro/{userId}/{pushId}). The operations are stored as
 * three ";"-joined strings of the same length: the operations, their statuses and their order
 * ids, which TradingBotOperationItem parses back.
 */
public class TradingBotItem {

    /**
     * Indexed by operation type, so type 0 writes "B" and type 5 "TB"; a type outside 0 to 5 makes
     * toOperationString throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] OPERATION_CODES = {"B", "S", "SL", "BS", "TS", "TB"};

    /**
     * A random 32-bit value, possibly negative, taken from a UUID's hashCode; copies keep the
     * source's value.
     */
    private int id;
    private String pushId;
    private String listId;
    private int brokerAccountIndex;
    private String accountName;

    private String currency;
    private String symbol;
    private String marketType;
    private ExchangeInfoItem exchangeInfo;
    private String shortForm;

    /**
     * The live operations; while this list is empty the stored-form getters fall back to the raw
     * strings below.
     */
    private final ArrayList<TradingBotOperationItem> operations = new ArrayList<>();
    /**
     * Raw stored strings as last set; they are returned only while operations is empty and are
     * never rebuilt from the operations.
     */
    private String operationsString;
    private String statusList;
    private String orderIds;
    private int currentOperation;
    private String closeOperations;

    /**
     * -1 until a status is set.
     */
    private int status = -1;
    private double creationDate;
    private double finishedDate;
    /**
     * Text flags: the is* readers treat only "true", in any case, as set, so null, "1" or "yes"
     * read as false.
     */
    private String deleted;
    private String finished;
    private String finishedByUser;
    private String paused;
    private String notifEnabled;
    private String errorMessage;
    private String botVersion;
    private String testnet;

    private String repeat;
    private String repeatWithLoss;
    private String repeatConditions;
    private int repeatLossCycles;
    private String opAgg;
    private String completedHistory;
    private double trailingTop;
    private String hedge;

    private String linkGroupId;
    private LinkGroup linkGroup;
    private String virtual;
    private boolean buyHasUsd;
    private String poolApi;
    private String poolApiKey;
    private String poolApiSecret;
    private String poolApiName;
    private String k5;
    private String k6;
    private String ph;

    /**
     * None of these fields enters the three stored strings built below.
     */
    private double contractQuantity;
    private double askPrice;
    private double bidPrice;
    private double profit;
    private int rank;
    private boolean active;
    private boolean copyEnabled;
    private boolean operationDetails;

    public TradingBotItem() {
        id = UUID.randomUUID().hashCode();
    }

    /**
     * A copy with copies of the operations. The copy keeps the stored bot's ids, so saving it
     * updates that bot; clearLinks makes it a new one.
     */
    public TradingBotItem(TradingBotItem bot, boolean copy) {
        id = bot.id;
        pushId = bot.pushId;
        listId = bot.listId;
        brokerAccountIndex = bot.brokerAccountIndex;
        accountName = bot.accountName;
        currency = bot.currency;
        symbol = bot.symbol;
        marketType = bot.marketType;
        // exchangeInfo and, further down, linkGroup are shared references, not copies.
        exchangeInfo = bot.exchangeInfo;
        shortForm = bot.shortForm;
        // The copy gets its own list of new operation objects built with the same copy flag.
        for (TradingBotOperationItem operation : bot.operations) {
            operations.add(new TradingBotOperationItem(operation, copy));
        }
        operationsString = bot.operationsString;
        statusList = bot.statusList;
        orderIds = bot.orderIds;
        currentOperation = bot.currentOperation;
        closeOperations = bot.closeOperations;
        status = bot.status;
        creationDate = bot.creationDate;
        finishedDate = bot.finishedDate;
        deleted = bot.deleted;
        finished = bot.finished;
        finishedByUser = bot.finishedByUser;
        paused = bot.paused;
        notifEnabled = bot.notifEnabled;
        errorMessage = bot.errorMessage;
        botVersion = bot.botVersion;
        testnet = bot.testnet;
        repeat = bot.repeat;
        repeatWithLoss = bot.repeatWithLoss;
        repeatConditions = bot.repeatConditions;
        repeatLossCycles = bot.repeatLossCycles;
        opAgg = bot.opAgg;
        completedHistory = bot.completedHistory;
        trailingTop = bot.trailingTop;
        hedge = bot.hedge;
        linkGroupId = bot.linkGroupId;
        linkGroup = bot.linkGroup;
        virtual = bot.virtual;
        buyHasUsd = bot.buyHasUsd;
        poolApi = bot.poolApi;
        poolApiKey = bot.poolApiKey;
        poolApiSecret = bot.poolApiSecret;
        poolApiName = bot.poolApiName;
        k5 = bot.k5;
        k6 = bot.k6;
        ph = bot.ph;
        contractQuantity = bot.contractQuantity;
        // askPrice, bidPrice, profit, rank, copyEnabled and operationDetails are not carried over
        // and keep their defaults.
        active = bot.active;
    }

    /**
     * A new bot on the given market with the template's operations.
     */
    public TradingBotItem(BotTemplateItem template, String currency, String symbol, ExchangeInfoItem exchangeInfo) {
        // this() runs first so the new bot gets its random id before anything else.
        this();
        this.currency = currency;
        this.symbol = symbol;
        this.exchangeInfo = exchangeInfo;
        // Without exchange info marketType stays null.
        if (exchangeInfo != null) marketType = exchangeInfo.getTradingMode();
        for (BotTemplateOperationItem templateOperation : template.getOperations()) {
            TradingBotOperationItem operation = new TradingBotOperationItem(templateOperation, currency, symbol);
            // Each operation also takes the bot's symbol as its market symbol, which the parsed
            // form would otherwise lack.
            operation.setMarketSymbol(symbol);
            operations.add(operation);
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Gives every operation a new order id and a waiting status, as a new bot starts.
     */
    public void assignNewIds() {
        for (TradingBotOperationItem operation : operations) {
            // Every id is replaced, even ones already set, and every status goes back to waiting.
            operation.setOrderId(newOperationId());
            operation.setStatusId(TradingBotOperationItem.STATUS_ID.WAITING_STATUS);
        }
    }

    /**
     * Keeps the ids of the operations that have one and gives the others a new one, waiting.
     */
    public void refreshOperationIds() {
        for (TradingBotOperationItem operation : operations) {
            // Null and empty both count as no id; an operation that has one keeps both its id and
            // its status.
            if (operation.getOrderId() == null || operation.getOrderId().isEmpty()) {
                operation.setOrderId(newOperationId());
                operation.setStatusId(TradingBotOperationItem.STATUS_ID.WAITING_STATUS);
            }
        }
    }

    private static String newOperationId() {
        // A UUID's text without dashes is 32 hex characters and the first 12 are kept, so
        // "123e4567-e89b-..." becomes "123e4567e89b".
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /**
     * Parsed operations carry no market symbol: they take the bot's.
     */
    public void applyMarketToOperations() {
        // setSymbol does not reach the operations, so this is needed after parsing them and after
        // any change of symbol.
        for (TradingBotOperationItem operation : operations) {
            operation.setMarketSymbol(symbol);
        }
    }

    /**
     * The result of the filled operations: sells add and buys take away price times units.
     */
    public void updateProfit() {
        double total = 0.0;
        for (TradingBotOperationItem operation : operations) {
            // Only operations whose status equals the filled status, ignoring case, count; all
            // others add nothing.
            if (TradingBotOperationItem.STATUS_ID.FILLED_STATUS.equalsIgnoreCase(operation.getStatusId())) {
                // A positive contract size stands in for the filled price. Example: a buy filled
                // for 2 units at 100 gives -200 and a sell filled for 2 at 110 gives +220, so
                // profit becomes 20.
                double price = operation.getContractSize() > 0 ? operation.getContractSize() : operation.getStatusFilledPrice();
                double value = price * operation.getAbsStatusFilledUnits();
                total += operation.isBuyOperation() ? -value : value;
            }
        }
        // profit changes only here, so getProfit returns 0 until this runs and the last computed
        // total afterwards.
        profit = total;
    }

    public double getProfit() {
        return profit;
    }

    /**
     * The completed history holds one "entryPrice/exitPrice/units" entry per completed cycle,
     * joined by "#".
     */
    public double getPreviousProfit(Context context) {
        // Example: "100/110/2#50/45/1" gives (110-100)*2 + (45-50)*1 = 15. Entries with fewer than
        // three parts are skipped, a non-numeric part throws NumberFormatException, and a null
        // history gives 0.
        double total = 0.0;
        if (completedHistory != null) {
            for (String cycle : completedHistory.split("#")) {
                String[] values = cycle.split("/");
                if (values.length >= 3) {
                    total += (Double.parseDouble(values[1]) - Double.parseDouble(values[0])) * Double.parseDouble(values[2]);
                }
            }
        }
        return total;
    }

    // ---------------------------------------------------------------- stored form

    public String getOperationsString() {
        // With no operations the raw value last set is returned, possibly null; otherwise that
        // value is ignored and the string is rebuilt, one entry per operation in list order.
        if (operations.isEmpty()) return operationsString;
        StringBuilder value = new StringBuilder();
        for (TradingBotOperationItem operation : operations) {
            if (value.length() > 0) value.append(';');
            value.append(toOperationString(operation));
        }
        return value.toString();
    }

    public void setOperationsString(String operationsString) {
        this.operationsString = operationsString;
    }

    public String getStatusList() {
        if (operations.isEmpty()) return statusList;
        StringBuilder value = new StringBuilder();
        for (TradingBotOperationItem operation : operations) {
            if (value.length() > 0) value.append(';');
            String statusId = operation.getStatusId();
            // Six slash fields per operation: status (waiting when null or empty), limit price,
            // filled units, filled price, finished date and trailing top. Filled units are read
            // from the field directly, whereas updateProfit uses getAbsStatusFilledUnits.
            value.append(statusId == null || statusId.isEmpty() ? TradingBotOperationItem.STATUS_ID.WAITING_STATUS : statusId)
                    .append('/').append(plain(operation.getStatusLimitPrice()))
                    .append('/').append(plain(operation.statusFilledUnits))
                    .append('/').append(plain(operation.getStatusFilledPrice()))
                    .append('/').append(plain(operation.getStatusFinishedDate()))
                    .append('/').append(plain(operation.getStatusTrailingTop()));
        }
        return value.toString();
    }

    public void setStatusList(String statusList) {
        this.statusList = statusList;
    }

    public String getOrderIds() {
        // Like the two getters above, the raw value is returned only while operations is empty.
        if (operations.isEmpty()) return orderIds;
        StringBuilder value = new StringBuilder();
        for (TradingBotOperationItem operation : operations) {
            if (value.length() > 0) value.append(';');
            String orderId = operation.getOrderId();
            // A missing id is filled with a fresh one in the string only, without being stored on
            // the operation, so each call writes a different id for it.
            value.append(orderId == null || orderId.isEmpty() ? newOperationId() : orderId);
        }
        return value.toString();
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    /**
     * The form TradingBotOperationItem(String, String, String) reads: "code/currency_market/price/
     * units/multiplier/trigger/comparator/stopOffset/total/modifier/leverage/early/topRange/
     * concurrent/close", a relative price or trigger as "XX:signedOffset:A|B" and relative units as
     * "XX:percentage:operationIndex".
     */
    static String toOperationString(TradingBotOperationItem operation) {
        // With no price reference object the current-bid id is written.
        String reference = operation.getDynPriceReference() == null ? TradingBotOperationItem.PRICE_CHANGE_REFERENCE.CURRENT_BID_ID
                : operation.getDynPriceReferenceId();
        // Dynamic prices write base, signed offset and reference: a zero price with offset -1.5
        // writes "XX:-1.5:" followed by the reference. The trigger always uses the "XX" base.
        String price = operation.isDynamicPrices()
                ? base(operation.getPrice()) + ":" + plain(operation.getSignedDynPriceOffset()) + ":" + reference
                : plain(operation.getPrice());
        String trigger = operation.isDynamicPrices()
                ? "XX:" + plain(operation.getSignedDynTriggerPriceOffset()) + ":" + reference
                : plain(operation.getStopPrice());
        // Example: zero units at 50 percent of operation 2 write "XX:50:2".
        String units = operation.isDynamicUnits()
                ? base(operation.getUnits()) + ":" + plain(operation.getDynUnitsPerc()) + ":" + operation.getDynUnitsReference()
                : plain(operation.getUnits());
        // Fields are written in a fixed order; a null or empty modifier or concurrent operation
        // writes "N" and a null or empty leverage writes "0".
        return OPERATION_CODES[operation.getOperationType()]
                + "/" + operation.getTradingMarket() + "_" + operation.getMarket()
                + "/" + price
                + "/" + units
                + "/" + plain(operation.getMultiplier())
                + "/" + trigger
                + "/" + operation.getComparatorSymbol()
                + "/" + plain(operation.getStopOffset())
                + "/" + plain(operation.getTotal())
                + "/" + (operation.getCustomModifier() == null || operation.getCustomModifier().isEmpty() ? "N" : operation.getCustomModifier())
                + "/" + (operation.getLeverage() == null || operation.getLeverage().isEmpty() ? "0" : operation.getLeverage())
                + "/" + (operation.isEarlyStopLimitOrders() ? "ESL" : "N")
                + "/" + plain(operation.getTopRangePrice())
                + "/" + (operation.getConcurrentOperation() == null || operation.getConcurrentOperation().isEmpty() ? "N" : operation.getConcurrentOperation())
                + "/" + (operation.isClose() ? "C" : "N");
    }

    private static String base(double value) {
        // Zero writes "XX", any other value its plain decimal form.
        return value == 0 ? "XX" : plain(value);
    }

    private static String plain(double value) {
        // BigDecimal.valueOf goes through the double's shortest text, so 2.50 writes "2.5", 100.0
        // writes "100" and 1e-7 writes "0.0000001"; NaN or an infinite value throws
        // NumberFormatException.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    // ---------------------------------------------------------------- market

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getMarketName() {
        // The market name is the symbol itself.
        return symbol;
    }

    public String getMarketType() {
        return marketType;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public ExchangeInfoItem getExchangeInfo() {
        return exchangeInfo;
    }

    public void setExchangeInfo(ExchangeInfoItem exchangeInfo) {
        this.exchangeInfo = exchangeInfo;
    }

    public String getExchange() {
        // Always "BMX", whatever the market.
        return "BMX";
    }

    public void setShortForm(String shortForm) {
        this.shortForm = shortForm;
    }

    public double getContractQuantity() {
        return contractQuantity;
    }

    public void setContractQuantity(double contractQuantity) {
        this.contractQuantity = contractQuantity;
    }

    public double getAskPrice() {
        return askPrice;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    /**
     * The market's prices when the bot was made.
     */
    public void setMarketPrices(double askPrice, double bidPrice) {
        this.askPrice = askPrice;
        this.bidPrice = bidPrice;
    }

    // ---------------------------------------------------------------- operations

    public ArrayList<TradingBotOperationItem> getOperations() {
        return operations;
    }

    public TradingBotOperationItem getFirstOperation() {
        // Null when no operations are loaded.
        return operations.isEmpty() ? null : operations.get(0);
    }

    public int getCurrentOperation() {
        return currentOperation;
    }

    public int getCurrentOperationIndex() {
        // Same value as getCurrentOperation.
        return currentOperation;
    }

    public void setCurrentOperation(int currentOperation) {
        this.currentOperation = currentOperation;
    }

    public String getCloseOperations() {
        return closeOperations;
    }

    /**
     * The leverage the operations carry, 0 on markets without one.
     */
    public double getLeverage() {
        // The first operation whose leverage parses to a positive number decides. Example:
        // leverages "0", "abc", "5" give 5; null or non-numeric text throws inside parseDouble and
        // is skipped.
        for (TradingBotOperationItem operation : operations) {
            try {
                double leverage = Double.parseDouble(operation.getLeverage());
                if (leverage > 0) return leverage;
            } catch (Exception e) {
                // no leverage on this operation
            }
        }
        return 0.0;
    }

    public boolean hasOperationDetails() {
        return operationDetails;
    }

    public void setOperationDetails(boolean operationDetails) {
        this.operationDetails = operationDetails;
    }

    /**
     * With premium's "buy has USD", the first buy and sell take a share of the balance.
     */
    public boolean useBuyBalancePercentage() {
        // Both balance-percentage checks read the same buyHasUsd flag.
        return buyHasUsd;
    }

    public boolean useSellBalancePercentage() {
        return buyHasUsd;
    }

    public void setBuyHasUsd(boolean buyHasUsd) {
        this.buyHasUsd = buyHasUsd;
    }

    // ---------------------------------------------------------------- state

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    /**
     * A bot made for several accounts at once: its copies share the list id.
     */
    public boolean isListBot() {
        // Null and empty both mean the bot is not part of a list.
        return listId != null && !listId.isEmpty();
    }

    public int getBrokerAccountIndex() {
        return brokerAccountIndex;
    }

    public void setBrokerAccountIndex(int brokerAccountIndex) {
        this.brokerAccountIndex = brokerAccountIndex;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(double creationDate) {
        this.creationDate = creationDate;
    }

    public double getStartTime() {
        return creationDate;
    }

    public double getEndTime() {
        return finishedDate;
    }

    public void setFinishedDate(double finishedDate) {
        this.finishedDate = finishedDate;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return "true".equalsIgnoreCase(deleted);
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return "true".equalsIgnoreCase(finished);
    }

    public String getFinishedByUser() {
        return finishedByUser;
    }

    public void setFinishedByUser(String finishedByUser) {
        this.finishedByUser = finishedByUser;
    }

    public String getPaused() {
        return paused;
    }

    public void setPaused(String paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return "true".equalsIgnoreCase(paused);
    }

    public void setEnabled(boolean enabled) {
        // The flag is stored inverted: enabled true writes paused "false".
        paused = enabled ? "false" : "true";
    }

    public void setEnabledText(String enabled) {
        // Only "false" in any case pauses the bot; any other text, null included, stores paused
        // "false".
        paused = "false".equalsIgnoreCase(enabled) ? "true" : "false";
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getNotifEnabled() {
        return notifEnabled;
    }

    public void setNotifEnabled(String notifEnabled) {
        this.notifEnabled = notifEnabled;
    }

    public boolean isNotifEnabled() {
        // Accepts "1" as well as "true" in any case, unlike the other text flags.
        return "1".equals(notifEnabled) || "true".equalsIgnoreCase(notifEnabled);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setBotVersion(String botVersion) {
        this.botVersion = botVersion;
    }

    public void setTestnet(String testnet) {
        this.testnet = testnet;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public boolean isRepeat() {
        return "true".equalsIgnoreCase(repeat);
    }

    public String getRepeatWithLoss() {
        return repeatWithLoss;
    }

    public void setRepeatWithLoss(String repeatWithLoss) {
        this.repeatWithLoss = repeatWithLoss;
    }

    public String getRepeatConditions() {
        return repeatConditions;
    }

    public void setRepeatConditions(String repeatConditions) {
        this.repeatConditions = repeatConditions;
    }

    public int getRepeatLossCycles() {
        return repeatLossCycles;
    }

    public void setRepeatLossCycles(int repeatLossCycles) {
        this.repeatLossCycles = repeatLossCycles;
    }

    public String getOpAgg() {
        return opAgg;
    }

    public void setOpAgg(String opAgg) {
        this.opAgg = opAgg;
    }

    public String getCompletedHistory() {
        return completedHistory;
    }

    public void setCompletedHistory(String completedHistory) {
        this.completedHistory = completedHistory;
    }

    public double getTrailingTop() {
        return trailingTop;
    }

    public void setTrailingTop(Double trailingTop) {
        // Unboxing means a null argument throws NullPointerException.
        this.trailingTop = trailingTop;
    }

    public String getHedge() {
        return hedge;
    }

    public void setHedge(String hedge) {
        this.hedge = hedge;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public boolean isCopyEnabled() {
        return copyEnabled;
    }

    public void setCopyEnabled(boolean copyEnabled) {
        this.copyEnabled = copyEnabled;
    }

    // ---------------------------------------------------------------- links, accounts, keys

    public String getLinkGroupId() {
        return linkGroupId;
    }

    public void setLinkGroupId(String linkGroupId) {
        this.linkGroupId = linkGroupId;
    }

    public LinkGroup getLinkGroup() {
        return linkGroup;
    }

    /**
     * Makes the bot a new one: no stored entry, list or signal group.
     */
    public void clearLinks() {
        // The int id and the operations' order ids and statuses are left as they were.
        pushId = null;
        listId = null;
        linkGroupId = null;
        linkGroup = null;
    }

    public String getVirtual() {
        return virtual;
    }

    public void setVirtual(String virtual) {
        this.virtual = virtual;
    }

    public boolean isVirtual() {
        return "true".equalsIgnoreCase(virtual);
    }

    public boolean isExchangeMode() {
        // Same test as isVirtual.
        return isVirtual();
    }

    public void setPoolApi(String poolApi) {
        this.poolApi = poolApi;
    }

    public void setPoolApiKeys(String poolApiKey, String poolApiSecret) {
        // Key and secret are always set together.
        this.poolApiKey = poolApiKey;
        this.poolApiSecret = poolApiSecret;
    }

    public void setPoolApiName(String poolApiName) {
        this.poolApiName = poolApiName;
    }

    public String getK5() {
        return k5;
    }

    public void setK5(String k5) {
        this.k5 = k5;
    }

    public String getK6() {
        return k6;
    }

    public void setK6(String k6) {
        this.k6 = k6;
    }

    public String getPh() {
        return ph;
    }
}
