/*
 * Holds the position entries for one trading pair in one of two layouts: a single entry, or a long
 * and a short entry when isHedge is true. Every read goes through selectPositionItem, which uses
 * isHedge to choose the layout. The getters turn a missing entry into an empty string or an
 * isolated margin mode. updateFrom refreshes the entries already held, in place, from another
 * instance instead of replacing them.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.TradingConstants
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarginModeType

class KTPositionInfoItem(private val infoItem: ExchangeInfoItem) {

    // region Properties
    var longPositionItem: KTPositionInfoEntryItem? = null
        private set
    var shortPositionItem: KTPositionInfoEntryItem? = null
        private set

    private var positionItem: KTPositionInfoEntryItem? = null

    var isHedge: Boolean = false
        private set
    val isHedgeMode: Boolean get() = isHedge
    // endregion


    // region Methods
    fun getPositionId(): String {
        // With no argument selectPositionItem asks for the long side, so in hedge mode the id,
        // leverage and margin mode all come from the long entry.
        return selectPositionItem()?.positionId.orEmpty()
    }
    fun getLeverage(): String {
        return selectPositionItem()?.leverage.orEmpty()
    }
    fun getMarginMode(): KTMarginModeType {
        return selectPositionItem()?.marginMode ?: KTMarginModeType(TradingConstants.MarginType.ISOLATED)
    }

    /** In hedge mode picks the long or the short side, otherwise the single position. */
    fun selectPositionItem(isLong: Boolean = true): KTPositionInfoEntryItem? {
        if (isHedge) {
            return if (isLong)
                longPositionItem
            else
                shortPositionItem
        }
        return positionItem
    }

    fun getEntry(isLong: Boolean): KTPositionInfoEntryItem? = selectPositionItem(isLong)
    fun positionEntry(isLong: Boolean): KTPositionInfoEntryItem? = getEntry(isLong)
    fun getLongEntry(): KTPositionInfoEntryItem? = longPositionItem
    fun getShortEntry(): KTPositionInfoEntryItem? = shortPositionItem

    /** The side-by-side entries exist only in hedge mode, where the tab picks the side. */
    fun hasPositionInfo(): Boolean = isHedgeMode
    /**
     * Looks only at the two hedge slots, so an item holding just the single entry from
     * assignPositionItem answers false.
     */
    fun hasPositions(): Boolean = longPositionItem != null || shortPositionItem != null

    fun assignPositionItem(positionItem: KTPositionInfoEntryItem?) {
        this.positionItem = positionItem
    }

    fun updateFrom(positionItem: KTPositionInfoItem?) {
        // A slot updates only if it already exists here, so a slot that is null here stays null
        // even when the other item has one.
        this.positionItem?.updateFrom(positionItem?.positionItem)
        this.longPositionItem?.updateFrom(positionItem?.longPositionItem)
        this.shortPositionItem?.updateFrom(positionItem?.shortPositionItem)
    }
    // endregion
}
