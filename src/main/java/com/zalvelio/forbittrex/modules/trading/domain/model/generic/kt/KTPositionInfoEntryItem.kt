/*
 * Keeps a position's figures as display strings and derives numbers from them on each read.
 * sizeValue parses size, and isActive, isOpen and isVisible all mean a nonzero size. The item is
 * refreshed in place by updateFrom rather than replaced.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.AppUtils
import app.util.TradingConstants
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarginModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionSide

/**
 * One position of a market; the figures are kept as the strings shown.
 */
class KTPositionInfoEntryItem(val infoItem: ExchangeInfoItem) {
    var positionId: String = ""
    /**
     * A new position starts as cross margin, not hedged and long until it is updated.
     */
    var marginMode: KTMarginModeType = KTMarginModeType(TradingConstants.MarginType.CROSS)
    var isHedged: Boolean = false
    var side: KTPositionSide = KTPositionSide(TradingConstants.PositionSide.LONG)
    var leverage: String = ""
    var entryPrice: String = ""
    var liquidationPrice: String = ""
    var markPrice: String = ""
    var size: String = ""
    var unrealisedPnl: String = ""
    var unrealisedRoe: String = ""
    var positionValue: String = ""
    var margin: String = ""
    var commission: String = ""

    val sizeValue: Double get() = AppUtils.parseDoubleSafe(size)
    val isActive: Boolean get() = sizeValue != 0.0
    val isLong: Boolean get() = side.type == TradingConstants.PositionSide.LONG
    /**
     * isShort is just the negation of isLong, so any side other than LONG reads as short.
     */
    val isShort: Boolean get() = !isLong
    /**
     * For example, a size of "-3" parses to -3.0 and gives 3.0 here.
     */
    val positionAmountAbsoluteValue: Double get() = Math.abs(sizeValue)
    fun isOpen(): Boolean = isActive
    // A closed (zero-size) position is not shown
    val isVisible: Boolean get() = isActive
    val pnlPercent: Double get() = AppUtils.parseDoubleSafe(unrealisedRoe)
    val unrealizedPnl: Double get() = AppUtils.parseDoubleSafe(unrealisedPnl)
    var openTime: String = ""
    var updateTime: String = ""

    /**
     * Copies the position fields but not infoItem, openTime or updateTime, which keep this item's
     * values. marginMode and side are shared by reference.
     */
    fun updateFrom(item: KTPositionInfoEntryItem?) {
        // A null argument leaves every field unchanged.
        if (item == null) return
        positionId = item.positionId
        marginMode = item.marginMode
        isHedged = item.isHedged
        side = item.side
        leverage = item.leverage
        entryPrice = item.entryPrice
        liquidationPrice = item.liquidationPrice
        markPrice = item.markPrice
        size = item.size
        unrealisedPnl = item.unrealisedPnl
        unrealisedRoe = item.unrealisedRoe
        positionValue = item.positionValue
        margin = item.margin
        commission = item.commission
    }
}
