/*
 * Describes a kline fetch for one market, with an interval, a row limit that defaults to 275, and
 * start and end times that default to 0.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import app.util.KlineSettings
import app.util.TradingConstants.CandleInterval
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTKlinesRequest : KTGenericRequest {
    val infoItem: ExchangeInfoItem
    val interval: CandleInterval
    val limit: Int
    private val startTime: Long
    private val endTime: Long
    constructor(
        infoItem: ExchangeInfoItem,
        interval: CandleInterval = KlineSettings.candleIntervals[3],
        limit: Int = 275,
        startTime: Long = 0,
        endTime: Long = 0
    ) : super() {
        this.infoItem = infoItem
        this.interval = interval
        this.limit = limit
        this.startTime = startTime
        this.endTime = endTime
    }

}
