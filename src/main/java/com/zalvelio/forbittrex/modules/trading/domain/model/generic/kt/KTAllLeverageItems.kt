/*
 * Keeps one leverage item per symbol, and putting the same symbol again replaces the earlier item.
 * Lookups use the exchange item's symbolKey, and the multiplier falls back to 1.0 when nothing is
 * stored.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTAllLeverageItems {

    private var leverageItems = HashMap<String, KTLeverageItem>()

    fun putLeverage(leverage: KTLeverageItem, symbol: String) {
        this.leverageItems[symbol] = leverage
    }

    fun getLeverage(infoItem: ExchangeInfoItem): KTLeverageItem? {
        return this.leverageItems[infoItem.symbolKey]
    }

    fun getLeverageMultiplier(infoItem: ExchangeInfoItem): Double {
        return (getLeverage(infoItem))?.getLeverageNumber() ?: 1.0
    }
}
