/*
 * Turns a bot's completed history into ta4j results. The of method parses each "#"-separated cycle
 * into two one-minute bars and one closed long trade. The constructor then runs the criteria once
 * over that series and record and keeps the figures. For "100/110/2#50/45/1" the bars close at
 * 100, 110, 50 and 45, a minute apart from the epoch, and the trades run from bar 0 to 1 and from
 * bar 2 to 3. That gives 2 cycles, 1 winning, 1 losing, a profit of (110−100)×2 + (45−50)×1 = 15
 * and an average profitable share of 0.5.
 */
package app.bots.profit;

import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;

import org.ta4j.core.BarSeries;
import org.ta4j.core.BaseBarSeries;
import org.ta4j.core.BaseTradingRecord;
import org.ta4j.core.TradingRecord;
import org.ta4j.core.analysis.criteria.AverageProfitableTradesCriterion;
import org.ta4j.core.analysis.criteria.NumberOfBreakEvenTradesCriterion;
import org.ta4j.core.analysis.criteria.NumberOfLosingTradesCriterion;
import org.ta4j.core.analysis.criteria.NumberOfWinningTradesCriterion;
import org.ta4j.core.analysis.criteria.ProfitLossCriterion;
import org.ta4j.core.analysis.criteria.ProfitLossPercentageCriterion;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * A bot's completed cycles measured with ta4j's criteria: each "entryPrice/exitPrice/units" entry
 * of its completed history is one trade, entered and exited on two bars of a series of those
 * prices.
 */
public final class BotStatistics {

    private final int cycles;
    private final int winning;
    private final int losing;
    private final int breakEven;
    private final double profitLoss;
    private final double profitLossPercentage;
    private final double averageProfitable;

    private BotStatistics(BarSeries series, TradingRecord record) {
        cycles = record.getTradeCount();
        winning = new NumberOfWinningTradesCriterion().calculate(series, record).intValue();
        losing = new NumberOfLosingTradesCriterion().calculate(series, record).intValue();
        breakEven = new NumberOfBreakEvenTradesCriterion().calculate(series, record).intValue();
        profitLoss = new ProfitLossCriterion().calculate(series, record).doubleValue();
        profitLossPercentage = new ProfitLossPercentageCriterion().calculate(series, record).doubleValue();
        // With no trades the share is set to 0 instead of asking the criterion about an empty
        // record.
        averageProfitable = cycles == 0 ? 0.0 : new AverageProfitableTradesCriterion().calculate(series, record).doubleValue();
    }

    public static BotStatistics of(TradingBotItem bot) {
        BarSeries series = new BaseBarSeries(bot.getSymbol() == null ? "" : bot.getSymbol());
        TradingRecord record = new BaseTradingRecord();
        String history = bot.getCompletedHistory();
        if (history != null && !history.isEmpty()) {
            // Bars need strictly increasing times, so each bar is one minute after the last,
            // starting from the epoch in UTC.
            ZonedDateTime time = ZonedDateTime.ofInstant(Instant.EPOCH, ZoneOffset.UTC);
            for (String cycle : history.split("#")) {
                String[] values = cycle.split("/");
                // Entries with fewer than three parts are skipped, and parts past the third are
                // ignored; a part that is not a number makes parseDouble throw out of of().
                if (values.length < 3) continue;
                double entry = Double.parseDouble(values[0]);
                double exit = Double.parseDouble(values[1]);
                double units = Double.parseDouble(values[2]);
                time = time.plusMinutes(1);
                series.addBar(time, entry, entry, entry, entry, units);
                time = time.plusMinutes(1);
                series.addBar(time, exit, exit, exit, exit, units);
                int exitIndex = series.getEndIndex();
                // BaseTradingRecord's first operation is a buy, so every cycle counts as long: a
                // profit when the exit is above the entry.
                record.enter(exitIndex - 1, series.numOf(entry), series.numOf(units));
                record.exit(exitIndex, series.numOf(exit), series.numOf(units));
            }
        }
        return new BotStatistics(series, record);
    }

    public int getCycles() {
        return cycles;
    }

    public int getWinning() {
        return winning;
    }

    public int getLosing() {
        return losing;
    }

    public int getBreakEven() {
        return breakEven;
    }

    public double getProfitLoss() {
        return profitLoss;
    }

    public double getProfitLossPercentage() {
        return profitLossPercentage;
    }

    /**
     * The share of the cycles that made a profit, from 0 to 1.
     */
    public double getAverageProfitable() {
        return averageProfitable;
    }
}
