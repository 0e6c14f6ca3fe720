/*
 * Builds a bot with one fixed-price buy and one dynamic-price sell, lets assignNewIds give them
 * order ids, and splits the bot's three ";"-joined strings (operations, statuses, order ids) back
 * into one part per operation. Each index of the three arrays goes to the parsing constructor
 * together, so the check depends on all three strings keeping the same count and the same
 * operation order.
 */
package com.zalvelio.forbittrex.modules.bots.domain.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A bot's operations as the bots database keeps them: the three ";"-joined strings a bot writes
 * are read back by TradingBotOperationItem's parsing constructor.
 */
public class TradingBotStoredFormTest {

    @Test
    public void operationsReadBackAsTheyWereStored() {
        TradingBotItem bot = new TradingBotItem();
        TradingBotOperationItem buy = new TradingBotOperationItem();
        // The buy keeps fixed values, so its price, stop price and units must read back exactly,
        // with a delta of 0 below.
        buy.setOperationType(0);
        buy.setTradingMarket("XBT");
        buy.setMarket("XBTUSD");
        buy.setComparatorSymbol("<=");
        buy.setPrice(25000.5);
        // Setter and getter names differ between writing and reading: the stop price is read back
        // through getTriggerPrice.
        buy.setStopPrice(25100);
        buy.setUnits(0.00001);
        buy.setLeverage("10.0");
        TradingBotOperationItem sell = new TradingBotOperationItem();
        sell.setOperationType(4);
        sell.setTradingMarket("XBT");
        sell.setMarket("XBTUSD");
        sell.setComparatorSymbol(">=");
        // The sell takes its prices from the BID reference and offsets, not from fixed numbers;
        // operationValue is read back through getMultiplier and the trigger offset through
        // getDynTriggerPriceOffset.
        sell.setDynamicPrices(true);
        sell.setDynPriceReference("BID");
        sell.setDynTriggerPriceSign("\u25bc");
        sell.setDynTriggerOffset(2.5);
        sell.setOperationValue(1.5);
        sell.setStopOffset(5);
        sell.setDynamicUnits(true);
        sell.setDynUnitsPerc(50);
        sell.setLinkedBuyIndex(0);
        sell.setClose(true);
        bot.getOperations().add(buy);
        bot.getOperations().add(sell);
        // Ids are given only after both operations are in the list; the buy's own id is then
        // compared with the parsed one.
        bot.assignNewIds();

        // String.split without a limit drops trailing empty strings, so an empty last field would
        // make a length fall below 2.
        String[] operations = bot.getOperationsString().split(";");
        String[] statuses = bot.getStatusList().split(";");
        String[] ids = bot.getOrderIds().split(";");
        assertEquals(2, operations.length);
        assertEquals(2, statuses.length);
        assertEquals(2, ids.length);

        TradingBotOperationItem readBuy = new TradingBotOperationItem(operations[0], statuses[0], ids[0]);
        assertEquals(0, readBuy.getOperationType());
        assertEquals("XBT", readBuy.getTradingMarket());
        assertEquals("XBTUSD", readBuy.getMarket());
        assertEquals(25000.5, readBuy.getPrice(), 0);
        assertEquals(25100, readBuy.getTriggerPrice(), 0);
        assertEquals(0.00001, readBuy.getUnits(), 0);
        assertEquals("<=", readBuy.getComparatorSymbol());
        assertEquals("10.0", readBuy.getLeverage());
        // A freshly stored operation reads back with status "W", which is carried by the statuses
        // string, not the operation string.
        assertEquals("W", readBuy.getStatusId());
        assertEquals(buy.getOrderId(), readBuy.getOrderId());
        assertFalse(readBuy.isDynamicPrices());

        TradingBotOperationItem readSell = new TradingBotOperationItem(operations[1], statuses[1], ids[1]);
        assertEquals(4, readSell.getOperationType());
        assertTrue(readSell.isDynamicPrices());
        assertEquals("BID", readSell.getDynPriceReference());
        assertEquals("\u25bc", readSell.getDynTriggerPriceSign());
        assertEquals(2.5, readSell.getDynTriggerPriceOffset(), 0);
        assertEquals(1.5, readSell.getMultiplier(), 0);
        assertEquals(5, readSell.getStopOffset(), 0);
        assertTrue(readSell.isDynamicUnits());
        assertEquals(50, readSell.getDynUnitsPerc(), 0);
        // The sell sets no units, only a 50 percent share, so the parsed sell reports that its
        // units are still to be calculated.
        assertTrue(readSell.isUnitsStillToBeCalculated());
        assertTrue(readSell.isClose());
    }
}
