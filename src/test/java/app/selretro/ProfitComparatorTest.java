/*
 * Checks that TradingBotRepository.ProfitComparator orders bots by the profit updateProfit derives
 * from their filled buy and sell operations, highest first, with a bot whose operations never
 * filled ranked at zero profit, between the gains and the loss.
 */
package app.selretro;

import static org.junit.Assert.assertEquals;

import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Finished bots are ranked by their profit, the best first; profits are fractions of a coin.
 */
public class ProfitComparatorTest {

    /**
     * Builds a bot with one buy and one sell operation from the given fill strings; updateProfit
     * is called last, once both operations are in place, so the profit reflects them.
     */
    private static TradingBotItem bot(String symbol, double creationDate, String filledBuy, String filledSell) {
        TradingBotItem bot = new TradingBotItem();
        bot.setSymbol(symbol);
        bot.setCreationDate(creationDate);
        bot.getOperations().add(new com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotOperationItem(
                "B/XBT_XBTUSD/1/1/0/1/<=", filledBuy, "a"));
        bot.getOperations().add(new com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotOperationItem(
                "S/XBT_XBTUSD/1/1/0/1/>=", filledSell, "b"));
        bot.updateProfit();
        return bot;
    }

    @Test
    public void sortsByProfitEvenBelowOneCoinAndPutsUnfilledBotsByTheirProfitOfZero() {
        ArrayList<TradingBotItem> bots = new ArrayList<>();
        // Creation dates past 1700000000 run BEST 100, LOSS 200, SMALL 300, UNFILLED 400. That
        // order matches neither the expected ranking nor its reverse, so a sort on date cannot
        // pass.
        bots.add(bot("SMALL", 1700000300, "F/0.5/1/0.5", "F/0.5005/1/0.5005"));
        bots.add(bot("LOSS", 1700000200, "F/0.5/1/0.5", "F/0.499/1/0.499"));
        bots.add(bot("UNFILLED", 1700000400, "W/0/0/0", "W/0/0/0"));
        bots.add(bot("BEST", 1700000100, "F/0.5/1/0.5", "F/0.502/1/0.502"));
        Collections.sort(bots, new TradingBotRepository.ProfitComparator());
        assertEquals("BEST", bots.get(0).getSymbol());
        assertEquals("SMALL", bots.get(1).getSymbol());
        assertEquals("UNFILLED", bots.get(2).getSymbol());
        assertEquals("LOSS", bots.get(3).getSymbol());
    }
}
