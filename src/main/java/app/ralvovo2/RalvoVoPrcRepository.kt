/*
 * Keeps three ranking choices in private shared preferences, each stored as its enum name. Every
 * get reads the preferences and every set writes them through apply(), which returns before the
 * write reaches disk. A choice never set reads as its default: spot market, top profit, open
 * positions.
 */
package app.ralvovo2

import android.content.Context
import app.util.TradingConstants
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The copy-trading choices the user made on the ranking, kept between starts: market, ranking
 * type and the positions shown.
 */
@Singleton
class RalvoVoPrcRepository @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("copy_trading_prefs", Context.MODE_PRIVATE)

    var rankingMarketType: TradingConstants.RankingMarketType
        get() = TradingConstants.RankingMarketType.valueOf(prefs.getString("rankingMarketType", TradingConstants.RankingMarketType.CTME_RANKING_SPOT.name)!!)
        set(value) = prefs.edit().putString("rankingMarketType", value.name).apply()

    var rankingType: TradingConstants.RankingSortMetric
        get() = TradingConstants.RankingSortMetric.valueOf(prefs.getString("rankingType", TradingConstants.RankingSortMetric.CTME_RANKING_TOP_PROFIT.name)!!)
        set(value) = prefs.edit().putString("rankingType", value.name).apply()

    var positionType: TradingConstants.CopyPositionType
        get() = TradingConstants.CopyPositionType.valueOf(prefs.getString("positionType", TradingConstants.CopyPositionType.CTME_OPEN_POSITIONS.name)!!)
        set(value) = prefs.edit().putString("positionType", value.name).apply()
}
