/*
 * Pairs a ranking sort metric with a localized label and a list position. fromIndex, getIndex and
 * allLabels all use the order top profit, top ROE, win rate, positions, so position 2 in
 * allLabels() maps to CTME_RANKING_WIN_RATE, and getIndex on that object gives 2 again. The label
 * is resolved through the application context when the object is built, so it reflects the
 * resources active at that moment.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import app.util.TradingConstants.RankingSortMetric
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.Application

class KTCTMERankingType(val type: RankingSortMetric) {
    var label: String
        private set
    init {
        label = labelOf(type)
    }

    companion object {
        fun fromIndex(index: Int): KTCTMERankingType {
            return when (index) {
                0 -> KTCTMERankingType(RankingSortMetric.CTME_RANKING_TOP_PROFIT)
                1 -> KTCTMERankingType(RankingSortMetric.CTME_RANKING_TOP_ROE)
                2 -> KTCTMERankingType(RankingSortMetric.CTME_RANKING_WIN_RATE)
                3 -> KTCTMERankingType(RankingSortMetric.CTME_RANKING_NUM_POSITIONS)
                else -> KTCTMERankingType(RankingSortMetric.CTME_RANKING_TOP_ROE)
            }
        }

        fun labelOf(item: RankingSortMetric): String {
            val context = Application.getAppContext()
            return when (item) {
                RankingSortMetric.CTME_RANKING_TOP_PROFIT -> context.getString(R.string.top_profit)
                RankingSortMetric.CTME_RANKING_TOP_ROE -> context.getString(R.string.top_roe)
                // replace removes every colon in the resolved text, not only a trailing one.
                RankingSortMetric.CTME_RANKING_WIN_RATE -> context.getString(R.string.win_rate_colon).replace(":", "")
                RankingSortMetric.CTME_RANKING_NUM_POSITIONS -> context.getString(R.string.positions)
            }
        }

        fun allLabels(): ArrayList<String> {
            val list = ArrayList<String>()
            list.add(labelOf(RankingSortMetric.CTME_RANKING_TOP_PROFIT))
            list.add(labelOf(RankingSortMetric.CTME_RANKING_TOP_ROE))
            list.add(labelOf(RankingSortMetric.CTME_RANKING_WIN_RATE))
            list.add(labelOf(RankingSortMetric.CTME_RANKING_NUM_POSITIONS))
            return list
        }
    }

    fun getIndex(): Int {
        return when (type) {
            RankingSortMetric.CTME_RANKING_TOP_PROFIT -> 0
            RankingSortMetric.CTME_RANKING_TOP_ROE -> 1
            RankingSortMetric.CTME_RANKING_WIN_RATE -> 2
            RankingSortMetric.CTME_RANKING_NUM_POSITIONS -> 3
            else -> 0
        }
    }
}
