package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderSubType;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTOrderType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.util.AppUtils;
import app.util.StringResolver;
import app.util.TradingConstants;

/**
 * Symbol metadata for one trading mode: precision, limits, leverage steps, order types, contract
 * details and the currencies used for display. getSymbolKey, getFiatQuoteKey and
 * getFiatExchangeKey combine a name with tradingMode, so the same symbol under two modes counts as
 * two items.
 */
public class ExchangeInfoItem implements Cloneable {
    //Indicates in which trading market the symbol can be traded
    String tradingMarket = "";
    //Indicates to which trading market the symbol belongs (IE BTC_ETC belongs to the BTC market)
    String market = "";
    //Indicates how many decimals amounts need to have
    int allowedDecimals = 0;
    //Indicates how many decimals prices can have
    int allowedPriceDecimals = 0;
    /**
     * Price decimals taken from the tick, kept apart from allowedPriceDecimals. Each has its own
     * setter and getter.
     */
    int allowedPriceDecimalsTick = 0;
    //Indicates how many decimals positions can have
    double allowedAmountLot = 0;
    //Minimum trade amount
    String minTrade = "";
    String minPrice = "";
    String minUnits = "";
    //Lot size
    double lotSize = 0;
    //Pair name, for instance: BTC-USD
    String pairName = "";
    //Contains the various leverage steps available to our account when buying the asset
    ArrayList<String> buyLeverage = new ArrayList<>();
    //Contains the various leverage steps available to our account when betting against the asset
    ArrayList<String> sellLeverage = new ArrayList<>();
    //Maximum level of leverage available in the symbol
    double maxLeverage = 0;
    //Tick size
    double tickSize = 0;
    //Indicates if margin trading is allowed
    private boolean isMarginTradingAllowed = false;
    //Indicates if isolated margin trading is allowed
    private boolean isIsoMarginTradingAllowed = false;
    //Contains the different types of orders available for symbol and account
    ArrayList<String> orderTypes = new ArrayList<>();
    /**
     * Typed order types, kept alongside the plain strings in orderTypes. getNewOrderTypeNames
     * turns these into labels. Each type's getType() is the key into newOrderSubTypes.
     */
    ArrayList<KTOrderType> newOrderTypes = new ArrayList<>();
    //Contains the different types of order subtypes available for each order type and symbol
    HashMap<TradingConstants.OrderType, ArrayList<KTOrderSubType>> newOrderSubTypes = new HashMap<>();
    //Indicates if trailing stop orders are available on this symbol
    boolean trailingStopAvailable = false;
    //Defines, in basis points, the default parameter for the percentage by which the callback price of a trailing stop order will be increased/decreased.
    int trailingStopPercIncrBIPs = 10;
    //Instrument id
    String instrumentId = "";
    //Contract Val
    String contractVal = "";
    //Contract size. This is a multiplier for the size
    double contractSize = 0.0;
    //Contract currency. The contract size is in this currency.
    String contractCurrency = "";
    //Pair
    String pair = "";
    //Symbol (for instance BTC_USDT)
    String symbol = "";
    /**
     * Has no initializer, so it stays 0 until copyFrom fills it. No setter is declared in this
     * class.
     */
    long expireDate;
    //Currency in which balances and profit/loss are measured in margin, exchange and futures trades
    String settleCurrency = "";
    //Currency to which the price of the selected pair is applied (USDT in BNBUSDT)
    String quoteCurrency = "";
    //Currency managed by the selected pair (BNB in BNBUSDT)
    String baseCurrency = "";
    //Taker fee
    double takerFee = 0.0;
    /**
     * Pretty names for display. getDisplayMarket and getTradingMarketLabel ignore them when
     * titleIsSymbol is true.
     */
    String prettyTradingMarket = "";
    String prettyMarket = "";
    String marketTag = "";
    String marketShortTag = "";
    String currencyName = "";
    //URL to the icon of the base currency
    String coinIcon = "";
    //Indicates if the symbol is on user's favorites
    boolean isFavorite = false;
    /**
     * Only affects getPnlQuoteCurrency, and only when isInverse is false and quoteQuantoCurrency
     * is not empty.
     */
    boolean isQuanto = false;
    String rootSymbol = "";
    //Maintenance margin
    double maintMargin = 0.0;
    //Funding rate
    double fundingRate = 0.0;
    //Funding date. Text version
    String fundingDate = "";
    //Funding date. TS version
    long fundingDateTS = 0;
    //Multiplier
    double multiplier = 0.0;
    //Mark price. Price used to trigger liquidations and calculate PnL on Futures markets
    double markPrice = 0.0;
    //Ask price
    double askPrice = 0.0;
    //Bid price
    double bidPrice = 0.0;
    //Actual last price of the symbol
    double lastPrice = 0.0;
    //Multiplier from underlying units to position units
    double underlyingToPositionMultiplier = 0.0;
    //Titles of positions, will be symbols instead pretty fiat pairs
    boolean titleIsSymbol = false;
    boolean showSettleCurrencyIcon = false;
    //Underlying currency of the contract
    String underlying = "";
    //Minimum quantity allowed on orders
    double minAmount = 0;
    //Used on inverse USDT perpetual futures
    boolean isInversePerpetual = false;
    //Used on USDT perpetual
    boolean isUSDTPerpetual = false;
    //Used on inverse USDT futures
    boolean isInverseFutures = false;
    //Used on inverse perpetuals
    boolean isInverse = false;
    //Quote currency 'precision'
    double quotePrecision = 0.0;
    String marketPrettySymbol = "";
    String tradingMarketPrettySymbol = "";
    //EXCHANGE, MARGIN, FUTURES, FUT_COIN_M...
    String tradingMode = "EXCHANGE";
    /**
     * Has a getter but no setter in this class. copyFrom is the only place here that assigns it.
     */
    String symbolAux = "";

    //Fiat symbols related to this symbol
    String fiatQuoteSymbol = "", fiatBaseSymbol = "", fiatExchangeSymbol = "";
    //To know if we should use the Fiat Quote or the inverse
    boolean fiatQuoteSymbolInverted = false, fiatBaseSymbolInverted = false, fiatExchangeSymbolInverted = false;

    //To know if this is not retrieved back by the exchange
    boolean notAvailableInExchange = false;

    //Currency in which PnL is quoted for quanto symbols
    String quoteQuantoCurrency = "";

    //To know if this symbol is available for UseScalping
    boolean notAvailableForScalping = false;

    public double getMarkPrice() {
        return markPrice;
    }

    public boolean isExchangeMode() {
        // The comparison ignores case. A null mode counts as not exchange mode.
        if (tradingMode != null && tradingMode.equalsIgnoreCase("EXCHANGE")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes by the caller show up here.
     */
    public void setSellLeverage(ArrayList sellLeverage) {
        this.sellLeverage = sellLeverage;
    }

    public String getMarket() {
        return market;
    }

    public boolean isTitleIsSymbol() {
        return titleIsSymbol;
    }

    public void setSettleCurrency(String settleCurrency) {
        this.settleCurrency = settleCurrency;
    }

    public String getMarketPrettySymbol() {
        return marketPrettySymbol;
    }

    public boolean isTrailingStopAvailable() {
        return trailingStopAvailable;
    }

    public void setShowSettleCurrencyIcon(boolean showSettleCurrencyIcon) {
        this.showSettleCurrencyIcon = showSettleCurrencyIcon;
    }

    public String getMarketShortTag() {
        return marketShortTag;
    }

    public boolean isUsdtPerpetual() {
        return isUSDTPerpetual;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getMarketTag() {
        return marketTag;
    }

    public boolean isUnitsAreContracts() {
        return unitsAreContracts;
    }

    public void setTakerFee(double takerFee) {
        this.takerFee = takerFee;
    }

    /**
     * With titleIsSymbol set, the raw symbol (e.g. BTC_USDT) is shown instead of the pretty market
     * name.
     */
    public String getDisplayMarket() {
        return isTitleIsSymbol() ? symbol : prettyMarket;
    }

    /**
     * True for an item that names a market, false for the empty placeholder.
     */
    public boolean isMarketSelected() {
        return symbol != null && !symbol.isEmpty();
    }

    public boolean isQuoteCurrencyKnown(){
        return AppUtils.isKnownFiatCode(quoteCurrency);
    }

    public boolean hasSettlementCurrency() {
        return settleCurrency != null && !settleCurrency.isEmpty();
    }

    /** Whether the market settles in its own coin (coin-margined). */
    public boolean isCoinSettled() {
        return hasSettlementCurrency() && settleCurrency.equalsIgnoreCase(baseCurrency);
    }

    public void setTickSize(double tickSize) {
        this.tickSize = tickSize;
    }

    public double getMaxLeverage() {
        return maxLeverage;
    }

    public void setAllowedAmountLot(double allowedAmountLot) {
        this.allowedAmountLot = allowedAmountLot;
    }

    public void setTitleIsSymbol(boolean titleIsSymbol) {
        this.titleIsSymbol = titleIsSymbol;
    }

    //Indicates which limits does the symbol have in terms of price
    public String getMinPrice() {
        return minPrice;
    }

    public void setAllowedDecimals(int allowedDecimals) {
        this.allowedDecimals = allowedDecimals;
    }

    public void setTradingMarket(String tradingMarket) {
        this.tradingMarket = tradingMarket;
    }

    //Gets the minimum trade of the currency
    public String getMinTrade() {
        return minTrade;
    }

    public void setAllowedPriceDecimals(int allowedPriceDecimals) {
        this.allowedPriceDecimals = allowedPriceDecimals;
    }

    public void setTradingMarketPrettySymbol(String tradingMarketPrettySymbol) {
        this.tradingMarketPrettySymbol = tradingMarketPrettySymbol;
    }

    public String getMinUnits() {
        return minUnits;
    }

    public void setAllowedPriceDecimalsTick(int allowedPriceDecimalsTick) {
        this.allowedPriceDecimalsTick = allowedPriceDecimalsTick;
    }

    public void setTradingMode(String tradingMode) {
        this.tradingMode = tradingMode;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public void setAskPrice(double askPrice) {
        this.askPrice = askPrice;
    }

    public void setUnderlying(String underlying) {
        this.underlying = underlying;
    }

    /**
     * Returns null when the type has no entry. Callers must check before iterating.
     */
    public ArrayList<KTOrderSubType> getOrderSubTypes(TradingConstants.OrderType orderType) {
        return newOrderSubTypes.get(orderType);
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public void setUnderlyingToPositionMultiplier(double underlyingToPositionMultiplier) {
        this.underlyingToPositionMultiplier = underlyingToPositionMultiplier;
    }

    /**
     * Returns the live internal list. Changes made by the caller alter this item.
     */
    public ArrayList<KTOrderType> getNewOrderTypes() {
        return newOrderTypes;
    }

    public void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
    }

    //Indicates whether order units are contracts
    public void setUnitsAreContracts(boolean unitsAreContracts) {
        // Takes precedence in getOrderSizeUnit: when true, sizes show the localized contracts
        // label whatever the currencies are.
        this.unitsAreContracts = unitsAreContracts;
    }
    /**
     * Starts false, so order sizes show a currency until the exchange says units are contracts.
     */
    boolean unitsAreContracts = false;

    /**
     * Never returns null. It gives an empty list when the map, the entry or the entry's list is
     * missing. Labels keep the stored order.
     */
    public ArrayList<String> getOrderSubTypeNames(KTOrderType orderType) {
        ArrayList<String> orderSubTypesNames = new ArrayList<>();
        if(newOrderSubTypes != null) {
            // The map is keyed by the plain order type, so the typed object is turned into its key
            // first.
            ArrayList<KTOrderSubType> myOrderSubTypes = newOrderSubTypes.get(orderType.getType());
            if (myOrderSubTypes != null && !myOrderSubTypes.isEmpty()) {
                for (KTOrderSubType aNewOrderSubTypes : myOrderSubTypes) {
                    orderSubTypesNames.add(aNewOrderSubTypes.getLabel());
                }
            }
        }
        return orderSubTypesNames;
    }

    /**
     * Keeps a reference to the caller's list, as setSellLeverage does.
     */
    public void setBuyLeverage(ArrayList buyLeverage) {
        this.buyLeverage = buyLeverage;
    }

    public boolean hasTrailingStopSubTypes(){
        ArrayList<KTOrderSubType> trailingStopSubOrders = newOrderSubTypes.get(TradingConstants.OrderType.TRAILING_STOP);
        // Needs at least two subtypes. A single trailing-stop subtype counts as none, since there
        // is nothing to choose between.
        if(trailingStopSubOrders != null && trailingStopSubOrders.size() > 1){
            return true;
        }else{
            return false;
        }
    }

    //Returns the different types of orders available for symbol and account
    public ArrayList getOrderTypes() {
        return orderTypes;
    }

    public void setCoinIcon(String coinIcon) {
        this.coinIcon = coinIcon;
    }

    public ArrayList getNewOrderTypeNames(){
        ArrayList orderTypesNames = new ArrayList();
        // Returns an empty list rather than null when no order types are set.
        if( newOrderTypes != null ) {
            for (KTOrderType aNewOrderTypes : newOrderTypes) {
                orderTypesNames.add(aNewOrderTypes.getLabel());
            }
        }
        return orderTypesNames;
    }

    public void setContractCurrency(String contractCurrency) {
        this.contractCurrency = contractCurrency;
    }

    public String getPairName() {
        return pairName;
    }

    public void setContractSize(double contractSize) {
        this.contractSize = contractSize;
    }

    public String getPrettyMarket() {
        return prettyMarket;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getPrettyTradingMarket() {
        return prettyTradingMarket;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Currency for profit/loss. isInverse wins over isQuanto. A quanto symbol only uses
     * quoteQuantoCurrency when that is not empty, else it falls back to quoteCurrency.
     */
    public String getPnlQuoteCurrency(){
        String pnlQuoteCurrency = "";
        if( isInverse ) {
            pnlQuoteCurrency = quoteCurrency;
        }else{
            if( isQuanto && AppUtils.isNotEmpty(quoteQuantoCurrency) ){
                pnlQuoteCurrency = quoteQuantoCurrency;
            }else {
                pnlQuoteCurrency = quoteCurrency;
            }
        }
        return pnlQuoteCurrency;
    }

    public void setFiatBaseSymbol(String fiatBaseSymbol) {
        this.fiatBaseSymbol = fiatBaseSymbol;
    }

    public String getQuoteCurrency() {
        return quoteCurrency;
    }

    public void setFiatBaseSymbolInverted(boolean fiatBaseSymbolInverted) {
        this.fiatBaseSymbolInverted = fiatBaseSymbolInverted;
    }

    public String getRootSymbol() {
        return rootSymbol;
    }

    public void setFiatExchangeSymbol(String fiatExchangeSymbol) {
        this.fiatExchangeSymbol = fiatExchangeSymbol;
    }

    public ArrayList getSellLeverage() {
        return sellLeverage;
    }

    public void setFiatExchangeSymbolInverted(boolean fiatExchangeSymbolInverted) {
        this.fiatExchangeSymbolInverted = fiatExchangeSymbolInverted;
    }

    public String getSettleCurrency() {
        return settleCurrency;
    }

    public void setFiatQuoteSymbol(String fiatQuoteSymbol) {
        this.fiatQuoteSymbol = fiatQuoteSymbol;
    }

    //Returns the settle currency for display purposes. For instance, if 'settleCurrency' is BTC
    //it shows BTC. If settleCurrency is empty, it shows baseCurrency or quoteCurrency depending on isInverse
    public String getDisplaySettleCurrency(){
        String displaySettleCurrency = "";
        if( AppUtils.isNotEmpty(settleCurrency) ){
            displaySettleCurrency = settleCurrency.toUpperCase();
        }else{
            if( isInverse ){
                displaySettleCurrency = baseCurrency;
            }else{
                displaySettleCurrency = quoteCurrency;
            }
        }
        return displaySettleCurrency;
    }

    public void setFiatQuoteSymbolInverted(boolean fiatQuoteSymbolInverted) {
        this.fiatQuoteSymbolInverted = fiatQuoteSymbolInverted;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setFundingDateTS(long fundingDateTS) {
        this.fundingDateTS = fundingDateTS;
    }

    /**
     * Matches when symbol and trading mode are equal, ignoring case. An argument with a null or
     * empty symbol or mode never matches. Any exception is taken as no match.
     */
    public boolean isSameSymbolAndMode( ExchangeInfoItem auxSymbol ){
        try {
            if (auxSymbol == null) {
                return false;
            } else if (auxSymbol.getSymbol() == null || auxSymbol.getSymbol().isEmpty() ||
                    auxSymbol.getTradingMode() == null || auxSymbol.getTradingMode().isEmpty()) {
                return false;
            } else if (!auxSymbol.getSymbol().equalsIgnoreCase(symbol)) {
                return false;
            } else if (!auxSymbol.getTradingMode().equalsIgnoreCase(tradingMode)) {
                return false;
            } else {
                return true;
            }
        }catch (Exception e){
            return false;
        }
    }

    public String getSymbolAux() {
        return symbolAux;
    }

    public void setFundingRate(double fundingRate) {
        this.fundingRate = fundingRate;
    }

    //Indicates if the symbol can be traded in multiple decimals
    public double getAllowedAmountLot() {
        return allowedAmountLot;
    }

    public double getTakerFee() {
        return takerFee;
    }

    public void setInverse(boolean inverse) {
        isInverse = inverse;
    }

    public int getAllowedDecimals() {
        return allowedDecimals;
    }

    //Gets the symbol's price step, so we know how much we will need to decrease/increase a buy/sell order.
    public double getTickSize() {
        return tickSize;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    /**
     * Object.clone is shallow: the copy shares the leverage lists, order type lists and subtype
     * map with this item. Use copyFrom for separate lists.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    //Indicates how many decimals we should display in prices
    public int getAllowedPriceDecimals() {
        return allowedPriceDecimals;
    }

    /**
     * Always the same value as getPnlQuoteCurrency.
     */
    public String getQuoteCurrencyForDisplay() {
        String displayQuoteCurrency = getPnlQuoteCurrency();
        return displayQuoteCurrency;
    }

    public void setLotSize(double lotSize) {
        this.lotSize = lotSize;
    }

    //Indicates how many decimals we should display in prices
    public int getAllowedPriceDecimalsTick() {
        return allowedPriceDecimalsTick;
    }

    public String getTradingMarket() {
        return tradingMarket;
    }

    public void setMaintMargin(double maintMargin) {
        this.maintMargin = maintMargin;
    }

    /**
     * The isQuanto branches give the same result, so this is baseCurrency for inverse symbols and
     * quoteCurrency otherwise. getOrderSizeUnit uses the opposite mapping.
     */
    public String getSizeCurrency(){
        String currency = "";
        if( isInverse ){
            currency = baseCurrency;
        }else{
            if( isQuanto ){
                currency = quoteCurrency;
            }else{
                currency = quoteCurrency;
            }
        }
        return currency;
    }

    public String getTradingMarketPrettySymbol() {
        return tradingMarketPrettySymbol;
    }

    public void setMarkPrice(double markPrice) {
        this.markPrice = markPrice;
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    /**
     * Empty when titleIsSymbol is set, so no market label sits next to a raw symbol title.
     */
    public String getTradingMarketLabel() {
        return isTitleIsSymbol() ? "" : prettyTradingMarket;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public ArrayList getBuyLeverage() {
        return buyLeverage;
    }

    public String getTradingMode() {
        return tradingMode;
    }

    public void setMarketPrettySymbol(String marketPrettySymbol) {
        this.marketPrettySymbol = marketPrettySymbol;
    }

    public String getCoinIcon() {
        return coinIcon;
    }

    public String getUnderlying() {
        return underlying;
    }

    public void setMarketShortTag(String marketShortTag) {
        this.marketShortTag = marketShortTag;
    }

    public String getContractCurrency() {
        return contractCurrency;
    }

    public double getUnderlyingToPositionMultiplier() {
        return underlyingToPositionMultiplier;
    }

    public void setMarketTag(String marketTag) {
        this.marketTag = marketTag;
    }

    public double getContractSize() {
        return contractSize;
    }

    /**
     * Contracts take precedence. Otherwise inverse symbols are sized in quoteCurrency and the rest
     * in baseCurrency (e.g. BNB for BNBUSDT).
     */
    public String getOrderSizeUnit(){
        String orderSizeUnit = "";
        if( unitsAreContracts ){
            orderSizeUnit = StringResolver.INSTANCE.getString( R.string.contracts_short );
        }else{
            if( isInverse ) {
                orderSizeUnit = quoteCurrency;
            }else{
                orderSizeUnit = baseCurrency;
            }
        }
        return orderSizeUnit;
    }

    public void setMaxLeverage(double maxLeverage) {
        this.maxLeverage = maxLeverage;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    /**
     * Copies auxItem's fields into this item and returns this for chaining. A null auxItem leaves
     * everything unchanged. The five collections are rebuilt as new containers, but the subtype
     * lists inside newOrderSubTypes stay shared with auxItem. Fields not assigned below keep this
     * item's own values: unitsAreContracts, fundingDateTS, the three fiat inverted flags,
     * notAvailableInExchange, notAvailableForScalping and quoteQuantoCurrency.
     */
    public ExchangeInfoItem copyFrom(ExchangeInfoItem auxItem){
        if( auxItem != null ){
            tradingMarket = auxItem.tradingMarket;
            market = auxItem.market;
            allowedDecimals = auxItem.allowedDecimals;
            allowedPriceDecimals = auxItem.allowedPriceDecimals;
            allowedPriceDecimalsTick = auxItem.allowedPriceDecimalsTick;
            allowedAmountLot = auxItem.allowedAmountLot;
            minTrade = auxItem.minTrade;
            minPrice = auxItem.minPrice;
            minUnits = auxItem.minUnits;
            lotSize = auxItem.lotSize;
            pairName = auxItem.pairName;
            // A fresh list, so later edits to either item's leverage steps do not leak into the
            // other.
            buyLeverage = new ArrayList();
            buyLeverage.addAll(auxItem.buyLeverage);
            sellLeverage = new ArrayList();
            sellLeverage.addAll(auxItem.sellLeverage);
            maxLeverage = auxItem.maxLeverage;
            tickSize = auxItem.tickSize;
            isMarginTradingAllowed = auxItem.isMarginTradingAllowed;
            isIsoMarginTradingAllowed = auxItem.isIsoMarginTradingAllowed;
            orderTypes = new ArrayList();
            orderTypes.addAll(auxItem.orderTypes);
            newOrderTypes = new ArrayList();
            newOrderTypes.addAll(auxItem.newOrderTypes);
            // putAll copies the entries, not the lists they point to.
            newOrderSubTypes = new HashMap();
            newOrderSubTypes.putAll(auxItem.newOrderSubTypes);
            trailingStopAvailable = auxItem.trailingStopAvailable;
            trailingStopPercIncrBIPs = auxItem.trailingStopPercIncrBIPs;
            instrumentId = auxItem.instrumentId;
            contractVal = auxItem.contractVal;
            contractSize = auxItem.contractSize;
            contractCurrency = auxItem.contractCurrency;
            isInverse = auxItem.isInverse;
            pair = auxItem.pair;
            symbol = auxItem.symbol;
            expireDate = auxItem.expireDate;
            settleCurrency = auxItem.settleCurrency;
            quoteCurrency = auxItem.quoteCurrency;
            baseCurrency = auxItem.baseCurrency;
            takerFee = auxItem.takerFee;
            prettyTradingMarket = auxItem.prettyTradingMarket;
            prettyMarket = auxItem.prettyMarket;
            marketTag = auxItem.marketTag;
            marketShortTag = auxItem.marketShortTag;
            currencyName = auxItem.currencyName;
            coinIcon = auxItem.coinIcon;
            isFavorite = auxItem.isFavorite;
            isQuanto = auxItem.isQuanto;
            rootSymbol = auxItem.rootSymbol;
            maintMargin = auxItem.maintMargin;
            fundingRate = auxItem.fundingRate;
            fundingDate = auxItem.fundingDate;
            multiplier = auxItem.multiplier;
            markPrice = auxItem.markPrice;
            askPrice = auxItem.askPrice;
            bidPrice = auxItem.bidPrice;
            lastPrice = auxItem.lastPrice;
            underlyingToPositionMultiplier = auxItem.underlyingToPositionMultiplier;
            titleIsSymbol = auxItem.titleIsSymbol;
            showSettleCurrencyIcon = auxItem.showSettleCurrencyIcon;
            underlying = auxItem.underlying;
            minAmount = auxItem.minAmount;
            isInversePerpetual = auxItem.isInversePerpetual;
            isUSDTPerpetual = auxItem.isUSDTPerpetual;
            isInverseFutures = auxItem.isInverseFutures;
            marketPrettySymbol = auxItem.marketPrettySymbol;
            tradingMarketPrettySymbol = auxItem.tradingMarketPrettySymbol;
            tradingMode = auxItem.tradingMode;
            symbolAux = auxItem.symbolAux;
            fiatQuoteSymbol = auxItem.fiatQuoteSymbol;
            fiatBaseSymbol = auxItem.fiatBaseSymbol;
            fiatExchangeSymbol = auxItem.fiatExchangeSymbol;
        }
        return this;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    //Will return the first subtype of an order type. Used when default subtype is not defined
    public KTOrderSubType getFirstOrderSubType(TradingConstants.OrderType orderType) {
        // Returns null when the type has no subtypes.
        KTOrderSubType firstOrderSubType = null;
        ArrayList orderSubTypes = getOrderSubTypes(orderType);
        if( orderSubTypes != null && !orderSubTypes.isEmpty() ){
            firstOrderSubType = (KTOrderSubType) orderSubTypes.get(0);
        }
        return firstOrderSubType;
    }

    /**
     * Reads the negated flag, so a new item counts as available until marked otherwise.
     */
    public boolean isAvailableInExchange() {
        return !notAvailableInExchange;
    }

    public void setMinTrade(String minTrade) {
        this.minTrade = minTrade;
    }

    public int getTrailingStopDecimals(){
        // Returns the position of the first '1' in the formatted percentage, or -1 when the text
        // has none. The default of 10 BIPs gives 0.1 %, so if that formats as "0.1" the result is
        // 2. The result depends entirely on AppUtils.formatDoubleDefault output.
        String stopIncrString = AppUtils.formatDoubleDefault( trailingStopPercIncrBIPs * 0.0001 * 100 );
        int decimals = stopIncrString.indexOf("1");
        return decimals;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    /** A market can be kept among the favourites once it is known by its symbol. */
    public boolean isFavoriteSupported() {
        return AppUtils.isNotEmpty(symbol);
    }

    public void setMinUnits(String minUnits) {
        this.minUnits = minUnits;
    }

    //Indicates, in percentage, the default parameter for the percentage by which the callback price
    // of a trailing stop order will be increased/decreased.
    public double getTrailingStopPercIncr(){
        // 1 BIP is 0.0001 of the value, and times 100 gives percent: 10 BIPs × 0.0001 × 100 = 0.1
        // %.
        return trailingStopPercIncrBIPs * 0.0001 * 100;
    }

    public boolean isFiatExchangeSymbolInverted() {
        return fiatExchangeSymbolInverted;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public boolean isFiatQuoteSymbolInverted() {
        return fiatQuoteSymbolInverted;
    }

    //This method will add values but not replace them. That's why we clear it before
    public void setOrderSubTypes(HashMap newOrderSubTypes) {
        // The existing map instance is kept and refilled, so anything holding it sees the new
        // entries. Keys must be TradingConstants.OrderType and values ArrayList, or the casts
        // throw ClassCastException after the clear, leaving the map partly filled. The lists are
        // stored by reference, not copied.
        this.newOrderSubTypes.clear();
        for (Object o : (Set<Map.Entry>)newOrderSubTypes.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            this.newOrderSubTypes.put((TradingConstants.OrderType) entry.getKey(), (ArrayList) entry.getValue());
        }
    }

    //For local storage only
    public String getFiatExchangeKey() {
        // For example, fiatExchangeSymbol "BTCEUR" in mode "EXCHANGE" gives "BTCEUR_EXCHANGE". A
        // null part turns into the text "null".
        return fiatExchangeSymbol + "_" + tradingMode;
    }

    public boolean isFuturesMode() {
        // FUT_COIN_M counts as futures too. The comparison ignores case, and a null mode gives
        // false.
        if (tradingMode != null && (tradingMode.equalsIgnoreCase("FUTURES") || tradingMode.equalsIgnoreCase("FUT_COIN_M") )) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the same list instance. The first catch only replaces a null list. A null argument
     * makes addAll throw, the exception is swallowed, and the list is left empty.
     */
    public void setNewOrderTypes(ArrayList newOrderTypes){
        try {
            this.newOrderTypes.clear();
        }catch (Exception e){
            this.newOrderTypes = new ArrayList();
        }
        try {
            this.newOrderTypes.addAll(newOrderTypes);
        }catch (Exception e){
        }
    }

    public String getFiatExchangeSymbol() {
        return fiatExchangeSymbol;
    }

    /**
     * True only for a non-null, non-empty symbol.
     */
    public boolean hasSymbol(){
        return symbol != null && !symbol.isEmpty();
    }

    public void setNotAvailableForScalping(boolean notAvailableForScalping) {
        this.notAvailableForScalping = notAvailableForScalping;
    }

    //For local storage only
    public String getFiatQuoteKey() {
        return fiatQuoteSymbol + "_" + tradingMode;
    }

    public boolean isInverse() {
        return isInverse;
    }

    public void setNotAvailableInExchange(boolean notAvailableInExchange) {
        this.notAvailableInExchange = notAvailableInExchange;
    }

    public String getFiatQuoteSymbol() {
        return fiatQuoteSymbol;
    }

    public boolean isInverseFutures() {
        return isInverseFutures;
    }

    public void setPairName(String pairName) {
        this.pairName = pairName;
    }

    public long getFundingDateTS() {
        return fundingDateTS;
    }

    public boolean isInversePerpetual() {
        return isInversePerpetual;
    }

    public void setPrettyMarket(String prettyMarket) {
        this.prettyMarket = prettyMarket;
    }

    public double getFundingRate() {
        return fundingRate;
    }

    public boolean isDefaultSymbol(){
        String defaultSymbol = getDefaultSymbol();
        // getDefaultSymbol never returns null, so calling it first avoids a null check on symbol.
        // The comparison ignores case.
        if(defaultSymbol.equalsIgnoreCase(symbol)){
            return true;
        }else{
            return false;
        }
    }

    public void setPrettyTradingMarket(String prettyTradingMarket) {
        this.prettyTradingMarket = prettyTradingMarket;
    }

    //For local storage only
    public String getSymbolKey() {
        // For example, symbol "BTCUSDT" in mode "FUTURES" gives "BTCUSDT_FUTURES". Used to keep
        // each mode's copy of a symbol separate.
        return symbol + "_" + tradingMode;
    }

    public boolean isNotAvailableForScalping() {
        return notAvailableForScalping;
    }

    public void setQuanto(boolean quanto) {
        isQuanto = quanto;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public boolean isNotAvailableInExchange() {
        return notAvailableInExchange;
    }

    public void setQuoteCurrency(String quoteCurrency) {
        this.quoteCurrency = quoteCurrency;
    }

    public double getLotSize() {
        return lotSize;
    }

    public boolean isQuanto() {
        return isQuanto;
    }

    public void setQuoteQuantoCurrency(String quoteQuantoCurrency) {
        this.quoteQuantoCurrency = quoteQuantoCurrency;
    }

    /**
     * Mode to default: MARGIN and FUT_COIN_M give "BTCUSDT", FUTURES gives "XBTUSDT", and
     * EXCHANGE, null or any other mode give "XBT_USDT". The comparisons here are case-sensitive,
     * unlike isExchangeMode and isFuturesMode.
     */
    public String getDefaultSymbol(){
        String defaultSymbol = "XBT_USDT";
        if (!"EXCHANGE".equals(tradingMode)) {
            if (!"MARGIN".equals(tradingMode)) {
                if ("FUTURES".equals(tradingMode)) {
                    return "XBTUSDT";
                }
                if (!"FUT_COIN_M".equals(tradingMode)) {
                    return defaultSymbol;
                }
            }
            defaultSymbol = "BTCUSDT";
        }
        return defaultSymbol;
    }

    public boolean isShowSettleCurrencyIcon() {
        return showSettleCurrencyIcon;
    }

    public void setRootSymbol(String rootSymbol) {
        this.rootSymbol = rootSymbol;
    }

    // The names the trading presenter reads these values under

    public int priceDecimals() {
        return getAllowedPriceDecimals();
    }

    public int amountDecimals() {
        return getAllowedDecimals();
    }

    //Price step of the steppers: the tick size
    public double priceStep() {
        return getTickSize();
    }

    //Percent step of the trailing-stop steppers
    public double percentStep() {
        return getTrailingStopPercIncr();
    }

    //Amount step: amounts are whole multiples of allowedAmountLot
    public double amountStep() {
        return getAllowedAmountLot();
    }

    public String getAmountCurrency() {
        return getOrderSizeUnit();
    }

    public String settlementCurrency() {
        return getSettleCurrency();
    }

    public String baseCurrency() {
        return getBaseCurrency();
    }

    public String baseAsset() {
        return getBaseCurrency();
    }

    public String quoteAsset() {
        return getQuoteCurrency();
    }

    public String getMarketId() {
        return getSymbol();
    }

    public boolean isFutures() {
        return isFuturesMode();
    }

    public boolean getFavorite() {
        return isFavorite();
    }

    /**
     * Buys fill the base balance and sells the quote balance (OrderFormViewModel.applyBuyBalance,
     * applySellBalance), so a balance update is matched against these currencies.
     */
    public String getBuyCurrency() {
        return baseCurrency;
    }

    public String getSellCurrency() {
        return quoteCurrency;
    }

    public ArrayList<String> getOrderTypesLabels() {
        return (ArrayList<String>) getNewOrderTypeNames();
    }

    //Set while the symbol's data is being fetched
    boolean loading = false;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    //The features of the symbol: scalping sessions run only where the symbol allows scalping
    public ExchangeInfoItem features() {
        return this;
    }

    public boolean hasSessions() {
        return !notAvailableForScalping;
    }
}
