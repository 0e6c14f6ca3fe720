/*
 * Builds the order that closes an open position. The first constructor turns an
 * OpenPositionResponse into a market order on the opposite side for the absolute position size.
 * Its limit price is fitted to the exchange's allowed price decimals and its trigger is set to
 * mark price. The second constructor copies an existing request and keeps whatever order type,
 * side and trigger that request already has. After construction, setters can change the order
 * type, quantity and prices, and isMarketOrder, isLimitOrder and getActivationPrice read the order
 * type case-insensitively to decide which price fields apply.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import java.util.ArrayList;

import app.util.AppUtils;

public class ClosePositionRequest {

    boolean autoDepositMargin;
    double availableBalance;
    boolean isHedge;
    boolean isIsolated;
    double markPrice;
    double indexPrice;
    double liquidationPrice;
    double maxRemovable;
    double creationTS;
    String currencyLong;
    double value;
    String opened;
    double profit;
    double posMargin;
    double realisedPnl;
    String realisedPnlMarket;
    String crossMargin;
    private ArrayList<OpenOrderResponse> mOpenOrders;
    double posCross;
    double unrealisedPnl;
    int unrealisedPnlDecimals;
    int positionValueDecimals;
    double quantityRemaining;
    double unrealisedRoePcnt;
    double pnlValue;
    double pnlRatio;
    int unitDecimals;
    int priceDecimals;
    boolean sizeAreContracts;
    double maintMargin;
    double marginBalance;
    double lastPrice;
    double posValue;
    double takeProfit;
    double stopLoss;
    double trailingStop;
    String orderUuid;
    String exchange;
    String tradingMarket;
    String symbol;
    /**
     * Size of the closing order. Both constructors store it as an absolute value, so a short
     * position of -3 gives 3, while setQuantity stores whatever it is given.
     */
    double quantity;
    String orderType;
    String triggerType;
    /**
     * Signed size of the position as reported, so -3 for the short above; it keeps the sign that
     * quantity drops.
     */
    double openQuantity;
    String type;
    String leverage;
    /**
     * Limit price of the closing order; setLimit stores a new value without the precision step the
     * first constructor applies.
     */
    double limit;
    double closePositionEstimatedPrice;
    double closeOrderPrice;
    String closeOrderId;
    /**
     * Side of the closing order, not of the position: a long position (response isBuy true) yields
     * false, that is, a sell.
     */
    boolean isBuy;

    double mainCoinFiatRate;
    String mainCoinSymbol;
    private ArrayList<ChartHistoryTickerItem> mHistoryTicker;
    ExchangeInfoItem infoItem;

    public ClosePositionRequest (OpenPositionResponse response) {
        // A null response leaves every field at its Java default: null strings, zero numbers and
        // false flags. As a result isMarketOrder and isLimitOrder both return false and
        // getActivationPrice returns 0.
        if (response == null) {
            return;
        }
        orderUuid           = response.getOrderUuid ();
        symbol              = response.getSymbol ();

        quantity            = Math.abs(response.getQuantity ());

        // Starts from the raw limit so that a response without an info item keeps its price
        // unchanged.
        double price        = response.getLimit ();

        infoItem            = response.getInfoItem();
        if (infoItem != null) {
            // With an info item the limit goes through AppUtils.formatPrecision with the market's
            // allowed price decimals, so the closing limit follows the precision the exchange
            // gives for that market.
            int decimals        = infoItem.getAllowedPriceDecimals();
            price               = Double.valueOf(AppUtils.formatPrecision(response.getLimit(), decimals));
        }
        limit               = price;

        exchange            = response.getExchange ();
        // The close starts as a market order whatever the position's own order type was; a limit
        // close needs setOrderType and setLimit afterwards.
        orderType           = "Market";
        tradingMarket       = response.getTradingMarket ();

        type                = response.getType ();
        leverage            = response.getLeverage ();
        // Закрытие позиции - ордер в обратную сторону
        isBuy               = !response.isBuy ();
        currencyLong        = response.getCurrencyLong ();
        takeProfit          = response.getTakeProfit ();
        stopLoss            = response.getStopLoss ();
        trailingStop        = response.getTrailingStop ();

        openQuantity        = response.getQuantity ();

        // The trigger type is fixed to mark price here regardless of the response, whereas the
        // copy constructor keeps whatever value the source has.
        triggerType         = "MARK_PRICE";
        isHedge             = response.isHedge ();
    }

    public ClosePositionRequest (ClosePositionRequest request) {
        // Copying from null likewise leaves every field at its default.
        if (request == null) {
            return;
        }
        orderUuid           = request.getOrderUuid ();
        symbol              = request.getSymbol ();

        // Math.abs is applied again, so a negative quantity put on the source through setQuantity
        // becomes positive in the copy.
        quantity            = Math.abs(request.getQuantity());

        // The limit is copied as is, and infoItem is not copied, so no precision adjustment can
        // happen for the copy.
        limit               = request.getLimit ();

        exchange            = request.getExchange ();
        // Order type, side and trigger come from the source, so a request already switched to
        // Limit stays Limit. Fields outside this list, such as markPrice,
        // closePositionEstimatedPrice, the main-coin fields and unrealisedPnl, start at their
        // defaults in the copy.
        orderType           = request.getOrderType ();
        tradingMarket       = request.getTradingMarket ();

        type                = request.getType ();
        leverage            = request.getLeverage ();
        isBuy               = request.isBuy ();
        currencyLong        = request.getCurrencyLong ();
        takeProfit          = request.getTakeProfit ();
        stopLoss            = request.getStopLoss ();
        trailingStop        = request.getTrailingStop ();

        openQuantity        = request.getOpenQuantity ();

        triggerType         = request.getTriggerType ();
        isHedge             = request.isHedge ();
    }

    // -----------------------------------------------------------------------------------------------------------------
    public boolean isMarketOrder () {
        // Stop counts as market-like here while StopLimit counts in isLimitOrder. A null or
        // unrecognised type returns false from both checks.
        return (orderType != null && (orderType.equalsIgnoreCase("Market") ||
                orderType.equalsIgnoreCase("Stop") ||
                orderType.equalsIgnoreCase("MarketIfTouched")));
    }

    // -----------------------------------------------------------------------------------------------------------------
    public boolean isLimitOrder () {
        // No order type passes both this check and isMarketOrder, and null or any other string
        // passes neither.
        return (orderType != null && (orderType.equalsIgnoreCase("Limit") ||
                orderType.equalsIgnoreCase("StopLimit") ||
                orderType.equalsIgnoreCase("LimitIfTouched")));
    }

    // -----------------------------------------------------------------------------------------------------------------
    public double getActivationPrice () {
        // StopLimit, Stop - Для условных ордеров - цена активации (StopPrice)
        // LimitIfTouched, MarketIfTouched - Для условных ордеров - цена активации (StopPrice)
        double price = 0;

        if (orderType != null) {
            // StopLimit, Stop - Для условных ордеров - цена активации (StopPrice)
            // В биржевом запросе цена активации указанна в поле StopLoss
            if (orderType.equalsIgnoreCase("StopLimit") ||
                    orderType.equalsIgnoreCase("Stop")
            ) {
                // For example, orderType "stop" with stopLoss 95.5 returns 95.5, since the match
                // ignores case. The first constructor fills stopLoss with the position's stop
                // loss, so switching to Stop without calling setStopLoss activates at that value.
                price = stopLoss;
            }
            // LimitIfTouched, MarketIfTouched - Для условных ордеров - цена активации (StopPrice)
            // В биржевом запросе цена активации указанна в поле TakeProfit
            else if (orderType.equalsIgnoreCase("LimitIfTouched") ||
                    orderType.equalsIgnoreCase("MarketIfTouched")
            ) {
                // For example, MarketIfTouched with takeProfit 105 returns 105. As with stopLoss,
                // the position's take-profit copied in by the first constructor is used unless
                // setTakeProfit replaces it.
                price = takeProfit;
            }
        }
        return price;
    }


    // Getters
    public double getClosePositionEstimatedPrice () {
        return closePositionEstimatedPrice;
    }
    public String getCurrencyLong () {
        return currencyLong;
    }
    public String getExchange () {
        return exchange;
    }
    public String getLeverage () {
        return leverage;
    }

    public double getLimit () {
        return limit;
    }

    public double getMainCoinFiatRate () {
        return mainCoinFiatRate;
    }
    public String getMainCoinSymbol () {
        return mainCoinSymbol;
    }
    public double getMarkPrice () {
        return markPrice;
    }

    public double getOpenQuantity () {
        return openQuantity;
    }

    public String getOrderType () {
        return orderType;
    }
    public String getOrderUuid () {
        return orderUuid;
    }

    public double getQuantity () {
        return quantity;
    }

    public double getStopLoss () {
        return stopLoss;
    }

    public String getSymbol () {
        return symbol;
    }

    public double getTakeProfit () {
        return takeProfit;
    }

    public String getTradingMarket () {
        return tradingMarket;
    }

    public double getTrailingStop () {
        return trailingStop;
    }

    public String getTriggerType () {
        return triggerType;
    }

    public String getType () {
        return type;
    }

    public double getUnrealisedPnl () {
        return unrealisedPnl;
    }

    public int getUnrealisedPnlDecimals () {
        return unrealisedPnlDecimals;
    }
    public double getUnrealisedRoePcnt () {
        return unrealisedRoePcnt;
    }

    public boolean isBuy () {
        return isBuy;
    }
    public boolean isHedge () {
        return isHedge;
    }


    // Setters
    public void setClosePositionEstimatedPrice (double closePositionEstimatedPrice) {
        // Kept apart from limit and from the price set through setOrderPrice; the copy constructor
        // does not carry it over.
        this.closePositionEstimatedPrice = closePositionEstimatedPrice;
    }

    /** The price the close order is figured at, limit or market. */
    public void setOrderPrice(double orderPrice) {
        this.closeOrderPrice = orderPrice;
    }

    public void setLimit (double limit) {
        this.limit = limit;
    }

    public void setMainCoinFiatRate (double mainCoinFiatRate) {
        this.mainCoinFiatRate = mainCoinFiatRate;
    }

    public void setMainCoinSymbol (String mainCoinSymbol) {
        this.mainCoinSymbol = mainCoinSymbol;
    }

    public void setMarkPrice (double markPrice) {
        this.markPrice = markPrice;
    }

    public void setOrderType (String orderType) {
        this.orderType = orderType;
    }

    public void setQuantity (double quantity) {
        // No absolute value is taken here, unlike in both constructors.
        this.quantity = quantity;
    }

    public void setStopLoss (double stopLoss) {
        this.stopLoss = stopLoss;
    }

    public void setTakeProfit (double takeProfit) {
        this.takeProfit = takeProfit;
    }

    public void setTriggerType (String triggerType) {
        this.triggerType = triggerType;
    }

    public void setUnrealisedPnl (double unrealisedPnl) {
        this.unrealisedPnl = unrealisedPnl;
    }
    public void setUnrealisedPnlDecimals (int unrealisedPnlDecimals) {
        this.unrealisedPnlDecimals = unrealisedPnlDecimals;
    }

}
