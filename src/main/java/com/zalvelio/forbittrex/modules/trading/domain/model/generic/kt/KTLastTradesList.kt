/*
 * Keeps trades in the order they were added, duplicates included, and exposes items directly.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

class KTLastTradesList {
    val items = ArrayList<KTLastTradeItem>()

    fun add(item: KTLastTradeItem) {
        items.add(item)
    }
}
